package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 5: adds the digit 5 to the passcode boxes.
 */
final class Digit5ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit5ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("5");
    }
}
