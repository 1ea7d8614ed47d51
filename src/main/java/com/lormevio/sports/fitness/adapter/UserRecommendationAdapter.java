/*
 * Shows recommended users as horizontally sized cards with an avatar, a name, a fan count and a
 * follow icon. Each item carries a server follow status plus a local copy, and the local copy is
 * what the icon shows. Tapping the icon reports a follow or an unfollow through OnFollowListener,
 * depending on the status captured at bind time. Tapping the card opens the user's page.
 * updateFollowStatus writes a new local status back into an item and redraws only that row.
 * setData must supply the list before any rows appear.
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
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.lormevio.sports.fitness.widget.CardGallery;

import java.util.List;

public class UserRecommendationAdapter extends RecyclerView.Adapter {

    /**
     * Null until setListener is called; while it is null, follow-icon taps do nothing.
     */
    private UserRecommendationAdapter.OnFollowListener listener = null;
    /**
     * Holds the list passed to setData by reference, so onBindViewHolder and updateFollowStatus
     * read and change that same list.
     */
    private List<UserRecommendation> items;
    private Context context;

    public UserRecommendationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows and redraws every visible card.
     */
    public void setData(final List<UserRecommendation> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Positions at or past the end of the list are ignored; only the local status changes, while
     * the server status from getFollowStatus stays as received.
     */
    public void updateFollowStatus(int position, int newStatus) {
        if (items.size() > position) {
            // Compares against the server status, not the local one: a user whose server status is
            // fan and who receives follow is stored as friend, and any other pair stores newStatus
            // unchanged.
            if (items.get(position).getFollowStatus() == FollowType.fan.getValue()
                    && newStatus == FollowType.follow.getValue()) {
                items.get(position).setLocalFollowStatus(FollowType.friend.getValue());
            } else {
                items.get(position).setLocalFollowStatus(newStatus);
            }
            // Rebinding makes bind pick up the new local status, so the icon and its tap action
            // change together.
            this.notifyItemChanged(position);
        }
    }

    /**
     * Binds one recommendation card; it reads the adapter's context and listener, so it is an
     * inner class rather than a static one.
     */
    class RecommendationViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView followCountView;
        private ImageView followStatusView;
        private View cardView;


        public RecommendationViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.mCardView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            followCountView = (TextView) itemView.findViewById(R.id.followCountTv);
            followStatusView = (ImageView) itemView.findViewById(R.id.followStatusTv);
        }

        /**
         * Resizes the card, loads its content, resolves the local follow status, then attaches
         * both click handlers; the position is captured here and reused on click.
         */
        public void bind(final UserRecommendation recommendation, final int position) {
            // The cast relies on onCreateViewHolder inflating with the RecyclerView as parent,
            // which gives the card RecyclerView layout params.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            // The card width is the screen width divided by 3.5 and truncated; for example, a 1080
            // px screen gives 308 px.
            layoutParams.width = (int)(CardGallery.CardGalleryUtils.getScreenWidth(context) / 3.5);
            cardView.setLayoutParams(layoutParams);
            // The default avatar is shown while the image loads or if there is no image;
            // centerCrop fills the square view.
            Glide.with(context).load(recommendation.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText(recommendation.getName() + "");
            followCountView.setText(recommendation.getFanCount() + "人关注");

            // A local status of -1 means it has not been set yet, so on the first bind it is
            // seeded from the server status; later binds keep any value set by updateFollowStatus.
            int status = recommendation.getLocalFollowStatus();
            if (status == -1) {
                recommendation.setLocalFollowStatus(recommendation.getFollowStatus());
                status = recommendation.getLocalFollowStatus();
            }

            // Checks run in order: friend first, then following, then fan or clean, which all show
            // the add icon.
            if (FollowStatus.isFriend(status)) {
                followStatusView.setImageResource(R.drawable.social_focus_together);
            } else if (FollowStatus.isFollowing(status)) {
                followStatusView.setImageResource(R.drawable.social_focus_focus);
            } else if (FollowStatus.isFan(status) || FollowStatus.isClean(status)) {

                followStatusView.setImageResource(R.drawable.social_focus_add);
            }
            followStatusView.setVisibility(View.VISIBLE);

            // A final copy is needed so the click handler sees the status that was drawn at bind
            // time.
            final int followStatus = status;

            followStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Fan and clean statuses mean the current user does not follow this person
                        // yet, so a tap asks to follow; following and friend ask to unfollow.
                        if (FollowType.fan.getValue() == followStatus || FollowStatus.isClean(followStatus)) {
                            listener.onFollow(recommendation.getId(), position);
                        } else {
                            listener.onUnfollow(recommendation.getId(), position);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, recommendation.getId(), false);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the RecyclerView add the view
        // itself while it still gets RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_user_recommendation_item_layout, parent, false);
        return new RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates RecommendationViewHolder, so this check passes for every
        // row.
        if (holder instanceof RecommendationViewHolder) {
            ((RecommendationViewHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setData has been called, since items starts as null.
        return items == null ? 0 : items.size();
    }

    public UserRecommendationAdapter.OnFollowListener getListener() {
        return listener;
    }

    public void setListener(UserRecommendationAdapter.OnFollowListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the user id and the row position to pass back later into
     * updateFollowStatus.
     */
    public interface OnFollowListener {
        void onFollow(String userId, int position);

        void onUnfollow(String userId, int position);
    }


    /**
     * Pairs a row position with a follow status value.
     */
    public static class FollowPositionStatus {
        private int position;
        private int status;

        public FollowPositionStatus(int position, int status) {
            this.position = position;
            this.status = status;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "postion=" + position +
                    ", status=" + status +
                    '}';
        }
    }
}
