/*
 * Shows one user's exercise squad in one of three screen states: no squad, open (looking for a
 * teammate) or running (paired, with a shared chat). handleIntent picks the state and ids from
 * intent extras or a "team" deep link, and initViews then styles the panels' toolbars and shows
 * the matching panel, which asks the view model to load its data. Results come back through
 * onMessageEvent, onNavigationEvent and onPageStateEvent, each switching on an integer tag: 0 team
 * data, 1 new messages, 2 older messages, 3 sending, 4 user info, 5 enabling a squad, 6 and 7
 * former teammates, 10 leaving. In the running state, new chat is polled every 15 seconds while
 * the screen is resumed, and the requesting and chatLoading flags keep at most one fetch of each
 * kind in flight.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TeamChatAdapter;
import com.lormevio.sports.fitness.adapter.TeamMateAdapter;
import com.lormevio.sports.fitness.data.common.UserMateInfo;
import com.lormevio.sports.fitness.data.common.UserTeamChatInfo;
import com.lormevio.sports.fitness.data.eventData.TeamMessageExpired;
import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.TeamViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.dialog.TeamTaskSharePopup;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.lormevio.sports.fitness.widget.progress.TrainProgressView;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The view model comes from the base class through getViewModel(), and its results reach the three
 * event handlers at the bottom of this class.
 */
public class TeamDetailsActivity extends IBaseActivity<TeamViewModel> {

    /**
     * Each CommonView is the loading, error and reload frame for one state: a for the none state
     * (tag 4), b for the open state (tag 6), c for the running state (tag 0).
     */
    @BindView(R.id.aCommonView)
    CommonView aCommonView;

    @BindView(R.id.bCommonView)
    CommonView bCommonView;

    @BindView(R.id.cCommonView)
    CommonView cCommonView;

    /**
     * 组队状态
     */
    public static final int TYPE_NONE = 0;// 无组队
    public static final int TYPE_OPEN = 1;// 开放状态(待组队)
    public static final int TYPE_RUNNING = 2;// 组队中

    /**
     * Set only in handleIntent and read by initListenersByType and bindToolbarForType; a value
     * other than 0, 1 or 2 shows no panel at all.
     */
    private int teamType;// 组队状态

    /**
     * Extra keys written by launchWithExtras and read back in handleIntent; launch(Context) sets
     * none of them, so the defaults apply.
     */
    private static String KEY_TEAM_TYPE = "Team_Type";
    private static String KEY_USER_ID = "User_Id_Tag";
    private static String KEY_TEAM_ID = "Team_Id_Tag";

    private String teamId;// 运动小分队id;
    private String userId;// 需要查询信息的用户id;


    // 运动小分队状态，隐藏组队控件，显示小分队聊天面板
    @BindView(R.id.runningView)
    View runningView;

    // 通知消息列表提示新增
    @BindView(R.id.newChatView)
    View newChatView;

    // 提醒队友训练
    @BindView(R.id.remindTv)
    View remindTv;

    @BindView(R.id.mTrainProgressView)
    TrainProgressView mTrainProgressView;

    /**
     * These views are looked up from runningView in showRunningState, except findTeammateBt, which
     * showOpenState takes from openView; they stay null until that state has been shown, and
     * bindRunningData depends on them.
     */
    private RoundImageView selfAvatarView;
    private ImageView selfFinishView;
    private TextView selfNameView;
    private TextView findTeammateBt;
    private ImageView linkView;
    private RoundImageView partnerAvatarView;
    private ImageView partnerFinishView;
    private TextView partnerNameView;

    /**
     * Passed to the share popup together with both members.
     */
    private int trainDays;//小分队累积训练的天数

    // 没有小分队状态，隐藏其他状态控件，显示没有小分队布局
    @BindView(R.id.noneView)
    View noneView;

