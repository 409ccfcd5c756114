/*
 * Maps the feed_names table, read here as name, uid and sync_status, to FeedName objects and back.
 * Local edits are bound through setBindings, while insertOrUpdate stores FeedNameRecord entries as
 * SYNCED rows keyed by uid. Deleting a feed name cascades through the other adapters: the expenses
 * of each of its feeds, then the feeds, then its reduced feeds, before the feed name row.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.FeedNameRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

import model.FeedName;

import app.model.DeletableRecord;

import enums.SyncStatus;

public class FeedNameAdapter extends DatabaseAdapter<FeedName> {

    public FeedNameAdapter(SQLiteDatabase db) {
        // setBindings binds name at index 1 and uid at index 2.
        super(db, "feed_names", new String[]{"name"});
    }

    public static FeedNameAdapter getInstance(){
        return WalletApplication.getFeedNameAdapter();
    }

    @Override
    public void addRecord(FeedName entry, UpdateMethod updateMethod) {
        super.addRecord(entry, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, FeedName entry) {
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, entry.getName());
        sqLiteStatement.bindString(2, entry.getUid());

        return sqLiteStatement;
    }

    @Override
    public FeedName buildModelInstance(Cursor cursor) {

        // Reads the cursor's current row; FeedAdapter passes the cursor from getFeedName, which is
        // already on its row.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

        FeedName feedName = new FeedName();
        feedName.setName(name);
        feedName.setUid(uid);
        feedName.setSyncStatus(syncStatus);
        return feedName;
    }

    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {
        String sql = "DELETE FROM " + mTableName + " where uid=?";
        SQLiteStatement deleteStatement = mDb.compileStatement(sql);
        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {
                synchronized (this) {
                    // Dependent rows are removed before the feed name row for each record; success
                    // is marked only after the loop.
                    deleteFeedNameRecords(deletableRecord.getUid());
                    deleteStatement = setDeleteBindings(deleteStatement, deletableRecord);
                    deleteStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    // Removes the feeds of a feed name, their expenses and its reduced feeds
    private void deleteFeedNameRecords(String feedName) {
        ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
        FeedAdapter feedAdapter = FeedAdapter.getInstance();
        // Expenses are found by feed uid, so they are deleted while the feeds still exist; the
        // feed rows go only after this cursor is read and closed.
        Cursor feedsCursor = feedAdapter.getAllByFeedName(feedName);
        while (feedsCursor.moveToNext()) {
            expenseAdapter.deleteAllForFeed(feedsCursor.getString(feedsCursor.getColumnIndexOrThrow("uid")));
        }
        feedsCursor.close();
        feedAdapter.deleteAllForFeedName(feedName);
        ReducedFeedsAdapter.getInstance().deleteAllForFeedName(feedName);
    }

    public Cursor fetchAllRecords(String order, boolean hideDefault) {

        // Returns every row, including the one with uid 'default'.
        return mDb.query(mTableName, null, null
                , null, null, null, order);

    }

    public Cursor fetchAllRecords(String order) {

        // Leaves out the row whose uid is 'default'.
        return mDb.query(mTableName, null, "uid <> 'default' "
                , null, null, null, order);

    }

    /**
     * Returns all feed names in the db matching a selection
     *
     * @param selection Selection clause
     * @param selectionArgs Additional selection args
     * @param orderBy How to order the results
     * @return Cursor to the results
     */
    public Cursor fetchFeedNames(String selection, String[] selectionArgs, String orderBy) {
        // Without an order, names come back alphabetically.
        if (orderBy == null) orderBy = "name ASC";

        Log.v(LOG_TAG, "Fetching all feed types from db where " + selection + " order by " + orderBy);

        return mDb.query("feed_names", null, selection, selectionArgs, null, null,
                orderBy);
    }

    public Cursor getFeedName(String feedName) {
        // Returns a cursor on the matching row for the caller to close, or null after closing it
        // when no row has that uid.
        Cursor feedCursor = mDb.query(mTableName, null, "uid = ?",
                new String[]{feedName}, null, null, null);

        if (feedCursor != null && feedCursor.moveToFirst()) {
            return feedCursor;
        }
        if (feedCursor != null) {
            feedCursor.close();
        }

        return null;

    }

    /**
     * Same upsert as FeedAdapter.insertOrUpdate: update by uid first, insert only when no row
     * changed, all in one transaction.
     */
    public void insertOrUpdate(List<FeedNameRecord> entries){
        String insertSql = "INSERT INTO " + mTableName + " ("
                + "name, "
                + "sync_status, "
                + "uid"
                + " ) " +
                "VALUES ( ? ,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);

        String updateSql = "UPDATE " + mTableName + " set "
                + "name = ?, "
                + "sync_status = ?"
                + " where uid = ?";

        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        try {
            mDb.beginTransaction();
            for(FeedNameRecord entry: entries) {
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
     /**
      * Parameter order suits both statements, with uid last; every entry is stored as SYNCED.
      */
     SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, FeedNameRecord entry) {
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, entry.getName());
         sqLiteStatement.bindString(2, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(3, entry.getUid());
        return sqLiteStatement;
    }

}
