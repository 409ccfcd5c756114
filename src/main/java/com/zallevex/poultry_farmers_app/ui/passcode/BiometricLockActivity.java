/*
 * Locks any activity that extends it behind a device unlock prompt when it returns to the
 * foreground after more than five seconds away. onPause stamps the shared
 * WalletApplication.elapsedMillis, and onResume compares the clock against it. If passcode lock is
 * enabled and the window has passed, onResume shows a prompt that accepts weak biometrics or the
 * device PIN, pattern or password. A successful unlock stamps the same field again. A first error
 * retries the prompt once, and later errors or failed attempts only show a toast.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;

import app.util.FormUtils;

public class BiometricLockActivity extends AppCompatActivity {
    /**
     * Set true whenever a prompt is shown; the error callback reads it to choose between one retry
     * and a toast.
     */
    private boolean isBiometricPromptShown = false;
    private final Handler handler = new Handler();

    /**
     * True while fewer than five seconds have passed since the last pause or unlock; e.g. paused
     * at 0 ms and resumed at 3000 ms skips the prompt, but resumed at 7000 ms shows it.
     */
    private boolean isSessionActive() {
        return (System.currentTimeMillis() - WalletApplication.elapsedMillis) < 5000;
    }

    private void showBiometricPrompt() {
        isBiometricPromptShown = true;

        // Allowing DEVICE_CREDENTIAL lets the lock screen credential stand in for biometrics, so
        // the builder below sets no negative button.
        int authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        if (BiometricManager.from(this).canAuthenticate(
                authenticators
                ) == BiometricManager.BIOMETRIC_SUCCESS) {
            BiometricPrompt.PromptInfo promptInfo =
                    new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(getString(R.string.unlock_app))
                            .setDescription(getString(R.string.unlock_app_description))
                            .setAllowedAuthenticators(authenticators)
                            .build();

            BiometricPrompt biometricPrompt = new BiometricPrompt(this,
                    ContextCompat.getMainExecutor(this),
                    new BiometricPrompt.AuthenticationCallback() {
                        private void retryPrompt() {
                            showBiometricPrompt();
                            // This runs after showBiometricPrompt has set the flag to true, so the
                            // retried prompt starts with it false, and its next error goes to the
                            // toast branch instead of retrying again.
                            isBiometricPromptShown = false;
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);

                            // the first error after showing the prompt retries once
                            if (isBiometricPromptShown) {
                                isBiometricPromptShown = false;
                                handler.postDelayed(this::retryPrompt, 100);
                            } else {
                                FormUtils.showSuccessToast(errString + "");
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            FormUtils.showSuccessToast(getString(R.string.authentication_failed_try_again));
                        }

                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            // Stamping here opens a fresh five-second window, so a quick pause and
                            // resume does not ask again.
                            WalletApplication.elapsedMillis = System.currentTimeMillis();
                        }
                    });

            biometricPrompt.authenticate(promptInfo);
        } else {
            FormUtils.showSuccessToast(getString(R.string.fingerprint_or_face_id_not_available_on_this_device));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timestamp is static, so moving between two locked screens within five seconds does
        // not prompt.
        WalletApplication.elapsedMillis = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (WalletApplication.isPasscodeEnabled()){
            if (!isSessionActive()) {
                showBiometricPrompt();
            }
        }
    }
}
