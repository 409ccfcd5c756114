/*
 * Upgrades the SQLite schema one version at a time and provides file-moving helpers. Each
 * upgradeDbToVersionN method runs DDL built from the DatabaseSchema contracts and returns N, the
 * version the database has reached. The steps must run in ascending order, because version 4
 * alters the reminders table that version 3 creates. importCommodities streams a bundled XML
 * resource through a SAX parser into a CurrencyXmlHandler bound to the given database.
 * moveDirectory and moveFile relocate a directory tree by copying each file and deleting the
 * source copy only after a full transfer.
 */
package com.zallevex.poultry_farmers_app.db;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseSchema.ReminderEntry;
import com.zallevex.poultry_farmers_app.db.DatabaseSchema.TipEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import importer.CurrencyXmlHandler;
import enums.SyncStatus;

public class MigrationHelper {

    public static final String LOG_TAG = "MigrationHelper";

    /**
     * Parser setup and parse failures are thrown rather than caught, and what gets written to db
     * is decided entirely by the handler that receives it.
     */
    static void importCommodities(final SQLiteDatabase db) throws IOException,
            ParserConfigurationException, SAXException {

        final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        final SAXParser parser = parserFactory.newSAXParser();
        final XMLReader xmlReader = parser.getXMLReader();

        // Resources are read through the application-wide context, so this static method needs no
        // Context parameter.
        final Resources resources = WalletApplication.getAppContext().getResources();
        final InputStream dataStream = resources.openRawResource(R.raw.iso_4217_currencies);
        final InputStream bis = new BufferedInputStream(dataStream);
        xmlReader.setContentHandler(new CurrencyXmlHandler(db));
        xmlReader.parse(new InputSource(bis));
    }

    /**
     * Works recursively: each subdirectory is recreated under target and emptied before its source
     * is deleted, while a failure on a single file is logged and skipped rather than aborting the
     * rest of the move.
     */
    private static void moveDirectory(File source, File target) throws IOException {
        if (!source.isDirectory()) {
            throw new IllegalArgumentException("Source is not a directory: " + source.getPath());
        }

        if (!source.exists()) {
            String message = String
                    .format(Locale.US, "Source directory %s does not exist", source.getPath());
            Log.e(LOG_TAG, message);
            throw new IOException(message);
        }

        // mkdirs also creates any missing parents, but if target exists as a plain file mkdirs
        // fails and an IOException is thrown.
        if (!target.exists() || !target.isDirectory()) {
            Log.w(LOG_TAG, "Target directory does not exist. Attempting to create..."
                    + target.getPath());
            if (!target.mkdirs()) {
                throw new IOException(String.format("Target directory %s does not exist and could not be " +
                        "created", target.getPath()));
            }
        }

        // listFiles returns null when the directory cannot be read, and in that case the method
        // returns having moved nothing.
        if (source.listFiles() == null) {
            return;
        }

        //There are files to move, proceed
        for (File file : source.listFiles()) {
            if(file.isDirectory()) {
                File dest = new File(target, file.getName());
                dest.mkdir();
                moveDirectory(file, dest);
                // The delete succeeds only if the recursion emptied the subdirectory; a file that
                // failed to move keeps the directory alive, and that is only logged.
                if (!file.delete()) {
                    Log.i(LOG_TAG, "Failed to delete directory: " + file.getPath());
                }
            } else {
                // Catching the exception per file lets the loop continue, and a file that failed
                // stays in source.
                try {
                    File destFile = new File(target, file.getName()) ;
                    moveFile(file, destFile);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error moving file " + file.getPath());
                }
            }

        }

    }

