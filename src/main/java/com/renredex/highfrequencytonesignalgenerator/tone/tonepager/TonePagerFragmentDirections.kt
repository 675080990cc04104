/*
 * Supplies the argument-free navigation action from the pager screen to the about screen; the
 * private constructor leaves the companion function as the only entry point.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonepager

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renredex.highfrequencytonesignalgenerator.R

class TonePagerFragmentDirections private constructor() {
  companion object {
    fun actionTonePagerFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_tonePagerFragment_to_aboutFragment)
  }
}
