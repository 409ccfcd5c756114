package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 1: adds the digit 1 to the passcode boxes.
 */
final class Digit1ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit1ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("1");
    }
}
