/*
 * Single-method callback invoked once some operation has finished.
 */
package com.lormevio.sports.fitness.api;

public interface FinishCallback {
    /**
     * <p>
     * 当完成某个事件时，回调该方法
     */
    void onFinish();
}
