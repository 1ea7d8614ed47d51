/*
 * Mutable snapshot of one sensor reading at timeOffset. It holds three axes each for gyroscope,
 * gravity, orientation and acceleration, twelve floats in all, and every field reads 0 until set.
 * The setters do no checks, so NaN or any out-of-range value is stored as given. Nothing marks
 * which fields were set, so a partly filled sample cannot be told apart from one whose axes really
 * read 0.
 */
package com.lormevio.sports.fitness.data.objectBox;

public class RunSensorDatas {
    /**
     * timeOffset is a long, while every axis below is a float.
     */
    private long timeOffset;
    /**
     * Gyroscope axes X, Y and Z, each with its own getter and setter.
     */
    private float gyroscopeX;
    private float gyroscopeY;
    private float gyroscopeZ;
    /**
     * Gravity axes, kept apart from the acceleration axes further down.
     */
    private float gravitySensorX;
    private float gravitySensorY;
    private float gravitySensorZ;
    /**
     * Orientation axes; like the others, they are stored exactly as given.
     */
    private float orientationX;
    private float orientationY;
    private float orientationZ;
    /**
     * Acceleration axes; nothing here relates them to the gravity axes above.
     */
    private float accelSensorX;
    private float accelSensorY;
    private float accelSensorZ;

    /**
     * No-arg constructor, so an instance can be created empty and filled field by field through
     * the setters.
     */
    public RunSensorDatas() {
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public float getGyroscopeX() {
        return gyroscopeX;
    }

    public void setGyroscopeX(float gyroscopeX) {
        this.gyroscopeX = gyroscopeX;
    }

    public float getGyroscopeY() {
        return gyroscopeY;
    }

    public void setGyroscopeY(float gyroscopeY) {
        this.gyroscopeY = gyroscopeY;
    }

    public float getGyroscopeZ() {
        return gyroscopeZ;
    }

    public void setGyroscopeZ(float gyroscopeZ) {
        this.gyroscopeZ = gyroscopeZ;
    }

    public float getGravitySensorX() {
        return gravitySensorX;
    }

    public void setGravitySensorX(float gravitySensorX) {
        this.gravitySensorX = gravitySensorX;
    }

    public float getGravitySensorY() {
        return gravitySensorY;
    }

    public void setGravitySensorY(float gravitySensorY) {
        this.gravitySensorY = gravitySensorY;
    }

    public float getGravitySensorZ() {
        return gravitySensorZ;
    }

    public void setGravitySensorZ(float gravitySensorZ) {
        this.gravitySensorZ = gravitySensorZ;
    }

    public float getOrientationX() {
        return orientationX;
    }

    public void setOrientationX(float orientationX) {
        this.orientationX = orientationX;
    }

    public float getOrientationY() {
        return orientationY;
    }

    public void setOrientationY(float orientationY) {
        this.orientationY = orientationY;
    }

    public float getOrientationZ() {
        return orientationZ;
    }

    public void setOrientationZ(float orientationZ) {
        this.orientationZ = orientationZ;
    }

    public float getAccelSensorX() {
        return accelSensorX;
    }

    public void setAccelSensorX(float accelSensorX) {
        this.accelSensorX = accelSensorX;
    }

    public float getAccelSensorY() {
        return accelSensorY;
    }

    public void setAccelSensorY(float accelSensorY) {
        this.accelSensorY = accelSensorY;
    }

    public float getAccelSensorZ() {
        return accelSensorZ;
    }

    public void setAccelSensorZ(float accelSensorZ) {
        this.accelSensorZ = accelSensorZ;
    }
}
