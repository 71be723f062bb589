/*
 * Listens for an interstitial being closed and asks its InterstitialAdManager to load the next ad,
 * so one is ready for the next showIfReady() call.
 */
package com.a.a.ads;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final InterstitialAdManager manager;

    AdCloseListener(InterstitialAdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.requestAd();    // Get ready for the next display.
    }
}
