/*
 * Supplies the one navigation action out of the welcome screen, to the tone pager, with no
 * arguments; the class itself is never instantiated.
 */
package com.renredex.highfrequencytonesignalgenerator.welcome

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renredex.highfrequencytonesignalgenerator.R

class WelcomeFragmentDirections private constructor() {
  companion object {
    public fun actionWelcomeFragmentToTonePagerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_welcomeFragment_to_tonePagerFragment)
  }
}
