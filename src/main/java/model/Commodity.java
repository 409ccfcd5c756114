package model;

/**
 * A currency, one row of the commodities table.
 */
public class Commodity {

    /**
     * The commodity of the default currency, set by WalletApplication.setDefaultCurrency.
     */
    public static Commodity defaultCommodity;

    private String fullName;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
