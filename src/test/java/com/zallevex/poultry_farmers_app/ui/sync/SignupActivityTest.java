/*
 * Tests sign-up against the FarmService server: a new farm is created and its owner logged in as
 * super user, the form refuses a missing farm name, and the server refuses an e-mail already in
 * use. The first test then syncs from the farm account screen to show that the currency chosen
 * before sign-up survives the first sync.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.waitForToast;
import static com.zallevex.poultry_farmers_app.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Rule
    public final FarmService service = new FarmService();

    /**
     * The app opens sign-up only while the web subscription is active and no e-mail is stored; the
     * tests start it in that state.
     */
    private static SignupActivity open() {
        // Stored before the activity is built, so the screen starts in the state the app opens it
        // in.
        prefs(R.string.key_subscription_web_active, true);
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /**
     * Fills every field, with the fixed password and the country Uganda, and presses sign up; the
     * request runs asynchronously.
     */
    private static void fill(SignupActivity activity, String name, String email, String farmName) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(FarmService.PASSWORD);
        ((EditText) activity.findViewById(R.id.farmName)).setText(farmName);
        ((EditText) activity.findViewById(R.id.country)).setText("Uganda");
        activity.findViewById(R.id.btnSignup).performClick();
    }

    @Test
    public void signingUpMakesTheFarmAndLogsTheOwnerInAsSuperUser() {
        // the owner chose TZS before signing up
        prefs(R.string.key_default_currency, "TZS");
        SignupActivity activity = open();

        fill(activity, "Grace Auma", "grace@farm.test", "Lakeside Layers");
        waitUntil(activity::isFinishing);

        // The server now knows the e-mail, and its farm id is the one stored locally.
        String farmId = service.server.getFarmIdOf("grace@farm.test");
        assertEquals(farmId, WalletApplication.getFarmId());
        assertTrue(WalletApplication.isLoggedIn());
        assertTrue(WalletApplication.isSuperUser());
        assertTrue(service.server.isTokenActive(WalletApplication.getAuthToken()));
        assertEquals("Lakeside Layers", WalletApplication.getPreferenceString(R.string.key_farm_name));
        assertEquals("Uganda", WalletApplication.getPreferenceString(R.string.key_farm_country));
        // The web-subscription flag that open set is cleared by signing up.
        assertFalse(WalletApplication.isSubscriptionWebActive());

        // the first sync keeps the owner's currency: it is the farm's
        Robolectric.buildActivity(FarmAccountActivity.class).setup().get().findViewById(R.id.fab_sync).performClick();
        // The new farm is unpaid, so the sync reports an expired subscription; the currency is
        // still the TZS chosen before sign-up.
        waitForToast("Your farm account's subscription expired. Kindly renew it!");
        assertEquals("TZS", WalletApplication.getDefaultCurrency());
    }

    @Test
    public void missingFarmNameIsRefusedOnTheFormAndATakenEmailByTheServer() {
        service.createFarm("amina@farm.test", false);
        SignupActivity activity = open();

        fill(activity, "Grace Auma", "grace@farm.test", "");
        // A blank farm name stops the form before any request: the field shows Required and the
        // server has no farm for that e-mail.
        assertEquals("Required", ((TextInputLayout) activity.findViewById(R.id.farmNameLayout)).getError());
        assertNull(service.server.getFarmIdOf("grace@farm.test"));

        fill(activity, "Grace Auma", "amina@farm.test", "Lakeside Layers");
        // A taken e-mail is refused by the server, whose message is shown; the screen stays open
        // and no session is stored.
        waitForToast("The email has already been taken.");
        assertFalse(activity.isFinishing());
        assertNull(WalletApplication.getAuthToken());
    }
}
