/*
 * Hosts CreateReducedFeedsFragment under a toolbar with an Up button, passing it two values read
 * from the launching intent.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;

public class CreateReducedFeedsActivity extends BiometricLockActivity {
    String reducedFeedUid = null;
    boolean isFeeding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is expected to provide the toolbar and fragment_container ids used below.
        setContentView(R.layout.activity_create_expense_category);
        // A missing extra leaves reducedFeedUid null, and isFeeding defaults to false when its
        // extra is absent.
        reducedFeedUid = getIntent().getStringExtra("reducedFeedUid");
        isFeeding = getIntent().getBooleanExtra("isFeeding", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);

        showFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up reports RESULT_CANCELED to the caller before finishing.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showFragment() {
        // After recreation the FragmentManager may already hold the fragment, so that instance is
        // reused. Its plain fields are set again because they are not saved with fragment state.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        CreateReducedFeedsFragment fragment = existing instanceof CreateReducedFeedsFragment
                ? (CreateReducedFeedsFragment) existing : CreateReducedFeedsFragment.newInstance();
        fragment.reducedFeedId = reducedFeedUid;
        fragment.isFeeding = isFeeding;
        // A new fragment is added only when none was found, so the container never holds two
        // copies.
        if (fragment != existing) {
            replaceFragment(fragment);
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace; showFragment calls this only when no
        // CreateReducedFeedsFragment is present in the container.
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
