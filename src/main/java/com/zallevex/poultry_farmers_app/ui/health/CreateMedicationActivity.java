/*
 * Hosts the medication form. It reads a record uid and a vaccination flag from the launching
 * intent, and sets up the toolbar with an up button. It then places a new
 * CreateMedicationFragment, with both values assigned to its fields, in the fragment container.
 * The up button closes the screen with RESULT_CANCELED.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;

public class CreateMedicationActivity extends BiometricLockActivity {
    String medicationUid = null;
    boolean isVaccination;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_expense_category);

        medicationUid = this.getIntent().getStringExtra("medicationUid");
        // The flag defaults to true, so an intent without "isVaccination" is handled as a
        // vaccination. medicationUid stays null when its extra is absent.
        isVaccination = this.getIntent().getBooleanExtra("isVaccination", true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get the ActionBar here to configure the way it behaves.
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // drawable resource id
        ab.setHomeAsUpIndicator(2131230910);

        showMedicationFragment();
    }

    private void showMedicationFragment() {
        CreateMedicationFragment fragment = CreateMedicationFragment.newInstance();
        // The values are assigned as plain fields before the fragment is committed, so they are in
        // place when the transaction runs.
        fragment.recordId = medicationUid;
        fragment.isVaccination = isVaccination;
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // This runs on every onCreate, including recreation, because savedInstanceState is not
        // checked. A fresh fragment therefore replaces any restored one.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.setResult(RESULT_CANCELED);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
