/*
 * Stores and queries feed-reduction records in the "reduced_feeds" table of an SQLite database,
 * building ReducedFeed models with their linked feed name and flock fetched through
 * FeedNameAdapter and FlockAdapter. Writes from the app go through the base adapter using
 * setBindings, while insertOrUpdate applies a batch of FeedUsage records in one transaction and
 * marks them SYNCED. The read methods return open cursors that the caller must close, apart from
 * getReducedFeedTotal and someRecordsNotNewForFeedName, which read and close their own. Several
 * filters treat the string "default" for a feed name or flock id as "no filter".
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import model.ReducedFeed;
import enums.SyncStatus;
import app.sync.FeedUsage;
import app.util.FormUtils;

public class ReducedFeedsAdapter extends DatabaseAdapter<ReducedFeed> {
    /**
     * Returns the instance held by WalletApplication rather than creating one, so every caller
     * shares that adapter.
     */
    public static ReducedFeedsAdapter getInstance() {
        return WalletApplication.getReducedFeedsAdapter();
    }

    public ReducedFeedsAdapter(SQLiteDatabase db) {
        // The column order here matches the bind positions 1 to 8 in setBindings, with uid bound
        // ninth; keep both in step when adding or moving a column.
        super(db, "reduced_feeds", new String[]{"quantity", "remark", "date", "feed_name_id", "description", "specific_to_flock", "flock_id", "fed_by"});
    }

    @Override
    public void addRecord(ReducedFeed model, UpdateMethod updateMethod) {
        super.addRecord(model, updateMethod);
    }

    public void deleteAllForFeedName(String feedNameId) {
        mDb.delete(mTableName, "feed_name_id = ?", new String[]{feedNameId});
    }

    public void deleteAllForFlock(String flockId) {
        mDb.delete(mTableName, "flock_id = ?", new String[]{flockId});
    }

    /**
     * The argument is passed as the ORDER BY clause, not as a filter, so a value like "date DESC"
     * sorts every row of the table.
     */
    public Cursor fetchAllRecords(String date) {
        return mDb.query(mTableName, null, null, null, null, null, date);
    }

    /**
     * The selection is raw SQL with no bound arguments, so any values must already be written into
     * the string.
     */
    public Cursor fetchAllRecords(String date, String selection) {
        System.out.println("selection=============" + selection);
        return mDb.query(mTableName, null, selection, null, null, null, date);
    }

    /**
     * With no flock id, rows are limited to a date range only when both strings are non-blank,
     * with the third argument used as the upper bound; otherwise every row is returned. With a
     * flock id, the id is matched against the remark column. Results are always newest first.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String flockID, String startDate, String type) {
        if (FormUtils.isBlank(flockID)) {
            if (!FormUtils.isBlank(startDate) && !FormUtils.isBlank(type)) {
                return mDb.query(mTableName, null, "date" + " BETWEEN ? AND ?", new String[]{startDate, type}, null, null, "date DESC");
            }
            return mDb.query(mTableName, null, null, null, null, null, "date DESC");
        }
        if (!FormUtils.isBlank(startDate) && !FormUtils.isBlank(type)) {
            return mDb.query(mTableName, null, "remark = ? AND " + "date" + " BETWEEN ? AND ?", new String[]{flockID, startDate, type}, null, null, "date DESC");
        }
        return mDb.query(mTableName, null, "remark = ?", new String[]{flockID}, null, null, "date DESC");
    }

    public Cursor fetchByFilter(String filter) {
        // LEFT JOIN keeps reduced feeds that have no flock, which "f.uid IS NULL" then lets
        // through; a row whose feed name is not found has a NULL fn.uid, so the "<> 'default'"
        // test drops it.
        String query = "SELECT e.* FROM reduced_feeds e LEFT JOIN flocks f ON e.flock_id = f.uid "
                + "LEFT JOIN feed_names fn ON e.feed_name_id = fn.uid "
                + " WHERE (f.name like ? OR e.description like ? "
                + " OR fn.name like ? "
                + " OR e.fed_by like ? "
                + " OR e.quantity like ?"
                + " OR e.date like ?"
                + " ) AND (f.uid IS NULL OR f.uid <> 'default') AND fn.uid <> 'default'"
                + " ORDER BY e.date desc";
        // The same wrapped pattern fills all six LIKE placeholders, so a filter of "corn" matches
        // "%corn%" in any of the six columns.
        String pattern = "%" + filter + "%";
        return mDb.rawQuery(query, new String[]{pattern, pattern, pattern, pattern, pattern, pattern});
    }

    public Cursor getDailyFeedReductions(String startDate, String endDate, String selectedFeedNameID, String flockId) {
        // Day keys are matched against strftime('%m-%d', date), so each key must use that
        // month-day form to join any rows.
        List<String> dateList = FormUtils.dayKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder inputQuery = new StringBuilder();
        inputQuery.append("(");

        // Builds a derived table t with one row per key: three keys give "( select ? as month
        // union select ? as month union select ? as month ) as t", and the three keys go into args
        // first because their placeholders come first.
        for (int i = 0, n = dateList.size(); i < n; i++) {
            inputQuery.append("select ").append("?").append(" as month ").append(" ");
            args.add(dateList.get(i));
            if (i == n - 1) {
                //last record
                inputQuery.append(") as t ");
            } else {
                inputQuery.append(" union").append(" ");
            }
        }
        // The date range and optional filters sit in the LEFT JOIN condition, not a WHERE clause,
        // so a key with no matching rows still yields one row with a NULL total and feed_name_id.
        String query = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total, " + "feed_name_id" + "  FROM " + inputQuery.toString() + " LEFT JOIN " + "reduced_feeds" + " on t.month= strftime('%m-%d', " + "date" + ") AND " + "date" + " BETWEEN ? AND ? " + (selectedFeedNameID.equals("default") ? "" : " AND feed_name_id= ? ");
        // Arguments are added in the order their placeholders appear: keys, start, end, then feed
        // name and flock only when they are not "default".
        args.add(startDate);
        args.add(endDate);
        if (!selectedFeedNameID.equals("default")) {
            args.add(selectedFeedNameID);
        }
        if (!flockId.equals("default")) {
            query += " AND flock_id= ? ";
            args.add(flockId);
        }
        // Grouping by key and feed gives one total per feed for each day.
        query += " group by t.month, " + "feed_name_id";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor getFedBy() {
        // Gives each distinct non-empty fed_by value once, sorted, as a single-column cursor.
        return mDb.rawQuery("select distinct fed_by from reduced_feeds where fed_by is not '' order by fed_by", null);
    }

    public Cursor getFeedReductions(String startDate, String endDate, String selectedFeedNameID, String flockId) {
        // Same query shape as getDailyFeedReductions, but keys are matched against
        // strftime('%Y-%m', date), giving one total per feed for each year-month.
        List<String> dateList = FormUtils.monthKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder inputQuery = new StringBuilder();
        inputQuery.append("(");

        for (int i = 0, n = dateList.size(); i < n; i++) {
            inputQuery.append("select ").append("?").append(" as month ").append(" ");
            args.add(dateList.get(i));
            if (i == n - 1) {
                //last record
                inputQuery.append(") as t ");
            } else {
                inputQuery.append(" union").append(" ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total, " + "feed_name_id" + "  FROM " + inputQuery.toString() + " LEFT JOIN " + "reduced_feeds" + " on t.month= strftime('%Y-%m', " + "date" + ") AND " + "date" + " BETWEEN ? AND ? " + (selectedFeedNameID.equals("default") ? "" : " AND feed_name_id= ? ");
        args.add(startDate);
        args.add(endDate);
        if (!selectedFeedNameID.equals("default")) {
            args.add(selectedFeedNameID);
        }
        if (!flockId.equals("default")) {
            query += " AND flock_id= ? ";
            args.add(flockId);
        }
        query += " group by t.month, " + "feed_name_id";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public Cursor getFeedReductionsYearly(String startDate, String endDate, String selectedFeedNameID, String flockId) {
        // Same query shape again with strftime('%Y', date), so keys must be four-digit years; the
        // output column is still named month_a.
        List<String> dateList = FormUtils.yearKeysBetween(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder inputQuery = new StringBuilder();
        inputQuery.append("(");

        for (int i = 0, n = dateList.size(); i < n; i++) {
            inputQuery.append("select ").append("?").append(" as month ").append(" ");
            args.add(dateList.get(i));
            if (i == n - 1) {
                //last record
                inputQuery.append(") as t ");
            } else {
                inputQuery.append(" union").append(" ");
            }
        }
        String query = "SELECT t.month as month_a, SUM(" + "quantity" + ") as total, " + "feed_name_id" + "  FROM " + inputQuery.toString() + " LEFT JOIN " + "reduced_feeds" + " on t.month= strftime('%Y', " + "date" + ") AND " + "date" + " BETWEEN ? AND ? " + (selectedFeedNameID.equals("default") ? "" : " AND feed_name_id= ? ");
        args.add(startDate);
        args.add(endDate);
        if (!selectedFeedNameID.equals("default")) {
            args.add(selectedFeedNameID);
        }
        if (!flockId.equals("default")) {
            query += " AND flock_id= ? ";
            args.add(flockId);
        }
        query += " group by t.month, " + "feed_name_id";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }


    public Cursor getReducedFeed(String id) {
        // On a match the cursor is returned already on its first row and the caller must close it;
        // with no match it is closed here and null is returned.
        Cursor c = mDb.query(mTableName, null, "uid = ?", new String[]{id}, null, null, null);
        if (c != null) {
            boolean first = c.moveToFirst();
            if (first) {
                return c;
            }
            FormUtils.closeCursor(c);
            return null;
        }
        return null;
    }

    public float getReducedFeedTotal(String from, String to, String flockId, String feedNameId) {
        // The feed name placeholder comes first, so feedNameId is always the first argument,
        // followed by the date bounds and then the flock id when used.
        String query = "SELECT SUM(" + "quantity" + ") AS total FROM " + "reduced_feeds" + " WHERE feed_name_id= ? ";
        List<String> args = new ArrayList<>();
        args.add(feedNameId);
        // The date range is skipped only when both bounds are null; the flock filter is added in
        // both branches unless the flock id is "default".
        if (from == null && to == null) {
            query += (flockId.equals("default") ? "" : " AND flock_id= ? ");
        } else {
            query += " AND " + "date" + " BETWEEN ? AND ? ";
            args.add(from);
            args.add(to);
            query += (flockId.equals("default") ? "" : " AND flock_id= ? ");
        }
        if (!flockId.equals("default")) {
            args.add(flockId);
        }
        Cursor c = mDb.rawQuery(query, args.toArray(new String[0]));
        // SUM over no rows gives a NULL total, which getFloat reads as 0, so no matching rows
        // return 0.
        float total = 0f;
        if (c.moveToFirst()) {
            total = c.getFloat(c.getColumnIndexOrThrow("total"));
            FormUtils.closeCursor(c);
        }
        return total;
    }

    /**
     * Builds a SELECT with up to three filters; the "default" sentinel drops a filter and both
     * bounds null drops the date range. The first filter must start with WHERE and later ones with
     * AND, hence the separate branches when no date range is used.
     */
    public Cursor getReducedFeedsByPeriod(String from, String to, String selectedFeedNameID, String flockId) {
        String query;
        List<String> args = new ArrayList<>();
        if (from == null && to == null) {
            query = "SELECT * FROM reduced_feeds";
            query += (selectedFeedNameID.equals("default") ? "" : " WHERE feed_name_id= ? ");
            if (selectedFeedNameID.equals("default")) {
                if (!flockId.equals("default")) {
                    query += " WHERE flock_id= ? ";
                    args.add(flockId);
                }
            } else {
                args.add(selectedFeedNameID);
                if (!flockId.equals("default")) {
                    query += " AND flock_id= ? ";
                    args.add(flockId);
                }
            }
        } else {
            query = "SELECT * FROM reduced_feeds WHERE " + "date" + " BETWEEN ? AND ? " + (selectedFeedNameID.equals("default") ? "" : " AND feed_name_id= ? ");
            args.add(from);
            args.add(to);
            if (!selectedFeedNameID.equals("default")) {
                args.add(selectedFeedNameID);
            }
            if (!flockId.equals("default")) {
                query += " AND flock_id= ? ";
                args.add(flockId);
            }
        }
        // Every variant is sorted newest first.
        query += " order by " + "date" + " DESC";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    public void insertOrUpdate(List<FeedUsage> feedUsages) {
        // Both statements bind the same ten values in the same order via setSyncBindings, which
        // works because uid is the last placeholder in the INSERT column list and in the UPDATE's
        // WHERE clause.
        SQLiteStatement insertStmt = mDb.compileStatement("INSERT INTO " + mTableName + " (date, specific_to_flock, flock_id, feed_name_id, remark, fed_by, quantity, description, sync_status, uid ) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?)");

        SQLiteStatement updateStmt = mDb.compileStatement("UPDATE " + mTableName + " "
                + "set date=?, specific_to_flock=?, flock_id=?, feed_name_id=?, remark=?, fed_by=?, quantity=?, description=?, sync_status=? where uid=?");
        try {
            // One transaction covers the whole batch; if any statement throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // every row back.
            mDb.beginTransaction();
            for (FeedUsage feedUsage : feedUsages) {
                synchronized (this) {

                    // Each record is first tried as an UPDATE by uid; zero changed rows means no
                    // record with that uid exists, so it is inserted with the same values.
                    updateStmt = setSyncBindings(updateStmt, feedUsage);

                    // First try to update
                    int updatedRows = updateStmt.executeUpdateDelete();
                    // If there was no row to update, we insert
                    if (updatedRows == 0) {
                        insertStmt = setSyncBindings(insertStmt, feedUsage);
                        insertStmt.execute();
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement stmt, ReducedFeed reducedFeed) {
        // Clearing bindings first stops a value from the previous record from staying bound at a
        // position this call does not set.
        stmt.clearBindings();
        stmt.bindDouble(1, reducedFeed.getQuantity());
        stmt.bindString(2, reducedFeed.getRemark());
        stmt.bindString(3, reducedFeed.getDate());
        stmt.bindString(4, reducedFeed.getFeedName().getUid());
        stmt.bindString(5, reducedFeed.getDescription());
        stmt.bindString(6, reducedFeed.getSpecificToFlock());
        // A missing flock or fed_by is stored as an empty string, which is why buildModelInstance
        // checks flock_id with isBlank rather than for null.
        stmt.bindString(7, reducedFeed.getFlock() == null ? "" : reducedFeed.getFlock().getUid());
        stmt.bindString(8, reducedFeed.getFedBy() != null ? reducedFeed.getFedBy() : "");
        stmt.bindString(9, reducedFeed.getUid());
        return stmt;
    }

    protected SQLiteStatement setSyncBindings(SQLiteStatement stmt, FeedUsage feedUsage) {
        stmt.clearBindings();
        stmt.bindString(1, feedUsage.getDate());
        stmt.bindString(2, feedUsage.getSpecificToFlock());
        stmt.bindString(3, feedUsage.getFlockId() == null ? "" : feedUsage.getFlockId());
        stmt.bindString(4, feedUsage.getFeedNameId());
        stmt.bindString(5, feedUsage.getRemark());
        stmt.bindString(6, feedUsage.getFedBy() != null ? feedUsage.getFedBy() : "");
        stmt.bindDouble(7, feedUsage.getQuantity());
        stmt.bindString(8, feedUsage.getDescription());
        // Every record written through this path is stored as SYNCED, whatever status it had
        // before.
        stmt.bindString(9, SyncStatus.SYNCED.name());
        stmt.bindString(10, feedUsage.getUid());
        return stmt;
    }

    public boolean someRecordsNotNewForFeedName(String feedNameId) {
        // Returns true as soon as one row for the feed name has any sync status other than
        // NOT_SYNCED; the cursor is closed on both paths.
        Cursor c = mDb.query(mTableName, null, "sync_status <> ? AND feed_name_id = ? ", new String[]{SyncStatus.NOT_SYNCED.name(), feedNameId}, null, null, null);
        if (c != null) {
            boolean first = c.moveToFirst();
            if (first) {
                FormUtils.closeCursor(c);
                return true;
            }
            FormUtils.closeCursor(c);
        }
        return false;
    }

    @Override
    public ReducedFeed buildModelInstance(Cursor c) {
        String remark = c.getString(c.getColumnIndexOrThrow("remark"));
        float quantity = c.getFloat(c.getColumnIndexOrThrow("quantity"));
        String date = c.getString(c.getColumnIndexOrThrow("date"));
        String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        String feed_name_id = c.getString(c.getColumnIndexOrThrow("feed_name_id"));
        String sync_status = c.getString(c.getColumnIndexOrThrow("sync_status"));
        String description = c.getString(c.getColumnIndexOrThrow("description"));
        String specific_to_flock = c.getString(c.getColumnIndexOrThrow("specific_to_flock"));
        String flock_id = c.getString(c.getColumnIndexOrThrow("flock_id"));
        String fedBy = c.getString(c.getColumnIndexOrThrow("fed_by"));

        // Looks up the feed name through its own adapter, so building each record runs one extra
        // query, and one more when a flock is set.
        FeedNameAdapter adptr = FeedNameAdapter.getInstance();
        Cursor adptr_model = adptr.getFeedName(feed_name_id);

        ReducedFeed reducedFeed = new ReducedFeed();
        reducedFeed.setFeedName(adptr.buildModelInstance(adptr_model));
        reducedFeed.setRemark(remark);
        reducedFeed.setQuantity(quantity);
        reducedFeed.setDate(date);
        reducedFeed.setUid(uid);
        reducedFeed.setFedBy(fedBy);
        reducedFeed.setDescription(description);
        reducedFeed.setSyncStatus(sync_status);
        reducedFeed.setSpecificToFlock(specific_to_flock);

        // The flock is loaded only when flock_id is non-blank, so records stored with an empty
        // flock id keep a null flock.
        if (!FormUtils.isBlank(flock_id)) {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor flockAdapterInstance = flockAdapter.getFlock(flock_id);
            if (flockAdapterInstance != null) {
                reducedFeed.setFlock(flockAdapter.buildModelInstance(flockAdapterInstance));
            }
            FormUtils.closeCursor(flockAdapterInstance);
        }

        // The feed-name cursor is closed only after the model is built from it.
        FormUtils.closeCursor(adptr_model);

        return reducedFeed;
    }
}
