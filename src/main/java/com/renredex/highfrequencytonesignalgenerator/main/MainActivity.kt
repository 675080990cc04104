/*
 * Sets up the single activity whose layout holds the navigation host. On a fresh launch by a user
 * who has run the app before, it replays the stored ad consent and moves from the welcome screen
 * straight to the tone pager. Up navigation goes through the same nav controller, with the default
 * behaviour as fallback.
 */
package com.renredex.highfrequencytonesignalgenerator.main

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.util.Constants
import com.renredex.highfrequencytonesignalgenerator.welcome.WelcomeFragmentDirections

/**
 * Hosts the navigation graph; its fragments read the presenter to open saved tones.
 */
class MainActivity : AppCompatActivity() {
    /**
     * The presenter is created with the activity, so a recreated activity gets a new presenter and
     * a new stream of opened tones.
     */
    val presenter = MainPresenter()

    /**
     * This is a getter rather than a cached field, so each use looks up the NavHostFragment after
     * setContentView has added it.
     */
    private val navController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // A returning user agreed before: replay the saved consent and skip the welcome screen.
        val prefs = getSharedPreferences(Constants.SHARED_PREFS_MAIN, Context.MODE_PRIVATE)
        // A null savedInstanceState marks a fresh launch. After a recreation the back stack is
        // restored, and navigating again would push a second pager.
        if (savedInstanceState == null && prefs.getBoolean(Constants.SHARED_PREFS_KEY_RUN_BEFORE, false)) {
            Ads.notifyAdConsent(prefs.getBoolean(Constants.SHARED_PREFS_KEY_AD_CONSENT, false))
            navController.navigate(WelcomeFragmentDirections.actionWelcomeFragmentToTonePagerFragment())
        }
    }

    /**
     * Falls back to the default handling when the graph has nothing to pop.
     */
    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()
}
