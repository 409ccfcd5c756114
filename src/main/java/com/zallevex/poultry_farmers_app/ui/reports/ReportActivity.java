/*
 * Shows the reports home screen, where each of seven buttons opens one report screen after an
 * access check and shows a denial toast naming the report label when the check fails. Four buttons
 * use hasPermission with their label. The feeds, egg sheet and flock buttons first test
 * canShowAds; if it is true they show the account dialog instead, otherwise they call checkAccess.
 * The account dialog either sends a user with no email to signup, when web subscription is active,
 * or shows a subscription prompt whose positive button opens SubscriptionActivity only for users
 * without an email or for super users. The buttons must be bound in onCreate before any listener
 * is attached.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SignupActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SubscriptionActivity;

import app.util.FormUtils;

public class ReportActivity extends BiometricLockActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, so this and the other button fields are null before
     * that call and again after the binding is unbound.
     */
    @BindView(R.id.btn_flock)
    AppCompatButton btnFlock;

    @BindView(R.id.btn_inventory)
    AppCompatButton btnInventory;

    @BindView(R.id.btn_transactions)
    AppCompatButton btnTransactions;

    @BindView(R.id.btn_eggs)
    AppCompatButton btnEggs;

    @BindView(R.id.btn_feeds)
    AppCompatButton btnFeeds;

    @BindView(R.id.btn_egg_reduction)
    AppCompatButton btnEggReduction;

    @BindView(R.id.btn_health)
    AppCompatButton btnHealth;

    /**
     * The unused View parameter lets this method serve as a View.OnClickListener method reference.
     * It checks the eggs report label, the same label the egg sheet checks, but through
     * hasPermission and with no ads gate.
     */
    private void openEggReductionsReport(View view) {
        if (WalletApplication.hasPermission(WalletApplication.eggsReportLabel)) {
            Intent intent = new Intent(this, EggReductionsReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The label is appended straight after the not_allowed text, so any space or separator
            // between them must come from the string resource.
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.eggsReportLabel);
        }
    }

    private void openFeedsReport(View view) {
        // When canShowAds is true the feeds report is never opened and checkAccess is never
        // reached; the account dialog is shown instead.
        if (WalletApplication.canShowAds()) {
            showAccountDialog();
        } else {
            // False is passed as the second argument, the same value the egg sheet and flock
            // openers pass.
            if (WalletApplication.checkAccess(WalletApplication.feedsReportLabel, false)) {
                Intent intent = new Intent(this, FeedsReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.feedsReportLabel);

            }
        }
    }

    private void openHealthReport(View view) {
        if (WalletApplication.hasPermission(WalletApplication.healthReportLabel)) {
            Intent intent = new Intent(this, HealthReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.healthReportLabel);

        }
    }

    /**
     * Backs the dialog's positive button. It always closes the dialog, but it only starts
     * SubscriptionActivity for users with a blank email or super users. For example, with an email
     * set and no super user flag, the dialog closes and nothing starts.
     */
    private void openSubscription(DialogInterface dialog, int which) {
        dialog.cancel();
        if (FormUtils.isBlank(WalletApplication.getUserEmail()) || WalletApplication.isSuperUser()) {
            Intent intent = new Intent(this, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Static because it uses no activity state; it backs the dismiss button.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Runs from the dialog's show listener because an AlertDialog's buttons are not available from
     * getButton until the dialog has been created. The cast holds because showAccountDialog builds
     * this dialog with AlertDialog.Builder.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Change color of the negative button
        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));

        // Change color of the positive button
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

        // Only the positive button gets these margins, which set its horizontal gap from the
        // negative button; setMargins takes raw pixels, so 20 is not scaled by screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 0, 20, 0); // left, top, right, bottom
        ((Button) positiveButton).setLayoutParams(params);


    }

    private void openTransactionsReport(View view) {
        if (WalletApplication.hasPermission(WalletApplication.transactionsReportLabel)) {
            Intent intent = new Intent(this, TransactionsReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.transactionsReportLabel);

        }
    }

    private void openInventoryReport(View view) {
        if (WalletApplication.hasPermission(WalletApplication.inventoryReportLabel)) {
            Intent intent = new Intent(this, InventoryReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.inventoryReportLabel);

        }
    }

    /**
     * Guarded by the eggs report label like the egg reductions report, but here through the ads
     * gate and checkAccess, and it opens a different screen.
     */
    private void openEggSheet(View view) {
        if (WalletApplication.canShowAds()) {
            showAccountDialog();
        } else {
            if (WalletApplication.checkAccess(WalletApplication.eggsReportLabel, false)) {
                Intent intent = new Intent(this, EggSheetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.eggsReportLabel);

            }
        }
    }


    /**
     * Uses the same gate as the feeds report, but checks the flock label.
     */
    private void openFlockReductionsReport(View view) {
        if (WalletApplication.canShowAds()) {
            showAccountDialog();
        } else {
            if (WalletApplication.checkAccess(WalletApplication.flockReportLabel, false)) {
                Intent intent = new Intent(this, FlockReductionsReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.flockReportLabel);

            }
        }
    }



    public void showAccountDialog() {
        // With web subscription active and a blank email, signup replaces the dialog, and the
        // return stops a dialog from also appearing.
        if(WalletApplication.isSubscriptionWebActive() && FormUtils.isBlank(WalletApplication.getUserEmail())) {
            startActivity(new Intent(this, SignupActivity.class));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A blank email picks the premium-feature title and message, otherwise the renew-account
        // ones. Both format strings receive the monthly price first and then the yearly price, so
        // their placeholders must follow that order.
        builder.setTitle(getString(FormUtils.isBlank(WalletApplication.getUserEmail()) ? R.string.title_premium_feature : R.string.title_renew_account));
        builder.setMessage(FormUtils.fromHtmlCompat(FormUtils.isBlank(WalletApplication.getUserEmail()) ? String.format(getString(R.string.message_premium_feature), WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice()) : String.format(getString(R.string.message_renew_account), WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice())));
        builder.setCancelable(true);
        // A blank email gives farm_account; otherwise a super user gets title_renew_subscription
        // and anyone else gets okay. This mirrors the test in openSubscription, so okay appears
        // exactly when pressing it starts nothing.
        int buttonTextRes = FormUtils.isBlank(WalletApplication.getUserEmail()) ? R.string.farm_account : (WalletApplication.isSuperUser() ? R.string.title_renew_subscription : R.string.okay);
        builder.setPositiveButton(buttonTextRes, (dialog, whichButton) -> openSubscription(dialog, whichButton));
        builder.setNegativeButton(R.string.label_dismiss, (dialog, whichButton) -> cancelDialog(dialog, whichButton));

        Dialog dialog = builder.create();
        // Styling is deferred to the show listener so the buttons exist when they are recoloured.
        dialog.setOnShowListener(dialogInterface -> styleDialogButtons(dialogInterface));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_home);
        // Must come after setContentView so the bound buttons can be found in the inflated layout;
        // the listeners below depend on these fields being set.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_reports));
        setSupportActionBar(toolbar);

        // Not null here because the toolbar was just set as the support action bar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        // Each button is wired to one opener; btnEggs leads to the egg sheet and btnEggReduction
        // to the egg reductions report, though both check the eggs label.
        btnTransactions.setOnClickListener(this::openTransactionsReport);

        btnInventory.setOnClickListener(this::openInventoryReport);

        btnEggs.setOnClickListener(this::openEggSheet);

        btnFlock.setOnClickListener(this::openFlockReductionsReport);

        btnEggReduction.setOnClickListener(this::openEggReductionsReport);

        btnFeeds.setOnClickListener(this::openFeedsReport);

        btnHealth.setOnClickListener(this::openHealthReport);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items, so the options menu has no entries of its own.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes with RESULT_CANCELED; any other item returns false and
        // is left unhandled.
        if ((item.getItemId() == android.R.id.home)) {
            setResult(AppCompatActivity.RESULT_CANCELED);
            finish();
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
