package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.ui.util.FormHostActivity;

/**
 * Hosts CreateFeedFragment. A null feedUid extra means a new feed purchase, otherwise that feed is
 * edited.
 */
public class CreateFeedActivity extends FormHostActivity {

    @Override
    protected Fragment newForm() {
        CreateFeedFragment fragment = CreateFeedFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.feedUid = getIntent().getStringExtra("feedUid");
        return fragment;
    }
}
