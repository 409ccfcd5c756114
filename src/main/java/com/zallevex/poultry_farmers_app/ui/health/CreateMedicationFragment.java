/*
 * Shows a form to record a medication or, when isVaccination is set, a vaccination for a flock or
 * another animal group. It either creates a new record or edits the one named by recordId.
 * onCreateView binds the views and fills the disease, flock, type, yes/no and autocomplete lists
 * from the database adapters. When recordId is set it also loads the stored record into the
 * fields, and it wires listeners that show or hide sections and prefill the quantity. The save
 * menu item runs validateAndSave, which checks the fields and hands them to insertNewRecord; that
 * method inserts a new MedicationRecord or delegates to updateExistingRecord, then finishes the
 * host activity. isVaccination and recordId must be set before the view is created, because
 * onCreateView, populateSpinners and onActivityCreated read them.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.AnimalGroupType;
import enums.RecordType2;
import enums.YesNoValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.stats.FlockCalculator;
import model.MedicationRecord;
import model.RecordFactory;
import app.util.FormUtils;

/**
 * The screen is configured through the public fields isVaccination and recordId rather than an
 * arguments bundle: a null recordId means create mode and a non-null one means edit mode.
 */
public class CreateMedicationFragment extends Fragment {

    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.name)
    AutoCompleteTextView name;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    @BindView(R.id.medicatedBy)
    AutoCompleteTextView medicatedBy;
    @BindView(R.id.medicatedByLayout)
    TextInputLayout medicatedByLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.description)
    TextInputEditText description;
    @BindView(R.id.diseaseLayout)
    RelativeLayout diseaseLayout;
    @BindView(R.id.diseaseSpinner)
    CustomSearchableSpinner diseaseSpinner;

    @BindView(R.id.addDiseaseBtn)
    ImageButton addDiseaseBtn;
    @BindView(R.id.typeSpinner)
    Spinner typeSpinner;
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.knowDiseaseSpinner)
    Spinner knowDiseaseSpinner;
    /**
     * Switches the screen between vaccination and medication: the title, the hints, the
     * disease-known spinner, the stored record type and whether a disease is required all follow
     * it.
     */
    public boolean isVaccination;
    /**
     * Uid of the record being edited, or null to create one; it also decides whether archived
     * flocks are listed and whether the quantity is prefilled automatically.
     */
    public String recordId;
    /**
     * Holds the date shown in the date field, starting at the moment the fragment was created; the
     * picker opens on it and onDatePicked writes the chosen day into it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private MedicationAdapter medicationAdapter = MedicationAdapter.getInstance();
    FlockAdapter flockAdapter = FlockAdapter.getInstance();
    DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
    /**
     * Application context, used only to build the spinner and autocomplete adapters; the date
     * dialog uses requireContext() instead.
     */
    private Context context = WalletApplication.getAppContext();

    /**
     * Keyed by disease uid with the display name as value: onCreateView looks a uid up to find the
     * spinner text, and FormUtils.selectedMapKey maps the selected text back to its uid.
     */
    LinkedHashMap<String, String> diseaseIdsByName = new LinkedHashMap<>();
    List<String> diseaseNames = new ArrayList<>();
    /**
     * Same layout as the disease map: flock uid to display name, filled by
     * populateSpinnerFromCursor together with flockNames.
     */
    LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    /**
     * Writes calendar's current value into the date field as yyyy-MM-dd with Locale.US, padding
     * month and day to two digits, so month index 2 from the picker shows as 03. It also clears
     * any error left by the required-field check. Only onDatePicked calls it, so the field shows
     * the picked day.
     */
    private void setDateToToday() {
        final String myFormat = "yyyy-MM-dd";
        DateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        date.setError(null);
    }

    /**
     * Picks one of four titles: recordId decides between edit and new, and isVaccination decides
     * between vaccination and medication.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(isVaccination ? (recordId != null ? R.string.edit_vaccination : R.string.new_vaccination) : (recordId != null ? R.string.edit_medication : R.string.new_medication));
    }

    /**
     * Writes the edited values straight into the stored row through ContentValues. A record that
     * isSynced reports as synced may only be changed when the user holds the edit-records
     * permission; otherwise a warning naming that permission is shown and nothing is written.
     * disease_known is written only for medications.
     */
    private void updateExistingRecord(String quantityString, String nameString, String dateString, String medicatedByString, String descriptionString, String diseaseId, String flockId, String type, String diseaseKnownName) {

        // Shadows the application-context field with the fragment's host, because it is cast to
        // Activity below to finish the screen.
        Context context = getContext();
        try {
            if (!medicationAdapter.isSynced(recordId) || WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
                // Parsed before anything is stored, so a non-numeric or overflowing quantity such
                // as "12a" or "99999999999" ends in the warning toast with no write.
                int quantity = Integer.parseInt(quantityString);
                ContentValues selectedContent = new ContentValues();
                selectedContent.put("quantity", quantity);
                selectedContent.put("medicine_name", nameString);
                selectedContent.put("date", dateString);
                selectedContent.put("medicated_by", medicatedByString);
                selectedContent.put("description", descriptionString);
                // "default" is the no-selection sentinel; skipping the column then leaves the
                // stored disease or flock unchanged.
                if (diseaseId != null && !"default".equals(diseaseId))
                    selectedContent.put("disease", diseaseId);
                if (flockId != null && !"default".equals(flockId))
                    selectedContent.put("flock_id", flockId);
                if (!isVaccination) selectedContent.put("disease_known", diseaseKnownName);
                medicationAdapter.updateRecord(recordId, selectedContent);
                ((Activity) context).finish();
                FormUtils.showSuccessToast(getString(R.string.title_updated));
            } else {
                FormUtils.showWarningToast(context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
            }
        } catch (NumberFormatException e) {
            FormUtils.showWarningToast(context.getString(R.string.quantity_format_error));
        }

    }

    private void closeScreen() {
        requireActivity().finish();
    }

    /**
     * Returns the uid behind the current disease row, or the value FormUtils.selectedMapKey gives
     * when nothing real is picked, which callers compare with "default".
     */
    private String getSelectedDiseaseId() {
        return FormUtils.selectedMapKey(diseaseIdsByName, diseaseSpinner);
    }

    private String getSelectedFlockId() {
        return FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
    }

    /**
     * Maps the spinner position directly onto the YesNoValue constant with that ordinal. This
     * holds because populateSpinners fills the spinner from YesNoValue.values() in the same order.
     */
    private YesNoValue getSelectedKnowDisease() {
        return YesNoValue.values()[knowDiseaseSpinner.getSelectedItemPosition()];
    }

    /**
     * Same ordinal mapping as getSelectedKnowDisease, relying on the spinner being filled from
     * AnimalGroupType.values().
     */
    private AnimalGroupType getSelectedType() {
        return AnimalGroupType.values()[typeSpinner.getSelectedItemPosition()];
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public CreateMedicationFragment() {
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the time of day in
     * calendar is left as it was.
     */
    private void onDatePicked(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDateToToday();
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener datePickerListener, final View view) {
        // Opens on the date currently held in calendar; setMaxDate blocks every day after today,
        // so no future date can be entered.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT, datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Starts the disease list in a new task and finishes the current activity, so the form and
     * anything typed into it is discarded rather than kept on the back stack.
     */
    private void openDiseaseList(View view) {
        final Activity activity = getActivity();
        Intent intent = new Intent(activity, DiseaseListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Objects.requireNonNull(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Takes no arguments; configuration goes through the public fields on the returned instance.
     */
    public static CreateMedicationFragment newInstance() {
        return new CreateMedicationFragment();
    }

    /**
     * Fills every list on the form, and must run before a stored record is loaded, because the
     * edit path in onCreateView looks up spinner positions in these lists. Disease and flock lists
     * come from their adapters sorted case-insensitively by name.
     */
    private void populateSpinners() {

        // disease spinner
        Cursor diseaseCursor = DiseaseAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", true);
        FormUtils.populateSpinnerFromCursor(diseaseIdsByName, diseaseNames, diseaseSpinner, diseaseCursor, getString(R.string.search_for_record), requireContext(), RecordType2.CATEGORIES.name(), false);

        // flock spinner
        Cursor cursor = recordId == null ? FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'") : FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockIdsByName, flockNames, flockSpinner, cursor, getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);

        // type spinner
        typeSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, AnimalGroupType.values()));
        // disease known spinner
        knowDiseaseSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, YesNoValue.values()));

        // names
        List<String> list = new ArrayList<>();
        // Earlier medicine names become autocomplete suggestions, added in the order getMedicines
        // returns them.
        Cursor nameCursor = medicationAdapter.getMedicines();
        while (nameCursor.moveToNext()) {
            list.add(nameCursor.getString(nameCursor.getColumnIndexOrThrow("medicine_name")));
        }
        // Both suggestion cursors are closed once read; the adapters keep only the copied strings.
        FormUtils.closeCursor(nameCursor);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, list);
        name.setAdapter(nameAdapter);

        // medicatedBy
        List<String> list2 = new ArrayList<>();
        Cursor medicatedByCursor = medicationAdapter.getMedicatedBy();
        while (medicatedByCursor.moveToNext()) {
            list2.add(medicatedByCursor.getString(medicatedByCursor.getColumnIndexOrThrow("medicated_by")));
        }
        FormUtils.closeCursor(medicatedByCursor);
        ArrayAdapter<String> medicatedByAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, list2);
        medicatedBy.setAdapter(medicatedByAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Reads every field first, then runs each check into its own boolean without short-circuiting.
     * That way every invalid field shows its error at the same time rather than one per tap.
     */
    private void validateAndSave() {
        String quantityString = FormUtils.getTrimmedText(quantity);
        String nameString = FormUtils.getTrimmedText(name);
        String medicatedByString = FormUtils.getTrimmedText(medicatedBy);
        String dateString = FormUtils.getTrimmedText(date);
        String descriptionString = FormUtils.getTrimmedText(description);
        String diseaseId = getSelectedDiseaseId();
        // A hidden flock spinner yields the "default" sentinel, so no flock is attached and
        // isFlockOk relies on the type check alone.
        String flockId = FormUtils.isSpinnerVisible(flockSpinner) ? getSelectedFlockId() : "default";
        String type = getSelectedType().name();
        String diseaseKnownName = getSelectedKnowDisease().name();

        Context context = getContext();
        boolean isNameOk = FormUtils.validateRequiredText(name, nameLayout);
        boolean isMedicatedByOk = FormUtils.validateRequiredText(medicatedBy, medicatedByLayout);
        boolean isDateOk = FormUtils.validateRequiredText(date, dateLayout);
        boolean isQuantityOk = FormUtils.validateRequiredText(quantity, quantityLayout);
        // A disease is required for every vaccination, and for a medication only when the
        // disease-known answer is YES; for example, a medication answered NO passes with nothing
        // picked.
        boolean isDiseaseOk = FormUtils.validateSpinnerSelection(diseaseId, diseaseSpinner) || (!diseaseKnownName.equals("YES") && !isVaccination);
        // A flock must be chosen only when the type is FLOCK.
        boolean isFlockOk = FormUtils.validateSpinnerSelection(flockId, flockSpinner) || !type.equals("FLOCK");
        boolean isTypeOk = FormUtils.validateSpinnerNotEqual(type, "DEFAULT", typeSpinner);
        // The disease-known answer counts only for medications; for vaccinations that spinner is
        // hidden and the check always passes.
        boolean isKnownOk = FormUtils.validateSpinnerNotEqual(diseaseKnownName, "DEFAULT", knowDiseaseSpinner) || isVaccination;

        if (isNameOk && isDateOk && isQuantityOk && isMedicatedByOk && isDiseaseOk && isTypeOk && isKnownOk && isFlockOk) {
            // insertNewRecord decides between insert and update by recordId, so this one call
            // serves both modes.
            insertNewRecord(quantityString, nameString, dateString, medicatedByString, descriptionString, diseaseId, flockId, type, diseaseKnownName, context);

        } else {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }

    }

    /**
     * When recordId is set it delegates to updateExistingRecord. Otherwise it builds a
     * MedicationRecord, resolves the disease and flock uids into full model objects through their
     * adapters, and adds it with the insert update method.
     */
    private void insertNewRecord(String quantityString, String nameString, String dateString, String medicatedByString, String descriptionString, String diseaseId, String flockId, String type, String diseaseKnownName, Context context) {


        if (recordId != null) {
            updateExistingRecord(quantityString, nameString, dateString, medicatedByString, descriptionString, diseaseId, flockId, type, diseaseKnownName);
        } else {
            try {
                int quantity = Integer.parseInt(quantityString);
                MedicationRecord medicationRecord = new MedicationRecord();
                medicationRecord.setQuantity(quantity);
                medicationRecord.setMedicineName(nameString);
                medicationRecord.setDate(dateString);
                medicationRecord.setDescription(descriptionString);

                // Each lookup cursor is closed right after buildModelInstance has read it.
                if (diseaseId != null && !"default".equals(diseaseId)) {
                    Cursor diseaseCursor = diseaseAdapter.getDisease(diseaseId);
                    medicationRecord.setDisease(diseaseAdapter.buildModelInstance(diseaseCursor));
                    FormUtils.closeCursor(diseaseCursor);
                }

                if (flockId != null && !"default".equals(flockId)) {
                    Cursor flockCursor = flockAdapter.getFlock(flockId);
                    medicationRecord.setFlock(flockAdapter.buildModelInstance(flockCursor));
                    FormUtils.closeCursor(flockCursor);
                }


                // The record type string is fixed by mode, and disease_known is stored only for
                // medications, matching the update path.
                if (isVaccination) {
                    medicationRecord.setRecordType("VACCINATION");
                } else {
                    medicationRecord.setRecordType("MEDICATION");
                    medicationRecord.setDiseaseKnown(diseaseKnownName);
                }

                medicationRecord.setMedicatedBy(medicatedByString);
                medicationRecord.setType(type);
                // A new uid is made only here; updates keep the stored one.
                medicationRecord.setUid(RecordFactory.generateUid());
                medicationAdapter.addRecord(medicationRecord, DatabaseAdapter.UpdateMethod.insert);
                ((Activity) context).finish();
                FormUtils.showSuccessToast(getString(R.string.title_created));

            } catch (NumberFormatException e) {
                FormUtils.showWarningToast(context.getString(R.string.quantity_format_error));
            }
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before use, and spinners are filled before the stored
        // record is loaded so its disease, flock, type and answer can be matched to positions.
        View view = inflater.inflate(R.layout.fragment_create_medication, container, false);

        ButterKnife.bind(this, view);

        populateSpinners();

        if (recordId != null) {
            Cursor vaccinationCursor = medicationAdapter.getMedication(recordId);
            // A null cursor means the record no longer exists; the form then stays empty but
            // remains in edit mode.
            if (vaccinationCursor == null) {
                FormUtils.showWarningToast(getString(R.string.nolonger_exists));
            } else {
                MedicationRecord medicationRecord = medicationAdapter.buildModelInstance(vaccinationCursor);

                quantity.setText(medicationRecord.getQuantity() + "");
                description.setText(medicationRecord.getDescription());
                date.setText(medicationRecord.getDate());

                // set disease
                if (medicationRecord.getDisease() != null) {
                    // Finds the disease's display name by its uid in diseaseIdsByName and selects
                    // the spinner row showing that text.
                    int diseaseIndex = FormUtils.spinnerIndexOfText(diseaseSpinner, diseaseIdsByName.get(medicationRecord.getDisease().getUid()));
                    diseaseSpinner.setSelection(diseaseIndex);
                }

                // set flock
                if (medicationRecord.getFlock() != null) {
                    int flockIndex = FormUtils.spinnerIndexOfText(flockSpinner, flockIdsByName.get(medicationRecord.getFlock().getUid()));
                    flockSpinner.setSelection(flockIndex);
                }

                // set type
                int index = FormUtils.spinnerIndexOfReportScope(typeSpinner, medicationRecord.getType());
                typeSpinner.setSelection(index);
                // Type and the disease-known answer are locked in edit mode, so the sections they
                // show or hide stay as stored.
                typeSpinner.setEnabled(false); // disable update

                if (!isVaccination) {
                    knowDiseaseSpinner.setVisibility(View.VISIBLE);
                    int index2 = FormUtils.spinnerIndexOfYesNoValue(knowDiseaseSpinner, medicationRecord.getDiseaseKnown());
                    knowDiseaseSpinner.setSelection(index2);
                    knowDiseaseSpinner.setEnabled(false); // disable update
                    medicatedByLayout.setHint("Medicated by. *");
                    nameLayout.setHint("Name of medicine. *");
                    dateLayout.setHint("Date of medication. *");
                } else {
                    knowDiseaseSpinner.setVisibility(View.GONE);
                    medicatedByLayout.setHint("Vaccinated by. *");
                    nameLayout.setHint("Name of vaccine. *");
                    dateLayout.setHint("Date of vaccination. *");

                }
                medicatedBy.setText(medicationRecord.getMedicatedBy());
                name.setText(medicationRecord.getMedicineName());

            }
            FormUtils.closeCursor(vaccinationCursor);
        }

        // Runs in both create and edit mode, setting the labels and spinner visibility that belong
        // to the current mode.
        if (!isVaccination) {
            knowDiseaseSpinner.setVisibility(View.VISIBLE);
            medicatedByLayout.setHint("Medicated by. *");
            nameLayout.setHint("Name of medicine. *");
            dateLayout.setHint("Date of medication. *");
        } else {
            knowDiseaseSpinner.setVisibility(View.GONE);
            medicatedByLayout.setHint("Vaccinated by. *");
            nameLayout.setHint("Name of vaccine. *");
            dateLayout.setHint("Date of vaccination. *");
        }

        final DatePickerDialog.OnDateSetListener datePicker = (picker, year, monthOfYear, dayOfMonth) -> onDatePicked(picker, year, monthOfYear, dayOfMonth);
        // Tapping the date field opens the picker; its result reaches the field through
        // onDatePicked.
        date.setOnClickListener(v -> showDatePicker(datePicker, v));
        diseaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-checks on each change so the error clears as soon as a real disease is
                // chosen.
                FormUtils.validateSpinnerSelection(FormUtils.selectedMapKey(diseaseIdsByName, diseaseSpinner), diseaseSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        addDiseaseBtn.setOnClickListener(this::openDiseaseList);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View _view, int position, long id) {

                String type = getSelectedType().name();
                FormUtils.validateSpinnerNotEqual(type, "DEFAULT", typeSpinner);

                // Only the FLOCK type shows the flock spinner; when hidden, validateAndSave treats
                // the flock as "default".
                if ("FLOCK".equals(type)) {
                    // show Flock spinner
                    flockSpinner.setVisibility(View.VISIBLE);
                } else {
                    // hide Flock spinner
                    flockSpinner.setVisibility(View.GONE);
                    // Only new whole-farm records get FlockCalculator's farm-wide quantity; edits
                    // keep the stored quantity.
                    if ("WHOLE_FARM".equals(type) && recordId == null) {
                        /* get Flock quantity automatically */
                        int flockQuantity = FlockCalculator.calculateWholeFarmQuantity();
                        quantity.setText(flockQuantity + "");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        knowDiseaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View _view, int position, long id) {

                String diseaseName = getSelectedKnowDisease().name();
                FormUtils.validateSpinnerNotEqual(diseaseName, "DEFAULT", knowDiseaseSpinner);

                // Only a YES answer reveals the disease section, and validateAndSave then requires
                // a disease.
                if ("YES".equals(diseaseName)) {
                    diseaseLayout.setVisibility(View.VISIBLE);
                } else {
                    diseaseLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String flockId = FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
                FormUtils.validateSpinnerSelection(flockId, flockSpinner);


                /* get Flock quantity automatically */
                if (recordId == null && !"default".equals(flockId)) {
                    int flockQuantity = FlockCalculator.calculateFlockQuantity(null, null, flockId);
                    quantity.setText(flockQuantity + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Watchers on the required fields show or clear their errors while the user types.
        FormUtils.bindRequiredWatcher(name, nameLayout);
        FormUtils.bindRequiredWatcher(medicatedBy, medicatedByLayout);
        FormUtils.bindRequiredWatcher(date, dateLayout);
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Called only because onCreate enabled setHasOptionsMenu; the inflated menu holds the save
        // item handled below.
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Up navigation leaves without saving.
            case android.R.id.home:
                closeScreen();
                return true;

            case R.id.menu_save:
                validateAndSave();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
