/*
 * Receives a domain list packed as a JSON string inside the response and turns it into DomainBean
 * objects on demand.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Keep
public class DomainResponse {
    @Expose
    private String result;

    public DomainResponse() {
    }

    /**
     * result holds the domain list as JSON text; it is read with the caller's Gson. Returns null
     * when there is no list.
     */
    public List<DomainBean> parseResult(Gson gson) {
        // isEmpty covers both null and the empty string. A result of [] passes this check and
        // yields an empty list instead of null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return gson.fromJson(result, new TypeToken<List<DomainBean>>() {
        }.getType());
    }
}
