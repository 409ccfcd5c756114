/*
 * Checks the feeds report on StockSeed's records with ads off, so the hub opens the report
 * directly. Before each test the seed is loaded and the screen opened. The first test narrows by
 * feed name, widens the period to all time and switches flock; each choice stays in force for the
 * later steps and for the PDF, whose heading repeats the filters. The second test grants only the
 * feeds report right and checks that printing stops at a toast and writes nothing.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.rows;
import static com.zallevex.poultry_farmers_app.ui.reports.StockSeed.OLD;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The feeds report, opened from the Reports hub (a premium report: ads off): per feed name added,
 * used and left, the purchases and the reductions for a feed name, flock and period, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsReportActivityTest {

    private FeedsReportActivity screen;

    @Before
    public void open() {
        StockSeed.seed();
        // While ads show, the hub answers a premium report with the account dialog instead of
        // starting the report.
        prefs(R.string.key_enable_ads_one_time, false);
        screen = openFromHub(R.id.btn_feeds, FeedsReportActivity.class);
    }

    @Test
    public void showsAddedUsedAndLeftWithPurchasesAndReductionsAndExportsThem() throws Exception {
        // this month (the default period), all feed names and flocks: the purchase of 2000 is left out
        assertEquals(asList("Name|Added|Used|Left", "Grower pellets|6|0|6", "Layers mash|10|4|6"), rows(screen, R.id.table_records));
        assertEquals(asList("Date|Purchased|Quantity", TODAY + "|Layers mash|10", TODAY + "|Grower pellets|6"),
                rows(screen, R.id.table_records_additions));
        assertEquals(asList("Date|Reduced|Quantity", TODAY + "|Layers mash|4"), rows(screen, R.id.table_records_reductions));

        select(screen, R.id.feedNameSpinner, "Layers mash");
        shadowOf(screen).clickMenuItem(R.id.group_by_all);
        // All time brings in the older purchase: 10 + 40 = 50 added, 4 used, and 50 − 4 = 46 left.
        assertEquals(asList("Name|Added|Used|Left", "Layers mash|50|4|46"), rows(screen, R.id.table_records));
        assertEquals(asList("Date|Purchased|Quantity", TODAY + "|Layers mash|10", OLD + "|Layers mash|40"),
                rows(screen, R.id.table_records_additions));
        select(screen, R.id.toolbar_spinner, "Broilers");
        // Broilers has no Layers mash records, yet the chosen feed name still gets a row, all
        // zeros.
        assertEquals(asList("Name|Added|Used|Left", "Layers mash|0|0|0"), rows(screen, R.id.table_records));
        // the chosen flock reads white on the green toolbar
        Spinner flocks = screen.findViewById(R.id.toolbar_spinner);
        // The spinner's first child is the view of the chosen item.
        assertEquals(Color.WHITE, ((TextView) flocks.getChildAt(0)).getCurrentTextColor());
        // Back to every flock, so the PDF heading reads All flocks while the feed name and the
        // all-time period stay set.
        select(screen, R.id.toolbar_spinner, "All flocks");

        ByteArrayOutputStream[] pdf = downloads(1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        String text = pdfText(pdf[0]);
        assertTrue(text, text.contains("FeedsReportFeed:LayersmashFlock:AllflocksPeriod:Alltime"));
        assertTrue(text, text.contains("SummaryFeedAddedUsedLeftLayersmash50446"));
        // Additions show the cost with two decimals. When a purchase has a flock, the flock
        // follows the feed in brackets; the older purchase shows none.
        assertTrue(text, text.contains("FeedsAdditionsDateFeedQtyCostNotes" + TODAY + "Layersmash(Layers)1020.00" + OLD + "Layersmash4080.00Total"));
        assertTrue(text, text.contains("FeedsReductionsDateFeedQtyReasonNotes" + TODAY + "Layersmash(Layers)4Consumedmorning"));
        // The feed name filter keeps Grower pellets out of every PDF table.
        assertFalse(text, text.contains("Growerpellets"));
    }

    @Test
    public void exportNeedsTheExportRight() {
        // Only the feeds report right is granted, so the export right is missing.
        logInWithPermissions(WalletApplication.feedsReportLabel);
        ByteArrayOutputStream[] pdf = downloads(1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals("You are not allowed to: Export Reports", lastToast());
        // The refused export writes nothing to the stream.
        assertEquals(0, pdf[0].size());
    }
}
