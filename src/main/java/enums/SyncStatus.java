package enums;

/**
 * Sync state stored by name in each table's sync_status column.
 */
public enum SyncStatus {
    SYNCED, NOT_SYNCED
}
