package enums;

/**
 * Whether a feed record belongs to one flock. FormUtils.parseYesNoChoice maps codes by position.
 */
public enum FeedFlockOption {
    DEFAULT, YES, NO
}
