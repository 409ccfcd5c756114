package com.zallevex.poultry_farmers_app.ui.transactions;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.IncomeKind;

/**
 * Tab 0 of the transactions screen: the incomes, newest first, of the type picked in the screen's
 * income type menu. Having an options menu makes a page change rebuild the screen's menu, which
 * shows the income type menu only on this page.
 */
public class IncomesFragment extends ListPageFragment<IncomeRecyclerAdapter> {

    public IncomesFragment() {
        // A blank type with no period gives every income, newest first.
        super(R.layout.fragment_transactions_list, R.string.label_no_incomes, R.id.income_type_all,
                type -> IncomeAdapter.getInstance().fetchAllRecordsByTypeAndPeriod(type, null, null));
    }

    @Override
    protected IncomeRecyclerAdapter newAdapter() {
        IncomeRecyclerAdapter recyclerAdapter = new IncomeRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    protected String filterOf(int itemId) {
        switch (itemId) {
            case R.id.income_type_all: return "";
            case R.id.income_type_eggs: return IncomeKind.EGGS.name();
            case R.id.income_type_flock: return IncomeKind.FLOCK.name();
            case R.id.income_type_category: return IncomeKind.CATEGORY.name();
            case R.id.income_type_other: return IncomeKind.OTHER.name();
            default: return null;
        }
    }
}
