/*
 * Backs a RecyclerView detail screen for one reposted moment: a head row, its comment rows, and
 * footer rows for loading, completion or no comments. Every row is a StatefulItem in items whose
 * state doubles as the view type, so getItemViewType, onCreateViewHolder and onBindViewHolder all
 * dispatch from that one list. setMoment builds the list and must run before the follow and
 * moment-like methods, which read the head from items index 0. Comments arrive in pages: a page
 * shorter than 20 marks the list complete, and showLoadMore and hideLoadMore keep a single
 * load-more row at the end in between. Taps are forwarded through DetailListener, and the adapter
 * changes its rows only when its public methods are called.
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
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.widget.VipMarkLayout;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *
 *  动态详情页面
 */
public class ActionShareTryDetailAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate row layouts, as the Glide context and as the context for starting
     * activities.
     */
    private Context context;
    /**
     * Rows in display order, where a row's index is its adapter position; index 0 holds the head
     * once setMoment has run.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Kept in step with the head row's value; addComment rebuilds the head row from this field.
     */
    private MomentModel moment = null;
    /**
     * Comments in display order, without the head or footer rows; getFirstCommentId and
     * getLastCommentId read its two ends.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Set once a page of fewer than 20 comments arrives, after which appendComments ignores
     * further pages.
     */
    private boolean allCommentsLoaded = false;
    /**
     * True while a load-more row sits at the end of items; hideLoadMore relies on that row being
     * the last one.
     */
    private boolean loadMoreShown = false;
    /**
     * View types; each one is also stored as a StatefulItem state and returned unchanged by
     * getItemViewType.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_EMPTY = 5;


    /**
     * Chooses the layout and holder from the view type; a type outside the five constants yields
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(TYPE_HEAD == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_action_share_try_detail_head_layout,parent,false);
            return new MomentHeadHolder(view);
        }else if(TYPE_COMMENT == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout,parent,false);
            return new CommentHolder(view);
        }else if(TYPE_LOAD_MORE == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout,parent,false);
            return new LoadMoreCommonViewHolder(view);
        }else if(TYPE_COMPLETE == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout,parent,false);
            return new CompleteHolder(view);
        }
        else if(TYPE_EMPTY == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout,parent,false);
            return new EmptyHolder(view);
        }

        return null;
    }

    /**
     * Dispatches on holder class rather than view type. The load-more holder matches no branch and
     * gets no data, and each bind passes the position so the row's click listeners can report it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof MomentHeadHolder){
            ((MomentHeadHolder)holder).bindMoment((MomentModel)items.get(position).value,position);
        }else if(holder instanceof CommentHolder){
            ((CommentHolder)holder).bindComment((CommentModel) items.get(position).value, position);
        }else if(holder instanceof CompleteHolder){
            ((CompleteHolder)holder).showComplete();
        }else if(holder instanceof EmptyHolder){
            ((EmptyHolder)holder).showEmpty();
        }
    }

    public ActionShareTryDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces everything with a new moment: resets both flags, then rebuilds items as the head
     * plus either one empty row, or every comment plus a completion row when there are fewer than
     * 20. A null moment leaves the adapter unchanged. Example: 20 comments give head + 20 comment
     * rows and no footer, so paging stays open, while 7 give head + 7 + completion.
     */
    public void setMoment(MomentModel moment) {
        if(moment==null){
            return;
        }
        this.allCommentsLoaded=false;
        this.loadMoreShown=false;
        this.items.clear();
        this.comments.clear();
        this.moment = moment;
        this.items.add(new StatefulItem(moment,TYPE_HEAD));

        List<CommentModel> cmts = moment.getComments();
        if(cmts==null||cmts.size()==0){
            this.items.add(new StatefulItem(null,TYPE_EMPTY));
        }else {
            // The moment's own list becomes the comments list, so later appends add to that same
            // list.
            this.comments = cmts;
            for(CommentModel cmt:cmts){
                this.items.add(new StatefulItem(cmt,TYPE_COMMENT));
            }
            if(cmts.size()<20){
                this.allCommentsLoaded = true;
                this.items.add(new StatefulItem(null,TYPE_COMPLETE));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Same as setMoment, so a reload also discards appended pages and any load-more row.
     */
    public void refreshMoment(MomentModel moment){
        this.setMoment(moment);
    }

    /**
     * Adds the next page of comments. The load-more row is removed first so that new comment rows
     * and any completion row land after the last comment. A null model or an already complete list
     * stops right after that removal.
     */
    public void appendComments(MomentModel comments){
        this.hideLoadMore();
        if(comments == null||this.allCommentsLoaded){
            return;
        }
        List<CommentModel> cmts = comments.getComments();
        if(cmts==null||cmts.size()==0){
            // do nothing
        }else {
            this.comments.addAll(cmts);
            for(CommentModel cmt:cmts){
                this.items.add(new StatefulItem(cmt,TYPE_COMMENT));
            }
        }
        // An empty page counts as short, so a page of 0 comments also ends paging and adds the
        // completion row, while a null list changes nothing. Example: a page of 20 leaves paging
        // open, a page of 12 closes it.
        if(cmts != null&&cmts.size()<20){
            this.allCommentsLoaded = true;
            this.items.add(new StatefulItem(null,TYPE_COMPLETE));
        }
        this.notifyDataSetChanged();
    }


    /**
     * Callbacks for taps in the head and comment rows; the adapter only reports the taps here and
     * does not change its own state.
     */
    public interface DetailListener {
        void onFollow(String userId);

        void onUnfollow(String userId);

        void onLikersClick();

        void onLikeClick();

        void onCommentLike(CommentInfo info);

        void onCommentUnlike(CommentInfo info);

        void onCommentClick(int position, CommentModel item);
    }

    /**
     * May stay null; every tap handler checks it before calling.
     */
    public DetailListener listener;

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a follow to the head row: fan becomes friend, clean becomes follow, and any other
     * status is left as it is. It reads items index 0, so setMoment must have run, and it redraws
     * just that row.
     */
    public void followUser() {
        MomentModel moment = (MomentModel) items.get(0).value;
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
        this.items.get(0).setValue(moment);
        this.notifyItemChanged(0);
    }

    /**
     * Reverse of followUser: friend falls back to fan, following falls back to clean, and other
     * statuses are kept.
     */
    public void unfollowUser() {
        MomentModel moment = (MomentModel) items.get(0).value;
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
        this.items.get(0).setValue(moment);
        this.notifyItemChanged(0);
    }



    /**
     * Marks the head moment liked and raises its count by one, for example from 4 to 5; the count
     * rises on each call whatever the previous liked flag was.
     */
    public void likeMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setLiked(true);
        int c = moment.getLikeCount();
        moment.setLikeCount(c + 1);
        this.items.get(0).setValue(moment);
        this.moment = moment;
        this.notifyItemChanged(0);
    }

    /**
     * Clears the liked flag and lowers the count by one, with no floor at zero.
     */
    public void unlikeMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setLiked(false);
        int c = moment.getLikeCount();
        moment.setLikeCount(c-1);
        this.items.get(0).setValue(moment);
        this.moment = moment;
        this.notifyItemChanged(0);
    }

    /**
     * Puts a newly posted comment at the top and rebuilds the whole list, taking the head from the
     * moment field. The load-more row is dropped first, and the completion flag is recomputed from
     * the new total: 5 existing comments give 6 and a completion row, while 19 give 20, which
     * leaves allCommentsLoaded false and no completion row.
     */
    public void addComment(CommentModel cmt) {
        this.hideLoadMore();
        if (cmt == null) {
            return;
        }
        this.items.clear();
        this.allCommentsLoaded= false;
        this.items.add(new StatefulItem(moment,TYPE_HEAD));
        List<CommentModel> cmts = new ArrayList<>();
        cmts.add(cmt);
        cmts.addAll(this.comments);
        this.comments = cmts;
        if(cmts==null||cmts.size()==0){
            this.items.add(new StatefulItem(null,TYPE_EMPTY));
        }else {
            for(CommentModel model:cmts){
                this.items.add(new StatefulItem(model,TYPE_COMMENT));
            }
            if(cmts.size()<20){
                this.allCommentsLoaded = true;
                this.items.add(new StatefulItem(null,TYPE_COMPLETE));
            }
        }
        // The head's comment count is raised by one, a null count being taken as 0, so it becomes
        // 1.
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setCommentCount((moment.getCommentCount() == null ? 0 : moment.getCommentCount()) + 1);
        this.moment = moment;
        // The positions of every row after the head have shifted, so the whole list is redrawn
        // instead of a single inserted item.
        this.notifyDataSetChanged();
    }

    /**
     * Marks the comment at pos liked only if that row still holds a comment whose id equals
     * commentId. A position that now points at another comment or at a footer leaves everything
     * unchanged.
     */
    public void likeComment(int pos, String commentId) {
        StatefulItem item = pos < this.items.size() ? this.items.get(pos) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel cmt = (CommentModel) item.getValue();
        if (cmt.getId()!=null&&cmt.getId().equals(commentId)) {
            cmt.setLiked(true);
            cmt.setLikeCount(cmt.getLikeCount() + 1);
            this.items.get(pos).setValue(cmt);
            this.notifyItemChanged(pos);
        }
    }

    /**
     * Mirror of likeComment with the same position and id check, lowering the count by one.
     */
    public void unlikeComment(int pos, String commentId) {
        StatefulItem item = pos < this.items.size() ? this.items.get(pos) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel cmt = (CommentModel) item.getValue();
        if (cmt.getId()!=null&& cmt.getId().equals(commentId)) {
            cmt.setLiked(false);
            cmt.setLikeCount(cmt.getLikeCount() - 1);
            this.items.get(pos).setValue(cmt);
            this.notifyItemChanged(pos);
        }
    }

    /**
     * Deletes a comment after the same position and id check: every entry with that id is dropped
     * from comments, the row at pos is removed, and the head's comment count goes down by one.
     */
    public void removeComment(int pos, String commentId) {
        StatefulItem item = pos < this.items.size() ? this.items.get(pos) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel cmt = (CommentModel) item.getValue();
        if (cmt.getId()!=null&&cmt.getId().equals(commentId)) {
            List<CommentModel> comments = new ArrayList<>();
            for (CommentModel c : this.comments) {
                // Entries in comments are compared by their ids, so each one needs a non-null id
                // here.
                if(!c.getId().equals(commentId)){
                    comments.add(c);
                }
            }
            this.comments = comments;
            this.items.remove(pos);
            MomentModel moment = (MomentModel) items.get(0).value;
            if (moment == null) {
                return;
            }
            moment.setCommentCount(moment.getCommentCount() - 1);
            this.moment = moment;
            // Besides the removal, every row is rebound. Holders capture their bind-time position
            // in click listeners, and the rows after pos now sit one place earlier; the head is
            // also rebound to show its new count.
            this.notifyItemRemoved(pos);
            this.notifyItemRangeChanged(0,this.items.size());
        }
    }

    /**
     * Id of the first comment in display order, or null when there are none.
     */
    public String getFirstCommentId() {
        if(this.comments==null||this.comments.size()==0){
            return null;
        }
        return this.comments.get(0).getId();
    }

    /**
     * Id of the last comment in display order, or null when there are none.
     */
    public String getLastCommentId() {
        if(this.comments==null||this.comments.size()==0){
            return null;
        }
        return this.comments.get(this.comments.size() - 1).getId();
    }

    /**
     * Shows one comment row and forwards taps on it.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private View likeLayout;
        private ImageView likeIcon;
        private TextView likeCountView;
        private TextView contentView;
        private TextView replyView;

        public CommentHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentView = (TextView) itemView.findViewById(R.id.userContentTv);
            replyView = (TextView) itemView.findViewById(R.id.replyContentTv);
        }

        /**
         * Fills the row from the model. The position captured here is what taps report, so rows
         * must be rebound whenever positions shift.
         */
        public void bindComment(final CommentModel model, final int position) {
            Glide.with(context)
                    .load(model.getAvatarUrl())
                    .dontAnimate().placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(model.getUserName() + "");
            nameView.setVipHighlight(model.getAppVip());
            timeView.setText(DateUtil.getRelativeTime(model.getCreateTime()) + "");
            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            int likeCount = model.getLikeCount();
            // A like count of zero shows blank text rather than 0.
            if (likeCount == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(model.getLikeCount() + "");
            }
            contentView.setText(model.getContent() + "");

            // The quoted reply appears only when one exists, and a deleted reply shows a fixed
            // notice instead of its content. Otherwise the view is hidden, so a recycled row does
            // not keep an old quote.
            CommentModel repl = model.getReplyComment();
            if (repl != null) {
                replyView.setVisibility(View.VISIBLE);
                if (!repl.getDeleted()) {
                    replyView.setText(repl.getUserName() + ": " + repl.getContent());
                } else {
                    replyView.setText("评论已被删除");
                }
            } else {
                replyView.setVisibility(View.GONE);
            }

            // Picks unlike or like from the model's current flag; the flag itself changes only
            // when unlikeComment or likeComment is called.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (model.getLiked()) {
                            listener.onCommentUnlike(new CommentInfo(null,position,model.getId()));
                        } else {
                            listener.onCommentLike(new CommentInfo(null,position,model.getId()));
                        }
                    }
                }
            });

            // A tap elsewhere on the row reports both the captured position and the model.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(position, model);
                    }
                }
            });

            // Avatar, name and time all open the commenter's page with the same three arguments.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });
        }
    }

    /**
     * Shows the moment itself: author, the reposted item card, follow button, like and comment
     * counts, and up to six liker avatars.
     */
    class MomentHeadHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private TextView followStatusView;
        private TextView likeCountView;
        private ImageView likeIcon;
        private TextView commentCountView;
        private ImageView likerAvatar1;
        private ImageView likerAvatar2;
        private ImageView likerAvatar3;
        private ImageView likerAvatar4;
        private ImageView likerAvatar5;
        private ImageView likerAvatar6;
        private View likersLayout;
        private View emptyLikeView;
        private TextView contentView;
        private ImageView thumbView;
        private TextView titleView;
        private TextView bynameView;
        private View repostLayout;
        private View repostDeletedLayout;

        /**
         * The six liker avatars in order, so the bind loop can index them; the sixth is only shown
         * or hidden, never loaded with a liker image.
         */
        private List<ImageView> avatarViews = new ArrayList<>();

        private final VipMarkLayout vipMarkLayout;

        public MomentHeadHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMarkLayout = ((VipMarkLayout) itemView.findViewById(R.id.vml));
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            followStatusView = (TextView) itemView.findViewById(R.id.followStatusTv);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            commentCountView = (TextView) itemView.findViewById(R.id.commentTv);
            likerAvatar1 = (ImageView) itemView.findViewById(R.id.avatarList01);
            likerAvatar2 = (ImageView) itemView.findViewById(R.id.avatarList02);
            likerAvatar3 = (ImageView) itemView.findViewById(R.id.avatarList03);
            likerAvatar4 = (ImageView) itemView.findViewById(R.id.avatarList04);
            likerAvatar5 = (ImageView) itemView.findViewById(R.id.avatarList05);
            likerAvatar6 = (ImageView) itemView.findViewById(R.id.avatarList06);
            emptyLikeView = itemView.findViewById(R.id.emptyLikeTv);
            likersLayout = itemView.findViewById(R.id.likeavatarViewGroup);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            thumbView = (ImageView) itemView.findViewById(R.id.mImgView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            bynameView = (TextView) itemView.findViewById(R.id.bynameTv);
            repostLayout = itemView.findViewById(R.id.repostView);
            repostDeletedLayout = itemView.findViewById(R.id.repostdeletedView);
            avatarViews.clear();
            avatarViews.add(likerAvatar1);
            avatarViews.add(likerAvatar2);
            avatarViews.add(likerAvatar3);
            avatarViews.add(likerAvatar4);
            avatarViews.add(likerAvatar5);
            avatarViews.add(likerAvatar6);

        }

        /**
         * Binds every part of the head; the moment must carry a non-null repost, because it is
         * read without a check.
         */
        public void bindMoment(final MomentModel model,int position) {

            final RepostMomentModel repost = model.getRepostMoment();
            // Type 1 gets a different time prefix from every other type.
            if(repost.getMomentType()==1){
                timeView.setText("分享心得 " + DateUtil.getRelativeTime(model.getCreateTime()));
            }else{
                timeView.setText("分享动态 " + DateUtil.getRelativeTime(model.getCreateTime()));
            }

            // A deleted repost swaps the card for a placeholder and skips loading the card's image
            // and texts.
            if (repost.getDeleted()) {
                this.repostLayout.setVisibility(View.GONE);
                this.repostDeletedLayout.setVisibility(View.VISIBLE);
            } else {
                this.repostLayout.setVisibility(View.VISIBLE);
                this.repostDeletedLayout.setVisibility(View.GONE);
                Glide.with(context)
                        .load(repost.getThumbUrl())
                        .dontAnimate()
                        .placeholder(R.drawable.share_img_error)
                        .centerCrop().into(thumbView);
                titleView.setText(repost.getTitle() + "");
                bynameView.setText("by " + repost.getUserName());
            }

            // The content view is hidden when the content is null or empty.
            if (model.getContent() == null||model.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.getContent() + "");
            }

            // Opens the screen matching the repost type: 1 opens ArticleDetailActivity, 0 or 6
            // opens ActionDetailActivity, and 3 opens RunDetailActivity. Any other type ignores
            // the tap.
            repostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(repost.getMomentType()==1){
                        ArticleDetailActivity.start(context,repost.getMomentId());
                    }else if(repost.getMomentType()==0||repost.getMomentType()==6){
                        ActionDetailActivity.start(context,repost.getMomentId());
                    }else if(repost.getMomentType()==3){
                        RunDetailActivity.start(context,repost.getMomentId());
                    }
                }
            });

            Glide.with(context)
                    .load(model.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(model.getName() + "");
            nameView.setVipHighlight(model.getAppVip());
            vipMarkLayout.setUrls(model.getAppVipinfo());
            // The follow button is hidden for the viewer's own moment and also when self is null.
            // A status that matches none of the four checks keeps whatever text and background the
            // recycled view already had.
            if (model.getSelf()==null||model.getSelf()) {
                followStatusView.setVisibility(View.GONE);
            } else {
                int s = model.getFollowStatus();
                if (FollowStatus.isFriend(s)) {
                    followStatusView.setText("互相关注");
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFollowing(s)) {
                    followStatusView.setText("已关注");
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFan(s)) {
                    followStatusView.setText("关注");
                    followStatusView.setBackgroundResource(R.drawable.unfollow_text_bg);
                } else if (FollowStatus.isClean(s)) {
                    followStatusView.setText("关注");
                    followStatusView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followStatusView.setVisibility(View.VISIBLE);
            }
            // Zero or null likes show blank text.
            if (model.getLikeCount()==null||model.getLikeCount()==0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(model.getLikeCount() + " 人点赞");
            }
            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            if (model.getCommentCount()==null||model.getCommentCount()==0) {
                commentCountView.setText("评论");
            } else {
                commentCountView.setText(model.getCommentCount() + " 评论");
            }
            List<UserSimpleInfo> likers = model.getLikers();

            // With any likes, the first five slots show the first five likers and slots without a
            // liker are hidden, while the sixth slot appears only when the count exceeds 5.
            // Example: 8 likes with 3 listed likers show slots 1 to 3, hide slots 4 and 5, and
            // show the sixth.
            if(model.getLikeCount()!=null&&model.getLikeCount()!=0){
                this.emptyLikeView.setVisibility(View.GONE);
                this.likersLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++) {
                    if (likers != null && i < likers.size()) {
                        UserSimpleInfo liker = likers.get(i);
                        avatarViews.get(i).setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(liker.getAvatarUrl())
                                .dontAnimate()
                                .placeholder(R.drawable.default_avatar)
                                .into(avatarViews.get(i));
                    } else {
                        avatarViews.get(i).setVisibility(View.GONE);
                    }
                }
                if (model.getLikeCount() > 5) {
                    likerAvatar6.setVisibility(View.VISIBLE);
                } else {
                    likerAvatar6.setVisibility(View.GONE);
                }
            } else {
                this.likersLayout.setVisibility(View.GONE);
                this.emptyLikeView.setVisibility(View.VISIBLE);
            }

            // Chooses the call from the status at tap time: friend or following asks to unfollow,
            // clean or fan asks to follow, and any other status does nothing.
            followStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int s = model.getFollowStatus();
                        if (FollowStatus.isFriend(s) || FollowStatus.isFollowing(s)) {
                            listener.onUnfollow(model.getUserId());
                        } else if (FollowStatus.isClean(s) || FollowStatus.isFan(s)) {
                            listener.onFollow(model.getUserId());
                        }
                    }
                }
            });

            // Avatar, name and time open the author's page, passing self as the third argument.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            // Every one of the six liker slots, shown or not, reports the same likers tap.
            for (View view : this.avatarViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLikersClick();
                        }
                    }
                });
            }

            // Only the icon reports a like tap, with no state change here; likeMoment and
            // unlikeMoment apply the change.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLikeClick();
                    }
                }
            });
        }
    }

    /**
     * Appends a single load-more row at the end and announces only that insertion; calls made
     * while one is already shown do nothing.
     */
    public void showLoadMore() {
        if (!this.loadMoreShown) {
            int pos = this.items.size();
            this.items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(pos);
            this.loadMoreShown = true;
        }
    }

    /**
     * Removes the last row, which is the load-more row while the flag is set. appendComments and
     * addComment call this before adding rows, so that row stays last.
     */
    public void hideLoadMore() {
        if (this.loadMoreShown) {
            int pos = this.items.size() - 1;
            this.items.remove(pos);
            notifyItemRemoved(pos);
            this.loadMoreShown = false;
        }
    }

    /**
     * True after a page shorter than 20 has arrived; setMoment resets it and addComment recomputes
     * it.
     */
    public boolean isAllLoaded() {
        return this.allCommentsLoaded;
    }

    /**
     * The row's state is returned as it is, so it must be one of the five TYPE constants for
     * onCreateViewHolder to build a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class BlankHolder extends RecyclerView.ViewHolder {

        public BlankHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer shown once all comments are loaded, with fixed text.
     */
    class CompleteHolder extends RecyclerView.ViewHolder {

        private TextView completeText;

        public CompleteHolder(View itemView) {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);
        }

        public void showComplete() {
            this.completeText.setText("评论加载完毕");
        }
    }

    /**
     * Row shown in place of comments when the moment has none, with a fixed prompt.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void showEmpty() {
            this.emptyText.setText("你颜值高，你先说！");
        }
    }
}
