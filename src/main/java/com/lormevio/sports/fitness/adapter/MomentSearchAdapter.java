/*
 * Shows moment search results as rows with a thumbnail, title and author, reading items from the
 * inherited response. Each row tap looks the item up again by position and opens a detail screen
 * chosen by its moment type.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.data.response.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;

public class MomentSearchAdapter extends IBaseSearchAdapter<MomentSearchResponse, MomentSearchAdapter.MomentViewHolder> {

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same moment row layout.
        return createMomentViewHolder(parent,viewType);
    }

    public MomentSearchAdapter(Context context) {
        super(context);
    }



    public MomentViewHolder createMomentViewHolder(ViewGroup parent, int viewType) {
        return new MomentViewHolder(inflateView(R.layout.search_moment_item, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentViewHolder) {
            MomentViewHolder momentViewHolder = (MomentViewHolder) holder;
            momentViewHolder.bind(position);
        }
    }

    class MomentViewHolder extends IBaseSearchAdapter<MomentSearchResponse, MomentSearchAdapter.MomentViewHolder>.BaseSearchViewHolder {
        private ImageView imageView;
        private TextView detailView;
        private TextView authorView;

        public MomentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.moment_img);
            detailView = itemView.findViewById(R.id.moment_detail);
            authorView = itemView.findViewById(R.id.moment_author);
        }

        @Override
        public void bind(final int position) {
            // Skips binding for a negative position, a missing response or item list, or a
            // position past the end, leaving the row's views untouched.
            if (position < 0 || response == null || response.getItems() == null || response.getItems().size() <= position) {
                return;
            }
            final RepostMomentModel moment = response.getItems().get((int) position);
            if (moment == null) return;
            Glide.with(context).load(moment.getThumbUrl()).centerCrop()
                    .placeholder(R.drawable.default_couse_icon).into(imageView);
            detailView.setText(moment.getTitle());
            authorView.setText("by  "+moment.getUserName());
            // The listener is set on each bind and captures the position, not the item, so the
            // item is read from the response at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepostMomentModel moment = response.getItems().get((int) position);
                    Integer momentType = moment.getMomentType();
                    // Items without a type open nothing.
                    if(momentType==null){
                        return;
                    }
                    String momentId = moment.getMomentId();
                    // Plain moments and team moments share one detail screen, reposts and run
                    // moments each have their own, and any other type opens nothing.
                    if (momentType == MomentType.moment.getValue()||momentType == MomentType.team.getValue()) {
                        ActionDetailActivity.start(context, momentId);
                    } else if (momentType == MomentType.repost.getValue()) {
                        ActionShareTryDetailActivity.start(context, momentId);
                    } else if (momentType == MomentType.runMoment.getValue()) {
                        RunDetailActivity.start(context, momentId);
                    }
                }
            });
        }
    }
}
