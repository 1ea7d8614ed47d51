/*
 * Feeds a RecyclerView with a course-detail page: one header row for the plan, followed by rows
 * for the plan's audio and training segments. setPlan rebuilds the item list from the plan's
 * filtered contents and totals the training segments' group counts; the header reads that total
 * and the stored lesson when it binds. The collect and barrage helpers first change the Plan
 * object held in row 0, then post an integer payload for that row. The payload-aware
 * onBindViewHolder turns that payload into a partial header update instead of a full rebind. A tap
 * on a training row hands the segment and that row's player view to the segment listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.widget.BarrageView;
import com.lormevio.sports.fitness.widget.progress.PartProgressView;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanPositions;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes kept in each StatefulItem's state; the header row uses -1, which
     * onCreateViewHolder checks on its own.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_ACTION = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_SPACER = 3;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Rows in display order. After setPlan, index 0 holds the Plan and every later entry holds a
     * TimerSegment whose state picks its layout.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private PlanActionListener planActionListener;
    public SegmentPlayListener segmentListener;
    public BarrageView.BarrageListener barrageListener;
    /**
     * Read by the header at bind time to decide whether the article section shows; null hides it.
     */
    private Lesson lesson;
    /**
     * Sum of getGroupCount over the training segments, reset and recomputed by setPlan and shown
     * in the header.
     */
    private int groupCount = 0;

    public CourseDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSegmentListener(SegmentPlayListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    public void setPlanActionListener(PlanActionListener planActionListener) {
        this.planActionListener = planActionListener;
    }

    public void setBarrageListener(BarrageView.BarrageListener listener) {
        this.barrageListener = listener;
    }

    /**
     * Replaces every row. Example: contents [shown audio, train with 3 groups, hidden audio, train
     * with 2 groups] give rows header, audio, action, action and groupCount 5. Segments of any
     * other type get no row. setPlan must run before the collect and barrage helpers, because they
     * cast row 0 to Plan.
     */
    public void setPlan(Plan plan, Lesson lesson) {
        this.lesson = lesson;
        items.clear();
        groupCount = 0;
        // State -1 makes getItemViewType route this row to HeadViewHolder.
        items.add(new StatefulItem(plan, -1));
        List<TimerSegment> segments = plan.getFilterContents();
        for (TimerSegment segment : segments) {
            // Type codes are compared with enum ordinals, so the values from getType must follow
            // SegmentType's declaration order.
            if (segment.getType() == SegmentType.audio.ordinal()) {
                // Audio segments that are not shown get no row at all, so later positions move up.
                if (segment.isShow()) {
                    items.add(new StatefulItem(segment, TYPE_AUDIO));
                }
            } else if (segment.getType() == SegmentType.train.ordinal()) {
                items.add(new StatefulItem(segment, TYPE_ACTION));
                groupCount += segment.getGroupCount();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Unboxes an Integer; every helper posts an int literal.
                int payload = (int) payloads.get(0);
                if (payload == 1) {
                    headViewHolder.hideCollect();
                } else if (payload == 0) {
                    headViewHolder.showCollect();
                } else if (payload == 2) {
                    headViewHolder.playBarrages();
                } else if (payload == 3) {
                    headViewHolder.appendBarrages();
                }
            }
        } else {
            // With no payload, the base class forwards to the two-argument onBindViewHolder, which
            // does the full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == -1) {
            View view = inflater.inflate(R.layout.adapter_course_detail_head_mian, parent, false);
            return new HeadViewHolder(view);
        } else if (type == TYPE_AUDIO) {
            View view = inflater.inflate(R.layout.adapter_course_detail_audio_main, parent, false);
            return new AudioViewHolder(view);
        } else if (type == TYPE_ACTION) {
            View view = inflater.inflate(R.layout.adapter_course_detail_action_main, parent, false);
            return new ActionViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            Plan headItem = (Plan) items.get(position).value;
            ((HeadViewHolder) holder).bind(headItem);
        } else if (holder instanceof AudioViewHolder) {
            TimerSegment data = (TimerSegment) items.get(position).value;
            ((AudioViewHolder) holder).bind(data);
        } else if (holder instanceof ActionViewHolder) {
            TimerSegment segment = (TimerSegment) items.get(position).value;
            ((ActionViewHolder) holder).bind(segment, position);
        }
    }

    //隐藏收藏
    public void hideCollectView() {
        // Sets the flag on the plan first, so a later full bind of the header shows the same
        // state, then posts payload 1. An empty list makes this a no-op.
        if (getItemCount() != 0) {
            Plan plan = (Plan) items.get(0).value;
            if (plan != null) {
                plan.setCollectViewVisible(false);
                notifyItemChanged(0, 1);
            }
        }
    }

    //显示收藏
    public void showCollectView() {
        // Same as hideCollectView, with the flag set to true and payload 0.
        if (getItemCount() != 0) {
            Plan plan = (Plan) items.get(0).value;
            if (plan != null) {
                plan.setCollectViewVisible(true);
                notifyItemChanged(0, 0);
            }
        }
    }

    /**
     * Stores the new list on the plan and posts payload 2, so the header restarts its barrage view
     * with exactly this list.
     */
    public void showBarrages(List<String> barrageList) {
        if (getItemCount() != 0) {
            Plan plan = (Plan) items.get(0).value;
            if (plan != null) {
                plan.setBarrageLists(barrageList);
                notifyItemChanged(0, 2);
            }
        }
    }

    /**
     * Also replaces the plan's stored list. Payload 3, however, makes the header pass the list to
     * appendBarrages, which adds to what is already running instead of restarting.
     */
    public void addBarrages(List<String> barrageList) {
        if (getItemCount() != 0) {
            Plan plan = (Plan) items.get(0).value;
            if (plan != null) {
                plan.setBarrageLists(barrageList);
                notifyItemChanged(0, 3);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the per-item state: -1 for the header, TYPE_AUDIO or TYPE_ACTION.
        return items.get(position).state;
    }

    //计划
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImageView;
        private TextView nameTv;
        private TextView descriptionTv;
        private TextView durationTv;
        private TextView intensityTv;
        private TextView calorieTv;
        TextView equipmentTv;
        private TextView downloadTv;
        private BarrageView barrageView; //弹幕view

        private HorizontalScrollView scrollView; //滑动冲突处理view

        //部位练习
        private View partGroup;
        private TextView aPartTv;
        private TextView bPartTv;
        private PartProgressView aPartProgress;
        private PartProgressView bPartProgress;

        //文章集合view
        private View articleGroup;
        private View articleDivider;
        private TextView articleTitleTv;
        private ImageView articleCover;

        private TextView actionCountTv;

        /**
         * Kept from the last bind so the payload handlers can replay or append its barrage list
         * without a full rebind.
         */
        private Plan plan;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.coverImageView = itemView.findViewById(R.id.coverImageView);
            this.nameTv = itemView.findViewById(R.id.nameTv);
            this.descriptionTv = itemView.findViewById(R.id.descriptionTv);
            this.durationTv = itemView.findViewById(R.id.durationTv);
            this.intensityTv = itemView.findViewById(R.id.intensityTv);
            this.calorieTv = itemView.findViewById(R.id.calorieTv);
            this.equipmentTv = itemView.findViewById(R.id.train_equipment);

            // The same typeface goes on all three numeric fields.
            this.durationTv.setTypeface(DensityUtils.getTypeface(context));
            this.intensityTv.setTypeface(DensityUtils.getTypeface(context));
            this.calorieTv.setTypeface(DensityUtils.getTypeface(context));

            this.downloadTv = itemView.findViewById(R.id.downloadPlanTv);

            this.barrageView = itemView.findViewById(R.id.mbarrageView);
            this.scrollView = itemView.findViewById(R.id.mHScrollView);

            this.partGroup = itemView.findViewById(R.id.partViewGroup);
            this.aPartTv = itemView.findViewById(R.id.aPartTv);
            this.bPartTv = itemView.findViewById(R.id.bPartTv);
            this.aPartProgress = itemView.findViewById(R.id.aPartProView);
            this.bPartProgress = itemView.findViewById(R.id.bPartProView);

            this.articleGroup = itemView.findViewById(R.id.articleViewGroup);
            this.articleDivider = itemView.findViewById(R.id.articleViewGroupDivide);
            this.articleTitleTv = itemView.findViewById(R.id.titleTv);
            this.articleCover = itemView.findViewById(R.id.articleCoverImage);
            this.actionCountTv = itemView.findViewById(R.id.actionNumTv);
        }

        /**
         * Fills the header from the plan together with adapter state: lesson, groupCount and
         * barrageListener.
         */
        public void bind(Plan data) {
            this.plan = data;
            Glide.with(context)
                    .load(data.getCover())
                    .placeholder(R.drawable.default_couse_icon).into(coverImageView);

            nameTv.setText(data.getName());
            descriptionTv.setText(data.getDescription());
            // The number is joined with "" so setText gets text; a bare int would be read as a
            // string resource id.
            durationTv.setText(DateUtil.toMinutes(data.getDuration()) + "");
            intensityTv.setText(data.getIntensity());
            calorieTv.setText(data.getCalorie() + "");
            equipmentTv.setText(data.getEquipment());
            // While the collect view is visible the download label stays hidden; otherwise
            // isDownload decides.
            if (data.isCollectViewVisible()) {
                downloadTv.setVisibility(View.GONE);
            } else {
                downloadTv.setVisibility(data.isDownload() ? View.VISIBLE : View.GONE);
            }

            // Barrages start only when the view is not already playing, so rebinding a recycled
            // header does not restart a running stream. The list is copied so the view gets its
            // own list, not the plan's.
            if (barrageView != null && !barrageView.isPlaying()) {
                if (data != null && data.getBarrageLists() != null && data.getBarrageLists().size() != 0) {
                    barrageView.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.addAll(data.getBarrageLists());
                    barrageView.playBarrages(list);
                }
            }
            // Returning true consumes the touch before the scroll view's own handling runs, so the
            // user cannot drag it.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Reads the adapter's current barrageListener on every bind, so a listener set later
            // reaches the view on the next bind.
            barrageView.setBarrageListener(barrageListener);

            //运动部位
            List<PlanPositions> positions = data.getPositions();
            // At most two positions are shown and any extra entries are ignored. With a single
            // position, the second name and progress bar are hidden.
            if (positions != null && positions.size() != 0) {
                partGroup.setVisibility(View.VISIBLE);
                if (positions.size() >= 1) {
                    aPartTv.setText(positions.get(0).getName());
                    aPartProgress.setPercentage(positions.get(0).getPercent());
                }
                if (positions.size() >= 2) {
                    bPartTv.setVisibility(View.VISIBLE);
                    bPartProgress.setVisibility(View.VISIBLE);
                    bPartTv.setText(positions.get(1).getName());
                    bPartProgress.setPercentage(positions.get(1).getPercent());
                } else {
                    bPartTv.setVisibility(View.GONE);
                    bPartProgress.setVisibility(View.GONE);

                }
            } else {
                partGroup.setVisibility(View.GONE);
            }
            //学习文章
            if (lesson != null && lesson.getLessonArticle() != null) {
                articleGroup.setVisibility(View.VISIBLE);
                articleDivider.setVisibility(View.VISIBLE);
                articleTitleTv.setText(lesson.getLessonArticle().getTitle() + "");
                Glide.with(context).load(lesson.getLessonArticle().getCoverUrl())
                        .dontAnimate().centerCrop()
                        .placeholder(R.drawable.default_thumb_icon).into(articleCover);
                articleGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.handleUri(context, lesson.getLessonArticle().getUrl());
                    }
                });
            } else {
                articleGroup.setVisibility(View.GONE);
                articleDivider.setVisibility(View.GONE);
            }

            // Shows the adapter-wide total from setPlan, followed by fixed text.
            actionCountTv.setText(groupCount + "组动作");

        }

        public void showCollect() {}

        public void hideCollect() {}

        /**
         * Handler for payload 2. Unlike bind, it restarts even when the view is already playing.
         * It does nothing before bind has stored a plan, or when the list is empty.
         */
        public void playBarrages() {
            if (barrageView != null && plan != null) {
                if (plan != null && plan.getBarrageLists() != null && plan.getBarrageLists().size() != 0) {
                    barrageView.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.addAll(plan.getBarrageLists());
                    barrageView.playBarrages(list);
                }
            }
        }

        /**
         * Handler for payload 3. It passes a copy of the plan's current list to the view's append
         * call under the same guards as playBarrages.
         */
        public void appendBarrages() {
            if (barrageView != null && plan != null) {
                if (plan != null && plan.getBarrageLists() != null && plan.getBarrageLists().size() != 0) {
                    barrageView.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.addAll(plan.getBarrageLists());
                    barrageView.appendBarrages(list);
                }
            }
        }
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.titleTv = itemView.findViewById(R.id.titleTv);
        }

        public void bind(TimerSegment data) {
            // An audio row shows only the segment title.
            this.titleTv.setText(data.getTitle() + "");
        }
    }

    /**
     * Training row. A tap passes this row's player view, the row itself and the right icon to the
     * segment listener.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView planImageView;
        private TextView planNameTv;
        private TextView durationTv;
        private View newModelTv;
        public ImageView rightIconView;
        private SimplePlayerView playerView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.planImageView = itemView.findViewById(R.id.planImageView);
            this.planNameTv = itemView.findViewById(R.id.planNameTv);
            this.durationTv = itemView.findViewById(R.id.durationTv);
            this.newModelTv = itemView.findViewById(R.id.isNewModelTv);
            this.rightIconView = itemView.findViewById(R.id.rightIconView);
            this.playerView = itemView.findViewById(R.id.simplePlayerView);
        }

        public void bind(final TimerSegment segment, int index) {
            Glide.with(context).load(segment.getImgUrl()).placeholder(R.drawable.default_small_course_icon).into(planImageView);
            // Uses the original name, falling back to the title when that name is null or empty.
            if (!TextUtils.isEmpty(segment.getOriginalName())) {
                planNameTv.setText(segment.getOriginalName());
            } else {
                planNameTv.setText(segment.getTitle());
            }
            // Joins the group count, fixed text, then the target count directly followed by the
            // unit. For example, 3 groups and 12 targets give "3组 共12" followed by the unit.
            durationTv.setText(segment.getGroupCount() + "组 共" + segment.getTargetCount() + segment.getUnitType());
            // Tags the player view with the adapter position at bind time; the tag changes only on
            // the next bind.
            playerView.setTag(index);
            if (segment.isNewModel()) {
                newModelTv.setVisibility(View.VISIBLE);
            } else {
                newModelTv.setVisibility(View.GONE);
            }
            // The listener is checked at tap time, so taps are no-ops while segmentListener is
            // null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (segmentListener != null) {
                        segmentListener.onSegmentPlay(segment, getPlayerView(), itemView, rightIconView);
                    }
                }
            });
        }

        public SimplePlayerView getPlayerView() {
            return playerView;
        }
    }

    public interface PlanActionListener {
        void onPlanAction();
    }

    /**
     * Receives the tapped segment together with its row's player view, container and right icon.
     */
    public interface SegmentPlayListener {
        void onSegmentPlay(TimerSegment segment, SimplePlayerView playerView, View container, ImageView rightIconView);
    }
}
