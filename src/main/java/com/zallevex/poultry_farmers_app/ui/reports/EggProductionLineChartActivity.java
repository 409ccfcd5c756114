/*
 * Charts egg collections as two lines, good and bad counts, for a chosen flock and period, and can
 * export the matching rows as a PDF. The period key, the optional custom dates and the flock id
 * live in fields, and every change leads to refreshReport. refreshReport rebuilds the title and
 * then the chart, and both go through resolveDateRange so they cover the same range.
 * buildChartData picks a daily, monthly or yearly query by period and fills monthLabels and the
 * entries at matching indexes; applyChartStyle then reads those labels on the UI thread. Export
 * checks an app permission and then storage access before building the PDF from the same range.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import enums.RecordType2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

import app.report.EggProductionReportBuilder;

import app.util.FormUtils;

public class EggProductionLineChartActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener {
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;

    @BindView(R.id.report_title)
    TextView reportTitle;

    @BindView(R.id.line_chart)
    LineChart lineChart;

    EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    /**
     * Holds one axis label per cursor row, where index i labels the entries whose x is i; it is
     * cleared and refilled on each chart build.
     */
    List<String> monthLabels = new ArrayList<>();
    /**
     * Drives resolveDateRange, the query choice and the title; it starts from the app's default
     * report period and menu choices replace it.
     */
    String periodKey = WalletApplication.getDefaultReportsPeriod();
    /**
     * These are read only when periodKey is group_by_custom, and they stay null until a range is
     * picked.
     */
    String startDate = null, endDate = null;
    /**
     * "default" is the starting value and is skipped when looking up a flock name for the PDF;
     * otherwise it holds the key chosen in the spinner.
     */
    String flockId = "default";
    /**
     * Filled together with flockNames by populateSpinnerFromCursor; the spinner's selection is
     * mapped back to a key through this map.
     */
    LinkedHashMap<String, String> flockIds = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    private EggProductionReportBuilder pdfReport;

    /**
     * Attaches data and sets the chart's look. It runs after configureChartInteraction, so on each
     * load its pinch-zoom off and legend text size 15 replace the earlier settings.
     */
    private void applyChartStyle(LineChart chart, LineData data) {
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setExtraOffsets(5f, 5f, 40f, 40f);

        chart.setData(data);

        XAxis xAxis = chart.getXAxis();
        AxisBase yAxis = chart.getAxisLeft();
        ComponentBase legend = chart.getLegend();
        legend.setTextSize(15);
        legend.setEnabled(true);
        legend.setYOffset(20);

        // The formatter takes the labels as they stand at this point, so buildChartData must have
        // refilled monthLabels first, which loadChart ensures.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthLabels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-45f);
        // Granularity 1 keeps the ticks on whole indexes so each one matches a label, and the
        // label count asks for one label per row.
        xAxis.setGranularity(1f);
        yAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(monthLabels.size());

        chart.getAxisRight().setEnabled(false);
        chart.animateX(1000);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Shows the tapped count followed by the same count as FormUtils formats it in
                // trays.
                FormUtils.showSuccessToast((int) e.getY() + " (" + FormUtils.formatTrayCount((int) e.getY()) + ")");
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Swaps in the one-point placeholder from buildEmptyChartData.
     */
    private void refreshEmptyChart(LineChart chart) {
        chart.invalidate();
        chart.setData(buildEmptyChartData());
    }

    /**
     * The signature fits a dialog button listener, and request code 200 is the one that
     * onRequestPermissionsResult handles.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                200
        );
    }

    /**
     * Both branches post to the UI thread; runOnUiThread runs the work at once when already on it,
     * as when called from onCreate or menu handlers.
     */
    private void renderChart(LineData data, LineChart chart) {
        if (data != null) runOnUiThread(() -> applyChartStyle(chart, data));
        else runOnUiThread(() -> refreshEmptyChart(chart));
    }

    /**
     * From Android 13 on, storage permissions are not checked and the PDF is built directly; below
     * that, one granted permission is enough.
     */
    private void exportReportWithPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED){
            generatePdfReport();
        }else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) && ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )) {
            // Shown only when the system says a rationale is due for both permissions; its Yes
            // button sends the same request as the else branch.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissions(dialog, which));
            builder.create().show();
            Log.e("", "permission denied, show dialog");
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    200
            );
        }
    }

    /**
     * True only when neither permission is granted, matching the OR test in
     * exportReportWithPermissions.
     */
    private boolean isStoragePermissionMissing() {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the PDF in one pass: farm details from default preferences, with placeholder text
     * when unset, and the flock name when a flock is chosen. It then creates the file and adds the
     * logo, metadata, title block, table and website line, and closes the document before opening
     * it for viewing.
     */
    private void generatePdfReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String flockName = "";
        // For the default selection the flock name stays empty, so the title reads "Flock: " with
        // nothing after it.
        if(!"default".equals(flockId)) {
            Cursor flockCursor = FlockAdapter.getInstance().getFlock(flockId);
            if (flockCursor != null){
                flockName = flockCursor.getString(flockCursor.getColumnIndexOrThrow("name"));
            }
            FormUtils.closeCursor(flockCursor);
        }

        String title = buildReportTitle(startDate, endDate);

        pdfReport = new EggProductionReportBuilder(getApplicationContext());
        pdfReport.createFile();
        pdfReport.addLogo();

        pdfReport.setMetadata("Egg Production Report", "Egg Production", "My Poultry Manager");
        pdfReport.addTitle(
                farmName + "\n"+farmLocation,
                ("Egg Production Report\nFlock: "+flockName+"\n"+ title),
                FormUtils.currentDateTimeLabel()
        );

        // The five headers label the columns of the cursor from buildExportCursor, which uses the
        // same range and flock as the chart.
        pdfReport.createTable(new String[]{"Date", "Collection Type", "Good", "Bad", "Notes"}, buildExportCursor());
        pdfReport.addWebsite();
        pdfReport.closeDocument();
        pdfReport.openReport(this);
    }

    /**
     * Stops with a warning when WalletApplication.hasPermission denies the export-reports label.
     */
    public void exportPdf(){
        if(!WalletApplication.hasPermission(WalletApplication.exportReportsLabel)){
            FormUtils.showWarningToast(getString(R.string.not_allowed)+  WalletApplication.exportReportsLabel);
            return;
        }

        // When neither storage permission is granted, exportReportWithPermissions decides; on
        // Android 13 and later it builds the PDF without asking.
        if (!isStoragePermissionMissing()) {
            generatePdfReport();
        } else {
            exportReportWithPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_egg_production_report);

        // Binding must come before any use of flockSpinner, reportTitle or lineChart below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        // Loads every flock sorted by name, ignoring case; LIKE '%%' matches any non-null status.
        Cursor cursor = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC",
                "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockIds, flockNames, flockSpinner,
                cursor, getString(R.string.search_for_record),
                this, RecordType2.FLOCK.name(), true);
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@NonNull AdapterView<?> parent,
                                       View view, int position, long id) {
                // Acts only once the spinner has a shown child view: it whitens that text, reads
                // the chosen key and reloads the report.
                if ((TextView) parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    flockId = FormUtils.selectedMapKey(flockIds, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(@NonNull AdapterView<?> parent) {

            }
        });
        // Interaction settings go in before the first refreshReport, so the styling applied there
        // wins where both set the same option.
        scheduleChartConfiguration();
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed_more, menu);
        // Ticks the menu item for the current period before the menu is shown.
        checkSelectedPeriodItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateRangeSelected(Date d1, Date d2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d2);
        calendar.add(Calendar.DATE, -1);
        Date d2Sub = calendar.getTime();
        startDate = FormUtils.formatIsoDate(d1);
        endDate = FormUtils.formatIsoDate(d2Sub);
        refreshReport();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        this.startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation cancels and finishes, and it is the only case that breaks out to the
            // call to super at the end.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Each period item ticks itself, sets periodKey, clears any custom dates and reloads
            // at once.
            case R.id.group_by_7_days:
                item.setChecked(true);
                periodKey = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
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
            case R.id.group_by_custom:
                item.setChecked(true);
                periodKey = "group_by_custom";
                startDate = null;
                // Custom dates are cleared before the picker opens, and onDateRangeSelected fills
                // them and reloads; the picker's upper bound is the start of tomorrow in local
                // time.
                endDate = null;

                // earliest selectable date: 1 Jan 2020, 00:00 at UTC+3
                DateRangePickerDialogFragment.newInstance(1577826000000L, new LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");

                return true;
            case R.id.print_pdf:
                exportPdf();
                return true;
            // Unhandled items return false without asking super.
            default:
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The print item is hidden each time the menu is prepared, so this menu offers no export.
        MenuItem action_receive_payment = menu.findItem(R.id.print_pdf);
        if(action_receive_payment != null) {
            action_receive_payment.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Code 200 comes from this activity's storage requests.
        switch (requestCode) {
            case 200:

                boolean writeExternalStorage = true;

                // The PDF is built only when every result is granted; empty arrays, as when the
                // request is interrupted, or any denial fall through and finish the activity.
                if (permissions.length > 0 && grantResults.length>0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        boolean b = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        writeExternalStorage = writeExternalStorage && b;
                    }

                    if (writeExternalStorage) {
                        generatePdfReport();
                        return;
                    }

                }
                this.finish();

                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                );
        }
    }

    @Override
    public void onResume() {
        // Calling super keeps the parent's lock check on each resume.
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Maps a period key to a start and end pair. Custom returns the stored dates as they are,
     * possibly null. Every other key passes a preset code to
     * FormUtils.datePresetRangeFromMonthStart, and unknown keys, group_by_all included, get the
     * same code as group_by_12_months.
     */
    static String[] resolveDateRange(String periodKey,
                                     String startDate,
                                     String endDate) {
        switch (periodKey) {
            case "group_by_custom":
                return new String[]{startDate, endDate};

            case "group_by_7_days":
                return FormUtils.datePresetRangeFromMonthStart(-1);

            case "group_by_month":
                return FormUtils.datePresetRangeFromMonthStart(1);

            case "group_by_last_month":
                return FormUtils.datePresetRangeFromMonthStart(0);

            case "group_by_3_months":
                return FormUtils.datePresetRangeFromMonthStart(3);

            case "group_by_6_months":
                return FormUtils.datePresetRangeFromMonthStart(6);

            case "group_by_12_months":
                return FormUtils.datePresetRangeFromMonthStart(12);

            case "group_by_last_year":
                return FormUtils.datePresetRangeFromMonthStart(15);

            case "group_by_current_year":
                return FormUtils.datePresetRangeFromMonthStart(14);

            case "group_by_last_3_years":
                return FormUtils.datePresetRangeFromMonthStart(16);

            case "group_by_last_6_years":
                return FormUtils.datePresetRangeFromMonthStart(17);

            default:
                return FormUtils.datePresetRangeFromMonthStart(12);
        }
    }

    /**
     * Turns each queried row into a label plus a good point and a bad point, both at x equal to
     * the row position. E.g. rows (A, 10, 2) and (B, 12, 1) give labels [A, B], good points
     * (0,10),(1,12) and bad points (0,2),(1,1). No rows give empty sets, but a LineData is still
     * returned.
     */
    private LineData buildChartData() {
        if (!monthLabels.isEmpty()) monthLabels.clear();

        List<Entry> goodEntries = new ArrayList<>();
        List<Entry> badEntries = new ArrayList<>();

        String[] range = resolveDateRange(periodKey, startDate, endDate);

        Cursor monthlyColl = null;

        // Short periods use the daily query, the 3 and 6 year periods the yearly one, and all
        // others the monthly one; each query must return month_a, good and bad columns.
        if (periodKey.equals("group_by_7_days") ||
                periodKey.equals("group_by_month") ||
                periodKey.equals("group_by_last_month")) {
            monthlyColl = eggsAdapter.getDailyEggsLineChart(range[0], range[1], flockId);
        } else if ("group_by_last_3_years".equals(periodKey) ||
                "group_by_last_6_years".equals(periodKey)) {
            monthlyColl = eggsAdapter.getEggsLineChartYearly(range[0], range[1], flockId);
        } else {
            monthlyColl = eggsAdapter.getEggsLineChart(range[0], range[1], flockId);
        }

        while (monthlyColl.moveToNext()) {
            String month = monthlyColl.getString(monthlyColl.getColumnIndexOrThrow("month_a"));
            int good = monthlyColl.getInt(monthlyColl.getColumnIndexOrThrow("good"));
            int bad = monthlyColl.getInt(monthlyColl.getColumnIndexOrThrow("bad"));

            monthLabels.add(month);
            goodEntries.add(new Entry(monthlyColl.getPosition(), good));
            badEntries.add(new Entry(monthlyColl.getPosition(), bad));
        }
        // Closed once every row has been read into labels and entries.
        FormUtils.closeCursor(monthlyColl);

        LineDataSet goodSet = new LineDataSet(goodEntries, " " + "Good");
        goodSet.setColor(getResources().getColor(R.color.theme_primary));
        goodSet.setLineWidth(2f);
        goodSet.setValueTextColor(getResources().getColor(R.color.bpWhite));

        LineDataSet badSet = new LineDataSet(badEntries, " " + "Bad");
        badSet.setColor(getResources().getColor(R.color.account_gold));
        badSet.setLineWidth(2f);
        badSet.setValueTextColor(getResources().getColor(R.color.bpWhite));

        return new LineData(goodSet, badSet);
    }

    /**
     * A placeholder with one grey point at (1, 0) under the no-data label, with value text hidden.
     */
    private LineData buildEmptyChartData() {
        LineDataSet dataSet = new LineDataSet(null, getResources().getString(R.string.label_chart_no_data));
        dataSet.addEntry(new Entry(1, 0));
        dataSet.setColor(Color.LTGRAY);
        dataSet.setDrawValues(false);
        return new LineData(dataSet);
    }

    /**
     * Sets the legend and touch behaviour once; applyChartStyle sets the legend size and pinch
     * zoom again on every load.
     */
    private void configureChartInteraction(LineChart chart) {
        Legend chartLegend = chart.getLegend();
        chartLegend.setEnabled(true);
        chartLegend.setWordWrapEnabled(true);
        chartLegend.setForm(Legend.LegendForm.CIRCLE);
        chartLegend.setTextSize(14);

        // interaction config
        chart.setTouchEnabled(true);
        chart.setPinchZoom(true);
    }

    private void applyChartConfiguration() {
        configureChartInteraction(lineChart);
    }

    /**
     * Does nothing before the chart is bound, and any exception from applying the settings is
     * ignored.
     */
    void scheduleChartConfiguration() {
        if (lineChart != null) {
            try { runOnUiThread(this::applyChartConfiguration); } catch (Exception ignored) { }
        }
    }

    void reloadChart() { loadChart(); }

    /**
     * Precondition: the inflated menu has an item for each id here, or findItem returns null and
     * setChecked throws. Unknown keys tick group_by_all.
     */
    void checkSelectedPeriodItem(Menu menu) {
        int id;
        switch (periodKey) {
            case "group_by_7_days":
                id = R.id.group_by_7_days;
                break;
            case "group_by_month":
                id = R.id.group_by_month;
                break;
            case "group_by_last_month":
                id = R.id.group_by_last_month;
                break;
            case "group_by_3_months":
                id = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                id = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                id = R.id.group_by_12_months;
                break;
            case "group_by_last_year":
                id = R.id.group_by_last_year;
                break;
            case "group_by_current_year":
                id = R.id.group_by_current_year;
                break;
            case "group_by_last_3_years":
                id = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                id = R.id.group_by_last_6_years;
                break;
            case "group_by_custom":
                id = R.id.group_by_custom;
                break;
            default:
                id = R.id.group_by_all;
                break;
        }
        menu.findItem(id).setChecked(true);
    }

    void loadChart() {
        renderChart(buildChartData(), lineChart);
    }

    /**
     * Sets the title first and then the chart; each resolves the range separately from the same
     * fields.
     */
    void refreshReport() {
        reportTitle.setText(buildReportTitle(startDate, endDate));
        reloadChart();
    }

    /**
     * Rows for the PDF table, over the same range and flock as the chart.
     */
    public Cursor buildExportCursor() {
        String[] range = resolveDateRange(periodKey, startDate, endDate);
        String p1 = range[0];
        String p2 = range[1];

        return EggsAdapter.getInstance().getEggsSheet(p1, p2, flockId);
    }

    /**
     * Formats the period's string resource into title_data and, for every key except group_by_all,
     * appends the formatted range; keys not listed give an empty title.
     */
    public String buildReportTitle(String startDate, String endDate) {
        String reportTitle = "";
        String p1, p2;

        String[] range = resolveDateRange(periodKey, startDate, endDate);
        p1 = range[0];
        p2 = range[1];

        System.out.println("p1: " + p1 + ", p2: " + p2);

        // Null ends, as with a custom period before any pick, become empty text and give "( - )".
        p1 = (p1 == null) ? "" : FormUtils.formatDisplayDate(p1);
        p2 = (p2 == null) ? "" : FormUtils.formatDisplayDate(p2);

        switch (periodKey) {
            case "group_by_7_days":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) +
                        " \n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_month":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) +
                        " \n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_last_month":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) +
                        " \n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_3_months":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) +
                        " \n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_6_months":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_12_months":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_last_year":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_last_3_years":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_last_6_years":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            case "group_by_current_year":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_current_year)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
            // The all-time title carries no range, although resolveDateRange still returns one for
            // this key.
            case "group_by_all":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            case "group_by_custom":
                reportTitle = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) +
                        "\n(" + p1+ " - "+ p2+ ")";
                break;
        }
        return reportTitle;
    }
}
