/*
 * Builds one item view per filter entry, each showing the filter's name and a GPUImageView preview
 * of the shared source bitmap with that filter applied, and tracks which entry is selected.
 * Callers set the source image and the filter list before calling createItemView, because each
 * item reads both at the moment it is built. Every created view is appended to itemViews, and
 * getItemView looks views up by list index, so the click handling relies on views being created
 * once each, in position order. Clicking an unselected item moves the clicked flag and the
 * selected text state from the old position to the new one, then reports the new position to the
 * listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.PositionListener;
import com.lormevio.sports.fitness.data.common.FilterInfo;
import com.lormevio.sports.fitness.dialog.GpuFilterFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 图片滤镜列表的Adapter
 *
 */

public class PictureFilterAdapter {

    Bitmap sourceImage;
    //itemView集合
    ArrayList<View> itemViews = new ArrayList<>();
    //过滤器集合
    List<FilterInfo> filters = new ArrayList<>();
    Context context;

    /**
     * Starts at 0, so the first item counts as selected before any click, and clicking it does
     * nothing.
     */
    public int selectedPosition =0;

    PositionListener listener;
    LayoutInflater inflater;

    public PictureFilterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSourceImage(Bitmap sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void setFilters(List<FilterInfo> filters, PositionListener listener) {
        this.filters = filters;
        this.listener = listener;
    }

    public View getItemView(int position) {
        return itemViews.get(position);
    }

    public View createItemView(final int position, View convertView, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.picture_filter_adapter_item_layout, parent, false);
        // Appended whatever the position is, so index and position match only when items are
        // created in order 0, 1, 2 and never created twice.
        itemViews.add(itemView);
        final FilterInfo filterInfo = filters.get(position);
        final TextView nameView = (TextView) itemView.findViewById(R.id.effect_name);
        GPUImageView filterView = (GPUImageView) itemView.findViewById(R.id.image_filter);
        nameView.setText(filterInfo.getEffectName());
        // A null filter leaves the preview showing the plain source image.
        GPUImageFilter gpuImageFilter = GpuFilterFactory.createFilter(filterInfo.getEffectInfo());
        //设置原始图片
        filterView.setImage(sourceImage);
        if (gpuImageFilter != null) {
            //添加滤镜效果
            filterView.setFilter(gpuImageFilter);
        }
        nameView.setSelected(filterInfo.isClicked());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early for the current selection keeps the listener from firing again
                // for the same item.
                if (filterInfo.isClicked() || selectedPosition == position) {
                    return;
                }
                // With no listener set, a click changes no selection state at all.
                if (listener != null) {
                    filterInfo.setClicked(true);
                    nameView.setSelected(true);
                    filters.get(selectedPosition).setClicked(false);
                    // Reads the previously selected view through itemViews, so that view must
                    // already have been created.
                    getItemView(selectedPosition).findViewById(R.id.effect_name).setSelected(false);
                    selectedPosition = position;
                    listener.onPositionChanged(position);
                }
            }
        });


        return itemView;
    }
}
