/*
 * Exponential smoothing of sensor readings, with state kept per instance, so one filter serves one
 * stream. For example, with alpha 0.5, a previous output of 10 and a reading of 20, the result is
 * 15.
 */
package com.lormevio.sports.fitness.service.sensor;

/**
 * 低通滤波，平滑传感器数据
 */
public class LowPassFilter {

    /**
     * Weight of the new reading: 1 passes readings through unchanged, values near 0 smooth more.
     */
    private float alpha = 0.5f;

    /**
     * Null until the first reading; that reading also fixes the array's length.
     */
    private float[] output;

    /**
     * Takes effect from the next reading on; values already blended are not recomputed.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Blends the reading into the previous result, output = output + alpha * (input - output),
     * and returns the result. The first reading is returned as it is. The returned array is this
     * filter's own, so the caller's input array is never kept.
     */
    public float[] filter(float[] input) {
        if (output == null) {
            output = input.clone();
            return output;
        }
        // Loops over the input's length and updates each component in place. With alpha 0.25, an
        // output of 8 and an input of 16, the result is 8 + 0.25 × 8 = 10.
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }
}
