/*
 * Form screen that records a reduction of a flock: a quantity, a date, a reason and, when the
 * reason is SOLD, a price and a customer. It either creates a new record or edits the one whose
 * uid is in recordId. onCreateView binds the views, fills the flock, reason and customer choices
 * from the database adapters and, in edit mode, copies the stored record into the fields. The save
 * menu item runs save, which validates every field before createRecord inserts a FlockIncome (plus
 * a linked Income for a sale) or passes to updateRecord. recordId is read in onCreateView, so it
 * must be set before the view is created.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.FlockOption;
import enums.IncomeKind;
import enums.MortalityReason;
import enums.RecordType2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.FlockIncome;
import model.Income;
import model.RecordFactory;

import app.util.FormUtils;

public class CreateReducedFlockFragment extends Fragment {
    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.remarkSpinner)
    Spinner remarkSpinner;
    @BindView(R.id.description)
    TextInputEditText description;

    @BindView(R.id.amount)
    TextInputEditText amount;
    @BindView(R.id.amountLayout)
    TextInputLayout amountLayout;
    @BindView(R.id.customer)
    AutoCompleteTextView customer ;
    @BindView(R.id.customerLayout)
    TextInputLayout customerLayout ;


    /**
     * Holds the date the picker opens on, starting at now; onDateSet writes each pick back so
     * reopening the picker starts from the last chosen day.
     */
    private final Calendar calendar = Calendar.getInstance();


    /**
     * Uid of the reduced-flock record being edited; null means create mode. It decides which
     * flocks are listed, whether fields are prefilled, the title, and whether saving inserts or
     * updates.
     */
    public String recordId;

    private Context context;
    private ReducedFlockAdapter reducedFlockAdapter;
    /**
     * Maps flock uid to the label shown in flockSpinner; populateSpinnerFromCursor fills it, and
     * selectedFlockKey and the edit prefill read it back.
     */
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockLabels = new ArrayList<>();

    FlockAdapter flockAdapter;

    /**
     * Takes the application context and adapter singletons here because the fragment has no
     * attached context yet; context is later used only to build spinner adapters.
     */
    public CreateReducedFlockFragment() {
        reducedFlockAdapter = ReducedFlockAdapter.getInstance();
        context = WalletApplication.getAppContext();
        flockAdapter = FlockAdapter.getInstance();

    }

    /**
     * Builds the Income that mirrors a sale: it links the reduced-flock record, is typed FLOCK and
     * flock-specific, copies date and description, gets a fresh uid with amount 0 and an empty
     * name, and is inserted at once.
     */
    private void createIncomeForSale(FlockIncome fi) {
        Income income =new Income();
        income.setReducedFlock(fi);
        income.setType(IncomeKind.FLOCK.name());
        income.setDate(fi.getDate());
        income.setSpecificToFlock(FlockOption.YES.name());
        income.setAmount(0);
        income.setName("");
        income.setDate(fi.getDate());
        income.setDescription(fi.getDescription());
        income.setUid(RecordFactory.generateUid());
        IncomeAdapter.getInstance().addRecord(income,DatabaseAdapter.UpdateMethod.insert);
    }

    private void closeScreen() {
        requireActivity().finish();
    }

    private String selectedFlockKey() {
        return FormUtils.selectedMapKey(flockMap, flockSpinner);
    }

    private MortalityReason selectedRemark() {
        int position = remarkSpinner.getSelectedItemPosition();
        return MortalityReason.values()[position];
    }
    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; updateDateField
     * then shows the new date.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateField();
    }

    /**
     * Opens the dialog on the date in calendar and caps it at the current time, so no later day
     * can be chosen.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        DatePickerDialog d = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // prevent future dates
        d.getDatePicker().setMaxDate(new Date().getTime());

        d.show();
    }

    public static com.zallevex.poultry_farmers_app.ui.inventory.flock.CreateReducedFlockFragment newInstance() {
        return new com.zallevex.poultry_farmers_app.ui.inventory.flock.CreateReducedFlockFragment();
    }

    /**
     * Create mode lists only flocks whose status is not 'archived'; edit mode uses LIKE '%%',
     * which matches any non-null status, so the flock of an existing record is in flockMap even if
     * it has since been archived.
     */
    private void loadSpinners() {
        Cursor c ;
        if (recordId == null) {
            c= FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC","status <> 'archived'");
        } else {
            c= FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC","status like '%%'");

        }
        FormUtils.populateSpinnerFromCursor(
                flockMap,
                flockLabels,
                flockSpinner,
                c,
                getString(R.string.search_for_record),
                requireContext(),
                RecordType2.FLOCK.name(),
                false
        );

        // Each reason is shown through its toString; the first entry's position is what save and
        // the listener compare against DEFAULT.
        remarkSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, MortalityReason.values()));

        // Collects customer names from earlier reduced-flock records as autocomplete suggestions;
        // the cursor is closed once they are copied into the list.
        List<String> customerNames = new ArrayList<>();
        c= reducedFlockAdapter.getCustomers();
        while (c.moveToNext()) {
            customerNames.add(c.getString(c.getColumnIndexOrThrow("customer_name")));
        }
        FormUtils.closeCursor(c);

        ArrayAdapter<String> customerAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, customerNames);
        customer.setAdapter(customerAdapter);

    }




    /**
     * Every check is stored in its own boolean before they are combined, so all invalid fields
     * show their errors in one pass instead of stopping at the first.
     */
    private void save() {
        String quantityText = FormUtils.getTrimmedText(quantity);
        String dateText = FormUtils.getTrimmedText(date);
        String descriptionText = FormUtils.getTrimmedText(description);

        Context c = getContext();
        String flockIdselected = selectedFlockKey();
        String remarkSelected = selectedRemark().name();

        String amountText = FormUtils.getTrimmedText(amount);
        String customerText = FormUtils.getTrimmedText(customer);



        boolean dateValid = FormUtils.validateRequiredText(date, dateLayout);
        boolean quantityValid = FormUtils.validateRequiredText(quantity, quantityLayout);
        boolean searchableSpinnerValid = FormUtils.validateSpinnerSelection(flockIdselected, flockSpinner);

        boolean remarkValid = FormUtils.validateSpinnerNotEqual(
                remarkSelected,
                "DEFAULT",
                remarkSpinner
        );

        // The amount is required only while its layout is visible, which the reason listener
        // limits to SOLD; for example with reason DEAD and an empty hidden amount, the second
        // operand is true and the form still saves.
        boolean amountValid = FormUtils.validateRequiredText(amount, amountLayout)
                || !FormUtils.isLayoutVisible(amountLayout);

        if (dateValid && quantityValid &&remarkValid && amountValid && searchableSpinnerValid) {
            createRecord(quantityText, remarkSelected, dateText, descriptionText, flockIdselected, c,amountText,customerText);
        } else {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }
    }

    /**
     * Update mode returns early to updateRecord. Otherwise a bad number in quantity, or in price
     * for a sale, throws NumberFormatException; both show the quantity format warning and nothing
     * is inserted, e.g. quantity "12a".
     */
    private void createRecord(String quantityText, String remark, String dateText, String descriptionText,
                              String flockIdSelected, Context c,String amountText,String customerText) {
        if (recordId != null) {
            updateRecord(quantityText, remark, dateText, descriptionText,flockIdSelected,amountText,customerText);
            return;
        }
        try {
            FlockIncome flockIncome =new FlockIncome();
            flockIncome.setQuantity(Integer.parseInt(quantityText));
            flockIncome.setRemark(remark);
            flockIncome.setDate(dateText);
            flockIncome.setDescription(descriptionText);

            // Price and customer are taken only for a sale; any other reason stores price 0.0 and
            // no customer name.
            if(MortalityReason.SOLD.name().equals(remark)) {
                flockIncome.setPrice(Double.parseDouble(amountText));
                flockIncome.setCustomerName(customerText);
            } else{
                flockIncome.setPrice(0.0);
            }

            // The selected flock's row is turned into a model and attached to the record, so the
            // insert carries the whole flock object rather than just its key.
            Cursor cursor = flockAdapter.getFlock(flockIdSelected);
            flockIncome.setUid(RecordFactory.generateUid());
            flockIncome.setFlock(flockAdapter.buildModelInstance(cursor));
            // The reduced-flock record is inserted before the sale Income is built, because
            // createIncomeForSale links this same object.
            reducedFlockAdapter.addRecord(flockIncome, DatabaseAdapter.UpdateMethod.insert);

            if(MortalityReason.SOLD.name().equals(remark)) {
                createIncomeForSale(flockIncome);
            }

            // c comes from getContext and is cast to the host Activity, which is finished once the
            // record is saved.
            FormUtils.closeCursor(cursor);
            ((Activity) c).finish();
            FormUtils.showSuccessToast(getString(R.string.title_created));
        } catch (NumberFormatException e) {
            FormUtils.showWarningToast(c.getString(R.string.quantity_format_error));
        }
    }


    /**
     * Locale.US keeps the digits of yyyy-MM-dd in ASCII whatever the device locale is; clearing
     * the error removes a required-field message left from an earlier empty date.
     */
    private void updateDateField() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        date.setError(null);
    }


    /**
     * A record that is already synced can only be edited by users who hold the edit-records
     * permission; otherwise a warning is shown and nothing changes.
     */
    private void updateRecord(String quantityText, String remark, String dateText, String descriptionText,
                              String flockIdSelected,String amountText,String customerText) {
        Context c = getContext();

        try {
            if (reducedFlockAdapter.isSynced(recordId) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
                FormUtils.showWarningToast(c.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
                return;
            }

            ContentValues values = new ContentValues();
            values.put("quantity", Integer.parseInt(quantityText));
            values.put("remark", remark);
            values.put("date", dateText);
            values.put("flock_id", flockIdSelected);
            values.put("customer_name", customerText);
            values.put("description", descriptionText);

            // Price is written only for a sale, so other reasons keep their stored price, while
            // customer_name is always overwritten with the current text.
            if(MortalityReason.SOLD.name().equals(remark)) {
                values.put("price", Double.parseDouble(amountText));
            }

            reducedFlockAdapter.updateRecord(recordId, values);

            // For a sale, the linked Income is looked up by this record's uid and only its date is
            // kept in step; its amount and description are not touched.
            if(MortalityReason.SOLD.name().equals(remark)) {
                IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
                Cursor cursor = incomeAdapter.getForReducedFlock(recordId);
                if (cursor != null) {
                    String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                    ContentValues values1 = new ContentValues();
                    values1.put("date", dateText);

                    incomeAdapter.updateRecord(uid, values1);
                }
                FormUtils.closeCursor(cursor);
            }


            ((Activity) c).finish();
            FormUtils.showSuccessToast(getString(R.string.title_updated));
        } catch (NumberFormatException e) {
            FormUtils.showWarningToast(c.getString(R.string.quantity_format_error));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar;
        actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_reduced_flock);
        // This second setTitle replaces the first, giving the edit or new title according to
        // recordId.
        actionBar.setTitle((recordId != null) ? R.string.edit_flock_reduction : R.string.new_flock_reduction);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let the fragment contribute menu items back to the host Activity
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Supplies menu_save, which onOptionsItemSelected routes to save.
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_reduced_flock, container, false);
        // Views must be bound before loadSpinners, which sets adapters on the bound spinners.
        ButterKnife.bind(this, root);

        loadSpinners();

        // In edit mode the stored record is copied into the fields; if it no longer exists, only a
        // warning is shown, the fields stay blank and recordId stays set.
        if (recordId != null) {
            Cursor cursor = reducedFlockAdapter.getReducedFlock(recordId);
            if (cursor == null) {
                FormUtils.showWarningToast(getString(R.string.nolonger_exists));
            } else {
                FlockIncome r = reducedFlockAdapter.buildModelInstance(cursor);
                quantity.setText(r.getQuantity()+"");
                description.setText(r.getDescription());

                amount.setText(FormUtils.doubleToString(r.getPrice()));
                date.setText(r.getDate());
                customer.setText(r.getCustomerName());

                // The record's flock uid gives its label through flockMap, and that label gives
                // its spinner position.
                int flockIndex = FormUtils.spinnerIndexOfText(flockSpinner, flockMap.get(r.getFlock().getUid()));
                flockSpinner.setSelection(flockIndex);


                int remarkIndex = FormUtils.spinnerIndexOfMortalityReason(remarkSpinner, r.getRemark());
                remarkSpinner.setSelection(remarkIndex);
                // The reason is locked during an edit, so updateRecord always sees the reason the
                // record was created with and the sale-only branches match what was stored.
                remarkSpinner.setEnabled(false);

            }
            FormUtils.closeCursor(cursor);
        }

        DatePickerDialog.OnDateSetListener dateListener = this::onDateSet;
        date.setOnClickListener(v -> showDatePicker(dateListener, v));

        // Revalidates on each pick, so the flock error appears or clears right away instead of
        // waiting for save.
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String searchableSpinnerSelected = FormUtils.selectedMapKey(flockMap, flockSpinner);
                FormUtils.validateSpinnerSelection(searchableSpinnerSelected, flockSpinner);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The listener is attached after the prefill; the spinner reports its current selection on
        // layout, which shows or hides the sale fields for the loaded reason.
        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String remarkSelected = selectedRemark().name();
                FormUtils.validateSpinnerNotEqual(remarkSelected, "DEFAULT", remarkSpinner);
                // The literal matches MortalityReason.SOLD.name(); the visibility set here is what
                // save reads to decide whether the amount is required.
                if("SOLD".equals(remarkSelected)) {
                    FormUtils.showLayout(amountLayout);
                    FormUtils.showLayout(customerLayout);
                } else  {
                    FormUtils.hideLayout(amountLayout);
                    FormUtils.hideLayout(customerLayout);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // These watchers update the required-field errors as the text changes, between saves.
        FormUtils.bindRequiredWatcher(date, dateLayout);
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);
        FormUtils.bindRequiredWatcher(amount, amountLayout);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home finishes the host activity without saving; menu_save runs the full validate-and-save
     * path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.menu_save:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
