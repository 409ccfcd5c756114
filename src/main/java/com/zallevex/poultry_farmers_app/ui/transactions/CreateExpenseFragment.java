/*
 * Drives the screen that creates a new expense or, when expenseId is set, edits a stored one.
 * onCreateView binds the views, fills the category, flock and feed-name spinners from the
 * database, copies a stored expense into the fields when editing, and attaches listeners. The
 * expense-type and specific-to-flock listeners show or hide fields, and saveExpense later reads
 * that visibility to decide which fields are required. The save menu item runs saveExpense, which
 * checks every field and hands the values to createExpense; that method either updates the stored
 * row through updateExpense or builds a new Expense, inserting a Feed record first for feed
 * expenses. Dates come from a picker that shares one Calendar field, and categories can be added
 * in place through a dialog that reloads the category spinner.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.ExpenseType;
import enums.FeedFlockOption;
import enums.FlockOption;
import enums.RecordType2;
import enums.YesNo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import model.Expense;
import model.ExpenseCategory;
import model.Feed;
import model.RecordFactory;

import enums.SyncStatus;

import app.util.FormUtils;

/**
 * expenseId has to be set before onCreateView runs for the form to open in edit mode, and the save
 * and home actions depend on onCreate calling setHasOptionsMenu(true).
 */
public class CreateExpenseFragment extends Fragment  {

    /**
     * onDateSet writes the chosen date here, setDateText formats it, and both picker methods open
     * on it. The dialog therefore reopens on the last chosen day, and on today before any choice
     * is made.
     */
    private final Calendar calendar = Calendar.getInstance(); // Used for dates

    /**
     * Application context, used to build the enum spinner adapters and to read strings in
     * updateExpense; the category dialog uses the fragment's own context instead.
     */
    private Context context = WalletApplication.getAppContext();
    /**
     * Each map pairs a record uid key with the text shown in its spinner, as the lookups by
     * getUid() in onCreateView and saveCategory show. The list beside it is filled together with
     * it by FormUtils.populateSpinnerFromCursor, and selectedMapKey turns the spinner's current
     * choice back into a uid.
     */
    LinkedHashMap<String, String> categoryIdsByName = new LinkedHashMap<>();
    List<String> categoryNames = new ArrayList<>();
    LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();
    LinkedHashMap<String, String> feedNameIdsByName = new LinkedHashMap<>();
    List<String> feedNames = new ArrayList<>();

