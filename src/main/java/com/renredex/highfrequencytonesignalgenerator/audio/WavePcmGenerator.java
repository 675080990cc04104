/*
 * Turns a wave function into 16-bit PCM samples at a fixed rate. A running sample counter lets
 * successive buffers continue the same waveform without a jump.
 */
package com.renredex.highfrequencytonesignalgenerator.audio;

import com.renredex.highfrequencytonesignalgenerator.wavefunctions.Wave;

class WavePcmGenerator {
    private Wave wave;
    private int sampleRate;
    private int frequency;

    private int iterator;

    WavePcmGenerator(Wave wave, int sampleRate, int frequency) {
        this.wave = wave;
        this.sampleRate = sampleRate;
        this.frequency = frequency;
    }

    void setFrequency(int frequency){
        // Negative frequencies are ignored; zero is accepted.
        if (frequency >= 0) {
            this.frequency = frequency;
        }
    }

    int getFrequency(){
        return frequency;
    }

    void setWave(Wave wave){
        this.wave = wave;
    }

    Wave getWave(){
        return wave;
    }

    short[] generate(short[] buf) {
        for (int i = 0; i < buf.length; i++) {
            // The argument advances by period × frequency / sampleRate per sample, so 12000 Hz at
            // 44100 Hz advances about 0.27 of a period. The result is scaled by Short.MAX_VALUE.
            buf[i] = (short) (wave.eval(wave.getPeriod() * frequency * iterator * (1.0 / sampleRate)) * Short.MAX_VALUE);
            iterator++;
        }

        return buf;
    }

}
