/*
 * Maps an order's integer status from JSON.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class OrderInfo {
    @Expose
    private int status;

    public OrderInfo() {
    }

    /**
     * Compare the result with success; for example, a status of 1 equals success, while the
     * default 0 does not.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Status of a paid order.
     */
    public static final int success = 1;
}
