package enums;

/**
 * How a flock was acquired. FormUtils.parseAcquisitionSource maps codes by position.
 */
public enum AcquisitionSource {
    DEFAULT, PURCHASED, HATCHED, GIFT, DONATION, OTHER
}
