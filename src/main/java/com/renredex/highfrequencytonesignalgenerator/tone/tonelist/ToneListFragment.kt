/*
 * Shows the saved tones in a vertical list with an empty-state message, sends play taps to the
 * main presenter and asks for confirmation before deleting a long-pressed tone. The fragment's own
 * presenter is attached in onCreateView and asked to reload in onResume, so the list is refetched
 * every time the fragment returns to the foreground; the presenter then calls back through
 * setTones and showDeletedToneSnackbar.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.main.MainActivity
import com.renredex.highfrequencytonesignalgenerator.main.MainPresenter
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.google.android.material.snackbar.Snackbar

class ToneListFragment : Fragment(), ToneListView {

    private val presenter = ToneListPresenter()
    private val toneListAdapter = ToneAdapter()
    private var emptyToneListTextView: TextView? = null
    private var mainPresenter: MainPresenter? = null

    /**
     * Listeners are wired at construction, before any view exists, and read mainPresenter and
     * context only when an event fires.
     */
    init {
        toneListAdapter.toneOpenListener = object : ToneAdapter.ToneOpenListener {
            override fun onToneOpen(tone: Tone) {
                mainPresenter?.openTone(tone)
            }
        }

        toneListAdapter.toneLongPressListener = object : ToneAdapter.ToneLongPressListener {
            override fun onLongPress(tone: Tone) {
                AlertDialog.Builder(context!!)
                        .setTitle(R.string.delete_tone_dialog_title)
                        .setMessage(R.string.delete_tone_dialog_message)
                        .setPositiveButton(R.string.delete_tone_dialog_positive) { dialog, _ ->
                            this@ToneListFragment.presenter.deleteTone(tone)
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.delete_tone_dialog_negative) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be MainActivity; any other host fails this cast.
        mainPresenter = (requireActivity() as MainActivity).presenter

        val view = inflater.inflate(R.layout.fragment_tone_list, container, false)
        emptyToneListTextView = view.findViewById(R.id.emptyToneListTextView)

        view.findViewById<RecyclerView>(R.id.toneRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context!!)
            adapter = toneListAdapter
        }

        // Attach must run before onResume calls loadTones, which needs the repository that attach
        // creates.
        presenter.attach(this, context!!)

        return view
    }

    override fun onResume() {
        super.onResume()
        presenter.loadTones()
    }

    override fun setTones(tones: List<Tone>) {
        toneListAdapter.setTones(tones)
        // The message is visible only when the list is empty, e.g. after the last tone is deleted.
        emptyToneListTextView?.visibility = if (tones.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showDeletedToneSnackbar() {
        // Needs the fragment's view; the presenter calls this after a deletion completes.
        Snackbar.make(view!!, R.string.deleted_tone_snackbar, Snackbar.LENGTH_SHORT).show()
    }
}
