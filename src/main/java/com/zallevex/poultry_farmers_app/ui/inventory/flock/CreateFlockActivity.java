package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateFlockFragment: the Add button of the flocks tab opens it empty, a tap on a flock
 * opens it on that flock's uid ("flockUid").
 */
public class CreateFlockActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateFlockFragment fragment = CreateFlockFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.flockUid = getIntent().getStringExtra("flockUid");
        return fragment;
    }
}
