/*
 * Fetches the user's rank for a type and subtype, keeps the latest response for later reads, and
 * formats the period a rank covers into a short label. loadRank and getRankResponse share the
 * rankResponse field. formatRankPeriod is static and works on any response passed to it.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.SportBean;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.annotations.NonNull;

import java.util.Locale;

public class RankViewModel extends BasePresenter {

    /**
     * Request codes for loadRank: MODE_REFRESH when the caller asks for a refresh, otherwise
     * MODE_NORMAL.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_REFRESH = 1;
    private RankModelResponse rankResponse;

    /**
     * Loads the rank for the given type and subtype. The refresh flag only picks the request code
     * the view sees; the last result is kept for getRankResponse.
     */
    public void loadRank(boolean refresh, int type, int subType) {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getUserRank(type, subType),
                new HttpSubscriber<RankModelResponse>(getContext(), refresh ? MODE_REFRESH : MODE_NORMAL, this) {
                    @Override
                    public void onNext(@NonNull RankModelResponse rankModelResponse) {
                        super.onNext(rankModelResponse);
                        // Assigned after super.onNext returns, so anything run from super.onNext
                        // still reads the previous response through getRankResponse.
                        rankResponse = rankModelResponse;
                    }
                });
    }

    public RankModelResponse getRankResponse() {
        return rankResponse;
    }

    public static String formatRankPeriod(RankModelResponse mResponse, int mSelectedSubType) {
        if (mResponse == null) {
            return "";
        }
        // A subtype matching none of run, fitness or sport leaves rankInfo null. The dereference
        // below then throws inside the try, and the method returns an empty string.
        SportBean rankInfo = null;
        if (mSelectedSubType == SubRankType.run.getValue()) {
            rankInfo = mResponse.getRun();
        } else if (mSelectedSubType == SubRankType.fitness.getValue()) {
            rankInfo = mResponse.getTrain();
        } else if (mSelectedSubType == SubRankType.sport.getValue()) {
            rankInfo = mResponse.getSport();
        }
        try {
            if (mResponse.getType() == RankType.total.getValue()) {
                // Keeps the part before T and splits it on dashes. The month goes through
                // parseInt, so "05" prints as 5, while the day stays text, so "07" prints as 07,
                // giving "(5.07)".
                String[] subDatas = rankInfo.getStartTime().split("T")[0].split("-");
                return String.format(Locale.getDefault(), "(%d.%s)", Integer.parseInt(subDatas[1]), subDatas[2]);
            } else {
                String[] subDataSt = rankInfo.getStartTime().split("T")[0].split("-");
                String[] subDataEd = rankInfo.getEndTime().split("T")[0].split("-");
                return String.format(Locale.getDefault(), "(%d.%s-%d.%s)", Integer.parseInt(subDataSt[1]), subDataSt[2], Integer.parseInt(subDataEd[1]), subDataEd[2]);
            }
        } catch (Exception e) {
            // Any missing part, null time or non-numeric month lands here and yields an empty
            // label instead of an exception.
            return "";
        }
    }
}
