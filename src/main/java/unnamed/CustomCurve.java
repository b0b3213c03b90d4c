/*
 * A wave generator whose phase advances at a speed set by a piecewise-linear curve. addPoint
 * inserts sorted points. normalize rescales the values and fills the cumulative integral table.
 * integratedValue reads that table to turn a position in [0,1] into phase, and evaluate and
 * derivative feed that phase into the waveform chosen by setWaveType. normalize must run after the
 * last addPoint and before any evaluation, because addPoint replaces the integral table with
 * zeros.
 */
package unnamed;

import java.util.Arrays;

public class CustomCurve {
    String name;
    int waveType;
    float[] values = new float[0];
    double[] positions = new double[0];
    /**
     * One full turn, 2π, so the sine and cosine cases repeat once per unit of phase.
     */
    double omega = 6.283185307179586d;
    double[] integral;
    androidx.constraintlayout.core.motion.utils.MonotonicCurveFit customFunction;
    private boolean normalized = false;

    /**
     * Keeps positions sorted by inserting at the binarySearch insertion point. Adding 0.5 to
     * positions [0, 1] gives a search result of -2, so ix is 1 and the result is [0, 0.5, 1]. If
     * the position is already present, the new point goes in at the index the search returned.
     */
    public void addPoint(double position, float value) {
        int N = this.values.length + 1;
        int ix = Arrays.binarySearch(this.positions, position);
        if (ix < 0) {
            ix = -(ix + 1);
        }
        this.positions = Arrays.copyOf(this.positions, N);
        this.values = Arrays.copyOf(this.values, N);
        this.integral = new double[N];
        double[] pos = this.positions;
        System.arraycopy(pos, ix, pos, ix + 1, (N - ix) - 1);
        System.arraycopy(this.values, ix, this.values, ix + 1, (N - ix) - 1);
        this.positions[ix] = position;
        this.values[ix] = value;
        this.normalized = false;
    }

    /**
     * Interpolates the curve at a position clamped inside (0, 1). With positions [0, 1] and values
     * [1, 3], position 0.5 gives a search result of -2, slope 2 and value 0.5·2 + 1 = 2. An exact
     * match at index 0 or above returns 0.
     */
    double linearValue(double position) {
        if (position <= 0.0d) {
            position = 1.0E-5d;
        } else if (position >= 1.0d) {
            position = 0.999999d;
        }
        double value = 0.0d;
        int ix = Arrays.binarySearch(this.positions, position);
        if (ix > 0) {
            return 0.0d;
        }
        if (ix != 0) {
            float v1 = this.values[(-ix) - 1];
            float v2 = this.values[(-ix) - 2];
            double position1 = this.positions[(-ix) - 1];
            double position2 = this.positions[(-ix) - 2];
            double slope = (v1 - v2) / (position1 - position2);
            value = (position * slope) + (v2 - (slope * position2));
        }
        return value;
    }

    /**
     * Integrates the curve from 0 to the clamped position: the stored integral up to the left
     * point plus the exact integral of the linear piece. With positions [0, 1], values [1, 3] and
     * integral[0] = 0, position 0.5 gives 0 + 1·0.5 + 2·0.25/2 = 0.75. An exact match past index 0
     * returns 1.
     */
    double integratedValue(double position) {
        double result;
        if (position < 0.0d) {
            position = 0.0d;
        } else if (position > 1.0d) {
            position = 1.0d;
        }
        int ix = Arrays.binarySearch(this.positions, position);
        if (ix > 0) {
            return 1.0d;
        }
        if (ix != 0) {
            float v1 = this.values[(-ix) - 1];
            float v2 = this.values[(-ix) - 2];
            double position1 = this.positions[(-ix) - 1];
            double position2 = this.positions[(-ix) - 2];
            double slope = (v1 - v2) / (position1 - position2);
            double offset = v2 - (slope * position2);
            double base = this.integral[(-ix) - 2];
            double dx = position - position2;
            double quadratic = (slope * ((position * position) - (position2 * position2))) / 2.0d;
            result = base + (offset * dx) + quadratic;
        } else {
            result = 0.0d;
        }
        return result;
    }

