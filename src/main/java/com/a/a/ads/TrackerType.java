package com.a.a.ads;

/**
 * Used as the cache key in AnalyticsTracker.
 */
public enum TrackerType {
    APP_TRACKER // Tracker used only in this app.
}
