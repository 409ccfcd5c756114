/*
 * Robolectric tests for the flock screen opened from the Inventory hub. They check flock creation
 * and its required fields, and the limit of five flocks before a subscription is needed. They
 * cover status filters and search, and flock reductions with the FLOCK income a sale writes.
 * Editing and deleting depend on sync state and permissions, which are also checked, along with
 * the PDF export. Tests seed data through the helpers and open forms through the screen's plus
 * button. comeBack reloads a tab before its rows are read. Results are checked on screen through
 * rows and in the flock, reduced-flock and income adapter singletons.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.addFlockReduction;
import static com.zallevex.poultry_farmers_app.Helpers.column;
import static com.zallevex.poultry_farmers_app.Helpers.comeBack;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.flock;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.openForm;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.openNewForm;
import static com.zallevex.poultry_farmers_app.Helpers.pdfPages;
import static com.zallevex.poultry_farmers_app.Helpers.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.stored;
import static com.zallevex.poultry_farmers_app.Helpers.tabList;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import model.FlockRecord;

/**
 * The flock screen (flocks and reductions tabs), opened from the Inventory hub, with its two forms
 * and the flock PDF export.
 */
@RunWith(RobolectricTestRunner.class)
public class FlockScreenTest {

    /**
     * Adapter singletons read directly to check what the forms stored.
     */
    private final FlockAdapter flocks = FlockAdapter.getInstance();
    private final ReducedFlockAdapter reductions = ReducedFlockAdapter.getInstance();
    /**
     * Sales are checked here because a SOLD reduction also writes an income row, fetched by the
     * reduction's uid.
     */
    private final IncomeAdapter incomes = IncomeAdapter.getInstance();

    /** The Inventory hub's Flock card opens the flock screen. */
    private static ActivityController<TabularFlockListActivity> openFromHub() {
        return openFrom(InventoryActivity.class, R.id.cardFlock, TabularFlockListActivity.class);
    }

    /** The primary texts of a tab's cards, once its loader has delivered the expected rows. */
    private static List<String> rows(TabularFlockListActivity activity, boolean reductionsTab, int expected) {
        // Primary text and quantity joined by a space, such as "Layers A 120". On the reductions
        // tab the quantity reads "- 20", so rows look like "Layers A - 20".
        return texts(tabList(activity, reductionsTab ? ReducedFlocksFragment.class : FlocksFragment.class, expected), " ",
                R.id.primary_text, R.id.quantity);
    }

