/*
 * Drives a form that creates or edits one reduced-feed record, holding quantity, date, remark,
 * feed name, optional flock, fed-by name and description. Callers set the public fields isFeeding
 * and reducedFeedId before the view is created, because onCreateView and onActivityCreated read
 * them. onCreateView binds the views, fills the spinners and id-to-label maps in loadSpinners, and
 * in edit mode copies the stored record into the fields. The save menu item runs save, which
 * validates every field and then either inserts a new ReducedFeed model or, in edit mode, writes
 * ContentValues through updateReducedFeed.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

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
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.FeedRecordType;
import enums.RecordType2;
import enums.YesNoStatus;

import app.util.FormUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.RecordFactory;
import model.ReducedFeed;

public class CreateReducedFeedsFragment extends Fragment {

    /**
     * Holds the date last picked, starting at the current time; showDatePicker opens on it and
     * updateDateField formats it into the date field.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Read in onActivityCreated to pick the title and in onCreateView to force the remark to
     * CONSUMED and lock it.
     */
    public boolean isFeeding; // true when recording a feeding rather than a feeds reduction
    /**
     * Null means a new record; non-null switches on edit mode: archived flocks are listed, the
     * stored record is loaded, and save routes to updateReducedFeed.
     */
    public String reducedFeedId;
    FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();
    /**
     * Keyed by feed-name uid with the spinner label as value; filled in loadSpinners, read by
     * selectedFeedNameId, and used in edit mode to turn a stored uid into a label.
     */
    LinkedHashMap<String, String> feedNamesById = new LinkedHashMap<>();
    List<String> feedNameLabels = new ArrayList<>();
    /**
     * Same uid-to-label role as feedNamesById, but for the flock spinner.
     */
    LinkedHashMap<String, String> flocksById = new LinkedHashMap<>();
    List<String> flockLabels = new ArrayList<>();
    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.description)
    TextInputEditText description;
    @BindView(R.id.remarkSpinner)
    Spinner remarkSpinner;
    @BindView(R.id.feedNameSpinner)
    com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner feedNameSpinner;
    @BindView(R.id.flockSpinner)
    com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner flockSpinner;
    @BindView(R.id.specificToFlock)
    Spinner specificToFlock;
    @BindView(R.id.fedBy)
    AutoCompleteTextView fedBy;
    @BindView(R.id.fedByLayout)
    TextInputLayout fedByLayout;
    private ReducedFeedsAdapter reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();
    private Context appContext = WalletApplication.getAppContext();

    /**
     * Used for the home action, so any unsaved input is dropped.
     */
    private void closeScreen() {
        requireActivity().finish();
    }

    /**
     * ************************
     * The Spinners
     * ************************
     */

    private String selectedFeedNameId() {
        // Maps the spinner's current selection back to a uid key of feedNamesById.
        return FormUtils.selectedMapKey(feedNamesById, feedNameSpinner);
    }

    private String selectedFlockId() {
        return FormUtils.selectedMapKey(flocksById, flockSpinner);
    }

    /**
     * Depends on loadSpinners filling this spinner with FeedRecordType.values() in declared order,
     * so a position is also the enum ordinal; position 0 gives the first constant.
     */
    private FeedRecordType selectedRemark() {
        int checkedItemPosition = remarkSpinner.getSelectedItemPosition();
        return FeedRecordType.values()[checkedItemPosition];
    }

    /**
     * Same position-as-ordinal rule as selectedRemark, here for the YesNoStatus adapter.
     */
    private YesNoStatus selectedSpecificToFlock() {
        int checkedItemPosition = specificToFlock.getSelectedItemPosition();
        return YesNoStatus.values()[checkedItemPosition];
    }

    /**
     * ***********************
     * The DatePicker*
     * ***********************
     */
    private void onDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        updateDateField();
    }

    /**
     * Opens on the calendar's stored year, month and day, so reopening the picker shows the last
     * chosen date.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                3, // dialog theme
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        );

        DatePicker datePicker = dialog.getDatePicker();

        datePicker.setMaxDate((new Date()).getTime()); // Prevents picking future dates

        dialog.show();
    }

    /**
     * Returns a bare fragment; the caller then sets isFeeding and reducedFeedId directly on the
     * public fields.
     */
    public static CreateReducedFeedsFragment newInstance() {
        return new CreateReducedFeedsFragment();
    }

    /**
     * ****************************
     * the Spinners
     * ****************************
     */
    private void loadSpinners() {

        // Feed-Names
        Cursor feedNameCursor = FeedNameAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", true);
        // Feed names come sorted case-insensitively by name; populateSpinnerFromCursor fills
        // feedNamesById, the label list and the spinner together.
        FormUtils.populateSpinnerFromCursor(feedNamesById, feedNameLabels, feedNameSpinner,
                feedNameCursor, getString(R.string.search_for_record), requireContext(), RecordType2.FEED_NAMES.name(), false);

        // Feed Remark
        remarkSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item,
                FeedRecordType.values()));


        // Flock Names
        Cursor flockCursor = reducedFeedId == null ?
                FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'") :
                FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        // New records list only flocks whose status is not archived; edit mode uses a catch-all
        // pattern so a record already tied to an archived flock still finds it in flocksById.
        FormUtils.populateSpinnerFromCursor(flocksById, flockLabels, flockSpinner, flockCursor,
                getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);


        // Specific To Flock?
        specificToFlock.setAdapter(new ArrayAdapter<>(appContext, R.layout.spinner_dropdown_item,
                YesNoStatus.values()));

        // Previously used fed_by values become autocomplete suggestions for the fed-by field.
        ArrayList<String> fedByRecords = new ArrayList<>();
        Cursor fedBysCursor = reducedFeedsAdapter.getFedBy();
        while (fedBysCursor.moveToNext()) {
            // getColumnIndexOrThrow throws if the cursor has no fed_by column.
            fedByRecords.add(fedBysCursor.getString(fedBysCursor.getColumnIndexOrThrow("fed_by")));
        }
        // Closed only after every row has been read into the list.
        FormUtils.closeCursor(fedBysCursor);

        ArrayAdapter<String> fedByAdapter = new ArrayAdapter<>(appContext,
                R.layout.spinner_dropdown_item, fedByRecords);
        fedBy.setAdapter(fedByAdapter);
    }

    private void save() {
        String quantityString = FormUtils.getTrimmedText(quantity);
        String dateString = FormUtils.getTrimmedText(date);
        String descriptionString = FormUtils.getTrimmedText(description);
        Context context = getContext();

        String feedNameId = this.selectedFeedNameId();
        String feedRemark = this.selectedRemark().name();
        String selectedSpecificToFlock = this.selectedSpecificToFlock().name();
        // When the flock spinner is hidden, the marker "default" stands for no flock; both
        // createReducedFeed and updateReducedFeed check for it.
        String flockId = FormUtils.isSpinnerVisible(flockSpinner) ? this.selectedFlockId() : "default";
        String fedByString = FormUtils.getTrimmedText(fedBy);

        // Each validator runs on its own line before the results are combined, so every invalid
        // field shows its error at once instead of stopping at the first one.
        boolean validDate = FormUtils.validateRequiredText(date, dateLayout);
        boolean validQuantity = FormUtils.validateRequiredText(quantity, quantityLayout);
        boolean validFeedNameId = FormUtils.validateSpinnerSelection(feedNameId, feedNameSpinner);
        // The DEFAULT remark counts as no choice made.
        boolean validRemark = FormUtils.validateSpinnerNotEqual(feedRemark, "DEFAULT", remarkSpinner);
        boolean validSpecificToFlock = FormUtils.validateSpinnerNotEqual(selectedSpecificToFlock, "DEFAULT", specificToFlock);
        boolean validFlockName = true;

        // The flock passes if it has a valid selection or its spinner is hidden.
        if (FormUtils.validateSpinnerSelection(flockId, flockSpinner) || !FormUtils.isSpinnerVisible(flockSpinner)) {
        } else {
            validFlockName = false;
        }

        // Nothing is written unless all six checks pass; otherwise only a warning toast is shown.
        if (validDate && validQuantity && validFeedNameId && validRemark && validSpecificToFlock && validFlockName) {
            createReducedFeed(quantityString, feedRemark, dateString, descriptionString, feedNameId, context, selectedSpecificToFlock, flockId, fedByString);
        } else {
            FormUtils.showWarningToast(getString(R.string.title_fill_required));
        }
    }

    /**
     * **********************
     * CRUD app operations
     * **********************
     */
    private void createReducedFeed(String quantity, String remark, String date, String description, String FeedNameId, Context context, String specificToFlock, String flockId, String fedBy) {
        // The context parameter is used only by the create branch below.
        if (reducedFeedId != null) { // Editing an existing record
            updateReducedFeed(quantity, remark, date, description, FeedNameId, specificToFlock, flockId, fedBy);
        } else { // Creating a new record

            ReducedFeed feedsModel = new ReducedFeed();
            // Float.parseFloat throws NumberFormatException for text that is not a number.
            feedsModel.setQuantity(Float.parseFloat(quantity));
            feedsModel.setRemark(remark);
            feedsModel.setDate(date);
            feedsModel.setDescription(description);
            feedsModel.setFedBy(fedBy);
            feedsModel.setSpecificToFlock(specificToFlock);

            // Starts as NO and turns YES only when a real flock id was chosen.
            YesNoStatus linkedToFlock = YesNoStatus.NO;
            if (!"default".equals(flockId)) {
                FlockAdapter flockAdapter = FlockAdapter.getInstance();
                // The flock row is read, turned into a model and its cursor closed before the flag
                // changes.
                Cursor flocksCursor = flockAdapter.getFlock(flockId);
                feedsModel.setFlock(flockAdapter.buildModelInstance(flocksCursor));
                FormUtils.closeCursor(flocksCursor);
                linkedToFlock = YesNoStatus.YES;
            }
            // Overwrites the value set a few lines up, so the stored flag follows the actual flock
            // link: picking YES with a flock gives YES, and a hidden spinner ("default") gives NO.
            feedsModel.setSpecificToFlock(linkedToFlock.name());

            // Required fields
            Cursor feedNameCursor = feedNameAdapter.getFeedName(FeedNameId);
            // Each new record gets a fresh uid from RecordFactory.
            feedsModel.setUid(RecordFactory.generateUid());
            feedsModel.setFeedName(feedNameAdapter.buildModelInstance(feedNameCursor));

            // The feed-name cursor stays open until after the insert and is closed just below.
            reducedFeedsAdapter.addRecord(feedsModel, DatabaseAdapter.UpdateMethod.insert);
            FormUtils.closeCursor(feedNameCursor);
            ((Activity) context).finish(); // close screen and go back to the actual screen
            // The toast is raised after finish has been requested on the host activity.
            FormUtils.showSuccessToast(getString(R.string.title_feed_created));
        }
    }

    /**
     * The title is chosen from two flags, feeding or not and edit or new, giving four strings.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int actionBarTitle;
        if (isFeeding) {
            actionBarTitle = reducedFeedId != null ? R.string.edit_feeding : R.string.new_feeding;
        } else {
            actionBarTitle = reducedFeedId != null ? R.string.edit_feeds_reduction : R.string.new_feeds_reduction;
        }

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(actionBarTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked,
        // and the save action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Supplies the menu_save item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_reduced_feeds, container, false);
        // Binding has to come first because loadSpinners and the edit block use the bound views.
        ButterKnife.bind(this, view);
        // Must run before the edit block, which looks up labels in the maps and adapters filled
        // here.
        loadSpinners();

        if (reducedFeedId != null) {// Not-New
            Cursor stockCursor = reducedFeedsAdapter.getReducedFeed(reducedFeedId);
            // With no record found, the form stays empty but reducedFeedId is still set, so a
            // later save still goes to updateReducedFeed.
            if (stockCursor == null) {
                FormUtils.showWarningToast(getString(R.string.feed_doesnt_exist));
            } else {
                ReducedFeed feedsModel = reducedFeedsAdapter.buildModelInstance(stockCursor);

                // Concatenation turns the float into text, so a stored 5 shows as 5.0.
                quantity.setText(feedsModel.getQuantity() + "");
                description.setText(feedsModel.getDescription());
                fedBy.setText(feedsModel.getFedBy());
                date.setText(feedsModel.getDate());

                // selectedFeedName
                int selectedSourceIndex = FormUtils.spinnerIndexOfText(feedNameSpinner, feedNamesById.get(feedsModel.getFeedName().getUid()));
                // The stored feed-name uid is mapped to its label, and the label to a spinner
                // position.
                feedNameSpinner.setSelection(selectedSourceIndex);

                // remark
                int selectedTransactionMethodIndex = FormUtils.spinnerIndexOfStockExitReason(remarkSpinner, feedsModel.getRemark());
                remarkSpinner.setSelection(selectedTransactionMethodIndex);

                // Specific to flock
                int specificToLivestockPosition = FormUtils.spinnerIndexOfYesNoStatus(specificToFlock, feedsModel.getSpecificToFlock());
                specificToFlock.setSelection(specificToLivestockPosition);
                // Locked in edit mode; updateReducedFeed writes no specific-to-flock value, so
                // this choice cannot change after creation.
                specificToFlock.setEnabled(false);

                // Only records linked to a flock reselect one; otherwise the flock spinner keeps
                // its default.
                if (feedsModel.getFlock() != null) {
                    int flockIndex = FormUtils.spinnerIndexOfText(flockSpinner, flocksById.get(feedsModel.getFlock().getUid()));
                    flockSpinner.setSelection(flockIndex);
                }
            }

            FormUtils.closeCursor(stockCursor);
        }

        // Runs after the edit block, so in feeding mode it overrides any stored remark with
        // CONSUMED and locks the spinner.
        if (isFeeding) {
            int selectedTransactionMethodIndex = FormUtils.spinnerIndexOfStockExitReason(remarkSpinner,
                    FeedRecordType.CONSUMED.name());
            remarkSpinner.setSelection(selectedTransactionMethodIndex);
            remarkSpinner.setEnabled(false);
        }

        // transactionDate date picker
        DatePickerDialog.OnDateSetListener onDateSetListener = (view1, year, month, day) -> onDateSet(view1, year, month, day);
        // Tapping the date field opens the picker; the chosen date reaches onDateSet through this
        // listener.
        date.setOnClickListener(f -> showDatePicker(onDateSetListener, f));

        // stuff to do when Items in the dropdown List are selected
        specificToFlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedItem = selectedSpecificToFlock().name();
                FormUtils.validateSpinnerNotEqual(selectedItem, "DEFAULT", specificToFlock);
                // YES shows the flock spinner; any other value hides it, which makes save use
                // "default" for the flock.
                if ("YES".equals(selectedItem)) {
                    FormUtils.showSpinner(flockSpinner);
                } else {
                    FormUtils.hideSpinner(flockSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // empty
            }
        });

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedItem = selectedFlockId();
                // Validation reruns on each change so the error state follows the current flock
                // choice.
                FormUtils.validateSpinnerSelection(selectedItem, flockSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // empty
            }
        });

        feedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedItem = selectedFeedNameId();
                // As with the flock spinner, the feed-name error is refreshed on each change.
                FormUtils.validateSpinnerSelection(selectedItem, feedNameSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // empty
            }
        });


        // stuff to do when Items in the dropdown List are selected
        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedItem = selectedRemark().name();
                FormUtils.validateSpinnerNotEqual(selectedItem, "DEFAULT", remarkSpinner);
                // Fed-by applies only to CONSUMED; hiding the layout does not clear its text, and
                // save reads fedBy either way.
                if (FeedRecordType.CONSUMED.name().equals(selectedItem)) {
                    FormUtils.showLayout(fedByLayout);
                } else {
                    FormUtils.hideLayout(fedByLayout);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // empty
            }
        });


        // Removes the Error msg once the EditText field is filled in
        FormUtils.bindRequiredWatcher(date, dateLayout);
        // Clears the required-field errors once the date and quantity fields have text.
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.menu_save:
                // On failed validation save only shows a toast, so the screen stays open.
                this.save();
                break;

            case android.R.id.home:
                closeScreen();
                break;

            default:
                // Unhandled items go to the superclass; the two handled ones fall through to
                // return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void updateDateField() {
        String dateFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits in the year-month-day text on every device locale, matching
        // the stored date format.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        // Removes any error left on the field by earlier validation.
        date.setError(null);
    }

    private void updateReducedFeed(String quantity, String remark, String date, String description, String FeedNameId, String specificToFlock, String flockId, String fedBy) {
        Context context = getContext();

        // Editing is allowed if the record is not yet synced, or the user holds the edit-records
        // permission.
        if (!reducedFeedsAdapter.isSynced(reducedFeedId) || WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {

            ContentValues values = new ContentValues();
            values.put("quantity", Float.parseFloat(quantity));
            values.put("remark", remark);
            values.put("date", date);

            values.put("feed_name_id", FeedNameId);

            values.put("fed_by", fedBy);
            // With no flock chosen, no flock_id is put, so this update does not set that column.
            if (!"default".equals(flockId)) {
                values.put("flock_id", flockId);
            }

            values.put("description", description);

            reducedFeedsAdapter.updateRecord(reducedFeedId, values);

            ((Activity) context).finish(); // close screen and go back to the actual screen
            FormUtils.showSuccessToast(getString(R.string.title_updated));

        } else {
            // The refusal message names the permission that is missing.
            String notAllowed = context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel;
            FormUtils.showWarningToast(notAllowed);
        }
    }
}
