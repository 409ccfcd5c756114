/*
 * Walks the settings screen as it is reached from the home drawer: changing the default currency,
 * the default tray size and the app lock, then opening the About page. Each preference is changed
 * through the general preference fragment and read back through WalletApplication's getters.
 */
package com.zallevex.poultry_farmers_app.ui.settings;

import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.navigation.NavigationView;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.CommoditiesDbAdapter;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Settings, opened from the home screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void currencyTraySizeAppLockAndAbout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer item starts SettingsActivity; Robolectric only records the started intent, so
        // that intent is used to build the activity.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets the preference fragment finish attaching before it is looked up in the settings
        // container.
        idle();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);

        ListPreference currency = general.findPreference(settings.getString(R.string.key_default_currency));
        assertTrue(Arrays.asList(currency.getEntryValues()).contains("EUR"));
        // callChangeListener runs only the listener; true means EUR is accepted, after which the
        // default currency is EUR and the summary shows that commodity's full name.
        assertTrue(currency.callChangeListener("EUR"));
        assertEquals("EUR", WalletApplication.getDefaultCurrency());
        assertEquals(CommoditiesDbAdapter.getInstance().getCommodity("EUR").getFullName(), currency.getSummary());

        EditTextPreference tray = general.findPreference("key_default_tray_size");
        assertEquals("30", tray.getText());
        // A tray size of 0 is refused, so the listener returns false; setText then stores 24
        // directly and the app's tray size follows the stored value.
        assertFalse(tray.callChangeListener("0"));
        tray.setText("24");
        assertEquals(24, WalletApplication.getDefaultTraySize());

        SwitchPreferenceCompat lock = general.findPreference(settings.getString(R.string.key_enable_passcode));
        assertFalse(WalletApplication.isPasscodeEnabled());
        lock.setChecked(true);
        assertTrue(WalletApplication.isPasscodeEnabled());

        Preference about = general.findPreference("key_about");
        // About replaces the fragment in the same container; idle lets that transaction run before
        // the container is read again.
        about.performClick();
        idle();
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertTrue(shown instanceof AboutPreferenceFragment);
        assertEquals(settings.getString(R.string.app_version_name), ((AboutPreferenceFragment) shown)
                .findPreference(settings.getString(R.string.key_about_gnucash)).getSummary());
    }
}
