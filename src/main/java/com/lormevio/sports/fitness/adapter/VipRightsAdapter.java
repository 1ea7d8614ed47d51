/*
 * Shows a single-choice strip of membership-right indicators from a list of RangeState values.
 * Each value supplies two image resources: getStart for unchecked and getEnd for checked.
 * selectedIndex holds the selection, and a full bind copies it into each item's checked flag.
 * Tapping an unchecked indicator moves the selection, repaints the old one through a payload, and
 * reports the tap to the listener's onItemLongClick. changeSelection does the same from code.
 * Payload binds only repaint each icon from its stored flag.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemLongClickListener;
import com.lormevio.sports.fitness.data.common.RangeState;

import java.util.List;

/*
* 会员权益适配器
* */
public class VipRightsAdapter extends RecyclerView.Adapter {

    /**
     * Null until setRights receives a non-null list; getItemCount reports 0 until then.
     */
    private List<RangeState> rights;
    /**
     * -1 means nothing is selected; otherwise it is an index into rights.
     */
    private int selectedIndex = -1;
    private ItemLongClickListener listener;

    public VipRightsAdapter(ItemLongClickListener listener) {
        this.listener = listener;
    }

    class RightsIndicatorViewHolder extends RecyclerView.ViewHolder {
        private ImageView indicatorView;

        public RightsIndicatorViewHolder(View itemView) {
            super(itemView);
            indicatorView = (ImageView) itemView.findViewById(R.id.indicator_img);
        }

        /**
         * Positions outside the list are ignored; for the others, the checked flag is overwritten
         * from selectedIndex, so the adapter's selection wins over any earlier flag.
         */
        public void bind(final int position) {
            if (position == -1) {
                return;
            }
            if (position < 0 || rights == null || position >= rights.size()) {
                return;
            }
            final RangeState range = rights.get(position);

            if(selectedIndex==position){
                range.setChecked(true);
            }else{
                range.setChecked(false);
            }

            // A checked item shows its end resource and an unchecked item its start resource.
            indicatorView.setImageResource(range.isChecked() ? range.getEnd() : range.getStart());

            indicatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an indicator that is already checked does nothing.
                    if (!range.isChecked()) {
                        // nothing was selected before when selectedIndex is -1
                        if (selectedIndex != position && selectedIndex != -1) {
                            rights.get(selectedIndex).setChecked(false);
                            // Clears the flag on the old selection and sends a payload, so its row
                            // only repaints its icon through updateIndicator.
                            VipRightsAdapter.this.notifyItemRangeChanged(selectedIndex,1,false);
                        }
                        selectedIndex = position;
                        // The new selection's icon is switched directly here rather than through a
                        // notify.
                        indicatorView.setImageResource(range.getEnd());
                        if (listener != null) {
                            // The adapter, the tapped view and the position are passed to
                            // onItemLongClick on a plain tap.
                            listener.onItemLongClick(VipRightsAdapter.this, view, position);
                        }
                    }
                }
            });
        }

        /**
         * Repaints from the item's stored flag without touching selectedIndex or the click
         * handler.
         */
        public void updateIndicator(int position) {
            if (position == -1) {
                return;
            }
            if (position < 0 || rights == null || position >= rights.size()) {
                return;
            }
            RangeState range = rights.get(position);
            indicatorView.setImageResource(range.isChecked() ? range.getEnd() : range.getStart());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent,viewType);
    }

    @NonNull
    public RightsIndicatorViewHolder createHolder(@NonNull ViewGroup parent,int viewType){
        return new RightsIndicatorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_vip_rights_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        VipRightsAdapter.this.bindHolder((RightsIndicatorViewHolder) holder, position);
    }

    public void bindHolder(@NonNull RightsIndicatorViewHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        VipRightsAdapter.this.bindHolderWithPayload((RightsIndicatorViewHolder) holder, position, payloads);
    }

    public void bindHolderWithPayload(@NonNull RightsIndicatorViewHolder holder, int position, @NonNull List<Object> payloads){
        // An empty payload list leads to a full bind through RecyclerView's default; any payload
        // only repaints the icon.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateIndicator(position);
        }
    }

    @Override
    public int getItemCount() {
        return rights != null ? rights.size() : 0;
    }

    /**
     * A null list is ignored, keeping the current rights and selection; selectedIndex is taken as
     * given, with -1 meaning none.
     */
    public void setRights(List<RangeState> rights, int selectedIndex) {
        if(rights!=null){
            this.rights = rights;
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false when index is already selected. Otherwise it unchecks the old item, checks the
     * new one and repaints both through payloads. For example, with 2 selected, changeSelection(4)
     * repaints rows 2 and 4 and returns true, and a second changeSelection(4) returns false. index
     * must lie within rights.
     */
    public boolean changeSelection(int index) {
        if (index != selectedIndex) {
            if(selectedIndex != -1){
                rights.get(selectedIndex).setChecked(false);
                this.notifyItemRangeChanged(selectedIndex,1,false);
            }
            rights.get(index).setChecked(true);
            selectedIndex = index;
            this.notifyItemRangeChanged(index,1,false);
            return true;
        }
        return false;
    }
}
