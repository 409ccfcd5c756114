package com.zallevex.poultry_farmers_app.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zallevex.poultry_farmers_app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Currency;
import java.util.Locale;

import model.Commodity;
import model.Money;

@RunWith(RobolectricTestRunner.class)
public class WalletApplicationTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(WalletApplication.getAppContext()).edit();
    }

    private static String key(int resId) {
        return WalletApplication.getAppContext().getString(resId);
    }

    @Test
    public void defaultCurrencyIsStoredChoiceElseLocaleElseUsd() {
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), Money.defaultCurrencyCode);
        assertNotNull(Commodity.defaultCommodity);

        // onCreate stored the choice it resolved; without one the locale decides.
        prefs().remove(key(R.string.key_default_currency)).commit();
        Locale.setDefault(Locale.UK);
        assertEquals("GBP", WalletApplication.getDefaultCurrency());
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("USD", WalletApplication.getDefaultCurrency());

        WalletApplication.setDefaultCurrency("KES");
        assertEquals("KES", WalletApplication.getDefaultCurrency());
        assertEquals("KES", Money.defaultCurrencyCode);
        assertEquals("Kenyan Shilling", Commodity.defaultCommodity.getFullName());
    }

    @Test
    public void permissionsFollowRoleAndSuperUser() {
        assertTrue(WalletApplication.hasPermission(WalletApplication.healthLabel));

        WalletApplication.savePreference(R.string.key_user_role, "Worker");
        WalletApplication.savePreference(R.string.key_user_permissions, WalletApplication.flockLabel);
        assertTrue(WalletApplication.hasPermission(WalletApplication.flockLabel));
        assertFalse(WalletApplication.hasPermission(WalletApplication.healthLabel));

        prefs().putBoolean(key(R.string.key_is_super_user), true).commit();
        assertTrue(WalletApplication.hasPermission(WalletApplication.healthLabel));
    }

    @Test
    public void checkAccessNeedsSubscriptionOnceLoggedIn() {
        assertTrue(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, false));

        WalletApplication.savePreference(R.string.key_user_role, "Owner");
        prefs().putBoolean(key(R.string.key_is_super_user), true).commit();
        assertFalse(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, false));
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, true));

        prefs().putBoolean(key(R.string.key_is_super_user), false).commit();
        WalletApplication.savePreference(R.string.key_user_permissions, WalletApplication.flockLabel);
        assertFalse(WalletApplication.checkAccess(WalletApplication.flockLabel, false));
        WalletApplication.setSubscriptionWebActive(true);
        assertTrue(WalletApplication.checkAccess(WalletApplication.flockLabel, false));
        assertFalse(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, false));
    }

    @Test
    public void dailyFlagsHoldForTodayOnly() {
        assertFalse(WalletApplication.isSyncedToday());
        assertFalse(WalletApplication.isPremiumToday());
        assertFalse(WalletApplication.isSubscriptionCheckedToday());
        WalletApplication.markSyncedToday();
        WalletApplication.markPremiumToday();
        WalletApplication.markSubscriptionChecked();
        assertTrue(WalletApplication.isSyncedToday());
        assertTrue(WalletApplication.isPremiumToday());
        assertTrue(WalletApplication.isSubscriptionCheckedToday());

        WalletApplication.savePreference(R.string.key_synced_today, "2020-01-01");
        assertFalse(WalletApplication.isSyncedToday());
    }

    @Test
    public void firstOpenTimeIsKeptAndTraySizeDefaultsTo30() throws Exception {
        String first = WalletApplication.getFirstOpenTime();
        Thread.sleep(2);
        assertEquals(first, WalletApplication.getFirstOpenTime());

        assertEquals(30, WalletApplication.getDefaultTraySize());
        WalletApplication.savePreference(R.string.key_default_tray_size, "24");
        assertEquals(24, WalletApplication.getDefaultTraySize());
    }
}
