package com.renredex.highfrequencytonesignalgenerator.tone

import com.renredex.highfrequencytonesignalgenerator.data.dao.ToneDao

/**
 * Blocking calls into the DAO; callers run them off the main thread, where Room refuses queries.
 */
class ToneRepository(private val toneDao: ToneDao) {
    fun getAll(): List<Tone> = toneDao.findAll()

    /**
     * The stored tone equal to this one, or null when none is saved.
     */
    fun get(tone: Tone): Tone? = toneDao.find(tone.wave, tone.frequency)

    /**
     * Throws if an equal tone is already stored.
     */
    fun add(tone: Tone) = toneDao.insert(tone)

    /**
     * Deleting a tone that was never saved changes nothing.
     */
    fun delete(tone: Tone) = toneDao.delete(tone)
}
