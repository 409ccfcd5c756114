package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 2: adds the digit 2 to the passcode boxes.
 */
final class Digit2ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit2ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("2");
    }
}
