// Stand-in for the ad service's client library (com.google.android.gms.ads), which is not served
// here. No ad ever fills: every request reports a no-fill to its listener.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
