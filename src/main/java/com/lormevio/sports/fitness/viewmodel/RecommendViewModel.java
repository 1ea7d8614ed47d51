/*
 * Builds the recommendation data by requesting the recommend run ranking and the ads for the find
 * position together, then zipping them into one RecommendInfo. Flowable.zip emits only once both
 * sources have emitted, pairing first with first. An error from either source fails the combined
 * result, so the subscriber never gets ranks without ads or the reverse. The flag only picks the
 * request code: 1 when alt, 0 otherwise.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.RecommendInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * 推荐
 */
public class RecommendViewModel extends BasePresenter {

    public static final int REQUEST_RECOMMEND=0;
    public static final int REQUEST_RECOMMEND_ALT=1;

    public void loadRecommend(boolean alt) {
        Flowable<RecommendInfo> flowable = Flowable.zip(
                loadRecommendRank(),
                loadData(),
                new BiFunction<RankModelResponse, List<AdModelResponse>, RecommendInfo>() {
                    @Override
                    public RecommendInfo apply(RankModelResponse rankModelResponse, List<AdModelResponse> adModelResponses) throws Exception {
                        // The order is swapped here: ads come first in RecommendInfo, although the
                        // rank source is listed first in zip.
                        return new RecommendInfo(adModelResponses, rankModelResponse);
                    }
                }
        );
        HttpSubscriber<RecommendInfo> subscriber = new HttpSubscriber<RecommendInfo>(getContext(), alt ? REQUEST_RECOMMEND_ALT : REQUEST_RECOMMEND, this);
        subscribe2(flowable, subscriber);
    }

    /**
     * Like loadData, this builds its service from the HttpManager singleton rather than the
     * inherited createService.
     */
    private Flowable<RankModelResponse> loadRecommendRank() {
        return HttpManager
                .getInstance()
                .createService(ApiService.class)
                .getUserRank(RankType.recommend.getValue(), SubRankType.run.getValue());
    }

    private Flowable<List<AdModelResponse>> loadData() {
        return HttpManager.getInstance()
                .createService(ApiService.class)
                .getAds(AdPosition.find.getValue());
    }
}
