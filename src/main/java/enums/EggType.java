package enums;

/**
 * Quality of eggs. FormUtils.parseQualityGrade maps codes by position.
 */
public enum EggType {
    DEFAULT, GOOD, BAD
}
