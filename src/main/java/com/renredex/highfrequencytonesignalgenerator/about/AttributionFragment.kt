/*
 * Shows the attribution screen with its own toolbar as the action bar and an Up arrow. Unlike
 * AboutFragment, it opts into menu callbacks, so the Up tap reaches onOptionsItemSelected as
 * android.R.id.home and is handled by popping the navigation back stack.
 */
package com.renredex.highfrequencytonesignalgenerator.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renredex.highfrequencytonesignalgenerator.R

class AttributionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_attribution, container, false)
        // Lets onOptionsItemSelected below receive the Up button.
        setHasOptionsMenu(true)

        (activity as AppCompatActivity).apply {
            // Replaces whatever action bar the activity had; the next screen that calls
            // setSupportActionBar replaces it again.
            setSupportActionBar(view.findViewById(R.id.toolbar))
            supportActionBar!!.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }

        return view
    }

    /**
     * Returns true to consume the Up tap; every other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (android.R.id.home == item.itemId) {
        findNavController().navigateUp()
        true
    } else super.onOptionsItemSelected(item)
}
