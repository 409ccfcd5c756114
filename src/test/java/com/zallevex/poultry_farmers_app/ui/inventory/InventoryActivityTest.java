package com.zallevex.poultry_farmers_app.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.TabularEggListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.TabularFeedsListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.TabularFlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Inventory hub, opened from the home screen's Inventory card.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

    private static String started(InventoryActivity hub, int cardId) {
        hub.findViewById(cardId).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void cardsOpenFlockEggsAndFeedsListsWhenTheRoleAllowsThem() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cardInventory).performClick();
        InventoryActivity hub = Robolectric.buildActivity(InventoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals(TabularFlockListActivity.class.getName(), started(hub, R.id.cardFlock));
        assertEquals(TabularEggListActivity.class.getName(), started(hub, R.id.cardEggs));
        assertEquals(TabularFeedsListActivity.class.getName(), started(hub, R.id.cardFeeds));

        PreferenceManager.getDefaultSharedPreferences(hub).edit()
                .putString(hub.getString(R.string.key_user_role), "worker")
                .putString(hub.getString(R.string.key_user_permissions), WalletApplication.eggsLabel)
                .commit();
        assertEquals(TabularEggListActivity.class.getName(), started(hub, R.id.cardEggs));
        assertNull(started(hub, R.id.cardFlock));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are not allowed to: " + WalletApplication.flockLabel,
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }
}
