/*
 * Shows a user's profile page, which may be another user's or the viewer's own: a header with
 * avatar, blurred cover, location, gender, signature, counters and a follow button, above a
 * three-tab pager of moments, album and data fragments. The target user id comes from intent
 * extras or a "user" deep-link URI and is handed to the view model, which reports back through
 * tagged DataEvent, LoadingEvent and ErrorEvent callbacks. Loaded data flows through showUserPage
 * into bindUserInfo and then bindFragments. Follow, unfollow and visit-stealth actions call the
 * view model, and their result events update local state. The userInfo field is shared state that
 * the counter and button handlers read, so a data event must set it first.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.fragments.AlbumFragment;
import com.lormevio.sports.fitness.fragments.UserDataFragment;
import com.lormevio.sports.fitness.fragments.UserMomentFragment;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.CustomTabLayout;
import com.lormevio.sports.fitness.widget.dialog.VisitStealthDialog;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.BlurTransformation;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户动态主页
 */
public class UserActionActivity extends IBaseActivity<MomentFeedViewModel> {

    /**
     * Intent extra keys that start writes and handleIntent reads back; EXTRA_SELF_ID carries a
     * boolean, not an id.
     */
    public static final String EXTRA_USER_ID = "USER_ID.TAG";
    public static final String EXTRA_SELF_ID = "SELF_ID.TAG";

    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.addressTv)
    TextView addressTv;
    @BindView(R.id.signTv)
    TextView signTv;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.genderImageView)
    ImageView genderImageView;
    @BindView(R.id.followStatusTv)
    TextView followStatusTv;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.tabLayout)
    CustomTabLayout tabLayout;
    @BindView(R.id.headViewGroup)
    View headViewGroup;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.likedCountTv)
    TextView likedCountTv;
    @BindView(R.id.usermomentFanTv)
    TextView usermomentFanTv;
    @BindView(R.id.usermomentFollowTv)
    TextView usermomentFollowTv;
    @BindView(R.id.noVipLineView)
    View noVipLineView;
    @BindView(R.id.bottomView)
    View bottomView;
    @BindView(R.id.titleSpaceView)
    View titleSpaceView;
    @BindView(R.id.userHeadIV)
    ImageView userHeadIV;
    @BindView(R.id.userTeamIV)
    View userTeamIV;
    @BindView(R.id.vipBgView)
    View vipBgView;
    @BindView(R.id.vipMarkIV)
    View vipMarkIV;
    @BindView(R.id.sendChatTV)
    View sendChatTV;
    @BindView(R.id.sendGiftIV)
    View sendGiftIV;

    /**
     * Profile owner's id, taken from the intent or deep link and passed to the view model, every
     * fragment and every screen opened from this page.
     */
    private String userId;
    /**
     * Set only on data event tag 0; it goes to the moments fragment and the fan and follow list
     * screens, and it stays null until that event arrives.
     */
    private String userName;
    /**
     * Starts from the intent extra, then bindUserInfo replaces it with the loaded isSelf flag.
     * That flag decides team navigation, fragment arguments and the page name.
     */
    private boolean isSelf  = false;

    /**
     * Follow-state bit flags compared against MomentUserInfo.getFollowStatus(): 1 means no
     * relation, while 2 and 4 are single bits that OR together into the mutual value 6.
     */
    public static int FLAG_NOT_FOLLOWING = 1;//无关系，未关注的用户
    public static int FLAG_FOLLOWING = 2;//只是关注该用户
    public static int FLAG_FOLLOWED_BY = 4;//只是被粉丝
    public static int FLAG_MUTUAL = FLAG_FOLLOWED_BY | FLAG_FOLLOWING;//互相关注

    /**
     * Mirrors the last loading event for tags 0 and 1; the pull-to-refresh listener refuses to
     * start another load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Null until the first data event of tag 0 or 1. refreshCounters and the follow branches of
     * onMessageEvent dereference it directly, while the app bar listener checks it for null.
     */
    private MomentUserInfo userInfo = null;
    /**
     * Filled once by bindFragments and handed by reference to the pager adapter, so later
     * refreshes reach the same fragment instances.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab labels in pager order (moments, album, data); bindFragments adds the fragments in the
     * same order.
     */
    private String[] tabTitles = new String[]{"主页", "相册", "数据"};
    /**
     * URL of the cover that last loaded successfully. bindUserInfo compares against it to skip an
     * identical reload, and it is reset to null on failure so the next bind tries again.
     */
    private String coverUrl = null;
    private BlurTransformation blurTransform;
    /**
     * Visit-stealth state as last confirmed by data events 16 and 17; it starts false and decides
     * which request the more menu sends.
     */
    private boolean isHidden = false;
    /**
     * Created on the first tap of the more icon and reused afterwards.
     */
    private VisitStealthDialog moreDialog = null;

    /**
     * Extras supply the id and the self flag. A URI whose host is "user" then overrides the id
     * with its id query parameter, so a deep link wins over the extra, while isSelf keeps the
     * extra's value.
     */
    @Override
    protected void handleIntent(Intent intent) {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        isSelf = getIntent().getBooleanExtra(EXTRA_SELF_ID, false);

        Uri uri = intent.getData();
        if (uri != null && "user".equals(uri.getHost())){
            userId = uri.getQueryParameter("id");
        }
    }

    @Override
    protected void initViews() {
        initHeaderLayout();
        bindListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#66000000");
    }

    /**
     * 初始化页面的大小
     */
    private void initHeaderLayout() {
        moreImageView.setImageResource(R.drawable.black_more_icon);
        // Blur radius 10 is applied to the cover in bindUserInfo; the transform is built once here
        // and reused on every cover reload.
        blurTransform = new BlurTransformation.Builder(this)
                .setRadius(10.0F)
                .build();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        // Posted so the toolbar has been measured. The spacer takes the toolbar height and the
        // header gets a bottom margin of minus that height, so a 56 px toolbar gives a 56 px
        // spacer and a -56 px margin.
        getToolbar().post(new Runnable() {
            @Override
            public void run() {
                final int height = getToolbar().getMeasuredHeight();
                // The runnable runs after layout; if the bound view is null by then, it does
                // nothing.
                if (titleSpaceView == null){
                    return;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleSpaceView.getLayoutParams();
                layoutParams.height = height;
                titleSpaceView.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)
                        headViewGroup.getLayoutParams();
                layoutParams2.bottomMargin = -height;
                headViewGroup.setLayoutParams(layoutParams2);
            }
        });
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();
        // Passes the parsed user id to the view model so that its feed, follow and stealth
        // requests target this profile.
        if (getViewModel() != null)
            getViewModel().setUserId(userId);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 is the first load and also swaps the loading view for content. Tag 1 reloads, tags
        // 5 and 6 are follow and unfollow results, and tags 16 and 17 switch stealth on and off.
        int type = event.getTag();
        if (type == 0) {
            TimeLineModel timeLineModel = (TimeLineModel) event.getData();
            // Only this tag refreshes userName; a tag 1 reload keeps the earlier name.
            if (timeLineModel != null && timeLineModel.getUserInfo() != null){
                userName = timeLineModel.getUserInfo().getName();
            }
            showUserPage(timeLineModel);
            mCommonView.showContent();
        } else if (type == 1){
            TimeLineModel timeLineModel = (TimeLineModel) event.getData();
            // Rebinds the header and fragments but leaves the common view's current state alone.
            showUserPage(timeLineModel);
        } else if (type == 5) {
            // 处理关注状态逻辑
            if ((userInfo.getFollowStatus() & FLAG_FOLLOWED_BY) == FLAG_FOLLOWED_BY){
                // Any status with bit 4 set becomes mutual (4 to 6), and status 1 becomes
                // following (1 to 2). Both add one fan before refreshCounters redraws the labels.
                userInfo.setFollowStatus(FLAG_MUTUAL);
                userInfo.setFan(userInfo.getFan()+1);
            } else if ((userInfo.getFollowStatus() & FLAG_NOT_FOLLOWING) == FLAG_NOT_FOLLOWING) {
                userInfo.setFollowStatus(FLAG_FOLLOWING);
                userInfo.setFan(userInfo.getFan()+1);
            }
            refreshCounters();
        } else if (type == 6){
            // 处理取关状态
            if ((userInfo.getFollowStatus() & FLAG_MUTUAL) == FLAG_MUTUAL){
                // Mutual (6) drops to followed-by (4), and plain following (2) drops to 1; each
                // removes one fan, and a status of 4 alone changes nothing.
                userInfo.setFollowStatus(FLAG_FOLLOWED_BY);
                userInfo.setFan(userInfo.getFan()-1);
            } else if ((userInfo.getFollowStatus() & FLAG_FOLLOWING) == FLAG_FOLLOWING) {
                userInfo.setFollowStatus(FLAG_NOT_FOLLOWING);
                userInfo.setFan(userInfo.getFan()-1);
            }
            refreshCounters();
        } else if (type == 16) {
            // These are the same codes showMoreMenu sends to setVisitStealth; isHidden changes
            // only in these two branches.
            ToastUtil.showToast(getActivityContext(), "隐身成功");
            isHidden = true;
        } else if (type == 17) {
            ToastUtil.showToast(getActivityContext(), "取消隐身成功");
            isHidden = false;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // For tag 0, only the start of loading is acted on, by showing the common view's loading
        // state. For tag 1, only the end is acted on, by stopping the pull-to-refresh spinner.
        // Other tags use the base class's loading indicator.
        int tag = event.getTag();
        if (tag == 0) {
            if (event.isLoading())
                mCommonView.showLoading();
            isLoading = event.isLoading();
        } else if (tag == 1) {
            if (!event.isLoading())
                mSwipeRefreshLayout.setRefreshing(false);
            isLoading = event.isLoading();
        } else {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 replaces the page with a network or general error view, whose reload listener
        // repeats the feed load. Other types only show a toast and keep the current content.
        if(errorEvent.getType() == 0){
            if (errorEvent.isNetworkError2() || errorEvent.isNetworkPoor2()){
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showError(errorEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        }
    }

    /**
     * bindUserInfo must run first, because bindFragments reads userInfo and isSelf, which
     * bindUserInfo sets.
     */
    public void showUserPage(TimeLineModel timeLineModel){
        bindUserInfo(timeLineModel);
        bindFragments(timeLineModel);
    }

    public void bindUserInfo(TimeLineModel timeLineModel){
        // Requires a non-null model and user info; every view below is filled from this object.
        userInfo = timeLineModel.getUserInfo();
        isSelf = userInfo.isSelf();

        nameTv.setText(userInfo.getName()+"");
        noVipLineView.setVisibility(userInfo.isAppVip() ? View.GONE : View.VISIBLE);
        // White toolbar with the black navigation icon, matching the black more icon set in
        // initHeaderLayout.
        setToolbarColor(Color.WHITE);
        getToolbar().setNavigationIcon(R.drawable.black_navigation_icon);

        Glide.with(this)
                .load(userInfo.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(avatarImageView);
        // Reads userInfo at click time, so after a reload it opens the image viewer with
        // getoAvatarUrl from the newest data.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.start(UserActionActivity.this, userInfo.getoAvatarUrl());
            }
        });

        // The cover loads when none has loaded yet, or when the new URL is non-null and different.
        // A reload with the same URL skips Glide, and a null URL after a successful load keeps the
        // old cover.
        if (coverUrl == null || (userInfo.getCoverUrl() != null && !coverUrl.equals(userInfo.getCoverUrl()))){
            Glide.with(this)
                    .load(userInfo.getCoverUrl())
                    .dontAnimate()
                    .centerCrop()
                    .transform(blurTransform)
                    .skipMemoryCache(false)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // Clearing the field makes the next bindUserInfo try the cover again;
                            // returning false lets Glide carry on with its default failure
                            // handling.
                            coverUrl = null;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The URL is recorded only once the image is ready, so the caller's
                            // skip check compares against what is actually shown; returning false
                            // lets Glide set the drawable on the view.
                            coverUrl = userInfo.getCoverUrl();
                            return false;
                        }
                    })
                    .placeholder(R.drawable.default_user_bg)
                    .into(userHeadIV);
        }

        // Both province and city are required; if either is null, a fixed placeholder location is
        // shown.
        if (userInfo.getProvince() != null && userInfo.getCity() != null){
            addressTv.setText(userInfo.getProvince()+" "+userInfo.getCity());
        } else {
            addressTv.setText("银河系 火星");
        }

        // A null gender hides the icon, 0 selects the first icon, and any other value selects the
        // second.
        if (userInfo.getGender() == null){
            genderImageView.setVisibility(View.GONE);
        } else if (userInfo.getGender() == 0){
            genderImageView.setImageResource(R.drawable.gender_nan_icon);
            genderImageView.setVisibility(View.VISIBLE);
        } else {
            genderImageView.setImageResource(R.drawable.gender_nv_icon);
            genderImageView.setVisibility(View.VISIBLE);
        }

        if (userInfo.getSign() != null){
            signTv.setText(userInfo.getSign()+"");
        } else {
            signTv.setText("这家伙很懒，什么都没写");
        }

        // Uses the follow status at click time. Your own profile opens editing, a status with bit
        // 2 (2 or 6) asks to unfollow, a status of 1 or 4 follows, and a status with none of these
        // bits does nothing.
        followStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo.isSelf()) {
                    // 前往编辑页面
                    PersonalCenterActivity.start(UserActionActivity.this);
                } else if ((userInfo.getFollowStatus() & FLAG_FOLLOWING) == FLAG_FOLLOWING || (userInfo.getFollowStatus() & FLAG_MUTUAL) == FLAG_MUTUAL) {
                    //取关
                    showUnfollowDialog();
                } else if ((userInfo.getFollowStatus() & FLAG_NOT_FOLLOWING) == FLAG_NOT_FOLLOWING || (userInfo.getFollowStatus() & FLAG_FOLLOWED_BY) == FLAG_FOLLOWED_BY){
                    //关注
                    getViewModel().followUser(userId);
                }
            }
        });

        userTeamIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isEnableTeam = userInfo.isEnableTeam();
                final String teamId = userInfo.getTeamId();
                // The team type is 0 when teams are disabled, 1 when they are enabled but the team
                // id is null or empty, and 2 when they are enabled with an id; for example,
                // enabled with a null id gives 1.
                final int teamType = isEnableTeam ? (teamId == null || teamId.equals("")) ? 1 : 2 : 0;

                // Your own profile goes to team details; other users open the team information
                // screen, which also receives their avatar and name.
                if (isSelf){
                    TeamDetailsActivity.launchWithExtras(UserActionActivity.this,
                            teamType, userId, teamId);
                } else {
                    UserTeamInformationActivity.start(UserActionActivity.this,
                            teamType, userId, teamId,
                            userInfo.getAvatarUrl(),
                            userInfo.getName());
                }
            }
        });

        sendChatTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer's own id comes from preferences, not from this page; without it, a
                // toast is shown and no conversation opens.
                final String myUserId = PreferenceUtils.getInstance(v.getContext()).getString("USER_ID_KEY",null);
                if (myUserId == null){
                    ToastUtil.showToast(v.getContext(), "MyUserId获取失败！");
                    return;
                }
                PrivateLetterDetailActivity.start(v.getContext(), myUserId, userId);
            }
        });

        sendGiftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preference lookup as the chat button, but it opens the conversation through
                // the gift entry point.
                final String myUserId = PreferenceUtils.getInstance(v.getContext()).getString("USER_ID_KEY",null);
                if (myUserId == null){
                    ToastUtil.showToast(v.getContext(), "MyUserId获取失败！");
                    return;
                }
                PrivateLetterDetailActivity.startWithGift(v.getContext(), myUserId, userId);
            }
        });

        // Non-VIP users see the background view and VIP users see the mark; the mark opens the VIP
        // purchase screen.
        vipBgView.setVisibility(userInfo.isAppVip() ? View.GONE : View.VISIBLE);
        vipMarkIV.setVisibility(userInfo.isAppVip() ? View.VISIBLE : View.GONE);
        vipMarkIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipProductActivity.start(v.getContext());
            }
        });
        //刷新被赞、粉丝、关注数量及关注状态
        refreshCounters();
    }

    /**
     * 刷新用户数据
     */
    private void refreshCounters() {
        // Requires userInfo to be set. It is called after every bind and after each follow or
        // unfollow result, so counts and button text track the local status changes.
        likedCountTv.setText(userInfo.getLikedCount()+" 被赞");
        usermomentFanTv.setText(userInfo.getFan()+" 粉丝");
        usermomentFollowTv.setText(userInfo.getFollow()+" 关注");

        // Hiding the more icon on your own page keeps the stealth menu reachable only on other
        // users' pages.
        moreImageView.setVisibility(userInfo.isSelf() ? View.GONE : View.VISIBLE);

        if (userInfo.isAppVip()){
            followStatusTv.setBackgroundResource(R.drawable.user_vip_follow_bg);
        } else {
            followStatusTv.setBackgroundResource(R.drawable.user_novip_follow_bg);
        }

        // The FollowStatus helpers are checked in the order friend, following, then fan or none,
        // so isFriend wins when several match; if none matches, the previous text and colour
        // remain.
        if (!userInfo.isSelf()) {
            bottomView.setVisibility(View.VISIBLE);
            final int status = userInfo.getFollowStatus();
            if (FollowStatus.isFriend(status)){
                followStatusTv.setTextColor(Color.parseColor("#979797"));
                followStatusTv.setText("互相关注");
            } else if (FollowStatus.isFollowing(status)){
                followStatusTv.setTextColor(Color.parseColor("#979797"));
                followStatusTv.setText("已关注");
            } else if (FollowStatus.isFan(status) || FollowStatus.isClean(status)){
                followStatusTv.setTextColor(Color.parseColor("#2D2C2B"));
                followStatusTv.setText("关注");
            }
        } else {
            // Your own page shows an edit label and hides the bottom view.
            followStatusTv.setTextColor(Color.parseColor("#2D2C2B"));
            followStatusTv.setText("编辑");
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the confirm button sends unfollowUser; the cancel button gets a null listener.
     */
    private void showUnfollowDialog() {
        DialogHelper.showOptionDialog(this,
                "温馨提示",
                "是否确认取消关注",
                "取消",
                null,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewModel().unfollowUser(userId);
                    }
                });
    }

    public void bindFragments(TimeLineModel timeLineModel){
        // The list starts empty, so the first bind builds the tabs, the three fragments in
        // tabTitles order, and the adapter. Later binds keep those instances and refresh them
        // instead.
        if (fragments == null || fragments.size() == 0 ){
            tabLayout.removeAllTabs();
            for (int i=0; i<tabTitles.length; i++){
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            }
            fragments.clear();
            // Wealth, charm and userName are captured from the first bind; later wealth and charm
            // values reach this fragment through updateCounts.
            fragments.add(UserMomentFragment.newInstance(userId, isSelf,userInfo.getWealthValue(), userInfo.getCharmValue(), userName));
            fragments.add(AlbumFragment.newInstance(userId));
            fragments.add(UserDataFragment.newInstance(userId, isSelf));
            UserPagerAdapter adapter = new UserPagerAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
        } else {
            // The moments fragment only gets new wealth and charm values, while the album and data
            // fragments reload through onRefresh.
            for (BaseFragment fragment : fragments){
                if (fragment instanceof UserMomentFragment){
                    ((UserMomentFragment)fragment).updateCounts(userInfo.getWealthValue(), userInfo.getCharmValue());
                } else {
                    fragment.onRefresh();
                }
            }
        }
    }

    @OnClick(R.id.moreImageView)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.moreImageView:
                showMoreMenu();
                break;
        }
    }

    private void showMoreMenu() {
        if (moreDialog == null){
            moreDialog = new VisitStealthDialog(this);
        }
        // The listener is reset on every open so the click reads the current isHidden; non-VIP
        // viewers are sent to the VIP screen instead of sending a request.
        moreDialog.setStealthListener(new VisitStealthDialog.StealthListener() {
            @Override
            public void onStealthClick() {
                final boolean isVip = UserUtils.isVip(UserActionActivity.this);
                if (isVip){
                    // 17: 取消隐身, 16: 隐身
                    if (isHidden) {
                        getViewModel().setVisitStealth(userId, 17);
                    } else {
                        getViewModel().setVisitStealth(userId, 16);
                    }
                } else {
                    // 非Vip用户提示成为会员
                    VipProductActivity.start(UserActionActivity.this);
                }
            }
        });
        // Shows the state last confirmed by events 16 and 17, not a fresh server value.
        moreDialog.setStealthed(isHidden);
        moreDialog.showFromBottom();
    }

    private void bindListeners() {
        // Reload after an error repeats the initial feed load through afterViewModelBound.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is in flight or there is no network, the gesture is cancelled by
                // stopping the spinner at once. Otherwise loadData runs, and the spinner keeps
                // turning until a tag 1 loading event reports false.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(UserActionActivity.this)) {
                    ToastUtil.showToast(UserActionActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getViewModel().loadData();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mSwipeRefreshLayout != null){
                    // Pull-to-refresh is enabled only while the app bar is fully expanded (offset
                    // 0); any collapse disables it.
                    if (verticalOffset >= 0){
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }

                // The offset is negative while collapsing. Its magnitude, capped at 255, becomes
                // the toolbar background alpha: -120 gives 120 and -400 gives 255.
                int offset = Math.abs(verticalOffset);
                getToolbar().getBackground().setAlpha(offset > 255 ? 255 : offset);

                if (userInfo != null){
                    // The user's name appears as the title once 200 px have collapsed, and
                    // setMidVisible gets true beyond 10 px.
                    if (offset >= 200){
                        setTitle(userInfo.getName());
                    } else {
                        setTitle("");
                    }
                }
                setMidVisible(offset > 10);
            }
        });

        // True opens the fans list and false opens the following list, both for this profile's
        // userId and userName.
        View.OnClickListener fanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansOrFollowActivity.startWithName(UserActionActivity.this, true, userId, userName);
            }
        };
        usermomentFanTv.setOnClickListener(fanClickListener);
        usermomentFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansOrFollowActivity.startWithName(UserActionActivity.this, false, userId, userName);
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        // Entry point for the initial feed load, also used by the error view's reload.
        if (getViewModel() != null){
            getViewModel().loadFeed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every result, including non-OK ones, because it is called before
        // the RESULT_OK check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == 1000){
            final int type = data.getIntExtra("ResultTag.ID", 0);
            data.getStringExtra("MomentModel.ID");
            final int position = data.getIntExtra("Position.ID", 0);
            data.getBooleanExtra("Liked.ID", false);
            data.getIntExtra("CommentCount.ID", 0);
            switch (type){
                case 2001:
                    if (position == -1){
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        // Uses isSelf as updated by bindUserInfo, so before data arrives it reflects the intent
        // extra.
        return isSelf ? "我的动态页" : "用户主页";
    }

    /* -------------------- 静态方法 --------------------------- */
    public static void start(Context context, String userId, boolean isSelf) {
        // Writes the id and self flag under the same keys that handleIntent reads back.
        final Intent intent = new Intent(context, UserActionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SELF_ID, isSelf);
        context.startActivity(intent);
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.black_navigation_icon;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myaction_main_layout;
    }

    /**
     * Pages come straight from the shared fragments list, so page i is fragment i and its title is
     * tabTitles[i].
     */
    class UserPagerAdapter extends FragmentStatePagerAdapter{
        private List<BaseFragment> fragments = new ArrayList<>();
        public UserPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles: with three pages, positions 0 to 2 map
            // one to one, and position 3 would reuse the first title.
            return tabTitles[position%tabTitles.length];
        }

        /**
         * Not calling super skips the removal transaction and saved-state capture that
         * FragmentStatePagerAdapter would otherwise perform.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁，保留已创建的Fragment
        }
    }
}
