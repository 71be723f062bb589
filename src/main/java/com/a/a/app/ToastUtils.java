/*
 * Shows messages as toasts and keeps one toast and its context in static fields, so repeated calls
 * for the same context update and re-show that toast instead of creating new ones.
 */
package com.a.a.app;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;
    private static Context toastContext = null;

    // Reuses the last toast when shown again for the same context.
    public static void showToast(Context context, String message, int duration)
    {
        try {
            if (toast != null && toastContext != null && toastContext == context) {
                toast.setText(message);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(context, message, duration);
                toastContext = context;
            }
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // After any failure, both fields are cleared so the next call builds a fresh toast.
            toast = null;
            toastContext = null;
        }
    }
}
