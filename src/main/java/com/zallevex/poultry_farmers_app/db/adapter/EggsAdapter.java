/*
 * Stores, queries and aggregates egg-collection rows in the "eggs" SQLite table for the app's
 * screens, charts, exports and sync. Rows are turned into EggProductionRecord objects by
 * buildModelInstance, which also loads the linked flock through FlockAdapter. Filtered lists and
 * totals are built as parameterised queries in which the flock id "default" means no flock filter.
 * Synced records arrive through insertOrUpdate, which updates by uid and inserts when nothing
 * matched, all inside one transaction, and marks each row SYNCED. Local saves go through the base
 * class using setBindings, whose bind positions follow the column order given in the constructor.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.EggCollectionRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import model.EggProductionRecord;

import app.util.FormUtils;

public class EggsAdapter extends DatabaseAdapter<EggProductionRecord> {

    public EggsAdapter(SQLiteDatabase db) {
        // The order of this column array is the order setBindings uses for its bind positions 1 to
        // 7, so the two must be changed together.
        super(db, "eggs", new String[]{"good", "bad", "collection_type", "remark", "date", "flock_id", "description"});
    }

    /**
     * Returns the shared adapter held by the application rather than creating a new one, so
     * callers reuse one database handle.
     */
    public static EggsAdapter getInstance() {
        return WalletApplication.getEggsAdapter();
    }

    @Override
    public void addRecord(EggProductionRecord model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }

    @Override
    public EggProductionRecord buildModelInstance(Cursor cursor) {
        int good = cursor.getInt(cursor.getColumnIndexOrThrow("good"));
        int bad = cursor.getInt(cursor.getColumnIndexOrThrow("bad"));
        String collectionType = cursor.getString(cursor.getColumnIndexOrThrow("collection_type"));
        String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        EggProductionRecord eggProduction = new EggProductionRecord();
        eggProduction.setGoodEggs(good);
        eggProduction.setBadEggs(bad);
        eggProduction.setCollectionType(collectionType);
        eggProduction.setRemark(remark);
        eggProduction.setDescription(description);
        eggProduction.setDate(date);
        eggProduction.setSyncStatus(syncStatus);

        // A blank flock_id leaves the flock unset; otherwise each row costs one extra flock query,
        // and that flock cursor is closed here once the flock model is built.
        if (!FormUtils.isBlank(flockId)) {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor cu = flockAdapter.getFlock(flockId);
            eggProduction.setFlock(flockAdapter.buildModelInstance(cu));
            FormUtils.closeCursor(cu);
        }
        eggProduction.setUid(uid);
        return eggProduction;
    }

    public void deleteAllForFlock(String flockUid) {
        // Removes every egg row linked to the given flock uid in one statement.
        mDb.delete(mTableName, "flock_id=?", new String[]{flockUid});
    }

    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }

    public Cursor fetchAllRecords(String orderBy, String whereClause) {
        System.out.println("selection=============" + whereClause);
        return mDb.query(mTableName, null, whereClause, null, null, null, orderBy);
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String collectionType, String startDate, String endDate) {
        // Four cases: a blank type drops the type filter, and if either date is blank the date
        // filter is dropped. For example, type "morning" with only a start date filters by type
        // alone. All cases sort newest first.
        Cursor cursor = null;
        if (FormUtils.isBlank(collectionType)) {
            if (FormUtils.isBlank(startDate) || FormUtils.isBlank(endDate)) {
                cursor = mDb.query(mTableName, null, null, null, null, null, "date DESC");
            } else {
                cursor = mDb.query(mTableName, null, "date BETWEEN ? AND ?", new String[]{startDate, endDate}, null, null, "date DESC");
            }
        } else {
            if (FormUtils.isBlank(startDate) || FormUtils.isBlank(endDate)) {
                cursor = mDb.query(mTableName, null, "collection_type = ?", new String[]{collectionType}, null, null, "date DESC");

            } else {
                cursor = mDb.query(mTableName, null, "collection_type = ? AND date BETWEEN ? AND ?", new String[]{collectionType, startDate, endDate}, null, null, "date DESC");

            }
        }
        return cursor;
    }

    public Cursor fetchByFilter(String temp) {
        String sql;
        Cursor cursor;
        // The LEFT JOIN is cancelled out by the WHERE test on f.uid, because a missing flock gives
        // NULL and NULL <> 'default' is not true. So only eggs whose flock exists and is not
        // "default" are returned, matched on flock name, description or date text.
        sql = "SELECT e.* FROM eggs e LEFT JOIN flocks f ON e.flock_id = f.uid " +
                " WHERE (f.name like ? OR e.description like ? OR e.date like ?" +
                " ) AND f.uid <> 'default' ORDER BY e.date desc";

        // The search text is bound as an argument rather than spliced into the SQL
        String pattern = "%" + temp + "%";
        cursor = mDb.rawQuery(sql, new String[]{pattern, pattern, pattern});
        return cursor;
    }

    public int getBadEggsTotal(String startDate, String endDate, String flockId) {
        int bad = 0;
        String sql = "";
        List<String> args = new ArrayList<>();
        // The date filter is dropped only when both dates are null. flockId must be non-null,
        // since equals is called on it, and the arguments are added in the same order as the
        // placeholders: dates, then flock.
        if (startDate == null && endDate == null) {
            sql = "SELECT SUM(bad) AS total FROM eggs" + (flockId.equals("default") ? "" : " WHERE flock_id= ? ");
        } else {

            sql = "SELECT SUM(bad) AS total FROM eggs WHERE date BETWEEN ? AND ? " + (flockId.equals("default") ? "" : " AND flock_id= ? ");
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }

        // The single row holds SUM(bad) over the matching rows, read by column name as an int.
        Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            bad = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
        }
        return bad;
    }

    public Cursor getDailyEggsLineChart(String startDate, String endDate, String flockId) {
        String sql;
        // Each key becomes one row of a derived table t, so every day in the range appears in the
        // result even when no eggs match. For two keys the text is "(select ? as month union
        // select ? as month ) as t". Each key has to be in the same form as strftime('%m-%d',
        // date) for eggs to join to it.
        List<String> months = FormUtils.dayKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder param = new StringBuilder();
        param.append("(");
        for (int i = 0; i < months.size(); i++) {
            param.append("select ?");
            args.add(months.get(i));
            param.append(" as month  ");
            param.append(i == months.size() - 1 ? ") as t " : " union ");
        }

        sql = "SELECT t.month as month_a, " +
                "SUM(good) AS good, " +
                "SUM(bad) AS bad  FROM " + param.toString() + " LEFT JOIN eggs" +
                " on t.month= strftime('%m-%d', date) AND date BETWEEN ? AND ? " +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month";
        // These are bound after the key values because the date and flock placeholders come after
        // the derived table in the SQL text.
        args.add(startDate);
        args.add(endDate);
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    public Cursor getEggs(String uid) {
        // The cursor is returned already positioned on the first matching row. When nothing
        // matches, it is closed and null is returned, so callers must check for null.
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        } else {
            FormUtils.closeCursor(cursor);
            return null;
        }
    }

    public Cursor getEggsLineChart(String startDate, String endDate, String flockId) {
        String sql;
        // Same shape as the daily chart, but the keys are joined against strftime('%Y-%m', date),
        // so they must be year-month text for rows to match. Within the range, good and bad are
        // summed per month.
        List<String> months = FormUtils.monthKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder param = new StringBuilder();
        param.append("(");
        for (int i = 0; i < months.size(); i++) {
            param.append("select ?");
            args.add(months.get(i));
            param.append(" as month  ");
            param.append(i == months.size() - 1 ? ") as t " : " union ");

        }

        sql = "SELECT t.month as month_a, " +
                "SUM(good) AS good, " +
                "SUM(bad) AS bad  FROM " + param.toString() + " LEFT JOIN eggs" +
                " on t.month= strftime('%Y-%m', date) AND date BETWEEN ? AND ? " +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month";
        args.add(startDate);
        args.add(endDate);
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        return mDb.rawQuery(sql, args.toArray(new String[0]));

    }

    public Cursor getEggsLineChartYearly(String startDate, String endDate, String flockId) {
        String sql;
        // Yearly variant: keys are compared with strftime('%Y', date), so each must be a
        // four-digit year. The startDate and endDate bounds still limit which rows are summed
        // within each year.
        List<String> months = FormUtils.yearKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder param = new StringBuilder();
        param.append("(");
        for (int i = 0; i < months.size(); i++) {
            param.append("select ?");
            args.add(months.get(i));
            param.append(" as month  ");
            param.append(i == months.size() - 1 ? ") as t " : " union ");

        }

        sql = "SELECT t.month as month_a, " +
                "SUM(good) AS good, " +
                "SUM(bad) AS bad  FROM " + param.toString() + " LEFT JOIN eggs" +
                " on t.month= strftime('%Y', date) AND date BETWEEN ? AND ? " +
                (flockId.equals("default") ? "" : " AND flock_id= ? ") +
                " group by t.month";
        args.add(startDate);
        args.add(endDate);
        if (!flockId.equals("default")) {
            args.add(flockId);
        }

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    public Cursor getEggsSheet(String startDate, String endDate, String flockId) {
        String sql = "";
        List<String> args = new ArrayList<>();

        if (startDate == null && endDate == null) {

            // Returns whole rows ordered by date, for a sheet or listing. The flock and date
            // filters follow the same rules as the totals methods.
            sql = "SELECT *  FROM eggs" + (flockId.equals("default") ? "" : " WHERE flock_id= ? ");
        } else {
            sql = "SELECT * FROM eggs WHERE date BETWEEN ? AND ? " + (flockId.equals("default") ? "" : " AND flock_id= ? ");
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        sql = sql + " order by date";
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }


    public int getGoodEggsTotal(String startDate, String endDate, String flockId) {

        int good = 0;
        String sql = "";
        List<String> args = new ArrayList<>();
        if (startDate == null && endDate == null) {

            // Mirrors getBadEggsTotal but sums the good column. Argument order matches the
            // placeholders in both branches.
            sql = "SELECT SUM(good) AS total FROM eggs" + (flockId.equals("default") ? "" : " WHERE flock_id= ? ");
        } else {
            sql = "SELECT SUM(good) AS total FROM eggs WHERE date BETWEEN ? AND ? " + (flockId.equals("default") ? "" : " AND flock_id= ? ");
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            good = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
        }
        return good;
    }

    public void insertOrUpdate(List<EggCollectionRecord> eggsList) {
        // Both statements are compiled once and reused for every record, and the bindings are
        // cleared each time by setSyncBindings.
        String insertSql =
                "INSERT INTO " + mTableName +
                        " (flock_id, good, bad, collection_type, remark, date, description, sync_status, uid ) " +
                        "VALUES ( ?,?,?,?,?,?,?,?,?)";

        String updateSql =
                "UPDATE " + mTableName +
                        " set flock_id=?, good=?, bad=?, collection_type=?, remark=?, date=?, description=?, sync_status=? where uid=?";

        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);
        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        try {
            // Everything runs in one transaction. If any record throws, setTransactionSuccessful
            // is never reached and endTransaction rolls the whole batch back.
            mDb.beginTransaction();
            for (EggCollectionRecord record : eggsList) {
                int rowsUpdated = 0;
                synchronized (this) {
                    // Update-then-insert: a record whose uid already exists is overwritten, and a
                    // zero row count means the uid is new, so the same record is inserted instead.
                    updateStatement = setSyncBindings(updateStatement, record);
                    rowsUpdated = updateStatement.executeUpdateDelete();
                    if (rowsUpdated == 0) {
                        insertStatement = setSyncBindings(insertStatement, record);
                        insertStatement.execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            // Both statements are closed after the transaction ends, whether it committed or
            // rolled back.
            insertStatement.close();
            updateStatement.close();
        }
    }


    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, EggProductionRecord eggs) {
        // Clearing first stops a value from a previous use of a reused statement from leaking into
        // this one. Android's bindString rejects null, so every string field except the flock must
        // be non-null.
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindLong(1, eggs.getGoodEggs());
        sqLiteStatement.bindLong(2, eggs.getBadEggs());
        sqLiteStatement.bindString(3, eggs.getCollectionType());
        sqLiteStatement.bindString(4, eggs.getRemark());
        sqLiteStatement.bindString(5, eggs.getDate());
        // A record without a flock is stored with an empty flock_id, which buildModelInstance
        // treats as blank and so leaves the flock unset when reading.
        sqLiteStatement.bindString(6, (eggs.getFlock() != null ? eggs.getFlock().getUid() : ""));
        sqLiteStatement.bindString(7, eggs.getDescription());
        // Position 8 carries the uid, after the seven columns named in the constructor.
        sqLiteStatement.bindString(8, eggs.getUid());
        return sqLiteStatement;
    }

    /**
     * Positions 1 to 8 follow the column lists of both insertSql and updateSql, and position 9 is
     * the uid. That one value fills the last insert column and the WHERE of the update.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, EggCollectionRecord eggs) {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, (eggs.getFlockId() != null ? eggs.getFlockId() : ""));
        sqLiteStatement.bindLong(2, eggs.getGoodEggs());
        sqLiteStatement.bindLong(3, eggs.getBadEggs());
        sqLiteStatement.bindString(4, eggs.getCollectionType());
        sqLiteStatement.bindString(5, eggs.getRemark());
        sqLiteStatement.bindString(6, eggs.getDate());
        sqLiteStatement.bindString(7, eggs.getDescription());
        // Records arriving through sync are always stored as SYNCED, whatever status they carried.
        sqLiteStatement.bindString(8, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(9, eggs.getUid());
        return sqLiteStatement;
    }
}
