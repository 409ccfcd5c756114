package enums;

/**
 * Kind of record a searchable spinner lists: flocks, feed names or categories.
 */
public enum RecordType2 {
    FLOCK, FEED_NAMES, CATEGORIES
}
