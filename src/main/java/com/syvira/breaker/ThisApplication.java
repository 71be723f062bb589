/*
 * Application class that lazily creates one shared settings object, high-score store and analytics
 * tracker and keeps them in static fields. At startup it turns on debug mode when the package name
 * ends in ".debug". The analytics tracker takes its dry-run flag from debug mode when it is
 * created, so on a debug build a tracker first requested after onCreate() runs dry.
 */
package com.syvira.breaker;

import com.a.a.ads.AnalyticsTracker;
import com.a.a.app.BaseApplication;
import com.a.a.util.DebugLog;

public class ThisApplication extends BaseApplication {

    private static AppSettings settings = null;
    private static HighScores scoreStore = null;
    private static AnalyticsTracker analytics = null;

    public static AppSettings getSettings() {
        if (settings == null) {
            settings = new AppSettings(getAppContext());
        }
        return settings;
    }

    public static HighScores getScoreStore() {
        if (scoreStore == null) {
            scoreStore = new HighScores();
        }
        return scoreStore;
    }

    public static AnalyticsTracker getAnalytics()
    {
        if (analytics == null) {
            analytics = new AnalyticsTracker(getAppContext(), getSettings().getAnalyticsId(), DebugLog.isDebugMode());
        }
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getAppContext().getPackageName().endsWith(".debug")) {
            DebugLog.setDebugMode(ThisApplication.getAppContext(), true);
        }
    }
}
