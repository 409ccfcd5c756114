/*
 * Shows a table of good and bad egg counts for a selected flock over a chosen period, and exports
 * an egg production PDF. Period state lives in periodKey plus startDate and endDate, which only
 * the custom key uses; flock state lives in flockKey, set from the toolbar spinner. Period menu
 * items other than custom, a selected date range, and spinner selections each call refreshReport,
 * which rebuilds the title and the table. Both resolve their dates through rangeForPeriod. PDF
 * export passes an export-permission check and storage permission handling, then reaches
 * generateReport, which writes and opens the file.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.EggProductionReportBuilder;
import app.util.FormUtils;

import enums.RecordType2;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers as both a single-date listener and a date-range listener; only the range callback
 * refreshes the report.
 */
public class EggSheetActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Rebuilt by populateTable on every refresh; ButterKnife.bind in onCreate fills it, so it is
     * null before that call.
     */
    @BindView(R.id.table_assets)
    TableLayout mEggsTabLayout;
    EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    @BindView(R.id.btn_line_chart)
    Button mLineChartButton;
    /**
     * Current period key; rangeForPeriod, checkPeriodMenuItem, buildReportTitle and populateTable
     * all branch on it, and it starts from the app-wide default period.
     */
    String periodKey = WalletApplication.getDefaultReportsPeriod();
    /**
     * Custom range bounds in ISO form, set by onDateRangeSelected and cleared whenever a period
     * menu item is chosen; rangeForPeriod returns them only for group_by_custom.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Selected flock key, passed to every egg query; while it holds the literal default,
     * generateReport skips the flock lookup and leaves the flock label empty.
     */
    String flockKey = "default";
    /**
     * Key-to-label map and label list handed to the spinner helper; selectedMapKey later uses them
     * to turn the spinner position back into a flock key.
     */
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockLabels = new ArrayList<>();
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    /**
     * Replaced with a new builder on each generateReport call.
     */
    private EggProductionReportBuilder pdfGenerator;

    // true when neither storage permission has been granted
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds and opens the egg production PDF for the current period and flock. Farm name and
     * location come from the default shared preferences, with reminder text when they are unset.
     * Builder calls run in a fixed sequence: createFile comes first, the content calls sit between
     * it and closeDocument, and openReport comes last.
     */
    private void generateReport() {
        FormUtils.showToast("Generating report ....");
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        final String farmName = settings.getString(
                getString(R.string.exported_farm_name), "Set farm name under app settings!");
        final String farmLocation = settings.getString(
                getString(R.string.exported_farm_location), "Set farm location under app settings!");

        String selectedFlockLabel = "";
        // Looks up the flock name only when a real flock is selected; closeCursor is called even
        // when getFlock returned null.
        if (!"default".equals(flockKey)) {
            Cursor flockCursor = FlockAdapter.getInstance().getFlock(flockKey);
            if (flockCursor != null) {
                selectedFlockLabel = flockCursor.getString(flockCursor.getColumnIndexOrThrow("name"));
            }
            FormUtils.closeCursor(flockCursor);
        }

        // The subtitle reuses the on-screen title text, so the PDF states the same period and
        // dates as the screen.
        final String reportSubtitle = buildReportTitle(startDate, endDate);

        pdfGenerator = new EggProductionReportBuilder(getApplicationContext());
        pdfGenerator.createFile();
        pdfGenerator.addLogo();
        pdfGenerator.setMetadata("Egg Production Report", "Egg Production", "My Poultry Manager");
        pdfGenerator.addTitle(farmName + "\n" + farmLocation, "Egg Production Report\nFlock: " + selectedFlockLabel + "\n" + reportSubtitle, FormUtils.currentDateTimeLabel());
        // Five column headers; the rows come from buildReportCursor, so the PDF table follows the
        // same period and flock as the screen.
        pdfGenerator.createTable(new String[]{"Date", "Type", "Good", "Bad", "Notes"}, buildReportCursor());
        pdfGenerator.addWebsite();
        pdfGenerator.closeDocument();
        pdfGenerator.openReport(this);
    }

    /**
     * Turns a period key into a two-element start and end array. The custom key returns the saved
     * bounds, which are both null until a range is picked. Each preset passes its own fixed code
     * to datePresetRangeFromMonthStart. group_by_all and any unknown key fall to the default and
     * give two nulls, which buildReportTitle turns into empty date text.
     */
    static String[] rangeForPeriod(String periodKey, String savedStartDate, String savedEndDate) {
        switch (periodKey) {
            case "group_by_custom":
                return new String[]{savedStartDate, savedEndDate};
            case "group_by_month":
                return FormUtils.datePresetRangeFromMonthStart(1);
            case "group_by_last_month":
                return FormUtils.datePresetRangeFromMonthStart(0);
            case "group_by_7_days":
                return FormUtils.datePresetRangeFromMonthStart(-1);
            case "group_by_3_months":
                return FormUtils.datePresetRangeFromMonthStart(3);
            case "group_by_6_months":
                return FormUtils.datePresetRangeFromMonthStart(6);
            case "group_by_12_months":
                return FormUtils.datePresetRangeFromMonthStart(12);
            case "group_by_current_year":
                return FormUtils.datePresetRangeFromMonthStart(14);
            case "group_by_last_year":
                return FormUtils.datePresetRangeFromMonthStart(15);
            case "group_by_last_3_years":
                return FormUtils.datePresetRangeFromMonthStart(16);
            case "group_by_last_6_years":
                return FormUtils.datePresetRangeFromMonthStart(17);
            default:
                return new String[]{null, null};
        }
    }

    /**
     * Opens the egg production line chart in a new activity; its signature matches
     * View.OnClickListener, so onCreate can pass it as a method reference.
     */
    private void openLineChart(View view) {
        Intent intent = new Intent(this, EggProductionLineChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Positive-button action of the rationale dialog; requests both storage permissions under code
     * 200, the code that onRequestPermissionsResult checks.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg_sheet);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so the
        // calls below act on that toolbar.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // A single empty state set matches every view state, so the gold tint applies whether the
        // button is pressed, disabled or idle.
        ColorStateList chartButtonColors = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{ContextCompat.getColor(this, R.color.account_gold)}
        );
        styleChartButton(mLineChartButton, chartButtonColors);

        // Flocks sorted case-insensitively by name go to the spinner helper together with flockMap
        // and flockLabels; the selection listener relies on those collections to map positions to
        // keys.
        Cursor cursor = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockMap, flockLabels, flockSpinner, cursor, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first child is the displayed selection view. The null check skips a cast on
                // an absent view, and only when the view exists is its text turned white, the key
                // read and the report refreshed.
                if ((TextView) parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    flockKey = FormUtils.selectedMapKey(flockMap, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLineChartButton.setOnClickListener(this::openLineChart);
        // Draws the first report with the starting period and flock before the user makes any
        // choice.
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed_no_pdf, menu);
        // Checks the menu entry that matches the current period, so the menu reflects periodKey
        // when it is first shown.
        checkPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps periodKey to its menu id; group_by_all and any key outside the listed cases select
     * group_by_all. The id must exist in the inflated menu, because findItem returns null for an
     * absent id and setChecked would then fail.
     */
    void checkPeriodMenuItem(Menu menu) {
        final int menuItemId;
        switch (periodKey) {
            case "group_by_month":
                menuItemId = R.id.group_by_month;
                break;
            case "group_by_last_month":
                menuItemId = R.id.group_by_last_month;
                break;
            case "group_by_7_days":
                menuItemId = R.id.group_by_7_days;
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
            case "group_by_custom":
                menuItemId = R.id.group_by_custom;
                break;
            default:
                menuItemId = R.id.group_by_all;
        }

        menu.findItem(menuItemId).setChecked(true);
    }

    /**
     * Title and table are rebuilt from the same fields, so calling this after any change to
     * periodKey, the custom dates or flockKey keeps the two in step.
     */
    void refreshReport() {
        reportTitle.setText(buildReportTitle(startDate, endDate));
        refreshTable();
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        endCalendar.add(Calendar.DATE, -1);
        startDate = FormUtils.formatIsoDate(start);
        endDate = FormUtils.formatIsoDate(endCalendar.getTime());
        refreshReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar query = Calendar.getInstance();
        query.set(year, month, dayOfMonth);
        startDate = query.getTime().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each period item checks itself, stores its key, clears the custom bounds so a later
        // custom choice starts from null, and refreshes. Returning true marks the item as handled;
        // unknown ids fall through to false.
        switch (item.getItemId()) {
            case R.id.group_by_month:
                item.setChecked(true);
                periodKey = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                periodKey = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                periodKey = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                periodKey = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                periodKey = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                periodKey = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                periodKey = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                periodKey = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                periodKey = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                periodKey = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                periodKey = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            // Custom clears the bounds and opens the range dialog instead of refreshing; the
            // report updates in onDateRangeSelected once a range is chosen, and until then
            // rangeForPeriod returns nulls for this key.
            case R.id.group_by_custom:
                item.setChecked(true);
                periodKey = "group_by_custom";
                startDate = null;
                endDate = null;

                // The upper limit is one day after today, computed with a Joda LocalDate; the
                // lower limit is a fixed epoch-millisecond constant.
                DateRangePickerDialogFragment.newInstance(
                        1577826000000L,
                        new LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");
                return true;
            // Export is reached through the print_pdf id and still passes the checks in exportPdf.
            case R.id.print_pdf:
                exportPdf();
                return true;
            // Up navigation reports RESULT_CANCELED to the caller before closing.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        switch (requestCode) {
            case 200:
                if (permissions.length > 0 && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                    if (allGranted) {
                        generateReport();
                        break;
                    }
                }
                finish();
                break;
            default:
                // All other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // group_by_all is hidden each time the menu is prepared, so it cannot be picked from the
        // menu.
        MenuItem chickenGroup = menu.findItem(R.id.group_by_all);
        chickenGroup.setVisible(false);

        return true;
    }

    /**
     * Cursor for the PDF table: the range is resolved from the fields, then the egg sheet is
     * queried for that range and flockKey. The returned cursor goes to the PDF table builder.
     */
    public Cursor buildReportCursor() {
        String[] timeFrame = rangeForPeriod(periodKey, startDate, endDate);
        // These locals shadow the fields of the same names; only the resolved range is used below.
        String startDate = timeFrame[0], endDate = timeFrame[1];

        return EggsAdapter.getInstance().getEggsSheet(startDate, endDate, flockKey);
    }

    /**
     * Builds the subtitle used on screen and in the PDF. The parameters shadow the fields and
     * matter only for the custom key, because rangeForPeriod ignores them otherwise. A null bound
     * gives empty text, so a custom period with no picked range shows "( - )". group_by_all omits
     * the date line, and an unrecognised key gives an empty string.
     */
    public String buildReportTitle(String startDate, String endDate) {
        final String typeLabel;
        String[] dateRange = rangeForPeriod(periodKey, startDate, endDate);

        String prettyDate1, prettyDate2;
        String p1 = dateRange[0];
        String p2 = dateRange[1];

        System.out.println("p1: " + p1 + ", p2: " + p2);
        prettyDate1 = (p1 == null) ? "" : FormUtils.formatDisplayDate(p1);
        prettyDate2 = (p2 == null) ? "" : FormUtils.formatDisplayDate(p2);

        StringBuilder title = new StringBuilder();

        switch (periodKey) {
            case "group_by_month":
                typeLabel = getString(R.string.period_current_month);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append(" \n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_7_days":
                typeLabel = getString(R.string.period_7_days);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append(" \n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_last_month":
                typeLabel = getString(R.string.period_last_month);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append(" \n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_3_months":
                typeLabel = getString(R.string.period_3_months);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append(" \n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_6_months":
                typeLabel = getString(R.string.period_6_months);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_12_months":
                typeLabel = getString(R.string.period_12_months);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_current_year":
                typeLabel = getString(R.string.period_current_year);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_last_year":
                typeLabel = getString(R.string.period_last_year);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_last_3_years":
                typeLabel = getString(R.string.period_last_3_years);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_last_6_years":
                typeLabel = getString(R.string.period_last_6_years);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_custom":
                typeLabel = getString(R.string.period_custom_date_range);
                title.append(String.format(getString(R.string.title_data), typeLabel))
                        .append("\n(").append(prettyDate1).append(" - ").append(prettyDate2).append(")");
                break;
            case "group_by_all":
                typeLabel = getString(R.string.period_all);
                title.append(String.format(getString(R.string.title_data), typeLabel));
                break;
        }

        return title.toString();
    }

    /**
     * Export first needs the app-level export permission; without it, a warning names the missing
     * permission. If at least one storage permission is already held, the report is generated
     * directly; with none held, ensureStoragePermissionThenReport decides what happens.
     */
    public void exportPdf() {

        if (WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            if (!hasStoragePermissions()) {
                generateReport();
            } else {
                ensureStoragePermissionThenReport();
            }
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }
    }

    /**
     * Below API 33 (TIRAMISU), with neither storage permission held, it asks for both. It shows a
     * rationale dialog when both permissions want a rationale and asks directly otherwise, using
     * code 200 either way so the result lands in onRequestPermissionsResult. On API 33 and later,
     * or when one permission is held, it generates the report at once.
     */
    private void ensureStoragePermissionThenReport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);
                alertDialog.setTitle(getString(R.string.permission_necessary));
                alertDialog.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                EggSheetActivity activity = this;
                alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> activity.requestStoragePermissions(dialog, which));
                AlertDialog alert = alertDialog.create();
                alert.show();

                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }
        } else {
            generateReport();
        }
    }

    /**
     * The table uses the same rangeForPeriod result as the title, so both show the same bounds.
     */
    void refreshTable() {
        populateTable(mEggsTabLayout, rangeForPeriod(periodKey, startDate, endDate));
    }

    /**
     * Rebuilds the table: clears old rows, picks a query by period, then adds a bold header row,
     * one row per cursor record and a total row. The day-level query serves 7 days, current month,
     * last month and custom. The year-level query serves last 3 and last 6 years. Every other key,
     * group_by_all included, uses the month-level query, and the header label follows that choice.
     */
    private void populateTable(TableLayout table, String[] dateRange) {
        // Clearing first keeps repeated refreshes from stacking new rows under old ones.
        table.removeAllViews();

        Cursor entry;
        LayoutInflater inflater = this.getLayoutInflater();

        String dD1, dD2;
        dD1 = dateRange[0];
        dD2 = dateRange[1];

        String period = "Month";

        if (periodKey.equals("group_by_7_days") || periodKey.equals("group_by_month") || periodKey.equals("group_by_last_month") || periodKey.equals("group_by_custom")) {
            entry = eggsAdapter.getDailyEggsLineChart(dD1, dD2, flockKey);
            period = "Day";
        } else if ("group_by_last_3_years".equals(periodKey) || "group_by_last_6_years".equals(periodKey)) {
            entry = eggsAdapter.getEggsLineChartYearly(dD1, dD2, flockKey);
            period = "Year";
        } else {
            entry = eggsAdapter.getEggsLineChart(dD1, dD2, flockKey);
        }

        // The header uses the same row layout as the data rows, so the columns line up.
        View row = inflater.inflate(R.layout.row_egg_sheet, table, false);

        TextView monthTextView = row.findViewById(R.id.month);
        monthTextView.setText(period);
        ((TextView) row.findViewById(R.id.month)).setTypeface(Typeface.DEFAULT_BOLD);

        TextView goodTextView = row.findViewById(R.id.good);
        TextView badTextView = row.findViewById(R.id.bad);

        badTextView.setTextColor(getResources().getColor(R.color.theme_accent));
        goodTextView.setTextColor(getResources().getColor(R.color.theme_primary));

        goodTextView.setText("Good");
        badTextView.setText("Bad");
        badTextView.setTypeface(Typeface.DEFAULT_BOLD);
        goodTextView.setTypeface(Typeface.DEFAULT_BOLD);
        table.addView(row);

        int total_all_good = 0;
        int total_all_bad = 0;

        // Each record must carry month_a, good and bad columns, or getColumnIndexOrThrow throws;
        // month_a is read as the row label for all three queries. Counts show their tray
        // equivalent in brackets and are summed for the total; for example, good counts of 30 and
        // 45 give a total of 75.
        while (entry.moveToNext()) {
            String month = entry.getString(entry.getColumnIndexOrThrow("month_a"));
            int eggCountGood = entry.getInt(entry.getColumnIndexOrThrow("good"));

            int eggCountBad = entry.getInt(entry.getColumnIndexOrThrow("bad"));
            total_all_good += eggCountGood;
            total_all_bad += eggCountBad;

            View dataRow = inflater.inflate(R.layout.row_egg_sheet, table, false);
            ((TextView) dataRow.findViewById(R.id.month)).setText(month);
            ((TextView) dataRow.findViewById(R.id.good)).setText(eggCountGood + " (" + FormUtils.formatTrayCount(eggCountGood) + ")");
            ((TextView) dataRow.findViewById(R.id.bad)).setText(eggCountBad + " (" + FormUtils.formatTrayCount(eggCountBad) + ")");
            ((TextView) dataRow.findViewById(R.id.bad)).setTextColor(getResources().getColor(R.color.theme_accent));

            table.addView(dataRow);
        }

        // The cursor is closed once all rows are read; an empty cursor still leaves the header and
        // a total row of 0.
        FormUtils.closeCursor(entry);

        View differentTotal = inflater.inflate(R.layout.row_egg_sheet, table, false);
        TextView good = differentTotal.findViewById(R.id.good);
        TextView bad = differentTotal.findViewById(R.id.bad);

        good.setTypeface(Typeface.DEFAULT_BOLD);
        bad.setTypeface(Typeface.DEFAULT_BOLD);

        ((TextView) differentTotal.findViewById(R.id.month)).setTypeface(Typeface.DEFAULT_BOLD);
        ((TextView) differentTotal.findViewById(R.id.month)).setText("Total");

        good.setText(total_all_good + " (" + FormUtils.formatTrayCount(total_all_good) + ")");
        bad.setText(total_all_bad + " (" + FormUtils.formatTrayCount(total_all_bad) + ")");
        bad.setTextColor(getResources().getColor(R.color.theme_accent));
        // The second colour call overrides the first, so the bad total shows in account_red.
        bad.setTextColor(getResources().getColor(R.color.account_red));
        good.setTextColor(getResources().getColor(R.color.theme_primary_dark));
        table.addView(differentTotal);
    }

    /**
     * Tints the chart button background: an AppCompatButton on API 21 exactly gets the support
     * tint, and every other case goes through ViewCompat. The text is set to white either way.
     */
    public void styleChartButton(Button button, ColorStateList colors) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(colors);
        } else {
            ViewCompat.setBackgroundTintList(button, colors);
        }
        button.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

}
