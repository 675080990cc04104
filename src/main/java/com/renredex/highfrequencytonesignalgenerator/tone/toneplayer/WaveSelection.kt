/*
 * Lays out a horizontal row with one image button per WaveType and acts as a single-choice picker.
 * A click, or a call to setSelectedWaveButton, records the wave and notifies the listener. It then
 * swaps every button's image so that only the chosen button shows its selected drawable. The
 * buttons are built in init, which starts with sine highlighted and notifies nobody.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.toneplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType

class WaveSelection @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attrs, defStyleAttr) {

    interface OnWaveSelectedListener {
        fun onWaveSelected(wave: WaveFactory.WaveType)
    }

    var selectedWave: WaveFactory.WaveType = WaveType.SINE
    var onWaveSelectedListener: OnWaveSelectedListener? = null

    /**
     * Must be set before the init block runs, because each WaveButton registers this listener in
     * its constructor. Kotlin runs initializers in declaration order.
     */
    private val onWaveButtonClickedListener = View.OnClickListener { onWaveButtonClicked(it as WaveButton) }

    private var waveButtons: List<WaveButton> = listOf()

    fun setSelectedWaveButton(wave: WaveType) {
        val button = waveButtons.find { it.wave == wave}
        // After init this always finds a button, since one is made for every WaveType. Unlike
        // assigning selectedWave directly, it also fires the listener and refreshes the images.
        onWaveButtonClicked(button!!)
    }

    init {
        orientation = HORIZONTAL
        weightSum = 4f
        init()
    }

    private fun init() {
        waveButtons = WaveType.values().map { WaveButton(context, it)}
        waveButtons.find { it.wave == selectedWave }?.run {
            setImageResource(WaveType.selectedDrawableResourceFromWave(selectedWave))
        }
        waveButtons.forEach {
            addView(it)
        }
    }

    private fun onWaveButtonClicked(waveButton: WaveButton) {
        selectedWave = waveButton.wave
        onWaveSelectedListener?.onWaveSelected(selectedWave)
        waveButtons.forEach {
            with(it) {
                setImageResource(
                        if (wave == selectedWave)
                        WaveType.selectedDrawableResourceFromWave(wave)
                else
                    WaveType.drawableResourceFromWave(wave)
                )
            }
        }
    }

    /**
     * Inner so that it can reach the outer onWaveButtonClickedListener. Sizes and margins are in
     * pixels, and each button adds weight 1 toward the row's weightSum of 4.
     */
    private inner class WaveButton(context: Context, val wave: WaveType) : AppCompatImageButton(context) {
        init {
            layoutParams = LinearLayoutCompat.LayoutParams(WAVE_BUTTON_WIDTH, WAVE_BUTTON_HEIGHT).apply { marginStart = 20; marginEnd = 20; weight = 1f  }
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(R.drawable.circle_button_selector)
            setImageResource(WaveType.drawableResourceFromWave(wave))
            setOnClickListener(onWaveButtonClickedListener)
            contentDescription = "$wave wave button"
        }
    }

    companion object {
        private const val WAVE_BUTTON_WIDTH = 175
        private const val WAVE_BUTTON_HEIGHT = 175
    }
}
