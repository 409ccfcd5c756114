/*
 * Maps Tip models to rows of the tips table: it builds tips from rows, binds them for writes, and
 * lists, searches or looks them up by uid. The seen flag is read from each row but is neither in
 * the column list nor bound by setBindings. Within this class, seen therefore changes only through
 * updateRecord, which writes whatever ContentValues it receives.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import model.Tip;

public class TipAdapter extends DatabaseAdapter<Tip> {
    public TipAdapter(SQLiteDatabase mDb) {
        super(mDb, "tips", new String[]{"title", "message", "date"});
    }

    public static TipAdapter getInstance() {
        return WalletApplication.getTipAdapter();
    }


    @Override
    public void addRecord(Tip model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }

    @Override
    public Tip buildModelInstance(Cursor cursor) {

        final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        final String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        final String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        // Read as an int from a column that setBindings never writes.
        final int seen = cursor.getInt(cursor.getColumnIndexOrThrow("seen"));
        Tip tip = new Tip();
        tip.setUid(uid);
        tip.setTitle(title);
        tip.setMessage(message);
        tip.setDate(date);
        tip.setSeen(seen);
        return tip;
    }

    public Cursor fetchAllRecords(String order) {
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    public Cursor fetchNotesFilter(String filter) {
        // Matches the filter anywhere in the title or message; results come in no set order.
        String searchQuery = "SELECT * FROM tips WHERE title like ? OR message like ?";
        String pattern = "%" + filter + "%";
        return mDb.rawQuery(searchQuery, new String[]{pattern, pattern});
    }

    public Cursor getTip(String uid) {
        // Returns the cursor positioned on the match, which the caller must close, or null after
        // closing it when no tip has this uid.
        Cursor mCursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            return mCursor;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return null;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Tip model) {
        statement.clearBindings();
        // Positions 1 to 3 follow the constructor's column order, and the uid goes last at 4.
        statement.bindString(1, model.getTitle());
        statement.bindString(2, model.getMessage());
        statement.bindString(3, model.getDate());
        statement.bindString(4, model.getUid());

        return statement;
    }

    @Override
    public int updateRecord(String uid, ContentValues values) {
        // Returns the number of rows updated, which is 0 when no tip has this uid.
        return mDb.update(mTableName, values, "uid=?", new String[]{uid});
    }

}
