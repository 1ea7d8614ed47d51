/*
 * Bundles a list of AdModelResponse items with a RankModelResponse so that both can be handed on
 * as one value.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RecommendInfo {
    /**
     * The initial empty list is always replaced by the constructor argument, so passing null makes
     * getListAbsResponse return null.
     */
    @Expose
    private List<AdModelResponse> listAbsResponse = new ArrayList<>();
    @Expose
    private RankModelResponse rankModelResponseAbsResponse;

    public RecommendInfo(List<AdModelResponse> listAbsResponse, RankModelResponse rankModelResponseAbsResponse) {
        this.listAbsResponse = listAbsResponse;
        this.rankModelResponseAbsResponse = rankModelResponseAbsResponse;
    }

    public List<AdModelResponse> getListAbsResponse() {
        return listAbsResponse;
    }

    public RankModelResponse getRankModelResponseAbsResponse() {
        return rankModelResponseAbsResponse;
    }
}
