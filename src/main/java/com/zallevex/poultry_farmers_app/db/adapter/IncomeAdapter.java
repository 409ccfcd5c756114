/*
 * Reads and writes rows of the local SQLite "income" table and runs the reporting queries built on
 * them: totals by category or by name, period lists for export, text search, and day, month or
 * year line-chart series. buildModelInstance turns one row into an Income and pulls in the linked
 * category, flock, reduced-flock and reduced-eggs records through their own adapters. deleteBulk
 * removes the reduced-flock or reduced-eggs record an income points to, then the income row, all
 * in one transaction. insertOrUpdate applies incoming sync records the same way, trying an update
 * by uid before an insert. Cursor-returning methods hand ownership of the open cursor to the
 * caller, and in every method taking flockUid the value "default" means no flock filter.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.EggIncomeRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.util.FormUtils;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import enums.IncomeKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import enums.SyncStatus;

import model.Income;

import app.model.DeletableRecord;

/**
 * Adapter for the income table. It uses mDb, mTableName, LOG_TAG and setDeleteBindings from
 * DatabaseAdapter rather than declaring its own.
 */
public class IncomeAdapter extends DatabaseAdapter<Income> {

    /**
     * Tag for the Log.d calls in the total and sheet methods. fetchIncomes logs with the inherited
     * LOG_TAG instead.
     */
    private static final String TAG = "Income Adapter";


    /**
     * Gives the base adapter the table name and the writable column list. setBindings fills
     * positions 1 to 14 in exactly this order and puts the uid at 15, so this list and that method
     * must be changed together.
     */
    public IncomeAdapter(SQLiteDatabase db) {
        super(
                db,
                "income",
                new String[] {
                        "name",
                        "type",
                        "quantity",
                        "amount",
                        "date",
                        "flock_id",
                        "income_category_id",
                        "description",
                        "receipt_number",
                        "customer_name",
                        "specific_to_flock",
                        "eggs_type",
                        "reduced_eggs_id",
                        "reduced_flock_id"
                }
        );
    }

    /**
     * Removes the reduced record that one income row is linked to, chosen by its type. "FLOCK"
     * rows delete the record named in reduced_flock_id, "EGGS" rows delete the one in
     * reduced_eggs_id, and any other type deletes nothing. When no income has that uid, getIncome
     * returns null and nothing happens. The income row itself is left in place; deleteBulk deletes
     * it right after calling this.
     */
    private void deleteIncomeRecords(String uid) {
        Cursor cursor = getIncome(uid);
        if (cursor != null) {
            // getIncome has already moved the cursor to its first row, so its columns can be read
            // without another moveToFirst.
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

            switch (type) {
                case "FLOCK":
                    String reducedFlockUid = cursor.getString(cursor.getColumnIndexOrThrow("reduced_flock_id"));
                    ReducedFlockAdapter.getInstance().deleteRecord(reducedFlockUid);
                    break;
                case "EGGS":
                    String reducedEggsUid = cursor.getString(cursor.getColumnIndexOrThrow("reduced_eggs_id"));
                    ReducedEggsAdapter.getInstance().deleteRecord(reducedEggsUid);
                    break;
            }
            // The cursor is closed inside the null check because nothing was opened when getIncome
            // returned null.
            FormUtils.closeCursor(cursor);

        }
    }

    /**
     * Returns the instance held by WalletApplication instead of building a new adapter.
     */
    public static IncomeAdapter getInstance() {
        return WalletApplication.getIncomeAdapter();
    }


    /**
     * Keeps the inherited insert behaviour unchanged; updateMethod is passed straight through to
     * DatabaseAdapter.
     */
    @Override
    public void addRecord(Income model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }

