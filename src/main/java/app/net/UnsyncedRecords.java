/*
 * Collects local rows that still need syncing and turns them into objects of the app.sync package,
 * with one static method per record kind. Every getUnsynced method follows the same pattern: it
 * asks one adapter for rows whose sync_status is not SYNCED, walks the cursor and copies named
 * columns into a fresh object through its setters or constructor. It then closes the cursor and
 * returns the list, which is empty when nothing matches. getSyncedRecordIds is the complement and
 * reports the uids already marked SYNCED for any adapter passed in. No method depends on another
 * having run first.
 */
package app.net;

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

import android.database.Cursor;

import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.FormUtils;
import enums.SyncStatus;

/**
 * Holds only static members, so callers use it through the class name.
 */
public class UnsyncedRecords {

    /**
     * The thirteen adapter references come from their getInstance methods when the class is first
     * initialised. The first call to any method here therefore obtains all of them, even those
     * that method never touches. getSyncedRecordIds does not use these fields and takes its
     * adapter as a parameter instead.
     */
    static FeedAdapter feedAdapter = FeedAdapter.getInstance();
    static ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    static IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    static IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    static ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    static FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();
    static ReducedFeedsAdapter reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();
    static DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
    static FlockAdapter flockAdapter = FlockAdapter.getInstance();
    static MedicationAdapter medicationAdapter = MedicationAdapter.getInstance();
    static EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    static ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
    static ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    
    /**
     * Each disease contributes only its name and uid, passed to the DiseaseRecord constructor in
     * that order; any other columns in the cursor are ignored.
     */
    public static List<DiseaseRecord> getUnsyncedDiseases() {
        List<DiseaseRecord> records = new ArrayList<>();
        // The clause "sync_status <> ?" bound to SYNCED.name() matches every status other than
        // SYNCED. By SQL comparison rules, a row whose sync_status is NULL is not matched, so it
        // appears neither here nor in getSyncedRecordIds. Diseases and feed names go through
        // fetchAllRecords with "modified_at" as the last argument, while the other kinds use
        // fetchAllRecordsSync with null.
        Cursor cursor = diseaseAdapter.fetchAllRecords("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, "modified_at");
        // The cursor starts before the first row, so moveToNext visits each row once. An empty
        // result skips the loop body and returns an empty list, not null.
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from
            // the cursor. A renamed or unselected column therefore stops the whole method instead
            // of producing a partial record.
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            DiseaseRecord diseaseRecord = new DiseaseRecord(name, uid);
            records.add(diseaseRecord);
        }
        // The cursor is closed once the loop ends; the records already hold the values read out of
        // it, so they stay usable afterwards.
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Each egg collection carries good and bad counts as ints, a collection type, free text, a
     * date, its flock_id and its uid.
     */
    public static List<EggCollectionRecord> getUnsyncedEggCollections() {
        List<EggCollectionRecord> records = new ArrayList<>();
        // Same unsynced filter as for diseases, but through fetchAllRecordsSync with null as the
        // last argument, like most kinds below.
        Cursor cursor = eggsAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            int good = cursor.getInt(cursor.getColumnIndexOrThrow("good"));
            int bad = cursor.getInt(cursor.getColumnIndexOrThrow("bad"));
            String collectionType = cursor.getString(cursor.getColumnIndexOrThrow("collection_type"));
            // The variable names here are crossed: the remark column is read into description and
            // the description column into notes. Each column still reaches the setter of the same
            // name, remark to setRemark and description to setDescription.
            String description = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            EggCollectionRecord collection = new EggCollectionRecord();
            collection.setGoodEggs(good);
            collection.setBadEggs(bad);
            collection.setCollectionType(collectionType);
            collection.setRemark(description);
            collection.setDescription(notes);
            collection.setDate(date);
            collection.setFlockId(flockId);
            collection.setUid(uid);
            records.add(collection);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Expense categories copy only name and uid into a UserRef. Income categories copy the same
     * two columns into a UserNameRef, so the two methods differ only in adapter and result type.
     */
    public static List<UserRef> getUnsyncedExpenseCategories() {
        List<UserRef> records = new ArrayList<>();
        Cursor cursor = expenseCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            UserRef expenseCategory = new UserRef();
            expenseCategory.setName(name);
            expenseCategory.setUid(uid);
            records.add(expenseCategory);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Each expense row becomes an ExpenseRecord carrying its type, amount, name, date, receipt
     * number, notes and three link columns: flock_id, expense_category_id and feed_id.
     */
    public static List<ExpenseRecord> getUnsyncedExpenses() {
        List<ExpenseRecord> records = new ArrayList<>();
        Cursor cursor = expenseAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            // Amount is read with getDouble, so a stored 1250.75 keeps its fraction.
            double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            // Expenses read a notes column into setNotes; the local variable called description
            // only carries it.
            String description = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String expenseCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("expense_category_id"));
            String feedId = cursor.getString(cursor.getColumnIndexOrThrow("feed_id"));
            // specific_to_flock is read as text and passed on unchanged, whatever form the adapter
            // stored it in.
            String flockSpecific = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
            String receiptNumber = cursor.getString(cursor.getColumnIndexOrThrow("receipt_number"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            ExpenseRecord expense = new ExpenseRecord();
            expense.setName(name);
            expense.setUid(uid);
            expense.setType(type);
            expense.setAmount(amount);
            expense.setDate(date);
            expense.setReceiptNumber(receiptNumber);
            expense.setNotes(description);
            expense.setExpenseCategoryId(expenseCategoryId);
            expense.setFeedId(feedId);
            expense.setFlockId(flockId);
            expense.setSpecificToFlock(flockSpecific);
            records.add(expense);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Feed names follow the disease pattern exactly: same query form with "modified_at", and name
     * and uid handed to the constructor in that order.
     */
    public static List<FeedNameRecord> getUnsyncedFeedNames() {
        List<FeedNameRecord> records = new ArrayList<>();
        Cursor cursor = feedNameAdapter.fetchAllRecords("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, "modified_at");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            FeedNameRecord feedName = new FeedNameRecord(name, uid);
            records.add(feedName);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Feed purchases copy date, description, price, quantity, uid, type, flock_id and feed_name_id
     * into a FeedPurchase.
     */
    public static List<FeedPurchase> getUnsyncedFeeds() {
        List<FeedPurchase> records = new ArrayList<>();
        Cursor cursor = feedAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            // Price and quantity are read with getFloat, so a stored 12.5 stays 12.5, but values
            // needing more than about seven significant digits lose precision in a float.
            float price = cursor.getFloat(cursor.getColumnIndexOrThrow("price"));
            float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
            // feed_name_id and flock_id are copied as stored strings; nothing here checks that
            // rows with those ids exist.
            String feedNameId = cursor.getString(cursor.getColumnIndexOrThrow("feed_name_id"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            FeedPurchase feed = new FeedPurchase();
            feed.setDate(date);
            feed.setDescription(description);
            feed.setPrice(price);
            feed.setQuantity(quantity);
            feed.setUid(uid);
            feed.setType(type);
            feed.setFlockId(flockId);
            feed.setFeedNameId(feedNameId);
            records.add(feed);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Flock acquisitions become FlockAcquisition objects with name, status, acquisition date,
     * description, quantity, acquisition type, purpose and uid.
     */
    public static List<FlockAcquisition> getUnsyncedFlocks() {
        List<FlockAcquisition> records = new ArrayList<>();
        Cursor cursor = flockAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String dateAcquired = cursor.getString(cursor.getColumnIndexOrThrow("date_acquired"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            // Quantity is read with getInt, so the flock size is always a whole number here.
            int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
            // The column is acquisition_type, even though the local variable is just type; it goes
            // to setAcquisitionType.
            String type = cursor.getString(cursor.getColumnIndexOrThrow("acquisition_type"));
            String purpose = cursor.getString(cursor.getColumnIndexOrThrow("purpose"));
            // The status column is copied as text and is separate from sync_status, which only
            // decides whether the row is picked.
            String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            FlockAcquisition flockAcquisition = new FlockAcquisition();
            flockAcquisition.setName(name);
            flockAcquisition.setStatus(status);
            flockAcquisition.setDateAcquired(dateAcquired);
            flockAcquisition.setDescription(description);
            flockAcquisition.setQuantity(quantity);
            flockAcquisition.setAcquisitionType(type);
            flockAcquisition.setPurpose(purpose);
            flockAcquisition.setUid(uid);
            records.add(flockAcquisition);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Mirrors getUnsyncedExpenseCategories, with only name and uid copied, but reads the income
     * category adapter and builds UserNameRef objects.
     */
    public static List<UserNameRef> getUnsyncedIncomeCategories() {
        List<UserNameRef> records = new ArrayList<>();
        Cursor cursor = incomeCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            UserNameRef incomeCategory = new UserNameRef();
            incomeCategory.setName(name);
            incomeCategory.setUid(uid);
            records.add(incomeCategory);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Incomes carry the widest set of columns. They include the income category, the flock and two
     * more links, reduced_flock_id and reduced_eggs_id, all copied as stored strings.
     */
    public static List<EggIncomeRecord> getUnsyncedIncomes() {
        List<EggIncomeRecord> records = new ArrayList<>();
        Cursor cursor = incomeAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            // Amount is a double and quantity an int, so an income of 3 items for 45.50 keeps both
            // values exactly as read.
            double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
            int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String receiptNumber = cursor.getString(cursor.getColumnIndexOrThrow("receipt_number"));
            String customerName = cursor.getString(cursor.getColumnIndexOrThrow("customer_name"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String incomeCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("income_category_id"));
            String flockSpecific = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
            // This table spells the column eggs_type, while the reduced eggs table uses egg_type.
            // Each method must use its own table's spelling, or getColumnIndexOrThrow fails.
            String eggType = cursor.getString(cursor.getColumnIndexOrThrow("eggs_type"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String reducedFlockId = cursor.getString(cursor.getColumnIndexOrThrow("reduced_flock_id"));
            String reducedEggsId = cursor.getString(cursor.getColumnIndexOrThrow("reduced_eggs_id"));
            EggIncomeRecord income = new EggIncomeRecord();
            income.setName(name);
            income.setUid(uid);
            income.setType(type);
            income.setAmount(amount);
            income.setDate(date);
            income.setReceiptNumber(receiptNumber);
            income.setQuantity(quantity);
            income.setDescription(description);
            income.setCustomerName(customerName);
            income.setFlockId(flockId);
            income.setIncomeCategoryId(incomeCategoryId);
            income.setSpecificToFlock(flockSpecific);
            income.setEggsType(eggType);
            income.setReducedFlockId(reducedFlockId);
            income.setReducedEggsId(reducedEggsId);
            records.add(income);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Medication rows become HealthRecord objects. record_type, disease_known and disease are
     * copied as text alongside the medicine name, who medicated, the date, the description and the
     * flock link.
     */
    public static List<HealthRecord> getUnsyncedMedications() {
        List<HealthRecord> records = new ArrayList<>();
        Cursor cursor = medicationAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            String recordType = cursor.getString(cursor.getColumnIndexOrThrow("record_type"));
            String diseaseKnown = cursor.getString(cursor.getColumnIndexOrThrow("disease_known"));
            // Quantity is read with getInt, so medication quantities are whole numbers in the
            // record.
            int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
            String medicineName = cursor.getString(cursor.getColumnIndexOrThrow("medicine_name"));
            String medicatedBy = cursor.getString(cursor.getColumnIndexOrThrow("medicated_by"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String disease = cursor.getString(cursor.getColumnIndexOrThrow("disease"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            HealthRecord medication = new HealthRecord();
            medication.setQuantity(quantity);
            medication.setType(type);
            medication.setMedicineName(medicineName);
            medication.setMedicatedBy(medicatedBy);
            medication.setRecordType(recordType);
            medication.setDiseaseKnown(diseaseKnown);
            medication.setDate(date);
            medication.setDescription(description);
            medication.setUid(uid);
            medication.setFlockId(flockId);
            medication.setDisease(disease);
            records.add(medication);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Reduced egg rows become EggSale objects. The quantity column holds the number of eggs taken
     * out, and price is read as a double.
     */
    public static List<EggSale> getUnsyncedReducedEggs() {
        List<EggSale> records = new ArrayList<>();
        Cursor cursor = reducedEggsAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
            int eggsReduced = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
            double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            // Note the singular egg_type spelling here, unlike eggs_type in the income table.
            String eggsType = cursor.getString(cursor.getColumnIndexOrThrow("egg_type"));
            String customerName = cursor.getString(cursor.getColumnIndexOrThrow("customer_name"));
            String specific = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            EggSale reducedEggs = new EggSale();
            reducedEggs.setRemark(remark);
            reducedEggs.setEggType(eggsType);
            reducedEggs.setQuantity(eggsReduced);
            reducedEggs.setDate(date);
            reducedEggs.setUid(uid);
            reducedEggs.setCustomerName(customerName);
            reducedEggs.setPrice(price);
            reducedEggs.setDescription(description);
            reducedEggs.setSpecificToFlock(specific);
            reducedEggs.setFlockId(flockId);
            records.add(reducedEggs);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Reduced feed rows become FeedUsage objects. quantity is read with getFloat, as for feed
     * purchases, so an amount such as 2.5 survives, and fed_by is copied as text.
     */
    public static List<FeedUsage> getUnsyncedReducedFeeds() {
        List<FeedUsage> records = new ArrayList<>();
        Cursor cursor = reducedFeedsAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
            float feedReduced = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String feedNameId = cursor.getString(cursor.getColumnIndexOrThrow("feed_name_id"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String specific = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String fedBy = cursor.getString(cursor.getColumnIndexOrThrow("fed_by"));
            FeedUsage reducedFeeds = new FeedUsage();
            reducedFeeds.setFeedNameId(feedNameId);
            reducedFeeds.setRemark(remark);
            reducedFeeds.setQuantity(feedReduced);
            reducedFeeds.setDate(date);
            reducedFeeds.setUid(uid);
            reducedFeeds.setFedBy(fedBy);
            reducedFeeds.setDescription(description);
            reducedFeeds.setSpecificToFlock(specific);
            reducedFeeds.setFlockId(flockId);
            records.add(reducedFeeds);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }


    /**
     * Reduced flock rows become FlockSale objects with an int quantity and a double price. Unlike
     * reduced eggs and reduced feeds, no specific_to_flock column is read here.
     */
    public static List<FlockSale> getUnsyncedReducedFlocks() {
        List<FlockSale> records = new ArrayList<>();
        Cursor cursor = reducedFlockAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        while (cursor.moveToNext()) {
            String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
            int numberReduced = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
            double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String customerName = cursor.getString(cursor.getColumnIndexOrThrow("customer_name"));
            FlockSale reducedFlock = new FlockSale();
            reducedFlock.setFlockId(flockId);
            reducedFlock.setRemark(remark);
            reducedFlock.setQuantity(numberReduced);
            reducedFlock.setDate(date);
            reducedFlock.setUid(uid);
            reducedFlock.setCustomerName(customerName);
            reducedFlock.setPrice(price);
            reducedFlock.setDescription(description);
            records.add(reducedFlock);
        }
        FormUtils.closeCursor(cursor);
        return records;
    }

    /**
     * Joins the uids of all records of the adapter that are already synced.
     */
    public static String getSyncedRecordIds(DatabaseAdapter<?> adapter) {
        // The clause "sync_status = ?" is the exact complement of the getUnsynced filters for
        // non-NULL statuses, so such a row appears in one result or the other but not both.
        // fetchAllSyncedRecordsIds must return a cursor containing a uid column, or
        // getColumnIndexOrThrow throws.
        Cursor cursor = adapter.fetchAllSyncedRecordsIds("sync_status = ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            records.add(uid);
        }
        FormUtils.closeCursor(cursor);
        // The cursor is closed before joining, and an adapter with no synced rows passes an empty
        // list to joinList.
        return FormUtils.joinList(records);
    }
}
