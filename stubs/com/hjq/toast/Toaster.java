/*
 * Stand-in for Toaster (com.hjq.toast.Toaster of the "Toaster" library, not served by Maven
 * Central): a small working replacement that shows a plain Android Toast, laid out by the style's
 * layout when one is given. Only the members the app calls.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {

    private static Application application;

    private Toaster() {
    }

    /**
     * Keeps the application, whose context every later toast is made with.
     */
    public static void init(Application app) {
        application = app;
    }

    /**
     * Shows params.text for a short time, or a long time when it is over 20 characters. With a
     * style, its layout is inflated and the text goes into its android:id/message TextView. Safe to
     * call from any thread: the toast is shown on the main thread.
     */
    public static void show(final ToastParams params) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        Runnable showToast = () -> {
            int duration = params.text != null && params.text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast;
            if (params.style != null) {
                View view = params.style.createView(application);
                TextView message = view.findViewById(android.R.id.message);
                message.setText(params.text);
                toast = new Toast(application);
                toast.setView(view);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(application, params.text, duration);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
