/*
 * Shows a short single-lesson training page and drives its loading, download and playback through
 * ShortTimeTrainViewModel. The lesson id comes from an "id" extra or, for a deep link whose host
 * is lesson-minute, from the link's id query parameter; afterViewModelBound and the reload button
 * ask the view model to load it. Results come back as tagged events: data events fill lesson and
 * plan and call bindLesson, loading events drive the page spinner, the loading dialog and the
 * download bar, and error events choose between full-page error views and toasts. The start button
 * only requests the download, and a later data event opens PlayCenterActivity with the first plan.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.viewmodel.ShortTimeTrainViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.progress.DownloadProgressView;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.OneMinuteInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanPositions;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShortTimeTrainDetailActivity extends IBaseActivity<ShortTimeTrainViewModel> {

    @BindView(R.id.img_bg_cover)
    ImageView imgBgCover;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_greetings)
    TextView tvUserGreetings;
    @BindView(R.id.img_bottom_train_bg)
    ImageView imgBottomTrainBg;
    @BindView(R.id.img_bottom_lesson_cover)
    RoundImageView imgBottomLessonCover;
    @BindView(R.id.tv_train_title)
    TextView tvTrainTitle;
    @BindView(R.id.tv_train_part_1)
    TextView tvTrainPart1;
    @BindView(R.id.tv_train_part_2)
    TextView tvTrainPart2;
    @BindView(R.id.ll_train_part_container)
    LinearLayout llTrainPartContainer;
    @BindView(R.id.tv_train_action_count)
    TextView tvTrainActionCount;
    @BindView(R.id.tv_train_finish)
    TextView tvTrainFinish;
    @BindView(R.id.img_train_dot)
    ImageView imgTrainDot;
    @BindView(R.id.view_bottom_music)
    View viewBottomMusic;
    @BindView(R.id.tv_train_tips_1)
    TextView tvTrainTips1;
    @BindView(R.id.tv_train_tips_2)
    TextView tvTrainTips2;
    @BindView(R.id.img_train_start)
    ImageView imgTrainStart;
    @BindView(R.id.img_train_refresh)
    ImageView imgTrainRefresh;
    @BindView(R.id.download_container)
    View downloadContainer;
    @BindView(R.id.download_progress_view)
    DownloadProgressView downloadProgressView;
    @BindView(R.id.commonView)
    CommonView commonView;


    /**
     * Starts as the id from the intent and is replaced by the loaded lesson's own id once data
     * arrives.
     */
    private String lessonId;
    private Lesson lesson;//课程信息
    /**
     * The last segment of the plan whose type equals SegmentType.train's ordinal; it stays null if
     * there is none, and then the bottom card click does nothing.
     */
    private TimerSegment trainSegment;
    /**
     * bindLesson reads this without checking it, so it must be set, as onMessageEvent does, before
     * bindLesson runs.
     */
    private Plan plan;//定时器分组信息


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        lessonId = intent.getStringExtra("id");
        Uri data = intent.getData();
        if (data != null) {
            // A deep link overrides the extra only when its host matches; any other URI keeps the
            // extra's value.
            if ("lesson-minute".equals(data.getHost())) {
                lessonId = data.getQueryParameter("id");
            }
        }
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return super.isFitsSystemWindows();
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(getActivityContext(), "ShortTrainID");
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // A retry repeats the initial loadLesson call with the current lessonId.
                afterViewModelBound();
            }
        });
        // The toolbar is made transparent, as the status bar is by getStatusBarColor, so it does
        // not paint over the background cover.
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        ShortTimeTrainViewModel viewModel = getViewModel();
        // If the view model is not bound yet, nothing is loaded until this method runs again, for
        // example from the reload button.
        if (viewModel != null) {
            viewModel.loadLesson(lessonId);
        }
    }

    private void bindLesson() {
        // Without the one-minute block, nothing below runs, including the image callbacks that
        // call showContent, so commonView keeps whatever state it was showing.
        if (lesson == null || lesson.getOneMinuteInfo() == null) {
            return;
        }

        OneMinuteInfo oneMinuteInfo = lesson.getOneMinuteInfo();
        // The user name is followed by a full-width comma so the greeting reads on from it.
        tvUserName.setText(oneMinuteInfo.getUserName() + "，");
        tvUserGreetings.setText(oneMinuteInfo.getGreetings());

        Glide.with(this)
                .load(oneMinuteInfo.getBackground())
                .placeholder(R.drawable.default_couse_icon)
                .dontAnimate()
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        imgBgCover.setImageDrawable(resource);
                        // The content view is shown once the background image load finishes,
                        // whether it succeeds or fails.
                        commonView.showContent();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        commonView.showContent();
                    }
                });

        String guideDes = oneMinuteInfo.getGuideDes();
        if (guideDes != null) {
            // The guide text is split on newlines: the first line goes to tips 2 and the second to
            // tips 1, and any later lines are dropped. For example, "a\nb\nc" shows "a" in tips 2
            // and "b" in tips 1. Trailing empty parts are removed by split, so "a\n" gives only
            // "a".
            String[] split = guideDes.split("\n");
            if (split.length >= 2) {
                tvTrainTips2.setText(split[0]);
                tvTrainTips1.setText(split[1]);
            } else if (split.length == 1) {
                tvTrainTips2.setText(split[0]);
            }
        }

        Integer finishCount = lesson.getFinishCount();
        // A null or zero count shows the waiting text; any other count, such as 12, is shown as
        // the number followed by the completed suffix.
        if (finishCount == null || finishCount == 0) {
            tvTrainFinish.setText("期待您的完成");
        } else {
            tvTrainFinish.setText(finishCount + "人次已完成");
        }

        // The lesson cover comes from the plan rather than from the one-minute block, with the
        // same placeholder and no fade.
        Glide.with(this)
                .load(plan.getCover())
                .placeholder(R.drawable.default_couse_icon)
                .dontAnimate()
                .into(imgBottomLessonCover);

        List<TimerSegment> content = plan.getContent();
        if (content != null && content.size() > 0) {
            int size = content.size();
            // Every segment is checked, so if there are several train segments, the last one sets
            // trainSegment, the title and the count.
            for (int i = 0; i < size; i++) {
                TimerSegment timerSegment = content.get(i);

                if (timerSegment.getType() != null && timerSegment.getType() == SegmentType.train.ordinal()) {
                    trainSegment = timerSegment;
                    tvTrainActionCount.setText(timerSegment.getTargetCount() + timerSegment.getUnitType());
                    tvTrainTitle.setText(timerSegment.getTitle());
                }
            }
        }

        List<PlanPositions> positions = plan.getPositions();
        if (positions != null && !positions.isEmpty()) {
            int size = positions.size();
            // Only two label views exist, so the count is capped at 2; a list of five positions
            // shows just the first two names.
            if (size > 2) {
                size = 2;
            }

            if (size == 0) {
                tvTrainPart1.setVisibility(View.INVISIBLE);
                tvTrainPart2.setVisibility(View.INVISIBLE);
            } else if (size == 1) {
                tvTrainPart1.setVisibility(View.VISIBLE);
                tvTrainPart2.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                tvTrainPart1.setVisibility(View.VISIBLE);
                tvTrainPart2.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < size; i++) {
                PlanPositions planPositions = positions.get(i);
                if (i == 0) {
                    tvTrainPart1.setText(planPositions.getName());
                } else if (i == 1) {
                    tvTrainPart2.setText(planPositions.getName());
                }
            }
        } else {
            // A null or empty list hides both labels. INVISIBLE keeps their space, so the layout
            // does not shift.
            tvTrainPart1.setVisibility(View.INVISIBLE);
            tvTrainPart2.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick({R.id.img_bottom_train_bg, R.id.img_train_refresh, R.id.img_train_start, R.id.view_bottom_music})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_bottom_train_bg:
                // The action detail can be requested only after bindLesson has found a train
                // segment.
                if (trainSegment != null) {
                    getViewModel().loadActionDetail(trainSegment.getActionId());
                }
                break;
            case R.id.img_train_refresh:
                // Refresh uses the current lessonId, which after the first load is the id of the
                // loaded lesson.
                getViewModel().refreshLesson(lessonId);
                break;
            case R.id.img_train_start:
                MobclickAgent.onEvent(getActivityContext(), "StartShortTrainID");
                // This only asks for the download; the play screen is opened later, from a data
                // event with tag 5.
                getViewModel().prepareLessonDownload(lesson);
                break;
            default:
                break;
        }
    }


    /**
     * The id goes under the "id" key that handleIntent reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ShortTimeTrainDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_short_time_train_detail_layout;
    }

    @Override
    protected String getPageName() {
        return "一分钟训练页";
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.white_navigation_icon;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        super.onMessageEvent(dataEvent);
        int tag = dataEvent.getTag();
        // Tags 0 and 1 handle a lesson result the same way; both take the first plan. A lesson
        // with an empty plan list shows the empty page on load and is ignored on refresh.
        if (tag == 0) {
            Lesson data = (Lesson) dataEvent.getData();
            if (data.getPlans().isEmpty()) {
                commonView.showEmpty();
                return;
            }
            lesson = data;
            plan = lesson.getPlans().get(0);
            // Taking the id from the loaded lesson means later refreshes and retries use the id
            // the lesson itself carries.
            lessonId = lesson.getId();
            bindLesson();
        } else if (tag == 1) {
            Lesson data = (Lesson) dataEvent.getData();
            if (data.getPlans().isEmpty()) {
                return;
            }
            lesson = data;
            plan = lesson.getPlans().get(0);
            lessonId = lesson.getId();
            bindLesson();
        } else if (tag == 3) {
            // Tag 3 repeats the download request for the lesson that is currently held.
            getViewModel().prepareLessonDownload(lesson);
        } else if (tag == 5) {
            // The play screen gets the first plan, the lesson id and the plan's index. The flag is
            // true only when the lesson type is 0, and a null type is passed as 0, so a null type
            // gives false with 0, and type 0 gives true with 0.
            PlayCenterActivity.start(getActivityContext(), plan, lesson.getId(), plan.getIndex(), lesson.getType() != null && lesson.getType() == 0, lesson.getType() == null ? 0 : lesson.getType());
        } else if (tag == 4) {
            // A data event with tag 4 carries an ActionInfo and opens its preview.
            PreviewActivity.start(this, (ActionInfo) dataEvent.getData());
        }

    }


    @Override
    protected void onNavigationEvent(LoadingEvent dataEvent) {
        super.onNavigationEvent(dataEvent);
        int tag = dataEvent.getTag();
        boolean loading = dataEvent.isLoading();
        // Only the start of this load shows the full-page spinner. Leaving it is handled by the
        // image callbacks in bindLesson or by the error handler.
        if (tag == 0) {
            if (loading) {
                commonView.showLoading();
            }
        } else if (tag == 1) {

        } else if (tag == 3) {
            // Any loading dialog still open is closed first so it does not cover the download
            // progress.
            if (getLoadingDialog().isLoadingVisible()) {
                updateLoadingState(false);
            }
            // While downloading, the payload's downloaded and total counts drive the progress
            // view, and the start button is disabled so a second download cannot be requested.
            // When loading ends, the bar hides and the button is enabled again.
            if (loading) {
                DownloadProgress downloadProgress = (DownloadProgress) dataEvent.getPayload();
                downloadContainer.setVisibility(View.VISIBLE);
                downloadProgressView.setProgress(downloadProgress.getDownloaded(), downloadProgress.getTotal());
                imgTrainStart.setEnabled(false);
            } else {
                downloadContainer.setVisibility(View.GONE);
                imgTrainStart.setEnabled(true);
            }
        } else if (tag == 4) {
            // Tags 4 and 2 only show or hide the loading dialog.
            updateLoadingState(loading);
        } else if (tag == 2) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent dataEvent) {
        super.onPageStateEvent(dataEvent);
        int type = dataEvent.getType();
        // Type 0 errors replace the whole page. Poor and failed networks both use the network
        // error view, and if none of the three checks matches, the page is left as it was.
        if (type == 0) {
            if (dataEvent.isOtherError()) {
                commonView.showError(dataEvent.getDisplayMessage());
            } else if (dataEvent.isNetworkPoor2()) {
                commonView.showNetworkError(dataEvent.getDisplayMessage());
            } else if (dataEvent.isNetworkError2()) {
                commonView.showNetworkError(dataEvent.getDisplayMessage());
            }
        } else if (type == 1) {
            ToastUtil.showToast(getActivityContext(), dataEvent.getDisplayMessage());
        } else if (type == 3) {
            // Besides the toast, this undoes the download state that loading tag 3 set, so start
            // can be pressed again.
            ToastUtil.showToast(getActivityContext(), dataEvent.getDisplayMessage());
            imgTrainStart.setEnabled(true);
            downloadContainer.setVisibility(View.GONE);
        } else if (type == 4) {
            ToastUtil.showToast(getActivityContext(), dataEvent.getDisplayMessage());
        } else {
            // Every other type only shows its message as a toast.
            ToastUtil.showToast(getActivityContext(), dataEvent.getDisplayMessage());
        }
    }
}
