/*
 * Sine of period 2π; since 2π/period is 1, eval(t) is just Math.sin(t), in the range -1 to 1.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

public class SineWave implements Wave {
    @Override
    public WaveFactory.WaveType getType() {
        return WaveFactory.WaveType.SINE;
    }

    @Override
    public double eval(double d) {
        return Math.sin(2 * Math.PI / getPeriod() * d);
    }

    @Override
    public double getPeriod() {
        return 2 * Math.PI;
    }
}
