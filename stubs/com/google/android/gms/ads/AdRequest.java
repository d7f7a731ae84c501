/*
 * Stand-in for the ad service's client (an ad service is not rebuilt here). A request carries
 * nothing; no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
