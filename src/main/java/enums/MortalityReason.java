package enums;

/**
 * Reason birds leave a flock. FormUtils.parseMortalityReason maps codes by position, so keep this
 * order.
 */
public enum MortalityReason {
    DEFAULT, CULL, DEATH, SOLD, LOST, OTHER
}
