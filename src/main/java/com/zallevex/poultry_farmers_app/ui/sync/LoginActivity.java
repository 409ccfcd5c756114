/*
 * Logs an existing farm account in. onCreate sets up the toolbar and the two fields, filling in a
 * stored email when there is one, and the log-in button runs login. login validates both fields,
 * then sends the trimmed email and the untyped-over password to the farm service through an
 * ApiCallback that is given this screen's progress dialog. On success the session is stored
 * through SignupActivity.saveSession and the screen closes, starting home first when the launching
 * intent carries the MENU extra. On failure the server's message is shown. onDestroy dismisses a
 * dialog still showing when the screen goes away.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import app.model.FarmProfile;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.util.FormUtils;

/**
 * Log-in screen of the farm account. Home and the account screen start it with the "MENU" extra
 * after closing themselves, so a successful log-in then opens home; otherwise it just closes.
 */
public class LoginActivity extends AppCompatActivity {

    TextInputEditText etEmail, etPassword;
    TextInputLayout emailLayout, passwordLayout;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_login));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        etEmail = findViewById(R.id.email);
        etPassword = findViewById(R.id.password);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        // One dialog per screen, handed to every log-in request and checked again in onDestroy.
        progressDialog = new ProgressDialog(this);

        // A stored email is offered again, e.g. after the session was cleared.
        if (!FormUtils.isBlank(WalletApplication.getUserEmail())) {
            etEmail.setText(WalletApplication.getUserEmail());
        }
        FormUtils.bindRequiredWatcher(etEmail, emailLayout);
        FormUtils.bindRequiredWatcher(etPassword, passwordLayout);

        findViewById(R.id.btnLogin).setOnClickListener(this::login);
    }

    /**
     * Both fields are required; the server's message is shown when it refuses the log-in.
     */
    private void login(View v) {
        // Both are checked, so each empty field shows its error.
        boolean emailValid = FormUtils.validateRequiredText(etEmail, emailLayout);
        boolean passwordValid = FormUtils.validateRequiredText(etPassword, passwordLayout);
        // Nothing is sent unless both fields passed, so one empty field blocks the request.
        if (!emailValid || !passwordValid) {
            return;
        }
        // The email is trimmed but the password goes exactly as typed, so leading or trailing
        // spaces in it count.
        ApiClient.getInstance().getApiService().login(FormUtils.getTrimmedText(etEmail), etPassword.getText().toString())
                .enqueue(new ApiCallback<FarmProfile>(this, progressDialog, getString(R.string.account_progress_logging_in)) {
                    @Override
                    public void onError(String message) {
                        FormUtils.showWarningToast(message);
                    }

                    @Override
                    public void onSuccess(FarmProfile profile) {
                        // The session is stored before the next screen is started, so the token
                        // and farm id are already written when home opens.
                        SignupActivity.saveSession(profile);
                        // Only the presence of the extra is checked; its value is never read.
                        if (getIntent().hasExtra("MENU")) {
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        }
                        finish();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes the screen and leaves any stored session as it is.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request can still be running when the activity is destroyed; dismissing here keeps the
        // dialog from outliving its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
