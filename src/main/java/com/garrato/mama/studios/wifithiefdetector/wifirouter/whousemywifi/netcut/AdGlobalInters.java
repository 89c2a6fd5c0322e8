/*
 * Keeps at most one interstitial ad for an activity. loadAd requests an ad and the load callback
 * stores it. fetchAd hands out whatever is stored, and NullandReload clears it and requests the
 * next one. Loading is asynchronous, so fetchAd returns null until the callback has run, and a
 * failed load also leaves null.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial ad and keeps it until a screen shows it.
 */
public class AdGlobalInters {
    // Google's public test ad unit for interstitials.
    private static final String AD_UNIT = "ca-app-pub-3940256099942544/1033173712";

    private final Activity activity;
    private InterstitialAd mInterstitialAd;

    public AdGlobalInters(final Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        // The result arrives later through the callback. If loadAd is called again before then,
        // whichever callback runs last decides what mInterstitialAd holds.
        InterstitialAd.load(activity, AD_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                mInterstitialAd = null;
                Log.e("AdGlobalInters", loadAdError.getMessage());
            }
        });
    }

    /** The loaded ad, or null while none is loaded. */
    public InterstitialAd fetchAd() {
        return mInterstitialAd;
    }

    /** Drops the ad that was shown and asks for the next one. */
    public void NullandReload() {
        mInterstitialAd = null;
        loadAd();
    }
}
