package enums;

/**
 * Type of an income. FormUtils.parseProductCategory maps stored codes by position, so keep this
 * order.
 */
public enum IncomeKind {
    DEFAULT, EGGS, FLOCK, CATEGORY, OTHER
}
