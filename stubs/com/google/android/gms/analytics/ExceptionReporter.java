// Stand-in for Google Play services analytics: sends an uncaught exception as a hit, then hands it on.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "exception");
        // Sends the whole toString with no fatal flag, while Play services sends a parsed
        // description marked fatal.
        hit.put("description", error.toString());
        tracker.send(hit);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
