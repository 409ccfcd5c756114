package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.addEggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.prefs;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.LAST_MONTH;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;

import com.zallevex.poultry_farmers_app.R;

import model.FlockRecord;

/**
 * Egg records shared by the egg report tests, with ads off (as after paying once) for these premium
 * reports. Collected today: 40 good / 2 bad (flock Layers) and 25 good / 1 bad (whole farm); on the
 * 15th of last month 30 good (Layers). Left the stock today: 60 good eggs sold for 30 to Shop
 * (Layers) and 5 bad spoilt (whole farm); on the 15th of last month 12 good for personal use (Layers).
 */
final class EggReportSeed {

    private EggReportSeed() {
    }

    static void seed() {
        prefs(R.string.key_enable_ads_one_time, false);
        FlockRecord flock = addFlock("f1", "Layers");
        addEggCollection("e1", flock, 40, 2, TODAY, "morning");
        addEggCollection("e2", null, 25, 1, TODAY, "shed");
        addEggCollection("e3", flock, 30, 0, LAST_MONTH, "older");

        addEggReduction("r1", flock, "SOLD", "GOOD", 60, 30, "Shop", TODAY, "fresh");
        addEggReduction("r2", null, "SPOILT", "BAD", 5, 0, "", TODAY, "cracked");
        addEggReduction("r3", flock, "PERSONAL_USE", "GOOD", 12, 0, "", LAST_MONTH, "kitchen");
    }
}
