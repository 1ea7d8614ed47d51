/*
 * One page of visitor records with today's count, the total count and a VIP flag; currentPage can
 * be set after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class VisitDetail {
    @Expose
    private int currentPage;
    /**
     * There is no default list here, so visiterList is null when the key is missing; todayCount
     * and totalCount are boxed and are likewise null when absent.
     */
    @Expose
    private List<VisitRecordModel> visiterList;
    @Expose
    private Integer todayCount;
    @Expose
    private Integer totalCount;
    @Expose
    private boolean isAppVip;

    public VisitDetail() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<VisitRecordModel> getVisiterList() {
        return visiterList;
    }

    public Integer getTodayCount() {
        return todayCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public boolean isAppVip() {
        return isAppVip;
    }
}