    // 待组队状态，隐藏其他状态控件，显示寻找队友布局
    @BindView(R.id.openView)
    View openView;
    // 待组队状态的控件
    private TextView openNameView;
    /**
     * Looked up in showOpenState and filled by bindOpenData.
     */
    private ImageView openAvatarView;
    private ImageView openBgView;
    // 原队友列表
    @BindView(R.id.oldfriendView)
    RecyclerView oldfriendView;
    // 原队友列表标题
    @BindView(R.id.oldfriendTv)
    View oldfriendTv;
    // 小分队的聊天列表
    @BindView(R.id.chatRecyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.friendViewGroup)
    View friendViewGroup;
    @BindView(R.id.openBt)
    View openBt;

    // 评论输入区域
    @BindView(R.id.commentViewGoup)
    View commentViewGoup;
    // 评论提示
    @BindView(R.id.commentTv)
    View commentTv;
    // 评论框
    @BindView(R.id.commentEdit)
    EditText commentEdit;
    // 发送评论按钮
    @BindView(R.id.sendTv)
    View sendTv;

    // 更多操作弹窗
    private ActionSheet actionSheet;

    // 组队规则入口
    View noneRuleEmptyView;
    /**
     * bindOpenData shows exactly one of these two, depending on whether the user has former
     * teammates.
     */
    View openRuleView;
    View openRuleEmptyView;
    /**
     * Refers to the toolbar of whichever panel is current; initViews4 reassigns it three times,
     * and styleCurrentToolbar styles whatever it holds at that moment.
     */
    private Toolbar toolbar2;

    /**
     * Both are filled by bindRunningData; the share menu item does nothing until both are set.
     */
    private MemberInfo selfMember;
    private MemberInfo partnerMember;
    /**
     * Created lazily on the first share tap and reused for later permission requests.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;

    private TeamMateAdapter mateAdapter;// 原小分队队友
    /**
     * mateLoading stops a second page request while one is running; it is set on scroll and then
     * mirrors loading tag 7. matePage stays -1 until the first page arrives, and the next request
     * asks for matePage + 1.
     */
    private boolean mateLoading = false;
    private int matePage = -1;
    private TeamChatAdapter chatAdapter;// 聊天室消息
    /**
     * chatLoading guards older-message loads (tag 2); requesting guards polls and post-send
     * fetches of new messages (tag 1).
     */
    private boolean chatLoading = false;
    private boolean requesting = false;

    /**
     * Holds the storage-permission subscriptions from the share action; the poll timer is
     * registered through addDisposable instead.
     */
    private io.reactivex.disposables.CompositeDisposable disposables5 = new io.reactivex.disposables.CompositeDisposable();
    /**
     * True between onPause and onResume; poll ticks that arrive while it is true are skipped
     * rather than queued.
     */
    private boolean paused3 = false;
    /**
     * Decides whether newly polled messages scroll into view or only show the new-message hint;
     * updated by the chat scroll listener.
     */
    private boolean stickToBottom = true;

    @Override
    protected void initViews() {
        // initViews4 must run first because initListenersByType attaches listeners to the rule
        // views that initViews4 looks up; in the other order those fields would still be null.
        initViews4();
        initListenersByType();
    }

    @Override
    protected void handleIntent(Intent intent) {
        teamType = intent.getIntExtra(KEY_TEAM_TYPE, TYPE_NONE);// 默认没有小分队
        teamId = intent.getStringExtra(KEY_TEAM_ID);// 默认没有小分队id

        // When the extra is absent, the literal "my" is sent as the user id to the view model
        // calls.
        userId = intent.getStringExtra(KEY_USER_ID) == null ? "my" : getIntent().getStringExtra(KEY_USER_ID);// 默认查询自己信息

        Uri uri = intent.getData();

        // A deep link whose host is "team" forces the running state and takes teamId from its
        // "teamId" query parameter, overriding any extras; other hosts leave the extras' values in
        // place.
        if (uri != null) {
            String host = uri.getHost();
            if ("team".equals(host)) {
                teamType = TeamDetailsActivity.TYPE_RUNNING;
                teamId = uri.getQueryParameter("teamId");
            }
        }
    }

    @Override
    protected void onResume() {
        // Cleared before super so a poll tick delivered during resume is not skipped.
        paused3 = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused3 = true;
        super.onPause();
    }

