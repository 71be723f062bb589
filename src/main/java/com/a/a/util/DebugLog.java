/*
 * Holds a process-wide debug flag that gates stack-trace printing and shows a debug-mode toast
 * when the flag is switched on. setDebugMode() sets the flag before showDebugToast() checks it, so
 * switching the flag off shows nothing.
 */
package com.a.a.util;

import android.content.Context;
import android.widget.Toast;

import com.a.a.app.ToastUtils;

public class DebugLog {
    private static boolean debugEnabled = false;

    private static void showDebugToast(Context context)
    {
        if (isDebugMode()) {
            ToastUtils.showToast(context, "***** DEBUG MODE *****", Toast.LENGTH_LONG);
        }
    }

    public static void setDebugMode(Context context, boolean debugOn)
    {
        debugEnabled = debugOn;
        showDebugToast(context);
    }

    // Print to the console only if the app is running in debug mode.
    public static void logException(Exception ex)
    {
        if (DebugLog.isDebugMode()) {
            ex.printStackTrace();
        }
    }

    public static boolean isDebugMode()
    {
        return debugEnabled;
    }

}
