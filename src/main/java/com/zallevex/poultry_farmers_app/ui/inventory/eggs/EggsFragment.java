package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.FarmScope;

/**
 * Tab 0 of the eggs screen: the egg collections, newest first, filtered by the collection type
 * picked in the screen's type menu.
 */
public class EggsFragment extends ListPageFragment<EggsRecyclerAdapter> {

    public EggsFragment() {
        // A blank type with no period gives every record, newest first.
        super(R.layout.fragment_eggs, R.string.label_no_eggs, R.id.type_all,
                collectionType -> EggsAdapter.getInstance().fetchAllRecordsByTypeAndPeriod(collectionType, null, null));
    }

    @Override
    protected EggsRecyclerAdapter newAdapter() {
        EggsRecyclerAdapter recyclerAdapter = new EggsRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    protected String filterOf(int itemId) {
        switch (itemId) {
            case R.id.type_all: return "";
            case R.id.type_whole_farm: return FarmScope.WHOLE_FARM.name();
            case R.id.type_flock: return FarmScope.FLOCK.name();
            default: return null;
        }
    }
}
