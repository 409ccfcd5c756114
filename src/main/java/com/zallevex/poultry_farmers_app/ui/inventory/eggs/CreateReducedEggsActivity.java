package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;

/**
 * Hosts CreateReducedEggsFragment. A null reducedEggsUid extra means a record of eggs leaving
 * stock is created, otherwise that record is edited.
 */
public class CreateReducedEggsActivity extends BiometricLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_expense_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_24);

        CreateReducedEggsFragment fragment = CreateReducedEggsFragment.newInstance();
        // Set before the transaction, since the fragment reads it when it builds its view.
        fragment.reducedEggsId = getIntent().getStringExtra("reducedEggsUid");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
