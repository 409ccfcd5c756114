package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import model.EggIncome;
import model.EggProductionRecord;
import model.FlockRecord;

/**
 * Egg records shared by the egg report tests. Collected today: 40 good / 2 bad (flock Layers) and
 * 25 good / 1 bad (whole farm); on the 15th of last month 30 good (Layers). Left the stock today:
 * 60 good eggs sold for 30 to Shop (Layers) and 5 bad spoilt (whole farm); on the 15th of last
 * month 12 good for personal use (Layers).
 */
final class EggReportSeed {

    static final String TODAY = ReportSeed.TODAY;
    static final String LAST_MONTH = ReportSeed.LAST_MONTH;

    private EggReportSeed() {
    }

    static void seed() {
        FlockRecord flock = new FlockRecord();
        flock.setUid("f1");
        flock.setName("Layers");
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(100);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus("active");
        FlockAdapter.getInstance().addRecord(flock, ReportSeed.INSERT);
        Cursor stored = FlockAdapter.getInstance().getFlock("f1");
        flock = FlockAdapter.getInstance().buildModelInstance(stored);
        stored.close();

        collected("e1", 40, 2, flock, TODAY, "morning");
        collected("e2", 25, 1, null, TODAY, "shed");
        collected("e3", 30, 0, flock, LAST_MONTH, "older");

        reduced("r1", 60, "SOLD", "GOOD", 30, "Shop", flock, TODAY, "fresh");
        reduced("r2", 5, "SPOILT", "BAD", 0, "", null, TODAY, "cracked");
        reduced("r3", 12, "PERSONAL_USE", "GOOD", 0, "", flock, LAST_MONTH, "kitchen");
    }

    private static void collected(String uid, int good, int bad, FlockRecord flock, String date, String notes) {
        EggProductionRecord eggs = new EggProductionRecord();
        eggs.setUid(uid);
        eggs.setGoodEggs(good);
        eggs.setBadEggs(bad);
        eggs.setCollectionType(flock == null ? "WHOLE_FARM" : "FLOCK");
        eggs.setRemark("NEWLY_COLLECTED");
        eggs.setDate(date);
        eggs.setDescription(notes);
        eggs.setFlock(flock);
        EggsAdapter.getInstance().addRecord(eggs, ReportSeed.INSERT);
    }

    private static void reduced(String uid, int quantity, String reason, String eggType, double price,
                                String customer, FlockRecord flock, String date, String notes) {
        EggIncome eggs = new EggIncome();
        eggs.setUid(uid);
        eggs.setQuantity(quantity);
        eggs.setRemark(reason);
        eggs.setEggType(eggType);
        eggs.setPrice(price);
        eggs.setCustomerName(customer);
        eggs.setSpecificToFlock(flock == null ? "NO" : "YES");
        eggs.setFlock(flock);
        eggs.setDate(date);
        eggs.setDescription(notes);
        ReducedEggsAdapter.getInstance().addRecord(eggs, ReportSeed.INSERT);
    }

    /** Taps a button of the Reports hub (ads off, as after paying once) and returns what it starts. */
    static Intent fromHub(int buttonId) {
        ReportSeed.prefs(R.string.key_enable_ads_one_time, false);
        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        idle();
        hub.findViewById(buttonId).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text under valueId in the table row whose R.id.month cell reads label. */
    static String cell(Activity activity, int tableId, String label, int valueId) {
        TableLayout table = activity.findViewById(tableId);
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.month)).getText().toString())) {
                return ((TextView) row.findViewById(valueId)).getText().toString();
            }
        }
        throw new AssertionError("no row " + label);
    }
}
