/*
 * Maps each WaveType to a Wave implementation and to the drawable ids for its plain and selected
 * icons. The three switches cover the same four constants, so a new constant needs a case in each;
 * otherwise createWave returns null and the icon lookups return -1.
 */
package com.renredex.highfrequencytonesignalgenerator.wavefunctions;

import com.renredex.highfrequencytonesignalgenerator.R;

public class WaveFactory {
    /**
     * Returns a new instance on every call; a null type throws NullPointerException at the switch,
     * because switching on an enum reads its ordinal.
     */
    public static Wave createWave(WaveType type) {
        switch (type) {
            case SINE:
                return new SineWave();
            case SQUARE:
                return new SquareWave();
            case TRIANGLE:
                return new TriangleWave();
            case SAWTOOTH:
                return new SawtoothWave();
            default:
                return null;
        }
    }

    public enum WaveType {
        SINE, SQUARE, TRIANGLE, SAWTOOTH;

        /**
         * Gives the plain icon id for a wave; like the other switches, a null argument throws
         * NullPointerException.
         */
        public static int drawableResourceFromWave(WaveType waveType) {
            switch (waveType) {
                case SINE:
                    return R.drawable.ic_sine;
                case SQUARE:
                    return R.drawable.ic_square;
                case TRIANGLE:
                    return R.drawable.ic_triangle;
                case SAWTOOTH:
                    return R.drawable.ic_sawtooth;
                default:
                    return -1;
            }
        }

        /**
         * Gives the button-style icon id for a wave, used alongside the plain icon from
         * drawableResourceFromWave.
         */
        public static int selectedDrawableResourceFromWave(WaveType waveType) {
            switch (waveType) {
                case SINE:
                    return R.drawable.ic_sine_button;
                case SQUARE:
                    return R.drawable.ic_square_button;
                case TRIANGLE:
                    return R.drawable.ic_triangle_button;
                case SAWTOOTH:
                    return R.drawable.ic_sawtooth_button;
                default:
                    return -1;
            }
        }
    }
}
