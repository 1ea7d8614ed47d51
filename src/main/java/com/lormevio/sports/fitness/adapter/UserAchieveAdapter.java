/*
 * Shows achievement badges as image rows loaded with Glide, all sharing one click listener.
 * setAchievements swaps in a new list and redraws everything. Each tap passes only the tapped view
 * to the listener, with no position.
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
import com.lormevio.sports.fitness.data.response.AchievementInfo;

import java.util.ArrayList;
import java.util.List;

public class UserAchieveAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by setAchievements. It must not be null, because getItemCount reads its
     * size.
     */
    public List<AchievementInfo> achievements;
    public Context context;

    public View.OnClickListener itemClickListener;

    public UserAchieveAdapter(Context context) {
        this.achievements = new ArrayList<>();
        this.context = context;
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        // Keeps the given list object itself, so later changes to that list only show after
        // another notify call.
        this.achievements = achievements;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View achieveView = LayoutInflater.from(context).inflate(R
                .layout.adapter_user_achieve_item_layout, parent, false);
        AchieveViewHolder viewHolder = new AchieveViewHolder(achieveView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchieveViewHolder) {
            ((AchieveViewHolder) holder).bindAchievement(achievements.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    class AchieveViewHolder extends RecyclerView.ViewHolder {

        private ImageView gainView;

        public AchieveViewHolder(View itemView) {
            super(itemView);

            gainView = itemView.findViewById(R.id.gainImageView);

            // The listener is attached once per holder and reads itemClickListener at tap time, so
            // a listener set after rows exist still takes effect. With none set, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }

        public void bindAchievement(AchievementInfo achievement) {
            // centerCrop fills the badge view, and the placeholder shows until the image loads.
            Glide.with(context)
                    .load(achievement.getImgUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_gain_icon)
                    .into(gainView);
        }
    }
}
