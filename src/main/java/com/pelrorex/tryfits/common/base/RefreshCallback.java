package com.pelrorex.tryfits.common.base;

/**
 * Called when a refresh starts or ends.
 */
public interface RefreshCallback {

    /**
     * 刷新状态回调
     * @param refreshing 是否正在刷新
     */
    void onRefreshStateChanged(boolean refreshing);

}
