// Stand-in for Google Play services ads: a request loads at once, showing logs and closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Fakes interstitials: loadAd ignores its request and succeeds at once, whereas Play services
 * loads asynchronously.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "interstitial " + adUnitId + " loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.i("Ads", "interstitial " + adUnitId + " shown");
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
