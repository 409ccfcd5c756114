/*
 * Stores expense rows in the "expenses" table and reads them back as Expense models, resolving
 * each row's category, feed and flock through their own adapters. It also runs the report queries
 * for this table: filtered lists, a free-text search, per-category and per-name totals, and daily,
 * monthly or yearly chart series for expenses and for feed prices. Deleting an expense first
 * deletes its linked feed entry, so the feed_id must be read before the row is removed. Sync data
 * is written through insertOrUpdate, which tries an update by uid and inserts only when no row
 * changed. Every batch runs in a single transaction on the shared mDb.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.model.DeletableRecord;
import model.Expense;
import model.ExpenseCategory;
import enums.ExpenseType;
import app.sync.ExpenseRecord;
import enums.SyncStatus;
import app.util.FormUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.Arrays;
import java.util.List;

public class ExpenseAdapter extends DatabaseAdapter<Expense> {
    private static final String TAG = "Expense Adapter";

    /**
     * The column array gives the order of binding positions used by setBindings, with uid bound
     * after these ten columns.
     */
    public ExpenseAdapter(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase, "expenses", new String[]{"amount", "name", "date", "notes", "type", "flock_id", "expense_category_id", "feed_id", "specific_to_flock", "receipt_number"});
    }

    // delete the feed entry tied to the expense
    private void deleteFeedEntry(String armUid) {
        // getExpense returns either null or a cursor already on the matching row, so the column
        // can be read without moving the cursor.
        Cursor armCursor = getExpense(armUid);
        if (armCursor != null) {
            String feedUid = armCursor.getString(armCursor.getColumnIndexOrThrow("feed_id"));
            // An expense with no feed stores an empty string rather than NULL (see setBindings),
            // so both cases are skipped.
            if (feedUid !=null && !"".equals(feedUid)) {
                FeedAdapter.getInstance().deleteRecord(feedUid);
            }
        }
        FormUtils.closeCursor(armCursor);
    }

    /**
     * Returns the shared adapter kept by WalletApplication instead of building a new one, so every
     * caller uses the same mDb.
     */
    public static ExpenseAdapter getInstance() {
        return WalletApplication.getExpenseAdapter();
    }

    @Override
    public void addRecord(Expense expense, UpdateMethod updateMethod) {
        super.addRecord(expense, updateMethod);
    }

    @Override
    public Expense buildModelInstance(Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String flockUid = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        String expenseCategoryUid = cursor.getString(cursor.getColumnIndexOrThrow("expense_category_id"));
        String feedUid = cursor.getString(cursor.getColumnIndexOrThrow("feed_id"));
        String specificToFlock = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String receiptNumber = cursor.getString(cursor.getColumnIndexOrThrow("receipt_number"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        Expense expense = new Expense();
        expense.setAmount(amount);
        expense.setType(type);
        expense.setName(name);
        expense.setDate(date);
        expense.setReceiptNumber(receiptNumber);
        expense.setNotes(notes);
        expense.setSyncStatus(syncStatus);
        expense.setSpecificToFlock(specificToFlock);
        expense.setUid(uid);
        if (!FormUtils.isBlank(expenseCategoryUid)) {
            ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
            Cursor expenseCategoryCursor = expenseCategoryAdapter.getExpenseCategory(expenseCategoryUid);
            ExpenseCategory expenseCategory = expenseCategoryAdapter.buildModelInstance(expenseCategoryCursor);
            expense.setExpenseCategory(expenseCategory);
            FormUtils.closeCursor(expenseCategoryCursor);
        }
        if (!FormUtils.isBlank(feedUid)) {
            FeedAdapter feedAdapter = FeedAdapter.getInstance();
            Cursor feedCursor = feedAdapter.getFeed(feedUid);
            expense.setFeed(feedAdapter.buildModelInstance(feedCursor));
            FormUtils.closeCursor(feedCursor);
        }
        if (!FormUtils.isBlank(flockUid)) {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor flockCursor = flockAdapter.getFlock(flockUid);
            expense.setFlock(flockAdapter.buildModelInstance(flockCursor));
            FormUtils.closeCursor(flockCursor);
        }
        return expense;
    }

    /**
     * These three cascade helpers remove every expense that points at the given parent uid. Each
     * runs as a single DELETE and does not remove the linked feed entries that deleteBulk removes.
     */
    public void deleteAllForExpenseCategory(String expenseCategoryId) {
        mDb.delete(mTableName, "expense_category_id = ?", new String[]{expenseCategoryId});
    }

    public void deleteAllForFeed(String feedId) {
        mDb.delete(mTableName, "feed_id = ?", new String[]{feedId});
    }

    public void deleteAllForFlock(String flockId) {
        mDb.delete(mTableName, "flock_id = ?", new String[]{flockId});
    }

    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {
        // For each record the feed entry is deleted first, because deleteFeedEntry reads feed_id
        // from the expense row and finds nothing once that row is gone. If any step throws,
        // setTransactionSuccessful is never reached, and endTransaction rolls back the whole
        // batch.
        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();

            for (DeletableRecord deletableRecord : deletableRecords) {
                synchronized (this) {
                    deleteFeedEntry(deletableRecord.getUid());
                    setDeleteBindings(deleteStatement, deletableRecord).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public Cursor fetchAllExpenses() {
        // Runs the same query as fetchAllRecords(): all rows, newest date first.
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    public Cursor fetchAllRecords(String orderBy) {
        // Leaves out the row whose uid is 'default' and uses the caller's ordering.
        return mDb.query(mTableName, null, "uid <> 'default'", null, null, null, orderBy);
    }

    public Cursor fetchAllRecords(String orderBy, String selection) {
        // The selection string is passed as the raw WHERE clause with no bound arguments, so any
        // values must already be written into it.
        System.out.println("selection============="+selection);
        return mDb.query(mTableName, null, selection, null, null, null, orderBy);
    }
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate, String endDate) {
        // There are four cases. A blank type adds no type filter. Two non-blank dates add an
        // inclusive BETWEEN. If either date is blank, no date filter is applied at all. BETWEEN
        // compares the stored text, so the bounds must use the same sortable format as the date
        // column.
        if (FormUtils.isBlank(type)){
            if(!FormUtils.isBlank(startDate) && !FormUtils.isBlank(endDate)){
                return mDb.query(mTableName, null, "date BETWEEN '" + startDate + "' AND '" + endDate + "'", null, null, null, "date DESC");
            }else{
                return mDb.query(mTableName, null, null, null, null, null, "date DESC");
            }
        }
        if(!FormUtils.isBlank(startDate) && !FormUtils.isBlank(endDate)){
            return mDb.query(mTableName, null, "type = '" + type + "' AND date BETWEEN '" + startDate + "' AND '" + endDate + "'", null, null, null, "date DESC");
        }
        return mDb.query(mTableName, null, "type = '" + type + "'", null, null, null, "date DESC");
    }
    
    public Cursor fetchByFilter(String value) {
        // Wrapping the text in % turns it into a substring match on every searched column. For
        // example, "corn" becomes "%corn%". SQLite's LIKE ignores case for ASCII letters.
        String pattern = "%" + value + "%";
        // LEFT JOINs keep expenses that have no flock, category or feed, so those expenses can
        // still match on their own columns; the joined columns are NULL for them and never match.
        String query ="SELECT e.* FROM expenses e LEFT JOIN flocks f ON e.flock_id = f.uid LEFT "
                + "JOIN expense_categories c ON e.expense_category_id = c.uid LEFT JOIN feeds fd ON "
                + "e.feed_id = fd.uid LEFT JOIN feed_names fn ON fd.feed_name_id = fn.uid  WHERE f.name "
                + "like ? OR c.name like ?  OR e.name like ?  OR fd.quantity like ?  OR e.amount like ?  OR fd.price "
                + "like ?  OR fd.description like ?  OR fn.name like ?  OR e.receipt_number like ?  OR e.notes like ? "
                + "OR e.date like ?  ORDER BY e.date desc";
        // the search text is bound to every LIKE placeholder
        String[] args = new String[11];
        Arrays.fill(args, pattern);
        return mDb.rawQuery(query, args);
    }
    public Cursor fetchExpenses(String where, String[] whereArgs, String orderBy) {
        // A null orderBy falls back to newest date first.
        String realOrderBy = orderBy == null ? "date DESC" : orderBy;
        Log.v(LOG_TAG, "Fetching all incomes from db where " + where + " order by " + realOrderBy);
        return mDb.query("expenses", null, where, whereArgs, null, null, realOrderBy);
    }

    // Pdf
    public Cursor fetchExpensesByPeriodPdf(String startDate, String endDate,String flockUid) {
        // flockUid must not be null, because equals is called on it. For "default", isAll stays
        // false and the query has no join and no flock condition, so every flock is included. For
        // any other uid, feeds is joined so an expense also matches when its linked feed belongs
        // to the flock.
        boolean isAll=false;
        String extra=" ";
        if(!flockUid.equals("default")){
            isAll=true;
            extra=" LEFT JOIN feeds f on e.feed_id = f.uid ";
        }        
        String extraWhere=" WHERE e.flock_id= '" + flockUid + "' OR f.flock_id= '" + flockUid + "'";
        // This form is wrapped in parentheses because it is ANDed after the date condition;
        // without them the OR would bypass the date range.
        String extraAnd=" AND (e.flock_id= '" + flockUid + "' OR f.flock_id= '" + flockUid + "')";
        String query;
        // The date range is dropped only when both dates are null.
        if (startDate == null && endDate == null) {
            query = "SELECT e.*  FROM expenses e " + (!isAll?" ":extra) + (!isAll?" ":extraWhere) + "  ORDER BY e.date desc ";
        } else {
            query = "SELECT e.*  FROM expenses e "
            + (!isAll?" ":extra) + " WHERE e."+ "date" + " BETWEEN '" + startDate + "' AND '" + endDate + "' " + (!isAll?" ":extraAnd)+ " ORDER BY e.date desc"
            ;
        }
        System.out.println(query);
        return mDb.rawQuery(query, null);
    }
    /**
     * Returns one row per expense_category_id, with the summed amount of CATEGORY-type expenses,
     * limited to the given flock unless flockUid is "default".
     */
    public Cursor getCategoryExpenseSheet(String startDate, String endDate, String flockUid) {
        Log.d(TAG, "Flock UID: " + flockUid);
        String extra= "";
        if(!flockUid.equals("default")){
            extra = " AND flock_id= '" + flockUid + "' ";
        }
        String query;
        if (startDate == null && endDate == null) {
            query = "SELECT SUM(amount) AS total,expense_category_id AS category_id  FROM expenses WHERE type='"
                    + ExpenseType.CATEGORY.name() + "' "+extra+" GROUP BY category_id";
        } else {
            query = "SELECT SUM(amount) AS total,expense_category_id AS category_id  FROM expenses WHERE date BETWEEN '" + startDate
                    + "' AND '" + endDate + "'  AND type='" + ExpenseType.CATEGORY.name() + "' "+extra+" GROUP BY category_id";
        }
        return mDb.rawQuery(query, null);
    }

    /**
     * Sums the same rows as getCategoryExpenseSheet, but with no grouping.
     */
    public double getCategoryExpenseTotal(String startDate, String endDate, String flockUid) {
        Log.d(TAG, "Flock UID: " + flockUid);
        String extra= "";
        if(!flockUid.equals("default")){
            extra = " AND flock_id= '" + flockUid + "' ";
        }
        String query;
        if (startDate == null && endDate == null) {
            query = "SELECT SUM(amount) AS total FROM expenses WHERE type='"
                    + ExpenseType.CATEGORY.name() + "' "+extra;
        } else {
            query = "SELECT SUM(amount) AS total FROM expenses WHERE date BETWEEN '" + startDate
                    + "' AND '" + endDate + "'  AND type='" + ExpenseType.CATEGORY.name() + "' "+extra;
        }
        Cursor cursor = mDb.rawQuery(query, null);
        // An aggregate without GROUP BY returns one row, so the else branch returns 0 only if the
        // cursor cannot move to that row.
        if (cursor.moveToFirst()) {
            double total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
            return total;
        } else {
            FormUtils.closeCursor(cursor);
            return 0;
        }
    }

    /**
     * Returns a cursor positioned on the matching row, which the caller must close, or null for a
     * null uid or no match; in that case the cursor is closed here.
     */
    public Cursor getExpense(String uid) {
        Cursor cursor = null;
        if (uid != null) {
            cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor;
            }
            FormUtils.closeCursor(cursor);
        }
        return null;
    }
    /**
     * dayKeysBetween must produce keys in the same "%m-%d" form as strftime below, or no expense
     * ever joins. The LEFT JOIN keeps each key, so days with no expenses appear with a NULL total.
     */
    public Cursor getExpensesLineChartDaily(String startDate, String endDate) {
        List<String> daysArr = FormUtils.dayKeysBetween(startDate, endDate);

        // derived table with one row per day key, so days without expenses still show up
        StringBuilder monthsString= new StringBuilder("(");
        for (int i=0; i<daysArr.size(); i++) {
            // For two keys the result is "(select 'k1' as month union select 'k2' as month ) as
            // t". UNION also drops duplicate keys, so a repeated key yields only one row.
            monthsString.append("select '").append(daysArr.get(i)).append("' as month  ");
            if(i==daysArr.size()-1){
                monthsString.append(") as t ");
            }else{
                monthsString.append(" union ");
            }
        }
        // The month-day key carries no year, so the BETWEEN condition inside the join is what
        // keeps expenses from other years in the same month-day out of the sums.
        String query = "SELECT t.month as month_a, SUM(e.amount) AS total  FROM " + monthsString.toString() + " LEFT JOIN expenses e  on t.month= strftime('%m-%d',e.date) AND e.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";

        System.out.println(query);
        return mDb.rawQuery(query, null);
    }

    public Cursor getExpensesLineChartMonthly(String startDate, String endDate) {
        // Builds the same derived key table as the daily chart, but matches on "%Y-%m", so
        // monthKeysBetween must return year-month keys.
        List<String> monthsArr = FormUtils.monthKeysBetween(startDate, endDate);

        StringBuilder monthsString= new StringBuilder("(");
        for (int i=0; i<monthsArr.size(); i++) {
            monthsString.append("select '").append(monthsArr.get(i)).append("' as month  ");
            if(i==monthsArr.size()-1){
                monthsString.append(") as t ");
            }else{
                monthsString.append(" union ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(e.amount) AS total  FROM " + monthsString.toString() + " LEFT JOIN expenses e  on t.month= strftime('%Y-%m',e.date) AND e.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";
        System.out.println(query);
        return mDb.rawQuery(query, null);
    }
    public Cursor getExpensesLineChartYearly(String startDate, String endDate) {
        // The keys are matched against strftime('%Y'), so yearKeysBetween must return four-digit
        // year strings; the alias stays "month" so every chart query returns the same month_a
        // column.
        List<String> yearsArr = FormUtils.yearKeysBetween(startDate, endDate);

        StringBuilder yearsString= new StringBuilder("(");
        for (int i=0; i<yearsArr.size(); i++) {
            yearsString.append("select '").append(yearsArr.get(i)).append("' as month  ");
            if(i==yearsArr.size()-1){
                yearsString.append(") as t ");
            }else{
                yearsString.append(" union ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(e.amount) AS total  FROM " + yearsString.toString() + " LEFT JOIN expenses e  on t.month= strftime('%Y',e.date) AND e.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";

        System.out.println(query);
        return mDb.rawQuery(query, null);
    }

    /**
     * Uses the same key-table technique as the expense charts, but sums feeds.price by feeds.date
     * and returns the total as total_feeds.
     */
    public Cursor getFeedExpensesLineChartDaily(String startDate, String endDate) {
        List<String> monthsArr = FormUtils.dayKeysBetween(startDate, endDate);

        StringBuilder monthsString= new StringBuilder("(");
        for (int i=0; i<monthsArr.size(); i++) {
            monthsString.append("select '").append(monthsArr.get(i)).append("' as month  ");
            if(i==monthsArr.size()-1){
                monthsString.append(") as t ");
            }else{
                monthsString.append(" union ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(f.price) AS total_feeds  FROM " + monthsString.toString() + " LEFT JOIN feeds f  on t.month= strftime('%m-%d',f.date) AND f.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";

        System.out.println(query);
        return mDb.rawQuery(query, null);
    }

    public Cursor getFeedExpensesLineChartMonthly(String startDate, String endDate) {
        List<String> monthsArr = FormUtils.monthKeysBetween(startDate, endDate);

        StringBuilder monthsString= new StringBuilder("(");
        for (int i=0; i<monthsArr.size(); i++) {
            monthsString.append("select '").append(monthsArr.get(i)).append("' as month  ");
            if(i==monthsArr.size()-1){
                monthsString.append(") as t ");
            }else{
                monthsString.append(" union ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(f.price) AS total_feeds  FROM " + monthsString.toString() + " LEFT JOIN feeds f  on t.month= strftime('%Y-%m',f.date) AND f.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";

        System.out.println(query);
        return mDb.rawQuery(query, null);
    }

    public Cursor getFeedExpensesLineChartYearly(String startDate, String endDate) {
        List<String> yearsArr = FormUtils.yearKeysBetween(startDate, endDate);

        StringBuilder yearsString= new StringBuilder("(");
        for (int i=0; i<yearsArr.size(); i++) {
            yearsString.append("select '").append(yearsArr.get(i)).append("' as month  ");
            if(i==yearsArr.size()-1){
                yearsString.append(") as t ");
            }else{
                yearsString.append(" union ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(f.price) AS total_feeds  FROM " + yearsString.toString() + " LEFT JOIN feeds f  on t.month= strftime('%Y',f.date) AND f.date BETWEEN '" + startDate + "' AND '" + endDate + "'  group by t.month";

        System.out.println(query);
        return mDb.rawQuery(query, null);
    }

    /**
     * Returns a cursor positioned on the first expense that references the feed, or null if there
     * is none; the caller must close a non-null cursor.
     */
    public Cursor getForFeed(String feedUid) {
        Cursor cursor = null;
        if (feedUid != null) {
            cursor = mDb.query(mTableName, null, "feed_id = ?", new String[]{feedUid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor;
            }
            FormUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Groups OTHER-type expenses by their name, not by category, and gives one summed row per
     * distinct name.
     */
    public Cursor getOtherExpenseSheet(String startDate, String endDate, String flockUid) {
        String extra= "";
        if(!flockUid.equals("default")){
            extra = " AND flock_id= '" + flockUid + "' ";
        }
        String query;
        if (startDate == null && endDate == null) {
            query = "SELECT SUM(amount) AS total,name AS name  FROM expenses WHERE type='"
                    + ExpenseType.OTHER.name() + "' "+extra+" GROUP BY name";
        } else {
            query = "SELECT SUM(amount) AS total,name AS name  FROM expenses WHERE date BETWEEN '" + startDate
                    + "' AND '" + endDate + "'  AND type='" + ExpenseType.OTHER.name() + "' "+extra+" GROUP BY name";
        }
        return mDb.rawQuery(query, null);
    }

    public double getOtherExpenseTotal(String startDate, String endDate, String flockUid) {
        Log.d(TAG, "Flock UID: " + flockUid);
        String extra= "";
        if(!flockUid.equals("default")){
            extra = " AND flock_id= '" + flockUid + "' ";
        }
        String query;
        if (startDate == null && endDate == null) {
            query = "SELECT SUM(amount) AS total FROM expenses WHERE type='"
                    + ExpenseType.OTHER.name() + "' "+extra;
        } else {
            query = "SELECT SUM(amount) AS total FROM expenses WHERE date BETWEEN '" + startDate
                    + "' AND '" + endDate + "'  AND type='" + ExpenseType.OTHER.name() + "' "+extra;
        }
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            double total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
            return total;
        } else {
            FormUtils.closeCursor(cursor);
            return 0;
        }
    }
    /**
     * Both statements list the columns in the same order, with uid last, so one setSyncBindings
     * call fits either. The update runs first, and a count of 0 means that uid is not stored yet,
     * so the insert runs instead. Both statements are closed in finally, even after a failure.
     */
    public void insertOrUpdate(List<ExpenseRecord> expenseRecords) {
        SQLiteStatement statement = mDb.compileStatement( "INSERT INTO " + mTableName
                + " (type, name, amount, notes, date, receipt_number, flock_id, expense_category_id, sync_status, feed_id, specific_to_flock, uid ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName + " set type=?, name=?, amount=?, notes=?, date=?, receipt_number=?, flock_id=?, expense_category_id=?, sync_status=?, feed_id=?, specific_to_flock=? where uid=?");
        try {
            mDb.beginTransaction();
            for (ExpenseRecord expenseRecord : expenseRecords) {
                synchronized (this) {
                    int count = setSyncBindings(updateStatement, expenseRecord).executeUpdateDelete();
                    if (count == 0) {
                        setSyncBindings(statement, expenseRecord).execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Expense expense) {
        // Positions 1 to 10 follow the constructor's column array and uid is bound at 11.
        // bindString throws IllegalArgumentException on null, so notes, date, type,
        // specificToFlock and uid must be non-null. Missing references are bound as "".
        statement.clearBindings();
        statement.bindDouble(1, expense.getAmount());
        statement.bindString(2, expense.getName() == null ? "" : expense.getName());
        statement.bindString(3, expense.getDate());
        statement.bindString(4, expense.getNotes());
        statement.bindString(5, expense.getType());
        statement.bindString(6, expense.getFlock() == null ? "" : expense.getFlock().getUid());
        statement.bindString(7, expense.getExpenseCategory() == null ? "" : expense.getExpenseCategory().getUid());
        statement.bindString(8, expense.getFeed() == null ? "" : expense.getFeed().getUid());
        statement.bindString(9, expense.getSpecificToFlock());
        statement.bindString(10, expense.getReceiptNumber() != null ? expense.getReceiptNumber() : "");
        statement.bindString(11, expense.getUid());
        return statement;
    }

    /**
     * Rows written from sync data are always marked SYNCED, whatever state the record carried.
     * Type, notes, date, specificToFlock and uid must be non-null for bindString.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement syncBindings, ExpenseRecord expenseRecord) {
        syncBindings.clearBindings();
        syncBindings.bindString(1, expenseRecord.getType());
        syncBindings.bindString(2, expenseRecord.getName() != null ? expenseRecord.getName() : "");
        syncBindings.bindDouble(3, expenseRecord.getAmount());
        syncBindings.bindString(4, expenseRecord.getNotes());
        syncBindings.bindString(5, expenseRecord.getDate());
        syncBindings.bindString(6, expenseRecord.getReceiptNumber() == null ? "" : expenseRecord.getReceiptNumber());
        syncBindings.bindString(7, expenseRecord.getFlockId() == null ? "" : expenseRecord.getFlockId());
        syncBindings.bindString(8, expenseRecord.getExpenseCategoryId() != null ? expenseRecord.getExpenseCategoryId() : "");
        syncBindings.bindString(9, SyncStatus.SYNCED.name());
        syncBindings.bindString(10, expenseRecord.getFeedId() != null ? expenseRecord.getFeedId() : "");
        syncBindings.bindString(11, expenseRecord.getSpecificToFlock());
        syncBindings.bindString(12, expenseRecord.getUid());
        return syncBindings;
    }

    /**
     * Returns true if at least one expense in the category has a sync_status other than
     * NOT_SYNCED; the cursor is closed on both paths.
     */
    public boolean someRecordsNotNewForCategory(String categoryId) {
        Cursor cursor = mDb.query(mTableName, null, "sync_status <> ? AND expense_category_id = ? ", new String[]{SyncStatus.NOT_SYNCED.name(), categoryId}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            FormUtils.closeCursor(cursor);
            return true;
        }
        FormUtils.closeCursor(cursor);
        return false;
    }
}
