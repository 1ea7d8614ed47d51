/*
 * Combines a list of MomentInfo entries with a list of UserRecommendation entries; the constructor
 * keeps both references as given, so changes to the passed lists show through the getters and
 * nulls stay null.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class SocialFollowInfo {
    @Expose
    private List<MomentInfo> momentInfos;
    @Expose
    private List<UserRecommendation> userRecommendations;

    public SocialFollowInfo(List<MomentInfo> momentInfos, List<UserRecommendation> userRecommendations) {
        this.momentInfos = momentInfos;
        this.userRecommendations = userRecommendations;
    }

    public List<MomentInfo> getMomentInfos() {
        return momentInfos;
    }

    public List<UserRecommendation> getUserRecommendations() {
        return userRecommendations;
    }
}
