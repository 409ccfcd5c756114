/*
 * Shows the inventory screen and sends each of its three cards through one permission check before
 * starting the list screen for flock, eggs or feeds. The label given with each card is both the
 * key for the check and the text of the refusal toast.
 */
package com.zallevex.poultry_farmers_app.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.TabularEggListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.TabularFeedsListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.TabularFlockListActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;

import app.util.FormUtils;

/**
 * Inventory hub: the flock, eggs and feeds cards open their lists when the stored role holds
 * that section's label, else a "not allowed" toast names the label.
 */
public class InventoryActivity extends BiometricLockActivity {

    @BindView(R.id.cardFlock)
    CardView cardFlock;
    @BindView(R.id.cardEggs)
    CardView cardEggs;
    @BindView(R.id.cardFeeds)
    CardView cardFeeds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        // Binding after setContentView fills the three card fields from the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_inventory));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_24);

        // Each card passes its list screen and the WalletApplication label for its section; the
        // check runs on every click, not once when the screen starts.
        cardFlock.setOnClickListener(v -> openList(TabularFlockListActivity.class, WalletApplication.flockLabel));
        cardEggs.setOnClickListener(v -> openList(TabularEggListActivity.class, WalletApplication.eggsLabel));
        cardFeeds.setOnClickListener(v -> openList(TabularFeedsListActivity.class, WalletApplication.feedsLabel));
    }

    private void openList(Class<?> listActivity, String label) {
        if (WalletApplication.hasPermission(label)) {
            startActivity(new Intent(this, listActivity));
        } else {
            // The message is the not_allowed string with the label appended directly, so any
            // spacing must come from the string resource.
            FormUtils.showWarningToast(getString(R.string.not_allowed) + label);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow finishes the screen and returns to the one that opened it; true
        // consumes the tap.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
