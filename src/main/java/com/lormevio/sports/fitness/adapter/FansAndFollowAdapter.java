/*
 * Shows a list of users, each row with an avatar, a name, a region, a signature and a follow-state
 * button. The rows come from IBaseAdapter's dataList of FansAndFollowBean entries. The base class
 * calls createDataViewHolder and bindDataViewHolder, and each holder reads its bean by layout
 * position both when it is bound and when it is clicked. A follow tap passes the row position,
 * user id and status bits to the FollowClickListener. updateFollowStatus then edits that bean in
 * place and redraws the row.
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
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.api.FollowClickListener;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.FansAndFollowBean;
import com.lormevio.sports.fitness.widget.VipTextView;

public class FansAndFollowAdapter extends IBaseAdapter {


    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    boolean isSelfMode;

    public FansAndFollowAdapter(Context context, FollowClickListener followListener, boolean isSelf) {
        super(context, true);
        this.isSelfMode = isSelf;
        this.followListener = followListener;
    }

    FollowClickListener followListener;


    public FansAndFollowViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = inflateView(R.layout.item_fans_or_follow_layout, parent, false);
        return new FansAndFollowViewHolder(convertView);
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FansAndFollowViewHolder) {
            ((FansAndFollowViewHolder) holder).bind();
        }
    }

    /**
     * Casts the final dataList entry to FansAndFollowBean and returns its id. A null or empty list
     * yields an empty string rather than null.
     */
    public String getLastItemId() {
        if (dataList != null && dataList.size() > 0) {
            FansAndFollowBean lastBean = (FansAndFollowBean) dataList.get(dataList.size() - 1);
            String lastId = lastBean.getId();
            return lastId;
        } else {
            return "";
        }
    }

    // 设置对应position的bean的关注状态并刷新该项
    public boolean updateFollowStatus(int position, boolean follow) {
        // A null list or an out-of-range position leaves everything untouched. Every path returns
        // false, so the result does not signal success.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            FansAndFollowBean bean = (FansAndFollowBean) dataList.get(position);
            // A missing status counts as 0, meaning no flags set, before the bit arithmetic.
            int bits = bean.getFollowStatus() == null ? 0 : bean.getFollowStatus();
            int newFollowStatus = 0;
            if (follow) {
                // Following ORs in the follow flag's bits, and unfollowing ANDs with their
                // complement. Either way, only those bits change and all other bits in the status
                // keep their values.
                newFollowStatus = bits | FollowType.follow.getValue();
            } else {
                newFollowStatus = bits & (~FollowType.follow.getValue());
            }

            bean.setFollowStatus(newFollowStatus);
            // Rebinds just this row, so the button's label and background are recomputed from the
            // new bits.
            notifyItemChanged(position);

        }
        return false;
    }


    class FansAndFollowViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        VipTextView usernameView;
        TextView cityView;
        TextView signView;
        TextView followStateView;

        public FansAndFollowViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            usernameView = (VipTextView) itemView.findViewById(R.id.username);
            cityView = (TextView) itemView.findViewById(R.id.usercity);
            signView = (TextView) itemView.findViewById(R.id.usersign);
            followStateView = (TextView) itemView.findViewById(R.id.user_follow_state);
        }

        public void bind() {
            // bind reads the position from the holder instead of receiving it. The check below
            // therefore guards against NO_POSITION (-1) and against a list that has shrunk since
            // layout.
            int position = getLayoutPosition();

            if (position < 0 || dataList == null || position >= dataList.size()) {
                return;
            }

            final FansAndFollowBean bean = (FansAndFollowBean) dataList.get(position);
            Glide.with(itemView.getContext()).load(bean.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);

            usernameView.setVipHighlight(bean.isAppVip());
            usernameView.setText(bean.getUserName());
            // 省市
            cityView.setText(bean.getProvince() != null && bean.getCity() != null
                    ? bean.getProvince() + " " + bean.getCity() : "");

            // 签名
            signView.setText(bean.getSign());

            // A null status skips all of the follow-button setup below.
            Integer followStatus = bean.getFollowStatus();

            boolean followed = false;

            if (followStatus != null) {
                // A row counts as followed when FollowStatus reports either following or friend.
                // That choice picks the background, while the label comes from getFollowText.
                followed = FollowStatus.isFollowing(followStatus)
                        || FollowStatus.isFriend(followStatus);
                followStateView.setBackgroundResource(
                        followed ? R.drawable.followed_text_bg : R.drawable.unfollow_text_bg);
                followStateView.setText(FollowStatus.getFollowText(followStatus));
                followStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followListener != null) {
                            // The position is read again at click time, so the listener gets the
                            // bean the holder currently shows.
                            FansAndFollowBean bean = (FansAndFollowBean) dataList.get(getLayoutPosition());
                            followListener.onFollowClick(getLayoutPosition(),
                                    bean.getUserId(), bean.getFollowStatus());
                        }
                    }
                });
            }
            // 处理当前item所属用户是自己的情况
            if (bean.isSelf()) {
                // Rows whose bean is marked self hide the follow button. GONE also removes the
                // button's space from the layout.
                followStateView.setVisibility(View.GONE);
            } else {
                followStateView.setVisibility(View.VISIBLE);
            }

            // 点击此item的隐形跳转
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens UserActionActivity for that row's user id, looked up
                    // at click time, with false as the last argument.
                    UserActionActivity.start(context,
                            ((FansAndFollowBean) dataList.get(getLayoutPosition())).getUserId(), false);
                }
            });
        }
    }
}
