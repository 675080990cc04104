package com.renredex.highfrequencytonesignalgenerator.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType

/**
 * Implemented by ToneDao_Impl; every call blocks, so none may run on the main thread.
 */
@Dao
interface ToneDao {
    /**
     * Throws if an equal tone is already stored (conflict strategy ABORT).
     */
    @Insert
    fun insert(data: Tone)

    /**
     * Deletes the row whose wave and frequency both match; if no stored row matches, nothing
     * changes.
     */
    @Delete
    fun delete(data: Tone)

    /**
     * Frequency is compared for exact equality, so 440.0 does not find a row stored as 440.5.
     */
    @Query("select * from Tone where wave = :wave and frequency = :frequency")
    fun find(wave: WaveType, frequency: Double): Tone?

    @Query("select * from Tone")
    fun findAll(): List<Tone>
}
