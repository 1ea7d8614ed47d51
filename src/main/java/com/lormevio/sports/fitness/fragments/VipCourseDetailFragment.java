/*
 * Shows the detail page of a lesson, taking the first plan of the Lesson passed in the arguments
 * as the current training. A scroll listener fades the toolbar from transparent to opaque. The
 * listener posts each new toolbar color on the EventBus so the status bar can match it. Joining,
 * quitting, plan sync, resource lookup, download and action preview go through PlanViewModel, and
 * their results come back through onMessageEvent, onNavigationEvent and onPageStateEvent under
 * shared integer tags. Starting a training checks the local database for lesson, plan and bgm
 * files. It then opens the player directly or asks the user to download today's or all missing
 * files.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.PlayCenterActivity;
import com.lormevio.sports.fitness.activity.PreviewActivity;
import com.lormevio.sports.fitness.adapter.VipCourseDetailAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.PlanViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanSource;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PlanUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专属课程详情
 */
public class VipCourseDetailFragment extends BaseFragment<PlanViewModel> implements View.OnClickListener {

    /**
     * Its white background starts at alpha 0, and only that alpha is changed afterwards, so the
     * white fades in as the list scrolls.
     */
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.mTitleTv)
    TextView mTitleTv;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.downloadView)
    View downloadView;
    @BindView(R.id.downloadTv)
    TextView downloadTv;
    @BindView(R.id.downloadPro)
    ProgressBar downloadPro;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    //悬浮透明度变化高度
    private int fadeEndOffset;
    /**
     * Set in initViews to two fifths of fadeEndOffset; scroll offsets below it keep the toolbar
     * fully transparent, and offsets above fadeEndOffset make it fully opaque.
     */
    private int fadeStartOffset;

    /**
     * Answers whether the lesson, plan and bgm files are already downloaded; taken from the
     * application context in initViews.
     */
    private DatabaseHelper sourceDatabase;

    /**
     * Key under which newInstance stores the parcelable Lesson and initViews reads it back.
     */
    public static final String LESSON_TAG = "Lesson_Tag";//课程

    private Plan plan;//当前训练，默认是课程训练列表里的第一个
    private Lesson lesson;//所属课程

    /**
     * Both source lists are rebuilt in startTraining and handed to downloadResources together with
     * the matching file list.
     */
    private List<PlanSourceData> planSourceList = new ArrayList<>();//当前训练下载列表
    private List<PlanSourceData> lessonSourceList = new ArrayList<>();//整个课程下载列表
    /**
     * Filled from the tag 3 resource event; prepareDownload may append a bgm entry and sums the
     * sizes of entries whose file name is not yet on disk.
     */
    private List<FileResourceResponse> planFileList = new ArrayList<>();//当前训练下载列表
    private List<FileResourceResponse> lessonFileList = new ArrayList<>();//整个课程下载列表

    /**
     * Set from the lesson's favourite flag in refreshDownloadState and flipped by the tag 1 and 2
     * events; it decides whether the menu and the collect action join or quit.
     */
    private boolean joined = false;//是否参与训练

    /**
     * Set from source sizes in refreshDownloadState, then recomputed in prepareDownload from only
     * the missing files; shown in the download dialogs.
     */
    private float todayDownloadMb = 0;//今日下载大小
    private float totalDownloadMb = 0;//全部下载大小

    /**
     * Distance item 0 has moved above the list top; it keeps its last value while item 0 has no
     * attached view.
     */
    private int scrollOffset = 0;

    /**
     * Created in loadData; refreshDownloadState and the event handlers use it, so they depend on
     * loadData having run.
     */
    private VipCourseDetailAdapter adapter = null;

    @BindView(R.id.startPlanGroup)
    ViewGroup startPlanGroup;
    @BindView(R.id.startPlanView)
    TextView startPlanView;
    /**
     * Created once in initViews and refilled with a single item by each showTrainingMenu call.
     */
    private ActionSheet actionMenu;//右上角顶部操作菜单

    /**
     * Shown only for lessons that are not app VIP; tapping it opens VipProductActivity.
     */
    @BindView(R.id.vipViewGroup)
    View vipViewGroup;

    /**
     * Compared against in sendToolbarColorEvent so that repeated scroll callbacks with the same
     * color post nothing.
     */
    private int lastColor = -1;

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        // The layout may not contain this placeholder, hence the null check.
        View statusbarView = view.findViewById(R.id.statusbar_view);
        if (statusbarView != null) {
            ViewGroup.LayoutParams layoutParams = statusbarView.getLayoutParams();
            // Sized to the status bar height, with elevation and translation Z set to zero so it
            // casts no shadow over the toolbar.
            layoutParams.height = ScreenUtils.getStatusBarHeight(getContext());
            statusbarView.setLayoutParams(layoutParams);
            ViewCompat.setElevation(statusbarView, 0);
            ViewCompat.setTranslationZ(statusbarView, 0);
        }
        // Starts in the same transparent state that resetToolbarTransparent restores.
        sendToolbarColorEvent(getResources().getColor(R.color.transparent));

        mToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        mToolbar.setNavigationIcon(R.drawable.white_navigation_icon);
        mToolbar.getBackground().setAlpha(0);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mTitleTv.setTextColor(getResources().getColor(R.color.black_color));
        mTitleTv.setText("专属课程详情");
        // The title stays hidden until the toolbar alpha passes 200 or the toolbar is fully
        // opaque.
        mTitleTv.setVisibility(View.GONE);
        moreImageView.setImageResource(R.drawable.white_more_icon);

    }

    //推送toolbar颜色改变事件
    public void sendToolbarColorEvent(int color) {
        //进行状态栏与toolbar颜色的匹配
        if (lastColor != color) {
            // The first argument 2 tags this pair for whoever matches the status bar color to the
            // toolbar.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(2, color));
            // Remembered so that the same color is not posted again.
            lastColor = color;
        }
    }

    /**
     * Computes the fade range and reads the lesson; the arguments must hold a lesson with at least
     * one plan, or get(0) throws. loadData relies on lesson, plan and sourceDatabase being set
     * here first.
     */
    @Override
    protected void initViews(View view) {
        // 计算渐变start offset
        fadeEndOffset = (int) DensityUtils.dp2px(getActivity(), 232);
        // Example: if 232dp converts to 696px, then fadeStartOffset = 696 * 2 / 5 = 278 in integer
        // math, leaving a fade range of 418px.
        fadeStartOffset = fadeEndOffset * 2 / 5;
        sourceDatabase = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        lesson = getArguments().getParcelable(LESSON_TAG);
        plan = lesson.getPlans().get(0);
        // The VIP banner and the more button are mutually exclusive: non-VIP lessons get the
        // banner, VIP lessons get the menu.
        vipViewGroup.setVisibility(lesson.isAppVip() ? View.GONE : View.VISIBLE);
        actionMenu = new ActionSheet(getActivity());
        moreImageView.setVisibility(lesson.isAppVip() ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void loadData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VipCourseDetailAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // The same call with null is the fallback in onPageStateEvent when the tag 6 sync fails.
        plan = PlanUtils.mergeActionStatus(plan, null);
        // Must follow adapter creation, because refreshDownloadState ends with adapter.setPlan.
        refreshDownloadState();

        //请求当前的训练信息
        getViewModel().syncPlan(plan);

        startPlanView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        vipViewGroup.setOnClickListener(this);

        //训练的数据和交互监听器
        adapter.setListener(new VipCourseDetailAdapter.PlanActionListener() {
            @Override
            public void onCollectClick() {
                // The same collect action toggles membership: while joined it quits the lesson,
                // otherwise it joins. The result comes back as DataEvent tag 1 or 2.
                if (joined) {
                    getViewModel().quitLesson(lesson.getId());
                } else {
                    getViewModel().joinLesson(lesson.getId());
                }
            }

            @Override
            public void onActionClick(String actionId) {
                // The result arrives as tag 7 and opens PreviewActivity.
                getViewModel().loadActionDetail(actionId);
            }
        });
        moreImageView.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //当前可见第一项的position值为0 大于0代表向上滑动
                if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
                    applyOpaqueToolbar();
                    return;
                }

                // This can return null; scrollOffset then keeps its previous value.
                View top = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0);

                if (top != null) {
                    scrollOffset = Math.abs(top.getTop());
                }

                if (scrollOffset < fadeStartOffset) { // 第一段，透明
                    resetToolbarTransparent();
                } else if (scrollOffset > fadeEndOffset) { // 第三段，不透明
                    applyOpaqueToolbar();
                } else { // 第二段，渐变
                    int currentFadeOffset = scrollOffset - fadeStartOffset;

                    // Multiplying before dividing keeps integer precision. Example with the range
                    // 278 to 696: scrollOffset 487 gives 209, and 255 * 209 / 418 = 127, so the
                    // background is about half opaque.
                    int alpha = 255 * currentFadeOffset / (fadeEndOffset - fadeStartOffset); // 255 * n% = alpha : 透明度百分之几就是255的百分之几
                    applyToolbarAlpha(alpha);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    //透明状态
    public void resetToolbarTransparent() {
        mToolbar.setNavigationIcon(R.drawable.white_navigation_icon);
        moreImageView.setImageResource(R.drawable.white_more_icon);
        mTitleTv.setVisibility(View.GONE);
        mToolbar.getBackground().setAlpha(0);
        sendToolbarColorEvent(getResources().getColor(R.color.transparent));
    }

    //滑动改变透明度(非全透明或者不透明)
    public void applyToolbarAlpha(int alpha) {
        // Above 200 the background is light enough that the icons switch to black, the title
        // appears and the toolbar color is posted; at or below 200 the transparent look is kept
        // apart from the alpha.
        if (alpha > 200) {
            mToolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            mTitleTv.setVisibility(View.VISIBLE);
            sendToolbarColorEvent(getResources().getColor(R.color.color_toolbar_bg));
        } else {
            mToolbar.setNavigationIcon(R.drawable.white_navigation_icon);
            moreImageView.setImageResource(R.drawable.white_more_icon);
            mTitleTv.setVisibility(View.GONE);
            sendToolbarColorEvent(getResources().getColor(R.color.transparent));
        }
        mToolbar.getBackground().setAlpha(alpha);
    }

    //完全不透明
    public void applyOpaqueToolbar() {
        mToolbar.setNavigationIcon(R.drawable.black_navigation_icon);
        moreImageView.setImageResource(R.drawable.black_more_icon);
        mTitleTv.setVisibility(View.VISIBLE);
        mToolbar.getBackground().setAlpha(255);
        sendToolbarColorEvent(getResources().getColor(R.color.color_toolbar_bg));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_course_detail_main_layout;
    }

    /**
     * Dispatches taps on the views registered in loadData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreImageView:
                showTrainingMenu();
                break;
            case R.id.startPlanView:
                // Analytics event key for starting a VIP training.
                MobclickAgent.onEvent(getContext(), "StartVIPTrainID");
                startTraining();
                break;
            case R.id.vipViewGroup:
                VipProductActivity.start(v.getContext());
                break;
        }
    }

    //显示训练的选择框
    public void showTrainingMenu() {
        // The menu always holds one item, so position 0 is the only choice; the result comes back
        // as tag 1 or 2.
        if (joined) {
            List<CharSequence> items = new ArrayList<>();
            items.add("退出训练");
            ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence itemTitle, int position) {
                    if (position == 0) {//收藏或移除对应的计划
                        getViewModel().quitLesson(lesson.getId());
                    }
                }
            };

            actionMenu.setItems(listener, items).show();

        } else {
            List<CharSequence> items = new ArrayList<>();
            items.add("参加训练");

            ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence itemTitle, int position) {
                    if (position == 0) {
                        getViewModel().joinLesson(lesson.getId());
                    }
                }
            };

            actionMenu.setItems(listener, items).show();
        }
    }

    /**
     * Tag 1 and tag 2 flip joined and the start button without refetching the lesson. Tag 3 feeds
     * prepareDownload, and tag 4 re-enters startTraining.
     */
    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        if (1 == tag) {//收藏成功（参加训练）
            joined = true;
            startPlanGroup.setVisibility(View.VISIBLE);
            adapter.markFavourite();
            ToastUtil.showToast(getActivity(), "参加成功");
            MobclickAgent.onEvent(getActivity(), "CollectCourseID");
        } else if (2 == tag) {//移除收藏（退出训练）
            joined = false;
            startPlanGroup.setVisibility(View.GONE);
            adapter.unmarkFavourite();
            ToastUtil.showToast(getActivity(), "退出成功");
        } else if (3 == tag) {//获取到文件资源
            // The old lists are cleared first so a repeated resource response does not duplicate
            // entries.
            CourseResourceData resourceResponse = (CourseResourceData) event.getData();
            planFileList.clear();
            lessonFileList.clear();
            planFileList.addAll(resourceResponse.getPlanFiles());
            lessonFileList.addAll(resourceResponse.getLessonFiles());
            prepareDownload();//准备开始下载
        } else if (4 == tag) {//下载成功
            LogUtils.i("FileDownLoad", "下载成功");
            // startTraining re-runs the database checks, and those checks decide whether the
            // player opens or another download is proposed.
            startTraining();
        } else if (6 == tag) {//训练信息更新成功
            // Replaces the current plan with the server copy before the download state and adapter
            // are refreshed.
            plan = (Plan) event.getData();
            refreshDownloadState();
        } else if (7 == tag) {//获取预览视频
            ActionInfo actionInfo = (ActionInfo) event.getData();
            PreviewActivity.start(getActivity(), actionInfo);
        }
    }

    /**
     * Tags 1, 2, 3 and 7 only toggle the loading indicator; tag 4 drives the download bar instead.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (1 == tag) {//收藏
            updateLoadingState(loading);
        } else if (2 == tag) {//移除收藏
            updateLoadingState(loading);
        } else if (3 == tag) {//获取文件资源
            updateLoadingState(loading);
        } else if (4 == tag) {//下载
            if (loading) {
                // The payload is read only while loading is true; a false event just hides the
                // bar.
                DownloadProgress downloadProgress = (DownloadProgress)event.getPayload();
                downloadView.setVisibility(View.VISIBLE);
                LogUtils.i("FileDownLoad", "progerss " + downloadProgress.getProgress());
                downloadPro.setProgress((int) downloadProgress.getProgress());
                // Progress is shown as downloaded and total sizes converted from bytes to MB.
                downloadTv.setText("正在下载" + NetworkUtils.bytesToMb(downloadProgress.getDownloaded()) + "M" + " / " + NetworkUtils.bytesToMb(downloadProgress.getTotal()) + "M");
            } else {
                downloadView.setVisibility(View.GONE);
            }
        } else if (7 == tag) {//视频预览
            updateLoadingState(event.isLoading());
        }
    }

    /**
     * Errors for tags 1 to 4 and 7 only show the message. A failed sync (tag 6) falls back to the
     * local plan state so the page still renders.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (1 == tag) {//收藏失败
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        } else if (2 == tag) {//移除收藏失败
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        } else if (3 == tag) {//获取文件资源
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        } else if (4 == tag) {//下载
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        } else if (6 == tag) {//更新训练信息失败
            plan = PlanUtils.mergeActionStatus(plan, null);
            refreshDownloadState();
        } else if (7 == tag) {//预览
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        }
    }

    //刷新下载状态
    private void refreshDownloadState() {
        // Lessons of type 0 are checked as a whole by source URL; any other type, including null,
        // is checked per plan by lesson and plan id plus md5.
        boolean currentDownloaded = lesson.getType() != null && lesson.getType() == 0 ? sourceDatabase.isLessonSourceDownloaded(lesson.getSourceUrl()) : sourceDatabase.isPlanSourceDownloaded(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
        boolean bgmDownloaded = sourceDatabase.isBgmDownloaded(plan.getBgmId());
        // A plan counts as downloaded only when its sources and its bgm are both present.
        plan.setDownload(currentDownloaded && bgmDownloaded);
        // Sizes are divided by 1024 * 1024, treating them as bytes.
        todayDownloadMb = plan.getSourceSize() / (1024 * 1024);
        totalDownloadMb = lesson.getSourceSize() / (1024 * 1024);
        // A null favourite flag counts as not joined.
        joined = lesson.getFavourite() != null && lesson.getFavourite();
        // The start button needs both a joined lesson and an app-VIP lesson.
        if (joined && lesson.isAppVip()) {
            startPlanGroup.setVisibility(View.VISIBLE);
        } else {
            startPlanGroup.setVisibility(View.GONE);
        }
        adapter.setPlan(plan, lesson);
    }

    //开始训练
    private void startTraining() {
        if (plan == null || lesson == null) {
            return;
        }

        planSourceList.clear();
        //准备plan下载数据
        PlanSourceData planSourceData = new PlanSourceData(null, lesson.getId(), plan.getId(), plan.getSourceMd5(),
                plan.getSourceUrl(), lesson.getSourceUrl(), lesson.getSourceMd5(), lesson.getId());
        planSourceList.add(planSourceData);

        lessonSourceList.clear();
        // The lesson list gets one record per plan source, for the download-all choice.
        for (PlanSource planSource : lesson.getPlanSources()) {
            PlanSourceData lessonSourceData = new PlanSourceData(null, lesson.getId(), planSource.getPlanId(), planSource.getSourceMd5(),
                    planSource.getSourceUrl(), lesson.getSourceUrl(), lesson.getSourceMd5(), lesson.getId());
            lessonSourceList.add(lessonSourceData);
        }

        boolean currentDownload = lesson.getType() != null && lesson.getType() == 0 ? sourceDatabase.isLessonSourceDownloaded(lesson.getSourceUrl()) : sourceDatabase.isPlanSourceDownloaded(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
        // Stops with a toast before any bgm lookup when bgm details are incomplete.
        if (isBgmInfoMissing()) return;
        boolean bgmDownloaded = sourceDatabase.isBgmDownloaded(plan.getBgmId());
        if (!currentDownload) {//资源文件都没有下载
            // Nothing is downloaded yet; the file lists come back as tag 3 and continue in
            // prepareDownload.
            getViewModel().loadCourseResources(lesson, plan, false);
        } else if (currentDownload && bgmDownloaded) {
            // The flag tells the player whether this is a type 0 lesson; a null type is passed as
            // 0 in the last argument.
            PlayCenterActivity.start(getActivity(), plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType() == null ? 0 : lesson.getType());
            getActivity().finish();
        } else {//只有bgm文件没有下载
            planSourceList.clear();
            lessonSourceList.clear();
            if (planFileList != null)
                planFileList.clear();
            if (lessonFileList != null)
                lessonFileList.clear();
            prepareDownload();
        }
    }

    //准备下载，我们采取资源复用的策略
    private void prepareDownload() {
        List<SourceData> sourceDataList = DatabaseHelper.getInstance(getActivity()).getDownloadedSources();
        HashMap<String, String> sourceHashMap = new HashMap<>();
        for (SourceData sourceData : sourceDataList) {
            // Used as a set: a file counts as present when the name taken from its URL is a key
            // here.
            sourceHashMap.put(sourceData.getFilename(), sourceData.getFilename());
        }

        if (isBgmInfoMissing()) return;
        //bgm文件操作
        boolean isBgmDownloaded = sourceDatabase.isBgmDownloaded(plan.getBgmId());
        if (!isBgmDownloaded) {
            FileResourceResponse bgmFileResource = new FileResourceResponse();
            bgmFileResource.setMd5(plan.getBgmMd5());
            bgmFileResource.setUrl(plan.getBgm());
            bgmFileResource.setSize(plan.getBgmSize());
            planFileList.add(bgmFileResource);
            // The same entry goes into both lists so the bgm counts in both today's and the full
            // total.
            lessonFileList.add(bgmFileResource);
        }

        todayDownloadMb = 0;
        //遍历需要待下载的资源文件信息
        for (FileResourceResponse fileResourceResponse : planFileList) {
            if (sourceHashMap.get(NetworkUtils.getFileName(fileResourceResponse.getUrl())) == null) {
                todayDownloadMb = todayDownloadMb + fileResourceResponse.getSize();
            }
        }

        //今日训练需要下载的资源文件
        todayDownloadMb = NetworkUtils.bytesToMb(todayDownloadMb);

        // An exact comparison works here because the sum stays 0 when every file is already
        // present.
        if (todayDownloadMb == 0) {
            DatabaseHelper.getInstance(getActivity()).savePlanSources(planSourceList);
            PlayCenterActivity.start(getActivity(), plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType() == null ? 0 : lesson.getType());
            getActivity().finish();
        } else {
            totalDownloadMb = 0;
            //遍历需要待下载的资源文件信息
            for (FileResourceResponse fileResourceResponse : lessonFileList) {
                if (sourceHashMap.get(NetworkUtils.getFileName(fileResourceResponse.getUrl())) == null) {
                    totalDownloadMb += fileResourceResponse.getSize();
                }
            }
            totalDownloadMb = NetworkUtils.bytesToMb(totalDownloadMb);
            // Only today's download is offered when the full lesson adds nothing beyond today or
            // exceeds 100 MB. Example: today 12 and total 12 asks about today only; today 12 and
            // total 80 offers both choices; total 150 asks about today only.
            if (todayDownloadMb == totalDownloadMb || totalDownloadMb > 100) {
                //询问是否下载该文件
                confirmDownloadToday();
            } else {
                //询问具体要下载的资源文件
                confirmDownloadAll();
            }
        }
    }

    //询问是否下载
    public void confirmDownloadToday() {
        String message = "今日课程约" + todayDownloadMb + "MB，确认下载？";
        if (!DensityUtils.getNetworkType(getActivity()).equals("WIFI")) {
            message = "您当前处于非WIFI环境\n" + message;

            DialogHelper.showOptionDialog(getActivity(), "下载课程", message, "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloads only the current plan's files; false and null mean no whole-lesson
                    // download. Progress comes back as tag 4.
                    getViewModel().downloadResources(planFileList, planSourceList, plan, false, null);
                }
            });
        } else {
            getViewModel().downloadResources(planFileList, planSourceList, plan, false, null);
        }
    }

    //询问下载方式
    public void confirmDownloadAll() {
        String downloadTodayStr = "下载今日(" + todayDownloadMb + "MB)";
        String downloadAllStr = "下载全部(" + totalDownloadMb + "MB)";
        String message = DensityUtils.getNetworkType(getActivity()).equals("WIFI") ? "当前是WIFI环境，建议下载全部" : "当前为非WIFI环境，下载会产生流量消耗";
        DialogHelper.showOptionDialog(getActivity(), "下载课程", message, downloadTodayStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewModel().downloadResources(planFileList, planSourceList, plan, false, null);
                    }
                }, downloadAllStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The true flag and the lesson select the whole-lesson download of the
                        // plan sources built in startTraining.
                        getViewModel().downloadResources(lessonFileList, lessonSourceList, plan, true, lesson);
                    }
                });
    }

    /**
     * Checks bgm url, id, name and size in that order and returns true at the first one that is
     * empty or null, so each call shows at most one toast.
     */
    private boolean isBgmInfoMissing() {
        boolean bgmEmpty = TextUtils.isEmpty(plan.getBgm());
        if (bgmEmpty) {
            ToastUtil.showToast(getActivity(), "bgm为空");
            // bgmEmpty is true at this point.
            return bgmEmpty;
        }

        bgmEmpty = TextUtils.isEmpty(plan.getBgmId());
        if (bgmEmpty) {
            ToastUtil.showToast(getActivity(), "bgmId为空");
            return true;
        }

        bgmEmpty = TextUtils.isEmpty(plan.getBgmName());
        if (bgmEmpty) {
            ToastUtil.showToast(getActivity(), "bgmName为空");
            return true;
        }

        bgmEmpty = plan.getBgmSize() == null;
        if (bgmEmpty) {
            ToastUtil.showToast(getActivity(), "bgmSize为空");
            return true;
        }

        return false;
    }

    /**
     * Only the lesson is passed through the arguments; initViews reads it back under LESSON_TAG.
     */
    public static VipCourseDetailFragment newInstance(Lesson lesson) {
        VipCourseDetailFragment fragment = new VipCourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LESSON_TAG, lesson);
        fragment.setArguments(bundle);
        return fragment;
    }
}
