package enums;

/**
 * Reason eggs leave the stock. FormUtils.parseStockLossReason maps codes by position, so keep this
 * order.
 */
public enum ReductionReason {
    DEFAULT, LOST, SOLD, PERSONAL_USE, SPOILT, OTHER
}
