/*
 * Shows one course and the plan chosen from it, and takes the user from there into training,
 * downloading the course media first when needed. Loading starts in onResume through the view
 * model, which answers with tagged events. Data events go to onMessageEvent, loading states to
 * onNavigationEvent and errors to onPageStateEvent. A loaded lesson picks a plan, syncs it, then
 * binds it. The start, join and download-complete paths all end in prepareAndPlay, which checks
 * the local database and either opens the player, fetches the resource lists or asks which files
 * to download. A scroll listener fades the toolbar, and two animators expand and collapse an
 * inline video row behind a dimming overlay.
 */
package com.lormevio.sports.fitness.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseDetailAdapter;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.data.response.BarrageModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.lormevio.sports.fitness.viewmodel.PlanViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.BarrageView;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanSource;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.PlanUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The integer tag on each event says which request it belongs to: 0 lesson load, 1 join, 2 quit, 3
 * resource list, 4 download, 5 barrages, 6 plan sync and 7 single action lookup.
 */
public class CourseDetailActivity extends IBaseActivity<PlanViewModel> implements View.OnClickListener {
    //加载数据通过课程详情页ID
    public static final String COURSE_DETAIL_ID_KEY = "COURSE_DETAIL_ID";
    /**
     * Boolean extra. When true, loading goes by course id plus date, the first plan is used and
     * the start buttons stay hidden.
     */
    public static final String LOAD_DATA_ID_KEY = "LOAD_DATA_ID";
    /**
     * Int extra passed to loadLessonPlanByDate; handleIntent reads -1 when it is absent.
     */
    public static final String COURSE_DATE_ID_KEY = "COURSE_DATE_ID";

    /**
     * Holds the course detail rows; row 0 is the header whose top offset drives the toolbar fade.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Overlay shown while the video row is expanded; a click on it collapses the video unless an
     * animation is running.
     */
    @BindView(R.id.vedioParentView)
    View vedioParentView;
    /**
     * Spacer above the overlay's hole, sized by updateVideoLayout to the video container's top.
     */
    @BindView(R.id.vedioTopView)
    View vedioTopView;
    /**
     * Middle part of the overlay, sized to the video container's height so the playing row shows
     * through.
     */
    @BindView(R.id.vedioItemView)
    View vedioItemView;
    /**
     * Shown only when the plan has a nonzero duration; it opens the music page and swaps between
     * white and black icons with the toolbar.
     */
    @BindView(R.id.muiscImageView)
    ImageView muiscImageView;

    /**
     * Switches between the loading, empty, error, network error and content states of the page.
     */
    @BindView(R.id.commonView)
    CommonView commonView;

    //开始计划
    @BindView(R.id.startPlanView)
    TextView startPlanView;

    @BindView(R.id.downloadTv)
    TextView downloadTv;
    /**
     * Visible only while a tag 4 download reports progress; hidden when loading ends.
     */
    @BindView(R.id.downloadView)
    View downloadView;
    @BindView(R.id.downloadPro)
    ProgressBar downloadPro;

    /**
     * Holds the start buttons; hidden for plan type 2, in date mode and after quitting, shown
     * after joining.
     */
    @BindView(R.id.startPlanGroup)
    ViewGroup startPlanGroup;

    private CourseDetailAdapter adapter;

    //课程详情页Id
    private String courseId;

    private Lesson lesson;
    private Plan plan;

    /**
     * Also makes the reload listener and onResume call loadLessonPlanByDate instead of
     * loadLessonById.
     */
    private boolean loadDataById = false;//是否根据id加载
    private int courseDateId = 0;

    //视频控件
    private View videoContainerView = null;
    /**
     * The tag of this view holds the adapter position of the row it plays in, as
     * scrollToPlayingPosition reads it.
     */
    private SimplePlayerView playerView = null;
    //今日下载文件的大小
    float todayDownloadSizeMb = 0f;
    //全部下载文件的大小
    float totalDownloadSizeMb = 0f;

    //第一个可见的位置
    private int firstVisiblePosition = 0;
    /**
     * Both visible positions are refreshed from the layout manager on each expand frame before
     * being compared with playingPosition.
     */
    private int lastVisiblePosition = 0;//最后一个可见的位置
    private int playingPosition = 0;

    /**
     * Container height in px for a folded video row (100dp); expanded is 310dp. The animators
     * interpolate between the two.
     */
    private int collapsedVideoHeight = 0;
    private int expandedVideoHeight = 0;

    private DatabaseHelper dbHelper;

