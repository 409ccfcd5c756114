package com.zallevex.poultry_farmers_app.ui.transactions;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateExpenseFragment. A null expenseUid extra means a new expense, otherwise that expense is
 * edited.
 */
public class CreateExpenseActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateExpenseFragment fragment = CreateExpenseFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.expenseId = getIntent().getStringExtra("expenseUid");
        return fragment;
    }
}
