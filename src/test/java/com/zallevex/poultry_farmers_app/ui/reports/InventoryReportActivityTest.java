/*
 * Checks the inventory report on StockSeed's records, opened from the hub before each test. The
 * first test compares the all-time and this-month tables, then prints for the Layers flock. The
 * second drives a custom range by calling the date-range callback directly, as the picker would.
 * Flock rows read name, added, reduced, current, then reduced in the period; egg cells give counts
 * with trays of 30.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.rows;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;

/**
 * The inventory report, opened from the Reports hub: flocks (added, reduced, current, reduced in
 * the period), feeds and eggs (added, reduced, net) for a flock and period, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryReportActivityTest {

    private InventoryReportActivity screen;

    @Before
    public void open() {
        StockSeed.seed();
        screen = openFromHub(R.id.btn_inventory, InventoryReportActivity.class);
    }

    @Test
    public void showsTheStockOfThePeriodAndExportsFeedAndEggTables() throws Exception {
        // all flocks, all time: the reductions of 2000 count too
        assertEquals(asList("Broilers|50|4|46|4", "Layers|100|5|95|5", "Total|150|9|141|9"),
                rows(screen, R.id.table_flocks).subList(1, 4));

        // This month removes the Broilers reductions, all of them older, from the last column
        // only. The stock columns still count them, so current stays 50 − 4 = 46.
        shadowOf(screen).clickMenuItem(R.id.group_by_month);
        assertEquals(asList("Broilers|50|4|46|0", "Layers|100|5|95|5", "Total|150|9|141|5"),
                rows(screen, R.id.table_flocks).subList(1, 4));
        // Feed amounts show one decimal, and the net shows none.
        assertEquals(asList("Name|Added|Reduced|Net", "Grower pellets|6.0|0.0|6", "Layers mash|10.0|4.0|6"),
                rows(screen, R.id.table_feeds));
        // 120 good eggs are 4 trays of 30, and 120 − 30 = 90 leaves 3 trays.
        assertEquals(asList("Type|Added|Reduced|Net", "Good|120  (4 trays)|30  (1 tray)|3 trays", "Bad|6  (6)|0  (0)|6"),
                rows(screen, R.id.table_eggs));

        select(screen, R.id.toolbar_spinner, "Layers");
        ByteArrayOutputStream[] pdf = downloads(1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        String text = pdfText(pdf[0]);
        assertTrue(text, text.contains("InventoryReportFlock:LayersPeriod:Thismonth"));
        // For Layers, Grower pellets gets a row of zeros.
        assertTrue(text, text.contains("FeedsNameAddedReducedNetGrowerpellets000Layersmash1046"));
        // The PDF writes egg types in capitals and gives the net as a count with trays.
        assertTrue(text, text.contains("EggsEggsTypeAddedReducedNetGOOD120(4trays)30(1tray)90(3trays)BAD6(6)0(0)6(6)"));
    }

    @Test
    public void aCustomRangeEndsTheDayBeforeThePickersEnd() {
        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        // Lets the range picker, found under the tag range_dialog, come up before it is looked
        // for.
        idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("range_dialog") != null);
        // the picker hands over midnight after the last day: 16 Jan 2000 means up to the 15th
        screen.onDateRangeSelected(new GregorianCalendar(2000, 0, 1).getTime(), new GregorianCalendar(2000, 0, 16).getTime());
        // The title shows the last day included, one day before the end that was passed in.
        assertTrue(text(screen, R.id.report_title), text(screen, R.id.report_title).endsWith("(Jan 01, 2000 - Jan 15, 2000)"));
        // The Broilers reductions fall inside the range, so all 4 count in the last column.
        assertEquals("Broilers|50|4|46|4", rows(screen, R.id.table_flocks).get(1));
        // Only the older 40 of Layers mash falls inside the range.
        assertEquals("Layers mash|40.0|0.0|40", rows(screen, R.id.table_feeds).get(2));
        assertEquals("Bad|0  (0)|0  (0)|0", rows(screen, R.id.table_eggs).get(2));
    }
}
