package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher bound to one field. After each edit it hands the field and its new text to
 * onTextChanged(EditText, String), so a form only writes the one callback.
 */
public abstract class TextChangeListener implements TextWatcher {

    private final EditText target;

    public TextChangeListener(EditText target) {
        this.target = target;
    }

    /**
     * Called after every change of the watched field's text.
     */
    public abstract void onTextChanged(EditText target, String s);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(target, s.toString());
    }
}
