package com.zallevex.poultry_farmers_app.ui.reports;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import model.EggIncome;
import model.Expense;
import model.ExpenseCategory;
import model.Feed;
import model.FeedName;
import model.FlockIncome;
import model.FlockRecord;
import model.Income;
import model.IncomeCategory;

/**
 * Money records shared by the report tests. Dated today: income 100 (category Sales, flock Layers)
 * + 50 (other: Manure) + 30 (eggs sold, Layers) + 20 (birds sold, Layers) = 200; expenses 40
 * (category Vet, Layers) + 10 (other: Transport) + 25 (feed Layers mash) = 75. On the 15th of last
 * month: income 70 (other: Hay), expense 5 (other: Parking). In 2000: income 1000 (other: Old
 * sale).
 */
final class ReportSeed {

    static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    static final String LAST_MONTH;

    static {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        LAST_MONTH = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private ReportSeed() {
    }

    static void seed() {
        FlockRecord flock = new FlockRecord();
        flock.setUid("f1");
        flock.setName("Layers");
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(100);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus("active");
        FlockAdapter.getInstance().addRecord(flock, INSERT);
        flock = FlockAdapter.getInstance().buildModelInstance(FlockAdapter.getInstance().getFlock("f1"));

        IncomeCategory sales = new IncomeCategory();
        sales.setUid("ic1");
        sales.setName("Sales");
        IncomeCategoryAdapter.getInstance().addRecord(sales, INSERT);
        ExpenseCategory vet = new ExpenseCategory();
        vet.setUid("ec1");
        vet.setName("Vet");
        ExpenseCategoryAdapter.getInstance().addRecord(vet, INSERT);
        FeedName mash = new FeedName();
        mash.setUid("fn1");
        mash.setName("Layers mash");
        FeedNameAdapter.getInstance().addRecord(mash, INSERT);

        Income income = income("i1", "CATEGORY", 100, TODAY, "John", "paid cash");
        income.setIncomeCategory(sales);
        income.setFlock(flock);
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        income = income("i2", "OTHER", 50, TODAY, "Mary", "two bags");
        income.setName("Manure");
        IncomeAdapter.getInstance().addRecord(income, INSERT);

        EggIncome eggs = new EggIncome();
        eggs.setUid("re1");
        eggs.setQuantity(60);
        eggs.setRemark("SOLD");
        eggs.setDate(TODAY);
        eggs.setDescription("fresh");
        eggs.setEggType("GOOD");
        eggs.setPrice(30);
        eggs.setCustomerName("Shop");
        eggs.setSpecificToFlock("YES");
        eggs.setFlock(flock);
        ReducedEggsAdapter.getInstance().addRecord(eggs, INSERT);
        income = income("i3", "EGGS", 0, TODAY, "", "");
        income.setReducedEggs(eggs);
        IncomeAdapter.getInstance().addRecord(income, INSERT);

        FlockIncome birds = new FlockIncome();
        birds.setUid("rf1");
        birds.setQuantity(2);
        birds.setRemark("SOLD");
        birds.setDate(TODAY);
        birds.setDescription("cockerels");
        birds.setPrice(20);
        birds.setCustomerName("Neighbour");
        birds.setFlock(flock);
        ReducedFlockAdapter.getInstance().addRecord(birds, INSERT);
        income = income("i4", "FLOCK", 0, TODAY, "", "");
        income.setReducedFlock(birds);
        IncomeAdapter.getInstance().addRecord(income, INSERT);

        Expense expense = expense("e1", "CATEGORY", 40, TODAY, "vaccines");
        expense.setExpenseCategory(vet);
        expense.setFlock(flock);
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        expense = expense("e2", "OTHER", 10, TODAY, "fuel");
        expense.setName("Transport");
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);

        Feed feed = new Feed();
        feed.setUid("fd1");
        feed.setFeedName(mash);
        feed.setPrice(25);
        feed.setQuantity(5);
        feed.setDate(TODAY);
        feed.setDescription("ten bags");
        feed.setType("NO");
        FeedAdapter.getInstance().addRecord(feed, INSERT);
        expense = expense("e3", "FEEDS", 0, TODAY, "ten bags");
        expense.setFeed(feed);
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);

        income = income("i5", "OTHER", 70, LAST_MONTH, "", "");
        income.setName("Hay");
        IncomeAdapter.getInstance().addRecord(income, INSERT);
        expense = expense("e4", "OTHER", 5, LAST_MONTH, "");
        expense.setName("Parking");
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        income = income("i6", "OTHER", 1000, "2000-01-15", "", "");
        income.setName("Old sale");
        IncomeAdapter.getInstance().addRecord(income, INSERT);
    }

    private static Income income(String uid, String type, double amount, String date, String customer, String notes) {
        Income income = new Income();
        income.setUid(uid);
        income.setType(type);
        income.setAmount(amount);
        income.setDate(date);
        income.setCustomerName(customer);
        income.setDescription(notes);
        income.setSpecificToFlock("NO");
        return income;
    }

    private static Expense expense(String uid, String type, double amount, String date, String notes) {
        Expense expense = new Expense();
        expense.setUid(uid);
        expense.setType(type);
        expense.setAmount(amount);
        expense.setDate(date);
        expense.setNotes(notes);
        expense.setSpecificToFlock("NO");
        return expense;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void prefs(int key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        String name = RuntimeEnvironment.getApplication().getString(key);
        if (value instanceof Boolean) editor.putBoolean(name, (Boolean) value);
        else editor.putString(name, (String) value);
        editor.commit();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the flock spinner's entry with this label, as the search dialog would. */
    static void pickFlock(android.app.Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no flock entry " + label);
    }

    /** Collects what the app writes to the next MediaStore download(s). */
    static ByteArrayOutputStream[] downloads(int count) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream[] files = new ByteArrayOutputStream[count];
        for (int i = 0; i < count; i++) {
            files[i] = new ByteArrayOutputStream();
            resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + (i + 1)), files[i]);
        }
        return files;
    }

    /**
     * The text of every page of a written PDF without white space: the extractor joins some table
     * cells with a space and others with none.
     */
    static String pdfText(ByteArrayOutputStream pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.toByteArray());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        return text.toString().replaceAll("\\s+", "");
    }
}
