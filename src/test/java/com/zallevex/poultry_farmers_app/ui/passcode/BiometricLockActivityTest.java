/*
 * Robolectric tests of the app lock. One test lets the shadowed BiometricManager report that it
 * can authenticate, then pauses and resumes HomeActivity and checks when the androidx biometric
 * prompt fragment gets attached. That depends on the passcode setting in default shared
 * preferences and on the shared WalletApplication.elapsedMillis counter. The other test drives the
 * passcode screens through type, which clicks keypad buttons and then runs the main looper so work
 * queued after the last digit takes effect.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.time.Duration;

/**
 * The app lock: the biometric prompt on screens extending BiometricLockActivity (the home screen
 * here), and the older four-digit passcode screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricLockActivityTest {

    /**
     * Fragment tag the tests look up to tell whether the biometric prompt is attached; null from
     * findFragmentByTag means no prompt.
     */
    private static final String PROMPT_TAG = "androidx.biometric.BiometricFragment";

    @Test
    public void switchOnShowsThePromptAfterMoreThanFiveSecondsAway() {
        // Makes the shadow report that biometrics are available, so only the setting and the time
        // away decide whether the prompt shows.
        BiometricManager biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // On the first start the passcode setting is still off, so no prompt is attached.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(PROMPT_TAG));

        // commit writes synchronously, so the resume below already reads the setting as on.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean(controller.get().getString(R.string.key_enable_passcode), true).commit();
        // Pausing and resuming at once leaves almost no time away, so the prompt must still be
        // absent even with the setting on.
        controller.pause().resume();
        // Runs whatever is queued on the main looper, so a prompt posted during resume would be
        // attached before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(PROMPT_TAG));

        controller.pause();
        // While paused, the shared counter is moved back by 6000 ms, so on resume the gap reads as
        // six seconds, over the five in the test name.
        WalletApplication.elapsedMillis -= 6000;
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(PROMPT_TAG));
    }

    /**
     * Clicks each button id in order, then advances the main looper clock by 500 ms so delayed
     * work after the last click runs before the caller asserts.
     */
    private static void type(Activity activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void olderPasscodeScreensTakeFourDigitsAndHandThemOn() {
        // Stores 1234 as the saved passcode, the code the lock screen below must accept.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("passcode", "1234").commit();
        // The disable_passcode extra opens the lock for turning the passcode off; typing the
        // stored 1234 must finish it with RESULT_OK.
        Intent disable = new Intent(RuntimeEnvironment.getApplication(), PasscodeLockScreenActivity.class)
                .putExtra("disable_passcode", "disable_passcode");
        PasscodeLockScreenActivity lock = Robolectric.buildActivity(PasscodeLockScreenActivity.class, disable).setup().get();
        type(lock, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        PasscodePreferenceActivity newCode = Robolectric.buildActivity(PasscodePreferenceActivity.class).setup().get();
        // The first pass types 5, 6 and 9, deletes the 9 and adds 7 and 8, leaving 5678. This
        // shows delete drops the last digit.
        type(newCode, R.id.five_btn, R.id.six_btn, R.id.nine_btn, R.id.delete_btn, R.id.seven_btn, R.id.eight_btn);
        // The same four digits are typed again, after which the screen finishes and hands 5678
        // back in its result intent under "passcode".
        type(newCode, R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn);
        assertTrue(newCode.isFinishing());
        assertEquals("5678", shadowOf(newCode).getResultIntent().getStringExtra("passcode"));
    }
}