    /**
     * Holds at most one entry, for the current plan; saved to the database when nothing is left to
     * download.
     */
    private List<PlanSourceData> currentPlanSourceList = new ArrayList<>();//当前计划的媒体文件
    /**
     * One entry per plan source of the lesson; sent along when the user chooses to download the
     * whole course.
     */
    private List<PlanSourceData> planSourceList = new ArrayList<>();//当前课程下的媒体文件
    /**
     * Filled from tag 3 resource data plus the bgm when missing; these are the files of the
     * "today" download.
     */
    private List<FileResourceResponse> planFiles = new ArrayList<>();//当前课程下的计划下要下载的媒体文件
    /**
     * The files of the whole course download; also receives the bgm entry when it is missing.
     */
    private List<FileResourceResponse> lessonFiles = new ArrayList<>();//当前课程下要下载的媒体文件

    private ActionSheet actionDialog;
    /**
     * Set from the lesson's favourite flag on each bind and by the join and quit events;
     * showMoreMenu uses it to offer quit or join.
     */
    private boolean joined = false;//是否加入了指定的课程

    // Toolbar透明度变化的起始点和最大值
    private int minScrollOffset;
    /**
     * Scroll offset in px at which the toolbar becomes fully opaque; the fade starts at two fifths
     * of it.
     */
    private int maxScrollOffset;

    /**
     * Absolute top of row 0; it keeps its last value when row 0 is not laid out.
     */
    private int scrollOffset = 0;//滚动距离

    /**
     * Starts at -1 so the first scroll callback only records the position and does not refresh row
     * 0.
     */
    private int lastFirstVisiblePosition = -1;//上次第一个可见的位置

    //弹幕内容
    private List<String> barrageContents = new ArrayList<>();
    /**
     * Id of the newest barrage received, sent as the paging cursor for the next barrage request.
     */
    private String lastBarrageId = "";
    /**
     * True while either video animator is between its end values; onClick ignores overlay clicks
     * then.
     */
    private boolean isVideoAnimating = false;

    /**
     * Arrow rotated by the animators: 90 degrees when folded, 270 when expanded.
     */
    private ImageView expandArrow;

    @BindView(R.id.openVip_container)
    LinearLayout openVipContainer;

    @BindView(R.id.tv_open_vip_des)
    TextView tvOpenVipDes;

    @BindView(R.id.simple_start_train)
    TextView simpleStartTrain;

    /**
     * Start area used for type 1 lessons that have a VIP custom plan.
     */
    @BindView(R.id.start_container_1)
    View systemHasCustomStartContainer;

