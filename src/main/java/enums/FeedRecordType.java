package enums;

/**
 * Reason feed leaves the stock. FormUtils.parseStockExitReason maps codes by position.
 */
public enum FeedRecordType {
    DEFAULT, CONSUMED, EXPIRED, LOST, OTHER
}
