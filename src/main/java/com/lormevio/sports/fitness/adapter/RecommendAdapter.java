/*
 * Shows a recommendation list of at most one sport-ranking card followed by zero or more image
 * ads, built from a RecommendInfo. updateItems rebuilds the private item list, and getItemViewType
 * reads each item's stored type so that onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. The ranking card shows the viewer's own entry, the board name with
 * its date range, the top entry and a VIP banner. Each text field has a paired placeholder view,
 * and the two are always toggled opposite each other, so every bind path must set both sides. The
 * activity passed at construction serves for inflation, Glide loads and starting screens.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RankActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.data.response.RankListBean;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.RecommendInfo;
import com.lormevio.sports.fitness.data.response.SportBean;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Uses the raw adapter type, so holders are told apart with instanceof checks in onBindViewHolder.
 */
public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * View type values stored in each RecommendItem and returned by getItemViewType.
     */
    private static final int TYPE_RANK = 1;
    private static final int TYPE_AD = 2;

    /**
     * Rebuilt in place by updateItems; position in this list is the adapter position.
     */
    private List<RecommendItem> items = new ArrayList<> ();

    Activity activity;

    /**
     * The activity is kept for the adapter's lifetime and used by every bind for Glide and for the
     * click targets.
     */
    public RecommendAdapter(FragmentActivity activity) {
        this.activity = activity;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than TYPE_RANK gets the ad layout, so a new type would need its own
        // branch here.
        return viewType == TYPE_RANK ? new RankViewHolder (LayoutInflater.from(activity).inflate(R.layout.recommend_adapter_item, parent, false)) : new AdViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.adapter_home_train_ad_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A rank holder is bound from the item's rank model; an ad holder is bound from its ad.
        if (holder instanceof RankViewHolder) {

            RankViewHolder rankHolder = (RankViewHolder) holder;

            RankModelResponse rankModel = items.get(position).getRankModel();


            // With no rank model or no sport data, both halves fall back to placeholders and the
            // title, board name, date and click handlers are left as they were.
            if (rankModel == null) {

                showEmptySelfRank(rankHolder);
                showQuestionPlaceholder(rankHolder);
                return;
            }
            SportBean sport = rankModel.getSport();

            if (sport == null) {

                showEmptySelfRank(rankHolder);
                showQuestionPlaceholder(rankHolder);
                return;
            }

            // The viewer's own entry; when it is null only the self half shows placeholders, and
            // the board and top entry are still filled.
            RankListBean      myself  = sport.getMyself();

            rankHolder.rankTitle.setText("运动排行榜");
            if (myself == null) {
                showEmptySelfRank(rankHolder);

            } else {


                // Shows the real self fields and hides their placeholders, the reverse of
                // showEmptySelfRank, so a recycled holder ends in a consistent state.
                rankHolder.selfNumber.setVisibility(View.VISIBLE);
                rankHolder.selfTime.setVisibility(View.VISIBLE);
                rankHolder.selfName.setVisibility(View.VISIBLE);

                rankHolder.selfNameView.setVisibility(View.INVISIBLE);
                rankHolder.selfNumberView.setVisibility(View.INVISIBLE);
                rankHolder.selfTimeView.setVisibility(View.INVISIBLE);

                rankHolder.selfName.setText(myself.getName());
                // The default avatar is used while loading and when the load fails.
                Glide.with(activity)
                 .load(myself.getAvatar())
                 .dontAnimate()
                 .placeholder(R.drawable.default_avatar)
                 .error(R.drawable.default_avatar)
                 .into(rankHolder.selfIcon);

                // Both board types treat a sort of 0 as unranked and show the prompt text at size
                // 11. Any other sort, for example 5, is formatted into a board-specific position
                // label at size 13.
                if (rankModel.getType() == RankType.total.getValue()) {
                    if (myself.getSort() == 0) {
                        rankHolder.selfNumber.setText("未进入排行，赶快去运动吧");
                        rankHolder.selfNumber.setTextSize(11);
                    } else {
                        rankHolder.selfNumber.setText(String.format(Locale.getDefault(), " 总榜排行第%d名", myself.getSort()));
                        rankHolder.selfNumber.setTextSize(13);
                    }
                    // The time reads as the model's prefix followed by the minute count; a prefix
                    // of P and a time of 30 give "P30" plus the minute suffix.
                    rankHolder.selfTime.setText(String.format(Locale.getDefault(), "%s%d分钟", rankModel.getPrefix(),
                            myself.getTime()));

                } else {

                    if (myself.getSort() == 0) {
                        rankHolder.selfNumber.setText("未进入排行，赶快去运动吧");
                        rankHolder.selfNumber.setTextSize(11);
                    } else {
                        rankHolder.selfNumber.setText(String.format(Locale.getDefault(), "好友排行第%d名", myself.getSort()));
                        rankHolder.selfNumber.setTextSize(13);
                    }
                    rankHolder.selfTime.setText(String.format(Locale.getDefault(), "%s%d分钟",
                            rankModel.getPrefix(),
                            myself.getTime()));
                }
            }

            // The board name and date label depend on the model type: the total board shows only
            // the start date, and any other type shows a start–end range.
            if (rankModel.getType() == RankType.total.getValue()) {

                rankHolder.rankName.setText("总榜");
                try {
                    String time      = sport.getStartTime();
                    // Keeps the part before "T" and splits it on "-", expecting year, month and
                    // day. The month is parsed to an int, so "03" prints as 3, while the day is
                    // kept as text, so "05" stays "05"; the label becomes "(3.05)".
                    String timeSplit = time.split("T")[0];


                    String[]    split       = timeSplit.split("-");
                    rankHolder.rankTime.setText(String.format(Locale.getDefault(), "(%d.%s)",
                            Integer.parseInt(split[1]),
                            split[2]));
                } catch (Exception e) {
                    // A null start time, too few date parts or a non-numeric month all land here,
                    // and the date label is hidden.
                    rankHolder.rankTime.setVisibility(View.INVISIBLE);
                }
            } else {
                rankHolder.rankName.setText("好友榜");

                try {
                    String time      = sport.getStartTime();
                    String timeSplit = time.split("T")[0];
                    String endTime   = sport.getEndTime();
                    // The end time is parsed the same way; a failure in either date hides the
                    // whole range label.
                    String timeEnd   = endTime.split("T")[0];

                    String[] split    = timeSplit.split("-");
                    String[] splitEnd = timeEnd.split("-");
                    rankHolder.rankTime.setText(String.format(Locale.getDefault(),
                            "(%d.%s-%d.%s)",
                            Integer.parseInt(split[1]),
                            split[2],
                            Integer.parseInt(splitEnd[1]),
                            splitEnd[2]));
                } catch (Exception e) {
                    rankHolder.rankTime.setVisibility(View.INVISIBLE);
                }


            }

            // The top entry counts as missing when the list is null or empty or its first element
            // has a sort of 0, and the question-mark placeholder is shown instead.
            if (sport.getRankList() == null || sport.getRankList().size() == 0 || sport.getRankList().get
                    (0).getSort() == 0) {

                showQuestionPlaceholder(rankHolder);

            } else {

                // Only the first element of the rank list is shown; both board types format it
                // identically.
                RankListBean bean = sport.getRankList().get(0);
                if (rankModel.getType() == RankType.total.getValue()) {
                    rankHolder.userNumber.setText(String.format(Locale.getDefault(), " No.%d",
                            bean.getSort()));
                    rankHolder.userTime.setText(String.format(Locale.getDefault(), "%s%d分钟", rankModel
                            .getPrefix(), bean.getTime()));
                    rankHolder.userName.setText(bean.getName());

                } else {
                    rankHolder.userNumber.setText(String.format(Locale.getDefault(), " No.%d",
                            bean.getSort()));
                    rankHolder.userTime.setText(String.format(Locale.getDefault(), "%s%d分钟", rankModel
                            .getPrefix(), bean.getTime()));
                    rankHolder.userName.setText(bean.getName());
                }

                // Shows the top entry's fields and avatar and hides its placeholders and the
                // question mark, the reverse of showQuestionPlaceholder.
                rankHolder.userTime.setVisibility(View.VISIBLE);
                rankHolder.userNumber.setVisibility(View.VISIBLE);
                rankHolder.userName.setVisibility(View.VISIBLE);

                rankHolder.nameView.setVisibility(View.INVISIBLE);
                rankHolder.numberView.setVisibility(View.INVISIBLE);
                rankHolder.timeView.setVisibility(View.INVISIBLE);
                rankHolder.questionIcon.setVisibility(View.INVISIBLE);
                rankHolder.userIcon.setVisibility(View.VISIBLE);

                Glide.with(activity)
                 .load(bean.getAvatar())
                 .placeholder(R.drawable.default_avatar)
                 .dontAnimate()
                 .error(R.drawable.default_avatar)
                 .into(rankHolder.userIcon);

            }

            // Tapping the card opens the ranking screen for this model's type; the listener
            // captures the model bound here.
            rankHolder.contentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    RankActivity.start(activity, rankModel.getType());

                }
            });

            // vip相关的内容
            if (UserUtils.isVip(activity)) {

                rankHolder.vipBannerContainer.setVisibility(View.GONE);
            } else {
                // Users who are not VIP see the banner, and tapping it opens the VIP product
                // screen.
                rankHolder.vipBannerContainer.setVisibility(View.VISIBLE);
                rankHolder.vipBannerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VipProductActivity.start(activity);
                    }
                });
            }
        } else if (holder instanceof AdViewHolder) {

            // Ad items carry only an AdModelResponse; the rank fields of RecommendItem are unused
            // here.
            AdViewHolder adHolder = (AdViewHolder) holder;

            final AdModelResponse ad = items.get(position).getAd();
            // No placeholder is set; the course icon shows only when the load fails.
            Glide.with(activity)
             .load(ad.getImgUrl())
             .dontAnimate()
             .error(R.drawable.default_couse_icon)
             .into(adHolder.coverImage);

            // The label is shown or removed per ad from isShow, with GONE so it takes no layout
            // space.
            if (ad.isShow()) {
                adHolder.recommendLabel.setVisibility(View.VISIBLE);
            } else {
                adHolder.recommendLabel.setVisibility(View.GONE);
            }

            adHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the ad's id along with its URL so the open is tracked.
                    AppUtils.handleUriWithTrack(activity, ad.getUrl(), ad.getId());
                }
            });
        }

    }

    /**
     * Puts the top-entry half into its empty state: it hides the real fields and avatar and shows
     * the placeholder views and question icon.
     */
    private void showQuestionPlaceholder(RankViewHolder rankHolder) {
        rankHolder.userTime.setVisibility(View.INVISIBLE);
        rankHolder.userNumber.setVisibility(View.INVISIBLE);
        rankHolder.userName.setVisibility(View.INVISIBLE);
        rankHolder.nameView.setVisibility(View.VISIBLE);
        rankHolder.numberView.setVisibility(View.VISIBLE);
        rankHolder.timeView.setVisibility(View.VISIBLE);
        rankHolder.questionIcon.setVisibility(View.VISIBLE);
        rankHolder.userIcon.setVisibility(View.INVISIBLE);

        // Starting a new load into userIcon replaces any avatar request left over from an earlier
        // bind of this holder.
        Glide.with(activity)
         .load("")
         .placeholder(R.drawable.question_mark)
         .dontAnimate()
         .error(R.drawable.question_mark)
         .into(rankHolder.userIcon);

    }

    /**
     * Puts the viewer half into its empty state and resets selfIcon to the default avatar,
     * replacing any avatar from an earlier bind.
     */
    private void showEmptySelfRank(RankViewHolder rankHolder) {
        Glide.with(activity)
         .load("")
         .dontAnimate()
         .placeholder(R.drawable.default_avatar)
         .error(R.drawable.default_avatar)
         .into(rankHolder.selfIcon);

        rankHolder.selfNumber.setVisibility(View.INVISIBLE);
        rankHolder.selfTime.setVisibility(View.INVISIBLE);
        rankHolder.selfName.setVisibility(View.INVISIBLE);

        rankHolder.selfNameView.setVisibility(View.VISIBLE);
        rankHolder.selfNumberView.setVisibility(View.VISIBLE);
        rankHolder.selfTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the type stored when updateItems built the item, so it must stay TYPE_RANK or
     * TYPE_AD to match onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Clears and rebuilds the list: first the rank item if the response has one, then one ad item
     * for each ad in list order. An info with neither leaves the list empty.
     */
    public void updateItems(RecommendInfo recommendInfo) {
        items.clear();

        RankModelResponse rankModelResponseAbsResponse = recommendInfo.getRankModelResponseAbsResponse();
        if (rankModelResponseAbsResponse != null) {
            items.add(new RecommendItem(null, rankModelResponseAbsResponse, TYPE_RANK));
        }

        if (recommendInfo.getListAbsResponse() != null && recommendInfo.getListAbsResponse().size() != 0) {
            for (AdModelResponse  response : recommendInfo.getListAbsResponse()) {
                items.add(new RecommendItem(response, null, TYPE_AD));
            }

        }

        // A full data-set change, so every visible row is rebound after the rebuild.
        notifyDataSetChanged();
    }

    /**
     * Holds either an ad or a rank model, with the other left null, tagged with the view type that
     * says which one to read.
     */
    class RecommendItem {
        final AdModelResponse ad;
        final RankModelResponse rankModel;
        int viewType;

        private RecommendItem(AdModelResponse ad, RankModelResponse rankModel, int viewType) {
            this.ad = ad;
            this.rankModel = rankModel;
            this.viewType = viewType;
        }

        private AdModelResponse getAd() {
            return ad;
        }

        private RankModelResponse getRankModel() {
            return rankModel;
        }
    }

    /**
     * Holds the ad cover image and the label toggled by isShow.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {


        private final TextView recommendLabel;
        private final ImageView coverImage;

        private AdViewHolder(View view) {
            super(view);

            coverImage = (ImageView) view.findViewById(R.id.coverImage);
            recommendLabel = (TextView) view.findViewById(R.id.recommendImage);

        }
    }

    /**
     * Fields prefixed self belong to the viewer's own entry and fields prefixed user to the top
     * entry. Each has a matching placeholder view shown in its place when there is no data.
     */
    private class RankViewHolder extends RecyclerView.ViewHolder {

        private final TextView rankTitle;
        private final TextView selfName;
        private final TextView selfNumber;
        private final TextView selfTime;
        private final TextView rankName;
        private final TextView rankTime;
        private final TextView userName;
        private final TextView userNumber;
        private final TextView userTime;
        private final ImageView selfIcon;
        private final ImageView userIcon;
        private final View nameView;
        private final View numberView;
        private final View timeView;
        private final View selfNameView;
        private final View selfNumberView;
        private final View selfTimeView;
        private final View questionIcon;
        private final View contentCard;
        private final View vipBannerContainer;

        private RankViewHolder(View view) {
            super(view);
            rankTitle = (TextView) view.findViewById(R.id.tv_rank);
            rankName = (TextView) view.findViewById(R.id.tv_rank_name);
            rankTime = (TextView) view.findViewById(R.id.tv_rank_time);

            selfName = (TextView) view.findViewById(R.id.tv_rank_self_name);
            selfNumber = (TextView) view.findViewById(R.id.tv_rank_self_number);
            selfTime = (TextView) view.findViewById(R.id.tv_rank_self_time);

            userName = (TextView) view.findViewById(R.id.tv_rank_user_name);
            userNumber = (TextView) view.findViewById(R.id.tv_rank_user_number);
            userTime = (TextView) view.findViewById(R.id.tv_rank_user_time);

            selfIcon = (ImageView) view.findViewById(R.id.iv_rank_self_icon);
            userIcon = (ImageView) view.findViewById(R.id.iv_rank_user_icon);

            nameView = view.findViewById(R.id.v_name);
            numberView = view.findViewById(R.id.v_number);
            timeView = view.findViewById(R.id.v_time);
            selfNameView = view.findViewById(R.id.v_self_name);
            contentCard = view.findViewById(R.id.cv_content);
            selfNumberView = view.findViewById(R.id.v_self_number);
            selfTimeView = view.findViewById(R.id.v_self_time);
            questionIcon = view.findViewById(R.id.iv_question);
            vipBannerContainer = view.findViewById(R.id.vip_banner_container);

        }

    }
}
