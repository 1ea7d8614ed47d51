package com.pelrorex.tryfits.common.base;

/**
 * Lets the host tell a tab page when it becomes the selected tab or is left.
 */
public interface RefreshCallback {

    /**
     * Tab visibility callback.
     * @param visible true for the tab being selected (turns lazy loading on and reports the page
     *                visible), false for the tab being left
     */
    void onTabVisibilityChanged(boolean visible);

}
