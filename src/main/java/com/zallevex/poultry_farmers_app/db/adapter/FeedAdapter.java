/*
 * Maps the feeds table to Feed objects and back, and answers the list, search, total and
 * per-period queries that read it. Local edits are bound through setBindings, while insertOrUpdate
 * stores FeedPurchase entries as SYNCED rows keyed by uid. buildModelInstance rebuilds a Feed by
 * loading its feed name and, when flock_id is not blank, its flock through the other adapters.
 * Most filters treat the id "default" for a flock or feed name as no filter and a non-null start
 * or end date as a date range, building the SQL and its argument list in the same order. Bulk
 * deletes remove each feed's expenses before the feed row, inside one transaction.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.FeedPurchase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import model.Feed;

import app.model.DeletableRecord;

import app.util.FormUtils;

public class FeedAdapter extends DatabaseAdapter<Feed> {

    public FeedAdapter(SQLiteDatabase db) {
        // setBindings binds these seven columns at indexes 1 to 7 in this order, then uid at index
        // 8.
        super(db, "feeds",
                new String[]{"feed_name_id", "price", "quantity", "date", "description", "type", "flock_id"});
    }

    public static FeedAdapter getInstance() {
        return WalletApplication.getFeedAdapter();
    }

    @Override
    public void addRecord(Feed entry, UpdateMethod updateMethod) {
        super.addRecord(entry, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Feed entry) {
        sqLiteStatement.clearBindings();
        // Indexes must follow the constructor's column order; a feed without a flock is stored
        // with an empty flock_id, which buildModelInstance reads back as no flock.
        sqLiteStatement.bindString(1, entry.getFeedName().getUid());
        sqLiteStatement.bindDouble(2, entry.getPrice());
        sqLiteStatement.bindDouble(3, entry.getQuantity());
        sqLiteStatement.bindString(4, entry.getDate());
        sqLiteStatement.bindString(5, entry.getDescription());
        sqLiteStatement.bindString(6, entry.getType());
        sqLiteStatement.bindString(7, entry.getFlock() == null ? "" : entry.getFlock().getUid());
        sqLiteStatement.bindString(8, entry.getUid());

        return sqLiteStatement;
    }

    @Override
    public Feed buildModelInstance(Cursor cursor) {
        // Reads the current row of a cursor the caller has already positioned and still owns; the
        // feed name and flock cursors opened below are closed here.
        String feedNameId = cursor.getString(cursor.getColumnIndexOrThrow("feed_name_id"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
        float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

        FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();
        // getFeedName returns a cursor already moved to its row, so it goes straight into
        // FeedNameAdapter.buildModelInstance.
        Cursor feedNameCursor = feedNameAdapter.getFeedName(feedNameId);
        Feed Feed = new Feed();
        Feed.setFeedName(feedNameAdapter.buildModelInstance(feedNameCursor));
        Feed.setPrice(price);
        Feed.setDate(date);
        Feed.setType(type);
        Feed.setQuantity(quantity);
        Feed.setDescription(description);
        Feed.setUid(uid);
        Feed.setSyncStatus(syncStatus);

        // flock_id is blank when the feed was saved without a flock, so the flock is loaded and
        // its cursor closed only otherwise.
        if(!FormUtils.isBlank(flockId)){
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor flockCursor = flockAdapter.getFlock(flockId);
            Feed.setFlock(flockAdapter.buildModelInstance(flockCursor));
            FormUtils.closeCursor(flockCursor);
        }
        FormUtils.closeCursor(feedNameCursor);
        return Feed;
    }

    public Cursor fetchAllRecords(String order) {
        return mDb.query(mTableName, null, null
                , null, null, null, order);
    }

    public Cursor fetchAllRecords(String order, String selection) {
        System.out.println("selection============="+selection);
        // selection is used as a raw WHERE clause with no arguments, so any values must already be
        // written inside it.
        return mDb.query(mTableName, null, selection
                , null, null, null, order);
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String startDate, String endDate) {
        // If either bound is blank every feed is returned; otherwise both bounds are inclusive.
        // Both forms list the newest date first.
        if(FormUtils.isBlank(startDate) || FormUtils.isBlank(endDate)){
            return mDb.query(mTableName, null, null
                    , null, null, null, "date DESC");
        }
        return mDb.query(mTableName, null, "date BETWEEN ? AND ?", new String[]{startDate, endDate}, null, null, "date DESC");
    }

    public Cursor fetchByFilter(String query) {
        // The OR group is parenthesized so the two default checks apply to every match. Because
        // f.uid <> 'default' sits in WHERE, a feed whose flock_id joins no flock gets a NULL f.uid
        // and is dropped, so only feeds with a matching non-default flock and feed name come back.
        String feedsSql = "SELECT e.* FROM feeds e " +
                " LEFT JOIN flocks f ON e.flock_id = f.uid" +
                " LEFT JOIN feed_names fn ON e.feed_name_id = fn.uid" +
                " " +
                " WHERE " +
                " (f.name like ?  " +
                " OR e.description like ? " +
                " OR fn.name like ? " +
                " OR e.price like ? " +
                " OR e.quantity like ? " +
                " OR e.date like ? )  " +
                " AND f.uid <> 'default' " +
                " AND fn.uid <> 'default' " +
                " ORDER BY e.date desc";

        // One pattern fills all six placeholders; a query of "5" matches "5" anywhere in the flock
        // name, description, feed name, price, quantity or date.
        String pattern = "%" + query + "%";
        return mDb.rawQuery(feedsSql, new String[]{pattern, pattern, pattern, pattern, pattern, pattern});
    }

    public Cursor fetchExpensesByPeriodFeeds(String startDate, String endDate, String flockId) {

        List<String> args = new ArrayList<>();
        // flockId must be non-null. Example: flockId "f1" with both dates null gives "SELECT *
        // FROM feeds WHERE flock_id= ? ORDER BY date desc" and args [f1]; with a date it becomes
        // "... WHERE date BETWEEN ? AND ? AND flock_id= ? ..." and args [start, end, f1].
        String flock = flockId.equals("default") ? "" : " WHERE flock_id= ? ";
        String sql = "SELECT *  FROM feeds " + flock + "  ORDER BY date desc ";

        // Either date being non-null switches to the BETWEEN form, and both dates are bound.
        if (startDate != null || endDate != null) {
            sql = "SELECT *  FROM feeds   WHERE date BETWEEN ? AND ?  "
                    + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                    + " ORDER BY date desc";
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Returns all feeds in the db matching a selection
     *
     * @param selection      Selection clause
     * @param selectionArgs  Additional selection args
     * @param orderBy        How to order the results
     * @return Cursor to the results
     */
    public Cursor fetchFeeds(String selection, String[] selectionArgs, String orderBy) {
        // Without an order, rows come back newest created first.
        if (orderBy == null) orderBy = "created_at DESC";

        Log.v(LOG_TAG, "Fetching all feeds from db where " + selection + " order by " + orderBy);

        return mDb.query("feeds", null, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Returns all records with a match to a query
     *
     * @param feedQuery Item to search for
     * @return Cursor to the records found
     */
    public Cursor fetchFeedsFilter(String feedQuery) {

        String sql = "SELECT f.* FROM feeds f " +
                " LEFT JOIN feed_names fn ON f.feed_name_id = fn.uid" +
                " " +
                " WHERE " +
                " fn.name like ?  " +
                " OR f.notes like ? " +
                " OR f.quantity like ? " +
                " OR f.price like ? " +
                " ORDER BY f.created_at DESC";

        // The same pattern fills all four placeholders.
        String pattern = "%" + feedQuery + "%";
        return mDb.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern});
    }

    /**
     * Delete all feeds related to feed name with id feedNameId
     *
     * @param feedNameId Feed name uid
     */
    public void deleteAllForFeedName(String feedNameId) {
        mDb.delete(mTableName, "feed_name_id=?", new String[]{feedNameId});
    }

    public void deleteAllForFlock(String flockId) {
        mDb.delete(mTableName, "flock_id=?", new String[]{flockId});
    }

    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {
        String sql = "DELETE FROM " + mTableName + " where uid=?";
        // One compiled statement is rebound and reused for every record, and it is closed in
        // finally even if a delete throws.
        SQLiteStatement deleteStatement = mDb.compileStatement(sql);
        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {
                synchronized (this) {
                    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
                    // The feed's expenses go before the feed row, in the same loop step.
                    expenseAdapter.deleteAllForFeed(deletableRecord.getUid());
                    deleteStatement = setDeleteBindings(deleteStatement, deletableRecord);
                    deleteStatement.execute();
                }
            }
            // Success is marked only after the whole loop, so an exception on any record makes
            // endTransaction roll back this transaction's deletes.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    public Cursor getFeedExpenseSheet(String startDate, String endDate, String flockId) {
        // Returns one row per feed_name_id with summed price as total and summed quantity as
        // total_quantity, filtered by flock unless flockId is "default". Arguments are appended as
        // start, end, then flock id, matching the placeholder order in both forms.
        String sums =  "SELECT SUM(price) AS total," +
                "SUM(quantity) AS total_quantity," +
                "feed_name_id AS feed_name_id " +
                " FROM feeds" + ((flockId.equals("default") ? "" : " WHERE flock_id= ? ")) +" GROUP BY feed_name_id"
                ;
        List<String> args = new ArrayList<>();
        if(startDate != null || endDate != null) {
            sums =  "SELECT SUM(price) AS total," +
                    "SUM(quantity) AS total_quantity," +
                    "feed_name_id AS feed_name_id " +
                    " FROM feeds" +
                    " WHERE date BETWEEN ? AND ? "
                    + ((flockId.equals("default") ? "" : " AND flock_id= ? "))
                    +" GROUP BY feed_name_id"
                    ;
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        return mDb.rawQuery(sums, args.toArray(new String[0]));
    }

    public double getFeedExpenseTotal(String startDate, String endDate, String flockId) {
        // Sums price under the same flock and date filters as getFeedExpenseSheet but across all
        // feed names, returning 0 when the cursor has no first row.
        String feedExpenseTotal = "SELECT SUM(price) AS total FROM feeds" + ((flockId.equals("default") ? "" : " WHERE flock_id= ? ")) ;
        List<String> args = new ArrayList<>();
        if (startDate != null || endDate != null) {
            feedExpenseTotal = "SELECT SUM(price) AS total "
                    + " FROM feeds"
                    + " WHERE date BETWEEN ? AND ? "+
                    ((flockId.equals("default") ? "" : " AND flock_id= ? ")) ;
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }

        Cursor feedCursor = mDb.rawQuery(feedExpenseTotal, args.toArray(new String[0]));
        if (feedCursor.moveToFirst()) {
            double feedTotal = feedCursor.getDouble(feedCursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(feedCursor);
            return feedTotal;
        }
        return 0;
    }

    public Cursor getAllByFeedName(String feedName) {

        // Matches by feed_name_id, so the argument is a feed name uid.
        return mDb.query(mTableName, null, "feed_name_id = ?", new String[]{feedName}, null, null, null);
    }

    public Cursor getAllByFlock(String flockName) {

        // Compares flock_id, so the argument must be a flock uid.
        return mDb.query(mTableName, null, "flock_id = ?", new String[]{flockName}, null, null, null);
    }

    public Cursor getFeed(String uid) {
        // Returns a cursor already on the matching row, which the caller must close, or null after
        // closing the cursor when no row has that uid.
        Cursor feedCursor = mDb.query(mTableName, null, "uid = ?",
                new String[]{uid}, null, null, null);

        if (feedCursor != null && feedCursor.moveToFirst()) {
            return feedCursor;
        }
        FormUtils.closeCursor(feedCursor);
        return null;
    }

    public float getFeedTotal(String startDate, String endDate, String flockId, String feedNameId) {
        // feedNameId is always the first argument because feed_name_id=? leads both SQL forms;
        // with dates and flock "f1" the args are [feedNameId, start, end, f1].
        String feedTotals = "SELECT SUM(quantity) AS total "
                + " FROM feeds"
                + " WHERE feed_name_id=? "
                + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                ;
        List<String> args = new ArrayList<>();
        args.add(feedNameId);
        if (startDate != null || endDate != null) {
            feedTotals = "SELECT SUM(quantity) AS total "
                    + " FROM feeds"
                    + " WHERE feed_name_id=? AND "
                    + "date BETWEEN ? AND ? "
                    + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                    ;
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        Cursor feedCursor = mDb.rawQuery(feedTotals, args.toArray(new String[0]));
        if (feedCursor.moveToFirst()) {
            float quantity = feedCursor.getFloat(feedCursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(feedCursor);
            return quantity;
        }
        return 0;
    }

    public Cursor getFeedsByPeriod(String startDate, String endDate, String feedName, String flockId) {
        // Without dates, WHERE goes on whichever filter comes first: feedName "default" with
        // flockId "f1" gives "SELECT * FROM feeds WHERE flock_id= ? order by date DESC", while
        // both non-default give "... WHERE feed_name_id= ? AND flock_id= ? ...".
        String feedTotals = "SELECT * FROM feeds"
                + (feedName.equals("default") ? "" : " WHERE feed_name_id= ? ")
                ;

        if(feedName.equals("default")){
            feedTotals = feedTotals + (flockId.equals("default") ? "" : " WHERE flock_id= ? ");
        }else {
            feedTotals = feedTotals + (flockId.equals("default") ? "" : " AND flock_id= ? ");
        }

        List<String> args = new ArrayList<>();
        if (startDate != null || endDate != null) {
            // With dates, BETWEEN opens the WHERE and both optional filters join with AND.
            feedTotals = "SELECT * "
                    + " FROM feeds"
                    + " WHERE date BETWEEN ? AND ? "
                    + (feedName.equals("default") ? "" : " AND feed_name_id= ? ")
                    + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                    ;
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));

        }
        // Arguments follow placeholder order in every form: dates, then feed name, then flock.
        if (!feedName.equals("default")) {
            args.add(feedName);
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        // The ordering is appended last so it follows every form built above.
        feedTotals += " order by date DESC";
        Cursor summaryCursor = mDb.rawQuery(feedTotals, args.toArray(new String[0]));
        return summaryCursor;

    }

    public Cursor getFeedAdditions(String startDate, String endDate, String feedName, String flockId) {

        // For a key to match any feed it must be in the form strftime('%Y-%m', date) returns.
        List<String> keys = FormUtils.monthKeysBetween(startDate, endDate);

        // Derived table with one row per period key, joined against the feeds
        List<String> args = new ArrayList<>();
        // For two keys this builds "(select ? as month union select ? as month ) as t", binding
        // each key as an argument; ") as t" is appended only after the last key, so at least one
        // key is needed.
        StringBuilder stringBuilder = new StringBuilder("(");
        for (int i = 0; i < keys.size(); i++){
            stringBuilder.append("select ? as month  ");
            args.add(keys.get(i));
            stringBuilder.append(i == keys.size() - 1 ? ") as t " : " union ");
        }


        // The LEFT JOIN keeps every key even when no feed falls in it, giving a row with NULL
        // total_added and feed_name_id. The date, feed name and flock conditions sit in the ON
        // clause, so they limit which feeds join without dropping any key.
        String query = "SELECT t.month as month_a, " +
                "SUM(quantity) as total_added, " +
                "feed_name_id  FROM "+stringBuilder.toString() +
                " LEFT JOIN feeds" +
                " on t.month= strftime('%Y-%m', date)" +
                " AND date BETWEEN ? AND ? " +
                (feedName.equals("default") ? "" : " AND feed_name_id= ? ") +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month, " +
                "feed_name_id";
        // Called after the key arguments, so dates, feed name and flock follow them, as their
        // placeholders do in the query.
        addPeriodArgs(args, startDate, endDate, feedName, flockId);

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }
    public Cursor getFeedAdditionsYearly(String startDate, String endDate, String feedName, String flockId) {

        // Same as getFeedAdditions, but keys are compared with strftime('%Y', date); the derived
        // column is still named month.
        List<String> keys = FormUtils.yearKeysBetween(startDate, endDate);

        List<String> args = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder("(");
        for (int i = 0; i < keys.size(); i++){
            stringBuilder.append("select ? as month  ");
            args.add(keys.get(i));
            stringBuilder.append(i == keys.size() - 1 ? ") as t " : " union ");
        }


        String query = "SELECT t.month as month_a, " +
                "SUM(quantity) as total_added, " +
                "feed_name_id  FROM "+stringBuilder.toString() +
                " LEFT JOIN feeds" +
                " on t.month= strftime('%Y', date)" +
                " AND date BETWEEN ? AND ? " +
                (feedName.equals("default") ? "" : " AND feed_name_id= ? ") +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month, " +
                "feed_name_id";
        addPeriodArgs(args, startDate, endDate, feedName, flockId);

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor getDailyFeedAdditions(String startDate, String endDate, String feedName, String flockId) {

        // Keys are compared with strftime('%m-%d', date), which has no year, so the date range in
        // the ON clause keeps out feeds outside the period that share a month and day.
        List<String> keys = FormUtils.dayKeysBetween(startDate, endDate);

        List<String> args = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder("(");
        for (int i = 0; i < keys.size(); i++){
            stringBuilder.append("select ? as month  ");
            args.add(keys.get(i));
            stringBuilder.append(i == keys.size() - 1 ? ") as t " : " union ");
        }


        String query = "SELECT t.month as month_a, " +
                "SUM(quantity) as total_added, " +
                "feed_name_id  FROM "+stringBuilder.toString() +
                " LEFT JOIN feeds" +
                " on t.month= strftime('%m-%d', date)" +
                " AND date BETWEEN ? AND ? " +
                (feedName.equals("default") ? "" : " AND feed_name_id= ? ") +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month, " +
                "feed_name_id";
        addPeriodArgs(args, startDate, endDate, feedName, flockId);

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Always adds both dates, since the three period queries use BETWEEN unconditionally.
     */
    private void addPeriodArgs(List<String> args, String startDate, String endDate, String feedName, String flockId) {
        args.add(String.valueOf(startDate));
        args.add(String.valueOf(endDate));
        if (!feedName.equals("default")) {
            args.add(feedName);
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
    }

    /**
     * Upserts by uid: each entry is first run as an UPDATE and inserted only when no row was
     * changed. Both SQL strings list the same columns in the same order with uid last, so
     * setSyncBindings fills either statement.
     */
    public void insertOrUpdate(List<FeedPurchase> entries){
        String insertSql = "INSERT INTO " + mTableName + " ("
                + "date, "
                + "feed_name_id, "
                + "price, "
                + "quantity, "
                + "flock_id, "
                + "type, "
                + "description, "
                + "sync_status, "
                + "uid"
                + " ) " +
                "VALUES (?,?,?,?,?,?,?,?,?)";

        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);

        String updateSql = "UPDATE " + mTableName + " set "
                + "date = ?, "
                + "feed_name_id = ?, "
                + "price = ?, "
                + "quantity = ?, "
                + "flock_id = ?, "
                + "type = ?, "
                + "description = ?, "
                + "sync_status = ?"
                + " where uid = ?";

        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        try {
            // All entries share one transaction; an exception before setTransactionSuccessful
            // rolls back the whole batch, and both statements are closed in finally.
            mDb.beginTransaction();
            for(FeedPurchase entry: entries) {
                synchronized (this) {
                    // Insert only when no existing row was updated
                    updateStatement = setSyncBindings(updateStatement, entry);
                    int affectedRows = updateStatement.executeUpdateDelete();

                    if (affectedRows == 0) {
                        insertStatement = setSyncBindings(insertStatement, entry);
                        insertStatement.execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    protected SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, FeedPurchase entry) {
        // Every entry is stored as SYNCED whatever its own state; a null flock id becomes an empty
        // flock_id, the form setBindings also uses for no flock.
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, entry.getDate());
        sqLiteStatement.bindString(2, entry.getFeedNameId());
        sqLiteStatement.bindDouble(3, entry.getPrice());
        sqLiteStatement.bindDouble(4, entry.getQuantity());
        sqLiteStatement.bindString(5, entry.getFlockId() == null ?"" : entry.getFlockId());
        sqLiteStatement.bindString(6, entry.getType());
        sqLiteStatement.bindString(7, entry.getDescription());
        sqLiteStatement.bindString(8, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(9, entry.getUid());
        return sqLiteStatement;
    }

    public boolean someRecordsNotNewForFeedName(String feedName) {
        // Returns true when at least one feed of this feed name has a sync_status other than
        // NOT_SYNCED; only the existence of a first row is checked.
        Cursor feedCursor = mDb.query(mTableName, null,
                "sync_status <> ? AND feed_name_id = ? ", new String[]{SyncStatus.NOT_SYNCED.name(), feedName}
                , null, null, null);

        if (feedCursor != null && feedCursor.moveToFirst()) {
            FormUtils.closeCursor(feedCursor);
            return true;
        }
        FormUtils.closeCursor(feedCursor);
        return false;
    }

}
