/*
 * Defines the table, column and index names of the app's SQLite database as string constants,
 * along with the schema version number. Each table has an abstract nested class that holds its
 * TABLE_NAME, its own columns and the name of its unique uid index. These classes inherit shared
 * column names from CommonColumns, which adds uid and the two timestamps to the _id from Android's
 * BaseColumns, and most of them also inherit from SyncColumns. Code that builds SQL, such as
 * MigrationHelper, concatenates these constants, so changing a value changes the generated SQL,
 * and the new value must still match tables already on disk.
 */
package com.zallevex.poultry_farmers_app.db;

import android.provider.BaseColumns;

public class DatabaseSchema {

    /**
     * Database version
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * The private constructor means the class is never instantiated and serves only as a namespace
     * for the nested contracts.
     */
    private DatabaseSchema() {
    }

    /**
     * Common columns for sync/update table row
     */
    public interface CommonColumns extends BaseColumns {
        /**
         * Interface fields are implicitly public static final, and through BaseColumns every
         * implementing contract also exposes _ID, which the migrations use as the autoincrement
         * primary key.
         */
        String COLUMN_UID = "uid";
        /**
         * In the migrations shown, both timestamp columns are created NOT NULL DEFAULT
         * CURRENT_TIMESTAMP, and each of those tables also receives the trigger SQL from
         * DatabaseHelper.createUpdatedAtTrigger.
         */
        String COLUMN_CREATED_AT = "created_at";
        String COLUMN_MODIFIED_AT = "modified_at";
    }

    /**
     * Sync status column
     */
    public interface SyncColumns {
        /**
         * Every contract except CommodityEntry and TipEntry mixes this in; in the reminders table
         * the column is created non-null, with the name of SyncStatus.NOT_SYNCED as its default.
         */
        String SYNC_STATUS = "sync_status";
    }

    /**
     * Commodity Table Contract
     */
    public static abstract class CommodityEntry implements CommonColumns {

        /**
         * This contract implements only CommonColumns, so it has no SYNC_STATUS constant.
         */
        public static final String TABLE_NAME = "commodities";
        public static final String COLUMN_NAMESPACE = "namespace";
        public static final String COLUMN_MNEMONIC = "mnemonic";
        /**
         * Although it sits among the columns, this is an index name, so it must not be used in
         * column lists.
         */
        public static final String INDEX_UID = "commodities_uid_index";
        public static final String COLUMN_FULLNAME = "fullname";
        public static final String COLUMN_CUSIP = "cusip";
        /**
         * The constant name is longer than the stored column "fraction", so hand-written SQL must
         * use the short name or this constant.
         */
        public static final String COLUMN_SMALLEST_FRACTION = "fraction";
        public static final String COLUMN_QUOTE_FLAG = "quote_flag";
        public static final String COLUMN_LOCAL_SYMBOL = "local_symbol";
    }

