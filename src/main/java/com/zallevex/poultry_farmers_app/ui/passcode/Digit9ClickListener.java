package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 9: adds the digit 9 to the passcode boxes.
 */
final class Digit9ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit9ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("9");
    }
}
