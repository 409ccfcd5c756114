/*
 * Stores egg reductions, such as sales, in the reduced_eggs SQLite table and reports on them. Rows
 * map to EggIncome objects and back: setBindings writes local records, setSyncBindings writes
 * EggSale objects that arrive through insertOrUpdate, and buildModelInstance reads a row back,
 * loading its flock through FlockAdapter. Most queries treat the flock id "default" and
 * EggType.DEFAULT's name as "no filter", and drop the date filter only when both period bounds are
 * null. Bulk deletes also remove linked income through IncomeAdapter, inside one transaction.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import app.sync.EggSale;
import app.model.DeletableRecord;
import enums.EggType;
import enums.ReductionReason;
import model.EggIncome;
import enums.SyncStatus;
import app.util.FormUtils;

import java.util.List;

/**
 * Adapter for the reduced_eggs table; besides row mapping it builds SUM queries for totals and
 * chart series grouped by day, month or year.
 */
public class ReducedEggsAdapter extends DatabaseAdapter<EggIncome> {

    /**
     * The column order given here is the order setBindings binds positions 1 to 9, so the two must
     * be changed together.
     */
    public ReducedEggsAdapter(SQLiteDatabase db) {
        super(db, "reduced_eggs", new String[]{"quantity", "remark",
                "date", "description", "egg_type", "price",
                "customer_name", "specific_to_flock", "flock_id"});
    }

    /**
     * Returns the instance held by the application class rather than creating one, so every caller
     * shares one adapter and the lock that its synchronized blocks use.
     */
    public static ReducedEggsAdapter getInstance() {
        return WalletApplication.getReducedEggsAdapter();
    }

    /**
     * Adds no behaviour of its own; the base class handles the insert or update.
     */
    @Override
    public void addRecord(EggIncome reducedEggs, UpdateMethod updateMethod) {
        super.addRecord(reducedEggs, updateMethod);
    }

    /**
     * Reads each column by name, so column order in the cursor does not matter; uid and
     * sync_status are read even though they are not in the constructor's column list.
     */
    @Override
    public EggIncome buildModelInstance(Cursor c) {
        String remark = c.getString(c.getColumnIndexOrThrow("remark"));
        int quantity = c.getInt(c.getColumnIndexOrThrow("quantity"));
        double price = c.getDouble(c.getColumnIndexOrThrow("price"));
        String date = c.getString(c.getColumnIndexOrThrow("date"));
        String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        String sync = c.getString(c.getColumnIndexOrThrow("sync_status"));
        String description = c.getString(c.getColumnIndexOrThrow("description"));
        String eggType = c.getString(c.getColumnIndexOrThrow("egg_type"));
        String customerName = c.getString(c.getColumnIndexOrThrow("customer_name"));
        String specificToFlock = c.getString(c.getColumnIndexOrThrow("specific_to_flock"));
        String flockId = c.getString(c.getColumnIndexOrThrow("flock_id"));
        EggIncome reducedEggs = new EggIncome();
        reducedEggs.setRemark(remark);
        reducedEggs.setEggType(eggType);
        reducedEggs.setQuantity(quantity);
        reducedEggs.setDate(date);
        reducedEggs.setUid(uid);
        reducedEggs.setCustomerName(customerName);
        reducedEggs.setPrice(price);
        reducedEggs.setDescription(description);
        reducedEggs.setSyncStatus(sync);
        reducedEggs.setSpecificToFlock(specificToFlock);
        // A blank flock_id leaves the flock unset, which matches setBindings writing "" when a
        // record has no flock.
        if (!FormUtils.isBlank(flockId)) {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            // The flock is loaded with a separate cursor for every row, so building many rows
            // issues one flock lookup per row.
            Cursor cursor2 = flockAdapter.getFlock(flockId);
            if (cursor2 != null) {
                // Runs only when getFlock finds a row; otherwise the record keeps no flock.
                reducedEggs.setFlock(flockAdapter.buildModelInstance(cursor2));
            }
            FormUtils.closeCursor(cursor2);
        }
        return reducedEggs;
    }

    /**
     * Removes every reduction row tied to the given flock in one statement, without touching
     * linked income rows.
     */
    public void deleteAllForFlock(String flockId) {
        String where = "flock_id" + "='" + flockId + "'";
        mDb.delete(mTableName, where, null);
    }

