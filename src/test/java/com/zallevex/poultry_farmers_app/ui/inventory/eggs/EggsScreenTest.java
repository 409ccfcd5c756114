/*
 * Drives the Eggs screen opened from the Inventory hub. Tests seed flocks and egg rows through
 * Helpers, or fill the collection and reduction forms. They read rows back through EggsAdapter,
 * ReducedEggsAdapter and IncomeAdapter and check card titles on each tab. assertNames waits for a
 * tab's background loader before asserting, because lists fill asynchronously. Counts are entered
 * as trays plus loose eggs and stored as one number, using the tray size preference (30 per tray
 * where a test does not set it). A sale also writes an EGGS income that is deleted with it, and
 * synced rows cannot be deleted.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.addEggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.await;
import static com.zallevex.poultry_farmers_app.Helpers.column;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.openForm;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.openNewForm;
import static com.zallevex.poultry_farmers_app.Helpers.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.tabList;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import model.EggIncome;
import model.FlockRecord;
import model.Income;

/**
 * The Eggs screen (collections and reductions tabs), opened from the Inventory hub, and its two
 * record forms.
 */
@RunWith(RobolectricTestRunner.class)
public class EggsScreenTest {

    /**
     * These singletons read stored rows back, and updateSynced marks rows synced for the deletion
     * and permission tests.
     */
    private final EggsAdapter eggs = EggsAdapter.getInstance();
    private final ReducedEggsAdapter reducedEggs = ReducedEggsAdapter.getInstance();

    /** Opens the Inventory hub and taps its Eggs card. */
    private static TabularEggListActivity openFromHub() {
        return openFrom(InventoryActivity.class, R.id.cardEggs, TabularEggListActivity.class).get();
    }

