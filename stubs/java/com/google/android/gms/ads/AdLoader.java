// Stand-in for the ad service's client library: the request part that AdView and InterstitialAd
// share. No ad ever fills, so loadAd reports a no-fill to the listener later, on the main thread;
// the listener is read then, so one set just after loadAd still hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdLoader {

    private final String format;
    private String adUnitId;
    private AdListener adListener;

    AdLoader(String format) {
        this.format = format;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "No fill for " + format + " unit " + adUnitId);
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
