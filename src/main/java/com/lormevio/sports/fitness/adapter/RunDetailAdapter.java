/*
 * Drives a RecyclerView that shows one moment as a head row, followed by its comments and trailing
 * status rows. Every row lives in items as a StatefulItem that pairs a model with one of the TYPE_
 * constants. getItemViewType hands that constant to onCreateViewHolder, which picks the layout and
 * holder, and onBindViewHolder casts the stored value back for binding. setMoment must run first,
 * because the other mutators read the head from index 0. After that, appendComments, addComment
 * and deleteComment rebuild or edit the rows and keep the comments list in step for the first and
 * last id getters. Taps inside rows go out through ActionListener or open other activities
 * directly.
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
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.widget.VipMarkLayout;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class RunDetailAdapter extends RecyclerView.Adapter {
    /**
     * View type codes stored as each row's state. getItemViewType returns them unchanged, so every
     * state added to items must be one of these five or onCreateViewHolder has no holder to
     * return.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 4;

    public static final int TYPE_EMPTY = 5;

    private Context context;

    /**
     * Rows in display order. Once setMoment has run, index 0 is the head, then come comment rows,
     * then trailing empty, complete or load-more rows.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private MomentModel moment = null;
    /**
     * Comment models in the same order as the comment rows. Only the id getters read it, and
     * addComment and deleteComment replace it with a new list rather than editing it in place.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * Widest the moment image may be laid out, in pixels. It is passed to
     * ImageUtils.setViewAspectSize when the head is bound.
     */
    private int imageMaxWidth;
    /**
     * Set once a page of fewer than 20 comments has arrived. isAllCommentsLoaded exposes it so the
     * caller can stop asking for more.
     */
    private boolean allCommentsLoaded = false;
    /**
     * True while the load-more row is the last item. showLoadMore and hideLoadMore check it so
     * that row is added or removed only once.
     */
    private boolean loadingMore = false;
    /**
     * When true, the head's action header view is hidden on every bind.
     */
    private boolean hideActionHead = false;

    public RunDetailAdapter(Context context) {
        this.context = context;
        // Screen width from the first entry of getScreenSize minus 30dp. For example, a first
        // entry of 1080 with dp2px returning 90 gives 990.
        this.imageMaxWidth = NetworkUtils.getScreenSize(this.context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Same as the single-argument constructor, but lets the caller hide the head's action header.
     */
    public RunDetailAdapter(Context context, boolean hideActionHead) {
        this.context = context;
        this.hideActionHead = hideActionHead;
        this.imageMaxWidth = NetworkUtils.getScreenSize(this.context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch matches one TYPE_ constant to its layout. The load-more holder builds its
        // own view from the parent.
        if (TYPE_HEAD == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_run_detail_head_layout, parent, false);
            MomentViewHolder viewHolder = new MomentViewHolder(view);
            return viewHolder;
        } else if (TYPE_COMMENT == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            CommentViewHolder viewHolder = new CommentViewHolder(view);
            return viewHolder;
        } else if (TYPE_LOAD_MORE == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (TYPE_COMPLETE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            CompleteViewHolder viewHolder = new CompleteViewHolder(view);
            return viewHolder;
        } else if (TYPE_EMPTY == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(view);
            return viewHolder;
        }
        // Reached only for a view type outside the five constants.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type. Load-more holders fall through every
        // branch and get no binding here.
        if (holder instanceof MomentViewHolder) {
            MomentViewHolder vh = (MomentViewHolder) holder;
            MomentModel moment = (MomentModel) items.get(position).getValue();
            vh.bindMoment(moment, position);
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder vh = (CommentViewHolder) holder;
            CommentModel comment = (CommentModel) items.get(position).getValue();
            vh.bindComment(comment, position);
        } else if (holder instanceof CompleteViewHolder) {
            CompleteViewHolder vh = (CompleteViewHolder) holder;
            vh.bindCompleteText();
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder vh = (EmptyViewHolder) holder;
            vh.bindEmptyText();
        }
    }

    /**
     * Resets all paging state and rebuilds the rows from scratch. A null moment is ignored and
     * leaves the current rows untouched.
     */
    public void setMoment(MomentModel moment) {
        if (moment == null) {
            return;
        }
        allCommentsLoaded = false;
        items.clear();
        loadingMore = false;
        comments.clear();

        this.moment = moment;
        items.add(new StatefulItem(moment, TYPE_HEAD));
        // This local shadows the field. The field is reassigned only in the non-empty branch,
        // after being cleared above.
        List<CommentModel> comments = moment.getComments();
        // An absent or empty comment list gives the head plus an empty row, so a moment with no
        // comments yields exactly two rows.
        if (comments == null || comments.size() == 0) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            this.comments = comments;
            for (CommentModel comment : comments) {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
            // Twenty acts as the page size. With 12 comments the rows are head, 12 comments and a
            // complete row, and everything is marked loaded. With exactly 20, no complete row is
            // added and more can be requested.
            if (comments.size() < 20) {
                allCommentsLoaded = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Delegates to setMoment, so a refresh also drops any appended pages and the load-more row.
     */
    public void refreshMoment(MomentModel moment) {
        setMoment(moment);
    }

    /**
     * Adds one further page of comments after the current rows.
     */
    public void appendComments(MomentModel moment) {
        // Runs before appending because hideLoadMore removes from the very end. Appending first
        // would leave the load-more row stranded between comment rows.
        hideLoadMore();
        if (moment == null) {
            return;
        }
        List<CommentModel> comments = moment.getComments();
        if (comments != null && comments.size() != 0) {
            this.comments.addAll(comments);
            for (CommentModel comment : comments) {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
        }
        // A null page adds nothing and does not mark completion. An empty page counts as shorter
        // than 20 and adds the complete row, while a full page of 20 leaves paging open.
        if (comments != null && comments.size() < 20) {
            allCommentsLoaded = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a follow to the head: fan becomes friend, clean becomes follow, and any other status
     * stays. Expects setMoment to have put the head at index 0.
     */
    public void toggleFriendStatus() {
        MomentModel moment = (MomentModel) this.items.get(0).getValue();
        if (moment == null) {
            return;
        }
        int status = moment.getFollowStatus();
        if (FollowStatus.isFan(status)) {
            moment.setFollowStatus(FollowType.friend.getValue());
        } else if (FollowStatus.isClean(status)) {
            moment.setFollowStatus(FollowType.follow.getValue());
        }
        this.moment = moment;
        // Writes the same instance back and refreshes only row 0, so the comment rows are not
        // rebound.
        items.get(0).setValue(moment);
        notifyItemChanged(0);
    }

    /**
     * Undoes toggleFriendStatus after an unfollow: friend becomes fan, following becomes clean,
     * and other statuses stay.
     */
    public void toggleFanStatus() {
        MomentModel moment = (MomentModel) this.items.get(0).getValue();
        if (moment == null) {
            return;
        }
        int status = moment.getFollowStatus();
        if (FollowStatus.isFriend(status)) {
            moment.setFollowStatus(FollowType.fan.getValue());
        } else if (FollowStatus.isFollowing(status)) {
            moment.setFollowStatus(FollowType.clean.getValue());
        }
        this.moment = moment;
        items.get(0).setValue(moment);
        notifyItemChanged(0);
    }

    /**
     * Marks the head liked and adds one to its like count, treating a null count as zero, so null
     * becomes 1.
     */
    public void likeMoment() {
        MomentModel moment = (MomentModel) items.get(0).getValue();
        if (moment == null) {
            return;
        }
        moment.setLiked(true);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount()) + 1);
        items.get(0).setValue(moment);
        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * Mirror of likeMoment, so a count of 3 becomes 2. A null count is taken as zero before
     * subtracting.
     */
    public void unlikeMoment() {
        MomentModel moment = (MomentModel) items.get(0).getValue();
        if (moment == null) {
            return;
        }
        moment.setLiked(false);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount()) - 1);
        items.get(0).setValue(moment);
        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * Puts a newly posted comment at the top and rebuilds every row rather than inserting a single
     * one.
     */
    public void addComment(CommentModel comment) {
        hideLoadMore();
        if (comment == null) {
            return;
        }
        items.clear();
        allCommentsLoaded = false;
        // The head is built from the stored moment field, so setMoment must have run for this row
        // to hold a model.
        items.add(new StatefulItem(moment, TYPE_HEAD));

        // New list with the posted comment first, then the existing ones. With two earlier
        // comments the rows become head, new, old1, old2, complete.
        List<CommentModel> comments = new ArrayList<>();
        comments.add(comment);
        comments.addAll(this.comments);
        this.comments = comments;
        if (comments.size() != 0) {
            for (CommentModel c : comments) {
                items.add(new StatefulItem(c, TYPE_COMMENT));
            }
            // The count includes the new comment. Ten earlier comments make 11 and mark everything
            // loaded, while 19 earlier make 20 and leave paging open.
            if (comments.size() < 20) {
                allCommentsLoaded = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // update moment comments count
        MomentModel moment = (MomentModel) items.get(0).getValue();
        if (moment == null) {
            return;
        }
        // A null comment count counts as zero, so the first comment shows as 1.
        int count = moment.getCommentCount() == null ? 0 : moment.getCommentCount();
        count++;
        moment.setCommentCount(count);
        this.moment = moment;
        // Only reached when the head holds a model. A full refresh is used because every comment
        // row's index has shifted by one.
        notifyDataSetChanged();
    }

    /**
     * position is the adapter index captured when the row was bound. The row must still hold a
     * comment whose id matches, otherwise nothing changes, which covers rows shifted by later
     * inserts or deletes.
     */
    public void likeComment(int position, String commentId) {
        // A position past the end gives null here instead of an index exception.
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) return;
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            comment.setLiked(true);
            comment.setLikeCount(comment.getLikeCount() + 1);
            items.get(position).setValue(comment);
            notifyItemChanged(position);
        }
    }

    /**
     * Same guards as likeComment. The comment's like count drops by one and only that row is
     * redrawn.
     */
    public void unlikeComment(int position, String commentId) {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) return;
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            comment.setLiked(false);
            comment.setLikeCount(comment.getLikeCount() - 1);
            items.get(position).setValue(comment);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes one comment row, after checking that the row at position still holds the comment
     * with this id.
     */
    public void deleteComment(int position, String commentId) {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) return;
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            // Rebuilds the comment list without any entry carrying that id, so the id getters no
            // longer return it.
            List<CommentModel> newComments = new ArrayList<CommentModel>();
            for (CommentModel c : comments) {
                if (!c.getId().equals(commentId)) {
                    newComments.add(c);
                }
            }
            this.comments = newComments;

            // Only the row at position is removed. Rows after it shift up by one, which is why the
            // whole list is refreshed below.
            this.items.remove(position);

            // update moment comments count
            MomentModel moment = (MomentModel) items.get(0).getValue();
            if (moment == null) {
                return;
            }
            // The head's comment count goes down by one, so 5 becomes 4.
            int count = moment.getCommentCount();
            count--;
            moment.setCommentCount(count);
            this.moment = moment;
            notifyDataSetChanged();
        }
    }

    /**
     * Id of the first held comment, which is the one addComment placed on top. Returns null when
     * no comments are held.
     */
    public String getFirstCommentId() {
        if (comments == null || comments.size() == 0) {
            return null;
        }
        CommentModel first = comments.get(0);
        return first.getId();
    }

    /**
     * Id of the last held comment, which is the final entry of the latest appended page. Returns
     * null when no comments are held.
     */
    public String getLastCommentId() {
        if (comments == null || comments.size() == 0) {
            return null;
        }
        CommentModel last = comments.get(comments.size() - 1);
        return last.getId();
    }

    /**
     * Appends the load-more row at the end and notifies just that insertion. Repeated calls while
     * it is shown do nothing.
     */
    public void showLoadMore() {
        if (!loadingMore) {
            int lastIndex = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(lastIndex);
            loadingMore = true;
        }
    }

    /**
     * Removes the last row, relying on the rule that the load-more row stays last while
     * loadingMore is true. Otherwise this does nothing.
     */
    public void hideLoadMore() {
        if (loadingMore) {
            int lastIndex = items.size() - 1;
            items.remove(lastIndex);
            notifyItemRemoved(lastIndex);
            loadingMore = false;
        }
    }

    public boolean isAllCommentsLoaded() {
        return allCommentsLoaded;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's state is used directly as the view type.
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Binds the head row: author, text, optional image, title block, like and comment counts, and
     * liker avatars.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder {
        private View actionHeadView;
        private ImageView avatarImageView;
        private VipTextView nameTextView;
        private final VipMarkLayout vipMarkLayout;
        private TextView timeTextView;
        private TextView followStatusTextView;

        private TextView contentTextView;
        private ImageView momentImageView;
        private View runRecordGroupView;
        private ImageView mapThumbImageView;
        private TextView titleTextView;
        private TextView subTitleTextView;
        private TextView likeTextView;
        private ImageView likeImageView;
        private TextView commentTextView;

        private ImageView liker1ImageView;
        private ImageView liker2ImageView;
        private ImageView liker3ImageView;
        private ImageView liker4ImageView;
        private ImageView liker5ImageView;
        private ImageView liker6ImageView;

        private View emptyLikeView;
        private View likerAvatarGroup;

        /**
         * The six liker image views in slot order, so index 0 is avatarList01 and index 5 is
         * avatarList06. The click loop in bindMoment attaches to all six.
         */
        private List<ImageView> likerAvatars = new ArrayList<>();

        public MomentViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMarkLayout = (VipMarkLayout) itemView.findViewById(R.id.vml);
            nameTextView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTv);

            followStatusTextView = (TextView) itemView.findViewById(R.id.followStatusTv);

            contentTextView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImageView = (ImageView) itemView.findViewById(R.id.momentImageView);
            mapThumbImageView = (ImageView) itemView.findViewById(R.id.mapThumbImageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleTextView = (TextView) itemView.findViewById(R.id.subTitleTv);
            likeTextView = (TextView) itemView.findViewById(R.id.likeTv);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            commentTextView = (TextView) itemView.findViewById(R.id.commentTv);

            liker1ImageView = (ImageView) itemView.findViewById(R.id.avatarList01);
            liker2ImageView = (ImageView) itemView.findViewById(R.id.avatarList02);
            liker3ImageView = (ImageView) itemView.findViewById(R.id.avatarList03);
            liker4ImageView = (ImageView) itemView.findViewById(R.id.avatarList04);
            liker5ImageView = (ImageView) itemView.findViewById(R.id.avatarList05);
            liker6ImageView = (ImageView) itemView.findViewById(R.id.avatarList06);

            emptyLikeView = itemView.findViewById(R.id.emptyLikeTv);
            likerAvatarGroup = itemView.findViewById(R.id.likeavatarViewGroup);

            likerAvatars.clear();
            likerAvatars.add(liker1ImageView);
            likerAvatars.add(liker2ImageView);
            likerAvatars.add(liker3ImageView);
            likerAvatars.add(liker4ImageView);
            likerAvatars.add(liker5ImageView);
            likerAvatars.add(liker6ImageView);

            actionHeadView = itemView.findViewById(R.id.actionHeadView);
            runRecordGroupView = itemView.findViewById(R.id.runRecordGroupView);
        }

        public void bindMoment(final MomentModel moment, int position) {
            // Each branch below sets every visibility it touches, because a recycled holder keeps
            // the state of its previous bind.
            actionHeadView.setVisibility(hideActionHead ? View.GONE : View.VISIBLE);

            Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImageView);
            // Concatenating with an empty string turns a null name into the text null instead of
            // failing.
            nameTextView.setText("" + moment.getName());
            nameTextView.setVipHighlight(moment.getAppVip());
            vipMarkLayout.setUrls(moment.getAppVipinfo());
            timeTextView.setText("" + DateUtil.getRelativeTime(moment.getCreateTime()));
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentTextView.setVisibility(View.GONE);
            } else {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText("" + moment.getContent());
            }
            // The follow label appears only when self is present and false. A null self hides it,
            // just as true does.
            Boolean self = moment.getSelf();
            if (self != null && !self) {
                // Friend and following get the followed background, fan and clean get the
                // unfollowed one. Any other status keeps the previous text and background but is
                // still shown.
                int status = moment.getFollowStatus();
                if (FollowStatus.isFriend(status)) {
                    followStatusTextView.setText("互相关注");
                    followStatusTextView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFollowing(status)) {
                    followStatusTextView.setText("已关注");
                    followStatusTextView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFan(status) || FollowStatus.isClean(status)) {
                    followStatusTextView.setText("关注");
                    followStatusTextView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followStatusTextView.setVisibility(View.VISIBLE);
            } else {
                followStatusTextView.setVisibility(View.GONE);
            }

            if (moment.getImg() == null || moment.getImg().equals("")) {
                momentImageView.setVisibility(View.GONE);
            } else {
                momentImageView.setVisibility(View.VISIBLE);
                // Sizes the view from the reported image size, bounded by imageMaxWidth, before
                // the image load starts.
                ImageUtils.setViewAspectSize(context, momentImageView, moment.getImgSize(), imageMaxWidth);
                Glide.with(context).load(moment.getImg()).centerCrop().placeholder(R.drawable.default_thumb_icon).into(momentImageView);
                momentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageActivity.start(context, moment.getImg());
                    }
                });
            }

            Glide.with(context).load(moment.getTitleImg()).centerCrop().dontAnimate().into(mapThumbImageView);
            titleTextView.setText("" + moment.getTitle());
            subTitleTextView.setText("" + moment.getSubTitle());

            // Zero or null likes leave the count text blank.
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0) {
                likeTextView.setText("");
            } else {
                likeTextView.setText(moment.getLikeCount() + " 人点赞");
            }
            likeImageView.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            if (moment.getCommentCount() == null || moment.getCommentCount() == 0) {
                commentTextView.setText("评论");
            } else {
                commentTextView.setText(moment.getCommentCount() + " 评论");
            }

            List<UserSimpleInfo> likers = moment.getLikers();
            // Slots 0 to 4 take the first five likers and hide when there are fewer. Slot 5 gets
            // no image here and shows only when the count is above five. With a count of 8 and 3
            // likers, slots 0 to 2 and slot 5 show, while 3 and 4 hide.
            if (moment.getLikeCount() != null && moment.getLikeCount() != 0) {
                emptyLikeView.setVisibility(View.GONE);
                likerAvatarGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++) {
                    if (likers != null && i < likers.size()) {
                        UserSimpleInfo user = likers.get(i);
                        likerAvatars.get(i).setVisibility(View.VISIBLE);
                        Glide.with(context).load(user.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(likerAvatars.get(i));
                    } else {
                        likerAvatars.get(i).setVisibility(View.GONE);
                    }
                }
                if (moment.getLikeCount() > 5) {
                    liker6ImageView.setVisibility(View.VISIBLE);
                } else {
                    liker6ImageView.setVisibility(View.GONE);
                }
            } else {
                emptyLikeView.setVisibility(View.VISIBLE);
                likerAvatarGroup.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so they capture the moment currently bound to
            // this recycled holder.
            followStatusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        // Reads the status at tap time, so after toggleFriendStatus refreshes the
                        // head, the next tap takes the other branch.
                        int status = moment.getFollowStatus();
                        if (FollowStatus.isFriend(status) || FollowStatus.isFollowing(status)) {
                            actionListener.onUnfollow(moment.getUserId());
                        } else if (FollowStatus.isClean(status) || FollowStatus.isFan(status)) {
                            actionListener.onFollow(moment.getUserId());
                        }
                    }
                }
            });

            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Avatar, name and time all open the author's activity, passing the moment's
                    // self flag.
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            timeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            // Every liker slot, including the sixth, reports the same callback without saying
            // which user was tapped.
            for (ImageView view : likerAvatars) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onLikersClick();
                        }
                    }
                });
            }

            // Hands the moment's title link to AppUtils.handleUri.
            runRecordGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.handleUri(context, moment.getTitleUrl());
                }
            });

            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onLikeClick();
                    }
                }
            });
        }
    }

    /**
     * Binds one comment row, with its optional quoted reply and like control.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImageView;
        private VipTextView nameTextView;
        private final VipMarkLayout vipMarkLayout;
        private TextView timeTextView;
        private View likeGroupView;
        private ImageView likeImageView;
        private TextView likeCountTextView;
        private TextView contentTextView;
        private TextView replyTextView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameTextView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountTextView = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentTextView = (TextView) itemView.findViewById(R.id.userContentTv);
            replyTextView = (TextView) itemView.findViewById(R.id.replyContentTv);
            vipMarkLayout = (VipMarkLayout) itemView.findViewById(R.id.vml);
        }

        /**
         * position is the adapter index at bind time. The listeners below capture it and send it
         * back through ActionListener so likeComment, unlikeComment and deleteComment can find the
         * row.
         */
        public void bindComment(final CommentModel comment, final int position) {
            // The avatar is loaded directly into the view, so a new bind replaces any earlier
            // request for the same view.
            Glide.with(context).load(comment.getAvatarUrl()).asBitmap().dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImageView);
            nameTextView.setText("" + comment.getUserName());
            nameTextView.setVipHighlight(comment.getAppVip());
            vipMarkLayout.setUrls(comment.getAppVipinfo());
            timeTextView.setText("" + DateUtil.getRelativeTime(comment.getCreateTime()));
            likeImageView.setImageResource(comment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // A like count of zero shows no number.
            if (comment.getLikeCount() != 0) {
                likeCountTextView.setText(comment.getLikeCount() + "");
            } else {
                likeCountTextView.setText("");
            }
            contentTextView.setText("" + comment.getContent());

            final CommentModel replyComment = comment.getReplyComment();
            if (replyComment != null) {
                replyTextView.setVisibility(View.VISIBLE);
                // A deleted reply keeps its row visible but shows a fixed notice instead of its
                // author and text.
                if (!replyComment.getDeleted()) {
                    replyTextView.setText(replyComment.getUserName() + ": " + replyComment.getContent());
                } else {
                    replyTextView.setText("评论已被删除");
                }
            } else {
                replyTextView.setVisibility(View.GONE);
            }

            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        // Reads the liked flag at tap time so the callback matches what the row
                        // currently shows.
                        if (comment.getLiked()) {
                            actionListener.onCommentUnlike(new CommentInfo(null, position, comment.getId()));
                        } else {
                            actionListener.onCommentLike(new CommentInfo(null, position, comment.getId()));
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onCommentClick(position, comment);
                    }
                }
            });

            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar, name and time all open the commenter's activity, passing
                    // getCanDeleted as the second argument.
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            timeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Trailing row shown once a short page marks all comments loaded.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeTextView;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeTextView = (TextView) itemView.findViewById(R.id.completeTv);
        }

        public void bindCompleteText() {
            completeTextView.setText("评论加载完毕");
        }
    }

    /**
     * Row shown in place of comments when the moment has none.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void bindEmptyText() {
            emptyTextView.setText("你颜值高，你先说！");
        }
    }

    /**
     * Receives row taps. Each tap handler that uses it checks for null first, so leaving it unset
     * ignores those taps, while profile and link taps still work.
     */
    public RunDetailAdapter.ActionListener actionListener;

    public void setActionListener(RunDetailAdapter.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks the hosting screen implements. The comment callbacks carry the bound position so
     * the host can pass it back to likeComment, unlikeComment or deleteComment.
     */
    public interface ActionListener {
        void onFollow(String toUserId);

        void onUnfollow(String toUserId);

        void onLikeClick();

        void onCommentLike(CommentInfo commentInfo);

        void onCommentUnlike(CommentInfo commentInfo);

        void onCommentClick(int position, CommentModel comment);

        void onLikersClick();
    }

}
