/*
 * Renders one leaderboard (run, fitness or sport, chosen by rankType) from a RankModelResponse.
 * setRankData stores the response and type and picks the matching SportBean. addRankItems then
 * flattens that bean into items: first the current user's entry, flagged to show a header, then
 * the ranked entries. onBindViewHolder formats each row from that flag, the entry's sort value and
 * the stored rankType, which decides whether the row shows minutes or kilometres. Tapping an
 * avatar opens that user's action page.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankListBean;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.SportBean;
import com.lormevio.sports.fitness.viewmodel.RankViewModel;
import com.lormevio.sports.fitness.widget.VipTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubRankAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Never null; cleared and refilled by each setRankData call.
     */
    private List<RankListBean> items;
    private RankModelResponse response;
    private int rankType;
    /**
     * Always set to the same object as response; the header row formats its period text from it.
     */
    private RankModelResponse lastResponse;

    public SubRankAdapter(FragmentActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_rank_adapter_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankViewHolder) {
            RankViewHolder rankViewHolder = (RankViewHolder) holder;
            RankListBean item = items.get(position);
            // Only the current user's entry carries the show-space flag, so only that row gets the
            // spacer and the title with the ranking period.
            if (item.isShowSpace()) {
                rankViewHolder.spaceView.setVisibility(View.VISIBLE);
                rankViewHolder.titleLayout.setVisibility(View.VISIBLE);
                rankViewHolder.titleTime.setText(String.format("运动时长%s",RankViewModel.formatRankPeriod(lastResponse,rankType)));
                // Both branches attach the same profile-opening handler, capturing this item; a
                // rebind replaces it.
                rankViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActionActivity.start(activity, item.getUserId(), item.isIsSelf());
                    }
                });
            } else {
                rankViewHolder.titleLayout.setVisibility(View.GONE);
                rankViewHolder.spaceView.setVisibility(View.GONE);
                rankViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActionActivity.start(activity, item.getUserId(), item.isIsSelf());
                    }
                });
            }
            rankViewHolder.nameView.setText(item.getName());
            rankViewHolder.nameView.setVipHighlight(item.getAppVip());
            // A sort of 0 means the user has no rank. On the current user's header row the value
            // is replaced by a prompt to go and exercise. On any other row only the number becomes
            // a dash and the value is still shown.
            if ((0 == item.getSort()) && item.isShowSpace()) {
                rankViewHolder.numberView.setText("-");
                rankViewHolder.timeView.setText("未进入排行，\n赶快去运动吧");
            } else {
                if (0 == item.getSort()) {
                    rankViewHolder.numberView.setText("-");
                } else {
                    rankViewHolder.numberView.setText(String.format(Locale.getDefault(), "%d", item.getSort()));
                }
                // The unit follows the adapter-wide rankType, not the item. Fitness and sport show
                // whole minutes; run shows kilometres with one decimal, so a distance of 12.34
                // prints as 12.3. A zero value prints dashes instead. Any other rankType leaves
                // timeView with its earlier text.
                if (rankType == SubRankType.fitness.getValue()) {
                    if (item.getTime() == 0) {
                        rankViewHolder.timeView.setText("--分钟");
                    } else {
                        rankViewHolder.timeView.setText(String.format(Locale.getDefault(), "%d分钟", item.getTime()));
                    }
                } else if (rankType == SubRankType.run.getValue()) {
                    if (item.getDistance() == 0) {
                        rankViewHolder.timeView.setText("--公里");
                    } else {
                        rankViewHolder.timeView.setText(String.format(Locale.getDefault(), "%.1f公里", item.getDistance()));
                    }
                } else if (rankType == SubRankType.sport.getValue()) {
                    if (item.getTime() == 0) {
                        rankViewHolder.timeView.setText("--分钟");
                    } else {
                        rankViewHolder.timeView.setText(String.format(Locale.getDefault(), "%d分钟", item.getTime()));
                    }
                }
            }
            // Ranks 1 to 3 swap the number for a medal image. INVISIBLE rather than GONE keeps the
            // hidden view's space in the row either way.
            if (1 == item.getSort()) {
                rankViewHolder.rankIconView.setVisibility(View.VISIBLE);
                rankViewHolder.numberView.setVisibility(View.INVISIBLE);
                Glide.with(activity).load(R.drawable.rank_sort_first).into(rankViewHolder.rankIconView);
            } else if (2 == item.getSort()) {
                rankViewHolder.numberView.setVisibility(View.INVISIBLE);
                rankViewHolder.rankIconView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(R.drawable.rank_sort_second).into(rankViewHolder.rankIconView);
            } else if (3 == item.getSort()) {
                rankViewHolder.numberView.setVisibility(View.INVISIBLE);
                rankViewHolder.rankIconView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(R.drawable.rank_sort_third).into(rankViewHolder.rankIconView);
            } else {
                rankViewHolder.numberView.setVisibility(View.VISIBLE);
                rankViewHolder.rankIconView.setVisibility(View.INVISIBLE);
            }
            // The avatar falls back to the default image if loading fails.
            Glide.with(activity).load(item.getAvatar()).error(R.drawable.default_avatar).into(rankViewHolder.avatarView);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list is cleared before the type check, so an unmatched rankType or a null response
     * leaves the adapter empty after the refresh.
     */
    public void setRankData(RankModelResponse response, int rankType) {
        this.response = response;
        items.clear();
        this.rankType = rankType;
        lastResponse = response;
        if (rankType == SubRankType.run.getValue()) {
            addRankItems(this.response, this.response != null ? this.response.getRun() : null);
        } else if (rankType == SubRankType.fitness.getValue()) {
            addRankItems(this.response, this.response != null ? this.response.getTrain() : null);
        } else if (rankType == SubRankType.sport.getValue()) {
            addRankItems(this.response, this.response != null ? this.response.getSport() : null);
        }
        notifyDataSetChanged();

    }

    /**
     * Sets the show-space flag on the response's own myself object, which changes the caller's
     * data. The flag is never reset here, so that object keeps it if it is passed in again. A null
     * myself or rank list is simply skipped.
     */
    private void addRankItems(RankModelResponse response, SportBean sportBean) {
        if (response == null || sportBean == null) {
            return;
        }
        if (null != sportBean.getMyself()) {
            sportBean.getMyself().setShowSpace(true);
            items.add(sportBean.getMyself());
        }
        if (null != sportBean.getRankList()) {
            items.addAll(sportBean.getRankList());
        }
    }

    class RankViewHolder extends RecyclerView.ViewHolder{

        private final TextView titleTime;
        private final LinearLayout titleLayout;
        private final TextView timeView;
        private final VipTextView nameView;
        private final ImageView avatarView;
        private final TextView numberView;
        private final ImageView rankIconView;
        View spaceView;

        private RankViewHolder(View itemView) {
            super(itemView);
            titleTime = itemView.findViewById(R.id.tv_title_time);
            titleLayout = itemView.findViewById(R.id.ll_title);
            spaceView = itemView.findViewById(R.id.fl_space);
            timeView = itemView.findViewById(R.id.tv_time);
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.riv_icon);
            numberView = itemView.findViewById(R.id.tv_number);
            rankIconView = itemView.findViewById(R.id.iv_number);
        }
    }
}
