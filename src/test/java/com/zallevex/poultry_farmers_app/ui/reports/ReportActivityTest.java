/*
 * Checks how the Reports hub, opened from the home screen, answers its buttons. Permissions and
 * the ads flag are read at click time, so each test changes them between clicks on the same hub.
 * After each click it checks the toast, dialog or started screen.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Reports hub: the Transactions button opens the transactions report, gated by the report
 * right; the premium reports (eggs, feeds, flock) show the account dialog while ads show.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private static ReportActivity open() {
        return openFrom(HomeActivity.class, R.id.cardReports, ReportActivity.class).get();
    }

    @Test
    public void transactionsOpensOnlyWithTheReportRight() {
        ReportActivity hub = open();
        // With no one logged in, the button opens the report.
        hub.findViewById(R.id.btn_transactions).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(TransactionsReportActivity.class.getName(), intent.getComponent().getClassName());

        // The user now holds only the inventory report right, so the click is refused.
        logInWithPermissions(WalletApplication.inventoryReportLabel);
        hub.findViewById(R.id.btn_transactions).performClick();
        assertEquals("You are not allowed to: View Transactions Report", lastToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Writing the right into the permissions preference is enough for the next click to open
        // the report.
        prefs(R.string.key_user_permissions, WalletApplication.transactionsReportLabel);
        hub.findViewById(R.id.btn_transactions).performClick();
        assertEquals(TransactionsReportActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumReportsShowTheAccountDialogWhileAdsShow() {
        ReportActivity hub = open();
        hub.findViewById(R.id.btn_eggs).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No report starts while the dialog shows.
        assertEquals(hub.getString(R.string.title_premium_feature), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // without ads (paid once) the access check decides, and nobody logged in may
        prefs(R.string.key_enable_ads_one_time, false);
        hub.findViewById(R.id.btn_eggs).performClick();
        assertEquals(EggSheetActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
