package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.FeedRecordType;

/**
 * Tab 1 of the feeds screen: the feed reductions, newest first, filtered by the reason picked in
 * the screen's reason menu. Having an options menu makes a page change rebuild the screen's menu,
 * which shows the reason menu only on this page.
 */
public class ReducedFeedsFragment extends ListPageFragment<ReducedFeedsRecyclerAdapter> {

    public ReducedFeedsFragment() {
        // A blank remark with no period gives every record, newest first.
        super(R.layout.fragment_feeds_list, R.string.label_no_feed_reductions, R.id.reason_all,
                remark -> ReducedFeedsAdapter.getInstance().fetchAllRecordsByTypeAndPeriod(remark, null, null));
    }

    @Override
    protected ReducedFeedsRecyclerAdapter newAdapter() {
        ReducedFeedsRecyclerAdapter recyclerAdapter = new ReducedFeedsRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    protected String filterOf(int itemId) {
        switch (itemId) {
            case R.id.reason_all: return "";
            case R.id.reason_consumed: return FeedRecordType.CONSUMED.name();
            case R.id.reason_expired: return FeedRecordType.EXPIRED.name();
            case R.id.reason_lost: return FeedRecordType.LOST.name();
            case R.id.reason_other: return FeedRecordType.OTHER.name();
            default: return null;
        }
    }
}
