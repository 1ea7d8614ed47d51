/*
 * Groups the data of a VIP page: the user's VipUserInfo, the VIPProduct list and a ZeroBuyInfo.
 * Only products has a default, an empty list; user and zeroBuy stay null when missing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AppVIPPage {
    @Expose
    private VipUserInfo user;
    @Expose
    private List<VIPProduct> products = new ArrayList<>();
    @Expose
    private ZeroBuyInfo zeroBuy;

    public AppVIPPage() {
    }

    public VipUserInfo getUser() {
        return user;
    }

    public List<VIPProduct> getProducts() {
        return products;
    }

    public ZeroBuyInfo getZeroBuy() {
        return zeroBuy;
    }
}
