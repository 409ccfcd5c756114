/*
 * Backs the feeds tab's purchase list with the shared list-page base. The third argument is 0
 * where the other list pages pass a default menu item, and the query lambda ignores its filter, so
 * the page always shows every feed, sorted by the date column descending.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

/**
 * Tab 0 of the feeds screen: the feed purchases, newest first.
 */
public class FeedsFragment extends ListPageFragment<FeedsRecyclerAdapter> {

    public FeedsFragment() {
        super(R.layout.fragment_feeds_list, R.string.label_no_feeds, 0,
                filter -> FeedAdapter.getInstance().fetchAllRecords("date DESC "));
    }

    @Override
    protected FeedsRecyclerAdapter newAdapter() {
        FeedsRecyclerAdapter recyclerAdapter = new FeedsRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }
}
