/*
 * Shows a team's moments feed through a base adapter, constructed with a load-more switch, that
 * supplies dataList and hasData. When there is no data it shows a single publish prompt row
 * instead. Each moment row shows the author, relative time, optional text and image, comment and
 * like counts, and wires up delete, like, apply and detail clicks. Delete and like taps go to a
 * MomentActionListener with the row position. updateLikeState and removeMoment apply results back,
 * and both first check that the moment id at that position still matches.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;

public class TeamMomentsAdapter extends IBaseAdapter<MomentInfo, RecyclerView.ViewHolder> {

    /**
     * Callbacks to the host. onLikeClick receives the like state as it was before the tap, not the
     * new one.
     */
    public interface MomentActionListener {
        void onPublishClick(int index);

        void onDeleteClick(int index, MomentInfo moment);

        void onLikeClick(boolean liked, int position, String momentId);
    }

    /**
     * View type of the publish prompt row that is shown when the list is empty.
     */
    private static final int TYPE_EMPTY = 2;
    private MomentActionListener listener;
    private Activity activity;

    /**
     * The widest an attached image may be: screen width minus 30dp. For example, 1080px minus 90px
     * at density 3 gives 990px.
     */
    private int maxImageWidth;

    public TeamMomentsAdapter(Activity context, boolean loadMoreEnabled, MomentActionListener listener) {
        super(context, loadMoreEnabled);
        this.activity = context;
        this.listener = listener;
        this.maxImageWidth = DensityUtils.getScreenWidth((Context) context) - DensityUtils.dp2px(context, 30.0F);
    }

    @Override
    public int getDataCount() {
        // Reports one row when the list is empty so that the publish prompt still appears.
        return hasData() ? dataList.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new PublishViewHolder(inflateView(R.layout.adapter_team_moments_empty_layout, parent, false));
        }
        return new MomentViewHolder(inflateView(R.layout.adapter_team_moments_item_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PublishViewHolder) {
            ((PublishViewHolder) holder).bindPublishClick();
        } else if (holder instanceof MomentViewHolder) {
            ((MomentViewHolder) holder).bindMoment(position);
        }
    }

    @Override
    protected int getItemType(int position) {
        if (hasData()) {
            // With data, the base class decides the type; without data, the single row is the
            // prompt.
            return super.getItemType(position);
        }
        return TYPE_EMPTY;
    }

    public String getLastMomentId() {
        if (hasData()) {
            // Id of the last moment in dataList, or null when there is none.
            return dataList.get(dataList.size() - 1).getId();
        }
        return null;
    }

    public void updateLikeState(int position, boolean liked, String momentId) {
        // The position must lie inside dataList and the moment there must carry momentId, so a
        // callback that arrives after the list has shifted does nothing.
        if (dataList != null && dataList.size() - 1 >= position) {
            MomentInfo m = dataList.get(position);
            if (m != null) {
                if (TextUtils.equals(momentId, m.getId())) {
                    m.setLiked(liked);
                    Integer likeCount = m.getLikeCount();
                    // Adjusts the count locally. Liking a moment with 4 likes gives 5, or 1 if the
                    // count is null. Unliking never drops below 0.
                    if (liked) {
                        m.setLikeCount(likeCount != null ? likeCount + 1 : 1);
                    } else {
                        m.setLikeCount(likeCount != null && likeCount >= 1 ? likeCount - 1 : 0);
                    }
                    notifyItemChanged(position);
                }
            }
        }
    }

    public void removeMoment(int position, String momentId) {
        if (dataList != null && dataList.size() - 1 >= position) {
            MomentInfo m = dataList.get(position);
            if (m != null) {
                if (TextUtils.equals(momentId, m.getId())) {
                    dataList.remove(position);
                    // The last moment's row stays as the publish prompt.
                    if (!hasData()) {
                        notifyItemChanged(position);
                        return;
                    }
                    // Otherwise the row is removed. Rows after it move up by one, but their click
                    // listeners still hold the position captured in bindMoment, so the range from
                    // position to the end is rebound.
                    notifyItemRemoved(position);
                    // 数组偏移
                    notifyItemRangeChanged(position, dataList.size() - position);
                }
            }
        }
    }

    class PublishViewHolder extends RecyclerView.ViewHolder {

        private TextView publishView;

        public PublishViewHolder(View itemView) {
            super(itemView);

            publishView = itemView.findViewById(R.id.publish_team_moments);
        }

        public void bindPublishClick() {
            publishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the position at click time instead of capturing it at bind time.
                        listener.onPublishClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    class MomentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private TextView applyView;
        private ImageView momentImageView;
        private TextView contentView;
        private ImageView deleteView;
        private TextView commentView;
        private TextView likeView;
        private ImageView likeImageView;

        public MomentViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatarImageView);
            nameView = itemView.findViewById(R.id.nameTv);
            timeView = itemView.findViewById(R.id.timeTv);
            applyView = itemView.findViewById(R.id.apply_to_team_button);
            momentImageView = itemView.findViewById(R.id.momentImageView);
            contentView = itemView.findViewById(R.id.contentTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            commentView = itemView.findViewById(R.id.commentTv);
            likeView = itemView.findViewById(R.id.likeTv);
            likeImageView = itemView.findViewById(R.id.likeImageView);
        }

        public void bindMoment(final int position) {
            // The prompt row has no moment, so binding stops when the list is empty.
            if (!hasData()) {
                return;
            }

            // -1 is the no-position value, so there is no entry to read.
            if (position == -1) {
                return;
            }

            final MomentInfo moment = dataList.get(position);

            Glide.with(context)
                    .load(moment.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            nameView.setVipHighlight(moment.getAppVip());

            nameView.setText(moment.getUserName() + "");

            timeView.setText(DateUtil.getRelativeTime(moment.getCreateTime()));

            if (!TextUtils.isEmpty(moment.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(moment.getContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            // An image shows only when it has a non-empty URL and a known size. ImageUtils sizes
            // the view within maxImageWidth, and Glide then decodes to those same layout
            // dimensions.
            if (moment.getImgUrl() != null && !moment.getImgUrl().equals("") && moment.getImgSize() != null) {
                momentImageView.setVisibility(View.VISIBLE);
                ImageUtils.setViewAspectSize(context, momentImageView, moment.getImgSize(), maxImageWidth);
                ViewGroup.LayoutParams layoutParams = momentImageView.getLayoutParams();
                Glide.with(context).load(moment.getImgUrl()).asBitmap()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImageView);
            } else {
                momentImageView.setVisibility(View.GONE);
            }

            // The apply-to-team button appears only on other users' moments.
            applyView.setVisibility(moment.isSelf() ? View.GONE : View.VISIBLE);

            Integer commentCount = moment.getCommentCount();
            // A zero or missing count shows as empty text rather than 0.
            commentView.setText((commentCount == null ||
                    commentCount == 0) ? "" : commentCount + "");

            likeImageView.setImageResource(
                    moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            Integer likeCount = moment.getLikeCount();
            likeView.setText((likeCount == null ||
                    likeCount == 0) ? "" : likeCount + "");

            // One listener serves all five clickable views and dispatches on view id. It captures
            // position and moment as bound, which is why removeMoment rebinds the rows that shift.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.deleteView) {
                        if (listener != null) {
                            listener.onDeleteClick(position, moment);
                        }
                    } else if(id == R.id.apply_to_team_button){
                        SimpleUserInfo user = new SimpleUserInfo();
                        user.setAvatar(moment.getAvatarUrl());
                        user.setUserName(moment.getUserName());
                        user.setUserId(moment.getUserId());
                        ApplyForTeamActivity.start(context, user);
                    } else if (id  == R.id.likeTv || id == R.id.likeImageView) {
                        if (listener != null) {
                            listener.onLikeClick(moment.getLiked(), position,
                                    moment.getId());
                        }
                    } else {
                        // Any tap not on delete, apply or like, that is on the row itself, opens
                        // the detail screen for a result with request code 1000, passing the
                        // position and the moment id.
                        ActionDetailActivity.startForResult(activity, 1000,
                                position, moment.getId());
                    }
                }
            };

            deleteView.setOnClickListener(clickListener);
            applyView.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
            likeView.setOnClickListener(clickListener);
            likeImageView.setOnClickListener(clickListener);
        }
    }
}
