package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateReducedEggsFragment. A null reducedEggsUid extra means a record of eggs leaving
 * stock is created, otherwise that record is edited.
 */
public class CreateReducedEggsActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateReducedEggsFragment fragment = CreateReducedEggsFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.reducedEggsId = getIntent().getStringExtra("reducedEggsUid");
        return fragment;
    }
}
