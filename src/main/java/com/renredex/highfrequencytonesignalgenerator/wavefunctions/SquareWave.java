/*
 * Sign of a 2π-period sine, giving 1 or -1, and 0 only where the sine is exactly zero, as at t=0.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

public class SquareWave implements Wave {
    @Override
    public WaveFactory.WaveType getType() {
        return WaveFactory.WaveType.SQUARE;
    }

    @Override
    public double eval(double t) {
        return Math.signum(Math.sin(2 * Math.PI * t / getPeriod()));
    }

    @Override
    public double getPeriod() {
        return 2 * Math.PI;
    }
}
