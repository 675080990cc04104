/*
 * Checks two rules in isolation under Robolectric: how often TonePlayerPresenter asks its view for
 * an interstitial ad, and that ToneDao matches rows on both wave and frequency. The first test
 * attaches a view that records on which action the ad was requested. The second test uses a
 * throwaway in-memory database.
 */
package com.renredex.highfrequencytonesignalgenerator

import androidx.room.Room
import com.renredex.highfrequencytonesignalgenerator.data.AppDatabase
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.tone.toneplayer.TonePlayerPresenter
import com.renredex.highfrequencytonesignalgenerator.tone.toneplayer.TonePlayerView
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun interstitialOnTheFirstActionThenEveryFifth() {
        val shown = mutableListOf<Int>()
        // Set before each stop, so that the recording view notes which action triggered the ad.
        var action = 0
        val presenter = TonePlayerPresenter()
        presenter.attach(object : TonePlayerView {
            override fun setFrequency(frequency: Int) {}
            override fun setSelectedWave(wave: WaveType) {}
            override fun setPlaying(playing: Boolean) {}
            override fun showNotSavedSnackbar() {}
            override fun showSavedSnackbar() {}
            override fun showInterstitialAd() { shown.add(action) }
        }, RuntimeEnvironment.getApplication())
        for (i in 1..11) {
            action = i
            presenter.stop()
        }
        // Actions 1, 6 and 11 show the ad: the first action, then every fifth one after it. Each
        // stop counts as an action.
        assertEquals(listOf(1, 6, 11), shown)
    }

    @Test
    fun daoFindsAndDeletesByWaveAndFrequency() {
        // The database is in memory, so nothing persists, and main-thread queries are allowed for
        // this test's database only.
        val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = database.toneDao
        // Each pair of the three rows differs in one key column, so no insert conflicts.
        listOf(Tone(WaveType.SINE, 440.0), Tone(WaveType.SQUARE, 440.0), Tone(WaveType.SINE, 440.5)).forEach(dao::insert)
        assertEquals(Tone(WaveType.SQUARE, 440.0), dao.find(WaveType.SQUARE, 440.0))
        assertNull(dao.find(WaveType.TRIANGLE, 440.0))
        // Delete matches on the whole key, so SINE at 440.5 and SQUARE at 440 both survive.
        dao.delete(Tone(WaveType.SINE, 440.0))
        assertEquals(setOf(Tone(WaveType.SQUARE, 440.0), Tone(WaveType.SINE, 440.5)), dao.findAll().toSet())
        database.close()
    }
}
