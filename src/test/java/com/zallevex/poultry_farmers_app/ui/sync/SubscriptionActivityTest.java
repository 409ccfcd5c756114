/*
 * Follows the renew button from the account screen of an unpaid farm to the subscription screen.
 * It checks the prices shown and that choosing the yearly plan, with no billing available, stores
 * nothing and leaves both the subscription and the flock report locked.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Rule
    public final FarmService service = new FarmService();

    @Test
    public void renewShowsThePricesAndTheUnpaidPurchaseLeavesTheSubscriptionInactive() throws Exception {
        service.createFarm("amina@farm.test", false);
        service.logIn("amina@farm.test");
        // The monthly price is set before the screens open and is shown exactly as given; the
        // yearly line is a fixed text.
        WalletApplication.setMonthlyPrice("KES 900");
        FarmAccountActivity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();

        account.btnRenew.performClick();
        Intent intent = nextStarted();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        assertEquals("KES 900", ((TextView) activity.findViewById(R.id.tvMonthlyPrice)).getText().toString());
        assertEquals("$69.99  - Save 17%!", ((TextView) activity.findViewById(R.id.tvYearlyPrice)).getText().toString());

        activity.findViewById(R.id.btnYearly).performClick();

        // The purchase stops at a toast: no subscription token is stored, the flock report stays
        // locked and the screen stays open.
        assertEquals("Google Play billing is not available on this device.", lastToast());
        assertNull(WalletApplication.getSubscriptionToken());
        assertFalse(WalletApplication.isSubscriptionWebActive());
        assertFalse(WalletApplication.checkAccess(WalletApplication.flockReportLabel, false));
        assertFalse(activity.isFinishing());
    }
}
