package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateEggsFragment. A null eggsUid extra means an egg collection is created, otherwise
 * that record is edited.
 */
public class CreateEggsActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateEggsFragment fragment = CreateEggsFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.recordId = getIntent().getStringExtra("eggsUid");
        return fragment;
    }
}
