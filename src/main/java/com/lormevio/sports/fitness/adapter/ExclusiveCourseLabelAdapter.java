/*
 * Renders a row of course labels with one selected, tracked by selectedIndex and mirrored in each
 * label's select flag. select(position) and item taps ask OnLabelSelectListener first. They change
 * the selection only when it returns true, then rebind every row. selectPrevious and selectNext
 * move the selection one step without asking the listener or refreshing, and return the new
 * label's tag. bind gives the selected label larger text, no margin and a VIP icon, and hides the
 * divider of the label just before it.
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
import com.lormevio.sports.fitness.widget.CardGallery.CardGalleryUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class ExclusiveCourseLabelAdapter extends RecyclerView.Adapter<ExclusiveCourseLabelAdapter.LabelViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied, so select flags are written into the caller's CourseLable
     * objects.
     */
    private List<CourseLable> labels;
    private OnLabelSelectListener listener;
    /**
     * Index of the selected label, kept in step with the labels' select flags by the methods
     * below.
     */
    private int selectedIndex = 0;
    /**
     * 3dp converted to pixels and used as the right margin of unselected labels.
     */
    int spacing = 0;

    public ExclusiveCourseLabelAdapter(Context context,
                                       OnLabelSelectListener listener) {
        this.listener = listener;
        this.context = context;
        spacing = CardGalleryUtils.dpToPx(context, 3);
    }

    /**
     * The index resets to 0, but no flag is set here, so bind styles each label by the isSelect
     * flag the list already carries.
     */
    public void setLabels(List<CourseLable> labels) {
        this.labels = labels;
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * With selectedIndex 2: label 1 is flagged, label 2 is cleared, the index becomes 1, and label
     * 1's tag is returned. At index 0, or with no labels, it returns null and changes nothing.
     * Views show the change only after a later refresh.
     */
    public String selectPrevious() {
        if(labels != null && labels.size() > selectedIndex - 1 && selectedIndex - 1 >= 0) {
            labels.get(selectedIndex - 1).setSelect(true);
            labels.get(selectedIndex).setSelect(false);
            selectedIndex--;
            return labels.get(selectedIndex).getTag();
        }
        return null;
    }

    public String selectNext() {
        // With 3 labels and selectedIndex 2, 3 > 3 fails, so null is returned. The old flag is
        // cleared only when the index is not negative.
        if(labels != null && labels.size() > selectedIndex + 1) {
            CourseLable label = labels.get(selectedIndex + 1);
            if(selectedIndex >= 0) {
                labels.get(selectedIndex).setSelect(false);
            }
            selectedIndex++;
            label.setSelect(true);
            return label.getTag();
        }
        return null;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public void select(int position) {
        // Returns early for the current index, a missing listener or an empty label list, and
        // ignores positions outside the list.
        if (selectedIndex == position || listener == null || DensityUtils.isEmpty(labels)) {
            return;
        }
        if(labels.size() > position && position >= 0) {
            CourseLable lable = labels.get(position);
            // The listener can veto the change by returning false, and then flags, index and views
            // stay as they were.
            if(listener.onLabelSelect(position, lable)) {
                labels.get(selectedIndex).setSelect(false);
                this.selectedIndex = position;
                lable.setSelect(true);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.exclusive_course_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }
    public interface OnLabelSelectListener {
        boolean onLabelSelect(int position, CourseLable label);
    }


    class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelNameView;
        private View dividerView;
        private View VipIcon;
        private LinearLayout contentLayout;
        public LabelViewHolder(View itemView) {
            super(itemView);
            labelNameView = (TextView) itemView.findViewById(R.id.course_label_name);
            dividerView = itemView.findViewById(R.id.divide);
            VipIcon =  itemView.findViewById(R.id.course_label_vip);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }

        public void bind(final int position) {
            if(position == -1){
                return;
            }
            // A null label keeps its previous styling but still gets a click listener.
            final CourseLable lable = labels.get(position);
            if(lable != null) {
                labelNameView.setText(lable.getLableName());


                if(lable.isSelect()) {
                    // Selected style: 13 text size, zero margins, dark text, shadow background, no
                    // divider, and a visible VIP icon.
                    labelNameView.setTextSize(13);
                    ViewGroup.MarginLayoutParams layoutParams;
                    ViewGroup.LayoutParams temp = itemView.getLayoutParams();
                    // Existing params are reused when they already support margins. Otherwise they
                    // are wrapped in new MarginLayoutParams that take over width and height.
                    if (temp instanceof ViewGroup.MarginLayoutParams) {
                        layoutParams = (ViewGroup.MarginLayoutParams) temp;
                    } else {
                        layoutParams = new ViewGroup.MarginLayoutParams(temp);
                    }
                    layoutParams.setMargins(0, 0, 0, 0);
                    itemView.setLayoutParams(layoutParams);
                    labelNameView.setTextColor(context.getResources().getColor(R.color.color_262a32));
                    dividerView.setVisibility(View.GONE);
                    labelNameView.setBackground(context.getResources().getDrawable(R.drawable.shadow_bg));
                    VipIcon.setVisibility(View.VISIBLE);
                } else {
                    VipIcon.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams;
                    ViewGroup.LayoutParams temp = itemView.getLayoutParams();
                    if (temp instanceof ViewGroup.MarginLayoutParams) {
                        layoutParams = (ViewGroup.MarginLayoutParams) temp;
                    } else {
                        layoutParams = new ViewGroup.MarginLayoutParams(temp);
                    }
                    // Unselected style: right margin of spacing, grey text at size 11 on a plain
                    // background, and the VIP icon hidden.
                    layoutParams.setMargins(0, 0, spacing, 0);
                    itemView.setLayoutParams(layoutParams);
                    labelNameView.setTextColor(context.getResources().getColor(R.color.color_6e6e6e));
                    labelNameView.setTextSize(11);
                    labelNameView.setBackgroundColor(context.getResources().getColor(R.color.f6f5f5_color));
                    // With selectedIndex 3, only the label at position 2 hides its divider; every
                    // other unselected label shows one.
                    if((selectedIndex - 1) >= 0 && position == (selectedIndex - 1)) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Repeats the logic of select without the empty-list and range checks; the position
            // comes from a bound row and is refreshed by each notifyDataSetChanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedIndex != position && listener != null) {
                        final CourseLable lable = labels.get(position);
                        if(listener.onLabelSelect(position, lable)) {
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
}
