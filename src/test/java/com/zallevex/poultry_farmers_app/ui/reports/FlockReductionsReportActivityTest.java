/*
 * Checks the flock reductions report on StockSeed's records with ads off. The single test reads
 * the per-reason summary and the per-period table for this month, then narrows to one reason,
 * regroups by year and prints. Reason and period stay set, so the PDF heading and its rows reflect
 * both.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

import enums.MortalityReason;

/**
 * The flock reductions report, opened from the Reports hub (a premium report: ads off): birds
 * reduced per reason and per day/month/year for a flock and reason, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class FlockReductionsReportActivityTest {

    @Test
    public void summarisesReductionsPerReasonAndPeriodAndExportsThem() throws Exception {
        StockSeed.seed();
        prefs(R.string.key_enable_ads_one_time, false);
        FlockReductionsReportActivity screen = openFromHub(R.id.btn_flock, FlockReductionsReportActivity.class);

        // this month (the default period), every flock: the CULL of 2000 is left out
        assertEquals(asList("Reason|Reduced", "CULL|0", "DEATH|3", "SOLD|2", "LOST|0", "OTHER|0", "Total|5"),
                rows(screen, R.id.table_records));
        // The day table starts with its header and ends with Total. Only today's row is checked, 3
        // + 2 = 5 birds, since rows for other days may sit between.
        List<String> days = rows(screen, R.id.table_records_reductions);
        assertEquals("Day|Reduced", days.get(0));
        assertTrue(days.toString(), days.contains(TODAY.substring(5) + "|5"));
        assertEquals("Total|5", days.get(days.size() - 1));

        ((Spinner) screen.findViewById(R.id.remarkSpinner)).setSelection(MortalityReason.SOLD.ordinal());
        // The reason spinner's positions follow MortalityReason's ordinals. idle lets the
        // selection take effect before the tables are read.
        idle();
        assertEquals(asList("Reason|Reduced", "SOLD|2", "Total|2"), rows(screen, R.id.table_records));
        shadowOf(screen).clickMenuItem(R.id.group_by_last_3_years);
        List<String> years = rows(screen, R.id.table_records_reductions);
        assertEquals("Year|Reduced", years.get(0));
        // Only the current year's row is checked: the 2 birds sold today.
        assertTrue(years.toString(), years.contains(TODAY.substring(0, 4) + "|2"));
        assertEquals("Total|2", years.get(years.size() - 1));

        ByteArrayOutputStream[] pdf = downloads(1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        String text = pdfText(pdf[0]);
        assertTrue(text, text.contains("FlockReductionsReportFlock:AllReason:SOLDPeriod:Last3years"));
        assertTrue(text, text.contains("SummaryReasonTotalReducedSOLD2Total2"));
        // The detail row carries the sale's quantity 2, amount 20.00 and customer Neighbour.
        assertTrue(text, text.contains("FlockReductionsDateFlockReasonQtyAmountCustomerNotes" + TODAY + "LayersSOLD220.00NeighbourTotal2"));
        // The SOLD filter keeps DEATH out of every PDF table.
        assertFalse(text, text.contains("DEATH"));
    }
}
