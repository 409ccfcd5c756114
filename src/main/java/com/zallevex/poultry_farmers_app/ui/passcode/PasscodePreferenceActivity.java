/*
 * Runs the keypad flow for setting a new passcode. If "enabled_passcode" is set in default
 * preferences, the old passcode must be entered first. After that the new code is entered twice,
 * and a matching pair is returned to the caller as the "passcode" extra with RESULT_OK. This
 * activity never writes the passcode itself. The phase is kept in three fields that
 * onPasscodeEntered advances on each full entry.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FormUtils;

import com.zallevex.poultry_farmers_app.R;

public class PasscodePreferenceActivity extends AppCompatActivity
        implements KeyboardFragment.PasscodeEntryListener {

    /**
     * True once a first new passcode has been stored in firstPasscode and the next entry is its
     * confirmation.
     */
    private boolean confirming = false;
    /**
     * Read from preferences in onCreate; while true, the next entry must match the saved passcode.
     * It is cleared after a correct entry, which moves the flow on to the new-passcode phase.
     */
    private boolean passcodeEnabled;
    private String firstPasscode;
    private TextView passcodeLabel;

    @Override
    public void onPasscodeEntered(String passcodeEntered) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentPasscode = prefs.getString("passcode", "");

        if (passcodeEnabled) {
            if (passcodeEntered.equals(currentPasscode)) {
                // confirming is still false here, so the next entry is taken as the first new
                // passcode.
                passcodeEnabled = false;
                passcodeLabel.setText(R.string.label_new_passcode);
            } else {
                FormUtils.showToast(getString(R.string.toast_wrong_passcode));
            }
        } else {
            if (confirming) {
                if (firstPasscode.equals(passcodeEntered)) {
                    setResult(RESULT_OK, new Intent().putExtra("passcode", passcodeEntered));
                    finish();
                } else {
                    // On a mismatch confirming and firstPasscode stay as they are, so the user
                    // retries only the confirmation, not the first entry.
                    FormUtils.showToast(getString(R.string.toast_invalid_passcode_confirmation));
                }
            } else {
                // The first entry is kept so the second can be compared with it; the flow never
                // returns from the confirming phase to this branch.
                firstPasscode = passcodeEntered;
                confirming = true;
                passcodeLabel.setText(R.string.label_confirm_passcode);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_lockscreen);
        passcodeLabel = (TextView) findViewById(R.id.passcode_label);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so without the flag the flow starts directly at choosing a new
        // passcode.
        passcodeEnabled = prefs.getBoolean("enabled_passcode", false);
        if (passcodeEnabled) {
            // Set label to Old Passcode
            passcodeLabel.setText(R.string.label_old_passcode);
        }
    }
}
