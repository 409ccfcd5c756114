/*
 * Stores medication rows in the medications table. In these rows, disease and flock_id hold uids
 * of rows in the diseases and flocks tables. buildModelInstance turns those uids back into objects
 * through DiseaseAdapter and FlockAdapter, so reading one row can cost up to two extra queries.
 * Queries select by record_type, optionally narrowed by date range, flock or disease. Synced
 * HealthRecord lists are upserted by uid and marked SYNCED.
 */
package com.zallevex.poultry_farmers_app.db.adapter;

import app.sync.HealthRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import model.MedicationRecord;

import app.util.FormUtils;

public class MedicationAdapter extends DatabaseAdapter<MedicationRecord> {

    public MedicationAdapter(final SQLiteDatabase db) {
        super(db, "medications", new String[]{"disease", "disease_known", "medicine_name", "date", "quantity", "medicated_by", "type", "record_type", "flock_id", "description"});
    }

    public static MedicationAdapter getInstance() {
        return WalletApplication.getMedicationAdapter();
    }

    @Override
    public void addRecord(MedicationRecord record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, MedicationRecord entity) {

        // A missing disease or flock is stored as an empty string, because bindString throws on
        // null, and buildModelInstance treats that blank as no link. Position 11 carries the uid
        // after the ten columns given to the constructor.
        statement.clearBindings();

        statement.bindString(1, entity.getDisease() == null ? "" : entity.getDisease().getUid());
        statement.bindString(2, entity.getDiseaseKnown() == null?"": entity.getDiseaseKnown());
        statement.bindString(3, entity.getMedicineName());
        statement.bindString(4, entity.getDate());
        statement.bindLong(5, entity.getQuantity());
        statement.bindString(6, entity.getMedicatedBy());
        statement.bindString(7, entity.getType());
        statement.bindString(8, entity.getRecordType());
        statement.bindString(9, entity.getFlock()==null?"":entity.getFlock().getUid());
        statement.bindString(10, entity.getDescription());
        statement.bindString(11, entity.getUid());

        return statement;
    }

    SQLiteStatement setSyncBindings(SQLiteStatement statement, HealthRecord account) {

        // HealthRecord already holds the disease and flock as uid strings, so they are bound
        // directly. SYNCED goes to position 11 and the uid to 12, matching the SET list followed
        // by the WHERE of the UPDATE, and also the INSERT column order.
        statement.clearBindings();
        statement.bindString(1, account.getDisease() == null ? "":account.getDisease());
        statement.bindString(2, account.getDiseaseKnown()== null ? "":account.getDiseaseKnown());
        statement.bindString(3, account.getMedicineName());
        statement.bindString(4, account.getDate());
        statement.bindLong(5, account.getQuantity());
        statement.bindString(6, account.getMedicatedBy());
        statement.bindString(7, account.getType());
        statement.bindString(8, account.getRecordType());
        statement.bindString(9, account.getFlockId()==null ? "":account.getFlockId());
        statement.bindString(10, account.getDescription());
        statement.bindString(11, SyncStatus.SYNCED.name());
        statement.bindString(12, account.getUid());

        return statement;
    }

