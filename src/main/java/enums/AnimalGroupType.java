package enums;

/**
 * Scope of a medication: the whole farm or one flock. FormUtils.parseReportScope maps codes by
 * position.
 */
public enum AnimalGroupType {
    DEFAULT, WHOLE_FARM, FLOCK
}
