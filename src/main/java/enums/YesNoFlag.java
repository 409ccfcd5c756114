package enums;

/**
 * A yes/no choice. FormUtils.parseYesNoFlag maps codes by position.
 */
public enum YesNoFlag {
    DEFAULT, YES, NO
}
