package enums;

/**
 * Purpose of a flock. FormUtils.parseAnimalType maps codes by position.
 */
public enum AnimalType {
    DEFAULT, EGGS, MEAT, BOTH
}
