package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import model.FlockIncome;
import model.FlockRecord;

/**
 * The flock screen (flocks and reductions tabs), opened from the Inventory hub, with its two forms
 * and the flock PDF export.
 */
@RunWith(RobolectricTestRunner.class)
public class FlockScreenTest {

    private static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;
    private final FlockAdapter flocks = FlockAdapter.getInstance();
    private final ReducedFlockAdapter reductions = ReducedFlockAdapter.getInstance();
    private final IncomeAdapter incomes = IncomeAdapter.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private void addFlock(String uid, String name, int quantity, String status) {
        FlockRecord flock = new FlockRecord();
        flock.setUid(uid);
        flock.setName(name);
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("note " + name);
        flock.setQuantity(quantity);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus(status);
        flocks.addRecord(flock, INSERT);
    }

    private void reduce(String uid, String flockUid, int quantity, String remark) {
        FlockIncome reduction = new FlockIncome();
        reduction.setUid(uid);
        reduction.setQuantity(quantity);
        reduction.setRemark(remark);
        reduction.setDate("2024-02-01");
        reduction.setDescription("");
        reduction.setFlock(flocks.buildModelInstance(flocks.getFlock(flockUid)));
        reductions.addRecord(reduction, INSERT);
    }

    /** The Inventory hub's Flock card opens the flock screen. */
    private static ActivityController<TabularFlockListActivity> openFromHub() {
        InventoryActivity hub = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        hub.findViewById(R.id.cardFlock).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(TabularFlockListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TabularFlockListActivity> controller = Robolectric.buildActivity(TabularFlockListActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static <T extends Fragment> T page(TabularFlockListActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The primary texts of a tab's cards, once its loader has delivered the expected rows. */
    private static List<String> rows(TabularFlockListActivity activity, boolean reductionsTab, int expected) {
        RecyclerView list = reductionsTab ? page(activity, ReducedFlocksFragment.class).mRecyclerView
                : page(activity, FlocksFragment.class).mRecyclerView;
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != expected && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            texts.add(((TextView) card.findViewById(R.id.primary_text)).getText() + " "
                    + ((TextView) card.findViewById(R.id.quantity)).getText());
        }
        return texts;
    }

    private static <T extends Fragment> T openForm(Intent intent, Class<? extends android.app.Activity> host) {
        assertNotNull(intent);
        assertEquals(host.getName(), intent.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        @SuppressWarnings("unchecked")
        T form = (T) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return form;
    }

    private static void save(Fragment form) {
        shadowOf(form.requireActivity()).clickMenuItem(R.id.menu_save);
        idle();
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    private static void restart(ActivityController<TabularFlockListActivity> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private String column(DatabaseAdapter<?> adapter, String uid, String column) {
        try (Cursor cursor = adapter.fetchAllRecords("uid = ?", new String[]{uid}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    private static void prefs(int key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        String name = RuntimeEnvironment.getApplication().getString(key);
        if (value instanceof Boolean) editor.putBoolean(name, (Boolean) value);
        else editor.putString(name, (String) value);
        editor.commit();
    }

    @Test
    public void aFlockIsAddedOnlyWithItsRequiredFieldsAndShowsOnTheFlocksTab() {
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        assertEquals(0, rows(screen, false, 0).size());

        screen.fabNew.performClick();
        CreateFlockFragment form = openForm(shadowOf(screen).getNextStartedActivity(), CreateFlockActivity.class);
        save(form);
        assertEquals("Fill in the required fields", lastToast());
        assertFalse(form.requireActivity().isFinishing());
        assertEquals(0, WalletApplication.getFlockCount());

        form.name.setText("Layers A");
        form.quantity.setText("120");
        form.date.setText("2024-01-10");
        select(form.acquisitionSpinner, "PURCHASED");
        save(form);
        // the purpose is still DEFAULT
        assertEquals("Fill in the required fields", lastToast());
        select(form.purposeSpinner, "EGGS");
        form.description.setText("From the hatchery");
        save(form);
        assertEquals("Created", lastToast());
        assertTrue(form.requireActivity().isFinishing());

        restart(controller);
        assertEquals(List.of("Layers A 120"), rows(screen, false, 1));
        try (Cursor cursor = flocks.fetchAllRecords("name = ?", new String[]{"Layers A"}, null)) {
            assertTrue(cursor.moveToFirst());
            FlockRecord stored = flocks.buildModelInstance(cursor);
            assertEquals("2024-01-10", stored.getDateAcquired());
            assertEquals("PURCHASED", stored.getAcquisitionType());
            assertEquals("EGGS", stored.getPurpose());
            assertEquals("active", stored.getStatus());
            assertEquals("From the hatchery", stored.getDescription());
        }
    }

    @Test
    public void theSixthFlockNeedsAnActiveSubscription() {
        for (int i = 1; i <= 5; i++) addFlock("f" + i, "Flock " + i, 10, "active");
        TabularFlockListActivity screen = openFromHub().get();
        screen.fabNew.performClick();
        assertEquals(CreateFlockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        addFlock("f6", "Flock 6", 10, "archived");
        screen.fabNew.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Premium feature", shadowOf(dialog).getTitle().toString());

        prefs(R.string.key_subscription_web_active, true);
        screen.fabNew.performClick();
        // an active subscription without an e-mail signs up first
        assertEquals(SignupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flocksAreListedByStatusAndSearched() {
        addFlock("a", "Layers A", 100, "active");
        addFlock("b", "Broilers", 50, "active");
        addFlock("c", "Old hens", 30, "archived");
        reduce("r1", "a", 10, "DEATH");
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        assertEquals(List.of("Broilers 50", "Layers A 90"), rows(screen, false, 2));

        // a tap opens the flock's form, where it is archived
        page(screen, FlocksFragment.class).mRecyclerView.getChildAt(0).performClick();
        CreateFlockFragment form = openForm(shadowOf(screen).getNextStartedActivity(), CreateFlockActivity.class);
        assertEquals("Broilers", form.name.getText().toString());
        select(form.statusSpinner, "archived");
        save(form);
        assertEquals("Updated", lastToast());
        restart(controller);
        assertEquals(List.of("Layers A 90"), rows(screen, false, 1));

        shadowOf(screen).clickMenuItem(R.id.archived);
        assertEquals(List.of("Broilers 50", "Old hens 30"), rows(screen, false, 2));
        shadowOf(screen).clickMenuItem(R.id.all_flock);
        assertEquals(List.of("Broilers 50", "Layers A 90", "Old hens 30"), rows(screen, false, 3));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("hens", false);
        assertEquals(List.of("Old hens 30"), rows(screen, false, 1));
    }

    @Test
    public void aSaleReducesTheFlockAddsAFlockIncomeAndIsListedOnTheReductionsTab() {
        addFlock("a", "Layers A", 100, "active");
        addFlock("c", "Old hens", 30, "archived");
        TabularFlockListActivity screen = openFromHub().get();
        screen.tabLayout.getTabAt(1).select();
        idle();
        assertEquals("Reduce", screen.fabNew.getText().toString());
        screen.fabNew.performClick();
        CreateReducedFlockFragment form = openForm(shadowOf(screen).getNextStartedActivity(), CreateReducedFlockActivity.class);
        // archived flocks are not offered
        for (int i = 0; i < form.flockSpinner.getCount(); i++) {
            assertFalse("Old hens".equals(form.flockSpinner.getItemAtPosition(i).toString()));
        }
        select(form.flockSpinner, "Layers A");
        select(form.remarkSpinner, "DEATH");
        assertEquals(View.GONE, form.amountLayout.getVisibility());
        select(form.remarkSpinner, "SOLD");
        assertEquals(View.VISIBLE, form.amountLayout.getVisibility());
        form.quantity.setText("20");
        form.date.setText("2024-03-01");
        save(form);
        // a sale needs its amount
        assertEquals("Fill in the required fields", lastToast());
        form.amount.setText("5000");
        form.customer.setText("Mama Njeri");
        save(form);
        assertEquals("Created", lastToast());

        String uid;
        try (Cursor cursor = reductions.fetchAllRecords("flock_id = ?", new String[]{"a"}, null)) {
            assertTrue(cursor.moveToFirst());
            uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            assertEquals("SOLD", cursor.getString(cursor.getColumnIndexOrThrow("remark")));
            assertEquals(5000.0, cursor.getDouble(cursor.getColumnIndexOrThrow("price")), 0.001);
        }
        Cursor income = incomes.getForReducedFlock(uid);
        assertNotNull(income);
        assertEquals("FLOCK", income.getString(income.getColumnIndexOrThrow("type")));
        assertEquals("2024-03-01", income.getString(income.getColumnIndexOrThrow("date")));
        income.close();

        // another reason adds no income
        reduce("r2", "a", 5, "CULL");
        assertNull(incomes.getForReducedFlock("r2"));

        TabularFlockListActivity again = openFromHub().get();
        again.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(List.of("Layers A - 20", "Layers A - 5"), rows(again, true, 2));
        View sale = page(again, ReducedFlocksFragment.class).mRecyclerView.getChildAt(0);
        assertTrue(((TextView) sale.findViewById(R.id.remark)).getText().toString().startsWith("Sold ("));
        shadowOf(again).clickMenuItem(R.id.reason_cull);
        assertEquals(List.of("Layers A - 5"), rows(again, true, 1));
        assertEquals(List.of("Layers A 75"), rows(again, false, 1));
    }

    /** Taps a reduction card's options icon, then edit or delete in its popup. */
    private static void pickRowMenuItem(TabularFlockListActivity screen, int row, int menuItemId) {
        RecyclerView list = page(screen, ReducedFlocksFragment.class).mRecyclerView;
        View card = list.getChildAt(row);
        card.findViewById(R.id.options_menu).performClick();
        ((PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(card)).onMenuItemClick(new RoboMenuItem(menuItemId));
        idle();
    }

    @Test
    public void aReductionIsEditedWithItsIncomeAndOnlyUnsyncedOnesAreDeleted() {
        addFlock("a", "Layers A", 100, "active");
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        screen.tabLayout.getTabAt(1).select();
        idle();
        screen.fabNew.performClick();
        CreateReducedFlockFragment form = openForm(shadowOf(screen).getNextStartedActivity(), CreateReducedFlockActivity.class);
        select(form.flockSpinner, "Layers A");
        select(form.remarkSpinner, "SOLD");
        form.quantity.setText("20");
        form.amount.setText("5000");
        form.date.setText("2024-03-01");
        save(form);
        reduce("synced", "a", 3, "DEATH");
        reductions.updateSynced("'synced'");

        restart(controller);
        assertEquals(List.of("Layers A - 20", "Layers A - 3"), rows(screen, true, 2));
        pickRowMenuItem(screen, 0, R.id.context_menu_edit_income);
        form = openForm(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), CreateReducedFlockActivity.class);
        assertEquals("20", form.quantity.getText().toString());
        assertFalse(form.remarkSpinner.isEnabled());
        form.quantity.setText("25");
        form.date.setText("2024-03-05");
        save(form);
        assertEquals("Updated", lastToast());
        String uid = form.recordId;
        assertEquals("25", column(reductions, uid, "quantity"));
        Cursor income = incomes.getForReducedFlock(uid);
        assertEquals("2024-03-05", income.getString(income.getColumnIndexOrThrow("date")));
        income.close();

        // a synced reduction is kept, with a warning
        pickRowMenuItem(screen, 1, R.id.context_menu_delete);
        assertEquals("Synced records cannot be deleted", lastToast());
        assertNotNull(reductions.getReducedFlock("synced"));

        pickRowMenuItem(screen, 0, R.id.context_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Deleted", lastToast());
        assertNull(reductions.getReducedFlock(uid));
        assertNull(incomes.getForReducedFlock(uid));
    }

    @Test
    public void aSyncedReductionIsEditedOnlyWithTheEditRecordsPermission() {
        addFlock("a", "Layers A", 100, "active");
        reduce("synced", "a", 3, "DEATH");
        reductions.updateSynced("'synced'");
        prefs(R.string.key_user_role, "worker");
        prefs(R.string.key_user_permissions, WalletApplication.flockLabel);
        CreateReducedFlockFragment form = openForm(new Intent(RuntimeEnvironment.getApplication(), CreateReducedFlockActivity.class)
                .putExtra("reducedEggsUid", "synced"), CreateReducedFlockActivity.class);
        form.quantity.setText("4");
        save(form);
        assertEquals("You are not allowed to: Edit Records", lastToast());
        assertEquals("3", column(reductions, "synced", "quantity"));
    }

    @Test
    public void theFlockListIsExportedToAPdfHandedToAViewer() throws Exception {
        addFlock("a", "Layers A", 100, "active");
        addFlock("b", "Broilers", 50, "active");
        reduce("r1", "a", 10, "DEATH");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        Uri uri = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        resolver.registerOutputStream(uri, pdf);

        // without the export permission nothing is written
        prefs(R.string.key_user_role, "worker");
        prefs(R.string.key_user_permissions, WalletApplication.flockLabel);
        TabularFlockListActivity screen = openFromHub().get();
        rows(screen, false, 2);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals("You are not allowed to: Export Reports", lastToast());
        assertEquals(0, pdf.size());

        prefs(R.string.key_user_permissions, WalletApplication.flockLabel + "," + WalletApplication.exportReportsLabel);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(uri, viewer.getData());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Inventory_Report_"));

        PdfReader reader = new PdfReader(pdf.toByteArray());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("Flock Batches"));
        assertTrue(text, text.contains("Layers A"));
        assertTrue(text, text.contains("Broilers"));
        // Total row: 150 placed, 10 reduced, 140 left
        assertTrue(text, text.replaceAll("\\s+", " ").contains("Total 150 10 140 10"));
    }
}
