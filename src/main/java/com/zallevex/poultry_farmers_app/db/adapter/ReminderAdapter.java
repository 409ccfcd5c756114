/*
 * Maps Reminder models to rows of the reminders table. buildModelInstance turns a row into a
 * Reminder, setBindings writes one back, and the remaining methods list, search or look up rows by
 * uid. Bind positions 1 to 9 follow the column list passed to the constructor, with the uid bound
 * last at 10.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import model.Reminder;

public class ReminderAdapter extends DatabaseAdapter<Reminder> {
    public ReminderAdapter(SQLiteDatabase mDb) {
        super(mDb, "reminders", new String[]{"date", "title", "message", "time", "repeat", "repeat_no", "repeat_type",
                "active", "next_fire_time"});
    }

    /**
     * Returns the adapter held by WalletApplication instead of building a new one.
     */
    public static ReminderAdapter getInstance() {
        return WalletApplication.getReminderAdapter();
    }


    @Override
    public void addRecord(Reminder model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }

    @Override
    public Reminder buildModelInstance(Cursor cursor) {
        // The repeat settings and the active flag are read and kept as text; only next_fire_time
        // is read as a number.
        final String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        final String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        final String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
        final String repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
        final String repeatNo = cursor.getString(cursor.getColumnIndexOrThrow("repeat_no"));
        final String repeatType = cursor.getString(cursor.getColumnIndexOrThrow("repeat_type"));
        final String active = cursor.getString(cursor.getColumnIndexOrThrow("active"));
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        final long nextFireTime = cursor.getLong(cursor.getColumnIndexOrThrow("next_fire_time"));
        Reminder note = new Reminder();
        note.setUid(uid);
        note.setTitle(title);
        note.setMessage(message);
        note.setDate(date);
        note.setTime(time);
        note.setRepeat(repeat);
        note.setRepeatNo(repeatNo);
        note.setRepeatType(repeatType);
        note.setActive(active);
        note.setNextFireTime(nextFireTime);
        return note;
    }

    public Cursor fetchAllRecords(String order) {
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    public Cursor fetchRemindersFilter(String filter) {
        // Matches the filter anywhere in the title or message; results come in no set order.
        String searchQuery = "SELECT * FROM reminders WHERE title like ? OR message like ?";
        String pattern = "%" + filter + "%";
        return mDb.rawQuery(searchQuery, new String[]{pattern, pattern});
    }

    public Cursor getReminder(String uid) {
        // Returns the cursor positioned on the match, which the caller must close. When no row has
        // this uid, the cursor is closed and null is returned.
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
    protected SQLiteStatement setBindings(SQLiteStatement statement, Reminder model) {
        statement.clearBindings();
        // Every string field is bound as is, so a null title, message, time or repeat value makes
        // bindString throw. No field is given an empty-string default here.
        statement.bindString(1, model.getDate());
        statement.bindString(2, model.getTitle());
        statement.bindString(3, model.getMessage());
        statement.bindString(4, model.getTime());
        statement.bindString(5, model.getRepeat());
        statement.bindString(6, model.getRepeatNo());
        statement.bindString(7, model.getRepeatType());
        statement.bindString(8, model.getActive());
        statement.bindLong(9, model.getNextFireTime());
        statement.bindString(10, model.getUid());

        return statement;
    }

}
