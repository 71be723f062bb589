/*
 * Holds the user's difficulty and vibration choices, reading them from a private SharedPreferences
 * file as soon as an instance is built and writing them back only when save is called. Getters and
 * setters touch only the in-memory fields, so a value changed through a setter is lost unless save
 * follows. The ad and analytics identifiers are fixed strings returned unchanged.
 */
package com.syvira.breaker;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.util.DebugLog;

public class AppSettings {

    private final String analyticsId = "YOUR_ANALYTICS_ID";
    private final String adUnitIdPrimary = "YOUR_AD_UNIT_ID_PRIMARY";
    private final String adUnitIdSecondary = "YOUR_AD_UNIT_ID_SECONDARY";

    private Context context;

    /**
     * Both load and save use this name, so renaming it would leave values saved earlier behind
     * under the old name.
     */
    private String fileName = "settings.txt";

    private int difficulty = 0;
    private boolean vibrateEnabled = true;
    private boolean firstRun = true;

    public AppSettings(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        try {
            // Reads through the application context rather than the stored one; keys missing from
            // the file fall back to the same defaults the fields are declared with, and any
            // exception is logged with those defaults kept.
            Context appContext = ThisApplication.getAppContext();
            SharedPreferences prefs = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            difficulty = prefs.getInt("difficulty", 0);
            vibrateEnabled = prefs.getBoolean("bubble_break_vibrate", true);
            firstRun = prefs.getBoolean("first_run", true);
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public void save() {
        try {
            Context appContext = ThisApplication.getAppContext();
            SharedPreferences prefs = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("difficulty", difficulty);
            editor.putBoolean("bubble_break_vibrate", vibrateEnabled);
            // Always stores false, so every load after the first save reads first_run as false.
            editor.putBoolean("first_run", false);
            // commit writes synchronously before returning; a failure here is only logged.
            editor.commit();
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public String getAdUnitIdSecondary() {
        return adUnitIdSecondary;
    }

    public String getAdUnitIdPrimary() {
        return adUnitIdPrimary;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

}