    /**
     * The statement is compiled once and rebound for each record. If any delete throws,
     * endTransaction runs without setTransactionSuccessful and both the income deletes and the row
     * deletes already made are rolled back together.
     */
    @Override
    public void deleteBulk(List<DeletableRecord> items) {
        SQLiteStatement statement = mDb.compileStatement("DELETE FROM " + mTableName + " where " + "uid" + "=?");
        try {
            mDb.beginTransaction();
            for (DeletableRecord reducedEggs : items) {
                synchronized (ReducedEggsAdapter.this) {
                    // Linked income is removed before the reduction row itself, under the adapter
                    // lock, so no other synchronized write on this adapter can run between the two
                    // deletes.
                    IncomeAdapter.getInstance().deleteAllForReducedEggs(reducedEggs.getUid());
                    setDeleteBindings(statement, reducedEggs).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * The argument is used as the ORDER BY clause, for example "date DESC"; null returns rows in
     * table order.
     */
    public Cursor fetchAllRecords(String column) {
        return mDb.query(mTableName, null, null, null, null, null, column);
    }

    /**
     * Same as the one-argument form with a raw selection string, which is also printed to standard
     * output before the query runs.
     */
    public Cursor fetchAllRecords(String column, String where) {
        System.out.println("selection=============" + where);
        return mDb.query(mTableName, null, where, null, null, null, column);
    }

    /**
     * Picks one of four queries: by whether remarks is blank, and by whether both eggType and
     * startDate are non-blank, in which case they bound a date BETWEEN range. Every branch sorts
     * newest date first.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String remarks, String eggType, String startDate) {
        Cursor c;
        if (FormUtils.isBlank(remarks)) {
            if (!FormUtils.isBlank(eggType) && !FormUtils.isBlank(startDate)) {
                String where = "date" + " BETWEEN '" + eggType + "' AND '" + startDate + "'";
                c = mDb.query(mTableName, null, where, null, null, null, "date" + " DESC");
            } else {
                c = mDb.query(mTableName, null, null, null, null, null, "date" + " DESC");
            }
        } else {
            if (!FormUtils.isBlank(eggType) && !FormUtils.isBlank(startDate)) {
                String where = "remark" + " = '" + remarks + "' AND " + "date" + " BETWEEN '" + eggType + "' AND '" + startDate + "'";
                c = mDb.query(mTableName, null, where, null, null, null, "date" + " DESC");
            } else {
                String where = "remark" + " = '" + remarks + "'";
                c = mDb.query(mTableName, null, where, null, null, null, "date" + " DESC");
            }
        }
        return c;
    }

    /**
     * Each of the five placeholders gets the same pattern, so a row matches when any of flock
     * name, description, price, customer name or date contains the text. The LEFT JOIN keeps rows
     * whose flock_id matches no flock (f.uid IS NULL), while rows belonging to the flock whose uid
     * is 'default' are left out.
     */
    public Cursor fetchByFilter(String query) {
        String sql = "SELECT e.* FROM reduced_eggs e" +
                " LEFT JOIN flocks f ON e.flock_id = f.uid" +
                "  WHERE (f.name like ? " +
                "OR e.description like ? " +
                " OR e.price like ? " +
                " OR e.customer_name like ? " +
                "OR e.date like ? ) AND (f.uid IS NULL OR f.uid <> 'default')" +
                " ORDER BY e.date desc";
        // Wraps the text for a contains match; for example "ab" becomes "%ab%". Price is compared
        // through LIKE in its text form.
        String pattern = "%" + query + "%";
        return mDb.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern, pattern});
    }

    /**
     * Returns only rows with remark SOLD, newest first; flockId "default" means every flock.
     */
    public Cursor fetchIncomeByPeriodEggs(String startPeriod, String endPeriod, String flockId) {

        String where = "";
        if (!flockId.equals("default")) {
            where = " AND " + "flock_id" + "= '" + flockId + "' ";
        }

        String sql;
        // The date range is dropped only when both bounds are null; one null bound still takes the
        // BETWEEN branch.
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT *  FROM " + "reduced_eggs" + "  " +
                    "WHERE " + "remark" + "='" + ReductionReason.SOLD.name() + "'" + where + "  ORDER BY " + "date" + " desc ";
        } else {
            sql = "SELECT *  FROM " + "reduced_eggs" + "  " +
                    " WHERE " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "'" +
                    " AND " + "remark" + "='" + ReductionReason.SOLD.name() + "'" + where + " ORDER BY " + "date" + " desc";
        }

        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns every reduction for one flock with no ordering and no remark filter.
     */
    public Cursor getAllByFlock(String flockId) {
        String where = "flock_id" + " = '" + flockId + "'";
        return mDb.query(mTableName, null, where, null, null, null, null);
    }

    /**
     * Lists each customer name once, alphabetically; the empty string written for records without
     * a customer is excluded.
     */
    public Cursor getCustomers() {
        String sql = "select distinct customer_name from reduced_eggs where customer_name is not '' order by customer_name";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Builds a derived table t with one row per day key and LEFT JOINs reductions on it, so days
     * with no matching rows still appear, with a null total. Keys are compared with
     * strftime('%m-%d', date), so dayKeysBetween must return month-day text. The key list must not
     * be empty, or the derived table never gets its closing ") as t".
     */
    public Cursor getDailyEggsReductions(String startDate, String endDate, String flockID, String eggType) {

        List<String> months = FormUtils.dayKeysBetween(startDate, endDate);
        StringBuilder monthsString = new StringBuilder("(");

        for (int i = 0; i < months.size(); i++) {
            monthsString
                    .append("select '")
                    .append(months.get(i))
                    .append("' as month  ");
            // Keys k1 and k2 give "(select 'k1' as month  union select 'k2' as month  ) as t ",
            // joined by union and closed after the last key.
            monthsString.append(i == months.size() - 1 ? ") as t " : " union ");
        }
        String where = "";
        if (!flockID.equals("default")) {
            where = " AND " + "flock_id" + "= '" + flockID + "' ";
        }

        // The flock condition and the egg-type clause added below are appended after ON rather
        // than in a WHERE clause. Filtered-out rows therefore only fail to join and never remove a
        // key row.
        String sql = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total " +
                " FROM " + monthsString.toString() +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%m-%d', " + "date" + ")" +
                " AND " + "date" + " BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                where;

        if (!eggType.equals(EggType.DEFAULT.name())) {
            sql += " AND " + "egg_type" + "= '" + eggType + "' ";
        }
        // Grouping by key turns the joined rows into one SUM of quantity per day, aliased month_a
        // and total.
        sql += " group by t.month";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns one row per flock_id with the summed price as total and the summed quantity,
     * counting only SOLD rows. flockId "default" groups across all flocks.
     */
    public Cursor getEggsIncomeSheet(String startPeriod, String endPeriod, String flockId) {
        String sql;
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT SUM(" + "price" + ") AS total," +
                    "flock_id" + " AS " + "flock_id," +
                    "  SUM(" + "quantity" + ") AS " + "quantity" +
                    "  FROM " + "reduced_eggs" +
                    " where  " + "remark" + "='" + ReductionReason.SOLD.name() + "'  " +
                    (flockId.equals("default") ? " " : " AND " + "flock_id" + "= '" + flockId + "' ") +
                    " GROUP BY " + "flock_id";
        } else {
            sql = "SELECT SUM(" + "price" + ") AS total," +
                    "flock_id" + " AS " + "flock_id," +
                    "  SUM(" + "quantity" + ") AS " + "quantity" +
                    "  FROM " + "reduced_eggs" +
                    " where  " + "remark" + "='" + ReductionReason.SOLD.name() + "' AND " +
                    (flockId.equals("default") ? "" : "flock_id" + "= '" + flockId + "' AND ") +
                    "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "'  GROUP BY " + "flock_id";
        }
        return mDb.rawQuery(sql, null);
    }

    /**
     * Sums price across rows of any remark. A specific flock adds a WHERE clause in the
     * open-period case and an AND clause after the date range otherwise.
     */
    public double getEggsIncomeTotal(String startPeriod, String endPeriod, String flockId) {
        double total = 0;
        String where = "";
        if (!flockId.equals("default")) {
            where = " WHERE " + "flock_id" + "= '" + flockId + "' ";
        }

        String sql;
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT SUM(" + "price" + ") AS total" +
                    " FROM " + mTableName + where;
        } else {
            sql = "SELECT SUM(" + "price" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "' " +
                    (flockId.equals("default") ? " " : " AND " + "flock_id" + "= '" + flockId + "' ");
        }
        Cursor c = mDb.rawQuery(sql, null);
        // With no row returned, total stays 0.
        if (c.moveToFirst()) {
            total = c.getDouble(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Same derived-table scheme as getDailyEggsReductions, but keys come from monthKeysBetween and
     * are matched with strftime('%Y-%m', date), giving one summed quantity per month.
     */
    public Cursor getEggsReductions(String startDate, String endDate, String flockID, String eggType) {
        List<String> months = FormUtils.monthKeysBetween(startDate, endDate);
        StringBuilder monthsString = new StringBuilder("(");

        for (int i = 0; i < months.size(); i++) {
            monthsString
                    .append("select '")
                    .append(months.get(i))
                    .append("' as month  ");
            monthsString.append(i == months.size() - 1 ? ") as t " : " union ");
        }
        String where = "";
        if (!flockID.equals("default")) {
            where = " AND " + "flock_id" + "= '" + flockID + "' ";
        }

        String sql = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total " +
                " FROM " + monthsString.toString() +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%Y-%m', " + "date" + ")" +
                " AND " + "date" + " BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                where;

        if (!eggType.equals(EggType.DEFAULT.name())) {
            sql += " AND " + "egg_type" + "= '" + eggType + "' ";
        }
        sql += " group by t.month";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Yearly variant: keys come from yearKeysBetween and are matched against strftime('%Y', date).
     * The key list is named months but holds year keys.
     */
    public Cursor getEggsReductionsYearly(String startDate, String endDate, String flockId, String eggType) {
        List<String> months = FormUtils.yearKeysBetween(startDate, endDate);
        StringBuilder monthsString = new StringBuilder("(");

        for (int i = 0; i < months.size(); i++) {
            monthsString
                    .append("select '")
                    .append(months.get(i))
                    .append("' as month  ");
            monthsString.append(i == months.size() - 1 ? ") as t " : " union ");
        }
        String where = "";
        if (!flockId.equals("default")) {
            where = " AND " + "flock_id" + "= '" + flockId + "' ";
        }

        String sql = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total " +
                " FROM " + monthsString.toString() +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%Y', " + "date" + ")" +
                " AND " + "date" + " BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                where;
        if (!eggType.equals(EggType.DEFAULT.name())) {
            sql += " AND " + "egg_type" + "= '" + eggType + "' ";
        }
        sql += " group by t.month";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Sums quantity for rows with egg_type BAD, whatever their remark, optionally limited to a
     * date range and a flock.
     */
    public int getReducedBadEggsTotal(String startPeriod, String endPeriod, String flockId) {
        int total = 0;
        String sql;
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "egg_type" + "='" + EggType.BAD.name() + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        } else {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "egg_type" + "='" + EggType.BAD.name() + "' AND " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        }

        Cursor c = mDb.rawQuery(sql, null);
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Returns a cursor already positioned on the matching row, or null when no row has this uid,
     * in which case the cursor is closed here. A non-null result must be closed by the caller.
     */
    public Cursor getReducedEggs(String uid) {
        String where = "uid" + " = " + "?";
        Cursor c = mDb.query(mTableName, null, where, new String[]{uid}, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                return c;
            }
            FormUtils.closeCursor(c);
        }
        return null;
    }

    /**
     * All rows matching the optional period, flock and egg type, newest first.
     */
    public Cursor getReducedEggsByPeriod(String startPeriod, String endPeriod, String flockId, String eggType) {
        String sql;
        String where = "";
        if (startPeriod == null && endPeriod == null) {
            // The nested choice keeps exactly one WHERE clause. For example, the DEFAULT egg type
            // with flock "f1" gives " WHERE flock_id= 'f1' ", while egg type GOOD with flock "f1"
            // gives " WHERE egg_type= 'GOOD' " followed by " AND flock_id= 'f1' ".
            sql = "SELECT * FROM " + mTableName + (eggType.equals(EggType.DEFAULT.name()) ? "" : " WHERE " + "egg_type" + "= '" + eggType + "' ") +
                    (eggType.equals(EggType.DEFAULT.name()) ? (flockId.equals("default") ? "" : " WHERE " + "flock_id" + "= '" + flockId + "' ")
                            : (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ")
                    );
        } else {
            where = "SELECT * FROM " + mTableName + " WHERE " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
            // In this branch `where` already holds the full SELECT with its date and flock
            // filters; the egg-type clause extends it with AND.
            sql = where + (eggType.equals(EggType.DEFAULT.name()) ? "" : " AND " + "egg_type" + "= '" + eggType + "' ");
        }
        sql += " order by " + "date" + " DESC";
        Cursor c = mDb.rawQuery(sql, null);
        return c;
    }

    /**
     * reducedType is matched against the remark column, for example ReductionReason.SOLD's name,
     * to total quantity for one reason. The egg type, period and flock filters are optional.
     */
    public int getReducedEggsTotal(String startPeriod, String endPeriod, String flockId, String reducedType, String eggType) {
        int total = 0;
        String sql;
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "remark" + "='" + reducedType + "' " + (eggType.equals(EggType.DEFAULT.name()) ? "" : " AND " + "egg_type" + "= '" + eggType + "' ") +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        } else {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "remark" + "='" + reducedType + "' " + (eggType.equals(EggType.DEFAULT.name()) ? "" : " AND " + "egg_type" + "= '" + eggType + "' ") +
                    " AND " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        }

        Cursor c = mDb.rawQuery(sql, null);
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }

        return total;
    }

    /**
     * Mirror of getReducedBadEggsTotal for egg_type GOOD.
     */
    public int getReducedGoodEggsTotal(String startPeriod, String endPeriod, String flockId) {
        int total = 0;
        String sql;
        if (startPeriod == null && endPeriod == null) {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "egg_type" + "='" + EggType.GOOD.name() + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        } else {
            sql = "SELECT SUM(" + "quantity" + ") AS total" +
                    " FROM " + mTableName + " WHERE " + "egg_type" + "='" + EggType.GOOD.name() + "' AND " + "date" + " BETWEEN '" + startPeriod + "' AND '" + endPeriod + "' " +
                    (flockId.equals("default") ? "" : " AND " + "flock_id" + "= '" + flockId + "' ");
        }

        Cursor c = mDb.rawQuery(sql, null);
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }

        return total;
    }

    /**
     * Applies a batch of EggSale records in one transaction: each is first tried as an update by
     * uid, then inserted if no row changed. Both statements list their columns in the same order
     * and end with uid, so setSyncBindings fills either one.
     */
    public void insertOrUpdate(List<EggSale> eggSales) {
        SQLiteStatement insert = mDb.compileStatement("INSERT INTO " + mTableName +
                " (" + "date" + ", " + "specific_to_flock" + ", " +
                "flock_id" + ", " + "remark" + ", " + "price" + ", " +
                "egg_type" + ", " + "quantity" + ", " + "customer_name" + ", " +
                "description" + ", " + "sync_status" + ", " + "uid" + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

        SQLiteStatement update = mDb.compileStatement("UPDATE " + mTableName +
                " set " + "date" + " =?, " + "specific_to_flock" + "=?, " +
                "flock_id" + "=?, " + "remark" + "=?, " + "price" + "=?, " +
                "egg_type" + "=?, " + "quantity" + "=?, " + "customer_name" + "=?, " +
                "description" + "=?, " + "sync_status" + "=? where " + "uid" + "=?");

        try {
            mDb.beginTransaction();
            for (EggSale eggSale : eggSales) {
                synchronized (ReducedEggsAdapter.this) {
                    // Update first; insert only when no row has this uid yet
                    int updated = setSyncBindings(update, eggSale).executeUpdateDelete();
                    // A count of zero means no row carries this uid yet; an existing row is
                    // overwritten rather than duplicated.
                    if (updated == 0) {
                        setSyncBindings(insert, eggSale).execute();
                    }
                }
            }
            // Reached only if every record succeeded; otherwise endTransaction rolls back the
            // whole batch.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Positions 1 to 9 follow the column array passed to the superclass constructor, and uid is
     * bound tenth. SQLiteStatement.bindString rejects null, so customer name and flock fall back
     * to "". Remark, date, description, egg type, specific_to_flock and uid must be non-null.
     */
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, EggIncome record) {
        // Clears values left from the previous record, because the statement is reused.
        statement.clearBindings();
        statement.bindLong(1, record.getQuantity());
        statement.bindString(2, record.getRemark());
        statement.bindString(3, record.getDate());
        statement.bindString(4, record.getDescription());
        statement.bindString(5, record.getEggType());
        statement.bindDouble(6, record.getPrice());
        statement.bindString(7, record.getCustomerName() == null ? "" : record.getCustomerName());
        statement.bindString(8, record.getSpecificToFlock());
        // Stores the flock's uid, not the flock object; buildModelInstance later turns it back
        // into a flock.
        statement.bindString(9, record.getFlock() != null ? record.getFlock().getUid() : "");
        statement.bindString(10, record.getUid());
        return statement;
    }

    /**
     * Order matches both SQL texts in insertOrUpdate, with uid at 11 serving as the last VALUES
     * entry or the WHERE key. Null flock id, customer name and description become "", and the
     * remaining strings must be non-null for bindString.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement statement, EggSale record) {
        statement.clearBindings();
        statement.bindString(1, record.getDate());
        statement.bindString(2, record.getSpecificToFlock());
        statement.bindString(3, record.getFlockId() == null ? "" : record.getFlockId());
        statement.bindString(4, record.getRemark());
        statement.bindDouble(5, record.getPrice());
        statement.bindString(6, record.getEggType());
        statement.bindLong(7, record.getQuantity());
        statement.bindString(8, record.getCustomerName() == null ? "" : record.getCustomerName());
        statement.bindString(9, record.getDescription() != null ? record.getDescription() : "");
        // Incoming records are always stored as SYNCED, whatever state the EggSale object carries.
        statement.bindString(10, SyncStatus.SYNCED.name());
        statement.bindString(11, record.getUid());
        return statement;
    }

}
