/*
 * Pairs one GPS model with a list of sensor models. It has setters but no getters, and both fields
 * stay null until set.
 */
package com.lormevio.sports.fitness.data.objectBox;

import java.util.List;

public class RunDbModel {
    private RunGPSDbModelV2 runGPSDbModel;
    private List<RunSensorDbModelV2> runSensorDbModelList;

    public RunDbModel() {
    }

    public void setRunGPSDbModel(RunGPSDbModelV2 runGPSDbModel) {
        this.runGPSDbModel = runGPSDbModel;
    }

    public void setRunSensorDbModelList(List<RunSensorDbModelV2> runSensorDbModelList) {
        this.runSensorDbModelList = runSensorDbModelList;
    }
}
