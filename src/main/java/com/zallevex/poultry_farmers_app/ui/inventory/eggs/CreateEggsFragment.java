/*
 * Form fragment that creates or edits one egg-production record. Setting the public recordId
 * before the view is created puts the form in edit mode: onCreateView fills the fields from the
 * stored record, and onActivityCreated picks the edit title. Egg counts are entered as full trays
 * plus loose eggs, using the app's default tray size, and are stored as single totals. The save
 * menu item runs save(), which validates the fields and then calls createRecord. createRecord
 * either inserts a new record or hands off to updateEggRecord, and both finish the host activity
 * on success.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.RecordType2;
import enums.FarmScope;
import enums.RecordType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.EggProductionRecord;
import model.RecordFactory;
import app.util.FormUtils;

public class CreateEggsFragment extends Fragment {
    @BindView(R.id.good)
    TextInputEditText good;
    @BindView(R.id.goodLayout)
    TextInputLayout goodLayout;
    @BindView(R.id.bad)
    TextInputEditText bad;
    @BindView(R.id.badLayout)
    TextInputLayout badLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.remarkSpinner)
    Spinner remarkSpinner;
    @BindView(R.id.collectionTypeSpinner)
    Spinner collectionTypeSpinner;
    @BindView(R.id.description)
    TextInputEditText description;
    @BindView(R.id.goodTraysLayout)
    TextInputLayout goodTraysLayout;
    @BindView(R.id.badTraysLayout)
    TextInputLayout badTraysLayout;
    @BindView(R.id.badTrays)
    TextInputEditText badTrays;
    @BindView(R.id.goodTrays)
    TextInputEditText goodTrays;
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;
    /**
     * Null for a new record, otherwise the id of the record being edited. It must be set before
     * onCreateView, which reads it to choose the flock query and to prefill the fields.
     */
    public String recordId;
    private final Calendar calendar = Calendar.getInstance();
    private EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    private Context appContext = WalletApplication.getAppContext();
    /**
     * Filled by loadSpinners from the flock cursor. It is keyed by flock uid with the flock name
     * as value, as the lookup in onCreateView shows.
     */
    LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    private void closeScreen() {
        requireActivity().finish();
    }

    /**
     * The spinner position is used as the enum ordinal. This holds because loadSpinners builds the
     * adapter from RecordType.values() in declaration order.
     */
    private RecordType selectedRemark() {
        int pos = remarkSpinner.getSelectedItemPosition();
        return RecordType.values()[pos];
    }

    /**
     * Same position-to-ordinal rule as selectedRemark, using FarmScope.values().
     */
    private FarmScope selectedCollectionType() {
        int pos = collectionTypeSpinner.getSelectedItemPosition();
        return FarmScope.values()[pos];
    }

    private String selectedFlockId() {
        return FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged.
     */
    private void onDateChanged(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateField();
    }

    /**
     * The dialog opens on the calendar's current value, which is today at first or the last picked
     * date. The max date blocks any day after now.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener datePickerListener, final View v) {
        DatePickerDialog pickerDialog = new DatePickerDialog(requireContext(), android.app.AlertDialog.THEME_HOLO_LIGHT, datePickerListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        pickerDialog.show();
    }

    public static CreateEggsFragment newInstance() {
        CreateEggsFragment fragment = new CreateEggsFragment();
        return fragment;
    }

    /**
     * A new record lists only flocks whose status is not archived. Editing uses a filter that
     * matches any non-null status, so a record tied to an archived flock can still show its flock.
     */
    private void loadSpinners() {
        Cursor flockCursor;
        if (recordId == null) {
            flockCursor = FlockAdapter.getInstance().fetchAllRecords(
                    "name COLLATE NOCASE ASC",
                    "status <> 'archived'");
        } else {
            flockCursor = FlockAdapter.getInstance().fetchAllRecords(
                    "name COLLATE NOCASE ASC",
                    "status like '%%'");
        }

        FormUtils.populateSpinnerFromCursor(
                flockIdsByName,
                flockNames,
                flockSpinner,
                flockCursor,
                getString(R.string.search_for_record),
                requireContext(),
                RecordType2.FLOCK.name(),
                false
        );

        // The adapters hold the enum values themselves, so spinner positions equal the ordinals
        // that selectedRemark and selectedCollectionType assume.
        remarkSpinner.setAdapter(new ArrayAdapter<>(appContext,
                R.layout.spinner_dropdown_item, RecordType.values()));
        collectionTypeSpinner.setAdapter(new ArrayAdapter<>(appContext,
                R.layout.spinner_dropdown_item, FarmScope.values()));
    }

    private void save() {
        String goodTrayStr = FormUtils.getTrimmedText(goodTrays);
        String goodStr = FormUtils.getTrimmedText(good);
        String badTrayStr = FormUtils.getTrimmedText(badTrays);
        String badStr = FormUtils.getTrimmedText(bad);
        String dateStr = FormUtils.getTrimmedText(date);
        String descriptionStr = FormUtils.getTrimmedText(description);
        Context context = getContext();
        String selectedRemarkStr = selectedRemark().name();
        String selectedCollectionTypeStr = selectedCollectionType().name();
        String selectedFlockIdStr = selectedFlockId();

        // The single & keeps every validator running, so each field shows its own error instead of
        // stopping at the first failure. The last term fails only when the collection type is
        // FLOCK and no valid flock is chosen, but validateSpinnerSelection is still evaluated for
        // any type.
        boolean valid =
                FormUtils.validateRequiredText(goodTrays, goodTraysLayout) &
                FormUtils.validateRequiredText(good, goodLayout) &
                FormUtils.validateRequiredText(badTrays, badTraysLayout) &
                FormUtils.validateRequiredText(bad, badLayout) &
                FormUtils.validateRequiredText(date, dateLayout) &
                FormUtils.validateSpinnerNotEqual(selectedRemarkStr, "DEFAULT", remarkSpinner) &
                FormUtils.validateSpinnerNotEqual(selectedCollectionTypeStr, "DEFAULT", collectionTypeSpinner) &
                !(!FormUtils.validateSpinnerSelection(selectedFlockIdStr, flockSpinner) && selectedCollectionTypeStr.equals("FLOCK"));

        if (valid) {
            createRecord(goodTrayStr, goodStr, badTrayStr, badStr,
                    dateStr, descriptionStr, selectedRemarkStr, selectedCollectionTypeStr, selectedFlockIdStr, context);
        } else {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }
    }

    private void createRecord(String goodTrayStr, String goodStr,
                              String badTrayStr, String badStr, String dateStr,
                              String descriptionStr, String selectedRemarkStr,
                              String selectedCollectionTypeStr, String selectedFlockIdStr, Context context) {
        // Editing reuses the strings read in save but goes through updateEggRecord, which adds its
        // own permission check.
        if (recordId != null) {
            updateEggRecord(goodTrayStr, goodStr, badTrayStr, badStr, dateStr,
                 descriptionStr, selectedRemarkStr, selectedCollectionTypeStr, selectedFlockIdStr);
        } else {
            try {
                // Totals are stored as single eggs: full trays times tray size plus loose eggs
                int traySize = WalletApplication.getDefaultTraySize();
                // For example, with a tray size of 30, 2 trays and 5 loose eggs give 2 * 30 + 5 =
                // 65. A non-numeric field throws NumberFormatException, which is caught below so
                // nothing is inserted.
                int good = Integer.parseInt(goodTrayStr) * traySize + Integer.parseInt(goodStr);
                int bad = Integer.parseInt(badTrayStr) * traySize + Integer.parseInt(badStr);
                EggProductionRecord record = new EggProductionRecord();
                record.setGoodEggs(good);
                record.setBadEggs(bad);
                record.setDate(dateStr);
                record.setDescription(descriptionStr);
                record.setRemark(selectedRemarkStr);
                record.setCollectionType(selectedCollectionTypeStr);
                record.setUid(RecordFactory.generateUid());

                // Only FLOCK collections link a flock. The flock is read by id, built into a model
                // and attached, and then its cursor is closed.
                if (selectedCollectionTypeStr.equals("FLOCK")) {
                    FlockAdapter flockAdapter = FlockAdapter.getInstance();
                    Cursor flockCursor = flockAdapter.getFlock(selectedFlockIdStr);
                    record.setFlock(flockAdapter.buildModelInstance(flockCursor));
                    FormUtils.closeCursor(flockCursor);
                }
                eggsAdapter.addRecord(record, DatabaseAdapter.UpdateMethod.insert);

                ((Activity) context).finish();
                FormUtils.showSuccessToast(getString(R.string.title_created));
            } catch (NumberFormatException e) {
                FormUtils.showWarningToast(context.getString(R.string.number_format_error));
            }
        }
    }

    private void updateEggRecord(String goodTrayStr, String goodStr, String badTrayStr,
                                 String badStr, String dateStr,
                                 String descriptionStr, String selectedRemarkStr,
                                 String selectedCollectionTypeStr, String selectedFlockIdStr) {
        Context context = getContext();
        try {
            // Records already synced need the edit-records permission, while unsynced ones can be
            // changed without it.
            if (eggsAdapter.isSynced(recordId)) {
                if (!WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
                    FormUtils.showWarningToast(context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
                    return;
                }
            }
            int traySize = WalletApplication.getDefaultTraySize();
            int good = Integer.parseInt(goodTrayStr) * traySize + Integer.parseInt(goodStr);
            int bad = Integer.parseInt(badTrayStr) * traySize + Integer.parseInt(badStr);

            ContentValues values = new ContentValues();
            values.put("good", good);
            values.put("bad", bad);
            values.put("date", dateStr);
            values.put("remark", selectedRemarkStr);
            values.put("collection_type", selectedCollectionTypeStr);
            values.put("description", descriptionStr);
            // flock_id is written only for FLOCK; for other types the stored column is not touched
            // by this update.
            if (selectedCollectionTypeStr.equals("FLOCK")) {
                values.put("flock_id", selectedFlockIdStr);
            }
            eggsAdapter.updateRecord(recordId, values);

            ((Activity) context).finish();
            FormUtils.showSuccessToast(getString(R.string.title_updated));
        } catch (NumberFormatException e) {
            FormUtils.showWarningToast(context.getString(R.string.number_format_error));
        }
    }

    private void updateDateField() {
        // The date is formatted as a four-digit year, month and day joined by dashes, and
        // Locale.US keeps the digits ASCII on any device locale. Clearing the error removes a
        // required-field message left from an earlier empty date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        date.setError(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar ab = ((AppCompatActivity)requireActivity()).getSupportActionBar();
        // The title depends on recordId, so recordId must be set before this callback runs.
        ab.setTitle(recordId != null ? R.string.title_activity_edit_eggs : R.string.title_activity_create_eggs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_eggs, container, false);
        // Binding must come before loadSpinners and the edit prefill, because both use the bound
        // views.
        ButterKnife.bind(this, view);
        loadSpinners();
        int traySize = WalletApplication.getDefaultTraySize();
        // The hint strings take the tray size as a format argument.
        goodTraysLayout.setHint(String.format(getResources().getString(R.string.title_good_trays), traySize));
        badTraysLayout.setHint(String.format(getResources().getString(R.string.title_bad_trays), traySize));

        if (recordId != null) {
            Cursor cursor = eggsAdapter.getEggs(recordId);
            if (cursor == null) {
                FormUtils.showWarningToast(getString(R.string.nolonger_exists));
            } else {
                EggProductionRecord record = eggsAdapter.buildModelInstance(cursor);
                int good = record.getGoodEggs();
                int bad = record.getBadEggs();

                // Totals are split back into trays and loose eggs with the current tray size; 65
                // with a tray size of 30 shows as 2 trays and 5 eggs. If the tray size changed
                // since saving, the split differs but the total stays the same.
                goodTrays.setText(""+good/traySize);
                this.good.setText(""+good%traySize);
                badTrays.setText(""+bad/traySize);
                this.bad.setText(""+bad%traySize);
                description.setText(record.getDescription());
                date.setText(record.getDate());

                int pos = FormUtils.spinnerIndexOfRecordType(remarkSpinner, record.getRemark());
                remarkSpinner.setSelection(pos);
                pos = FormUtils.spinnerIndexOfFarmScope(collectionTypeSpinner, record.getCollectionType());
                collectionTypeSpinner.setSelection(pos);
                if (record.getFlock() != null) {
                    // The stored flock uid is mapped to its name through flockIdsByName, and that
                    // name is located in the spinner. The collection type spinner is then
                    // disabled, so it cannot be changed on this form.
                    pos = FormUtils.spinnerIndexOfText(flockSpinner, flockIdsByName.get(record.getFlock().getUid()));
                    flockSpinner.setSelection(pos);
                    collectionTypeSpinner.setEnabled(false);
                }
            }
            FormUtils.closeCursor(cursor);
        }

        DatePickerDialog.OnDateSetListener datePickerListener = (datePicker, year, month, dayOfMonth)
                -> onDateChanged(datePicker, year, month, dayOfMonth);
        date.setOnClickListener((v) -> showDatePicker(datePickerListener, v));

        // The flock spinner is shown only while FLOCK is selected, and each selection also
        // rechecks that DEFAULT is not chosen.
        collectionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String collectionType = selectedCollectionType().name();
                FormUtils.validateSpinnerNotEqual(collectionType, "DEFAULT", collectionTypeSpinner);
                flockSpinner.setVisibility("FLOCK".equals(collectionType) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FormUtils.validateSpinnerNotEqual(selectedRemark().name(), "DEFAULT", remarkSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FormUtils.validateSpinnerSelection(
                        FormUtils.selectedMapKey(flockIdsByName, flockSpinner), flockSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These watchers cover the same five text fields that save checks with
        // validateRequiredText.
        FormUtils.bindRequiredWatcher(good, goodLayout);
        FormUtils.bindRequiredWatcher(goodTrays, goodTraysLayout);
        FormUtils.bindRequiredWatcher(bad, badLayout);
        FormUtils.bindRequiredWatcher(badTrays, badTraysLayout);
        FormUtils.bindRequiredWatcher(date, dateLayout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home finishes the whole host activity, not just this fragment. Items not handled
                // here go to the base implementation.
                closeScreen();
                return true;

            case R.id.menu_save:
                save();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
