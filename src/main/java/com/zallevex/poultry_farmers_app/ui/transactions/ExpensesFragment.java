package com.zallevex.poultry_farmers_app.ui.transactions;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.ExpenseType;

/**
 * Tab 1 of the transactions screen: the expenses, newest first, of the type picked in the screen's
 * expense type menu. Having an options menu makes a page change rebuild the screen's menu, which
 * shows the expense type menu only on this page.
 */
public class ExpensesFragment extends ListPageFragment<ExpenseRecyclerAdapter> {

    public ExpensesFragment() {
        // A blank type with no period gives every expense, newest first.
        super(R.layout.fragment_transactions_list, R.string.label_no_expenses, R.id.expense_type_all,
                type -> ExpenseAdapter.getInstance().fetchAllRecordsByTypeAndPeriod(type, null, null));
    }

    @Override
    protected ExpenseRecyclerAdapter newAdapter() {
        ExpenseRecyclerAdapter recyclerAdapter = new ExpenseRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    protected String filterOf(int itemId) {
        switch (itemId) {
            case R.id.expense_type_all: return "";
            case R.id.expense_type_feeds: return ExpenseType.FEEDS.name();
            case R.id.expense_type_category: return ExpenseType.CATEGORY.name();
            case R.id.expense_type_other: return ExpenseType.OTHER.name();
            default: return null;
        }
    }
}
