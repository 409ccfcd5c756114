package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateFlockFragment: the Add button of the flocks tab opens it.
 */
public class CreateFlockActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        return CreateFlockFragment.newInstance();
    }
}
