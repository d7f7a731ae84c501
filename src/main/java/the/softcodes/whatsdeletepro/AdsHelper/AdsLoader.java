package the.softcodes.whatsdeletepro.AdsHelper;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

/**
 * Loads one interstitial and any banners, and retries failed loads after a delay.
 */
public class AdsLoader {
    private Context context;
    private InterstitialAd interstitialAd;
    private int bannerCount = 0, interstitialCount = 0;

    public AdsLoader(Context context) {
        this.context = context;
        // Loading starts as soon as the object is built, so an ad may be ready before the first
        // showInterstitial call.
        interstitialAd();
    }

    /*
     * This Method Will Provide Us Ad Request Type
     * */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /*
     * This Method Will Load Our InterstitialAd
     * It Also Helps To Load It When It Fails
     * It Will Reload InterstitialAd
     * */
    private void interstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstial_adds_keys));
        interstitialAd.loadAd(getAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                retryInterstitial();
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                // A successful load resets the retry count, so later failures start again at the
                // short delay.
                interstitialCount = 0;
                super.onAdLoaded();
            }
        });
    }

    /*
     * This Method Will Help Us To Repeat Our Ad Load
     * If It Fails To Load
     * */
    private void retry(final AdView adView) {
        // Failures with a count of 0 to 2 wait 3 s, and later ones wait 6 s. bannerCount goes back
        // to 0 on a successful load.
        int timeDelay;
        if (bannerCount > 2) {
            timeDelay = 6000;
        } else {
            timeDelay = 3000;
        }

        // new Handler() attaches to the calling thread's Looper, so retry must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerAd(adView);
            }
        }, timeDelay);

        bannerCount++;
    }

    /*
     * This Method Will Help To Show Interstitial Ad If It Is Loaded
     * */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // An InterstitialAd can be shown only once, so a new one is built and loaded right
            // after showing.
            interstitialAd();
        }
    }

    /*
     * This Method Will Retry To Load Ad When Fails To Load
     * */

    private void retryInterstitial() {
        int timeDelay;
        if (interstitialCount > 2) {
            timeDelay = 6000;
        } else {
            timeDelay = 3000;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd();
            }
        }, timeDelay);

        interstitialCount++;
    }

    /*
     * This Method Will Load Our Banner Ad
     * It Also Helps To Load When Banner Ad Fails To Load
     * It Will Reload Banner Ad
     * */

    public void bannerAd(final AdView adView) {
        // The result goes into static MainActivity fields. MainActivity.addview must be set before
        // a load succeeds.
        adView.loadAd(getAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MainActivity.adLoadCheck = false;
                retry(adView);
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                MainActivity.adLoadCheck = true;
                MainActivity.addview.setVisibility(View.VISIBLE);
                bannerCount = 0;
                super.onAdLoaded();
            }
        });
    }
}
