/*
 * Home screen that routes to the farm's feature screens and drives syncing. onCreate wires each
 * card and the sync button to a handler. The farm setup, health and feeding handlers check a
 * permission label through WalletApplication and show a warning toast instead of opening when it
 * is missing. On creation the screen also refreshes the profile and runs one silent sync per day
 * for a user with a stored email, or otherwise may show a premium dialog. onResume sends a user
 * who has an email but no auth token to the login screen, and on newer Android versions the
 * options menu offers the notification-permission request.
 */
package com.zallevex.poultry_farmers_app.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.actions.ActionsActivity;
import com.zallevex.poultry_farmers_app.ui.common.BaseDrawerActivity;
import com.zallevex.poultry_farmers_app.ui.feeding.FeedingListActivity;
import com.zallevex.poultry_farmers_app.ui.health.TabularMedicationListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;
import com.zallevex.poultry_farmers_app.ui.reports.ReportActivity;
import com.zallevex.poultry_farmers_app.ui.sync.LoginActivity;
import com.zallevex.poultry_farmers_app.ui.transactions.TransactionsListActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import startup.ScreenSetup;
import app.net.SyncManager;
import app.util.FormUtils;

public class HomeActivity extends BaseDrawerActivity {

    @BindView(R.id.cardInventory)
    CardView cardInventory;
    @BindView(R.id.cardFarmSetup)
    CardView cardActions;
    @BindView(R.id.cardHealth)
    CardView cardHealth;
    @BindView(R.id.cardFeeding)
    CardView cardFeeding;
    @BindView(R.id.cardTransactions)
    CardView cardSales;
    @BindView(R.id.cardReports)
    CardView cardReports;
    @BindView(R.id.fab_sync)
    ExtendedFloatingActionButton fabSync;

    /**
     * Registered as a field initializer so the launcher exists before the activity is started, as
     * the AndroidX result API requires; the granted flag is passed to onPermissionResult.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                onPermissionResult(isGranted);
            });

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Handler for the farm setup card (field cardActions). It opens ActionsActivity only when the
     * farm setup label is granted; otherwise the warning appends that label to the not_allowed
     * text.
     */
    private void onTitleClick(View view) {
        if (WalletApplication.hasPermission(WalletApplication.farmSetupLabel)) {
            Intent intent = new Intent(this, ActionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) +
                    WalletApplication.farmSetupLabel);
        }
    }

    /**
     * Static because it uses no activity state. A refusal is answered with a toast pointing to
     * device settings, and a grant gets no message.
     */
    private static void onPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            FormUtils.showWarningToast("Please allow this app to send notifications under device settings!");
        }
    }

    /**
     * Notification permission is requested at runtime only from API 33 (TIRAMISU); below that this
     * method does nothing. When the permission is already granted it only logs, so the system
     * prompt appears only when needed.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d("HomeActivity", "Notification permission granted: ");
            } else {
                notificationPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Inventory, transactions and reports open without a permission check, unlike the farm setup,
     * health and feeding cards.
     */
    private void openInventory(View view) {
        Intent intent = new Intent(this, InventoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openMedication(View view) {
        if (WalletApplication.hasPermission(WalletApplication.healthLabel)) {
            Intent intent = new Intent(this, TabularMedicationListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) +
                    WalletApplication.healthLabel);
        }
    }

    private void openFeeding(View view) {
        if (WalletApplication.hasPermission(WalletApplication.feedingLabel)) {
            Intent intent = new Intent(this, FeedingListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) +
                    WalletApplication.feedingLabel);
        }
    }

    private void openTransactions(View view) {
        Intent intent = new Intent(this, TransactionsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openReports(View view) {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A logged-in user gets a sync with silent left unset, unlike the daily automatic sync in
     * onCreate; anyone else is shown the login dialog instead.
     */
    private void onSyncClicked(View view) {
        if (WalletApplication.isLoggedIn()) {
            SyncManager sm = new SyncManager(this, progressDialog, true);
            sm.startSync();
        } else {
            showLoginDialog();
        }
    }

    /**
     * The inherited progress dialog is dismissed here, in onPause and in onDestroy, so a dialog
     * left over from a sync does not outlive the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The card fields used below are read only after super.onCreate returns, so they must be
        // bound by then.
        ScreenSetup.install(this);
        super.onCreate(savedInstanceState);

        cardInventory.setOnClickListener(this::openInventory);
        cardActions.setOnClickListener(this::onTitleClick);
        cardHealth.setOnClickListener(this::openMedication);
        cardFeeding.setOnClickListener(this::openFeeding);
        cardSales.setOnClickListener(this::openTransactions);
        cardReports.setOnClickListener(this::openReports);
        fabSync.setOnClickListener(this::onSyncClicked);

        // The profile refresh needs only a stored email and runs on every creation of this screen.
        if (!FormUtils.isBlank(WalletApplication.getUserEmail())) {
            SyncManager.refreshProfile(this);
        }

        // At most one automatic sync runs per day. The day is marked right after startSync is
        // called.
        if (!WalletApplication.isSyncedToday() && !FormUtils.isBlank(WalletApplication.getUserEmail())) {
            SyncManager sm = new SyncManager(this, progressDialog, true);
            sm.silent = true;
            sm.startSync();
            WalletApplication.markSyncedToday();

        } else {
            // This branch is also reached when no email is stored. The premium dialog needs more
            // than three days since first open (daysSince of 4 qualifies, 3 does not), no showing
            // yet today and no active web subscription. The stored first-open time must parse as a
            // long.
            if (FormUtils.daysSince(Long.parseLong(WalletApplication.getFirstOpenTime())) > 3
                    &&!WalletApplication.isPremiumToday()
                    && (!WalletApplication.isSubscriptionWebActive())) {
                showPremiumFeatureDialog();
                WalletApplication.markPremiumToday();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home menu is inflated only on API 33 and up, and its notifications item is hidden
        // once the permission is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getMenuInflater().inflate(R.menu.home, menu);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                MenuItem item = menu.findItem(R.id.notifications);
                item.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home goes to BaseDrawerActivity. Ids not listed here return false without
        // calling super.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);

            case R.id.notifications:
                requestNotificationPermission();
                return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored email with a blank auth token opens LoginActivity with an empty MENU extra and
        // finishes this screen, so back does not return to it.
        if (!FormUtils.isBlank(WalletApplication.getUserEmail()) && FormUtils.isBlank(
                WalletApplication.getAuthToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("MENU", "");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
