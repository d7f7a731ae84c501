/*
 * Stand-in for the ad service's client (an ad service is not rebuilt here). The stand-in never
 * calls a listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
