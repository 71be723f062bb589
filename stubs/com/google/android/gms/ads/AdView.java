// Stand-in for Google Play services ads: an empty banner view that logs what the app asks of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        Log.i("Ads", "banner unit " + adUnitId);
    }

    public void setAdSize(AdSize adSize) {
        Log.i("Ads", "banner size " + adSize);
    }

    /**
     * Only logs: unlike Play services, no ad is fetched or displayed.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + adUnitId + " request, keywords " + request.keywords);
    }

    public void pause() {
        Log.i("Ads", "banner paused");
    }

    public void resume() {
        Log.i("Ads", "banner resumed");
    }

    public void destroy() {
        Log.i("Ads", "banner destroyed");
    }
}
