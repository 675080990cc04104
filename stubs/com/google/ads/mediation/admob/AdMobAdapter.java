// Stand-in for the Google Mobile Ads SDK: the AdMob adapter class, used only as a key for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
