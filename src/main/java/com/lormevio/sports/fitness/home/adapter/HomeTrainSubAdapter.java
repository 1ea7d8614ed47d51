/*
 * Base adapter for the cells of an operation bar: each OperationItem becomes a cell with a rounded
 * cover, an optional title, and a tap that hands the item to AppUtils.handleOperation.
 * onCreateViewHolder inflates the layout named by getLayoutRes, which ScrollSubAdapter overrides,
 * while DiscoveryScrollSubItemAdapter replaces onCreateViewHolder itself. The inner holder is
 * bound by position and reads the adapter's operationItems directly.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.home.data.OperationItem;
import com.pelrorex.tryfits.common.glide.CenterCropRoundCornerTransformation;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class HomeTrainSubAdapter extends RecyclerView.Adapter {
    /**
     * Protected so subclasses and the inner holder share the same list; null counts as empty.
     */
    protected List<OperationItem> operationItems;

    public HomeTrainSubAdapter(List<OperationItem> operationItems) {
        this.operationItems = operationItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // getLayoutRes is called on every holder creation, so a subclass override applies to all
        // of its cells.
        View v = createItemView(viewGroup, getLayoutRes());
        return new SubOperationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Only the position is passed; the holder looks the item up in the adapter's list itself.
        if (viewHolder instanceof SubOperationViewHolder) {
            ((SubOperationViewHolder) viewHolder).bind(i);
        }
    }

    protected View createItemView(ViewGroup viewGroup, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(layoutId, viewGroup, false);
    }

    @Override
    public int getItemCount() {
        return operationItems != null ? operationItems.size() : 0;
    }

    public int getLayoutRes() {
        return R.layout.layout_item_home_train_sub_operation_bar;
    }

    /**
     * An inner, non-static class, so each holder reads operationItems of the adapter instance that
     * created it.
     */
    protected class SubOperationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView titleView;

        public SubOperationViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_sub_operation_display);
            titleView = itemView.findViewById(R.id.tv_title_name);
        }

        public void bind(int position) {
            // NO_POSITION, a null list, or a position at or past the end binds nothing. A null
            // entry at a valid position is skipped as well.
            if (position == RecyclerView.NO_POSITION || operationItems == null || operationItems.size() <= position) {
                return;
            }
            final OperationItem item = operationItems.get(position);
            if (item == null) return;

            // A null or empty title removes the title view from layout rather than showing blank
            // text.
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The cover is center-cropped with corners rounded by the value DensityUtils.dp2px
            // gives for 10, and the default course icon shows while it loads.
            Glide.with(itemView.getContext()).load(item.getCoverUrl())
                    .asBitmap().dontAnimate()
                    .transform(new BitmapTransformation[]{new CenterCropRoundCornerTransformation(itemView.getContext(), DensityUtils.dp2px(itemView.getContext(), 10.0F))})
                    .placeholder(R.drawable.default_couse_icon)
                    .into(coverImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleOperation(v.getContext(), item);
                }
            });
        }
    }
}
