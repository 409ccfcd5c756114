/*
 * Robolectric tests that drive sync the way the app does. Each test sets up a farm and a login on
 * the FarmService rule's server, then stores records through Helpers. It starts a sync from the
 * account screen's button or from home, waits on the main looper for the outcome toast, and then
 * checks the server, the local adapters and the stored preferences. reinstall stands in for a
 * second device, so later syncs must rebuild local rows from the server alone.
 */
package app.net;

import static com.zallevex.poultry_farmers_app.Helpers.addDisease;
import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.waitForToast;
import static com.zallevex.poultry_farmers_app.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.preference.PreferenceManager;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.ui.sync.FarmAccountActivity;
import com.zallevex.poultry_farmers_app.ui.sync.FarmService;
import com.zallevex.poultry_farmers_app.ui.sync.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.model.FarmProfile;
import farmserver.ServerControl;
import model.FlockRecord;
import model.RecordFactory;

/**
 * Two-way sync against the replacement farm service, started from the farm account screen's sync
 * button or silently by home.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /**
     * waitForToast compares this text with equals, so it must match the app's toast exactly.
     */
    private static final String SYNC_DONE = "Sync successfully completed!";

    /**
     * JUnit creates a new rule instance for each test, so no test sees another test's farms or
     * server records.
     */
    @Rule
    public final FarmService service = new FarmService();

    private static FarmAccountActivity syncFromAccountScreen() {
        // Without this reset, the success toast from an earlier sync in the same test would
        // already satisfy the next waitForToast.
        ShadowToast.reset();
        FarmAccountActivity activity = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        activity.findViewById(R.id.fab_sync).performClick();
        // Returned so a caller can check whether the screen finishes, as the logout test does.
        return activity;
    }

    /** Another install of the app: empty settings and a new database. */
    private static void reinstall() throws Exception {
        Context context = WalletApplication.getAppContext();
        // commit writes synchronously, so the settings are gone before the database is rebuilt.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // The file is deleted before initDatabase, so the database reopened there starts empty.
        context.deleteDatabase("poultry_manager_db");
        WalletApplication.initDatabase();
        FarmService.rebindUnsyncedRecords();
    }

    private static boolean hasDisease(String uid) {
        Cursor cursor = DiseaseAdapter.getInstance().getDisease(uid);
        // Only a null cursor counts as absent. Any non-null cursor counts as present and is closed
        // without being read.
        if (cursor == null) {
            return false;
        }
        cursor.close();
        return true;
    }

    @Test
    public void aPaidFarmsRecordsReachAnotherInstallAndServerDeletionsRemoveLocalRows() throws Exception {
        // true makes this a paid farm. The unpaid test passes false.
        String farmId = service.createFarm("amina@farm.test", true);
        service.logIn("amina@farm.test");
        String uid = addDisease(RecordFactory.generateUid(), "Coccidiosis").getUid();

        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        // A count of 0 means every unsynced disease row was pushed, including ones this test did
        // not add.
        assertEquals(0, DiseaseAdapter.getInstance().getUnSyncedCount());
        assertEquals("Coccidiosis", service.server.getRecord(farmId, "diseases", uid).get("name").getAsString());
        // Only the stored value's suffix is checked.
        assertTrue(WalletApplication.getPreferenceString(R.string.key_last_sync_diseases).endsWith("__true"));
        assertNotNull(WalletApplication.getPreferenceString(R.string.key_last_delete));
        assertNotNull(WalletApplication.getLastRefreshDate());

        reinstall();
        service.logIn("amina@farm.test");
        // The new database is empty, so after the next sync the row can only come from the server.
        assertFalse(hasDisease(uid));
        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        assertTrue(DiseaseAdapter.getInstance().isSynced(uid));

        // Recording a deletion on the server must make the next sync remove the local row.
        service.server.addDeletion(farmId, "diseases", uid);
        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        assertFalse(hasDisease(uid));
    }

    @Test
    public void anotherInstallReceivesEveryFlockAndEggRecordAcrossSeveralPages() throws Exception {
        String farmId = service.createFarm("amina@farm.test", true);
        service.logIn("amina@farm.test");
        for (int i = 1; i <= 3; i++) {
            FlockRecord flock = addFlock("flock" + i, "Flock " + i);
            // 3 flocks times 2 collections give the 6 egg records counted below. Their uids run
            // from eggs11 to eggs32, with 10*i good eggs and j bad eggs each.
            for (int j = 1; j <= 2; j++) addEggCollection("eggs" + i + j, flock, 10 * i, j, "2024-01-0" + j, "");
        }
        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        assertEquals(6, service.server.countRecords(farmId, "eggs"));

        reinstall();
        // The page size is set after reinstall and before the fetch, so 6 egg records arrive as 3
        // pages and 3 flocks as 2 pages. A sync that reads only the first page would miss rows.
        ServerControl.setPageSize(service.server, 2);
        service.logIn("amina@farm.test");
        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        for (int i = 1; i <= 3; i++) {
            assertTrue(FlockAdapter.getInstance().isSynced("flock" + i));
            for (int j = 1; j <= 2; j++) assertTrue(EggsAdapter.getInstance().isSynced("eggs" + i + j));
        }
    }

    @Test
    public void aRecordTheServerDeclinesStaysUnsyncedAndTheSyncStillFinishes() throws Exception {
        service.createFarm("amina@farm.test", true);
        service.logIn("amina@farm.test");
        // The empty uid is what makes the server decline this record.
        addDisease("", "Coccidiosis");

        syncFromAccountScreen();
        waitForToast(SYNC_DONE);
        // The declined row stays unsynced, yet the success toast still appears.
        assertFalse(DiseaseAdapter.getInstance().isSynced(""));
    }

    @Test
    public void anUnpaidFarmStopsAtTheAccountCheckWithTheAppsMessage() throws Exception {
        String farmId = service.createFarm("amina@farm.test", false);
        service.logIn("amina@farm.test");
        addDisease(RecordFactory.generateUid(), "Coccidiosis");

        syncFromAccountScreen();
        waitForToast("Your farm account's subscription expired. Kindly renew it!");

        assertEquals(0, service.server.countRecords(farmId, "diseases"));
        // The count is 8 although this test adds one disease, so the other seven are rows this
        // test did not add. None of them leave the device.
        assertEquals(8, DiseaseAdapter.getInstance().getUnSyncedCount());
        // This stays null, unlike in the paid test, which shows the sync stopped before the step
        // that sets it.
        assertNull(WalletApplication.getPreferenceString(R.string.key_last_delete));
    }

    @Test
    public void homeRunsTheDailySyncSilentlyAtStart() throws Exception {
        String farmId = service.createFarm("amina@farm.test", true);
        service.logIn("amina@farm.test");
        String uid = addDisease(RecordFactory.generateUid(), "Coccidiosis").getUid();

        // setup alone starts the sync. No button is pressed.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // This is asserted straight after setup and before the toast is awaited.
        assertTrue(WalletApplication.isSyncedToday());
        waitForToast(SYNC_DONE);

        assertNotNull(service.server.getRecord(farmId, "diseases", uid));
        assertTrue(DiseaseAdapter.getInstance().isSynced(uid));
    }

    @Test
    public void unauthenticatedOnProfileRefreshClearsTheSession() throws Exception {
        service.createFarm("amina@farm.test", true);
        FarmProfile profile = service.logIn("amina@farm.test");
        // Revoking the token makes the server treat the next request as unauthenticated.
        service.revoke(profile.getToken());
        FarmAccountActivity activity = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();

        SyncManager.refreshProfile(activity);
        // The refresh result arrives on the main looper, which waitUntil keeps running until the
        // token is cleared.
        waitUntil(() -> WalletApplication.getAuthToken() == null);

        assertNull(WalletApplication.getPreferenceString(R.string.key_farm_name));
        // The session's farm name is cleared, but the email survives for the next login.
        assertEquals("amina@farm.test", WalletApplication.getUserEmail());
    }

    @Test
    public void unauthenticatedDuringASyncLogsOut() throws Exception {
        service.createFarm("amina@farm.test", true);
        FarmProfile profile = service.logIn("amina@farm.test");
        service.revoke(profile.getToken());

        FarmAccountActivity activity = syncFromAccountScreen();
        waitUntil(() -> WalletApplication.getAuthToken() == null);

        // An unauthenticated answer during sync starts the login screen and finishes the account
        // screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
