/*
 * Builds and migrates the app's SQLite database through Android's SQLiteOpenHelper. On first
 * creation it runs one CREATE TABLE string per table, then separate modified_at triggers and uid
 * indexes, then seeds default rows and imports commodity data. When the stored version is older,
 * it calls MigrationHelper's numbered upgrade methods by reflection, starting from the stored
 * version. Every open turns on foreign key enforcement and, on newer API levels, turns write-ahead
 * logging off. The schema strings are built once from the SyncStatus and Namespace enums, so
 * stored defaults are those constants' names.
 */
package com.zallevex.poultry_farmers_app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import enums.SyncStatus;

import commodity.Namespace;

/**
 * Each table has an autoincrement _id plus a uid text column declared UNIQUE, which is the key the
 * modified_at triggers match rows by. Fourteen of the sixteen tables also carry a sync_status
 * column defaulting to the NOT_SYNCED constant's name; commodities and tips have none. Every table
 * has created_at, and all but income_categories have modified_at. SQLite does not enforce the
 * declared varchar lengths; they only give those columns text affinity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Fully qualified class name, used as the Logcat tag for every message this helper writes.
	 */
	public static final String LOG_TAG = DatabaseHelper.class.getName();
	// Create commodities table
	public static final String COMMODITIES_TABLE_CREATE = "CREATE TABLE commodities (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, namespace varchar(255) not null default "
			+ Namespace.Standard.ISO4217.name()
			+ ", fullname varchar(255) not null, "
			+ "mnemonic varchar(255) not null, local_symbol varchar(255) not null default '', "
			+ "cusip varchar(255), fraction integer not null, quote_flag integer not null, " +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP );" +
            createUpdatedAtTrigger("commodities");

	// Create eggs table
	private static final String EGGS_TABLE_CREATE = "CREATE TABLE eggs (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, date DATE , good integer default 0, "
			+ "bad integer default 0, collection_type varchar(255) not null, "
			+ "remark varchar(255), description varchar(500), flock_id varchar(255), " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("eggs");

	//  Create feeds table
	private static final String FEED_TABLE_CREATE = "CREATE TABLE feeds (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, feed_name_id varchar(255) not null, type varchar(10), "
			+ "flock_id varchar(255), date DATE not null, description varchar(500), "
			+ "price  integer default 0, quantity  integer default 0," +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("feeds");

	//  Create flocks table
	private static final String FLOCK_TABLE_CREATE = "CREATE TABLE flocks (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name varchar(255) not null, "
			+ "date_acquired DATE , description varchar(500) , acquisition_type varchar(255) , "
			+ "purpose varchar(255) , quantity  integer default 0,"
			+ "status varchar(10) not null DEFAULT 'active'," +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("flocks");

	//  Create reduced feed table
	private static final String REDUCED_FEEDS_TABLE_CREATE = "CREATE TABLE reduced_feeds (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, feed_name_id varchar(255) not null, "
			+ "specific_to_flock  varchar(10)  , flock_id varchar(255), remark varchar(255), "
			+ "quantity integer default 0, date DATE , description varchar(500) , "
			+ "fed_by varchar(255) , " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("reduced_feeds");

	//  Create reduced eggs table
	private static final String REDUCED_EGGS_TABLE_CREATE = "CREATE TABLE reduced_eggs (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, remark varchar(255), "
			+ "specific_to_flock  varchar(10)  , flock_id varchar(255), egg_type varchar(255), "
			+ "quantity integer default 0, price  integer default 0,date DATE , customer_name varchar(255) , "
			+ "description varchar(500) , " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("reduced_eggs");

	//  Create reduced flocks table
	private static final String REDUCED_FLOCK_TABLE_CREATE = "CREATE TABLE reduced_flocks (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, remark varchar(255), "
			+ "flock_id varchar(255), quantity integer default 0, price  integer default 0,"
			+ "date DATE , customer_name varchar(255) , description varchar(500) , " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("reduced_flocks");

	//  Create income table
	private static final String INCOME_TABLE_CREATE = "CREATE TABLE income (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name  varchar(255)  , "
			+ "specific_to_flock  varchar(10)  , type  varchar(255)  , eggs_type  varchar(10)  , "
			+ "quantity  integer default 0,amount  integer,description varchar(500) , date DATE , "
			+ "income_category_id varchar(255), flock_id varchar(255) , reduced_flock_id varchar(255) , "
			+ "reduced_eggs_id varchar(255) , receipt_number varchar(255) , customer_name varchar(255) , " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("income");

	//   Create table for Feed names
	private static final String FEED_NAME_TABLE_CREATE = "CREATE TABLE feed_names (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("feed_names");

	// Create expense categories table
	private static final String CREATE_EXPENSE_CATEGORY_TABLE = "CREATE TABLE expense_categories (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("expense_categories");

	// Create income categories table
	String CREATE_INCOME_CATEGORY_TABLE = "CREATE TABLE income_categories (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
            createUpdatedAtTrigger("income_categories");

	// Create expenses table
	private static final String EXPENSE_TABLE_CREATE = "CREATE TABLE expenses (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, specific_to_flock varchar(255) not null, "
			+ "type varchar(255) not null, name varchar(255), " +
			"amount integer default 0, notes varchar(2000), date DATE, receipt_number varchar(255), " +
			"flock_id varchar(255), expense_category_id varchar(255), feed_id varchar(255), " +
			"sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
			"created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
			createUpdatedAtTrigger("expenses");

	// Create table for diseases
	private static final String DISEASE_TABLE_CREATE = "CREATE TABLE diseases (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, name varchar(255) not null, " +
			"sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
			"created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
			createUpdatedAtTrigger("diseases");

	// Create medications table
	private static final String MEDICATION_TABLE_CREATE = "CREATE TABLE medications (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, type varchar(255) not null, "
			+ "record_type varchar(255) not null, disease varchar(255), " +
			"quantity integer default 0, description varchar(500), " +
			"date DATE, flock_id varchar(255), medicine_name varchar(255), medicated_by varchar(255), " +
			"disease_known varchar(50), sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
			"created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
			createUpdatedAtTrigger("medications");

	// Create tips table
	private static final String TIP_TABLE_CREATE = "CREATE TABLE tips (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, title varchar(255) not null, " +
			"message varchar(10000), seen tinyint default 0, date DATE, " +
			"created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
			createUpdatedAtTrigger("tips");

	// Create reminders table
	final String CREATE_REMINDERS_TABLE = "CREATE TABLE reminders (_id integer primary key autoincrement, "
			+ "uid varchar(255) not null UNIQUE, date DATE not null, title varchar(255) not null, "
			+ "message varchar(1000), time INTEGER, repeat BOOLEAN, " +
			"repeat_no INTEGER default 1, repeat_type varchar(255), " +
			"active BOOLEAN, next_fire_time INTEGER default 0, " +
			"sync_status varchar(255) not null DEFAULT '"+SyncStatus.NOT_SYNCED.name()+"'," +
			"created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP); " +
			createUpdatedAtTrigger("reminders");

    /**
     * Passing null selects the default cursor factory. The schema version comes from
     * DatabaseSchema.DATABASE_VERSION. SQLiteOpenHelper compares it with the stored version on the
     * first getReadableDatabase or getWritableDatabase call, not here, and then chooses onCreate
     * or onUpgrade.
     */
    public DatabaseHelper(Context context, final String dbName) {
		super(context, dbName, null, DatabaseSchema.DATABASE_VERSION);
	}

	/**
	 * Runs inside the transaction SQLiteOpenHelper opens for onCreate. Any exception thrown here,
	 * including the wrapped import failure, rolls back every table and seed row and leaves the
	 * stored version at zero, so the next open retries creation from scratch.
	 */
	private void createDatabaseTables(SQLiteDatabase db) {
        Log.i(LOG_TAG, "Creating database tables");
		// Tables must exist before the triggers, indexes and seed inserts below, which all name
		// them. The order among the tables does not matter, since none of these statements
		// declares a foreign key.
		db.execSQL(COMMODITIES_TABLE_CREATE);

		db.execSQL(EGGS_TABLE_CREATE);

		db.execSQL(FEED_TABLE_CREATE);

		db.execSQL(FLOCK_TABLE_CREATE);

		db.execSQL(REDUCED_EGGS_TABLE_CREATE);

		db.execSQL(REDUCED_FEEDS_TABLE_CREATE);

		db.execSQL(REDUCED_FLOCK_TABLE_CREATE);

		db.execSQL(INCOME_TABLE_CREATE);

		db.execSQL(FEED_NAME_TABLE_CREATE);

		db.execSQL(CREATE_EXPENSE_CATEGORY_TABLE);

		db.execSQL(CREATE_INCOME_CATEGORY_TABLE);

		db.execSQL(EXPENSE_TABLE_CREATE);

		db.execSQL(DISEASE_TABLE_CREATE);

		db.execSQL(MEDICATION_TABLE_CREATE);

		db.execSQL(TIP_TABLE_CREATE);

		db.execSQL(CREATE_REMINDERS_TABLE);

		// execSQL runs only the first statement of each string above, so the triggers run here.
		// income_categories has no modified_at column and gets none.
		for (String table : new String[]{"commodities", "eggs", "feeds", "flocks", "reduced_feeds",
				"reduced_eggs", "reduced_flocks", "income", "feed_names", "expense_categories",
				"expenses", "diseases", "medications", "tips", "reminders"}) {
			// Example: for "eggs" this creates update_time_trigger_eggs. CREATE TRIGGER fails if
			// that name already exists, so this loop may run only once per database, as a single
			// onCreate call ensures.
			db.execSQL(createUpdatedAtTrigger(table));
		}


		// Create unique indices
		db.execSQL("CREATE UNIQUE INDEX 'commodities_uid_index' ON commodities(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'eggs_uid_index' ON eggs(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'feeds_uid_index' ON feeds(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'flocks_uid_index' ON flocks(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'reduced_feeds_uid_index' ON reduced_feeds(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'reduced_eggs_uid_index' ON reduced_eggs(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'reduced_flocks_uid_index' ON reduced_flocks(uid)");

		// The income table's index is named sales_uid_index, not income_uid_index; any code that
		// drops or rebuilds indexes by name must use that name.
		db.execSQL("CREATE UNIQUE INDEX 'sales_uid_index' ON income(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'feed_names_uid_index' ON feed_names(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'expense_categories_uid_index' ON expense_categories(uid)");

		// The index name repeats "categories" twice; it must be referenced exactly as written.
		db.execSQL("CREATE UNIQUE INDEX 'income_categories_categories_uid_index' ON income_categories(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'expenses_uid_index' ON expenses(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'diseases_uid_index' ON diseases(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'medications_uid_index' ON medications(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'tips_uid_index' ON tips(uid)");

		db.execSQL("CREATE UNIQUE INDEX 'reminders_uid_index' ON reminders(uid)");


		// Pre-load default data
		insertDefaultRecords(db);

        // Initialize default currencies from an XML file
		try {
			// Runs after the default inserts, on the same handle and inside the same creation
			// transaction, so a failure here also discards the seeded rows.
			MigrationHelper.importCommodities(db);
		} catch (SAXException | ParserConfigurationException | IOException e) {
            Log.e(LOG_TAG, "Error loading currencies into the database");
			e.printStackTrace();
			// Rethrowing unchecked is needed because onCreate cannot declare checked exceptions.
			// The exception escapes getWritableDatabase, and the creation transaction is rolled
			// back.
			throw new RuntimeException(e);
		}
	}

    /**
     * Builds the SQL for a per-table AFTER UPDATE trigger that stamps modified_at on the changed
     * row, matched by uid. Example: "feeds" yields CREATE TRIGGER update_time_trigger_feeds AFTER
     * UPDATE ON feeds ... SET modified_at = CURRENT_TIMESTAMP WHERE uid = NEW.uid. The table needs
     * uid and modified_at columns, and its name is concatenated unquoted, so it must be a plain
     * identifier. CURRENT_TIMESTAMP stores UTC text. The trigger's own UPDATE does not fire it
     * again while SQLite's recursive_triggers setting is off, which is its default.
     */
    static String createUpdatedAtTrigger(String table) {
        return "CREATE TRIGGER update_time_trigger_" + table + " " +
                " AFTER UPDATE ON " + table +
                " FOR EACH ROW " +
                " BEGIN UPDATE " + table +
                "  SET modified_at = CURRENT_TIMESTAMP " +
                " WHERE uid = NEW.uid; " +
                " END;";
    }

    /**
     * Seeds one 'default' row into feed_names, expense_categories, income_categories and flocks,
     * plus a fixed set of diseases. Display names are taken from string resources of the
     * application context. Each name is embedded as an SQL literal, so single quotes are doubled:
     * Layer's mash becomes 'Layer''s mash'. Because uid is unique, calling this again on an
     * already seeded database fails at the first insert.
     */
    static void insertDefaultRecords(SQLiteDatabase db) {
        // Insert default records
        Context appContext = WalletApplication.getAppContext();
        db.execSQL("INSERT INTO feed_names ( uid , name) " +
                " VALUES ('default','" + appContext.getString(R.string.default_feed_name).replace("'", "''") + "')");
        db.execSQL("INSERT INTO expense_categories ( uid , name) " +
                " VALUES ('default','" + appContext.getString(R.string.default_category).replace("'", "''") + "')");
        // Reuses the same default_category string as the expense category, so both default
        // categories start with identical names.
        db.execSQL("INSERT INTO income_categories ( uid , name) " +
                " VALUES ('default','" + appContext.getString(R.string.default_category).replace("'", "''") + "')");
        // quantity is 0, and acquisition_type and purpose are both 'DEFAULT'. status and
        // sync_status take their column defaults, 'active' and the NOT_SYNCED name.
        db.execSQL("INSERT INTO flocks ( uid , name, date_acquired, quantity, acquisition_type, purpose) " +
                " VALUES ('default','" + appContext.getString(R.string.default_flock_name).replace("'", "''") + "','2020-10-01',0, 'DEFAULT','DEFAULT')");
        // Seven rows in one multi-row INSERT. Each pairs a fixed uid with a localized name, so the
        // uids stay the same whatever language the names were resolved in.
        db.execSQL("INSERT INTO diseases ( uid , name)  VALUES " +
                "('default','" + appContext.getString(R.string.disease_default).replace("'", "''") + "')," +
                "('mareks_disease','" + appContext.getString(R.string.disease_mareks_disease).replace("'", "''") + "')," +
                "('ibd','" + appContext.getString(R.string.disease_ibd).replace("'", "''") + "')," +
                "('fowl_pox','" + appContext.getString(R.string.disease_fowl_pox).replace("'", "''") + "')," +
                "('fowl_cholera','" + appContext.getString(R.string.disease_fowl_cholera).replace("'", "''") + "')," +
                "('new_castle','" + appContext.getString(R.string.disease_new_castle).replace("'", "''") + "')," +
                "('ranikhet','" + appContext.getString(R.string.disease_ranikhet).replace("'", "''") + "')");
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no stored version, that is, on the
     * first open of a new file.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
        createDatabaseTables(db);
	}

	/**
	 * Runs on every open, after onCreate or onUpgrade when either of those runs. foreign_keys is a
	 * per-connection setting that SQLite leaves off by default, so it has to be set on each open.
	 * Creation and upgrade happen before this, so the setting is not in force while they run.
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		db.execSQL("PRAGMA foreign_keys=ON");
		// On API level 28 and above the connection is switched out of write-ahead logging into a
		// rollback journal. Below that level, the platform's default journal mode is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
		}
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction when the stored version is lower than
	 * DATABASE_VERSION. If any step throws, every step already applied is rolled back and the
	 * stored version stays at oldVersion, so the next open starts over from the same point.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
		Context applicationContext = WalletApplication.getAppContext();
        // Toast.makeText needs a thread with a Looper, so when an upgrade is pending the database
        // must be opened from such a thread.
        Toast.makeText(applicationContext, "Upgrading database", Toast.LENGTH_SHORT).show();

		if (oldVersion > newVersion) {
			throw new IllegalArgumentException("Database downgrades are not supported at the moment");
		}

        // Each upgrade method returns the version the database has reached
        for (int i = oldVersion; i < newVersion; ) {
            try {
				// getDeclaredMethod finds only methods declared in MigrationHelper itself, not
				// inherited ones. The method name is upgradeDbToVersion followed by the next
				// version number, and it must take exactly one SQLiteDatabase parameter.
				Method upgradeToNextVersion = MigrationHelper.class.getDeclaredMethod("upgradeDbToVersion" + (i + 1), SQLiteDatabase.class);
				// Invoked with a null receiver, so the method must be static and accessible from
				// this class. The string form of its result is parsed as the version reached, so
				// returning a higher number skips steps. Example: upgrading from 3 to 6, if
				// upgradeDbToVersion4 returns 5, the next lookup is upgradeDbToVersion6, which
				// returns 6 and ends the loop. A null result or a non-numeric string throws
				// instead.
				i = Integer.parseInt(upgradeToNextVersion.invoke(null, db).toString());

            } catch (NoSuchMethodException e) {
                // No upgrade method defined for the next version
                String message = String.format("Database upgrade method upgradeToVersion%d(SQLiteDatabase) definition not found ", newVersion);
                // Logged together with the exception, then rethrown unchecked so the open fails
                // and the upgrade transaction rolls back.
                Log.e(LOG_TAG, message, e);
                throw new RuntimeException(e);

            } catch (IllegalAccessException e) {
				// Reached when the method exists but is private or otherwise not accessible from
				// this class, because invoke is called without setAccessible.
				String message = String.format("Database upgrade to version %d failed. The upgrade method is inaccessible ", newVersion);
                Log.e(LOG_TAG, message, e);
                throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// Unwraps the reflection wrapper, so the exception thrown by the migration step
				// itself is the cause callers see.
				throw new RuntimeException(e.getTargetException());
			}
		}
	}
}
