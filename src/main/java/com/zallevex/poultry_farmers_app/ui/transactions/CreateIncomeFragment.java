/*
 * Records a new income or edits an existing one, for four kinds of income: a freely named one, a
 * category income, an egg sale and a flock sale. onCreateView binds the views, fills the selectors
 * from the database, preloads the stored record when editingId is set, and wires listeners that
 * show or hide fields by income kind and by flock choice. The save menu item calls saveIncome,
 * which checks every field at once and then hands over to createIncome. createIncome either
 * inserts an Income, plus a sold-eggs or sold-birds reduction record, or passes a partial column
 * update to updateIncome. The shared calendar backs the date picker, and the id/name maps filled
 * by populateSpinners and loadCategories are what every selection lookup reads.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.ReductionReason;
import enums.EggType;
import enums.FlockOption;
import enums.MortalityReason;
import enums.IncomeKind;
import enums.RecordType2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import enums.SyncStatus;

import model.EggIncome;
import model.FlockIncome;
import model.FlockRecord;
import model.Income;
import model.IncomeCategory;
import model.RecordFactory;

import app.util.FormUtils;

/**
 * The form works in create mode while editingId is null and in edit mode otherwise. That mode also
 * decides which flocks are listed, whether the kind selectors are locked, and which quantity
 * fields appear.
 */
public class CreateIncomeFragment extends Fragment {
    /**
     * Shown only for the CATEGORY kind. Its visibility decides whether the category selection is
     * validated at all.
     */
    @BindView(R.id.categoryLayout)
    RelativeLayout categoryLayout;
    // Trays: visible only for EGGS
    @BindView(R.id.traysLayout)
    TextInputLayout traysLayout;
    /**
     * Whole trays sold. createIncome multiplies this by the default tray size and adds the loose
     * eggs.
     */
    @BindView(R.id.trays)
    TextInputEditText trays;
    /**
     * Filled as yyyy-MM-dd by the date picker, which opens when the field or its layout is tapped.
     */
    @BindView(R.id.date)
    TextInputEditText date;

    /**
     * Holds the required-field error for the date and also opens the picker on tap.
     */
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;

    /**
     * Its adapter is built from EggType.values(), so a position is read straight back as an enum
     * ordinal.
     */
    @BindView(R.id.eggTypeSpinner)
    Spinner eggTypeSpinner;

    // Flock quantity: visible for FLOCK income
    @BindView(R.id.quantity)
    TextInputEditText quantity;

    /**
     * Offers previous customer names from the income table as suggestions, while still allowing
     * free text.
     */
    @BindView(R.id.customer)
    AutoCompleteTextView customer;
    /**
     * Shown only for a FLOCK income while creating, because an update never rewrites the quantity.
     */
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;

    // Specific to flock yes/no selection
    @BindView(R.id.specificToFlock)
    Spinner specificToFlock;

    // Income record type selector
    @BindView(R.id.typeSpinner)
    Spinner incomeType;

    // Income record category (visible for CATEGORY type)
    @BindView(R.id.categorySpinner)
    CustomSearchableSpinner categorySpinner;

    /**
     * Opens the add-category dialog, but only for users with the farm setup permission.
     */
    @BindView(R.id.addCategoryBtn)
    ImageButton addCategoryBtn;

    // Custom name (visible for OTHER incomes)
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    /**
     * Used as the income name only for the OTHER kind on create. updateIncome writes it to the
     * name column whatever the kind.
     */
    @BindView(R.id.name)
    TextInputEditText name;

    /**
     * Parsed as a double. For EGGS and FLOCK it becomes the price of the reduction record, and the
     * income's own amount is set to 0.
     */
    @BindView(R.id.amount)
    TextInputEditText amount;
    /**
     * Carries the required-field error for the amount.
     */
    @BindView(R.id.amountLayout)
    TextInputLayout amountLayout;
    /**
     * Not referenced by any validation here, since the customer field is optional.
     */
    @BindView(R.id.customerLayout)
    TextInputLayout customerLayout;
    /**
     * Optional and never validated. It is stored as receipt_number.
     */
    @BindView(R.id.receiptNo)
    TextInputEditText receiptNo;
    /**
     * Stored as the income description, and also as the description of any reduction record.
     */
    @BindView(R.id.description)
    TextInputEditText notes;
    /**
     * Its visibility decides the flock: a hidden selector makes saveIncome pass "default", which
     * createIncome reads as not specific to a flock.
     */
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;

