package model;

/**
 * Holds the farm's default currency, set by WalletApplication.setDefaultCurrency.
 */
public class Money {

    /**
     * ISO 4217 code of the default currency.
     */
    public static String defaultCurrencyCode;
}
