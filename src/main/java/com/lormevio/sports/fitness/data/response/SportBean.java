/*
 * Holds one ranking: the caller's own entry, start and end time strings, and the ranked list of
 * RankListBean entries; RankModelResponse holds three of these.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SportBean {
    @Expose
    private RankListBean myself;
    @Expose
    private String startTime;
    @Expose
    private String endTime;
    /**
     * Starts empty, so a missing key gives an empty list, while myself stays null.
     */
    @Expose
    private List<RankListBean> rankList = new ArrayList<>();

    public SportBean() {
    }

    public RankListBean getMyself() {
        return myself;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<RankListBean> getRankList() {
        return rankList;
    }
}
