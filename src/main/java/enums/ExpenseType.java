package enums;

/**
 * Type of an expense. FormUtils.parseFeedFilter maps stored codes by position, so keep this order.
 */
public enum ExpenseType {
    DEFAULT, FEEDS, CATEGORY, OTHER
}
