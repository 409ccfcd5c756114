/*
 * Covers the feed names list opened from the setup hub: the empty state, adding, searching,
 * renaming, and then a delete that must cascade. For the cascade, each of two feed names gets a
 * purchase, the expense paying for it and a use, and all three share one suffix in their uids. The
 * test then checks that only the deleted name's three records go.
 */
package com.zallevex.poultry_farmers_app.ui.actions.feed_names;

import static com.zallevex.poultry_farmers_app.Helpers.INSERT;
import static com.zallevex.poultry_farmers_app.Helpers.addFeed;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedUse;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.expense;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.add;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.exists;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.names;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.namesOnceLoaded;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.search;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.typeAndConfirm;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.uidOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import model.Expense;
import model.FeedName;

/**
 * The feed names list, opened from the Farm setup hub. A delete takes the feed's purchases, their
 * expenses and its reductions along.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNamesListActivityTest {

    /**
     * This list uses the same view id as the diseases list, unlike the two category lists.
     */
    private static final int LIST = R.id.recycler_view;
    private final FeedNameAdapter feedNames = FeedNameAdapter.getInstance();
    private final FeedAdapter feeds = FeedAdapter.getInstance();

    /** A purchase of the feed, paid through a FEEDS expense, and a use of it. */
    private void buyAndUse(String uid, FeedName feedName) {
        // The uid suffix ties the three records together: buyAndUse("1", ...) writes "ex1", "fd1"
        // and "rf1".
        Expense expense = expense("ex" + uid, "FEEDS", 3200, "2024-01-05");
        // The purchase is stored and attached to the expense before the expense itself is stored,
        // so the stored expense points at it.
        expense.setFeed(addFeed("fd" + uid, feedName, null, 50, 3200, "2024-01-05", ""));
        ExpenseAdapter.getInstance().addRecord(expense, INSERT);
        // This is a CONSUMED use of 5, tied to no flock.
        addFeedUse("rf" + uid, feedName, null, "CONSUMED", 5, "2024-01-06", null, "");
    }

    @Test
    public void feedNamesAreListedAddedSearchedRenamedAndDeletedWithTheirFeedRecords() {
        FeedNamesListActivity activity = openFromHub(R.id.cardFeedTypes, FeedNamesListActivity.class);
        // the built-in "Other feed" row is not listed: the list starts empty
        assertEquals(Collections.emptyList(), names(activity, LIST));
        // The empty view shows while nothing is listed. It is hidden once rows appear, as the
        // check after the two adds confirms.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        // An empty name is refused and adds no row.
        add(activity, "");
        assertEquals("No name given. Feed type not created!", lastToast());
        add(activity, "Layers mash");
        add(activity, "Chick mash");
        assertEquals("Feed type successfully created!", lastToast());
        assertEquals(Arrays.asList("Chick mash", "Layers mash"), names(activity, LIST));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        search(activity, "layers");
        assertEquals(Arrays.asList("Layers mash"), names(activity, LIST));

        pickRowMenuItem(activity, LIST, "Layers mash", R.id.context_menu_edit_income);
        typeAndConfirm("Layers pellets");
        // The "layers" filter is still on, and the new name still matches it. Clearing the search
        // next makes both rows visible for the delete.
        assertEquals(Arrays.asList("Layers pellets"), namesOnceLoaded(activity, LIST, Arrays.asList("Layers pellets")));
        search(activity, "");

        // The uid is looked up before the delete, because the name can no longer be found after
        // it.
        String chick = uidOf(feedNames, "Chick mash");
        buyAndUse("1", feedNames.buildModelInstance(feedNames.getFeedName(chick)));
        buyAndUse("2", feedNames.buildModelInstance(feedNames.getFeedName(uidOf(feedNames, "Layers pellets"))));
        pickRowMenuItem(activity, LIST, "Chick mash", R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());

        assertFalse(exists(feedNames, chick));
        assertFalse(exists(feeds, "fd1"));
        assertFalse(exists(ExpenseAdapter.getInstance(), "ex1"));
        assertFalse(exists(ReducedFeedsAdapter.getInstance(), "rf1"));
        // The records of "Layers pellets" stay, so the delete removes only the records of the
        // deleted feed name.
        assertTrue(exists(feeds, "fd2"));
        assertTrue(exists(ExpenseAdapter.getInstance(), "ex2"));
        assertTrue(exists(ReducedFeedsAdapter.getInstance(), "rf2"));
    }
}
