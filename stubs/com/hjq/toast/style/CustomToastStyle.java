/*
 * Stand-in for com.hjq.toast.style.CustomToastStyle of the "Toaster" library (not served by Maven
 * Central): a toast look given by a layout resource whose TextView has the id android:id/message.
 */
package com.hjq.toast.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class CustomToastStyle {

    private final int layoutId;

    public CustomToastStyle(int id) {
        this.layoutId = id;
    }

    /**
     * Inflates the style's layout for one toast.
     */
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
