/*
 * Tests the farm account screen against a farm server run by the FarmService rule, with a session
 * stored by logging in through that server before the screen opens. The tests cover the profile
 * and subscription fields for a paid and an unpaid farm, for the owner and for a manager, the
 * count of local records not yet uploaded, the avatar upload through the image picker, and
 * log-out. Server calls finish asynchronously, so the results of clicks are awaited with
 * waitUntil.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import app.model.FarmProfile;
import app.util.FormUtils;

@RunWith(RobolectricTestRunner.class)
public class FarmAccountActivityTest {

    /**
     * The rule starts a fresh server before each test and stops it after, so farms and users made
     * in one test are not seen by another.
     */
    @Rule
    public final FarmService service = new FarmService();

    private static FarmAccountActivity open() {
        return Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
    }

    /**
     * Reads a view's text as a plain String for equality checks.
     */
    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheAccountTheSubscriptionAndTheBlinkingCountOfRecordsNotUploaded() throws Exception {
        // A paid farm: the screen shows Active, and the subscription end it shows, formatted, is
        // one month from today.
        service.createFarm("amina@farm.test", true);
        service.logIn("amina@farm.test");

        FarmAccountActivity activity = open();

        assertEquals("Amina Otieno", text(activity.tvName));
        assertEquals("amina@farm.test", text(activity.tvEmail));
        assertEquals("Farm owner", text(activity.tvRole));
        assertEquals("Sunrise Poultry", text(activity.tvFarmName));
        assertEquals("Kenya", text(activity.tvCountry));
        assertEquals("0712 000 000", text(activity.tvContact));
        // No refresh has happened in this test, so the last refresh date shows N/A.
        assertEquals("N/A", text(activity.lastRefreshDate));
        assertEquals("Active", text(activity.expiryDate));
        assertEquals(FormUtils.formatDisplayDate(LocalDate.now().plusMonths(1).toString()), text(activity.expired_time));
        assertEquals(View.GONE, activity.subscriptionError.getVisibility());
        assertEquals(View.GONE, activity.btnRenew.getVisibility());
        // The 11 rows a new install seeds (feed name, two categories, flock, 7 diseases).
        assertEquals("11", text(activity.numberNotUploaded));
        // Records waiting for upload make the count animate and turn its text red.
        assertNotNull(activity.numberNotUploaded.getAnimation());
        assertEquals(0xFFFF0000, activity.numberNotUploaded.getCurrentTextColor());
    }

    @Test
    public void anUnpaidFarmShowsNotActiveAndOnlyTheOwnerGetsTheRenewButton() throws Exception {
        String farmId = service.createFarm("amina@farm.test", false);
        // A manager in the same farm with no extra permissions, used to compare what each role
        // sees.
        service.server.addUser(farmId, "Peter Kamau", "peter@farm.test", FarmService.PASSWORD, "manager", "");

        service.logIn("amina@farm.test");
        FarmAccountActivity owner = open();
        assertEquals("Not active", text(owner.expiryDate));
        assertEquals(View.VISIBLE, owner.subscriptionError.getVisibility());
        // For an unpaid farm both roles see the subscription error, but only the owner gets the
        // renew button.
        assertEquals(View.VISIBLE, owner.btnRenew.getVisibility());

        service.logIn("peter@farm.test");
        FarmAccountActivity manager = open();
        assertEquals("Farm manager", text(manager.tvRole));
        assertEquals(View.VISIBLE, manager.subscriptionError.getVisibility());
        assertEquals(View.GONE, manager.btnRenew.getVisibility());
    }

    @Test
    public void theCameraIconUploadsThePickedPictureAsTheAvatar() throws Exception {
        service.createFarm("amina@farm.test", false);
        service.logIn("amina@farm.test");
        // As on a device, where the platform knows the picked file's type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        FarmAccountActivity activity = open();
        assertNull(WalletApplication.getUserAvatar());

        // The camera icon starts the image picker for a result; the test builds the picker from
        // that intent, lets it create, and hands its result code and intent back to the account
        // screen.
        activity.buttonAddPicture.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).create().get();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload runs asynchronously; once the stored avatar name is set, the server is
        // checked to hold an image under that name.
        waitUntil(() -> WalletApplication.getUserAvatar() != null);
        assertNotNull(service.server.getAvatar(WalletApplication.getUserAvatar()));
    }

    @Test
    public void logOutRevokesTheTokenClearsTheSessionAndOpensTheLogin() throws Exception {
        service.createFarm("amina@farm.test", false);
        FarmProfile profile = service.logIn("amina@farm.test");
        FarmAccountActivity activity = open();

        // Log-out goes through the server and then finishes the screen, so the checks wait until
        // it is finishing.
        shadowOf(activity).clickMenuItem(R.id.logout);
        waitUntil(activity::isFinishing);

        // The old token no longer works on the server, and the local session, farm name included,
        // is cleared.
        assertFalse(service.server.isTokenActive(profile.getToken()));
        assertNull(WalletApplication.getAuthToken());
        assertNull(WalletApplication.getPreferenceString(R.string.key_farm_name));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the MENU extra, which LoginActivityTest shows makes it open the
        // home screen after a successful log-in.
        assertEquals("MENU", login.getStringExtra("MENU"));
    }
}
