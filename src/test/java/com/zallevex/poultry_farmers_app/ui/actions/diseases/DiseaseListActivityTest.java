/*
 * Drives the diseases list through the shared list helpers, opening it from the setup hub in each
 * test and checking toasts, shown names and stored rows afterwards. Each test starts from the
 * seven seeded diseases, and the fixed uids "fowl_pox" and "ibd" refer to seeded rows. Medications
 * are written directly, so a delete can be checked for what it removes and what it leaves.
 */
package com.zallevex.poultry_farmers_app.ui.actions.diseases;

import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.add;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.names;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.namesOnceLoaded;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.search;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.typeAndConfirm;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.uidOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallevex.poultry_farmers_app.Helpers;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The diseases list, opened from the Farm setup hub. Its rules (blank names, synced rows, the
 * edit-records permission) are the same on the other three lists and are tried here in depth.
 */
@RunWith(RobolectricTestRunner.class)
public class DiseaseListActivityTest {

    /**
     * This is the row list the helpers read names from and long-press rows in. The category lists
     * use a different view id.
     */
    private static final int LIST = R.id.recycler_view;
    private final DiseaseAdapter diseases = DiseaseAdapter.getInstance();

    private DiseaseListActivity open() {
        return openFromHub(R.id.cardDiseases, DiseaseListActivity.class);
    }

    /**
     * Stores a medication for the disease with the given uid. The disease must already exist,
     * because its row is turned into a model before the medication is written.
     */
    private void addMedication(String uid, String diseaseUid) {
        Helpers.addMedication(uid, "MEDICATION", "FLOCK", diseases.buildModelInstance(diseases.getDisease(diseaseUid)), null,
                "Amprolium", "Wanjiru", 3, "2024-01-02");
    }

    @Test
    public void diseasesAreListedAddedSearchedRenamedAndDeletedWithTheirMedications() {
        DiseaseListActivity activity = open();
        // Names come back sorted, so a new name lands by alphabet: "Coccidiosis" below shows up at
        // index 1, right after "Any disease".
        assertEquals(Arrays.asList("Any disease", "Fowl cholera", "Fowl pox", "Infectious bursal disease (Gumboro)",
                "Marek's disease", "Newcastle disease", "Ranikhet disease"), names(activity, LIST));

        add(activity, "Coccidiosis");
        assertEquals("Disease successfully created!", lastToast());
        assertEquals("Coccidiosis", names(activity, LIST).get(1));

        search(activity, "pox");
        assertEquals(Arrays.asList("Fowl pox"), names(activity, LIST));

        // The "pox" search is still in force, so the renamed row must keep matching it.
        // namesOnceLoaded waits for the reloaded list before it is compared.
        pickRowMenuItem(activity, LIST, "Fowl pox", R.id.context_menu_edit_income);
        typeAndConfirm("Fowl pox (dry)");
        assertEquals("Updated", lastToast());
        assertEquals(Arrays.asList("Fowl pox (dry)"), namesOnceLoaded(activity, LIST, Arrays.asList("Fowl pox (dry)")));
        search(activity, "");

        String coccidiosis = uidOf(diseases, "Coccidiosis");
        // m1 belongs to the disease about to be deleted and m2 to another, so the delete must
        // remove only the medications of its own disease.
        addMedication("m1", coccidiosis);
        addMedication("m2", "fowl_pox");
        pickRowMenuItem(activity, LIST, "Coccidiosis", R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());
        assertFalse(names(activity, LIST).contains("Coccidiosis"));
        assertNull(diseases.getDisease(coccidiosis));
        assertNull(MedicationAdapter.getInstance().getMedication("m1"));
        assertNotNull(MedicationAdapter.getInstance().getMedication("m2"));
    }

    @Test
    public void blankNamesAndDeletesTouchingSyncedRecordsAreRefused() {
        DiseaseListActivity activity = open();

        // Whitespace counts as no name, and the list stays at the seven seeded rows.
        add(activity, "   ");
        assertEquals("No name given. Disease not created!", lastToast());
        assertEquals(7, names(activity, LIST).size());

        pickRowMenuItem(activity, LIST, "Fowl pox", R.id.context_menu_edit_income);
        typeAndConfirm("");
        assertEquals("No name given. Disease not updated!", lastToast());
        assertTrue(names(activity, LIST).contains("Fowl pox"));

        // Every updateSynced call here passes the uid wrapped in single quotes. Neither refused
        // delete below reaches confirm(): the toast comes straight from the menu pick.
        diseases.updateSynced("'fowl_pox'");
        pickRowMenuItem(activity, LIST, "Fowl pox", R.id.context_menu_delete);
        assertEquals(activity.getString(R.string.deleted_not_allowed), lastToast());

        // The disease itself stays unsynced here. Only its medication is marked synced, and that
        // is enough to block the delete with the other message.
        addMedication("m1", "ibd");
        MedicationAdapter.getInstance().updateSynced("'m1'");
        pickRowMenuItem(activity, LIST, "Infectious bursal disease (Gumboro)", R.id.context_menu_delete);
        assertEquals(activity.getString(R.string.deleted_not_allowed_some_records), lastToast());

        assertNotNull(diseases.getDisease("fowl_pox"));
        assertNotNull(diseases.getDisease("ibd"));
        assertNotNull(MedicationAdapter.getInstance().getMedication("m1"));
    }

    @Test
    public void renamingASyncedDiseaseNeedsTheEditRecordsPermission() {
        diseases.updateSynced("'fowl_pox'");
        // This user may open the list but lacks the edit-records permission.
        logInWithPermissions("View & Add Farm Setup");
        DiseaseListActivity activity = open();

        pickRowMenuItem(activity, LIST, "Fowl pox", R.id.context_menu_edit_income);
        typeAndConfirm("Pox");
        assertEquals(activity.getString(R.string.not_allowed) + "Edit Records", lastToast());
        assertTrue(diseases.isSynced("fowl_pox"));

        // Permissions change while the same screen stays open, so the check is made when the
        // rename is confirmed, not when the screen opens.
        logInWithPermissions("View & Add Farm Setup,Edit Records");
        pickRowMenuItem(activity, LIST, "Fowl pox", R.id.context_menu_edit_income);
        typeAndConfirm("Pox");
        assertEquals("Updated", lastToast());
        // "Pox" is re-sorted between "Newcastle disease" and "Ranikhet disease", and "Fowl pox" is
        // gone.
        assertEquals(Arrays.asList("Any disease", "Fowl cholera", "Infectious bursal disease (Gumboro)",
                "Marek's disease", "Newcastle disease", "Pox", "Ranikhet disease"), names(activity, LIST));
        // the new name goes up on the next sync
        assertFalse(diseases.isSynced("fowl_pox"));
    }
}
