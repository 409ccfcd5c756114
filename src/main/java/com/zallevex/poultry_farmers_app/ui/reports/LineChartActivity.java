/*
 * Shows income and expense totals as two lines over a chosen reporting period. A period key drives
 * everything: getPeriodBounds turns it into start and end bounds, buildChartData runs five queries
 * at daily, monthly or yearly grain for those bounds and sums them into the two lines, and
 * updateChart redraws the title, data and axes. The key is set at creation from the app default
 * and later by the options menu. startDate and endDate matter only for the custom key and are
 * filled by the range dialog callback, which then redraws. chartLabels and labelCount are shared
 * state that buildChartData refills before updateChart hands them to the x axis.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.joda.time.LocalDate;

import app.util.FormUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for both the single-date picker and the date range dialog, so their
 * results land directly in this activity's fields.
 */
public class LineChartActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    @BindView(R.id.line_chart)
    LineChart mChart;
    @BindView(R.id.report_title)
    TextView reportTitle;
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

    /**
     * Starting period comes from the app-wide default. An unrecognised value gets monthly queries
     * with null bounds and an empty title, and checks the all-time menu item.
     */
    String periodKey = WalletApplication.getDefaultReportsPeriod();
    /**
     * Every preset period resets both of these to null; only onDateSet and onDateRangeSelected set
     * them.
     */
    String startDate = null;
    String endDate = null;
    /**
     * X-axis labels, one per expenses row; the same list is cleared and refilled on every redraw.
     */
    List<String> chartLabels = new ArrayList<>();
    /**
     * Number of x-axis labels to draw; 3 holds only until the first build replaces it with the
     * expenses row count, so 12 rows give 12 labels.
     */
    int labelCount = 3;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_chart);
        // Binding must follow setContentView so the chart and title views exist; updateChart below
        // reads both.
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.transactions));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // Called before updateChart. onCreate runs on the UI thread, so runOnUiThread applies the
        // legend style at once, and updateChart then changes the legend text size from 14 to 15.
        applyLegendStyleOnUiThread();
        updateChart();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        // Checks the item that matches the current periodKey, so the menu shows the period already
        // drawn.
        checkPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar c = Calendar.getInstance();
        // DatePicker months are zero-based, as Calendar.set expects, so the month passes straight
        // through; the time of day stays as now. The result is stored in Date.toString() form, not
        // the ISO form onDateRangeSelected writes, and the chart is not redrawn.
        c.set(year, month, dayOfMonth);
        startDate = c.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.print_pdf:
                saveChartImage();
                return true;

            // Each preset case takes the same steps: check the item, store its key, clear the
            // custom dates, which only the custom key reads, then redraw with the new bounds.
            case R.id.group_by_last_month: {
                item.setChecked(true);
                periodKey = "group_by_last_month";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_7_days: {
                item.setChecked(true);
                periodKey = "group_by_7_days";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_month: {
                item.setChecked(true);
                periodKey = "group_by_month";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_3_months: {
                item.setChecked(true);
                periodKey = "group_by_3_months";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_6_months: {
                item.setChecked(true);
                periodKey = "group_by_6_months";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_last_year: {
                item.setChecked(true);
                periodKey = "group_by_last_year";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_last_3_years: {
                item.setChecked(true);
                periodKey = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_last_6_years: {
                item.setChecked(true);
                periodKey = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }
            case R.id.group_by_12_months: {
                item.setChecked(true);
                periodKey = "group_by_12_months";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }

            case R.id.group_by_current_year: {
                item.setChecked(true);
                periodKey = "group_by_current_year";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }


            case R.id.group_by_all: {
                item.setChecked(true);
                periodKey = "group_by_all";
                startDate = null;
                endDate = null;
                updateChart();
                return true;
            }

            // The dates are cleared, but the chart is redrawn only when onDateRangeSelected delivers a
            // range.
            case R.id.group_by_custom:
                item.setChecked(true);
                periodKey = "group_by_custom";
                startDate = null;
                endDate = null;

                // The dialog gets a fixed lower bound and the start of tomorrow as its upper
                // bound, both in epoch milliseconds. It reports back through onDateRangeSelected
                // on this activity.
                DateRangePickerDialogFragment.newInstance(
                        1577826000000L,
                        new LocalDate().plusDays(1).toDate().getTime(),
                        this
                ).show(getSupportFragmentManager(), "range_dialog");

                return true;

            // Up closes the screen with RESULT_CANCELED; break then hands the item to super,
            // unlike the other cases, which return directly.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                // Items not handled here return false so other handlers can process them.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Hides the all-time, print and custom-range items each time the menu is prepared, so
        // those cases in onOptionsItemSelected cannot be picked from this menu. The null checks
        // allow a menu that lacks them.
        MenuItem allPeriodMenuItem = menu.findItem(R.id.group_by_all);
        if (allPeriodMenuItem != null) {
            allPeriodMenuItem.setVisible(false);
        }
        MenuItem printMenuItem = menu.findItem(R.id.print_pdf);
        if (printMenuItem != null) {
            printMenuItem.setVisible(false);
        }
        MenuItem menuSelectCustomDate = menu.findItem(R.id.group_by_custom);
        if (menuSelectCustomDate != null) {
            menuSelectCustomDate.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * A switch on a null periodKey throws NullPointerException. Keys without a case check the
     * all-time item, and findItem must return an item or setChecked fails.
     */
    void checkPeriodMenuItem(final Menu menu) {
        final int menuItemId;
        switch (periodKey) {
            case "group_by_month":
                menuItemId = R.id.group_by_month;
                break;
            case "group_by_last_month":
                menuItemId = R.id.group_by_last_month;
                break;
            case "group_by_last_year":
                menuItemId = R.id.group_by_last_year;
                break;
            case "group_by_3_months":
                menuItemId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                menuItemId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                menuItemId = R.id.group_by_12_months;
                break;
            case "group_by_7_days":
                menuItemId = R.id.group_by_7_days;
                break;
            case "group_by_last_3_years":
                menuItemId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                menuItemId = R.id.group_by_last_6_years;
                break;
            case "group_by_custom":
                menuItemId = R.id.group_by_custom;
                break;
            case "group_by_current_year":
                menuItemId = R.id.group_by_current_year;
                break;
            case "group_by_all":
                menuItemId = R.id.group_by_all;
                break;
            default:
                menuItemId = R.id.group_by_all;
                break;
        }
        menu.findItem(menuItemId).setChecked(true);
    }

    void updateChart() {

        // The title uses the same bounds as the data, since both call getPeriodBounds with
        // periodKey and the stored dates.
        reportTitle.setText(getChartTitle(startDate, endDate));

        // Must run before the x-axis setup below, because it refills chartLabels and resets
        // labelCount, which the formatter and setLabelCount read.
        LineData data = buildChartData();

        // Add formatting, labels, axis and other details here:
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setExtraOffsets(5, 5, 40, 40);

        mChart.setData(data);

        XAxis xAxis = mChart.getXAxis();
        AxisBase leftAxis = mChart.getAxisLeft();
        ComponentBase legend = mChart.getLegend();

        legend.setTextSize(15f);
        legend.setEnabled(true);
        legend.setYOffset(20f);

        // Index formatter maps entry x = i to chartLabels[i], the label taken from expenses row i.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartLabels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-45f); // text slant

        // Granularity 1 keeps ticks on whole indices, so each tick lines up with one entry and one
        // label.
        xAxis.setGranularity(1f);
        // Y axis always starts at zero, even when every total is large.
        leftAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(labelCount);

        mChart.getAxisRight().setEnabled(false);

        mChart.animateX(1000);
    }

    /**
     * Builds both lines from five cursors queried with the same bounds. Row i of every cursor is
     * taken as the same period, and the expenses cursor's row count sets the number of points. If
     * another cursor has fewer rows, moveToPosition fails and its missing rows count as 0.
     */
    private LineData buildChartData() {
        String periodKeyValue = periodKey;
        // All five start null; every switch branch assigns all of them.
        Cursor feedsIncome = null, eggsIncome = null, incomes = null, expenses = null, feedExpenses = null;


        if (!chartLabels.isEmpty()) {
            chartLabels.clear();
        }

        String[] reportPeriod = getPeriodBounds(periodKeyValue, startDate, endDate);

        List<Entry> expensesEntries = new ArrayList<>();

        // Grain follows the key: group_by_7_days, group_by_month and group_by_last_month query per
        // day, the 3- and 6-year keys query per year, and every other key, including custom and
        // all-time, queries per month.
        switch (periodKeyValue) {
            case "group_by_7_days":
            case "group_by_month":
            case "group_by_last_month":
                feedExpenses = expenseAdapter.getFeedExpensesLineChartDaily(reportPeriod[0], reportPeriod[1]);
                expenses = expenseAdapter.getExpensesLineChartDaily(reportPeriod[0], reportPeriod[1]);
                incomes = incomeAdapter.getIncomesLineChartDaily(reportPeriod[0], reportPeriod[1]);
                feedsIncome = incomeAdapter.getFlockIncomesLineChartDaily(reportPeriod[0], reportPeriod[1]);
                eggsIncome = incomeAdapter.getEggsIncomesLineChartDaily(reportPeriod[0], reportPeriod[1]);
                break;

            case "group_by_last_3_years":
            case "group_by_last_6_years":
                feedExpenses = expenseAdapter.getFeedExpensesLineChartYearly(reportPeriod[0], reportPeriod[1]);
                expenses = expenseAdapter.getExpensesLineChartYearly(reportPeriod[0], reportPeriod[1]);
                incomes = incomeAdapter.getIncomesLineChartYearly(reportPeriod[0], reportPeriod[1]);
                feedsIncome = incomeAdapter.getFlockIncomesLineChartYearly(reportPeriod[0], reportPeriod[1]);
                eggsIncome = incomeAdapter.getEggsIncomesLineChartYearly(reportPeriod[0], reportPeriod[1]);
                break;
            default:
                feedExpenses = expenseAdapter.getFeedExpensesLineChartMonthly(reportPeriod[0], reportPeriod[1]);
                expenses = expenseAdapter.getExpensesLineChartMonthly(reportPeriod[0], reportPeriod[1]);
                incomes = incomeAdapter.getIncomesLineChartMonthly(reportPeriod[0], reportPeriod[1]);

                feedsIncome = incomeAdapter.getFlockIncomesLineChartMonthly(reportPeriod[0], reportPeriod[1]);
                eggsIncome = incomeAdapter.getEggsIncomesLineChartMonthly(reportPeriod[0], reportPeriod[1]);
        }

        List<Entry> incomesEntries = new ArrayList<>();
        // The expenses row count sets both the label count and the loop length. Zero rows give two
        // empty lines and a labelCount of 0.
        labelCount = expenses.getCount();

        for (int i = 0; i < expenses.getCount(); i++) {
            // The result is not checked, because i is always below this cursor's own row count.
            expenses.moveToPosition(i);
            // These results decide whether row i of each other cursor is read or treated as
            // absent.
            boolean hasFeedExpense = feedExpenses.moveToPosition(i);
            boolean hasIncome = incomes.moveToPosition(i);
            boolean hasFlockIncome = feedsIncome.moveToPosition(i);

            boolean hasEggsIncome = eggsIncome.moveToPosition(i);

            // The label for point i comes from the expenses row's month_a column, whatever the
            // grain.
            String month = expenses.getString(expenses.getColumnIndexOrThrow("month_a"));

            String expenseTotal = expenses.getString(expenses.getColumnIndexOrThrow("total"));
            // A null total counts as 0.
            if (expenseTotal == null) {
                expenseTotal = "0";
            }

            String feedExpenseTotal = hasFeedExpense ? feedExpenses.getString(feedExpenses.getColumnIndexOrThrow("total_feeds")) : null;
            if (feedExpenseTotal == null) {
                feedExpenseTotal = "0";
            }

            chartLabels.add(month);
            // Worked example: an expenses total of "120.5" and a missing feed row give 120.5 + 0 =
            // 120.5 at x = i. Float.parseFloat throws NumberFormatException on any total that is
            // not numeric text.
            expensesEntries.add(new Entry(i, Float.parseFloat(expenseTotal)+Float.parseFloat(feedExpenseTotal)));

            String incomeTotal = hasIncome ? incomes.getString(expenses.getColumnIndexOrThrow("total")) : null;
            if (incomeTotal == null) {
                incomeTotal = "0";
            }
            String flockIncomeTotal = hasFlockIncome ? feedsIncome.getString(feedsIncome.getColumnIndexOrThrow("total")) : null;
            if (flockIncomeTotal == null) {
                flockIncomeTotal = "0";
            }
            String eggsIncomeTotal = hasEggsIncome ? eggsIncome.getString(eggsIncome.getColumnIndexOrThrow("total")) : null;
            if(eggsIncomeTotal == null){
                eggsIncomeTotal = "0";
            }

            // The income point sums three sources. For example, incomes "200", flock "50" and a
            // null eggs total give 250 at x = i.
            incomesEntries.add(new Entry(i, Float.parseFloat(incomeTotal)+Float.parseFloat(flockIncomeTotal)+Float.parseFloat(eggsIncomeTotal)));
        }

        // Data sets are passed to LineData incomes first and expenses second, which sets their
        // order in the legend.
        LineDataSet incomesDataSet = new LineDataSet(incomesEntries, "Incomes");
        incomesDataSet.setColors(getResources().getColor(R.color.theme_primary));
        incomesDataSet.setLineWidth(2f);
        incomesDataSet.setValueTextSize(14f);

        LineDataSet expensesDataSet = new LineDataSet(expensesEntries, "Expenses");
        expensesDataSet.setColors(getResources().getColor(R.color.theme_accent));
        expensesDataSet.setLineWidth(2f);
        expensesDataSet.setValueTextSize(14f);

        // Cursors are closed only after every row has been read; the entries already hold parsed
        // floats.
        FormUtils.closeCursor(feedExpenses);
        FormUtils.closeCursor(expenses);
        FormUtils.closeCursor(incomes);
        FormUtils.closeCursor(feedsIncome);
        FormUtils.closeCursor(eggsIncome);

        return new LineData(
                incomesDataSet, expensesDataSet
        );
    }

    /**
     * Builds a two-line title: the title_data format filled with the period name, then the bounds
     * in parentheses. Null bounds print as empty text, so the custom key before a range is chosen
     * gives "( - )".
     */
    public String getChartTitle(String startDate, String endDate) {
        String br = "\n";

        String[] dates = getPeriodBounds(periodKey, startDate, endDate);
        String p1 = dates[0];
        String p2 = dates[1];

        System.out.println("p1: " + p1 + ", p2: " + p2);

        // formatDisplayDate is only called on bounds that are not null.
        String strStartDate = p1 == null ? "" : FormUtils.formatDisplayDate(p1);
        String strEndDate = p2 == null ? "" : FormUtils.formatDisplayDate(p2);

        switch (periodKey) {
            case "group_by_month":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_current_month)
                ) + " " + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_last_3_years":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_last_3_years)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_last_6_years":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_last_6_years)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_last_year":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_last_year)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_last_month":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_last_month)
                )
                        + " " + br + "(" + strStartDate + " - " + strEndDate + ")";
            case "group_by_3_months":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_3_months)
                )
                        + " " + br + "(" + strStartDate + " - " + strEndDate + ")";
            case "group_by_6_months":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_6_months)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_12_months":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_12_months)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";
            case "group_by_7_days":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_7_days)
                ) + " " + br + "(" + strStartDate + " - " + strEndDate + ")";

            // All-time has no bounds, so no date line is added.
            case "group_by_all":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_all)
                );

            case "group_by_current_year":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_current_year)
                ) + br + "(" + strStartDate + " - " + strEndDate + ")";

            case "group_by_custom":
                return String.format(
                        getString(R.string.title_data), getString(R.string.period_custom_date_range)
                ) + br + "(" + strStartDate + " -" + " " + strEndDate + ")";

            default:
                // Keys without a case give an empty title.
                return "";
        }
    }

    /**
     * Returns {start, end} for a period key. Presets decide the result from the key alone;
     * group_by_custom returns the two date arguments. All-time and unknown keys give {null, null}, which callers pass
     * straight to the queries and the formatter.
     */
    static String[] getPeriodBounds(final String periodKey,
                                    final String strStartDate,
                                    final String strEndDate) {

        // The method is static and reads no fields, so the key and dates must be passed in;
        // getChartTitle and buildChartData both pass periodKey and the stored dates. Each preset
        // sends its own fixed code to FormUtils.datePresetRangeFromMonthStart, which computes the
        // range.
        switch (periodKey) {
            case "group_by_last_year":
                return FormUtils.datePresetRangeFromMonthStart(15);
            case "group_by_last_month":
                return FormUtils.datePresetRangeFromMonthStart(0);
            case "group_by_month":
                return FormUtils.datePresetRangeFromMonthStart(1);
            case "group_by_last_3_years":
                return FormUtils.datePresetRangeFromMonthStart(16);
            case "group_by_last_6_years":
                return FormUtils.datePresetRangeFromMonthStart(17);
            case "group_by_3_months":
                return FormUtils.datePresetRangeFromMonthStart(3);
            case "group_by_6_months":
                return FormUtils.datePresetRangeFromMonthStart(6);
            case "group_by_12_months":
                return FormUtils.datePresetRangeFromMonthStart(12);
            case "group_by_7_days":
                return FormUtils.datePresetRangeFromMonthStart(-1);
            case "group_by_current_year":
                return FormUtils.datePresetRangeFromMonthStart(14);

            case "group_by_custom":
                // Custom bounds are returned exactly as stored, in whichever form
                // onDateRangeSelected or onDateSet wrote them.
                return new String[]{strStartDate, strEndDate};
            case "group_by_all":
                return new String[]{null, null};
            default:
                return new String[]{null, null};
        }
    }

     void applyLegendStyleOnUiThread() {
        // If the chart is not bound, styling is skipped. Any exception is swallowed, including one
        // thrown while styling when already on the UI thread, and the legend then keeps its
        // defaults.
        if (mChart != null) {
            try {
                runOnUiThread(this::applyLegendStyle);
            } catch (Exception ignored) { /* ignore */ }
        }
    }

    private void applyLegendStyle() {
        styleLegend(mChart);
    }

    /**
     * Enables the legend with wrapped entries, circle markers and text size 14.
     */
    private void styleLegend(LineChart chart) {
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(14f);
    }

    @Override
    public void onDateRangeSelected(final Date startTime, final Date endTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(endTime);

        cal.add(Calendar.DAY_OF_MONTH, -1);
        startDate = FormUtils.formatIsoDate(startTime);
        endDate = FormUtils.formatIsoDate(cal.getTime());
        updateChart();
    }

    /**
     * Saves the chart image under a name built from "Transactions " and the current title, which
     * can contain a newline. A toast appears only when saveToGallery reports success; a failed
     * save shows nothing.
     */
    public void saveChartImage() {
        String title = "Transactions " + getChartTitle(startDate, endDate);
        boolean saved = mChart.saveToGallery(title);
        if (saved) {
            FormUtils.showSuccessToast("Saved to Gallery! Check your Gallery for the saved image.");
        }
    }
}
