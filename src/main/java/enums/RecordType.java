package enums;

/**
 * Remark of an egg collection. FormUtils.parseRecordType maps stored codes by position, so keep
 * this order.
 */
public enum RecordType {
    DEFAULT, NEWLY_COLLECTED, RETURNED
}