    /**
     * Selecting a tab and then idling the main looper lets the fragment switch and the toolbar
     * menu update take effect before the next step.
     */
    private static void showTab(TabularEggListActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    /** The cards of one tab, laid out. */
    private static RecyclerView list(TabularEggListActivity screen, int tab) {
        // Tab 0 is the collections list; any other number means the reductions list.
        return tabList(screen, tab == 0 ? EggsFragment.class : ReducedEggsFragment.class, -1);
    }

    /** Checks the titles of one tab's cards, once its loader (a background thread) has delivered them. */
    private static void assertNames(TabularEggListActivity screen, int tab, String... expected) {
        // Polls until the titles match, with 5000 as the bound. The assertEquals that follows
        // repeats the comparison so a mismatch shows both lists.
        await(() -> texts(list(screen, tab), "", R.id.primary_text).equals(Arrays.asList(expected)), 5000);
        assertEquals(Arrays.asList(expected), texts(list(screen, tab), "", R.id.primary_text));
    }

    /**
     * Idling first makes the menu reflect the tab now showing, since the visible items differ per
     * tab.
     */
    private static Menu toolbarMenu(TabularEggListActivity screen) {
        idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    /** Opens a new collection form and fills it in, the flock aside. */
    private static CreateEggsFragment fillCollection(TabularEggListActivity screen, String remark, String type,
                                                     String goodTrays, String good, String badTrays, String bad, String date) {
        // The form is returned unsaved, so callers can pick a flock, add a description or check
        // field visibility first.
        CreateEggsFragment form = openNewForm(screen, CreateEggsActivity.class);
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
        // A WHOLE_FARM collection hides the flock spinner. FLOCK shows it, as the next form
        // checks.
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
        // "four" is not a number, so the save is refused and only the first collection exists.
        assertEquals(form.getString(R.string.number_format_error), lastToast());
        try (Cursor rows = eggs.fetchAllRecords("date ASC")) {
            assertEquals(1, rows.getCount());
        }

        // One tray and 4 loose eggs, at 30 a tray, is stored as 34.
        form = fillCollection(screen, "RETURNED", "FLOCK", "1", "4", "0", "0", "2024-03-02");
        select(form.flockSpinner, "Layers A");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());

        try (Cursor rows = eggs.fetchAllRecords("date ASC")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            // Rows come by date ascending, so the whole-farm row is first. Two trays and 5 loose
            // eggs give 2 × 30 + 5 = 65 good, and 0 trays and 3 loose give 3 bad.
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
        // A reopened screen lists newest first. The flock row is titled by flock name and remark,
        // the whole-farm row by its collection type.
        assertNames(screen, 0, "Layers A (Returned)", "WHOLE_FARM (New)");
    }

    @Test
    public void aFormMissingRequiredFieldsIsRefusedAndStaysOpen() {
        TabularEggListActivity screen = openFromHub();
        // no source picked and no flock picked for a flock collection
        CreateEggsFragment form = fillCollection(screen, "DEFAULT", "FLOCK", "1", "0", "0", "0", "2024-03-01");
        // The refusal keeps the form open, so the user can correct it.
        save(form);
        assertEquals(form.getString(R.string.title_fill_required), lastToast());
        assertFalse(form.requireActivity().isFinishing());

        // A SOLD reduction with only these fields is also refused and stays open, and neither
        // table gains a row.
        showTab(screen, 1);
        CreateReducedEggsFragment reduction = openNewForm(screen, CreateReducedEggsActivity.class);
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
        // With 12 eggs a tray, the sale below counts 2 × 12 + 5 = 29 eggs.
        prefs(R.string.key_default_tray_size, "12");
        // named to sort before the seeded "(No specific flock)", so the hidden flock list starts on it
        FlockRecord pullets = addFlock("pullets", "#3 Pullets");
        TabularEggListActivity screen = openFromHub();
        showTab(screen, 1);

        CreateReducedEggsFragment form = openNewForm(screen, CreateReducedEggsActivity.class);
        // The amount and customer fields stay hidden until the reason is SOLD.
        assertEquals(View.GONE, form.amountLayout.getVisibility());
        select(form.remarkSpinner, "SOLD");
        assertEquals(View.VISIBLE, form.amountLayout.getVisibility());
        assertEquals(View.VISIBLE, form.customerLayout.getVisibility());
        select(form.eggTypeSpinner, "GOOD");
        select(form.specificToFlock, "YES");
        select(form.flockSpinner, "#3 Pullets");
        form.trays.setText("2");
        form.notInTray.setText("5");
        form.amount.setText("450");
        form.customer.setText("Mama Njeri");
        // laid out as the other fields, with room for its hint above the text
        assertEquals(form.amount.getPaddingTop(), form.customer.getPaddingTop());
        form.date.setText("2024-04-01");
        save(form);
        assertEquals(form.getString(R.string.title_created), lastToast());

        form = openNewForm(screen, CreateReducedEggsActivity.class);
        // Any other reason, such as SPOILT, hides the amount again.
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
            // The sale stores 29 eggs, its price, its customer and the chosen flock's uid.
            assertEquals(29, sale.getQuantity());
            assertEquals(450d, sale.getPrice(), 0.001);
            assertEquals("Mama Njeri", sale.getCustomerName());
            assertEquals("YES", sale.getSpecificToFlock());
            assertEquals(pullets.getUid(), rows.getString(rows.getColumnIndexOrThrow("flock_id")));
            rows.moveToNext();
            EggIncome spoilt = reducedEggs.buildModelInstance(rows);
            // Zero trays and 7 loose eggs give 7. With no amount entered, the price reads 0.
            assertEquals(7, spoilt.getQuantity());
            assertEquals("BAD", spoilt.getEggType());
            assertEquals("NO", spoilt.getSpecificToFlock());
            assertEquals(0d, spoilt.getPrice(), 0.001);
        }
        try (Cursor incomes = IncomeAdapter.getInstance().fetchAllRecords("date ASC")) {
            // Only the sale produced an income. It carries the sale's date and links back to the
            // reduction row by uid.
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
        // The reduction with no flock is titled Whole farm. Newest first puts it above the flock
        // sale.
        assertNames(screen, 1, "Whole farm (BAD)", "#3 Pullets (GOOD)");
    }

    @Test
    public void theTypeMenuFiltersCollectionsAndTheReasonMenuFiltersReductions() {
        FlockRecord layers = addFlock("layers", "Layers A");
        // One whole-farm row and one flock row of each kind, so each filter has something to keep
        // and something to drop.
        addEggCollection("e1", null, 30, 0, "2024-05-01", "");
        addEggCollection("e2", layers, 20, 0, "2024-05-02", "");
        addEggReduction("r1", null, "SOLD", "GOOD", 12, 0, "", "2024-05-03", "");
        addEggReduction("r2", layers, "LOST", "GOOD", 2, 0, "", "2024-05-04", "");
        TabularEggListActivity screen = openFromHub();

        Menu menu = toolbarMenu(screen);
        // The collections tab shows the type menu and hides the reason menu. The reductions tab
        // does the opposite.
        assertTrue(menu.findItem(R.id.type).isVisible());
        assertFalse(menu.findItem(R.id.reason).isVisible());
        assertNames(screen, 0, "Layers A (New)", "WHOLE_FARM (New)");
        // Each type item narrows the collections tab to flock rows, whole-farm rows or all rows.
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
        // Each reason item keeps only reductions with that remark. No SPOILT row was seeded, so
        // that filter leaves the tab empty.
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
        // A second flock gives the spinner more than one choice, so the preselected value must
        // come from the row.
        addFlock("broilers", "Broilers");
        addEggCollection("e1", layers, 65, 0, "2024-05-01", "");
        addEggReduction("r1", layers, "LOST", "GOOD", 32, 0, "", "2024-05-02", "");
        TabularEggListActivity screen = openFromHub();

        assertNames(screen, 0, "Layers A (New)");
        list(screen, 0).getChildAt(0).performClick();
        CreateEggsFragment form = openForm(nextStarted(), CreateEggsActivity.class);
        // Tapping a card opens its edit form. The stored 65 is shown back as 2 trays and 5 loose
        // eggs at 30 a tray.
        assertEquals("2", form.goodTrays.getText().toString());
        assertEquals("5", form.good.getText().toString());
        assertEquals("Layers A", form.flockSpinner.getSelectedItem().toString());
        // The collection type is locked while editing.
        assertFalse(form.collectionTypeSpinner.isEnabled());
        form.good.setText("7");
        save(form);
        assertEquals(form.getString(R.string.title_updated), lastToast());
        // Changing the loose eggs to 7 stores 2 × 30 + 7 = 67.
        assertEquals("67", column(eggs.getEggs("e1"), "good"));

        showTab(screen, 1);
        assertNames(screen, 1, "Layers A (GOOD)");
        // Reduction rows open for editing through their context menu. The stored 32 is shown as 1
        // tray and 2 loose eggs, and the remark is locked.
        pickRowMenuItem(list(screen, 1), 0, R.id.context_menu_edit_income);
        CreateReducedEggsFragment reduction = openForm(nextStarted(), CreateReducedEggsActivity.class);
        assertEquals("Layers A", reduction.flockSpinner.getSelectedItem().toString());
        assertEquals("1", reduction.trays.getText().toString());
        assertEquals("2", reduction.notInTray.getText().toString());
        assertFalse(reduction.remarkSpinner.isEnabled());
        reduction.notInTray.setText("4");
        save(reduction);
        assertEquals(reduction.getString(R.string.title_updated), lastToast());
        // Four loose eggs give 30 + 4 = 34, and the flock is kept.
        assertEquals("34", column(reducedEggs.getReducedEggs("r1"), "quantity"));
        assertEquals("layers", column(reducedEggs.getReducedEggs("r1"), "flock_id"));
    }

    @Test
    public void onlyUnsyncedRowsAreDeletedAndASaleTakesItsIncomeAlong() {
        addEggCollection("e1", null, 30, 0, "2024-05-01", "");
        addEggCollection("e2", null, 40, 0, "2024-05-02", "");
        // Only e1 is synced, so only e2 can be deleted.
        eggs.updateSynced("'e1'");
        TabularEggListActivity screen = openFromHub();

        // newest first: e2 then the synced e1
        assertNames(screen, 0, "WHOLE_FARM (New)", "WHOLE_FARM (New)");
        // Position 1 is the synced e1, so the delete is refused and the row remains.
        pickRowMenuItem(list(screen, 0), 1, R.id.context_menu_delete);
        assertEquals(screen.getString(R.string.deleted_not_allowed), lastToast());
        assertEquals("e1", column(eggs.getEggs("e1"), "uid"));
        // Position 0 is e2. It is removed after confirmation, and the tab shrinks to one card.
        pickRowMenuItem(list(screen, 0), 0, R.id.context_menu_delete);
        confirm();
        assertEquals(screen.getString(R.string.title_deleted), lastToast());
        assertNull(eggs.getEggs("e2"));
        assertNames(screen, 0, "WHOLE_FARM (New)");

        TabularEggListActivity sales = openFromHub();
        showTab(sales, 1);
        CreateReducedEggsFragment form = openNewForm(sales, CreateReducedEggsActivity.class);
        select(form.remarkSpinner, "SOLD");
        select(form.eggTypeSpinner, "GOOD");
        select(form.specificToFlock, "NO");
        form.trays.setText("1");
        form.notInTray.setText("0");
        form.amount.setText("300");
        form.date.setText("2024-05-03");
        save(form);
        // The sale's uid is read from the first reduction row and used to find its EGGS income.
        String sale = column(reducedEggs.fetchAllRecords("date ASC"), "uid");
        assertEquals("EGGS", column(IncomeAdapter.getInstance().getForReducedEggs(sale), "type"));

        sales = openFromHub();
        showTab(sales, 1);
        assertNames(sales, 1, "Whole farm (GOOD)");
        // Deleting the sale after confirmation also removes the income linked to it.
        pickRowMenuItem(list(sales, 1), 0, R.id.context_menu_delete);
        confirm();
        assertEquals(sales.getString(R.string.title_deleted), lastToast());
        assertNull(reducedEggs.getReducedEggs(sale));
        assertNull(IncomeAdapter.getInstance().getForReducedEggs(sale));
        assertNames(sales, 1);
    }

    @Test
    public void editingASyncedRecordNeedsTheEditRecordsPermission() {
        addEggCollection("e1", null, 30, 0, "2024-05-01", "");
        eggs.updateSynced("'e1'");
        // The role holds only the eggs permission, so editing a synced collection lacks the
        // edit-records permission.
        logInWithPermissions(WalletApplication.eggsLabel);
        TabularEggListActivity screen = openFromHub();

        assertNames(screen, 0, "WHOLE_FARM (New)");
        list(screen, 0).getChildAt(0).performClick();
        CreateEggsFragment form = openForm(nextStarted(), CreateEggsActivity.class);
        form.good.setText("9");
        save(form);
        // The refusal names the edit-records label and keeps the form open. The stored count of 30
        // and the synced flag are unchanged.
        assertEquals(form.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel, lastToast());
        assertFalse(form.requireActivity().isFinishing());
        assertEquals("30", column(eggs.getEggs("e1"), "good"));
        assertTrue(eggs.isSynced("e1"));
    }
}
