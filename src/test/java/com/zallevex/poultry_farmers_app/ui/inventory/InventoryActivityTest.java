/*
 * Checks the Inventory hub reached from the home screen's Inventory card. Each of its cards starts
 * the flock, eggs or feeds list. When a role holding only the eggs permission is logged in, the
 * eggs card still opens its list. The flock card starts nothing and shows the not-allowed toast
 * with the flock label.
 */
package com.zallevex.poultry_farmers_app.ui.inventory;

import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.TabularEggListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.TabularFeedsListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.TabularFlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Inventory hub, opened from the home screen's Inventory card.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

    /**
     * Clicks a card and pops the intent it started, returning that class name or null when nothing
     * started. Unlike the home test's helper, it expects any started intent to name a component.
     */
    private static String started(InventoryActivity hub, int cardId) {
        hub.findViewById(cardId).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void cardsOpenFlockEggsAndFeedsListsWhenTheRoleAllowsThem() {
        InventoryActivity hub = openFrom(HomeActivity.class, R.id.cardInventory, InventoryActivity.class).get();

        assertEquals(TabularFlockListActivity.class.getName(), started(hub, R.id.cardFlock));
        assertEquals(TabularEggListActivity.class.getName(), started(hub, R.id.cardEggs));
        assertEquals(TabularFeedsListActivity.class.getName(), started(hub, R.id.cardFeeds));

        logInWithPermissions(WalletApplication.eggsLabel);
        assertEquals(TabularEggListActivity.class.getName(), started(hub, R.id.cardEggs));
        assertNull(started(hub, R.id.cardFlock));
        assertEquals("You are not allowed to: " + WalletApplication.flockLabel, lastToast());
    }
}
