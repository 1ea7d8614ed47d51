/*
 * Shows one answer with its comments in a RecyclerView: a header row with the answer's HTML body
 * in a WebView, then comment rows, then one footer row that is a "load more" spinner, a "complete"
 * link or an empty-state message. The adapter keeps a flat list of typed rows (`items`) and a
 * separate list of the comment models (`comments`). It rebuilds both on `setMoment` and
 * `addComment`, appends to them on `appendComments`, and edits them in place for likes, follows
 * and deletes. Header changes are announced with a "refresh" payload so the header rebinds without
 * reloading its WebView. User actions are sent to an `ActionListener` that the host sets.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.activity.QuestionListActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.dialog.JsBridgeHelper;
import com.lormevio.sports.fitness.widget.VipMarkLayout;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions line up one-to-one with `items`. Position 0 is the header whenever a moment has
 * been set, which is why the header mutators read `items.get(0)` directly.
 */
public class AnswerDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Row view types, stored with each item and returned by `getItemViewType`.
     * `onCreateViewHolder` compares against the same numbers 1 to 5 written as literals, so
     * changing a value here means changing it there too.
     */
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_COMMENT = 2;
    public static final int ITEM_TYPE_LOAD_MORE = 3;
    public static final int ITEM_TYPE_COMPLETE = 4;
    public static final int ITEM_TYPE_EMPTY = 5;

    /**
     * Callbacks for user actions on rows. Comment positions passed here are adapter positions
     * captured at bind time, and they are meant to be handed back to `likeComment`,
     * `unlikeComment` or `deleteComment`.
     */
    public interface ActionListener {
        void onLikersClick();
        void onLikeComment(CommentInfo info);
        void onUnlikeComment(CommentInfo info);
        void onCommentClick(int position, CommentModel comment);
        void onFollow(String userId);
        void onUnfollow(String userId);
        void onAllCommentsClick();
        void onLikeMomentClick();
    }
    /**
     * May be null. Every click handler checks it before calling, so clicks are ignored until
     * `setListener` runs.
     */
    public ActionListener listener;

    /**
     * The rows actually displayed, each pairing a value (moment, comment or null) with its view
     * type. `getItemCount` and `getItemViewType` read only this list.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * The current header model, used by `addComment` to rebuild the header row. It is kept equal
     * to the value held in `items.get(0)` by every header mutator.
     */
    private MomentModel moment = null;
    /**
     * Comment models in display order. After `addComment` the newest comment is first.
     * `getFirstCommentId` and `getLastCommentId` read the two ends of this list.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * True once a page shorter than 20 arrived or the moment came with comments. While true,
     * `appendComments` adds nothing, and a complete row ends the list.
     */
    private boolean allCommentsLoaded = false;
    /**
     * True exactly while the last row in `items` is the load-more row. `hideLoadMore` relies on
     * this to remove the last index without searching.
     */
    private boolean footerShown = false;
    private int itemWidth;
    /**
     * Top offset of the header's WebView inside its row, recorded after binding. It is public so
     * code outside the adapter can read it.
     */
    public int webViewTop = 0;
    private boolean enabled = false;

    public AnswerDetailAdapter(Context context) {
        this.context = context;
        // Content width in pixels: the first value from `getScreenSize` minus 30 dp. For example,
        // at density 3.0 the 30 dp are 90 px, so a 1080 reading gives 990.
        itemWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Inflates a layout per view type. An unknown type returns null, so every value in `items`
     * must use one of the five constants.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(1 == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_answerdetail_head_layout, parent, false);
            return new MomentViewHolder(view);
        }else if(2 == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            return new CommentViewHolder(view);
        }else if(3 == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            return new LoadMoreCommonViewHolder(view);
        }else if(4 == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        }else if(5 == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * The payload path is used by the header updates, which pass "refresh". For the header it
     * binds with `isLikeEvent = true`, which skips WebView setup and content loading, so follow or
     * like changes do not reload the HTML. Other rows, and any bind without a payload, take the
     * full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            if (items.get(position).getState() == ITEM_TYPE_HEAD) {
                ((MomentViewHolder) holder).bind((MomentModel) items.get(position).value, position, true);
            } else {
                onBindViewHolder(holder, position);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Dispatches on holder class rather than view type. The load-more holder has no branch here,
     * so that row shows its layout as inflated. Casting `items.get(position).value` assumes the
     * row's value matches its type, which the list builders guarantee.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentViewHolder){
            ((MomentViewHolder) holder).bind((MomentModel) items.get(position).value, position, false);
        } else if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(((CommentModel) items.get(position).value), position);
        } else if (holder instanceof CompleteViewHolder) {
            ((CompleteViewHolder) holder).bind();
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind();
        }
    }

    /**
     * Header row: author info, follow button, like and comment counts, up to six liker avatars,
     * and the WebView that renders the answer's HTML.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private TextView followStatusView;
        private TextView likeCountView;
        public WebView webView;
        private TextView commentCountView;
        private ImageView likeIcon;
        private ImageView likerAvatar6;
        private ImageView likerAvatar5;
        private ImageView likerAvatar4;
        private ImageView likerAvatar3;
        private ImageView likerAvatar2;
        private ImageView likerAvatar1;
        private View emptyLikeView;
        private View likeAvatarGroup;
        /**
         * The six liker avatar views in slot order 1 to 6. Index `i` in the like loop maps to
         * `likerAvatar(i+1)`.
         */
        private List<ImageView> likerAvatars = new ArrayList<>();
        private final VipMarkLayout vipMark;

        public MomentViewHolder(View view) {
            super(view);
            titleView = ((TextView) view.findViewById(R.id.titleTv));
            avatarView = ((ImageView) view.findViewById(R.id.avatarImageView));
            nameView = ((VipTextView) view.findViewById(R.id.nameTv));
            vipMark = ((VipMarkLayout) view.findViewById(R.id.vml));
            timeView = ((TextView) view.findViewById(R.id.timeTv));
            followStatusView = ((TextView) view.findViewById(R.id.followStatusTv));
            likeCountView = (TextView) view.findViewById(R.id.likeTv);
            likeIcon = ((ImageView) view.findViewById(R.id.likeImageView));
            commentCountView = ((TextView) view.findViewById(R.id.commentTv));
            likerAvatar1 = ((ImageView) view.findViewById(R.id.avatarList01));
            likerAvatar2 = ((ImageView) view.findViewById(R.id.avatarList02));
            likerAvatar3 = ((ImageView) view.findViewById(R.id.avatarList03));
            likerAvatar4 = ((ImageView) view.findViewById(R.id.avatarList04));
            likerAvatar5 = ((ImageView) view.findViewById(R.id.avatarList05));
            likerAvatar6 = ((ImageView) view.findViewById(R.id.avatarList06));
            emptyLikeView = view.findViewById(R.id.emptyLikeTv);
            likeAvatarGroup = view.findViewById(R.id.likeavatarViewGroup);
            likerAvatars.clear();
            likerAvatars.add(likerAvatar1);
            likerAvatars.add(likerAvatar2);
            likerAvatars.add(likerAvatar3);
            likerAvatars.add(likerAvatar4);
            likerAvatars.add(likerAvatar5);
            likerAvatars.add(likerAvatar6);
            webView = (WebView) view.findViewById(R.id.mWebView);
            // Keeps the WebView from taking focus, so it does not grab focus while the
            // RecyclerView lays out or scrolls.
            webView.setFocusable(false);
        }

        /**
         * Rebinds all text, counts and click handlers on every call. Only the WebView block is
         * conditional. `isLikeEvent` is true on payload binds from `followMoment`, `likeMoment`
         * and similar calls, and on `deleteComment`'s range refresh.
         */
        public void bind(final MomentModel model, int position, boolean isLikeEvent) {
            vipMark.setUrls(model.getAppVipinfo());
            titleView.setText("" + model.getTitle());
            Glide.with(context).load(model.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setVipHighlight(model.getAppVip());
            nameView.setText("" + model.getName());
            timeView.setText("回答了话题 " + DateUtil.getRelativeTime(model.getCreateTime()));
            if(!isLikeEvent) {
                // Settings are reapplied on each full bind. They enable JavaScript, turn off zoom
                // controls and force `LOAD_NO_CACHE`, so content is not served from the WebView
                // cache.
                WebSettings webSettings = webView.getSettings();
                webSettings.setBlockNetworkImage(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setDisplayZoomControls(false);
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                // Empty or null content loads nothing, and then no `ImageObject` bridge is added
                // either. The JS bridge helper below is still injected.
                if (model.getContent() != null && !model.getContent().equals("")) {
                    // Loads the HTML as a string with a null base URL and UTF-8 encoding, instead
                    // of fetching a page.
                    webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
                    webView.addJavascriptInterface(new WebBridge(context), "ImageObject");
                }

                // `post` defers reading `getTop` until queued work, including the pending layout,
                // has run. Reading it straight after binding could give the position from before
                // layout.
                JsBridgeHelper.injectJsBridge(webView);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webViewTop = webView.getTop();
                    }
                });
            }

            // A null or true `getSelf` hides the follow button, so it only appears when the author
            // is known not to be the viewer. A status matching none of the three branches keeps
            // whatever text and background the recycled view had.
            if (model.getSelf() == null || model.getSelf()) {
                followStatusView.setVisibility(View.GONE);
            } else {
                int followStatus = model.getFollowStatus();
                if (FollowStatus.isFriend(followStatus)) {
                    followStatusView.setText("互相关注");
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFollowing(followStatus)) {
                    followStatusView.setText("已关注");
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatus.isFan(followStatus) || FollowStatus.isClean(followStatus)) {
                    followStatusView.setText("关注");
                    followStatusView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followStatusView.setVisibility(View.VISIBLE);
            }

            // A null or zero like count shows no text at all, rather than a "0" label.
            if (model.getLikeCount() != null && model.getLikeCount() != 0) {
                likeCountView.setText(model.getLikeCount() + " 人点赞");
            } else {
                likeCountView.setText("");
            }

            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (model.getCommentCount() != null && model.getCommentCount() != 0) {
                commentCountView.setText(model.getCommentCount() + " 评论");
            } else {
                commentCountView.setText("评论");
            }

            List<UserSimpleInfo> likers = model.getLikers();
            // With no likes, the empty-like view replaces the avatar group. Otherwise the first
            // five slots are filled from `likers`, and slots beyond the list's size are hidden.
            // For example, 3 likers show slots 1 to 3 and hide 4 and 5.
            if(model.getLikeCount() == null || 0 == model.getLikeCount()) {
                emptyLikeView.setVisibility(View.VISIBLE);
                likeAvatarGroup.setVisibility(View.GONE);
            } else {
                emptyLikeView.setVisibility(View.GONE);
                likeAvatarGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++) {
                    if (likers != null && i < likers.size()) {
                        UserSimpleInfo info = likers.get(i);
                        likerAvatars.get(i).setVisibility(View.VISIBLE);
                        Glide.with(context).load(info.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(likerAvatars.get(i));
                    } else {
                        likerAvatars.get(i).setVisibility(View.GONE);
                    }
                }

                // the sixth avatar slot only shows when there are more likers than displayed
                if(model.getLikeCount() > 5) {
                    likerAvatar6.setVisibility(View.VISIBLE);
                }else{
                    likerAvatar6.setVisibility(View.GONE);
                }
            }

            // Chooses the action from the model's status at click time, not at bind time. After
            // `followMoment` or `unfollowMoment` changes the status, the same listener sends the
            // opposite call. Friend or following sends unfollow; clean or fan sends follow.
            followStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int followStatus = model.getFollowStatus();
                        if (FollowStatus.isFriend(followStatus) || FollowStatus.isFollowing(followStatus)) {
                            listener.onUnfollow(model.getUserId());
                        } else if (FollowStatus.isClean(followStatus) || FollowStatus.isFan(followStatus)) {
                            listener.onFollow(model.getUserId());
                        }
                    }
                }
            });

            // Avatar, name and time all open the author's profile, passing the `getSelf` flag
            // through.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            // The title opens the question list for this answer's question id.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionListActivity.launch(context,model.getQuestionId());
                }
            });
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeMomentClick();
                    }
                }
            });
            // All six avatar slots share one handler that reports a tap on the liker area, not on
            // a specific liker.
            for(View view : likerAvatars){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLikersClick();
                        }
                    }
                });
            }
        }
    }

    /**
     * Comment row: author, time, like toggle, text and an optional quoted reply.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private TextView likeCountView;
        private TextView contentView;
        private TextView replyView;
        private View likeGroup;
        private ImageView likeIcon;
        private final VipMarkLayout vipMark;

        public CommentViewHolder(View view) {
            super(view);

            avatarView = ((ImageView) view.findViewById(R.id.avatarImageView));
            nameView = ((VipTextView) view.findViewById(R.id.nameTv));
            vipMark = ((VipMarkLayout) view.findViewById(R.id.vml));
            timeView = ((TextView) view.findViewById(R.id.timeTv));
            likeGroup = (View) view.findViewById(R.id.likeViewGroup);
            likeIcon = ((ImageView) view.findViewById(R.id.likeImageView));
            likeCountView = ((TextView) view.findViewById(R.id.likeCountTv));
            contentView = ((TextView) view.findViewById(R.id.userContentTv));
            replyView = ((TextView) view.findViewById(R.id.replyContentTv));
        }

        /**
         * `position` is captured in the click handlers below. This is why `deleteComment` rebinds
         * the whole range after a removal: it refreshes those captured positions.
         */
        public void bind(final CommentModel comment, final int position) {
            nameView.setText(""+comment.getUserName());
            nameView.setVipHighlight(comment.getAppVip());
            vipMark.setUrls(comment.getAppVipinfo());
            timeView.setText(""+ DateUtil.getRelativeTime(comment.getCreateTime()));
            likeIcon.setImageResource(comment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            // Zero likes show no number, so the count label appears only when at least one like
            // exists.
            if (comment.getLikeCount() != 0) {
                likeCountView.setText("" + comment.getLikeCount());
            } else {
                likeCountView.setText("");
            }
            contentView.setText(""+comment.getContent());

            // A reply shows "name: content", or a fixed deleted-comment label when `getDeleted` is
            // true. With no reply the view is hidden, so recycled rows do not keep an old reply.
            CommentModel reply = comment.getReplyComment();
            if (reply != null) {
                replyView.setVisibility(View.VISIBLE);
                if (!reply.getDeleted()) {
                    replyView.setText(reply.getUserName() + ": " + reply.getContent());
                }else{
                    replyView.setText("评论已被删除");
                }
            }else{
                replyView.setVisibility(View.GONE);
            }

            // Toggles based on the comment's current liked flag. It sends the bound position and
            // the comment id, which `likeComment` and `unlikeComment` check again before changing
            // anything.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (comment.getLiked()) {
                            listener.onUnlikeComment(new CommentInfo(null, position, comment.getId()));
                        } else {
                            listener.onLikeComment(new CommentInfo(null, position, comment.getId()));
                        }
                    }
                }
            });
            // A tap anywhere else on the row reports the comment with its bound position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(position, comment);
                    }
                }
            });

            // The comment author's profile is opened with the comment's `getCanDeleted` flag as
            // the third argument, where the header passes `getSelf`.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Rebuilds every row from the moment. Result: header, then either one empty row, or one row
     * per comment followed by a complete row. For example, 3 comments give 5 rows. A null moment
     * returns at once and leaves the current rows as they are.
     */
    public void setMoment(MomentModel moment) {
        if (moment == null){
            return;
        }
        this.allCommentsLoaded = false;
        this.items.clear();
        // Any load-more row was dropped by `items.clear()` above, so the flag is reset to match.
        this.footerShown = false;
        this.comments.clear();
        this.moment = moment;
        items.add(new StatefulItem(moment, ITEM_TYPE_HEAD));
        List<CommentModel> comments = moment.getComments();
        if(comments == null || comments.size() ==0){
            //如果评论时空时
            items.add(new StatefulItem(null, ITEM_TYPE_EMPTY));
        }else{
            // Keeps the model's own list object, so later `addAll` calls in `appendComments` also
            // change the moment's comment list.
            this.comments = comments;
            for (CommentModel comment : comments) {
                items.add(new StatefulItem(comment, ITEM_TYPE_COMMENT));
            }

            // Any non-empty initial comment list counts as fully loaded. From then on
            // `appendComments` returns right after hiding the footer.
            this.allCommentsLoaded = true;
            items.add(new StatefulItem(null, ITEM_TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Same as `setMoment`: all rows are rebuilt and paging state is reset.
     */
    public void refreshMoment(MomentModel momentModel){
        setMoment(momentModel);
    }

    /**
     * Adds a page of comments at the end. `hideLoadMore` runs first so the spinner row is not left
     * above the new rows, and it runs even when the call then returns early. A page of fewer than
     * 20 means no more pages: for example, 12 comments add 12 rows, set `allCommentsLoaded` and
     * add a complete row. Exactly 20 leaves paging open. A null list adds nothing and does not end
     * paging.
     */
    public void appendComments(MomentModel momentModel) {
        hideLoadMore();
        if (momentModel == null || allCommentsLoaded){
            return;
        }
        List<CommentModel> comments = momentModel.getComments();
        if (comments != null && comments.size() != 0){
            this.comments.addAll(comments);
            for (CommentModel comment : comments) {
                items.add(new StatefulItem(comment, ITEM_TYPE_COMMENT));
            }
        }
        if (comments != null && comments.size() < 20) {
            this.allCommentsLoaded = true;
            items.add(new StatefulItem(null, ITEM_TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Follow changes the local status only: fan becomes friend, clean becomes follow, and other
     * states are left as they are. The "refresh" payload makes the header rebind without reloading
     * its WebView.
     */
    public void followMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        int followStatus = moment.getFollowStatus();
        if(FollowStatus.isFan(followStatus)) {
            moment.setFollowStatus(FollowType.friend.getValue());
        }else if(FollowStatus.isClean(followStatus)){
            moment.setFollowStatus(FollowType.follow.getValue());
        }
        this.moment = moment;
        items.get(0).setValue(moment);
        notifyItemChanged(0, "refresh");
    }

    /**
     * The reverse of `followMoment`: friend becomes fan, following becomes clean, and other states
     * are left as they are.
     */
    public void unfollowMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null){
            return;
        }

        int followStatus = moment.getFollowStatus();
        if(FollowStatus.isFriend(followStatus)) {
            moment.setFollowStatus(FollowType.fan.getValue());
        }else if(FollowStatus.isFollowing(followStatus)){
            moment.setFollowStatus(FollowType.clean.getValue());
        }
        this.moment = moment;
        items.get(0).setValue(moment);
        notifyItemChanged(0, "refresh");
    }

    /**
     * Marks the moment liked and raises the count by one, treating a null count as 0. So the first
     * like shows 1, which also switches the header from the empty-like view to the avatar group.
     */
    public void likeMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setLiked(true);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount()) + 1);
        items.get(0).setValue(moment);
        this.moment = moment;
        notifyItemChanged(0, "refresh");
    }

    /**
     * Clears the liked flag and lowers the count by one, with a null count read as 0. Only the
     * header is refreshed.
     */
    public void unlikeMoment() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setLiked(false);
        moment.setLikeCount((moment.getLikeCount() == null ? 0 : moment.getLikeCount()) - 1);
        items.get(0).setValue(moment);
        this.moment = moment;
        notifyItemChanged(0, "refresh");
    }

    /**
     * Puts a new comment first and rebuilds all rows from the stored header moment, so `setMoment`
     * must have run before. For example, with 3 comments already shown: header, new comment, 3 old
     * ones, then a complete row, 6 rows in all, since 4 is below 20. The header's comment count
     * then goes up by one.
     */
    public void addComment(CommentModel comment) {
        // Drops the spinner row before `items.clear()`, so `footerShown` stays consistent with the
        // rebuilt list.
        hideLoadMore();
        if (comment == null) {
            return;
        }
        // the new comment goes first, ahead of the comments already loaded
        items.clear();
        // Reset so the count check below decides again whether the list counts as fully loaded.
        this.allCommentsLoaded = false;
        items.add(new StatefulItem(moment, ITEM_TYPE_HEAD));
        List<CommentModel> topComments = new ArrayList<>();
        topComments.add(comment);
        topComments.addAll(comments);
        comments = topComments;
        if(comments.size() ==0){
            //如果评论时空时
            items.add(new StatefulItem(null, ITEM_TYPE_EMPTY));
        }else{
            for (CommentModel cm : comments) {
                items.add(new StatefulItem(cm, ITEM_TYPE_COMMENT));
            }
            // With 20 or more comments no complete row is added and `allCommentsLoaded` stays
            // false, so later `appendComments` calls can still add pages.
            if (comments.size() < 20) {
                this.allCommentsLoaded = true;
                items.add(new StatefulItem(null, ITEM_TYPE_COMPLETE));
            }
        }

        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        // A null count is treated as 0, so the first comment sets it to 1.
        moment.setCommentCount((moment.getCommentCount() == null ? 0 : moment.getCommentCount()) + 1);
        this.moment = moment;
        notifyDataSetChanged();
    }

    /**
     * `commentIndex` is an adapter position, as reported through the listener. The row must still
     * hold a comment with the same id, otherwise nothing happens. This keeps an old position from
     * changing the wrong row after the list has changed.
     */
    public void likeComment(int commentIndex, String commentId) {
        StatefulItem item = commentIndex < items.size() ? items.get(commentIndex) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel commentModel = (CommentModel) item.getValue();
        if (commentModel.getId() == null || !commentModel.getId().equals(commentId)){
            return;
        }
        commentModel.setLiked(true);
        commentModel.setLikeCount(commentModel.getLikeCount() + 1);
        items.get(commentIndex).setValue(commentModel);
        notifyItemChanged(commentIndex);
    }

    /**
     * The same position and id check as `likeComment`, then clears the liked flag and lowers that
     * comment's count by one.
     */
    public void unlikeComment(int commentIndex, String commentId) {
        StatefulItem item = commentIndex < items.size() ? items.get(commentIndex) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel commentModel = (CommentModel) item.getValue();
        if (commentModel.getId() == null || !commentModel.getId().equals(commentId)){
            return;
        }
        commentModel.setLiked(false);
        commentModel.setLikeCount(commentModel.getLikeCount() - 1);
        items.get(commentIndex).setValue(commentModel);
        notifyItemChanged(commentIndex);
    }

    /**
     * Removes the comment with this id from `comments`, and its row at `commentIndex`, after the
     * same position and id check as `likeComment`. The header's comment count then drops by one.
     */
    public void deleteComment(final int commentIndex, final String commentId) {
        StatefulItem item = commentIndex < items.size() ? items.get(commentIndex) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel commentModel = (CommentModel) item.getValue();
        if (commentModel.getId() == null || !commentModel.getId().equals(commentId)){
            return;
        }
        // Builds a new list without every entry whose id matches, so the model's shared list is
        // not changed in place.
        List<CommentModel> remainingComments = new ArrayList<>();
        for(CommentModel model : comments){
            if(!model.getId().equals(commentId)){
                remainingComments.add(model);
            }
        }
        comments = remainingComments;
        // Rows after the removed one move up by one, so their position-bound click handlers are
        // stale until the refresh below.
        items.remove(commentIndex);

        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setCommentCount(moment.getCommentCount() - 1);
        this.moment = moment;
        notifyItemRemoved(commentIndex);
        // Rebinds every row after the removal. The header takes the payload path and shows the new
        // count without reloading, and comment rows rebind so their captured positions match the
        // new order.
        notifyItemRangeChanged(0, items.size(), "refresh");
    }

    /**
     * Id of the first comment in display order, or null when there are none.
     */
    public String getFirstCommentId(){
        if(comments == null || comments.size() ==0){
            return null;
        }
        return comments.get(0).getId();
    }

    /**
     * Id of the last loaded comment, or null when the list is empty.
     */
    public String getLastCommentId() {
        if (comments == null || comments.size() == 0) {
            return null;
        }
        return comments.get(comments.size() - 1).getId();
    }

    /**
     * Appends the spinner row at most once. Repeated calls while it is shown do nothing.
     */
    public void showLoadMore() {
        if (!footerShown) {
            int footerPosition = items.size();
            items.add(new StatefulItem(null, ITEM_TYPE_LOAD_MORE));
            notifyItemInserted(footerPosition);
            footerShown = true;
        }
    }

    public void hideLoadMore() {
        if (footerShown) {
            // Valid only because `footerShown` means the spinner row is last: nothing appends rows
            // while it is shown without calling `hideLoadMore` first.
            int footerPosition = items.size() - 1;
            items.remove(footerPosition);
            notifyItemRemoved(footerPosition);
            footerShown = false;
        }
    }

    /**
     * True after a short page, after `setMoment` with comments, or after `addComment` left fewer
     * than 20.
     */
    public boolean isAllCommentsLoaded() {
        return allCommentsLoaded;
    }

    /**
     * The type stored with the row, so it always agrees with the list built by the row builders.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Methods exposed to the header page's JavaScript under the name `ImageObject`. They run on
     * the WebView's bridge thread, not the UI thread.
     */
    class WebBridge {
        private Context context;

        public WebBridge(Context context) {
            this.context = context;
        }

        /**
         * Opens the image preview at `position`, using the URL list the page passes in.
         */
        @JavascriptInterface
        public void onImageClicked(int position, String[] imageUrls) {
            ImagePreviewActivity.startWithWebUrls(context, position, imageUrls);
        }

        @JavascriptInterface
        public String getWidth() {
            //实际宽度， 需要进行像素密度调整， 否则是扩大像素密度倍后的宽度
            int width = (int) (DensityUtils.getScreenWidth(context) / DensityUtils.getDisplayMetrics(context).density);
            // For example, a 1080 px wide screen at density 3.0 gives 360.
            return String.valueOf(width);
        }

        @JavascriptInterface
        public void onJsOutLog(String s) {
        }
    }

    /**
     * Footer shown when no more pages will load. Tapping its text reports a request for all
     * comments.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeText;
        public CompleteViewHolder(View view) {
            super(view);
            completeText = ((TextView)view.findViewById(R.id.completeTv));
            // The handler is set once at creation, since this row carries no data that changes
            // between binds.
            completeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAllCommentsClick();
                    }
                }
            });
        }

        public void bind(){
            completeText.setText("全部评论 >");
        }
    }

    /**
     * Footer shown when the moment has no comments. It only sets a fixed prompt text.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        public EmptyViewHolder(View view) {
            super(view);
            emptyText = ((TextView)view.findViewById(R.id.emptyTv));
        }

        public void bind(){
            emptyText.setText("你颜值高，你先说！");
        }
    }

    /**
     * Resumes the header's WebView when its row comes on screen, and `onViewDetachedFromWindow`
     * pauses it when the row leaves.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if(holder instanceof MomentViewHolder){
            ((MomentViewHolder) holder).webView.onResume();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(holder instanceof MomentViewHolder){
            ((MomentViewHolder) holder).webView.onPause();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * A plain flag that the host can set and read. Nothing in the adapter reads it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
