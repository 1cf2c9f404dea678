/*
 * Stand-in for the ad service's request (an outside service that is not rebuilt here).
 * The app builds one and hands it to AdView.loadAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
