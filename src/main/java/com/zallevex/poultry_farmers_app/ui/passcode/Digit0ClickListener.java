package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 0: adds the digit 0 to the passcode boxes.
 */
final class Digit0ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit0ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("0");
    }
}