    // Form components
    @BindView(R.id.amount)
    TextInputEditText amount;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.description)
    TextInputEditText notes;
    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.specificToFlock)
    Spinner specificToFlock;
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.categoryLayout)
    RelativeLayout categoryLayout;
    @BindView(R.id.feedNameLayout)
    RelativeLayout feedNameLayout;
    @BindView(R.id.categorySpinner)
    CustomSearchableSpinner categorySpinner;
    @BindView(R.id.feedNameSpinner)
    CustomSearchableSpinner feedNameSpinner;
    @BindView(R.id.amountLayout)
    TextInputLayout amountLayout;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    @BindView(R.id.name)
    TextInputEditText name;
    @BindView(R.id.receiptNo)
    TextInputEditText receiptNo;
    @BindView(R.id.typeSpinner)
    Spinner expenseType;
    @BindView(R.id.addCategoryBtn)
    ImageButton addCategoryBtn;
    @BindView(R.id.addFeedNameBtn)
    ImageButton addFeedNameBtn;
    /**
     * Uid of the expense being edited; null means a new expense. It switches the flock query in
     * loadSpinners, the record load in onCreateView, the branch taken in createExpense and the
     * title set in onActivityCreated.
     */
    String expenseId;

    // Other
    private ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    private ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    private FlockAdapter flockAdapter= FlockAdapter.getInstance();
    private FeedNameAdapter feedNameAdapter=FeedNameAdapter.getInstance();
    private FeedAdapter feedAdapter=FeedAdapter.getInstance();

    // Create fragment instance
    public static CreateExpenseFragment newInstance() {
        return new CreateExpenseFragment();
    }

    // Load dropdown spinners
    private void loadSpinners() {
        loadCategories();

        // Flock options
        Cursor flocksCursor;
        // A new expense offers only flocks that are not archived. An edited one lists flocks of
        // every status, so the flock stored on the record can still be found and selected in
        // onCreateView.
        if (expenseId == null) {
            flocksCursor = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'");
        } else {
            flocksCursor = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        }

        // Flocks and Feed names Spinners
        FormUtils.populateSpinnerFromCursor(flockIdsByName, flockNames, flockSpinner, flocksCursor, getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);
        // Feed names are sorted by name ignoring case and filled the same way; getFeedNameId reads
        // the selected key back for feed expenses.
        Cursor feedNameCursor = FeedNameAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC",true);
        FormUtils.populateSpinnerFromCursor(feedNameIdsByName, feedNames, feedNameSpinner, feedNameCursor, getString(R.string.search_for_record), requireContext(), RecordType2.FEED_NAMES.name(), false);

        // Specific to flock
        specificToFlock.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, YesNo.values()));

        // Expense type
        expenseType.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, ExpenseType.values()));
    }

    // Save or update expense
    private void saveExpense() {
        System.out.println("Saving expense=======================================");

        // Get values
        String dateValue = FormUtils.getTrimmedText(date);
        String nameValue = FormUtils.getTrimmedText(name);
        String amountValue = FormUtils.getTrimmedText(amount);
        String quantityValue = FormUtils.getTrimmedText(quantity);
        String receiptNoValue = FormUtils.getTrimmedText(receiptNo);
        String notesValue = FormUtils.getTrimmedText(notes);
        // The specific-to-flock and expense type spinners are read by position as enum values.
        // Their names are what validation compares with DEFAULT and what is stored on the record.
        String specificToFlockValue = getSelectedFlockOption().name();
        String expenseTypeValue = getSelectedExpenseType().name();
        String categoryKeyValue = getCategoryId();
        // A hidden flock list still stands on its first flock: only a shown one is taken.
        String flockKeyValue = FormUtils.isSpinnerVisible(flockSpinner) ? getFlockId() : "default";
        String feedNameKeyValue = getFeedNameId();

        // Validate values
        boolean validDate = FormUtils.validateRequiredText(date, dateLayout);
        // Every check is stored in its own variable before the combined test, so each invalid
        // field shows its error at once instead of the test stopping at the first failure. Name
        // and quantity also pass when their layout is hidden; the expense-type listener shows the
        // name only for OTHER and the quantity only for FEEDS.
        boolean validName = FormUtils.validateRequiredText(name, nameLayout) || !FormUtils.isLayoutVisible(nameLayout);
        boolean validAmount = FormUtils.validateRequiredText(amount, amountLayout);
        boolean validQuantity = FormUtils.validateRequiredText(quantity, quantityLayout) || !FormUtils.isLayoutVisible(quantityLayout);
        // DEFAULT is the placeholder entry of both enum spinners, so a spinner left on it fails.
        boolean validSpecificToFlock = FormUtils.validateSpinnerNotEqual(specificToFlockValue, "DEFAULT", specificToFlock);
        boolean validExpenseType = FormUtils.validateSpinnerNotEqual(expenseTypeValue, "DEFAULT", expenseType);

        // Category and feed name are required only while their group is shown, and the flock only
        // while its spinner is shown. A hidden flock spinner carries the key default from above,
        // and later steps read that key as no flock.
        boolean validCategory = FormUtils.validateSpinnerSelection(categoryKeyValue, categorySpinner) || !FormUtils.isGroupVisible(categoryLayout);
        boolean validFlock = FormUtils.validateSpinnerSelection(flockKeyValue, flockSpinner) || !FormUtils.isSpinnerVisible(flockSpinner);
        boolean validFeedName = FormUtils.validateSpinnerSelection(feedNameKeyValue, feedNameSpinner) || !FormUtils.isGroupVisible(feedNameLayout);

        // Check if all fields are valid
        if (validDate && validName && validAmount && validQuantity && validSpecificToFlock && validExpenseType && validCategory && validFlock && validFeedName) {
            // Create or update expense
            createExpense(dateValue, nameValue, amountValue, quantityValue, receiptNoValue, notesValue, specificToFlockValue, expenseTypeValue, categoryKeyValue, flockKeyValue, feedNameKeyValue);
        } else {
            // Show warning - required
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }
    }

    // Create or update expense
    private void createExpense(String dateValue, String nameValue, String amountValue, String quantityValue, String receiptNoValue, String notesValue, String specificToFlockValue, String expenseTypeValue, String categoryKeyValue, String flockKeyValue,String feedNameKeyValue) {
        // Save or update expense
        if (expenseId != null) {
            // Update expense
            updateExpense(dateValue, nameValue, amountValue, receiptNoValue, notesValue, categoryKeyValue, flockKeyValue);
        } else {
            // Create expense
            Expense expense = new Expense();
            // The fields shared by every type are set first; the type switch below may overwrite
            // the amount and the name.
            expense.setDate(dateValue);
            expense.setReceiptNumber(receiptNoValue);
            expense.setNotes(notesValue);
            // Double.parseDouble throws NumberFormatException if the trimmed text is not a number.
            expense.setAmount(Double.parseDouble(amountValue));
            expense.setType(expenseTypeValue);
            expense.setSpecificToFlock(specificToFlockValue);

            // Specific to flock option
            if (YesNo.YES.name().equals(specificToFlockValue)) {
                Cursor flock = flockAdapter.getFlock(flockKeyValue);
                expense.setFlock(flockAdapter.buildModelInstance(flock));
                FormUtils.closeCursor(flock);
            } else {
                // Force no
                expense.setSpecificToFlock(YesNo.NO.name());
            }

            // New records start unsynced; updateExpense later asks expenseAdapter.isSynced whether
            // editing this record needs a permission.
            expense.setSyncStatus(SyncStatus.NOT_SYNCED.name());

            // Depending on expense type record
            switch (expenseTypeValue) {
                // Only these three type names add type-specific data. Any other type value leaves
                // the expense with just the shared fields.
                case "OTHER":
                    expense.setName(nameValue);
                    break;
                // A feed expense keeps its cost on a separate Feed record: the form's amount
                // becomes the feed price, and the expense itself gets amount 0 and an empty name.
                // For example, amount 1500 and quantity 50 insert a Feed with price 1500.0 and
                // quantity 50.0, then an Expense with amount 0 that points to it.
                case "FEEDS":
                    Cursor feedName = feedNameAdapter.getFeedName(feedNameKeyValue);// Get feed name
                    Feed feed=new Feed();
                    feed.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                    feed.setDate(dateValue);
                    // Feed record specific option
                    if(!"default".equals(flockKeyValue)) {
                        Cursor flock = flockAdapter.getFlock(flockKeyValue);
                        feed.setFlock(flockAdapter.buildModelInstance(flock));
                        feed.setType(FeedFlockOption.YES.name());
                        FormUtils.closeCursor(flock);
                    } else{
                        feed.setType(FeedFlockOption.NO.name());
                    }
                    feed.setPrice(Double.parseDouble(amountValue));
                    // Quantity is parsed as a float; FEEDS is the only type that shows the
                    // quantity field, so saveExpense requires it here.
                    feed.setQuantity(Float.parseFloat(quantityValue));
                    feed.setDescription(notesValue);
                    feed.setFeedName(feedNameAdapter.buildModelInstance(feedName));
                    feed.setUid(RecordFactory.generateUid());
                    // The Feed row gets its own uid and is inserted before the expense that refers
                    // to it is built and saved.
                    feedAdapter.addRecord(feed, DatabaseAdapter.UpdateMethod.insert);
                    expense.setFeed(feed);
                    expense.setAmount(0);
                    expense.setName("");
                    FormUtils.closeCursor(feedName);
                    break;
                case "CATEGORY":
                    // A category expense links the category found by the selected key; the cursor
                    // is closed once the model is built.
                    Cursor expenseCategory = expenseCategoryAdapter.getExpenseCategory(categoryKeyValue);
                    expense.setExpenseCategory(expenseCategoryAdapter.buildModelInstance(expenseCategory));
                    FormUtils.closeCursor(expenseCategory);
                    break;
            }

            // Generate ID and insert into db
            expense.setUid((RecordFactory.generateUid()));
            expenseAdapter.addRecord(expense, DatabaseAdapter.UpdateMethod.insert);
            requireActivity().finish();

            FormUtils.showSuccessToast(getString(R.string.title_created));
        }
    }

    // Update expense
    private void updateExpense(String dateValue, String nameValue, String amountValue, String receiptNoValue, String notesValue, String categoryKeyValue, String flockKeyValue) {
        // A record already marked as synced may be changed only with the edit-records permission,
        // while an unsynced one can always be edited. When this is refused, nothing is written and
        // the form stays open.
        if (expenseAdapter.isSynced(expenseId) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
            FormUtils.showWarningToast(context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
        } else {
            // Only these columns are rewritten. The type and the specific-to-flock choice stay as
            // stored, which fits onCreateView disabling both spinners in edit mode.
            ContentValues values = new ContentValues();
            values.put("date", dateValue);
            values.put("amount", Double.parseDouble(amountValue));
            values.put("receipt_number", receiptNoValue);
            values.put("notes", notesValue);
            values.put("name", nameValue);

            // Update optional fields
            if (!"default".equals(flockKeyValue)) {
                values.put("flock_id", flockKeyValue);
            }

            if (!"default".equals(categoryKeyValue)) {
                values.put("expense_category_id", categoryKeyValue);
            }

            // The row is matched by expenseId, and the activity is finished only after an update
            // that was allowed.
            expenseAdapter.updateRecord(expenseId, values);
            requireActivity().finish();

            FormUtils.showSuccessToast(getString(R.string.title_updated));
        }
    }

    // On date set listener
    private void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based like Calendar.MONTH, so the values are copied without
        // adjustment before the field is rewritten.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setDateText(date);
    }

    // Show date picker
    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, android.view.View v) {
        // The dialog opens on the calendar's current day and its maximum is set to now, so a
        // future date cannot be picked.
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Same dialog as showDatePicker, opened when the surrounding layout is tapped instead of the
     * field; both share the listener and the calendar.
     */
    private void showDatePickerFromLayout(DatePickerDialog.OnDateSetListener listener, android.view.View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    // Set the date text
    private void setDateText(TextInputEditText where) {
        // Set date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        where.setText(sdf.format(calendar.getTime()));
        where.setError(null);
    }

    // Close this fragment
    private void closeFragment() {
        // Leaves the form without saving; used by the home button.
        requireActivity().finish();
    }

    // Form action bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu supplies the menu_save item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    // Get category id
    private String getCategoryId() {
        return FormUtils.selectedMapKey(categoryIdsByName, categorySpinner);
    }

    // Get Expense type
    private ExpenseType getSelectedExpenseType() {
        // The spinner's adapter is built from ExpenseType.values(), so its position indexes the
        // same array in the same order.
        int selectedPosition = expenseType.getSelectedItemPosition();
        return ExpenseType.values()[selectedPosition];
    }
    
    // Get Feed name key
    private String getFeedNameId() {
        return FormUtils.selectedMapKey(feedNameIdsByName, feedNameSpinner);
    }

    // Get Flock key
    private String getFlockId() {
        return FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
    }

    // Get Flock option
    private FlockOption getSelectedFlockOption() {
        // The spinner's adapter is built from YesNo.values(), and its position is used as an index
        // into FlockOption.values(). The returned name is what saveExpense stores and what the
        // listener compares with YES and DEFAULT.
        int selectedPosition = specificToFlock.getSelectedItemPosition();
        return FlockOption.values()[selectedPosition];
    }

    // Event selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save runs the full validate-and-store path, the home button leaves without saving, and
        // any other item goes to the default handling.
        if (id == R.id.menu_save) { // Saving
            saveExpense();
            return true;
        } else if (id == android.R.id.home) { // Closing
            closeFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // View is being created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // The views must be bound before loadSpinners, because it fills the bound spinners.
        View view = inflater.inflate(R.layout.fragment_create_expense, container, false);
        ButterKnife.bind(this, view);

        // Populate spinners
        loadSpinners();

        // In edit mode the stored expense is copied into the fields. The type and
        // specific-to-flock spinners are then locked, because updateExpense writes neither of
        // them.
        if (expenseId != null) {
            // If expense id is given, try to load record to edit
            Cursor expenseRecord = expenseAdapter.getExpense(expenseId);
            if (expenseRecord == null) {
                FormUtils.showWarningToast(getString(R.string.nolonger_exists));
            } else {
                Expense expense = expenseAdapter.buildModelInstance(expenseRecord);
                // Set fields

                notes.setText(expense.getNotes());
                date.setText(expense.getDate());
                amount.setText(FormUtils.doubleToString(expense.getAmount()));
                name.setText(expense.getName());
                receiptNo.setText(expense.getReceiptNumber());
                if (expense.getFlock() != null) {
                    // The stored flock uid is turned into its spinner text through the map, and
                    // that text into a position. loadSpinners listed archived flocks as well for
                    // this case.
                    int flockIndex = FormUtils.spinnerIndexOfText(flockSpinner, flockIdsByName.get(expense.getFlock().getUid()));
                    flockSpinner.setSelection(flockIndex);
                }
                if (expense.getExpenseCategory() != null) {
                    int categoryIndex = FormUtils.spinnerIndexOfText(categorySpinner, categoryIdsByName.get(expense.getExpenseCategory().getUid()));
                    categorySpinner.setSelection(categoryIndex);
                }
                // The specific-to-flock and type choices are located by their stored names through
                // FormUtils helpers.
                int specificFlockIndex = FormUtils.spinnerIndexOfYesNoOption(specificToFlock, expense.getSpecificToFlock());
                specificToFlock.setSelection(specificFlockIndex);
                specificToFlock.setEnabled(false);

                int expenseIndex = FormUtils.spinnerIndexOfFeedFilter(expenseType, expense.getType());
                expenseType.setSelection(expenseIndex);
                expenseType.setEnabled(false);
            }
            // The cursor is closed after either branch.
            FormUtils.closeCursor(expenseRecord);
        }
        // Expense type
        expenseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // This listener decides which optional fields are shown, and saveExpense treats
                // hidden fields as valid, so it also sets what a save requires. CATEGORY needs a
                // category, OTHER a name, and FEEDS a feed name and a quantity; any other entry,
                // such as DEFAULT, shows none of them.
                String selectedType = getSelectedExpenseType().name();
                FormUtils.validateSpinnerNotEqual(selectedType, "DEFAULT", expenseType);

                switch (selectedType) {
                    case "CATEGORY":
                        FormUtils.showGroup(categoryLayout);
                        FormUtils.hideLayout(quantityLayout);
                        FormUtils.hideGroup(feedNameLayout);
                        FormUtils.hideLayout(nameLayout);
                        break;
                    case "OTHER":
                        FormUtils.showLayout(nameLayout);
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideGroup(feedNameLayout);
                        FormUtils.hideLayout(quantityLayout);
                        break;
                    case "FEEDS":
                        FormUtils.showGroup(feedNameLayout);
                        FormUtils.showLayout(quantityLayout);
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(nameLayout);
                        break;
                    default:
                        FormUtils.hideGroup(categoryLayout);
                        FormUtils.hideLayout(quantityLayout);
                        FormUtils.hideGroup(feedNameLayout);
                        FormUtils.hideLayout(nameLayout);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Specific to Flock
        specificToFlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Only YES shows the flock spinner. While it is hidden, saveExpense sends default
                // as the flock key and skips the flock check.
                String selected = getSelectedFlockOption().name();
                FormUtils.validateSpinnerNotEqual(selected, "DEFAULT", specificToFlock);
                if ("YES".equals(selected)) {
                    FormUtils.showSpinner(flockSpinner);
                } else {
                    FormUtils.hideSpinner(flockSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Flock option
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The new choice is checked at once instead of waiting for save.
                String key = FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
                FormUtils.validateSpinnerSelection(key, flockSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        feedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id){
                String key=FormUtils.selectedMapKey(feedNameIdsByName,feedNameSpinner);
                FormUtils.validateSpinnerSelection(key,feedNameSpinner);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });
        // Adding a feed name leaves this form, because openFeedNamesList starts another screen and
        // finishes this activity.
        addFeedNameBtn.setOnClickListener(v ->{openFeedNamesList(v);});



        // Category option
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                String key = FormUtils.selectedMapKey(categoryIdsByName, categorySpinner);
                FormUtils.validateSpinnerSelection(key, categorySpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Add category
        addCategoryBtn.setOnClickListener(v -> {
            // Adding a category stays on this screen through a dialog, behind the farm setup
            // permission check.
            onAddCategoryClick(v);
        });

        // One listener serves both the field and its layout, so a tap on either updates the same
        // calendar and the same field.
        DatePickerDialog.OnDateSetListener onDateSetListener = (view1, year, month, dayOfMonth) -> onDateSet(view1, year, month, dayOfMonth);
        // Click events
        date.setOnClickListener(v -> {
            showDatePicker(onDateSetListener, v);
        });

        dateLayout.setOnClickListener(v -> {
            showDatePickerFromLayout(onDateSetListener, v);
        });


        // The date and amount are the two fields required for every expense type, so both always
        // get watchers.
        FormUtils.bindRequiredWatcher(date, dateLayout);
        FormUtils.bindRequiredWatcher(amount, amountLayout);
        return view;
    }

    // Load categories
    void loadCategories() {
        // New collections are made on every call, so a reload after saveCategory fills fresh ones
        // instead of the previous map and list.
        categoryIdsByName = new LinkedHashMap<>();
        categoryNames = new ArrayList<>();
        // Categories are listed by name ignoring case.
        Cursor categoryCursor = ExpenseCategoryAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC",true);
        FormUtils.populateSpinnerFromCursor(categoryIdsByName, categoryNames, categorySpinner, categoryCursor, getString(R.string.search_for_record), requireContext(), RecordType2.CATEGORIES.name() , false);
    }

    // Show add category dialog
    private void showAddCategoryDialog() {
        // This local context, taken from the fragment, shadows the application-context field, so
        // the dialog is built on the fragment's context.
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these margins look smaller on denser screens.
        params.setMargins(30, 30, 30, 30);

        final EditText input = new EditText(context);
        input.setLayoutParams(params);
        input.setHint("Enter name ...");
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        layout.addView(input);

        builder.setView(layout);
        builder.setTitle(context.getString(R.string.title_show_category));
        builder.setCancelable(true);

        // Save hands the text field to saveCategory; cancel only closes the dialog.
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            saveCategory(input, context, dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            dismissDialog(dialog, which);
        });

        Dialog dialog = builder.create();
        // Button styling waits for onShow, because the buttons are fetched from the dialog once it
        // is shown.
        dialog.setOnShowListener(dialog1 -> styleDialogButtons(dialog1));

        dialog.show();
    }

    // Save category
    private void saveCategory(EditText input, Context context, DialogInterface dialog, int which) {
        String namedValue = input.getText().toString();
        // A blank name only shows a warning and inserts nothing.
        if (FormUtils.isBlank(namedValue)) {
            FormUtils.showWarningToast(context.getString(R.string.title_category_name_required));
        } else {
            ExpenseCategory expenseCategory = new ExpenseCategory();
            expenseCategory.setName(namedValue);
            expenseCategory.setUid(RecordFactory.generateUid());

            expenseCategoryAdapter.addRecord(expenseCategory, DatabaseAdapter.UpdateMethod.insert);

            // Reload categories
            categorySpinner.setAdapter(null);
            loadCategories();

            // Select the recently added category
            int position = FormUtils.spinnerIndexOfText(categorySpinner, categoryIdsByName.get(expenseCategory.getUid()));
            categorySpinner.setSelection(position);

            dialog.dismiss();
        }
    }

    // Dismiss dialog
    private static void dismissDialog(DialogInterface dialog, int which) {
        // Dismiss
        dialog.cancel();
    }

    // Style dialog buttons
    private void styleDialogButtons(DialogInterface dialog1) {
        Context context = getContext();
        AlertDialog alertDialog = (AlertDialog) dialog1;
        alertDialog.getWindow();

        Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeBtn.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        positiveBtn.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        negativeBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Only the negative button gets the 20-pixel side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);

        negativeBtn.setLayoutParams(params);
    }

    // On add category event
    private void onAddCategoryClick(android.view.View v) {
        // Adding a category needs the farm setup permission; without it only a warning toast is
        // shown.
        if (WalletApplication.hasPermission( WalletApplication.farmSetupLabel)) {
            showAddCategoryDialog();
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.farmSetupLabel);
        }
    }
    private void openFeedNamesList(android.view.View v){
        // Same permission gate as adding a category. The intent adds FLAG_ACTIVITY_NEW_TASK and
        // this activity is then finished, so anything typed into the form is not kept.
        if(WalletApplication.hasPermission(WalletApplication.farmSetupLabel)){
            Activity activity = getActivity();
            Intent intent = new Intent(activity, FeedNamesListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(activity).startActivity(intent);
            activity.finish();
        }else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.farmSetupLabel);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked, and
        // the form has no save action.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Once the activity exists, the action bar title is chosen by whether expenseId is set.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(expenseId != null ? R.string.edit_expense : R.string.new_expense);
    }
}
