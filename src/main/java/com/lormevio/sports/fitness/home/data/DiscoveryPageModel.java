/*
 * Maps a discovery page response through Gson into three lists: banner entries and navigation
 * entries, both of OperationItem, and operation sections of OperationBar. The getters and setters
 * store and return the list references unchanged, and a list stays null when the response omits
 * its key.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class DiscoveryPageModel {

    @Expose
    private List<OperationItem> banners; //banner区域

    @Expose
    private List<OperationItem> navigationBarList; //导航区域

    @Expose
    private List<OperationBar> operationBarList; //区域列表

    public List<OperationItem> getBanners() {
        return banners;
    }

    public void setBanners(List<OperationItem> banners) {
        this.banners = banners;
    }

    public List<OperationItem> getNavigationBarList() {
        return navigationBarList;
    }

    public void setNavigationBarList(List<OperationItem> navigationBarList) {
        this.navigationBarList = navigationBarList;
    }

    public List<OperationBar> getOperationBarList() {
        return operationBarList;
    }

    public void setOperationBarList(List<OperationBar> operationBarList) {
        this.operationBarList = operationBarList;
    }

    @Override
    public String toString() {
        return "DiscoveryPageModel{" +
                "banners=" + banners +
                ", navigationBarList=" + navigationBarList +
                ", operationBarList=" + operationBarList +
                '}';
    }
}
