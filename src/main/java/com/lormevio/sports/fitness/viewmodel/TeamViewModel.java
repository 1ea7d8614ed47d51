/*
 * Drives the team screens: team info with recent chat, chat paging, sending messages, enabling and
 * leaving teams, and paged lists of former teammates. Each public method starts one request
 * through createService(ApiService.class) and tags its subscriber with a request code, so the view
 * can tell results apart. Three loaders zip two requests and combine the pair into one model.
 * loadTeamData and loadTeamMembers parse the raw team response themselves and end the stream with
 * an error when no active team is found. The calls share no state beyond the page size.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.UserMateInfo;
import com.lormevio.sports.fitness.data.common.UserTeamChatInfo;
import com.lormevio.sports.fitness.data.common.UserTeamRunningInfo;
import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.UserUtils;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;

public class TeamViewModel extends BasePresenter {

    /**
     * Request codes that route each result to the view. loadChatRecords takes its code from the
     * caller's mode argument instead.
     */
    public static final int REQUEST_TEAM_INFO = 0;
    public static final int REQUEST_CHAT_NEWER = 1;
    public static final int REQUEST_CHAT_OLDER = 2;
    public static final int REQUEST_SEND_MESSAGE = 3;
    public static final int REQUEST_USER_INFO = 4;
    public static final int REQUEST_ENABLE_TEAM = 5;
    public static final int REQUEST_FORMER_MATES = 6;
    public static final int REQUEST_FORMER_MATES_MORE = 7;
    public static final int REQUEST_FORMER_MATES_PAGE = 8;
    public static final int REQUEST_TEAM_DETAIL = 9;
    public static final int REQUEST_LEAVE_TEAM = 10;

    /**
     * Page size for every chat record and former teammate request in this class.
     */
    private static final int PAGE_SIZE = 20;

    public void loadTeamData(String userId, String teamId) {
        ApiService apiService = createService(ApiService.class);
        // zip waits for one emission from each request and pairs them. The chat request passes no
        // cursor ids. An error from either request ends the combined stream.
        subscribeList(Flowable.zip(apiService.getUserTeamRaw(userId), apiService.getTeamChatRecords(teamId, PAGE_SIZE, null, null), new BiFunction() {
            @Override
            public Object apply(@NonNull Object data, @NonNull Object data2) throws Exception {
                UserTeamChatInfo info = parseTeamInfo((ResponseBody) data, (List<TeamChatRecordSimpleInfo>) data2);
                // RxJava 2 takes no null value, so a missing team ends the stream as an error,
                // which the view shows with a retry.
                if (info == null) throw new IllegalStateException("没有组队信息");
                return info;
            }

            // Returns null, which apply turns into an error, when the body is missing or parses to
            // null, when the team status is 0, or when the chat list is null.
            public UserTeamChatInfo parseTeamInfo(ResponseBody userTeamBody, List<TeamChatRecordSimpleInfo> simpleInfoList) throws Exception {
                UserTeamInfo userTeamInfo = null;
                if (userTeamBody != null) {
                    // The body is read raw and parsed with a Gson that only handles @Expose
                    // fields, so unannotated UserTeamInfo fields keep their defaults.
                    userTeamInfo = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                            .enableComplexMapKeySerialization().create()
                            .fromJson(new String(userTeamBody.bytes()), UserTeamInfo.class);
                }
                if (userTeamInfo == null || userTeamInfo.getStatus() == 0 || simpleInfoList == null)
                    return null;
                return new UserTeamChatInfo(userTeamInfo, simpleInfoList);
            }
        }), new HttpSubscriber(getContext(), REQUEST_TEAM_INFO, this));
    }

    /**
     * lastId and latestId are passed straight through as paging cursors. mode becomes the request
     * code, so the caller decides how the view routes each page.
     */
    public void loadChatRecords(String id, String lastId, String latestId, int mode) {
        subscribeList(createService(ApiService.class).getTeamChatRecords(id, PAGE_SIZE, lastId, latestId),
                new HttpSubscriber(getContext(), mode, this));
    }

    public void sendMessage(String teamId, String content, int type) {
        // The message body is a plain map with content and type keys, sent through subscribeRaw
        // with an HttpCompletable tagged REQUEST_SEND_MESSAGE.
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("type", type);
        subscribeRaw(createService(ApiService.class).sendTeamChatRecord(teamId, map), new HttpCompletable(getContext(), REQUEST_SEND_MESSAGE, this));
    }

    public void loadUserInfo() {
        // The user info is sent to the view as a REQUEST_USER_INFO event before it is saved
        // locally, without clearing other stored data, judging by the false flag.
        subscribeList(createService(ApiService.class).getUserInfo(), new HttpSubscriber<UserInfoBean>(getContext(), REQUEST_USER_INFO, this) {
            // super.onNext is not called here. The event is raised directly through
            // onMessageEvent, with the user info as its data.
            @Override
            public void onNext(final UserInfoBean userInfoBean) {
                TeamViewModel.this.onMessageEvent(new DataEvent(REQUEST_USER_INFO, userInfoBean));
                UserUtils.saveUserInfo(TeamViewModel.this.getContext(), userInfoBean, false);
            }
        });
    }

    public void enableTeam() {
        // Goes through subscribeRaw with an HttpCompletable, as sendMessage and leaveTeam do,
        // tagged REQUEST_ENABLE_TEAM.
        subscribeRaw(createService(ApiService.class).enableTeam(), new HttpCompletable(getContext(), REQUEST_ENABLE_TEAM, this));
    }

    public void loadFormerTeamMates(String userId) {
        ApiService apiService = createService(ApiService.class);
        // Pairs the current user's info with the first teammates page, page 0, into one
        // UserMateInfo. Later pages come from loadMoreFormerTeamMates or loadFormerTeamMatesPage.
        subscribeList(Flowable.zip(apiService.getUserInfo(), apiService.getFormerTeammates(userId, PAGE_SIZE, 0), new BiFunction() {
            @Override
            public Object apply(@NonNull Object o, @NonNull Object pageModels) throws Exception {
                return buildTeamMateResult((UserInfoBean) o, (FormerTeamMatePage) pageModels);
            }

            public UserMateInfo buildTeamMateResult(UserInfoBean userInfoBean, FormerTeamMatePage pageModel) throws Exception {
                return new UserMateInfo(userInfoBean, pageModel);
            }
        }), new HttpSubscriber(getContext(), REQUEST_FORMER_MATES, this));
    }

    /**
     * Same endpoint as loadFormerTeamMatesPage; only the request code differs, so the view can
     * route the results.
     */
    public void loadMoreFormerTeamMates(String userId, int page) {
        subscribeList(createService(ApiService.class).getFormerTeammates(userId, PAGE_SIZE, page),
                new HttpSubscriber(getContext(), REQUEST_FORMER_MATES_MORE, this));
    }

    /**
     * Same request as loadMoreFormerTeamMates, tagged REQUEST_FORMER_MATES_PAGE.
     */
    public void loadFormerTeamMatesPage(String userId, int page) {
        subscribeList(createService(ApiService.class).getFormerTeammates(userId, PAGE_SIZE, page),
                new HttpSubscriber(getContext(), REQUEST_FORMER_MATES_PAGE, this));
    }

    public void loadTeamMembers(String userId, int page) {
        // Mirrors loadTeamData, but pairs the team with a teammates page at the given index and
        // yields UserTeamRunningInfo under REQUEST_TEAM_DETAIL.
        ApiService apiService = createService(ApiService.class);
        // The user id is used both for the team lookup and as the id for the teammates page.
        subscribeList(Flowable.zip(apiService.getUserTeamRaw(userId), apiService.getFormerTeammates(userId, PAGE_SIZE, page), new BiFunction() {
            @Override
            public Object apply(@NonNull Object o, @NonNull Object pageModels) throws Exception {
                UserTeamRunningInfo info = parseTeamMembers((ResponseBody) o, (FormerTeamMatePage) pageModels);
                // Same rule as loadTeamData: no active team or no page ends the stream with this
                // exception.
                if (info == null) throw new IllegalStateException("没有组队信息");
                return info;
            }

            public UserTeamRunningInfo parseTeamMembers(ResponseBody userTeamBody, FormerTeamMatePage pageModel) throws Exception {
                UserTeamInfo userTeamInfo = null;
                if (userTeamBody != null) {
                    userTeamInfo = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                            .enableComplexMapKeySerialization().create()
                            .fromJson(new String(userTeamBody.bytes()), UserTeamInfo.class);
                }
                // Status 0 counts as no team, as in parseTeamInfo.
                if (userTeamInfo == null || userTeamInfo.getStatus() == 0 || pageModel == null)
                    return null;
                return new UserTeamRunningInfo(userTeamInfo, pageModel);
            }
        }), new HttpSubscriber(getContext(), REQUEST_TEAM_DETAIL, this));
    }

    public void leaveTeam() {
        // Changes no local state here. The outcome is reported under REQUEST_LEAVE_TEAM.
        subscribeRaw(createService(ApiService.class).leaveTeam(), new HttpCompletable(getContext(), REQUEST_LEAVE_TEAM, this));
    }

}
