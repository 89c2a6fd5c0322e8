// Stand-in for the Google Mobile Ads SDK (not served here): every request ends in this "no fill" error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {
    public String getMessage() {
        // Fixed text here; real errors report their own failure.
        return "No fill.";
    }

    /** Answers a request on the main thread, as the SDK does, with no fill. */
    public static void noFill(final java.util.function.Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
