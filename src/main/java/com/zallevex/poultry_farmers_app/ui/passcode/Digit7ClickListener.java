package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 7: adds the digit 7 to the passcode boxes.
 */
final class Digit7ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit7ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("7");
    }
}
