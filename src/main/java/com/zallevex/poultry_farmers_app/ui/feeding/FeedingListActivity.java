/*
 * Lists feeding records in a searchable, period-filtered list and can export the current selection
 * to a PDF report. A cursor loader feeds the list, and its cursor is swapped into the recycler
 * adapter. The loader is restarted whenever the search text, the chosen period or a custom date
 * range changes, and on every start and resume. Period choices are stored as string keys in
 * groupBy, which getPeriodArgs turns into start and end arguments for the query. Export first
 * checks an app-level permission and then storage permissions. It then builds the PDF from its own
 * direct query, which uses the current search text or period.
 */
package com.zallevex.poultry_farmers_app.ui.feeding;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.joda.time.LocalDate;

import enums.FeedRecordType;

import app.report.FeedReportPdfBuilder;

import app.util.FormUtils;

import java.util.Calendar;
import java.util.Date;

public class FeedingListActivity extends BiometricLockActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    @BindView(R.id.fab_create)
    ExtendedFloatingActionButton floatingActionButton;
    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    /**
     * recordType is not reassigned anywhere in this class, so it stays the consumed type. groupBy
     * holds the selected period key, starting from the app's default, and is matched by
     * getPeriodArgs, buildPeriodTitle and checkSelectedGroupItem.
     */
    String recordType = FeedRecordType.CONSUMED.name(), groupBy = WalletApplication.getDefaultRecordsPeriod();
    /**
     * query is null while no search is active. startDate and endDate feed only the custom period:
     * onDateRangeSelected fills them, and every period menu choice resets them to null.
     */
    String query, startDate = null, endDate = null;
    private SearchView searchView;
    private FeedReportPdfBuilder pdfReport;
    public FeedingRecyclerAdapter feedingAdapter;
    /**
     * Shared feeds adapter instance that loadRecords queries directly for the export.
     */
    ReducedFeedsAdapter feedsAdapter = ReducedFeedsAdapter.getInstance();

    /**
     * exportPdfIfAllowed therefore exports at once when this returns false, that is when at least
     * one of the two permissions is granted.
     */
    private boolean hasStoragePermissions() {
        // True when neither storage permission is granted
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeding_list);
        ButterKnife.bind(this);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.feeding));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // Create fab
        floatingActionButton.setOnClickListener(v -> openCreateFeed(v));

        // Setup reclclerview
        feedingAdapter = new FeedingRecyclerAdapter(null);
        // The adapter starts with no cursor; rows arrive when onLoadFinished swaps in the loader's
        // result, and the adapter is given this activity in its activity field.
        feedingAdapter.activity = FeedingListActivity.this;

        mRecyclerView.setAdapter(feedingAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        // No query starts here; onStart and onResume start the loader once the screen is shown.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Exports the listed feeding records to a PDF report
     */
    private void exportReport() {

        FormUtils.showToast("Generating report ....");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FeedingListActivity.this);
        // Placeholder text is printed in the report header until the farm name and location are
        // set in the preferences.
        String mFarmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String mFarmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        String period = "";

        // While a search is active the period line stays blank, because the search branch of
        // loadRecords ignores the period.
        if (FormUtils.isBlank(query)) {
            period = buildPeriodTitle(startDate, endDate);
        }

        // Create pdf file
        pdfReport = new FeedReportPdfBuilder(FeedingListActivity.this);
        pdfReport.createPdfFile();
        // Add logo
        pdfReport.addLogo();
        pdfReport.setMetadata("Feeding Records", "Feeding Records", "My Poultry Manager");
        // Add title
        pdfReport.addTitle(mFarmName + "\n" + mFarmLocation, "Feeding Records\n" + period, FormUtils.currentDateTimeLabel());
        // Add records table
        pdfReport.addFeedsReductionsTable(new String[]{"Date", "Type", "Quantity", "Remark", "Notes"}, loadRecords());
        // Add website link
        pdfReport.addWebsiteLink();

        pdfReport.closeDocument();

        //Open report
        pdfReport.openReport(FeedingListActivity.this);

    }

    /**
     * Returns a two-element start and end array for a period key. Preset keys get their range from
     * FormUtils.datePresetRangeFromMonthStart, each with its own code. The custom key passes the
     * given start and end through unchanged. Any other key, including group_by_all, yields two
     * nulls. It is static, so it reads no activity state; callers pass groupBy and the custom
     * dates in.
     */
    static String[] getPeriodArgs(String period, String start, String end) {

        switch (period) {
            case "group_by_7_days":
                return FormUtils.datePresetRangeFromMonthStart(-1);
            case "group_by_last_month":
                return FormUtils.datePresetRangeFromMonthStart(0);
            case "group_by_month":
                return FormUtils.datePresetRangeFromMonthStart(1);
            case "group_by_12_months":
                return FormUtils.datePresetRangeFromMonthStart(12);
            case "group_by_3_months":
                return FormUtils.datePresetRangeFromMonthStart(3);
            case "group_by_6_months":
                return FormUtils.datePresetRangeFromMonthStart(6);
            case "group_by_current_year":
                return FormUtils.datePresetRangeFromMonthStart(14);
            case "group_by_last_year":
                return FormUtils.datePresetRangeFromMonthStart(15);
            case "group_by_last_3_years":
                return FormUtils.datePresetRangeFromMonthStart(16);
            case "group_by_last_6_years":
                return FormUtils.datePresetRangeFromMonthStart(17);
            case "group_by_custom":
                return new String[]{start, end};
            default:
                return new String[]{null, null};
        }

    }

    /**
     * Opens the feed-reduction form with isFeeding set to true; the list shows new records on
     * return because onStart and onResume restart the loader.
     */
    private void openCreateFeed(View v) {

        Intent newActivity = new Intent(FeedingListActivity.this, CreateReducedFeedsActivity.class).
                putExtra("isFeeding", true);
        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newActivity);

    }

    /**
     * Runs from the rationale dialog's positive button; request code 200 is the one
     * onRequestPermissionsResult handles.
     */
    private void onPermissionDialogConfirmed(DialogInterface dialog, int id) {
        // Req the necessary permissions!
        ActivityCompat.requestPermissions(FeedingListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    private void checkStoragePermissionAndExport() {
        // On Android 13 and later no storage permission is checked; below that, having either of
        // the two permissions is enough to export.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(FeedingListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(FeedingListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            exportReport();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(FeedingListActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(FeedingListActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The explanation dialog appears only when the system asks for a rationale on both
            // permissions. It has no negative button and is cancelable, and cancelling it leaves
            // the export undone.
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    FeedingListActivity.this);
            alert.setCancelable(true);
            alert.setTitle(getString(R.string.permission_necessary));
            alert.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            alert.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                onPermissionDialogConfirmed(dialog, which);
            });
            alert.create().show();
            Log.e("", "permission denied, show dialog");
        } else {
            // Otherwise both permissions are requested straight away with the same code 200.
            ActivityCompat.requestPermissions(FeedingListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {

        // The picker's end date is moved back one day before it is stored; for example, a range
        // ending on the 11th of a month is saved with an end on the 10th.
        final Calendar newEnd = Calendar.getInstance();
        newEnd.setTime(end);

        newEnd.add(Calendar.DATE, -1);

        startDate = FormUtils.formatIsoDate(start);
        endDate = FormUtils.formatIsoDate(newEnd.getTime());

        // The picker is only opened from the custom menu choice, so groupBy is already
        // group_by_custom and the restarted loader uses these two dates.
        restartLoader();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Period arguments are computed even while searching; the search constructor still stores
        // them, but the search branch of FeedingRecordsLoader does not use them.
        String[] periodArgs = getPeriodArgs(groupBy, startDate, endDate);
        String p1 = periodArgs[0], p2 = periodArgs[1];

        if (query != null) {
            return new FeedingRecordsLoader (FeedingListActivity.this, query, recordType, p1, p2);

        } else {
            return new FeedingRecordsLoader (FeedingListActivity.this, recordType, p1, p2);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the list no longer refers to data the loader is releasing.
        feedingAdapter.swapCursor(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onClose() {
        // Clearing a non-empty query fires onQueryTextChange with empty text, which resets query
        // to null and reloads the unfiltered list. Returning true tells the SearchView not to run
        // its own default close handling.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feeding_list, menu);

        // Associate searchable configuration with the
        // SearchView
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext()
                .getSystemService(Context.SEARCH_SERVICE);

        // If the search item has no action view, returning false keeps the menu from being shown.
        searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.menu_search));

        if (searchView == null) return false;
        searchView
                .setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Checks the menu item for the current groupBy so the menu matches the active period,
        // including after a fallback made by loadRecords.
        checkSelectedGroupItem(menu);

        return true;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        // Stores the picked day as Date.toString text in startDate; endDate and the loader are
        // left untouched.
        startDate = cal.getTime().toString();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's cursor when the screen is destroyed; the null check guards
        // against an adapter that was never created.
        if (feedingAdapter != null) {
            feedingAdapter.swapCursor(null);
        }
    }

    /**
     * Handles menu item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every preset case follows one pattern: it checks the item, stores its key in groupBy,
        // clears the custom dates and restarts the loader so the list refetches for the new
        // period.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.group_by_all:
                item.setChecked(true);
                groupBy = "group_by_all";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_month:
                item.setChecked(true);
                groupBy = "group_by_month";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_3_months:
                item.setChecked(true);
                groupBy = "group_by_3_months";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupBy = "group_by_6_months";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_12_months:
                item.setChecked(true);
                groupBy = "group_by_12_months";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_current_year:
                item.setChecked(true);
                groupBy = "group_by_current_year";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupBy = "group_by_last_3_years";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupBy = "group_by_last_year";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                groupBy = "group_by_last_6_years";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_7_days:
                item.setChecked(true);
                groupBy = "group_by_7_days";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;
            case R.id.group_by_last_month:
                item.setChecked(true);
                groupBy = "group_by_last_month";

                //filter data
                startDate = null;
                endDate = null;
                restartLoader();

                break;

            // The custom case only clears the dates and shows the range picker; the list reloads
            // later in onDateRangeSelected. Until a range is chosen, groupBy is custom with null
            // dates, which loadRecords treats as the 7-day preset.
            case R.id.group_by_custom:
                item.setChecked(true);
                groupBy = "group_by_custom";

                //filter data
                startDate = null;
                endDate = null;

                //Show date picker
                // Start date is 2020/01/01 which is 1577826000000 in milliseconds
                long fromDate = 1577826000000L;
                // The picker's selectable range runs from that fixed start to tomorrow, computed
                // as today's Joda LocalDate plus one day.
                DateRangePickerDialogFragment.newInstance(fromDate, new LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");
                break;

            // PDF export goes through the app-level and storage permission checks in
            // exportPdfIfAllowed.
            case R.id.print_pdf:
                exportPdfIfAllowed();
                break;
        }
        // Returns true for every item, including ids not listed in the switch.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is normalised to null, so a cleared box and a search that never started give
        // the same filter state.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

        // Don't do anything if the filter is empty
        if (query == null && newFilter == null) {
            return true;
        }

        // Don't do anything if the new filter is the same as current filter
        if (query != null && query.equals(newFilter)) {
            return true;
        }

        // Updates current filter to new filter
        query = newFilter;

        // Restarts the loader with new filter to execute a new query
        LoaderManager.getInstance(this).restartLoader(0, null, this);

        return true;
    }

    /**
     * Results update as the text changes in onQueryTextChange, so submitting needs no extra work.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Don't care about this.

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 200 is used by both permission requests in this class.
            case 200:
                boolean allow = true;
                if (permissions.length > 0 && grantResults.length > 0) {

                    for (int res : grantResults) {
                        // stop at the first permission not granted
                        if (res == PackageManager.PERMISSION_GRANTED) {
                            allow = true;
                        } else {
                            allow = false;
                            break;
                        }
                    }
                } else
                    // the array is empty = not allowed
                    allow = false;

                // A denial closes the whole screen, not just the export.
                if (allow) {
                    // user now provided permission
                    exportReport();

                } else {
                    // user denied permission. handle it here
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting here as well as in onStart means the list refetches every time the screen
        // comes back to the foreground.
        restartLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a fresh launch both onStart and onResume run, so the query is restarted twice in a
        // row.
        restartLoader();
    }

    /**
     * Builds the cursor for the PDF export directly from the feeds adapter, not through the
     * loader. With no search text it queries by record type and period. With search text it
     * queries by the filter alone, ignoring both type and period.
     */
    public Cursor loadRecords() {

        Cursor cursor;

        if (FormUtils.isBlank(query)) {

            // A custom period without both dates falls back to the 7-day preset. This change to
            // groupBy remains after the export, so later loads, titles and menu checks use 7 days.
            if ("group_by_custom".equals(groupBy)) {
                if (FormUtils.isBlank(startDate) || FormUtils.isBlank(endDate)) {
                    groupBy = "group_by_7_days";
                }
            }

            String[] periodArgs = getPeriodArgs(groupBy, startDate, endDate);
            String p1 = periodArgs[0], p2 = periodArgs[1];

            cursor = feedsAdapter.fetchAllRecordsByTypeAndPeriod(recordType, p1, p2);

        } else {
            // Doubles each single quote, the SQL way of writing a quote inside a quoted string;
            // for example, hen's becomes hen''s.
            String queryCorrected = query.replaceAll("'", "''");
            cursor = feedsAdapter.fetchByFilter(queryCorrected);
        }

        return cursor;
    }

    /**
     * Builds the period line of the report heading from groupBy: the title_data format filled with
     * the period name, then a new line with the formatted start and end in parentheses. A null
     * bound prints as blank, and group_by_all gets no date line. A key not listed in the switch
     * returns an empty string. For example, group_by_month gives the current-month label followed
     * by the two dates formatted by FormUtils.formatDisplayDate.
     */
    public String buildPeriodTitle(String start, String end) {

        String startDisplayedDate = "";
        String endDisplayedDate = "";
        String title = "";

        String[] periodArgs = getPeriodArgs(groupBy, start, end);
        String p1 = periodArgs[0], p2 = periodArgs[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);

        if (p1 == null) {
            startDisplayedDate = "";
        } else {
            startDisplayedDate = FormUtils.formatDisplayDate(p1);
        }

        if (p2 == null) {
            endDisplayedDate = "";
        } else {
            endDisplayedDate = FormUtils.formatDisplayDate(p2);
        }

        switch (groupBy) {
            case "group_by_all":
                title = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            case "group_by_7_days":
                title = String.format(getString(R.string.title_data), getString(R.string.period_7_days))
                        + " \n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_last_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_month))
                        + " \n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_current_month))
                        + " \n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_3_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_3_months))
                        + " \n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_6_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_6_months))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_12_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_12_months))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_custom":
                title = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_current_year":
                title = String.format(getString(R.string.title_data), getString(R.string.period_current_year))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_last_year":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_year))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_last_3_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
            case "group_by_last_6_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years))
                        + "\n("
                        + startDisplayedDate
                        + " - "
                        + endDisplayedDate + ")";
                break;
        }

        return title;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // swapCursor installs the new rows, and the explicit notify makes the list redraw them.
        feedingAdapter.swapCursor(data);
        feedingAdapter.notifyDataSetChanged();

    }

    /**
     * Export needs the app-level export permission first; without it, a warning toast shows the
     * not-allowed text followed by the permission label. With that permission, export runs at once
     * if either storage permission is granted, and otherwise goes through
     * checkStoragePermissionAndExport.
     */
    public void exportPdfIfAllowed() {

        if (WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {

            if (!hasStoragePermissions()) {
                exportReport();
            } else {
                checkStoragePermissionAndExport();
            }

        } else {

            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }

    }

    public void restartLoader() {
        // Uses loader id 0, the same id onQueryTextChange restarts, so the list has a single
        // query. Each restart discards the previous loader and builds a new one from the current
        // fields in onCreateLoader.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Maps groupBy to its menu item and checks it; group_by_all and any unknown key fall back to
     * the all-records item. The menu must contain the chosen id, since a null result from findItem
     * would throw here.
     */
    void checkSelectedGroupItem(Menu menu) {
        int menuItemId = R.id.group_by_all;

        switch (groupBy) {
            case "group_by_7_days":
                menuItemId = R.id.group_by_7_days;
                break;
            case "group_by_last_month":
                menuItemId = R.id.group_by_last_month;
                break;
            case "group_by_month":
                menuItemId = R.id.group_by_month;
                break;
            case "group_by_3_months":
                menuItemId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                menuItemId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                menuItemId = R.id.group_by_12_months;
                break;
            case "group_by_custom":
                menuItemId = R.id.group_by_custom;
                break;
            case "group_by_current_year":
                menuItemId = R.id.group_by_current_year;
                break;
            case "group_by_last_year":
                menuItemId = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                menuItemId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                menuItemId = R.id.group_by_last_6_years;
                break;

        }
        menu.findItem(menuItemId).setChecked(true);


    }

    /**
     * Static nested loader, so it keeps no reference to the activity. It copies the query and
     * period when created, which is why every filter change needs a loader restart.
     */
    private static final class FeedingRecordsLoader extends DatabaseCursorLoader {

        String recordType;
        private String query;
        private String periodStart, periodEnd;

        public FeedingRecordsLoader(Context context, String recordType, String periodStart, String periodEnd) {
            super(context);
            this.recordType = recordType;
            this.periodStart = periodStart;
            this.periodEnd = periodEnd;
        }

        public FeedingRecordsLoader(Context context, String query, String recordType,String periodStart, String periodEnd) {
            super(context);
            this.recordType = recordType;
            this.query = query;
            this.periodStart = periodStart;
            this.periodEnd = periodEnd;
        }

        @Override
        public Cursor loadInBackground() {
            ReducedFeedsAdapter feedsAdapter = ReducedFeedsAdapter.getInstance();
            mDatabaseAdapter = feedsAdapter;
            Cursor c;
            if (query != null) {
                // Quotes in the search text are doubled the same way as in loadRecords before the
                // filter query.
                String queryCorrected = query.replaceAll("'", "''");
                c = feedsAdapter.fetchByFilter(queryCorrected);
            } else {
                // Queries consumed records between the stored period bounds, which are both null
                // for the all-records choice.
                c = feedsAdapter.fetchAllRecordsByTypeAndPeriod(FeedRecordType.CONSUMED.name(), periodStart, periodEnd);
            }

            // Make sure the cursor is not null before registering an observer on it
            if (c != null) {
                registerContentObserver(c);
            }

            return c;

        }
    }

}
