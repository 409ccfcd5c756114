/*
 * Maps rows of "expense_categories" (name, uid, sync_status) to ExpenseCategory models and back.
 * Deleting categories in bulk first removes every expense in each category through ExpenseAdapter
 * and then removes the category row, all inside one transaction on mDb. Synced categories are
 * written through insertOrUpdate, which updates by uid and inserts only when no row changed,
 * marking each one SYNCED.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.model.DeletableRecord;
import model.ExpenseCategory;
import enums.SyncStatus;
import app.sync.UserRef;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

public class ExpenseCategoryAdapter extends DatabaseAdapter<ExpenseCategory> {

    public ExpenseCategoryAdapter(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase, "expense_categories", new String[]{"name"});
    }

    public static ExpenseCategoryAdapter getInstance() {
        return WalletApplication.getExpenseCategoryAdapter();
    }

    @Override
    public void addRecord(ExpenseCategory expenseCategory, UpdateMethod updateMethod) {
        super.addRecord(expenseCategory, updateMethod);
    }

    @Override
    public ExpenseCategory buildModelInstance(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

        ExpenseCategory expenseCategory = new ExpenseCategory();
        expenseCategory.setName(name);
        expenseCategory.setUid(uid);
        expenseCategory.setSyncStatus(syncStatus);

        return expenseCategory;
    }

    @Override
    public void deleteBulk(List<DeletableRecord> records) {
        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();

            for (DeletableRecord record : records) {
                synchronized (this) {
                    // The category's expenses are removed before the category itself, so no
                    // expense is left pointing at a deleted uid. If any step throws, the whole
                    // batch rolls back.
                    ExpenseAdapter.getInstance().deleteAllForExpenseCategory(record.getUid());
                    setDeleteBindings(deleteStatement, record).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    public Cursor fetchAllRecords(String orderBy) {
        // Leaves out the row whose uid is 'default'.
        return mDb.query(mTableName, null,"uid <> 'default' ", null, null, null, orderBy);
    }

    public Cursor fetchAllRecords(String orderBy, boolean excludeDefault) {
        // No selection is applied, so rows of every uid are returned, including 'default'.
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }

    /**
     * Returns a cursor already on the matching row, or null after closing the cursor when nothing
     * matches; the caller must close a returned cursor.
     */
    public Cursor getExpenseCategory(String categoryUid) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{categoryUid}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
    public void insertOrUpdate(List<UserRef> userRefs) {
        SQLiteStatement statement = mDb.compileStatement("INSERT INTO " + mTableName + " (name, sync_status, uid ) VALUES ( ? ,?,? )");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName + " set name=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();
            for (UserRef userRef : userRefs) {
                synchronized (this) {
                    // Tries an update by uid first and inserts only when no row was changed. Both
                    // statements bind name, sync_status and uid in that order, so setSyncBindings
                    // fits either.
                    int count = setSyncBindings(updateStatement, userRef).executeUpdateDelete();
                    if (count == 0) {
                        setSyncBindings(statement, userRef).execute();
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
    protected SQLiteStatement setBindings(SQLiteStatement statement, ExpenseCategory expenseCategory) {
        statement.clearBindings();
        // Only name and uid are bound, at positions 1 and 2, matching the single-column array
        // given to the constructor followed by uid; both must be non-null.
        statement.bindString(1, expenseCategory.getName());
        statement.bindString(2, expenseCategory.getUid());
        return statement;
    }

    SQLiteStatement setSyncBindings(SQLiteStatement syncBindings, UserRef userRef) {
        syncBindings.clearBindings();
        syncBindings.bindString(1, userRef.getName());
        syncBindings.bindString(2, SyncStatus.SYNCED.name());
        syncBindings.bindString(3, userRef.getUid());
        return syncBindings;
    }
}
