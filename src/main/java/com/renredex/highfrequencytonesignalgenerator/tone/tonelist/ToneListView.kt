/*
 * Screen callbacks the list presenter invokes on the main thread.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonelist

import com.renredex.highfrequencytonesignalgenerator.tone.Tone

interface ToneListView {
    fun setTones(tones: List<Tone>)
    fun showDeletedToneSnackbar()
}
