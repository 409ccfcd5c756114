/*
 * Shows flock reductions for one flock (or all), one reduction reason (or all) and a period, and
 * exports them as a PDF. The reason spinner and the inherited flock spinner and period menu change
 * the selection and call refreshReport, which calls buildTables. buildTables fills a per-reason
 * summary with a total, then a per-period breakdown whose grouping depends on the period key.
 * generateReport resolves the flock's name and hands the same filters to the PDF builder.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import app.report.FlockReportBuilder;
import app.util.FormUtils;

import enums.MortalityReason;

/**
 * Flock reductions report for a flock, a reduction reason and a period: birds reduced per reason,
 * birds reduced per day, month or year, and the same as a PDF with every reduction listed.
 */
public class FlockReductionsReportActivity extends PeriodReportActivity {

    /**
     * A plain Spinner, filled straight from the enum rather than from the database.
     */
    @BindView(R.id.remarkSpinner)
    Spinner remarkSpinner;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    @BindView(R.id.table_records_reductions)
    TableLayout tableLayoutReductions;

    /**
     * Supplies the totals, the grouped cursors and the detail cursor for the PDF.
     */
    ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();

    /**
     * MortalityReason.DEFAULT means every reason.
     */
    String reason = MortalityReason.DEFAULT.name();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_flock_reductions_report);
        // Positions follow MortalityReason.values(), so the selected position is the reason.
        remarkSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, MortalityReason.values()));
        onSelect(remarkSpinner, () -> {
            // Stores the enum name, the form that the adapter queries and the summary loop compare
            // against.
            reason = MortalityReason.values()[remarkSpinner.getSelectedItemPosition()].name();
            refreshReport();
        });
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is inflated first, so the all-time item already exists when it is hidden.
        boolean shown = super.onCreateOptionsMenu(menu);
        // The per-period table needs both dates, so "all time" is not offered.
        menu.findItem(R.id.group_by_all).setVisible(false);
        return shown;
    }

    @Override
    void buildTables(String[] dates) {
        // Both tables clear themselves first, so each refresh replaces their rows.
        buildSummaryTable(dates);
        buildReductionsTable(dates);
    }

    /**
     * One row per reason (every reason but DEFAULT when all are selected, else the chosen one),
     * then the total.
     */
    private void buildSummaryTable(String[] dates) {
        tableLayout.removeAllViews();
        addRow(tableLayout, "Reason", "Reduced", true);
        // Sums the per-reason totals for the closing total row.
        int overall = 0;
        for (MortalityReason r : MortalityReason.values()) {
            // DEFAULT is always skipped. Every other reason is kept when DEFAULT is selected, or
            // only the matching one otherwise. With a single reason chosen, the table is that row
            // plus the total.
            if (r == MortalityReason.DEFAULT || !(MortalityReason.DEFAULT.name().equals(reason) || r.name().equals(reason))) {
                continue;
            }
            // One count per reason for the range and flock; for example, 3 and 5 give a total row
            // of 8.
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
        // Seven days, this month, last month and a custom range group by day. The three- and
        // six-year periods group by year, and any other key, including one stored as the default,
        // groups by month.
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
        // The header's first cell is the grouping chosen above.
        addRow(tableLayoutReductions, timePeriodLabel, "Reduced", true);
        int overall = 0;
        while (c.moveToNext()) {
            int total = c.getInt(c.getColumnIndexOrThrow("total"));
            overall += total;
            // All three cursors must expose "total" and "month_a" columns; getColumnIndexOrThrow
            // throws otherwise. The label column is read whatever the grouping is.
            addRow(tableLayoutReductions, c.getString(c.getColumnIndexOrThrow("month_a")), total + "", false);
        }
        FormUtils.closeCursor(c);
        // The total is the sum of the grouped rows, so it matches the summary total only when both
        // queries count the same records.
        addRow(tableLayoutReductions, getString(R.string.total), overall + "", true);
    }

    /**
     * Reason rows and period rows share this layout, so a reason label also goes into the month
     * view. The total cell is always accent-coloured.
     */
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

    @Override
    void generateReport() {
        String farm = startReport();
        String flockName = "All";
        // "default" keeps the title's flock as "All"; any other key is looked up for its name.
        if (!"default".equals(selectedFlock)) {
            Cursor cursor = FlockAdapter.getInstance().getFlock(selectedFlock);
            // The name is read without moving the cursor, so this relies on getFlock returning a
            // cursor already on its row.
            if (cursor != null) flockName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            FormUtils.closeCursor(cursor);
        }
        String[] dates = periodDates();

        // The title uses parseMortalityReason on the stored enum name, so it shows a label for
        // DEFAULT too.
        FlockReportBuilder builder = new FlockReportBuilder(getApplicationContext());
        builder.createDocument();
        builder.addLogo();
        builder.setDocumentInfo("Flock Reductions Report", "Flock Reductions Report", "My Poultry Manager");
        builder.addTitle(farm, "Flock Reductions Report\nFlock: " + flockName + "\nReason: "
                + FormUtils.parseMortalityReason(reason) + "\n" + buildPeriodTitle(dates), FormUtils.currentDateTimeLabel());
        // The builder hands its three arguments after the headers on to getReducedFlockTotal in
        // this order: from, to, flock.
        builder.addSummaryTable(new String[]{"Reason", "Total Reduced"}, dates[0], dates[1], selectedFlock, reason);
        builder.finishDocument();
        // The detail table uses the same range, flock and reason filters as the on-screen tables.
        builder.addFlockReductionTable(new String[]{"Date", "Flock", "Reason", "Qty", "Amount", "Customer", "Notes"},
                reducedFlockAdapter.getReducedFlockByPeriod(dates[0], dates[1], selectedFlock, reason));
        builder.addWebsiteLink();
        builder.closeDocument();
        builder.openReport(this);
    }
}
