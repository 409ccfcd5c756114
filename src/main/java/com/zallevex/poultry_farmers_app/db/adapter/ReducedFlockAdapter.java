/*
 * Maps FlockIncome models to rows of the reduced_flocks table and runs that table's reports.
 * Single rows are read by buildModelInstance, which also loads the linked flock through
 * FlockAdapter. They are written by setBindings, whose bind positions follow the constructor's
 * column list with the uid last. Most report queries share two sentinels: a flock id of "default"
 * means every flock, and a remark equal to MortalityReason.DEFAULT means every remark; each query
 * drops the matching placeholder and argument together, so the argument list stays aligned with
 * the SQL. Bulk deletes and sync upserts each run inside one transaction that is rolled back if a
 * statement throws.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import app.sync.FlockSale;

import app.util.FormUtils;

import enums.MortalityReason;

import enums.SyncStatus;

import model.FlockIncome;

import app.model.DeletableRecord;

import java.util.ArrayList;
import java.util.List;

public class ReducedFlockAdapter extends DatabaseAdapter<FlockIncome> {

    public ReducedFlockAdapter(SQLiteDatabase mDb) {
        // The order of this column list fixes bind positions 1 to 7 in setBindings; uid and
        // sync_status are read from the table but are not part of this list.
        super(mDb, "reduced_flocks",
                new String[]{"quantity", "remark", "date", "flock_id", "description", "price", "customer_name"});
    }

    /**
     * Returns the adapter held by WalletApplication instead of building a new one on each call.
     */
    public static ReducedFlockAdapter getInstance() {
        return WalletApplication.getReducedFlockAdapter();
    }


    @Override
    public void addRecord(FlockIncome model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }


    @Override
    public FlockIncome buildModelInstance(Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter here; a
        // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
        final String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
        final int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
        final double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
        final String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        final String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        final String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        final String incomeDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        final String customerName = cursor.getString(cursor.getColumnIndexOrThrow("customer_name"));
        // The row stores only the flock id, so the full flock is loaded through FlockAdapter and
        // built into a model before its cursor is closed.
        FlockAdapter flockAdapter = FlockAdapter.getInstance();
        Cursor item = flockAdapter.getFlock(flockId);
        FlockIncome obj = new FlockIncome();
        obj.setFlock(flockAdapter.buildModelInstance(item));
        FormUtils.closeCursor(item);

        obj.setRemark(remark);
        obj.setQuantity(quantity);
        obj.setDate(date);
        obj.setUid(uid);
        obj.setCustomerName(customerName);
        obj.setPrice(price);
        obj.setDescription(incomeDescription);
        obj.setSyncStatus(syncStatus);
        FormUtils.closeCursor(item);
        return obj;
    }

    public void deleteAllForFlock(String flockId) {
        // Deletes only rows of this table for the flock; unlike deleteBulk it makes no call to
        // IncomeAdapter.
        mDb.delete(mTableName, "flock_id" + "=?", new String[]{flockId});
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, FlockIncome model) {
        statement.clearBindings();

        // Positions 1 to 7 follow the constructor's column order and position 8 carries the uid. A
        // null remark, date, description or uid makes bindString throw, while a null customer name
        // is stored as an empty string.
        statement.bindLong(1, model.getQuantity());
        statement.bindString(2, model.getRemark());
        statement.bindString(3, model.getDate());
        statement.bindString(4, model.getFlock().getUid());
        statement.bindString(5, model.getDescription());
        statement.bindDouble(6, model.getPrice());
        statement.bindString(7, model.getCustomerName() == null ? "" : model.getCustomerName());
        statement.bindString(8, model.getUid());

        return statement;
    }

    @Override
    public void deleteBulk(List<DeletableRecord> models) {
        // Compiled once and rebound for each record, so the whole batch reuses one statement.
        final SQLiteStatement statement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (DeletableRecord model : models) {
                synchronized (this) {
                    // Incomes tied to this reduced flock are removed first, then the reduced flock
                    // row itself.
                    IncomeAdapter.getInstance().deleteAllForReducedFlock(model.getUid());
                    setDeleteBindings(statement, model).execute();
                }
            }
            // Reached only when every record was processed without an exception; otherwise
            // endTransaction rolls back every delete in the batch.
            mDb.setTransactionSuccessful();
        } finally {
            // Runs whether or not the loop threw, so the transaction is always ended and the
            // statement released.
            mDb.endTransaction();
            statement.close();
        }
    }

    public Cursor fetchAllRecords(String order) {
        // A null order leaves the row order up to SQLite.
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    public Cursor fetchAllRecords(String orderBy, String selection) {
        System.out.println("selection=============" + selection);
        // The selection is used as raw SQL with no bound arguments, so any values must already be
        // written into it.
        return mDb.query(mTableName, null, selection, null, null, null, orderBy);
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String fromDate, String toDate) {
        // The type is matched against the remark column. The date range applies only when both
        // bounds are non-blank, so one blank bound drops the range. BETWEEN is inclusive and
        // compares the stored date text, so the bounds must use the column's format. Every branch
        // sorts newest first.
        if (FormUtils.isBlank(type)) {
            if (FormUtils.isBlank(fromDate) || FormUtils.isBlank(toDate))
                return mDb.query(mTableName, null, null, null, null, null, "date DESC");
            else
                return mDb.query(mTableName, null, "date BETWEEN ? AND ?", new String[]{fromDate, toDate}, null, null, "date DESC");
        } else {
            if (FormUtils.isBlank(fromDate) || FormUtils.isBlank(toDate))
                return mDb.query(mTableName, null, "remark = ?", new String[]{type}, null, null, "date DESC");
            else
                return mDb.query(mTableName, null, "remark = ? AND date BETWEEN ? AND ?", new String[]{type, fromDate, toDate}, null, null, "date DESC");
        }
    }

    public Cursor fetchByFilter(String filter) {
        // The flock check in WHERE removes rows whose flock_id matches no flock, because f.uid is
        // then NULL and the comparison is not true. It also removes rows belonging to the flock
        // whose uid is 'default'.
        String searchQuery = "SELECT e.* FROM reduced_flocks e " +
                "LEFT JOIN flocks f " +
                "ON e.flock_id = f.uid " +
                " WHERE (f.name like ? OR e.description like ? " +
                "OR e.quantity like ? OR e.price like ? " +
                "OR e.customer_name like ? " +
                ") AND f.uid <> 'default' " +
                "ORDER BY e.date desc";
        // The filter matches anywhere in the text, and quantity and price are matched as text too:
        // a filter of "12" matches a quantity of 120.
        String pattern = "%" + filter + "%";
        return mDb.rawQuery(searchQuery, new String[]{pattern, pattern, pattern, pattern, pattern});
    }

    public Cursor getAllByFlock(String flockId) {
        // Rows for one flock in no set order.
        return mDb.query(mTableName, null, "flock_id = ?", new String[]{flockId}, null, null, null);
    }

    public Cursor getCustomers() {
        // Excludes the empty names that setBindings and setSyncBindings store when a customer name
        // is missing.
        return mDb.rawQuery("select distinct customer_name from reduced_flocks where customer_name is not '' order by customer_name", null);
    }

    public Cursor getDailyFlockReductions(String fDay, String tDay, String flockId, final String remark) {
        // Builds one row per day key and totals the quantities whose date, formatted as month-day,
        // equals that key. Only rows dated between fDay and tDay count, and rows are further
        // filtered by flock or remark unless the sentinel is passed.
        List<String> days = FormUtils.dayKeysBetween(fDay, tDay);
        List<String> args = new ArrayList<>();
        StringBuilder daySelect;
        // With three keys this produces "(select ? as month union select ? as month union select ?
        // as month ) as t" and adds three arguments. The alias is month even though the keys are
        // days.
        daySelect = new StringBuilder("(");
        for (int count = 0; count < days.size(); count++) {
            daySelect.append("select ? as month  ");
            args.add(days.get(count));
            daySelect.append(count == days.size() - 1 ? ") as t " : " union ");
        }
        // The range bounds come after the keys because their placeholders follow the derived table
        // in the SQL. The flock and remark arguments are added only when their clauses are emitted
        // below, in the same order. Three keys, a specific flock and the DEFAULT remark give 3 + 2
        // + 1 = 6 arguments.
        args.add(String.valueOf(fDay));
        args.add(String.valueOf(tDay));
        if (!flockId.equals("default"))
            args.add(flockId);
        if (!MortalityReason.DEFAULT.name().equals(remark))
            args.add(String.valueOf(remark));
        // The LEFT JOIN keeps every key row, so a day with no matching reductions still appears,
        // with a NULL total from SUM. Filters sit in the ON clause rather than in WHERE, so they
        // cannot drop those empty days.
        String query =
                "SELECT t.month as month_a, SUM(quantity) as total  FROM " + daySelect
                        + " LEFT JOIN reduced_flocks on t.month= strftime('%m-%d', date) AND date BETWEEN ? AND ? "
                        + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                        + (MortalityReason.DEFAULT.name().equals(remark) ? "" : " AND remark= ? ")
                        + " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor getFlockIncomeSheet(String fromDate, String toDate, String flockId) {
        String query;
        List<String> args = new ArrayList<>();
        // Shares the "default" sentinel with the report queries; when the filter is emitted, its
        // argument is added after the range.
        String filterFlock = flockId.equals("default") ? "" : " AND flock_id= ? ";
        // The range is skipped only when both bounds are null. Only rows whose remark is SOLD are
        // summed, and that remark is written into the SQL as a literal rather than bound.
        if (fromDate == null && toDate == null) {
            query = "SELECT SUM(price) AS total, flock_id AS flock_id, " + " SUM(quantity) AS quantity FROM reduced_flocks" +
                    " WHERE remark=" + "'" + MortalityReason.SOLD.name() + "' " + filterFlock +
                    " GROUP BY flock_id";
        } else {
            query = "SELECT SUM(price) AS total, flock_id AS flock_id, " + " SUM(quantity) AS quantity FROM reduced_flocks" +
                    " WHERE date BETWEEN ? AND ? " +
                    " AND remark=" + "'" + MortalityReason.SOLD.name() + "' " + filterFlock +
                    " GROUP BY flock_id";
            args.add(String.valueOf(fromDate));
            args.add(String.valueOf(toDate));
        }
        // Added after the range bounds because the flock placeholder follows them in the SQL.
        if (!flockId.equals("default"))
            args.add(flockId);

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Sums the price of SOLD rows for one flock or all flocks, optionally within a date range. The
     * method returns 0 when the cursor has no first row.
     */
    public double getFlockIncomeTotal(String fromDate, String toDate, String flockId) {
        String query;
        List<String> args = new ArrayList<>();
        String filterFlock = flockId.equals("default") ? "" : " AND flock_id= ? ";
        if (fromDate == null && toDate == null) {
            query = "SELECT SUM(price) AS total" +
                    " FROM reduced_flocks" +
                    " WHERE remark=" + "'" + MortalityReason.SOLD.name() + "' " + filterFlock;
        } else {
            query =
                    "SELECT SUM(price) AS total" +
                            " FROM reduced_flocks" +
                            " WHERE date BETWEEN ? AND ? " +
                            " AND remark=" + "'" + MortalityReason.SOLD.name() + "' " + filterFlock;
            args.add(String.valueOf(fromDate));
            args.add(String.valueOf(toDate));
        }
        if (!flockId.equals("default"))
            args.add(flockId);
        Cursor c = mDb.rawQuery(query, args.toArray(new String[0]));
        double total = 0;
        if (c.moveToFirst()) {
            total = c.getDouble(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Same shape as getDailyFlockReductions, but keys are matched against the date formatted as
     * year-month. fMonth and tMonth are compared directly with the stored date text in the BETWEEN
     * clause.
     */
    public Cursor getFlockReductions(String fMonth, String tMonth, String flockId, final String remark) {
        List<String> months = FormUtils.monthKeysBetween(fMonth, tMonth);
        List<String> args = new ArrayList<>();
        StringBuilder monthSelect;
        monthSelect = new StringBuilder("(");
        for (int count = 0; count < months.size(); count++) {
            monthSelect.append("select ? as month  ");
            args.add(months.get(count));
            monthSelect.append(count == months.size() - 1 ? ") as t " : " union ");
        }
        args.add(String.valueOf(fMonth));
        args.add(String.valueOf(tMonth));
        if (!flockId.equals("default"))
            args.add(flockId);
        if (!MortalityReason.DEFAULT.name().equals(remark))
            args.add(String.valueOf(remark));
        // A month with no matching rows still yields a row for its key, with a NULL total.
        String query =
                "SELECT t.month as month_a, SUM(quantity) as total  FROM " + monthSelect
                        + " LEFT JOIN reduced_flocks on t.month= strftime('%Y-%m', date) AND date BETWEEN ? AND ? "
                        + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                        + (MortalityReason.DEFAULT.name().equals(remark) ? "" : " AND remark= ? ")
                        + " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Same shape as getFlockReductions, with keys matched against the date's year. Output columns
     * keep the names month_a and total.
     */
    public Cursor getFlockReductionsYearly(String fYear, String tYear, String flockId, final String remark) {
        List<String> years = FormUtils.yearKeysBetween(fYear, tYear);
        List<String> args = new ArrayList<>();
        StringBuilder yearSelect;
        yearSelect = new StringBuilder("(");
        for (int count = 0; count < years.size(); count++) {
            yearSelect.append("select ? as month  ");
            args.add(years.get(count));
            yearSelect.append(count == years.size() - 1 ? ") as t " : " union ");
        }
        args.add(String.valueOf(fYear));
        args.add(String.valueOf(tYear));
        if (!flockId.equals("default"))
            args.add(flockId);
        if (!MortalityReason.DEFAULT.name().equals(remark))
            args.add(String.valueOf(remark));
        String query =
                "SELECT t.month as month_a, SUM(quantity) as total  FROM " + yearSelect
                        + " LEFT JOIN reduced_flocks on t.month= strftime('%Y', date) AND date BETWEEN ? AND ? "
                        + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                        + (MortalityReason.DEFAULT.name().equals(remark) ? "" : " AND remark= ? ")
                        + " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor getReducedFlock(String uid) {
        // Returns the cursor already positioned on the match, and the caller must close it. When
        // no row has this uid, the cursor is closed and null is returned.
        Cursor mCursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            return mCursor;
        }
        FormUtils.closeCursor(mCursor);
        return null;
    }

    public Cursor getReducedFlockByPeriod(String fromDate, String toDate, String flockId, final String remark) {
        String query;
        List<String> args = new ArrayList<>();
        // With no range, this filter supplies the WHERE keyword, so the remark filter below must
        // use WHERE or AND depending on whether the flock filter was emitted.
        String filterFlock = flockId.equals("default") ? "" : " WHERE flock_id= ? ";
        if (fromDate == null && toDate == null) {
            query = "SELECT * FROM reduced_flocks" + filterFlock;
            // For flock "default" and remark X this gives "... reduced_flocks WHERE remark= ?".
            // For a specific flock it gives "... WHERE flock_id= ? AND remark= ?".
            if ("default".equals(flockId))
                query += (MortalityReason.DEFAULT.name().equals(remark) ? "" : " WHERE remark= ? ");
            else
                query += (MortalityReason.DEFAULT.name().equals(remark) ? "" : " AND remark= ? ");
        } else {
            // The range is used unless both bounds are null, and here it supplies the WHERE
            // keyword, so both optional filters use AND.
            query = "SELECT * FROM reduced_flocks WHERE date BETWEEN ? AND ? "
                    + (flockId.equals("default") ? "" : " AND flock_id= ? ")
                    + (MortalityReason.DEFAULT.name().equals(remark) ? "" : " AND remark= ? ");
            args.add(String.valueOf(fromDate));
            args.add(String.valueOf(toDate));
        }
        // The flock argument is appended before the remark argument, matching their placeholder
        // order in every branch.
        if (!flockId.equals("default"))
            args.add(flockId);
        if (!MortalityReason.DEFAULT.name().equals(remark))
            args.add(String.valueOf(remark));

        query += " order by date DESC";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public int getReducedFlockTotal(String fromDate, String toDate, String flockId, final String remark) {
        String query;
        List<String> args = new ArrayList<>();
        // Added first because the remark placeholder precedes the range and flock placeholders.
        // Unlike the other reports, the remark is always filtered here, even when
        // MortalityReason.DEFAULT's name is passed.
        args.add(String.valueOf(remark));
        String filterFlock = flockId.equals("default") ? "" : " AND flock_id= ? ";
        if (fromDate == null && toDate == null) {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks"
                    + " WHERE remark=" +
                    "? "
                    + filterFlock;

        } else {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks"
                    + " WHERE remark=" +
                    "? "
                    + "AND date BETWEEN ? AND ? "
                    + filterFlock;
            args.add(String.valueOf(fromDate));
            args.add(String.valueOf(toDate));
        }
        if (!flockId.equals("default"))
            args.add(flockId);

        Cursor c = mDb.rawQuery(query, args.toArray(new String[0]));
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Sums quantities across every flock and remark; the range is skipped only when both bounds
     * are null.
     */
    public int getTotalReducedFlock(String fromDate, String toDate) {
        String query;
        String[] args;
        if (fromDate == null && toDate == null) {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks";
            args = new String[]{};
        } else {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks"
                    + " WHERE date BETWEEN ? AND ?";
            args = new String[]{String.valueOf(fromDate), String.valueOf(toDate)};
        }
        Cursor c = mDb.rawQuery(query, args);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * The flock id is always bound here, so "default" is not treated as a sentinel and matches
     * only rows stored with that id.
     */
    public int getTotalReducedPerFlock(String fromDate, String toDate, String flockId) {
        String query;
        String[] args;
        if (fromDate == null && toDate == null) {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks"
                    + " WHERE " +
                    "flock_id = ?";
            args = new String[]{String.valueOf(flockId)};

        } else {
            query = "SELECT SUM(quantity) AS total "
                    + "FROM reduced_flocks"
                    + " WHERE " +
                    "flock_id = ? " +
                    "and " +
                    "date BETWEEN ? AND ?";
            args = new String[]{String.valueOf(flockId), String.valueOf(fromDate), String.valueOf(toDate)};
        }
        Cursor c = mDb.rawQuery(query, args);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Upserts synced entries by uid inside one transaction: each entry is first applied as an
     * update, and it is inserted only when no existing row changed.
     */
    public void insertOrUpdate(List<FlockSale> entries) {
        SQLiteStatement statement = mDb.compileStatement("INSERT INTO " + mTableName
                + " (date, flock_id, remark, price, quantity, customer_name," +
                " description, sync_status, uid ) VALUES (?,?,?,?,?,?,?,?,?)");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set date =?, flock_id=?, remark=?, price=?, quantity=?, customer_name=?," +
                " description=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();
            for (FlockSale entry : entries) {
                synchronized (this) {
                    // executeUpdateDelete returns the number of rows changed; 0 means no row has
                    // this uid yet.
                    int result = setSyncBindings(updateStatement, entry).executeUpdateDelete();
                    if (result == 0) {
                        setSyncBindings(statement, entry).execute();
                    }
                }
            }
            // Reached only if every entry was written without an exception; otherwise
            // endTransaction rolls back the whole batch.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
            updateStatement.close();
        }
    }

    /**
     * Serves both the insert and the update statement, because both list the same nine values in
     * the same order, with uid last.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement statement, FlockSale model) {
        statement.clearBindings();

        statement.bindString(1, model.getDate());
        statement.bindString(2, model.getFlockId());
        statement.bindString(3, model.getRemark());
        statement.bindDouble(4, model.getPrice());
        statement.bindLong(5, model.getQuantity());
        statement.bindString(6, model.getCustomerName() == null ? "" : model.getCustomerName());
        statement.bindString(7, model.getDescription());
        // Every entry written by insertOrUpdate is marked SYNCED, whatever status the entry
        // carries.
        statement.bindString(8, SyncStatus.SYNCED.name());
        statement.bindString(9, model.getUid());

        return statement;
    }
}
