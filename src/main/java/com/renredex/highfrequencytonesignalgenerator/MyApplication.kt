/*
 * Runs app-wide setup when the process starts. It opens the database on an IO thread and discards
 * the result, so the first open happens before screens need it. Each consent value from
 * Ads.adConsent then configures and initializes the mobile ads SDK, mutes ad audio, stores the
 * consent and starts loading an interstitial. Both subscriptions are held in one
 * CompositeDisposable owned by the application object.
 */
package com.renredex.highfrequencytonesignalgenerator

import android.app.Application
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.data.AppDatabase
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Arrays

class MyApplication : Application() {
    /**
     * Keeps both subscriptions reachable for as long as the application object lives.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        // Open the database in the background
        Observable
            .fromCallable { AppDatabase.getInstance(applicationContext); true }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
            .addTo(disposables)

        // Initialize ads whenever the ad consent is known
        Ads.adConsent
            .subscribe { showPersonalizedAds ->
                Ads.showPersonalizedAds = showPersonalizedAds

                // The request configuration is set before initialize. These steps run again on
                // every consent change, because adConsent can emit more than once.
                val requestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("21D970050903AA635974B3D4A2EDD23A")).build()
                MobileAds.setRequestConfiguration(requestConfiguration)
                MobileAds.initialize(this)
                MobileAds.setAppVolume(0.0f)
                MobileAds.setAppMuted(true)

                // Save the consent for the future
                Ads.persistAdConsent(this, showPersonalizedAds)
                // Runs after Ads.showPersonalizedAds is updated, so the adRequest built for this
                // load reflects the new consent.
                Ads.loadInterstitialAd(this)
            }
            .addTo(disposables)
    }
}
