/*
 * Keeps income categories, each a name and a uid, in income_categories and maps rows to
 * IncomeCategory objects through the DatabaseAdapter base. Synced UserNameRef lists are upserted
 * by uid and stored as SYNCED. deleteBulk removes a category's incomes through IncomeAdapter
 * before it removes the category row.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.UserNameRef;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

import model.IncomeCategory;

import app.model.DeletableRecord;

import enums.SyncStatus;

public class IncomeCategoryAdapter extends DatabaseAdapter<IncomeCategory> {

    public IncomeCategoryAdapter(final SQLiteDatabase db) {
        super(db, "income_categories", new String[]{"name", "uid"});
    }

    public static IncomeCategoryAdapter getInstance() {
        return WalletApplication.getIncomeCategoryAdapter();
    }

    @Override
    public void addRecord(IncomeCategory IncomeCategory, UpdateMethod updateMethod) {
        super.addRecord(IncomeCategory, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, IncomeCategory entity) {
        // The name goes to position 1 and the uid to position 2, matching the order of the column
        // array given to the constructor.
        statement.clearBindings();
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getUid());
        return statement;
    }

    SQLiteStatement setSyncBindings(SQLiteStatement statement, UserNameRef account) {

        // The bound order is name, SYNCED, uid. This matches both the UPDATE (two SET values, then
        // WHERE uid) and the INSERT column list, so one method serves both statements.
        statement.clearBindings();
        statement.bindString(1, account.getName());
        statement.bindString(2, SyncStatus.SYNCED.name());
        statement.bindString(3, account.getUid());

        return statement;
    }

    @Override
    public IncomeCategory buildModelInstance(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        IncomeCategory record = new IncomeCategory();
        record.setName(name);
        record.setUid(uid);
        record.setSyncStatus(syncStatus);

        return record;
    }

    @Override
    public Cursor fetchAllRecords() {
        // Unlike the overload below, this one keeps the 'default' row and sorts names ignoring
        // ASCII case, so "apple" and "Apple" sort together.
        return mDb.query(mTableName, null, null, null,
                null, null, "name COLLATE NOCASE ASC");
    }

    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, "uid <> 'default' ", null,
                null, null, orderBy);
    }

    public Cursor getIncomeCategory(String id) {
        // Returns a cursor on the matching row, or null when none matches; the caller must close
        // it.
        Cursor cursor =  mDb.query(mTableName, null, "uid = ?" , new String[]{id},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }


    public void insertOrUpdate(List<UserNameRef> accounts) {
        SQLiteStatement slStatement = mDb.compileStatement("INSERT INTO " + mTableName
                + " (name, sync_status, uid"
                + " ) VALUES ( ? ,?,? )");

        SQLiteStatement suStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set name=?, sync_status=?"
                + " where uid=?");
        try {
            mDb.beginTransaction();
            // The UPDATE runs first, and the INSERT runs only when the update touched no row. All
            // rows commit together, and if one statement throws, endTransaction rolls them all
            // back.
            for (UserNameRef tx : accounts) {
                synchronized (this) {
                    int count = setSyncBindings(suStatement, tx).executeUpdateDelete();
                    if (count == 0) {
                        setSyncBindings(slStatement, tx).execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            slStatement.close();
            suStatement.close();
        }
    }

    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {

        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");

        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {

                synchronized (this) {

                    // Incomes that point at this category are deleted before the category row, so
                    // none are left referring to a uid that no longer exists.
                    IncomeAdapter.getInstance().deleteAllForCategory(deletableRecord.getUid());

                    setDeleteBindings(deleteStatement, deletableRecord).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }

    }
}
