package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.addDisease;
import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.addEggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addFeed;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedName;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedUse;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.addFlockReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addMedication;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;

import model.Disease;
import model.FeedName;
import model.FlockRecord;

/**
 * Stock and health records for the inventory, health, flock-reduction and feeds report tests.
 * Today: flock Layers (100) loses 3 by DEATH and 2 SOLD (20, to Neighbour); 10 of Layers mash
 * bought for Layers and 6 of Grower pellets for the farm; 4 of Layers mash CONSUMED by Layers;
 * Layers lay 120 good and 6 bad eggs, 30 good ones sold; Layers vaccinated with Lasota against
 * Newcastle, Broilers given Amprolium against Coccidiosis. On 2000-01-15: Broilers (50) lose 4 by
 * CULL, 40 of Layers mash bought, Layers given Antibiotic against Newcastle.
 */
final class StockSeed {

    static final String OLD = "2000-01-15";

    private StockSeed() {
    }

    static void seed() {
        FlockRecord layers = addFlock("f1", "Layers");
        FlockRecord broilers = addFlock("f2", "Broilers", 50, "active");
        addFlockReduction("rf1", layers, "DEATH", 3, TODAY, 0, "", "");
        addFlockReduction("rf2", layers, "SOLD", 2, TODAY, 20, "Neighbour", "");
        addFlockReduction("rf3", broilers, "CULL", 4, OLD, 0, "", "");

        FeedName mash = addFeedName("fn1", "Layers mash");
        FeedName pellets = addFeedName("fn2", "Grower pellets");
        addFeed("fd1", mash, layers, 10, 20, TODAY, "");
        addFeed("fd2", pellets, null, 6, 12, TODAY, "");
        addFeed("fd3", mash, null, 40, 80, OLD, "");
        addFeedUse("rd1", mash, layers, "CONSUMED", 4, TODAY, null, "morning");

        addEggCollection("eg1", layers, 120, 6, TODAY, "");
        addEggReduction("re1", layers, "SOLD", "GOOD", 30, 15, "Shop", TODAY, "");

        Disease newcastle = addDisease("d1", "Newcastle");
        Disease coccidiosis = addDisease("d2", "Coccidiosis");
        addMedication("m1", "VACCINATION", "FLOCK", newcastle, layers, "Lasota", "Vet Ann", 100, TODAY);
        addMedication("m2", "MEDICATION", "FLOCK", coccidiosis, broilers, "Amprolium", "Vet Ann", 50, TODAY);
        addMedication("m3", "MEDICATION", "FLOCK", newcastle, layers, "Antibiotic", "Vet Ann", 100, OLD);
    }
}
