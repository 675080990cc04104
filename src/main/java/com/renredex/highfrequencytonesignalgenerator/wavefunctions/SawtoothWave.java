/*
 * Rising sawtooth with period 2π: -(2/π)·atan(cot(t/2)) goes from -1 just after t=0, through 0 at
 * π, toward 1 near 2π.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

public class SawtoothWave implements Wave {
    @Override
    public WaveFactory.WaveType getType() {
        return WaveFactory.WaveType.SAWTOOTH;
    }

    @Override
    public double eval(double d) {
        return (-(2.0 / Math.PI)) * Math.atan(1.0 / Math.tan(d * Math.PI / getPeriod()));
    }

    @Override
    public double getPeriod() {
        return 2 * Math.PI;
    }
}
