/*
 * Binds a list of tones to rows inflated from tone_item, showing each frequency and a wave image
 * and forwarding play taps and long presses to optional listeners. The fragment supplies the list
 * through setTones and assigns both listeners; a listener left null silently drops its events.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory

class ToneAdapter : RecyclerView.Adapter<ToneAdapter.ToneViewHolder>() {

    var toneOpenListener: ToneOpenListener? = null
    var toneLongPressListener: ToneLongPressListener? = null

    /**
     * Replaced by reference on each setTones; the adapter itself never edits it.
     */
    private var tones: List<Tone> = listOf()

    fun setTones(tones: List<Tone>) {
        this.tones = tones
        // Redraws every row, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    class ToneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val frequencyTextView: TextView = view.findViewById(R.id.frequencyTextView)
        val waveImageView: ImageView = view.findViewById(R.id.waveImageView)
        val wavePlayButton: Button = view.findViewById(R.id.playButton)
    }

    interface ToneOpenListener {
        fun onToneOpen(tone: Tone)
    }

    interface ToneLongPressListener {
        fun onLongPress(tone: Tone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToneViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.tone_item, parent, false)

        return ToneViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return tones.size
    }

    override fun onBindViewHolder(holder: ToneViewHolder, position: Int) {
        val tone = tones[position]

        // Listeners are reassigned on each bind so a recycled holder reports the tone now at its
        // position.
        holder.itemView.setOnLongClickListener {
            toneLongPressListener?.onLongPress(tone)
            // Returning true consumes the long press.
            true
        }

        // Rounds to whole hertz, e.g. 440.6 becomes "441 Hz".
        holder.frequencyTextView.text = String.format("%.0f Hz", tone.frequency)
        holder.waveImageView.contentDescription = "${tone.wave} wave"
        holder.waveImageView.setImageResource(WaveFactory.WaveType.drawableResourceFromWave(tone.wave))
        holder.wavePlayButton.setOnClickListener { toneOpenListener?.onToneOpen(tone) }
    }
}
