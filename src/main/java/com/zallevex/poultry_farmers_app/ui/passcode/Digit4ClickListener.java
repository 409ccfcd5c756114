package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad button 4: adds the digit 4 to the passcode boxes.
 */
final class Digit4ClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    Digit4ClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addDigit("4");
    }
}
