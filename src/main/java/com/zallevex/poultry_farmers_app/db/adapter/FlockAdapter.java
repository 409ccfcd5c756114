/*
 * Stores flocks in the flocks table and reads them back as FlockRecord objects through the
 * DatabaseAdapter base, which supplies mDb, mTableName and the statements that setBindings fills.
 * Several queries hide the row whose uid is 'default', and the plain listing also hides archived
 * flocks. Synced FlockAcquisition lists are upserted by uid through insertOrUpdate, which marks
 * every row it writes SYNCED. deleteBulk removes a flock only after deleteFlockRecords has cleared
 * that flock's dependent rows through the other adapters.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.FlockAcquisition;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

import model.FlockRecord;

import app.model.DeletableRecord;

import enums.SyncStatus;

import app.util.FormUtils;

public class FlockAdapter extends DatabaseAdapter<FlockRecord> {

    public FlockAdapter(final SQLiteDatabase db) {
        super(db, "flocks", new String[]{"name", "date_acquired", "description", "quantity", "acquisition_type", "purpose", "status"});
    }

    /**
     * Removes the rows in other tables that hang off one flock uid. Income tied to reduced flocks
     * and reduced eggs, and expenses tied to feeds, can only be found through those rows' uids.
     * They are therefore deleted while the feed, reduced-flock and reduced-egg rows still exist.
     * Deleting those rows first would leave that income and those expenses with nothing pointing
     * to them.
     */
    private void deleteFlockRecords(String parent_id){
        IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
        ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
        ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
        FeedAdapter feedAdapter = FeedAdapter.getInstance();
        ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
        // delete expenses
        expenseAdapter.deleteAllForFlock(parent_id);
        // delete incomes
        IncomeAdapter.getInstance().deleteAllForFlock(parent_id);
        // delete eggs
        EggsAdapter.getInstance().deleteAllForFlock(parent_id);
        // delete reduced feeds
        ReducedFeedsAdapter.getInstance().deleteAllForFlock(parent_id);
        // delete medication
        MedicationAdapter.getInstance().deleteAllForFlock(parent_id);
        // Each reduced-flock uid selects the income recorded against it, and each cursor is closed
        // before the next lookup opens.
        Cursor cursor = reducedFlockAdapter.getAllByFlock(parent_id);
        // first delete income for reducedFlock
        while (cursor.moveToNext()) {
            incomeAdapter.deleteAllForReducedFlock(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        FormUtils.closeCursor(cursor);
        Cursor cursor2 = reducedEggsAdapter.getAllByFlock(parent_id);
        // first delete income for reducedEggs
        while (cursor2.moveToNext()){
            incomeAdapter.deleteAllForReducedEggs(cursor2.getString(cursor2.getColumnIndexOrThrow("uid")));
        }
        FormUtils.closeCursor(cursor2);

        Cursor cursor3 = feedAdapter.getAllByFlock(parent_id);
        // first delete expenses for feeds
        while (cursor3.moveToNext()){
            expenseAdapter.deleteAllForFeed(cursor3.getString(cursor3.getColumnIndexOrThrow("uid")));
        }
        FormUtils.closeCursor(cursor3);

        // delete feeds, reduced flocks and reduced eggs of the flock
        feedAdapter.deleteAllForFlock(parent_id);
        reducedFlockAdapter.deleteAllForFlock(parent_id);
        reducedEggsAdapter.deleteAllForFlock(parent_id);
    }

    public static FlockAdapter getInstance() {
        return WalletApplication.getFlockAdapter();
    }

    @Override
    public void addRecord(FlockRecord record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, FlockRecord entity) {

        // Positions 1 to 7 follow the column array given to the constructor and position 8 carries
        // the uid, so the statement being filled must list its placeholders in that order.
        // bindString throws on null, so every string field must be set; unlike setSyncBindings, a
        // null description is not replaced here.
        statement.clearBindings();

        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getDateAcquired());

        statement.bindString(3, entity.getDescription());
        statement.bindLong(4, entity.getQuantity());
        statement.bindString(5, entity.getAcquisitionType());
        statement.bindString(6, entity.getPurpose());
        statement.bindString(7, entity.getStatus());
        statement.bindString(8, entity.getUid());

        return statement;
    }

    @Override
    public FlockRecord buildModelInstance(Cursor cursor) {

        // Reads only the row the cursor is on, so callers must position it first;
        // getColumnIndexOrThrow throws if the cursor lacks any of these columns.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String dateAcquired = cursor.getString(cursor.getColumnIndexOrThrow("date_acquired"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
        String acquisitionType = cursor.getString(cursor.getColumnIndexOrThrow("acquisition_type"));
        String purpose = cursor.getString(cursor.getColumnIndexOrThrow("purpose"));
        String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));


        FlockRecord record = new FlockRecord();
        record.setName(name);
        record.setStatus(status);
        record.setDateAcquired(dateAcquired);
        record.setDescription(description);
        record.setQuantity(quantity);
        record.setAcquisitionType(acquisitionType);
        record.setPurpose(purpose);

        record.setUid(uid);
        record.setSyncStatus(syncStatus);

        return record;
    }


    public Cursor fetchAllRecords(String orderBy) {
        // Leaves out the 'default' row and archived flocks; orderBy is passed through as the ORDER
        // BY text.
        return mDb.query(mTableName, null, "uid <> 'default' AND status <> 'archived'", null,
                null, null, orderBy);
    }

    public Cursor fetchAllRecords(String orderBy, String filter) {
        System.out.println("selection=============" + filter);
        // filter is the raw WHERE text with no arguments, so it must be complete SQL; a null
        // filter returns every row, 'default' and archived included.
        return mDb.query(mTableName, null, filter, null,
                null, null, orderBy);
    }

    public Cursor getFlock(String id) {
        // Returns a cursor already on its first row, or null when no flock has that uid; the
        // caller owns it and must close it.
        Cursor cursor =  mDb.query(mTableName, null, "uid = ?" , new String[]{id},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            FormUtils.closeCursor(cursor);
            return null;
        }
        return cursor;
    }

    public Cursor fetchByFilter(String term) {
        // Matches the term anywhere in these five columns. SQLite compares the integer quantity as
        // text, so the term "5" matches a quantity of 150. Archived flocks are included; 'default'
        // is not.
        StringBuilder where = new StringBuilder("SELECT e.* FROM flocks e ")
                .append(" WHERE (e.name like ?")
                .append(" OR e.description like ?")
                .append(" OR e.quantity like ?")
                .append(" OR e.acquisition_type like ?")
                .append(" OR e.purpose like ?")
                .append(" ) AND e.uid <> 'default'")
        .append(" ORDER BY e.name asc");
        // The term "lay" becomes "%lay%", and that pattern is bound once for each of the five LIKE
        // placeholders.
        String pattern = "%" + term + "%";
        return mDb.rawQuery(where.toString(), new String[]{pattern, pattern, pattern, pattern, pattern});
    }

    public int getTotalCount() {
        // Counts by loading every non-default row and taking the cursor's size; an empty table
        // gives 0.
        Cursor cursor = mDb.query(mTableName, null, "uid <> 'default'", null,
                null, null, null);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
        }

        FormUtils.closeCursor(cursor);
        return count;
    }


    public int getTotalFlock() {
        // Sums quantity over every row, 'default' and archived included. An aggregate without
        // GROUP BY yields exactly one row, so moveToFirst succeeds even on an empty table.
        Cursor cursor = mDb.rawQuery("SELECT SUM(quantity) AS total FROM " + mTableName, null);
        int total = 0;

        if (cursor.moveToFirst()) {
            total = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
        }

        FormUtils.closeCursor(cursor);

        return total;
    }

    public void insertOrUpdate(List<FlockAcquisition> flocks) {
        // This placeholder order puts status before purpose, the reverse of setBindings. Both
        // statements take their values from setSyncBindings, so their column orders must stay
        // identical.
        SQLiteStatement slStatement = mDb.compileStatement("INSERT INTO " + mTableName
                + " (name, date_acquired, description, quantity, acquisition_type, status, purpose, sync_status, uid"
                + " ) VALUES (?,?,?,?,?,?,?,?,?)");

        SQLiteStatement suStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set name=?, date_acquired=?, description=?, quantity=?, acquisition_type=?, status=?, purpose=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();
            // Each record tries the UPDATE first; executeUpdateDelete returns 0 when no row has
            // that uid, and only then does the INSERT run. With uid A stored and uid B new, A is
            // updated in place and B is inserted.
            for (FlockAcquisition flock : flocks) {
                synchronized (this) {
                    int count = setSyncBindings(suStatement, flock).executeUpdateDelete();
                    if (count == 0) {
                        setSyncBindings(slStatement, flock).execute();
                    }
                }
            }
            // This line is skipped if any statement throws, and endTransaction then rolls back the
            // whole loop; both compiled statements are closed in finally on either path.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            slStatement.close();
            suStatement.close();
        }
    }

    SQLiteStatement setSyncBindings(SQLiteStatement statement, FlockAcquisition acq) {

        // A null description becomes an empty string because bindString rejects null; the other
        // fields must be non-null.
        statement.clearBindings();
        statement.bindString(1, acq.getName());
        statement.bindString(2, acq.getDateAcquired());
        statement.bindString(3, acq.getDescription()==null ? "":acq.getDescription());
        statement.bindLong(4, acq.getQuantity());
        statement.bindString(5, acq.getAcquisitionType());
        statement.bindString(6, acq.getStatus());
        statement.bindString(7, acq.getPurpose());
        statement.bindString(8, SyncStatus.SYNCED.name());

        statement.bindString(9, acq.getUid());

        return statement;
    }

    @Override
    public void deleteBulk(List<DeletableRecord> deletableRecords) {

        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");

        try {
            mDb.beginTransaction();
            for (DeletableRecord deletableRecord : deletableRecords) {

                // For each uid, the flock's dependents are removed first and then the flock row
                // itself, under the adapter's lock.
                synchronized (this) {

                    deleteFlockRecords(deletableRecord.getUid());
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
