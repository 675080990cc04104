// Stand-in for the Google Mobile Ads SDK: a load error (never produced, no network).
package com.google.android.gms.ads;

public class LoadAdError {}
