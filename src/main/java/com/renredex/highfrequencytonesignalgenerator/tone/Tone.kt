package com.renredex.highfrequencytonesignalgenerator.tone

import androidx.room.Entity
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType

/**
 * A saved tone; the wave and frequency together identify its row, so an equal tone is saved once.
 */
@Entity(primaryKeys = ["wave", "frequency"])
data class Tone(val wave: WaveType, val frequency: Double)
