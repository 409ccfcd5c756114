/*
 * Lock screen that checks a keypad entry against the "passcode" string in default shared
 * preferences. When started with the "disable_passcode" extra, a correct entry just returns
 * RESULT_OK to the caller. Otherwise a correct entry records the unlock time in
 * WalletApplication.elapsedMillis and restarts the activity class named by "passcode_class_caller"
 * in a cleared new task, carrying over the original action and extras. Back either cancels or
 * sends the user to the home screen.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FormUtils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

public class PasscodeLockScreenActivity extends AppCompatActivity implements
        KeyboardFragment.PasscodeEntryListener {

	@Override
	public void onPasscodeEntered(final String passcodeEntered) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentPasscode = pm.getString("passcode", "");

		if (passcodeEntered.equals(currentPasscode)) {
			// Calling equals on the constant keeps this false rather than throwing when the extra
			// is absent.
			if ("disable_passcode".equals(getIntent().getStringExtra("disable_passcode"))) {
				setResult(RESULT_OK);
				finish();
			} else {
				// The current time is saved in the shared static before the caller is restarted.
				WalletApplication.elapsedMillis = System.currentTimeMillis();

				// The target class name comes from the launching intent, so the launcher must
				// supply "passcode_class_caller"; CLEAR_TASK with NEW_TASK replaces the existing
				// task with the relaunched activity.
				startActivity(new Intent().setClassName(this, getIntent().getStringExtra("passcode_class_caller"))
						.setAction(getIntent().getAction())
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK)
						.putExtras(getIntent().getExtras()));
			}
		} else {
            FormUtils.showToast(getString(R.string.toast_wrong_passcode));
		}
	}

	@Override
	public void onBackPressed() {
        setResult(RESULT_CANCELED);
		if ("disable_passcode".equals(getIntent().getStringExtra("disable_passcode"))) {
			finish();
		} else {
			// Sets elapsedMillis to five seconds before now, then opens the home screen instead of
			// returning to the locked activity.
			WalletApplication.elapsedMillis = System.currentTimeMillis() - 5000;

			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_lockscreen);
	}
}
