/*
 * Drives a row of course-label tabs where one label is selected at a time. setLabels takes the
 * caller's list and selects the first label flagged as selected, or index 0 if none is.
 * selectPrevious, selectNext and taps move the selection by updating both the labels' select flags
 * and selectedIndex. Binding gives the selected label larger text, a shadow background and no
 * margin. Unselected labels get smaller text, a flat background and right spacing, and the divider
 * just left of the selected label is hidden. A tap changes the selection only when the listener
 * returns true.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CardGallery;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.List;

/**
 * 课程的标签adapter
 */
public class CourseLabelAdapter extends RecyclerView.Adapter {
    /**
     * The adapter works on the caller's list directly and writes select flags into its objects.
     */
    private List<CourseLable> labels;
    /**
     * Index of the selected label. It is kept alongside the labels' own flags, and each selection
     * change updates both.
     */
    private int selectedIndex = 0;
    /**
     * Right margin in pixels for unselected labels, converted from 3dp.
     */
    int itemSpacing = 0;
    private LabelSelectListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a LabelViewHolder, because createHolder creates only that type.
        bindHolder((LabelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CourseLabelAdapter(Context context, LabelSelectListener listener) {
        this.listener = listener;
        this.context = context;
        itemSpacing = CardGallery.CardGalleryUtils.dpToPx(context, 3f);
    }

    /**
     * Example: flags [false, true, true] give index 1, the first match. When no label is flagged,
     * the index is 0 and no flag is set. A null list gives zero items.
     */
    public void setLabels(List<CourseLable> labels) {
        this.labels = labels;
        selectedIndex = 0;
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                CourseLable lable = labels.get(i);
                if (lable != null && lable.isSelect()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the selection one step left and returns the new label's tag. Example: index 2 selects
     * label 1, clears label 2 and sets the index to 1. It returns null at index 0 or with no list.
     * It posts no change notification, so the caller must refresh the view.
     */
    public String selectPrevious() {
        if (labels == null) {
            return null;
        }

        // The guard that matters is selectedIndex - 1 >= 0, which rejects a move left from the
        // first label.
        if (labels.size() > selectedIndex - 1 && selectedIndex - 1 >= 0) {
            labels.get(selectedIndex - 1).setSelect(true);
            labels.get(selectedIndex).setSelect(false);

            selectedIndex--;


            return labels.get(selectedIndex).getTag();
        } else {
            return null;
        }
    }

    /**
     * Moves the selection one step right and returns the new label's tag; it returns null at the
     * last label or with no list. Like selectPrevious, it posts no change notification.
     */
    public String selectNext() {
        if (labels == null) {
            return null;
        }

        CourseLable courseLable;
        if (labels.size() > selectedIndex + 1) {
            courseLable = labels.get(selectedIndex + 1);
        } else {
            return null;
        }

        if (selectedIndex >= 0) {
            labels.get(selectedIndex).setSelect(false);
        }

        selectedIndex++;

        courseLable.setSelect(true);

        return courseLable.getTag();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelNameTv;
        private View dividerView;
        private View vipIconView;
        private LinearLayout contentLayout;


        public LabelViewHolder(View itemView) {
            super(itemView);

            labelNameTv = itemView.findViewById(R.id.course_label_name);
            dividerView = itemView.findViewById(R.id.divide);
            vipIconView = itemView.findViewById(R.id.course_label_vip);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }

        public void bind(final int position) {
            // A -1 position binds nothing, not even the click listener.
            if (position == -1) {
                return;
            }

            final CourseLable lable = labels.get(position);

            if (lable != null) {
                // getType is compared against null before the unboxing comparison; type 2 shows
                // the VIP icon.
                if (lable.getType() != null && lable.getType() == 2) {
                    vipIconView.setVisibility(View.VISIBLE);
                } else {
                    vipIconView.setVisibility(View.GONE);
                }


                labelNameTv.setText(lable.getLableName());

                if (lable.isSelect()) {
                    labelNameTv.setTextSize(13);

                    ViewGroup.LayoutParams params = itemView.getLayoutParams();

                    ViewGroup.MarginLayoutParams marginLayoutParams;
                    // Reuses the existing params when they already carry margins, otherwise wraps
                    // them. setLayoutParams then applies the new margins.
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    } else {
                        marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                    }

                    marginLayoutParams.setMargins(0, 0, 0, 0);

                    itemView.setLayoutParams(marginLayoutParams);

                    labelNameTv.setTextColor(context.getResources().getColor(R.color.color_262a32));

                    dividerView.setVisibility(View.GONE);

                    labelNameTv.setBackground(context.getResources().getDrawable(R.drawable.shadow_bg));
                } else {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();

                    ViewGroup.MarginLayoutParams marginLayoutParams;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    } else {
                        marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                    }

                    // Unselected labels get a right margin of itemSpacing; the selected one has
                    // none.
                    marginLayoutParams.setMargins(0, 0, itemSpacing, 0);

                    itemView.setLayoutParams(marginLayoutParams);

                    labelNameTv.setTextColor(context.getResources().getColor(R.color.color_6e6e6e));

                    labelNameTv.setTextSize(11);

                    labelNameTv.setBackgroundColor(context.getResources().getColor(R.color.f6f5f5_color));

                    // Hides the divider on the label just left of the selected one, whose own
                    // divider is hidden too. With selectedIndex 3, labels 2 and 3 show no divider.
                    if (selectedIndex - 1 >= 0 && position == selectedIndex - 1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }

            }


            // Uses the position captured at bind time. Tapping the selected label does nothing,
            // and with no listener taps are ignored. On a true return, the old flag is cleared,
            // the index moves, the new flag is set and every row is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex == position) {
                        return;
                    }
                    //响应点击事件
                    if (listener != null) {
                        final CourseLable lable = labels.get(position);
                        if (listener.onLabelClick(position, lable.getTag())) {
                            labels.get(selectedIndex).setSelect(false);
                            selectedIndex = position;

                            lable.setSelect(true);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }


    public LabelViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params apply, without attaching the view.
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.find_course_label_item, parent, false));
    }

    public void bindHolder(LabelViewHolder holder, int position) {
        holder.bind(position);
    }

    public interface LabelSelectListener {
        boolean onLabelClick(int index, String tag);
    }
}
