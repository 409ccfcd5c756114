package enums;

/**
 * Scope of an egg collection or feeding: the whole farm or one flock. FormUtils.parseFarmScope maps
 * codes by position.
 */
public enum FarmScope {
    DEFAULT, WHOLE_FARM, FLOCK
}
