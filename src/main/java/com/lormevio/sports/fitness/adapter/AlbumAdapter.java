/*
 * Shows album thumbnails in a RecyclerView, each loaded by Glide from the album's thumbnail URL.
 * setAlbums swaps in a new list and redraws every row. Each bound row passes taps on to the one
 * listener stored by setOnItemClickListener. Because the click handler reads that field at click
 * time, the listener can be set before or after rows are bound.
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
import com.lormevio.sports.fitness.data.response.AlbumModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts empty so getItemCount returns 0 before setAlbums is called; it must never be set to
     * null, since getItemCount calls size() on it.
     */
    private List<AlbumModel> albums = new ArrayList<>();

    private View.OnClickListener itemClickListener;

    public AlbumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAlbums(List<AlbumModel> albums) {
        // The caller's list is kept by reference, so later changes to it show up here only after
        // another notify call.
        this.albums = albums;
        // Redraws every row, because no finer change information is available.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_album_main_layout, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this holder type is created, but the check keeps the cast from failing on any other
        // holder.
        if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).bind(albums.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;

        public AlbumViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.thumbImageView);
        }

        public void bind(AlbumModel model) {
            // The placeholder fills the view until the image arrives; centerCrop fills the
            // ImageView and crops whatever overflows.
            Glide.with(context)
                    .load(model.getThumbUrl())
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .centerCrop()
                    .into(thumbView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps are ignored; the listener receives the row view,
                    // not the album or its position.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(view);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
