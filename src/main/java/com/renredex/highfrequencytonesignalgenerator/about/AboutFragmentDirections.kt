/*
 * Supplies the argument-free navigation action from the about screen to the attribution screen;
 * the private constructor leaves only the companion factory.
 */
package com.renredex.highfrequencytonesignalgenerator.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renredex.highfrequencytonesignalgenerator.R

class AboutFragmentDirections private constructor() {
    companion object {
        fun actionAboutFragmentToAttributionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_aboutFragment_to_attributionFragment)
    }
}
