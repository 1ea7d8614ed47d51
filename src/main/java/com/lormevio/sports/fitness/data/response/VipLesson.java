/*
 * VIP lesson detail parsed from JSON: favourite, VIP and team flags, a description address, a team
 * id and the lesson's plans, all read-only.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VipLesson {
    @Expose
    private boolean favourite;
    @Expose
    private boolean isAppVip;
    /**
     * Starts as an empty list, so getPlans is not null when the JSON omits plans; an explicit null
     * in the JSON still replaces it.
     */
    @Expose
    private List<VipPlan> plans = new ArrayList<>();
    @Expose
    private String descriptionUrl;
    @Expose
    private boolean enableTeam;
    @Expose
    private String teamId;

    public VipLesson() {
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public List<VipPlan> getPlans() {
        return plans;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public String getTeamId() {
        return teamId;
    }
}
