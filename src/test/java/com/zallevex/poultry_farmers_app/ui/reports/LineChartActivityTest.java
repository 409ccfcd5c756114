/*
 * Checks the chart of income against expense on ReportSeed's money records, reached through the
 * transactions report. Points are found by their x-axis label. labels formats each index of the
 * first data set, point looks a label up and reads both sets at that index, and sums totals each
 * set. Each grouping click from the menu rebuilds the chart, so every read after a click sees the
 * new points.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zallevex.poultry_farmers_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The income-against-expense line chart, opened from the transactions report, by day, month and
 * year.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChartActivityTest {

    /**
     * One label per entry of the first (income) data set, each formatted from its index.
     */
    private static List<String> labels(LineChart chart) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            labels.add(chart.getXAxis().getValueFormatter().getFormattedValue(i));
        }
        return labels;
    }

    /** {income, expense} of the point labelled label. */
    private static float[] point(LineChart chart, String label) {
        int i = labels(chart).indexOf(label);
        // A missing label fails the test with the full label list, instead of reading index -1.
        assertTrue(label + " in " + labels(chart), i >= 0);
        LineData data = chart.getData();
        return new float[]{data.getDataSetByIndex(0).getEntryForIndex(i).getY(),
                data.getDataSetByIndex(1).getEntryForIndex(i).getY()};
    }

    /**
     * Totals income in sums[0] and expense in sums[1] over every point shown.
     */
    private static float[] sums(LineChart chart) {
        float[] sums = new float[2];
        for (int set = 0; set < 2; set++) {
            for (int i = 0; i < chart.getData().getDataSetByIndex(set).getEntryCount(); i++) {
                sums[set] += chart.getData().getDataSetByIndex(set).getEntryForIndex(i).getY();
            }
        }
        return sums;
    }

    @Test
    public void incomeAgainstExpenseByDayMonthAndYear() {
        ReportSeed.seed();
        // The line chart button sits on the transactions report, so that report is opened from the
        // hub first.
        LineChartActivity screen = openFrom(ReportSeed.openFromHub(R.id.btn_transactions, TransactionsReportActivity.class), R.id.btn_line_chart, LineChartActivity.class).get();
        LineChart chart = screen.findViewById(R.id.line_chart);

        // this month, one point a day: today's income 100 + 50 + 20 birds + 30 eggs, expenses 40 + 10 + 25 feed
        assertTrue(text(screen, R.id.report_title).startsWith("Period: This month"));
        float[] today = point(chart, ReportSeed.TODAY.substring(5));
        assertEquals(200f, today[0], 0.001);
        assertEquals(75f, today[1], 0.001);
        // The month's income total equals today's 200, because the other seeded incomes fall last
        // month or in an older year.
        assertEquals(200f, sums(chart)[0], 0.001);

        shadowOf(screen).clickMenuItem(R.id.group_by_12_months);
        assertTrue(text(screen, R.id.report_title).startsWith("Period: Last 12 months"));
        // The 12-month view labels points yyyy-MM. Last month has income 70 and expense 5.
        float[] lastMonth = point(chart, ReportSeed.LAST_MONTH.substring(0, 7));
        assertEquals(70f, lastMonth[0], 0.001);
        assertEquals(5f, lastMonth[1], 0.001);

        shadowOf(screen).clickMenuItem(R.id.group_by_last_3_years);
        for (String label : labels(chart)) assertTrue(label, label.matches("\\d{4}"));
        // The points run in time order and end with the current year.
        assertEquals(ReportSeed.TODAY.substring(0, 4), labels(chart).get(labels(chart).size() - 1));
        float[] years = sums(chart);
        // 200 + 70 = 270 income and 75 + 5 = 80 expense. The old 1000 falls outside the last 3
        // years.
        assertEquals(270f, years[0], 0.001);
        assertEquals(80f, years[1], 0.001);
    }
}
