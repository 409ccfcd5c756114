/*
 * Builds a four-box numeric passcode keypad for whatever activity hosts it. The host must
 * implement PasscodeEntryListener; onAttach checks this by casting. onCreateView inflates the
 * keypad, keeps the four digit TextViews and gives each of the ten digit buttons and the delete
 * button its own listener holding this fragment. addDigit fills the boxes in order using
 * filledCount, and after the fourth digit it schedules ClearPasscodeRunnable to run 500 ms later.
 */
package com.zallevex.poultry_farmers_app.ui.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class KeyboardFragment extends Fragment {
    /**
     * The four boxes are filled strictly left to right: passcodeDigit1 gets the first digit,
     * passcodeDigit4 the last.
     */
    TextView passcodeDigit1;
    TextView passcodeDigit2;
    TextView passcodeDigit3;
    TextView passcodeDigit4;
    /**
     * Set in onAttach from the host activity; both activities in this document implement this
     * interface.
     */
    PasscodeEntryListener listener;
    /**
     * Number of boxes already filled, from 0 to 4; addDigit uses it to pick the next box.
     */
    int filledCount = 0;

    /**
     * Callback the host implements; it receives the entered passcode as a string.
     */
    public interface PasscodeEntryListener {
        void onPasscodeEntered(String passcode);
    }
    public KeyboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without the interface fail at once, with a
            // message naming the activity and the interface, instead of failing later on first
            // use.
            listener = (PasscodeEntryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + PasscodeEntryListener.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_numeric_keyboard, container, false);

        passcodeDigit1 = (TextView) fragmentView.findViewById(R.id.passcode1);
        passcodeDigit2 = (TextView) fragmentView.findViewById(R.id.passcode2);
        passcodeDigit3 = (TextView) fragmentView.findViewById(R.id.passcode3);
        passcodeDigit4 = (TextView) fragmentView.findViewById(R.id.passcode4);

        // Number buttons
        fragmentView.findViewById(R.id.one_btn).setOnClickListener(new Digit1ClickListener(this));
        // Every listener gets a reference to this fragment, so its handler can reach the
        // fragment's fields and methods.
        fragmentView.findViewById(R.id.two_btn).setOnClickListener(new Digit2ClickListener(this));
        fragmentView.findViewById(R.id.three_btn).setOnClickListener(new Digit3ClickListener(this));
        fragmentView.findViewById(R.id.four_btn).setOnClickListener(new Digit4ClickListener(this));
        fragmentView.findViewById(R.id.five_btn).setOnClickListener(new Digit5ClickListener(this));
        fragmentView.findViewById(R.id.six_btn).setOnClickListener(new Digit6ClickListener(this));
        fragmentView.findViewById(R.id.seven_btn).setOnClickListener(new Digit7ClickListener(this));
        fragmentView.findViewById(R.id.eight_btn).setOnClickListener(new Digit8ClickListener(this));
        fragmentView.findViewById(R.id.nine_btn).setOnClickListener(new Digit9ClickListener(this));
        fragmentView.findViewById(R.id.zero_btn).setOnClickListener(new Digit0ClickListener(this));
        fragmentView.findViewById(R.id.delete_btn).setOnClickListener(new DeleteClickListener(this));

        return fragmentView;
    }

    /**
     * Switching on filledCount + 1 picks the next empty box: with filledCount 2 the case is 3, so
     * passcodeDigit3 gets the digit and filledCount becomes 3. At filledCount 4 no case matches,
     * so more digits are ignored until something lowers the count.
     */
    final void addDigit(String digit) {
        switch (filledCount + 1) {
            case 1:
                passcodeDigit1.setText(digit);
                filledCount++;
                break;
            case 2:
                passcodeDigit2.setText(digit);
                filledCount++;
                break;
            case 3:
                passcodeDigit3.setText(digit);
                filledCount++;
                break;
            case 4:
                passcodeDigit4.setText(digit);
                filledCount++;
                // A Handler built without arguments binds to the calling thread's looper, so the
                // runnable runs on that thread after 500 ms; filledCount is already 4 by then, so
                // digits pressed in the meantime are dropped.
                Handler handler = new Handler();
                handler.postDelayed(new ClearPasscodeRunnable(this), 500);
                break;
        }
    }
}
