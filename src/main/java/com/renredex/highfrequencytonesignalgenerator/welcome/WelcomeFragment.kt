/*
 * Shows the first-run welcome screen. One button opens the privacy policy in another app. The
 * agree button asks in a dialog whether ads may be personalized. Either answer passes the choice
 * to Ads, records in the main preferences that the app has run before, and then moves to the tone
 * pager screen.
 */
package com.renredex.highfrequencytonesignalgenerator.welcome

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.util.Constants

class WelcomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_welcome, container, false)

        view.findViewById<Button>(R.id.privacyPolicyButton).setOnClickListener {
            navigateToPrivacyPolicy()
        }

        // Both dialog buttons end in notifyAdConsentAndNavigate. Dismissing the dialog any other
        // way records nothing and stays on this screen.
        view.findViewById<Button>(R.id.agreeButton).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.personalized_ads_consent_title)
                .setMessage(R.string.personalized_ads_consent_message)
                .setPositiveButton("Yes") { dialog, _ ->
                    notifyAdConsentAndNavigate(true)
                }.setNegativeButton("No") { dialog, _ ->
                    notifyAdConsentAndNavigate(false)
                }.create().show()

        }

        return view
    }

    private fun notifyAdConsentAndNavigate(showPersonalizedAds: Boolean) {
        Ads.notifyAdConsent(showPersonalizedAds)
        // Marks the agreement, so later starts skip the welcome screen.
        requireContext().getSharedPreferences(Constants.SHARED_PREFS_MAIN, Context.MODE_PRIVATE).edit()
            .putBoolean(Constants.SHARED_PREFS_KEY_RUN_BEFORE, true).apply()

        val navController = findNavController()
        // Navigation runs only while this screen is still the current destination. A second answer
        // that arrives after navigation has already left would otherwise ask for an action the new
        // destination does not have, and that throws.
        if (navController.currentDestination?.id == R.id.welcomeFragment) {
            navController.navigate(
                WelcomeFragmentDirections
                    .actionWelcomeFragmentToTonePagerFragment()
            )
        }
    }

    private fun navigateToPrivacyPolicy() {
        // The view intent hands the policy link to whichever app the system picks for it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(Constants.URL_PRIVACY_POLICY)
        startActivity(intent)
    }
}
