/*
 * Backs a RecyclerView list that shows one moment as a head row at index 0, then its comment rows,
 * then at most one footer row that reads as loading, loaded or empty. Rows live in items as
 * StatefulItem pairs of a value and a view type; getItemViewType hands that type to
 * onCreateViewHolder, which picks the layout and holder, and onBindViewHolder then fills it.
 * setMoment must run first, because the follow, like and comment methods read the head from index
 * 0. Comments arrive in pages: a page of fewer than 20 ends paging with allLoaded and a completion
 * row, while showLoadMore and hideLoadMore add and remove a trailing load-more row that
 * appendComments and addComment take down before they change the rows. Taps in the rows go out
 * through ActionListener or start activities directly.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.enums.TeamMomentStatus;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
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

/**
 * Keeps two views of the comments: items, the rendered rows, and comments, the comment models in
 * display order. Methods that add or remove comments update both, so row positions and the first
 * and last ids stay in step.
 */
public class ActionDetailAdapter extends RecyclerView.Adapter
{

    /**
     * View type codes stored with each StatefulItem and returned by getItemViewType;
     * onCreateViewHolder maps each one to a layout.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 4;      // 加载完毕
    public static final int TYPE_EMPTY = 5;         // 评论为空

    private Context      context;
    /**
     * Rows in display order. After setMoment, index 0 is the head, comment rows follow, and the
     * last row may be a completion, empty or load-more row.
     */
    private List<StatefulItem> items = new ArrayList<>();

    private MomentModel moment         = null;  //动态信息
    /**
     * The comment models behind the comment rows, in the same order; used for the first and last
     * ids and rebuilt by addComment and removeComment.
     */
    private List<CommentModel> comments = new ArrayList<>();  //评论列表

    /**
     * Set when a page with fewer than 20 comments arrives, after which appendComments ignores
     * further pages; setMoment and addComment recompute it.
     */
    private boolean allLoaded = false;    // 评论已加载完毕
    /**
     * True while the last row of items is the load-more row; hideLoadMore relies on this to know
     * it may remove the last row.
     */
    private boolean footerShown = false;  // 是否显示页脚

    /**
     * Widest the moment image may be drawn; passed to ImageUtils.setViewAspectSize in bindMoment.
     */
    private int imageMaxWidth;

    private boolean hideActions = false;  //hideActions为true时，头部不显示

