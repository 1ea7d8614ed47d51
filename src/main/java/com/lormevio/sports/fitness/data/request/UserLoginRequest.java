/*
 * JSON body for a phone login: phone, password and device data, all write-only and null until set.
 * @Keep keeps the field names that serve as JSON keys.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;

@Keep
public class UserLoginRequest {
    @Expose
    private DeviceData device;
    @Expose
    private String phone;
    @Expose
    private String pwd;

    public UserLoginRequest() {
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
