/*
 * Bundles the BannerInfo banners and MomentInfo moments of one timeline response; neither list has
 * a default, so either may be null.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class BestTimeLineModel {
    @Expose
    private List<BannerInfo> banners;
    @Expose
    private List<MomentInfo> moments;

    public BestTimeLineModel() {
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }
}
