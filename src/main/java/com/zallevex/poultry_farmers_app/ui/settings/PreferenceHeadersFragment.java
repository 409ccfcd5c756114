package com.zallevex.poultry_farmers_app.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zallevex.poultry_farmers_app.R;

/**
 * This fragment shows the preference headers.
 *
 */
public class PreferenceHeadersFragment extends PreferenceFragmentCompat {

    /**
     * Inflates the whole XML as the root screen; rootKey is ignored, unlike in HeaderFragment.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_fragment_headers);
    }
}
