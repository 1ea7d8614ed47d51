/*
 * Displays sticker thumbnails in a RecyclerView, marks VIP-only stickers with a badge, and sends
 * each tap either to the supplied listener or to the VIP purchase screen. updateStickers copies
 * the caller's stickers into the adapter's own list and refreshes. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, which inflate the item layout and call
 * the holder's bind. The holder reads the sticker list, context, listener and vip flag straight
 * from the enclosing adapter, so changes to any of them apply to later binds and taps.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemLongClickListener;
import com.lormevio.sports.fitness.data.common.StickerResourceData;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StikerAdapter extends RecyclerView.Adapter {
    /**
     * Read when a sticker is tapped, not when it is bound, so a change through setVip applies to
     * the next tap without a refresh. It is false until setVip is called.
     */
    boolean vip;

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        private final TextView vipBadge;

        public StickerViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_stiker);
            vipBadge = view.findViewById(R.id.icon_stiker_vip);
        }

        public void bind() {
            // Uses the holder's current layout position instead of the position passed to
            // bindHolder. If that index is -1 or past the list end, the method returns early and
            // the views keep whatever they showed before.
            int po = getLayoutPosition();
            if(stickers == null){
                return;
            }
            if(po < 0 || po >= stickers.size()){
                return;
            }
            StickerResourceData sticker =  stickers.get(po);
            // The badge follows the sticker's enabled flag, the same flag that decides on tap
            // whether the purchase page opens.
            vipBadge.setVisibility(sticker.enabled?View.VISIBLE:View.GONE);
            // Loads the thumbnail by resource id, with the default course icon as placeholder.
            // Both listener callbacks only log and return false, so Glide still places the image
            // or handles the failure itself.
            Glide.with(context)
                    .load(sticker.getThumbnailResourceId())
                    .fitCenter()
                    .placeholder(R.drawable.default_small_course_icon)
                    .listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e,
                                                   Integer model,
                                                   Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                            LogUtils.d("StikerAdapter","Exception "+e.toString());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                GlideDrawable resource,
                                Integer model,
                                Target<GlideDrawable> target,
                                boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            LogUtils.d("StikerAdapter","onResourceReady "+model.toString());

                            return false;
                        }
                    })
                    .into(icon);
            // A new listener is set on every bind. It captures the sticker bound now but reports
            // the position read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // VIP-only stickers open the VIP purchase page for non-VIP users
                        if(vip || !sticker.enabled){
                            listener.onItemLongClick(StikerAdapter.this,view,getLayoutPosition());
                        }else {
                            VipProductActivity.start(context);
                        }

                    }
                }
            });
        }
    }

    private ItemLongClickListener listener;
    private List<StickerResourceData> stickers;
    private Context context;

    public StikerAdapter(Context context, ItemLongClickListener l) {
        listener = l;
        this.context = context;
    }

    /**
     * A null or empty list is ignored, so the previous stickers stay on screen and this method
     * cannot clear the adapter. Otherwise the elements are copied into the adapter's own list, so
     * later changes to the caller's list show only after another call.
     */
    public void updateStickers(List<StickerResourceData> stickers){
        if(stickers == null || stickers.size()==0){
            return;
        }

        if(this.stickers == null){
            this.stickers = new ArrayList<>();
        }
        this.stickers.clear();
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stiker_layout,parent,false));
    }


    public void bindHolder(StickerViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        // Stays zero until the first non-empty updateStickers call creates the list.
        return stickers == null? 0: stickers.size();
    }

}