    // 创建Views
    private void initViews4() {
        View mView;
        // All three panels use the same mToolbar id, so each lookup is scoped to its panel view;
        // the running panel's toolbar is looked up last, so toolbar2 ends on it until
        // bindToolbarForType runs.
        toolbar2 = (Toolbar) noneView.findViewById(R.id.mToolbar);
        noneRuleEmptyView = noneView.findViewById(R.id.team_rule_empty);
        styleToolbar(toolbar2);
        toolbar2 = (Toolbar) openView.findViewById(R.id.mToolbar);
        openRuleView = openView.findViewById(R.id.team_rule);
        openRuleEmptyView = openView.findViewById(R.id.team_rule_empty);
        styleToolbar(toolbar2);
        toolbar2 = (Toolbar) runningView.findViewById(R.id.mToolbar);
        mView = runningView.findViewById(R.id.moreImageView);
        styleCurrentToolbar();
        actionSheet = new ActionSheet(this);
        // The more-actions icon exists only in the running panel.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list positions 0, 1 and 2 are the switch cases below, so the labels and
                // cases must be reordered together.
                List<CharSequence> otherButton = new ArrayList<CharSequence>();
                otherButton.add("分享");
                otherButton.add("查看组队规则");
                otherButton.add("退出组队");

                actionSheet.setItems(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(CharSequence charSequence, int which) {
                        switch (which) {
                            case 0:
                                // Sharing needs both members from the team data; the storage
                                // permissions are requested first and the popup opens only when
                                // they are granted, while a denial shows the denied permission
                                // name.
                                if (null != selfMember && null != partnerMember) {
                                    if (null == permissions) {
                                        permissions = new com.tbruyelle.rxpermissions2.RxPermissions(TeamDetailsActivity.this);
                                    }
                                    disposables5.add(
                                            PermissionHelper.request(permissions,
                                                    new PermissionCallback() {
                                                        @Override
                                                        public void onGranted() {
                                                            TeamTaskSharePopup popup =
                                                                    new TeamTaskSharePopup(TeamDetailsActivity.this, 2, selfMember, partnerMember, trainDays);
                                                            popup.showFromBottom();
                                                        }

                                                        @Override
                                                        public void onDenied(String deniedPermission) {
                                                            ToastUtil.showToast(TeamDetailsActivity.this, deniedPermission);
                                                        }
                                                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    );
                                }
                                break;
                            case 1:
                                // The rule page URL is read from preferences; when the key is
                                // absent or empty, nothing opens.
                                String url = PreferenceUtils.getInstance(TeamDetailsActivity.this).getString("TEAM_INTRODUCE_URL", "");
                                if (!TextUtils.isEmpty(url)) {
                                    WebActivity.start(TeamDetailsActivity.this, url);
                                }
                                break;
                            case 2:
                                showQuitDialog();
                                break;
                        }

                    }
                }, otherButton).show();
            }
        });
        styleCurrentToolbar();
    }

    /**
     * 退出组队提示弹窗
     */
    private void showQuitDialog() {
        // Only the confirm button has a listener; the leaveTeam result comes back as tag 10, which
        // shows a toast and closes the screen.
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确定退出小分队?", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewModel().leaveTeam();
                    }
                }, "取消", null);
    }

    protected void styleCurrentToolbar() {
        styleToolbar(this.toolbar2);
    }

    /**
     * A null toolbar is ignored. The background colour is set before the alpha, because
     * setAlpha(0) acts on the drawable that the colour call just installed and makes the bar fully
     * transparent.
     */
    protected void styleToolbar(Toolbar toolbar) {
        if (null == toolbar) {
            return;
        }
        toolbar.setFitsSystemWindows(true);
        toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
        toolbar.setBackgroundColor(getThemeColor(R.attr.colorPrimary));
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.getBackground().setAlpha(0);
    }

    /**
     * If teamType matches none of the three states, toolbar2 keeps its previous value.
     */
    private void bindToolbarForType() {
        if (teamType == TYPE_NONE) {
            toolbar2 = (Toolbar) noneView.findViewById(R.id.mToolbar);
        } else if (teamType == TYPE_OPEN) {
            toolbar2 = (Toolbar) openView.findViewById(R.id.mToolbar);
        } else if (teamType == TYPE_RUNNING) {
            toolbar2 = (Toolbar) runningView.findViewById(R.id.mToolbar);
        }
    }

    /**
     * 展示无状态
     */
    private void showNoneState() {
        // Both the first load and a reload call loadUserInfo (tags 4); the open button calls
        // enableTeam, whose success (data tag 5) switches the screen to showOpenState.
        bindToolbarForType();
        this.noneView.setVisibility(View.VISIBLE);
        this.openView.setVisibility(View.GONE);
        this.runningView.setVisibility(View.GONE);
        aCommonView.setVisibility(View.VISIBLE);
        aCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadUserInfo();
            }
        });
        openBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().enableTeam();
            }
        });
        getViewModel().loadUserInfo();
    }

    /**
     * 展示寻找队友
     */
    private void showOpenState() {
        // The views are looked up on every call, so the switch from the none state through tag 5
        // finds them as well.
        bindToolbarForType();
        openNameView = (TextView) openView.findViewById(R.id.aNameTv);
        openAvatarView = (ImageView) openView.findViewById(R.id.aAvatarImageView);
        openBgView = (ImageView) openView.findViewById(R.id.openBgView);
        findTeammateBt = (TextView) openView.findViewById(R.id.teamBt);

        openBgView.setImageResource(R.drawable.user_team_true_icon);
        findTeammateBt.setText("寻找队友");
        this.noneView.setVisibility(View.GONE);
        this.openView.setVisibility(View.VISIBLE);
        this.runningView.setVisibility(View.GONE);

        bCommonView.setVisibility(View.VISIBLE);
        bCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadFormerTeamMates(userId);
            }
        });
        // The result arrives as data tag 6 and is bound by bindOpenData.
        getViewModel().loadFormerTeamMates(userId);
    }


    /**
     * Each call builds a new adapter and attaches another scroll listener; it expects
     * getFormerTeamMate() to be non-null.
     */
    private void bindOpenData(UserMateInfo userInfo) {
        UserInfoBean userinfo = userInfo.getUserInfo();
        if (userinfo != null) {
            Glide.with(this)
                    .load(userinfo.getAvatarUrl()).dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(openAvatarView);
            openNameView.setText("" + userinfo.getName());
            if (userinfo.isAppVip()) {
                // A VIP user's name is tinted gold; a non-VIP user's colour is not reset here.
                openNameView.setTextColor(Color.parseColor("#E1B580"));
            }
        }
        mateAdapter = new TeamMateAdapter(this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        oldfriendView.setLayoutManager(linearLayoutManager1);
        oldfriendView.setAdapter(mateAdapter);
        oldfriendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isFinishing() || !DensityUtils.isNetworkConnected(TeamDetailsActivity.this)) {
                    return;
                }

                // findLastVisibleItemPosition() is the last visible position of the LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) oldfriendView.getLayoutManager()).findLastVisibleItemPosition();
                // The next page is requested when the last visible row is within two rows of the
                // end: with 10 items and last visible position 8, 8 + 2 >= 10 starts page matePage
                // + 1, and the result arrives as tag 7.
                if (!mateAdapter.isNoMoreData() && !mateLoading && lastVisibleItem + 2 >= mateAdapter.getItemCount()) {
                    mateLoading = true;
                    getViewModel().loadMoreFormerTeamMates(userId, matePage + 1);
                }
            }
        });
        // With no former teammates, the list block is hidden and the empty-state rule entry is
        // shown instead of the normal one.
        if (DensityUtils.isEmpty(userInfo.getFormerTeamMate().getMemberInfos())) {
            friendViewGroup.setVisibility(View.GONE);
            openRuleEmptyView.setVisibility(View.VISIBLE);
            openRuleView.setVisibility(View.GONE);
        } else {
            friendViewGroup.setVisibility(View.VISIBLE);
            openRuleEmptyView.setVisibility(View.GONE);
            openRuleView.setVisibility(View.VISIBLE);
        }
        // matePage is recorded before the members are set, so a scroll during setMembers already
        // asks for the page after this one.
        matePage = userInfo.getFormerTeamMate().getPage();
        mateAdapter.setMembers(userInfo.getFormerTeamMate().getMemberInfos());

        findTeammateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamDetailsActivity.this, FindTeammateActivity.class);
                // The teammate search screen is started in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void showRunningState() {
        bindToolbarForType();

        // The running panel has its own light status bar colour; the other states leave the status
        // bar alone.
        setStatusBarColor2(Color.parseColor("#F5F9FF"));

        selfAvatarView = (RoundImageView) runningView.findViewById(R.id.aAvatarImageView);
        selfFinishView = (ImageView) runningView.findViewById(R.id.aFinishView);
        linkView = (ImageView) runningView.findViewById(R.id.linkImageView);
        partnerAvatarView = (RoundImageView) runningView.findViewById(R.id.bAvatarImageView);
        partnerFinishView = (ImageView) runningView.findViewById(R.id.bFinishView);
        selfNameView = (TextView) runningView.findViewById(R.id.aNameTv);
        partnerNameView = (TextView) runningView.findViewById(R.id.bNameTv);

        noneView.setVisibility(View.GONE);
        openView.setVisibility(View.GONE);
        runningView.setVisibility(View.VISIBLE);

        this.cCommonView.setVisibility(View.VISIBLE);
        this.cCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadTeamData(userId, teamId);
            }
        });
        // The result arrives as data tag 0 and goes to bindRunningData; failures arrive as error
        // type 0.
        getViewModel().loadTeamData(userId, teamId);


        // The status bar and navigation bar heights are summed so both are excluded from the
        // keyboard-height difference.
        final int systemBarsHeight = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);

        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, with a 2000 px window, a 1200 px activity root and 150 px of system
                // bars, the difference is 650 px, which is above 50dp (150 px at a density of 3),
                // so the entry row is hidden.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight() - systemBarsHeight;
                if (null != commentViewGoup) {
                    // More than 50dp is taken to mean the keyboard is up, so the comment entry row
                    // is hidden. When the keyboard closes, the row is shown again with any unsent
                    // text kept.
                    if (heightDiff > DensityUtils.dp2px(TeamDetailsActivity.this, 50/*阈值*/)) { // 高度超过50dp，则为软键盘弹起
                        commentViewGoup.setVisibility(View.GONE);
                    } else {
                        commentViewGoup.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The chat panel starts with the keyboard closed.
        EditTextUtils.hideKeyboard(TeamDetailsActivity.this, commentEdit);

        // Touching the hint makes the edit box focusable, focuses it, opens the keyboard, and then
        // forwards the same touch so the cursor lands where the user tapped.
        commentTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                EditTextUtils.showKeyboard(TeamDetailsActivity.this, commentEdit);
                return commentEdit.onTouchEvent(event);
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and sends nothing. Typed messages are sent with type 0
                // and reminders with type 1. The box is cleared as soon as the request is made,
                // not after it succeeds.
                if (EditTextUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(TeamDetailsActivity.this, "内容不能为空!");
                    return;
                }
                String comment = commentEdit.getText().toString();
                getViewModel().sendMessage(teamId, comment, 0);
                commentEdit.setText("");
            }
        });
    }

    /**
     * Runs for each tag 0 result after showRunningState has looked up the views; each call
     * rebuilds the chat adapter, adds a scroll listener and starts another poll timer.
     */
    private void bindRunningData(UserTeamChatInfo userTeamChatInfo) {
        final UserTeamInfo userTeamInfo = userTeamChatInfo.getUserTeamInfo();
        trainDays = userTeamChatInfo.getUserTeamInfo().getTrainDays();

        int friendliness = userTeamInfo.getFriendliness();
        // A friendliness value other than 0, 1 or 2 leaves the link image as it was.
        if (friendliness == 0) {
            linkView.setImageResource(R.drawable.friend_degree0);
        } else if (friendliness == 1) {
            linkView.setImageResource(R.drawable.friend_degree1);
        } else if (friendliness == 2) {
            linkView.setImageResource(R.drawable.friend_degree2);
        }

        List<MemberInfo> members = userTeamInfo.getMembers();
        // The first member marked as self fills the left side and the first member not marked as
        // self fills the right; in a one-member team partnerMember stays null, so sharing stays
        // off and the remind button gets no listener.
        for (final MemberInfo member : members) {
            if (member.isSelf()) {
                selfMember = member;
                Glide.with(this)
                        .load(member.getAvatarUrl()).placeholder(R.drawable.default_avatar)
                        .dontAnimate()
                        .centerCrop()
                        .into(selfAvatarView);
                selfNameView.setText("" + member.getName());
                if (member.isAppVip()) {
                    selfNameView.setTextColor(Color.parseColor("#E1B580"));
                }
                // A member whose latest training time is today gets the finish mark and a yellow
                // avatar border; otherwise the mark is hidden and the plain border is used.
                selfFinishView.setVisibility(DateUtil.isToday(member.getLatestTrainTime()) ? View.VISIBLE : View.GONE);
                selfAvatarView.setBorderColor(DateUtil.isToday(member.getLatestTrainTime()) ? getResources().getColor(R.color.color_yellow) : getResources().getColor(R.color.border_color));
                // 进入自己的个人界面
                selfAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserActionActivity.start(TeamDetailsActivity.this, member.getUserId(), member.isSelf());
                    }
                });
                break;
            }
        }

        for (final MemberInfo member : members) {
            if (!member.isSelf()) {
                partnerMember = member;
                Glide.with(this)
                        .load(member.getAvatarUrl()).placeholder(R.drawable.default_avatar)
                        .dontAnimate()
                        .centerCrop()
                        .into(partnerAvatarView);
                partnerNameView.setText("" + member.getName());
                if (member.isAppVip()) {
                    partnerNameView.setTextColor(Color.parseColor("#E1B580"));
                }
                partnerFinishView.setVisibility(DateUtil.isToday(member.getLatestTrainTime()) ? View.VISIBLE : View.GONE);
                // 提醒队友训练
                remindTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reminder text includes the partner's name and is sent as message
                        // type 1 through the same path as typed comments.
                        getViewModel().sendMessage(teamId, "提醒：“" + member.getName() + "”别忘记训练哦！", 1);
                    }
                });

                partnerAvatarView.setBorderColor(DateUtil.isToday(member.getLatestTrainTime()) ? getResources().getColor(R.color.color_yellow) : getResources().getColor(R.color.border_color));
                partnerAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserActionActivity.start(TeamDetailsActivity.this, member.getUserId(), member.isSelf());
                    }
                });
                break;
            }
        }

        // Both values come from the team's start and end times and drive the progress bar as the
        // current day out of the total.
        final int totalDays = DateUtil.getInclusiveDays(userTeamInfo.getStartTime(), userTeamInfo.getEndTime());
        final int finishedDays = DateUtil.getDaysElapsed(userTeamInfo.getStartTime(), userTeamInfo.getEndTime());
        mTrainProgressView.setCurrentDay(finishedDays, totalDays);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatAdapter = new TeamChatAdapter(this);
        chatRecyclerView.setAdapter(chatAdapter);
        // Older messages are prepended and newer ones appended, so the list runs from oldest at
        // the top to newest at the bottom, and the scroll to the last index opens on the newest.
        chatAdapter.setRecords(userTeamChatInfo.getChatRecords());

        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isFinishing() || !DensityUtils.isNetworkConnected(TeamDetailsActivity.this)) {
                    return;
                }
                // Without an oldest record id there is no anchor to page back from.
                if (null == chatAdapter.getOldestRecordId()) {
                    return;
                }
                int firstVisibleItem = ((LinearLayoutManager) chatRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Older messages are requested once one of the first three rows is visible, using
                // the oldest id as the anchor and mode 2; the result is prepended as tag 2.
                if (firstVisibleItem <= 2 && !chatAdapter.isNoMore() && !chatLoading) {
                    chatLoading = true;
                    getViewModel().loadChatRecords(teamId, chatAdapter.getOldestRecordId(), "", 2);
                }
                // findLastVisibleItemPosition() gives a zero-based position, so adding 1 turns it into a count that can be
                // compared with the item total. When they are equal, the final message is on
                // screen and the new-message hint can be hidden.
                int lastItem = ((LinearLayoutManager) chatRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (lastItem == chatAdapter.getItemCount()) {
                    newChatView.setVisibility(View.GONE);
                }

                // With 30 items, a last visible position of 24 gives lastItem 25, and 25 + 5 >= 30
                // keeps auto-scrolling; a position of 23 gives 24 + 5 = 29, so new messages only
                // show the hint.
                stickToBottom = lastItem + 5 >= chatAdapter.getItemCount();
            }
        });
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        newChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                newChatView.setVisibility(View.GONE);
            }
        });

        // 每15秒轮询新消息
        addDisposable(Flowable.interval(15L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick is dropped while a fetch of new messages is running or the screen
                        // is paused; the latest record id is the anchor, mode 1 is used, and the
                        // result arrives as tag 1.
                        if (!requesting && !paused3) {
                            requesting = true;
                            getViewModel().loadChatRecords(teamId, "", chatAdapter.getLatestRecordId(), 1);
                        }
                    }
                }));

        // The flag is stored before the check, so the prompt appears on the first team load and is
        // skipped while the flag stays set, even if notifications are still off; confirming opens
        // this app's system settings page.
        if (!PreferenceUtils.getInstance(this).getBoolean("TRY_NOTIFI_KEY", false)) {
            PreferenceUtils.getInstance(this).putBoolean("TRY_NOTIFI_KEY", true);
            if (!AppUtils.areNotificationsEnabled(this)) {
                DialogHelper.showOptionDialog(this, "温馨提示", "开启消息通知，及时接收队友的消息", "取消",
                        null, "确定",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                                startActivity(intent);
                            }
                        });
            }
        }
    }


    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tags match the ones passed to the view model calls; tags 0, 4 and 6 also end the loading
        // frame shown for that state.
        int tag = dataEvent.getTag();
        if (tag == 0) {
            cCommonView.showContent();
            UserTeamChatInfo userTeamChatInfo = (UserTeamChatInfo) dataEvent.getData();
            bindRunningData(userTeamChatInfo);
        } else if (tag == 1) {  // 轮询返回的新消息
            // New messages go to the end of the list; only a non-empty batch either scrolls to the
            // newest message or shows the hint, depending on stickToBottom.
            List records = (List) dataEvent.getData();
            chatAdapter.appendRecords(records);

            if (!DensityUtils.isEmpty(records)) {
                if (stickToBottom) {
                    chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                } else {
                    newChatView.setVisibility(View.VISIBLE);
                }
            }
        } else if (tag == 2) {  // 加载更早的消息
            List records = (List) dataEvent.getData();
            chatAdapter.prependRecords(records);
        } else if (tag == 3) {
            // After a send finishes, the new messages are fetched right away unless a poll is
            // already running, so the sent text appears without waiting up to 15 seconds.
            if (!requesting) {
                requesting = true;
                getViewModel().loadChatRecords(teamId, "", chatAdapter.getLatestRecordId(), 1);
            }
            EditTextUtils.hideKeyboard(this, commentEdit);
        } else if (tag == 4) {
            aCommonView.showContent();
        } else if (tag == 5) {
            showOpenState();
        } else if (tag == 6) {
            // 获取原队友信息
            bCommonView.showContent();
            UserMateInfo userInfo = (UserMateInfo) dataEvent.getData();
            bindOpenData(userInfo);
        } else if (tag == 7) {
            FormerTeamMatePage teamMates = (FormerTeamMatePage) dataEvent.getData();
            // The page number is stored before appending, so the next scroll-triggered request
            // follows on from this page.
            matePage = teamMates.getPage();
            mateAdapter.appendMembers(teamMates.getMemberInfos());

        } else if (tag == 10) {
            ToastUtil.showToast(this, "你已退出组队，组队任务失败！");
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // For tags 0, 4 and 6 only the start of loading is shown here; the matching data or error
        // event replaces the loading frame afterwards.
        int tag = loadingEvent.getTag();
        boolean loading = loadingEvent.isLoading();
        if (tag == 0) {
            if (loading) {
                cCommonView.showLoading();
            }
        } else if (tag == 1) {
            // Mirrors the new-messages request so the flag set by a poll or send clears when the
            // request ends, letting the next tick fetch again.
            requesting = loading;
        } else if (2 == tag) {
            chatLoading = loading;
            if (loading) {
                // A load-more header sits at the top of the chat while older messages load.
                chatAdapter.addLoadMoreHeader();
            } else {
                chatAdapter.removeLoadMoreHeader();
            }
        } else if (3 == tag) {
            // The input is disabled while a send is in progress.
            commentEdit.setEnabled(!loading);
        } else if (4 == tag) {
            if (loading) {
                aCommonView.showLoading();
            }
        } else if (5 == tag) {
            // Enabling a squad and leaving a squad share the base class's loading indicator.
            updateLoadingState(loading);
        } else if (6 == tag) {
            if (loading) {
                bCommonView.showLoading();
            }
            LogUtils.d("isLoading = " + loading);
        } else if (7 == tag) {
            mateLoading = loading;
            if (loading) {
                mateAdapter.showLoadMore();
            } else {
                mateAdapter.hideLoadMore();
            }
        } else if (10 == tag) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Errors carry the same type numbers as the loading tags; type 0 fills the running panel's
        // frame, and types 4 and 6 fill their own state's frame and also show a toast.
        int errorType = errorEvent.getType();
        if (errorType == 0) {
            if (errorEvent.isOtherError()) {
                cCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                cCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
            // Error code 2127 is treated as an expired team: besides the error frame, a toast is
            // shown and a TeamMessageExpired event carrying this teamId is posted on the event
            // bus.
            if (2127 == errorEvent.getCode()) {
                ToastUtil.showToast(this, "队伍已过期!");
                EventBusHelper.post(new TeamMessageExpired(teamId));
            }
        } else if (errorType == 1) {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        } else if (2 == errorType) {

        } else if (3 == errorType) {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        } else if (4 == errorType) {
            if (errorEvent.isOtherError()) {
                aCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                aCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (5 == errorType) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (6 == errorType) {
            if (errorEvent.isOtherError()) {
                bCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                bCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (7 == errorType) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (10 == errorType) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    // 根据teamType，初始化监听器
    private void initListenersByType() {

        // Called once from initViews after handleIntent has set teamType; each show method also
        // starts that state's first load.
        if (teamType == TYPE_NONE) {
            showNoneState();
        } else if (teamType == TYPE_OPEN) {
            showOpenState();
        } else if (teamType == TeamDetailsActivity.TYPE_RUNNING) {
            showRunningState();
        }
        bindToolbarForType();
        // All three rule entries and menu item 1 open the same preference-stored URL and do
        // nothing when it is empty.
        noneRuleEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = PreferenceUtils.getInstance(TeamDetailsActivity.this).getString("TEAM_INTRODUCE_URL", "");
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(TeamDetailsActivity.this, url);
                }
            }
        });

        openRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = PreferenceUtils.getInstance(TeamDetailsActivity.this).getString("TEAM_INTRODUCE_URL", "");
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(TeamDetailsActivity.this, url);
                }
            }
        });
        openRuleEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = PreferenceUtils.getInstance(TeamDetailsActivity.this).getString("TEAM_INTRODUCE_URL", "");
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(TeamDetailsActivity.this, url);
                }
            }
        });
    }

    /**
     * Starts with no extras, so the none state is shown for the user id "my".
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TeamDetailsActivity.class));
    }

    /**
     * teamId may be null. Use the TYPE_* constants for teamType.
     */
    public static void launchWithExtras(Context context, int teamType, String userId, @Nullable String teamId) {
        // The extras are read back by handleIntent; a null teamId is stored as-is, and the running
        // state then calls loadTeamData with that null.
        Intent intent = new Intent(context, TeamDetailsActivity.class);
        intent.putExtra(KEY_TEAM_TYPE, teamType);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "运动小分队详情页";
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the noneView, openView and runningView panels, each with its own
        // mToolbar, and an activityRoot view for the keyboard check.
        return R.layout.activity_teamdetails_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        // Each panel's toolbar calls setFitsSystemWindows itself in styleToolbar.
        return false;
    }
}