    /**
     * Paywall button shown instead of start when the lesson needs VIP; clicking it opens the VIP
     * product page.
     */
    @BindView(R.id.start_train_not_free)
    View trainNotFreeContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_main_layout;
    }

    /**
     * Runs before initViews, so the pixel sizes and ids are ready when the views bind listeners.
     */
    @Override
    protected void handleIntent(Intent intent) {
        //最大位移为232dp
        maxScrollOffset = DensityUtils.dp2px(this, 232);
        // Integer arithmetic: if dp2px gives 696 for 232dp, the fade starts at 696*2/5 = 278 px.
        minScrollOffset = maxScrollOffset * 2 / 5;

        courseId = intent.getStringExtra(COURSE_DETAIL_ID_KEY);
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if ("lesson".equals(host)) {
                // A deep link whose host is "lesson" overrides the extra with its "id" query
                // parameter.
                courseId = uri.getQueryParameter("id");
            }
        }
        loadDataById = intent.getBooleanExtra(LOAD_DATA_ID_KEY, false);
        courseDateId = intent.getIntExtra(COURSE_DATE_ID_KEY, -1);

        // Converted once here; onPause and both animators reuse these pixel heights.
        collapsedVideoHeight = DensityUtils.dp2px(this, 100);
        expandedVideoHeight = DensityUtils.dp2px(this, 310);

    }

    @Override
    protected void initViews() {
        setupContent();
        bindListeners();

        // Obtained after the listeners are set; it is only used from event handlers and clicks,
        // which come later.
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
    }

    private void setupContent() {

        setNavIcon(R.drawable.white_navigation_icon);

        //设置toolbar的透明度
        Toolbar toolbar = getToolbar();

        // The toolbar starts fully transparent over the header; the scroll listener raises its
        // alpha.
        toolbar.getBackground().setAlpha(0);//透明

        adapter = new CourseDetailAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(adapter);

        adapter.setPlanActionListener(new CourseDetailAdapter.PlanActionListener() {
            @Override
            public void onPlanAction() {
                // Success arrives as data tag 1, which marks the course joined and goes on to
                // prepareAndPlay.
                getViewModel().joinLesson(courseId);
            }
        });

        adapter.setBarrageListener(new BarrageView.BarrageListener() {
            @Override
            public void onProgress(int first, int last) {
                //加载更多弹幕
                if (last - first == 30 && barrageContents.size() > 0) {
                    // Asks for the next page only when exactly 30 items separate first and last
                    // and some barrages are already cached; results come back as tag 5.
                    getViewModel().loadBarrages(plan.getId(), lastBarrageId, "");
                }
            }

        });

        actionDialog = new ActionSheet(this);

    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#99000000");
    }

    /**
     * A null lesson, an empty plan list or no plan chosen each end with the empty view before any
     * plan is synced.
     */
    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        if (0 == tag) {//课程详情页
            lesson = (Lesson) event.getData();
            if (lesson == null) {
                commonView.showEmpty();
                return;
            }

            List<Plan> plans = lesson.getPlans();
            if (plans == null || plans.size() == 0) {
                commonView.showEmpty();
                return;
            }

            //判断是否是自由计划
            if (loadDataById) {//加载数据通过ID
                // Date mode: the server already picked the plan, so the first entry is used and
                // the start buttons are hidden.
                startPlanGroup.setVisibility(View.GONE);
                plan = plans.get(0);
            } else {//正常的模式
                // Free plans (type 0) take the plan whose date equals today's epoch day. If none
                // matches, plan keeps what it held before, null on the first load, and the empty
                // view shows.
                if (lesson.getType() != null && lesson.getType() == 0) {//自由计划按当天日期取计划
                    for (Plan planItem : plans) {
                        if (planItem.getDate() == DateUtil.getEpochDay()) {
                            plan = planItem;
                            break;
                        }
                    }

                } else {
                    plan = plans.get(0);
                }
            }

            if (plan == null) {
                commonView.showEmpty();
                return;
            }

            // A null or zero duration hides the music icon.
            if (plan.getDuration() == null || plan.getDuration() == 0) {
                muiscImageView.setVisibility(View.GONE);
            } else {
                muiscImageView.setVisibility(View.VISIBLE);
            }

            // The synced plan returns as tag 6 and is bound there; a sync error also binds, using
            // the local plan.
            getViewModel().syncPlan(plan);

        } else if (1 == tag) {//加入课程
            joined = true;
            startPlanGroup.setVisibility(View.VISIBLE);

            //统计数据
            MobclickAgent.onEvent(this, "CollectCourseID");
            // Joining was requested either by the start button or the menu; both continue straight
            // to preparing playback.
            prepareAndPlay();

        } else if (2 == tag) {//取消加入课程
            joined = false;
            // Quitting hides the collect view and start buttons; joined is cleared so the menu
            // next offers join.
            adapter.hideCollectView();
            startPlanGroup.setVisibility(View.GONE);
            ToastUtil.showToast(this, "退出成功");
        } else if (3 == tag) {//获取资源列表

            // Both lists are replaced, not appended, before the sizes are counted, so repeated
            // responses do not double the files.
            CourseResourceData courseResourceData = (CourseResourceData) event.getData();
            planFiles.clear();
            lessonFiles.clear();
            planFiles.addAll(courseResourceData.getPlanFiles());
            lessonFiles.addAll(courseResourceData.getLessonFiles());
            checkDownloadSize();
        } else if (4 == tag) {//课程下载
            LogUtils.d("FileDownLoad", "下载成功");
            prepareAndPlay();
        } else if (5 == tag) {//查询弹幕
            List<BarrageModel> barrages = (List<BarrageModel>) event.getData();
            // Appends this page to the cache and moves the cursor to the last item's id; an empty
            // page leaves the cursor unchanged.
            for (int i = 0; i < barrages.size(); i++) {
                barrageContents.add(barrages.get(i).getContent());
                lastBarrageId = barrages.get(i).getId();
            }

            // If the cache held items before this page, the whole cache is passed to addBarrages;
            // on the first page showBarrages is used.
            if (barrageContents.size() > barrages.size()) {//滑动加载更多
                adapter.addBarrages(barrageContents);
            } else {
                adapter.showBarrages(barrageContents);
            }
        } else if (6 == tag) {

            // The synced plan replaces the local one before binding.
            plan = (Plan) event.getData();
            bindPlanInfo();

        } else if (7 == tag) {//查询单个动作
            // Result of the action lookup started from a segment row; it opens the preview screen.
            ActionInfo actionInfo = (ActionInfo) event.getData();
            PreviewActivity.start(this, actionInfo);
        }

    }

    /**
     * Only the start of a lesson load shows the loading view; its end is handled by the data or
     * error event that follows.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (0 == tag) {
            if (loading) {
                commonView.showLoading();
            }
        } else if (1 == tag) {
            updateLoadingState(loading);

        } else if (2 == tag) {
            updateLoadingState(loading);

        } else if (3 == tag) {
            updateLoadingState(loading);

        } else if (4 == tag) {
            // Progress payload carries percent, downloaded and total counts; the text shows the
            // byte counts converted to MB.
            if (loading) {
                DownloadProgress progress = (DownloadProgress) event.getPayload();
                downloadView.setVisibility(View.VISIBLE);
                LogUtils.d("FileDownLoad", "progerss " + progress.getProgress());
                downloadPro.setProgress((int) progress.getProgress());
                downloadTv.setText("正在下载" + NetworkUtils.bytesToMb((float) progress.getDownloaded()) + "M / " + NetworkUtils.bytesToMb((float) progress.getTotal()) + "M");
            } else {
                downloadView.setVisibility(View.GONE);
            }

        } else if (7 == tag) {//查询动作的加载状态
            updateLoadingState(event.isLoading());
        }
    }

    /**
     * Error type uses the same tags as the data events.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (0 == tag) {//对于一切获取课程详情的网络错误给出网络加载的页面
            int code = event.getCode();
            // Either of these two codes opens a non-cancelable dialog: one button closes the page,
            // the other opens the guide screen. The error view below still applies to the same
            // event.
            if (code == 2338 || code == 2018) {
                DialogHelper.showOptionDialogWithCancelable(getActivityContext(), false, "温馨提示", "小try需要先了解你的个人信息和体能情况，才能为你设计适合你的，有效的训练", "下次再测", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, "去完成身体测评", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomGuideActivity.start(getActivityContext());
                    }
                });
            }

            // Network errors get the retry view, which calls the reload listener; other errors
            // show the error view.
            if (event.isNetworkError2() || event.isNetworkPoor2()) {//网络错误
                commonView.showNetworkError(event.getDisplayMessage());
            } else if (event.isOtherError()) {//服务器数据
                commonView.showError(event.getDisplayMessage());
            }

        } else if (1 == tag) {//加入课程错误
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (2 == tag) {//退出课程错误
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (tag == 3) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (tag == 4) {//下载出错
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (6 == tag) {
            //同步失败的话就重新绑定数据
            plan = PlanUtils.mergeActionStatus(plan, null);
            // Merges the plan with null action status and binds it, so a sync failure still shows
            // the page.
            bindPlanInfo();
        } else if (7 == tag) {//获取指定动作错误
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * 绑定课程计划信息
     */
    private void bindPlanInfo() {
        // Needs lesson and plan set; a null lesson type shows the error view instead of content.
        Integer type = lesson.getType();
        if (type == null) {//数据错误
            commonView.showError();
        } else {//正确的类型
            boolean lessonExist = false;
            // Free lessons are checked by source url, others by lesson id, plan id and both md5
            // values.
            if (type == 0) {
                lessonExist = dbHelper.isLessonSourceDownloaded(lesson.getSourceUrl());
            } else {
                //判断这个计划是否存在
                lessonExist = dbHelper.isPlanSourceDownloaded(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
            }
            boolean bgmExist = dbHelper.isBgmDownloaded(plan.getBgmId());
            // A plan counts as downloaded only when both its course media and its bgm are stored
            // locally.
            plan.setDownload(lessonExist && bgmExist);

            setTitle(plan.getName());

            // Provisional MB figures from the sizes; checkDownloadSize overwrites both with the
            // sizes of files still missing.
            todayDownloadSizeMb = plan.getSourceSize() / (1024 * 1024);
            totalDownloadSizeMb = lesson.getSourceSize() / (1024 * 1024);

            adapter.setPlan(plan, lesson);

            // A null favourite flag counts as not joined.
            joined = lesson.getFavourite() != null && lesson.getFavourite();

            // Plan type 2 and date mode never show start buttons; otherwise the buttons depend on
            // the lesson type.
            if (plan.getPlanType() == 2 || loadDataById) {
                startPlanGroup.setVisibility(View.GONE);
            } else {
                startPlanGroup.setVisibility(View.VISIBLE);
                updateStartButtons(type);
            }

            // Barrages are fetched only once; later binds, such as after onResume, reuse the
            // cached list.
            if (barrageContents.size() == 0) {
                getViewModel().loadBarrages(plan.getId(), "", "");//查询弹幕
            } else {
                adapter.showBarrages(barrageContents);
            }

            commonView.showContent();
        }
    }

    /**
     * Exactly one of the three start areas ends up visible for each type.
     */
    private void updateStartButtons(Integer type) {

        // Type 1: lessons with a VIP custom plan get the combined start area, others the plain
        // start button with its text unchanged.
        if (type == 1) {
            if (lesson.isHaveVipCustom()) {
                systemHasCustomStartContainer.setVisibility(View.VISIBLE);
                startPlanView.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.GONE);
            } else {
                startPlanView.setVisibility(View.VISIBLE);
                systemHasCustomStartContainer.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            // Type 0: a fee lesson for a non-VIP user gets the paywall; otherwise start with the
            // custom-training label.
            if (lesson.isFee() && !lesson.isAppVip()) {
                startPlanView.setVisibility(View.GONE);
                systemHasCustomStartContainer.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.VISIBLE);
            } else {
                startPlanView.setVisibility(View.VISIBLE);
                startPlanView.setText("开始专属训练");
                systemHasCustomStartContainer.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.GONE);

            }
        } else {
            // Any other type is open only to VIP users.
            if (lesson.isAppVip()) {
                startPlanView.setVisibility(View.VISIBLE);
                startPlanView.setText("开始专属训练");

                systemHasCustomStartContainer.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.GONE);
            } else {
                startPlanView.setVisibility(View.GONE);
                systemHasCustomStartContainer.setVisibility(View.GONE);
                trainNotFreeContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads on every resume, so returning from the VIP or guide screens refreshes the lesson and
     * plan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadDataById) {
            getViewModel().loadLessonPlanByDate(courseId, courseDateId);
        } else {
            getViewModel().loadLessonById(courseId);//根据课程详情页Id查询指定计划
        }
    }

    /**
     * Hides the overlay and folds the video back to its collapsed height with the player released,
     * so a resumed page shows no stale video.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isVideoAnimating = false;

        if (vedioItemView != null && vedioItemView.getVisibility() != View.GONE) {
            vedioParentView.setVisibility(View.GONE);
        }

        // All three views must be set before the player is released and the row is reset.
        if (playerView != null && videoContainerView != null && expandArrow != null) {
            PlayerManager.getInstance().release(playerView);
            ViewGroup.LayoutParams params = videoContainerView.getLayoutParams();
            params.height = collapsedVideoHeight;
            videoContainerView.setLayoutParams(params);
            playerView.setVisibility(View.GONE);
            expandArrow.setRotation(90.0f);
        }
    }

    private void bindListeners() {

        // Reload repeats the same request onResume would make for the current mode.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                if (loadDataById) {
                    getViewModel().loadLessonPlanByDate(courseId, courseDateId);
                } else {
                    getViewModel().loadLessonById(courseId);//根据课程详情页Id查询指定计划
                }
            }
        });

        //片段播放
        adapter.setSegmentListener(new CourseDetailAdapter.SegmentPlayListener() {
            // The player, container and arrow passed by the adapter are not used; only the action
            // id is looked up, answered by tag 7.
            @Override
            public void onSegmentPlay(TimerSegment segment, SimplePlayerView playerView, View videoContainerView, ImageView expandArrow) {
                getViewModel().loadActionDetail(segment.getActionId());//查询动作

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshes row 0 when the list returns to the top after the first visible row had
                // changed.
                int f = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (lastFirstVisiblePosition != f) {
                    if (lastFirstVisiblePosition != -1 && f == 0) {//当回到顶部的时候
                        //通知页面改变
                        LogUtils.d("courseDetailAdapter.notifyItemChanged(0)");
                        adapter.notifyItemChanged(0);
                    }

                    lastFirstVisiblePosition = f;
                }
                // Past row 0 the toolbar is opaque; within row 0 the alpha follows its top offset.
                if (f > 0) {
                    setToolbarOpaque();
                } else {
                    View firstView = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0);
                    if (firstView != null) {
                        scrollOffset = Math.abs(firstView.getTop());
                    }
                    if (scrollOffset < minScrollOffset) {
                        setToolbarTransparent();
                    } else if (scrollOffset > maxScrollOffset) {
                        setToolbarOpaque();
                    } else {
                        // Example with min 278 and max 696: an offset of 487 gives
                        // (487-278)*255/418 = 127.
                        int alpha = (scrollOffset - minScrollOffset) * 255 / (maxScrollOffset - minScrollOffset);
                        updateToolbarAlpha(alpha);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        vedioParentView.setOnClickListener(this);
        muiscImageView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        startPlanView.setOnClickListener(this);
        simpleStartTrain.setOnClickListener(this);
        openVipContainer.setOnClickListener(this);
        trainNotFreeContainer.setOnClickListener(this);
    }


    /**
     * Fully transparent state: white icons, hidden title and the translucent status bar color.
     */
    public void setToolbarTransparent() {
        getToolbar().setNavigationIcon(R.drawable.white_navigation_icon);
        muiscImageView.setImageResource(R.drawable.white_music_icon);

        getTitleView().setVisibility(View.GONE);
        getToolbar().getBackground().setAlpha(0);
        setStatusBarColor2(Color.parseColor("#99000000"));

    }

    /**
     * Above 200 the icons, title and status bar switch to the opaque style before the background
     * alpha is applied.
     */
    public void updateToolbarAlpha(int alpha) {
        final Toolbar toolbar = getToolbar();

        if (alpha > 200) {
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            muiscImageView.setImageResource(R.drawable.black_music_icon);
            getTitleView().setVisibility(View.VISIBLE);
            setStatusBarColorRes(R.color.color_toolbar_bg);
        } else {
            toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
            muiscImageView.setImageResource(R.drawable.white_music_icon);
            getTitleView().setVisibility(View.GONE);
            setStatusBarColor2(Color.parseColor("#99000000"));
        }

        toolbar.getBackground().setAlpha(alpha);
    }

    /**
     * Same look as updateToolbarAlpha above 200, with alpha fixed at 255.
     */
    public void setToolbarOpaque() {
        setNavIcon(R.drawable.black_navigation_icon);
        muiscImageView.setImageResource(R.drawable.black_music_icon);
        getTitleView().setVisibility(View.VISIBLE);
        getToolbar().getBackground().setAlpha(255);
        setStatusBarColorRes(R.color.color_toolbar_bg);
    }

    /**
     * Fades target in over 300 ms while growing container from collapsed to expanded height,
     * keeping the playing row on screen and the overlay aligned on each frame.
     */
    public void expandVideo(final View container, final View target) {

        //播放的时候跳到播放中的item并置顶
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(300);
        // Started before the listener is added; updates begin on the next frame, so the listener
        // still sees each value.
        alphaAnimator.start();

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // Example: collapsed 300 px, expanded 930 px, value 0.5 gives (630*0.5)+300 = 615
                // px.
                params.height = (int) ((expandedVideoHeight - collapsedVideoHeight) * value) + collapsedVideoHeight;
                container.setLayoutParams(params);

                target.setAlpha(value);

                // Runs on each frame because the container's growth can push the playing row past
                // the visible range.
                scrollToPlayingPosition();

                updateVideoLayout(videoContainerView, value);

                // Rotates from 90 to 270 degrees; the final frame sets 270 exactly and clears the
                // animating flag.
                expandArrow.setRotation(90.0f + 180f * value);

                if (value < 1.0) {
                    isVideoAnimating = true;
                } else {
                    expandArrow.setRotation(270.0f);
                    isVideoAnimating = false;
                }

            }
        });


    }


    /**
     * Reverse of expandVideo: value falls from 1 to 0, shrinking the container and fading the
     * target.
     */
    public void collapseVideo(final View container, final View target) {

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).setDuration(300);
        alphaAnimator.start();

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = (int) ((expandedVideoHeight - collapsedVideoHeight) * value) + collapsedVideoHeight;
                container.setLayoutParams(params);
                target.setAlpha(value);
                isVideoAnimating = true;
                // Rotates from -90 at value 1 to 90 at value 0, matching the folded angle used in
                // onPause.
                expandArrow.setRotation(90f - 180f * value);
                // Near zero the player is released and hidden, and clicks on the overlay are
                // accepted again.
                if (value <= 0.001f) {
                    PlayerManager.getInstance().release(playerView);
                    target.setVisibility(View.GONE);
                    isVideoAnimating = false;
                }

            }
        });
    }

    //播放内容超出展示范围，自动滚动到播放
    private void scrollToPlayingPosition() {
        //当前播放的位置
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            // The player's tag must hold an Integer position.
            playingPosition = (int) playerView.getTag();//得到这个位置
            firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // Scrolls when the row starts above the first completely visible item or is at or past
            // the last one.
            if (playingPosition < firstVisiblePosition || playingPosition >= lastVisiblePosition) {
                mRecyclerView.scrollToPosition(playingPosition);
            }

        }
    }

    //根据展开的百分比更新vedioItemView的布局
    private void updateVideoLayout(View target, float value) {

        // Lines the overlay up with target: the top spacer takes its top and the item view its
        // height.
        ViewGroup.LayoutParams vedioTopViewP = vedioTopView.getLayoutParams();

        vedioTopViewP.height = target.getTop();
        vedioTopView.setLayoutParams(vedioTopViewP);

        ViewGroup.LayoutParams vedioItemViewP = vedioItemView.getLayoutParams();
        vedioItemViewP.height = target.getBottom() - target.getTop();
        vedioItemView.setLayoutParams(vedioItemViewP);


        // Overlay opacity follows the expand fraction.
        vedioParentView.setVisibility(View.VISIBLE);
        vedioParentView.setAlpha(value);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vedioParentView:
                // While an animation runs the click is ignored, so collapse never starts over an
                // expand.
                if (!isVideoAnimating) {//动画进行中不响应点击
                    vedioParentView.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    collapseVideo(videoContainerView, playerView);

                }
                break;
            // Opens the join or quit sheet according to joined.
            case R.id.moreImageView:
                showMoreMenu();
                break;
            case R.id.muiscImageView:
                // Opens the music page for the plan's bgm id.
                startActivity(MusicDisplayActivity.start(this, plan.getBgmId()));
                break;
            case R.id.start_train_not_free:
            case R.id.openVip_container:
                VipProductActivity.start(getActivityContext());//开通会员
                break;
            case R.id.simple_start_train:
            case R.id.startPlanView: //开始计划

                startTrain();
                break;
        }
    }

    /**
     * Free lessons and lessons already marked favourite go straight to playback; others join first
     * and play when tag 1 arrives.
     */
    private void startTrain() {

        if (lesson == null) {
            return;
        }

        //根据数据判断类型
        if (lesson.getType() == 0) {
            // Records which kind of training was started.
            MobclickAgent.onEvent(getActivityContext(), "StartCustomTrainID");
        } else {
            MobclickAgent.onEvent(getActivityContext(), "StartNormalTrainID");
        }

        if (lesson.getType() == 0 || (lesson.getFavourite() != null && lesson.getFavourite())) {//自由计划不需要加入到课程中
            prepareAndPlay();
        } else {
            getViewModel().joinLesson(lesson.getId());//join之后再统一去play
        }

    }

    /**
     * One-item sheet; item 0 quits when joined, joins otherwise. Results come back as tag 2 or tag
     * 1.
     */
    public void showMoreMenu() {
        if (joined) {
            List<CharSequence> otherButtons = new ArrayList<>();
            otherButtons.add("退出训练");
            actionDialog.setItems(new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence name, int other_id) {
                    if (other_id == 0) {
                        getViewModel().quitLesson(courseId);
                    }
                }
            }, otherButtons).show();

        } else {
            List<CharSequence> otherButtons = new ArrayList<>();
            otherButtons.add("参加训练");
            actionDialog.setItems(new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence name, int other_id) {
                    if (other_id == 0) {
                        getViewModel().joinLesson(courseId);
                    }
                }
            }, otherButtons).show();
        }
    }

    /**
     * Needs both lesson and plan. Missing course media fetches the resource list (tag 3, then
     * checkDownloadSize). With course media and bgm both present the player opens and this page
     * closes. With only the bgm missing the lists are cleared and checkDownloadSize counts just
     * the bgm.
     */
    private void prepareAndPlay() {
        if (plan == null || lesson == null) {
            return;
        }

        //准备资源
        currentPlanSourceList.clear();
        // The lesson id is given both as the second and the last argument.
        PlanSourceData currentPlanSource = new PlanSourceData(null, lesson.getId(), plan.getId(), plan.getSourceMd5(), plan.getSourceUrl(), lesson.getSourceUrl(), lesson.getSourceMd5(), lesson.getId());
        currentPlanSourceList.add(currentPlanSource);

        planSourceList.clear();
        // Builds an entry for every plan of the lesson, used by the whole-course download.
        List<PlanSource> allSources = lesson.getPlanSources();
        for (PlanSource sources : allSources) {
            PlanSourceData planSource = new PlanSourceData(null, lesson.getId(), sources.getPlanId(), sources.getSourceMd5(), sources.getSourceUrl(), lesson.getSourceUrl(), lesson.getSourceMd5(), lesson.getId());
            planSourceList.add(planSource);
        }

        // Same presence test as bindPlanInfo, repeated here because a download may have finished
        // since.
        boolean lessonExist = false;
        if (lesson.getType() == 0) {
            lessonExist = dbHelper.isLessonSourceDownloaded(lesson.getSourceUrl());
        } else {
            //判断这个计划是否存在
            lessonExist = dbHelper.isPlanSourceDownloaded(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
        }

        // Stops with a toast when the plan lacks any bgm field.
        if (checkBgmInfo()) return;

        //判断计划和bgm是否存在
        boolean bgmExist = dbHelper.isBgmDownloaded(plan.getBgmId());

        //获取指定计划
        if (!lessonExist) {
            // The resource list request also leads back here indirectly: tag 3 fills the file
            // lists and runs checkDownloadSize.
            getViewModel().loadCourseResources(lesson, plan, false);
        } else if (lessonExist && bgmExist) {
            PlayCenterActivity.start(this, plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType());
            //关闭掉详情页
            finish();
        } else {
            //清空掉数据
            currentPlanSourceList.clear();
            // Clears the source and file lists, so the size check below only counts the bgm that
            // checkDownloadSize adds.
            planSourceList.clear();

            if (planFiles != null) {
                planFiles.clear();
            }

            if (lessonFiles != null) {
                lessonFiles.clear();
            }

            checkDownloadSize();
        }
    }

    //检查下载的大小
    private void checkDownloadSize() {
        // Collects the file names of all downloaded sources; a needed file is counted as missing
        // when its url's file name is not among them.
        List<SourceData> downloadedDatas = DatabaseHelper.getInstance(this).getDownloadedSources();
        Map<String, String> downloadSourceHashs = new HashMap<>();
        for (SourceData data : downloadedDatas) {
            downloadSourceHashs.put(data.getFilename(), data.getFilename());
        }

        // Stops with a toast when a bgm field is empty; plan must be non-null here.
        if (checkBgmInfo()) return;

        //获取Bgm
        if (!dbHelper.isBgmDownloaded(plan.getBgmId())) {
            // The missing bgm is added to both lists, so either download choice includes it.
            FileResourceResponse bgmData = new FileResourceResponse();
            bgmData.setMd5(plan.getBgmMd5());
            bgmData.setUrl(plan.getBgm());
            bgmData.setSize(plan.getBgmSize());
            planFiles.add(bgmData);
            lessonFiles.add(bgmData);
        }

        //计算大小并下载
        todayDownloadSizeMb = 0;
        // Sums the sizes of missing today files; for example two missing files of 2,000,000 and
        // 1,000,000 add 3,000,000 before conversion to MB.
        for (FileResourceResponse data : planFiles) {
            String key = NetworkUtils.getFileName(data.getUrl());
            String fileKey = downloadSourceHashs.get(key);
            if (fileKey == null) {
                todayDownloadSizeMb = todayDownloadSizeMb + data.getSize();
            }
        }

        todayDownloadSizeMb = NetworkUtils.bytesToMb(todayDownloadSizeMb);

        // Nothing to fetch: the current plan's source record is saved and the player opens,
        // closing this page.
        if (todayDownloadSizeMb == 0) {
            //存入数据
            DatabaseHelper.getInstance(this).savePlanSources(currentPlanSourceList);

            PlayCenterActivity.start(this, plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType());
            //关闭掉详情页
            finish();
        } else {

            // Only computed when today's part is nonzero; same missing-file rule over the
            // whole-course list.
            totalDownloadSizeMb = 0;
            for (FileResourceResponse data : lessonFiles) {
                if (downloadSourceHashs.get(NetworkUtils.getFileName(data.getUrl())) == null) {
                    totalDownloadSizeMb = totalDownloadSizeMb + data.getSize();
                }
            }

            totalDownloadSizeMb = NetworkUtils.bytesToMb(totalDownloadSizeMb);

            // When the whole course adds nothing beyond today, or exceeds 100 MB, only today's
            // files are offered; otherwise the user chooses.
            if (todayDownloadSizeMb == totalDownloadSizeMb || totalDownloadSizeMb > 100.0F) {
                confirmMobileDownload();
            } else {
                showDownloadChoiceDialog();
            }
        }
    }

    /**
     * Returns true, after a toast, on the first missing bgm field: url, id, name, then size.
     */
    private boolean checkBgmInfo() {
        //没有bgm的话直接报错
        boolean noBgm = TextUtils.isEmpty(plan.getBgm());
        if (noBgm) {
            ToastUtil.showToast(CourseDetailActivity.this, "bgm为空");
            return noBgm;
        }

        if (TextUtils.isEmpty(plan.getBgmId())) {
            ToastUtil.showToast(CourseDetailActivity.this, "bgmId为空");
            return true;
        }

        if (TextUtils.isEmpty(plan.getBgmName())) {
            ToastUtil.showToast(CourseDetailActivity.this, "bgmName为空");
            return true;
        }

        if (plan.getBgmSize() == null) {
            ToastUtil.showToast(CourseDetailActivity.this, "bgmSize为空");
            return true;
        }

        return false;
    }

    /**
     * Downloads today's files; a network type other than "WIFI" asks for confirmation first, and
     * cancel does nothing.
     */
    public void confirmMobileDownload() {
        String content = "今日课程约" + todayDownloadSizeMb + "MB，确认下载？";
        if (!DensityUtils.getNetworkType(this).equals("WIFI")) {
            DialogHelper.showOptionDialog(this,
                    "下载课程", "您当前处于非WIFI环境\n" + content,
                    "取消",null,
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Completion arrives as data tag 4, which runs prepareAndPlay to check
                            // again and open the player.
                            getViewModel().downloadResources(planFiles, currentPlanSourceList, plan, false, null);
                        }
                    });
        } else {
            getViewModel().downloadResources(planFiles, currentPlanSourceList, plan, false, null);
        }

    }


    /**
     * Two choices: today's files with the current plan's source, or the whole course with all plan
     * sources and the lesson.
     */
    public void showDownloadChoiceDialog() {
        String todayText = "下载今日(" + todayDownloadSizeMb + "MB)";
        String wholeText = "下载全部(" + totalDownloadSizeMb + "MB)";

        // Only the dialog text depends on the network type; both buttons download on either
        // network.
        String content = DensityUtils.getNetworkType(this).equals("WIFI") ? "当前是WIFI环境，建议下载全部" : "当前为非WIFI环境，下载会产生流量消耗";
        DialogHelper.showOptionDialog(this, "下载课程", content,
                todayText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewModel().downloadResources(planFiles, currentPlanSourceList, plan, false, null);
                    }
                }, wholeText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewModel().downloadResources(lessonFiles, planSourceList, plan, true, lesson);
                    }
                });
    }

    /**
     * Normal entry: loads by course id and picks the plan by lesson type.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(COURSE_DETAIL_ID_KEY, courseId);
        intent.putExtra(LOAD_DATA_ID_KEY, false);
        context.startActivity(intent);
    }

    /**
     * Date entry: time becomes courseDateId and the server picks the plan for that date.
     */
    public static void startWithDate(Context context, String courseId, int time) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(COURSE_DETAIL_ID_KEY, courseId);
        intent.putExtra(LOAD_DATA_ID_KEY, true);
        intent.putExtra(COURSE_DATE_ID_KEY, time);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "课程详情页";
    }

}
