/*
 * Sets up Google Analytics tracking for the app and sends screen-view hits. The constructor builds
 * the app tracker at once and puts an ExceptionReporter in front of the previous default
 * uncaught-exception handler. getTracker() lazily creates one configured tracker per TrackerType
 * and caches it in the map, so later calls share it.
 */
package com.a.a.ads;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsTracker {
    private HashMap<TrackerType, Tracker> trackers = new HashMap<>();
    private Context context = null;
    private boolean dryRun = false; // For debugging, disable logging to Google Analytics
    private String trackerId = null;

    public AnalyticsTracker(Context context, String trackerId, boolean dryRun)
    {
        this.context = context;
        this.dryRun = dryRun;
        this.trackerId = trackerId;
        // Passing in the previous default handler lets an uncaught exception still reach that
        // handler after it has been reported.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(getTracker(TrackerType.APP_TRACKER), Thread.getDefaultUncaughtExceptionHandler(), this.context));
    }

    /**
     * Synchronized so that two threads asking for the same type cannot both build and store a
     * tracker.
     */
    synchronized private Tracker getTracker(TrackerType trackerType)
    {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setDryRun(dryRun); // Disable logging to Google Analytics in debug mode.
            Tracker tracker = analytics.newTracker(this.trackerId);
            tracker.enableAdvertisingIdCollection(true);
            tracker.setSessionTimeout(300); // 5 min. Used for session-based tracking.
            tracker.enableAutoActivityTracking(false); // Disable automatic lifecycle tracking.
            tracker.enableExceptionReporting(true); // Uncaught exceptions
            trackers.put(trackerType, tracker);
        }
        return trackers.get(trackerType);
    }

    public void sendScreenView(String screenName)
    {
        Tracker tracker = getTracker(TrackerType.APP_TRACKER);
        // The screen name stays set on the shared tracker, so later hits from it carry this name
        // until another screen view replaces it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
