/*
 * Holds five identifier strings in a mutable bean that is filled through setters and turned into
 * JSON by Gson; every field stays null until set, and toString prints all five.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PutDevicesRequest {

    @Expose
    private String UDID;
    @Expose
    private String miID;
    @Expose
    private String huaweiId;
    @Expose
    private String CID;
    @Expose
    private String meizuId;

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getMiID() {
        return miID;
    }

    public void setMiID(String miID) {
        this.miID = miID;
    }

    public String getHuaweiId() {
        return huaweiId;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getMeizuId() {
        return meizuId;
    }

    public void setMeizuId(String meizuId) {
        this.meizuId = meizuId;
    }

    @Override
    public String toString() {
        return "PutDevicesRequest{" +
                "UDID='" + UDID + '\'' +
                ", miID='" + miID + '\'' +
                ", huaweiId='" + huaweiId + '\'' +
                ", CID='" + CID + '\'' +
                ", meizuId='" + meizuId + '\'' +
                '}';
    }
}
