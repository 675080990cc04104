/*
 * Builds the about screen. It installs the fragment's own toolbar as the activity's action bar
 * with an Up arrow. It also binds a checkbox to the personalized-ads flag, loads the privacy
 * policy page into a WebView, and navigates to the attribution screen on a button tap. The
 * checkbox only pushes a value through Ads.notifyAdConsent; the subscriber in MyApplication
 * updates the flag, reconfigures ads and persists the choice.
 */
package com.renredex.highfrequencytonesignalgenerator.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.util.Constants

class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        (activity as AppCompatActivity).apply {
            // The cast requires the host to be an AppCompatActivity; any other activity throws
            // ClassCastException.
            setSupportActionBar(view.findViewById(R.id.toolbar))
            supportActionBar!!.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }

        view.findViewById<CheckBox>(R.id.personalizedAdsCheckbox).apply {
            // The initial state is set before the listener is attached, so opening the screen does
            // not emit a consent value.
            isChecked = Ads.showPersonalizedAds
            setOnCheckedChangeListener { _, isChecked -> Ads.notifyAdConsent(isChecked) }
        }

        view.findViewById<WebView>(R.id.webview).apply {
            loadUrl(Constants.URL_PRIVACY_POLICY)
        }

        view.findViewById<Button>(R.id.openSourceButton).apply {
            setOnClickListener {
                findNavController().navigate(AboutFragmentDirections.actionAboutFragmentToAttributionFragment())
            }
        }

        return view
    }
}
