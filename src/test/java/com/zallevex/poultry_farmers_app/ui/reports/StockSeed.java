package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.INSERT;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import model.Disease;
import model.EggIncome;
import model.EggProductionRecord;
import model.Feed;
import model.FeedName;
import model.FlockIncome;
import model.FlockRecord;
import model.MedicationRecord;
import model.ReducedFeed;

/**
 * Stock and health records for the issue-14 report tests. Today: flock Layers (100) loses 3 by
 * DEATH and 2 SOLD (20, to Neighbour); 10 of Layers mash bought for Layers and 6 of Grower pellets
 * for the farm; 4 of Layers mash CONSUMED by Layers; Layers lay 120 good and 6 bad eggs, 30 good
 * ones sold; Layers vaccinated with Lasota against Newcastle, Broilers given Amprolium against
 * Coccidiosis. On 2000-01-15: Broilers (50) lose 4 by CULL, 40 of Layers mash bought, Layers given
 * Antibiotic against Newcastle.
 */
final class StockSeed {

    static final String OLD = "2000-01-15";

    private StockSeed() {
    }

    static void seed() {
        FlockRecord layers = flock("f1", "Layers", 100);
        FlockRecord broilers = flock("f2", "Broilers", 50);
        reducedFlock("rf1", layers, "DEATH", 3, TODAY, 0, "");
        reducedFlock("rf2", layers, "SOLD", 2, TODAY, 20, "Neighbour");
        reducedFlock("rf3", broilers, "CULL", 4, OLD, 0, "");

        FeedName mash = feedName("fn1", "Layers mash");
        FeedName pellets = feedName("fn2", "Grower pellets");
        feed("fd1", mash, 10, TODAY, layers);
        feed("fd2", pellets, 6, TODAY, null);
        feed("fd3", mash, 40, OLD, null);
        ReducedFeed used = new ReducedFeed();
        used.setUid("rd1");
        used.setFeedName(mash);
        used.setQuantity(4);
        used.setRemark("CONSUMED");
        used.setDate(TODAY);
        used.setDescription("morning");
        used.setSpecificToFlock("YES");
        used.setFlock(layers);
        ReducedFeedsAdapter.getInstance().addRecord(used, INSERT);

        EggProductionRecord eggs = new EggProductionRecord();
        eggs.setUid("eg1");
        eggs.setGoodEggs(120);
        eggs.setBadEggs(6);
        eggs.setCollectionType("NEWLY_COLLECTED");
        eggs.setRemark("");
        eggs.setDate(TODAY);
        eggs.setDescription("");
        eggs.setFlock(layers);
        EggsAdapter.getInstance().addRecord(eggs, INSERT);
        EggIncome sold = new EggIncome();
        sold.setUid("re1");
        sold.setQuantity(30);
        sold.setRemark("SOLD");
        sold.setDate(TODAY);
        sold.setDescription("");
        sold.setEggType("GOOD");
        sold.setPrice(15);
        sold.setCustomerName("Shop");
        sold.setSpecificToFlock("YES");
        sold.setFlock(layers);
        ReducedEggsAdapter.getInstance().addRecord(sold, INSERT);

        Disease newcastle = disease("d1", "Newcastle");
        Disease coccidiosis = disease("d2", "Coccidiosis");
        medication("m1", "VACCINATION", newcastle, layers, "Lasota", TODAY);
        medication("m2", "MEDICATION", coccidiosis, broilers, "Amprolium", TODAY);
        medication("m3", "MEDICATION", newcastle, layers, "Antibiotic", OLD);
    }

    private static FlockRecord flock(String uid, String name, int quantity) {
        FlockRecord flock = new FlockRecord();
        flock.setUid(uid);
        flock.setName(name);
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(quantity);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus("active");
        FlockAdapter.getInstance().addRecord(flock, INSERT);
        return FlockAdapter.getInstance().buildModelInstance(FlockAdapter.getInstance().getFlock(uid));
    }

    private static void reducedFlock(String uid, FlockRecord flock, String reason, int quantity, String date, double price, String customer) {
        FlockIncome reduced = new FlockIncome();
        reduced.setUid(uid);
        reduced.setFlock(flock);
        reduced.setRemark(reason);
        reduced.setQuantity(quantity);
        reduced.setDate(date);
        reduced.setPrice(price);
        reduced.setCustomerName(customer);
        reduced.setDescription("");
        ReducedFlockAdapter.getInstance().addRecord(reduced, INSERT);
    }

    private static FeedName feedName(String uid, String name) {
        FeedName feedName = new FeedName();
        feedName.setUid(uid);
        feedName.setName(name);
        FeedNameAdapter.getInstance().addRecord(feedName, INSERT);
        return feedName;
    }

    private static void feed(String uid, FeedName name, float quantity, String date, FlockRecord flock) {
        Feed feed = new Feed();
        feed.setUid(uid);
        feed.setFeedName(name);
        feed.setQuantity(quantity);
        feed.setPrice(quantity * 2);
        feed.setDate(date);
        feed.setDescription("");
        feed.setType(flock == null ? "NO" : "YES");
        feed.setFlock(flock);
        FeedAdapter.getInstance().addRecord(feed, INSERT);
    }

    private static Disease disease(String uid, String name) {
        Disease disease = new Disease();
        disease.setUid(uid);
        disease.setName(name);
        DiseaseAdapter.getInstance().addRecord(disease, INSERT);
        return disease;
    }

    private static void medication(String uid, String recordType, Disease disease, FlockRecord flock, String medicine, String date) {
        MedicationRecord record = new MedicationRecord();
        record.setUid(uid);
        record.setRecordType(recordType);
        record.setType("FLOCK");
        record.setDisease(disease);
        record.setDiseaseKnown("YES");
        record.setFlock(flock);
        record.setMedicineName(medicine);
        record.setMedicatedBy("Vet Ann");
        record.setQuantity(flock.getQuantity());
        record.setDate(date);
        record.setDescription("");
        MedicationAdapter.getInstance().addRecord(record, INSERT);
    }

    /**
     * Opens the Reports hub, clicks the button and starts the screen it asked for.
     */
    static <T extends Activity> T openFromHub(int button, Class<T> screen) {
        ReportActivity hub = Robolectric.buildActivity(ReportActivity.class).setup().get();
        idle();
        hub.findViewById(button).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the hub did not start " + screen.getSimpleName() + ": " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The rows of a table, each as its cells' texts joined by '|'.
     */
    static List<String> rows(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText().toString().replace("\n", " "));
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
