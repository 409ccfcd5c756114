/*
 * Checks the transactions report screen against the records that ReportSeed.seed puts in before
 * each test, opening it through the Reports hub button. Each test picks a flock in the toolbar
 * spinner and a period from the options menu, then reads the three total fields, the pie chart's
 * data or the PDF written on export. The PDF and permission tests call downloads before the screen
 * opens, so the captured stream is already in place when the export menu item writes.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The transactions report (reached from the Reports hub's Transactions button): totals for a
 * period and a flock, the income/expense pie, and the PDF of both tables.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsReportActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same seeded records; every total
        // asserted below depends on that exact data.
        ReportSeed.seed();
    }

    private static TransactionsReportActivity open() {
        // Goes through the hub instead of building the activity directly, so the screen gets the
        // intent the hub button sends.
        return ReportSeed.openFromHub(R.id.btn_transactions, TransactionsReportActivity.class);
    }

    @Test
    public void totalsAndPieFollowThePeriodAndTheFlock() {
        TransactionsReportActivity screen = open();
        // The report starts on This month, as the title check below shows; choosing All flocks
        // removes the flock filter so every record of the period counts.
        select(screen, R.id.toolbar_spinner, "All flocks");
        // this month: income 100 + 50 other + 30 eggs + 20 birds; expenses 40 + 10 other + 25 feed
        assertEquals("$200.00", text(screen, R.id.total_assets));
        assertEquals("$75.00", text(screen, R.id.total_liabilities));
        assertEquals("$125.00", text(screen, R.id.net_worth));
        assertTrue(text(screen, R.id.report_title).startsWith("Period: This month"));
        // The pie holds the income total as entry 0 and the expense total as entry 1, so its value
        // sum is 200 + 75 = 275 and not the net.
        PieData pie = ((PieChart) screen.findViewById(R.id.pie_chart)).getData();
        assertEquals(200f, pie.getDataSet().getEntryForIndex(0).getY(), 0.001);
        assertEquals(75f, pie.getDataSet().getEntryForIndex(1).getY(), 0.001);
        assertEquals(275f, pie.getYValueSum(), 0.001);

        // All time widens the period to every seeded record: income rises from 200 to 1,270 and
        // expenses from 75 to 80, so the records outside this month add 1,070 of income and 5 of
        // expense.
        shadowOf(screen).clickMenuItem(R.id.group_by_all);
        assertEquals("$1,270.00", text(screen, R.id.total_assets));
        assertEquals("$80.00", text(screen, R.id.total_liabilities));
        assertEquals("Period: All time", text(screen, R.id.report_title));

        // one flock: its category income, eggs and birds sold; its category expense
        select(screen, R.id.toolbar_spinner, "Layers");
        // The period stays All time here: 100 + 30 + 20 = 150 for the flock's category income,
        // eggs and birds sold, against its 40 category expense, so the net is 150 − 40 = 110.
        assertEquals("$150.00", text(screen, R.id.total_assets));
        assertEquals("$40.00", text(screen, R.id.total_liabilities));
        assertEquals("$110.00", text(screen, R.id.net_worth));
    }

    @Test
    public void anEmptyPeriodShowsTheNoDataSlice() {
        TransactionsReportActivity screen = open();
        // Last year holds no seeded record, so every total is zero and the pie shows a single
        // placeholder entry labelled No data.
        shadowOf(screen).clickMenuItem(R.id.group_by_last_year);
        select(screen, R.id.toolbar_spinner, "All flocks");
        assertEquals("$0.00", text(screen, R.id.net_worth));
        PieData pie = ((PieChart) screen.findViewById(R.id.pie_chart)).getData();
        assertEquals(1, pie.getDataSet().getEntryCount());
        assertEquals("No data", pie.getDataSet().getLabel());
    }

    @Test
    public void thePdfHoldsIncomeAndExpenseRowsUnderTheirHeaders() throws Exception {
        // One stream is captured for the single export this test makes; pdfText reads the text
        // back out of its bytes.
        ByteArrayOutputStream[] pdf = downloads(1);
        TransactionsReportActivity screen = open();
        select(screen, R.id.toolbar_spinner, "All flocks");
        shadowOf(screen).clickMenuItem(R.id.print_pdf);

        // After writing the file the screen opens it with an ACTION_VIEW intent typed as PDF.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        String text = pdfText(pdf[0]);
        String today = ReportSeed.TODAY;
        // The expected fragments run together without spaces, so each one checks a table header or
        // a whole row's cells in column order, each row dated ReportSeed.TODAY.
        assertTrue(text, text.contains("IncomeRecordsDateSourceAmountCustomerNotes"));
        // Date, Source, Amount, Customer, Notes
        assertTrue(text, text.contains(today + "Sales(Layers)100.00Johnpaidcash"));
        assertTrue(text, text.contains(today + "Manure50.00Marytwobags"));
        assertTrue(text, text.contains(today + "Layers(2)20.00Neighbourcockerels"));
        assertTrue(text, text.contains("ExpenseRecordsDateNameAmountNotes"));
        // Date, Name, Amount, Notes; a feed row takes them from the feed purchase
        assertTrue(text, text.contains(today + "Vet(Layers)40.00vaccines"));
        assertTrue(text, text.contains(today + "Layersmash(5)25.00tenbags"));
        // The net in the file matches the this-month, all-flocks net of 125 seen on screen, since
        // the export uses the same period and flock.
        assertTrue(text, text.contains("Net:$125.00"));
    }

    @Test
    public void exportNeedsTheExportRight() {
        ByteArrayOutputStream[] pdf = downloads(1);
        // Grants only the report's view right, without the export right that the PDF menu item
        // needs.
        logInWithPermissions(WalletApplication.transactionsReportLabel);
        TransactionsReportActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals("You are not allowed to: Export Reports", lastToast());
        // Nothing is written to the captured stream when the right is missing.
        assertEquals(0, pdf[0].size());
    }
}
