/*
 * Holds a uri and a loginQueue string for a device.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DeviceBody {
    @Expose
    private String uri;
    @Expose
    private String loginQueue;

    public DeviceBody() {
    }

    public String getUri() {
        return uri;
    }

    public String getLoginQueue() {
        return loginQueue;
    }

    @Override
    public String toString() {
        // Builds text such as DeviceBody{uri='a', loginQueue='b'}; a null field appears as null
        // inside the quotes.
        return "DeviceBody{" +
                "uri='" + uri + '\'' +
                ", loginQueue='" + loginQueue + '\'' +
                '}';
    }
}
