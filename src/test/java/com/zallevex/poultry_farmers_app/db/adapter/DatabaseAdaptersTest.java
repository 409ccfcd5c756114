/*
 * Runs each table adapter WalletApplication exposes against the database its startup created:
 * flocks with their sales and incomes, feeds, eggs, categories, diseases with medications, tips
 * and reminders, and currencies. Rows go in through addRecord, are read back with the adapter
 * getter and the read helper, and change one column at a time through updateRecord. deleteBulk is
 * expected to cascade along links, and getID returning -1 marks a row as gone. Rows from
 * insertOrUpdate, parsed by Gson as the sync code gets them, count as synced; local inserts and
 * updates count as unsynced. Seed rows add to the counts.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import static com.zallevex.poultry_farmers_app.Helpers.count;
import static com.zallevex.poultry_farmers_app.Helpers.eggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.eggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.expense;
import static com.zallevex.poultry_farmers_app.Helpers.feed;
import static com.zallevex.poultry_farmers_app.Helpers.feedName;
import static com.zallevex.poultry_farmers_app.Helpers.feedUse;
import static com.zallevex.poultry_farmers_app.Helpers.flockRecord;
import static com.zallevex.poultry_farmers_app.Helpers.flockReduction;
import static com.zallevex.poultry_farmers_app.Helpers.medication;
import static com.zallevex.poultry_farmers_app.Helpers.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.zallevex.poultry_farmers_app.Helpers;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.DeletableRecord;
import app.sync.DiseaseRecord;
import app.sync.EggCollectionRecord;
import app.sync.EggIncomeRecord;
import app.sync.EggSale;
import app.sync.ExpenseRecord;
import app.sync.FeedNameRecord;
import app.sync.FeedPurchase;
import app.sync.FeedUsage;
import app.sync.FlockAcquisition;
import app.sync.FlockSale;
import app.sync.HealthRecord;
import app.sync.UserNameRef;
import app.sync.UserRef;
import model.Disease;
import model.EggIncome;
import model.EggProductionRecord;
import model.Expense;
import model.ExpenseCategory;
import model.Feed;
import model.FeedName;
import model.FlockIncome;
import model.FlockRecord;
import model.Income;
import model.IncomeCategory;
import model.MedicationRecord;
import model.ReducedFeed;
import model.Reminder;
import model.Tip;

/**
 * The table adapters as WalletApplication.onCreate sets them up, on the database it created with
 * its seed rows ('default' flock, feed name and categories, seven diseases, the currencies).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdaptersTest {

    /**
     * Every addition in these tests uses insert, so other update methods are not exercised here.
     */
    private static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;

    /** Records as the sync code gets them: parsed by Gson from the server's JSON. */
    private static <T> List<T> fromServer(Class<T> type, String... json) {
        List<T> records = new ArrayList<>();
        // Gson's fromJson(String) reads leniently, which is why the JSON here may use unquoted
        // names and single-quoted strings.
        for (String item : json) records.add(new Gson().fromJson(item, type));
        return records;
    }

    private static List<DeletableRecord> deleted(String... uids) {
        List<DeletableRecord> records = new ArrayList<>();
        // Only the uid is set; these tests expect that to be enough for deleteBulk to find and
        // remove the row.
        for (String uid : uids) records.add(new Gson().fromJson("{uid:'" + uid + "'}", DeletableRecord.class));
        return records;
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        // Values are given as strings; a numeric column such as quantity reads back as a number,
        // so "90" becomes 90.
        values.put(column, value);
        return values;
    }

    private static Income income(String uid, String type, double amount) {
        Income income = Helpers.income(uid, type, amount, "2024-03-01");
        // Every income built here has quantity 1 and one fixed day; only uid, type and amount
        // vary.
        income.setQuantity(1);
        return income;
    }

    @Test
    public void flocksReducedFlocksAndTheirIncomesAreStoredReadUpdatedAndDeleted() {
        FlockAdapter flocks = WalletApplication.getFlockAdapter();
        ReducedFlockAdapter sales = WalletApplication.getReducedFlockAdapter();
        IncomeAdapter incomes = WalletApplication.getIncomeAdapter();

        // The flock goes in unsynced with quantity 100; the update below changes it to 90 with the
        // value given as text.
        flocks.addRecord(flockRecord("fl1", "Layers", 100, "active"), INSERT);
        FlockRecord layers = read(flocks, flocks.getFlock("fl1"));
        assertEquals("Layers", layers.getName());
        assertEquals(100, layers.getQuantity());
        // Neither value is passed to flockRecord, so both come from that helper's defaults.
        assertEquals("2024-01-01", layers.getDateAcquired());
        assertEquals("PURCHASED", layers.getAcquisitionType());
        // updateRecord answers the number of changed rows: 1 for an existing uid.
        assertEquals(1, flocks.updateRecord("fl1", values("quantity", "90")));
        assertEquals(90, read(flocks, flocks.getFlock("fl1")).getQuantity());

        sales.addRecord(flockReduction("rf1", layers, "SOLD", 10, "2024-03-01", 250.5, "Mama Njeri", ""), INSERT);
        FlockIncome sale = read(sales, sales.getReducedFlock("rf1"));
        assertEquals(10, sale.getQuantity());
        assertEquals(250.5, sale.getPrice(), 0);
        assertEquals("Mama Njeri", sale.getCustomerName());
        // Reading the sale brings back its flock, so the flock's name is available from the sale.
        assertEquals("Layers", sale.getFlock().getName());
        assertEquals(1, sales.updateRecord("rf1", values("customer_name", "Baraka")));
        assertEquals("Baraka", read(sales, sales.getReducedFlock("rf1")).getCustomerName());
        Income income = income("in1", "FLOCK", 250.5);
        income.setReducedFlock(sale);
        // setReducedFlock links the income to the sale, which is the link the cascade below
        // follows.
        incomes.addRecord(income, INSERT);
        Income stored = read(incomes, incomes.getIncome("in1"));
        assertEquals(250.5, stored.getAmount(), 0);
        // The stored income reads its linked sale back with the sale's own fields, here quantity
        // 10.
        assertEquals(10, stored.getReducedFlock().getQuantity());
        assertEquals(1, incomes.updateRecord("in1", values("receipt_number", "R-9")));
        assertEquals("R-9", read(incomes, incomes.getIncome("in1")).getReceiptNumber());

        // A flock income takes its reduced flock with it, and a reduced flock its incomes.
        incomes.deleteBulk(deleted("in1"));
        // getID answers -1 for a uid with no row; both rows went in one deleteBulk call on
        // incomes.
        assertEquals(-1, incomes.getID("in1"));
        assertEquals(-1, sales.getID("rf1"));
        sales.addRecord(flockReduction("rf2", layers, "SOLD", 5, "2024-03-01", 100, "Mama Njeri", ""), INSERT);
        income = income("in2", "FLOCK", 100);
        income.setReducedFlock(read(sales, sales.getReducedFlock("rf2")));
        incomes.addRecord(income, INSERT);
        sales.deleteBulk(deleted("rf2"));
        assertEquals(-1, sales.getID("rf2"));
        assertEquals(-1, incomes.getID("in2"));

        // deleteRecord answers true when it removed a row.
        assertTrue(flocks.deleteRecord("fl1"));
        assertEquals(-1, flocks.getID("fl1"));
        // A second delete of the same uid finds no row and answers false.
        assertFalse(flocks.deleteRecord("fl1"));
    }

    @Test
    public void deletingAFlockDeletesEveryRecordOfIt() {
        FlockAdapter flocks = WalletApplication.getFlockAdapter();
        EggsAdapter eggs = WalletApplication.getEggsAdapter();
        ReducedEggsAdapter eggSales = WalletApplication.getReducedEggsAdapter();
        ReducedFlockAdapter flockSales = WalletApplication.getReducedFlockAdapter();
        IncomeAdapter incomes = WalletApplication.getIncomeAdapter();
        FeedAdapter feeds = WalletApplication.getFeedAdapter();
        ReducedFeedsAdapter feedUses = WalletApplication.getReducedFeedsAdapter();
        ExpenseAdapter expenses = WalletApplication.getExpenseAdapter();
        MedicationAdapter medications = WalletApplication.getMedicationAdapter();
        // The seeded 'default' flock is the control: it and its egg row eg2 must survive the
        // delete of fl1.
        FlockRecord defaultFlock = read(flocks, flocks.getFlock("default"));
        // Not read from the database; it carries the seed uid 'default' so the feed and feed use
        // point at the seeded feed name.
        FeedName defaultFeed = feedName("default", "");
        flocks.addRecord(flockRecord("fl1", "Layers", 100, "active"), INSERT);
        FlockRecord layers = read(flocks, flocks.getFlock("fl1"));

        eggs.addRecord(eggCollection("eg1", layers, 30, 2, "2024-02-01", ""), INSERT);
        eggs.addRecord(eggCollection("eg2", defaultFlock, 12, 0, "2024-02-01", ""), INSERT);
        eggSales.addRecord(eggReduction("es1", layers, "SOLD", "GOOD", 30, 9, null, "2024-02-02", ""), INSERT);
        flockSales.addRecord(flockReduction("fs1", layers, "SOLD", 10, "2024-03-01", 250, "Mama Njeri", ""), INSERT);
        // Incomes and expenses linked only through the sale or the feed, not the flock.
        Income eggIncome = income("in1", "EGGS", 9);
        eggIncome.setReducedEggs(read(eggSales, eggSales.getReducedEggs("es1")));
        incomes.addRecord(eggIncome, INSERT);
        Income flockIncome = income("in2", "FLOCK", 250);
        flockIncome.setReducedFlock(read(flockSales, flockSales.getReducedFlock("fs1")));
        incomes.addRecord(flockIncome, INSERT);
        // fd1 is bought under the seeded feed name for fl1, so only its flock link ties it to fl1.
        feeds.addRecord(feed("fd1", defaultFeed, layers, 50, 1200, "2024-01-05", ""), INSERT);
        Expense feedExpense = expense("ex1", "FEEDS", 1200, "2024-01-05");
        feedExpense.setFeed(read(feeds, feeds.getFeed("fd1")));
        expenses.addRecord(feedExpense, INSERT);
        Expense flockExpense = expense("ex2", "OTHER", 40, "2024-01-05");
        // ex2 links to the flock directly, unlike ex1 which links through the feed.
        flockExpense.setFlock(layers);
        expenses.addRecord(flockExpense, INSERT);
        feedUses.addRecord(feedUse("fu1", defaultFeed, layers, "FED", 5, "2024-01-06", null, ""), INSERT);
        // The medication has no disease, so only its flock link can remove it.
        medications.addRecord(medication("md1", "MEDICATION", "FLOCK", null, layers, "Amprolium", "Wanjiru", 3, "2024-01-02"), INSERT);

        // One deleteBulk on flocks is expected to remove eleven rows in nine tables: fl1 and the
        // ten rows reached from it directly or through a sale or feed.
        flocks.deleteBulk(deleted("fl1"));
        assertEquals(-1, flocks.getID("fl1"));
        assertEquals(-1, eggs.getID("eg1"));
        assertEquals(-1, eggSales.getID("es1"));
        assertEquals(-1, flockSales.getID("fs1"));
        assertEquals(-1, incomes.getID("in1"));
        assertEquals(-1, incomes.getID("in2"));
        assertEquals(-1, feeds.getID("fd1"));
        assertEquals(-1, expenses.getID("ex1"));
        assertEquals(-1, expenses.getID("ex2"));
        assertEquals(-1, feedUses.getID("fu1"));
        assertEquals(-1, medications.getID("md1"));
        assertNotEquals(-1, eggs.getID("eg2"));
        assertNotEquals(-1, flocks.getID("default"));
    }

    @Test
    public void flockSyncUpsertStoresRowsAsSyncedAndTheUnsyncedCountFollows() {
        FlockAdapter flocks = WalletApplication.getFlockAdapter();
        ReducedFlockAdapter sales = WalletApplication.getReducedFlockAdapter();
        flocks.addRecord(flockRecord("fl1", "Layers", 100, "active"), INSERT);
        // The seeded 'default' flock and fl1 are waiting to be uploaded.
        assertEquals(2, flocks.getUnSyncedCount());
        assertFalse(flocks.allRecordsSynced());

        // fl1 already exists and is overwritten with the server's name and quantity; fl2 is new
        // and inserted.
        flocks.insertOrUpdate(fromServer(FlockAcquisition.class,
                "{uid:'fl1', name:'Layers A', date_acquired:'2024-01-01', quantity:95,"
                        + " acquisition_type:'PURCHASED', purpose:'EGGS', status:'active'}",
                "{uid:'fl2', name:'Broilers', date_acquired:'2024-02-01', quantity:50,"
                        + " acquisition_type:'HATCHED', purpose:'MEAT', status:'active'}"));
        // Three rows: the seed, fl1 and fl2.
        assertEquals(3, count(flocks));
        assertEquals("Layers A", read(flocks, flocks.getFlock("fl1")).getName());
        assertEquals(50, read(flocks, flocks.getFlock("fl2")).getQuantity());
        assertTrue(flocks.isSynced("fl1"));
        assertTrue(flocks.isSynced("fl2"));
        // Only the seed is left unsynced, since both server rows are stored as synced, even fl1
        // which was local before.
        assertEquals(1, flocks.getUnSyncedCount());

        // The argument is the uid already wrapped in single quotes.
        flocks.updateSynced("'default'");
        assertEquals(0, flocks.getUnSyncedCount());
        assertTrue(flocks.allRecordsSynced());
        // A local update marks the row unsynced again.
        flocks.updateRecord("fl2", values("status", "archived"));
        assertFalse(flocks.isSynced("fl2"));
        assertFalse(flocks.allRecordsSynced());

        sales.addRecord(flockReduction("fs1", read(flocks, flocks.getFlock("fl1")), "SOLD", 10, "2024-03-01", 250, "Mama Njeri", ""), INSERT);
        // fs1 was added locally just before; the server copy replaces its quantity 10 with 12 and
        // leaves it synced.
        sales.insertOrUpdate(fromServer(FlockSale.class,
                "{uid:'fs1', flock_id:'fl1', date:'2024-03-01', quantity:12, price:300, remark:'SOLD', description:''}",
                "{uid:'fs2', flock_id:'fl2', date:'2024-03-02', quantity:2, price:0, remark:'DEATH', description:''}"));
        assertEquals(2, count(sales));
        assertEquals(12, read(sales, sales.getReducedFlock("fs1")).getQuantity());
        // All synced: the local fs1 lost its unsynced state to the server copy.
        assertTrue(sales.allRecordsSynced());
    }

    @Test
    public void feedNamesFeedsExpensesAndReducedFeedsAreStoredReadAndUpdated() {
        FeedNameAdapter names = WalletApplication.getFeedNameAdapter();
        FeedAdapter feeds = WalletApplication.getFeedAdapter();
        ExpenseAdapter expenses = WalletApplication.getExpenseAdapter();
        ReducedFeedsAdapter uses = WalletApplication.getReducedFeedsAdapter();

        // The name is added first because the feed, the use and, through the feed, the expense
        // below link to it.
        names.addRecord(feedName("fn1", "Layers mash"), INSERT);
        FeedName mash = read(names, names.getFeedName("fn1"));
        assertEquals("Layers mash", mash.getName());
        // null flock: the purchase is tied to no flock and reads back with getFlock null.
        feeds.addRecord(feed("fd1", mash, null, 50, 1200, "2024-01-05", ""), INSERT);
        Feed bought = read(feeds, feeds.getFeed("fd1"));
        assertEquals("Layers mash", bought.getFeedName().getName());
        assertEquals(50, bought.getQuantity(), 0);
        assertEquals(1200, bought.getPrice(), 0);
        assertNull(bought.getFlock());
        Expense expense = expense("ex1", "FEEDS", 1200, "2024-01-05");
        expense.setFeed(bought);
        expense.setReceiptNumber("R-7");
        expenses.addRecord(expense, INSERT);
        Expense paid = read(expenses, expenses.getExpense("ex1"));
        assertEquals(1200, paid.getAmount(), 0);
        assertEquals("R-7", paid.getReceiptNumber());
        // The expense reads back its feed, matched by uid.
        assertEquals("fd1", paid.getFeed().getUid());
        // 4.5f is exact in binary, so the float round trip compares equal with zero tolerance.
        uses.addRecord(feedUse("fu1", mash, null, "FED", 4.5f, "2024-01-06", null, ""), INSERT);
        ReducedFeed fed = read(uses, uses.getReducedFeed("fu1"));
        assertEquals(4.5, fed.getQuantity(), 0);
        assertEquals("Layers mash", fed.getFeedName().getName());

        // Each update names one column and answers 1 because exactly one row has that uid.
        assertEquals(1, names.updateRecord("fn1", values("name", "Chick mash")));
        assertEquals(1, feeds.updateRecord("fd1", values("quantity", "40")));
        assertEquals(1, uses.updateRecord("fu1", values("fed_by", "Otieno")));
        assertEquals(1, expenses.updateRecord("ex1", values("notes", "paid cash")));
        // The feed shows the new name, so it holds a link to the feed name rather than a copy of
        // the text.
        assertEquals("Chick mash", read(feeds, feeds.getFeed("fd1")).getFeedName().getName());
        assertEquals(40, read(feeds, feeds.getFeed("fd1")).getQuantity(), 0);
        assertEquals("Otieno", read(uses, uses.getReducedFeed("fu1")).getFedBy());
        assertEquals("paid cash", read(expenses, expenses.getExpense("ex1")).getNotes());
    }

    @Test
    public void feedDeletesTakeTheirFeedsExpensesAndReducedFeeds() {
        FeedNameAdapter names = WalletApplication.getFeedNameAdapter();
        FeedAdapter feeds = WalletApplication.getFeedAdapter();
        ExpenseAdapter expenses = WalletApplication.getExpenseAdapter();
        ReducedFeedsAdapter uses = WalletApplication.getReducedFeedsAdapter();
        names.addRecord(feedName("fn1", "Layers mash"), INSERT);
        FeedName mash = read(names, names.getFeedName("fn1"));
        // Three feeds, each with its own expense, so each delete below works on a fresh pair.
        for (String uid : new String[]{"1", "2", "3"}) {
            feeds.addRecord(feed("fd" + uid, mash, null, 10, 300, "2024-01-05", ""), INSERT);
            Expense expense = expense("ex" + uid, "FEEDS", 300, "2024-01-05");
            expense.setFeed(read(feeds, feeds.getFeed("fd" + uid)));
            expenses.addRecord(expense, INSERT);
        }
        // fu1 links only to the feed name, so only the name delete below reaches it.
        uses.addRecord(feedUse("fu1", mash, null, "FED", 2, "2024-01-06", null, ""), INSERT);

        // A feed's expense takes the feed with it, and a feed its expenses.
        expenses.deleteBulk(deleted("ex1"));
        assertEquals(-1, expenses.getID("ex1"));
        assertEquals(-1, feeds.getID("fd1"));
        // fd2 goes through the feeds adapter, the opposite direction to ex1 above.
        feeds.deleteBulk(deleted("fd2"));
        assertEquals(-1, feeds.getID("fd2"));
        assertEquals(-1, expenses.getID("ex2"));
        // A feed name takes its feeds, their expenses and its reduced feeds.
        names.deleteBulk(deleted("fn1"));
        // One name delete reaches fd3, ex3 through fd3, and fu1, while the seeded default name
        // stays.
        assertEquals(-1, names.getID("fn1"));
        assertEquals(-1, feeds.getID("fd3"));
        assertEquals(-1, expenses.getID("ex3"));
        assertEquals(-1, uses.getID("fu1"));
        assertNotEquals(-1, names.getID("default"));
    }

    @Test
    public void feedSyncUpsertsStoreRowsAsSynced() {
        FeedNameAdapter names = WalletApplication.getFeedNameAdapter();
        FeedAdapter feeds = WalletApplication.getFeedAdapter();
        ExpenseAdapter expenses = WalletApplication.getExpenseAdapter();
        ReducedFeedsAdapter uses = WalletApplication.getReducedFeedsAdapter();
        // Local rows first, so the server upserts below both overwrite and add.
        names.addRecord(feedName("fn1", "Layers mash"), INSERT);
        FeedName mash = read(names, names.getFeedName("fn1"));
        feeds.addRecord(feed("fd1", mash, null, 50, 1200, "2024-01-05", ""), INSERT);
        uses.addRecord(feedUse("fu1", mash, null, "FED", 2, "2024-01-06", null, ""), INSERT);
        // A plain expense with no feed, overwritten below by the server's ex1.
        expenses.addRecord(expense("ex1", "OTHER", 40, "2024-01-05"), INSERT);

        List<FeedNameRecord> feedNames = new ArrayList<>();
        // The constructor takes the name first, then the uid.
        feedNames.add(new FeedNameRecord("Growers mash", "fn1"));
        feedNames.add(new FeedNameRecord("Chick mash", "fn2"));
        names.insertOrUpdate(feedNames);
        // fd1 is updated; fd2 is new, tied to the seeded default flock and linked below by expense
        // ex2.
        feeds.insertOrUpdate(fromServer(FeedPurchase.class,
                "{uid:'fd1', feed_name_id:'fn1', date:'2024-01-05', quantity:45, price:1100, type:'NO', description:''}",
                "{uid:'fd2', feed_name_id:'fn2', flock_id:'default', date:'2024-01-07', quantity:10, price:400, type:'YES', description:''}"));
        uses.insertOrUpdate(fromServer(FeedUsage.class,
                "{uid:'fu1', feed_name_id:'fn1', date:'2024-01-06', quantity:3, remark:'FED', specific_to_flock:'NO', description:''}",
                "{uid:'fu2', feed_name_id:'fn2', date:'2024-01-08', quantity:1, remark:'FED', specific_to_flock:'NO', description:''}"));
        // ex2 refers to fd2 by feed_id; fd2 was inserted just above, so the link reads back at the
        // end.
        expenses.insertOrUpdate(fromServer(ExpenseRecord.class,
                "{uid:'ex1', type:'OTHER', amount:45, date:'2024-01-05', notes:'', specific_to_flock:'NO'}",
                "{uid:'ex2', type:'FEEDS', amount:400, date:'2024-01-07', notes:'', feed_id:'fd2', specific_to_flock:'NO'}"));

        // Three names: the seed, fn1 renamed by the server and the new fn2.
        assertEquals(3, count(names));
        assertEquals("Growers mash", read(names, names.getFeedName("fn1")).getName());
        assertEquals(2, count(feeds));
        assertEquals(1100, read(feeds, feeds.getFeed("fd1")).getPrice(), 0);
        // The flock is resolved from flock_id 'default' to the seeded flock row.
        assertEquals("default", read(feeds, feeds.getFeed("fd2")).getFlock().getUid());
        assertEquals(2, count(uses));
        assertEquals(3, read(uses, uses.getReducedFeed("fu1")).getQuantity(), 0);
        assertEquals(2, count(expenses));
        assertEquals(45, read(expenses, expenses.getExpense("ex1")).getAmount(), 0);
        assertEquals("fd2", read(expenses, expenses.getExpense("ex2")).getFeed().getUid());
        // Only the seeded 'default' feed name was not from the server.
        assertEquals(1, names.getUnSyncedCount());
        // Every row in these three tables came from the server or was overwritten by it, so none
        // is left unsynced.
        assertTrue(feeds.allRecordsSynced());
        assertTrue(uses.allRecordsSynced());
        assertTrue(expenses.allRecordsSynced());
    }

    @Test
    public void eggsReducedEggsAndTheirIncomesAreStoredReadUpdatedAndDeleted() {
        EggsAdapter eggs = WalletApplication.getEggsAdapter();
        ReducedEggsAdapter sales = WalletApplication.getReducedEggsAdapter();
        IncomeAdapter incomes = WalletApplication.getIncomeAdapter();
        FlockAdapter flocks = WalletApplication.getFlockAdapter();
        FlockRecord defaultFlock = read(flocks, flocks.getFlock("default"));

        // Collected for the seeded flock, which the read brings back by uid.
        eggs.addRecord(eggCollection("eg1", defaultFlock, 30, 2, "2024-02-01", ""), INSERT);
        EggProductionRecord collected = read(eggs, eggs.getEggs("eg1"));
        assertEquals("eg1", collected.getUid());
        assertEquals(30, collected.getGoodEggs());
        assertEquals(2, collected.getBadEggs());
        // NEWLY_COLLECTED is not among the arguments, so it is supplied by the helper or the
        // adapter.
        assertEquals("NEWLY_COLLECTED", collected.getRemark());
        assertEquals("default", collected.getFlock().getUid());
        // A local insert is unsynced.
        assertFalse(eggs.isSynced("eg1"));
        // The good-egg count sits in the column named good.
        assertEquals(1, eggs.updateRecord("eg1", values("good", "28")));
        assertEquals(28, read(eggs, eggs.getEggs("eg1")).getGoodEggs());

        // null flock: a sale tied to no flock, read back with getFlock null.
        sales.addRecord(eggReduction("es1", null, "SOLD", "GOOD", 24, 7.5, null, "2024-02-02", ""), INSERT);
        EggIncome sale = read(sales, sales.getReducedEggs("es1"));
        assertEquals(24, sale.getQuantity());
        assertEquals(7.5, sale.getPrice(), 0);
        assertEquals("GOOD", sale.getEggType());
        assertNull(sale.getFlock());
        assertEquals(1, sales.updateRecord("es1", values("customer_name", "Hotel Tumaini")));
        // Read again so the income below links the updated sale.
        sale = read(sales, sales.getReducedEggs("es1"));
        assertEquals("Hotel Tumaini", sale.getCustomerName());
        Income income = income("in1", "EGGS", 7.5);
        income.setReducedEggs(sale);
        income.setEggsType("GOOD");
        incomes.addRecord(income, INSERT);
        Income stored = read(incomes, incomes.getIncome("in1"));
        assertEquals("EGGS", stored.getType());
        assertEquals("GOOD", stored.getEggsType());
        // The income reads back the sale's quantity and new customer name through its link.
        assertEquals(24, stored.getReducedEggs().getQuantity());
        assertEquals("Hotel Tumaini", stored.getReducedEggs().getCustomerName());

        // An eggs income takes its reduced eggs with it, and reduced eggs their incomes.
        incomes.deleteBulk(deleted("in1"));
        assertEquals(-1, incomes.getID("in1"));
        assertEquals(-1, sales.getID("es1"));
        sales.addRecord(eggReduction("es2", null, "SOLD", "GOOD", 12, 4, null, "2024-02-02", ""), INSERT);
        income = income("in2", "EGGS", 4);
        income.setReducedEggs(read(sales, sales.getReducedEggs("es2")));
        incomes.addRecord(income, INSERT);
        sales.deleteBulk(deleted("es2"));
        assertEquals(-1, sales.getID("es2"));
        assertEquals(-1, incomes.getID("in2"));

        // deleteRecord answers true when a row was removed.
        assertTrue(eggs.deleteRecord("eg1"));
        assertEquals(-1, eggs.getID("eg1"));
    }

    @Test
    public void eggSyncUpsertsStoreRowsAsSynced() {
        EggsAdapter eggs = WalletApplication.getEggsAdapter();
        ReducedEggsAdapter sales = WalletApplication.getReducedEggsAdapter();
        IncomeAdapter incomes = WalletApplication.getIncomeAdapter();
        // An egg row with no flock; the server copy below gives it the default flock.
        eggs.addRecord(eggCollection("eg1", null, 30, 2, "2024-02-01", ""), INSERT);
        sales.addRecord(eggReduction("es1", null, "SOLD", "GOOD", 24, 7.5, null, "2024-02-02", ""), INSERT);
        incomes.addRecord(income("in1", "OTHER", 5), INSERT);
        // Only eg1 counts: no egg rows are seeded, as the count of 2 below also shows.
        assertEquals(1, eggs.getUnSyncedCount());

        eggs.insertOrUpdate(fromServer(EggCollectionRecord.class,
                "{uid:'eg1', flock_id:'default', good:31, bad:1, collection_type:'FLOCK', remark:'NEWLY_COLLECTED', date:'2024-02-01', description:''}",
                "{uid:'eg2', good:20, bad:0, collection_type:'FLOCK', remark:'RETURNED', date:'2024-02-02', description:''}"));
        // es1 was local; the server copy raises its quantity from 24 to 30.
        sales.insertOrUpdate(fromServer(EggSale.class,
                "{uid:'es1', specific_to_flock:'NO', date:'2024-02-02', quantity:30, price:9, remark:'SOLD', egg_type:'GOOD'}",
                "{uid:'es2', specific_to_flock:'NO', date:'2024-02-03', quantity:3, price:0, remark:'SPOILT', egg_type:'BAD'}"));
        // in1 is replaced with a named OTHER income of 6; in2 links to sale es1 by
        // reduced_eggs_id.
        incomes.insertOrUpdate(fromServer(EggIncomeRecord.class,
                "{uid:'in1', name:'Manure', type:'OTHER', amount:6, quantity:1, date:'2024-02-01', specific_to_flock:'NO', description:'', customer_name:''}",
                "{uid:'in2', name:'', type:'EGGS', amount:9, quantity:30, date:'2024-02-02', specific_to_flock:'NO', description:'', customer_name:'', reduced_eggs_id:'es1'}"));

        assertEquals(2, count(eggs));
        EggProductionRecord collected = read(eggs, eggs.getEggs("eg1"));
        // 31 from the server replaces the local 30, and the flock comes from flock_id.
        assertEquals(31, collected.getGoodEggs());
        assertEquals("default", collected.getFlock().getUid());
        assertEquals(2, count(sales));
        assertEquals(30, read(sales, sales.getReducedEggs("es1")).getQuantity());
        // Two incomes: in1 updated and in2 added.
        assertEquals(2, count(incomes));
        assertEquals("Manure", read(incomes, incomes.getIncome("in1")).getName());
        assertEquals("es1", read(incomes, incomes.getIncome("in2")).getReducedEggs().getUid());
        assertTrue(eggs.allRecordsSynced());
        assertTrue(sales.allRecordsSynced());
        assertTrue(incomes.allRecordsSynced());
        // Zero: both egg rows now hold the server's synced state.
        assertEquals(0, eggs.getUnSyncedCount());
    }

    @Test
    public void categoriesTheirExpensesAndIncomesAreStoredSyncedAndDeletedTogether() {
        ExpenseCategoryAdapter expenseCategories = WalletApplication.getExpenseCategoryAdapter();
        IncomeCategoryAdapter incomeCategories = WalletApplication.getIncomeCategoryAdapter();
        ExpenseAdapter expenses = WalletApplication.getExpenseAdapter();
        IncomeAdapter incomes = WalletApplication.getIncomeAdapter();
        ExpenseCategory labour = new ExpenseCategory();
        labour.setUid("ec1");
        labour.setName("Labour");
        expenseCategories.addRecord(labour, INSERT);
        IncomeCategory manure = new IncomeCategory();
        manure.setUid("ic1");
        manure.setName("Manure");
        incomeCategories.addRecord(manure, INSERT);
        Expense wages = expense("ex1", "CATEGORY", 500, "2024-01-05");
        wages.setExpenseCategory(read(expenseCategories, expenseCategories.getExpenseCategory("ec1")));
        expenses.addRecord(wages, INSERT);
        Income bags = income("in1", "CATEGORY", 80);
        bags.setIncomeCategory(read(incomeCategories, incomeCategories.getIncomeCategory("ic1")));
        incomes.addRecord(bags, INSERT);
        // Each record reads back its category's name through the link.
        assertEquals("Labour", read(expenses, expenses.getExpense("ex1")).getExpenseCategory().getName());
        assertEquals("Manure", read(incomes, incomes.getIncome("in1")).getIncomeCategory().getName());
        assertEquals(1, expenseCategories.updateRecord("ec1", values("name", "Casual labour")));
        assertEquals("Casual labour", read(expenseCategories, expenseCategories.getExpenseCategory("ec1")).getName());
        assertEquals(1, incomeCategories.updateRecord("ic1", values("name", "Manure bags")));
        assertEquals("Manure bags", read(incomeCategories, incomeCategories.getIncomeCategory("ic1")).getName());

        // Expense categories sync from UserRef objects, income categories from UserNameRef; each
        // carries a uid and a name.
        expenseCategories.insertOrUpdate(fromServer(UserRef.class, "{uid:'ec1', name:'Wages'}", "{uid:'ec2', name:'Transport'}"));
        incomeCategories.insertOrUpdate(fromServer(UserNameRef.class, "{uid:'ic1', name:'Manure'}", "{uid:'ic2', name:'Trays'}"));
        // Three: the seed, ec1 renamed to Wages and the new ec2.
        assertEquals(3, count(expenseCategories));
        assertEquals("Wages", read(expenseCategories, expenseCategories.getExpenseCategory("ec1")).getName());
        assertTrue(expenseCategories.isSynced("ec2"));
        assertEquals(3, count(incomeCategories));
        // ic1, added locally, is synced once the server has sent it.
        assertTrue(incomeCategories.isSynced("ic1"));
        // The seeded 'default' category is the only one left to upload.
        assertEquals(1, incomeCategories.getUnSyncedCount());

        // A category takes its expenses or incomes with it.
        expenseCategories.deleteBulk(deleted("ec1"));
        incomeCategories.deleteBulk(deleted("ic1"));
        assertEquals(-1, expenseCategories.getID("ec1"));
        assertEquals(-1, expenses.getID("ex1"));
        assertEquals(-1, incomeCategories.getID("ic1"));
        assertEquals(-1, incomes.getID("in1"));
        // ec2 has no linked expense; deleteRecord still answers true.
        assertTrue(expenseCategories.deleteRecord("ec2"));
        assertNotEquals(-1, expenseCategories.getID("default"));
    }

    @Test
    public void diseasesAndMedicationsAreStoredSyncedAndDeletedTogether() {
        DiseaseAdapter diseases = WalletApplication.getDiseaseAdapter();
        MedicationAdapter medications = WalletApplication.getMedicationAdapter();
        Disease coccidiosis = new Disease();
        coccidiosis.setUid("cocci");
        coccidiosis.setName("Coccidiosis");
        // A disease added with its own uid, alongside the seven seeded ones.
        diseases.addRecord(coccidiosis, INSERT);
        assertEquals("Coccidiosis", read(diseases, diseases.getDisease("cocci")).getName());
        assertEquals(1, diseases.updateRecord("cocci", values("name", "Cocci")));
        medications.addRecord(medication("md1", "MEDICATION", "FLOCK", read(diseases, diseases.getDisease("cocci")), null,
                "Amprolium", "Wanjiru", 3, "2024-01-02"), INSERT);
        MedicationRecord given = read(medications, medications.getMedication("md1"));
        // The medication shows the renamed disease, so it links to the disease row rather than
        // copying its name.
        assertEquals("Cocci", given.getDisease().getName());
        assertEquals("Amprolium", given.getMedicineName());
        assertEquals(3, given.getQuantity());
        // Passed a null flock, read back as null.
        assertNull(given.getFlock());
        assertEquals(1, medications.updateRecord("md1", values("medicine_name", "Toltrazuril")));
        assertEquals("Toltrazuril", read(medications, medications.getMedication("md1")).getMedicineName());
        // Seven seeded diseases and cocci.
        assertEquals(8, diseases.getUnSyncedCount());

        // DiseaseRecord takes the name, then the uid.
        List<DiseaseRecord> fromServer = new ArrayList<>();
        fromServer.add(new DiseaseRecord("Coccidiosis (cocci)", "cocci"));
        fromServer.add(new DiseaseRecord("Avian influenza", "flu"));
        diseases.insertOrUpdate(fromServer);
        // md1 refers to its disease by uid in the disease field; md2 refers to flu, sent in the
        // same sync.
        medications.insertOrUpdate(fromServer(HealthRecord.class,
                "{uid:'md1', disease:'cocci', disease_known:'YES', medicine_name:'Amprolium', quantity:4,"
                        + " medicated_by:'Wanjiru', type:'FLOCK', record_type:'MEDICATION', date:'2024-01-02', description:''}",
                "{uid:'md2', disease:'flu', disease_known:'YES', medicine_name:'Vaccine', quantity:1,"
                        + " medicated_by:'Vet', type:'FLOCK', record_type:'VACCINATION', date:'2024-01-03', description:''}"));
        // Nine rows: seven seeds, cocci and flu.
        assertEquals(9, count(diseases));
        assertEquals("Coccidiosis (cocci)", read(diseases, diseases.getDisease("cocci")).getName());
        // The sync marks cocci synced and adds flu as synced, leaving the seven seeds: 8 - 1 = 7.
        assertEquals(7, diseases.getUnSyncedCount());
        assertEquals(2, count(medications));
        // Quantity 4 from the server replaces the local 3.
        assertEquals(4, read(medications, medications.getMedication("md1")).getQuantity());
        assertTrue(medications.allRecordsSynced());

        // A disease takes its medications with it.
        diseases.deleteBulk(deleted("cocci"));
        assertEquals(-1, diseases.getID("cocci"));
        assertEquals(-1, medications.getID("md1"));
        // md2 points at flu, not cocci, so it stays.
        assertNotEquals(-1, medications.getID("md2"));
    }

    @Test
    public void tipsAndRemindersAreStoredReadUpdatedAndDeleted() {
        TipAdapter tips = WalletApplication.getTipAdapter();
        ReminderAdapter reminders = WalletApplication.getReminderAdapter();
        Tip tip = new Tip();
        tip.setUid("tp1");
        tip.setTitle("Clean waterers");
        tip.setMessage("Daily, before the morning feed.");
        tip.setDate("2024-01-01");
        tips.addRecord(tip, INSERT);
        Tip stored = read(tips, tips.getTip("tp1"));
        assertEquals("Clean waterers", stored.getTitle());
        assertEquals("Daily, before the morning feed.", stored.getMessage());
        // tips have no sync_status: the update writes only the given values.
        assertEquals(1, tips.updateRecord("tp1", values("title", "Clean drinkers")));
        assertEquals("Clean drinkers", read(tips, tips.getTip("tp1")).getTitle());
        assertTrue(tips.deleteRecord("tp1"));
        assertEquals(-1, tips.getID("tp1"));

        Reminder reminder = new Reminder();
        reminder.setUid("rm1");
        reminder.setTitle("Vaccinate");
        reminder.setMessage("Newcastle booster");
        reminder.setDate("2024-01-10");
        reminder.setTime("08:30");
        // Repeat, repeat number and active are stored as text, so they are set and compared as
        // strings.
        reminder.setRepeat("true");
        reminder.setRepeatNo("2");
        reminder.setRepeatType("WEEK");
        reminder.setActive("true");
        // Kept as a long and compared exactly after the round trip.
        reminder.setNextFireTime(1704875400000L);
        // Each reminder field set above is stored; the checks below sample several of them.
        reminders.addRecord(reminder, INSERT);
        Reminder due = read(reminders, reminders.getReminder("rm1"));
        assertEquals("Vaccinate", due.getTitle());
        assertEquals("08:30", due.getTime());
        assertEquals("2", due.getRepeatNo());
        assertEquals("WEEK", due.getRepeatType());
        assertEquals(1704875400000L, due.getNextFireTime());
        // A fresh reminder is unsynced, so it is the only one counted.
        assertEquals(1, reminders.getUnSyncedCount());
        // The uid goes wrapped in single quotes, as for flocks.
        reminders.updateSynced("'rm1'");
        assertTrue(reminders.allRecordsSynced());
        // A local update marks the row unsynced again, so allRecordsSynced turns false.
        assertEquals(1, reminders.updateRecord("rm1", values("active", "false")));
        assertEquals("false", read(reminders, reminders.getReminder("rm1")).getActive());
        assertFalse(reminders.allRecordsSynced());
        assertTrue(reminders.deleteRecord("rm1"));
        assertEquals(-1, reminders.getID("rm1"));
    }

    @Test
    public void commoditiesAreFoundByCurrencyCode() {
        CommoditiesDbAdapter commodities = WalletApplication.getCommoditiesAdapter();
        // Currencies are looked up by their ISO 4217 code among the seeded commodities.
        assertEquals("US Dollar", commodities.getCommodity("USD").getFullName());
        assertEquals("Kenyan Shilling", commodities.getCommodity("KES").getFullName());
        // An unknown code answers null rather than throwing.
        assertNull(commodities.getCommodity("XYZ"));
    }
}
