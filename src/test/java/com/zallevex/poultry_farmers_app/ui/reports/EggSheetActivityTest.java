/*
 * Checks the egg sheet against EggReportSeed's collections. Each test seeds fresh data, opens the
 * sheet from the Reports hub and reads cells by their row label through ReportSeed.cell. The first
 * test changes flock and grouping in turn, and each choice stays in force for the steps after it:
 * the flock stays Layers when the grouping changes. The second test prints the PDF into a stream
 * set up beforehand and reads back its text, in which the words run together without spaces.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.LAST_MONTH;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.cell;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The egg sheet, opened from the Reports hub's Eggs button: good and bad eggs by day, month or
 * year for a period and a flock, with totals, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class EggSheetActivityTest {

    @Before
    public void setUp() {
        EggReportSeed.seed();
    }

    /**
     * Reads the Good cell of the table_assets row labelled label. The header row's label cell
     * reads Day, Month or Year, and its Good cell reads Good.
     */
    private static String good(EggSheetActivity sheet, String label) {
        return cell(sheet, R.id.table_assets, label, R.id.good);
    }

    private static String bad(EggSheetActivity sheet, String label) {
        return cell(sheet, R.id.table_assets, label, R.id.bad);
    }

    @Test
    public void sheetSumsGoodAndBadEggsByDayMonthAndYear() {
        EggSheetActivity sheet = openFromHub(R.id.btn_eggs, EggSheetActivity.class);
        select(sheet, R.id.toolbar_spinner, "All flocks");
        // this month, one row per day
        assertEquals("Good", good(sheet, "Day"));
        // 65 = 40 + 25 good eggs collected today, shown as 2 trays of 30 and 5 left over. The 60
        // sold today do not lower it, because the sheet sums collections only.
        assertEquals("65 (2 trays, 5)", good(sheet, TODAY.substring(5)));
        assertEquals("3 (3)", bad(sheet, TODAY.substring(5)));
        assertEquals("65 (2 trays, 5)", good(sheet, "Total"));
        assertEquals("3 (3)", bad(sheet, "Total"));

        select(sheet, R.id.toolbar_spinner, "Layers");
        // Only today's Layers collection counts now: 40 eggs is 1 tray and 10.
        assertEquals("40 (1 tray, 10)", good(sheet, "Total"));
        assertEquals("2 (2)", bad(sheet, "Total"));

        shadowOf(sheet).clickMenuItem(R.id.group_by_3_months);
        assertEquals("Good", good(sheet, "Month"));
        // The 3-month view labels its rows yyyy-MM. Last month's 30 Layers eggs make exactly 1
        // tray.
        assertEquals("30 (1 tray)", good(sheet, LAST_MONTH.substring(0, 7)));

        shadowOf(sheet).clickMenuItem(R.id.group_by_last_3_years);
        assertEquals("Good", good(sheet, "Year"));
        // Still Layers: 40 today plus 30 last month gives 70, which is 2 trays and 10. Bad stays
        // at 2.
        assertEquals("70 (2 trays, 10)", good(sheet, "Total"));
        assertEquals("2 (2)", bad(sheet, "Total"));
    }

    @Test
    public void thePdfListsThePeriodsCollectionsWithTotals() throws Exception {
        // Set up before the print click, which writes the PDF into pdf[0].
        ByteArrayOutputStream[] pdf = downloads(1);
        EggSheetActivity sheet = openFromHub(R.id.btn_eggs, EggSheetActivity.class);
        select(sheet, R.id.toolbar_spinner, "All flocks");
        shadowOf(sheet).clickMenuItem(R.id.print_pdf);

        Intent viewer = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        String text = pdfText(pdf[0]);
        assertTrue(text, text.contains("EggProductionDateTypeGoodBadNotes"));
        assertTrue(text, text.contains(TODAY + "Layers40(1tray,10)2(2)morning"));
        // A collection with no flock prints as WHOLE_FARM. 25 is under a tray, so the brackets
        // hold only the count.
        assertTrue(text, text.contains(TODAY + "WHOLE_FARM25(25)1(1)shed"));
        assertTrue(text, text.contains("Total65(2trays,5)3(3)"));
        // Last month's collection, noted older, falls outside this month, the default period.
        assertFalse(text, text.contains("older"));
    }
}
