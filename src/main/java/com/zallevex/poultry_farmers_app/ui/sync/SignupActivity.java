/*
 * Registers a new farm with its owner. onCreate sets up the toolbar and six fields, binding
 * watchers to the four required ones, and the sign-up button runs signup. signup validates every
 * required field, then sends the trimmed values, the password as typed and the app's default
 * currency to the farm service through an ApiCallback given the progress dialog. Success stores
 * the session and closes the screen, and failure shows the server's message. saveSession is static
 * and also called by LoginActivity; it writes the token, farm id and super-user flag to the
 * default shared preferences before passing the profile on to SyncManager.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import app.model.FarmProfile;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.SyncManager;
import app.util.FormUtils;

/**
 * Sign-up screen: creates a farm with its owner on the farm service. The owner is logged in as the
 * farm's super user and the screen closes, back to where it was opened from.
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * Country and contact have no layout fields because they are never validated.
     */
    TextInputEditText etName, etEmail, etPassword, etFarmName, etCountry, etContact;
    TextInputLayout nameLayout, emailLayout, passwordLayout, farmNameLayout;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.account_title_signup));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        etName = findViewById(R.id.name);
        etEmail = findViewById(R.id.email);
        etPassword = findViewById(R.id.password);
        etFarmName = findViewById(R.id.farmName);
        etCountry = findViewById(R.id.country);
        etContact = findViewById(R.id.contact);
        nameLayout = findViewById(R.id.nameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        farmNameLayout = findViewById(R.id.farmNameLayout);
        progressDialog = new ProgressDialog(this);

        FormUtils.bindRequiredWatcher(etName, nameLayout);
        FormUtils.bindRequiredWatcher(etEmail, emailLayout);
        FormUtils.bindRequiredWatcher(etPassword, passwordLayout);
        FormUtils.bindRequiredWatcher(etFarmName, farmNameLayout);

        findViewById(R.id.btnSignup).setOnClickListener(this::signup);
    }

    /**
     * Name, email, password and farm name are required; country and contact may stay empty.
     */
    private void signup(View v) {
        // Each validate call sits before the && so it always runs, even after an earlier field
        // failed. With empty name and email, this line gives false, the next still checks the
        // email and shows its error, and valid stays false. Writing valid && validate would skip
        // the later fields and leave them without their error.
        boolean valid = FormUtils.validateRequiredText(etName, nameLayout);
        valid = FormUtils.validateRequiredText(etEmail, emailLayout) && valid;
        valid = FormUtils.validateRequiredText(etPassword, passwordLayout) && valid;
        valid = FormUtils.validateRequiredText(etFarmName, farmNameLayout) && valid;
        if (!valid) {
            return;
        }
        // Country and contact are sent trimmed even when empty; the currency comes from
        // WalletApplication, not from the form.
        ApiClient.getInstance().getApiService().register(FormUtils.getTrimmedText(etName),
                FormUtils.getTrimmedText(etEmail), etPassword.getText().toString(),
                FormUtils.getTrimmedText(etFarmName), FormUtils.getTrimmedText(etCountry),
                FormUtils.getTrimmedText(etContact), WalletApplication.getDefaultCurrency())
                .enqueue(new ApiCallback<FarmProfile>(this, progressDialog, getString(R.string.account_progress_signing_up)) {
                    @Override
                    public void onError(String message) {
                        FormUtils.showWarningToast(message);
                    }

                    @Override
                    public void onSuccess(FarmProfile profile) {
                        // Unlike LoginActivity, no screen is started here; finish returns to
                        // whichever screen opened this one.
                        saveSession(profile);
                        finish();
                    }
                });
    }

    /**
     * Stores the session of a sign-up or log-in answer: token, farm id and super-user flag, then
     * the rest of the profile through SyncManager.saveFarmProfile, which reads that flag.
     */
    public static void saveSession(FarmProfile profile) {
        // The application context lets this static method run without an activity, so the
        // callbacks of both screens can call it.
        Context context = WalletApplication.getAppContext();
        // apply writes to disk later but updates the in-memory preferences at once, so
        // saveFarmProfile already sees the super-user flag stored here.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_token), profile.getToken())
                .putString(context.getString(R.string.key_farm_id), profile.getFarmId())
                .putBoolean(context.getString(R.string.key_is_super_user), profile.isSuperUser())
                .apply();
        SyncManager.saveFarmProfile(profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sign-up request may still be pending when the screen is destroyed, so an open dialog
        // is closed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
