/*
 * Lists user search results taken from the base class's UsersSearchResponse. Each row shows an
 * avatar, a VIP-highlighted name, the province and city, a signature, and a text button for the
 * follow state. Tapping the button sends the position, user id and current status to
 * FollowClickListener, and tapping the row opens the user's page. When a follow changes,
 * onFollowStateChanged sets or clears the follow bit in that item's status. It then posts a tagged
 * payload, so onBindViewHolder redraws only the follow button instead of the whole row.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.api.FollowClickListener;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.data.response.UsersSearchResponse;
import com.lormevio.sports.fitness.widget.VipTextView;

import java.util.List;

/**
 * 查找用户的适配器
 */

public class UserSearchAdapter extends IBaseSearchAdapter<UsersSearchResponse, UserSearchAdapter.SearchUserViewHolder> {
    /**
     * Set by the constructor; if it is null, taps on the follow button are ignored.
     */
    FollowClickListener listener;
    private Resources resources;
    /**
     * The marker for partial updates; onFollowStateChanged sends it and the payload-aware
     * onBindViewHolder looks for it.
     */
    private static final String PAYLOAD_TAG = "UserSearchAdapter";

    /**
     * Every data row uses SearchUserViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent,viewType);
    }

    /**
     * Only the first payload is checked, and only when it equals PAYLOAD_TAG; any other payload
     * list, including an empty one, leads to a full bind through the two-argument
     * onBindViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads != null && payloads.size() > 0 && PAYLOAD_TAG.equals(payloads.get(0))) {
            if (holder instanceof SearchUserViewHolder) {
                ((SearchUserViewHolder) holder).bindFollowState(response.getItems().get(position));
            }
        } else {
            this.onBindViewHolder(holder, position);
        }
    }

    public UserSearchAdapter(Context context,FollowClickListener listener) {
        super(context);
        resources = context.getResources();
        this.listener = listener;
    }

    /**
     * Inflates the shared fans-and-follows row layout through the base class's inflateView.
     */
    public SearchUserViewHolder createHolder(ViewGroup parent, int viewType){
        return new SearchUserViewHolder(inflateView(R.layout.item_fans_or_follow_layout, parent, false));
    }
    class SearchUserViewHolder extends IBaseSearchAdapter<UsersSearchResponse, UserSearchAdapter.SearchUserViewHolder>.BaseSearchViewHolder {
        ImageView avatarView;
        VipTextView nameView;
        TextView cityView;
        TextView signView;
        TextView followStateView;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (VipTextView) itemView.findViewById(R.id.username);
            cityView = (TextView) itemView.findViewById(R.id.usercity);
            signView = (TextView) itemView.findViewById(R.id.usersign);
            followStateView = (TextView) itemView.findViewById(R.id.user_follow_state);
        }

        /**
         * Does nothing for a position outside the current result list or before a response exists;
         * null entries are also skipped.
         */
        @Override
        public void bind(final int position) {
            if (position >= 0 && response != null && position < response.getItems().size()) {
                final SimpleUserInfo info = response.getItems().get(position);
                if(info==null){
                    return;
                }
                Glide.with(itemView.getContext()).load(info.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
                nameView.setVipHighlight(info.isAppVip());
                nameView.setText(info.getUserName());
                String provice = info.getProvince();
                String city = info.getCity();
                // Province and city are joined with a space only when both exist, so "A" and "B"
                // give "A B"; if either one is missing, the line is blank.
                String citypro = "";
                if (provice != null && city != null) {
                    citypro = provice + " " + city;
                }
                cityView.setText(citypro);
                signView.setText(info.getSign());
                bindFollowState(info);

                /*
                 * 点击取消关注或则关注
                 * */
                followStateView.setOnClickListener(new View.OnClickListener() {
                    // Reads the item again when tapped, so the status sent reflects any change
                    // made by onFollowStateChanged since the row was bound.
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            SimpleUserInfo info1 = response.getItems().get(position);
                            listener.onFollowClick(position, info1.getUserId(), info1.getFollowStatus());
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the user id at tap time from the current response at the captured
                        // position.
                        UserActionActivity.start(context, response.getItems().get(position).getUserId(), false);
                    }
                });
            }

        }

        /**
         * Updates only the follow button, so it serves both a full bind and a payload-only rebind.
         */
        public void bindFollowState(final SimpleUserInfo info) {
            final Integer followStatus = info.getFollowStatus();
            // The button is hidden on the user's own entry, and shown again for everyone else
            // because views are recycled.
            if (info.isSelf()) {
                followStateView.setVisibility(View.GONE);
                return;
            } else {
                followStateView.setVisibility(View.VISIBLE);
            }
            // A null status leaves the button's text and background unchanged; the order of checks
            // is friend, then following, then fan or clean, which show the follow prompt.
            if (followStatus != null) {
                if (FollowStatus.isFriend(followStatus)) {
                    followStateView.setText("互相关注");
                    followStateView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFollowing(followStatus)) {
                    followStateView.setText("已关注");
                    followStateView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFan(followStatus) || FollowStatus.isClean(followStatus)) {
                    followStateView.setText("关注");
                    followStateView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
            }
        }

    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates full binds to the holder, which reads its data from response by position.
        if (holder instanceof SearchUserViewHolder) {
            ((SearchUserViewHolder) holder).bind(position);
        }
    }

    /*
    * 关注状态发生变化,需要更新状态
    * */
    @Override
    public void onFollowStateChanged(int position, boolean followed) {
        // Ignored until a response with items exists, and for positions outside the list.
        if (response == null || response.getItems() == null) {
            return;
        }
        if (position < 0 || position >= response.getItems().size()) {
            return;
        }
        SimpleUserInfo info = response.getItems().get(position);
        Integer current = info.getFollowStatus();
        // A null status is treated as 0, meaning no bits are set.
        int bits = current == null ? 0 : current;
        // Only the follow bit is set or cleared, and every other bit in the status is kept.
        info.setFollowStatus(followed ? bits | FollowType.follow.getValue() : bits & ~FollowType.follow.getValue());
        // The tag routes this change to bindFollowState alone rather than a full rebind.
        this.notifyItemChanged(position, PAYLOAD_TAG);
    }

}
