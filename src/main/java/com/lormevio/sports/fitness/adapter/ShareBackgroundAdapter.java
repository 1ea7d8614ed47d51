/*
 * Shows share background images in a RecyclerView, loading each through Glide as an ARGB_8888
 * bitmap from its local path if set, otherwise from its drawable id. setBackgrounds swaps the list
 * and refreshes. Each holder keeps its current Glide target, so a rebind cancels the old load
 * before starting a new one. getTipAt returns the tip text of a background by position.
 */
package com.lormevio.sports.fitness.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.data.common.ShareBgBean;

import java.util.List;

public class ShareBackgroundAdapter extends RecyclerView.Adapter<ShareBackgroundAdapter.BackgroundViewHolder> {

    /**
     * Null until setBackgrounds is called; while null the list shows no items.
     */
    private List<ShareBgBean> backgrounds;


    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        bindBackground(holder, position);
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setBackgrounds(List<ShareBgBean> backgrounds) {
        this.backgrounds = backgrounds;
        notifyDataSetChanged();
    }

    @NonNull
    public BackgroundViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.lormevio.sports.fitness.R.layout.layout_item_share_adapter_bg, parent, false));
    }

    public void bindBackground(@NonNull BackgroundViewHolder holder, int position) {
        holder.bindImage(position);
    }

    @Override
    public int getItemCount() {
        return backgrounds != null ? backgrounds.size() : 0;
    }

    public String getTipAt(int position) {
        // Returns null when there is no list, when position is -1, or when position is at or past
        // the end.
        if (backgrounds == null || backgrounds.size() <= position || position == -1) {
            return null;
        }
        return backgrounds.get(position).getTips();
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        /**
         * Target of the load in flight, or the last one finished, for this holder; kept so
         * Glide.clear can cancel it on rebind.
         */
        private SimpleTarget<Bitmap> target;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.lormevio.sports.fitness.R.id.imageView);
        }

        public void bindImage(int position) {
            // Clearing first stops an earlier load for another position from putting its bitmap
            // into this recycled view, and blanks the image until the new load arrives.
            if (target != null) {
                Glide.clear(target);
                target = null;
                imageView.setImageDrawable(null);
            }
            // -1 leaves the view blank after the clear above.
            if (position == -1) {
                return;
            }
            if (backgrounds.isEmpty() || backgrounds.size() <= position) {
                return;
            }
            ShareBgBean bgBean = backgrounds.get(position);
            // A non-empty local path wins over the drawable id; only this branch shows a
            // placeholder while loading.
            if (!TextUtils.isEmpty(bgBean.getLocalPath())) {
                Glide.with(itemView.getContext()).load(bgBean.getLocalPath())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(com.lormevio.sports.fitness.R.drawable.train_share_bg_1)
                        .dontAnimate().into(target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is set by hand because a SimpleTarget does not write into the
                        // ImageView itself.
                        imageView.setImageBitmap(resource);
                    }
                });
            } else {
                Glide.with(itemView.getContext()).load(bgBean.getDrawableId())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .dontAnimate().into(target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
            }
        }
    }

}
