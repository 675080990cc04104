// Stand-in for the Google Mobile Ads SDK: an interstitial that always loads and is dismissed at once
// when shown, no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    // Hands a loaded ad to onAdLoaded, posted to the main thread.
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    // Shows nothing; reports the dismissal at once.
    public void show(Activity activity) {
        // The SDK calls onAdShowedFullScreenContent before the dismissal; this stub does not.
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
}