    @Test
    public void aFlockIsAddedOnlyWithItsRequiredFieldsAndShowsOnTheFlocksTab() {
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        // The flocks tab starts empty.
        assertEquals(0, rows(screen, false, 0).size());

        CreateFlockFragment form = openNewForm(screen, CreateFlockActivity.class);
        // An untouched form is refused and stays open, and no flock is counted.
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
        // With a purpose chosen, every required field is set, so the save succeeds and closes the
        // form.
        save(form);
        assertEquals("Created", lastToast());
        assertTrue(form.requireActivity().isFinishing());

        comeBack(controller);
        // The new flock is listed with its name and head count.
        assertEquals(List.of("Layers A 120"), rows(screen, false, 1));
        try (Cursor cursor = flocks.fetchAllRecords("name = ?", new String[]{"Layers A"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The stored row is turned back into a model to check each saved field.
            FlockRecord stored = flocks.buildModelInstance(cursor);
            assertEquals("2024-01-10", stored.getDateAcquired());
            assertEquals("PURCHASED", stored.getAcquisitionType());
            assertEquals("EGGS", stored.getPurpose());
            // The status was never chosen on the form, yet the stored flock is "active".
            assertEquals("active", stored.getStatus());
            assertEquals("From the hatchery", stored.getDescription());
        }
    }

    @Test
    public void theSixthFlockNeedsAnActiveSubscription() {
        // Five active flocks still let the plus button open the form.
        for (int i = 1; i <= 5; i++) addFlock("f" + i, "Flock " + i, 10, "active");
        TabularFlockListActivity screen = openFromHub().get();
        screen.fabNew.performClick();
        assertEquals(CreateFlockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An archived sixth flock is enough to trigger the limit, so archived flocks count towards
        // it too.
        addFlock("f6", "Flock 6", 10, "archived");
        screen.fabNew.performClick();
        // At the limit nothing is started and a "Premium feature" dialog is shown instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Premium feature", shadowOf(dialog).getTitle().toString());

        // Setting the subscription preference lifts the limit.
        prefs(R.string.key_subscription_web_active, true);
        screen.fabNew.performClick();
        // an active subscription without an e-mail signs up first
        assertEquals(SignupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flocksAreListedByStatusAndSearched() {
        addFlock("a", "Layers A", 100, "active");
        // A death of 10 leaves 100 - 10 = 90 listed for the flock.
        addFlockReduction("r1", flock("a"), "DEATH", 10, "2024-02-01", 0, null, "");
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        assertEquals(List.of("Layers A 90"), rows(screen, false, 1));

        // two flocks are stored as archived through the form's status field
        for (String[] added : new String[][]{{"Broilers", "50"}, {"Old hens", "30"}}) {
            CreateFlockFragment form = openNewForm(screen, CreateFlockActivity.class);
            form.name.setText(added[0]);
            form.quantity.setText(added[1]);
            form.date.setText("2024-01-10");
            select(form.acquisitionSpinner, "PURCHASED");
            select(form.purposeSpinner, "MEAT");
            select(form.statusSpinner, "archived");
            // The status spinner set to archived keeps these flocks off the default list.
            save(form);
            assertEquals("Created", lastToast());
        }
        comeBack(controller);
        // Only active flocks show by default, so the two archived ones are missing.
        assertEquals(List.of("Layers A 90"), rows(screen, false, 1));

        // The archived filter shows just the two archived flocks. "All" shows all three, which the
        // expected lists give in name order.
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
        // The plus button reads "Reduce" on the reductions tab and opens the reduction form.
        assertEquals("Reduce", screen.fabNew.getText().toString());
        CreateReducedFlockFragment form = openNewForm(screen, CreateReducedFlockActivity.class);
        // archived flocks are not offered
        for (int i = 0; i < form.flockSpinner.getCount(); i++) {
            assertFalse("Old hens".equals(form.flockSpinner.getItemAtPosition(i).toString()));
        }
        select(form.flockSpinner, "Layers A");
        // The amount field is shown only for SOLD.
        select(form.remarkSpinner, "DEATH");
        assertEquals(View.GONE, form.amountLayout.getVisibility());
        select(form.remarkSpinner, "SOLD");
        assertEquals(View.VISIBLE, form.amountLayout.getVisibility());
        form.quantity.setText("20");
        form.date.setText("2024-03-01");
        // Saving a sale with no amount is refused.
        save(form);
        // a sale needs its amount
        assertEquals("Fill in the required fields", lastToast());
        form.amount.setText("5000");
        form.customer.setText("Mama Njeri");
        // laid out as the other fields, with room for its hint above the text
        assertEquals(form.amount.getPaddingTop(), form.customer.getPaddingTop());
        save(form);
        assertEquals("Created", lastToast());

        String uid;
        // The reduction is found through its flock's id, and its uid is kept to look up the
        // income.
        try (Cursor cursor = reductions.fetchAllRecords("flock_id = ?", new String[]{"a"}, null)) {
            assertTrue(cursor.moveToFirst());
            uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            assertEquals("SOLD", cursor.getString(cursor.getColumnIndexOrThrow("remark")));
            // The sale amount is stored in the reduction's price column.
            assertEquals(5000.0, cursor.getDouble(cursor.getColumnIndexOrThrow("price")), 0.001);
        }
        // The linked income is typed FLOCK and copies the reduction's date. The cursor is closed
        // by hand here because it is not opened in try-with-resources.
        Cursor income = incomes.getForReducedFlock(uid);
        assertNotNull(income);
        assertEquals("FLOCK", income.getString(income.getColumnIndexOrThrow("type")));
        assertEquals("2024-03-01", income.getString(income.getColumnIndexOrThrow("date")));
        income.close();

        // another reason adds no income
        addFlockReduction("r2", flock("a"), "CULL", 5, "2024-02-01", 0, null, "");
        // A CULL reduction has no income row.
        assertNull(incomes.getForReducedFlock("r2"));

        // A fresh screen is opened so both reductions load from the database.
        TabularFlockListActivity again = openFromHub().get();
        again.tabLayout.getTabAt(1).select();
        idle();
        // The sale of 20 is listed before the cull of 5, whose date is earlier.
        assertEquals(List.of("Layers A - 20", "Layers A - 5"), rows(again, true, 2));
        View sale = tabList(again, ReducedFlocksFragment.class, -1).getChildAt(0);
        // A sale's remark starts with "Sold (", followed by more detail.
        assertTrue(((TextView) sale.findViewById(R.id.remark)).getText().toString().startsWith("Sold ("));
        // The cull filter leaves only the cull.
        shadowOf(again).clickMenuItem(R.id.reason_cull);
        assertEquals(List.of("Layers A - 5"), rows(again, true, 1));
        // The flocks tab shows 100 - 20 - 5 = 75 left.
        assertEquals(List.of("Layers A 75"), rows(again, false, 1));
    }

    @Test
    public void aReductionIsEditedWithItsIncomeAndOnlyUnsyncedOnesAreDeleted() {
        addFlock("a", "Layers A", 100, "active");
        ActivityController<TabularFlockListActivity> controller = openFromHub();
        TabularFlockListActivity screen = controller.get();
        screen.tabLayout.getTabAt(1).select();
        idle();
        CreateReducedFlockFragment form = openNewForm(screen, CreateReducedFlockActivity.class);
        select(form.flockSpinner, "Layers A");
        select(form.remarkSpinner, "SOLD");
        form.quantity.setText("20");
        form.amount.setText("5000");
        form.date.setText("2024-03-01");
        save(form);
        addFlockReduction("synced", flock("a"), "DEATH", 3, "2024-02-01", 0, null, "");
        // This second reduction is marked as synced; the uid is passed quoted.
        reductions.updateSynced("'synced'");

        comeBack(controller);
        // The sale is row 0 and the synced death is row 1.
        assertEquals(List.of("Layers A - 20", "Layers A - 3"), rows(screen, true, 2));
        pickRowMenuItem(tabList(screen, ReducedFlocksFragment.class, -1), 0, R.id.context_menu_edit_income);
        form = openForm(nextStarted(), CreateReducedFlockActivity.class);
        // The reduction form shows the quantity without a decimal part, "20".
        assertEquals("20", form.quantity.getText().toString());
        // The reason cannot be changed while editing.
        assertFalse(form.remarkSpinner.isEnabled());
        form.quantity.setText("25");
        form.date.setText("2024-03-05");
        save(form);
        assertEquals("Updated", lastToast());
        // The edited record's uid is taken from the form to check both tables.
        String uid = form.recordId;
        assertEquals("25", stored(reductions, "uid = ?", "quantity", uid));
        // The changed date also reaches the sale's income row.
        assertEquals("2024-03-05", column(incomes.getForReducedFlock(uid), "date"));

        // a synced reduction is kept, with a warning
        pickRowMenuItem(tabList(screen, ReducedFlocksFragment.class, -1), 1, R.id.context_menu_delete);
        assertEquals("Synced records cannot be deleted", lastToast());
        // The synced reduction is still there after the refused delete.
        assertNotNull(reductions.getReducedFlock("synced"));

        pickRowMenuItem(tabList(screen, ReducedFlocksFragment.class, -1), 0, R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());
        assertNull(reductions.getReducedFlock(uid));
        // Deleting the sale also removes its income row.
        assertNull(incomes.getForReducedFlock(uid));
    }

    @Test
    public void aSyncedReductionIsEditedOnlyWithTheEditRecordsPermission() {
        addFlock("a", "Layers A", 100, "active");
        addFlockReduction("synced", flock("a"), "DEATH", 3, "2024-02-01", 0, null, "");
        reductions.updateSynced("'synced'");
        // The user holds only the flock permission, without the right to edit records.
        logInWithPermissions(WalletApplication.flockLabel);
        CreateReducedFlockFragment form = openForm(new Intent(RuntimeEnvironment.getApplication(), CreateReducedFlockActivity.class)
                .putExtra("reducedEggsUid", "synced"), CreateReducedFlockActivity.class);
        form.quantity.setText("4");
        save(form);
        // Editing a synced record needs the Edit Records permission; the save is refused and the
        // quantity stays 3.
        assertEquals("You are not allowed to: Edit Records", lastToast());
        assertEquals("3", stored(reductions, "uid = ?", "quantity", "synced"));
    }

    @Test
    public void theFlockListIsExportedToAPdfHandedToAViewer() throws Exception {
        addFlock("a", "Layers A", 100, "active");
        addFlock("b", "Broilers", 50, "active");
        addFlockReduction("r1", flock("a"), "DEATH", 10, "2024-02-01", 0, null, "");
        // One stream catches what the export writes to downloads, so its size shows whether
        // anything was written.
        ByteArrayOutputStream pdf = downloads(1)[0];

        // without the export permission nothing is written
        logInWithPermissions(WalletApplication.flockLabel);
        TabularFlockListActivity screen = openFromHub().get();
        // Waiting for both flocks to load ensures the export sees them.
        rows(screen, false, 2);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals("You are not allowed to: Export Reports", lastToast());
        // Without the export permission the menu item only shows a toast, and nothing is written.
        assertEquals(0, pdf.size());

        // The permission preference holds comma-separated labels; adding export reports allows the
        // PDF.
        prefs(R.string.key_user_permissions, WalletApplication.flockLabel + "," + WalletApplication.exportReportsLabel);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer opens the first inserted download entry, whose uri ends in "/1", as
        // application/pdf.
        assertEquals(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
        // The inserted file's display name starts with "Inventory_Report_".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Inventory_Report_"));

        // Text is pulled out of the written PDF to check its contents.
        String text = pdfPages(pdf);
        assertTrue(text, text.contains("Flock Batches"));
        assertTrue(text, text.contains("Layers A"));
        assertTrue(text, text.contains("Broilers"));
        // Total row: 150 placed, 10 reduced, 140 left
        assertTrue(text, text.replaceAll("\\s+", " ").contains("Total 150 10 140 10"));
    }
}
