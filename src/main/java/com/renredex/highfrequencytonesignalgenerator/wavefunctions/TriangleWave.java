/*
 * Triangle from (2/π)·asin(sin t): 0 at t=0, peaks at 1 when t=π/2, falls to -1 at 3π/2.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

public class TriangleWave implements Wave {
    @Override
    public WaveFactory.WaveType getType() {
        return WaveFactory.WaveType.TRIANGLE;
    }

    @Override
    public double eval(double d) {
        return (2 / Math.PI) * Math.asin(Math.sin(2 * Math.PI / getPeriod() * d));
    }

    @Override
    public double getPeriod() {
        return 2 * Math.PI;
    }
}
