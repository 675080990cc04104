/*
 * Callbacks the presenter uses to push player state, save results and interstitial-ad requests to
 * the screen.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.toneplayer

import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory

interface TonePlayerView {
    fun setFrequency(frequency: Int)
    fun setSelectedWave(wave: WaveFactory.WaveType)
    fun setPlaying(playing: Boolean)
    fun showNotSavedSnackbar()
    fun showSavedSnackbar()
    fun showInterstitialAd()
}
