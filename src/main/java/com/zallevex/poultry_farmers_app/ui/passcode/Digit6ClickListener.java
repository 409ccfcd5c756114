package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 6: adds the digit 6 to the passcode boxes.
 */
final class Digit6ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit6ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("6");
    }
}
