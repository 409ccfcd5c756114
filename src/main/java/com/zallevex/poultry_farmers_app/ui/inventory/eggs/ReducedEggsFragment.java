package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.ReductionReason;

/**
 * Tab 1 of the eggs screen: the eggs that left stock, newest first, filtered by the reason picked
 * in the screen's reason menu.
 */
public class ReducedEggsFragment extends ListPageFragment<ReducedEggsRecyclerAdapter> {

    public ReducedEggsFragment() {
        // A blank reason with no period gives every record, newest first.
        super(R.layout.fragment_eggs, R.string.label_no_reduced_eggs, R.id.reason_all,
                remark -> ReducedEggsAdapter.getInstance().fetchAllRecordsByTypeAndPeriod(remark, null, null));
    }

    @Override
    protected ReducedEggsRecyclerAdapter newAdapter() {
        ReducedEggsRecyclerAdapter recyclerAdapter = new ReducedEggsRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    protected String filterOf(int itemId) {
        switch (itemId) {
            case R.id.reason_all: return "";
            case R.id.reason_lost: return ReductionReason.LOST.name();
            case R.id.reason_sold: return ReductionReason.SOLD.name();
            case R.id.reason_personal_use: return ReductionReason.PERSONAL_USE.name();
            case R.id.reason_spoilt: return ReductionReason.SPOILT.name();
            case R.id.reason_other: return ReductionReason.OTHER.name();
            default: return null;
        }
    }
}
