/*
 * Decides whether two consecutive AMap fixes describe a believable movement, using fixed speed,
 * distance and accuracy limits. isValidMove combines the speed check on both points with an
 * accuracy check on the first point only.
 */
package com.lormevio.sports.fitness.dialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

public class LocationFilter {
    /**
     * 只对有效的位置数据进行处理，只对符合以下标准的位置进行保存。
     * 1、场景同步得到的定位速度与两点间计算出得到的速度差需要小于10米每秒。
     * 2、最大速度不应大于20米每秒，最小速度不小于0.2米每秒<br/>
     * 	<strong>定位偏差不应超过50米。</strong>
     */

    /** 定位显示的最大偏差 */
    public static final float MAX_ACCURACY = 50;

    public static final float MAX_ACCURACY_FALLBACK = 50;
    /** 速度的最大偏差，定位的速度与计算出来的速度之差不宜大于此值 */
    public static final float MAX_SPEED_DELTA = 10.0f;

    /** 最大速度 */
    public static final float MAX_SPEED = 20.0f;

    /** 最小速度 */
    public static final float MIN_SPEED = 0.2f;

    /** 最小移动距离(米) */
    public static final float MIN_DISTANCE = 0.5f;

    /** 是否是严格模式 */
    public static final boolean STRICT_MODE = false;

    public static final boolean FILTER_ENABLED = false;

    public static final boolean DEBUG_MODE = false;

    /**
     * 是否是有效的移动。移动速度正常，定位精度在可接受的范围内。
     */
    public static boolean isValidMove(AMapLocation from, AMapLocation to) {
        return isSpeedConsistent(from, to) && isAccurate(from);
    }

    /**
     * 定位得到的速度与计算出来的速度是否相符合。定位得到的速度准确，计算得到的速度受两次定位时间误差的影响较大。
     */
    public static boolean isSpeedConsistent(AMapLocation from, AMapLocation to) {
        float thresholdSpeed = MAX_SPEED_DELTA;

        //是否可执行运动轨迹
        float distance = CoordinateConverter.calculateLineDistance(new DPoint(from.getLatitude(), from.getLongitude()), new DPoint(to.getLatitude(), to.getLongitude()));
        // Speed in m/s from the straight-line distance over the time gap. For example, 30 m
        // between fixes 2000 ms apart gives 30 / 2 = 15 m/s. Equal timestamps give Infinity or
        // NaN, and both fail the comparisons below.
        float calculatedSpeed = distance / (Math.abs(from.getTime() - to.getTime()) / 1000f);
        boolean true_track_speed = (Math.abs(calculatedSpeed - from.getSpeed()) < thresholdSpeed) && calculatedSpeed < MAX_SPEED && calculatedSpeed > MIN_SPEED;

        // The first fix's own reported speed must lie in the same open range, and the points must
        // be more than half a metre apart. With 15 m/s computed and 12 m/s reported, the gap is 3
        // < 10 and every test passes.
        if (true_track_speed && from.getSpeed() < MAX_SPEED && from.getSpeed() > MIN_SPEED && distance > MIN_DISTANCE) {
            return true;
        }

        return false;
    }

    /**
     * 定位点的精确度是否在误差范围内。
     */
    public static boolean isAccurate(AMapLocation location) {
        // Strict less-than, so an accuracy radius of exactly 50 m is rejected.
        return location.getAccuracy() < MAX_ACCURACY;
    }
}
