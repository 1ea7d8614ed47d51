package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VipHomeInfo {
    @Expose
    private AppVIPPage appVipPage;
    @Expose
    private AppVIPPage page;

    public VipHomeInfo(AppVIPPage appVipPage, AppVIPPage page) {
        this.appVipPage = appVipPage;
        this.page = page;
    }

    public AppVIPPage getAppVipPage() {
        return appVipPage;
    }

    public AppVIPPage getPage() {
        return page;
    }
}
