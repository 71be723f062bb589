/*
 * Keeps the application context in a static field during onCreate(), so code with no Context can
 * fetch it from getAppContext(), which returns null until then.
 */
package com.a.a.app;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
