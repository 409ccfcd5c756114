/*
 * Seeds the money records the report tests share and offers helpers to read a report screen. seed
 * writes through the adapters with Helpers.INSERT, storing the flock and each category before the
 * records that point to them. TODAY and LAST_MONTH are fixed when the class loads. Tests use them
 * as record dates and, cut down, as row labels. rows and cell turn table views into strings for
 * assertions.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.INSERT;
import static com.zallevex.poultry_farmers_app.Helpers.addEggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addFeed;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedName;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.addFlockReduction;
import static com.zallevex.poultry_farmers_app.Helpers.expense;
import static com.zallevex.poultry_farmers_app.Helpers.income;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.Expense;
import model.ExpenseCategory;
import model.FeedName;
import model.FlockRecord;
import model.Income;
import model.IncomeCategory;

/**
 * Money records shared by the report tests. Dated today: income 100 (category Sales, flock Layers)
 * + 50 (other: Manure) + 30 (eggs sold, Layers) + 20 (birds sold, Layers) = 200; expenses 40
 * (category Vet, Layers) + 10 (other: Transport) + 25 (feed Layers mash) = 75. On the 15th of last
 * month: income 70 (other: Hay), expense 5 (other: Parking). In 2000: income 1000 (other: Old
 * sale). Also what the report tests read off a report screen.
 */
final class ReportSeed {

    /**
     * Formatted yyyy-MM-dd, so substring(5) gives the MM-dd day label and substring(0, 7) the
     * yyyy-MM month label that the tests look up.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    static final String LAST_MONTH;

    static {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Every month has a 15th, so this date stays valid. If add clamps a 31st to the end of a
        // shorter month, setting the day still lands in the previous month.
        c.set(Calendar.DAY_OF_MONTH, 15);
        LAST_MONTH = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private ReportSeed() {
    }

    static void seed() {
        FlockRecord flock = addFlock("f1", "Layers");
        IncomeCategory sales = new IncomeCategory();
        sales.setUid("ic1");
        sales.setName("Sales");
        // Categories are stored before the records that refer to them.
        IncomeCategoryAdapter.getInstance().addRecord(sales, INSERT);
        ExpenseCategory vet = new ExpenseCategory();
        vet.setUid("ec1");
        vet.setName("Vet");
        ExpenseCategoryAdapter.getInstance().addRecord(vet, INSERT);
        FeedName mash = addFeedName("fn1", "Layers mash");

        Income income = income("i1", "CATEGORY", 100, TODAY);
        income.setCustomerName("John");
        income.setDescription("paid cash");
        income.setIncomeCategory(sales);
        income.setFlock(flock);
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        income = income("i2", "OTHER", 50, TODAY);
        income.setCustomerName("Mary");
        income.setDescription("two bags");
        income.setName("Manure");
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        // Amount 0: the 30 comes from the linked egg reduction, as the line chart's income of 200
        // for today shows.
        income = income("i3", "EGGS", 0, TODAY);
        income.setReducedEggs(addEggReduction("re1", flock, "SOLD", "GOOD", 60, 30, "Shop", TODAY, "fresh"));
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        income = income("i4", "FLOCK", 0, TODAY);
        // The 20 for the 2 birds sold likewise comes from this flock reduction.
        income.setReducedFlock(addFlockReduction("rf1", flock, "SOLD", 2, TODAY, 20, "Neighbour", "cockerels"));
        IncomeAdapter.getInstance().addRecord(income, INSERT);

        Expense expense = expense("e1", "CATEGORY", 40, TODAY);
        expense.setNotes("vaccines");
        expense.setExpenseCategory(vet);
        expense.setFlock(flock);
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        expense = expense("e2", "OTHER", 10, TODAY);
        expense.setNotes("fuel");
        expense.setName("Transport");
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        expense = expense("e3", "FEEDS", 0, TODAY);
        expense.setNotes("ten bags");
        // The 25 counted as expense comes from this feed purchase, not from the record's 0.
        expense.setFeed(addFeed("fd1", mash, null, 5, 25, TODAY, "ten bags"));
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);

        income = income("i5", "OTHER", 70, LAST_MONTH);
        income.setName("Hay");
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        expense = expense("e4", "OTHER", 5, LAST_MONTH);
        expense.setName("Parking");
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        // Old enough to fall outside the last 3 years, the widest period the line chart test
        // picks.
        income = income("i6", "OTHER", 1000, "2000-01-15");
        income.setName("Old sale");
        IncomeAdapter.getInstance().addRecord(income, INSERT);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the Reports hub, clicks the button and starts the screen it asked for. */
    static <T extends Activity> T openFromHub(int button, Class<T> screen) {
        return openFrom(ReportActivity.class, button, screen).get();
    }

    /** The rows of a table, each as its cells' texts joined by '|'. */
    static List<String> rows(Activity activity, int tableId) {
        // Every child counts as a row of TextViews, header included, so get(0) is the header.
        TableLayout table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Newlines inside a cell become spaces, so a wrapped cell compares as one line.
                // The first cell gets no leading bar.
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText().toString().replace("\n", " "));
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The text under valueId in the table row whose R.id.month cell reads label. */
    static String cell(Activity activity, int tableId, String label, int valueId) {
        TableLayout table = activity.findViewById(tableId);
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // Header rows match too, so the label Day, Month or Year returns the column title.
            if (label.equals(((TextView) row.findViewById(R.id.month)).getText().toString())) {
                return ((TextView) row.findViewById(valueId)).getText().toString();
            }
        }
        // An unmatched label fails the test and names the label.
        throw new AssertionError("no row " + label);
    }
}
