package enums;

/**
 * A yes/no choice. FormUtils.parseYesNoStatus maps codes by position.
 */
public enum YesNoStatus {
    DEFAULT, YES, NO
}
