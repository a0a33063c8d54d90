// Stand-in for the ad service's client library: a full-screen ad. No ad ever fills, so isLoaded()
// stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends AdLoader {

    public InterstitialAd(Context context) {
        super("interstitial");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
