/*
 * Holds process-wide ad state: the latest consent as a replaying stream, the current
 * personalized-ads flag and at most one loaded interstitial. Consent enters through
 * notifyAdConsent, reaches subscribers of adConsent, and is written to shared preferences by
 * persistAdConsent. adRequest reads showPersonalizedAds each time it is built, so loads pick up
 * whatever flag is current at that moment. After a loaded interstitial is dismissed, the next one
 * is loaded with the same context.
 */
package com.renredex.highfrequencytonesignalgenerator.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.renredex.highfrequencytonesignalgenerator.util.Constants
import io.reactivex.subjects.ReplaySubject

object Ads {
    /**
     * Size 1 means a late subscriber receives only the most recent consent, and nothing if none
     * has been emitted yet.
     */
    val adConsent: ReplaySubject<Boolean> = ReplaySubject.createWithSize(1)
    /**
     * Starts false, so requests are non-personalized until a consent value is applied.
     */
    var showPersonalizedAds = false
    private var interstitialAd: InterstitialAd? = null

    fun persistAdConsent(context: Context, showPersonalizedAds: Boolean) {
        context
            .getSharedPreferences(Constants.SHARED_PREFS_MAIN, Context.MODE_PRIVATE).edit()
            .putBoolean(Constants.SHARED_PREFS_KEY_AD_CONSENT, showPersonalizedAds)
            .apply()
    }

    fun notifyAdConsent(showPersonalizedAds: Boolean) {
        adConsent.onNext(showPersonalizedAds)
    }

    val adRequest: AdRequest
        get() {
            val extras = Bundle()

            if (!showPersonalizedAds) {
                // The AdMob npa extra set to "1" asks for non-personalized ads; when personalized
                // ads are allowed, the bundle stays empty.
                extras.putString("npa", "1")
            }

            return AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }

    /**
     * Does nothing until a load has succeeded.
     */
    fun showInterstitialAdIfReady(activity: Activity) {
        interstitialAd?.show(activity)
    }

    fun loadInterstitialAd(context: Context) {
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Drops any earlier ad, so showInterstitialAdIfReady becomes a no-op after a
                // failed load.
                Ads.interstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Load the next ad once this one has been dismissed
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        loadInterstitialAd(context)
                    }
                }

                Ads.interstitialAd = interstitialAd
            }
        })
    }
}