    /**
     * Expense Category Table Contract
     */
    public static abstract class ExpenseCategoryEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "expense_categories";
        /**
         * This contract uses COLUMN_NAME where most others use NAME, but both resolve to the
         * column "name".
         */
        public static final String COLUMN_NAME = "name";
        public static final String INDEX_UID = "expense_categories_uid_index";
    }

    /**
     * Expense Table Contract
     */
    public static abstract class ExpenseEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "expenses";
        /**
         * From here on the column constants drop the COLUMN_ prefix used in CommonColumns; both
         * styles are plain column strings for SQL.
         */
        public static final String NAME = "name";
        public static final String AMOUNT = "amount";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        /**
         * A row carries both a flock reference and a separate SPECIFIC_TO_FLOCK column; the same
         * pair also appears in the reduced feed, reduced egg and income contracts.
         */
        public static final String FLOCK_ID = "flock_id";
        public static final String SPECIFIC_TO_FLOCK = "specific_to_flock";
        /**
         * The column is named after the expense_categories table, and FEED_ID below refers to the
         * feeds table in the same way.
         */
        public static final String EXPENSE_CATEGORY_ID = "expense_category_id";
        public static final String FEED_ID = "feed_id";
        public static final String NOTES = "notes";
        public static final String RECEIPT_NUMBER = "receipt_number";
        /**
         * SQLite index names must be unique across the whole database, which is why each INDEX_UID
         * carries a per-table prefix.
         */
        public static final String INDEX_UID = "expenses_uid_index";
    }

    /**
     * Flock Table Contract
     */
    public static abstract class FlockEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "flocks";
        public static final String QUANTITY = "quantity";
        public static final String NAME = "name";
        public static final String DATE_ACQUIRED = "date_acquired";
        public static final String ACQUISITION_TYPE = "acquisition_type";
        public static final String STATUS = "status";
        public static final String PURPOSE = "purpose";
        public static final String DESCRIPTION = "description";
        public static final String INDEX_UID = "flocks_uid_index";
    }

    /**
     * Eggs Table Contract
     */
    public static abstract class EggsEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "eggs";
        public static final String FLOCK_ID = "flock_id";
        public static final String DATE = "date";
        public static final String COLLECTION_TYPE = "collection_type";
        /**
         * Good and bad eggs are counted in two separate columns rather than in a single quantity
         * column.
         */
        public static final String BAD = "bad";
        public static final String GOOD = "good";
        public static final String DESCRIPTION = "description";
        public static final String REMARK = "remark";
        public static final String INDEX_UID = "eggs_uid_index";
    }

    /**
     * Feed Table Contract
     */
    public static abstract class FeedEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "feeds";
        public static final String FLOCK_ID = "flock_id";
        /**
         * The same column name "feed_name_id" is used in ReducedFeedEntry, and both refer to the
         * feed_names table by name.
         */
        public static final String FEED_NAME_ID = "feed_name_id";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String DESCRIPTION = "description";
        public static final String INDEX_UID = "feeds_uid_index";
    }

    /**
     * Feed Name Table Contract
     */
    public static abstract class FeedNameEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "feed_names";
        public static final String NAME = "name";
        public static final String INDEX_UID = "feed_names_uid_index";
    }

    /**
     * Reduced Feed Table Contract
     */
    public static abstract class ReducedFeedEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "reduced_feeds";
        public static final String FLOCK_ID = "flock_id";
        public static final String FEED_NAME_ID = "feed_name_id";
        public static final String DATE = "date";
        public static final String QUANTITY = "quantity";
        public static final String DESCRIPTION = "description";
        public static final String REMARK = "remark";
        public static final String SPECIFIC_TO_FLOCK = "specific_to_flock";
        /**
         * Unlike the other reduced contracts, this one also records who did the feeding.
         */
        public static final String FED_BY = "fed_by";
        public static final String INDEX_UID = "reduced_feeds_uid_index";
    }

    /**
     * Reduced Eggs Table Contract
     */
    public static abstract class ReducedEggsEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "reduced_eggs";
        public static final String FLOCK_ID = "flock_id";
        public static final String DATE = "date";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        /**
         * The column is spelled "egg_type" here but "eggs_type" in IncomeEntry, so a query that
         * touches both tables needs each table's own constant.
         */
        public static final String EGG_TYPE = "egg_type";
        public static final String CUSTOMER_NAME = "customer_name";
        public static final String DESCRIPTION = "description";
        public static final String REMARK = "remark";
        public static final String SPECIFIC_TO_FLOCK = "specific_to_flock";
        public static final String INDEX_UID = "reduced_eggs_uid_index";
    }

    /**
     * Reduced Flock Table Contract
     */
    public static abstract class ReducedFlockEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "reduced_flocks";
        public static final String FLOCK_ID = "flock_id";
        public static final String DATE = "date";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String CUSTOMER_NAME = "customer_name";
        public static final String DESCRIPTION = "description";
        public static final String REMARK = "remark";
        public static final String INDEX_UID = "reduced_flocks_uid_index";
    }

    /**
     * Income Table Contract
     */
    public static abstract class IncomeEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "income";
        public static final String NAME = "name";
        public static final String FLOCK_ID = "flock_id";
        public static final String SPECIFIC_TO_FLOCK = "specific_to_flock";
        /**
         * The constant is CATEGORY_ID, but the stored column is "income_category_id".
         */
        public static final String CATEGORY_ID = "income_category_id";
        public static final String AMOUNT = "amount";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        /**
         * These two columns refer by name to rows in reduced_flocks and reduced_eggs.
         */
        public static final String REDUCED_FLOCK_ID = "reduced_flock_id";
        public static final String REDUCED_EGGS_ID = "reduced_eggs_id";
        public static final String EGGS_TYPE = "eggs_type";
        public static final String CUSTOMER_NAME = "customer_name";
        public static final String QUANTITY = "quantity";
        public static final String DESCRIPTION = "description";
        public static final String RECEIPT_NUMBER = "receipt_number";
        /**
         * The index name starts with "sales" rather than the TABLE_NAME "income", so it cannot be
         * derived from the table name and code must use this constant.
         */
        public static final String INDEX_UID = "sales_uid_index";
    }

    /**
     * Income Category Table Contract
     */
    public static abstract class IncomeCategoryEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "income_categories";
        public static final String NAME = "name";
        /**
         * The index name repeats "categories", so any code that creates or drops it must use this
         * constant instead of rebuilding the string.
         */
        public static final String INDEX_UID = "income_categories_categories_uid_index";
    }

    /**
     * Disease Table Contract
     */
    public static abstract class DiseaseEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "diseases";
        public static final String NAME = "name";
        public static final String INDEX_UID = "diseases_uid_index";
    }

    /**
     * Medications Table Contract
     */
    public static abstract class MedicationEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "medications";
        public static final String FLOCK_ID = "flock_id";
        public static final String DISEASE_KNOWN = "disease_known";
        /**
         * The constant is DISEASE_ID, but the stored column is "disease".
         */
        public static final String DISEASE_ID = "disease";
        public static final String DATE = "date";
        public static final String RECORD_TYPE = "record_type";
        public static final String MEDICINE_NAME = "medicine_name";
        public static final String TYPE = "type";
        public static final String QUANTITY = "quantity";
        public static final String MEDICATED_BY = "medicated_by";
        public static final String DESCRIPTION = "description";
        public static final String INDEX_UID = "medications_uid_index";
    }

    /**
     * Reminder Table Contract
     */
    public static abstract class ReminderEntry implements CommonColumns, SyncColumns  {
        /**
         * The reminders table is created in schema version 3, and NEXT_FIRE_TIME is added in
         * version 4 by ALTER TABLE, so rows that existed before that upgrade hold its default of
         * 0.
         */
        public static final String TABLE_NAME = "reminders";
        public static final String DATE = "date";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String TIME = "time";
        public static final String REPEAT = "repeat";
        /**
         * The version 3 migration creates this column with a default of 1.
         */
        public static final String REPEAT_NO = "repeat_no";
        public static final String REPEAT_TYPE = "repeat_type";
        public static final String ACTIVE = "active";
        public static final String NEXT_FIRE_TIME = "next_fire_time";
        public static final String INDEX_UID = "reminders_uid_index";
    }

    /**
     * Tip Table Contract
     */
    public static abstract class TipEntry implements CommonColumns {
        /**
         * The version 2 migration creates this table, and like CommodityEntry it has no sync
         * status column.
         */
        public static final String TABLE_NAME = "tips";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        /**
         * The column is stored as a tinyint defaulting to 0, so a tip inserted without a value
         * here reads 0.
         */
        public static final String COLUMN_SEEN = "seen";
        public static final String INDEX_UID = "tips_uid_index";
    }

}
