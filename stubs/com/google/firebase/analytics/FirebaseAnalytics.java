// Stand-in for Firebase Analytics (an analytics service, not served here): it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        // A new object per call; the real one is shared.
        return new FirebaseAnalytics();
    }
}
