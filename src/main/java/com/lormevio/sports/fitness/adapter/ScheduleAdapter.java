/*
 * Builds a RecyclerView list for a training schedule: loadSchedule flattens a ScheduleBean into
 * the items list, with one StatefulItem per row tagged with a view type, and the inner holder
 * classes draw each type. Rows come in a fixed order: a header, an optional custom-lesson row, and
 * then, for each stage, either a locked row or a stage title followed by week titles and daily
 * plan rows; a schedule with no stages gets one empty row instead. onCreateViewHolder inflates a
 * layout for each type, and onBindViewHolder dispatches on the holder class, casting each item's
 * value to the bean that type carries. The adapter also serves the ViewHolderAdapter calls, which
 * build and bind only the custom-lesson row from the stored customLesson. Clicks open course
 * details or pass a URI to AppUtils, using the context given to the constructor.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.api.ViewHolderAdapter;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter implements ViewHolderAdapter {

    /**
     * Used both as the log tag and as the view tag on lines that bindHead adds to the assist
     * container at runtime, so a later bind can find and remove them.
     */
    private static final String TAG = "ScheduleAdapter";
    /**
     * View type codes: loadSchedule stores one in each StatefulItem's state, getItemViewType
     * returns it, and onCreateViewHolder picks a layout from it.
     */
    private static final int TYPE_HEAD = 0;//头部
    private static final int TYPE_STAGE_TITLE = 1;//阶段
    private static final int TYPE_STAGE_LOCKED = 2;//锁定的阶段
    private static final int TYPE_PLAN_TITLE = 3;//周标题
    private static final int TYPE_PLAN_ITEM = 4;//每天的计划
    private static final int TYPE_EMPTY = 5;//没有阶段
    private static final int TYPE_TODAY_TRAIN = 6;// 自选课
    /**
     * Rows in display order, rebuilt from scratch by each loadSchedule call; each entry's value
     * holds the bean or string that its holder binds.
     */
    public List<StatefulItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Assigned by loadSchedule when the schedule has a custom lesson; getItemId and the
     * ViewHolderAdapter binding path read it instead of the items list.
     */
    private UserCustomLesson customLesson;

    /**
     * The last loaded schedule; plan-row click handlers read its lesson id when the tap happens,
     * not when the row is bound.
     */
    private ScheduleBean schedule = null;

    public ScheduleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return  createTodayTrainViewHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, boolean showDivider) {
        bindTodayTrain((todayTrainViewHolder) holder,position,showDivider);
    }

    @Override
    public long getItemId(int position) {
        if(customLesson != null && (position >= 1)){
            return customLesson.getLessonId().hashCode();
        }
        return -1;
    }

    public todayTrainViewHolder createTodayTrainViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.schedule_adapter_today_train_layout, parent, false);
        return new todayTrainViewHolder(view);
    }

    public void bindTodayTrain(todayTrainViewHolder holder, int position, boolean showDivider){
        holder.bindLesson(customLesson,showDivider);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).state;
    }

    /**
     * Clears and rebuilds the row list, then signals a full data change. The day and week counters
     * run on across all unlocked stages; a locked stage adds one row and does not advance them.
     */
    public void loadSchedule(ScheduleBean bean) {
        items.clear();
        items.add(new StatefulItem(bean, TYPE_HEAD));
        final List<ScheduleStageBean> stages = bean.getStages();
        // When present, the custom-lesson row sits right after the header, at position 1.
        if(bean.getCustom() != null){
            items.add(new StatefulItem(bean.getCustom(),TYPE_TODAY_TRAIN));
            customLesson = bean.getCustom();
        }
        if (stages.size() != 0) {

            // index counts days from 0 and dayTotalCount counts them from 1; both go up together
            // for each plan, so dayTotalCount is always index + 1.
            int index = 0;//天序号
            int week = 1;
            int dayTotalCount = 1;
            for (ScheduleStageBean stage : stages) {
                // A locked stage adds a single row and none of its plans, and it leaves the day
                // and week counters where they were.
                if ((stage.getStageStatus() & 8) == 8) {//表示是锁定的阶段
                    items.add(new StatefulItem(stage, TYPE_STAGE_LOCKED));
                } else {//表示没有锁定
                    items.add(new StatefulItem(stage, TYPE_STAGE_TITLE));
                    List<PlanInfoBean> plans = stage.getPlans();
                    // For example, a first stage with 3 plans uses indexes 0 to 2 under 第1周. A
                    // second stage then starts at index 3 and repeats the 第1周 title, and its fifth
                    // plan, index 7, adds 第2周.
                    boolean addWeek = true;//每个阶段的第一天也显示周标题

                    for (PlanInfoBean plan : plans) {
                        // The week rolls over when index % 7 == 0, except at index 0. For example,
                        // indexes 0 to 6 fall in week 1, index 7 starts week 2, and index 14 week 3.
                        int cur = index % 7;//一周中的第几天
                        if (cur == 0 && index != 0) {//新的一周
                            week++;
                        }
                        // When both conditions hold, as at index 0, only one title is added,
                        // because addWeek is cleared here.
                        if (cur == 0 || addWeek) {
                            items.add(new StatefulItem("第" + week + "周", TYPE_PLAN_TITLE));
                            addWeek = false;
                        }
                        // The Day label is written into the plan bean itself, so
                        // PlanItemViewHolder reads it back through getDayDesc.
                        plan.setDayDesc("Day" + dayTotalCount);
                        items.add(new StatefulItem(plan, TYPE_PLAN_ITEM));
                        index++;
                        dayTotalCount++;

                    }

                }
            }
        }else {//stages.size() == 0
            // The row's value is null; the empty holder binds nothing.
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // A full refresh is needed because the whole list was rebuilt rather than edited.
        notifyDataSetChanged();
        schedule = bean;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        if (type == TYPE_HEAD) {
            View view = inflater.inflate(R.layout.adapter_schedule_head_main_layout, viewGroup, false);
            return new HeadViewHolder(view);
        }else if(TYPE_TODAY_TRAIN == type){ //自选课
            View view = inflater.inflate(R.layout.schedule_adapter_today_train_layout, viewGroup, false);
            return new todayTrainViewHolder(view);
        }else if (TYPE_STAGE_TITLE == type) {
            View view = inflater.inflate(R.layout.adapter_schedule_stage_title, viewGroup, false);
            return new StageViewHolder(view);
        } else if (TYPE_STAGE_LOCKED == type) {
            View view = inflater.inflate(R.layout.adapter_schedule_stage_locked, viewGroup, false);
            return new LockedStageViewHolder(view);
        } else if (TYPE_PLAN_TITLE == type) {
            View view = inflater.inflate(R.layout.adapter_schedule_stage_plan_title, viewGroup, false);
            return new PlanTitleViewHolder(view);
        } else if (TYPE_PLAN_ITEM == type) {
            View view = inflater.inflate(R.layout.adapter_schedule_stage_plan_item, viewGroup, false);
            return new PlanItemViewHolder(view);
        } else if (TYPE_EMPTY == type) {
            View view = inflater.inflate(R.layout.adapter_schedule_stage_empty_layout, viewGroup, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bindHead((ScheduleBean) items.get(position).value);
        } else if(holder instanceof todayTrainViewHolder){
            ((todayTrainViewHolder) holder).bindLesson((UserCustomLesson) items.get(position).value, true);
        } else if (holder instanceof StageViewHolder) {
            ((StageViewHolder) holder).bindStage((ScheduleStageBean) items.get(position).value);
        } else if (holder instanceof LockedStageViewHolder) {
            ((LockedStageViewHolder) holder).bindLockedStage((ScheduleStageBean) items.get(position).value);
        } else if (holder instanceof PlanTitleViewHolder) {
            ((PlanTitleViewHolder) holder).bindPlanTitle((String) items.get(position).value);
        } else if (holder instanceof PlanItemViewHolder) {
            ((PlanItemViewHolder) holder).bindPlanItem((PlanInfoBean) items.get(position).value
            );

        }

    }

    /**
     * Header row with the schedule summary, the avatar and an optional assist-lesson strip, whose
     * text lines are laid out from a hint string and two cut indexes.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout assistContainer;
        private TextView nameView;
        private TextView descriptionView;
        private TextView durationView;
        private TextView countView;
        private TextView intensityView;
        private ImageView avatarView;
        private View assistDivider;
        private TextView assistDetail1;
        private TextView assistDetail2;
        private TextView assistDetail3;

        public HeadViewHolder(View itemView) {
            super(itemView);

            // The shared typeface from DensityUtils goes only on the three numeric fields.
            Typeface typeface = DensityUtils.getTypeface(context);

            nameView = (TextView) itemView.findViewById(R.id.nameTv);

            descriptionView = (TextView) itemView.findViewById(R.id.descriptionTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            countView = (TextView) itemView.findViewById(R.id.countTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImage);

            durationView.setTypeface(typeface);
            countView.setTypeface(typeface);
            intensityView.setTypeface(typeface);

            assistContainer = (LinearLayout) itemView.findViewById(R.id.schedule_assist_train_container);
            assistDivider = itemView.findViewById(R.id.schedule_assist_train_container_divide);
            assistDetail1 = (TextView) itemView.findViewById(R.id.schedule_assist_train_detail1);
            assistDetail2 = (TextView) itemView.findViewById(R.id.schedule_assist_train_detail2);
            assistDetail3 = (TextView) itemView.findViewById(R.id.schedule_assist_train_detail3);
        }

        public void bindHead(final ScheduleBean bean) {

            // Glide shows the default avatar until the image loads.
            Glide.with(context).load(bean.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText(bean.getName());
            descriptionView.setText(bean.getDescription());
            durationView.setText(NetworkUtils.toMinutes(bean.getDuration())+"");
            countView.setText(bean.getCount()+"");
            intensityView.setText(bean.getIntensity());

            String assistLessonHint = bean.getAssistLessonHint();
            List<Integer> assistLessonEnhence = bean.getAssistLessonEnhence();
            final String assistLessonId = bean.getAssistLessonId();

            if(TextUtils.isEmpty(bean.getAssistLessonId()) || //课程id为空的时候，整行不显示
                    TextUtils.isEmpty(assistLessonHint) || //提示为空
                    assistLessonEnhence == null //截取为空,
                    ){
                assistDivider.setVisibility(View.GONE);
                assistContainer.setVisibility(View.GONE);
            }else{
                assistDivider.setVisibility(View.VISIBLE);
                assistContainer.setVisibility(View.VISIBLE);
                // Walks backwards so that each removal does not shift the indexes still to be
                // checked. Only views tagged with TAG by an earlier bind are removed, since a
                // recycled holder still holds them.
                for (int j = assistContainer.getChildCount() - 1; j >= 0; j--) {
                    if (TAG.equals(assistContainer.getChildAt(j).getTag())) {
                        assistContainer.removeViewAt(j);
                    }
                }
                // The cut list must hold exactly a start and an end index, with the end no greater
                // than the hint's length. For example, hint A\nB\nCXYZ with cuts [5, 8] gives XYZ
                // for detail3 and the prefix A\nB\nC, which splits into A, B and C. A goes to
                // detail1, C goes to detail2, and B is added as a new view.
                if(assistLessonEnhence.size() == 2 && assistLessonHint.length() >= assistLessonEnhence.get(1)) {
                    LogUtils.d(TAG, "assistLessonHint ： " + assistLessonHint);
                    LogUtils.d(TAG,"AssistLessonEnhence："+assistLessonEnhence.toString());
                    String assistSplit = assistLessonHint.substring(assistLessonEnhence.get(0), assistLessonEnhence.get(1));
                    String preStr = assistLessonHint.substring(0, assistLessonEnhence.get(0));
                    LogUtils.d(TAG,"assist split:"+preStr);
                    // String.split drops trailing empty strings, so a prefix ending in a newline
                    // yields one line fewer.
                    String[] preStrs = preStr.split("\n");
                    assistDetail3.setText(assistSplit);
                    if(preStrs.length == 2){
                        assistDetail1.setText(preStrs[0]);
                        assistDetail2.setText(preStrs[1]);
                    }else if (preStrs.length > 2) {
                        assistDetail2.setText(preStrs[preStrs.length-1]);
                        assistDetail1.setText(preStrs[0]);
                        // Middle lines become new TextViews inserted at child indexes 1, 2 and so
                        // on, in order, so they follow the container's first child.
                        for (int i = 1; i < preStrs.length-1; i++) {
                            TextView textView = new TextView(context);
                            textView.setTextColor(context.getResources().getColor(R.color.dark_color));
                            textView.setTextSize(13);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setText(preStrs[i]);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(layoutParams);
                            // Views added here are tagged, so the next bind removes them before
                            // adding lines again.
                            textView.setTag(TAG);
                            assistContainer.addView(textView,i);
                        }
                    }
                }else{
                    // Bad cut data is only logged; the exception is built for its message and
                    // never thrown.
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("非法的数据！ 截取数组：" + assistLessonEnhence.toString() + " , 字符串：" + assistLessonHint);
                    LogUtils.e(illegalArgumentException.getMessage());
                }
            }

            // The click opens course details for the assist id captured during this bind.
            assistContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseDetailActivity.start(context,assistLessonId);
                }
            });
        }
    }

    /**
     * Custom-lesson row, used both inside this list and through the ViewHolderAdapter methods.
     */
    public class todayTrainViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;//标题
        private TextView descView;//描述
        private TextView totalCountView;//x/x  完成数/总训练数目
        private TextView timeView;//时间
        private TextView finishView;//完成标识
        private ImageView coverView;//封面
        private View shadowView;//阴影

        public todayTrainViewHolder(View itemView) {
            super(itemView);

            Typeface typeface = DensityUtils.getTypeface(context);
            coverView = (ImageView) itemView.findViewById(R.id.schedule_today_cover);
            descView = (TextView) itemView.findViewById(R.id.planDescTv);
            totalCountView = (TextView) itemView.findViewById(R.id.plantotalCountTv);
            titleView = (TextView) itemView.findViewById(R.id.lessonTitleTv);
            timeView = (TextView) itemView.findViewById(R.id.planTimeTv);
            finishView = (TextView) itemView.findViewById(R.id.finishTv);
            shadowView = itemView.findViewById(R.id.schedule_today_shadow);

            timeView.setTypeface(typeface);
            totalCountView.setTypeface(typeface);

        }

        /**
         * A null lesson returns at once and leaves the views as they were. A showDivider value of
         * true hides the shadow view, and false shows it.
         */
        public void bindLesson(UserCustomLesson lesson,boolean showDivider){
            if(lesson == null){
                return;
            }
            shadowView.setVisibility(showDivider?View.GONE:View.VISIBLE);
            int totalCount = lesson.getTotalCount();
            int completeCount = lesson.getCompleteCount();
            // Shown as completed over total, for example 3/10.
            totalCountView.setText(completeCount + "/" + (totalCount));
            descView.setText(lesson.getPlanDesc());
            titleView.setText(lesson.getLessonTitle());
            final String trainUri = lesson.getTrainUri();
            Glide.with(context).load(lesson.getCoverUrl()).placeholder(R.drawable.default_couse_icon).centerCrop().into(coverView);
            // The duration is shown in minutes only when it is set and non-zero; null or 0 hides
            // the field.
            if(lesson.getLessonDuration() != null && lesson.getLessonDuration() != 0){
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtil.toMinutes(lesson.getLessonDuration()) + "分钟");
            }else {
                timeView.setVisibility(View.GONE);
            }
            // Status value 2 shows the finish marker; any other value hides it.
            if(lesson.getStatusVal() == 2){//已经完成了
                finishView.setVisibility(View.VISIBLE);
            }else {//没有完成
                finishView.setVisibility(View.GONE);
            }
            // A tap passes the lesson's train URI, captured during this bind, to
            // AppUtils.handleUri.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUri(context,trainUri);
                }
            });
        }


    }

    /**
     * Stage title row. Status bits are checked in the order 2, then 1, then 4, so a stage with
     * both 2 and 1 set shows as the current stage.
     */
    class StageViewHolder extends RecyclerView.ViewHolder {

        private TextView stageNameView;
        private TextView stageDescView;
        private ImageView stageImageView;

        public StageViewHolder(View itemView) {
            super(itemView);
            stageNameView = (TextView) itemView.findViewById(R.id.stageNameTv);
            stageDescView = (TextView) itemView.findViewById(R.id.stageDesTv);
            stageImageView = (ImageView) itemView.findViewById(R.id.stageImageView);
        }

        public void bindStage(ScheduleStageBean bean) {
            stageNameView.setText("" + bean.getName());
            if ((bean.getStageStatus() & 2) == 2) {
                stageDescView.setVisibility(View.VISIBLE);
                stageImageView.setVisibility(View.VISIBLE);
                stageDescView.setText("当前阶段");
                stageImageView.setImageResource(R.drawable.current_stage_icon);
            } else if ((bean.getStageStatus() & 1) == 1) {
                stageDescView.setVisibility(View.VISIBLE);
                stageImageView.setVisibility(View.VISIBLE);
                stageDescView.setText("已训练");
                stageImageView.setImageResource(R.drawable.trained_icon);
            } else if ((bean.getStageStatus() & 4) == 4) {
                stageDescView.setVisibility(View.GONE);
                stageImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Locked stage row that shows the stage name and its lock description.
     */
    class LockedStageViewHolder extends RecyclerView.ViewHolder {

        private TextView currentView;
        private TextView stageNameView;

        public LockedStageViewHolder(View itemView) {
            super(itemView);
            stageNameView = (TextView) itemView.findViewById(R.id.stageNameTv);
            currentView = (TextView) itemView.findViewById(R.id.isCurrentTv);
        }

        public void bindLockedStage(ScheduleStageBean bean) {
            stageNameView.setText(bean.getName());
            currentView.setText(bean.getLockDescription());
        }
    }

    class PlanTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView weekView;

        public PlanTitleViewHolder(View itemView) {
            super(itemView);
            weekView = (TextView) itemView.findViewById(R.id.weekTv);
        }

        public void bindPlanTitle(String week) {

            weekView.setText(week);
        }
    }

    /**
     * Daily plan row; rest days show in grey with no duration and do nothing when tapped.
     */
    class PlanItemViewHolder extends RecyclerView.ViewHolder {

        private TextView dayView;
        private TextView nameView;
        private TextView durationView;

        public PlanItemViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.dayTv);
            nameView = (TextView) itemView.findViewById(R.id.planNameTv);
            durationView = (TextView) itemView.findViewById(R.id.planDurationTv);
        }

        public void bindPlanItem(PlanInfoBean bean) {
            dayView.setText(bean.getDayDesc());
            nameView.setText(bean.getName());
            // The background is reset to white on every bind.
            itemView.setBackgroundColor(Color.WHITE);
            final Boolean rest = bean.getRest();
            final Integer day = bean.getDay();
            // rest is unboxed here, so each plan must carry a non-null rest flag.
            if (rest) {
                durationView.setVisibility(View.GONE);
                nameView.setTextColor(Color.parseColor("#6a6a6a"));
            } else {
                durationView.setVisibility(View.VISIBLE);
                nameView.setTextColor(Color.parseColor("#000000"));
                durationView.setText(DateUtil.toMinutes(bean.getDuration()) + "分钟");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-rest day opens course details for the loaded schedule's lesson id and
                    // this plan's day.
                    if (!rest) {
                        CourseDetailActivity.startWithDate(context, schedule.getLessonId() + "", day);
                    }
                }
            });

        }
    }
    /**
     * Placeholder row shown when the schedule has no stages; it has no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
