package app.sync;

import com.google.gson.annotations.SerializedName;

/**
 * Has setters only, and nothing in this class reads either field back.
 */
public class SubscriptionSettings {

    @SerializedName("subscription_token")
    private String subscriptionToken;

    @SerializedName("currency_code")
    private String currencyCode;

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setSubscriptionToken(String subscriptionToken) {
        this.subscriptionToken = subscriptionToken;
    }
}
