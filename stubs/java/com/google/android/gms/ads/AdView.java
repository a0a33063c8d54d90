// Stand-in for the ad service's client library: a banner view, a container that holds its ad. No ad
// ever fills, so it stays empty and takes no room; its requests go through an AdLoader.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final AdLoader loader = new AdLoader("banner");
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }
}
