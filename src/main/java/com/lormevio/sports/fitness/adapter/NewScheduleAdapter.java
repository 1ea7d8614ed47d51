/*
 * Binds one stage of a training schedule into a list with up to four kinds of row: an open-VIP
 * entry, a go-to-test prompt, a locked-stage notice, and one row per daily plan. The three setters
 * rebuild one shared item list in the same order, with the VIP entry first when the user is not
 * VIP, then one of the other kinds. Each item's state doubles as its view type, which picks the
 * layout and holder. Plan rows compare each plan's day with currentDay to choose the icon, the
 * background and whether a tap opens the course detail for that day.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NewScheduleAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes stored as each StatefulItem's state and returned by getItemViewType;
     * onCreateViewHolder maps each code to a layout and holder, so a new code also needs a branch
     * there.
     */
    private static final int TYPE_LOCKED = 0;
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_PLAN = 3;
    private static final int TYPE_OPEN_VIP = 2;
    private Context context;
    private ScheduleStageBean stage;
    /**
     * Compared with each plan's day in CurrentTrainHolder.bind to split rows into past, current
     * and future days.
     */
    private int currentDay = 0;
    private List<StatefulItem> items = new ArrayList<>();
    private View.OnClickListener testClickListener;
    private String planId;
    /**
     * Read once from preferences in the constructor; after that only refreshAfterVip changes it.
     */
    private boolean isVip;

    public NewScheduleAdapter(Context context, View.OnClickListener testClickListener) {
        this.context = context;
        this.testClickListener = testClickListener;
        isVip = PreferenceUtils.getInstance(context).getBoolean("USER_APP_VIP_KEY", false);
    }

    /**
     * Rebuilds every row from scratch: an optional VIP row, then a single empty row if stage is
     * null, a single locked row if it has no plans, or one row per plan. Example: a non-VIP user
     * with three plans gets four rows, with the VIP row at position 0.
     */
    public void setSchedule(ScheduleStageBean stage, int currentDay, final String planId) {
        this.stage = stage;
        this.currentDay = currentDay;
        this.planId = planId;
        // Clearing first keeps repeated calls from stacking rows on top of the previous schedule.
        items.clear();
        //未开通VIP需要显示开通VIP的入口
        if (!isVip) {
            items.add(new StatefulItem(null, TYPE_OPEN_VIP));
        }
        if (stage == null) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            List<PlanInfoBean> plans = stage.getPlans();
            if (plans == null || plans.isEmpty()) {
                items.add(new StatefulItem(stage, TYPE_LOCKED));
            } else {
                for (PlanInfoBean bean : plans) {
                    items.add(new StatefulItem(bean, TYPE_PLAN));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets isVip before rebuilding so the open-VIP row is left out, and reuses the stage,
     * currentDay and planId from the last setSchedule call.
     */
    public void refreshAfterVip() {
        isVip = true;
        items.clear();
        //未开通VIP需要显示开通VIP的入口
        if (!isVip) {
            items.add(new StatefulItem(null, TYPE_OPEN_VIP));
        }
        if (stage == null) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            List<PlanInfoBean> plans = stage.getPlans();
            if (plans == null || plans.isEmpty()) {
                items.add(new StatefulItem(stage, TYPE_LOCKED));
            } else {
                for (PlanInfoBean bean : plans) {
                    items.add(new StatefulItem(bean, TYPE_PLAN));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the stage and keeps currentDay and planId. The locked row carries a null value
     * here, which still works because LockedTrainHolder reads the adapter's stage field rather
     * than the item value.
     */
    public void setStage(ScheduleStageBean stage) {
        items.clear();
        this.stage = stage;
        //未开通VIP需要显示开通VIP的入口
        if (!isVip) {
            items.add(new StatefulItem(null, TYPE_OPEN_VIP));
        }
        if (stage == null) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            List<PlanInfoBean> plans = stage.getPlans();
            if (plans == null || plans.isEmpty()) {
                items.add(new StatefulItem(null, TYPE_LOCKED));
            } else {
                for (PlanInfoBean plan : plans) {
                    items.add(new StatefulItem(plan, TYPE_PLAN));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.schedule_no_test_layout, viewGroup, false);
            return new GotoTestHolder(view);
        }
        if (viewType == TYPE_LOCKED) {
            View view = inflater.inflate(R.layout.schedule_lock_layout, viewGroup, false);
            return new LockedTrainHolder(view);
        }
        if (viewType == TYPE_PLAN) {
            View view = inflater.inflate(R.layout.schedule_item_layout, viewGroup, false);
            return new CurrentTrainHolder(view);
        }
        if (viewType == TYPE_OPEN_VIP) {
            View view = inflater.inflate(R.layout.schedule_open_vip_layout, viewGroup, false);
            return new OpenVipHolder(view);
        }
        return null;
    }

    /**
     * Only plan and locked rows depend on position; the empty and VIP rows set up their click
     * handling once in their constructors and need no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CurrentTrainHolder) {
            ((CurrentTrainHolder) viewHolder).bind(position);
        } else if (viewHolder instanceof LockedTrainHolder) {
            ((LockedTrainHolder) viewHolder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CurrentTrainHolder extends RecyclerView.ViewHolder {
        private TextView dayTv, nameTv, durationTv;
        private ImageView stateImg;

        public CurrentTrainHolder(View itemView) {
            super(itemView);
            dayTv = (TextView) itemView.findViewById(R.id.current_day_time);
            nameTv = (TextView) itemView.findViewById(R.id.current_train_name);
            durationTv = (TextView) itemView.findViewById(R.id.current_train_duration);
            stateImg = (ImageView) itemView.findViewById(R.id.current_state);
        }

        public void bind(int position) {
            // The cast holds because only TYPE_PLAN items, which always carry a PlanInfoBean,
            // produce this holder.
            PlanInfoBean plan = (PlanInfoBean) items.get(position).value;
            if (plan != null) {
                dayTv.setText(plan.getDayDesc());
                nameTv.setText(plan.getName());
                durationTv.setTypeface(DensityUtils.getTypeface(itemView.getContext()));
                Integer duration = plan.getDuration();
                // A missing or non-positive duration clears the text, so a recycled row never
                // shows the previous plan's minutes.
                if (duration == null || duration <= 0) {
                    durationTv.setText("");
                } else {
                    durationTv.setText(DateUtil.toMinutes(duration) + "分钟");
                }
                boolean isClickable = false;
                int imgRes = 0;
                // -1 as an ARGB int is opaque white, the background for past days and for a
                // current training day.
                int backColor = -1;
                boolean isRest = plan.getRest();
                final int day = plan.getDay();
                // Past rest day: passed-rest icon, no tap. Past training day: finished icon,
                // tappable. Current rest day: grey, current icon, no tap. Current training day:
                // current icon, tappable. Future day: grey, with a rest or lock icon, no tap.
                // Example: with currentDay 5, day 5 training is tappable and day 6 is not.
                if (day < currentDay) {
                    if (isRest) {
                        imgRes = R.drawable.schedule_train_pass_rest_icon;
                        isClickable = false;
                    } else {
                        imgRes = R.drawable.schedule_finish_bottom_icon;
                        isClickable = true;
                    }
                } else {
                    if (day == currentDay) {
                        if (isRest) {
                            backColor = Color.parseColor("#F6F5F5");
                            imgRes = R.drawable.schedule_current_bottom_icon;
                            isClickable = false;
                        } else {
                            imgRes = R.drawable.schedule_current_bottom_icon;
                            isClickable = true;
                        }
                    } else {
                        backColor = Color.parseColor("#F6F5F5");
                        imgRes = isRest ? R.drawable.schedule_train_rest_icon : R.drawable.schedule_lock_bottom_icon;
                        isClickable = false;
                    }
                }
                stateImg.setImageResource(imgRes);
                // The listener is replaced on every bind, and flag and day are captured here, so a
                // recycled row never opens the previous plan's day; planId is read from the
                // adapter when the tap happens.
                final boolean flag = isClickable;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag) {
                            CourseDetailActivity.startWithDate(v.getContext(), planId, day);
                        }
                    }
                });
                // Set on every bind so that a recycled grey row turns white again for a past or
                // current training day.
                itemView.setBackgroundColor(backColor);
            }
        }
    }

    class LockedTrainHolder extends RecyclerView.ViewHolder {
        private TextView nameTv, unlockInfoTv;

        public LockedTrainHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.current_train_name);
            unlockInfoTv = (TextView) itemView.findViewById(R.id.current_train_unlock_info);
        }

        public void bind(int position) {
            // Uses the adapter's stage, not the item value; locked rows are only added when stage
            // is non-null.
            nameTv.setText(stage.getName() + "未解锁");
            unlockInfoTv.setText(stage.getLockDescription());
        }
    }

    class GotoTestHolder extends RecyclerView.ViewHolder {
        public GotoTestHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.user_goto_test_train).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the listener given to the constructor, if there is one.
                    if (testClickListener != null) {
                        testClickListener.onClick(v);
                    }
                }
            });
        }
    }

    class OpenVipHolder extends RecyclerView.ViewHolder {
        ImageView openVipImg;

        public OpenVipHolder(View itemView) {
            super(itemView);
            openVipImg = (ImageView) itemView.findViewById(R.id.openVipIV);
            openVipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap on the VIP image opens the VIP product screen, with no check of
                    // the current VIP state.
                    VipProductActivity.start(v.getContext());
                }
            });
        }
    }

}
