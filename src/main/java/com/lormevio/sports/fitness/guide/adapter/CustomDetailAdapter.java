/*
 * Drives a grid of option chips for the custom plan, built from one flat list where each item's
 * type picks its group. The adapter keeps selection state in two places in step: the select flag
 * on each ExamChoiceInfo, and per group either a remembered adapter position (the two single
 * choice groups) or a SparseArray of chosen items (the two multi choice groups). Taps go from
 * OptionViewHolder to onChoiceClick, which updates both and refreshes the touched rows. The
 * getters then read the final choices for submission.
 */
package com.lormevio.sports.fitness.guide.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.guide.data.ExamChoiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制方案选项：训练强度、训练目标（单选），训练部位、训练器械（多选）。
 * Item type 1 is a group title spanning the whole row; types 2 to 5 are the choices of the four
 * groups in that order.
 */
public class CustomDetailAdapter extends RecyclerView.Adapter {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_INTENSITY = 2;
    private static final int TYPE_TEMPLATE = 3;
    private static final int TYPE_POSITION = 4;
    private static final int TYPE_EQUIPMENT = 5;

    /**
     * Owned by the caller. Positions in this list are the keys used by every selection field
     * below, so the list must not be reordered while the adapter is in use.
     */
    private List<CourseListItem> items;
    /** Adapter positions of the selected intensity and training goal. */
    private int intensityPos;
    /**
     * Either position may start at -1, or at a position that holds another type. getChoice then
     * yields null, so the getters report no selection.
     */
    private int templatePos;
    /** Selected training parts and equipment, keyed by adapter position. */
    private SparseArray<ExamChoiceInfo> positionMap;
    /**
     * The caller's own arrays are kept and edited in place, so their contents are the live
     * selection.
     */
    private SparseArray<ExamChoiceInfo> equipmentMap;

    public CustomDetailAdapter(List<CourseListItem> items, int intensityPos, int templatePos,
                               SparseArray<ExamChoiceInfo> positionMap, SparseArray<ExamChoiceInfo> equipmentMap) {
        this.items = items;
        this.intensityPos = intensityPos;
        this.templatePos = templatePos;
        this.positionMap = positionMap;
        this.equipmentMap = equipmentMap;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only titles get their own layout. Every other type, including any unknown one, becomes
        // an option row.
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.layout_item_custom_detail_title_layout, parent, false);
            return new TitleViewHolder(view);
        }
        View view = inflater.inflate(R.layout.layout_item_custom_detail_option_layout, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseListItem item = items.get(position);
        if (holder instanceof TitleViewHolder) {
            // Titles take the whole row of the three-column grid.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // The cast is guarded so the adapter still binds under another layout manager, where
            // full span does not apply.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            ((TitleViewHolder) holder).bind((String) item.getData());
        } else if (holder instanceof OptionViewHolder) {
            ((OptionViewHolder) holder).bind((ExamChoiceInfo) item.getData());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Value of the selected training intensity, -1 when there is none.
     */
    public int getSelectedValue() {
        // getChoice checks both range and type, so a stale position that now holds a title gives
        // -1 instead of a cast failure.
        ExamChoiceInfo info = getChoice(intensityPos, TYPE_INTENSITY);
        return info == null ? -1 : info.getValue();
    }

    /**
     * Id of the selected training goal, null when there is none.
     */
    public String getSelectedId() {
        ExamChoiceInfo info = getChoice(templatePos, TYPE_TEMPLATE);
        return info == null ? null : info.getId();
    }

    /**
     * Values of the selected training parts in list order, null when none is selected.
     */
    public List<Integer> getOptionValues() {
        return getValues(positionMap);
    }

    /**
     * Values of the selected equipment in list order, null when none is selected.
     */
    public List<Integer> getExtraValues() {
        return getValues(equipmentMap);
    }

    private ExamChoiceInfo getChoice(int position, int type) {
        // The range test comes first so that items.get never receives an out of range index.
        if (position < 0 || position >= getItemCount() || items.get(position).getItemType() != type) {
            return null;
        }
        return (ExamChoiceInfo) items.get(position).getData();
    }

    private List<Integer> getValues(SparseArray<ExamChoiceInfo> selected) {
        if (selected == null || selected.size() == 0) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        // SparseArray iterates keys in ascending order, so values follow list order whatever the
        // tap order. For example, tapping positions 9 then 5 yields the value at 5 first.
        for (int i = 0; i < selected.size(); i++) {
            values.add(selected.valueAt(i).getValue());
        }
        return values;
    }

    /**
     * Intensity and goal move their single selection to the tapped choice; a training part or a
     * piece of equipment is switched on or off.
     */
    private void onChoiceClick(int position) {
        // getAdapterPosition returns NO_POSITION while the row is being removed or before a
        // pending layout settles, and the tap is ignored then.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CourseListItem item = items.get(position);
        ExamChoiceInfo info = (ExamChoiceInfo) item.getData();
        switch (item.getItemType()) {
            case TYPE_INTENSITY:
                intensityPos = moveSelection(intensityPos, position, TYPE_INTENSITY);
                break;
            case TYPE_TEMPLATE:
                templatePos = moveSelection(templatePos, position, TYPE_TEMPLATE);
                break;
            case TYPE_POSITION:
                toggle(positionMap, position, info);
                break;
            case TYPE_EQUIPMENT:
                toggle(equipmentMap, position, info);
                break;
            // Titles never reach here because their holders have no listener. Any other unknown
            // type is ignored.
            default:
                break;
        }
    }

    private int moveSelection(int oldPos, int newPos, int type) {
        // Tapping the current choice returns early, so the user cannot empty a single choice
        // group.
        if (oldPos == newPos) {
            return oldPos;
        }
        // getChoice validates the old position, so an initial -1 simply skips the clearing step.
        ExamChoiceInfo old = getChoice(oldPos, type);
        if (old != null) {
            old.setSelect(false);
            notifyItemChanged(oldPos);
        }
        ((ExamChoiceInfo) items.get(newPos).getData()).setSelect(true);
        notifyItemChanged(newPos);
        return newPos;
    }

    private void toggle(SparseArray<ExamChoiceInfo> selected, int position, ExamChoiceInfo info) {
        // The flag decides the direction and the map follows it. The map is keyed by position, so
        // removal needs no search.
        if (info.isSelect()) {
            info.setSelect(false);
            selected.remove(position);
        } else {
            info.setSelect(true);
            selected.put(position, info);
        }
        // Only the tapped row changes, so refreshing that single row is enough.
        notifyItemChanged(position);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_detail_title);
        }

        public void bind(String title) {
            titleText.setText(title);
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView optionText;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.tv_detail_option);
            // One listener is set per holder when it is created. It looks up the current position
            // on each tap, so recycled rows stay correct without replacing the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChoiceClick(getAdapterPosition());
                }
            });
        }

        public void bind(ExamChoiceInfo info) {
            optionText.setText(info.getKey());
            // setSelected drives the row's selected-state look from the choice's flag.
            optionText.setSelected(info.isSelect());
        }
    }
}
