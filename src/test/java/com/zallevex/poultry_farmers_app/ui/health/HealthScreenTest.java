/*
 * Exercises the Health screen under Robolectric. Each test seeds the shared database through
 * Helpers and opens TabularMedicationListActivity from the home screen's Health card. It then
 * drives the form of CreateMedicationActivity and checks the resulting toast, the columns stored
 * through MedicationAdapter, and the medicine names on the vaccinations or medications tab. The
 * private helpers find a tab's MedicationsFragment by its isVaccination flag and read card text
 * from its RecyclerView, so every list check waits on that tab's expected row count. The tests
 * cover creation on both tabs, the way to the diseases list, editing and deleting with the synced
 * rule, form validation, and the permission a synced edit needs.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.addFlockReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addMedication;
import static com.zallevex.poultry_farmers_app.Helpers.comeBack;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.flock;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.openForm;
import static com.zallevex.poultry_farmers_app.Helpers.openNewForm;
import static com.zallevex.poultry_farmers_app.Helpers.read;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.poultry_farmers_app.Helpers;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The Health screen (vaccinations and medications tabs) and its record form.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthScreenTest {

    /**
     * The same singleton backs stored(...) and updateSynced, so test reads and the synced flag go
     * through the store the screen itself uses.
     */
    private final MedicationAdapter medications = MedicationAdapter.getInstance();

    /**
     * Writes a whole-farm vaccination row directly, without the form. The disease is the record
     * DiseaseAdapter returns for the key "ibd", and the quantity is fixed at 40, which the edit
     * test later expects to see in the form.
     */
    private static void addVaccination(String uid, String name, String date) {
        addMedication(uid, "VACCINATION", "WHOLE_FARM", read(DiseaseAdapter.getInstance(), DiseaseAdapter.getInstance().getDisease("ibd")),
                null, name, "Dr Otieno", 40, date);
    }

    /**
     * Starts the Home activity, clicks its Health card and returns the controller of the
     * TabularMedicationListActivity that click started, so tests reach the screen the way a user
     * does.
     */
    private static ActivityController<TabularMedicationListActivity> openHealth() {
        return openFrom(HomeActivity.class, R.id.cardHealth, TabularMedicationListActivity.class);
    }

    /** The list of one tab, once its loader has delivered the expected number of rows. */
    private static RecyclerView list(TabularMedicationListActivity activity, boolean vaccinations, int expectedRows) {
        // Both tabs are MedicationsFragment instances told apart only by isVaccination, so the
        // first attached fragment with the requested flag is taken.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MedicationsFragment && ((MedicationsFragment) fragment).isVaccination == vaccinations) {
                return Helpers.list(((MedicationsFragment) fragment).mRecyclerView, expectedRows);
            }
        }
        // Reached only when no attached fragment matches, which fails the test instead of handing
        // back null.
        throw new AssertionError("no such tab");
    }

    /** The medicine names on the visible cards of a tab, top to bottom. */
    private static List<String> names(TabularMedicationListActivity activity, boolean vaccinations, int expectedRows) {
        return texts(list(activity, vaccinations, expectedRows), "", R.id.vaccine);
    }

    /**
     * Always works on the vaccinations tab, because the flag passed is fixed to true. The row
     * index is the position of the displayed name, so a name not on screen gives -1 to the menu
     * helper.
     */
    private static void pickRowMenuItem(TabularMedicationListActivity activity, int rows, String name, int menuItemId) {
        Helpers.pickRowMenuItem(list(activity, true, rows), names(activity, true, rows).indexOf(name), menuItemId);
    }

    /**
     * Reads one column of the medication row whose medicine_name matches. The tests treat a null
     * result as no such row, which is how the delete checks prove removal.
     */
    private String stored(String medicineName, String column) {
        return Helpers.stored(medications, "medicine_name = ?", column, medicineName);
    }

    @Test
    public void vaccinationAndMedicationAreRecordedWithTheirBirdsAndListedOnTheirOwnTabs() {
        // Two active flocks, one archived flock and 10 deaths on the layers flock. These give
        // distinct bird counts for the whole-farm total and for a single flock.
        addFlock("layers", "Layers A", 100, "active");
        addFlock("broilers", "#2 Broilers", 50, "active");
        addFlock("old", "Old hens", 30, "archived");
        addFlockReduction("r1", flock("layers"), "DEATH", 10, "2024-02-01", 0, null, "");
        ActivityController<TabularMedicationListActivity> controller = openHealth();
        TabularMedicationListActivity health = controller.get();
        // Nothing is recorded yet, so the vaccinations tab is expected to settle at zero rows.
        assertEquals(0, names(health, true, 0).size());

        // tab 0: a whole-farm vaccination against a known disease
        CreateMedicationFragment form = openNewForm(health, CreateMedicationActivity.class);
        // On a new vaccination form the disease-known choice is hidden. The medication form later
        // uses it.
        assertEquals(View.GONE, form.knowDiseaseSpinner.getVisibility());
        // Choosing WHOLE_FARM fills the quantity field by itself, which the next assertion checks.
        select(form.typeSpinner, "WHOLE_FARM");
        // the active flocks' current birds: 100 - 10 + 50 (the archived flock is left out)
        assertEquals("140", form.quantity.getText().toString());
        select(form.diseaseSpinner, "Newcastle disease");
        form.name.setText("Lasota");
        form.medicatedBy.setText("Dr Otieno");
        form.date.setText("2024-03-01");
        save(form);
        assertEquals("Created", lastToast());
        // A successful save finishes the form's activity. The stored row keeps the disease key of
        // the picked label and an empty flock_id, since a whole-farm record belongs to no flock.
        assertTrue(form.requireActivity().isFinishing());
        assertEquals("VACCINATION", stored("Lasota", "record_type"));
        assertEquals("WHOLE_FARM", stored("Lasota", "type"));
        assertEquals("new_castle", stored("Lasota", "disease"));
        assertEquals("140", stored("Lasota", "quantity"));
        assertEquals("", stored("Lasota", "flock_id"));

        // tab 1: a medication of one flock, disease not known
        health.tabLayout.getTabAt(1).select();
        // Idling lets the tab switch settle, so the floating button carries the medication label
        // before the next form opens.
        idle();
        assertEquals("Medication", health.fabNew.getText().toString());
        form = openNewForm(health, CreateMedicationActivity.class);
        // The name and medicated-by fields suggest earlier entries, so the values saved with the
        // vaccination come back as the first adapter items.
        assertEquals("Dr Otieno", form.medicatedBy.getAdapter().getItem(0));
        assertEquals("Lasota", form.name.getAdapter().getItem(0));
        select(form.typeSpinner, "FLOCK");
        assertEquals(View.VISIBLE, form.flockSpinner.getVisibility());
        select(form.flockSpinner, "Layers A");
        // For one flock the quantity is that flock's current birds: 100 less the 10 deaths gives
        // 90.
        assertEquals("90", form.quantity.getText().toString());
        select(form.knowDiseaseSpinner, "NO");
        // Answering NO hides the disease fields, and the stored disease column is then empty.
        assertEquals(View.GONE, form.diseaseLayout.getVisibility());
        form.name.setText("Amprolium");
        form.medicatedBy.setText("Dr Otieno");
        form.date.setText("2024-03-02");
        save(form);
        assertEquals("Created", lastToast());
        assertEquals("MEDICATION", stored("Amprolium", "record_type"));
        assertEquals("FLOCK", stored("Amprolium", "type"));
        assertEquals("layers", stored("Amprolium", "flock_id"));
        assertEquals("NO", stored("Amprolium", "disease_known"));
        assertEquals("", stored("Amprolium", "disease"));

        // Returning to the list reloads both tabs, and each tab shows only records of its own
        // type.
        comeBack(controller);
        assertEquals(List.of("Lasota"), names(health, true, 1));
        assertEquals(List.of("Amprolium"), names(health, false, 1));
        View card = list(health, false, 1).getChildAt(0);
        assertEquals("Layers A", ((TextView) card.findViewById(R.id.flock)).getText().toString());
        // The medication card names its flock and hides the disease row, because the disease was
        // marked as not known.
        assertEquals(View.GONE, card.findViewById(R.id.diseaseLayout).getVisibility());
    }

    @Test
    public void menuItemAndPlusButtonOpenTheDiseasesList() {
        TabularMedicationListActivity health = openHealth().get();
        // The menu item and the form's plus button both lead to DiseaseListActivity. From the
        // form, the activity also finishes itself after starting the list.
        shadowOf(health).clickMenuItem(R.id.diseases_list);
        assertEquals(DiseaseListActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());

        CreateMedicationFragment form = openNewForm(health, CreateMedicationActivity.class);
        form.addDiseaseBtn.performClick();
        assertEquals(DiseaseListActivity.class.getName(),
                shadowOf(form.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.requireActivity().isFinishing());
    }

    @Test
    public void recordsAreEditedAndOnlyUnsyncedOnesDeleted() {
        addVaccination("v1", "Gumboro vaccine", "2024-03-02");
        addVaccination("v2", "Fowl pox vaccine", "2024-03-01");
        // updateSynced takes a quoted uid list. Marking v2 synced is what later makes its delete
        // refused.
        medications.updateSynced("'v2'");
        TabularMedicationListActivity health = openHealth().get();
        // The later-dated record comes first, so the tab lists newest first.
        assertEquals(List.of("Gumboro vaccine", "Fowl pox vaccine"), names(health, true, 2));

        pickRowMenuItem(health, 2, "Gumboro vaccine", R.id.context_menu_edit_income);
        CreateMedicationFragment form = openForm(nextStarted(), CreateMedicationActivity.class);
        assertEquals("Gumboro vaccine", form.name.getText().toString());
        assertEquals("40", form.quantity.getText().toString());
        // In edit mode the type spinner is locked, so a record cannot switch between whole farm
        // and flock.
        assertFalse(form.typeSpinner.isEnabled());
        form.name.setText("Gumboro booster");
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("Gumboro booster", stored("Gumboro booster", "medicine_name"));
        // The rename is stored while the disease key written at seeding stays unchanged.
        assertEquals("ibd", stored("Gumboro booster", "disease"));

        pickRowMenuItem(health, 2, "Fowl pox vaccine", R.id.context_menu_delete);
        // A synced row is refused with a toast and stays in the table.
        assertEquals("Synced records cannot be deleted", lastToast());
        assertNotNull(stored("Fowl pox vaccine", "uid"));

        pickRowMenuItem(health, 2, "Gumboro vaccine", R.id.context_menu_delete);
        // An unsynced row is deleted only after the confirmation. It is then gone under its new
        // name, and the tab shrinks to the synced row.
        confirm();
        assertEquals("Deleted", lastToast());
        assertNull(stored("Gumboro booster", "uid"));
        assertEquals(List.of("Fowl pox vaccine"), names(health, true, 1));
    }

    @Test
    public void incompleteOrMalformedFormsAreRefused() {
        TabularMedicationListActivity health = openHealth().get();
        CreateMedicationFragment form = openNewForm(health, CreateMedicationActivity.class);
        // An untouched form is refused with the required-fields toast, and its activity stays
        // open.
        save(form);
        assertEquals("Fill in the required fields", lastToast());
        assertFalse(form.requireActivity().isFinishing());

        select(form.typeSpinner, "WHOLE_FARM");
        select(form.diseaseSpinner, "Fowl pox");
        form.name.setText("Pox vaccine");
        form.medicatedBy.setText("Me");
        form.date.setText("2024-03-01");
        // Every other field is valid here, so only the fractional quantity causes the refusal, and
        // no row is written.
        form.quantity.setText("2.5");
        save(form);
        assertEquals("The quantity must be a whole number", lastToast());
        assertNull(stored("Pox vaccine", "uid"));
    }

    @Test
    public void aSyncedRecordIsEditedOnlyWithTheEditRecordsPermission() {
        addVaccination("v2", "Fowl pox vaccine", "2024-03-01");
        medications.updateSynced("'v2'");
        // The user holds only the Health permission. The edit form is opened straight from an
        // intent carrying the medicationUid and isVaccination extras.
        logInWithPermissions(WalletApplication.healthLabel);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateMedicationActivity.class)
                .putExtra("medicationUid", "v2").putExtra("isVaccination", true);

        CreateMedicationFragment form = openForm(edit, CreateMedicationActivity.class);
        form.name.setText("Pox booster");
        save(form);
        // The save is refused naming the edit-records permission, and the stored name is
        // unchanged.
        assertEquals("You are not allowed to: Edit Records", lastToast());
        assertEquals("Fowl pox vaccine", stored("Fowl pox vaccine", "medicine_name"));
    }
}
