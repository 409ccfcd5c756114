package com.zallevex.poultry_farmers_app.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

import app.model.DeletableRecord;

import enums.SyncStatus;

/**
 * Base of the table adapters. Every row has an integer _id and a UNIQUE uid, and every table but
 * tips and commodities a sync_status that starts as NOT_SYNCED. The columns passed to the
 * constructor are the ones setBindings binds, in bind order; the uid is bound after them.
 */
public abstract class DatabaseAdapter<T> {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected final SQLiteDatabase mDb;

    protected final String mTableName;

    private final String[] mColumns;

    private SQLiteStatement mInsertStatement;

    /**
     * How addRecord writes a record. The screens only ever insert new records; edits go through
     * updateRecord.
     */
    public enum UpdateMethod {
        insert
    }

    public DatabaseAdapter(SQLiteDatabase db, String tableName, String[] columns) {
        mDb = db;
        mTableName = tableName;
        mColumns = columns;
    }

    /**
     * Inserts the record as a new row: "INSERT INTO table (columns..., uid) VALUES (?, ..., ?)",
     * bound by setBindings. sync_status and the time stamps take their column defaults.
     */
    public void addRecord(T model, UpdateMethod updateMethod) {
        Log.d(LOG_TAG, "Adding record to " + mTableName + " by " + updateMethod);
        synchronized (this) {
            if (mInsertStatement == null) {
                StringBuilder columns = new StringBuilder();
                StringBuilder placeholders = new StringBuilder();
                for (String column : mColumns) {
                    columns.append(column).append(", ");
                    placeholders.append("?, ");
                }
                mInsertStatement = mDb.compileStatement("INSERT INTO " + mTableName + " (" + columns
                        + "uid) VALUES (" + placeholders + "?)");
            }
            setBindings(mInsertStatement, model).executeInsert();
        }
    }

    /**
     * Binds the constructor's columns at positions 1 to n and the uid at n + 1.
     */
    protected abstract SQLiteStatement setBindings(SQLiteStatement statement, T model);

    /**
     * Builds the model from the row the cursor is on.
     */
    public abstract T buildModelInstance(Cursor cursor);

    /**
     * True when the row with this uid has been synced and not changed since.
     */
    public boolean isSynced(String uid) {
        Cursor cursor = mDb.query(mTableName, new String[]{"sync_status"}, "uid = ?", new String[]{uid},
                null, null, null);
        try {
            return cursor.moveToFirst() && SyncStatus.SYNCED.name().equals(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the _id of the row with this uid, or -1 when there is none.
     */
    public long getID(String uid) {
        Cursor cursor = mDb.query(mTableName, new String[]{"_id"}, "uid = ?", new String[]{uid},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the uid of the row with this _id, or null when there is none.
     */
    public String getUID(long id) {
        Cursor cursor = mDb.query(mTableName, new String[]{"uid"}, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the values into the row with this uid and marks it NOT_SYNCED, so the change is
     * uploaded on the next sync. Tables without sync_status override this.
     *
     * @return the number of rows changed
     */
    public int updateRecord(String uid, ContentValues values) {
        ContentValues changes = new ContentValues(values);
        changes.put("sync_status", SyncStatus.NOT_SYNCED.name());
        return mDb.update(mTableName, changes, "uid = ?", new String[]{uid});
    }

    /**
     * Deletes only the row with this uid. Rows that refer to it are left to the caller.
     */
    public boolean deleteRecord(String uid) {
        return mDb.delete(mTableName, "uid = ?", new String[]{uid}) > 0;
    }

    /**
     * Deletes the rows that the server reports as deleted, in one transaction. Adapters whose
     * rows have dependants override this to delete those first.
     */
    public void deleteBulk(List<DeletableRecord> deletableRecords) {
        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {
                synchronized (this) {
                    setDeleteBindings(deleteStatement, deletableRecord).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    /**
     * Binds the record's uid to the single placeholder of "DELETE ... where uid=?".
     */
    protected SQLiteStatement setDeleteBindings(SQLiteStatement statement, DeletableRecord record) {
        statement.clearBindings();
        statement.bindString(1, record.getUid());
        return statement;
    }

    public Cursor fetchAllRecords() {
        return fetchAllRecords(null, null, null);
    }

    /**
     * Every row, the "default" one included.
     */
    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }

    public Cursor fetchAllRecords(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, null, where, whereArgs, null, null, orderBy);
    }

    /**
     * The rows to upload, whole, as selected by the sync code.
     */
    public Cursor fetchAllRecordsSync(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, null, where, whereArgs, null, null, orderBy);
    }

    /**
     * Only the uid column of the selected rows.
     */
    public Cursor fetchAllSyncedRecordsIds(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, new String[]{"uid"}, where, whereArgs, null, null, orderBy);
    }

    /**
     * Marks the rows as SYNCED. The uids come as one string of quoted items, "'a','b'", the form
     * FormUtils.joinQuotedList gives; an empty string marks nothing.
     */
    public void updateSynced(String quotedUids) {
        if (quotedUids.isEmpty()) {
            return;
        }
        String[] uids = quotedUids.substring(1, quotedUids.length() - 1).split("','");
        SQLiteStatement statement = mDb.compileStatement("UPDATE " + mTableName + " SET sync_status = ? WHERE uid = ?");
        try {
            mDb.beginTransaction();
            for (String uid : uids) {
                statement.clearBindings();
                statement.bindString(1, SyncStatus.SYNCED.name());
                statement.bindString(2, uid);
                statement.executeUpdateDelete();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
        }
    }

    public boolean allRecordsSynced() {
        return getUnSyncedCount() == 0;
    }

    /**
     * Counts the rows the next upload would send: those whose sync_status is not SYNCED.
     */
    public int getUnSyncedCount() {
        return (int) DatabaseUtils.queryNumEntries(mDb, mTableName, "sync_status <> ?",
                new String[]{SyncStatus.SYNCED.name()});
    }

    /**
     * True when a row whose column holds this value has already been synced at least once, that
     * is, its sync_status is not NOT_SYNCED.
     */
    public boolean someRecordsNotNew(String column, String value) {
        Cursor cursor = mDb.query(mTableName, new String[]{"uid"}, column + " = ? AND sync_status <> ?",
                new String[]{value, SyncStatus.NOT_SYNCED.name()}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
