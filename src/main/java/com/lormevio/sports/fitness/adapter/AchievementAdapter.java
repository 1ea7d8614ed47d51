/*
 * Shows achievements as image-and-title cards from a list given at construction, and opens an
 * AchievementDialog for whichever card is tapped. The holder binds itself in bind, which loads the
 * image with Glide, sets the title and installs a new click listener each time, so a recycled card
 * opens the dialog for its current achievement.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.widget.dialog.AchievementDialog;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder>{


    List<AchievementInfo> achievements;

    FragmentActivity activity;

    /**
     * Passed to each dialog opened from this list.
     */
    String userName;


    public AchievementAdapter(List<AchievementInfo> achievements, FragmentActivity activity, String userName) {
        this.achievements = achievements;
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.achievement_item_layout, parent, false);
        return new AchievementViewHolder(view);
    }



    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return achievements!=null?achievements.size():0;
    }

    class AchievementViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView  titleView;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.achievement_imageview);
            titleView = (TextView)itemView.findViewById(R.id.achievement_title);
        }

        void bind(int position){
            // NO_POSITION is -1, and in that case bind leaves the views untouched.
            if (position==RecyclerView.NO_POSITION){
                return;
            }
            if (achievements==null||achievements.size()<position){
                return;
            }
            final AchievementInfo achievementInfo = achievements.get(position);
            // The placeholder shows until the image arrives. dontAnimate skips Glide's fade, so a
            // recycled card switches straight to the new image.
            Glide.with(activity).load(achievementInfo.getImgUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_gain_icon)
                    .into(imageView);
            titleView.setText(achievementInfo.getName());
            // The listener is replaced on every bind and captures the final achievementInfo, so a
            // tap always matches the card's current data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built fresh per click from the tapped achievement and
                    // userName, with share mode 3.
                    new AchievementDialog.Builder()
                            .addAchievement(achievementInfo)
                            .setUserName(null,userName)
                            .setShareMode(3)
                            .build(activity)
                            .show();
                }
            });
        }
    }
}
