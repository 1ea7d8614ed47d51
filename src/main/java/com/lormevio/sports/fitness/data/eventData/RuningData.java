/*
 * Mutable progress snapshot holding runTime as an int and totalDistance as a long. Both read 0
 * until set, and their units are not fixed here.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Progress of the current run: time so far and distance so far.
 */
public class RuningData {
    private int runTime;
    private long totalDistance;

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }
}
