package com.zallevex.poultry_farmers_app.ui.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import java.util.List;

import app.util.FormUtils;

/**
 * Subscription screen: shows the monthly and yearly prices and buys one through Play billing. A
 * purchase only stores the store token, which the next sync sends with the subscription update;
 * the farm service decides whether the subscription is active, so the web-active flag is never set
 * here.
 */
public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String SKU_MONTHLY = "monthly_subscription";
    private static final String SKU_YEARLY = "yearly_subscription";

    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.account_title_subscription));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        ((TextView) findViewById(R.id.tvMonthlyPrice)).setText(WalletApplication.getMonthlyPrice());
        ((TextView) findViewById(R.id.tvYearlyPrice)).setText(WalletApplication.getYearlyPrice());

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        findViewById(R.id.btnMonthly).setOnClickListener(v -> subscribe(SKU_MONTHLY));
        findViewById(R.id.btnYearly).setOnClickListener(v -> subscribe(SKU_YEARLY));
    }

    private void subscribe(String sku) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.launchBillingFlow(this, params);
    }

    /**
     * A completed purchase keeps its token, and without a farm account the owner signs up next.
     * Any other answer leaves everything as it was.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                WalletApplication.setSubscriptionToken(purchase.getPurchaseToken());
            }
            if (FormUtils.isBlank(WalletApplication.getUserEmail())) {
                startActivity(new Intent(this, SignupActivity.class));
                finish();
            }
        } else {
            String message = billingResult.getDebugMessage();
            FormUtils.showWarningToast(FormUtils.isBlank(message) ? getString(R.string.account_message_purchase_not_completed) : message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
