/*
 * Checks WalletApplication's static settings against the preferences Robolectric gives each test
 * fresh: default currency resolution, role-based permissions, access checks, once-a-day flags, the
 * first-open time and the tray size. Values are written through savePreference or the prefs helper
 * and read back through the static getters. The JVM default locale survives between tests, so it
 * is saved per instance and restored after each test.
 */
package com.zallevex.poultry_farmers_app.app;

import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /**
     * JUnit builds a new instance per test, so this holds the locale in force before that test
     * changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void defaultCurrencyIsStoredChoiceElseLocaleElseUsd() {
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), Money.defaultCurrencyCode);
        assertNotNull(Commodity.defaultCommodity);

        // onCreate stored the choice it resolved; without one the locale decides.
        prefs(R.string.key_default_currency, null);
        Locale.setDefault(Locale.UK);
        assertEquals("GBP", WalletApplication.getDefaultCurrency());
        Locale.setDefault(Locale.ENGLISH);
        // Locale.ENGLISH has no country, so Currency.getInstance cannot resolve a currency for it,
        // and USD is the expected fallback.
        assertEquals("USD", WalletApplication.getDefaultCurrency());

        // One call is expected to move the preference, Money.defaultCurrencyCode and
        // Commodity.defaultCommodity together.
        WalletApplication.setDefaultCurrency("KES");
        assertEquals("KES", WalletApplication.getDefaultCurrency());
        assertEquals("KES", Money.defaultCurrencyCode);
        assertEquals("Kenyan Shilling", Commodity.defaultCommodity.getFullName());
    }

    @Test
    public void permissionsFollowRoleAndSuperUser() {
        assertTrue(WalletApplication.hasPermission(WalletApplication.healthLabel));

        WalletApplication.savePreference(R.string.key_user_role, "Worker");
        // The permissions preference holds only the flock label, so the worker passes for flock
        // and is refused health.
        WalletApplication.savePreference(R.string.key_user_permissions, WalletApplication.flockLabel);
        assertTrue(WalletApplication.hasPermission(WalletApplication.flockLabel));
        assertFalse(WalletApplication.hasPermission(WalletApplication.healthLabel));

        // The super-user flag overrides the role's permission list.
        prefs(R.string.key_is_super_user, true);
        assertTrue(WalletApplication.hasPermission(WalletApplication.healthLabel));
    }

    @Test
    public void checkAccessNeedsSubscriptionOnceLoggedIn() {
        // With no role saved, export reports passes even with false as the second argument.
        assertTrue(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, false));

        WalletApplication.savePreference(R.string.key_user_role, "Owner");
        prefs(R.string.key_is_super_user, true);
        // A super-user owner is refused export reports with false as the second argument, and a
        // toast is shown; with true the same call passes.
        assertFalse(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, false));
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(WalletApplication.checkAccess(WalletApplication.exportReportsLabel, true));

        prefs(R.string.key_is_super_user, false);
        WalletApplication.savePreference(R.string.key_user_permissions, WalletApplication.flockLabel);
        assertFalse(WalletApplication.checkAccess(WalletApplication.flockLabel, false));
        // Once the web subscription flag is set, the worker passes for flock but is still refused
        // export reports, which is not in its permissions.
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

        // An older stored value turns the flag off, so each flag holds only while the stored value
        // matches today.
        WalletApplication.savePreference(R.string.key_synced_today, "2020-01-01");
        assertFalse(WalletApplication.isSyncedToday());
    }

    @Test
    public void firstOpenTimeIsKeptAndTraySizeDefaultsTo30() throws Exception {
        String first = WalletApplication.getFirstOpenTime();
        // The 2 ms pause would make a regenerated millisecond timestamp differ, so equality shows
        // the first value was kept.
        Thread.sleep(2);
        assertEquals(first, WalletApplication.getFirstOpenTime());

        assertEquals(30, WalletApplication.getDefaultTraySize());
        WalletApplication.savePreference(R.string.key_default_tray_size, "24");
        assertEquals(24, WalletApplication.getDefaultTraySize());
    }
}
