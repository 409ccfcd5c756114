package com.zallevex.poultry_farmers_app.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import model.FlockIncome;
import model.FlockRecord;
import model.MedicationRecord;

/**
 * The Health screen (vaccinations and medications tabs) and its record form.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthScreenTest {

    private final MedicationAdapter medications = MedicationAdapter.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void addFlock(String uid, String name, int quantity, String status) {
        FlockRecord flock = new FlockRecord();
        flock.setUid(uid);
        flock.setName(name);
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(quantity);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus(status);
        FlockAdapter.getInstance().addRecord(flock, DatabaseAdapter.UpdateMethod.insert);
    }

    private static void reduceFlock(String uid, String flockUid, int quantity) {
        FlockIncome reduction = new FlockIncome();
        reduction.setUid(uid);
        reduction.setQuantity(quantity);
        reduction.setRemark("DEATH");
        reduction.setDate("2024-02-01");
        reduction.setDescription("");
        try (Cursor flock = FlockAdapter.getInstance().getFlock(flockUid)) {
            reduction.setFlock(FlockAdapter.getInstance().buildModelInstance(flock));
        }
        ReducedFlockAdapter.getInstance().addRecord(reduction, DatabaseAdapter.UpdateMethod.insert);
    }

    private void addVaccination(String uid, String name, String date) {
        MedicationRecord record = new MedicationRecord();
        record.setUid(uid);
        record.setRecordType("VACCINATION");
        record.setType("WHOLE_FARM");
        try (Cursor disease = DiseaseAdapter.getInstance().getDisease("ibd")) {
            record.setDisease(DiseaseAdapter.getInstance().buildModelInstance(disease));
        }
        record.setMedicineName(name);
        record.setMedicatedBy("Dr Otieno");
        record.setQuantity(40);
        record.setDate(date);
        record.setDescription("");
        medications.addRecord(record, DatabaseAdapter.UpdateMethod.insert);
    }

    private static ActivityController<TabularMedicationListActivity> openHealth() {
        ActivityController<TabularMedicationListActivity> controller =
                Robolectric.buildActivity(TabularMedicationListActivity.class).setup();
        idle();
        return controller;
    }

    /** Starts the form the intent asks for and returns its fragment. */
    private static CreateMedicationFragment openForm(Intent intent) {
        assertNotNull(intent);
        assertEquals(CreateMedicationActivity.class.getName(), intent.getComponent().getClassName());
        CreateMedicationActivity activity = Robolectric.buildActivity(CreateMedicationActivity.class, intent).setup().get();
        idle();
        return (CreateMedicationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void save(CreateMedicationFragment form) {
        shadowOf(form.requireActivity()).clickMenuItem(R.id.menu_save);
        idle();
    }

    private static int indexOf(android.widget.Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) return i;
        }
        throw new AssertionError(text + " is not offered");
    }

    private static void select(android.widget.Spinner spinner, String text) {
        spinner.setSelection(indexOf(spinner, text));
        idle();
    }

    /** The list of one tab, once its loader has delivered the expected number of rows. */
    private static RecyclerView list(TabularMedicationListActivity activity, boolean vaccinations, int expectedRows) {
        MedicationsFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MedicationsFragment && ((MedicationsFragment) fragment).isVaccination == vaccinations) {
                page = (MedicationsFragment) fragment;
            }
        }
        assertNotNull(page);
        long deadline = System.currentTimeMillis() + 5000;
        while (page.adapter.getItemCount() != expectedRows && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        RecyclerView list = page.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The medicine names on the visible cards of a tab, top to bottom. */
    private static List<String> names(TabularMedicationListActivity activity, boolean vaccinations, int expectedRows) {
        RecyclerView list = list(activity, vaccinations, expectedRows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.vaccine)).getText().toString());
        }
        return names;
    }

    private static void pickRowMenuItem(TabularMedicationListActivity activity, int rows, String name, int menuItemId) {
        RecyclerView list = list(activity, true, rows);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.vaccine)).getText().toString().equals(name)) {
                card.findViewById(R.id.options_menu).performClick();
                ((PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(card)).onMenuItemClick(new RoboMenuItem(menuItemId));
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not on the list");
    }

    private String stored(String medicineName, String column) {
        try (Cursor cursor = medications.fetchAllRecords("medicine_name = ?", new String[]{medicineName}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    @Test
    public void vaccinationAndMedicationAreRecordedWithTheirBirdsAndListedOnTheirOwnTabs() {
        addFlock("layers", "Layers A", 100, "active");
        addFlock("broilers", "Broilers", 50, "active");
        addFlock("old", "Old hens", 30, "archived");
        reduceFlock("r1", "layers", 10);
        ActivityController<TabularMedicationListActivity> controller = openHealth();
        TabularMedicationListActivity health = controller.get();
        assertEquals(0, names(health, true, 0).size());

        // tab 0: a whole-farm vaccination against a known disease
        health.fabNew.performClick();
        CreateMedicationFragment form = openForm(shadowOf(health).getNextStartedActivity());
        assertEquals(View.GONE, form.knowDiseaseSpinner.getVisibility());
        select(form.typeSpinner, "WHOLE_FARM");
        // the active flocks' current birds: 100 - 10 + 50 (the archived flock is left out)
        assertEquals("140", form.quantity.getText().toString());
        select(form.diseaseSpinner, "Newcastle disease");
        form.name.setText("Lasota");
        form.medicatedBy.setText("Dr Otieno");
        form.date.setText("2024-03-01");
        save(form);
        assertEquals("Created", lastToast());
        assertTrue(form.requireActivity().isFinishing());
        assertEquals("VACCINATION", stored("Lasota", "record_type"));
        assertEquals("WHOLE_FARM", stored("Lasota", "type"));
        assertEquals("new_castle", stored("Lasota", "disease"));
        assertEquals("140", stored("Lasota", "quantity"));

        // tab 1: a medication of one flock, disease not known
        health.tabLayout.getTabAt(1).select();
        idle();
        assertEquals("Medication", health.fabNew.getText().toString());
        health.fabNew.performClick();
        form = openForm(shadowOf(health).getNextStartedActivity());
        assertEquals("Dr Otieno", form.medicatedBy.getAdapter().getItem(0));
        assertEquals("Lasota", form.name.getAdapter().getItem(0));
        select(form.typeSpinner, "FLOCK");
        assertEquals(View.VISIBLE, form.flockSpinner.getVisibility());
        select(form.flockSpinner, "Layers A");
        assertEquals("90", form.quantity.getText().toString());
        select(form.knowDiseaseSpinner, "NO");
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

        controller.pause().stop().restart().start().resume();
        assertEquals(List.of("Lasota"), names(health, true, 1));
        assertEquals(List.of("Amprolium"), names(health, false, 1));
        View card = list(health, false, 1).getChildAt(0);
        assertEquals("Layers A", ((TextView) card.findViewById(R.id.flock)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.diseaseLayout).getVisibility());
    }

    @Test
    public void menuItemAndPlusButtonOpenTheDiseasesList() {
        TabularMedicationListActivity health = openHealth().get();
        shadowOf(health).clickMenuItem(R.id.diseases_list);
        assertEquals(DiseaseListActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());

        health.fabNew.performClick();
        CreateMedicationFragment form = openForm(shadowOf(health).getNextStartedActivity());
        form.addDiseaseBtn.performClick();
        assertEquals(DiseaseListActivity.class.getName(),
                shadowOf(form.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.requireActivity().isFinishing());
    }

    @Test
    public void recordsAreEditedAndOnlyUnsyncedOnesDeleted() {
        addVaccination("v1", "Gumboro vaccine", "2024-03-02");
        addVaccination("v2", "Fowl pox vaccine", "2024-03-01");
        medications.updateSynced("'v2'");
        TabularMedicationListActivity health = openHealth().get();
        assertEquals(List.of("Gumboro vaccine", "Fowl pox vaccine"), names(health, true, 2));

        pickRowMenuItem(health, 2, "Gumboro vaccine", R.id.context_menu_edit_income);
        CreateMedicationFragment form = openForm(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Gumboro vaccine", form.name.getText().toString());
        assertEquals("40", form.quantity.getText().toString());
        assertFalse(form.typeSpinner.isEnabled());
        form.name.setText("Gumboro booster");
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("Gumboro booster", stored("Gumboro booster", "medicine_name"));
        assertEquals("ibd", stored("Gumboro booster", "disease"));

        pickRowMenuItem(health, 2, "Fowl pox vaccine", R.id.context_menu_delete);
        assertEquals("Synced records cannot be deleted", lastToast());
        assertNotNull(stored("Fowl pox vaccine", "uid"));

        pickRowMenuItem(health, 2, "Gumboro vaccine", R.id.context_menu_delete);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Deleted", lastToast());
        assertNull(stored("Gumboro booster", "uid"));
        assertEquals(List.of("Fowl pox vaccine"), names(health, true, 1));
    }

    @Test
    public void incompleteOrMalformedFormsAreRefused() {
        TabularMedicationListActivity health = openHealth().get();
        health.fabNew.performClick();
        Intent intent = shadowOf(health).getNextStartedActivity();
        CreateMedicationFragment form = openForm(intent);
        save(form);
        assertEquals("Fill in the required fields", lastToast());
        assertFalse(form.requireActivity().isFinishing());

        select(form.typeSpinner, "WHOLE_FARM");
        select(form.diseaseSpinner, "Fowl pox");
        form.name.setText("Pox vaccine");
        form.medicatedBy.setText("Me");
        form.date.setText("2024-03-01");
        form.quantity.setText("2.5");
        save(form);
        assertEquals("The quantity must be a whole number", lastToast());
        assertNull(stored("Pox vaccine", "uid"));
    }

    @Test
    public void aSyncedRecordIsEditedOnlyWithTheEditRecordsPermission() {
        addVaccination("v2", "Fowl pox vaccine", "2024-03-01");
        medications.updateSynced("'v2'");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_role), "worker")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_permissions), WalletApplication.healthLabel)
                .commit();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateMedicationActivity.class)
                .putExtra("medicationUid", "v2").putExtra("isVaccination", true);

        CreateMedicationFragment form = openForm(edit);
        form.name.setText("Pox booster");
        save(form);
        assertEquals("You are not allowed to: Edit Records", lastToast());
        assertEquals("Fowl pox vaccine", stored("Fowl pox vaccine", "medicine_name"));
    }
}