    /**
     * Turns the cursor's current row into an Income by reading each column by name. The cursor
     * must therefore also carry sync_status and uid, or getColumnIndexOrThrow throws. Each linked
     * record is looked up through its own adapter only when its id column is not blank. A blank
     * id, or a lookup that returns null, leaves that reference unset on the model. The passed
     * cursor and its position stay with the caller; only the lookup cursors opened here are
     * closed.
     */
    @Override
    public Income buildModelInstance(Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        String receiptNumber = cursor.getString(cursor.getColumnIndexOrThrow("receipt_number"));
        String customerName = cursor.getString(cursor.getColumnIndexOrThrow("customer_name"));
        String flockId = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        String incomeCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("income_category_id"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String specificFlock = cursor.getString(cursor.getColumnIndexOrThrow("specific_to_flock"));
        String eggsType = cursor.getString(cursor.getColumnIndexOrThrow("eggs_type"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String reducedFlockId = cursor.getString(cursor.getColumnIndexOrThrow("reduced_flock_id"));
        String reducedEggsId = cursor.getString(cursor.getColumnIndexOrThrow("reduced_eggs_id"));

        Income model = new Income();
        model.setType(type);
        model.setAmount(amount);
        model.setQuantity(quantity);
        model.setName(name);
        model.setDate(date);
        model.setDescription(description);
        model.setReceiptNumber(receiptNumber);
        model.setCustomerName(customerName);
        model.setSyncStatus(syncStatus);
        model.setSpecificToFlock(specificFlock);
        model.setEggsType(eggsType);
        model.setUid(uid);

        // setBindings and setSyncBindings store "" for a missing link, and only a non-blank id
        // leads to a lookup.
        if (!FormUtils.isBlank(incomeCategoryId)) {
            IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
            Cursor incomeCategoryCursor = incomeCategoryAdapter.getIncomeCategory(incomeCategoryId);
            if (incomeCategoryCursor != null) {
                model.setIncomeCategory(incomeCategoryAdapter.buildModelInstance(incomeCategoryCursor));
            }
            FormUtils.closeCursor(incomeCategoryCursor);
        }

        // The flock reference is resolved the same way; with an empty flock_id the model has no
        // flock.
        if (!FormUtils.isBlank(flockId)) {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor flockCursor = flockAdapter.getFlock(flockId);
            if (flockCursor != null) {
                model.setFlock(flockAdapter.buildModelInstance(flockCursor));
            }
            FormUtils.closeCursor(flockCursor);
        }

        // Reduced-flock and reduced-eggs links follow the same pattern, so a loaded income carries
        // whichever linked reduced record its row names.
        if (!FormUtils.isBlank(reducedFlockId)) {
            ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
            Cursor reducedFlockCursor = reducedFlockAdapter.getReducedFlock(reducedFlockId);
            if (reducedFlockCursor != null) {
                model.setReducedFlock(reducedFlockAdapter.buildModelInstance(reducedFlockCursor));
            }
            FormUtils.closeCursor(reducedFlockCursor);
        }

        if (!FormUtils.isBlank(reducedEggsId)) {
            ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
            Cursor reducedEggsCursor = reducedEggsAdapter.getReducedEggs(reducedEggsId);
            if (reducedEggsCursor != null) {
                model.setReducedEggs(reducedEggsAdapter.buildModelInstance(reducedEggsCursor));
            }
            FormUtils.closeCursor(reducedEggsCursor);
        }


        return model;
    }


    /**
     * Deletes every income row whose income_category_id equals categoryUid and does not touch the
     * linked reduced records. deleteAllForIncomeCategory issues the identical statement.
     */
    public void deleteAllForCategory(String categoryUid) {
        mDb.delete(
                mTableName,
                "income_category_id=?", new String[] {categoryUid});
    }

    /**
     * Deletes every income row whose flock_id equals the given value. Rows linked to a flock only
     * through reduced_flock_id or reduced_eggs_id are kept.
     */
    public void deleteAllForFlock(String categoryUid) {
        mDb.delete(
                mTableName,
                "flock_id=?", new String[] {categoryUid});
    }

    /**
     * Same statement as deleteAllForCategory: it removes the category's incomes without cascading.
     */
    public void deleteAllForIncomeCategory(String categoryUid) {
        mDb.delete(
                mTableName,
                "income_category_id=?", new String[] {categoryUid});
    }

    /**
     * Removes the income rows that point at the given reduced-eggs uid. Unlike deleteBulk, it
     * leaves the reduced_eggs table as it is.
     */
    public void deleteAllForReducedEggs(String eggsUid) {
        mDb.delete(mTableName,
                "reduced_eggs_id=?", new String[] {eggsUid});
    }

    /**
     * Removes the income rows that point at the given reduced-flock uid, without touching
     * reduced_flocks.
     */
    public void deleteAllForReducedFlock(String flockUid) {
        mDb.delete(mTableName,
                "reduced_flock_id=?", new String[] {flockUid});
    }


    /**
     * Deletes the given incomes by uid in one transaction. The DELETE is compiled once and rebound
     * for each record. For each record, the linked reduced record goes first and then the income
     * row, because deleteIncomeRecords reads the link from the income row and could not find it
     * afterwards. If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back everything written through mDb in this batch.
     */
    @Override
    public void deleteBulk(List<DeletableRecord> incomes) {
        String query = "DELETE FROM " + mTableName + " where uid=?";
        SQLiteStatement sqLiteStatement = mDb.compileStatement(query);

        try {
            mDb.beginTransaction();
            for (DeletableRecord income : incomes) {
                // Locking on the adapter keeps the two deletes for one record together relative to
                // other blocks that lock it, such as the upsert in insertOrUpdate.
                synchronized (this) {
                    deleteIncomeRecords(income.getUid());
                    setDeleteBindings(sqLiteStatement, income).execute();
                }
            }

            mDb.setTransactionSuccessful();

        } finally {
            mDb.endTransaction();
        }
    }


    /**
     * Returns every income with all columns, newest date first; this is the same query as
     * fetchAllRecords().
     */
    public Cursor fetchAllIncomes() {
        return mDb.query(
                mTableName,
                null,
                null,
                null,
                null, null,
                "date DESC");
    }

    /**
     * Base override that returns all rows by date descending. The caller owns the cursor and must
     * close it.
     */
    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(
                mTableName,
                null,
                null,
                null,
                null, null,
                "date DESC");
    }

    /**
     * order is used as the ORDER BY clause, for example "amount ASC"; null leaves the order to
     * SQLite.
     */
    public Cursor fetchAllRecords(String order) {
        return mDb.query(
                mTableName,
                null,
                null,
                null,
                null, null,
                order);
    }

    /**
     * selection is a complete WHERE clause with no bound arguments, so any values must already be
     * written into the string; null selects every row.
     */
    public Cursor fetchAllRecords(String order, String selection) {
        System.out.println("selection=============" + selection);
        return mDb.query(
                mTableName,
                null,
                selection,
                null,
                null, null,
                order);
    }

    /**
     * Picks one of four queries depending on which filters are present. A blank type drops the
     * type test. The date range applies only when both dates are non-blank; if either is blank,
     * the range is ignored entirely. For example, type "EGGS" with both dates gives "type = ? AND
     * date BETWEEN ? AND ?" bound to {"EGGS", startDate, endDate}. Type "EGGS" with a blank
     * endDate gives only "type = ?". BETWEEN includes both end values.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate, String endDate) {
        String orderBy = "date DESC";
        boolean emptyStartDate = FormUtils.isBlank(startDate);
        boolean emptyEndDate = FormUtils.isBlank(endDate);

        if (FormUtils.isBlank(type)) {
            String selection = null;
            String[] selectionArgs = null;
            if (emptyStartDate || emptyEndDate) {
                return mDb.query(
                        mTableName,
                        null,
                        selection,
                        null,
                        null, null,
                        orderBy);
            } else {
                // Reached only when both dates are present; the query right after this block then
                // binds the two dates.
                selection = "date BETWEEN ? AND ?";
                selectionArgs = new String[] {startDate, endDate};
            }
            return mDb.query(
                    mTableName,
                    null,
                    selection,
                    selectionArgs,
                    null, null,
                    orderBy);
        }

        // From here on type is non-blank, so it is always the first bound argument, ahead of any
        // dates.
        String selection = "type = ?";
        if (emptyStartDate || emptyEndDate) {
            return mDb.query(
                    mTableName,
                    null,
                    selection,
                    new String[] {type},
                    null, null,
                    orderBy);
        } else {
            selection += " AND date BETWEEN ? AND ?";
        }
        return mDb.query(
                mTableName,
                null,
                selection,
                new String[] {type, startDate, endDate},
                null, null,
                orderBy);
    }

    /**
     * Free-text search across the income row and its linked flock, category, reduced-eggs and
     * reduced-flock rows. The LEFT JOINs keep incomes that have no such link; their joined columns
     * are NULL and simply fail those LIKE tests. Numeric columns such as quantity and amount are
     * compared as text, so the search "12" matches 120 or 3.12. Results come newest date first.
     */
    public Cursor fetchByFilter(String query) {
        String sql = "SELECT e.* FROM income e " +
                "LEFT JOIN flocks f ON e.flock_id = f.uid " +
                "LEFT JOIN income_categories c ON e.income_category_id = c.uid " +
                "LEFT JOIN reduced_eggs re ON e.reduced_eggs_id = re.uid " +
                "LEFT JOIN reduced_flocks rf ON e.reduced_flock_id = rf.uid " +
                " WHERE f.name like ?" +
                " OR c.name like ? " +
                " OR e.name like ? " +
                " OR e.quantity like ? " +
                " OR e.amount like ? " +
                " OR re.price like ? " +
                " OR re.customer_name like ? " +
                " OR rf.quantity like ? " +
                " OR rf.customer_name like ? " +
                " OR rf.price like ? " +
                " OR e.receipt_number like ? " +
                " OR e.customer_name like ? " +
                " OR e.description like ? " +
                "OR e.date like ? " +
                " ORDER BY e.date desc";

        // the same search pattern is bound to every placeholder
        String[] args = new String[14];
        // Wrapping the query in % makes it a contains-match, so "hen" becomes "%hen%". Any % or _
        // typed by the user keeps its wildcard meaning. The array length of 14 must equal the
        // number of ? in sql, or rawQuery fails.
        Arrays.fill(args, "%" + query + "%");
        return mDb.rawQuery(sql, args);
    }

    /**
     * Sums the amounts of CATEGORY-type incomes per income_category_id and returns one row per
     * category with the columns total and category_id. Null for both dates covers all time;
     * otherwise the BETWEEN range applies. A flockUid other than "default" adds a flock_id test.
     * flockUid must be non-null because equals is called on it.
     */
    public Cursor fetchCategoryIncomesSheet(String startDate, String endDate, String flockUid) {
        String sql = "";
        List<String> args = new ArrayList<>();

        String flockSql = "";
        // The same test decides both this SQL fragment and the extra argument added below. The two
        // checks must stay identical, or the number of placeholders and arguments will differ.
        if (!flockUid.equals("default")) {
            flockSql = " AND flock_id= ? ";
        }

        if (startDate == null && endDate == null) {
            sql = "SELECT SUM (i.amount) AS total, i.income_category_id AS category_id " +
                    " FROM income i " +
                    " WHERE type = 'CATEGORY' " + flockSql +
                    " GROUP BY category_id";
        } else {
            sql = "SELECT SUM (i.amount) AS total, i.income_category_id AS category_id " +
                    " FROM income i " +
                    " WHERE i.date BETWEEN ?" +
                    " AND ? AND type = 'CATEGORY' " + flockSql +
                    " GROUP BY category_id";
            args.add(startDate);
            args.add(endDate);
        }
        // Arguments follow placeholder order, dates before flock, so a full filter binds
        // {startDate, endDate, flockUid}.
        if (!flockUid.equals("default")) {
            args.add(flockUid);
        }
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Lists full income rows for export, newest first, optionally limited to a date range and a
     * flock. With a flock uid, reduced_flocks and reduced_eggs are LEFT JOINed. A row then matches
     * when its own flock_id, or the flock_id of its linked reduced-flock or reduced-eggs record,
     * equals the uid. This brings in incomes tied to the flock only through those records. With
     * "default", no join and no flock test are added. For example, dates plus flock "f1" bind
     * {startDate, endDate, "f1", "f1", "f1"}.
     */
    public Cursor fetchIncomeByPeriodPdf(String startDate, String endDate, String flockUid) {
        String sql = "";
        boolean doesRequireJoin = !flockUid.equals("default");
        boolean isDefaultFlockUid = flockUid.equals("default");

        String joinFlockSql = "";
        String joinReducedEggsSql = "";

        // Both joins are added under the same condition as doesRequireJoin, because selectionWhere
        // and selectionAnd refer to the aliases rf and re.
        if (!isDefaultFlockUid) {
            joinFlockSql = " LEFT JOIN reduced_flocks rf on i.reduced_flock_id = rf.uid ";
        }


        if (!flockUid.equals("default")) {
            joinReducedEggsSql = " LEFT JOIN reduced_eggs re on i.reduced_eggs_id = re.uid ";
        }
        // These ORs stand alone only in the branch with no date range, where nothing else is ANDed
        // to them.
        String selectionWhere = " WHERE i.flock_id= ?" +
                " OR rf.flock_id= ?" +
                " OR re.flock_id= ?";

        // Parenthesised because it follows the date test with AND. Without the parentheses, AND
        // would bind tighter and the ORs would let rows outside the range through.
        String selectionAnd = " AND (i.flock_id= ?" +
                " OR rf.flock_id= ?" +
                " OR re.flock_id= ?)";

        List<String> args = new ArrayList<>();
        if (startDate == null && endDate == null) {
            sql = "SELECT i.*  FROM income i " + (doesRequireJoin ? (joinFlockSql + joinReducedEggsSql) : " ")
                    + (doesRequireJoin ? selectionWhere : " ") +
                    "  ORDER BY i.date desc ";
        } else {
            sql = "SELECT i.*  FROM income i  " + (doesRequireJoin ? (joinFlockSql + joinReducedEggsSql) : " ") +
                    " WHERE i.date BETWEEN ?" +
                    " AND ? " + (doesRequireJoin ? selectionAnd : " ") +
                    " ORDER BY i.date desc";
            args.add(startDate);
            args.add(endDate);
        }
        // Three copies, one per flock_id placeholder, added after the dates to match their
        // position in the SQL.
        if (doesRequireJoin) {
            args.add(flockUid);
            args.add(flockUid);
            args.add(flockUid);
        }

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Fetch the list of incomes which matches the query
     *
     * @param selection The selection clause
     * @param order     The sort order
     */
    public Cursor fetchIncomes(String selection, String[] selectionArgs, String order) {
        // Falls back to newest date first when no order is given. selection and selectionArgs
        // reach the query unchanged, and a null selection returns every income.
        if (order == null) order = "date DESC";
        Log.v(LOG_TAG, "Fetching all incomes from db where " + selection + " order by " + order);

        return mDb.query(
                "income",
                null,
                selection,
                selectionArgs,
                null, null, order);
    }

    /**
     * Fetch the list of incomes which matches the search text
     *
     * @param query The search text
     */
    public Cursor fetchIncomesFilter(String query) {
        // Matches the query against the income name, the notes column and the linked category
        // name, ordered by created_at with the newest first. The LEFT JOIN still lets incomes
        // without a category match on their own columns.
        String sql =
                "SELECT e.* FROM income"
                        + " e LEFT JOIN income_categories"
                        + " p ON e.income_category_id"
                        + " = p.uid"
                        + " WHERE e.name"
                        + " like ?"
                        + " OR e.notes"
                        + " like ?"
                        + " OR p.name"
                        + " like ?"
                        + " ORDER BY e.created_at"
                        + " DESC";

        // One pattern fills all three placeholders; for example "feed" becomes "%feed%".
        String pattern = "%" + query + "%";
        return mDb.rawQuery(sql, new String[] {pattern, pattern, pattern});
    }

    /**
     * Returns the sum of amount over CATEGORY-type incomes. The date range applies unless both
     * dates are null, and the flock filter applies when flockUid is not "default". The type name
     * comes from IncomeKind.CATEGORY and is written into the SQL rather than bound. An aggregate
     * without GROUP BY yields a single row, and the total is read from that row.
     */
    public double getCategoryIncomeTotal(String startDate, String endDate, String flockUid) {
        Cursor cursor;
        double amount;
        String sql = "";

        Log.d(TAG, "Flock UID: " + flockUid);
        List<String> args = new ArrayList<>();

        String flockSql = "";
        if (!flockUid.equals("default")) {
            flockSql = " AND flock_id= ? ";
        }


        if (startDate == null && endDate == null) {
            sql = "SELECT SUM(amount) AS total FROM income " +
                    "WHERE type='" + IncomeKind.CATEGORY.name() + "' " + flockSql;
        } else {
            sql = "SELECT SUM(amount) AS total FROM income WHERE " +
                    "date BETWEEN ? AND ? " +
                    " AND type='" + IncomeKind.CATEGORY.name() + "' " + flockSql;
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockUid.equals("default")) {
            args.add(flockUid);
        }

        cursor = mDb.rawQuery(sql, args.toArray(new String[0]));

        // The cursor is closed on both paths because only the copied double leaves the method.
        if (cursor.moveToFirst()) {
            amount = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
            return amount;
        }
        FormUtils.closeCursor(cursor);
        return 0.00d;
    }

    /**
     * Returns the distinct customer names from incomes in alphabetical order, skipping empty
     * strings. A NULL customer_name passes the IS NOT test and shows up as one row. The caller
     * closes the cursor.
     */
    public Cursor getCustomers() {
        String sql = "select distinct customer_name" +
                " from income where customer_name is not '' order by customer_name";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Builds a daily series of reduced-eggs price totals: one row per key from
     * FormUtils.dayKeysBetween, with the columns month_a (the key) and total. The keys become a
     * derived table so that, through the LEFT JOIN, days with no matching rows still appear with a
     * NULL total. Rows are matched with strftime('%m-%d'), so a key matches only in that month-day
     * form. The BETWEEN test sits in the ON clause, so it limits which rows join without dropping
     * any key rows.
     */
    public Cursor getEggsIncomesLineChartDaily(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.dayKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        // For keys {k1, k2}, the loop builds "(select ? as month  union select ? as month  ) as t"
        // with args {k1, k2}; the two range dates are appended later for the last two
        // placeholders. Only the last key closes the parenthesis, so the key list must not be
        // empty. UNION also drops duplicate keys.
        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_eggs e " +
                        " on t.month= strftime('%m-%d'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same shape as the daily eggs chart, but the keys come from monthKeysBetween and are matched
     * with strftime('%Y-%m'), giving one total per year-month key.
     */
    public Cursor getEggsIncomesLineChartMonthly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.monthKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_eggs e " +
                        " on t.month= strftime('%Y-%m'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Yearly variant of the eggs chart: the keys come from yearKeysBetween and are compared with
     * strftime('%Y'), giving one total per year.
     */
    public Cursor getEggsIncomesLineChartYearly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.yearKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_eggs e " +
                        " on t.month= strftime('%Y'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same derived-table query as the eggs charts, but it sums price from reduced_flocks, with day
     * keys matched on strftime('%m-%d').
     */
    public Cursor getFlockIncomesLineChartDaily(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.dayKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_flocks e " +
                        " on t.month= strftime('%m-%d'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Monthly reduced-flocks series; the keys must be in '%Y-%m' form to match, and keys with no
     * rows keep a NULL total.
     */
    public Cursor getFlockIncomesLineChartMonthly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.monthKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_flocks e " +
                        " on t.month= strftime('%Y-%m'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);
        System.out.println(sql);
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Yearly reduced-flocks series with '%Y' keys; the range dates are bound after the keys, as in
     * the other charts.
     */
    public Cursor getFlockIncomesLineChartYearly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.yearKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.price) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN reduced_flocks e " +
                        " on t.month= strftime('%Y'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Returns the income that links to the given reduced-eggs uid, already moved to its first row,
     * or null when uid is null or nothing matches. An empty cursor is closed before null is
     * returned. The caller must close a returned cursor. If several incomes share the link, the
     * first row is the one positioned.
     */
    public Cursor getForReducedEggs(String uid) {
        Cursor cursor = null;
        if (uid != null) {
            cursor = mDb.query(mTableName, null,
                    "reduced_eggs_id = ?",
                    new String[] {uid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor;
            FormUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Same lookup as getForReducedEggs, keyed on reduced_flock_id.
     */
    public Cursor getForReducedFlock(String uid) {
        Cursor cursor = null;
        if (uid != null) {
            cursor = mDb.query(mTableName, null,
                    "reduced_flock_id = ?",
                    new String[] {uid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor;
            FormUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Looks up one income by uid and returns it positioned on its row, or null;
     * deleteIncomeRecords relies on the positioned cursor.
     */
    public Cursor getIncome(String uid) {
        Cursor cursor = null;
        if (uid != null) {
            cursor = mDb.query(mTableName, null,
                    "uid = ?",
                    new String[] {uid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor;
            FormUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Daily series of income amounts across every income type, built the same way as the
     * reduced-eggs chart but summing income.amount.
     */
    public Cursor getIncomesLineChartDaily(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.dayKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.amount) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN income e " +
                        " on t.month= strftime('%m-%d'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Monthly income series; the keys from monthKeysBetween are matched with strftime('%Y-%m') on
     * income.date.
     */
    public Cursor getIncomesLineChartMonthly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.monthKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.amount) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN income e " +
                        " on t.month= strftime('%Y-%m'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Yearly income series with '%Y' keys; a year with no incomes in range returns a NULL total.
     */
    public Cursor getIncomesLineChartYearly(String startDate, String endDate) {

        // Step 1: generate list
        List<String> monthKeys = FormUtils.yearKeysBetween(startDate, endDate);

        // Step 2: build the key table as a union of selects
        StringBuilder valuesTable = new StringBuilder("(");
        List<String> args = new ArrayList<>();

        for (int i = 0; i < monthKeys.size(); i++) {
            valuesTable.append("select ? as month  ");
            args.add(monthKeys.get(i));

            if (i != monthKeys.size() - 1) {
                valuesTable.append(" union ");
            } else {
                valuesTable.append(") as t ");
            }
        }

        // Step 3: final query
        String sql =
                "SELECT " +
                        "t.month as month_a, " +
                        "SUM(e.amount) AS total " +
                        " FROM " + valuesTable.toString() +
                        " LEFT JOIN income e " +
                        " on t.month= strftime('%Y'," +
                        "e.date) " +
                        "AND e.date" +
                        " BETWEEN ? " +
                        "AND ?" + " " +
                        " group by t.month";
        args.add(startDate);
        args.add(endDate);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Groups OTHER-type incomes by name and sums amount per name, returning the columns total and
     * name. The date and flock filters work as in getCategoryIncomeTotal. The caller closes the
     * cursor.
     */
    public Cursor getOtherIncomeSheet(String startDate, String endDate, String flockUid) {
        Cursor cursor;
        String sql = "";

        Log.d(TAG, "Flock UID: " + flockUid);
        List<String> args = new ArrayList<>();
        String flockSql = "";
        if (!flockUid.equals("default")) {
            flockSql = " AND flock_id= ? ";
        }

        if (startDate == null && endDate == null) {
            sql = "SELECT SUM(amount) AS total," +
                    "name AS name " +
                    " FROM income " +
                    "WHERE type='" + IncomeKind.OTHER.name() + "' " + flockSql +
                    " GROUP BY name";
        } else {
            sql = "SELECT SUM(amount) AS total," +
                    "name AS name " +
                    " FROM income WHERE date BETWEEN " +
                    "? AND ? " +
                    " AND type='" + IncomeKind.OTHER.name() + "' " + flockSql +
                    " GROUP BY name";
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockUid.equals("default")) {
            args.add(flockUid);
        }
        cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        return cursor;
    }

    /**
     * OTHER-type counterpart of getCategoryIncomeTotal, with the same filter rules and the single
     * aggregate row read before closing.
     */
    public double getOtherIncomeTotal(String startDate, String endDate, String flockUid) {
        Cursor cursor;
        double amount;
        String sql = "";

        Log.d(TAG, "Flock UID: " + flockUid);
        List<String> args = new ArrayList<>();
        String flockSql = "";
        if (!flockUid.equals("default")) {
            flockSql = " AND flock_id= ? ";
        }


        if (startDate == null && endDate == null) {
            sql = "SELECT SUM(amount) AS total FROM income " +
                    "WHERE type='" + IncomeKind.OTHER.name() + "' " + flockSql;
        } else {
            sql = "SELECT SUM(amount) AS total FROM income WHERE " +
                    "date BETWEEN ? " +
                    "AND ? " +
                    " AND type='" + IncomeKind.OTHER.name() + "' " + flockSql;
            args.add(startDate);
            args.add(endDate);
        }
        if (!flockUid.equals("default")) {
            args.add(flockUid);
        }


        cursor = mDb.rawQuery(sql, args.toArray(new String[0]));

        if (cursor.moveToFirst()) {
            amount = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(cursor);
            return amount;
        }
        FormUtils.closeCursor(cursor);
        return 0.00d;
    }

    /**
     * Applies incoming sync records in one transaction as an upsert keyed on uid. For each record
     * the UPDATE runs first. executeUpdateDelete reports the rows changed, and only when that is
     * zero does the INSERT run, so a stored record is overwritten and a new one is added. Both
     * statements are compiled once and rebound per record. Every written row is marked SYNCED, and
     * a failure anywhere rolls back the whole batch.
     */
    public void insertOrUpdate(List<EggIncomeRecord> incomes) {
        String sql = "INSERT INTO " + mTableName +
                " (name, specific_to_flock, type, eggs_type, quantity, amount, date, flock_id, income_category_id, reduced_eggs_id, reduced_flock_id, description, receipt_number, customer_name, sync_status, uid ) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement sqLiteStatementInsert = mDb.compileStatement(sql);

        // Both statements list the same 15 fields in the same order and end with uid, as a column
        // in the INSERT and as the WHERE value in the UPDATE, so setSyncBindings fits both.
        String sql2 = "UPDATE " + mTableName + " " +
                "set name=?, specific_to_flock=?, type=?, eggs_type=?, quantity=?, amount =?,date=?, flock_id=?, income_category_id=?, reduced_eggs_id=?, reduced_flock_id=?, description=?, receipt_number=?, customer_name=?, sync_status=? " +
                "where uid=?";
        SQLiteStatement sqLiteStatementUpdate = mDb.compileStatement(sql2);

        try {
            mDb.beginTransaction();
            // changedRows is reassigned for each record before it is read, so a value from the
            // previous record never decides the insert.
            long changedRows = 0L;
            for (EggIncomeRecord income : incomes) {
                synchronized (this) {
                    // Attempts to update first
                    changedRows = setSyncBindings(sqLiteStatementUpdate, income).executeUpdateDelete();
                    // If nothing changed insert
                    if (changedRows == 0) {
                        setSyncBindings(sqLiteStatementInsert, income).execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Binds an Income to positions 1 to 15: the 14 constructor columns in their order, then the
     * uid. bindString rejects null, so optional text and missing links are stored as "". Type,
     * date, description, specific-to-flock and uid are bound without a guard and must be non-null.
     * Linked models are stored only as their uid.
     */
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Income income) {
        // Clears values left from the previous record, because one compiled statement is rebound
        // many times.
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, income.getName() == null ? "" : income.getName());
        sqLiteStatement.bindString(2, income.getType());
        sqLiteStatement.bindLong(3, income.getQuantity());
        sqLiteStatement.bindDouble(4, income.getAmount());
        sqLiteStatement.bindString(5, income.getDate());
        sqLiteStatement.bindString(6, income.getFlock() != null ? income.getFlock().getUid() : "");
        sqLiteStatement.bindString(7, income.getIncomeCategory() != null ? income.getIncomeCategory().getUid() : "");
        sqLiteStatement.bindString(8, income.getDescription());
        sqLiteStatement.bindString(9, income.getReceiptNumber() == null ? "" : income.getReceiptNumber());
        sqLiteStatement.bindString(10, income.getCustomerName() == null ? "" : income.getCustomerName());
        sqLiteStatement.bindString(11, income.getSpecificToFlock());
        sqLiteStatement.bindString(12, income.getEggsType() == null ? "" : income.getEggsType());
        sqLiteStatement.bindString(13, income.getReducedEggs() != null ? income.getReducedEggs().getUid() : "");
        sqLiteStatement.bindString(14, income.getReducedFlock() != null ? income.getReducedFlock().getUid() : "");
        sqLiteStatement.bindString(15, income.getUid());
        return sqLiteStatement;
    }

    /**
     * Binds a sync record for both statements in insertOrUpdate, with uid at position 16 and the
     * other positions in the column order the SQL lists. Links arrive as plain id strings, and
     * null ids become "". Name, specificToFlock, type, date, description, customerName and uid are
     * bound unguarded and must be non-null.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, EggIncomeRecord income) {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, income.getName());
        sqLiteStatement.bindString(2, income.getSpecificToFlock());
        sqLiteStatement.bindString(3, income.getType());
        sqLiteStatement.bindString(4, income.getEggsType() == null ? "" : income.getEggsType());
        sqLiteStatement.bindLong(5, income.getQuantity());
        sqLiteStatement.bindDouble(6, income.getAmount());
        sqLiteStatement.bindString(7, income.getDate());
        sqLiteStatement.bindString(8, income.getFlockId() != null ? income.getFlockId() : "");
        sqLiteStatement.bindString(9, income.getIncomeCategoryId() != null ? income.getIncomeCategoryId() : "");
        sqLiteStatement.bindString(10, income.getReducedEggsId() != null ? income.getReducedEggsId() : "");
        sqLiteStatement.bindString(11, income.getReducedFlockId() != null ? income.getReducedFlockId() : "");
        sqLiteStatement.bindString(12, income.getDescription());
        sqLiteStatement.bindString(13, income.getReceiptNumber() != null ? income.getReceiptNumber() : "");
        sqLiteStatement.bindString(14, income.getCustomerName());
        // Whatever the incoming record holds, the stored row is marked SYNCED.
        sqLiteStatement.bindString(15, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(16, income.getUid());
        return sqLiteStatement;
    }

    /**
     * Returns true when at least one income of the category has a sync_status other than
     * NOT_SYNCED. It returns false otherwise, including when the category has no incomes at all.
     * Rows whose sync_status is NULL do not count, because NULL <> ? is never true. The cursor is
     * closed on both paths.
     */
    public boolean someRecordsNotNewForCategory(String categoryUid) {
        Cursor cursor = mDb.query(mTableName, null,
                "sync_status <> ? AND income_category_id"
                        + " = ? ", new String[] {SyncStatus.NOT_SYNCED.name(), categoryUid},
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            FormUtils.closeCursor(cursor);
            return true;
        }
        FormUtils.closeCursor(cursor);
        return false;
    }

}
