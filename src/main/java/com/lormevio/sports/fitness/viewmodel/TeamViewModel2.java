/*
 * Sends team invites, enables the team feature and fetches the user's name, each through the app
 * ApiService under its own request code. sendTeamInvite builds a map holding only the non-empty
 * fields and overrides the HTTP error path. loadUserName narrows the user info to its name before
 * posting it.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.HashMap;

/**
 * Presenter for team features. Server code 2205 on a team invite is turned into a confirmation
 * prompt instead of a generic error.
 */
public class TeamViewModel2 extends BasePresenter {
    public static final int REQUEST_SEND_INVITE = 1;
    public static final int REQUEST_ENABLE_TEAM = 2;
    public static final int REQUEST_USER_INFO = 3;

    public void sendTeamInvite(String userId, String content) {
        // Keys are added only for non-empty values, so an empty userId or content is left out
        // rather than sent blank.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId))
            map.put("userId", userId);
        if (!TextUtils.isEmpty(content))
            map.put("content", content);
        subscribeRaw(createService(ApiService.class).sendTeamNotification(map), new HttpCompletable(getContext(), REQUEST_SEND_INVITE, this) {
            @Override
            public void onHttpError(HttpException exception) {
                // The ErrorEvent carries the server code as well as the prompt text, so the view
                // can tell this case apart. Every other code falls through to HttpCompletable's
                // own handling.
                if (exception.getCode() == 2205) {
                    onPageStateEvent(new ErrorEvent(REQUEST_SEND_INVITE, exception.getCode(), "是否开启组队功能？"));
                } else {
                    super.onHttpError(exception);
                }
            }
        });
    }

    public void enableTeam() {
        subscribeRaw(createService(ApiService.class).enableTeam(), new HttpCompletable(getContext(), REQUEST_ENABLE_TEAM, this));
    }

    public void loadUserName() {
        // onNext is overridden so the DataEvent holds only the name string, not the whole
        // MomentUserInfo.
        subscribeList(createService(ApiService.class).getSimpleUserInfo(false, false), new HttpSubscriber<MomentUserInfo>(getContext(), REQUEST_USER_INFO, this) {
            @Override
            public void onNext(MomentUserInfo momentUserInfo) {
                onMessageEvent(new DataEvent(REQUEST_USER_INFO, momentUserInfo.getName()));
            }
        });
    }

}
