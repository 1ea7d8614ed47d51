/*
 * Shows one user's team page in one of three modes, chosen by the team type that start packs into
 * the intent and handleIntent reads back. initViews runs refreshTeamView. In the invite and joined
 * modes it sets up the former-teammate list and asks TeamViewModel for data. Results come back
 * through onMessageEvent, onNavigationEvent and onPageStateEvent, each keyed by tag 7, 8 or 9. The
 * scroll listener and these callbacks share currentPage and isLoadingMore: every page received
 * moves currentPage on, and loading events set isLoadingMore so a scroll cannot request another
 * page while a request is running.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TeamMateAdapter;
import com.lormevio.sports.fitness.data.common.UserTeamRunningInfo;
import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.viewmodel.TeamViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class UserTeamInformationActivity extends IBaseActivity<TeamViewModel> {
    @BindView(R.id.aAvatarImageView)
    RoundImageView aAvatarImageView;
    @BindView(R.id.bAvatarImageView)
    RoundImageView bAvatarImageView;
    @BindView(R.id.linkImageView)
    ImageView linkImageView;
    @BindView(R.id.openBgView)
    ImageView openBgView;
    @BindView(R.id.oldfriendView)
    RecyclerView oldfriendView;
    @BindView(R.id.aCommonView)
    CommonView mCommonView;
    @BindView(R.id.teamBt)
    TextView teamBt;
    @BindView(R.id.oldfriendTv)
    TextView oldfriendTv;
    @BindView(R.id.bNameTv)
    TextView bNameTv;
    @BindView(R.id.aNameTv)
    TextView aNameTv;
    @BindView(R.id.bFinishView)
    View bFinishView;
    @BindView(R.id.aFinishView)
    View aFinishView;
    @BindView(R.id.friendViewGroup)
    View friendViewGroup;

    /**
     * Team type values read from the TEAM_TYPE_KEY extra. A missing extra falls back to
     * TEAM_TYPE_NOT_OPEN. A value outside 0 to 2 matches no branch in refreshTeamView, so only the
     * reload listener gets installed and it does nothing.
     */
    public static final int TEAM_TYPE_NOT_OPEN = 0;//未开通
    public static final int TEAM_TYPE_INVITE = 1;//邀请
    public static final int TEAM_TYPE_JOINED = 2;//已组队

    /**
     * Extra keys shared by start and handleIntent; both must use the same key for a value, or the
     * field reads back as null or the default.
     */
    private static String TEAM_TYPE_KEY = "Team_Type";
    private static String USER_ID_KEY = "User_Id_Tag";
    private static String TEAM_ID_KEY = "Team_Id_Tag";
    private static String AVATAR_KEY = "Avatar_Str";
    private static String USER_NAME_KEY = "User_Name_Str";

    private int teamType = 0;
    private String userId;
    private String teamId;
    private String avatarUrl;
    private String userName;
    /**
     * Mirrors the loading state reported by onNavigationEvent for tags 7, 8 and 9; the scroll
     * listener checks it so it does not fire a second page request.
     */
    private boolean isLoadingMore = false;

    /**
     * 领取下一页数据的时候需要用到
     */
    private int currentPage = -1;

    private TeamMateAdapter teamMateAdapter;

    @Override
    protected void initViews() {
        refreshTeamView();
    }

    @Override
    protected void handleIntent(Intent intent) {
        teamType = intent.getIntExtra(TEAM_TYPE_KEY, TEAM_TYPE_NOT_OPEN);
        userId = intent.getStringExtra(USER_ID_KEY);
        teamId = intent.getStringExtra(TEAM_ID_KEY);
        userName = intent.getStringExtra(USER_NAME_KEY);
        avatarUrl = intent.getStringExtra(AVATAR_KEY);
    }

    @Override
    protected void onToolbarInit() {
        super.onToolbarInit();
        if (getToolbar() != null) {
            // Setting the background alpha to 0 makes the toolbar fully transparent; the null
            // check skips this when there is no toolbar.
            getToolbar().getBackground().setAlpha(0);
        }
    }

    @Override
    protected String getToolbarTitle() {
        return userName + "的运动小分队";
    }

    @Override
    protected int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    /**
     * 配置老友部分的展示
     */
    private void initTeamMateList() {
        // Built only in the invite and joined modes; onMessageEvent and onNavigationEvent call
        // teamMateAdapter directly, so they rely on this having run first.
        teamMateAdapter = new TeamMateAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        oldfriendView.setLayoutManager(linearLayoutManager);
        oldfriendView.setAdapter(teamMateAdapter);
        oldfriendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isFinishing()) {
                    return;
                }
                if (!DensityUtils.isNetworkConnected(UserTeamInformationActivity.this)) {
                    return;
                }
                LinearLayoutManager layout = (LinearLayoutManager) oldfriendView.
                        getLayoutManager();
                int lastVisibleItem = layout.findLastVisibleItemPosition();
                // The next page is fetched only when the adapter still expects data, no request is
                // in flight and the last row is on screen. With 10 items,
                // findLastVisibleItemPosition returning 9 gives 9 + 1 == 10.
                if (!teamMateAdapter.isNoMoreData()
                        && !isLoadingMore && (lastVisibleItem + 1) == teamMateAdapter.getItemCount()) {
                    // Set before the call so that another state change during the same scroll
                    // cannot queue a duplicate request; later loading events for tag 7 overwrite
                    // it.
                    isLoadingMore = true;
                    // currentPage + 1 asks for the page after the last one received; the request
                    // is keyed by userId, not teamId.
                    getViewModel().loadMoreFormerTeamMates(userId, currentPage + 1);
                }
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 8 carries a FormerTeamMatePage that replaces the list. An empty member list hides
        // the whole former-teammate section rather than showing an empty list; in both cases the
        // page content is revealed.
        if (tag == 8) {
            FormerTeamMatePage formerTeamMatePage =
                    (FormerTeamMatePage) event.getData();
            currentPage = formerTeamMatePage.getCurrentPage();
            if (!DensityUtils.isEmpty(formerTeamMatePage.getMemberInfos())) {
                teamMateAdapter.setMembers(formerTeamMatePage.getMemberInfos());
                friendViewGroup.setVisibility(View.VISIBLE);
            } else {
                friendViewGroup.setVisibility(View.GONE);
            }
            mCommonView.showContent();
        } else if (tag == 9) {
            // Tag 9 carries running info for a formed team. It fills the former-teammate list the
            // same way as tag 8, then the two avatar slots and the friendliness image.
            UserTeamRunningInfo userTeamRunningInfo = (UserTeamRunningInfo) event.getData();
            FormerTeamMatePage formerTeamMatePage =
                    userTeamRunningInfo.getFormerTeamMate();
            currentPage = formerTeamMatePage.getCurrentPage();
            if (!DensityUtils.isEmpty(formerTeamMatePage.getMemberInfos())) {
                teamMateAdapter.setMembers(formerTeamMatePage.getMemberInfos());
                friendViewGroup.setVisibility(View.VISIBLE);
            } else {
                friendViewGroup.setVisibility(View.GONE);
            }
            List<MemberInfo> members = userTeamRunningInfo.getUserTeamInfo().getMembers();
            // The first member flagged as self goes into the a slot, and the break ignores any
            // later self entries; if no member is self, the a slot keeps whatever it showed
            // before.
            for (final MemberInfo member : members) {
                if (member.isSelf()) {
                    Glide.with(this).load(member.getAvatarUrl()).dontAnimate().placeholder(R.
                            drawable.default_avatar).centerCrop(). into(aAvatarImageView);
                    aNameTv.setText("" + member.getName());
                    // The finish marker and the yellow avatar border both appear only when the
                    // member's latest training time falls on today; otherwise the marker is hidden
                    // and the border uses border_color.
                    aFinishView.setVisibility(DateUtil.isToday(member.getLatestTrainTime()) ? View
                            .VISIBLE : View.GONE);
                    aAvatarImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens that member's action page; member is final per iteration, so
                            // each listener keeps the member it was built for.
                            UserActionActivity.start(UserTeamInformationActivity.this,
                                    member.getUserId(), member.isSelf());
                        }
                    });
                    aAvatarImageView.setBorderColor(DateUtil.isToday(member.getLatestTrainTime()) ?
                            this.getResources().getColor(R.color.color_yellow) : this.getResources().
                            getColor(R.color.border_color));
                    break;
                }
            }

            // The first member not flagged as self fills the b slot; a member list holding only
            // self entries leaves the b slot untouched.
            for (final MemberInfo member : members) {
                if (!member.isSelf()) {
                    Glide.with(this).load(member.getAvatarUrl()).dontAnimate().placeholder(R.drawable.
                            default_avatar).centerCrop().into(bAvatarImageView);
                    bNameTv.setText("" + member.getName());
                    bFinishView.setVisibility(DateUtil.isToday(member.getLatestTrainTime()) ? View
                            .VISIBLE : View.GONE);
                    bAvatarImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserActionActivity.start(UserTeamInformationActivity.this,
                                    member.getUserId(), member.isSelf());
                        }
                    });
                    bAvatarImageView.setBorderColor(DateUtil.isToday(member.getLatestTrainTime()) ?
                            this.getResources().getColor(R.color.color_yellow) : this.getResources().
                            getColor(R.color.border_color));
                    break;
                }
            }

            // Friendliness 0, 1 and 2 pick the matching link image; any other value leaves the
            // image unchanged.
            int friendliness = userTeamRunningInfo.getUserTeamInfo().getFriendliness();
            if (friendliness == 0) {
                linkImageView.setImageResource(R.drawable.friend_degree0);
            } else if (friendliness == 1) {
                linkImageView.setImageResource(R.drawable.friend_degree1);
            } else if (friendliness == 2) {
                linkImageView.setImageResource(R.drawable.friend_degree2);
            }
            mCommonView.showContent();
        } else if (tag == 7) {
            // Tag 7 carries a further page. Its members are appended rather than replacing the
            // list, and currentPage moves on so the next scroll asks for the page after it.
            FormerTeamMatePage formerTeamMatePage =
                    (FormerTeamMatePage) event.getData();
            currentPage = formerTeamMatePage.getCurrentPage();
            teamMateAdapter.appendMembers(formerTeamMatePage.getMemberInfos());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (tag == 8) {
            // Loading states for tags 8 and 9 also drive isLoadingMore, so scroll paging stays
            // blocked while the first load runs. Only the start of loading shows the full-page
            // spinner; the data or error handler decides what follows.
            isLoadingMore = loading;
            if (isLoadingMore) {
                mCommonView.showLoading();
            }
        } else if (tag == 9) {
            isLoadingMore = loading;
            if (isLoadingMore) {
                mCommonView.showLoading();
            }
        } else if (tag == 7) {
            // For tag 7 the footer spinner follows the loading flag: shown when loading starts,
            // hidden when it ends.
            isLoadingMore = loading;
            if (isLoadingMore) {
                teamMateAdapter.showLoadMore();
            } else {
                teamMateAdapter.hideLoadMore();
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (tag == 8) {
            // For tags 8 and 9 the whole page becomes a network-error view, or a generic error
            // view when isOtherError is set, and the message is toasted as well. Tag 7 only
            // toasts, so rows already loaded stay visible.
            if (!event.isOtherError()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (tag == 9) {
            if (!event.isOtherError()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (tag == 7) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * 根据组队类型刷新界面
     */
    private void refreshTeamView() {
        // Not-open mode uses only the name and avatar from the intent, disables the team button
        // and hides the former-teammate list without making any request.
        if (teamType == TEAM_TYPE_NOT_OPEN) {
            Glide.with(this).load(avatarUrl).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar)
                    .into(aAvatarImageView);
            aNameTv.setText("" + userName);
            teamBt.setText("未开启\n组队");
            teamBt.setEnabled(false);
            openBgView.setImageResource(R.drawable.user_team_false_icon);
            oldfriendTv.setVisibility(View.GONE);
            oldfriendView.setVisibility(View.GONE);
            mCommonView.showContent();
        } else if (teamType == TEAM_TYPE_INVITE) {
            Glide.with(this).load(avatarUrl).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar)
                    .into(aAvatarImageView);
            aNameTv.setText("" + userName);
            teamBt.setText("邀请组队");
            // The applicant info is built from the intent fields when the button is clicked and
            // handed to ApplyForTeamActivity.
            teamBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
                    simpleUserInfo.setUserName(userName);
                    simpleUserInfo.setAvatar(avatarUrl);
                    simpleUserInfo.setUserId(userId);
                    ApplyForTeamActivity.start(UserTeamInformationActivity.this, simpleUserInfo);
                }
            });
            openBgView.setImageResource(R.drawable.user_team_true_icon);
            initTeamMateList();
            // currentPage is still -1 at this point, so the first request is for page 0.
            getViewModel().loadFormerTeamMatesPage(userId, currentPage + 1);
        } else if (teamType == TEAM_TYPE_JOINED) {
            initTeamMateList();
            // Joined mode does not fill the avatars from the intent; they are set when the tag 9
            // data arrives.
            getViewModel().loadTeamMembers(userId, currentPage + 1);

            teamBt.setText("已组队");
        }
        // Reload repeats the mode's first request with currentPage + 1. Once a page has been
        // received, that is the page after it rather than page 0.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                if (teamType == TEAM_TYPE_INVITE) {
                    getViewModel().loadFormerTeamMatesPage(userId, currentPage + 1);
                } else if (teamType == TEAM_TYPE_JOINED) {
                    getViewModel().loadTeamMembers(userId, currentPage + 1);
                }
            }
        });
    }


    /**
     * Packs the arguments into extras under the keys that handleIntent reads; teamType should be
     * one of the TEAM_TYPE constants.
     */
    public static void start(Context context, int teamType, String userId, String teamId, String
            avatarUrl, String userName) {
        Intent intent = new Intent(context, UserTeamInformationActivity.class);
        intent.putExtra(TEAM_TYPE_KEY, teamType);
        intent.putExtra(TEAM_ID_KEY, teamId);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(AVATAR_KEY, avatarUrl);
        intent.putExtra(USER_NAME_KEY, userName);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "用户组队详情页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_teaminformation_main_layout;
    }
}
