package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.FeedReportPdfBuilder;
import app.stats.FlockCalculator;
import app.util.FormUtils;

import enums.RecordType2;

import model.Feed;
import model.ReducedFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Feeds report for a feed name, a flock and a period: per feed name the quantity added, used and
 * left, then the purchases and the reductions, and the same as a PDF.
 */
public class FeedsReportActivity extends BiometricLockActivity implements DateRangePickerDialogFragment.DateRangeListener {

    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.feedNameSpinner)
    CustomSearchableSpinner feedNameSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    @BindView(R.id.table_records_additions)
    TableLayout tableLayoutAdditions;
    @BindView(R.id.table_records_reductions)
    TableLayout tableLayoutReductions;

    FeedAdapter feedAdapter = FeedAdapter.getInstance();
    ReducedFeedsAdapter reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();

    String period = WalletApplication.getDefaultReportsPeriod();
    String startDate = null;
    String endDate = null;
    /**
     * "default" means every flock and every feed name.
     */
    String selectedFlock = "default";
    String selectedFeedName = "default";
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();
    LinkedHashMap<String, String> feedNameMap = new LinkedHashMap<>();
    List<String> feedNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // The "default" rows (all flocks, all feed names) come first, so the report opens on all of them.
        Cursor flocks = FlockAdapter.getInstance().fetchAllRecords("uid <> 'default', name COLLATE NOCASE ASC", "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockMap, flockNames, flockSpinner, flocks, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);
        Cursor names = FeedNameAdapter.getInstance().fetchAllRecords("uid <> 'default', name COLLATE NOCASE ASC", true);
        FormUtils.populateSpinnerFromCursor(feedNameMap, feedNames, feedNameSpinner, names, getString(R.string.search_for_record), this, RecordType2.FEED_NAMES.name(), true);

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
        feedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFeedName = FormUtils.selectedMapKey(feedNameMap, feedNameSpinner);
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
        for (int i = 0; i < FlockReductionsReportActivity.PERIOD_KEYS.length; i++) {
            if (FlockReductionsReportActivity.PERIOD_KEYS[i].equals(period)) checked = FlockReductionsReportActivity.PERIOD_IDS[i];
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
        for (int i = 0; i < FlockReductionsReportActivity.PERIOD_IDS.length; i++) {
            if (FlockReductionsReportActivity.PERIOD_IDS[i] == id) {
                item.setChecked(true);
                period = FlockReductionsReportActivity.PERIOD_KEYS[i];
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
        buildPurchasesTable(dates);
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
     * One row per feed name (or the chosen one): added, used, and left as added minus used.
     */
    private void buildSummaryTable(String[] dates) {
        tableLayout.removeAllViews();
        View header = getLayoutInflater().inflate(R.layout.row_inventory_sheet, tableLayout, false);
        setRow(header, getString(R.string.name), "Added", "Used", "Left");
        tableLayout.addView(header);
        Cursor cursor = FeedNameAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC");
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            if (!"default".equals(selectedFeedName) && !selectedFeedName.equals(uid)) continue;
            float added = FlockCalculator.getFeedsCollected(dates[0], dates[1], selectedFlock, uid);
            float used = FlockCalculator.getFeedsConsumed(dates[0], dates[1], selectedFlock, uid);
            View row = getLayoutInflater().inflate(R.layout.row_inventory_sheet, tableLayout, false);
            setRow(row, cursor.getString(cursor.getColumnIndexOrThrow("name")), FormUtils.formatQuantity(added), FormUtils.formatQuantity(used), "");
            FormUtils.setAmountText(row.findViewById(R.id.net), added - used);
            tableLayout.addView(row);
        }
        FormUtils.closeCursor(cursor);
    }

    private void buildPurchasesTable(String[] dates) {
        tableLayoutAdditions.removeAllViews();
        addRecordRow(tableLayoutAdditions, "Date", "Purchased", "Quantity", true);
        Cursor cursor = feedAdapter.getFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock);
        while (cursor.moveToNext()) {
            Feed feed = feedAdapter.buildModelInstance(cursor);
            addRecordRow(tableLayoutAdditions, feed.getDate(), feed.getFeedName().getName(), FormUtils.formatQuantity(feed.getQuantity()), false);
        }
        FormUtils.closeCursor(cursor);
    }

    private void buildReductionsTable(String[] dates) {
        tableLayoutReductions.removeAllViews();
        addRecordRow(tableLayoutReductions, "Date", "Reduced", "Quantity", true);
        Cursor cursor = reducedFeedsAdapter.getReducedFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock);
        while (cursor.moveToNext()) {
            ReducedFeed reducedFeed = reducedFeedsAdapter.buildModelInstance(cursor);
            addRecordRow(tableLayoutReductions, reducedFeed.getDate(), reducedFeed.getFeedName().getName(), FormUtils.formatQuantity(reducedFeed.getQuantity()), false);
        }
        FormUtils.closeCursor(cursor);
    }

    private void setRow(View row, String name, String added, String reduced, String net) {
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.added)).setText(added);
        ((TextView) row.findViewById(R.id.reduced)).setText(reduced);
        ((TextView) row.findViewById(R.id.net)).setText(net);
        ((TextView) row.findViewById(R.id.added)).setTextColor(getResources().getColor(R.color.theme_primary));
        ((TextView) row.findViewById(R.id.reduced)).setTextColor(getResources().getColor(R.color.theme_accent));
    }

    private void addRecordRow(TableLayout table, String date, String name, String quantity, boolean bold) {
        View row = getLayoutInflater().inflate(R.layout.row_feed_sheet, table, false);
        TextView[] cells = {row.findViewById(R.id.date), row.findViewById(R.id.name), row.findViewById(R.id.quantity)};
        cells[0].setText(date);
        cells[1].setText(name);
        cells[2].setText(quantity);
        if (bold) {
            for (TextView cell : cells) cell.setTypeface(Typeface.DEFAULT_BOLD);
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
        String[] dates = InventoryReportActivity.getPeriodDates(period, startDate, endDate);

        FeedReportPdfBuilder builder = new FeedReportPdfBuilder(getApplicationContext());
        builder.createPdfFile();
        builder.addLogo();
        builder.setMetadata("Feeds Report", "Feeds Report", "My Poultry Manager");
        builder.addTitle(farmName + "\n" + farmLocation, "Feeds Report\nFeed: " + feedNameSpinner.getSelectedItem() + "\nFlock: "
                + flockSpinner.getSelectedItem() + "\n" + buildPeriodTitle(dates), FormUtils.currentDateTimeLabel());
        builder.addSummaryTable(new String[]{"Feed", "Added", "Used", "Left"}, dates[0], dates[1], selectedFeedName, selectedFlock);
        builder.endDocument();
        builder.addFeedsAdditionsTable(new String[]{"Date", "Feed", "Qty", "Cost", "Notes"},
                feedAdapter.getFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock));
        builder.addFeedsReductionsTable(new String[]{"Date", "Feed", "Qty", "Reason", "Notes"},
                reducedFeedsAdapter.getReducedFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock));
        builder.addWebsiteLink();
        builder.closeDocument();
        builder.openReport(this);
    }
}