    @Override
    public MedicationRecord buildModelInstance(Cursor cursor) {
        // Reads only the current row, so the cursor must be positioned first.
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        String recordType = cursor.getString(cursor.getColumnIndexOrThrow("record_type"));
        String diseaseKnown = cursor.getString(cursor.getColumnIndexOrThrow("disease_known"));
        int quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"));
        String medicineName = cursor.getString(cursor.getColumnIndexOrThrow("medicine_name"));
        String medicatedBy = cursor.getString(cursor.getColumnIndexOrThrow("medicated_by"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        String flock_id = cursor.getString(cursor.getColumnIndexOrThrow("flock_id"));
        String disease = cursor.getString(cursor.getColumnIndexOrThrow("disease"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        MedicationRecord record = new MedicationRecord();
        record.setQuantity(quantity);
        record.setType(type);
        record.setMedicineName(medicineName);
        record.setMedicatedBy(medicatedBy);
        record.setRecordType(recordType);
        record.setDiseaseKnown(diseaseKnown);
        record.setDate(date);
        record.setDescription(description);
        record.setSyncStatus(syncStatus);
        record.setUid(uid);
        // A blank disease uid leaves the record without a disease; otherwise the disease row is
        // looked up by uid and its cursor is closed once the object is built.
        if (!FormUtils.isBlank(disease)){
            DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
            Cursor diseaseCursor = diseaseAdapter.getDisease(disease);
            record.setDisease(diseaseAdapter.buildModelInstance(diseaseCursor));
            FormUtils.closeCursor(diseaseCursor);
        }
        // The flock is resolved the same way through getFlock, which returns a cursor already on
        // its first row, or null when no flock matches.
        if (!FormUtils.isBlank(flock_id)){
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            Cursor flockCursor = flockAdapter.getFlock(flock_id);
            record.setFlock(flockAdapter.buildModelInstance(flockCursor));
            FormUtils.closeCursor(flockCursor);
        }

        return record;
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null,
                null, null, "date ASC");
    }

    /**
     * query is used as the ORDER BY clause, not as a filter, so every row is returned.
     */
    public Cursor fetchAllRecords(String query) {
        return mDb.query(mTableName, null, null, null,
                null, null, query);
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String recordType, String startDate, String endDate) {
        String selection = "record_type = ?";
        String[] selectionArgs = new String[]{String.valueOf(recordType)};
        // The date range is added only when both bounds are non-blank. BETWEEN is inclusive and
        // compares the stored text, so it works as a date range only if dates are stored in a form
        // that sorts in date order.
        if (!FormUtils.isBlank(startDate) && !FormUtils.isBlank(endDate)){
            selection = selection + " AND date BETWEEN ? AND ?";
            selectionArgs = new String[]{String.valueOf(recordType), startDate, endDate};
        }
        return mDb.query(mTableName, null, selection, selectionArgs,
                null, null, "date DESC");
    }

    public void deleteAllForDisease(String disease){
        // String.valueOf turns a null argument into the text "null", which is then matched
        // literally; the flock delete below works the same way.
        mDb.delete(mTableName, "disease=?", new String[]{String.valueOf(disease)});
    }

    public void deleteAllForFlock(String flock){
        mDb.delete(mTableName, "flock_id=?", new String[]{String.valueOf(flock)});
    }

    public Cursor getMedication(String id){
        // A null id returns null without any query. Otherwise the cursor comes back on its first
        // row, or null when nothing matches, and the caller must close it.
        if (id!=null){
            Cursor cursor =  mDb.query(mTableName, null, "uid = ?" , new String[]{id},
                    null, null, null);
            if (cursor==null){
                return null;
            }
            if (!cursor.moveToFirst()){
                cursor.close();
                return null;
            }
            return cursor;
        }
        return null;
    }
    public Cursor fetchByFilter(String term, String recordType) {
        // flock_id and disease hold uids, so flock and disease names are matched through joins
        StringBuilder where = new StringBuilder("SELECT e.* FROM medications e LEFT JOIN flocks f ON e.flock_id = f.uid LEFT JOIN diseases fn ON e.disease = fn.uid ")
                .append(" WHERE (f.name like ?")
                .append(" OR e.description like ? ")
                .append(" OR fn.name like ? ")
                .append(" OR e.quantity like ? ")
                .append(" OR e.medicated_by like ? ")
                .append(" OR e.medicine_name like ? ")
                .append(" OR e.type like ?")
                .append(" OR e.date like ?")
                .append(" ) AND record_type= ? ORDER BY e.date desc");
        // The pattern fills the eight LIKE placeholders in order and recordType fills the last
        // one, so a new searched column needs another pattern in the argument array. Because the
        // joins are LEFT joins, rows with no matching flock or disease are still searched on their
        // own columns.
        String pattern = "%" + term + "%";
        String filter = where.toString();
        System.out.println(filter);
        return mDb.rawQuery(filter, new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern,
                pattern, String.valueOf(recordType)});
    }

    public Cursor fetchPeriodAndDisease(String startDate, String endDate, String flock, String filter, String recordType) {
        // A value of "default" in flock or filter means no restriction on that column. Both must
        // be non-null, because equals is called on them.
        boolean isAllDisease = filter.equals("default");
        boolean isAllFlock = flock.equals("default");
        String disease = isAllDisease? "":" AND disease= ? ";
        String flockClause = isAllFlock? "":" AND flock_id= ? ";
        List<String> args = new ArrayList<>();
        String sql;
        // The date range is dropped only when both dates are null; otherwise both are bound, and a
        // null one is bound as the text "null".
        if (startDate==null && endDate==null){
            sql = "SELECT * "+" FROM medications "
                    +"WHERE record_type= ? "+flockClause+disease+" "
                    +" ORDER BY date desc ";
        }else{
            sql = "SELECT * "+" FROM medications "
                    + " WHERE date BETWEEN ? AND ? "
                    +" AND record_type= ? "
                    +flockClause+disease
                    + " ORDER BY date desc";
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }
        // Arguments are appended in the order their placeholders appear: dates, record type,
        // flock, disease. With no dates, flock "default" and disease uid d1, the SQL keeps only
        // record_type= ? and disease= ?, and the arguments are the record type and d1.
        args.add(String.valueOf(recordType));
        if (!isAllFlock) {
            args.add(flock);
        }
        if (!isAllDisease) {
            args.add(filter);
        }

        Cursor cursor =  mDb.rawQuery(sql, args.toArray(new String[0]));
        return cursor;
    }

    public Cursor getMedicines() {
        // IS NOT '' drops empty names, but in SQLite NULL IS NOT '' is true, so a NULL medicine
        // name still appears once among the distinct values; getMedicatedBy below follows the same
        // rule.
        StringBuilder distinctMedicine =  new StringBuilder("select distinct medicine_name from medications").append(" where medicine_name is not '' order by ")
                .append("medicine_name");
        return mDb.rawQuery(distinctMedicine.toString(), null);
    }

    public Cursor getMedicatedBy() {
        StringBuilder distinctMedicatedBy =  new StringBuilder("select distinct medicated_by from medications").append(" where medicated_by is not '' order by ")
                .append("medicated_by");
        return mDb.rawQuery(distinctMedicatedBy.toString(), null);
    }

    public void insertOrUpdate(List<HealthRecord> records) {
        // This column order, ending with sync_status and then uid, must match the positions
        // setSyncBindings binds; the UPDATE's SET list uses the same order.
        SQLiteStatement slStatement = mDb.compileStatement("INSERT INTO " + mTableName
                + " (disease, disease_known, medicine_name, date, quantity, medicated_by, type, record_type, flock_id, description, sync_status, uid"
                + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");

        SQLiteStatement suStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set disease=?, disease_known=?, medicine_name=?, date=?, quantity=?, medicated_by=?, type=?, record_type=?, flock_id=?, description=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();
            for (HealthRecord tx : records) {
                synchronized (this) {
                    // The UPDATE runs first, and the INSERT runs only when no row has this uid.
                    // The whole list is one transaction, rolled back by endTransaction if any
                    // statement throws before setTransactionSuccessful.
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
}
