/*
 * Records a new feed purchase or edits an existing one, depending on whether feedUid is set before
 * the view is created. onCreateView binds the views and fills the feed-name, flock and type
 * spinners from the database. When feedUid is set, it then copies the stored feed into the fields
 * and locks the type spinner. The save menu item runs saveFeed, which validates the form and
 * passes the values to saveNewFeed. That either inserts a Feed plus a matching FEEDS expense, or
 * goes to updateFeed, which rewrites the feed's columns and copies the date to its expense. The
 * type spinner shows or hides the flock spinner, and a hidden flock spinner turns the flock key
 * into "default".
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.ExpenseType;
import enums.FeedFlockOption;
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
import model.Feed;
import model.RecordFactory;

import app.util.FormUtils;

public class CreateFeedFragment extends Fragment {

    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.price)
    TextInputEditText price;
    @BindView(R.id.priceLayout)
    TextInputLayout priceLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.description)
    TextInputEditText description;
    @BindView(R.id.typeSpinner)
    Spinner typeSpinner;
    @BindView(R.id.flockSpinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.feedNameSpinner)
    CustomSearchableSpinner feedNameSpinner;
    @BindView(R.id.addFeedNameBtn)
    ImageButton addFeedNameBtn;
    /**
     * Holds the date last picked in the dialog, starting at the current moment; the picker opens
     * on it and updateDateField formats it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private FeedAdapter feedAdapter = FeedAdapter.getInstance();
    /**
     * Null means create mode, anything else is the uid of the feed to edit. It must be set before
     * onCreateView, because the title, flock filter, record loading, save path and onResume all
     * branch on it.
     */
    public String feedUid;
    FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();
    private Context context = WalletApplication.getAppContext();
    /**
     * Filled by populateSpinnerFromCursor with record uid as key and spinner label as value;
     * onCreateView looks a label up by uid, and getFeedNameKey turns the selected label back into
     * a uid.
     */
    LinkedHashMap<String, String> feedNameMap = new LinkedHashMap<>();
    List<String> feedNames = new ArrayList<>();
    /**
     * Same uid-to-label layout as feedNameMap, used for the flock spinner and getFlockKey.
     */
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    /**
     * Writes calendar as year-month-day with zero-padded parts, so a month index of 2 becomes 03.
     * The US locale keeps the digits ASCII whatever the device language. The error is cleared
     * because the field now has text.
     */
    private void updateDateField() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        date.setError(null);
    }

    /**
     * Every newly inserted feed gets a companion expense with amount 0 and an empty name. It takes
     * the feed's date, takes the description as notes, and copies the flock with specificToFlock
     * YES when one is set, otherwise NO. updateFeed later finds this expense through getForFeed to
     * keep its date in step.
     */
    private void addExpenseForFeed(Feed feed) {
        Expense expense = new Expense();
        expense.setFeed(feed);
        expense.setType(ExpenseType.FEEDS.name());
        if(feed.getFlock() != null) {
            expense.setSpecificToFlock(YesNo.YES.name());
            expense.setFlock(feed.getFlock());
        } else {
            expense.setSpecificToFlock(YesNo.NO.name());
        }
        expense.setAmount(0.0);
        expense.setName("");
        expense.setDate(feed.getDate());
        expense.setNotes(feed.getDescription());
        expense.setUid(RecordFactory.generateUid());
        expense.setType(ExpenseType.FEEDS.name());
        ExpenseAdapter.getInstance().addRecord(expense, DatabaseAdapter.UpdateMethod.insert);
    }

    private void closeScreen() {
        requireActivity().finish();
    }

    private String getFeedNameKey() {
        return FormUtils.selectedMapKey(feedNameMap, feedNameSpinner);
    }

    private FeedFlockOption getSelectedType() {
        // The position is used directly as an ordinal, which works only because populateSpinners
        // builds the adapter from FeedFlockOption.values() in the same order; a position of -1
        // would be out of range.
        int selectedIndex = typeSpinner.getSelectedItemPosition();
        return FeedFlockOption.values()[selectedIndex];
    }

    private String getFlockKey() {
        return FormUtils.selectedMapKey(flockMap, flockSpinner);
    }

    private void onDateSet(DatePicker view, int year,
                           int monthOfYear, int dayOfMonth) {
        // DatePicker gives a zero-based month, the same base as Calendar.MONTH, so it is stored
        // unchanged.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateField();
    }

    private void showDatePicker(final DatePickerDialog.OnDateSetListener datePicked, View view) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                AlertDialog.THEME_HOLO_LIGHT, datePicked, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Capping at the current time stops a feed from being dated in the future.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void openFeedNames(View view) {
        // Only users holding the farm-setup permission can open the feed-name list; others get a
        // warning that names the missing permission label.
        if (WalletApplication.hasPermission(WalletApplication.farmSetupLabel)) {
            Intent intent = new Intent(getActivity(), FeedNamesListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else {
            String warning = getString(R.string.not_allowed) + WalletApplication.farmSetupLabel;
            FormUtils.showWarningToast(warning);
        }
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CreateFeedFragment.
     */
    public static CreateFeedFragment newInstance() {
        return new CreateFeedFragment();
    }

    private void populateSpinners() {
        // Both lists are sorted by name, ignoring case, so a lowercase name sorts among
        // capitalised ones rather than after them.
        String orderBy = "name COLLATE NOCASE ASC";
        Cursor feedNameCursor = FeedNameAdapter.getInstance().fetchAllRecords(orderBy, true);
        FormUtils.populateSpinnerFromCursor(feedNameMap, feedNames, feedNameSpinner,
                feedNameCursor, getString(R.string.search_for_record), requireContext(), RecordType2.FEED_NAMES.name(), false);

        // Archived flocks are only listed when editing an existing entry
        String filter = feedUid == null ? "status <> 'archived'" : "status like '%%'";
        // The like '%%' filter matches any non-null status, so in edit mode an archived flock the
        // feed already points to can still be found and selected.
        Cursor flockCursor = FlockAdapter.getInstance().fetchAllRecords(orderBy, filter);
        FormUtils.populateSpinnerFromCursor(flockMap, flockNames, flockSpinner,
                flockCursor, getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);
        // The type spinner lists every FeedFlockOption in declaration order, the order
        // getSelectedType relies on.
        ArrayAdapter<FeedFlockOption> feedFlockOptionArrayAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_dropdown_item, FeedFlockOption.values());
        typeSpinner.setAdapter(feedFlockOptionArrayAdapter);
    }

    private void saveFeed() {
        String quantityString = FormUtils.getTrimmedText(quantity);
        String priceString = FormUtils.getTrimmedText(price);
        String dateString = FormUtils.getTrimmedText(date);
        String descriptionString = FormUtils.getTrimmedText(description);
        Context context = getContext();
        String feedNameKey = getFeedNameKey();
        String typeName = getSelectedType().name();
        // A hidden flock spinner yields the "default" key, which saveNewFeed and updateFeed both
        // treat as no flock.
        String flockKey = FormUtils.isSpinnerVisible(flockSpinner) ? getFlockKey() : "default";
        // All five checks run before any is tested, so every invalid field shows its error at once
        // instead of stopping at the first.
        boolean isPriceValid = FormUtils.validateRequiredText(price, priceLayout);
        boolean isDateValid = FormUtils.validateRequiredText(date, dateLayout);
        boolean isQuantityValid = FormUtils.validateRequiredText(quantity, quantityLayout);
        boolean isCategoryValid = FormUtils.validateSpinnerSelection(feedNameKey, feedNameSpinner);
        // The flock check passes whenever the spinner is hidden, even though flockKey is "default"
        // then.
        boolean isFlockValid = FormUtils.validateSpinnerSelection(flockKey, flockSpinner) || !FormUtils.isSpinnerVisible(flockSpinner);

        if (!isPriceValid || !isDateValid || !isQuantityValid || !isCategoryValid || !isFlockValid) {
            String message = getString(R.string.title_fill_required);
            FormUtils.showWarningToast(message);
            return;
        }

        saveNewFeed(quantityString, priceString, dateString, descriptionString, feedNameKey, typeName, flockKey, context);
    }

    /**
     * With feedUid set this only delegates to updateFeed; otherwise it builds, inserts and reports
     * a new Feed, then closes the screen.
     */
    private void saveNewFeed(String quantityString, String priceString, String dateString, String descriptionString, String feedNameKey, String typeName, String flockKey, Context context) {
        if (feedUid != null) {
            updateFeed(quantityString, priceString, dateString, descriptionString, feedNameKey, typeName, flockKey);
        } else {
            Feed feed = new Feed();
            feed.setQuantity(Float.parseFloat(quantityString));
            feed.setPrice(Double.parseDouble(priceString));
            feed.setDate(dateString);
            feed.setType(typeName);
            FeedFlockOption hasFlock;
            // A real key loads the full flock record into the feed and sets the flag to YES; the
            // "default" key leaves the flock unset and the flag NO.
            if (!"default".equals(flockKey)) {
                FlockAdapter flockAdapter = FlockAdapter.getInstance();
                Cursor flockCursor = flockAdapter.getFlock(flockKey);
                feed.setFlock(flockAdapter.buildModelInstance(flockCursor));
                FormUtils.closeCursor(flockCursor);
                hasFlock = FeedFlockOption.YES;
            } else {
                hasFlock = FeedFlockOption.NO;
            }
            // The stored type comes from whether a flock was attached, replacing the spinner value
            // written a few lines above.
            feed.setType(hasFlock.name());
            feed.setDescription(descriptionString);

            Cursor feedNameCursor = feedNameAdapter.getFeedName(feedNameKey);
            feed.setUid(RecordFactory.generateUid());
            feed.setFeedName(feedNameAdapter.buildModelInstance(feedNameCursor));

            // The feed is inserted before addExpenseForFeed, which attaches this same Feed object
            // to its expense.
            feedAdapter.addRecord(feed, DatabaseAdapter.UpdateMethod.insert);
            addExpenseForFeed(feed);
            FormUtils.closeCursor(feedNameCursor);
            ((Activity) context).finish();
            String message = getString(R.string.title_created);
            FormUtils.showSuccessToast(message);
        }
    }

    /**
     * A synced feed may be changed only by users with the edit-records permission; otherwise a
     * warning is shown and the screen stays open with the user's input.
     */
    private void updateFeed(String quantityString, String priceString, String dateString, String descriptionString, String feedNameKey, String typeName, String flockKey) {
        Context context = getContext();
        if (feedAdapter.isSynced(feedUid) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
            String warning = context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel;
            FormUtils.showWarningToast(warning);
        } else {
            ContentValues values = new ContentValues();
            values.put("quantity", Float.parseFloat(quantityString));
            values.put("type", typeName);
            // flock_id is written only for a real key, so saving with the flock spinner hidden
            // leaves any stored flock_id as it was.
            if(!"default".equals(flockKey)) {
                values.put("flock_id", flockKey);
            }
            values.put("price", Double.parseDouble(priceString));
            values.put("date", dateString);
            values.put("feed_name_id", feedNameKey);
            values.put("description", descriptionString);
            feedAdapter.updateRecord(feedUid, values);
            ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
            // Only the date of the linked expense is copied over; its amount, notes and flock are
            // left unchanged. The uid is read from the cursor's current row.
            Cursor cursor = expenseAdapter.getForFeed(feedUid);
            if(cursor != null) {
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                ContentValues expenseValues = new ContentValues();
                expenseValues.put("date", dateString);
                expenseAdapter.updateRecord(uid, expenseValues);
            }
            FormUtils.closeCursor(cursor);
            ((Activity) context).finish();
            String message = context.getString(R.string.title_updated);
            FormUtils.showSuccessToast(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        // The title follows the mode: edit title when feedUid is set, create title otherwise.
        int title = feedUid != null ? R.string.title_activity_edit_feed : R.string.title_activity_create_feed_entry;
        actionBar.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected, so the save action would never run.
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_feed, container, false);
        ButterKnife.bind(this, view);
        // The spinners are filled before the record is loaded, because the selection lookups below
        // need feedNameMap and flockMap populated.
        populateSpinners();
        if (feedUid != null) {
            Cursor cursor = feedAdapter.getFeed(feedUid);
            // A null cursor means the feed is gone; the warning is shown and the form stays empty.
            if (cursor == null) {
                String message = getString(R.string.nolonger_exists);
                FormUtils.showWarningToast(message);
            } else {
                Feed feed = feedAdapter.buildModelInstance(cursor);
                price.setText(FormUtils.doubleToString(feed.getPrice()));
                quantity.setText(feed.getQuantity() + "");
                description.setText(feed.getDescription());
                date.setText(feed.getDate());
                // The type is found by its stored text and then locked, so edit mode cannot switch
                // between flock and no-flock.
                int index = FormUtils.spinnerIndexOfYesNoChoice(typeSpinner, feed.getType());
                typeSpinner.setSelection(index);
                if(feed.getFlock() != null) {
                    // The flock uid is turned into its label through flockMap, and the label into
                    // a spinner position.
                    int flockIndex = FormUtils.spinnerIndexOfText(flockSpinner, flockMap.get(feed.getFlock().getUid()));
                    flockSpinner.setSelection(flockIndex);
                }
                typeSpinner.setEnabled(false);
                int categoryIndex = FormUtils.spinnerIndexOfText(feedNameSpinner, feedNameMap.get(feed.getFeedName().getUid()));
                feedNameSpinner.setSelection(categoryIndex);
            }
            FormUtils.closeCursor(cursor);
        }

        DatePickerDialog.OnDateSetListener datePicked = (view1, year, monthOfYear, dayOfMonth) ->
                onDateSet(view1, year, monthOfYear, dayOfMonth);
        date.setOnClickListener(view1 -> showDatePicker(datePicked, view1));
        // Only the YES option shows the flock spinner; any other type hides it, which makes
        // saveFeed use the "default" flock key.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int position, long id) {
                String typeName = getSelectedType().name();
                FormUtils.validateSpinnerNotEqual(typeName, "DEFAULT", typeSpinner);
                int visibility = "YES".equals(typeName) ? View.VISIBLE : View.GONE;
                flockSpinner.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The flock and feed-name listeners re-run validation on each selection, so an error mark
        // clears as soon as a valid entry is picked.
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
                String flockKey = FormUtils.selectedMapKey(flockMap, flockSpinner);
                FormUtils.validateSpinnerSelection(flockKey, flockSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        feedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
                String categoryKey = FormUtils.selectedMapKey(feedNameMap, feedNameSpinner);
                FormUtils.validateSpinnerSelection(categoryKey, feedNameSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addFeedNameBtn.setOnClickListener(view1 -> openFeedNames(view1));
        // These watchers tie each required text field to its layout so that field's error can be
        // updated as the text changes.
        FormUtils.bindRequiredWatcher(price, priceLayout);
        FormUtils.bindRequiredWatcher(date, dateLayout);
        FormUtils.bindRequiredWatcher(quantity, quantityLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // clicks go here, routed from activity
        switch (item.getItemId()) {
            // Up closes the host activity without saving.
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.menu_save:
                saveFeed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In create mode the feed-name list is rebuilt on every resume, so names added in
        // FeedNamesListActivity appear on return. New map and list objects replace the old ones,
        // dropping stale entries, and getFeedNameKey reads the fields, so it uses the new map.
        // Edit mode skips this to keep the selection made in onCreateView.
        if(feedUid == null) {
            feedNameMap = new LinkedHashMap<>();
            feedNames = new ArrayList<>();
            String orderBy = "name COLLATE NOCASE ASC";
            Cursor cursor = FeedNameAdapter.getInstance().fetchAllRecords(orderBy, true);
            FormUtils.populateSpinnerFromCursor(feedNameMap, feedNames, feedNameSpinner,
                    cursor, getString(R.string.search_for_record), requireContext(), RecordType2.FEED_NAMES.name(), false);
        }
    }
}
