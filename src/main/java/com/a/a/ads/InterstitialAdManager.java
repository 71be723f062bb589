package com.a.a.ads;

import android.content.Context;

import com.a.a.util.time.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Limits interstitials by elapsed seconds and by a count of skipped chances; a zero interval or
 * frequency turns that limit off.
 */
public class InterstitialAdManager
{
    private int intervalSeconds = 0;
    private long lastShownTime = 0;
    private int frequency = 0;
    private int showCounter = 0; // Cleared after display

    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Context context, String adUnitID)
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitID);
        interstitialAd.setAdListener(new AdCloseListener(this));
        // Loads the first ad now so one may be ready by the first showIfReady() call.
        requestAd();
    }

    final void requestAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /** Call this when an interstitial ad could be displayed. It will be displayed only if necessary */
    public void showIfReady()
    {
        // If the ad is ready, we can either show it or not show it.
        // We will show it if it's been a long time.
        // We will show it if we've skipped the "frequency" number of times.

        // Always skip if the ad isn't ready.
        if (interstitialAd.isLoaded()) {
            // Example: interval 60, last shown at 1000, now 1030, so the chance is skipped and
            // showCounter grows. With frequency 3, the ad shows once three chances have been
            // skipped.
            long now = TimeUtils.currentTimeSeconds();
            boolean isTimeToShow = (now - lastShownTime >= intervalSeconds);     // Time elapsed since last show
            boolean isFrequencyOK = (showCounter >= frequency);                  // Number of times ad has been skipped
            if (       (intervalSeconds != 0 && !isTimeToShow)    // Is an interval defined? If so, is it time?
                    || (frequency != 0 && !isFrequencyOK)) {      // Is frequency defined? If so, have we skipped often enough?
                showCounter++;
            } else {
                interstitialAd.show();
                // When a limit is off, its check is always true, so both the timestamp and the
                // counter reset after every show.
                if (isTimeToShow) {
                    lastShownTime = now;
                }
                if (isFrequencyOK) {
                    showCounter = 0;
                }
            }
        } else {
            // A chance that finds no loaded ad starts a new load and is not counted as a skip.
            requestAd();
        }
    }
}
