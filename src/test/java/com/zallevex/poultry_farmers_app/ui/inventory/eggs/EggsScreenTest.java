package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.EggIncome;
import model.EggProductionRecord;
import model.FlockRecord;
import model.Income;

/**
 * The Eggs screen (collections and reductions tabs), opened from the Inventory hub, and its two
 * record forms.
 */
@RunWith(RobolectricTestRunner.class)
public class EggsScreenTest {

    private final EggsAdapter eggs = EggsAdapter.getInstance();
    private final ReducedEggsAdapter reducedEggs = ReducedEggsAdapter.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static FlockRecord addFlock(String uid, String name) {
        FlockRecord flock = new FlockRecord();
        flock.setUid(uid);
        flock.setName(name);
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(100);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus("active");
        FlockAdapter.getInstance().addRecord(flock, DatabaseAdapter.UpdateMethod.insert);
        return flock;
    }

    private void addCollection(String uid, FlockRecord flock, int good, String date) {
        EggProductionRecord record = new EggProductionRecord();
        record.setUid(uid);
        record.setGoodEggs(good);
        record.setBadEggs(0);
        record.setCollectionType(flock == null ? "WHOLE_FARM" : "FLOCK");
        record.setFlock(flock);
        record.setRemark("NEWLY_COLLECTED");
        record.setDate(date);
        record.setDescription("");
        eggs.addRecord(record, DatabaseAdapter.UpdateMethod.insert);
    }

    private void addReduction(String uid, FlockRecord flock, String reason, int quantity, String date) {
        EggIncome record = new EggIncome();
        record.setUid(uid);
        record.setQuantity(quantity);
        record.setRemark(reason);
        record.setEggType("GOOD");
        record.setPrice(0);
        record.setCustomerName("");
        record.setSpecificToFlock(flock == null ? "NO" : "YES");
        record.setFlock(flock);
        record.setDate(date);
        record.setDescription("");
        reducedEggs.addRecord(record, DatabaseAdapter.UpdateMethod.insert);
    }

    /** Opens the Inventory hub and taps its Eggs card. */
    private static TabularEggListActivity openFromHub() {
        InventoryActivity hub = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        hub.findViewById(R.id.cardEggs).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertNotNull(started);
        TabularEggListActivity screen = Robolectric.buildActivity(TabularEggListActivity.class, started).setup().get();
        idle();
        return screen;
    }

    private static void showTab(TabularEggListActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    /** Taps the screen's button, checks it opens the given form and returns the form's fragment. */
    private static Fragment openNewForm(TabularEggListActivity screen, Class<?> formClass) {
        screen.findViewById(R.id.fab_new).performClick();
        return openForm(shadowOf(screen).getNextStartedActivity(), formClass);
    }

    private static Fragment openForm(Intent intent, Class<?> formClass) {
        assertNotNull(intent);
        assertEquals(formClass.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        androidx.fragment.app.FragmentActivity form = Robolectric.buildActivity(
                (Class<androidx.fragment.app.FragmentActivity>) formClass, intent).setup().get();
        idle();
        return form.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The intent a list row started through the application context. */
    private static Intent startedFromList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    /** The cards of one tab, laid out. */
    private static RecyclerView list(TabularEggListActivity screen, int tab) {
        idle();
        RecyclerView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (tab == 0 && page instanceof EggsFragment) {
                list = ((EggsFragment) page).mRecyclerView;
            } else if (tab == 1 && page instanceof ReducedEggsFragment) {
                list = ((ReducedEggsFragment) page).mRecyclerView;
            }
        }
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The titles of one tab's cards, top to bottom. */
    private static List<String> names(TabularEggListActivity screen, int tab) {
        RecyclerView list = list(screen, tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.primary_text)).getText().toString());
        }
        return names;
    }

