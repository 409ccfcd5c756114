package enums;

/**
 * A yes/no choice. FormUtils.parseYesNoValue maps codes by position.
 */
public enum YesNoValue {
    DEFAULT, YES, NO
}
