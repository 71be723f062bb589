/*
 * Builds a banner AdView inside a given parent layout and keeps the comma-separated keyword list
 * as trimmed strings, which are then added to every ad request. The caller gets the banner from
 * create() and then drives it with loadAd() and the pause(), resume() and destroy() lifecycle
 * calls, which skip their work when no view is held.
 */
package com.a.a.ads;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Wraps one AdView with its keyword list; create() returns null below GINGERBREAD.
 */
public class AdBanner {

    private AdView adView = null;
    private String[] keywords = null;

    // Create an AdView and add it to an existing ViewGroup
    public static AdBanner create(Context context, ViewGroup parent, String adUnitID, AdSize adSize, String keywordList)
    {
        AdBanner ad = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(adUnitID);
            adView.setAdSize(adSize);
            parent.addView(adView);
            // Example: "a, b ,c" splits into "a", " b ", "c", and trimming gives "a", "b", "c"; an
            // empty list yields a single empty keyword.
            String[] keywords = keywordList.split(",");
            for (int i = 0; i < keywords.length; i++) {
                keywords[i] = keywords[i].trim();
            }
            ad = new AdBanner();
            ad.adView = adView;
            ad.keywords = keywords;
        }
        return ad;
    }

    public void loadAd()
    {
        adView.loadAd(buildRequest());
    }

    protected AdRequest buildRequest()
    {
        AdRequest.Builder request = new AdRequest.Builder();
        // Every request marks the emulator as a test device, so runs on an emulator receive test
        // ads.
        request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        for (String word: keywords) {
            request.addKeyword(word);
        }
        return request.build();
    }

    public void pause()
    {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume()
    {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy()
    {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
    }
}
