/*
 * Renders an AchievementResponse as one flat list for a staggered grid. The list starts with a
 * header row for the current achievement and its progress. Each achievement group then adds a
 * title row followed by one cell per AchievementInfo. setData flattens the response into
 * StatefulItem entries tagged with a view type, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder all key off that tag. Header and title rows span the full width, while
 * achievement cells share columns. Tapping a cell passes its position, its info and the stored
 * user name to OnAchievementClickListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.OnAchievementClickListener;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.AchievementResponse;
import com.lormevio.sports.fitness.data.response.Achievements;

import java.util.ArrayList;
import java.util.List;

public class GainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type tags stored as the state of each StatefulItem.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Flattened rows: value holds the AchievementResponse, a group name String or an
     * AchievementInfo, according to the state.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private Activity activity;
    private OnAchievementClickListener clickListener;
    /**
     * Taken from the response in setData and sent with each achievement click.
     */
    private String userName;
    private String avatar;

    public GainAdapter(Activity activity, OnAchievementClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Example: a response with two groups of 3 and 2 infos yields 1 + (1 + 3) + (1 + 2) = 8 rows:
     * header at 0, titles at 1 and 5, and cells at 2 to 4 and 6 to 7.
     */
    public void setData(AchievementResponse response) {
        // The whole list is rebuilt on each call, so a single notifyDataSetChanged covers every
        // change.
        items.clear();
        items.add(new StatefulItem(response, TYPE_HEAD));
        avatar = response.getAvatar();
        userName = response.getUserName();
        for (Achievements achievements : response.getAchievementsList()) {
            items.add(new StatefulItem(achievements.getName(), TYPE_TITLE));
            for (AchievementInfo info : achievements.getAchievementInfos()) {
                items.add(new StatefulItem(info, TYPE_ITEM));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View v = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_head_layout, parent, false);
            return new HeadHolder(v);
        } else if (TYPE_TITLE == viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_title_layout, parent, false);
            return new TitleHolder(v);
        } else if (TYPE_ITEM == viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_item_layout, parent, false);
            return new ItemHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The layout-params cast requires a StaggeredGridLayoutManager; full span is set on each
        // bind because it is stored on the view's params, which travel with a recycled view.
        if (holder instanceof HeadHolder) {
            // 统一设置占满一行
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            ((HeadHolder) holder).bind((AchievementResponse) items.get(position).value);
        } else if (holder instanceof TitleHolder) {
            //设置占满一行
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            ((TitleHolder) holder).bind((String) items.get(position).value);
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind((AchievementInfo) items.get(position).value, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class HeadHolder extends RecyclerView.ViewHolder {

        AppCompatImageView currentImage;
        TextView currentNameText;
        TextView progressText;
        TextView nextNameText;
        ProgressBar progressBar;

        public HeadHolder(View itemView) {
            super(itemView);
            currentImage = (AppCompatImageView) itemView.findViewById(R.id.currentImage);
            currentNameText = (TextView) itemView.findViewById(R.id.currentNameTv);
            progressText = (TextView) itemView.findViewById(R.id.progressTv);
            nextNameText = (TextView) itemView.findViewById(R.id.nextNameTv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.planProgress);
        }


        private void bind(AchievementResponse response) {
            AchievementInfo info = response.getCurrentInfo();
            currentNameText.setText("" + info.getName());
            progressText.setText("" + response.getProgressStr());
            nextNameText.setText("" + response.getNextName());
            // The fraction is scaled by 100 and truncated by the int cast, so 0.375 gives 37.
            progressBar.setProgress((int) (response.getCurrentProgress() * 100.0F));
            // Glide shows default_gain_icon until the image at the URL has loaded.
            Glide.with(activity).load(info.getImgUrl()).
                    placeholder(R.drawable.default_gain_icon).
                    into(currentImage);
            // Achievements not yet obtained get #979797 and obtained ones #ffcd35; the colour is
            // set in both branches, so a recycled view never keeps the old one.
            if (!info.isGet()) {
                currentNameText.setTextColor(Color.parseColor("#979797"));
            } else {
                currentNameText.setTextColor(Color.parseColor("#ffcd35"));
            }
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
        }

        private void bind(String name) {
            titleText.setText(name);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView gainImage;
        TextView gainNameText;

        public ItemHolder(View itemView) {
            super(itemView);
            gainImage = (ImageView) itemView.findViewById(R.id.gainImageView);
            gainNameText = (TextView) itemView.findViewById(R.id.gainNameTv);
        }

        /**
         * position is the adapter position at bind time, captured by the click listener; each bind
         * installs a new listener in place of the old one.
         */
        private void bind(final AchievementInfo info, final int position) {

            Glide.with(activity).load(info.getImgUrl()).
                    placeholder(R.drawable.default_gain_icon).
                    into(gainImage);

            gainNameText.setText("" + info.getName());

            // Colour is set in both branches so a recycled cell does not keep the previous colour.
            if (!info.isGet()) {
                gainNameText.setTextColor(Color.parseColor("#979797"));
            } else {
                gainNameText.setTextColor(Color.parseColor("#000000"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onAchievementClick(position, info, userName);
                    }
                }
            });
        }
    }

}