    /**
     * Copies the whole file with one transferTo call and deletes the source only when the reported
     * byte count reaches its length; otherwise both copies remain, and FileOutputStream has
     * already created or truncated the target.
     */
    static void moveFile(File source, File target) throws IOException {
        FileChannel in = new FileInputStream(source).getChannel();
        FileChannel out = null;
        try {
            out = new FileOutputStream(target).getChannel();
            long numBytes = in.transferTo(0, in.size(), out);
            if (numBytes >= source.length()) {
                source.delete();
            }
        } finally {
            // Because in is opened before the try, it is still closed if opening the target
            // throws.
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Migration to version 2
     * Create Tip table
     *
     * @return version 2
     */
    public static int upgradeDbToVersion2(SQLiteDatabase db) {
        // uid is declared UNIQUE inline here and also receives a named unique index below.
        String createStats = "CREATE TABLE " + TipEntry.TABLE_NAME +
                " (" + TipEntry._ID + " integer primary key autoincrement, " +
                TipEntry.COLUMN_UID + " varchar(255) not null UNIQUE, " +
                TipEntry.COLUMN_TITLE + " varchar(255) not null, " +
                TipEntry.COLUMN_MESSAGE + " varchar(10000), " +
                TipEntry.COLUMN_SEEN + " tinyint default 0, " +
                TipEntry.COLUMN_DATE + " DATE, " +
                TipEntry.COLUMN_CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                TipEntry.COLUMN_MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP)";

        Log.i(DatabaseHelper.LOG_TAG, "Adding Tip tables============");
        db.execSQL(createStats);
        // The trigger SQL runs after CREATE TABLE because it refers to the newly created table.
        db.execSQL(DatabaseHelper.createUpdatedAtTrigger(TipEntry.TABLE_NAME));

        // create unique index on uid column
        String createUIDIndex = "CREATE UNIQUE INDEX '" + TipEntry.INDEX_UID +
                "' ON " + TipEntry.TABLE_NAME + "(uid)";
        // The index names its column as the literal uid, which is the same string as COLUMN_UID.
        db.execSQL(createUIDIndex);

        return 2;
    }

    /**
     * Migration to version 3
     * Create Reminder table
     *
     * @return version 3
     */
    public static int upgradeDbToVersion3(SQLiteDatabase db) {
        // The sync status default is stored as the enum's name text, and next_fire_time is absent
        // here because version 4 adds it.
        String createStats = "CREATE TABLE " + ReminderEntry.TABLE_NAME +
                " (" + ReminderEntry._ID + " integer primary key autoincrement, " +
                ReminderEntry.COLUMN_UID + " varchar(255) not null UNIQUE, " +
                ReminderEntry.DATE + " DATE not null, " +
                ReminderEntry.TITLE + " varchar(255) not null, " +
                ReminderEntry.MESSAGE + " varchar(1000), " +
                ReminderEntry.TIME + " INTEGER, " +
                ReminderEntry.REPEAT + " BOOLEAN, " +
                ReminderEntry.REPEAT_NO + " INTEGER default 1, " +
                ReminderEntry.REPEAT_TYPE + " varchar(255), " +
                ReminderEntry.ACTIVE + " BOOLEAN, " +
                ReminderEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() +
                "'," +
                ReminderEntry.COLUMN_CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                ReminderEntry.COLUMN_MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(createStats);
        db.execSQL(DatabaseHelper.createUpdatedAtTrigger(ReminderEntry.TABLE_NAME));

        String createUIDIndex = "CREATE UNIQUE INDEX '" + ReminderEntry.INDEX_UID +
                "' ON " + ReminderEntry.TABLE_NAME + "(uid)";
        db.execSQL(createUIDIndex);

        return 3;
    }

    /**
     * Migration to version 4
     * Add next fire time column to Reminders
     *
     * @return version 4
     */
    public static int upgradeDbToVersion4(SQLiteDatabase db) {

        // SQLite fills existing rows with the column DEFAULT, so earlier reminders read 0 without
        // needing an UPDATE.
        String addColumn = "ALTER TABLE " + ReminderEntry.TABLE_NAME
                + " ADD COLUMN "
                + ReminderEntry.NEXT_FIRE_TIME + " integer DEFAULT 0";
        db.execSQL(addColumn);

        // The return value 4 equals DatabaseSchema.DATABASE_VERSION.
        return 4;
    }
}
