/*
 * Tone player screen where the user picks a wave type and a frequency, then plays, stops or saves
 * the tone through TonePlayerPresenter, which reports back through the TonePlayerView methods.
 * Frequency moves both ways between the views. Typing in the edit text sets the seek area's value,
 * and the seek area's listener forwards each value to the presenter and writes it back into the
 * edit text. An input filter rejects edits that would not parse as a number or would exceed
 * TonePlayer.MAX_FREQUENCY_HZ. Tones emitted by the activity presenter are loaded into the seek
 * area and the wave selection.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.toneplayer

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.SeekAreaView
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.audio.TonePlayer
import com.renredex.highfrequencytonesignalgenerator.main.MainActivity
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable

class TonePlayerFragment : Fragment(), TonePlayerView {

    /**
     * Created once per fragment instance, so it survives view recreation; attach in onCreateView
     * and detach in onDestroyView bracket each view.
     */
    private val tonePlayerPresenter = TonePlayerPresenter()



    private var frequencyEditText: EditText? = null
    private var playStopButton: ImageButton? = null
    private var frequencySeekArea: SeekAreaView? = null

    private var waveSelection: WaveSelection? = null
    private var disposable : Disposable? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tone_player, container, false)



        playStopButton = view.findViewById(R.id.playStopButton)
        playStopButton?.setOnClickListener {
            onPlayButtonClicked()
        }

        view.findViewById<Button>(R.id.saveButton).setOnClickListener {
            // The saved frequency comes from the seek area's value, not from the edit text, and
            // the wave comes from the current selection.
            val tone = Tone(waveSelection!!.selectedWave, frequencySeekArea!!.value)
            tonePlayerPresenter.save(tone)
        }


        waveSelection = view.findViewById<WaveSelection>(R.id.waveSelection).apply {
            onWaveSelectedListener = (object : WaveSelection.OnWaveSelectedListener {
                override fun onWaveSelected(wave: WaveFactory.WaveType) {
                    // Each wave choice goes straight to the presenter, so a tone that is playing
                    // can pick up the new wave without a restart.
                    tonePlayerPresenter.setWave(wave)
                }
            }
            )}

        frequencyEditText = view.findViewById<EditText>(R.id.frequencyEditText).apply {
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus)
                    // Hides the soft keyboard as soon as the field loses focus.
                    hideKeyboard(v)
            }

            filters = arrayOf(FrequencyInputFilter())
            addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        val frequency = s.toString().toDouble()
                        // The clamp caps the seek area at the maximum even if text above it
                        // reaches here.
                        frequencySeekArea?.value = frequency.coerceAtMost(TonePlayer.MAX_FREQUENCY_HZ)
                    }

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })
        }

        frequencySeekArea = view.findViewById<SeekAreaView>(R.id.frequencySeekArea).apply {
            setFrequencyEditText(frequencyEditText)
            setValueChangedListener { value ->
                tonePlayerPresenter.setFrequency(value)
                frequencyEditText!!.apply {
                    // setText resets the cursor, so the old selection is saved first and then
                    // restored, clamped to the new text's length; a cursor at 6 with new text
                    // "440.0" (length 5) ends at 5.
                    val selectionStart = selectionStart
                    val selectionEnd = selectionEnd

                    val valueString = value.toString()
                    setText(valueString)

                    setSelection(selectionStart.coerceAtMost(valueString.length), selectionEnd.coerceAtMost(valueString.length))
                }

            }
        }

        // Attaching first gives the presenter its view and context before the initial wave is
        // pushed from the selection's current state.
        tonePlayerPresenter.attach(this, requireContext())
        tonePlayerPresenter.setWave(waveSelection!!.selectedWave)
        // Disposed in onDestroy rather than onDestroyView, so it can outlive the view; the
        // callbacks use null-safe access for that reason. A new view's subscription replaces the
        // old one.
        disposable?.dispose()
        disposable = (requireActivity() as MainActivity).presenter.getTone().subscribe { tone ->
            frequencySeekArea?.value = tone.frequency
            waveSelection?.setSelectedWaveButton(tone.wave)
        }





        return view
    }

    /**
     * The branch is chosen from the presenter's playing state, not a local flag; the icon shows
     * pause while playing and play when stopped, and the visualizer starts and stops with the
     * sound.
     */
    private fun onPlayButtonClicked() {

        if(tonePlayerPresenter.isPlaying()) {
            tonePlayerPresenter.stop()
            playStopButton?.setImageResource(R.drawable.ic_play)
            frequencySeekArea!!.stopVisualizer()
        } else {
            playStopButton?.setImageResource(R.drawable.ic_pause)
            tonePlayerPresenter.play()
            frequencySeekArea!!.startVisualizer()
        }
    }

    override fun onDestroyView() {
        // Pairs with attach in onCreateView, so each new view re-attaches the same presenter
        // instance.
        tonePlayerPresenter.detach()
        super.onDestroyView()

    }

    /**
     * The presenter supplies an Int, which is widened to the Double value the seek area holds.
     */
    override fun setFrequency(frequency: Int) {
        frequencySeekArea?.value = frequency.toDouble()
    }

    override fun setSelectedWave(wave: WaveFactory.WaveType) {
        waveSelection?.setSelectedWaveButton(wave)
    }

    /**
     * Makes the same UI changes as onPlayButtonClicked but leaves the presenter alone, so the
     * state can be shown without starting or stopping playback.
     */
    override fun setPlaying(playing: Boolean) {
        if(!playing) {
            playStopButton?.setImageResource(R.drawable.ic_play)
            frequencySeekArea?.stopVisualizer()
        } else {
            playStopButton?.setImageResource(R.drawable.ic_pause)
            frequencySeekArea?.startVisualizer()
        }
    }

    private fun hideKeyboard(view: View) {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun showSavedSnackbar() {
        // requireView throws IllegalStateException if this is called while the fragment has no
        // view.
        Snackbar.make(requireView(),"Saved tone", Snackbar.LENGTH_SHORT).show()

    }

    override fun showNotSavedSnackbar() {
        Snackbar.make(requireView(),"Tone already saved", Snackbar.LENGTH_SHORT).show()

    }

    override fun showInterstitialAd() {
        Ads.showInterstitialAdIfReady(requireActivity())

    }

    /**
     * Judges the text the edit would produce, not only the inserted characters. Returning source
     * keeps the edit as typed, and returning "" discards it. For example, typing "0" after "2000"
     * yields "20000", which is kept only if it is at most TonePlayer.MAX_FREQUENCY_HZ. Deleting
     * the last character yields "", which throws and returns "", and that is the same empty
     * replacement as the deletion, so clearing the field still works.
     */
    private class FrequencyInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // Removes string that is to be replaced from destination string.
            // Builds the text as it would be after the edit: prefix before dstart, new input, then
            // the rest after dend.
            val newVal = dest.toString().substring(0, dstart) + source.subSequence(start, end)
                .toString() + (if (dest.toString().isNotEmpty()) {
                dest.toString().substring(dend)
            } else {
                ""
            })

            return try {
                // A leading "." alone fails to parse and is rejected, while "5." parses as 5.0 and
                // is accepted.
                if (newVal.toDouble() > TonePlayer.MAX_FREQUENCY_HZ) {
                    ""
                } else {
                    source
                }
            } catch (e: NumberFormatException) {
                ""
            }
        }

    }


}
