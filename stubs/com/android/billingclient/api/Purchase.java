/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing), which is not
 * served here. The stand-in BillingClient never hands one out.
 */
package com.android.billingclient.api;

public class Purchase {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
