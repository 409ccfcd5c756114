package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.FlockReportBuilder;
import app.util.FormUtils;

import enums.MortalityReason;
import enums.RecordType2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Flock reductions report for a flock, a reduction reason and a period: birds reduced per reason,
 * birds reduced per day, month or year, and the same as a PDF with every reduction listed.
 */
public class FlockReductionsReportActivity extends BiometricLockActivity implements DateRangePickerDialogFragment.DateRangeListener {

    /**
     * The period menu ids and the period keys they select, in the same order.
     */
    static final int[] PERIOD_IDS = {R.id.group_by_all, R.id.group_by_7_days, R.id.group_by_month, R.id.group_by_last_month,
            R.id.group_by_3_months, R.id.group_by_6_months, R.id.group_by_12_months, R.id.group_by_current_year,
            R.id.group_by_last_year, R.id.group_by_last_3_years, R.id.group_by_last_6_years, R.id.group_by_custom};
    static final String[] PERIOD_KEYS = {"group_by_all", "group_by_7_days", "group_by_month", "group_by_last_month",
            "group_by_3_months", "group_by_6_months", "group_by_12_months", "group_by_current_year",
            "group_by_last_year", "group_by_last_3_years", "group_by_last_6_years", "group_by_custom"};

    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.remarkSpinner)
    Spinner remarkSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    @BindView(R.id.table_records_reductions)
    TableLayout tableLayoutReductions;

    ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();

    String period = WalletApplication.getDefaultReportsPeriod();
    String startDate = null;
    String endDate = null;
    /**
     * "default" means every flock, MortalityReason.DEFAULT every reason.
     */
    String selectedFlock = "default";
    String reason = MortalityReason.DEFAULT.name();
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flock_reductions_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // The "default" row (all flocks) comes first, so the report opens on all flocks.
        Cursor flocks = FlockAdapter.getInstance().fetchAllRecords("uid <> 'default', name COLLATE NOCASE ASC", "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockMap, flockNames, flockSpinner, flocks, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);
        // Positions follow MortalityReason.values(), so the selected position is the reason.
        remarkSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, MortalityReason.values()));

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFlock = FormUtils.selectedMapKey(flockMap, flockSpinner);
                refreshReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reason = MortalityReason.values()[position].name();
                refreshReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        int checked = R.id.group_by_all;
        for (int i = 0; i < PERIOD_KEYS.length; i++) {
            if (PERIOD_KEYS[i].equals(period)) checked = PERIOD_IDS[i];
        }
        menu.findItem(checked).setChecked(true);
        // The per-period table needs both dates, so "all time" is not offered.
        menu.findItem(R.id.group_by_all).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A period choice clears the custom dates and refreshes; the custom range refreshes only once
     * onDateRangeSelected has its dates.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        if (id == R.id.print_pdf) {
            exportPdf();
            return true;
        }
        for (int i = 0; i < PERIOD_IDS.length; i++) {
            if (PERIOD_IDS[i] == id) {
                item.setChecked(true);
                period = PERIOD_KEYS[i];
                startDate = null;
                endDate = null;
                if (id == R.id.group_by_custom) {
                    DateRangePickerDialogFragment.newInstance(1577826000000L, new LocalDate().plusDays(1).toDate().getTime(), this)
                            .show(getSupportFragmentManager(), "range_dialog");
                } else {
                    refreshReport();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picker's end date is exclusive, so the day before it is stored.
     */
    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(end);
        cal.add(Calendar.DATE, -1);
        startDate = FormUtils.formatIsoDate(start);
        endDate = FormUtils.formatIsoDate(cal.getTime());
        refreshReport();
    }

    void refreshReport() {
        String[] dates = InventoryReportActivity.getPeriodDates(period, startDate, endDate);
        reportTitle.setText(buildPeriodTitle(dates));
        buildSummaryTable(dates);
        buildReductionsTable(dates);
    }

    /**
     * "Period: <label>", followed by the range for every period but all time.
     */
    String buildPeriodTitle(String[] dates) {
        int label = R.string.period_all;
        switch (period) {
            case "group_by_7_days": label = R.string.period_7_days; break;
            case "group_by_month": label = R.string.period_current_month; break;
            case "group_by_last_month": label = R.string.period_last_month; break;
            case "group_by_3_months": label = R.string.period_3_months; break;
            case "group_by_6_months": label = R.string.period_6_months; break;
            case "group_by_12_months": label = R.string.period_12_months; break;
            case "group_by_current_year": label = R.string.period_current_year; break;
            case "group_by_last_year": label = R.string.period_last_year; break;
            case "group_by_last_3_years": label = R.string.period_last_3_years; break;
            case "group_by_last_6_years": label = R.string.period_last_6_years; break;
            case "group_by_custom": label = R.string.period_custom_date_range; break;
        }
        String title = String.format(getString(R.string.title_data), getString(label));
        if (label == R.string.period_all) return title;
        return title + "\n(" + (dates[0] == null ? "" : FormUtils.formatDisplayDate(dates[0])) + " - "
                + (dates[1] == null ? "" : FormUtils.formatDisplayDate(dates[1])) + ")";
    }

    /**
     * One row per reason (every reason but DEFAULT when all are selected, else the chosen one),
     * then the total.
     */
    private void buildSummaryTable(String[] dates) {
        tableLayout.removeAllViews();
        addRow(tableLayout, "Reason", "Reduced", true);
        int overall = 0;
        for (MortalityReason r : MortalityReason.values()) {
            if (r == MortalityReason.DEFAULT || !(MortalityReason.DEFAULT.name().equals(reason) || r.name().equals(reason))) {
                continue;
            }
            int total = reducedFlockAdapter.getReducedFlockTotal(dates[0], dates[1], selectedFlock, r.name());
            overall += total;
            addRow(tableLayout, r.toString(), total + "", false);
        }
        addRow(tableLayout, getString(R.string.total), overall + "", true);
    }

    /**
     * Birds reduced per day for periods up to a month, per year for the 3- and 6-year periods and
     * per month otherwise.
     */
    private void buildReductionsTable(String[] dates) {
        tableLayoutReductions.removeAllViews();
        Cursor c;
        String timePeriodLabel;
        if (period.equals("group_by_7_days") || period.equals("group_by_month") || period.equals("group_by_last_month")
                || period.equals("group_by_custom")) {
            c = reducedFlockAdapter.getDailyFlockReductions(dates[0], dates[1], selectedFlock, reason);
            timePeriodLabel = "Day";
        } else if (period.equals("group_by_last_3_years") || period.equals("group_by_last_6_years")) {
            c = reducedFlockAdapter.getFlockReductionsYearly(dates[0], dates[1], selectedFlock, reason);
            timePeriodLabel = "Year";
        } else {
            c = reducedFlockAdapter.getFlockReductions(dates[0], dates[1], selectedFlock, reason);
            timePeriodLabel = "Month";
        }
        addRow(tableLayoutReductions, timePeriodLabel, "Reduced", true);
        int overall = 0;
        while (c.moveToNext()) {
            int total = c.getInt(c.getColumnIndexOrThrow("total"));
            overall += total;
            addRow(tableLayoutReductions, c.getString(c.getColumnIndexOrThrow("month_a")), total + "", false);
        }
        FormUtils.closeCursor(c);
        addRow(tableLayoutReductions, getString(R.string.total), overall + "", true);
    }

    private void addRow(TableLayout table, String label, String total, boolean bold) {
        View row = getLayoutInflater().inflate(R.layout.row_reduced_flock_sheet, table, false);
        TextView labelView = row.findViewById(R.id.month);
        TextView totalView = row.findViewById(R.id.total);
        labelView.setText(label);
        totalView.setText(total);
        totalView.setTextColor(getResources().getColor(R.color.theme_accent));
        if (bold) {
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            totalView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        table.addView(row);
    }

    /**
     * Needs the export right; below Android 13 it also needs a storage permission, asked for when
     * missing.
     */
    public void exportPdf() {
        if (!WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            generateReport();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            generateReport();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void generateReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String flockName = "All";
        if (!"default".equals(selectedFlock)) {
            Cursor cursor = FlockAdapter.getInstance().getFlock(selectedFlock);
            if (cursor != null) flockName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            FormUtils.closeCursor(cursor);
        }
        String[] dates = InventoryReportActivity.getPeriodDates(period, startDate, endDate);

        FlockReportBuilder builder = new FlockReportBuilder(getApplicationContext());
        builder.createDocument();
        builder.addLogo();
        builder.setDocumentInfo("Flock Reductions Report", "Flock Reductions Report", "My Poultry Manager");
        builder.addTitle(farmName + "\n" + farmLocation, "Flock Reductions Report\nFlock: " + flockName + "\nReason: "
                + FormUtils.parseMortalityReason(reason) + "\n" + buildPeriodTitle(dates), FormUtils.currentDateTimeLabel());
        // The builder hands its three arguments after the headers on to getReducedFlockTotal in
        // this order: from, to, flock.
        builder.addSummaryTable(new String[]{"Reason", "Total Reduced"}, dates[0], dates[1], selectedFlock, reason);
        builder.finishDocument();
        builder.addFlockReductionTable(new String[]{"Date", "Flock", "Reason", "Qty", "Amount", "Customer", "Notes"},
                reducedFlockAdapter.getReducedFlockByPeriod(dates[0], dates[1], selectedFlock, reason));
        builder.addWebsiteLink();
        builder.closeDocument();
        builder.openReport(this);
    }
}
