/*
 * Charts good and bad egg counts over a chosen period and flock, and exports the egg records for
 * the same period as a PDF. The shared state in groupMode, startDate, endDate and flockFilter
 * drives everything: getDateRange turns it into start and end date strings for the chart query,
 * the title and the PDF table. Menu items change groupMode and clear the custom dates, then
 * refreshTitleAndChart rebuilds the title and chart; the custom period refreshes only after the
 * range picker calls onDateRangeSelected. PDF export first passes through the storage permission
 * check.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;

import com.app.shared.util.FlockSpinnerAdapter;
import com.app.shared.util.Utils;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.ui.common.BaseDrawerActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EggProductionReportActivity extends BaseDrawerActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    /**
     * X-axis labels rebuilt by buildEggChartData; index i labels the entries at x = i.
     */
    List<String> monthLabels = new ArrayList<>();

    /**
     * These four fields are assigned by EggProductionReportActivity_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R.id.toolbar_spinner)
    Spinner flockSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;

    /**
     * Holds one of the "group_by_*" keys that getDateRange and getReportTitle switch on; it starts
     * as the current month.
     */
    String groupMode = "group_by_month";
    /**
     * Used only by the "group_by_custom" branch of getDateRange; every other period resets both to
     * null.
     */
    String startDate = null, endDate = null;
    /**
     * Passed to every egg query; the value "default" also makes exportPdf skip the flock name
     * lookup.
     */
    String flockFilter = "default";

    /**
     * A new writer is created on every export.
     */
    private PdfReportWriter pdfReport;
    private String reportFooter = "Copyright @ Sample Farm Co \n www.farm-reports.example";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_egg_production_report;
    }

    @Override
    public int getTitleResId() {
        return R.string.empty;
    }

    /**
     * Only the drawing is posted to the UI thread; a null data set shows the empty-chart variant
     * instead.
     */
    private void renderChart(LineData dataList, LineChart chart) {
        if(dataList != null) {
            runOnUiThread(new ShowChartRunnable(this, chart, dataList));
        }else {
            runOnUiThread(new ShowEmptyChartRunnable(this, chart));
        }

    }

    /**
     * Shows circle legend markers and enables touch and pinch zoom on the chart.
     */
    private void configureLegend(LineChart chart) {
        Legend legend = chart.getLegend();
        legend.a(true);
        legend.b(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.a(14f);
        chart.setTouchEnabled(true);
        chart.setPinchZoom(true);
    }

    /**
     * Maps the mode in two steps, first to an index and then to an argument for
     * Utils.getDateRange: 7 days gives -1, last month 0, current month 1, and 3, 6 and 12 months
     * give 3, 6 and 12. For example, "group_by_last_month" gives index 1, which calls
     * Utils.getDateRange(0). Custom returns the given dates unchanged, even when null, and an
     * unknown mode falls back to 12. mode must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    static String[] getDateRange(String mode, String startDate, String endDate) {
        int modeInt = -1;
        switch (mode) {
            case "group_by_7_days":
                modeInt = 0;
                break;
            case "group_by_month":
                modeInt = 2;
                break;
            case "group_by_last_month":
                modeInt = 1;
                break;
            case "group_by_3_months":
                modeInt = 3;
                break;
            case "group_by_6_months":
                modeInt = 4;
                break;
            case "group_by_12_months":
                modeInt = 5;
                break;
            case "group_by_custom":
                return new String[]{startDate, endDate};

        }
        switch (modeInt) {
            case 0:
                return Utils.getDateRange(-1);
            case 1:
                return Utils.getDateRange(0);
            case 2:
                return Utils.getDateRange(1);
            case 3:
                return Utils.getDateRange(3);
            case 4:
                return Utils.getDateRange(6);
            case 5:
                return Utils.getDateRange(12);
            default:
                return Utils.getDateRange(12);
        }
    }

    /**
     * Returns true only when both write and read storage permissions are not granted; if either
     * one is granted, it returns false.
     */
    private boolean hasStoragePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The header uses the farm name and location from default preferences, with a hint string when
     * either is unset. The writer is driven in a fixed sequence: create, open, metadata, header,
     * title, table, footer, close, then view. The table covers the same range as the chart through
     * getEggsCursor.
     */
    private void exportPdf() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = prefs
                .getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmAddress = prefs
                .getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String flockName = "";

        // A flock name is looked up only when a specific flock is filtered; otherwise the header
        // shows an empty flock name.
        if (!"default".equals(flockFilter)) {
            Cursor flockCursor = FlockAdapter.getInstance().getFlock(flockFilter);
            if (flockCursor != null) {
                flockName = flockCursor.getString(flockCursor.getColumnIndexOrThrow("name"));
            }
            Utils.closeCursor(flockCursor);
        }
        String title = getReportTitle(startDate, endDate);
        pdfReport = new PdfReportWriter(getApplicationContext());
        pdfReport.createFile();
        pdfReport.openDocument();
        pdfReport.addMetaData("Egg Production Report", "Egg Production", "My Poultry Manager");
        pdfReport.addHeader(farmName + "\n" + farmAddress, "Egg Production Report\nFlock: "+flockName+ "\n"+ title, Utils.getCurrentDate());
        pdfReport.addTitle("Egg Production");
        pdfReport.createTable(new String[]
                {"Date", "Collection Type", "Good", "Bad", "Notes"}, getEggsCursor());
        pdfReport.addFooter();
        pdfReport.closeDocument();

        pdfReport.viewPdf(EggProductionReportActivity.this);
    }

    /**
     * Runs the query on the calling thread; only drawing is posted to the UI thread. Each cursor
     * row becomes one label and two entries whose x is the row position, so three rows give x = 0,
     * 1 and 2 and three labels. Labels are cleared first so a rebuild does not append to the old
     * axis.
     */
    private LineData buildEggChartData() {
        if (!monthLabels.isEmpty()) {
            monthLabels.clear();
        }
        List<Entry> goodEggsData = new ArrayList<>();
        List<Entry> badEggsData = new ArrayList<>();
        Cursor cursor = null;
        String[] dateRange = getDateRange(groupMode, startDate, endDate);
        // The three short periods use the daily query; the 3, 6 and 12 month periods and custom
        // ranges use the other query.
        if (groupMode.equals("group_by_7_days") || groupMode.equals("group_by_month") || groupMode.equals("group_by_last_month")) {

            cursor = eggsAdapter.getDailyEggsLineChart(dateRange[0], dateRange[1], flockFilter);
        } else {
            cursor = eggsAdapter.getEggsLineChart(dateRange[0], dateRange[1], flockFilter);
        }

        while (cursor.moveToNext()) {
            String dateLabel = cursor.getString(cursor.getColumnIndexOrThrow("month_a"));
            int goodEggsCount = cursor.getInt(cursor.getColumnIndexOrThrow("good"));
            int badEggsCount = cursor.getInt(cursor.getColumnIndexOrThrow("bad"));
            monthLabels.add(dateLabel);
            goodEggsData.add(new Entry(cursor.getPosition(), goodEggsCount));
            badEggsData.add(new Entry(cursor.getPosition(), badEggsCount));
        }
        Utils.closeCursor(cursor);

        // Good eggs use the theme's primary color and bad eggs use gold, so the two lines stay
        // apart.
        LineDataSet good = new LineDataSet(goodEggsData, " Good");
        good.f(getResources().getColor(R.color.theme_primary));
        good.g(getResources().getColor(R.color.bpWhite));

        LineDataSet bad = new LineDataSet(badEggsData, " Bad");
        bad.f(getResources().getColor(R.color.account_gold));
        bad.g(getResources().getColor(R.color.bpWhite));

        return new LineData(good, bad);
    }

    /**
     * Builds a single-point data set at (1, 0) in light gray, labeled with the no-data string, so
     * an empty chart still draws something.
     */
    final LineData buildEmptyChartData() {
        LineDataSet emptyDataSet = new LineDataSet(null, getResources().getString(R.string.label_chart_no_data));
        emptyDataSet.b(new Entry(1, 0));
        emptyDataSet.f(Color.LTGRAY);
        emptyDataSet.a(false);
        return new LineData(emptyDataSet);
    }

    /**
     * Runs only when both permissions are missing; if either one is granted, it exports at once.
     * The dialog is shown only when the rationale applies to both permissions; otherwise the
     * system request goes out with code 200, which onRequestPermissionsResult checks for.
     */
    private void requestStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.permission_necessary));
                dialog.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                dialog.setPositiveButton(android.R.string.yes, new PermissionDialogOkListener(this));
                dialog.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }
        } else {
            exportPdf();
        }

    }

    /**
     * The dates come from getDateRange, using the given dates and the current groupMode; a null
     * end shows as empty text. For example, "group_by_7_days" gives the 7-day title followed by "
     * (start - end)". The current month title has no date suffix, and custom or unknown modes
     * return an empty title.
     */
    public String getReportTitle(String startDate, String endDate) {
        String dateRange = "";
        String toDate = "";
        String[] dateRangeArray = getDateRange(groupMode, startDate, endDate);
        String d1 = dateRangeArray[0];
        String d2 = dateRangeArray[1];
        System.out.println(String.format("p1: %s, p2: %s", d1, d2));
        if (d1 == null) {
            dateRange = "";
        } else {

            dateRange = Utils.formatDisplayDate(d1);

        }
        if (d2 == null) {
            toDate = "";
        } else {
            toDate = Utils.formatDisplayDate(d2);

        }
        switch (groupMode) {
            case "group_by_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_month));
            case "group_by_last_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month))
                        + " (" + dateRange + " - " + toDate + ")";
            case "group_by_7_days":
                return String.format(getString(R.string.title_data), getString(R.string.period_7_days))
                        + " (" + dateRange + " - " + toDate + ")";
            case "group_by_3_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months))
                        + " (" + dateRange + " - " + toDate + ")";
            case "group_by_6_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months))
                        + " (" + dateRange + " - " + toDate + ")";
            case "group_by_12_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months))
                        + " (" + dateRange + " - " + toDate + ")";
            default:
                return "";
        }
    }

    /**
     * Both branches set the text to white, so the label stays readable on the tinted background.
     */
    public void tintButton(Button tintButton, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && tintButton instanceof AppCompatButton) {
            // On Lollipop an AppCompatButton is tinted through its support tint list
            ((AppCompatButton) tintButton).setSupportBackgroundTintList(colorStateList);
        } else {
            b.h.i.A.a(tintButton, colorStateList);
        }
        tintButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        // The picker's end date is moved back one day before formatting, so an end on the 11th is
        // stored as the 10th.
        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTime(endDate);
        endDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
        endDate = endDateCalendar.getTime();
        this.startDate = Utils.formatDate(startDate);
        this.endDate = Utils.formatDate(endDate);
        refreshTitleAndChart();
    }

    /**
     * Uses the same range as the chart; the cursor is returned open and passed to the PDF table.
     */
    public Cursor getEggsCursor() {
        Cursor cursor = null;

        String[] dateRangeArray = getDateRange(groupMode, startDate, endDate);
        String dateRangeStart = dateRangeArray[0];
        String dateRangeEnd = dateRangeArray[1];
        cursor = EggsAdapter.getInstance().getEggsSheet(dateRangeStart, dateRangeEnd, flockFilter);

        return cursor;
    }

    /**
     * Does nothing before the chart view is bound. Any exception from posting the
     * ChartRefreshRunnable is swallowed, so a failed post never stops the caller.
     */
    void refreshChartLater() {
        if (lineChart == null) {
            return;
        }
        try {
            runOnUiThread(new ChartRefreshRunnable(this));
        } catch (Exception ignored) {

        }
    }

    /**
     * When both permissions are missing, the request and rationale flow runs; otherwise the export
     * starts at once.
     */
    public void generateReport() {
        Utils.showToast("Generating report ....");

        if (hasStoragePermissions() && hasStoragePermissions()) {
            requestStoragePermissions();
        } else {
            exportPdf();
        }
    }

    void refreshChart() {
        drawChart();
    }

    /**
     * Builds the data and then hands it to renderChart, which posts the drawing to the UI thread.
     */
    void drawChart() {
        LineData dataList = buildEggChartData();
        renderChart(dataList, lineChart);
    }

    /**
     * The title is set first, then the chart is rebuilt, both from the same period state.
     */
    void refreshTitleAndChart() {
        reportTitle.setText(getReportTitle(startDate, endDate));
        refreshChart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();

        // A single empty state set matches every view state, so the button is tinted gold in all
        // states.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(this, R.color.account_gold)
                }
        );
        tintButton(mBalanceSheetButton, colorStateList);

        // The spinner lists flocks matching the given selection, and includeAllOption adds an
        // entry for all flocks.
        FlockSpinnerAdapter cursorAdapter = new FlockSpinnerAdapter(this, R.layout.spinner_dropdown_item, "status like '%%'");
        cursorAdapter.setDropDownLayout(R.layout.spinner_dropdown_item);
        cursorAdapter.includeAllOption = true;
        flockSpinner.setAdapter(cursorAdapter);
        flockSpinner.setOnItemSelectedListener(new FlockSpinnerListener(this));

        mBalanceSheetButton.setOnClickListener(new BalanceSheetClickListener(this));
        refreshChartLater();
        refreshTitleAndChart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_actions_detailed_more, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Calendar.set keeps the current time of day, and month is zero-based as DatePicker
        // delivers it. The result is stored as startDate in Date.toString form, and no refresh
        // follows.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The home item goes to the superclass; every other item is handled here and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id != android.R.id.home) {
            switch (menuItem.getItemId()) {
                // Selecting this item only returns true and changes no state.
                case R.id.menu_group_reports_by_detailed:
                    break;
                case R.id.group_by_12_months:
                    menuItem.setChecked(true);
                    groupMode = "group_by_12_months";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                case R.id.group_by_7_days:
                    menuItem.setChecked(true);
                    groupMode = "group_by_7_days";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                case R.id.group_by_last_month:
                    menuItem.setChecked(true);
                    groupMode = "group_by_last_month";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                // The custom period clears the dates and opens the range picker with this activity
                // as listener. The title and chart are refreshed later, in onDateRangeSelected,
                // not here.
                case R.id.group_by_custom:
                    menuItem.setChecked(true);
                    groupMode = "group_by_custom";
                    startDate = null;
                    endDate = null;
                    // Earliest selectable date: 2020-01-01 00:00 at UTC+3
                    DateRangePickerDialogFragment.newInstance(1577826000000L, (new j.b.a.m()).c(1).q().getTime(), this).a(getSupportFragmentManager(), "range_dialog");
                    break;
                case R.id.group_by_3_months:
                    menuItem.setChecked(true);
                    groupMode = "group_by_3_months";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                case R.id.group_by_6_months:
                    menuItem.setChecked(true);
                    groupMode = "group_by_6_months";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                case R.id.group_by_month:
                    menuItem.setChecked(true);
                    groupMode = "group_by_month";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
                case R.id.print_pdf:
                    generateReport();
                    break;
                // Any other item falls back to the 6-month period.
                default:
                    menuItem.setChecked(true);
                    groupMode = "group_by_6_months";
                    startDate = null;
                    endDate = null;
                    refreshTitleAndChart();
                    break;
            }
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // 200 is the request code sent by requestStoragePermissions.
        if (requestCode == 200) {
            boolean grantedPerm = true;
            // Empty arrays or any denied permission end the activity; only a full grant exports.
            if (permissions.length > 0 && grantResults.length > 0) {

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        grantedPerm = false;

                    }
                }
                if (grantedPerm) {
                    exportPdf();
                    return;
                }
            }
            finish();

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

}
