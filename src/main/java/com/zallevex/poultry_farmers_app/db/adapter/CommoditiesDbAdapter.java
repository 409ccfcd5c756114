package com.zallevex.poultry_farmers_app.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import model.Commodity;

/**
 * Reads the "commodities" table, which holds the ISO 4217 currencies loaded when the database is
 * created. The mnemonic column holds the currency code, e.g. "USD".
 */
public class CommoditiesDbAdapter {

    private final SQLiteDatabase mDb;

    private final String mTableName = "commodities";

    public CommoditiesDbAdapter(SQLiteDatabase db) {
        mDb = db;
    }

    public static CommoditiesDbAdapter getInstance() {
        return WalletApplication.getCommoditiesAdapter();
    }

    /**
     * Returns the currency with this code, or null when the table has none.
     */
    public Commodity getCommodity(String currencyCode) {
        Cursor cursor = mDb.query(mTableName, null, "mnemonic = ?", new String[]{currencyCode},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Commodity commodity = new Commodity();
            commodity.setFullName(cursor.getString(cursor.getColumnIndexOrThrow("fullname")));
            return commodity;
        } finally {
            cursor.close();
        }
    }

    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }
}
