/*
 * Shows the signed-in user's profile tab (avatar, name, article count, unread-message dot) and
 * opens the matching screen for each tapped entry. Each onResume, pull-to-refresh or error-view
 * reload calls loadData, and the results come back as events with tag 0. onNavigationEvent drives
 * the loading view and the swipe spinner, onPageStateEvent shows errors, and onMessageEvent stores
 * the UserInfoBean and binds it. The stored userInfo is shared state: click handlers that need it
 * do nothing until the first data event has arrived.
 */
package com.lormevio.sports.fitness.fragments;

import android.Manifest;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.MessageCenterActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.ProductSuggestActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.viewmodel.CommentListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog2.ShareOptionsDialog;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.MessageUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Marked deprecated, but it still fully wires its views, listeners and event handlers.
 */
@Deprecated
public class HomeMeFragment extends BaseTabFragment<CommentListViewModel> implements View.OnClickListener {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.avatarImage)
    ImageView avatarImage;
    @BindView(R.id.my_message)
    LinearLayout myMessage;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.my_fans)
    TextView myFans;
    @BindView(R.id.my_follow)
    TextView myFollow;
    @BindView(R.id.my_dynamic)
    TextView myDynamic;
    @BindView(R.id.my_have_message)
    View havaMessage;
    @BindView(R.id.sports_experience)
    View sportsExperience;
    @BindView(R.id.sports_experience_count)
    TextView sportsExperienceCount;
    @BindView(R.id.recordsView)
    View recordsView;
    @BindView(R.id.planView)
    View planView;
    @BindView(R.id.gainView)
    View gainView;
    @BindView(R.id.suggestView)
    View suggestView;
    @BindView(R.id.settingView)
    View settingView;
    @BindView(R.id.shareView)
    View shareView;

    /**
     * Stays null until the first DataEvent with tag 0; the click guards and the loading check in
     * onNavigationEvent read it.
     */
    private UserInfoBean userInfo;
    /**
     * Copied from each bound UserInfoBean; my_dynamic passes it without a null check, so it can
     * still be null before data arrives.
     */
    private String userId;
    /**
     * Created on the first granted share request and reused for later ones.
     */
    private ShareOptionsDialog shareDialog;
    /**
     * Created lazily from the host activity on the first share tap.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_me_main_layout;
    }

    @Override
    protected void initViews(View view) {
        initListeners();
    }

    /**
     * Fills the header views from one UserInfoBean; it runs on every tag-0 DataEvent, so each
     * refresh overwrites all fields.
     */
    private void bindUserInfo(UserInfoBean userInfoBean){
        Glide.with(getActivity()).load(userInfoBean.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImage);
        nameTv.setTypeface(DensityUtils.getTypeface(getActivity()));
        nameTv.setText("" + userInfoBean.getName());
        userId = userInfoBean.getUserId();
        // The dot is recomputed from MessageUtils on every bind, which replaces any state set
        // earlier by onReceiveNotificationAdd.
        havaMessage.setVisibility(MessageUtils.hasMessage( getActivity() ,-1) ? View.VISIBLE :View.GONE);
        // A null or zero article count leaves the label empty; a count of 5 shows "5".
        sportsExperienceCount.setText(userInfoBean.getArticleCount() == null || userInfoBean.getArticleCount() == 0 ? "" : userInfoBean.getArticleCount() + "");
        // Writes the weight to preferences under USER_WEIGHT_KEY each time user info is bound.
        PreferenceUtils.getInstance(getActivity()).put("USER_WEIGHT_KEY", userInfoBean.getWeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the profile is fetched again each time the user returns to
        // this tab.
        loadData();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Only tag-0 errors are handled; both branches show the event's display message in the
        // common view.
        if (event.getType() == 0) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 0) {
            // The full-page loading view appears only on the first load, while userInfo is still
            // null; later loads keep the current content visible.
            if (event.isLoading() && !mSwipeRefreshLayout.isRefreshing()) {
                if (userInfo == null) commonView.showLoading();
            } else {
                // Any other case clears the swipe spinner: loading has finished, or loading was
                // reported while the spinner was already showing.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 0) {
            // The data is cast to UserInfoBean, so a tag-0 DataEvent must carry that type.
            userInfo = (UserInfoBean) event.getData();
            bindUserInfo(userInfo);
            // Switches the common view from loading or error to the bound content.
            commonView.showContent();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void initListeners() {
        avatarImage.setOnClickListener(this);
        myDynamic.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        planView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        suggestView.setOnClickListener(this);
        gainView.setOnClickListener(this);
        myFollow.setOnClickListener(this);
        myFans.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        sportsExperience.setOnClickListener(this);
        // The error view's retry action runs the same load as onResume.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        // 设置下拉刷新的监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess notification) {
        // Any non-null event shows the dot; isShowRedDot on the event is not read here.
        if (null != notification){
            havaMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gainView: //新的获得
                // Devices on API 19 (KitKat) or later open NewGainActivity; older ones fall back
                // to GainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NewGainActivity.start(getActivity());
                } else {
                    GainActivity.start(getActivity());
                }
               break;
            case R.id.my_dynamic:
               UserActionActivity.start(getActivity(),userId,true);
               break;
            case R.id.my_follow:
                    // Passes false for the follow list and true for the fans list below, both
                    // keyed by the loaded user's id.
                    if (userInfo != null) FansOrFollowActivity.startWithId(getActivity(),false,userInfo.getUserId());
                break;
            case R.id.my_fans:
                if (userInfo != null) FansOrFollowActivity.startWithId(getActivity(),true,userInfo.getUserId());
                break;
            case R.id.my_message:
                MessageCenterActivity.start(getActivity());
                break;
            case R.id.avatarImage:
                // Avatar and plan taps hand the server-supplied URIs to AppUtils.handleUri, so
                // where they lead depends on the loaded data.
                if (userInfo != null) AppUtils.handleUri(getActivity(),userInfo.getInfoUri());
                break;
            case R.id.sports_experience:
                if (userInfo != null) MyArticlesActivity.start(getActivity(), userInfo.getUserId());
                break;
            case R.id.shareView:
                requestSharePermission();
                break;

            case R.id.suggestView:
                ProductSuggestActivity.start( getActivity() );
                break;
            case R.id.planView:
                if (userInfo != null) AppUtils.handleUri(getActivity(),userInfo.getScheduleUri());
                break;

            case R.id.recordsView:
                DataCenterActivity.launch( getActivity() );
                break;
        }
    }

    /**
     * 请求分享权限，分享前必须先用户确认。
     */
    private void requestSharePermission() {
        // The storage permissions must be granted before the share dialog is shown; a denial shows
        // the returned message as a toast instead.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }

        // The request is registered through addDisposable, and the callback fires once the user
        // answers the prompt.
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {

                // Reuses one dialog instance across taps instead of building a new one each time.
                if (shareDialog == null) {
                    shareDialog = new ShareOptionsDialog(getActivity());
                }

                shareDialog.show();
            }

            @Override
            public void onDenied(String message) {
                ToastUtil.showToast(getActivity(), message);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "首页我的页";
    }
}
