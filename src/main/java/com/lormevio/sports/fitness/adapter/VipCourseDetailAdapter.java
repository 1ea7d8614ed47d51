/*
 * Shows a course plan's detail page as a flat list of rows, each holding a value and a view type
 * in its state field. Type -1 is the plan header, 0 is an audio segment title, 1 is a training
 * action, and 3 is the block shown to non-VIP users. setPlan rebuilds the rows, and every row
 * reads the stored lesson's VIP and favourite flags. markFavourite and unmarkFavourite change the
 * lesson, then send payload 0 to row 0 so the header refreshes only its collect button. Collect
 * taps and action taps go to PlanActionListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanPositions;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 会员课程详情页面
* */
public class VipCourseDetailAdapter extends RecyclerView.Adapter {
    /**
     * The view type for audio rows; the header, action and non-VIP block rows use the literal
     * types -1, 1 and 3 in setPlan and onCreateViewHolder.
     */
    public static final int TYPE_AUDIO = 0;
    /**
     * Empty until setPlan is called, so the list shows no rows before then.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null; collect and action taps are then ignored.
     */
    public VipCourseDetailAdapter.PlanActionListener listener;
    /**
     * Set by setPlan; the header binding and the favourite methods read it.
     */
    private Lesson lesson;

    public VipCourseDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Binds the header row: the plan's name, stats, equipment, description, up to two body parts
     * and the collect button.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView equipmentView;
        private TextView introductionView;
        private View collectView;
        private TextView durationView;
        private TextView intensityView;
        private TextView calorieView;
        private TextView aPartView;
        private TextView bPartView;
        private View trainTitleView;
        private View actionsView;

