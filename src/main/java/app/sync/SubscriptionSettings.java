package app.sync;

/**
 * Has setters only, and nothing in this class reads either field back.
 */
public class SubscriptionSettings {

    @c9.c_2("subscription_token")
    private String subscriptionToken;

    @c9.c_2("currency_code")
    private String currencyCode;

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setSubscriptionToken(String subscriptionToken) {
        this.subscriptionToken = subscriptionToken;
    }
}
