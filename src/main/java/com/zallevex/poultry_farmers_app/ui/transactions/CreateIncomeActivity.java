package com.zallevex.poultry_farmers_app.ui.transactions;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateIncomeFragment. A null incomeUid extra means a new income, otherwise that income is
 * edited.
 */
public class CreateIncomeActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateIncomeFragment fragment = CreateIncomeFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.editingId = getIntent().getStringExtra("incomeUid");
        return fragment;
    }
}
