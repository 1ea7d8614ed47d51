/*
 * Loads the team moments feed ten at a time and likes, unlikes or deletes single moments. Load
 * results carry a code chosen from the sinceId cursor and the first-load flag. Like, unlike and
 * delete post a DataEvent holding the list position and moment id once the server call succeeds.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SocialBindViewModel extends BasePresenter {

    public static final int REQUEST_FIRST=0;
    public static final int REQUEST_REFRESH=1;
    public static final int REQUEST_MORE=2;
    public static final int REQUEST_LIKE=3;
    public static final int REQUEST_UNLIKE=4;
    public static final int REQUEST_DELETE=5;

    public void loadMoments(boolean isFirst, String sinceId){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getTeamMoments(
                10,
                sinceId,
                ""
        ), new HttpSubscriber(getContext(), resolveLoadType(isFirst, sinceId) ,this));
    }

    public void deleteMoment(final int position, final String momentId){
        final ApiService apiService = createService(ApiService.class);
        // On success, the position and moment id are passed back so the listener can find the
        // affected entry.
        subscribeRaw(apiService.deleteMoment(momentId), new HttpCompletable(getContext(), REQUEST_DELETE ,this){
            @Override
            protected void onNext(Void aVoid) {
                onMessageEvent(new DataEvent(REQUEST_DELETE, new CommonResponse(position, momentId)));
            }
        });
    }

    /**
     * liked is the current state, so true sends an unlike and reports REQUEST_UNLIKE (4), while
     * false sends a like and reports REQUEST_LIKE (3). The completable and the posted event use
     * the same mapping.
     */
    public void toggleLike(final boolean liked, final String momentId, final int position){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(liked ?
                apiService.unlikeMoment(momentId, "") :
                apiService.likeMoment(momentId, ""),
                new HttpCompletable(getContext(), resolveLikeType(liked) ,this){
                    @Override
                    protected void onNext(Void aVoid) {
                        onMessageEvent(new DataEvent(resolveLikeType(liked), new CommonResponse(position, momentId)));
                    }
                });
    }

    /**
     * A non-empty sinceId always means REQUEST_MORE, whatever isFirst is; with a null or empty
     * sinceId, isFirst picks REQUEST_FIRST or REQUEST_REFRESH. For example, (false, "") gives 1
     * and (true, "m9") gives 2.
     */
    private int resolveLoadType(boolean isFirst, String sinceId){
        return TextUtils.isEmpty(sinceId) ?
                (isFirst ? REQUEST_FIRST : REQUEST_REFRESH) :
                REQUEST_MORE;
    }

    private int resolveLikeType(boolean liked){
        return liked ? REQUEST_UNLIKE : REQUEST_LIKE;
    }

}