    // Eggs not in a full tray
    @BindView(R.id.notInTray)
    TextInputEditText notInTray;
    /**
     * Carries the required-field error for the loose-egg count, checked only while the layout is
     * visible.
     */
    @BindView(R.id.notInTrayLayout)
    TextInputLayout notInTrayLayout;
    /**
     * Null means a new income. Otherwise it is the id of the income being edited, used for
     * loading, the sync check and the update.
     */
    String editingId;
    /**
     * Holds the chosen date. The picker opens on its current value and onDateSet writes the picked
     * day back into it before rendering.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Singleton database adapters, fetched once when the fragment is constructed.
     */
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    private IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    private FlockAdapter flockAdapter = FlockAdapter.getInstance();
    private ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    private ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
    /**
     * Application context, used for selector adapters and toasts so they do not depend on the
     * fragment being attached.
     */
    private Context appContext = WalletApplication.getAppContext();
    /**
     * Keyed by category uid with the shown name as value: get(uid) yields the text to find in the
     * selector, and selectedMapKey turns the selection back into a uid.
     */
    LinkedHashMap<String, String> categoryIdsByName = new LinkedHashMap<>();
    /**
     * Names shown in the category selector, filled together with the map by
     * populateSpinnerFromCursor.
     */
    List<String> categoryNames = new ArrayList<>();
    /**
     * Keyed by flock uid with the shown name as value, in the same way as the category map.
     */
    LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    /**
     * Negative-button handler for the add-category dialog; the id argument is not used.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Colors the dialog buttons with the theme colors and sets side margins
     * on the negative button.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        // Runs from the dialog's OnShowListener, because an AlertDialog creates its buttons only
        // when it is shown and getButton returns null before that.
        Context context = getContext();
        AlertDialog dialog = (AlertDialog) dialogInterface;
        dialog.getWindow();
        Button negBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button posBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negBtn.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        posBtn.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        negBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));
        posBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Replaces the negative button's layout params so that it gets 20-pixel side margins,
        // which set it apart from the positive button.
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(20, 0, 20, 0);
        negBtn.setLayoutParams(lp);

    }


    /**
     * The not-allowed message is followed by the permission label, so the user can see which right
     * is missing.
     */
    private void onAddCategoryClick(View view) {
        if (WalletApplication.hasPermission(WalletApplication.farmSetupLabel)) {
            showAddCategoryDialog();
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.farmSetupLabel);
        }
    }

    /**
     * DatePicker reports a zero-based month, matching Calendar.MONTH, so the values are copied
     * unchanged; for example, 2 is March.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Renders the updated calendar into the date field and clears any required-field error.
        setDateText(date);
    }

    /**
     * Opens on the date already in the calendar. The maximum date is now, so a future date cannot
     * be picked.
     */
    private void showDatePickerForField(DatePickerDialog.OnDateSetListener dateCallBack, View v) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT,
                dateCallBack,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Same picker as showDatePickerForField, used by the layout's click listener so that tapping
     * the outline also opens it.
     */
    private void showDatePickerForLayout(DatePickerDialog.OnDateSetListener dateCallBack, View v) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT,
                dateCallBack,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }


    /**
     * Builds a one-field dialog. The EditText sits in a vertical LinearLayout so that its 30-pixel
     * margins take effect inside the dialog.
     */
    private void showAddCategoryDialog() {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LinearLayout llBtn = new LinearLayout(context);
        llBtn.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(30, 30, 30, 30);

        EditText input = new EditText(context);
        input.setLayoutParams(lp);
        input.setHint("Enter name ...");
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        llBtn.addView(input);
        builder.setView(llBtn);

        builder.setTitle(context.getString(R.string.title_show_category));
        builder.setCancelable(true);

        // Positive button saves the new category
        builder.setPositiveButton(R.string.save, (dialog, id) -> saveCategory(input, context, dialog, id));

        // Negative button cancels the dialog
        builder.setNegativeButton(R.string.cancel_add, (dialog, id) -> cancelDialog(dialog, id));

        Dialog dialog = builder.create();
        // Button styling has to wait until the dialog is showing; see styleDialogButtons.
        dialog.setOnShowListener(dialog1 -> styleDialogButtons(dialog1));
        dialog.show();
    }

    /**
     * Returns a fragment with editingId null, that is, in create mode until that field is
     * assigned.
     */
    public static CreateIncomeFragment newInstance() {
        return new CreateIncomeFragment();
    }

    /**
     * Must run after ButterKnife binding and before the editing preload, because the preload finds
     * selector positions through the maps filled here.
     */
    private void populateSpinners() {
        loadCategories();

        //load flocks
        Cursor cursor = editingId == null ? FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'") :

                FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        // Fills flockIdsByName and flockNames from the cursor and puts the names into the
        // searchable selector.
        FormUtils.populateSpinnerFromCursor(flockIdsByName, flockNames, flockSpinner, cursor, getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);


        // Populate selectors
        specificToFlock.setAdapter(new ArrayAdapter<>(appContext, R.layout.spinner_dropdown_item, FlockOption.values()));
        // Each adapter is built from the enum's values() array, which is why the getSelected…
        // methods can index values() by the selected position.
        incomeType.setAdapter(new ArrayAdapter<>(appContext, R.layout.spinner_dropdown_item, IncomeKind.values()));
        //load eggs types
        eggTypeSpinner.setAdapter(new ArrayAdapter<>(appContext, R.layout.spinner_dropdown_item, EggType.values()));

        // Load customers into AutoCompleteTextView
        List<String> customers = new ArrayList<>();
        // One suggestion is added per row. getColumnIndexOrThrow throws if the query has no
        // customer_name column.
        Cursor customersCursor = incomeAdapter.getCustomers();
        while (customersCursor.moveToNext()) {
            customers.add(customersCursor.getString(customersCursor.getColumnIndexOrThrow("customer_name")));
        }
        FormUtils.closeCursor(customersCursor);
        ArrayAdapter<String> customerAdapter = new ArrayAdapter<>(appContext, R.layout.spinner_dropdown_item, customers);
        customer.setAdapter(customerAdapter);
    }

    /**
     * Reads every field, validates them, and then either creates the income or shows a single
     * warning toast.
     */
    private void saveIncome() {
        System.out.println("Saving expense=======================================");
        String date = FormUtils.getTrimmedText(this.date);
        String name = FormUtils.getTrimmedText(this.name);
        String amount = FormUtils.getTrimmedText(this.amount);
        String quantity = FormUtils.getTrimmedText(this.quantity);
        String receiptNumber = FormUtils.getTrimmedText(this.receiptNo);
        String description = FormUtils.getTrimmedText(this.notes);
        // The flock choice read here is only validated. createIncome derives the flock option from
        // flockId instead.
        String incomeFor = getSelectedFlockType().name();
        String incomeKind = getSelectedIncomeType().name();
        String incomeCategoryId = getSelectedCategoryId();
        // A hidden flock list still stands on its first flock: only a shown one is taken.
        String flockId = FormUtils.isSpinnerVisible(flockSpinner) ? getSelectedFlockId() : "default";
        String eggType = getSelectedEggType().name();
        String trays = FormUtils.getTrimmedText(this.trays);
        String notInTray = FormUtils.getTrimmedText(this.notInTray);
        String customer = FormUtils.getTrimmedText(this.customer);
        //The following validations are here to avoid re checking the results in the if statement
        // and also to show the errors at once on all the invalid fields.
        boolean validDate = FormUtils.validateRequiredText(this.date, dateLayout);
        // The check runs before the visibility test, so it is never skipped by short-circuiting.
        // The visibility test then excuses a field that is hidden for the current kind.
        boolean validName = FormUtils.validateRequiredText(this.name, nameLayout) || !FormUtils.isLayoutVisible(nameLayout);
        // Despite its name, this checks the amount field.
        boolean validQuantity = FormUtils.validateRequiredText(this.amount, amountLayout);
        boolean validInventoryQuantity = FormUtils.validateRequiredText(this.quantity, quantityLayout) || !FormUtils.isLayoutVisible(quantityLayout);

        // DEFAULT is the placeholder entry of both enums, so leaving either selector on it fails.
        boolean validIncomeForFlockSelector = FormUtils.validateSpinnerNotEqual(incomeFor, "DEFAULT", specificToFlock);
        boolean validIncomeTypeSelector = FormUtils.validateSpinnerNotEqual(incomeKind, "DEFAULT", incomeType);
        // Category is required only while its layout is visible, which the kind listener allows
        // only for CATEGORY.
        boolean validIncomeCategorySelector = FormUtils.validateSpinnerSelection(incomeCategoryId, categorySpinner) || !FormUtils.isGroupVisible(categoryLayout);
        // A hidden flock selector gives flockId "default", and the visibility test accepts that.
        boolean validFlockSelector = FormUtils.validateSpinnerSelection(flockId, flockSpinner) || !FormUtils.isSpinnerVisible(flockSpinner);
        boolean validEggTypeSelector = FormUtils.validateSpinnerNotEqual(eggType, "DEFAULT", eggTypeSpinner) || !FormUtils.isSpinnerVisible(eggTypeSpinner);
        boolean validTrays = FormUtils.validateRequiredText(this.trays, traysLayout) || !FormUtils.isLayoutVisible(traysLayout);
        boolean validNotInTray = FormUtils.validateRequiredText(this.notInTray, notInTrayLayout) || !FormUtils.isLayoutVisible(notInTrayLayout);

        // The flags are combined only at this point, so each check above has already marked its
        // own field.
        boolean validInputs = validDate && validName &&
                validQuantity && validInventoryQuantity && validIncomeForFlockSelector &&
                validIncomeTypeSelector && validIncomeCategorySelector && validFlockSelector && validEggTypeSelector && validTrays && validNotInTray;

        if (validInputs) {
            createIncome(date, name, amount, quantity, receiptNumber, description, incomeFor,
                    incomeKind, incomeCategoryId, flockId, eggType, trays, notInTray, customer);
        } else {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }
    }


    /**
     * In edit mode only the editable values go to updateIncome. Quantity, kind, flock option and
     * egg type are not passed, since an update never changes them.
     */
    private void createIncome(String date, String name, String amount, String quantity, String receiptNumber,
                              String description, String incomeFor, String incomeKind,
                              String incomeCategoryId, String flockId, String eggType,
                              String trays, String notInTray, String customer) {
        if (editingId != null) {
            updateIncome(date, name, amount, receiptNumber, description, incomeCategoryId, flockId, trays, notInTray, customer);
        } else {
            try {
                Income income = new Income();
                income.setDate(date);
                income.setReceiptNumber(receiptNumber);
                income.setDescription(description);
                // Any NumberFormatException thrown from here through the switch is caught below.
                // Every parse happens before the first insert, so bad input writes nothing.
                income.setAmount(Double.parseDouble(amount));
                income.setType(incomeKind);
                income.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                income.setCustomerName(customer);

                // The flock option comes from flockId, so a hidden flock selector always means NO,
                // whatever the yes/no selector shows.
                FlockOption flockOption = "default".equals(flockId) ? FlockOption.NO : FlockOption.YES;
                income.setSpecificToFlock(flockOption.name());
                // DEFAULT cannot reach this switch, because saveIncome rejects it.
                switch (incomeKind) {
                    case "OTHER":
                        income.setName(name);
                        if (flockOption == FlockOption.YES) {
                            // The flock row is loaded and turned into a model so that the income
                            // carries the whole flock record.
                            Cursor flockCursor = flockAdapter.getFlock(flockId);
                            FlockRecord flockRecord = flockAdapter.buildModelInstance(flockCursor);
                            income.setFlock(flockRecord);
                            FormUtils.closeCursor(flockCursor);
                        }

                        break;
                    case "CATEGORY":
                        // The category id was checked in saveIncome while the category layout was
                        // visible, which is the only state in which CATEGORY can be chosen.
                        Cursor incomeCategoryCursor = incomeCategoryAdapter.getIncomeCategory(incomeCategoryId);
                        IncomeCategory incomeCategory = incomeCategoryAdapter.buildModelInstance(incomeCategoryCursor);
                        income.setIncomeCategory(incomeCategory);
                        FormUtils.closeCursor(incomeCategoryCursor);
                        if (flockOption == FlockOption.YES) {
                            Cursor flockCursor = flockAdapter.getFlock(flockId);
                            FlockRecord flockRecord = flockAdapter.buildModelInstance(flockCursor);
                            income.setFlock(flockRecord);
                            FormUtils.closeCursor(flockCursor);
                        }
                        break;
                    case "EGGS":
                        int defaultTraySize = WalletApplication.getDefaultTraySize();
                        // Total eggs are trays times tray size plus loose eggs. With a tray size
                        // of 30, trays "2" and notInTray "5" give 2 × 30 + 5 = 65.
                        int totalQty = (Integer.parseInt(trays) * defaultTraySize) + Integer.parseInt(notInTray);
                        //create an egg reduction record
                        EggIncome eggIncome = new EggIncome();
                        eggIncome.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                        eggIncome.setDate(date);
                        eggIncome.setPrice(Double.parseDouble(amount));
                        eggIncome.setQuantity(totalQty);
                        eggIncome.setDescription(description);
                        if (flockOption == FlockOption.YES) {
                            eggIncome.setSpecificToFlock(FlockOption.YES.name());
                            Cursor flockCursor = flockAdapter.getFlock(flockId);
                            FlockRecord flockRecord = flockAdapter.buildModelInstance(flockCursor);
                            eggIncome.setFlock(flockRecord);
                            FormUtils.closeCursor(flockCursor);
                        } else {
                            eggIncome.setSpecificToFlock(FlockOption.NO.name());
                        }
                        eggIncome.setEggType(eggType);
                        eggIncome.setCustomerName(customer);
                        // The SOLD remark marks this egg reduction as a sale rather than some
                        // other loss.
                        eggIncome.setRemark(ReductionReason.SOLD.name());
                        eggIncome.setUid(RecordFactory.generateUid());
                        // The reduction is inserted first, and the income then points to it
                        // through setReducedEggs.
                        reducedEggsAdapter.addRecord(eggIncome, DatabaseAdapter.UpdateMethod.insert);
                        income.setReducedEggs(eggIncome);
                        // The sale value now lives on the reduction record as its price, so the
                        // income keeps amount 0 and an empty name.
                        income.setAmount(0);
                        income.setName("");
                        break;
                    case "FLOCK":
                        //create a flock reduction object
                        FlockIncome flockIncome = new FlockIncome();
                        flockIncome.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                        flockIncome.setDate(date);
                        flockIncome.setPrice(Double.parseDouble(amount));
                        // The number of birds sold; a value that is not an integer is caught as a
                        // NumberFormatException.
                        flockIncome.setQuantity(Integer.parseInt(quantity));
                        flockIncome.setDescription(description);
                        flockIncome.setCustomerName(customer);

                        if (flockOption == FlockOption.YES) {
                            Cursor flockCursor = flockAdapter.getFlock(flockId);
                            FlockRecord flockRecord = flockAdapter.buildModelInstance(flockCursor);
                            flockIncome.setFlock(flockRecord);
                            FormUtils.closeCursor(flockCursor);
                        }
                        // Marks the bird reduction as sold, using the mortality reason enum.
                        flockIncome.setRemark(MortalityReason.SOLD.name());
                        flockIncome.setUid(RecordFactory.generateUid());
                        reducedFlockAdapter.addRecord(flockIncome, DatabaseAdapter.UpdateMethod.insert);
                        // As with eggs, the income refers to the inserted reduction and holds
                        // amount 0 and no name.
                        income.setReducedFlock(flockIncome);
                        income.setAmount(0);
                        income.setName("");
                        break;
                }
                // The income gets its own uid, separate from any reduction record's uid.
                income.setUid(RecordFactory.generateUid());
                incomeAdapter.addRecord(income, DatabaseAdapter.UpdateMethod.insert);
                // The host activity is closed on success, so the form is left straight after the
                // insert.
                requireActivity().finish();
                FormUtils.showSuccessToast(getString(R.string.title_created));
            } catch (NumberFormatException nfe) {
                FormUtils.showWarningToast(appContext.getString(R.string.number_format_error));
            }
        }

    }

    /**
     * Writes only the columns listed below, so kind, flock option, egg type and quantities keep
     * their stored values.
     */
    private void updateIncome(String date, String name, String amount, String receiptNumber, String description,
                              String categoryId, String flockId,
                              String trays, String notInTray, String customer) {
        try {
            // Only an income that is already synced needs the edit-records permission; an unsynced
            // one can be changed freely.
            if (incomeAdapter.isSynced(editingId)) {
                if (!WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
                    FormUtils.showWarningToast(appContext.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
                    return;
                }
            }
            ContentValues values = new ContentValues();
            values.put("date", date);
            // The amount is parsed before any write, so a bad number leaves the record untouched.
            values.put("amount", Double.parseDouble(amount));
            values.put("receipt_number", receiptNumber);
            values.put("description", description);
            values.put("customer_name", customer);
            values.put("name", name);
            // "default" means the flock selector was hidden, and the stored flock_id is then kept
            // rather than cleared.
            if (!"default".equals(flockId)) {
                values.put("flock_id", flockId);
            }
            // In the same way, a categoryId equal to "default" leaves income_category_id as it is.
            if (!"default".equals(categoryId)) {
                values.put("income_category_id", categoryId);
            }
            incomeAdapter.updateRecord(editingId, values);
            requireActivity().finish();
            FormUtils.showSuccessToast(getString(R.string.title_updated));
        } catch (NumberFormatException nfe) {
            FormUtils.showWarningToast(appContext.getString(R.string.number_format_error));
        }
    }

    /**
     * Locale.US keeps the digits ASCII on any device. Clearing the error removes the
     * required-field message left by an earlier failed save.
     */
    private void setDateText(TextInputEditText date) {
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        date.setError(null);
    }

    private void closeScreen() {
        requireActivity().finish();
    }

    /**
     * Relies on the adapter being built from EggType.values(). A position of -1, meaning nothing
     * selected, would throw ArrayIndexOutOfBoundsException.
     */
    private EggType getSelectedEggType() {
        int selectedEggTypePosition = eggTypeSpinner.getSelectedItemPosition();
        return EggType.values()[selectedEggTypePosition];
    }

    /**
     * Turns the selected flock name back into its uid through the id/name map.
     */
    private String getSelectedFlockId() {
        return FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
    }

    /**
     * Turns the selected category name back into its uid through the id/name map.
     */
    private String getSelectedCategoryId() {
        return FormUtils.selectedMapKey(categoryIdsByName, categorySpinner);
    }


    /**
     * Same position-to-ordinal lookup as getSelectedEggType, for FlockOption.
     */
    private FlockOption getSelectedFlockType() {
        int selectedIndex = specificToFlock.getSelectedItemPosition();
        return FlockOption.values()[selectedIndex];
    }

    /**
     * Same position-to-ordinal lookup, for IncomeKind.
     */
    private IncomeKind getSelectedIncomeType() {
        int selectedIndex = incomeType.getSelectedItemPosition();
        return IncomeKind.values()[selectedIndex];
    }

    /**
     * A blank name only shows a toast. Otherwise the category is inserted, the selector is
     * rebuilt, and the new entry is selected.
     */
    private void saveCategory(EditText input, Context context, DialogInterface dialog, int id) {
        String category = input.getText().toString();
        if (!FormUtils.isBlank(category)) {
            IncomeCategory incomeCategory = new IncomeCategory();
            incomeCategory.setName(category);
            incomeCategory.setUid(RecordFactory.generateUid());
            incomeCategoryAdapter.addRecord(incomeCategory, DatabaseAdapter.UpdateMethod.insert);
            //refresh category spinner
            categorySpinner.setAdapter(null);
            loadCategories();

            //set the newly added category to be the selected category in the spinner
            int newCategoryItemPosition = FormUtils.spinnerIndexOfText(categorySpinner, categoryIdsByName.get(incomeCategory.getUid()));
            categorySpinner.setSelection(newCategoryItemPosition);
            dialog.dismiss();
        } else {
            FormUtils.showWarningToast(context.getString(R.string.title_category_name_required));
        }
    }

    /**
     * Replaces both collections with new instances on each call, so a reload does not add entries
     * on top of the previous ones.
     */
    void loadCategories() {
        categoryIdsByName = new LinkedHashMap<>();
        categoryNames = new ArrayList<>();
        Cursor cursor = IncomeCategoryAdapter.getInstance().fetchAllRecords();
        FormUtils.populateSpinnerFromCursor(categoryIdsByName, categoryNames, categorySpinner, cursor, getString(R.string.search_for_record), requireContext(), RecordType2.CATEGORIES.name(), false);

    }


    /**
     * The title reflects the mode. The cast assumes an AppCompatActivity host with a support
     * action bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(editingId != null ? R.string.edit_income : R.string.new_income);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Turns on options menu callbacks, which supply the only route to saving: the menu_save item.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu contains menu_save, which onOptionsItemSelected turns into saveIncome.
        inflater.inflate(R.menu.default_save_actions, menu);

    }

    /**
     * Binds views, fills selectors, sets the tray hint, preloads an edited record, and only then
     * attaches the listeners and watchers.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_create_income, container, false);
        // Binding must precede populateSpinners, which writes to the bound selectors.
        ButterKnife.bind(this, view);
        populateSpinners();

        // set tray hint
        int defaultTraySize = WalletApplication.getDefaultTraySize();
        // The tray hint is formatted with the configured tray size, so the user sees how many eggs
        // make up one tray.
        traysLayout.setHint(String.format(getResources().getString(R.string.title_trays), defaultTraySize));


        //set editing details if any
        if (editingId != null) {
            Cursor incomeCursor = incomeAdapter.getIncome(editingId);
            // A missing record leaves the form empty but still in edit mode, and only a warning is
            // shown.
            if (incomeCursor == null) {
                FormUtils.showWarningToast(getString(R.string.nolonger_exists));
            } else {
                Income income = incomeAdapter.buildModelInstance(incomeCursor);
                notes.setText(income.getDescription());
                customer.setText(income.getCustomerName());
                date.setText(income.getDate());
                amount.setText(FormUtils.doubleToString(income.getAmount()));
                name.setText(income.getName());
                receiptNo.setText(income.getReceiptNumber());

                // select the flock in the flock spinner if any attached to the income
                FlockRecord flock = income.getFlock();
                if (flock != null) {
                    // The flock uid gives the shown name through the map, and the name gives the
                    // selector position. This only works after populateSpinners has listed that
                    // flock.
                    int flockItemPosition = FormUtils.spinnerIndexOfText(flockSpinner, flockIdsByName.get(flock.getUid()));
                    flockSpinner.setSelection(flockItemPosition);
                }

                // select the category in the category spinner if any attached to the income
                IncomeCategory incomeCategory = income.getIncomeCategory();
                if (incomeCategory != null) {
                    int categoryItemPosition = FormUtils.spinnerIndexOfText(categorySpinner, categoryIdsByName.get(incomeCategory.getUid()));
                    categorySpinner.setSelection(categoryItemPosition);
                }

                // Both selectors are locked after preloading, because updateIncome never writes
                // the kind or the flock option.
                int isSpecificToFlockPosition = FormUtils.spinnerIndexOfYesNoAnswer(specificToFlock, income.getSpecificToFlock());
                specificToFlock.setSelection(isSpecificToFlockPosition);
                specificToFlock.setEnabled(false);
                int incomeTypePosition = FormUtils.spinnerIndexOfProductCategory(incomeType, income.getType());
                incomeType.setSelection(incomeTypePosition);
                incomeType.setEnabled(false);
            }
            FormUtils.closeCursor(incomeCursor);
        }

        // Dynamic visibility handling
        incomeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String selected = getSelectedIncomeType().name();
                // Sets or clears the selector's error as soon as the kind changes, not only on
                // save.
                FormUtils.validateSpinnerNotEqual(selected, "DEFAULT", incomeType);
                switch (selected) {
                    // OTHER, CATEGORY and EGGS leave the flock selector as it is; the yes/no
                    // listener controls it.
                    case "OTHER":
                        FormUtils.showLayout(nameLayout);
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(quantityLayout);
                        FormUtils.hideLayout(traysLayout);
                        FormUtils.hideLayout(notInTrayLayout);
                        FormUtils.hideSpinner(eggTypeSpinner);
                        break;
                    case "CATEGORY":
                        FormUtils.showGroup(categoryLayout);
                        FormUtils.hideLayout(nameLayout);
                        FormUtils.hideLayout(quantityLayout);
                        FormUtils.hideLayout(traysLayout);
                        FormUtils.hideLayout(notInTrayLayout);
                        FormUtils.hideSpinner(eggTypeSpinner);
                        break;
                    case "EGGS":
                        FormUtils.showSpinner(eggTypeSpinner);
                        // Tray and loose-egg fields appear only when creating, since an edit
                        // cannot change the egg quantity.
                        if (editingId == null) {
                            FormUtils.showLayout(traysLayout);
                            FormUtils.showLayout(notInTrayLayout);
                        } else {
                            FormUtils.hideLayout(traysLayout);
                            FormUtils.hideLayout(notInTrayLayout);
                        }
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(nameLayout);
                        FormUtils.hideLayout(quantityLayout);
                        break;
                    case "FLOCK":
                        // Bird quantity is likewise entered only when creating.
                        if (editingId == null) {
                            FormUtils.showLayout(quantityLayout);
                        } else {
                            FormUtils.hideLayout(quantityLayout);
                        }
                        // flock income always belongs to a flock, so preselect YES
                        FormUtils.showSpinner(flockSpinner);
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(nameLayout);
                        FormUtils.hideLayout(traysLayout);
                        FormUtils.hideLayout(notInTrayLayout);
                        FormUtils.hideSpinner(eggTypeSpinner);
                        // Setting YES keeps the yes/no selector consistent with the flock selector
                        // shown just above.
                        int isSpecificToFlockPosition = FormUtils.spinnerIndexOfYesNoAnswer(specificToFlock,
                                FlockOption.YES.name());
                        specificToFlock.setSelection(isSpecificToFlockPosition);
                        return;
                    // DEFAULT hides every kind-specific field, including the flock selector.
                    default:
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(nameLayout);
                        FormUtils.hideLayout(quantityLayout);
                        FormUtils.hideLayout(traysLayout);
                        FormUtils.hideLayout(notInTrayLayout);
                        FormUtils.hideSpinner(flockSpinner);
                        FormUtils.hideSpinner(eggTypeSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        eggTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows or clears the error as soon as an egg type is chosen.
                FormUtils.validateSpinnerNotEqual(getSelectedEggType().name(), "DEFAULT", eggTypeSpinner);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Toggle flock selector and income kinds based on income for flock
        specificToFlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // YES shows the flock selector; any other choice hides it, which makes saveIncome
                // send "default" as the flock.
                String flockType = getSelectedFlockType().name();
                FormUtils.validateSpinnerNotEqual(flockType, "DEFAULT", specificToFlock);
                if ("YES".equals(flockType)) {
                    FormUtils.showSpinner(flockSpinner);
                } else {
                    FormUtils.hideSpinner(flockSpinner);
                    // When creating, the kind is reset to DEFAULT. That fires the kind listener,
                    // which hides the kind fields, so the user chooses a kind again.
                    if (editingId == null) {
                        int newIncomeTypePosition = FormUtils.spinnerIndexOfProductCategory(incomeType, IncomeKind.DEFAULT.name());
                        incomeType.setSelection(newIncomeTypePosition);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-checks the flock selection on each change, so the error disappears once a
                // real flock is picked.
                FormUtils.validateSpinnerSelection(FormUtils.selectedMapKey(flockIdsByName, flockSpinner), flockSpinner);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same immediate check for the category selector.
                FormUtils.validateSpinnerSelection(FormUtils.selectedMapKey(categoryIdsByName, categorySpinner), categorySpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Add category popup
        addCategoryBtn.setOnClickListener(this::onAddCategoryClick);
        // Date picker
        DatePickerDialog.OnDateSetListener dateCallBack = this::onDateSet;
        // Both the field and its layout share one callback, so either tap updates the same
        // calendar.
        date.setOnClickListener(v -> showDatePickerForField(dateCallBack, v));
        dateLayout.setOnClickListener(view1 -> showDatePickerForLayout(dateCallBack, view1));

        // Setup all text fields in one place
        FormUtils.bindRequiredWatcher(date, dateLayout);
        FormUtils.bindRequiredWatcher(amount, amountLayout);
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);
        FormUtils.bindRequiredWatcher(name, nameLayout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Save runs the full validation; the home button closes the screen without saving.
        switch (item.getItemId()) {
            case R.id.menu_save:
                saveIncome();
                return true;
            case android.R.id.home:
                closeScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
