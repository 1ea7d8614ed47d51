/*
 * One stage of a schedule, holding its status, name, lock text and the day-by-day PlanInfoBean
 * list, all filled by Gson and read-only afterwards. plans is null when the JSON omits it.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ScheduleStageBean {
    @Expose
    private Integer stageStatus;
    @Expose
    private String name;
    @Expose
    private List<PlanInfoBean> plans;
    @Expose
    private String lockDescription;

    public ScheduleStageBean() {
    }

    public Integer getStageStatus() {
        return stageStatus;
    }

    public String getName() {
        return name;
    }

    public List<PlanInfoBean> getPlans() {
        return plans;
    }

    public String getLockDescription() {
        return lockDescription;
    }
}