        public PlanViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            equipmentView = (TextView) itemView.findViewById(R.id.equipmentTv);
            introductionView = (TextView) itemView.findViewById(R.id.introductionTv);
            collectView = itemView.findViewById(R.id.collectPlanView);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            calorieView = (TextView) itemView.findViewById(R.id.calorieTv);
            aPartView = (TextView) itemView.findViewById(R.id.aPartTv);
            bPartView = (TextView) itemView.findViewById(R.id.bPartTv);
            trainTitleView = itemView.findViewById(R.id.train_action_list_title);
            actionsView = itemView.findViewById(R.id.actionViewGroup);
        }

        public void bind(Plan plan) {
            nameView.setText(plan.getName() + "");
            // The duration passes through DateUtil.toMinutes and is followed by a minutes suffix;
            // intensity and calories get a fixed prefix and suffix.
            durationView.setText(DateUtil.toMinutes(plan.getDuration()) + "分钟");
            intensityView.setText("强度" + plan.getIntensity());
            calorieView.setText(plan.getCalorie() + "千卡");
            equipmentView.setText(plan.getEquipment());
            introductionView.setText(plan.getDescription() + "");
            List<PlanPositions> positions = plan.getPositions();
            // Both part labels are hidden first so a recycled header never keeps labels from an
            // earlier plan; the size checks below then show them again, so one position shows only
            // A and two or more show A and B.
            aPartView.setVisibility(View.GONE);
            bPartView.setVisibility(View.GONE);
            // The action list title and container appear only for VIP lessons.
            if (lesson.isAppVip()) {
                actionsView.setVisibility(View.VISIBLE);
                trainTitleView.setVisibility(View.VISIBLE);
            } else {
                actionsView.setVisibility(View.GONE);
                trainTitleView.setVisibility(View.GONE);
            }
            if (positions != null && positions.size() >= 1) {
                aPartView.setVisibility(View.VISIBLE);
                aPartView.setText(positions.get(0).getName() + "锻炼");
            }
            if (positions != null && positions.size() >= 2) {
                bPartView.setVisibility(View.VISIBLE);
                bPartView.setText(positions.get(1).getName() + "锻炼");
            }
            // The collect button shows only for a VIP lesson that is not yet a favourite, with
            // null counting as not a favourite; for example, VIP with favourite false shows it,
            // while VIP with favourite true hides it.
            collectView.setVisibility(((lesson.getFavourite() == null || !lesson.getFavourite()) && lesson.isAppVip()) ? View.VISIBLE : View.GONE);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only VIP lessons reach the listener; otherwise a toast prompts the user to
                    // buy a membership.
                    if(lesson.isAppVip()){
                        if (listener != null) {
                            listener.onCollectClick();
                        }
                    }else{
                        ToastUtil.showToast(view.getContext(),"购买会员，立享无限专属课程");
                    }
                }
            });
        }

        /**
         * Applies the same visibility rule as bind, without rebinding the rest of the header; it
         * is driven by payload 0.
         */
        public void refreshFavourite() {
            collectView.setVisibility(((lesson.getFavourite() == null || !lesson.getFavourite()) && lesson.isAppVip()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds an audio segment row, showing only its title.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
        }

        public void bind(TimerSegment timerSegment) {
            titleView.setText(timerSegment.getTitle() + "");
        }
    }

    /*
    * 训练片段holder
    * */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView planImageView;
        private TextView planNameView;
        private TextView durationView;
        private View newModelView;
        public ImageView rightIconView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            planImageView = (ImageView) itemView.findViewById(R.id.planImageView);
            planNameView = (TextView) itemView.findViewById(R.id.planNameTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            newModelView = itemView.findViewById(R.id.isNewModelTv);
            rightIconView = (ImageView) itemView.findViewById(R.id.rightIconView);
        }

        /**
         * The original name is shown when it is non-null and non-empty, and the title otherwise;
         * the count line joins the group count, the target count and the unit type.
         */
        public void bind(TimerSegment timerSegment, int position) {
            Glide.with(context).load(timerSegment.getImgUrl()).placeholder(R.drawable.default_small_course_icon).into(planImageView);
            if (timerSegment.getOriginalName() != null && !timerSegment.getOriginalName().equals("")) {
                planNameView.setText(timerSegment.getOriginalName() + "");
            } else {
                planNameView.setText(timerSegment.getTitle() + "");
            }
            durationView.setText(timerSegment.getGroupCount() + "组" + " 共" + timerSegment.getTargetCount() + timerSegment.getUnitType());
            if (timerSegment.isNewModel()) {
                newModelView.setVisibility(View.VISIBLE);
            } else {
                newModelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The lesson must not be null; a non-VIP lesson gets only the header and the block row, while
     * a VIP lesson gets the header followed by its segments in plan order.
     */
    public void setPlan(Plan plan, Lesson lesson) {
        this.lesson = lesson;
        items.clear();
        items.add(new StatefulItem(plan, -1));
        if (!lesson.isAppVip()) {
            items.add(new StatefulItem(null, 3));
        } else {
            List<TimerSegment> segments = plan.getFilterContents();
            for (TimerSegment segment : segments) {
                // Segment types are compared with SegmentType ordinals; audio segments appear only
                // when isShow is true, and segments of any other type are dropped.
                if (segment.getType() == SegmentType.audio.ordinal()) {
                    if(segment.isShow())
                        items.add(new StatefulItem(segment, TYPE_AUDIO));
                } else if (segment.getType() == SegmentType.train.ordinal()) {
                    items.add(new StatefulItem(segment, 1));
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The holder for the non-VIP block row; it needs no binding, and the divider view is set to a
     * software layer when it is created.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
            View devideview = itemView.findViewById(R.id.divideview);
            devideview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each state value from setPlan to its layout; an unknown type returns null.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.adapter_vip_course_detail_head_mian, parent, false);
            return new PlanViewHolder(view);
        } else if (viewType == TYPE_AUDIO) {
            View view = inflater.inflate(R.layout.adapter_vip_course_detail_audio_main, parent, false);
            return new AudioViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.adapter_vip_course_detail_action_main, parent, false);
            return new ActionViewHolder(view);
        }else if(viewType==3){
            View view = inflater.inflate(R.layout.adapter_vip_course_detail_new_novip_main,parent,false);
            return new DividerViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Block rows have no data to bind, so no branch handles them.
        if (holder instanceof PlanViewHolder) {
            ((PlanViewHolder) holder).bind((Plan) items.get(position).value);
        } else if (holder instanceof AudioViewHolder) {
            ((AudioViewHolder) holder).bind((TimerSegment) items.get(position).value);
        } else if (holder instanceof ActionViewHolder) {
            // The segment is captured for the click handler, which is set again on each bind so it
            // reports the current row's action id.
            final TimerSegment segment = (TimerSegment) items.get(position).value;
            ((ActionViewHolder) holder).bind(segment, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onActionClick(segment.getActionId());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list falls through to RecyclerView's default, which calls the full
        // two-argument bind.
        if(payloads.isEmpty()){
            super.onBindViewHolder(holder,position,payloads);
        }else{
            // Only the header reacts to payloads, and only to payload 0, which is the value the
            // favourite methods send.
            if(holder instanceof PlanViewHolder){
                PlanViewHolder h = (PlanViewHolder) holder;
                int p = (int) payloads.get(0);
                if(p==0){
                    h.refreshFavourite();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The state stored by setPlan doubles as the view type used by onCreateViewHolder.
        return items.get(position).state;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does nothing before setPlan; otherwise it marks the lesson as a favourite and sends payload
     * 0 to the header, which hides the collect button.
     */
    public void markFavourite() {
        if(getItemCount()>0&&lesson!=null){
            lesson.setFavourite(true);
            this.notifyItemChanged(0,0);
        }
    }

    /**
     * The reverse of markFavourite: the collect button shows again when the lesson is VIP.
     */
    public void unmarkFavourite(){
        if(getItemCount()>0&&lesson!=null){
            lesson.setFavourite(false);
            this.notifyItemChanged(0,0);
        }
    }

    public void setListener(VipCourseDetailAdapter.PlanActionListener listener) {
        this.listener = listener;
    }

    public interface PlanActionListener {
        public void onCollectClick();

        public void onActionClick(String actionId);
    }
}
