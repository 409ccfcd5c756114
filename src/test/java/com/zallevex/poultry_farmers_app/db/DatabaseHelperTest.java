/*
 * Opens the app database through DatabaseHelper and checks what onCreate and onUpgrade leave
 * behind, reading table names from sqlite_master and row counts through DatabaseUtils. The first
 * test expects version 4 with every named table, one 'default' seed row in each of four tables,
 * several diseases and a currency list. The second builds a version 1 database by hand and reopens
 * it to drive the upgrade path.
 */
package com.zallevex.poultry_farmers_app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A set lets containsAll ignore order and any extra tables the platform adds.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    @Test
    public void firstStartCreatesVersion4WithSeedsAndCurrencies() {
        Context context = WalletApplication.getAppContext();
        // If the file is absent, opening it runs onCreate.
        SQLiteDatabase db = new DatabaseHelper(context, "poultry_manager_db").getReadableDatabase();
        assertEquals(4, db.getVersion());
        assertTrue(tables(db).containsAll(Arrays.asList("commodities", "eggs", "feeds", "flocks",
                "reduced_eggs", "reduced_feeds", "reduced_flocks", "income", "feed_names",
                "expense_categories", "income_categories", "expenses", "diseases", "medications",
                "tips", "reminders")));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "flocks", "uid = 'default'", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "feed_names", "uid = 'default'", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "expense_categories", "uid = 'default'", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "income_categories", "uid = 'default'", null));
        assertTrue(DatabaseUtils.queryNumEntries(db, "diseases") > 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "commodities", "mnemonic = 'KES'", null));
        // More than 150 rows stands for a full currency list rather than a few seeds.
        assertTrue(DatabaseUtils.queryNumEntries(db, "commodities") > 150);
    }

    @Test
    public void oldDatabaseIsUpgradedStepByStep() {
        Context context = WalletApplication.getAppContext();
        // A version 1 database: the version 4 schema without what versions 2 to 4 added.
        SQLiteDatabase db = new DatabaseHelper(context, "old_db").getWritableDatabase();
        // Dropping the two tables and marking the file version 1 mimics what an older database
        // would hold.
        db.execSQL("DROP TABLE tips");
        db.execSQL("DROP TABLE reminders");
        db.execSQL("INSERT INTO flocks (uid, name) VALUES (?, ?)", new Object[]{"f1", "Layers"});
        db.setVersion(1);
        // Closing lets the next helper read the stored version 1 and, since it is below 4, call
        // onUpgrade(1, 4).
        db.close();

        db = new DatabaseHelper(context, "old_db").getWritableDatabase();
        assertEquals(4, db.getVersion());
        assertTrue(tables(db).containsAll(Arrays.asList("tips", "reminders")));
        db.execSQL("INSERT INTO reminders (uid, date, title) VALUES ('r1', '2024-01-01', 'Vaccinate')");
        // The query would fail with no such column if the upgrade had not added next_fire_time to
        // reminders.
        try (Cursor cursor = db.rawQuery("SELECT next_fire_time FROM reminders", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getLong(0));
        }
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "flocks", "uid = 'f1'", null));
    }
}
