/*
 * Displays album thumbnails on top of IBaseAdapter, which supplies dataList, context and
 * inflateView and routes creation and binding through createDataViewHolder and bindDataViewHolder.
 * Each item is cast to AlbumModel. bind loads the item's thumbnail, and a tap opens
 * ImagePreviewActivity at that index with a copy of the whole list. getLastId gives the id of the
 * last album, or null when there is none.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.BaseViewHolder;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.AlbumModel;

import java.util.ArrayList;

public class DynamicAlbumAdapter extends IBaseAdapter {
    public DynamicAlbumAdapter(Context context) {
        super(context, true);
    }


    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    /**
     * Every view type gets an AlbumViewHolder inflated from dynamic_album_item_layout without
     * attaching it to the parent.
     */
    public BaseViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflateView(R.layout.dynamic_album_item_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).bind();
        }
    }


    /**
     * Returns null when dataList is null or empty. Otherwise the last element must be an
     * AlbumModel or the cast throws.
     */
    public String getLastId() {
        if (dataList != null && dataList.size() > 0) {
            return ((AlbumModel)dataList.get(dataList.size() - 1)).getId();
        }
        return null;
    }


    class AlbumViewHolder extends BaseViewHolder {
        @BindView(R.id.image_view)
        ImageView mImageView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
            // Skips binding when the holder's position from getLayoutPosition() is outside the item count.
            if (dataList == null || DynamicAlbumAdapter.this.getItemCount() <= getLayoutPosition()){
                return;
            }
            // The item is looked up by getLayoutPosition at bind time rather than by a passed-in
            // position.
            Glide.with(context)
                    .load(((AlbumModel)dataList.get(getLayoutPosition())).getThumbUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_thumb_icon)
                    .into(mImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, and positions at or past the item
                    // count open nothing.
                    int position = getLayoutPosition();
                    if (position < DynamicAlbumAdapter.this.getItemCount()) {
                        // A new ArrayList gives the preview its own list, so later changes to
                        // dataList's contents do not reach it.
                        ImagePreviewActivity.startWithAlbums(context, position, new ArrayList<AlbumModel>(dataList),true);
                    }
                }
            });
        }
    }

}
