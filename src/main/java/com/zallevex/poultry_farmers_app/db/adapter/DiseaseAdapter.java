/*
 * Keeps the local diseases table in step with the app and the server. Rows written by the app go
 * through the base class's insert with the name and then the uid bound, and come back as Disease
 * objects. Lists from the server are written with their uid as the key and are marked SYNCED.
 * Server deletions remove each disease's medications before the disease row itself.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.DiseaseRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

import model.Disease;

import app.model.DeletableRecord;

import enums.SyncStatus;

/**
 * Adapter for the "diseases" table. The seeded row with uid "default" stands for "any disease"
 * in the report filters and for "not known" in the medication form.
 */
public class DiseaseAdapter extends DatabaseAdapter<Disease> {

    public DiseaseAdapter(SQLiteDatabase db) {
        // With the single column "name", the base insert becomes "INSERT INTO diseases (name, uid)
        // VALUES (?, ?)", so setBindings must bind the name at 1 and the uid at 2.
        super(db, "diseases", new String[]{"name"});
    }

    public static DiseaseAdapter getInstance() {
        return WalletApplication.getDiseaseAdapter();
    }

    @Override
    public void addRecord(Disease entry, UpdateMethod updateMethod) {
        // Adds nothing to the base insert, so new rows keep the NOT_SYNCED default and are
        // uploaded on the next sync.
        super.addRecord(entry, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Disease entry) {
        sqLiteStatement.clearBindings();
        // bindString rejects null, so a Disease without a name or uid fails here instead of being
        // stored.
        sqLiteStatement.bindString(1, entry.getName());
        sqLiteStatement.bindString(2, entry.getUid());

        return sqLiteStatement;
    }

    @Override
    public Disease buildModelInstance(Cursor cursor) {

        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        // The cursor must carry name, uid and sync_status; a cursor holding only uid, as
        // fetchAllSyncedRecordsIds returns, throws here.
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

        Disease disease = new Disease();
        disease.setName(name);
        disease.setUid(uid);
        disease.setSyncStatus(syncStatus);
        return disease;
    }

    /**
     * Deletes the medications of each disease before the disease row, all in one transaction.
     */
    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {
        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {
                synchronized (this) {
                    // This runs for each record just before that disease's own row is deleted,
                    // inside the open transaction.
                    MedicationAdapter.getInstance().deleteAllForDisease(deletableRecord.getUid());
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
     * Every disease, the "default" row included, for the disease spinners.
     */
    public Cursor fetchAllRecords(String order, boolean withDefault) {
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    /**
     * Returns a cursor already on its first row, or null when no disease has this uid.
     */
    public Cursor getDisease(String uid) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
        // The caller owns the returned cursor and must close it.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void insertOrUpdate(List<DiseaseRecord> entries) {
        SQLiteStatement insertStatement = mDb.compileStatement("INSERT INTO " + mTableName
                + " (name, sync_status, uid ) VALUES ( ?, ?, ? )");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set name = ?, sync_status = ? where uid = ?");
        try {
            mDb.beginTransaction();
            for (DiseaseRecord entry : entries) {
                synchronized (this) {
                    // An UPDATE that changes 0 rows means this uid is not stored yet. For a new
                    // uid "x" the INSERT then adds (name, SYNCED, "x"). A row that already exists
                    // is overwritten and set to SYNCED, which replaces any local edit not yet
                    // uploaded.
                    int affectedRows = setSyncBindings(updateStatement, entry).executeUpdateDelete();
                    if (affectedRows == 0) {
                        setSyncBindings(insertStatement, entry).execute();
                    }
                }
            }
            // If any statement throws, this line is skipped and endTransaction rolls back every
            // entry of the list.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    /**
     * Fits both statements: the uid is the third placeholder, the last INSERT value and the
     * UPDATE's where clause.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, DiseaseRecord entry) {
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, entry.getName());
        sqLiteStatement.bindString(2, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(3, entry.getUid());
        return sqLiteStatement;
    }
}
