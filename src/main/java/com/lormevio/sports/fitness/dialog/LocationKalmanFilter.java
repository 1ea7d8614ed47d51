/*
 * Smooths the recorded positions of each run split in place with a one-dimensional Kalman filter
 * that treats latitude and longitude separately but shares one variance between them.
 */
package com.lormevio.sports.fitness.dialog;

import com.pelrorex.tryfits.common.db.entity.Location;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.TraceLocation;

import java.util.List;

/**
 * 轨迹平滑：对每段跑步轨迹的经纬度做卡尔曼滤波
 */
public class LocationKalmanFilter {

    /** 一度纬度对应的米数 */
    private static final double METERS_PER_DEGREE = 111320.0;

    /** 两个定位点之间位置的变化（米），即过程噪声 */
    private static final double PROCESS_NOISE_METERS = 5.0;

    /** 定位本身的误差（米），即测量噪声 */
    private static final double MEASUREMENT_NOISE_METERS = 10.0;

    /**
     * The variances are in squared degrees, but only their ratio enters the gain, so the result
     * depends just on the 5 m and 10 m figures.
     */
    private static final double PROCESS_VARIANCE = square(PROCESS_NOISE_METERS / METERS_PER_DEGREE);
    private static final double MEASUREMENT_VARIANCE = square(MEASUREMENT_NOISE_METERS / METERS_PER_DEGREE);

    /**
     * Smooths every split's trace in place. Each split starts the filter afresh, because a split
     * ends at a pause and the next one may start far away. Points without a location are skipped.
     */
    public static void filterRunSplits(List<RunSplitModel> splits) {
        for (RunSplitModel split : splits) {
            filterTrace(split.getMTraceLocations());
        }
    }

    /**
     * The first point is taken as it is. Each later point is moved toward the running estimate by
     * the Kalman gain, so a single jump of the fix is damped while a steady move is followed.
     */
    private static void filterTrace(List<TraceLocation> traces) {
        double latitude = 0;
        double longitude = 0;
        // The value -1 marks that no usable point has been seen yet in this trace; the first valid
        // point sets the estimate and is left unchanged.
        double variance = -1;
        for (TraceLocation tl : traces) {
            if (tl == null || tl.getMLocation() == null) {
                continue;
            }
            Location location = tl.getMLocation();
            if (variance < 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                variance = MEASUREMENT_VARIANCE;
                continue;
            }
            variance += PROCESS_VARIANCE;
            // With the variances in squared metres, the second point gives 100 + 25 = 125 and a
            // gain of 125 / 225 ≈ 0.56, after which the variance is 125 × 0.44 ≈ 56; the gain
            // settles near 0.39 after a few points.
            double gain = variance / (variance + MEASUREMENT_VARIANCE);
            latitude += gain * (location.getLatitude() - latitude);
            longitude += gain * (location.getLongitude() - longitude);
            variance = (1 - gain) * variance;
            // Overwrites this point's own fix with the estimate; the next step reads only the next
            // point's raw fix and the carried estimate.
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
    }

    private static double square(double value) {
        return value * value;
    }
}
