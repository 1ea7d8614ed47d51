/*
 * Shows the user's training plan: afterViewModelBound asks the view model to load the schedule,
 * and the ScheduleBean comes back as a DataEvent with tag 0. That event attaches both adapters and
 * fills them, with the horizontal stage list choosing which stage the vertical list shows. It also
 * sets the plan name and builds the assist-lesson tip. Loading and error events switch commonView
 * between its loading, error and content states, and a reload from the error view starts the load
 * again. Menu items lead to a reset confirmation or to changing the plan, and an IntPair event
 * whose first value is 1 refreshes the schedule adapter.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.NewScheduleAdapter;
import com.lormevio.sports.fitness.adapter.NewScheduleMiddleAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.lormevio.sports.fitness.viewmodel.ScheduleViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 课程方案
 */
public class ScheduleActivity extends IBaseActivity<ScheduleViewModel> {
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.middle_title_Recyclerview)
    RecyclerView middleTitleRecyclerview;

    @BindView(R.id.user_plan_name)
    TextView userPlanName;

    /**
     * Container of the assist-lesson tip; showAssistLesson inserts extra tip lines at its top,
     * ahead of the views it already holds.
     */
    @BindView(R.id.menstrual_train_tip_layout)
    LinearLayout menstrualTrainTipLayout;

    @BindView(R.id.menstrual_train_tip)
    TextView menstrualTrainTip;

    @BindView(R.id.menstrual_train_tip_chouse)
    TextView menstrualTrainTipChouse;

    @BindView(R.id.menstrual_train_tip_name)
    TextView menstrualTrainTipName;

    /**
     * Created in initRecyclerViews but only attached to mRecyclerView when schedule data arrives;
     * middleAdapter's click callback switches its stage.
     */
    private NewScheduleAdapter scheduleAdapter;
    private NewScheduleMiddleAdapter middleAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ScheduleActivity.class));
    }

    @Override
    protected void initViews() {
        initRecyclerViews();
        initListeners();
    }

    private void initListeners() {
        // Reloading calls afterViewModelBound, which runs the same loadSchedule request as the
        // first load.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
    }

    /**
     * The hint is cut by a pair [start, end]: the text from start to end is the lesson name, and
     * the text before start is split on line breaks into tip lines. For example, the hint
     * "A\nB\nCName" with the pair [5, 9] gives the name "Name" and the lines "A", "B" and "C".
     */
    private void showAssistLesson(ScheduleBean data) {
        final String assistLessonId = data.getAssistLessonId();
        String assistLessonHint = data.getAssistLessonHint();
        List<Integer> assistLessonEnhence = data.getAssistLessonEnhence();

        // The tip is hidden when the lesson id or hint is empty or the index pair is null.
        if (TextUtils.isEmpty(data.getAssistLessonId())
                || TextUtils.isEmpty(assistLessonHint)
                || assistLessonEnhence == null) {
            menstrualTrainTipLayout.setVisibility(View.GONE);
        } else {
            menstrualTrainTipLayout.setVisibility(View.VISIBLE);

            // The pair must have two entries, and its end may not exceed the hint length or
            // substring would throw; otherwise only a message is logged and the layout stays
            // visible without new text.
            if (assistLessonEnhence.size() != 2 || assistLessonHint.length() < assistLessonEnhence.get(1)) {
                LogUtils.e(new IllegalArgumentException("非法的数据！ 截取数组：" + assistLessonEnhence.toString() + " , 字符串：" + assistLessonHint).getMessage());
            } else {
                String name = assistLessonHint.substring(assistLessonEnhence.get(0), assistLessonEnhence.get(1));
                String tipStr = assistLessonHint.substring(0, assistLessonEnhence.get(0));
                String[] split = tipStr.split("\n");
                menstrualTrainTipName.setText(name);

                // Two lines fill the two fixed text views with no extra views; a single line sets
                // neither of them.
                if (split.length == 2) {
                    menstrualTrainTip.setText(split[0]);
                    menstrualTrainTipChouse.setText(split[1]);
                } else if (split.length > 2) {

                    menstrualTrainTipChouse.setText(split[split.length - 1]);
                    menstrualTrainTip.setText(split[0]);

                    // Lines between the first and the last become dotted TextViews; inserting at
                    // index i - 1 keeps them in their original order at the top of the layout.
                    for (int i = 1; i < split.length - 1; i++) {
                        TextView view = new TextView(this);
                        view.setTextColor(Color.parseColor("#FF98C3F7"));
                        view.setTextSize(11);
                        view.setText(split[i]);
                        view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.blue_dot_icon), null, null, null);
                        view.setCompoundDrawablePadding(DensityUtils.dp2px(this, 3));
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        menstrualTrainTipLayout.addView(view, i - 1);
                    }
                }


            }
        }
        // Tapping the name opens the course with the id read at the start; the listener is set
        // even when the tip is hidden.
        menstrualTrainTipName.setOnClickListener(v -> CourseDetailActivity.start(ScheduleActivity.this, assistLessonId));
    }

    /**
     * Both adapters are built here but attached later in onMessageEvent; the schedule adapter's
     * click callback finishes this screen.
     */
    private void initRecyclerViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 创建adapter
        scheduleAdapter = new NewScheduleAdapter(this, v -> finish());
        // 设置间隔线
        RecycleViewDivider divider = new RecycleViewDivider(Color.parseColor("#EEEEEE"), 1);
        divider.init();
        // The divider just built is added as an item decoration.
        mRecyclerView.addItemDecoration(divider);

        middleTitleRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Picking a stage in the horizontal title list swaps the stage shown in the vertical
        // schedule list.
        middleAdapter = new NewScheduleMiddleAdapter((view, position, stage) -> {
            scheduleAdapter.setStage(stage);
        });
    }

    @Override
    protected void afterViewModelBound() {
        // Without a view model nothing is requested, and the screen keeps its current state.
        if (getViewModel() != null) {
            getViewModel().loadSchedule();
        }
    }


    @Override
    protected void onMessageEvent(DataEvent event) {
        // Only tag 0 carries a ScheduleBean; other tags are ignored.
        if (event.getTag() == 0) {
            ScheduleBean scheduleDetail = (ScheduleBean) event.getData();
            List<ScheduleStageBean> stageList = scheduleDetail.getStages();
            mRecyclerView.setAdapter(scheduleAdapter);
            middleTitleRecyclerview.setAdapter(middleAdapter);
            // With no stages the schedule adapter is cleared with null, 0 and "" and the stage
            // list is hidden; otherwise the first stage is shown together with the current date
            // and lesson id.
            if (null == stageList || stageList.isEmpty()) {
                scheduleAdapter.setSchedule(null, 0, "");
                middleTitleRecyclerview.setVisibility(View.GONE);
            } else {
                scheduleAdapter.setSchedule(stageList.get(0), scheduleDetail.getCurrentDate(), scheduleDetail.getLessonId());
                middleAdapter.setStages(scheduleDetail.getStages());
            }
            userPlanName.setText(scheduleDetail.getName());
            showAssistLesson(scheduleDetail);
            // Content is shown only here, after the adapters, the name and the tip are filled.
            commonView.showContent();

        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the start of a tag-0 load switches to the loading view; the end of loading is
        // covered by showContent or an error view.
        if (event.getTag() == 0 && event.isLoading()) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Errors of type 0 pick the network-error view or the general error view, both with the
        // event's display message.
        if (event.getType() == 0) {
            if (!event.isNetworkError2()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showNetworkError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item, int itemId) {
        switch (item.getItemId()) {
            case R.id.reset_schedule:
                // Reset needs confirmation: the confirm button opens the guide screen, and cancel
                // does nothing.
                DialogHelper.showOptionDialog(this, "温馨提示", "确认重置?", "取消", null, "确定", (v) -> {
                    CustomGuideActivity.start(getActivityContext());
                });
                return true;
            case R.id.change_schedule:
                // Opens the plan-change screen and records the "ChangeScheduleID" analytics event.
                ChangeScheduleActivity.start(this);
                MobclickAgent.onEvent(getActivityContext(),"ChangeScheduleID");
                return true;
        }
        return super.onMenuItemSelected(item, itemId);
    }

    @Override
    protected String getToolbarTitle() {
        return "我的计划";
    }

    @Override
    protected int getPopupTheme() {
        return R.style.OverflowMenuStyle;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_schedule_layout;
    }

    /**
     * Delivered on the main thread; the null check covers events that arrive before initViews has
     * created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshVip(IntPair pair) {
        if (1 == pair.getFirst()) {
            if (scheduleAdapter != null) {
                scheduleAdapter.refreshAfterVip();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "方案页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_main_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