    public ActionDetailAdapter(Context context)
    {
        this.context = context;
        // Screen width in pixels less 30dp of margin: if 30dp converts to 90px on a 1080px-wide
        // screen, the cap is 990px.
        imageMaxWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Same setup as the one-argument constructor, with hideActions chosen by the caller.
     */
    public ActionDetailAdapter(Context context, boolean hideActions)
    {
        this.context = context;
        this.hideActions = hideActions;
        imageMaxWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The branches must cover every type getItemViewType can return, since an unmatched type
        // falls through to a null holder.
        if (TYPE_HEAD == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_head_layout, parent, false);
            return new MomentViewHolder(view);
        }

        else if (TYPE_COMMENT == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            return new CommentViewHolder(view);
        }

        else if (TYPE_LOAD_MORE == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            return new LoadMoreCommonViewHolder(view);
        }

        else if (TYPE_COMPLETE == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        }

        else if (TYPE_EMPTY == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The holder's class follows from the row's view type, so the cast on the row value
        // matches what setMoment and the append methods stored for that type. Load-more rows have
        // no branch and show their inflated layout unchanged.
        if (holder instanceof MomentViewHolder)
        {
            ((MomentViewHolder) holder).bindMoment((MomentModel) items.get(position).value, position);
        }
        else if (holder instanceof CommentViewHolder)
        {
            ((CommentViewHolder) holder).bindComment((CommentModel) items.get(position).value, position);
        }
        else if (holder instanceof CompleteViewHolder)
        {
            ((CompleteViewHolder) holder).bindCompleteText();
        }
        else if (holder instanceof EmptyViewHolder)
        {
            ((EmptyViewHolder) holder).bindEmptyText();
        }
    }

    /**
     * Rebuilds all rows from a moment: the head, one row per comment, then a completion row if the
     * page held fewer than 20 comments, or an empty row if it held none. A null moment leaves the
     * adapter untouched.
     */
    public void setMoment(MomentModel moment)
    {
        if (moment == null)
        {
            return;
        }

        // Starts a fresh paging state; with 20 or more comments it stays false so more pages can
        // be appended.
        allLoaded = false;
        // Clearing items also drops a load-more row, so footerShown is reset here.
        items.clear();
        footerShown = false;
        comments.clear();

        this.moment = moment;
        items.add(new StatefulItem(moment, TYPE_HEAD));
        // The local list shadows the field; the field is only pointed at it when it has entries,
        // so a moment with no comments leaves comments empty after the clear above.
        List<CommentModel> comments = moment.getComments();

        if (comments != null && comments.size() != 0)
        {
            this.comments = comments;
            for (CommentModel comment : comments)
            {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
            // For example, 12 comments give 14 rows (head, 12 comments, completion), while exactly
            // 20 give 21 rows and no footer, leaving room for showLoadMore.
            if (comments.size() < 20)
            {
                allLoaded = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        }
        else
        {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        notifyDataSetChanged();
    }

    /**
     * Same as setMoment; appended pages and local changes are replaced by the given moment.
     */
    public void refreshMoment(MomentModel moment)
    {
        setMoment(moment);
    }

    /**
     * Adds the next page of comments below the existing rows. The load-more row comes down first,
     * so new rows land right after the last comment and hideLoadMore stays correct about the last
     * row.
     */
    public void appendComments(MomentModel momentModel)
    {
        hideLoadMore();

        // Once the last page has been seen, further pages are ignored, though the load-more row
        // has still been taken down above.
        if (momentModel == null || allLoaded){
            return;
        }
        List<CommentModel> comments = momentModel.getComments();
        if (comments != null && comments.size() != 0)
        {
            this.comments.addAll(comments);
            for (CommentModel comment : comments)
            {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
        }
        // A null list leaves paging open, while an empty list counts as a short page: 0 is under
        // 20, so allLoaded is set and a completion row is added. A full page of 20 adds rows but
        // no footer.
        if(comments != null && comments.size() < 20){
            allLoaded = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a follow locally: a fan becomes a friend and a user with no relation becomes
     * followed; any other status is left as it is. Only the head row is redrawn.
     */
    public void toggleFriendFollow()
    {
        // Index 0 is the head row only once setMoment has run; a null value there means no moment
        // is shown.
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        int status = moment.getFollowStatus();
        if (FollowStatus.isFan(status))
        {
            moment.setFollowStatus(FollowType.friend.getValue());
        }
        else if (FollowStatus.isClean(status))
        {
            moment.setFollowStatus(FollowType.follow.getValue());
        }
        // The assignments here and below keep the field and the head row on the same moment
        // object.
        this.moment = moment;

        items.get(0).setValue(moment);
        notifyItemChanged(0);
    }

    /**
     * Undoes a follow locally: a friend becomes a fan and a followed user goes back to no
     * relation; other statuses are unchanged.
     */
    public void toggleFanFollow()
    {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        int status = moment.getFollowStatus();
        if (FollowStatus.isFriend(status))
        {
            moment.setFollowStatus(FollowType.fan.getValue());
        }
        else if (FollowStatus.isFollowing(status))
        {
            moment.setFollowStatus(FollowType.clean.getValue());
        }
        this.moment = moment;

        items.get(0).setValue(moment);
        notifyItemChanged(0);
    }

    /**
     * Marks the moment liked and raises its like count by one, treating a missing count as 0, so
     * null becomes 1 and 4 becomes 5. Only the head row is redrawn, which also refreshes the liker
     * avatars and the like text.
     */
    public void likeMoment()
    {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        moment.setLiked(true);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount())+1);

        items.get(0).setValue(moment);

        this.moment = moment;

        notifyItemChanged(0);
    }

    /**
     * Marks the moment unliked and lowers its like count by one, e.g. 5 becomes 4; a missing count
     * is taken as 0 before subtracting. At 0 the next bind shows the empty-like view instead of
     * the avatars.
     */
    public void unlikeMoment()
    {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        moment.setLiked(false);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount())-1);

        items.get(0).setValue(moment);

        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * Puts a newly posted comment first and rebuilds all rows around the current moment, then
     * raises the moment's comment count by one, so null becomes 1.
     */
    public void addComment(CommentModel comment)
    {
        // Taken down before the null check and the clear, so footerShown is already false when the
        // rows are rebuilt without a load-more row.
        hideLoadMore();
        if (comment == null)
        {
            return;
        }
        items.clear();

        // Paging state is recomputed from the combined size: with 5 earlier comments the list
        // holds 6, so a completion row is added and allLoaded is set; with 19 earlier comments it
        // holds 20, so no footer is added and allLoaded stays false.
        allLoaded = false;

        // Uses the moment kept by setMoment, so the head row is the same object the like and
        // follow methods change.
        items.add(new StatefulItem(moment, TYPE_HEAD));
        List<CommentModel> newComments = new ArrayList<>();
        newComments.add(comment);
        newComments.addAll(comments);
        comments = newComments;

        if(newComments.size() != 0){
            for (CommentModel it : newComments)
            {
                items.add(new StatefulItem(it, TYPE_COMMENT));
            }
            if(newComments.size() < 20){
                allLoaded = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        }else{
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // The comment count lives on the moment; with no moment set, the method returns here after
        // rebuilding the rows.
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        moment.setCommentCount((moment.getCommentCount() == null ? 0 : moment.getCommentCount()) + 1);

        this.moment = moment;
        notifyDataSetChanged();
    }

    /**
     * Marks one comment liked and raises its like count, e.g. 3 becomes 4, redrawing only that
     * row. The position comes from the CommentInfo built when the row was bound, so the id check
     * confirms the row there still holds the same comment; otherwise nothing changes.
     */
    public void likeComment(int position, String commentId)
    {
        // Positions past the end yield no item; rows that are not comments, such as the head or
        // footers, are rejected below.
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel))
        {
            return;
        }
        CommentModel commentItem = (CommentModel) item.getValue();
        if (commentItem.getId() == null || !commentItem.getId().equals(commentId))
        {
            return;
        }

        commentItem.setLiked(true);
        commentItem.setLikeCount(commentItem.getLikeCount() + 1);

        items.get(position).setValue(commentItem);
        notifyItemChanged(position);
    }

    /**
     * Mirror of likeComment: clears the liked flag and lowers the count by one, e.g. 4 becomes 3,
     * after the same position and id checks.
     */
    public void unlikeComment(int position, String commendId)
    {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel))
        {
            return;
        }
        CommentModel commentItem = (CommentModel) item.getValue();
        if (commentItem.getId() == null || !commentItem.getId().equals(commendId))
        {
            return;
        }

        commentItem.setLiked(false);
        commentItem.setLikeCount(commentItem.getLikeCount() - 1);

        items.get(position).setValue(commentItem);
        notifyItemChanged(position);
    }

    /**
     * Removes the comment row at position and every comment with the same id from comments, then
     * lowers the moment's comment count by one, e.g. 7 becomes 6, and redraws the whole list.
     */
    public void removeComment(int position , String commendId){
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel))
        {
            return;
        }
        CommentModel commentItem = (CommentModel) item.getValue();
        if (commentItem.getId() == null || !commentItem.getId().equals(commendId))
        {
            return;
        }

        // A new list is built rather than removing in place, matching on id so comments drops the
        // same entry as the row.
        List<CommentModel> newComments = new ArrayList<>();
        for(CommentModel model : comments){
            if(!model.getId().equals(commendId)){
                newComments.add(model);
            }
        }

        comments = newComments;

        // Only the row at position is removed; any footer row stays as it was.
        items.remove(position);

        // The head is still at index 0, since the row at position held a CommentModel and index 0
        // holds the moment.
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null)
        {
            return;
        }
        moment.setCommentCount(moment.getCommentCount() - 1);

