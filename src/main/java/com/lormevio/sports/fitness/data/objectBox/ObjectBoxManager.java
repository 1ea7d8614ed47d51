/*
 * Converts a run's GPS offsets and sensor samples between the RunCollectionDatas form and two
 * DbModel types: RunGPSDbModelV2 for the run header and a list of RunSensorDbModelV2 rows.
 * changeToRunDbModel packs them into a RunDbModel, and getRunCollectionDatas rebuilds the
 * collection from a header and its rows, so both must keep the same field pairing. The class is a
 * lazily built single instance holding no state, so its methods need no call order.
 */
package com.lormevio.sports.fitness.data.objectBox;

import android.content.Context;
import android.support.annotation.Keep;

import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ObjectBoxManager {
    /**
     * Shared instance, created on the first newInstance call and returned by every later one.
     */
    private static ObjectBoxManager objextBoxManager;
    private static final String tag = "ObjectBoxManager";

    /**
     * The outer null test skips the lock once the instance exists; the inner one stops a second
     * thread that also passed the outer test from building another. Only the first caller's
     * context reaches the constructor, which keeps nothing from it.
     */
    public static ObjectBoxManager newInstance(Context context) {
        if (objextBoxManager == null) {
            synchronized (ObjectBoxManager.class) {
                if (objextBoxManager == null) {
                    objextBoxManager = new ObjectBoxManager(context);
                }
            }
        }
        return objextBoxManager;
    }

    private ObjectBoxManager(Context context) {

    }

    /**
     * Copies run id, sensor id and GPS offsets into one new header, and each sample into a new row
     * in list order. New ids stay 0 and the rows' location offsets are not set. A null GPS object
     * or sample list throws NullPointerException; an empty list gives an empty row list.
     */
    public RunDbModel changeToRunDbModel(RunCollectionDatas runCollectionDatas){
        RunDbModel runDbModel = new RunDbModel();
        RunGPSDbModelV2 runGPSDbModelV2 = new RunGPSDbModelV2();
        runGPSDbModelV2.setLatitudeOffset(runCollectionDatas.getRunGPSDatas().getLatitudeOffset());
        runGPSDbModelV2.setLongitudeOffset(runCollectionDatas.getRunGPSDatas().getLongitudeOffset());
        runGPSDbModelV2.setRunId(runCollectionDatas.getRunId());
        runGPSDbModelV2.setSensorId(runCollectionDatas.getSensorId());
        runDbModel.setRunGPSDbModel(runGPSDbModelV2);
        List<RunSensorDbModelV2> runSensorDbModelV2List = new ArrayList<>();
        for (RunSensorDatas runSensorDatas : runCollectionDatas.getRunSensorDatasList()){
            RunSensorDbModelV2 runSensorDbModelV2 = new RunSensorDbModelV2();
            // Every row takes the run's sensor id, so all rows from one conversion share it.
            runSensorDbModelV2.setSensorId(runCollectionDatas.getSensorId());
            runSensorDbModelV2.setTimeOffset(runSensorDatas.getTimeOffset());
            // Names differ between the sides, gyroscopeX to gyroscopeSensorX and gravitySensorX to
            // gravityX, and getRunCollectionDatas mirrors this pairing.
            runSensorDbModelV2.setGyroscopeSensorX(runSensorDatas.getGyroscopeX());
            runSensorDbModelV2.setGyroscopeSensorY(runSensorDatas.getGyroscopeY());
            runSensorDbModelV2.setGyroscopeSensorZ(runSensorDatas.getGyroscopeZ());
            runSensorDbModelV2.setGravityX(runSensorDatas.getGravitySensorX());
            runSensorDbModelV2.setGravityY(runSensorDatas.getGravitySensorY());
            runSensorDbModelV2.setGravityZ(runSensorDatas.getGravitySensorZ());
            runSensorDbModelV2.setOrientationX(runSensorDatas.getOrientationX());
            runSensorDbModelV2.setOrientationY(runSensorDatas.getOrientationY());
            runSensorDbModelV2.setOrientationZ(runSensorDatas.getOrientationZ());
            runSensorDbModelV2.setAccelSensorX(runSensorDatas.getAccelSensorX());
            runSensorDbModelV2.setAccelSensorY(runSensorDatas.getAccelSensorY());
            runSensorDbModelV2.setAccelSensorZ(runSensorDatas.getAccelSensorZ());
            runSensorDbModelV2List.add(runSensorDbModelV2);
        }
        runDbModel.setRunSensorDbModelList(runSensorDbModelV2List);
        return runDbModel;
    }

    /**
     * Inverse of changeToRunDbModel: run and sensor ids come from the header only, each row
     * becomes one sample in list order, and the rows' own id, sensorId and location offsets are
     * not read. A null header or list throws NullPointerException.
     */
    public RunCollectionDatas getRunCollectionDatas(RunGPSDbModelV2 runGPSDbModelV2, List<RunSensorDbModelV2> runSensorDbModelV2List) {
        LogUtils.d("ObjectBoxManager getRunCollectionDatas start ");
        RunCollectionDatas runCollectionDatas = new RunCollectionDatas();
        runCollectionDatas.setRunId(runGPSDbModelV2.getRunId());
        runCollectionDatas.setSensorId(runGPSDbModelV2.getSensorId());
        RunGPSDatas runGPSDatas = new RunGPSDatas();
        runGPSDatas.setLongitudeOffset(runGPSDbModelV2.getLongitudeOffset());
        runGPSDatas.setLatitudeOffset(runGPSDbModelV2.getLatitudeOffset());
        runCollectionDatas.setRunGPSDatas(runGPSDatas);
        List<RunSensorDatas> runSensorDatasList = new ArrayList<>();
        for (RunSensorDbModelV2 runSensorDbModelV2 : runSensorDbModelV2List) {
            RunSensorDatas runSensorDatas = new RunSensorDatas();
            runSensorDatas.setTimeOffset(runSensorDbModelV2.getTimeOffset());
            runSensorDatas.setAccelSensorX(runSensorDbModelV2.getAccelSensorX());
            runSensorDatas.setAccelSensorY(runSensorDbModelV2.getAccelSensorY());
            runSensorDatas.setAccelSensorZ(runSensorDbModelV2.getAccelSensorZ());
            runSensorDatas.setGravitySensorX(runSensorDbModelV2.getGravityX());
            runSensorDatas.setGravitySensorY(runSensorDbModelV2.getGravityY());
            runSensorDatas.setGravitySensorZ(runSensorDbModelV2.getGravityZ());
            runSensorDatas.setGyroscopeX(runSensorDbModelV2.getGyroscopeSensorX());
            runSensorDatas.setGyroscopeY(runSensorDbModelV2.getGyroscopeSensorY());
            runSensorDatas.setGyroscopeZ(runSensorDbModelV2.getGyroscopeSensorZ());


            runSensorDatas.setOrientationX(runSensorDbModelV2.getOrientationX());
            runSensorDatas.setOrientationY(runSensorDbModelV2.getOrientationY());
            runSensorDatas.setOrientationZ(runSensorDbModelV2.getOrientationZ());
            runSensorDatasList.add(runSensorDatas);
        }
        runCollectionDatas.setRunSensorDatasList(runSensorDatasList);
        LogUtils.d("ObjectBoxManager getRunCollectionDatas end ");
        return runCollectionDatas;
    }


}
