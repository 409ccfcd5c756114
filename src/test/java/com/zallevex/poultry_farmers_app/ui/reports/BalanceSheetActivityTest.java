/*
 * Robolectric tests of BalanceSheetActivity, reached from the reports hub's transactions report
 * and then its balance sheet button, over the records ReportSeed writes before each test. rows
 * flattens a table into "name balance" strings, so a test can compare a whole table at once, with
 * its total row last. The PDF test captures the exported files through downloads and reads them
 * back with pdfText. The period test changes preferences with prefs before opening the sheet
 * again.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The balance sheet, opened from the transactions report: income and expense tables by category,
 * feeds, eggs, flock and other, their totals and net, and its summary and detailed PDFs.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceSheetActivityTest {

    @Before
    public void setUp() {
        // Reseeds the same report records before every test, so the expected sums below hold in
        // any test order.
        ReportSeed.seed();
    }

    private static BalanceSheetActivity openFromTransactions() {
        // Opens the transactions report from the hub and then the balance sheet from that report's
        // button.
        BalanceSheetActivity sheet = openFrom(ReportSeed.openFromHub(R.id.btn_transactions, TransactionsReportActivity.class), R.id.btn_balance_sheet, BalanceSheetActivity.class).get();
        // Chooses "All flocks" in the toolbar spinner, so the tables cover every flock rather than
        // whichever flock the screen starts on.
        select(sheet, R.id.toolbar_spinner, "All flocks");
        return sheet;
    }

    /**
     * Reads every child row of the table as its account_name text, a space and its account_balance
     * text, in display order. A category row gives "Vet 40.00" and the total row gives "Total
     * $75.00".
     */
    private static List<String> rows(BalanceSheetActivity sheet, int tableId) {
        TableLayout table = sheet.findViewById(tableId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.account_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.account_balance)).getText());
        }
        return rows;
    }

    @Test
    public void tablesListEachSourceWithTotalsAndNet() {
        BalanceSheetActivity sheet = openFromTransactions();
        // Income adds up as 100 + 20 + 30 + 50 = 200, and expenses as 40 + 25 + 10 = 75.
        assertEquals(Arrays.asList("Sales 100.00", "Flock (2) 20.00", "Eggs (2 trays) 30.00", "Manure 50.00", "Total $200.00"),
                rows(sheet, R.id.table_assets));
        assertEquals(Arrays.asList("Vet 40.00", "Layers mash (5) 25.00", "Transport 10.00", "Total $75.00"),
                rows(sheet, R.id.table_liabilities));
        // The net is income less expenses: 200 − 75 = 125.
        assertEquals("$125.00", text(sheet, R.id.total_liability_and_equity));

        // With only Layers chosen, Manure (50) drops out of income, giving 200 − 50 = 150, and
        // only Vet (40) stays among the expenses.
        select(sheet, R.id.toolbar_spinner, "Layers");
        assertEquals(Arrays.asList("Sales 100.00", "Flock (2) 20.00", "Eggs (2 trays) 30.00", "Total $150.00"),
                rows(sheet, R.id.table_assets));
        assertEquals(Arrays.asList("Vet 40.00", "Total $40.00"), rows(sheet, R.id.table_liabilities));
    }

    @Test
    public void summaryAndDetailedPdfsAreWritten() throws Exception {
        // Prepares two capture buffers, one for each PDF, filled in the order the exports are
        // made.
        ByteArrayOutputStream[] pdf = downloads(2);
        BalanceSheetActivity sheet = openFromTransactions();

        shadowOf(sheet).clickMenuItem(R.id.pdf_summary);
        // The extracted text has its spaces removed, so "Layers mash (5)" is matched as
        // "Layersmash(5)". Amounts inside the summary tables come out with one decimal, as in
        // 100.0, while totals keep the currency form.
        String summary = pdfText(pdf[0]);
        assertTrue(summary, summary.contains("TransactionsSummary"));
        assertTrue(summary, summary.contains("IncomeItemTotalSales100.0Flock(2)20.0Eggs(2trays)30.0Manure50.0Total$200.00"));
        assertTrue(summary, summary.contains("ExpensesItemTotalVet40.0Layersmash(5)25.0Transport10.0Total$75.00"));
        assertTrue(summary, summary.contains("Net:$125.00"));

        shadowOf(sheet).clickMenuItem(R.id.pdf_detailed);
        String detailed = pdfText(pdf[1]);
        // Detailed rows run together as the date, the item with its flock, the amount and the
        // note.
        assertTrue(detailed, detailed.contains(ReportSeed.TODAY + "Sales(Layers)100.00Johnpaidcash"));
        assertTrue(detailed, detailed.contains(ReportSeed.TODAY + "Transport10.00fuel"));
        assertTrue(detailed, detailed.contains("Net:$125.00"));
    }

    @Test
    public void thePeriodComesFromTheReportsSettingNotTheUserName() {
        // Sets a user name, so the check below shows that the report title does not come from it.
        prefs(R.string.key_user_name, "Jane");
        BalanceSheetActivity sheet = openFromTransactions();
        // the default reports period (this month) leaves out last month's and older income
        assertTrue(text(sheet, R.id.report_title).startsWith("Period: This month"));
        // Index 4 is the fifth row, the total after the four income rows; it stays $200.00 under
        // this month.
        assertEquals("Total $200.00", rows(sheet, R.id.table_assets).get(4));

        // "group_by_all" switches the default period to all time, and reopening the sheet picks it
        // up. Older income then raises the income total to $1,270.00.
        prefs(R.string.key_default_reports_period, "group_by_all");
        sheet = openFromTransactions();
        assertEquals("Period: All time", text(sheet, R.id.report_title));
        assertTrue(rows(sheet, R.id.table_assets).contains("Total $1,270.00"));
    }
}
