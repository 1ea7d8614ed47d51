/*
 * Event carrying a file path and an app id, both set at construction, with no getters.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class InstallNeedPermission {
    private String filePath;
    private String appId;

    public InstallNeedPermission(String filePath, String appId) {
        this.filePath = filePath;
        this.appId = appId;
    }
}
