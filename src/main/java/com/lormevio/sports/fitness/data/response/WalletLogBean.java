/*
 * One wallet log entry parsed from JSON: an int type with its typeName, the creation time, the
 * product name, an id, and the tb and rmb amounts.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class WalletLogBean {
    @Expose
    private int type;
    @Expose
    private String createTime;
    @Expose
    private String typeName;
    /**
     * tb and rmb are strings as received, so any sum or comparison needs them parsed to numbers
     * first.
     */
    @Expose
    private String tb;
    @Expose
    private String productName;
    @Expose
    private String rmb;
    @Expose
    private String id;

    public WalletLogBean() {
    }

    public int getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTb() {
        return tb;
    }

    public String getProductName() {
        return productName;
    }

    public String getRmb() {
        return rmb;
    }

    public String getId() {
        return id;
    }
}
