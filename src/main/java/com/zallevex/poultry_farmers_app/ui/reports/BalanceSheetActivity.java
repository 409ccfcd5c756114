/*
 * Shows income, expenses and their difference for a chosen period and flock, and exports them as a
 * summary or detailed PDF. The period comes from the options menu (a preset, or a custom range
 * from DateRangePickerDialogFragment) and the flock from the toolbar spinner. Each change sets
 * groupByPeriod, startDate, endDate or flockFilter and calls refreshReport. refreshReport rebuilds
 * the title, then updateTotals queries the adapters, fills both tables and sets the net figure.
 * populateIncome and populateExpenses also fill incomeMap, expenseMap and totalsMap, which the
 * summary PDF reads later, so a summary export shows what the last refresh put on screen.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import enums.RecordType2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.report.PdfReportGenerator;

import model.FeedName;

import org.joda.time.LocalDate;

import app.util.FormUtils;

/**
 * Receives whole date ranges through onDateRangeSelected from the picker fragment and single days
 * through onDateSet; the biometric lock comes from the BiometricLockActivity parent.
 */
public class BalanceSheetActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Bound by ButterKnife in onCreate; populateIncome fills this assets table with income rows
     * and populateExpenses fills the liabilities table with expense rows.
     */
    @BindView(R.id.table_assets)
    TableLayout mIncomeTabLayout;
    @BindView(R.id.table_liabilities)
    TableLayout mExpensesTabLayout;
    /**
     * Holds income total minus expenses total, written at the end of updateTotals from its own
     * total queries.
     */
    @BindView(R.id.total_liability_and_equity)
    TextView mNetWorth;
    @BindView(R.id.report_title)
    TextView reportTitle;
    /**
     * Toolbar spinner of flocks; picking one sets flockFilter and reloads the whole report.
     */
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;

    /**
     * Singleton data adapters; every sheet and total query gets the two period bounds and
     * flockFilter.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    FeedAdapter feedAdapter = FeedAdapter.getInstance();
    ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
    FlockAdapter flockAdapter = FlockAdapter.getInstance();
    FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();

    /**
     * Key of the current period; periodDates and checkGroupMenuItem treat an unknown key like
     * group_by_all, while buildPeriodTitle returns an empty title for it.
     */
    String groupByPeriod = WalletApplication.getDefaultReportsPeriod();
    /**
     * Custom range bounds as ISO date strings from onDateRangeSelected; periodDates reads them
     * only for group_by_custom, and every menu period entry resets them to null.
     */
    String startDate = null,
            endDate = null;

    /**
     * Flock key passed to every query; the detailed PDF looks up a flock name only when this is
     * not "default".
     */
    String flockFilter = "default";
    /**
     * Filled by FormUtils.populateSpinnerFromCursor in onCreate; FormUtils.selectedMapKey turns
     * the spinner's selection back into one of this map's keys.
     */
    LinkedHashMap<String, String> flockNames = new LinkedHashMap<>();
    List<String> flockList = new ArrayList<>();
    /**
     * Replaced by a new generator on each export.
     */
    private PdfReportGenerator pdfReport;

    /**
     * Title-to-amount pairs for the summary PDF, recreated in populateIncome on each refresh;
     * amounts are doubles joined to an empty string, so 1500.0 is stored as "1500.0".
     */
    Map<String, String> incomeMap;
    Map<String, String> expenseMap;
    /**
     * Holds "income_total" and "expenses_total", the table totals, for the summary PDF.
     */
    Map<String, String> totalsMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_sheet);
        // Binding has to come before any use of the annotated views, such as flockSpinner below
        // and the tables read in refreshReport.
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up button shows a clear icon; onOptionsItemSelected answers it by setting
        // RESULT_CANCELED and finishing.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear);

        // Flocks sorted by name ignoring case, turned into spinner entries through
        // FormUtils.populateSpinnerFromCursor.
        Cursor results = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
        FormUtils.populateSpinnerFromCursor(flockNames, flockList, flockSpinner, results, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // getChildAt(0) is the spinner's visible item view; when it is null the selection
                // is ignored and no refresh happens.
                if (((TextView) adapterView.getChildAt(0)) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    // The selected key replaces flockFilter before refreshReport, so both tables
                    // and the net figure use the new flock.
                    flockFilter = FormUtils.selectedMapKey(flockNames, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // First load uses the period from WalletApplication and the "default" flock filter; the
        // spinner listener refreshes again whenever it reports a selection.
        refreshReport();
    }

    /**
     * Chosen by the PDF menu entries before exportReport and read again in
     * onRequestPermissionsResult, so the choice survives a permission request.
     */
    private boolean summaryPdf = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed_summary, menu);
        checkGroupMenuItem(menu); //checks to display the selected item in our menu
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Checks the menu entry matching groupByPeriod so the menu shows the current period when first
     * built; any key not listed checks group_by_all.
     */
    void checkGroupMenuItem(Menu menu) {
        switch (groupByPeriod) {

            case "group_by_7_days":
                menu.findItem(R.id.group_by_7_days).setChecked(true);
                break;

            case "group_by_month":
                menu.findItem(R.id.group_by_month).setChecked(true);
                break;

            case "group_by_3_months":
                menu.findItem(R.id.group_by_3_months).setChecked(true);
                break;

            case "group_by_6_months":
                menu.findItem(R.id.group_by_6_months).setChecked(true);
                break;

            case "group_by_12_months":
                menu.findItem(R.id.group_by_12_months).setChecked(true);
                break;

            case "group_by_last_month":
                menu.findItem(R.id.group_by_last_month).setChecked(true);
                break;

            case "group_by_current_year":
                menu.findItem(R.id.group_by_current_year).setChecked(true);
                break;

            case "group_by_last_year":
                menu.findItem(R.id.group_by_last_year).setChecked(true);
                break;

            case "group_by_last_3_years":
                menu.findItem(R.id.group_by_last_3_years).setChecked(true);
                break;

            case "group_by_last_6_years":
                menu.findItem(R.id.group_by_last_6_years).setChecked(true);
                break;

            case "group_by_custom":
                menu.findItem(R.id.group_by_custom).setChecked(true);
                break;

            default:
                menu.findItem(R.id.group_by_all).setChecked(true);
                break;

        }
    }

    /**
     * Both steps read groupByPeriod, startDate, endDate and flockFilter, so callers set those
     * first; the title is built before the tables are filled.
     */
    void refreshReport() {
        reportTitle.setText(buildPeriodTitle(startDate, endDate));

        updateTotals();
    }

    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        // Step the end date back by one day
        Calendar c = Calendar.getInstance();
        c.setTime(endDate);
        c.add(Calendar.DAY_OF_MONTH, -1);

        // periodDates hands these strings back unchanged for group_by_custom; a range picked as
        // ending on the 10th is stored as ending on the 9th.
        this.startDate = FormUtils.formatIsoDate(startDate);
        this.endDate = FormUtils.formatIsoDate(c.getTime());
        refreshReport();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every period entry checks itself, stores its key, clears the custom bounds and
        // refreshes; only the home case falls through to the superclass call at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.group_by_all:
                item.setChecked(true);
                groupByPeriod = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                groupByPeriod = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                groupByPeriod = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                groupByPeriod = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupByPeriod = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                groupByPeriod = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                groupByPeriod = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                groupByPeriod = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupByPeriod = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupByPeriod = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                groupByPeriod = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            // The custom entry clears the old bounds but does not refresh; title and tables update
            // when onDateRangeSelected fires. If the dialog closes without a range, the bounds
            // stay null and periodDates passes them to the queries as the all-records case.
            case R.id.group_by_custom:
                item.setChecked(true);
                groupByPeriod = "group_by_custom";
                startDate = null;
                endDate = null;

                // The picker's upper limit is tomorrow, computed from today's date each time the
                // dialog opens.
                DateRangePickerDialogFragment.newInstance(
                                1577826000000L, new LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");
                return true;
            // Both PDF entries set summaryPdf before exportReport because the export may resume
            // later in onRequestPermissionsResult, which reads it there.
            case R.id.pdf_detailed:
                summaryPdf = false;
                item.setChecked(true);
                exportReport();
                return true;
            case R.id.pdf_summary:
                summaryPdf = true;
                item.setChecked(true);
                exportReport();
                return true;
            default:
                return false;
        }
        // Reached only from the home case, after finish has been called.
        return super.onOptionsItemSelected(item);
    }


    // Fills the income table for the period and resets the maps used by the summary PDF
    private void populateIncome(TableLayout table, String[] period) {
        double totalTransferAmount;
        int totalTransferQuantity;
        int totalEggsIncomeQuantity = 0;
        // Clearing first keeps a refresh from stacking new rows under the old ones.
        table.removeAllViews();
        // All three maps are recreated here, including expenseMap and totalsMap that
        // populateExpenses writes to, so populateExpenses must run after this method.
        incomeMap = new LinkedHashMap<>();
        expenseMap = new LinkedHashMap<>();
        totalsMap = new LinkedHashMap<>();

        final LayoutInflater layout = getLayoutInflater();
        View row;
        // Category incomes come first, one row per category_id; the category name is fetched by a
        // separate lookup.
        final Cursor curIncome = incomeAdapter.fetchCategoryIncomesSheet(period[0], period[1], flockFilter);
        double totalAmount = 0;
        while (curIncome.moveToNext()) {
            String categoryId = curIncome.getString(curIncome.getColumnIndexOrThrow("category_id"));
            double amount = curIncome.getDouble(curIncome.getColumnIndexOrThrow("total"));
            totalAmount += amount;

            // Each category lookup opens its own cursor, closed once the row is added.
            Cursor incomeCategoryCursor = incomeCategoryAdapter.getIncomeCategory(categoryId);
            String title = incomeCategoryAdapter
                    .buildModelInstance(incomeCategoryCursor).getName();

            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, amount, true);
            table.addView(row);
            FormUtils.closeCursor(incomeCategoryCursor);
            // Keys are display titles; a repeated title replaces the earlier amount but keeps its
            // first position in the LinkedHashMap.
            incomeMap.put(title, amount + "");
        }

        // Flock transfer rows are summed into one line whose label carries the head count: rows of
        // 10 birds for 500 and 5 birds for 250 give one line ending "(15)" with 750.
        final Cursor curTransfers = reducedFlockAdapter.getFlockIncomeSheet(period[0], period[1], flockFilter);


        totalTransferAmount = 0;
        totalTransferQuantity = 0;
        while (curTransfers.moveToNext()) {
            double transferAmount = curTransfers.getDouble(curTransfers.getColumnIndexOrThrow("total"));
            int transferQuantity = curTransfers.getInt(curTransfers.getColumnIndexOrThrow("quantity"));
            totalTransferAmount += transferAmount;
            totalTransferQuantity += transferQuantity;

        }

        totalAmount += totalTransferAmount;
        String title;

        // The flock line is added only when at least one bird was counted.
        if (totalTransferQuantity > 0) {
            title = getResources().getString(R.string.income_type_flock) + " (" + totalTransferQuantity + ")";
            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, totalTransferAmount, true);
            table.addView(row);
            incomeMap.put(title, totalTransferAmount + "");
        }

        final Cursor curEggsIncome = reducedEggsAdapter.getEggsIncomeSheet(period[0], period[1], flockFilter);

        // totalTransferAmount is reset so the egg sum does not carry the flock amount already
        // added to totalAmount.
        totalEggsIncomeQuantity = 0;
        totalTransferAmount = 0;
        while (curEggsIncome.moveToNext()) {
            int transferQuantity = curEggsIncome.getInt(curEggsIncome.getColumnIndexOrThrow("quantity"));
            double transferAmount = curEggsIncome.getDouble(curEggsIncome.getColumnIndexOrThrow("total"));
            totalTransferAmount += transferAmount;
            totalEggsIncomeQuantity += transferQuantity;

        }

        totalAmount += totalTransferAmount;

        if (totalEggsIncomeQuantity > 0) {
            // Egg quantity is shown in the label through FormUtils.formatTrayCount, next to the
            // summed egg income.
            title = getResources().getString(R.string.income_type_eggs) + " (" + FormUtils.formatTrayCount(totalEggsIncomeQuantity) + ")";
            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, totalTransferAmount, true);
            table.addView(row);
            incomeMap.put(title, totalTransferAmount + "");
        }

        // Other incomes arrive already named by the query, one row per returned name.
        final Cursor curOtherIncome = incomeAdapter.getOtherIncomeSheet(period[0], period[1], flockFilter);

        while (curOtherIncome.moveToNext()) {

            title = curOtherIncome.getString(curOtherIncome.getColumnIndexOrThrow("name"));
            double otherIncomeAmount = curOtherIncome.getDouble(curOtherIncome.getColumnIndexOrThrow("total"));
            totalAmount += otherIncomeAmount;

            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, otherIncomeAmount, true);
            table.addView(row);

            incomeMap.put(title, otherIncomeAmount + "");
        }

        // Rows above use the no-symbol currency format; the total row below uses
        // FormUtils.setCurrencyText and gets a 20-pixel top margin, since setMargins takes pixels.
        row = layout.inflate(R.layout.row_simple_total, table, false);
        TableLayout.LayoutParams layoutParams = (TableLayout.LayoutParams) row.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, 20, layoutParams.rightMargin, layoutParams.bottomMargin);
        row.setLayoutParams(layoutParams);

        TextView aName = row.findViewById(R.id.account_name);
        aName.setText(R.string.label_balance_sheet_total);
        aName.setTypeface(null, Typeface.BOLD);
        TextView aBalance = row.findViewById(R.id.account_balance);
        aBalance.setTypeface(null, Typeface.BOLD);
        FormUtils.setCurrencyText(aBalance, totalAmount);
        table.addView(row);

        // The table total is stored for the summary PDF; the net figure in updateTotals comes from
        // separate total queries instead.
        totalsMap.put("income_total", totalAmount + "");

        // All four sheet cursors stay open until the total row is added, then each is closed.
        FormUtils.closeCursor(curIncome);
        FormUtils.closeCursor(curOtherIncome);
        FormUtils.closeCursor(curTransfers);
        FormUtils.closeCursor(curEggsIncome);
    }

    // Fills the expenses table for the period
    private void populateExpenses(TableLayout table, String[] period) {
        final LayoutInflater layout = getLayoutInflater();
        View row;
        String title;
        // Three sources are added in order: expense categories, feed, other expenses; curExpense
        // is reused and each cursor is closed before it is replaced.
        table.removeAllViews();

        double totalAmount = 0;

        Cursor curExpense = expenseAdapter.getCategoryExpenseSheet(period[0], period[1], flockFilter);

        while (curExpense.moveToNext()) {

            String categoryId = curExpense.getString(curExpense.getColumnIndexOrThrow("category_id"));
            double amount = curExpense.getDouble(curExpense.getColumnIndexOrThrow("total"));
            totalAmount += amount;

            // Category name comes from its own cursor, as in populateIncome.
            Cursor expenseCategoryCursor = expenseCategoryAdapter.getExpenseCategory(categoryId);
            title = expenseCategoryAdapter
                    .buildModelInstance(expenseCategoryCursor).getName();

            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, amount, true);
            table.addView(row);

            // Writes into the expenseMap created by populateIncome; before the first
            // populateIncome call this map is null.
            expenseMap.put(title, amount + "");

        }
        FormUtils.closeCursor(curExpense);

        curExpense = feedAdapter.getFeedExpenseSheet(period[0], period[1], flockFilter);

        while (curExpense.moveToNext()) {
            // Feed rows are grouped by feed_name_id; the name comes from a separate lookup whose
            // cursor is closed right after the FeedName is built.
            String feedNameId = curExpense.getString(curExpense.getColumnIndexOrThrow("feed_name_id"));
            double amount = curExpense.getDouble(curExpense.getColumnIndexOrThrow("total"));
            float quantity = curExpense.getFloat(curExpense.getColumnIndexOrThrow("total_quantity"));
            Cursor feedNameCursor = feedNameAdapter.getFeedName(feedNameId);
            FeedName feedName = feedNameAdapter.buildModelInstance(feedNameCursor);
            totalAmount += amount;
            FormUtils.closeCursor(feedNameCursor);

            // Quantity is appended only when positive: 25.0 gives the feed name followed by
            // FormUtils.formatQuantity(25.0) in brackets, while 0 gives the bare name.
            title = feedName.getName() + ((quantity > 0) ? " (" + FormUtils.formatQuantity(quantity) + ")" : "");
            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, amount, true);
            table.addView(row);

            expenseMap.put(title, amount + "");

        }
        FormUtils.closeCursor(curExpense);

        curExpense = expenseAdapter.getOtherExpenseSheet(period[0], period[1], flockFilter);

        while (curExpense.moveToNext()) {
            title = curExpense.getString(curExpense.getColumnIndexOrThrow("name"));
            double otherExpenseAmount = curExpense.getDouble(curExpense.getColumnIndexOrThrow("total"));
            totalAmount += otherExpenseAmount;

            row = layout.inflate(R.layout.row_balance_sheet, table, false);
            TextView aName = row.findViewById(R.id.account_name);
            aName.setText(title);
            TextView aBalance = row.findViewById(R.id.account_balance);
            FormUtils.setCurrencyTextNoSymbol(aBalance, otherExpenseAmount, true);
            table.addView(row);

            expenseMap.put(title, otherExpenseAmount + "");
        }

        row = layout.inflate(R.layout.row_simple_total, table, false);
        TableLayout.LayoutParams layoutParams = (TableLayout.LayoutParams) row.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, 20, layoutParams.rightMargin, layoutParams.bottomMargin);
        row.setLayoutParams(layoutParams);

        TextView aName = row.findViewById(R.id.account_name);
        aName.setText(R.string.label_balance_sheet_total);
        aName.setTypeface(null, Typeface.BOLD);
        TextView aBalance = row.findViewById(R.id.account_balance);
        aBalance.setTypeface(null, Typeface.BOLD);
        FormUtils.setCurrencyText(aBalance, totalAmount);
        // The expense total is coloured with the theme accent, unlike the income total.
        aBalance.setTextColor(getResources().getColor(R.color.theme_accent));
        table.addView(row);

        // totalsMap, also created in populateIncome, gets the expense total beside income_total.
        totalsMap.put("expenses_total", totalAmount + "");

        // Closes the other-expenses cursor; the first two were closed before curExpense was
        // reassigned.
        FormUtils.closeCursor(curExpense);
    }

    /**
     * Resolves the period the same way as the screen through periodDates and returns the income
     * rows for the detailed PDF, filtered by flockFilter.
     */
    public Cursor incomePdfCursor() {
        String p1 = null, p2 = null;
        String[] period = periodDates(groupByPeriod, startDate, endDate);
        p1 = period[0];
        p2 = period[1];
        return IncomeAdapter.getInstance().fetchIncomeByPeriodPdf(p1, p2, flockFilter);
    }

    /**
     * Same period and flock resolution as incomePdfCursor, for the detailed PDF's expense table.
     */
    private Cursor expenseCursorForPdf() {
        String p1 = null, p2 = null;
        String[] period = periodDates(groupByPeriod, startDate, endDate);
        p1 = period[0];
        p2 = period[1];
        return ExpenseAdapter.getInstance().fetchExpensesByPeriodPdf(p1, p2, flockFilter);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are both not granted;
     * exportReport uses it to choose between exporting at once and going through exportPdf.
     */
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    private void exportPdf() {
        // From API 33 no storage permission is requested: a summary exports at once and a detailed
        // report falls through to exportDetailedPdf at the end.
        if (Build.VERSION.SDK_INT >= 33) {
            if (summaryPdf) {
                exportSummaryPdf();
                return;
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog appears only when the platform asks to explain both
            // permissions; its OK button requests them through onPermissionDialogOk.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onPermissionDialogOk(dialog, which));
                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                // Request code 200 is matched in onRequestPermissionsResult, which continues the
                // export once the user answers.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
            // Returns without exporting; the permission result callback does the export.
            return;
        } else if (summaryPdf) {
            exportSummaryPdf();
            return;
        }
        exportDetailedPdf();
    }

    /**
     * Builds the heading from the R.string.title_data format and the period's name; every period
     * but group_by_all adds a second line with start and end labels. The p1 and p2 arguments count
     * only for group_by_custom, since periodDates computes preset dates itself; an unknown key
     * yields an empty string.
     */
    public String buildPeriodTitle(String p1, String p2) {
        String period = "";
        String[] p1p2 = periodDates(this.groupByPeriod, p1, p2);
        p1 = p1p2[0];
        p2 = p1p2[1];
        System.out.println("p1: "+p1+", p2: "+p2);
        // Null bounds, as in group_by_all or a custom range never chosen, become empty labels.
        String startDateLabel = p1 == null ? "" : FormUtils.formatDisplayDate(p1);
        String endDateLabel = p2 == null ? "" : FormUtils.formatDisplayDate(p2);
        switch (groupByPeriod) {
            case "group_by_all":
                period = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            case "group_by_7_days":
                period = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_month":
                period = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n("+startDateLabel+" - "+endDateLabel+")";
                break;

            case "group_by_3_months":
                period = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n("+startDateLabel+" - "+endDateLabel+")";
                break;

            case "group_by_6_months":
                period = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_12_months":
                period = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_last_month":
                period = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n("+startDateLabel+" - "+endDateLabel+")" ;
                break;
            case "group_by_current_year":
                period = String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_last_year":
                period = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_last_3_years":
                period = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_last_6_years":
                period = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
            case "group_by_custom":
                period = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n("+startDateLabel+" - "+endDateLabel+")";
                break;
        }
        return period;
    }

    // Start and end dates of the selected period; nulls mean all records
    static String[] periodDates(String groupByPeriod, String startDate, String endDate) {
        // Presets go through FormUtils.datePresetRange, so their bounds are recomputed from the
        // current date on each call; only group_by_custom returns the stored bounds, and an
        // unknown key gives two nulls like group_by_all.
        switch (groupByPeriod) {
            case "group_by_7_days": return FormUtils.datePresetRange(-1);
            case "group_by_month": return FormUtils.datePresetRange(1);
            case "group_by_3_months": return FormUtils.datePresetRange(3);
            case "group_by_6_months": return FormUtils.datePresetRange(6);
            case "group_by_12_months": return FormUtils.datePresetRange(12);
            case "group_by_last_month": return FormUtils.datePresetRange(0);
            case "group_by_current_year": return FormUtils.datePresetRange(14);
            case "group_by_last_year": return FormUtils.datePresetRange(15);
            case "group_by_last_3_years": return FormUtils.datePresetRange(16);
            case "group_by_last_6_years": return FormUtils.datePresetRange(17);
            case "group_by_custom": return new String[]{startDate, endDate};
            case "group_by_all": default: return new String[]{null, null};
        }
    }

    /**
     * Stops with a warning toast when WalletApplication says the export right is missing.
     * Otherwise exports at once unless both storage permissions are missing, in which case
     * exportPdf handles asking for them.
     */
    public void exportReport() {
        if (!WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            FormUtils.showWarningToast("" + getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
            return;
        }
        if (!hasStoragePermissions()) {
            if (summaryPdf)
                exportSummaryPdf();
            else exportDetailedPdf();
        } else exportPdf();
    }

    /**
     * Builds the transactions PDF: farm name and location come from shared preferences, with
     * placeholder text when unset, followed by a title block with flock and period, income and
     * expense tables, a footer, and then the file is opened. The generator calls run in a fixed
     * order from createReport to closeDocument before openReport.
     */
    private void exportDetailedPdf() {
        FormUtils.showToast("Generating report ....");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = preferences.getString(getString(R.string.exported_farm_name),
                "Set farm name under app settings!");
        String farmLocation = preferences.getString(getString(R.string.exported_farm_location),
                "Set farm location under app settings!");
        String flockName = "";
        // A flock name is fetched only for a specific flock; with "default" the title shows an
        // empty flock name.
        if (!"default".equals(flockFilter)) {
            Cursor c = FlockAdapter.getInstance().getFlock(flockFilter);
            if (c != null) flockName = c.getString(c.getColumnIndexOrThrow("name"));
            FormUtils.closeCursor(c);
        }
        String periodLabel = buildPeriodTitle(startDate, endDate);

        pdfReport = new PdfReportGenerator(getApplicationContext());
        pdfReport.createReport();
        pdfReport.addLogo();
        pdfReport.setDocumentInfo("Transactions Report", "Transactions Report", "My Poultry Manager");
        pdfReport.addTitle(farmName + "\n" + farmLocation, "Transactions Report\nFlock: " + flockName + "\n" + periodLabel, FormUtils.currentDateTimeLabel());
        // The headers pair with the cursors from incomePdfCursor and expenseCursorForPdf, which
        // query the same period and flock as the screen.
        pdfReport.addIncomeTable(new String[]{"Date", "Source", "Amount", "Customer", "Notes"}, incomePdfCursor());
        pdfReport.releaseDocument();
        pdfReport.addExpenseTable(new String[]{"Date", "Name", "Amount", "Notes"}, expenseCursorForPdf());
        pdfReport.addFooter();
        pdfReport.closeDocument();
        pdfReport.openReport(this);
    }

    /**
     * Builds the summary PDF from incomeMap, expenseMap and totalsMap without querying again, so
     * it lists the rows and totals of the last refresh; the title carries the period but no flock
     * name.
     */
    private void exportSummaryPdf() {
        FormUtils.showToast("Generating report ....");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = preferences.getString(getString(R.string.exported_farm_name),
                "Set farm name under app settings!");
        String farmLocation = preferences.getString(getString(R.string.exported_farm_location),
                "Set farm location under app settings!");
        String periodLabel = buildPeriodTitle(startDate, endDate);

        pdfReport = new PdfReportGenerator(getApplicationContext());
        pdfReport.createReport();
        pdfReport.addLogo();
        pdfReport.setDocumentInfo("Transactions Report", "Transactions Report", "My Poultry Manager");
        pdfReport.addTitle(farmName + "\n" + farmLocation, "Transactions Summary\n" + periodLabel, FormUtils.currentDateTimeLabel());
        pdfReport.addSummaryTable(new String[]{"Item", "Total"}, incomeMap, expenseMap, totalsMap);
        pdfReport.addFooter();
        pdfReport.closeDocument();
        pdfReport.openReport(this);
    }


    /**
     * OK on the rationale dialog requests both storage permissions with the same code 200 that
     * onRequestPermissionsResult waits for.
     */
    private void onPermissionDialogOk(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // allOk needs non-empty arrays and every result granted; an empty result, as from an
            // interrupted request, or any denial closes the activity instead of exporting.
            boolean allOk = permissions.length > 0 && grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) allOk = false;
            }
            if (allOk) {
                // summaryPdf still holds the choice made in the menu before the request was sent.
                if (summaryPdf) exportSummaryPdf();
                else exportDetailedPdf();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only the date fields are set, so the current time of day stays; startDate receives the
        // Date.toString text of that moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Sums seven total queries for the net figure, apart from the table rows: incomes of 1000,
     * 200, 300 and 500 against expenses of 800, 400 and 100 give 2000 − 1300 = 700. The tables are
     * filled income first, because populateIncome creates the maps populateExpenses writes into.
     */
    void updateTotals() {
        String p1 = null, p2 = null;
        String[] period = periodDates(groupByPeriod, startDate, endDate);
        p1 = period[0];
        p2 = period[1];

        double expensesTotalAmount = 0;
        double incomesTotalAmount = 0;
        expensesTotalAmount += expenseAdapter.getCategoryExpenseTotal(p1, p2, flockFilter);
        expensesTotalAmount += expenseAdapter.getOtherExpenseTotal(p1, p2, flockFilter);
        expensesTotalAmount += feedAdapter.getFeedExpenseTotal(p1, p2, flockFilter);

        incomesTotalAmount += incomeAdapter.getCategoryIncomeTotal(p1, p2, flockFilter);
        incomesTotalAmount += incomeAdapter.getOtherIncomeTotal(p1, p2, flockFilter);
        incomesTotalAmount += reducedEggsAdapter.getEggsIncomeTotal(p1, p2, flockFilter);
        incomesTotalAmount += reducedFlockAdapter.getFlockIncomeTotal(p1, p2, flockFilter);

        // periodDates is called again for each table, so preset ranges are recomputed for each
        // one.
        populateIncome(mIncomeTabLayout, periodDates(groupByPeriod, startDate, endDate));
        populateExpenses(mExpensesTabLayout, periodDates(groupByPeriod, startDate, endDate));

        FormUtils.setCurrencyText(mNetWorth, incomesTotalAmount - expensesTotalAmount);
    }
}
