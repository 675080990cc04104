/*
 * Periodic waveform contract: a type tag, a sample at t, and its period.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

public interface Wave {

    WaveFactory.WaveType getType();

    double eval(double t);

    double getPeriod();
}
