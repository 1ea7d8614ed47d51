/*
 * JSON body for a phone registration: phone, password, code and device data. All four are
 * write-only and stay null until set. @Keep keeps the field names that Gson writes as keys.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;

@Keep
public class UserRegisterRequest {
    @Expose
    private String phone;
    @Expose
    private String pwd;
    @Expose
    private String code;
    @Expose
    private DeviceData device;

    public UserRegisterRequest() {
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }
}
