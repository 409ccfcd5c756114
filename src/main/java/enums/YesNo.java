package enums;

/**
 * A yes/no choice. FormUtils.parseYesNoOption maps codes by position.
 */
public enum YesNo {
    DEFAULT, YES, NO
}
