/*
 * Wrapper around one AppVIPPage, which the constructor sets and getAppVipPage returns unchanged;
 * there is no setter.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VipHomeInfo {
    @Expose
    private AppVIPPage appVipPage;

    public VipHomeInfo(AppVIPPage appVipPage, AppVIPPage page) {
        this.appVipPage = appVipPage;
    }

    public AppVIPPage getAppVipPage() {
        return appVipPage;
    }
}
