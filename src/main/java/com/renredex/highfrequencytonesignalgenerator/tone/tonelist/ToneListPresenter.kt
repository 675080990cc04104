/*
 * Loads and deletes tones through a ToneRepository on background coroutines and hands results to
 * the attached view on the main thread.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonelist

import android.content.Context

import com.renredex.highfrequencytonesignalgenerator.data.AppDatabase
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.tone.ToneRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToneListPresenter {

    private lateinit var toneRepository: ToneRepository

    private var view: ToneListView? = null

    /**
     * Must be called before loadTones or deleteTone, which read the lateinit repository.
     */
    fun attach(view: ToneListView, context: Context) {
        this.view = view

        val database = AppDatabase.getInstance(context)
        val toneDao = database.toneDao

        this.toneRepository = ToneRepository(toneDao)
    }

    fun loadTones() {
        GlobalScope.launch {
            val tones = toneRepository.getAll()

            // setTones touches views, so it runs on the main thread.
            withContext(Dispatchers.Main) {
                view?.setTones(tones)
            }
        }
    }

    fun deleteTone(tone: Tone) {
        GlobalScope.launch {
            toneRepository.delete(tone)

            // The reload runs as its own coroutine, so the snackbar may appear before the
            // refreshed list.
            loadTones()

            withContext(Dispatchers.Main) {
                view?.showDeletedToneSnackbar()
            }
        }
    }
}
