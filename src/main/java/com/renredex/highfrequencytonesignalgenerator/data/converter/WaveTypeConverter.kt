package com.renredex.highfrequencytonesignalgenerator.data.converter

import androidx.room.TypeConverter
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType

/**
 * Stores a wave type as its enum name, e.g. SINE as "SINE"; renaming a constant breaks saved rows.
 */
class WaveTypeConverter {
    /**
     * Null maps to null in both directions.
     */
    @TypeConverter
    fun fromWaveType(wave: WaveType?): String? = wave?.name

    /**
     * Throws IllegalArgumentException for a name that is no WaveType constant.
     */
    @TypeConverter
    fun toWaveType(name: String?): WaveType? = name?.let { WaveType.valueOf(it) }
}
