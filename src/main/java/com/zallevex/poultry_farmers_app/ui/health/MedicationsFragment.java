/*
 * One list page that shows medication rows of a single record type, newest first, chosen by the
 * isVaccination argument: onCreate turns the flag into the query filter and the empty-list text,
 * and newAdapter passes the same flag to the row adapter.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.os.Bundle;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

/**
 * One tab of the health screen: the vaccination records or the medication records, newest first.
 */
public class MedicationsFragment extends ListPageFragment<MedicationsRecyclerAdapter> {

    boolean isVaccination;

    public MedicationsFragment() {
        super(R.layout.fragment_medications, R.string.label_no_medication, 0,
                recordType -> MedicationAdapter.getInstance().fetchAllRecords("record_type = ?", new String[]{recordType}, "date DESC"));
    }

    /**
     * The flag travels in the arguments bundle so it survives the fragment being recreated through
     * the no-argument constructor.
     */
    public static MedicationsFragment newInstance(boolean isVaccination) {
        MedicationsFragment fragment = new MedicationsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVaccination", isVaccination);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without newInstance.
        isVaccination = requireArguments().getBoolean("isVaccination");
        // The query's filter is the record type of the tab.
        filter = isVaccination ? "VACCINATION" : "MEDICATION";
        // Replaces the medication text given to the constructor when this is the vaccination tab.
        emptyTextId = isVaccination ? R.string.label_no_vaccination : R.string.label_no_medication;
    }

    @Override
    protected MedicationsRecyclerAdapter newAdapter() {
        MedicationsRecyclerAdapter recyclerAdapter = new MedicationsRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        recyclerAdapter.isVaccination = isVaccination;
        return recyclerAdapter;
    }
}
