/*
 * Handles the keypad's delete key. It reads filledCount on the shared KeyboardFragment, empties
 * the highest filled passcode box, and lowers the count by one.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import android.view.View;

/**
 * Keypad delete button: clears the last filled passcode box.
 */
final class DeleteClickListener implements View.OnClickListener {
    private final KeyboardFragment fragment;

    DeleteClickListener(KeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The count selects the box to empty. For example, 3 empties the third box and leaves 2. A
        // count of 0 matches no case, so pressing delete on empty boxes does nothing.
        switch (fragment.filledCount) {
            case 1:
                fragment.passcodeDigit1.setText("");
                fragment.filledCount--;
                break;
            case 2:
                fragment.passcodeDigit2.setText("");
                fragment.filledCount--;
                break;
            case 3:
                fragment.passcodeDigit3.setText("");
                fragment.filledCount--;
                break;
            case 4:
                fragment.passcodeDigit4.setText("");
                fragment.filledCount--;
                break;
        }
    }
}
