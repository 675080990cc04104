/*
 * Holds shared constants: the preference file and key names that the welcome screen writes, an ad
 * refresh threshold, and the privacy policy link.
 */
package com.renredex.highfrequencytonesignalgenerator.util

class Constants {
    companion object {
        const val SHARED_PREFS_MAIN = "main"
        const val SHARED_PREFS_KEY_RUN_BEFORE = "run_before"
        const val SHARED_PREFS_KEY_AD_CONSENT = "adConsent"
        const val INTERSTITIAL_AD_REFRESH_THRESHOLD = 5
        const val URL_PRIVACY_POLICY = "https://privacy.example/tone_generator.txt"
    }
}
