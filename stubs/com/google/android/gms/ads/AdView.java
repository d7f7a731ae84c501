/*
 * Stand-in for the ad service's client (an ad service is not rebuilt here). A banner view for
 * layouts that stays empty: a load goes nowhere and no listener callback fires.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the Mobile Ads SDK's AdView fetches a banner and reports to its listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