    /**
     * Slope of the chosen waveform, using the integrated phase plus start and the curve value plus
     * duration as the amplitude factor. The case numbers match evaluate: case 1 (square) has slope
     * 0, and cases 2 and 6 scale by 4 because their phase runs four times faster.
     */
    public double derivative(double position, double start, double duration) {
        double linear;
        double x = integratedValue(position) + start;
        double t = linearValue(position) + duration;
        switch (this.waveType) {
            case 1:
                return 0.0d;
            case 2:
                t *= 4.0d;
                linear = Math.signum((((4.0d * x) + 3.0d) % 4.0d) - 2.0d);
                break;
            case 3:
                return t * 2.0d;
            case 4:
                return (-t) * 2.0d;
            case 5:
                return ((-t) * this.omega) * Math.sin(this.omega * x);
            case 6:
                t *= 4.0d;
                linear = (((4.0d * x) + 2.0d) % 4.0d) - 2.0d;
                break;
            case 7:
                return this.customFunction.getSlope(x % 1.0d, 0);
            default:
                return (t * this.omega) * Math.cos(this.omega * x);
        }
        return t * linear;
    }

    /**
     * Waveform by type: 1 square, 2 triangle, 3 rising sawtooth, 4 falling sawtooth, 5 cosine, 6
     * bounce, 7 the custom curve, and sine for any other value. Each uses the integrated phase
     * plus period.
     */
    public double evaluate(double position, double period) {
        double x = integratedValue(position) + period;
        switch (this.waveType) {
            case 1:
                return Math.signum(0.5d - (x % 1.0d));
            case 2:
                double x2 = (1.0d + (4.0d * x)) % 4.0d;
                return 1.0d - Math.abs(x2 - 2.0d);
            case 3:
                double sawtooth = (2.0d * x) + 1.0d;
                return (sawtooth % 2.0d) - 1.0d;
            case 4:
                double reverseSawtooth = (2.0d * x) + 1.0d;
                return 1.0d - (reverseSawtooth % 2.0d);
            case 5:
                return Math.cos(this.omega * (x + period));
            case 6:
                double phase = (4.0d * x) % 4.0d;
                double distance = Math.abs(phase - 2.0d);
                double bounce = 1.0d - distance;
                return 1.0d - bounce * bounce;
            case 7:
                return this.customFunction.getPos(x % 1.0d, 0);
            default:
                return Math.sin(this.omega * x);
        }
    }

    /**
     * Scales every value by (sum of values) / (trapezoid area), then rebuilds the running
     * trapezoid integral from the scaled values. For values [1, 3] at [0, 1], the sum is 4 and the
     * area is 2, so the values become [2, 6] and integral becomes [0, 4]. It needs at least one
     * addPoint beforehand so that integral exists.
     */
    public void normalize() {
        double sum = 0.0d;
        int i2 = 0;
        while (true) {
            float[] vals = this.values;
            if (i2 >= vals.length) {
                break;
            }
            sum += vals[i2];
            i2++;
        }
        double area = 0.0d;
        for (int i3 = 1; i3 < this.values.length; i3++) {
            float[] vals = this.values;
            int i4 = i3 - 1;
            float avg = (vals[i4] + vals[i3]) / 2.0f;
            area += (this.positions[i3] - this.positions[i4]) * avg;
        }
        for (int i5 = 0; i5 < this.values.length; i5++) {
            float[] vals = this.values;
            vals[i5] = (float) (vals[i5] * (sum / area));
        }
        this.integral[0] = 0.0d;
        int i6 = 1;
        while (true) {
            float[] vals = this.values;
            if (i6 < vals.length) {
                int i7 = i6 - 1;
                float avg = (vals[i7] + vals[i6]) / 2.0f;
                double d = (this.positions[i6] - this.positions[i7]) * avg;
                double[] sums = this.integral;
                sums[i6] = sums[i7] + d;
                i6++;
            } else {
                this.normalized = true;
                return;
            }
        }
    }

    /**
     * The custom curve is rebuilt only for a non-null name; with null, any earlier curve stays in
     * place.
     */
    public void setWaveType(int type, String customName) {
        this.waveType = type;
        this.name = customName;
        if (customName != null) {
            this.customFunction = androidx.constraintlayout.core.motion.utils.MonotonicCurveFit.buildWave(customName);
        }
    }

    @Override
    public String toString() {
        return "pos =" + Arrays.toString(this.positions) + " period=" + Arrays.toString(this.values);
    }
}
