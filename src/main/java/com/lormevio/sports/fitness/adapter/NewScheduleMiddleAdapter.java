/*
 * Shows a horizontal strip of schedule stages, one row per stage, and tracks which one is
 * selected. Row position picks a first, middle or last layout, and each stage's status bits pick
 * the connector colours, the dot and the bottom icon. The first stage with the current bit that is
 * bound while nothing is selected becomes the default selection and is reported to the listener. A
 * tap moves the selection and redraws only the old and new rows through a payload bind, which
 * toggles their selected look.
 */
package com.lormevio.sports.fitness.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;

import java.util.List;

public class NewScheduleMiddleAdapter extends RecyclerView.Adapter {

    public interface OnStageSelectListener {
        /**
         * Called when a stage becomes selected, either by default during bind or by a tap, with
         * the view that caused it and the stage's position.
         */
        void onStageSelected(View triggerView, int position, ScheduleStageBean stage);
    }

    private int TYPE_FIRST = 0;
    private int TYPE_MIDDLE = 1;
    private int TYPE_LAST = 2;
    private List<ScheduleStageBean> stages;
    /**
     * -1 means nothing is selected yet, which is what lets bind choose a default.
     */
    private int selectedIndex = -1;
    private OnStageSelectListener listener;

    public NewScheduleMiddleAdapter(OnStageSelectListener listener) {
        this.listener = listener;
    }

    public void setStages(List<ScheduleStageBean> stages) {
        // Replaces the list and redraws every row; selectedIndex is not touched.
        this.stages = stages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        int layout = 0;
        if (viewType == TYPE_FIRST) {
            layout = R.layout.schedule_middle_first_item_layout;
        } else if (viewType == TYPE_MIDDLE) {
            layout = R.layout.schedule_middle_item_layout;
        } else if (viewType == TYPE_LAST) {
            layout = R.layout.schedule_middle_last_item_layout;
        }
        if (layout != 0) {
            View view = inflater.inflate(layout, viewGroup, false);
            return new StageHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        // An empty payload falls back to the full bind through the base class. The click handler
        // passes the position as a payload, so those rebinds only toggle the selection look and
        // skip the default-selection reporting in bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (!(holder instanceof StageHolder)) {
                return;
            }
            ((StageHolder) holder).updateSelection(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StageHolder) {
            ((StageHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three stages give first, middle and last at positions 0, 1 and 2; a single
        // stage is first, because the position 0 check comes before the last check.
        if (position == 0) {
            return TYPE_FIRST;
        }
        if (stages != null && stages.size() - 1 == position) {
            return TYPE_LAST;
        }
        return TYPE_MIDDLE;
    }

    @Override
    public int getItemCount() {
        return stages == null ? 0 : stages.size();
    }

    class StageHolder extends RecyclerView.ViewHolder {
        protected View currentStateView, nextStateView, currentPointView;
        protected ImageView selectImg;
        protected TextView nameTv;
        protected ImageView unselectedImg;
        protected ImageView bottomStateImg;

        public StageHolder(View itemView) {
            super(itemView);
            currentStateView = itemView.findViewById(R.id.current_state_view);
            nextStateView = itemView.findViewById(R.id.next_state_view);
            currentPointView = itemView.findViewById(R.id.current_state_view_point);
            selectImg = (ImageView) itemView.findViewById(R.id.select_img);
            unselectedImg = (ImageView) itemView.findViewById(R.id.unselected_img);
            bottomStateImg = (ImageView) itemView.findViewById(R.id.bottom_state_img);
            nameTv = (TextView) itemView.findViewById(R.id.current_name);
        }

        public void bind(final int position) {
            // Guards against RecyclerView's -1 (no position) and against a position beyond the
            // current list.
            if (position == -1 || stages == null || position >= stages.size()) {
                return;
            }
            ScheduleStageBean bean = stages.get(position);
            Integer status = bean.getStageStatus();
            //根据阶段状态设置上下状态条颜色
            int currentColor = Color.parseColor("#FFC4E0FF");
            int nextColor = -1;
            int bottomState = R.drawable.schedule_finish_bottom_icon;
            int pointBackgroundRes = R.drawable.blue_dot_shape;
            // The bits are tested in order and the first match wins, so a status of 3 is handled
            // as bit 1 and 6 as bit 2. With no matching bit the defaults apply: finished icon,
            // light-blue current bar, white next bar and blue dot.
            if ((status & 1) == 1) {
                nextColor = currentColor;
            } else if ((status & 2) == 2) {
                bottomState = R.drawable.schedule_current_bottom_icon;
                // Only the first current stage bound while nothing is selected becomes the
                // default, and only when a listener exists to report it to.
                if (selectedIndex == -1 && listener != null) {
                    //将默认选中的选项上报
                    listener.onStageSelected(selectImg, position, bean);
                    selectedIndex = position;
                }
            } else if ((status & 4) == 4) {
                bottomState = R.drawable.schedule_unlock_bottom_icon;
                currentColor = -1;
                pointBackgroundRes = R.drawable.white_dot_shape;
            } else if ((status & 8) == 8) {
                bottomState = R.drawable.schedule_lock_bottom_icon;
                currentColor = -1;
                pointBackgroundRes = R.drawable.white_dot_shape;
            }
            bottomStateImg.setImageResource(bottomState);
            currentStateView.setBackgroundColor(currentColor);
            nextStateView.setBackgroundColor(nextColor);
            currentPointView.setBackgroundResource(pointBackgroundRes);
            // Runs after the default selection may have set selectedIndex, so that the default
            // stage is drawn selected on its first bind.
            updateSelection(position);
            nameTv.setText(bean.getName());
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is marked changed, then the index moves, the listener is told,
                    // and the new row is marked changed. Both rows rebind on the next layout pass,
                    // so each reads the new selectedIndex and flips its look.
                    if (selectedIndex != position) {
                        notifyItemChanged(selectedIndex, position);
                        selectedIndex = position;
                        if (listener != null) {
                            listener.onStageSelected(v, position, stages.get(position));
                        }
                        notifyItemChanged(position, position);
                    }
                }
            };
            // Both images share one handler, so a tap on either state of the row selects it.
            selectImg.setOnClickListener(clickListener);
            unselectedImg.setOnClickListener(clickListener);
        }

        private void updateSelection(int position) {
            // Selected rows show the select image with 13sp black text; the others show the
            // unselected image with 12sp white text.
            if (selectedIndex==position){
                //设置选中
                selectImg.setVisibility(View.VISIBLE);
                unselectedImg.setVisibility(View.INVISIBLE);
                nameTv.setTextSize(13);
                nameTv.setTextColor(Color.parseColor("#000000"));
            }else {
                //设置未选中
                selectImg.setVisibility(View.INVISIBLE);
                unselectedImg.setVisibility(View.VISIBLE);
                nameTv.setTextSize(12);
                nameTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
