/*
 * Shows a course filter list where title rows head groups of equipment choices and label choices.
 * It remembers one chosen equipment position and one chosen label position. setData swaps in the
 * rows and the initial selections. Taps change the selection in place and clear the previous
 * choice through notifyItemChanged with a payload, which the payload overload of onBindViewHolder
 * turns into a plain deselect instead of a full rebind. getSelectedEquipment and getSelectedLabel
 * read the data at the stored positions, and title rows stretch across all columns of a staggered
 * grid.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.List;

/**
 * Filter list with view types 1 title, 2 equipment choice and 3 label choice, taken from each item's
 * getType().
 */
public class CourseFilterAdapter extends RecyclerView.Adapter {

    private List<CourseListItem> items;

    /**
     * -1 means nothing chosen; one equipment index and one label index are kept separately.
     */
    int selectedEquipmentIndex = -1;

    int selectedLabelIndex = -1;

    public void setData(List<CourseListItem> filterItems, int selectedEquipmentIndex, int selectedLabelIndex) {
        // The list is stored by reference. Indices given here must point at rows of the matching
        // type, or the getters' casts fail.
        items = filterItems;
        this.selectedEquipmentIndex = selectedEquipmentIndex;
        this.selectedLabelIndex = selectedLabelIndex;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a title row. Types 2 and 3 share one layout and differ only in which selection
        // index and data type their holder uses.
        if (viewType == 1) {
            return new TitleViewHolder(inflateItem(parent, R.layout.layout_item_course_filter_title));
        } else if (viewType == 2) {
            return new ItemViewHolder(inflateItem(parent, R.layout.layout_item_filter_course));
        } else if (viewType == 3) {
            return new LabelViewHolder(inflateItem(parent, R.layout.layout_item_filter_course));
        }
        return null;
    }

    private View inflateItem(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With a payload, only choice rows react, and they are always set to unselected; the
        // payload value itself is not read.
        if (payloads == null || payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else {
            if (holder instanceof ChoiceViewHolder) {
                ((ChoiceViewHolder) holder).setSelectedState(false);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows carry a String. Choice rows are bound by position and read their own data
        // inside the holder.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((String) items.get(position).getData());
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem(position);
        } else if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).bindItem(position);
        }
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row reports its own type through getItemType(); with no rows the default type is
        // returned.
        return (items == null || items.isEmpty()) ? super.getItemViewType(position) : items.get(position).getItemType();
    }

    public String getSelectedEquipment() {
        String id = null;
        // A value of -1, or an index past the list, yields null. Otherwise the row data is cast to
        // String, since equipment rows hold plain text.
        if (selectedEquipmentIndex != -1) {
            if (items != null && items.size() > selectedEquipmentIndex)
                id = (String) items.get(selectedEquipmentIndex).getData();
        }
        return id;
    }

    public CourseLable getSelectedLabel() {
        CourseLable label = null;
        // Label rows hold CourseLable objects, so the row at the stored index is cast to that
        // type.
        if (selectedLabelIndex != -1) {
            if (items != null && items.size() > selectedLabelIndex)
                label = (CourseLable) items.get(selectedLabelIndex).getData();
        }
        return label;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only title rows are widened, and only when the list uses a StaggeredGridLayoutManager;
        // other layout params are left alone.
        if (holder.getItemViewType() == 1) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                lp.setFullSpan(true);
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
        }

        public void bind(String title) {
            titleView.setText(title);
        }
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {

        protected final TextView labelView;
        private final ImageView maskView;

        public ChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_choice_detail);
            maskView = (ImageView) itemView.findViewById(R.id.img_choice_detail_mask);
        }

        public void bindItem(int position) {
            // The listener is set on every bind and delegates to onItemClick, which each choice
            // subclass overrides.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
        }

        /**
         * Selection is shown by the view's selected state, the text colour and the visibility of
         * the mask image.
         */
        public void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
            labelView.setTextColor(Color.parseColor(selected ? "#262A32" : "#868686"));
            maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        public void onItemClick(View v) {
        }
    }

    class ItemViewHolder extends ChoiceViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);
            // Selection is recomputed from the stored index on every bind, so recycled rows do not
            // keep an old highlight.
            setSelectedState(selectedEquipmentIndex == position);

            labelView.setText((String) items.get(position).getData());
        }

        @Override
        public void onItemClick(View v) {
            // Tapping the already selected row does nothing, so an equipment choice can be moved
            // but not cleared by a tap. Example: with 3 selected, a tap on 5 sends a payload to
            // row 3 to deselect it, then stores 5 and highlights this row.
            final int position = getLayoutPosition();
            if (selectedEquipmentIndex != -1) {
                if (selectedEquipmentIndex != position) {
                    CourseFilterAdapter.this.notifyItemChanged(selectedEquipmentIndex, false);
                    selectedEquipmentIndex = position;
                    setSelectedState(true);
                }
            } else {
                setSelectedState(true);
                selectedEquipmentIndex = position;
            }
        }
    }

    class LabelViewHolder extends ChoiceViewHolder {

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            CourseLable tag = (CourseLable) items.get(position).getData();
            if (tag != null)
                labelView.setText(tag.getLableName());

            setSelectedState(selectedLabelIndex == position);
        }

        @Override
        public void onItemClick(View v) {
            // Same rules as for equipment, applied to selectedLabelIndex. The first tap stores the
            // position, a tap on another row deselects the old one through a payload update, and a
            // tap on the current row is ignored.
            final int position = getAdapterPosition();
            if (selectedLabelIndex == -1) {
                selectedLabelIndex = position;
                setSelectedState(true);
            } else if (selectedLabelIndex != position) {
                CourseFilterAdapter.this.notifyItemChanged(selectedLabelIndex, false);
                setSelectedState(true);
                selectedLabelIndex = position;
            }
        }
    }

}
