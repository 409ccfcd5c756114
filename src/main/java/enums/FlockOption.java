package enums;

/**
 * Whether a transaction belongs to one flock. FormUtils.parseYesNoAnswer maps codes by position.
 */
public enum FlockOption {
    DEFAULT, YES, NO
}
