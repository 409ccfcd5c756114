package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 8: adds the digit 8 to the passcode boxes.
 */
final class Digit8ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit8ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("8");
    }
}
