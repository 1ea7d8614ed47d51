/*
 * Shows a list of course labels, each as a name plus a cover image loaded with Glide, and reports
 * the tag of a tapped label to a listener. setLables replaces the data and redraws the list.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder, which inflate
 * one row layout and fill it from the label at that position.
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
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.ArrayList;
import java.util.List;

public class CourseLableAdapter extends RecyclerView.Adapter {
    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private LayoutInflater inflater;
    private List<CourseLable> lables = new ArrayList<>();
    private Context context;
    private OnTagClickListener tagClickListener;

    public CourseLableAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    /**
     * A null argument empties the current list. Otherwise the given list object itself is kept,
     * not copied, so later changes the caller makes to it show up here on the next redraw.
     */
    public void setLables(List<CourseLable> list) {
        if (list == null) {
            lables.clear();
        } else {
            lables = list;
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tViewHolder, int position) {
        // Every row is created by createHolder, so the cast always holds.
        bindHolder((LableViewHolder) tViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return lables.size();
    }


    public LableViewHolder createHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.adapter_course_lable_list_item, viewGroup, false);
        return new LableViewHolder(view);
    }

    public void bindHolder(LableViewHolder holder, final int position) {
        holder.bind(lables.get(position));
        // The listener field is read at click time, so a listener set after binding still gets the
        // event. The tag is looked up from the list using the position captured when this row was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(lables.get(position).getTag());
                }
            }
        });
    }

    class LableViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView coverView;

        public LableViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.lableNameTv);
            coverView = (ImageView) view.findViewById(R.id.coverImageView);
        }

        public void bind(CourseLable lable) {
            nameView.setText(lable.getLableName());
            // Uses the adapter's context. centerCrop fills the image view, and the placeholder
            // stays until the bitmap arrives.
            Glide.with(context)
                    .load(lable.getCoverUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .into(coverView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }


}
