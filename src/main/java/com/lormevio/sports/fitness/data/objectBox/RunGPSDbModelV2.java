/*
 * Plain holder for one run's header: its own id, the sensor and run ids, and longitude and
 * latitude offsets, with getters, setters and a field-by-field toString.
 */
package com.lormevio.sports.fitness.data.objectBox;

import android.support.annotation.Keep;

@Keep
public class RunGPSDbModelV2 {

    /**
     * Stays 0 when built by ObjectBoxManager.changeToRunDbModel, which never sets it, and
     * getRunCollectionDatas does not read it.
     */
    long id;

    long sensorId;

    long runId;

    double longitudeOffset;

    double latitudeOffset;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    @Override
    public String toString() {
        return "RunGPSDbModelV2{" +
                "id=" + id +
                ", sensorId=" + sensorId +
                ", runId=" + runId +
                ", longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                '}';
    }
}
