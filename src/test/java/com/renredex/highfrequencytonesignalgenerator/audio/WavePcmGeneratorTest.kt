/*
 * Checks each wave shape from WaveFactory against known values at fixed fractions of its period.
 * It then drives WavePcmGenerator across three buffers to show three things: sample phase carries
 * over between generate calls, peaks scale to plus or minus 32767, and a negative frequency leaves
 * the previous one in place.
 */
package com.renredex.highfrequencytonesignalgenerator.audio

import com.renredex.highfrequencytonesignalgenerator.wavefunctions.SineWave
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class WavePcmGeneratorTest {
    @Test
    fun wavesAtAnEighthAQuarterAndThreeQuartersOfAPeriod() {
        val expected = mapOf(
            WaveType.SINE to listOf(Math.sqrt(0.5), 1.0, -1.0),
            WaveType.SQUARE to listOf(1.0, 1.0, -1.0),
            WaveType.TRIANGLE to listOf(0.5, 1.0, -1.0),
            WaveType.SAWTOOTH to listOf(-0.75, -0.5, 0.5),
        )
        for ((type, values) in expected) {
            val wave = WaveFactory.createWave(type)
            assertEquals(type, wave.type)
            // The fractions are multiplied by wave.period, so the check holds whatever length each
            // shape's period has.
            val actual = listOf(0.125, 0.25, 0.75).map { wave.eval(it * wave.period) }
            assertArrayEquals(type.name, values.toDoubleArray(), actual.toDoubleArray(), 1e-9)
        }
    }

    @Test
    fun samplesContinueAcrossBuffersAndANegativeFrequencyIsIgnored() {
        // 11025 Hz at 44100 Hz is a quarter period a sample.
        val generator = WavePcmGenerator(SineWave(), 44100, 11025)
        assertArrayEquals(shortArrayOf(0, 32767), generator.generate(ShortArray(2)))
        // Samples two and three sit at half and three quarters of a period, where sine is 0 and
        // -1.
        assertArrayEquals(shortArrayOf(0, -32767), generator.generate(ShortArray(2)))
        generator.setFrequency(-1)
        // The frequency is still 11025 Hz, so samples four and five land on a full period and a
        // quarter past it.
        assertArrayEquals(shortArrayOf(0, 32767), generator.generate(ShortArray(2)))
    }
}
