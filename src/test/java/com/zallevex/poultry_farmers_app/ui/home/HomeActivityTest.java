/*
 * Checks the home screen as Android starts it. It confirms the application class and its flock
 * adapter, the six visible cards plus the sync button, and the activity each card starts. With a
 * restricted role logged in, blocked cards start nothing and show a toast naming the missing
 * permission. It also covers the sync flow before and after logging in through the FarmService
 * rule, when the premium dialog appears given the first-open-time preference and the subscription
 * flag, and the notifications item's permission request. clickAndGetStarted reduces each click to
 * the started activity's class, or null.
 */
package com.zallevex.poultry_farmers_app.ui.home;

import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.Helpers.start;
import static com.zallevex.poultry_farmers_app.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.actions.ActionsActivity;
import com.zallevex.poultry_farmers_app.ui.feeding.FeedingListActivity;
import com.zallevex.poultry_farmers_app.ui.health.TabularMedicationListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;
import com.zallevex.poultry_farmers_app.ui.reports.ReportActivity;
import com.zallevex.poultry_farmers_app.ui.sync.FarmService;
import com.zallevex.poultry_farmers_app.ui.sync.LoginActivity;
import com.zallevex.poultry_farmers_app.ui.transactions.TransactionsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen as Android starts it: the Application first, then the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * FarmService runs as a JUnit rule around each test. The sync test creates a farm and logs in
     * through it.
     */
    @Rule
    public final FarmService service = new FarmService();

    /**
     * The first test checks that this context is WalletApplication, showing that Robolectric built
     * the app's own Application class before any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The premium and notifications tests call this more than once, to see how a freshly opened
     * home screen reacts to changed preferences, subscription state and granted permissions.
     */
    private HomeActivity open() {
        return start(HomeActivity.class, null).get();
    }

    /**
     * Returns null when the click started nothing, as for a blocked card, or when the intent names
     * no component. Callers can therefore assert null for refused cards.
     */
    private Class<?> clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent from its queue, so each call
        // sees only what its own click started.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent() == null ? null
                : classOf(started.getComponent().getClassName());
    }

    /**
     * Turning the component name into a Class lets the tests compare directly with activity
     * classes. An unknown name fails the test.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startsTheApplicationThenHomeWithSixCardsAndSync() {
        assertTrue(context instanceof WalletApplication);
        assertNotNull(WalletApplication.getFlockAdapter());

        HomeActivity home = open();
        // All six cards and the sync button must be visible. The action bar title must equal the
        // app_name string.
        for (int id : new int[]{R.id.cardInventory, R.id.cardFarmSetup, R.id.cardHealth,
                R.id.cardFeeding, R.id.cardTransactions, R.id.cardReports, R.id.fab_sync}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(context.getString(R.string.app_name), home.getSupportActionBar().getTitle());
    }

    @Test
    public void eachCardOpensItsScreenAndARoleWithoutPermissionGetsTheToast() {
        HomeActivity home = open();
        assertEquals(InventoryActivity.class, clickAndGetStarted(home, R.id.cardInventory));
        assertEquals(ActionsActivity.class, clickAndGetStarted(home, R.id.cardFarmSetup));
        assertEquals(TabularMedicationListActivity.class, clickAndGetStarted(home, R.id.cardHealth));
        assertEquals(FeedingListActivity.class, clickAndGetStarted(home, R.id.cardFeeding));
        assertEquals(TransactionsListActivity.class, clickAndGetStarted(home, R.id.cardTransactions));
        assertEquals(ReportActivity.class, clickAndGetStarted(home, R.id.cardReports));

        // With only the Health permission, Health still opens. Farm setup and feeding start
        // nothing and toast their missing labels.
        logInWithPermissions(WalletApplication.healthLabel);
        assertEquals(TabularMedicationListActivity.class, clickAndGetStarted(home, R.id.cardHealth));
        assertNull(clickAndGetStarted(home, R.id.cardFarmSetup));
        assertEquals("You are not allowed to: " + WalletApplication.farmSetupLabel, lastToast());
        assertNull(clickAndGetStarted(home, R.id.cardFeeding));
        assertEquals("You are not allowed to: " + WalletApplication.feedingLabel, lastToast());
        // Inventory, transactions and reports are not guarded on the home screen.
        assertEquals(InventoryActivity.class, clickAndGetStarted(home, R.id.cardInventory));
    }

    @Test
    public void syncAsksToLogInThenSyncsOnceLoggedIn() throws Exception {
        HomeActivity home = open();
        // While no one is logged in, the sync button opens a dialog, and confirming it starts
        // LoginActivity.
        home.findViewById(R.id.fab_sync).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        confirm();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once a farm exists and its user is logged in, the same button shows a ProgressDialog
        // with the syncing message. The test then waits for that dialog to close.
        service.createFarm("amina@farm.example", true);
        service.logIn("amina@farm.example");
        assertTrue(WalletApplication.isLoggedIn());
        home.findViewById(R.id.fab_sync).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        assertEquals("Syncing ...", shadowOf((ProgressDialog) progress).getMessage().toString());
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void premiumDialogOnlyAfterThreeDaysOnceADayAndWithoutSubscription() {
        // Four days in milliseconds is 4 × 24 × 60 × 60 × 1000 = 345,600,000, which is beyond the
        // three days the dialog waits for.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;

        // A first-open time of now is too recent, so no dialog appears.
        prefs(R.string.key_first_open_time, String.valueOf(System.currentTimeMillis()));
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs(R.string.key_first_open_time, String.valueOf(fourDaysAgo));
        // The install is old enough, but an active subscription still suppresses the dialog.
        WalletApplication.setSubscriptionWebActive(true);
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        WalletApplication.setSubscriptionWebActive(false);
        open();
        // Old enough and no subscription: the dialog appears with the premium title, and
        // isPremiumToday then reports that it was shown today.
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(premium);
        assertEquals(context.getString(R.string.title_premium_feature), shadowOf(premium).getTitle().toString());
        assertTrue(WalletApplication.isPremiumToday());

        premium.dismiss();
        // Reopening on the same day does not show the dialog again. The latest alert dialog is
        // still the dismissed one, so the check is isShowing rather than null.
        open();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void notificationsItemAsksForTheNotificationPermission() {
        HomeActivity home = open();
        // While the notification permission is not granted the item is visible, and selecting it
        // requests POST_NOTIFICATIONS.
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.notifications).isVisible());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.notifications));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // After the permission is granted, a newly opened home screen hides the item.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        HomeActivity again = open();
        assertFalse(shadowOf(again).getOptionsMenu().findItem(R.id.notifications).isVisible());
    }
}
