/*
 * Shows a chosen flock's income and expense totals for a chosen period as a two-slice pie chart
 * and three currency figures, and can export that period's income and expense rows to a PDF. The
 * shared state is period, startDate, endDate and flockId. The flock spinner, the period menu and
 * the date range dialog each change that state and then call refreshReport, which sets the title
 * through periodLabel and recomputes everything in updateTotals. Each query first turns the state
 * into a concrete pair of bounds through periodDateRange. Export passes the WalletApplication
 * permission check and a storage permission step before generateReport builds the document.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.joda.time.LocalDate;

import enums.RecordType2;

import app.report.PdfReportGenerator;

import util.ChartValueFormatter;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TransactionsReportActivity extends BiometricLockActivity implements
        DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener {
    /**
     * Singleton adapters whose totals updateTotals adds up; the PDF cursors are fetched through
     * IncomeAdapter.getInstance() and ExpenseAdapter.getInstance() instead.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    FeedAdapter feedAdapter = FeedAdapter.getInstance();
    ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();

    /**
     * Period key matched as a string by periodDateRange, periodLabel and checkPeriodMenuItem; it
     * starts from the application default and each period menu choice replaces it.
     */
    String period = WalletApplication.getDefaultReportsPeriod();
    /**
     * Bounds of a custom range in the form FormUtils.formatIsoDate gives, filled by
     * onDateRangeSelected; every preset choice nulls them, and periodDateRange reads them only for
     * "group_by_custom".
     */
    String startDate = null, endDate = null;
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    /**
     * "default" is the value generateReport checks to leave the flock name blank; after a spinner
     * selection it holds the key mapped from the chosen entry.
     */
    String flockId = "default";
    /**
     * Filled together with flockNames by FormUtils.populateSpinnerFromCursor; insertion order
     * keeps the entries in the cursor's name order, and the spinner listener maps a selection back
     * to its key here.
     */
    LinkedHashMap<String, String> flockNameMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();
    @BindView(R.id.total_assets)
    TextView mTotalAssets;
    @BindView(R.id.total_liabilities)
    TextView mTotalLiabilities;
    @BindView(R.id.net_worth)
    TextView mNetWorth;
    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;
    @BindView(R.id.btn_line_chart)
    Button mLineChartButton;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.pie_chart)
    PieChart mChart;
    /**
     * Replaced by a new generator on each generateReport call.
     */
    private PdfReportGenerator pdfExporter;

    /**
     * Slice text is turned off, so the enabled legend with wrapping is where the Income and
     * Expense names appear.
     */
    private void styleChart(PieChart chart) {
        chart.setCenterTextSize(18);
        chart.setDrawSliceText(false);

        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
    }

    private void styleMainChart() {
        styleChart(mChart);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_report);
        // Must run after setContentView and before initButton and the spinner setup, which use the
        // bound fields.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // Initialize Buttons
        initButton();

        // Prepare flock spinner
        Cursor flocksCursor = FlockAdapter.getInstance().fetchAllRecords(
                "name COLLATE NOCASE ASC",
                "status like '%%'");
        // Fills flockNameMap and flockNames from all flock rows the cursor returns, sorted by name
        // case-insensitively, and attaches them to flockSpinner.
        FormUtils.populateSpinnerFromCursor(flockNameMap, flockNames, flockSpinner, flocksCursor,
                getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);
        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 can be null when the spinner has no selected view yet; the event is then
                // ignored, leaving flockId and the report unchanged.
                if (((TextView) adapterView.getChildAt(0)) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    // Resolves the displayed name back to its key in flockNameMap before the
                    // report is rebuilt for that flock.
                    flockId = FormUtils.selectedMapKey(flockNameMap, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Handlers
        mBalanceSheetButton.setOnClickListener(this::openBalanceSheet);
        mLineChartButton.setOnClickListener(this::openLineChart);

        // Style the Chart
        styleChartOnUiThread();
        // First report uses the default period and flockId "default"; a later selection event from
        // the spinner refreshes it again.
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.report_actions_detailed_no_pdf, menu);
        // Ticks the item matching the current period, so the default from WalletApplication is
        // shown as checked when the menu opens.
        checkPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Stores the picked day in startDate as Date.toString text and does not refresh the
        // report.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each preset branch ticks its item, stores its key, nulls the custom bounds so
        // periodDateRange computes the range anew, and refreshes.
        int i = item.getItemId();
        if (i == R.id.print_pdf) {
            exportPdf();
            return true;
        } else if (i == R.id.group_by_last_year) {
            item.setChecked(true);
            period = "group_by_last_year";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_last_3_years) {
            item.setChecked(true);
            period = "group_by_last_3_years";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_all) {
            item.setChecked(true);
            period = "group_by_all";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_last_month) {
            item.setChecked(true);
            period = "group_by_last_month";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_current_year) {
            item.setChecked(true);
            period = "group_by_current_year";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_last_6_years) {
            item.setChecked(true);
            period = "group_by_last_6_years";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_12_months) {
            item.setChecked(true);
            period = "group_by_12_months";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_custom) {
            // No refresh here; the report updates when the dialog calls onDateRangeSelected with
            // the chosen range.
            item.setChecked(true);
            period = "group_by_custom";
            startDate = null;
            endDate = null;
            LocalDate periodBuilder = new LocalDate();
            // The dialog's upper limit is one day past today.
            Date tillDate = periodBuilder.plusDays(1).toDate();
            // This local Date shadows the startDate field, which stays null until the dialog
            // returns.
            Date startDate = new Date(1577826000000L);
            DateRangePickerDialogFragment frag = DateRangePickerDialogFragment.newInstance(startDate.getTime(), tillDate.getTime(), this);
            frag.show(getSupportFragmentManager(), "range_dialog");
            return true;
        } else if (i == R.id.group_by_month) {
            item.setChecked(true);
            period = "group_by_month";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_7_days) {
            item.setChecked(true);
            period = "group_by_7_days";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_3_months) {
            item.setChecked(true);
            period = "group_by_3_months";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == R.id.group_by_6_months) {
            item.setChecked(true);
            period = "group_by_6_months";
            startDate = null;
            endDate = null;
            refreshReport();
            return true;
        } else if (i == android.R.id.home) {
            // Home returns RESULT_CANCELED to the caller and closes the activity.
            setResult(RESULT_CANCELED);
            finish();
            return super.onOptionsItemSelected(item);
        }
        // Unmatched items are reported as not handled here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 200 is the request code used by requestStoragePermission and requestExportPermission.
        if (requestCode == 200) {
            // Any denied grant, or empty result arrays, fall through to finish(), closing the
            // report instead of exporting.
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean allGranted = true;
                for (int permCount = 0; permCount < grantResults.length; permCount++) {
                    if (grantResults[permCount] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    generateReport();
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

    /**
     * Resolves the current period to bounds (both null for "group_by_all") and asks for income
     * rows of flockId; the cursor is handed to the PDF income table.
     */
    public Cursor fetchIncomeCursor() {
        String[] periodDates = periodDateRange(period, startDate, endDate);
        String startDate = periodDates[0];
        String endDate = periodDates[1];
        Cursor incomeCursor = IncomeAdapter.getInstance().fetchIncomeByPeriodPdf(startDate, endDate, flockId);
        return incomeCursor;
    }


    /**
     * Resolves the bounds the same way the queries do, formats each with
     * FormUtils.formatDisplayDate, and uses an empty string for a null bound. For
     * "group_by_custom" before any range is picked, both are null and the title ends with "\n( -
     * )"; "group_by_all" shows no range at all, and an unknown key gives an empty title.
     */
    public String periodLabel(String fromDate, String toDate) {
        String[] periodDates = periodDateRange(period, fromDate, toDate);
        fromDate = periodDates[0];
        toDate = periodDates[1];
        System.out.println("p1: " + fromDate + ", p2: " + toDate);
        String formatted1a = fromDate == null ? "" : FormUtils.formatDisplayDate(fromDate);
        String formatted2a = toDate == null ? "" : FormUtils.formatDisplayDate(toDate);

        String title;
        switch (period) {
            case "group_by_all":
                title = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            case "group_by_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_last_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_3_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_6_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_12_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_7_days":
                title = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_current_year":
                title = String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_last_year":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_last_3_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_last_6_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n("
                        + formatted1a + " - " + formatted2a + ")";
                break;
            case "group_by_custom":
                title = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range))
                        + "\n(" + formatted1a + " - " + formatted2a + ")";
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    private void initButton() {
        // A single empty state set matches every view state, so the button keeps the gold tint
        // whether pressed, focused or disabled.
        ColorStateList balanceBtnColorStateList = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{
                        ContextCompat.getColor(this, R.color.account_gold)}
        );
        tintButton(mBalanceSheetButton, balanceBtnColorStateList);

        // Same single-state tint, in red, for the line chart button.
        ColorStateList lineChartBtnColorStateList = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{
                        ContextCompat.getColor(this, R.color.account_red)}
        );
        tintButton(mLineChartButton, lineChartBtnColorStateList);
    }

    private void openBalanceSheet(View view) {
        // Opens BalanceSheetActivity with FLAG_ACTIVITY_NEW_TASK; this report stays open beneath
        // it.
        Intent intent = new Intent(this, BalanceSheetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openLineChart(View view) {
        Intent intent = new Intent(this, LineChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sets the data, clears the description and centre text, and sizes the hole; every caller
     * passes mChart, so the hole radius lands on the same chart.
     */
    private void showChartData(PieChart chart, PieData chartData) {
        chart.invalidate();
        chart.animateXY(1000, 1000);
        chart.setData(chartData);
        chart.getDescription().setEnabled(false);
        chart.setCenterText("");
        mChart.setHoleRadius(8f);
    }
    /**
     * Replaces the chart data with the single gray placeholder slice from emptyChartData.
     */
    private void showEmptyChart(PieChart chart) {
        chart.invalidate();
        chart.setCenterText("");
        mChart.setHoleRadius(8f);
        chart.getDescription().setEnabled(false);
        chart.setData(emptyChartData());
    }

    // True only when neither storage permission is granted.
    private boolean hasStoragePermission() {
        // exportPdf treats a false result, meaning at least one of the two permissions is granted,
        // as leave to generate at once.
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the PDF from current state: farm name and location come from default
     * SharedPreferences with fallback text, and the title joins flock name, period label and the
     * current time.
     */
    private void generateReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String flockName = "";
        // With the "default" flock, flockName stays empty and the title reads "Flock: " with
        // nothing after it.
        if (!"default".equals(flockId)) {
            Cursor flockCursor = FlockAdapter.getInstance().getFlock(flockId);
            if (flockCursor != null)
                flockName = flockCursor.getString(flockCursor.getColumnIndexOrThrow("name"));
            FormUtils.closeCursor(flockCursor);
        }
        // Uses the same period fields as the on-screen title, so the PDF heading matches what the
        // report shows.
        String periodAndRange = periodLabel(startDate, endDate);
        // Export to PDF
        String[] INCOME_COLUMNS = {"Date", "Source", "Amount", "Customer", "Notes"};
        String[] EXPENSE_COLUMNS = {"Date", "Name", "Amount", "Notes"};
        pdfExporter = new PdfReportGenerator(getApplicationContext());

        // The generator calls run in a fixed sequence: create, logo, info, title, income table,
        // release, expense table, footer, close, then open the file.
        pdfExporter.createReport();
        pdfExporter.addLogo();
        pdfExporter.setDocumentInfo("Transactions Report", "Transactions Report", "My Poultry Manager");
        pdfExporter.addTitle(farmName + "\n" +farmLocation, "Transactions Report\nFlock: " + flockName + "\n" + periodAndRange, FormUtils.currentDateTimeLabel());
        // Income and expense cursors are fetched here with the same period and flock as the chart
        // totals.
        pdfExporter.addIncomeTable(INCOME_COLUMNS, fetchIncomeCursor());
        pdfExporter.releaseDocument();
        pdfExporter.addExpenseTable(EXPENSE_COLUMNS, fetchExpensesCursor());
        pdfExporter.addFooter();
        pdfExporter.closeDocument();
        pdfExporter.openReport(this);
    }

    /**
     * Positive button handler of the rationale dialog; asks for both storage permissions under
     * code 200, answered in onRequestPermissionsResult.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int i) {

        ActivityCompat.requestPermissions(this,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                200);
    }

    /**
     * Static mapping from a period key to a two-element {start, end} array. Each preset passes its
     * own code to FormUtils.datePresetRange, for example "group_by_3_months" passes 3 and
     * "group_by_current_year" passes 14. "group_by_custom" returns the given bounds unchanged,
     * while "group_by_all" and any unknown key return {null, null}.
     */
    static String[] periodDateRange(String period, String startDate, String endDate) {
        String date1period = null, date2period = null;
        switch (period) {
            case "group_by_all":
                break;
            case "group_by_last_month": {
                String[] dateRange = FormUtils.datePresetRange(0);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_month": {
                String[] dateRange = FormUtils.datePresetRange(1);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_7_days": {
                String[] dateRange = FormUtils.datePresetRange(-1);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_3_months": {
                String[] dateRange = FormUtils.datePresetRange(3);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_6_months": {
                String[] dateRange = FormUtils.datePresetRange(6);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_12_months": {
                String[] dateRange = FormUtils.datePresetRange(12);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_current_year": {
                String[] dateRange = FormUtils.datePresetRange(14);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_last_year": {
                String[] dateRange = FormUtils.datePresetRange(15);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_last_3_years": {
                String[] dateRange = FormUtils.datePresetRange(16);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_last_6_years": {
                String[] dateRange = FormUtils.datePresetRange(17);
                date1period = dateRange[0];
                date2period = dateRange[1];
            }
            break;
            case "group_by_custom":
                date1period = startDate;
                date2period = endDate;
                break;
        }
        return new String[]{date1period, date2period};
    }

    /**
     * One entry of value 1 draws a full gray circle with values hidden, and the set label puts the
     * no-data text in the legend.
     */
    private PieData emptyChartData() {
        PieDataSet set = new PieDataSet(null, getResources().getString(R.string.label_chart_no_data));
        set.addEntry(new PieEntry(1, 0));
        set.setColor(Color.LTGRAY);
        set.setDrawValues(false);
        PieData data = new PieData(set);
        return data;
    }

    private Cursor fetchExpensesCursor() {
        String[] periodDates = periodDateRange(period, startDate, endDate);
        String startDate = periodDates[0];
        String endDate = periodDates[1];
        Cursor expensesCursor = ExpenseAdapter.getInstance().fetchExpensesByPeriodPdf(startDate, endDate, flockId);
        return expensesCursor;
    }

    /**
     * Builds two entries in fixed order, income then expense, with index-aligned slice and value
     * colour lists. Amounts are cast to float; income 300 and expense 100 give slices of three
     * quarters and one quarter.
     */
    private PieData buildIncomeExpenseChart(double incomeAmount, double expenseAmount) {
        int brightColor = getResources().getColor(R.color.theme_primary);
        int brightColor1 = getResources().getColor(R.color.account_gold);
        int brightColor3 = getResources().getColor(R.color.bpWhite);
        PieDataSet pieDataSet = new PieDataSet(null, "");
        List<Integer> backgroundColorList = new ArrayList<>();
        List<Integer> valuesColorList = new ArrayList<>();
        pieDataSet.addEntry(new PieEntry((float) (incomeAmount), getResources().getString(R.string.income)));
        pieDataSet.addEntry(new PieEntry((float) (expenseAmount), getResources().getString(R.string.Expense)));
        backgroundColorList.add(brightColor);
        backgroundColorList.add(brightColor1);
        valuesColorList.add(brightColor3);
        valuesColorList.add(brightColor3);

        pieDataSet.setColors(backgroundColorList);
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextSize(14f);
        pieDataSet.setValueTextColors(valuesColorList);
        // ChartValueFormatter formats the value drawn on each slice.
        pieDataSet.setValueFormatter(new ChartValueFormatter());

        return new PieData(pieDataSet);
    }

    /**
     * Skips styling when mChart is null; called from onCreate on the UI thread, runOnUiThread runs
     * styleMainChart at once rather than posting it.
     */
    void styleChartOnUiThread() {
        if (mChart != null) {
            try {
                runOnUiThread(this::styleMainChart);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Two gates in order: the WalletApplication check on the export label, then storage
     * permission; failing the first shows a warning toast naming the label.
     */
    public void exportPdf() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            // When hasStoragePermission returns true, requestExportPermission decides; on API 33
            // and above it generates without asking.
            if (!hasStoragePermission()) generateReport();
            else requestExportPermission();
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }
    }

    /**
     * Resolves the period bounds, then adds up the expense totals (category, other and feed) and
     * the income totals (category, other, eggs and flock). The pie is rebuilt first; then income
     * goes to mTotalAssets, expense to mTotalLiabilities and their difference to mNetWorth, so
     * income 500 with expense 650 shows -150.
     */
    void updateTotals() {
        String[] periodDates = periodDateRange(period, startDate, endDate);
        String startDate = periodDates[0];
        String endDate = periodDates[1];

        double expenseAmount = expenseAdapter.getCategoryExpenseTotal(startDate, endDate, flockId);
        expenseAmount += expenseAdapter.getOtherExpenseTotal(startDate, endDate, flockId);
        expenseAmount += feedAdapter.getFeedExpenseTotal(startDate, endDate, flockId);

        double incomeAmount = incomeAdapter.getCategoryIncomeTotal(startDate, endDate, flockId);
        incomeAmount += incomeAdapter.getOtherIncomeTotal(startDate, endDate, flockId);
        incomeAmount += reducedEggsAdapter.getEggsIncomeTotal(startDate, endDate, flockId);
        incomeAmount += reducedFlockAdapter.getFlockIncomeTotal(startDate, endDate, flockId);

        updateChartData(incomeAmount, expenseAmount);

        FormUtils.setCurrencyText(mTotalAssets, incomeAmount);
        FormUtils.setCurrencyText(mTotalLiabilities, expenseAmount);
        FormUtils.setCurrencyText(mNetWorth, (incomeAmount - expenseAmount));
    }

    /**
     * Goes straight to generateReport on API 33 and above, or when either storage permission is
     * already held.
     */
    private void requestExportPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // API 33 and above, or a storage permission is already granted
            generateReport();
        } else {
            // Shows the rationale dialog only when both permissions report a rationale; otherwise
            // it requests directly. Both paths end in onRequestPermissionsResult with code 200.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.permission_necessary));
                alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                        200);
            }
        }
    }

    /**
     * On API 21 exactly, an AppCompatButton gets its support background tint; every other case
     * goes through ViewCompat. The text is set white in all cases.
     */
    public void tintButton(Button button, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(colorStateList);
        } else {
            ViewCompat.setBackgroundTintList(button, colorStateList);
        }
        button.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

    /**
     * Maps the period key to its menu id, with any unknown key falling back to the group_by_all
     * item. Each id must exist in the inflated menu, since the findItem result is used without a
     * null check.
     */
    void checkPeriodMenuItem(Menu menu) {
        int menuId;
        switch (period) {
            case "group_by_all":
                menuId = R.id.group_by_all;
                break;
            case "group_by_month":
                menuId = R.id.group_by_month;
                break;
            case "group_by_last_month":
                menuId = R.id.group_by_last_month;
                break;
            case "group_by_3_months":
                menuId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                menuId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                menuId = R.id.group_by_12_months;
                break;
            case "group_by_7_days":
                menuId = R.id.group_by_7_days;
                break;
            case "group_by_current_year":
                menuId = R.id.group_by_current_year;
                break;
            case "group_by_last_year":
                menuId = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                menuId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                menuId = R.id.group_by_last_6_years;
                break;
            case "group_by_custom":
                menuId = R.id.group_by_custom;
                break;
            default:
                menuId = R.id.group_by_all;
                break;
        }
        menu.findItem(menuId).setChecked(true);
    }

    void updateChartData(double incomeAmount, double expenseAmount) {
        PieData pieData = buildIncomeExpenseChart(incomeAmount, expenseAmount);
        updateChart(pieData, mChart);
    }

    /**
     * A null PieData or a zero value sum, as when income and expense are both 0, shows the
     * placeholder; either way the change is applied on the UI thread.
     */
    private void updateChart(PieData chartData, PieChart chart) {
        if (chartData == null || chartData.getYValueSum() == 0.0f) {
            this.runOnUiThread(() -> showEmptyChart(chart));
        } else {
            this.runOnUiThread(() -> showChartData(chart, chartData));
        }
    }

    /**
     * The title is set before the totals, and both read the same period, bounds and flockId
     * fields.
     */
    void refreshReport() {
        reportTitle.setText(periodLabel(startDate, endDate));
        updateTotals();
    }

    /**
     * Stores ISO bounds for the custom period and refreshes. The end date moves back one calendar
     * day before formatting, so a toDate on day 11 gives day 10, and one on day 1 rolls back to
     * the last day of the previous month.
     */
    @Override
    public void onDateRangeSelected(Date fromDate, Date toDate) {
        // Move the end date back by one day
        Calendar c = Calendar.getInstance();
        c.setTime(toDate);
        c.add(Calendar.DATE, -1);
        startDate = FormUtils.formatIsoDate(fromDate);
        endDate = FormUtils.formatIsoDate(c.getTime());
        refreshReport();
    }
}
