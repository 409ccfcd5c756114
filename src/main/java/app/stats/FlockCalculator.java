package app.stats;

import android.database.Cursor;

import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import app.util.FormUtils;

/**
 * Bird counts worked out from the flocks and reduced_flocks tables, used to fill in the quantity
 * of the health form, and the stock figures of the inventory report.
 */
public class FlockCalculator {

    /**
     * The current birds of one flock: its quantity less its reductions. Null dates count every
     * reduction, otherwise only those between the two dates. An unknown flock gives 0.
     */
    public static int calculateFlockQuantity(String startDate, String endDate, String flockUid) {
        Cursor cursor = FlockAdapter.getInstance().getFlock(flockUid);
        if (cursor == null) {
            return 0;
        }
        int quantity = FlockAdapter.getInstance().buildModelInstance(cursor).getQuantity();
        FormUtils.closeCursor(cursor);
        return quantity - ReducedFlockAdapter.getInstance().getTotalReducedPerFlock(startDate, endDate, flockUid);
    }

    /**
     * The current birds of the whole farm: the sum over the active flocks ('default' and archived
     * flocks left out).
     */
    public static int calculateWholeFarmQuantity() {
        Cursor cursor = FlockAdapter.getInstance().fetchAllRecords("name ASC");
        int total = 0;
        while (cursor.moveToNext()) {
            total += calculateFlockQuantity(null, null, cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        FormUtils.closeCursor(cursor);
        return total;
    }

    // Stock figures of the inventory report. Null dates mean the whole history, and a flock uid
    // of "default" means every flock.

    public static int countGoodEggsCollected(String startDate, String endDate, String flockUid) {
        return EggsAdapter.getInstance().getGoodEggsTotal(startDate, endDate, flockUid);
    }

    public static int countGoodEggsSold(String startDate, String endDate, String flockUid) {
        return ReducedEggsAdapter.getInstance().getReducedGoodEggsTotal(startDate, endDate, flockUid);
    }

    public static int countBadEggsCollected(String startDate, String endDate, String flockUid) {
        return EggsAdapter.getInstance().getBadEggsTotal(startDate, endDate, flockUid);
    }

    public static int countBadEggsSold(String startDate, String endDate, String flockUid) {
        return ReducedEggsAdapter.getInstance().getReducedBadEggsTotal(startDate, endDate, flockUid);
    }

    public static float getFeedsCollected(String startDate, String endDate, String flockUid, String feedNameUid) {
        return FeedAdapter.getInstance().getFeedTotal(startDate, endDate, flockUid, feedNameUid);
    }

    public static float getFeedsConsumed(String startDate, String endDate, String flockUid, String feedNameUid) {
        return ReducedFeedsAdapter.getInstance().getReducedFeedTotal(startDate, endDate, flockUid, feedNameUid);
    }

    /**
     * Birds taken out of one flock by any reduction (cull, death, sale, loss, other).
     */
    public static int countBirdsRemoved(String startDate, String endDate, String flockUid) {
        return ReducedFlockAdapter.getInstance().getTotalReducedPerFlock(startDate, endDate, flockUid);
    }
}
