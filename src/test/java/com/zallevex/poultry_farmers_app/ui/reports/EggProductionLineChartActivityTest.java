/*
 * Robolectric tests of EggProductionLineChartActivity, opened from the egg sheet over
 * EggReportSeed records. openFromSheet starts the chart from the intent the sheet's line chart
 * button fires, so the chart receives whatever that intent carries. xOf finds a point by asking
 * the x axis formatter for the label of each x index. The tests then read entry values and
 * highlight points, checking the toast each highlight shows. Grouping is changed through menu
 * items, and the custom range is fed straight into onDateRangeSelected.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.start;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.LAST_MONTH;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zallevex.poultry_farmers_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/**
 * The egg production line chart, opened from the egg sheet's line chart button: a good and a bad
 * line over the period's days, months or years for a flock; tapping a point shows its value.
 */
@RunWith(RobolectricTestRunner.class)
public class EggProductionLineChartActivityTest {

    @Before
    public void setUp() {
        EggReportSeed.seed();
    }

    /** The x of the point labelled label on the chart's x axis. */
    private static int xOf(LineChart chart, String label) {
        // Tries x indices 0 to one below the entry count of the first data set. It returns the
        // first index whose formatted label matches and fails the test if none does.
        for (int x = 0; x < chart.getData().getDataSetByIndex(0).getEntryCount(); x++) {
            if (label.equals(chart.getXAxis().getValueFormatter().getFormattedValue(x))) return x;
        }
        throw new AssertionError("no point " + label);
    }

    private static EggProductionLineChartActivity openFromSheet() {
        // The egg sheet is opened from the Reports hub, and its line chart button only fires an
        // intent.
        EggSheetActivity sheet = openFromHub(R.id.btn_eggs, EggSheetActivity.class);
        sheet.findViewById(R.id.btn_line_chart).performClick();
        // Starts the chart with the exact intent the sheet fired, rather than a fresh one.
        return start(EggProductionLineChartActivity.class, shadowOf(sheet).getNextStartedActivity()).get();
    }

    @Test
    public void linesFollowPeriodAndFlockAndATapShowsThePointsValue() {
        EggProductionLineChartActivity screen = openFromSheet();
        select(screen, R.id.toolbar_spinner, "All flocks");
        LineChart chart = screen.findViewById(R.id.line_chart);

        // this month by day
        LineData data = chart.getData();
        // Data set 0 is the good line and data set 1 the bad line.
        assertEquals(" Good", data.getDataSetByIndex(0).getLabel());
        assertEquals(" Bad", data.getDataSetByIndex(1).getLabel());
        // Taking substring(5) of TODAY drops the year, so a date written as yyyy-MM-dd becomes the
        // MM-dd label used for days.
        int today = xOf(chart, TODAY.substring(5));
        assertEquals(65f, data.getDataSetByIndex(0).getEntryForIndex(today).getY(), 0.001);
        chart.highlightValue(today, 0);
        // 65 eggs show as 2 trays and 5 loose eggs, which fits 30 to a tray: 2 × 30 + 5 = 65.
        assertEquals("65 (2 trays, 5)", lastToast());
        chart.highlightValue(today, 1);
        assertEquals("3 (3)", lastToast());

        // one flock, by month
        select(screen, R.id.toolbar_spinner, "Layers");
        // Grouping by three months makes the x labels year and month, so substring(0, 7) of
        // LAST_MONTH finds its point.
        shadowOf(screen).clickMenuItem(R.id.group_by_3_months);
        int lastMonth = xOf(chart, LAST_MONTH.substring(0, 7));
        chart.highlightValue(lastMonth, 0);
        // Layers collected 30 good eggs last month, shown as exactly one tray.
        assertEquals("30 (1 tray)", lastToast());

        // by year: this year and the three before it
        shadowOf(screen).clickMenuItem(R.id.group_by_last_3_years);
        LineDataSet good = chart.getData().getDataSetByIndex(0);
        // Grouping by year gives four points, one for this year and one for each of the three
        // years before it.
        assertEquals(4, good.getEntryCount());
        float sum = 0;
        for (int x = 0; x < good.getEntryCount(); x++) sum += good.getEntryForIndex(x).getY();
        // The good entries over the four years add up to 70.
        assertEquals(70f, sum, 0.001);
    }

    @Test
    public void aCustomRangeShowsEveryMonthUpToItsEnd() throws Exception {
        // Two collections with no flock, in two different months, well before the seeded dates.
        addEggCollection("m1", null, 150, 0, "2023-11-20", "");
        addEggCollection("m2", null, 72, 0, "2023-12-15", "");
        EggProductionLineChartActivity screen = openFromSheet();
        select(screen, R.id.toolbar_spinner, "All flocks");
        // Opens custom grouping; the test then passes the range itself instead of working the
        // picker.
        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        // the picker hands on the day after the last one chosen
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
        screen.onDateRangeSelected(iso.parse("2023-11-18"), iso.parse("2023-12-16"));

        LineChart chart = screen.findViewById(R.id.line_chart);
        LineDataSet good = chart.getData().getDataSetByIndex(0);
        // A range spanning late November to mid December gives one point per month, so two points
        // in all.
        assertEquals(2, good.getEntryCount());
        // Each month's point carries that month's collection, 150 for November and 72 for
        // December.
        assertEquals(150f, good.getEntryForIndex(xOf(chart, "2023-11")).getY(), 0.001);
        assertEquals(72f, good.getEntryForIndex(xOf(chart, "2023-12")).getY(), 0.001);
    }
}
