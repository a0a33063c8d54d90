// Stand-in for the ad service's client library: a full-screen ad. No ad ever fills, so isLoaded()
// stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdLoader loader = new AdLoader("interstitial");

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        loader.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loader.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
