/*
 * Shows TBProductItem options in cells that are each a quarter of the screen wide and lets the
 * user pick one. The pick is kept both in selectedPosition and in each item's select flag. bind
 * draws the cell background from that flag, so the highlight survives rebinding. A click on an
 * unselected cell marks it and clears the previous pick's flag. It then reports the old and new
 * positions to OnItemSelectListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.TBProductItem;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftOptionAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's own list, so select flags are written into
     * the caller's items.
     */
    private List<TBProductItem> items = new ArrayList<>();
    /**
     * -1 until the first pick; it is passed to the listener as lastPosition.
     */
    private int selectedPosition = -1;
    private OnItemSelectListener selectListener = null;
    private int itemWidth;

    public GiftOptionAdapter(Context context, List<TBProductItem> items) {
        this.items = items;
        // Example: a screen width of 1080 gives cells 270 wide; the integer division drops any
        // remainder.
        itemWidth = DensityUtils.getScreenWidth(context) / 4;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_gitf_option_item_layout, parent, false);
        return new OptionHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OptionHolder) {
            ((OptionHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class OptionHolder extends RecyclerView.ViewHolder {

        View itemContainer;
        ImageView iconView;
        TextView nameText, moneyText;

        public OptionHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.giftItemView);
            iconView = (ImageView) itemView.findViewById(R.id.giftIconView);
            nameText = (TextView) itemView.findViewById(R.id.giftNameTv);
            moneyText = (TextView) itemView.findViewById(R.id.giftMoneyTv);
            // The width is fixed once per holder, when the holder is created, so every cell has
            // the same width.
            ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
            params.width = itemWidth;
            itemContainer.setLayoutParams(params);
        }

        public void bind(final int position) {
            final TBProductItem item = items.get(position);
            // Null entries are set to GONE instead of being bound, and visibility is restored for
            // real items since holders are reused.
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            Glide.with(itemView.getContext())
                    .load(item.getIconUrl())
                    .fitCenter().dontAnimate()
                    .into(iconView);
            nameText.setText("" + item.getName());
            moneyText.setText(item.getTB() + "T币");

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early whenever DensityUtils.isClickAllowed returns false.
                    if (!DensityUtils.isClickAllowed())
                        return;
                    
                    // Only this cell's background is redrawn here; the previous item's flag is
                    // cleared, and its cell follows the flag on its next bind.
                    if (selectedPosition != position) {
                        itemContainer.setBackgroundResource(R.drawable.gift_item_select_bg);
                        items.get(position).setSelect(true);
                        if (selectedPosition != -1) {
                            items.get(selectedPosition).setSelect(false);
                        }
                        if (selectListener != null)
                            selectListener.onItemSelected(selectedPosition, position, items.get(position));
                        // Updated after the callback, so the listener receives the earlier
                        // position as lastPosition.
                        selectedPosition = position;
                    }
                }
            });

            // Set after the listener on every bind from the item's flag, so a recycled cell shows
            // the right background.
            itemContainer.setBackgroundResource(item.isSelect() ? R.drawable.gift_item_select_bg : R.drawable.gift_item_unselect_bg);
            
        }
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int lastPosition, int position, TBProductItem productItem);
    }

}
