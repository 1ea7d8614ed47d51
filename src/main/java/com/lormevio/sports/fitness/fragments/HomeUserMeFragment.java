/*
 * Shows the user's own tab: name, avatar, VIP state, coupon count and social counts, plus rows
 * that open other screens. User data arrives through onMessageEvent from the TimeLineViewModel,
 * tag 0 for the first load and tag 1 for a refresh. Both tags store userId and then call
 * showUserInfo. Loading and error events drive the CommonView page state and the swipe spinner,
 * and the isLoading flag set from those events gates pull-to-refresh. userId stays null until the
 * first user data arrives, so profile, follow and fan taps and resume refreshes do nothing before
 * then.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.MyAccountActivity;
import com.lormevio.sports.fitness.activity.MyFavoriteActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.RankActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.coupon.ui.MyCouponsActivity;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.viewmodel.TimeLineViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.lormevio.sports.fitness.widget.dialog2.ShareOptionsDialog;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class HomeUserMeFragment extends BaseTabFragment<TimeLineViewModel> implements
        View.OnClickListener {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.percenalTv)
    TextView percenalTv;
    @BindView(R.id.useravatarImage)
    ImageView useravatarImage;
    @BindView(R.id.nameTv)
    VipTextView nameTv;
    @BindView(R.id.vipIconView)
    ImageView vipIconView;
    @BindView(R.id.usermomentFollowTv)
    TextView usermomentFollowTv;
    @BindView(R.id.usermomentFanTv)
    TextView usermomentFanTv;
    @BindView(R.id.likedCountTv)
    TextView likedCountTv;
    @BindView(R.id.vipContentTv)
    TextView vipContentTv;
    @BindView(R.id.openTv)
    ImageView openTv;
    @BindView(R.id.tv_vip_activity)
    TextView tvVipActivity;
    @BindView(R.id.vipViewGroup)
    View vipViewGroup;
    @BindView(R.id.myWalletViewGroup)
    View myWalletViewGroup;
    @BindView(R.id.myRankViewGroup)
    View myRankViewGroup;
    @BindView(R.id.trainRecordViewGroup)
    View trainRecordViewGroup;
    @BindView(R.id.achieveViewGroup)
    View achieveViewGroup;
    @BindView(R.id.favoriteViewGroup)
    View favoriteViewGroup;
    @BindView(R.id.settingViewGroup)
    View settingViewGroup;

    @BindView(R.id.myCouponsViewGroup)
    View myCouponsViewGroup;
    @BindView(R.id.tv_coupons_available)
    TextView tvCouponsAvailable;

    private boolean needsInit = true;
    /**
     * Mirrors the loading state of tags 0, 14 and 1 from onNavigationEvent; the swipe listener
     * checks it so a pull does not start a second request while one is running.
     */
    private boolean isLoading = false;

    /**
     * Set only in onMessageEvent. It stays null until user data first arrives, and the click
     * handlers and the swipe listener check it before using it.
     */
    private String userId;

    private String userName;

    /**
     * Last data passed to showUserInfo. It may be null, and it is handed to SettingActivity as it
     * is.
     */
    private MomentUserInfo userInfo = null;

    public static final String USER_ID_TAG = "USER_ID.TAG";
    public static final String SELF_ID_TAG = "SELF_ID.TAG";

    public static int FLAG_1 = 1;
    public static int FLAG_2 = 2;
    public static int FLAG_4 = 4;

    /**
     * 4 | 2 gives 6, the bits of FLAG_4 and FLAG_2 together.
     */
    public static int FLAG_COMBINED = FLAG_4 | FLAG_2;

    private RxPermissions rxPermissions;

    private ShareOptionsDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_user_me_main_layout;
    }

    @Override
    protected String getPageName() {
        return "首页我的页";
    }

    @Override
    protected void initViews(View view) {
        setupRefreshColors();
        bindListeners();
    }

    /**
     * Set in onPause and cleared in onResume, so only a resume that follows a pause triggers a
     * refresh.
     */
    private boolean wasPaused;

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after creation skips this branch because no pause has happened yet.
        if (wasPaused) {
            // An empty userId means no user data has loaded yet, so there is nothing to refresh.
            if (!TextUtils.isEmpty(userId)) {
                getViewModel().refreshUserInfo();
            }
            wasPaused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Types 0 and 14 are the loads that own the whole page, so their failure replaces the
        // content with an error view; the reload listener can then retry.
        if (event.getType() == 0 || event.getType() == 14) {
            if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(event.getDisplayMessage());
            }
        }
        // The toast is shown for every error type, including 0 and 14 which also got the page
        // error view.
        ToastUtil.showToast(getContext(), event.getDisplayMessage());
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Tags 0 and 14 only switch the page to its loading view here. Showing content again is
        // left to onMessageEvent, which calls showContent when tag 0 data arrives.
        if (event.getTag() == 0 || event.getTag() == 14) {
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
            isLoading = event.isLoading();
        } else if (event.getTag() == 1) {
            if (!event.isLoading()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            isLoading = event.isLoading();
        } else {
            // Any other tag is passed to the base class's updateLoadingState.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void loadData() {
        TimeLineViewModel model = getViewModel();
        // Guards against a missing view model; each reload, swipe and click path reaches the model
        // through getViewModel().
        if (model != null) {
            model.loadUserInfo();
            model.loadAppConfig();
        }
    }

    @Override
    public void onRefresh() {
        // 加载用户个人信息
        if (getViewModel() != null) {
            // Unlike the swipe listener, this path does not check isLoading, userId or the network
            // before refreshing.
            getViewModel().refreshUserInfo();
        }
    }

    private void setupRefreshColors() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
    }

    /**
     * Public, and also called from onMessageEvent. A null info is stored and the views are left
     * untouched. Any other info rewrites the header, VIP block, coupon text and counts.
     */
    public void showUserInfo(MomentUserInfo info) {
        userInfo = info;
        if (userInfo == null) {
            return;
        }
        nameTv.setText(userInfo.getName());
        Glide.with(this)
                .load(userInfo.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(useravatarImage);

        // The VIP flag picks the crown visibility, the renew or open button image, the expiry or
        // promotion text, and the name highlight.
        boolean isAppVip = userInfo.isAppVip();
        vipIconView.setVisibility(isAppVip ? View.VISIBLE : View.GONE);
        openTv.setImageResource(isAppVip ? R.drawable.user_my_renewal_icon :
                R.drawable.user_my_open_vip_icon);

        // 优惠券
        Integer couponCount = info.getCouponCount();
        // A null or zero count clears the label; a count of 3 shows "3张可用".
        tvCouponsAvailable.setText((couponCount == null || couponCount == 0) ? null : (couponCount + "张可用"));

        // 会员到期时间
        if (isAppVip) {
            tvVipActivity.setVisibility(View.GONE);
            // If the user is VIP but the end time is empty, vipContentTv keeps whatever visibility
            // and text it had from the previous call.
            if (!TextUtils.isEmpty(userInfo.getAppVipEndTime())) {
                vipContentTv.setVisibility(View.VISIBLE);
                // The ISO end time is turned into a year-month-day string before being placed
                // between "会员" and "到期".
                String endTime = DateUtil.reformatIso(userInfo.getAppVipEndTime(), "yyyy年MM月dd日");
                vipContentTv.setText("会员" + endTime + "到期");
            }
        } else {
            // 未开通VIP：配置中的活动文案不为空时优先显示，否则显示默认文案
            String activityText = PreferenceUtils.getInstance(getContext()).getString("APPCONFIG_HOME_USER_ACTIVITY", null);
            // The activity text comes from preferences under APPCONFIG_HOME_USER_ACTIVITY, read on
            // each call. When it is present it replaces the default promotion line, and exactly
            // one of the two text views is left visible.
            if (!TextUtils.isEmpty(activityText)) {
                tvVipActivity.setText(activityText);
                tvVipActivity.setVisibility(View.VISIBLE);
                vipContentTv.setVisibility(View.GONE);
            } else {
                vipContentTv.setVisibility(View.VISIBLE);
                vipContentTv.setText("开通VIP尊享更多特权");
                tvVipActivity.setVisibility(View.GONE);
            }
        }
        nameTv.setVipHighlight(isAppVip);
        // Runs last because updateCountTexts reads the userInfo field, which is non-null at this
        // point.
        updateCountTexts();
    }

    /**
     * Needs userInfo to be non-null; its only caller runs it after the null check in showUserInfo.
     */
    private void updateCountTexts() {
        likedCountTv.setText(userInfo.getLikedCount() + "  被赞");
        // A null fan or follow count shows as 0; 12 fans gives "12  粉丝".
        usermomentFanTv.setText(userInfo.getFan() == null ? "0  粉丝" : userInfo.getFan() + "  粉丝");
        usermomentFollowTv.setText(userInfo.getFollow() == null ? "0  关注" : userInfo.getFollow
                () + "  关注");
    }

    private void bindListeners() {
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        // This second listener replaces the first one, so reload runs loadUserInfo and loadAppConfig
        // on the model directly, without the null check in loadData.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadUserInfo();
                getViewModel().loadAppConfig();
            }
        });
        // Each early return calls setRefreshing(false) itself, because no request starts and so no
        // loading event would arrive to stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips the pull while a load is running or before the user is known.
                if (isLoading || userId == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // When offline, the request is not sent; a toast is shown and the spinner is
                // stopped.
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The resulting tag 1 loading events clear isLoading and stop the spinner.
                getViewModel().refreshUserInfo();
            }
        });

        percenalTv.setOnClickListener(this);
        useravatarImage.setOnClickListener(this);
        nameTv.setOnClickListener(this);
        vipIconView.setOnClickListener(this);
        usermomentFollowTv.setOnClickListener(this);
        usermomentFanTv.setOnClickListener(this);
        likedCountTv.setOnClickListener(this);
        vipContentTv.setOnClickListener(this);
        vipViewGroup.setOnClickListener(this);
        myWalletViewGroup.setOnClickListener(this);
        myRankViewGroup.setOnClickListener(this);
        trainRecordViewGroup.setOnClickListener(this);
        achieveViewGroup.setOnClickListener(this);
        favoriteViewGroup.setOnClickListener(this);
        settingViewGroup.setOnClickListener(this);

        myCouponsViewGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Each case opens one screen for the tapped view; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.trainRecordViewGroup: // 我的记录
                DataCenterActivity.launch(getActivity());
                break;
            case R.id.percenalTv: // 个人主页
            case R.id.nameTv: // 昵称
            case R.id.useravatarImage: // 头像
                // The profile, follow and fan screens all need the user id, so they do nothing
                // until user data has loaded.
                if (userId != null) {
                    UserActionActivity.start(getActivity(), userId, true);
                }
                break;
            case R.id.usermomentFollowTv: // 关注
                if (userId != null) {
                    FansOrFollowActivity.startWithId(getActivity(), false, userId);
                }
                break;
            case R.id.usermomentFanTv: // 粉丝
                if (userId != null) {
                    FansOrFollowActivity.startWithId(getActivity(), true, userId);
                }
                break;
            case R.id.vipViewGroup: // 开通VIP
            case R.id.vipContentTv: // 到期时间
                VipProductActivity.start(v.getContext());
                break;
            case R.id.myRankViewGroup: // 排行榜
                RankActivity.start(getActivity(), 0);
                break;
            case R.id.myWalletViewGroup: // 我的账户
                MyAccountActivity.start(getContext());
                break;
            case R.id.achieveViewGroup: // 我的成就
                // KitKat and newer get NewGainActivity; older systems fall back to GainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NewGainActivity.start(getContext());
                } else {
                    GainActivity.start(getContext());
                }
                break;
            case R.id.favoriteViewGroup: // 我的收藏
                MyFavoriteActivity.start(getActivity());
                break;
            case R.id.settingViewGroup: // 设置
                // userInfo is passed as it is, so it can be null if no user data has arrived yet.
                SettingActivity.start(getActivity(), userInfo);
                break;

            case R.id.myCouponsViewGroup: // 我的优惠券
                MyCouponsActivity.start(getContext());
                break;

        }
    }

    private void requestStoragePermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        addDisposable(rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer() {
            @Override
            public void accept(Object result) throws Exception {
                onPermissionResult((Permission) result);
            }

            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    if (shareDialog == null) {
                        shareDialog = new ShareOptionsDialog(getActivity());
                    }
                    shareDialog.show();
                } else {
                    ToastUtil.showToast(getActivity(), "没有文件读写权限");
                }
            }
        }));
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 is the first load and tag 1 a refresh. Both cast the data to MomentUserInfo and
        // expect it to be non-null, because getUserId is called on it directly.
        int tag = event.getTag();
        if (tag == 0) {
            MomentUserInfo userInfo = (MomentUserInfo) event.getData();
            userId = userInfo.getUserId();
            userName = userInfo.getName();
            // Only the first load switches the CommonView back to content. A refresh keeps the
            // page view as it already is.
            mCommonView.showContent();
            showUserInfo(userInfo);
        } else if (tag == 1) {
            MomentUserInfo userInfo = (MomentUserInfo) event.getData();
            userId = userInfo.getUserId();
            userName = userInfo.getName();
            showUserInfo(userInfo);
        }
    }
}
