package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateReducedFlockFragment. The callers pass the reduction's uid under "reducedEggsUid";
 * without it the form records a new reduction.
 */
public class CreateReducedFlockActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateReducedFlockFragment fragment = CreateReducedFlockFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.recordId = getIntent().getStringExtra("reducedEggsUid");
        return fragment;
    }
}
