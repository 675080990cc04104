/*
 * Connects a TonePlayerView to the shared TonePlayer, a tone repository and
 * AudioForegroundService. attach must run first: it stores the view and context, builds the
 * repository from the app database and pushes the player's frequency, wave and playing state to
 * the view. Playback is started and stopped through the service, while wave and frequency changes
 * go straight to the player. stop and save share one counter that decides when an interstitial ad
 * is shown.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.toneplayer

import android.content.Context
import android.content.Intent
import com.renredex.highfrequencytonesignalgenerator.audio.AudioForegroundService
import com.renredex.highfrequencytonesignalgenerator.audio.TonePlayer
import com.renredex.highfrequencytonesignalgenerator.data.AppDatabase
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.tone.ToneRepository
import com.renredex.highfrequencytonesignalgenerator.util.Constants
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TonePlayerPresenter {
    private var view: TonePlayerView? = null
    private var context: Context? = null
    private var toneRepository: ToneRepository? = null
    /**
     * Shared singleton, so state set here outlives this presenter and is what attach reads back.
     */
    private val tonePlayer = TonePlayer.getInstance()
    private var adTriggerCounter = 0

    fun attach(view: TonePlayerView, context: Context) {
        this.view = view
        this.context = context
        val toneDao = AppDatabase.getInstance(context).toneDao
        toneRepository = ToneRepository(toneDao)
        view.setFrequency(tonePlayer.getFrequency())
        view.setSelectedWave(tonePlayer.getWave()?.type ?: WaveFactory.WaveType.SINE)
        view.setPlaying(tonePlayer.isPlaying())
    }

    fun play() {
        context?.startService(Intent(context!!, AudioForegroundService::class.java))
    }

    fun isPlaying() = tonePlayer.isPlaying()

    fun stop() {
        context?.stopService(Intent(context!!, AudioForegroundService::class.java))
        showAd()
    }

    fun setWave(wave: WaveFactory.WaveType) {
        tonePlayer.setWave(WaveFactory.createWave(wave))
    }

    fun setFrequency(frequency: Int) {
        tonePlayer.setFrequency(frequency)
    }

    fun detach() {
    }

    fun save(tone: Tone) {
        GlobalScope.launch {
            // Runs off the main thread, and a tone already stored is not added again.
            if (toneRepository?.get(tone) != null) {
                withContext(Dispatchers.Main) {
                    view?.showNotSavedSnackbar()
                }
            } else {
                toneRepository?.add(tone)
                withContext(Dispatchers.Main) {
                    view?.showSavedSnackbar()
                }
            }

            withContext(Dispatchers.Main) {
                showAd()
            }
        }
    }

    // Shows an interstitial ad on the first call and then on every fifth call.
    private fun showAd() {
        if (adTriggerCounter % Constants.INTERSTITIAL_AD_REFRESH_THRESHOLD == 0)
            view?.showInterstitialAd()
        // Incrementing after the check makes a count of zero trigger, so with a threshold of 3,
        // calls 1, 4 and 7 would show ads.
        adTriggerCounter++
    }
}
