/*
 * Shows the pictures picked for a product suggestion in a RecyclerView, followed by an add tile
 * until the count reaches five. The tile is not stored in images: getItemCount adds one extra
 * position for it, isAddButton recognises that last position, and a click on any cell goes to the
 * listener with that flag and the cell's position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;

public class ProductSuggestPictureAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private static final int MAX_PICTURES = 5;
    private PictureActionListener listener;
    private Context context;
    private ArrayList<CreateImageItemUtils.ImageItem> images;
    private LayoutInflater inflater;

    public ProductSuggestPictureAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        images = new ArrayList<>();
    }

    public void setImages(ArrayList<CreateImageItemUtils.ImageItem> images) {
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list don't reach the adapter; null just clears it.
        this.images.clear();
        if (images != null)
            this.images.addAll(images);
        notifyDataSetChanged();
    }

    public void addImage(CreateImageItemUtils.ImageItem item) {
        images.add(item);
        notifyDataSetChanged();
    }

    public void setPictureActionListener(PictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches yield images.size(), so this is the number of real pictures.
     */
    private int getLimitedCount() {
        return images.size() != MAX_PICTURES ? images.size() : MAX_PICTURES;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PictureViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 3 pictures give 4 positions, the last being the add tile; 5 pictures give 5
        // positions and no tile.
        return images.size() != MAX_PICTURES ? images.size() + 1 : images.size();
    }

    public PictureViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.suggest_pricture_layout, parent, false);
        return new PictureViewHolder(view);
    }

    public void bindHolder(PictureViewHolder holder, int position) {
        holder.bind(position);
    }

    public ArrayList<CreateImageItemUtils.ImageItem> getImages() {
        // Returns the adapter's own list rather than a copy; changing it directly needs a notify
        // call before the grid shows the change.
        return images;
    }

    public interface PictureActionListener {
        void onItemAction(boolean isAdd, int position);
    }

    /**
     * 是否是添加图片的按钮
     */
    private boolean isAddButton(int position) {
        // True only when a position exists beyond the pictures and this is it; with 5 pictures the
        // item count equals the picture count, so no position qualifies.
        return getItemCount() > getLimitedCount() && position == getItemCount() - 1;
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
        }

        public void bind(int position) {
            if (isAddButton(position)) {
                image.setImageResource(R.drawable.icon_addpic_space);//设置默认的添加图片按钮
            } else {
                //加载想要的图片
                Glide.with(context)
                        .load(images.get(position).getPath())
                        .into(image);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads getAdapterPosition at click time instead of the bound position, so
                        // the flag and index match where the holder is now if the list changed
                        // after binding.
                        boolean isAdd = isAddButton(getAdapterPosition());
                        LogUtils.d(TAG, "点击的position = " + getAdapterPosition() + " ,是否是 添加图片按钮：" + isAdd);
                        listener.onItemAction(isAdd, getAdapterPosition());
                    }
                }
            });
        }
    }


}
