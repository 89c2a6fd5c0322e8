/*
 * Holds the latest native ad for an activity. loadAd builds an AdLoader whose listener stores each
 * delivered ad, and fetchAd returns it, or null before the first ad arrives. Nothing clears the
 * field, so a later load that fails only logs, and the earlier ad is still returned.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads a native ad and keeps it for the home screen's template.
 */
public class AdGlobalNative {
    // Google's public test ad unit for native ads.
    private static final String AD_UNIT = "ca-app-pub-3940256099942544/2247696110";

    private final Activity activity;
    private NativeAd nativeAd;

    public AdGlobalNative(final Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        // The loader is built with the activity as context and the request goes out at once;
        // onNativeAdLoaded runs later, when an ad is ready.
        new AdLoader.Builder(activity, AD_UNIT)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd ad) {
                        nativeAd = ad;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                        Log.e("AdGlobalNative", loadAdError.getMessage());
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    /** The loaded ad, or null while none is loaded. */
    public NativeAd fetchAd() {
        return nativeAd;
    }
}
