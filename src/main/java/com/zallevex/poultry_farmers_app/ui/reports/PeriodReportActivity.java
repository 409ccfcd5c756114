package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.util.FormUtils;

import enums.RecordType2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * A report for a flock and a period, chosen from the toolbar spinner and the period menu, with a
 * PDF export: the feeds and flock reductions reports.
 */
public abstract class PeriodReportActivity extends BiometricLockActivity implements DateRangePickerDialogFragment.DateRangeListener {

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
    @BindView(R.id.report_title)
    TextView reportTitle;

    String period = WalletApplication.getDefaultReportsPeriod();
    String startDate = null;
    String endDate = null;
    /**
     * "default" means every flock.
     */
    String selectedFlock = "default";
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();

    /**
     * Rebuilds the tables for the period's {start, end}, after the title is set.
     */
    abstract void buildTables(String[] dates);

    /**
     * Builds and opens the PDF, once the export is allowed.
     */
    abstract void generateReport();

    /**
     * Shows the layout under a toolbar with an up button and fills the flock spinner; a flock choice
     * refreshes the report.
     */
    void setUpScreen(int layout) {
        setContentView(layout);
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
        onSelect(flockSpinner, () -> {
            // White on the green toolbar, as on the other report screens.
            if (flockSpinner.getChildAt(0) instanceof TextView) {
                ((TextView) flockSpinner.getChildAt(0)).setTextColor(Color.WHITE);
            }
            selectedFlock = FormUtils.selectedMapKey(flockMap, flockSpinner);
            refreshReport();
        });
    }

    /**
     * Runs the action each time the spinner's selection is made.
     */
    static void onSelect(AdapterView<?> spinner, Runnable action) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                action.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        int checked = R.id.group_by_all;
        for (int i = 0; i < PERIOD_KEYS.length; i++) {
            if (PERIOD_KEYS[i].equals(period)) checked = PERIOD_IDS[i];
        }
        menu.findItem(checked).setChecked(true);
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

    /**
     * {start, end} of the chosen period.
     */
    String[] periodDates() {
        return InventoryReportActivity.getPeriodDates(period, startDate, endDate);
    }

    void refreshReport() {
        String[] dates = periodDates();
        reportTitle.setText(buildPeriodTitle(dates));
        buildTables(dates);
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

    /**
     * Shows the "Generating report" toast and gives the PDF title's first lines: the farm name and
     * location from the app settings.
     */
    String startReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!") + "\n"
                + prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
    }
}
