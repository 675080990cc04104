/*
 * Drives the whole app under Robolectric, with one test per user-facing behaviour. The behaviours
 * covered are welcome and consent, the pager and about screens, the frequency controls, playback
 * through the foreground service, saving, listing, opening and deleting tones, and interstitial
 * timing. Each test launches MainActivity against the real database. It then checks views, shared
 * preferences, rows read through the DAO, and private fields of Ads, TonePlayer and a fragment,
 * which it reads by reflection. The helpers at the end advance the main looper, run DAO calls on a
 * worker thread and poll for asynchronous results.
 */
package com.renredex.highfrequencytonesignalgenerator

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.material.tabs.TabLayout
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.audio.AudioForegroundService
import com.renredex.highfrequencytonesignalgenerator.audio.TonePlayer
import com.renredex.highfrequencytonesignalgenerator.data.AppDatabase
import com.renredex.highfrequencytonesignalgenerator.main.MainActivity
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.tone.toneplayer.TonePlayerFragment
import com.renredex.highfrequencytonesignalgenerator.util.Constants
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType
import com.scwang.wave.MultiWaveHeader
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Executors

/**
 * One test a job of JOBS.md, each through MainActivity in MyApplication with the real fragments,
 * database and the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * Read on each use, because Robolectric gives every test a fresh application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the process-wide instance from getInstance. Tests read its wave, frequency and
     * playing state after acting on the UI.
     */
    private val player get() = TonePlayer.getInstance()

    /**
     * Runs before each test and clears the cached instance by reflection, so the next getInstance
     * builds a database for the current application.
     */
    @Before
    fun freshDatabase() {
        // The process-wide instance would outlive this test's application and its files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun job1_firstStartShowsWelcome() {
        val activity = start()
        assertTrue(app is MyApplication)
        // Fresh preferences hold no run-before flag, so MainActivity stays on the welcome screen.
        assertTrue(activity.findViewById<View>(R.id.agreeButton).isShown)
    }

    @Test
    fun job2_privacyPolicyOpensTheUrl() {
        start().findViewById<Button>(R.id.privacyPolicyButton).performClick()
        // Robolectric records started intents instead of launching them, so the test can read the
        // view intent that the button sent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Constants.URL_PRIVACY_POLICY, intent.dataString)
    }

    @Test
    fun job3_consentIsAppliedSavedAndOpensThePager() {
        // agree(true) presses the dialog's positive button, which is the personalized choice.
        val activity = start().agree(true)
        assertTrue(Ads.showPersonalizedAds)
        assertTrue(prefs().getBoolean("adConsent", false))
        // With personalized consent the ad request carries no npa extra. job4 covers the declined
        // case, where the extra is "1".
        assertNull(Ads.adRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        // The test expects an interstitial to be loaded once consent has been given.
        assertTrue(interstitial() != null)
        assertTrue(activity.findViewById<View>(R.id.tabs).isShown)
    }

    @Test
    fun job4_secondStartSkipsWelcomeWithSavedConsent() {
        start().agree(false)
        // The first start stored the run-before flag and a declined consent. Setting the in-memory
        // flag to true here proves that the second start rereads consent from preferences.
        Ads.showPersonalizedAds = true
        val activity = start()
        assertFalse(Ads.showPersonalizedAds)
        assertEquals("1", Ads.adRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        assertTrue(activity.findViewById<View>(R.id.tabs).isShown)
        // The welcome fragment was never shown, so its button is missing from the hierarchy.
        assertNull(activity.findViewById(R.id.agreeButton))
    }

    @Test
    fun job5_pagerTabsAndAboutMenu() {
        val activity = start().agree(false)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(listOf("Player", "List"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // Swiping is disabled, so the test changes pages through the tab.
        assertFalse(pager.isUserInputEnabled)
        tabs.getTabAt(1)!!.select()
        // The tab selection and the page change complete on the main looper, hence idle before the
        // checks.
        idle()
        assertEquals(1, pager.currentItem)
        // The fresh database holds no tones, so the list page shows its empty message.
        assertTrue(activity.findViewById<View>(R.id.emptyToneListTextView).isShown)

        shadowOf(activity).clickMenuItem(R.id.action_about)
        idle()
        assertTrue(activity.findViewById<View>(R.id.personalizedAdsCheckbox).isShown)
    }

    @Test
    fun job6_seekAreaEditTextAndPlayerAgree() {
        val activity = start().agree(false)
        val seekArea = activity.findViewById<SeekAreaView>(R.id.frequencySeekArea)
        val editText = activity.findViewById<EditText>(R.id.frequencyEditText)
        // A touch a quarter of the way down gives about 15000 Hz. That fits a scale running from
        // 20000 at the top to 0 at the bottom: 20000 × (1 − 0.25) = 15000.
        touch(seekArea, seekArea.height / 4f)
        assertEquals(15000.0, seekArea.value, 1.0)
        // The edit text shows the value truncated to a whole number, and the player holds the same
        // integer.
        assertEquals(seekArea.value.toInt().toString(), editText.text.toString())
        assertEquals(seekArea.value.toInt(), player.frequency)

        // Typing sets the seek area exactly, with zero tolerance, and the player follows.
        editText.setText("440")
        assertEquals(440.0, seekArea.value, 0.0)
        assertEquals(440, player.frequency)
    }

    @Test
    fun job7_waveButtonsSetTheWave() {
        val activity = start().agree(false)
        val buttons = activity.findViewById<ViewGroup>(R.id.waveSelection)
        // Button order in waveSelection follows WaveType.values(), so child i stands for constant
        // i.
        for ((index, wave) in WaveType.values().withIndex()) {
            buttons.getChildAt(index).performClick()
            assertEquals(wave, player.wave.type)
            val images = WaveType.values().map {
                if (it == wave) WaveType.selectedDrawableResourceFromWave(it) else WaveType.drawableResourceFromWave(it)
            }
            // Only the clicked button shows its selected image. The range (0..3) assumes four wave
            // types.
            assertEquals(images, (0..3).map { drawableOf(buttons.getChildAt(it)) })
        }
    }

    @Test
    fun job8_playAndStopRunTheServiceAndThePlayer() {
        // The controller is kept so that the activity can be recreated later in this test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().agree(false)
        controller.get().findViewById<ImageButton>(R.id.playStopButton).performClick()
        // The play button starts the service by intent. Robolectric only records that intent, so
        // the test builds the service and runs its start command itself.
        val intent = shadowOf(app).nextStartedService
        assertEquals(AudioForegroundService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(AudioForegroundService::class.java, intent).create().startCommand(0, 1)
        assertTrue(player.isPlaying)
        assertTrue(shadowOf(service.get()).lastForegroundNotification != null)
        // audioTrack is private, so reflection reads it to check the real output format: 44100 Hz,
        // one channel, 16-bit PCM.
        val track = TonePlayer::class.java.getDeclaredField("audioTrack").apply { isAccessible = true }.get(player) as AudioTrack
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.playState)
        assertEquals(listOf(44100, 1, AudioFormat.ENCODING_PCM_16BIT), listOf(track.sampleRate, track.channelCount, track.audioFormat))
        assertTrue(controller.get().findViewById<MultiWaveHeader>(R.id.waveVisualization).isRunning)

        // A player screen built again while the tone plays shows it as playing.
        val activity = controller.recreate().get()
        // Lets the rebuilt fragments subscribe and render before the button image is checked.
        idle()
        assertEquals(R.drawable.ic_pause, drawableOf(activity.findViewById(R.id.playStopButton)))
        activity.findViewById<ImageButton>(R.id.playStopButton).performClick()
        // The pause button asks for the service to stop. That request is also only recorded, so
        // the test destroys the service by hand, and onDestroy stops the player.
        assertEquals(AudioForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.ic_play, drawableOf(activity.findViewById(R.id.playStopButton)))
        assertFalse(activity.findViewById<MultiWaveHeader>(R.id.waveVisualization).isRunning)

        // A start right after a stop leaves a single producer thread writing.
        player.start(); player.stop(); player.start()
        // Gives any producer thread left from the first start time to end before the threads are
        // counted.
        Thread.sleep(100)
        // Counts threads by class name. A thread still running from the first start would make the
        // count 2.
        assertEquals(1, Thread.getAllStackTraces().keys.count { it.javaClass.simpleName == "AudioProducerThread" })
        player.stop()
    }

    @Test
    fun job9_saveTellsOfDuplicates() {
        val activity = start().agree(false)
        activity.findViewById<EditText>(R.id.frequencyEditText).setText("1234")
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // Saving runs off the main thread, so the test polls for the snackbar text rather than
        // idling once.
        waitFor { activity.shows("Saved tone") }
        // DAO reads go through inBackground because this database, built without
        // allowMainThreadQueries, rejects queries on the main thread.
        assertEquals(listOf(Tone(player.wave.type, 1234.0)), inBackground { dao().findAll() })
        // Saving the same wave and frequency again hits the composite primary key. The app reports
        // a duplicate, and the row count stays at 1.
        activity.findViewById<Button>(R.id.saveButton).performClick()
        waitFor { activity.shows("Tone already saved") }
        assertEquals(1, inBackground { dao().findAll() }.size)
    }

    @Test
    fun job10_listShowsSavedTones() {
        val activity = start().agree(false)
        // The row stores 15999.6 and shows 16000 Hz, so the list rounds the frequency rather than
        // truncating it.
        inBackground { dao().insert(Tone(WaveType.SQUARE, 15999.6)) }
        val list = openList(activity)
        val row = list.getChildAt(0)
        assertEquals("16000 Hz", row.findViewById<TextView>(R.id.frequencyTextView).text.toString())
        assertEquals(R.drawable.ic_square, drawableOf(row.findViewById(R.id.waveImageView)))
        assertFalse(activity.findViewById<View>(R.id.emptyToneListTextView).isShown)
    }

    @Test
    fun job11_openingATonePutsItOnThePlayer() {
        val activity = start().agree(false)
        inBackground { dao().insert(Tone(WaveType.TRIANGLE, 5000.0)) }
        // Pressing play on a row is expected to move the pager back to page 0 and load the tone's
        // wave and frequency into the seek area and the player.
        openList(activity).getChildAt(0).findViewById<Button>(R.id.playButton).performClick()
        idle()
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals(5000.0, activity.findViewById<SeekAreaView>(R.id.frequencySeekArea).value, 0.0)
        assertEquals(WaveType.TRIANGLE, player.wave.type)
        assertEquals(5000, player.frequency)
    }

    @Test
    fun job12_deleteAfterConfirmation() {
        val activity = start().agree(false)
        inBackground { dao().insert(Tone(WaveType.SINE, 700.0)) }
        val list = openList(activity)
        // A long click asks for confirmation. Pressing the negative button must leave the row in
        // place.
        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, inBackground { dao().findAll() }.size)

        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deletion is asynchronous, so the test waits for both the snackbar and an empty list.
        waitFor { activity.shows(app.getString(R.string.deleted_tone_snackbar)) && list.childCount == 0 }
        assertEquals(0, inBackground { dao().findAll() }.size)
    }

    @Test
    fun job13_interstitialOnFirstSaveThenNotOnTheSecond() {
        val activity = start().agree(false)
        // The ad loaded after consent, and the first save is expected to show it.
        val loaded = interstitial()!!
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // The shown ad was dismissed at once and the next one loaded in its place.
        waitFor { interstitial() !== loaded }
        val next = interstitial()
        activity.findViewById<Button>(R.id.saveButton).performClick()
        waitFor { activity.shows("Tone already saved") }
        // Gives a wrongly triggered show-and-reload time to happen before the test checks that the
        // same ad object is still loaded.
        Thread.sleep(200)
        idle()
        assertSame(next, interstitial())
    }

    @Test
    fun job14_aboutTogglesConsentAndShowsThePolicy() {
        val activity = start().agree(false)
        // Walks from the navigation host to the pager fragment and then to its first page, which
        // ViewPager2's fragment adapter tags as f0.
        val playerPage = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("f0")!!
        // Keeps the player page's subscription from before leaving, to check that it is disposed
        // once the page's view is rebuilt.
        val subscription = TonePlayerFragment::class.java.getDeclaredField("disposable").apply { isAccessible = true }.get(playerPage) as Disposable
        shadowOf(activity).clickMenuItem(R.id.action_about)
        idle()
        val checkbox = activity.findViewById<CheckBox>(R.id.personalizedAdsCheckbox)
        // Consent was declined through agree(false), so the box starts unchecked.
        assertFalse(checkbox.isChecked)
        checkbox.performClick()
        assertTrue(Ads.showPersonalizedAds)
        assertTrue(prefs().getBoolean("adConsent", false))
        // The about screen's web view loads the privacy policy URL. Robolectric records the last
        // URL instead of fetching it.
        assertEquals(Constants.URL_PRIVACY_POLICY, shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // android.R.id.home stands for the Up button in the action bar.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertTrue(activity.findViewById<View>(R.id.tabs).isShown)
        // The player page's view was built again; the old view's subscription is let go.
        assertTrue(subscription.isDisposed)
    }

    @Test
    fun job15_attributionsFromAboutAndOnTheirOwn() {
        val activity = start().agree(false)
        shadowOf(activity).clickMenuItem(R.id.action_about)
        idle()
        activity.findViewById<Button>(R.id.openSourceButton).performClick()
        idle()
        assertTrue(activity.shows(app.getString(R.string.attribution_text)))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertTrue(activity.findViewById<View>(R.id.openSourceButton).isShown)

        // AttributionActivity is also launched on its own and must show the same text.
        val alone = Robolectric.buildActivity(AttributionActivity::class.java).setup().get()
        assertTrue(alone.shows(app.getString(R.string.attribution_text)))
    }

    // Rules the jobs rest on

    @Test
    fun frequencyFilterRejectsOver20000AndNonNumbers() {
        // The filter accepts only digits and values up to 20000. Appending 0 to 2000 gives 20000,
        // which is kept. Appending 1 would give 200001 and x is not a digit, so both are dropped.
        val editText = start().agree(false).findViewById<EditText>(R.id.frequencyEditText)
        editText.setText("2000")
        editText.text.append("0")
        assertEquals("20000", editText.text.toString())
        editText.text.append("1")
        assertEquals("20000", editText.text.toString())
        editText.text.append("x")
        assertEquals("20000", editText.text.toString())
    }

    @Test
    fun seekAreaClampsTouchesAboveAndBelowIt() {
        val seekArea = start().agree(false).findViewById<SeekAreaView>(R.id.frequencySeekArea)
        // A touch at −10 lies above the top and clamps to 20000. A touch at twice the height lies
        // below the bottom and clamps to 0.
        touch(seekArea, -10f)
        assertEquals(20000.0, seekArea.value, 0.0)
        touch(seekArea, seekArea.height * 2f)
        assertEquals(0.0, seekArea.value, 0.0)
    }

    /**
     * setup runs create, start and resume, and idle then lets posted work such as navigation
     * settle.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Clicks the welcome button, then picks the consent dialog's positive button for personalized
     * ads or its negative button otherwise.
     */
    private fun MainActivity.agree(personalized: Boolean): MainActivity {
        findViewById<Button>(R.id.agreeButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog()
            .getButton(if (personalized) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        return this
    }

    private fun openList(activity: MainActivity): RecyclerView {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        // The list loads off the main thread, so this polls until the recycler view has its first
        // row.
        waitFor { (activity.findViewById<RecyclerView>(R.id.toneRecyclerView)?.childCount ?: 0) > 0 }
        return activity.findViewById(R.id.toneRecyclerView)
    }

    /**
     * Sends a down and an up at the same point and time, with x fixed at 10, which acts as a tap
     * at height y.
     */
    private fun touch(view: View, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    private fun prefs() = app.getSharedPreferences(Constants.SHARED_PREFS_MAIN, Context.MODE_PRIVATE)

    private fun dao() = AppDatabase.getInstance(app).toneDao

    /**
     * interstitialAd is a private static field of Ads, hence get(null).
     */
    private fun interstitial() = Ads::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(null)

    /**
     * Returns the resource id that Robolectric recorded for the image view's drawable. The cast
     * fails for any view that is not an ImageView.
     */
    private fun drawableOf(view: View) = shadowOf((view as android.widget.ImageView).drawable).createdFromResId

    /**
     * Each call uses a new single thread. get blocks until the work is done and rethrows a failure
     * wrapped in ExecutionException.
     */
    private fun <T> inBackground(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /**
     * Advances the paused main looper by 100 ms of fake time, running the tasks and delayed posts
     * due within that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Polls for up to 5 seconds of real time, advancing the looper between checks so that
     * main-thread callbacks posted by worker threads can run.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Returns true if any shown TextView in the window's tree, buttons included, has exactly this
     * text. The search is depth first and skips hidden subtrees.
     */
    private fun android.app.Activity.shows(text: String): Boolean {
        fun View.has(): Boolean = isShown && (this is TextView && this.text.toString() == text ||
            this is ViewGroup && (0 until childCount).any { getChildAt(it).has() })
        return window.decorView.has()
    }
}
