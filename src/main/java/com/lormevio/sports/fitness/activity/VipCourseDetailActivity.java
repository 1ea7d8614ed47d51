/*
 * Shows one exclusive course. The course id comes from an extra or a deep link, PlanViewModel
 * loads the lesson plan, and the result picks which fragment fills pageContentView. While loading,
 * a handler ticks a fake percentage, and finishProgress keeps the progress view up for at least
 * durationMillis before hiding it. A load error with code 2018 or 2338 shows
 * VipCourseNoBodyInfoFragment instead of the course; any other code shows the error view. EventBus
 * messages can mark the data stale so onResume reloads it, or change the status bar color.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.fragments.VipCourseDetailFragment;
import com.lormevio.sports.fitness.fragments.VipCourseNoBodyInfoFragment;
import com.lormevio.sports.fitness.viewmodel.PlanViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.utils.ActivityHandler;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专属课程详情页面
 */
public class VipCourseDetailActivity extends IBaseActivity<PlanViewModel> {
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.progressViewGroup)
    View progressViewGroup;
    @BindView(R.id.progressTv)
    TextView progressTv;
    @BindView(R.id.percentTv)
    TextView percentTv;

    private VipCourseNoBodyInfoFragment noBodyInfoFragment;

    private VipCourseDetailFragment courseDetailFragment;


    public static final String COURSE_DETAIL_ID_KEY = "COURSE_DETAIL_ID";

    private String courseId;

    private int progress = 0;

    private boolean hasNoBodyInfo = false;

    /**
     * Set by an EventBus message and used once by the next onResume, which reloads the plan and
     * clears the flag.
     */
    private boolean needRefresh = false;

    // 加载期间以随机步长推进进度显示，最多到 99
    private Handler progressHandler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinished) {
                return;
            }
            // Math.random() lies in [0, 1), so the step is an integer from 1 to 9. A step that
            // would reach 100 is skipped: at 95 a step of 6 leaves 95, and the next tick tries
            // again.
            int randomNumber = (int) (Math.random() * 9 + 1);
            if (progress + randomNumber < 100) {
                progress = progress + randomNumber;
            }
            progressTv.setText("" + progress);
            // progress never reaches 100 inside this handler, so ticks repeat every 30 ms until
            // isFinished is set or finishProgress removes the pending message.
            if (progress < 100) {
                sendEmptyMessageDelayed(0, 30);
            }
        }
    };
    /**
     * startTime marks when loading began, durationMillis is the minimum time the progress view
     * stays on screen, and isFinished makes pending ticks return without drawing.
     */
    private long startTime = 0;
    private long durationMillis = 1500;
    private boolean isFinished = false;

    private Lesson lesson;

    public static final String NO_BODY_INFO_TAG = "NOBODYINFO_TAG";
    public static final String COURSE_DETAIL_TAG = "COURSEDETAIL_TAG";

    public static final int TYPE_NO_BODY_INFO = 0;
    public static final int TYPE_COURSE_DETAIL = 1;

    @Override
    protected void handleIntent(Intent intent) {
        courseId = intent.getStringExtra(COURSE_DETAIL_ID_KEY);
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            // A deep link whose host is vipcustomlesson replaces the extra with its id query
            // parameter; other hosts keep the extra value.
            if ("vipcustomlesson".equals(host)) {
                courseId = uri.getQueryParameter("id");
            }
        }

    }

    @Override
    protected void initViews() {
        Typeface typeface = DensityUtils.getTypeface(this);
        progressTv.setTypeface(typeface);
        percentTv.setTypeface(typeface);
    }

    @Override
    protected void afterViewModelBound() {
        // The same load runs here, on reload, and on resume after a refresh message, always with
        // the stored courseId.
        getViewModel().loadVipLessonPlan(courseId, false);
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadVipLessonPlan(courseId, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "ExclusiveCourseID");
        if (needRefresh) {
            getViewModel().loadVipLessonPlan(courseId, false);
            needRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(IntPair intPair) {
        // A first value of 1 only flags a refresh, which is deferred to the next onResume. A first
        // value of 2 applies the second value as the status bar color.
        if (1 == intPair.getFirst()) {
            needRefresh = true;
        } else if (2 == intPair.getFirst()) {
            setStatusBarColor2(intPair.getSecond());
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 0) {
            lesson = (Lesson) event.getData();
            showFragment(TYPE_COURSE_DETAIL);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (tag == 0) {
            // Only the start of loading is handled here; the progress is ended by showFragment
            // through finishProgress, reached from the data path or the 2018/2338 error path.
            if (loading) {
                startProgress();
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (event.getType() == 0) {
            // Codes 2018 and 2338 both show the no-body-info fragment, with hasNoBodyInfo false
            // for 2018 and true for 2338. Other codes reveal the error view and set isFinished so
            // the handler stops ticking.
            if (!(event.getCode() == 2018
                    || event.getCode() == 2338)) {
                mCommonView.setVisibility(View.VISIBLE);
                mCommonView.showError(event.getDisplayMessage());
                isFinished = true;
            } else {
                hasNoBodyInfo = event.getCode() == 2018 ? false : true;
                showFragment(TYPE_NO_BODY_INFO);
            }
        }
    }

    private void showFragment(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (type) {
            case TYPE_NO_BODY_INFO:
                noBodyInfoFragment = VipCourseNoBodyInfoFragment.newInstance(hasNoBodyInfo);
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state has been saved, where commit would throw.
                fragmentManager.beginTransaction().
                        replace(R.id.pageContentView, noBodyInfoFragment,
                                NO_BODY_INFO_TAG).commitAllowingStateLoss();
                break;
            case TYPE_COURSE_DETAIL:
                courseDetailFragment = (VipCourseDetailFragment) fragmentManager.
                        findFragmentByTag(COURSE_DETAIL_TAG);
                // A new fragment is built from the latest lesson each time and replaces whatever
                // is in pageContentView, so each reload shows fresh data.
                courseDetailFragment = VipCourseDetailFragment.newInstance(lesson);
                fragmentManager.beginTransaction().replace(R.id.pageContentView, courseDetailFragment,
                        COURSE_DETAIL_TAG).commitAllowingStateLoss();
                break;
        }
        // Both fragment paths end the fake progress here.
        finishProgress();
    }

    @Override
    protected void onToolbarInit() {
        // Makes the toolbar background transparent, matching the transparent status bar returned
        // by getStatusBarColor.
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    private void startProgress() {
        progressViewGroup.setVisibility(View.VISIBLE);
        mCommonView.setVisibility(View.GONE);
        progress = 0;
        isFinished = false;
        startTime = System.currentTimeMillis();
        progressHandler.sendEmptyMessage(0);
    }

    private void finishProgress() {
        long endTime = System.currentTimeMillis();
        // Keeps the progress on screen for at least durationMillis after startProgress. If data
        // arrives after 400 ms, the timer waits 1100 ms before showing 100 and hiding the view;
        // later arrivals finish at once.
        if (Math.abs(endTime - startTime) < durationMillis) {
            long finishTime = durationMillis - Math.abs(endTime - startTime);
            addDisposable(io.reactivex.Flowable.timer(Math.abs(finishTime),
                    TimeUnit.MILLISECONDS).compose(SchedulerUtils.applySchedulers())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long o) throws Exception {
                            // Removing message 0 stops the ticking before 100 is shown, so a late
                            // tick cannot overwrite the final value.
                            progressHandler.removeMessages(0);
                            progress = 100;
                            isFinished = true;
                            progressTv.setText("" + progress);
                            progressViewGroup.setVisibility(View.GONE);
                        }
                    }));
        } else {
            progressHandler.removeMessages(0);
            progress = 100;
            isFinished = true;
            progressTv.setText("" + progress);
            progressViewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the handler does not run after the activity is destroyed.
        progressHandler.removeMessages(0);
        super.onDestroy();
    }

    public static void start(Context activity, String courseId) {
        Intent intent = new Intent(activity, VipCourseDetailActivity.class);
        intent.putExtra(COURSE_DETAIL_ID_KEY, courseId);
        activity.startActivity(intent);
    }


    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "专属课程详情页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_course_detail_main_layout;
    }
}