    /** Checks the titles of one tab's cards, once its loader (a background thread) has delivered them. */
    private static void assertNames(TabularEggListActivity screen, int tab, String... expected) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!names(screen, tab).equals(Arrays.asList(expected)) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(Arrays.asList(expected), names(screen, tab));
    }

    private static View card(TabularEggListActivity screen, int tab, int index) {
        return list(screen, tab).getChildAt(index);
    }

    /** Taps the card's options icon, then the popup's edit or delete item. */
    private static void pickRowMenuItem(TabularEggListActivity screen, int tab, int index, int menuItemId) {
        RecyclerView list = list(screen, tab);
        View card = list.getChildAt(index);
        card.findViewById(R.id.options_menu).performClick();
        ((PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(card)).onMenuItemClick(new RoboMenuItem(menuItemId));
        idle();
    }

    private static void confirmDelete() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Menu toolbarMenu(TabularEggListActivity screen) {
        idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private static String column(Cursor cursor, String name) {
        try {
            return cursor == null || !cursor.moveToFirst() ? null : cursor.getString(cursor.getColumnIndexOrThrow(name));
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** Opens a new collection form and fills it in, the flock aside. */
    private static CreateEggsFragment fillCollection(TabularEggListActivity screen, String remark, String type,
                                                     String goodTrays, String good, String badTrays, String bad, String date) {
        CreateEggsFragment form = (CreateEggsFragment) openNewForm(screen, CreateEggsActivity.class);
        select(form.remarkSpinner, remark);
        select(form.collectionTypeSpinner, type);
        form.goodTrays.setText(goodTrays);
        form.good.setText(good);
        form.badTrays.setText(badTrays);
        form.bad.setText(bad);
        form.date.setText(date);
        return form;
    }

    @Test
    public void collectionsAreRecordedInTraysAndLooseEggsForTheFarmOrAFlockAndListed() {
        FlockRecord layers = addFlock("layers", "Layers A");
        TabularEggListActivity screen = openFromHub();
        assertNames(screen, 0);

        CreateEggsFragment form = fillCollection(screen, "NEWLY_COLLECTED", "WHOLE_FARM", "2", "5", "0", "3", "2024-03-01");
        assertEquals(View.GONE, form.flockSpinner.getVisibility());
        form.description.setText("morning");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());
        assertTrue(form.requireActivity().isFinishing());

        // bad numbers are refused and nothing is stored
        form = fillCollection(screen, "RETURNED", "FLOCK", "1", "four", "0", "0", "2024-03-02");
        assertEquals(View.VISIBLE, form.flockSpinner.getVisibility());
        select(form.flockSpinner, "Layers A");
        save(form);
        assertEquals(form.getString(R.string.number_format_error), lastToast());
        try (Cursor rows = eggs.fetchAllRecords("date ASC")) {
            assertEquals(1, rows.getCount());
        }

        form = fillCollection(screen, "RETURNED", "FLOCK", "1", "4", "0", "0", "2024-03-02");
        select(form.flockSpinner, "Layers A");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());

        try (Cursor rows = eggs.fetchAllRecords("date ASC")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals(65, rows.getInt(rows.getColumnIndexOrThrow("good")));
            assertEquals(3, rows.getInt(rows.getColumnIndexOrThrow("bad")));
            assertEquals("WHOLE_FARM", rows.getString(rows.getColumnIndexOrThrow("collection_type")));
            assertEquals("morning", rows.getString(rows.getColumnIndexOrThrow("description")));
            rows.moveToNext();
            assertEquals(34, rows.getInt(rows.getColumnIndexOrThrow("good")));
            assertEquals("RETURNED", rows.getString(rows.getColumnIndexOrThrow("remark")));
            assertEquals(layers.getUid(), rows.getString(rows.getColumnIndexOrThrow("flock_id")));
        }

        screen = openFromHub();
        assertNames(screen, 0, "Layers A (Returned)", "WHOLE_FARM (New)");
    }

    @Test
    public void aFormMissingRequiredFieldsIsRefusedAndStaysOpen() {
        TabularEggListActivity screen = openFromHub();
        // no source picked and no flock picked for a flock collection
        CreateEggsFragment form = fillCollection(screen, "DEFAULT", "FLOCK", "1", "0", "0", "0", "2024-03-01");
        save(form);
        assertEquals(form.getString(R.string.title_fill_required), lastToast());
        assertFalse(form.requireActivity().isFinishing());

        showTab(screen, 1);
        CreateReducedEggsFragment reduction = (CreateReducedEggsFragment) openNewForm(screen, CreateReducedEggsActivity.class);
        select(reduction.remarkSpinner, "SOLD");
        select(reduction.eggTypeSpinner, "GOOD");
        select(reduction.specificToFlock, "NO");
        reduction.trays.setText("1");
        reduction.notInTray.setText("0");
        reduction.date.setText("2024-03-01");
        save(reduction);
        assertEquals(reduction.getString(R.string.title_fill_required), lastToast());
        assertFalse(reduction.requireActivity().isFinishing());
        try (Cursor rows = eggs.fetchAllRecords("date ASC"); Cursor reduced = reducedEggs.fetchAllRecords("date ASC")) {
            assertEquals(0, rows.getCount());
            assertEquals(0, reduced.getCount());
        }
    }

    @Test
    public void eggsLeavingStockCountTraysOfTheSetSizeAndASaleAddsAnEggsIncome() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_default_tray_size), "12").commit();
        // named after the seeded "No specific flock", so that one is offered first
        FlockRecord pullets = addFlock("pullets", "Pullets");
        TabularEggListActivity screen = openFromHub();
        showTab(screen, 1);

        CreateReducedEggsFragment form = (CreateReducedEggsFragment) openNewForm(screen, CreateReducedEggsActivity.class);
        assertEquals(View.GONE, form.amountLayout.getVisibility());
        select(form.remarkSpinner, "SOLD");
        assertEquals(View.VISIBLE, form.amountLayout.getVisibility());
        assertEquals(View.VISIBLE, form.customerLayout.getVisibility());
        select(form.eggTypeSpinner, "GOOD");
        select(form.specificToFlock, "YES");
        select(form.flockSpinner, "Pullets");
        form.trays.setText("2");
        form.notInTray.setText("5");
        form.amount.setText("450");
        form.customer.setText("Mama Njeri");
        form.date.setText("2024-04-01");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());

        form = (CreateReducedEggsFragment) openNewForm(screen, CreateReducedEggsActivity.class);
        select(form.remarkSpinner, "SPOILT");
        assertEquals(View.GONE, form.amountLayout.getVisibility());
        select(form.eggTypeSpinner, "BAD");
        select(form.specificToFlock, "NO");
        form.trays.setText("0");
        form.notInTray.setText("7");
        form.date.setText("2024-04-02");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());

        String sold;
        try (Cursor rows = reducedEggs.fetchAllRecords("date ASC")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            EggIncome sale = reducedEggs.buildModelInstance(rows);
            sold = sale.getUid();
            assertEquals(29, sale.getQuantity());
            assertEquals(450d, sale.getPrice(), 0.001);
            assertEquals("Mama Njeri", sale.getCustomerName());
            assertEquals("YES", sale.getSpecificToFlock());
            assertEquals(pullets.getUid(), rows.getString(rows.getColumnIndexOrThrow("flock_id")));
            rows.moveToNext();
            EggIncome spoilt = reducedEggs.buildModelInstance(rows);
            assertEquals(7, spoilt.getQuantity());
            assertEquals("BAD", spoilt.getEggType());
            assertEquals(0d, spoilt.getPrice(), 0.001);
        }
        try (Cursor incomes = IncomeAdapter.getInstance().fetchAllRecords("date ASC")) {
            assertEquals(1, incomes.getCount());
            incomes.moveToFirst();
            Income income = IncomeAdapter.getInstance().buildModelInstance(incomes);
            assertEquals("EGGS", income.getType());
            assertEquals("2024-04-01", income.getDate());
            assertEquals(sold, income.getReducedEggs().getUid());
            assertEquals("Mama Njeri", income.getReducedEggs().getCustomerName());
        }

        screen = openFromHub();
        showTab(screen, 1);
        assertNames(screen, 1, "Whole farm (BAD)", "Pullets (GOOD)");
    }

    @Test
    public void theTypeMenuFiltersCollectionsAndTheReasonMenuFiltersReductions() {
        FlockRecord layers = addFlock("layers", "Layers A");
        addCollection("e1", null, 30, "2024-05-01");
        addCollection("e2", layers, 20, "2024-05-02");
        addReduction("r1", null, "SOLD", 12, "2024-05-03");
        addReduction("r2", layers, "LOST", 2, "2024-05-04");
        TabularEggListActivity screen = openFromHub();

        Menu menu = toolbarMenu(screen);
        assertTrue(menu.findItem(R.id.type).isVisible());
        assertFalse(menu.findItem(R.id.reason).isVisible());
        assertNames(screen, 0, "Layers A (New)", "WHOLE_FARM (New)");
        menu.performIdentifierAction(R.id.type_flock, 0);
        assertNames(screen, 0, "Layers A (New)");
        menu.performIdentifierAction(R.id.type_whole_farm, 0);
        assertNames(screen, 0, "WHOLE_FARM (New)");
        menu.performIdentifierAction(R.id.type_all, 0);
        assertNames(screen, 0, "Layers A (New)", "WHOLE_FARM (New)");

        showTab(screen, 1);
        menu = toolbarMenu(screen);
        assertFalse(menu.findItem(R.id.type).isVisible());
        assertTrue(menu.findItem(R.id.reason).isVisible());
        menu.performIdentifierAction(R.id.reason_sold, 0);
        assertNames(screen, 1, "Whole farm (GOOD)");
        menu.performIdentifierAction(R.id.reason_lost, 0);
        assertNames(screen, 1, "Layers A (GOOD)");
        menu.performIdentifierAction(R.id.reason_spoilt, 0);
        assertNames(screen, 1);
    }

    @Test
    public void listRowsOpenTheirFormForEditingWithTheFlockPreselected() {
        FlockRecord layers = addFlock("layers", "Layers A");
        addFlock("broilers", "Broilers");
        addCollection("e1", layers, 65, "2024-05-01");
        addReduction("r1", layers, "LOST", 32, "2024-05-02");
        TabularEggListActivity screen = openFromHub();

        assertNames(screen, 0, "Layers A (New)");
        card(screen, 0, 0).performClick();
        CreateEggsFragment form = (CreateEggsFragment) openForm(startedFromList(), CreateEggsActivity.class);
        assertEquals("2", form.goodTrays.getText().toString());
        assertEquals("5", form.good.getText().toString());
        assertEquals("Layers A", form.flockSpinner.getSelectedItem().toString());
        assertFalse(form.collectionTypeSpinner.isEnabled());
        form.good.setText("7");
        save(form);
        assertEquals(form.getString(R.string.title_updated), lastToast());
        assertEquals("67", column(eggs.getEggs("e1"), "good"));

        showTab(screen, 1);
        assertNames(screen, 1, "Layers A (GOOD)");
        pickRowMenuItem(screen, 1, 0, R.id.context_menu_edit_income);
        CreateReducedEggsFragment reduction = (CreateReducedEggsFragment) openForm(startedFromList(), CreateReducedEggsActivity.class);
        assertEquals("Layers A", reduction.flockSpinner.getSelectedItem().toString());
        assertEquals("1", reduction.trays.getText().toString());
        assertEquals("2", reduction.notInTray.getText().toString());
        assertFalse(reduction.remarkSpinner.isEnabled());
        reduction.notInTray.setText("4");
        save(reduction);
        assertEquals(reduction.getString(R.string.title_updated), lastToast());
        assertEquals("34", column(reducedEggs.getReducedEggs("r1"), "quantity"));
        assertEquals("layers", column(reducedEggs.getReducedEggs("r1"), "flock_id"));
    }

    @Test
    public void onlyUnsyncedRowsAreDeletedAndASaleTakesItsIncomeAlong() {
        addCollection("e1", null, 30, "2024-05-01");
        addCollection("e2", null, 40, "2024-05-02");
        eggs.updateSynced("'e1'");
        TabularEggListActivity screen = openFromHub();

        // newest first: e2 then the synced e1
        assertNames(screen, 0, "WHOLE_FARM (New)", "WHOLE_FARM (New)");
        pickRowMenuItem(screen, 0, 1, R.id.context_menu_delete);
        assertEquals(screen.getString(R.string.deleted_not_allowed), lastToast());
        assertEquals("e1", column(eggs.getEggs("e1"), "uid"));
        pickRowMenuItem(screen, 0, 0, R.id.context_menu_delete);
        confirmDelete();
        assertEquals(screen.getString(R.string.title_deleted), lastToast());
        assertNull(eggs.getEggs("e2"));
        assertNames(screen, 0, "WHOLE_FARM (New)");

        TabularEggListActivity sales = openFromHub();
        showTab(sales, 1);
        CreateReducedEggsFragment form = (CreateReducedEggsFragment) openNewForm(sales, CreateReducedEggsActivity.class);
        select(form.remarkSpinner, "SOLD");
        select(form.eggTypeSpinner, "GOOD");
        select(form.specificToFlock, "NO");
        form.trays.setText("1");
        form.notInTray.setText("0");
        form.amount.setText("300");
        form.date.setText("2024-05-03");
        save(form);
        String sale = column(reducedEggs.fetchAllRecords("date ASC"), "uid");
        assertEquals("EGGS", column(IncomeAdapter.getInstance().getForReducedEggs(sale), "type"));

        sales = openFromHub();
        showTab(sales, 1);
        assertNames(sales, 1, "Whole farm (GOOD)");
        pickRowMenuItem(sales, 1, 0, R.id.context_menu_delete);
        confirmDelete();
        assertEquals(sales.getString(R.string.title_deleted), lastToast());
        assertNull(reducedEggs.getReducedEggs(sale));
        assertNull(IncomeAdapter.getInstance().getForReducedEggs(sale));
        assertNames(sales, 1);
    }

    @Test
    public void editingASyncedRecordNeedsTheEditRecordsPermission() {
        addCollection("e1", null, 30, "2024-05-01");
        eggs.updateSynced("'e1'");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_role), "worker")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_permissions), WalletApplication.eggsLabel)
                .commit();
        TabularEggListActivity screen = openFromHub();

        assertNames(screen, 0, "WHOLE_FARM (New)");
        card(screen, 0, 0).performClick();
        CreateEggsFragment form = (CreateEggsFragment) openForm(startedFromList(), CreateEggsActivity.class);
        form.good.setText("9");
        save(form);
        assertEquals(form.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel, lastToast());
        assertEquals("30", column(eggs.getEggs("e1"), "good"));
        assertTrue(eggs.isSynced("e1"));
    }
}
