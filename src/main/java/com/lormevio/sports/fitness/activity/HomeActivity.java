/*
 * Hosts the five main tabs as fragments in one container and switches between them by showing one
 * and hiding the rest. A checked radio button drives each switch. Bus events of HomeIndexData and
 * intent flags check a radio button in turn, and the flags are held until onResume. While the
 * screen is resumed, the ad view model polls for a notification dot, and a bus event shows or
 * hides the red dot view. Two back presses within 2500 ms exit the app. Activity results go to the
 * share library and the visible tab.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.application.Fitness;
import com.lormevio.sports.fitness.data.eventData.FindIndexData;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.data.eventData.RunEndData;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.fragments.HomeSocialFragment;
import com.lormevio.sports.fitness.fragments.HomeUserMeFragment;
import com.lormevio.sports.fitness.fragments.HomeVipFragment;
import com.lormevio.sports.fitness.home.ui.HomeTrainFragment;
import com.lormevio.sports.fitness.home.ui.NewDiscoveryFragment;
import com.lormevio.sports.fitness.viewmodel.AdViewModel;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.ActivityResultUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.MessageUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends MediaBaseActivity<AdViewModel> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fragment tags let setupTabs find fragments that the FragmentManager restored after
     * recreation, instead of adding duplicates.
     */
    private final static String TAG_TRAIN = "TRAIN_TAG";
    private final static String TAG_FIND = "Find_TAG";
    private final static String TAG_VIP = "Vip_TAG";
    private final static String TAG_SOCIAL = "Social_TAG";
    private final static String TAG_ME = "ME_TAG";


    /**
     * Intent extra keys: a link handed to AppUtils.handleUri, and three boolean flags that each
     * pick a tab on the next resume.
     */
    private final static String KEY_TRY_URL = "TRY_URL";
    private final static String KEY_SELECT_TAG = "Select_TAG";
    private final static String KEY_USER_TRAIN_TAG = "UserTrain_Tag";
    private final static String KEY_USER_RUN_TAG = "UserRun_Tag";

    @BindView(R.id.trainRB)
    RadioButton trainRB;
    @BindView(R.id.socialRB)
    RadioButton socialRB;
    @BindView(R.id.vipRB)
    RadioButton vipRB;
    @BindView(R.id.courseRB)
    RadioButton courseRB;
    @BindView(R.id.meRB)
    RadioButton meRB;
    @BindView(R.id.newMessageView)
    View newMessageView;

    private HomeTrainFragment trainFragment;
    private HomeSocialFragment socialFragment;
    private HomeVipFragment vipFragment;
    private NewDiscoveryFragment discoveryFragment;
    private HomeUserMeFragment meFragment;
    @BindView(R.id.homePageVew)
    View homePageVew;

    /**
     * Tab requests taken from the intent wait here until onResume, which applies each one once and
     * clears it.
     */
    private boolean pendingSelect = false;
    private boolean pendingUserTrain = false;
    private boolean pendingUserRun = false;
    private boolean pendingVip = false;
    /**
     * The tab now shown; switchFragment hides it and tells it when its visibility changes.
     */
    private BaseTabFragment currentFragment;

    /**
     * Time of the last unconfirmed back press; its starting value of zero makes the first press
     * always show the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return true;
    }

    @Override
    protected void initViews() {
        setupTabs();
        initRadioListeners();
        // The red dot's left margin is 2.9/4 of screen width, so a 1080-pixel-wide screen gives
        // 783.
        int totalScreenWidth = (int) (DensityUtils.getScreenWidth((Context) this) * 2.9f / 4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMessageView.getLayoutParams();
        layoutParams.leftMargin = totalScreenWidth;
        newMessageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before acting so a later resume does not repeat the switch. The
        // checks run in order, so when several flags are set the last one wins, with VIP over the
        // others.
        if (pendingSelect) {
            pendingSelect = false;
            // A select request opens index 1, the social tab, and also posts FindIndexData(1) for
            // other subscribers.
            onIndexEvent(new HomeIndexData(1));
            EventBusHelper.post(new FindIndexData(1));
        }
        if (pendingUserTrain) {
            pendingUserTrain = false;
            onIndexEvent(new HomeIndexData(0));
        }
        // A run request opens the same tab as a train request, index 0.
        if (pendingUserRun) {
            pendingUserRun = false;
            onIndexEvent(new HomeIndexData(0));
        }

        if (pendingVip) {
            pendingVip = false;
            onIndexEvent(new HomeIndexData(4));
        }
        // Dot polling runs only between onResume and onPause; the view model may still be null
        // here, hence the check.
        AdViewModel vm = getViewModel();
        if (vm != null) {
            vm.startDotPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdViewModel vm = getViewModel();
        if (vm != null) {
            vm.stopDotPolling();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String uri = intent.getStringExtra(KEY_TRY_URL);
        LogUtils.d("Uri = " + uri);

        // A link extra is acted on at once, whatever the tab flags below say.
        if (uri != null) {
            AppUtils.handleUri(this, uri);
        }

        Uri tUri = intent.getData();
        if (tUri != null) {
            String host = tUri.getHost();
            if ("home".equals(host)) {
                // Only a link with host home sets the VIP flag, and only when its des parameter
                // equals vip. If the screen is attached and not paused, the tab switches right
                // away. The flag stays set, so the next onResume checks vipRB again, which does
                // nothing while it is still checked.
                pendingVip = TextUtils.equals(tUri.getQueryParameter("des"), "vip");
                if (attached && !paused && pendingVip) {
                    onIndexEvent(new HomeIndexData(4));
                }
            }
        }

        // Every intent overwrites these flags, so an intent without an extra clears a request not
        // yet consumed.
        pendingSelect = intent.getBooleanExtra(KEY_SELECT_TAG, false);

        pendingUserTrain = intent.getBooleanExtra(KEY_USER_TRAIN_TAG, false);

        pendingUserRun = intent.getBooleanExtra(KEY_USER_RUN_TAG, false);
    }

    /**
     * Each fragment is reused when found by tag, or else added to homePageVew in its own
     * transaction. A final transaction shows only the train fragment, so after any recreation the
     * screen starts on that tab.
     */
    private void setupTabs(){
        FragmentManager fm = getSupportFragmentManager();
        trainFragment = (HomeTrainFragment) fm.findFragmentByTag(TAG_TRAIN);

        if (trainFragment == null) {
            trainFragment = new HomeTrainFragment();
            fm.beginTransaction().add(R.id.homePageVew, trainFragment, TAG_TRAIN).commit();
        }
        socialFragment = (HomeSocialFragment) fm.findFragmentByTag(TAG_SOCIAL);
        if (socialFragment == null) {
            socialFragment = new HomeSocialFragment();
            fm.beginTransaction().add(R.id.homePageVew, socialFragment, TAG_SOCIAL).commit();
        }
        vipFragment = (HomeVipFragment) fm.findFragmentByTag(TAG_VIP);
        if (vipFragment == null) {
            vipFragment = new HomeVipFragment();
            fm.beginTransaction().add(R.id.homePageVew, vipFragment, TAG_VIP).commit();
        }
        discoveryFragment = (NewDiscoveryFragment) fm.findFragmentByTag(TAG_FIND);
        if (discoveryFragment == null) {
            discoveryFragment = new NewDiscoveryFragment();
            fm.beginTransaction().add(R.id.homePageVew, discoveryFragment, TAG_FIND).commit();
        }
        meFragment=(HomeUserMeFragment) fm.findFragmentByTag(TAG_ME);
        if (meFragment == null) {
            meFragment = new HomeUserMeFragment();
            fm.beginTransaction().add(R.id.homePageVew, meFragment, TAG_ME).commit();
        }
        fm.beginTransaction()
                .show(trainFragment)
                .hide(socialFragment)
                .hide(vipFragment)
                .hide(discoveryFragment)
                .hide(meFragment)
                .commit();
        currentFragment = trainFragment;
        currentFragment.onTabVisibilityChanged(true);
    }

    // 侦听底部选中事件
    private void initRadioListeners() {
        trainRB.setOnCheckedChangeListener(this);
        socialRB.setOnCheckedChangeListener(this);
        vipRB.setOnCheckedChangeListener(this);
        courseRB.setOnCheckedChangeListener(this);
        meRB.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Radio buttons also report being unchecked; only the newly checked one switches tabs.
        if (!isChecked) {
            return;
        }

        switch (buttonView.getId()) {
            case R.id.trainRB:
                // Every tab but VIP sets the same status bar colour, and VIP uses its own. The VIP
                // and me tabs also log an analytics event.
                setStatusBarColor2(Color.parseColor("#00FFFFFF"));
                switchFragment(trainFragment);
                break;
            case R.id.socialRB:
                setStatusBarColor2(Color.parseColor("#00FFFFFF"));
                switchFragment(socialFragment);
                break;
            case R.id.vipRB:
                setStatusBarColor2(Color.parseColor("#00000000"));
                MobclickAgent.onEvent(this, "VIPMainID");
                switchFragment(vipFragment);
                break;
            case R.id.courseRB:
                setStatusBarColor2(Color.parseColor("#00FFFFFF"));
                switchFragment(discoveryFragment);
                break;
            case R.id.meRB:
                setStatusBarColor2(Color.parseColor("#00FFFFFF"));
                MobclickAgent.onEvent(this, "UserCenterID");
                switchFragment(meFragment);
                break;
            default:
                break;
        }
    }

    private void switchFragment(BaseTabFragment fragment) {
        // Only a fragment that stops being current is told it is no longer visible; choosing the
        // current tab again only re-sends true.
        if (fragment != currentFragment) {
            currentFragment.onTabVisibilityChanged(false);
        }
        // commitAllowingStateLoss lets a switch that comes after state was saved, for example from
        // a bus event, go ahead without throwing; the change may then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .show(fragment)
                .hide(currentFragment)
                .commitAllowingStateLoss();
        currentFragment = fragment;
        currentFragment.onTabVisibilityChanged(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexEvent(HomeIndexData indexData) {
        // Index 2 maps to courseRB, which shows the discovery fragment, and 3 and 4 map to the me
        // and VIP tabs. setChecked only fires onCheckedChanged when the state changes, so asking
        // for the tab already checked does nothing. Unknown indexes are ignored.
        switch (indexData.index) {
            case 0:
                trainRB.setChecked(true);
                break;
            case 1:
                socialRB.setChecked(true);
                break;
            case 2:
                courseRB.setChecked(true);
                break;
            case 3:
                meRB.setChecked(true);
                break;
            case 4:
                vipRB.setChecked(true);
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#30FFFFFF");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSelectDomain(SelectDomainData data) {
        // A sticky event reaches this handler even if it was posted before registration. It is
        // removed after push is set up, so a later registration does not handle it again.
        Fitness.initPush();
        EventBusHelper.removeStickyEvent(EventBusHelper.getStickyEvent(SelectDomainData.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess data) {
        // The red dot follows each notification event, shown or hidden by its flag.
        newMessageView.setVisibility(data.isShowRedDot() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunEndEvent(RunEndData data) {
        playList(new int[]{10011});
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Two presses within 2500 ms exit. A press at 0 ms and another at 2000 ms close the
            // app. A second press at 3000 ms instead shows the hint again and starts a new window.
            if (currentTime - lastBackPressTime <= 2500) {
                // 退出程序
                MessageUtils.onAppExit();
                TaskManager tm = TaskManager.getInstance(this);
                tm.release();
                finish();
            } else {
                lastBackPressTime = currentTime;
                ToastUtil.showToast(this, "再按一次退出");
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share library first, then to whichever tab fragment is visible.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 0 with RESULT_OK is also passed to ActivityResultUtils.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ActivityResultUtils.handleResult(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    // ----------------------启动方法
    public static void startHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    /**
     * Each launcher sets one flag that onResume turns into a tab switch: select opens index 1, and
     * user train and user run both open index 0.
     */
    public static void startWithSelect(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(KEY_SELECT_TAG, true);
        activity.startActivity(intent);
    }

    public static void startWithUserTrain(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(KEY_USER_TRAIN_TAG, true);
        activity.startActivity(intent);
    }

    public static void startWithUserRun(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(KEY_USER_RUN_TAG, true);
        activity.startActivity(intent);
    }
}
