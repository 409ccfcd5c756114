/*
 * Robolectric tests of EggReductionsReportActivity over EggReportSeed records, opened from the
 * Reports hub with "All flocks" chosen. summary reads the total column of the per-reason table,
 * and breakdown reads the consumed column of the per-period table, each by the label of its row.
 * Filters are changed through spinners and grouping menu items, and idle lets the screen rebuild
 * its tables before the next read. The custom-range test works the range dialog's two DatePickers.
 * The PDF tests capture the export with downloads and read it back with pdfText.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.LAST_MONTH;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.cell;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import enums.EggType;

/**
 * The egg reductions report, opened from the Reports hub's egg reductions button: a summary per
 * reason and a breakdown by day, month or year for a period, flock and egg type, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class EggReductionsReportActivityTest {

    @Before
    public void setUp() {
        // Reseeds the same egg records before each test, so the counts below do not depend on test
        // order.
        EggReportSeed.seed();
    }

    private static EggReductionsReportActivity open() {
        EggReductionsReportActivity screen = openFromHub(R.id.btn_egg_reduction, EggReductionsReportActivity.class);
        select(screen, R.id.toolbar_spinner, "All flocks");
        return screen;
    }

    private static String summary(EggReductionsReportActivity screen, String reason) {
        // Finds the row in table_records labelled with the reason and reads its total cell.
        return cell(screen, R.id.table_records, reason, R.id.total);
    }

    private static String breakdown(EggReductionsReportActivity screen, String period) {
        // Finds the row in table_records_reductions labelled with the period and reads its
        // consumed cell.
        return cell(screen, R.id.table_records_reductions, period, R.id.consumed);
    }

    @Test
    public void summaryPerReasonAndBreakdownFollowPeriodFlockAndEggType() {
        EggReductionsReportActivity screen = open();
        // this month, all flocks, any egg type
        assertEquals("60 (2 trays)", summary(screen, "SOLD"));
        // SOLD at 60 is exactly 2 trays of 30, and SPOILT at 5 is five loose eggs.
        assertEquals("5 (5)", summary(screen, "SPOILT"));
        assertEquals("0 (0)", summary(screen, "PERSONAL_USE"));
        // 60 + 5 = 65, shown as 2 trays and 5 eggs.
        assertEquals("65 (2 trays, 5)", summary(screen, "Total"));
        // Today's row is labelled by month and day only, because this month is broken down by day.
        assertEquals("65 (2 trays, 5)", breakdown(screen, TODAY.substring(5)));
        assertEquals("65 (2 trays, 5)", breakdown(screen, "Total"));

        ((Spinner) screen.findViewById(R.id.eggTypeSpinner)).setSelection(EggType.GOOD.ordinal());
        // Runs the work the spinner selection queued on the main looper, so the tables are rebuilt
        // before they are read.
        idle();
        // With the GOOD type chosen, the spoilt eggs drop out, leaving the 60 sold as the total.
        assertEquals("0 (0)", summary(screen, "SPOILT"));
        assertEquals("60 (2 trays)", summary(screen, "Total"));

        // Three months of Layers reach last month's 12 eggs for personal use, so the total becomes
        // 60 + 12 = 72, or 2 trays and 12 eggs.
        shadowOf(screen).clickMenuItem(R.id.group_by_3_months);
        select(screen, R.id.toolbar_spinner, "Layers");
        assertEquals("12 (12)", summary(screen, "PERSONAL_USE"));
        assertEquals("72 (2 trays, 12)", summary(screen, "Total"));
        // Over three months the breakdown is by month, so the row label is the year and month of
        // LAST_MONTH.
        assertEquals("12 (12)", breakdown(screen, LAST_MONTH.substring(0, 7)));
    }

    /** Picks Custom date range and, in its dialog, the given day of last month as first and last day. */
    private static void pickOneDayOfLastMonth(EggReductionsReportActivity screen, int day) {
        // The menu item shows the range dialog fragment; idle lets it be added before the lookup.
        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        idle();
        // The picker is found by its "range_dialog" tag, and its AlertDialog holds the two
        // DatePickers.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("range_dialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        int year = Integer.parseInt(LAST_MONTH.substring(0, 4));
        // DatePicker months count from 0, so the month parsed from LAST_MONTH is lowered by one.
        int month = Integer.parseInt(LAST_MONTH.substring(5, 7)) - 1;
        ((DatePicker) dialog.findViewById(R.id.start_date_picker)).updateDate(year, month, day);
        ((DatePicker) dialog.findViewById(R.id.end_date_picker)).updateDate(year, month, day);
        // The positive button applies the chosen range, and idle lets the tables refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aCustomRangeCoversThePickedDaysAndNotTheDayAfter() {
        EggReductionsReportActivity screen = open();
        // the 14th alone: the 12 eggs of the 15th stay out
        pickOneDayOfLastMonth(screen, 14);
        // With only the 14th in range, nothing is counted at all.
        assertEquals("0 (0)", summary(screen, "Total"));

        // The 15th alone takes in the 12 eggs used for personal use.
        pickOneDayOfLastMonth(screen, 15);
        assertEquals("12 (12)", summary(screen, "PERSONAL_USE"));
        assertEquals("12 (12)", summary(screen, "Total"));
        // A one-day range is broken down by day, so the row is labelled with the month and day of
        // LAST_MONTH.
        assertEquals("12 (12)", breakdown(screen, LAST_MONTH.substring(5)));
    }

    @Test
    public void thePdfHoldsTheSummaryAndTheReductionsTable() throws Exception {
        // A single buffer captures the one PDF the export writes.
        ByteArrayOutputStream[] pdf = downloads(1);
        EggReductionsReportActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);

        // After the file is written, the screen starts an ACTION_VIEW intent to show it.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        String text = pdfText(pdf[0]);
        // The spaceless text first holds the summary table, with its header row and then one row
        // per reason.
        assertTrue(text, text.contains("SummaryRemarkTotalReduced"));
        assertTrue(text, text.contains("SOLD60(2trays)"));
        assertTrue(text, text.contains("Total65(2trays,5)"));
        // The reductions table follows with the column headers spelled out in the comment below.
        assertTrue(text, text.contains("EggReductionsDateFlockTypeRemarkQtyAmountCustomerNotes"));
        // Date, Flock, Type, Remark, Qty, Amount, Customer, Notes
        assertTrue(text, text.contains(TODAY + "LayersGOODSOLD60(2trays)30.00Shopfresh"));
        // A spoilt row has no amount or customer, so the date runs straight into the type, the
        // remark, the quantity and the note.
        assertTrue(text, text.contains(TODAY + "BADSPOILT5(5)cracked"));
        // The total row adds the amount column, $30.00 from the sale alone, after the egg count.
        assertTrue(text, text.contains("Total65(2trays,5)$30.00"));
    }

    @Test
    public void exportWhileAdsShowOffersPremiumAndWritesNothing() {
        ByteArrayOutputStream[] pdf = downloads(1);
        EggReductionsReportActivity screen = open();
        // Turns the ads flag on after the screen is open and just before the export click.
        prefs(R.string.key_enable_ads_one_time, true);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        idle();

        // The export shows the premium feature dialog instead of writing a file.
        assertEquals(screen.getString(R.string.title_premium_feature),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // No viewer is started, and the capture buffer stays at 0 bytes, so nothing was written.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, pdf[0].size());
    }
}
