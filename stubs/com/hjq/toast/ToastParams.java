/*
 * Stand-in for com.hjq.toast.ToastParams of the "Toaster" library (not served by Maven Central):
 * what one Toaster.show call shows. Only the fields the app sets.
 */
package com.hjq.toast;

import com.hjq.toast.style.CustomToastStyle;

public class ToastParams {

    /** The message shown. */
    public CharSequence text;

    /** The layout the message is shown in; null gives the system's plain toast. */
    public CustomToastStyle style;
}
