/*
 * Builds a new flock record from a form and stores it. onCreateView inflates and binds the views,
 * fills the three spinners and wires the date picker and required-field watchers. Tapping the Save
 * action calls save(), which checks every required field, parses the bird count, fills a
 * FlockRecord with a fresh uid, inserts it and finishes the host activity. The form only ever
 * inserts, so it never edits an existing flock. The calendar field is shared by the picker and its
 * callback, so the picker reopens on the last picked day.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.AcquisitionSource;
import enums.AnimalType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.FlockRecord;
import model.RecordFactory;

import app.util.FormUtils;

/**
 * Form for one flock: name, birds placed, date acquired, how it was acquired, its purpose, its
 * status and a description.
 */
public class CreateFlockFragment extends Fragment {

    /**
     * The stored status values, in the order of the status spinner. The lists match them with
     * LIKE, and the forms of other records leave out 'archived' flocks.
     */
    static final String[] STATUSES = {"active", "archived"};

    @BindView(R.id.name)
    TextInputEditText name;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.acquisitionSpinner)
    Spinner acquisitionSpinner;
    @BindView(R.id.purposeSpinner)
    Spinner purposeSpinner;
    @BindView(R.id.statusSpinner)
    Spinner statusSpinner;
    @BindView(R.id.description)
    TextInputEditText description;

    /**
     * Starts at the current time and keeps the last picked day, so showDatePicker opens on it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final FlockAdapter flockAdapter = FlockAdapter.getInstance();

    public static CreateFlockFragment newInstance() {
        return new CreateFlockFragment();
    }

    /**
     * The positions map straight into the enums' values(), which fill the spinners in that order.
     */
    private AcquisitionSource selectedAcquisition() {
        // The spinner must hold AcquisitionSource.values() in its own order, as onCreateView sets
        // it, or the index picks the wrong constant.
        return AcquisitionSource.values()[acquisitionSpinner.getSelectedItemPosition()];
    }

    private AnimalType selectedPurpose() {
        return AnimalType.values()[purposeSpinner.getSelectedItemPosition()];
    }

    /**
     * monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged. Locale.US
     * keeps the yyyy-MM-dd text in ASCII digits whatever the device locale. Clearing the error
     * removes a required-field message left by an earlier save.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        date.setError(null);
    }

    private void showDatePicker(View v) {
        // The dialog opens on the calendar's current day, so a second open shows the day picked
        // before.
        DatePickerDialog d = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT,
                this::onDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // prevent future dates
        d.getDatePicker().setMaxDate(new Date().getTime());
        d.show();
    }

    /**
     * Reads every field first, so the texts and enum names used below come from one moment of the
     * form.
     */
    private void save() {
        String nameText = FormUtils.getTrimmedText(name);
        String quantityText = FormUtils.getTrimmedText(quantity);
        String dateText = FormUtils.getTrimmedText(date);
        String descriptionText = FormUtils.getTrimmedText(description);
        // Enum names, not display texts, are stored, so the lists can compare them with enum names
        // later.
        String acquisition = selectedAcquisition().name();
        String purpose = selectedPurpose().name();
        // The status is stored as its STATUSES string, taken by the spinner's position.
        String status = STATUSES[statusSpinner.getSelectedItemPosition()];

        // Every check runs, so each invalid field shows its error at once.
        boolean nameValid = FormUtils.validateRequiredText(name, nameLayout);
        // Each check is kept in its own variable rather than chained with &&, which would stop at
        // the first failure and hide later errors.
        boolean quantityValid = FormUtils.validateRequiredText(quantity, quantityLayout);
        boolean dateValid = FormUtils.validateRequiredText(date, dateLayout);
        // A choice whose name is DEFAULT counts as no choice and fails the check.
        boolean acquisitionValid = FormUtils.validateSpinnerNotEqual(acquisition, "DEFAULT", acquisitionSpinner);
        boolean purposeValid = FormUtils.validateSpinnerNotEqual(purpose, "DEFAULT", purposeSpinner);

        // Nothing is saved while any field is invalid; the toast comes on top of the per-field
        // errors.
        if (!(nameValid && quantityValid && dateValid && acquisitionValid && purposeValid)) {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
            return;
        }

        try {
            // A count that is not a whole number, or one beyond int range such as 3000000000,
            // throws here and is caught below before anything is built or stored.
            int birds = Integer.parseInt(quantityText);
            FlockRecord flock = new FlockRecord();
            flock.setName(nameText);
            flock.setQuantity(birds);
            flock.setDateAcquired(dateText);
            flock.setAcquisitionType(acquisition);
            flock.setPurpose(purpose);
            flock.setStatus(status);
            flock.setDescription(descriptionText);
            // Each saved flock gets a new uid, which later records such as reductions use to refer
            // to it.
            flock.setUid(RecordFactory.generateUid());
            // Always an insert, never an update, because the uid was just made.
            flockAdapter.addRecord(flock, DatabaseAdapter.UpdateMethod.insert);
            FormUtils.showSuccessToast(getString(R.string.title_created));
            // Closing the host returns to the screen that opened the form.
            requireActivity().finish();
        } catch (NumberFormatException e) {
            FormUtils.showWarningToast(getString(R.string.quantity_format_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Save action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_flock, container, false);
        // Must run before any bound field is used below, since until then they are null.
        ButterKnife.bind(this, root);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(R.string.title_new_flock);

        // The spinners are filled from values() in declaration order, which is what
        // selectedAcquisition, selectedPurpose and the STATUSES lookup rely on.
        acquisitionSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_dropdown_item, AcquisitionSource.values()));
        purposeSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_dropdown_item, AnimalType.values()));
        statusSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_dropdown_item, STATUSES));

        // The date is only set through the picker, which caps it at today.
        date.setOnClickListener(this::showDatePicker);
        // The watchers give live feedback on the required fields between saves.
        FormUtils.bindRequiredWatcher(name, nameLayout);
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);
        FormUtils.bindRequiredWatcher(date, dateLayout);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the Save action is handled here; every other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.menu_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
