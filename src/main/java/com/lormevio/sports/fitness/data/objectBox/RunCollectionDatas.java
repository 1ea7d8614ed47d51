/*
 * Groups one GPS sample with a list of sensor samples under a runId and a sensorId. All fields are
 * mutable. The list starts empty rather than null, but setRunSensorDatasList can replace it with
 * null. getRunSensorDatasList returns the live list, so callers that add to it change this object.
 */
package com.lormevio.sports.fitness.data.objectBox;

import java.util.ArrayList;
import java.util.List;

public class RunCollectionDatas {
    private RunGPSDatas runGPSDatas;
    private long runId;
    private long sensorId;
    private List<RunSensorDatas> runSensorDatasList = new ArrayList<>();

    /**
     * Leaves both ids at 0 and the GPS sample null until the setters run.
     */
    public RunCollectionDatas() {
    }

    public RunGPSDatas getRunGPSDatas() {
        return runGPSDatas;
    }

    public void setRunGPSDatas(RunGPSDatas runGPSDatas) {
        this.runGPSDatas = runGPSDatas;
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public List<RunSensorDatas> getRunSensorDatasList() {
        return runSensorDatasList;
    }

    public void setRunSensorDatasList(List<RunSensorDatas> runSensorDatasList) {
        this.runSensorDatasList = runSensorDatasList;
    }
}
