// Stand-in for the Google Mobile Ads SDK: no-op global setup, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {}
    public static void setRequestConfiguration(RequestConfiguration configuration) {}
    public static void setAppVolume(float volume) {}
    public static void setAppMuted(boolean muted) {}
}
