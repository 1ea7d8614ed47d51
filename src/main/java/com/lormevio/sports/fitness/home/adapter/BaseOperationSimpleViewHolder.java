/*
 * Binds an operation bar that shows only its title and the cover of its first operation. A tap on
 * the row is routed to AppUtils.handleOperation with that operation. When there is no operation to
 * show, the image and click listener left by an earlier bind are cleared.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.lormevio.sports.fitness.home.data.OperationItem;
import com.pelrorex.tryfits.common.glide.CenterCropRoundCornerTransformation;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class BaseOperationSimpleViewHolder extends RecyclerView.ViewHolder{

    private final TextView titleView;
    private final ImageView imageView;
    private final Group group;

    public BaseOperationSimpleViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_bar_name);
        imageView = (ImageView) itemView.findViewById(R.id.img_bar_display);
        group = (Group) itemView.findViewById(R.id.group);
    }

    public void bind(OperationBar operationBar) {
        if (operationBar == null)
            return;

        // Title visibility is settled before the operation checks, so it still applies when the
        // bar has no operations.
        if (!TextUtils.isEmpty(operationBar.getTitle())) {
            titleView.setText(operationBar.getTitle());
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }

        List<OperationItem> operations = operationBar.getOperations();

        // With no usable item the image and click listener are cleared.
        if (operations == null || operations.isEmpty()) {
            clearOperation();
            return;
        }

        // Only the first operation is used; any further entries are ignored.
        final OperationItem item = operations.get(0);
        if (item == null) {
            clearOperation();
            return;
        }

        // Loaded as a bitmap so the center-crop rounded-corner transformation, with a 10dp radius,
        // can be applied; the placeholder shows until it loads.
        Glide.with(itemView.getContext()).load(item.getCoverUrl())
                .asBitmap().dontAnimate().transform(new BitmapTransformation[]{new CenterCropRoundCornerTransformation(itemView.getContext(), DensityUtils.dp2px(itemView.getContext(), 10))})
                .placeholder(R.drawable.default_couse_icon)
                .into(imageView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.handleOperation(view.getContext(), item);
            }
        });
    }

    private void clearOperation() {
        // Clearing cancels any pending load into this recycled view and releases its image, so a
        // stale cover does not remain.
        Glide.clear(imageView);
        itemView.setOnClickListener(null);
    }

}
