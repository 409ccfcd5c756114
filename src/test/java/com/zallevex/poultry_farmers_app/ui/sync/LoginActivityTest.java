/*
 * Drives the log-in screen against the FarmService server: form validation, a refused password,
 * and successful log-ins for an owner and for a manager. Each case checks what ends up in
 * WalletApplication's stored session and which screen follows.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.waitForToast;
import static com.zallevex.poultry_farmers_app.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final FarmService service = new FarmService();

    /**
     * Types both fields and presses log in; a request sent by this completes asynchronously, so
     * callers wait for a toast or for the screen to finish.
     */
    private static void type(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logInRefusesEmptyFieldsShowsTheServersMessageAndStoresTheSession() {
        // The farm's currency is KES, the owner's at sign-up.
        String farmId = service.createFarm("amina@farm.test", false);
        // The MENU extra is set, here to an empty string, so after a successful log-in the screen
        // starts HomeActivity; the manager test leaves it out for the other case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("MENU", "");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        type(activity, "amina@farm.test", "");
        // An empty password is caught on the form: its layout shows Required and no progress
        // dialog is shown.
        assertEquals("Required", ((TextInputLayout) activity.findViewById(R.id.passwordLayout)).getError());
        assertFalse(activity.progressDialog.isShowing());

        type(activity, "amina@farm.test", "wrong-password");
        // The server's own message appears as a toast, and no token is stored.
        waitForToast("These credentials do not match our records.");
        assertNull(WalletApplication.getAuthToken());

        type(activity, "amina@farm.test", FarmService.PASSWORD);
        // Success stores the token, farm id, owner role, farm name and the farm's KES currency,
        // then finishes the screen.
        waitUntil(activity::isFinishing);
        assertTrue(service.server.isTokenActive(WalletApplication.getAuthToken()));
        assertEquals(farmId, WalletApplication.getFarmId());
        assertEquals("owner", WalletApplication.getPreferenceString(R.string.key_user_role));
        assertTrue(WalletApplication.isSuperUser());
        assertEquals("Sunrise Poultry", WalletApplication.getPreferenceString(R.string.key_farm_name));
        assertEquals("KES", WalletApplication.getDefaultCurrency());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aManagerGetsTheFarmsPermissionsAndIsNotASuperUser() throws Exception {
        String farmId = service.createFarm("amina@farm.test", false);
        // The manager's permissions come from the server as a label string; afterwards only the
        // labels in it are granted.
        service.server.addUser(farmId, "Peter Kamau", "peter@farm.test", FarmService.PASSWORD, "manager", "View & Add Eggs");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "peter@farm.test", FarmService.PASSWORD);
        waitUntil(activity::isFinishing);

        assertFalse(WalletApplication.isSuperUser());
        assertTrue(WalletApplication.hasPermission("View & Add Eggs"));
        assertFalse(WalletApplication.hasPermission("Edit Records"));
        // Without the "MENU" extra the screen just closes, back to where it was opened from.
        assertNull(nextStarted());
    }
}
