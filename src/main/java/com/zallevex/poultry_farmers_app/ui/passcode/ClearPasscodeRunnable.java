package com.zallevex.poultry_farmers_app.ui.passcode;

/**
 * Runs after the fourth digit: hands the four digits to the listener and empties the boxes for
 * the next entry.
 */
final class ClearPasscodeRunnable implements Runnable {
    private final KeyboardFragment fragment;

    ClearPasscodeRunnable(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String passcode = fragment.passcodeDigit1.getText().toString()
                + fragment.passcodeDigit2.getText()
                + fragment.passcodeDigit3.getText()
                + fragment.passcodeDigit4.getText();

        fragment.passcodeDigit1.setText("");
        fragment.passcodeDigit2.setText("");
        fragment.passcodeDigit3.setText("");
        fragment.passcodeDigit4.setText("");
        fragment.filledCount = 0;

        fragment.listener.onPasscodeEntered(passcode);
    }
}