        this.moment = moment;
        notifyDataSetChanged();
    }

    /**
     * Id of the first entry in comments, which after addComment is the most recently posted one;
     * null when there are no comments.
     */
    public String getFirstCommentId()
    {
        if (comments == null || comments.size() == 0)
        {
            return null;
        }

        return comments.get(0).getId();
    }

    /**
     * Id of the last entry in comments, the end of the latest appended page; null when there are
     * no comments.
     */
    public String getLastCommentId()
    {
        if (comments == null || comments.size() == 0)
        {
            return null;
        }
        return comments.get(comments.size() - 1).getId();
    }

    /**
     * Appends one load-more row at the end and notifies just that insertion; repeated calls add
     * nothing while footerShown is true.
     */
    public void showLoadMore()
    {
        if (!footerShown)
        {
            int position = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(position);
            footerShown = true;
        }

    }

    /**
     * Removes the last row, which must be the load-more row. This holds because the paths that
     * append rows call this first, and setMoment resets the flag when it clears the rows.
     */
    public void hideLoadMore()
    {
        if (footerShown)
        {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            footerShown = false;
        }
    }

    public boolean isAllLoaded()
    {
        return allLoaded;
    }

    /**
     * Returns the type stored with the row, which onCreateViewHolder uses to choose the layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Callbacks for taps in the head and comment rows; each holder checks for a null listener
     * before calling it, so taps are ignored until one is set.
     */
    public interface ActionListener
    {
        // 点喜欢
        void onLikeClick();

        // 关注
        void onFollowClick(String id);

        //取消关注
        void onUnfollowClick(String id);

        //喜欢评论
        void onCommentLike(CommentInfo item);

        //取消喜欢评论
        void onCommentUnlike(CommentInfo item);

        //点击评论
        void onCommentClick(int position, CommentModel commentModel);

        //点击喜欢的人
        void onLikersClick();
    }

    /**
     * Read at tap time by the click handlers, so a listener set after binding still receives taps.
     */
    public ActionListener listener;

    public void setActionListener(ActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns the comment at position, or null when position is past the end or the row is the
     * head or a footer.
     */
    public CommentModel getComment(int position)
    {
        if (items.size() <= position)
        {
            return null;
        }
        StatefulItem item = items.get(position);
        if (item != null && item.getValue() instanceof CommentModel)
        {
            return (CommentModel) item.getValue();
        }
        return null;
    }

    /**
     * Wraps an item view without looking up any child views.
     */
    class PlaceholderViewHolder extends RecyclerView.ViewHolder
    {

        public PlaceholderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Holds the views of the head row and binds a moment to them: author, text, image, training
     * totals, likes and comment count.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView avatarView;
       private final  VipMarkLayout vipMark;

        private VipTextView nameView;
        private TextView     timeView;
        private TextView     followView;
        private TextView     contentView;
        private ImageView    momentImage;
        private TextView     titleView;
        private TextView     durationView;
        private TextView     calorieView;
        private TextView     countView;
        private TextView     likeView;
        private TextView     replyCountView;

        private ImageView avatarList01;
        private ImageView avatarList02;
        private ImageView avatarList03;
        private ImageView avatarList04;
        private ImageView avatarList05;
        private ImageView avatarList06;
        private TextView  teamView;

        private View emptyLikeView;
        private View likeAvatarGroup;
        private View headView;
        private View trainGroup;
        private ImageView likeImage;

        public MomentViewHolder(View itemView)
        {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMark= (VipMarkLayout) itemView.findViewById(R.id.vml);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            followView = (TextView) itemView.findViewById(R.id.followStatusTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            durationView = (TextView) itemView.findViewById(R.id.usertimeTv);
            calorieView = (TextView) itemView.findViewById(R.id.usercalorieTv);
            countView = (TextView) itemView.findViewById(R.id.usercountTv);
            likeView = (TextView) itemView.findViewById(R.id.likeTv);
            replyCountView = (TextView) itemView.findViewById(R.id.commentTv);

            avatarList01 = (ImageView) itemView.findViewById(R.id.avatarList01);
            avatarList02 = (ImageView) itemView.findViewById(R.id.avatarList02);
            avatarList03 = (ImageView) itemView.findViewById(R.id.avatarList03);
            avatarList04 = (ImageView) itemView.findViewById(R.id.avatarList04);
            avatarList05 = (ImageView) itemView.findViewById(R.id.avatarList05);
            avatarList06 = (ImageView) itemView.findViewById(R.id.avatarList06);

            emptyLikeView = itemView.findViewById(R.id.emptyLikeTv);
            likeAvatarGroup = itemView.findViewById(R.id.likeavatarViewGroup);

            // The field initializer for avatarViews runs before this constructor body, so the list
            // exists here; the order of these adds sets which slot shows which liker.
            avatarViews.clear();
            avatarViews.add(avatarList01);
            avatarViews.add(avatarList02);
            avatarViews.add(avatarList03);
            avatarViews.add(avatarList04);
            avatarViews.add(avatarList05);
            avatarViews.add(avatarList06);

            headView = itemView.findViewById(R.id.actionHeadView);
            trainGroup= itemView.findViewById(R.id.trainViewGroup);

            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            teamView = (TextView) itemView.findViewById(R.id.teamTv);
        }

        /**
         * The six liker avatar slots in on-screen order; bindMoment fills the first five and only
         * toggles the sixth.
         */
        private List<ImageView> avatarViews = new ArrayList<>();

        /**
         * Click handlers attached here read the moment's fields when tapped, not when bound.
         */
        public void bindMoment(final MomentModel moment, final int position)
        {
            // When hideActions is true, the head block is hidden, though the rest of the row is
            // still bound.
            headView.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText("" + moment.getName());
            nameView.setVipHighlight(moment.getAppVip());
            vipMark.setUrls(moment.getAppVipinfo());
            timeView.setText("" + DateUtil.getRelativeTime(moment.getCreateTime()));
            if (moment.getContent() == null || moment.getContent().equals(""))
            {
                contentView.setVisibility(View.GONE);
            }
            else
            {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + moment.getContent());
            }

            // A missing self flag is treated like the user's own moment, so no follow button is
            // shown.
            if (moment.getSelf() == null || moment.getSelf())
            {
                followView.setVisibility(View.GONE);
            }
            else
            {
                // Friend and following show a followed label and style; fan and no relation both
                // show the follow label.
                int status = moment.getFollowStatus();
                if (FollowStatus.isFriend(status))
                {
                    followView.setText("互相关注");
                    followView.setBackgroundResource(R.drawable.followed_text_bg);
                }
                else if (FollowStatus.isFollowing(status))
                {
                    followView.setText("已关注");
                    followView.setBackgroundResource(R.drawable.followed_text_bg);
                }
                else if (FollowStatus.isFan(status) || FollowStatus.isClean(status))
                {
                    followView.setText("关注");
                    followView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followView.setVisibility(View.VISIBLE);
            }

            // A join button replaces the follow button only when the moment is explicitly someone
            // else's, its type is 6 and its team status equals canJoin's ordinal. Tapping it opens
            // the team application screen with the author's id, name and avatar.
            if(Boolean.FALSE.equals(moment.getSelf())&&moment.getType()==6
                    &&TeamMomentStatus.canJoin.ordinal() == moment.getTeamMomentStatus()){
                teamView.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
                teamView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SimpleUserInfo userInfo = new SimpleUserInfo();
                        userInfo.setUserId(moment.getUserId());
                        userInfo.setUserName(moment.getName());

                        userInfo.setAvatar(moment.getAvatarUrl());

                        ApplyForTeamActivity.start(context,userInfo);

                    }
                });
            }else {
                teamView.setVisibility(View.GONE);
            }


            // A null or empty image hides the image view; otherwise the view is sized to the
            // image's aspect within imageMaxWidth before loading, and tapping it opens the full
            // image.
            if (moment.getImg() == null || moment.getImg().equals(""))
            {
                momentImage.setVisibility(View.GONE);
            }
            else
            {
                momentImage.setVisibility(View.VISIBLE);
                ImageUtils.setViewAspectSize(context, momentImage, moment.getImgSize(), imageMaxWidth);
                Glide.with(context).load(moment.getImg()).centerCrop().placeholder(R.drawable.default_thumb_icon).into(momentImage);
                momentImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ImageActivity.start(context, moment.getImg());
                    }
                });
            }

            // Without a title, the title and training block are hidden, and the content text gets
            // a 10dp bottom margin in their place.
            if (moment.getTitle() != null){
                titleView.setVisibility(View.VISIBLE);
                trainGroup.setVisibility(View.VISIBLE);
                titleView.setText(""+moment.getTitle());
            }
            else {
                titleView.setVisibility(View.GONE);
                trainGroup.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                lp.bottomMargin = DensityUtils.dp2px(context,10.0F);
                contentView.setLayoutParams(lp);
            }
            // The totals are set even when the training block is hidden.
            durationView.setText("" + DateUtil.toMinutes(moment.getTotalDuration()));
            calorieView.setText("" + moment.getTotalCalorie());
            countView.setText("" + moment.getTotalTimes());

            durationView.setTypeface(DensityUtils.getTypeface(context));
            calorieView.setTypeface(DensityUtils.getTypeface(context));
            countView.setTypeface(DensityUtils.getTypeface(context));

            // Zero or missing counts blank the like text and show the bare comment label;
            // otherwise the count is put in front of the label, e.g. 3 likes.
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0)
            {
                likeView.setText("");
            }
            else
            {
                likeView.setText(moment.getLikeCount() + " 人点赞");
            }

            if (moment.getCommentCount() == null || moment.getCommentCount() == 0)
            {
                replyCountView.setText("评论");
            }
            else
            {
                replyCountView.setText(moment.getCommentCount() + " 评论");
            }

            List<UserSimpleInfo> likers = moment.getLikers();

            // Shows up to five liker avatars from the first entries of likers and hides the rest;
            // the sixth slot appears only when the count passes 5. With a count of 8 and 3 likers,
            // slots one to three show avatars, four and five are hidden, and the sixth is shown
            // without an image loaded here.
            if (moment.getLikeCount() != null && moment.getLikeCount() != 0)
            {
                emptyLikeView.setVisibility(View.GONE);
                likeAvatarGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++)
                {
                    if (likers != null && i < likers.size())
                    {
                        UserSimpleInfo liker = likers.get(i);
                        avatarViews.get(i).setVisibility(View.VISIBLE);
                        Glide.with(context).load(liker.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarViews.get(i));
                    }
                    else
                    {
                        avatarViews.get(i).setVisibility(View.GONE);
                    }
                }
                if (moment.getLikeCount() > 5)
                {
                    avatarList06.setVisibility(View.VISIBLE);
                }
                else
                {
                    avatarList06.setVisibility(View.GONE);
                }
            }
            else
            {
                emptyLikeView.setVisibility(View.VISIBLE);
                likeAvatarGroup.setVisibility(View.GONE);
            }

            // Reads the status when tapped, so after toggleFriendFollow or toggleFanFollow the
            // next tap sends the opposite request: friend or following asks to unfollow, while fan
            // or no relation asks to follow.
            followView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        int status = moment.getFollowStatus();
                        if (FollowStatus.isFriend(status) || FollowStatus.isFollowing(status))
                        {
                            listener.onUnfollowClick(moment.getUserId());
                        }
                        else if (FollowStatus.isClean(status) || FollowStatus.isFan(status))
                        {
                            listener.onFollowClick(moment.getUserId());
                        }
                    }
                }
            });

            // Avatar, name and time all open the author's activity page, passing the self flag
            // along.
            avatarView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            // Each liker slot, including the sixth, reports the same tap so the listener can show
            // all likers.
            for (View avatar : avatarViews){
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onLikersClick();
                        }
                    }
                });
            }

            // The icon follows the liked flag. A tap only reports to the listener and does not
            // change the flag here; likeMoment and unlikeMoment do that.
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onLikeClick();
                    }
                }
            });
        }
    }

    /**
     * Holds the views of one comment row and binds a CommentModel to them.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView avatarView;
        private final  VipMarkLayout vipMark;
        private VipTextView nameView;
        private TextView     timeView;
        private View   likeGroup;
        private ImageView likeIcon;
        private TextView likeCountView;
        private TextView contentView;
        private TextView replyView;

        public CommentViewHolder(View itemView)
        {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMark= (VipMarkLayout) itemView.findViewById(R.id.vml);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentView = (TextView) itemView.findViewById(R.id.userContentTv);
            replyView = (TextView) itemView.findViewById(R.id.replyContentTv);
        }

        /**
         * The click handlers capture position at bind time, which is why likeComment and
         * unlikeComment re-check the comment id before using it.
         */
        public void bindComment(final CommentModel model, final int position)
        {
            Glide.with(context).load(model.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
            vipMark.setUrls(model.getAppVipinfo());
            nameView.setText("" + model.getUserName());
            nameView.setVipHighlight(model.getAppVip());
            timeView.setText("" + DateUtil.getRelativeTime(model.getCreateTime()));
            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // A like count of 0 leaves the count blank; 2 shows 2.
            if (model.getLikeCount() == 0)
            {
                likeCountView.setText("");
            }
            else
            {
                likeCountView.setText("" + model.getLikeCount());
            }
            contentView.setText("" + model.getContent());

            // A reply target shows its author and text, or a deleted-comment notice when its
            // deleted flag is set; with no reply target the line is hidden.
            final CommentModel reply = model.getReplyComment();
            if (reply == null)
            {
                replyView.setVisibility(View.GONE);
            }
            else
            {
                replyView.setVisibility(View.VISIBLE);

                if(!reply.getDeleted()){
                    replyView.setText(reply.getUserName() + ": " + reply.getContent());
                }else{
                    replyView.setText("评论已被删除");
                }

            }

            // Chooses between unlike and like from the liked flag at tap time, sending the bound
            // position and comment id in a CommentInfo.
            likeGroup.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        if (model.getLiked())
                        {
                            listener.onCommentUnlike(new CommentInfo(null, position, model.getId()));
                        }
                        else
                        {
                            listener.onCommentLike(new CommentInfo(null, position, model.getId()));
                        }
                    }
                }
            });

            // A tap elsewhere on the row reports the position and comment to the listener.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onCommentClick(position, model);
                    }
                }
            });

            // Avatar, name and time open the commenter's activity page, passing the comment's
            // canDeleted flag as the second argument.
            avatarView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, model.getUserId(),model.getCanDeleted());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, model.getUserId(),model.getCanDeleted());
                }
            });


            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(),model.getCanDeleted());
                }
            });

        }
    }

    /**
     * Footer shown once all comments are loaded; its text is fixed.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder
    {
        private TextView completeText;

        public CompleteViewHolder(View itemView)
        {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);
        }

        public void bindCompleteText()
        {
            completeText.setText("评论加载完毕");
        }
    }

    /**
     * Footer shown when the moment has no comments; its text is fixed.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView emptyText;

        public EmptyViewHolder(View itemView)
        {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void bindEmptyText()
        {
            emptyText.setText("你颜值高，你先说！");
        }
    }
}
