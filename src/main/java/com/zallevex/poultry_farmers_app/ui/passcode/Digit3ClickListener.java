package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 3: adds the digit 3 to the passcode boxes.
 */
final class Digit3ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit3ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("3");
    }
}
