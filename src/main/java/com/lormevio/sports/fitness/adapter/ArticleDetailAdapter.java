/*
 * Shows one moment as a scrolling list: a head row with the cover image, author, follow state,
 * like and comment counts and the HTML body in a WebView, followed by comment rows and a closing
 * marker row. Every row lives in the flat items list as a StatefulItem pairing a model with a view
 * type. getItemViewType returns that type, onCreateViewHolder picks the holder and
 * onBindViewHolder binds it. setMoment rebuilds the list, appendComments, addComment and the
 * load-more pair edit it, and the like and follow methods change the head model in place and
 * request a "refresh" payload bind. Taps are reported to ActionListener, except profile taps,
 * which open UserActionActivity directly.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class ArticleDetailAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, Glide loads, screen metrics and starting activities, and handed to the
     * script bridge.
     */
    private Context context;

    /**
     * View type constants. Each StatefulItem's state holds one of these, and getItemViewType
     * returns it unchanged, so every value ever added to items needs a branch in
     * onCreateViewHolder.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_EMPTY = 5;

    /**
     * Rows in display order. Index 0 is the head once setMoment has run, then comment rows, then
     * at most one empty or complete marker, and finally a load-more row while loadingMore is true.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Kept pointing at the same object as items.get(0).value by every mutating method. addComment
     * rebuilds the head row from this field.
     */
    private MomentModel moment = null;
    /**
     * Comment models in the same order as the comment rows. They supply the first and last ids,
     * and addComment prepends to them.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Becomes true whenever a complete row is appended. setMoment and addComment reset it before
     * rebuilding.
     */
    private boolean allCommentsLoaded = false;

    /**
     * True exactly while the last element of items is a load-more row. hideLoadMore relies on this
     * to remove the last element blindly.
     */
    private boolean loadingMore = false;

    /**
     * May be null, so every forwarding click checks it first.
     */
    public ActionListener listener;

    /**
     * Screen width in pixels less 30dp. For example, a 1080-pixel screen at density 3 gives 1080 −
     * 90 = 990.
     */
    private int contentWidth;

    /**
     * The WebView's top offset in pixels within its parent, captured after layout. It stays 0
     * until the posted read has run.
     */
    public int webViewTop = 0;
    /**
     * Set to true by the head bind when the cover is bright or missing. The bind never sets it
     * back to false; only setUseDarkText does that.
     */
    private boolean useDarkText = false;

    class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onJsOutLog(String log) {
        }

        /**
         * Page script passes the tapped image's index and the full array of image URLs, and the
         * preview opens at that index.
         */
        @JavascriptInterface
        public void onImageClicked(int index, String[] images) {
            ImagePreviewActivity.startWithWebUrls(context, index, images);
        }

        /**
         * Returns the screen width in dp as a decimal string so the page can size content in CSS
         * pixels. For example, 1080px at density 3.0 gives "360", and the int cast truncates
         * 1440/3.5 = 411.4 to "411".
         */
        @JavascriptInterface
        public String getWidth() {
            return String.valueOf((int) (DensityUtils.getScreenWidth(context) / DensityUtils.getDisplayMetrics(context).density));
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stands in for the comment rows when the moment has no comments. bindEmpty only sets the
     * fixed prompt text.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void bindEmpty() {
            emptyText.setText("你颜值高，你先说！");
        }
    }

    /**
     * The trailing row after the last loaded comment. Its click does not depend on position, so it
     * is wired once in the constructor rather than in each bind.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView completeText;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);
            completeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreCommentsClick();
                    }
                }
            });
        }

        public void bindComplete() {
            completeText.setText("全部评论 >");
        }
    }

    /**
     * Holds one comment row. All listeners are reattached on every bind because holders are
     * recycled across positions.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private TextView timeView;
        private final VipMarkLayout vipMarkLayout;
        private View likeGroup;
        private ImageView likeIcon;
        private TextView likeCountView;
        private TextView contentView;
        private TextView replyView;


        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            vipMarkLayout = (VipMarkLayout) itemView.findViewById(R.id.vml);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentView = (TextView) itemView.findViewById(R.id.userContentTv);
            replyView = (TextView) itemView.findViewById(R.id.replyContentTv);
        }

        /**
         * position is the adapter position at bind time and is captured by the click closures.
         * likeComment, unlikeComment and deleteComment check the comment id found at that
         * position, so a position that has since shifted is ignored rather than acting on another
         * comment.
         */
        public void bind(final CommentModel model, final int position) {

            Glide.with(context)
                    .load(model.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            nameView.setText("" + model.getUserName());
            nameView.setVipHighlight(model.getAppVip());
            timeView.setText("" + DateUtil.getRelativeTime(model.getCreateTime()));
            vipMarkLayout.setUrls(model.getAppVipinfo());

            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // A count of zero shows blank rather than "0".
            if (model.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText("" + model.getLikeCount());
            }

            contentView.setText("" + model.getContent());

            // bind replyComment
            CommentModel replyComment = model.getReplyComment();
            // Visibility is set in both branches because a recycled holder may still show a quote
            // from an earlier comment. A deleted reply shows fixed placeholder text instead of its
            // content.
            if (replyComment != null) {
                replyView.setVisibility(View.VISIBLE);
                if (!replyComment.getDeleted()) {
                    replyView.setText(replyComment.getUserName() + ": " + replyComment.getContent());
                } else {
                    replyView.setText("评论已被删除");
                }
            } else {
                replyView.setVisibility(View.GONE);
            }

            // on like group click
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (model.getLiked()) {
                            listener.onCommentUnlike(new CommentInfo(null, position, model.getId()));
                        } else {
                            listener.onCommentLike(new CommentInfo(null, position, model.getId()));
                        }
                    }
                }
            });

            // on item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(position, model);
                    }
                }
            });

            // on user avatar click
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });
        }

    }

    /**
     * Holds the single head row. Its WebView is public so the attach and detach hooks can pause
     * and resume it.
     */
    class MomentHeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView avatarView;
        private final VipMarkLayout vipMarkLayout;
        private VipTextView nameView;
        private TextView timeView;
        private TextView followStatusView;

        public WebView webView;
        private TextView likeCountView;
        private ImageView likeIcon;
        private TextView commentCountView;

        /**
         * Six liker slots. The first five show liker avatars, and the sixth appears only as an
         * overflow indicator when more than five people liked.
         */
        private ImageView likerAvatar1, likerAvatar2, likerAvatar3, likerAvatar4, likerAvatar5, likerAvatar6;
        private View emptyLikeView;
        private View likerGroup;
        private List<ImageView> likerAvatars = new ArrayList<>();

        public MomentHeadViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImageVew);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMarkLayout = (VipMarkLayout) itemView.findViewById(R.id.vml);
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
            likerGroup = itemView.findViewById(R.id.likeavatarViewGroup);

            // Clearing first keeps the list at exactly six entries, with index i mapping to slot
            // avatarList0(i+1).
            likerAvatars.clear();
            likerAvatars.add(likerAvatar1);
            likerAvatars.add(likerAvatar2);
            likerAvatars.add(likerAvatar3);
            likerAvatars.add(likerAvatar4);
            likerAvatars.add(likerAvatar5);
            likerAvatars.add(likerAvatar6);

            webView = (WebView) itemView.findViewById(R.id.mWebView);
            // Stops the WebView from taking focus.
            webView.setFocusable(false);
        }

        /**
         * isRefresh is true only when the holder is bound through a payload. In that case the
         * WebView setup and content load are skipped so the body is not reloaded, while every
         * other field is rebound.
         */
        public void bind(final MomentModel moment, final int position, final boolean isRefresh) {

            coverImage.setVisibility(View.VISIBLE);

            // The cover spans the screen width at a 750:319 ratio. For example, 1080px wide gives
            // 1080 × 319 / 750 = 459.36, which truncates to 459.
            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            lp.width = DensityUtils.getScreenWidth(context);
            lp.height = (int) (lp.width * 319f / 750f);
            coverImage.setLayoutParams(lp);
            if (moment.getImg() != null) {

                // The cover loads as a Bitmap into a SimpleTarget so its pixels are available to
                // Palette. The target sets the image itself.
                Glide.with(context)
                        .load(moment.getImg())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                coverImage.setImageBitmap(resource);
                                // Black is the fallback when Palette finds no dominant color. The
                                // RGB sum ranges from 0 to 765, so (200,160,100) sums to 460 and
                                // switches to dark text, while (150,150,150) sums to exactly 450
                                // and does not. This runs asynchronously, after bind has returned.
                                int color = android.support.v7.graphics.Palette.from(resource).generate().getDominantColor(Color.parseColor("#FF000000"));
                                // a bright cover needs dark text on top of it
                                if (Color.red(color) + Color.green(color) + Color.blue(color) > 450) {
                                    useDarkText = true;
                                }
                            }
                        });
            } else {
                // With no cover URL, the default thumbnail is shown and dark text is chosen
                // straight away.
                useDarkText = true;
                coverImage.setImageResource(R.drawable.default_thumb_icon);
            }

            Glide.with(context)
                    .load(moment.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            nameView.setText("" + moment.getName());
            nameView.setVipHighlight(moment.getAppVip());
            vipMarkLayout.setUrls(moment.getAppVipinfo());

            timeView.setText("发布心得 " + DateUtil.getRelativeTime(moment.getCreateTime()));

            // Settings and content are applied only on a full bind, so payload refreshes from
            // likes and follows never reload the page.
            if (!isRefresh) {
                WebSettings settings = webView.getSettings();
                settings.setBlockNetworkImage(false);
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
                settings.setAllowFileAccess(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadsImagesAutomatically(true);

                settings.setDefaultTextEncodingName("utf-8");
                // Each load fetches resources from the network instead of the HTTP cache.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // A transparent background lets the head layout's background show behind the page.
                webView.setBackgroundColor(Color.parseColor("#00000000"));

                // Content is loaded only when it is non-empty, with no base URL. The "ImageObject"
                // bridge is added only in this case.
                if (moment.getContent() != null && !moment.getContent().equals("")) {
                    webView.loadDataWithBaseURL(null, moment.getContent(), "text/html", "utf-8", null);
                    webView.addJavascriptInterface(new ImageJsBridge(context), "ImageObject");
                }


                // This runs on every full bind, even when no content was loaded.
                JsBridgeHelper.injectJsBridge(webView);

                // getTop is meaningful only after layout, so it is read in a runnable posted to
                // run after the current layout pass.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webViewTop = webView.getTop();
                    }
                });
            }

            // setFollowStatus
            if (moment.getSelf() == null || moment.getSelf() == true) {
                followStatusView.setVisibility(View.GONE);
            } else {
                int followStatus = moment.getFollowStatus();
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

            // set Like and Comment
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(moment.getLikeCount() + " 人点赞");
            }

            likeIcon.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            if (moment.getCommentCount() == null || moment.getCommentCount() == 0) {
                commentCountView.setText("评论");
            } else {
                commentCountView.setText(moment.getCommentCount() + " 评论");
            }

            // liker avatars
            List<UserSimpleInfo> likers = moment.getLikers();
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0) {
                emptyLikeView.setVisibility(View.VISIBLE);
                likerGroup.setVisibility(View.GONE);
            } else {
                emptyLikeView.setVisibility(View.GONE);
                likerGroup.setVisibility(View.VISIBLE);

                // Fills the first five slots from likers in order and hides the slots beyond the
                // list. For example, 3 likers with a count of 8 show slots 1–3, hide 4–5, and show
                // slot 6 because 8 > 5.
                for (int index = 0; index < 5; index++) {
                    if (likers != null && index < likers.size()) {
                        UserSimpleInfo liker = likers.get(index);
                        likerAvatars.get(index).setVisibility(View.VISIBLE);
                        Glide.with(context).load(liker.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(likerAvatars.get(index));
                    } else {
                        likerAvatars.get(index).setVisibility(View.GONE);
                    }
                }

                // No image is loaded into the sixth slot here. It depends on the like count, not
                // on the size of the likers list.
                if (moment.getLikeCount() > 5) {
                    likerAvatar6.setVisibility(View.VISIBLE);
                } else {
                    likerAvatar6.setVisibility(View.GONE);
                }
            }

            // on follow status click
            followStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int followStatus = moment.getFollowStatus();
                        if (FollowStatus.isFriend(followStatus) || FollowStatus.isFollowing(followStatus)) {
                            listener.onUnfollowClick(moment.getUserId());
                        } else if (FollowStatus.isClean(followStatus) || FollowStatus.isFan(followStatus)) {
                            listener.onFollowClick(moment.getUserId());
                        }
                    }
                }
            });

            // on user avatar click
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            // on like click
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeClick();
                    }
                }
            });

            // All six slots, including the overflow one, open the liker list.
            for (View likerView : likerAvatars) {
                likerView.setOnClickListener(new View.OnClickListener() {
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

    public ArticleDetailAdapter(Context context) {
        this.context = context;
        contentWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEAD == viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_articledetail_head_layout, parent, false);
            return new MomentHeadViewHolder(view);
        } else if (TYPE_COMMENT == viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            return new CommentViewHolder(view);
        } else if (TYPE_LOAD_MORE == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (TYPE_COMPLETE == viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        } else if (TYPE_EMPTY == viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            StatefulItem item = items.get(position);
            if (item.getState() == TYPE_HEAD) {
                ((MomentHeadViewHolder) holder).bind((MomentModel) items.get(position).value, position, true);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentHeadViewHolder) {
            ((MomentHeadViewHolder) holder).bind((MomentModel) items.get(position).value, position, false);
        } else if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind((CommentModel) items.get(position).value, position);
        } else if (holder instanceof CompleteViewHolder) {
            ((CompleteViewHolder) holder).bindComplete();
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bindEmpty();
        }
    }

    /**
     * Rebuilds all list state from one moment, and a null moment leaves the current list
     * untouched. Initial comments are all shown and closed with a complete row, which sets
     * allCommentsLoaded to true. With none, the empty row is added and allCommentsLoaded stays
     * false.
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
        // This local list shadows the field. The field is then set to the moment's own list
        // object, so appendComments later adds into that same list.
        List<CommentModel> comments = moment.getComments();
        if (comments == null || comments.size() == 0) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            this.comments = comments;
            for (CommentModel comment : comments) {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
            allCommentsLoaded = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }

        // A full refresh is needed because every row may have changed. The head binds with
        // isRefresh false, so the body reloads.
        notifyDataSetChanged();
    }

    /**
     * Identical to setMoment, including clearing the comments and reloading the body.
     */
    public void refreshMoment(MomentModel moment) {
        setMoment(moment);
    }

    /**
     * The load-more row is removed first so new rows follow the existing ones. A page of fewer
     * than 20 counts as the last: 7 comments add a complete row, while 20 add none so more can
     * load. A null comment list adds neither, and a null model only removes the load-more row.
     */
    public void appendComments(MomentModel appendModel) {
        hideLoadMore();

        // if not data, return
        if (appendModel == null) {
            return;
        }

        List<CommentModel> appendComments = appendModel.getComments();
        if (appendComments != null && appendComments.size() != 0) {
            this.comments.addAll(appendComments);
            for (CommentModel comment : appendComments) {
                items.add(new StatefulItem(comment, TYPE_COMMENT));
            }
        }
        if (appendComments != null && appendComments.size() < 20) {
            allCommentsLoaded = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Requires setMoment to have run so that items is not empty. Fan becomes friend and clean
     * becomes follow, and other statuses are left as they are. The object is shared with
     * this.moment, and the "refresh" payload rebinds the head without reloading the WebView.
     */
    public void toggleFollow() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }

        int followStatus = moment.getFollowStatus();
        if (FollowStatus.isFan(followStatus)) {
            moment.setFollowStatus(FollowType.friend.getValue());
        } else if (FollowStatus.isClean(followStatus)) {
            moment.setFollowStatus(FollowType.follow.getValue());
        }

        this.moment = moment;
        items.get(0).setValue(moment);
        notifyItemChanged(0, "refresh");
    }

    /**
     * Reverses toggleFollow: friend becomes fan and following becomes clean, and other statuses
     * are left as they are.
     */
    public void toggleFan() {
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }

        int followStatus = moment.getFollowStatus();
        if (FollowStatus.isFriend(followStatus)) {
            moment.setFollowStatus(FollowType.fan.getValue());
        } else if (FollowStatus.isFollowing(followStatus)) {
            moment.setFollowStatus(FollowType.clean.getValue());
        }

        this.moment = moment;
        items.get(0).setValue(moment);
        notifyItemChanged(0, "refresh");
    }

    /**
     * A null like count is treated as 0, so null becomes 1 and 4 becomes 5.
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
     * Clears the liked flag and decrements the count, treating null as 0 before subtracting.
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
     * Puts the new comment first and rebuilds the list from this.moment and the cached comments. A
     * complete row is added only when the total is under 20: 5 existing plus 1 gives 6 and closes
     * the list, while 20 plus 1 gives 21 and leaves allCommentsLoaded false.
     */
    public void addComment(CommentModel comment) {
        hideLoadMore();

        if (comment == null) {
            return;
        }
        items.clear();
        allCommentsLoaded = false;
        items.add(new StatefulItem(moment, TYPE_HEAD));

        List<CommentModel> newComments = new ArrayList<>();
        newComments.add(comment);
        newComments.addAll(comments);
        this.comments = newComments;
        if (newComments.size() == 0) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            for (CommentModel newComment : newComments) {
                items.add(new StatefulItem(newComment, TYPE_COMMENT));
            }
            if (newComments.size() < 20) {
                allCommentsLoaded = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        }

        // Reads back the head just added, which is this.moment, to increment its comment count,
        // treating null as 0.
        MomentModel moment = (MomentModel) items.get(0).value;
        if (moment == null) {
            return;
        }
        moment.setCommentCount((moment.getCommentCount() == null ? 0 : moment.getCommentCount()) + 1);
        this.moment = moment;
        notifyDataSetChanged();
    }

    /**
     * The bounds check and id match make a stale position a no-op. A match changes the shared
     * model in place and rebinds that row fully, without a payload.
     */
    public void likeComment(int position, String commentId) {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            comment.setLiked(true);
            comment.setLikeCount(comment.getLikeCount() + 1);
            items.get(position).setValue(comment);
            notifyItemChanged(position);
        }
    }

    public void unlikeComment(int position, String commentId) {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            comment.setLiked(false);
            comment.setLikeCount(comment.getLikeCount() - 1);
            items.get(position).setValue(comment);
            notifyItemChanged(position);
        }
    }

    /**
     * Every cached comment must have a non-null id, because each one is compared with equals. All
     * cached entries with that id are dropped, but only the single row at position is removed. The
     * head's comment count must be non-null here.
     */
    public void deleteComment(int position, String commentId) {
        StatefulItem item = position < items.size() ? items.get(position) : null;
        if (item == null || !(item.getValue() instanceof CommentModel)) {
            return;
        }
        CommentModel comment = (CommentModel) item.getValue();
        if (comment.getId() != null && comment.getId().equals(commentId)) {
            // delete comment from cache
            List<CommentModel> newComments = new ArrayList<>();
            for (CommentModel c : comments) {
                if (!c.getId().equals(commentId)) {
                    newComments.add(c);
                }
            }

            comments = newComments;
            items.remove(position);
            MomentModel moment = (MomentModel) items.get(0).value;
            if (moment == null) {
                return;
            }
            moment.setCommentCount(moment.getCommentCount() - 1);
            this.moment = moment;
            notifyItemRemoved(position);
            // Rebinding every row with the "refresh" payload updates the head's count without
            // reloading the WebView, and it refreshes the positions captured by comment click
            // closures, which shifted after the removal.
            notifyItemRangeChanged(0, items.size(), "refresh");
        }
    }

    /**
     * Returns null when there are no cached comments. After addComment, this is the most recently
     * added comment.
     */
    public String getFirstCommentId() {
        if (comments == null || comments.size() == 0) {
            return null;
        }
        return comments.get(0).getId();
    }

    /**
     * Returns the id of the tail of the cached list, the last comment set or appended, or null
     * when the list is empty.
     */
    public String getLastCommentId() {
        if (comments == null || comments.size() == 0) {
            return null;
        }
        return comments.get(comments.size() - 1).getId();
    }

    /**
     * The guard keeps at most one load-more row, always appended at the end.
     */
    public void showLoadMore() {
        if (!loadingMore) {
            int position = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(position);
            loadingMore = true;
        }
    }

    /**
     * Assumes the load-more row is last. appendComments and addComment call this before adding
     * rows, and setMoment clears the flag together with the list, so that assumption holds for
     * them.
     */
    public void hideLoadMore() {
        if (loadingMore) {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            loadingMore = false;
        }
    }

    public boolean isAllCommentsLoaded() {
        return allCommentsLoaded;
    }

    @Override
    public int getItemViewType(int position) {
        StatefulItem item = items.get(position);
        return item.getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The head's WebView is resumed when the row comes on screen and paused when it scrolls off.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof MomentHeadViewHolder) {
            MomentHeadViewHolder momentHeadViewHolder = (MomentHeadViewHolder) holder;
            momentHeadViewHolder.webView.onResume();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof MomentHeadViewHolder) {
            MomentHeadViewHolder momentHeadViewHolder = (MomentHeadViewHolder) holder;
            momentHeadViewHolder.webView.onPause();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Can change after a bind returns, because the cover's brightness is decided in the Glide
     * callback.
     */
    public boolean isUseDarkText() {
        return useDarkText;
    }

    public void setUseDarkText(boolean useDarkText) {
        this.useDarkText = useDarkText;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback only reports user intent. The adapter's state changes only when the caller
     * invokes methods such as toggleFollow, likeMoment or likeComment.
     */
    public interface ActionListener {
        void onCommentClick(int position, CommentModel model);

        void onUnfollowClick(String userID);

        void onFollowClick(String userID);

        void onLikeClick();

        void onLikersClick();

        void onCommentLike(CommentInfo commentInfo);

        void onCommentUnlike(CommentInfo commentInfo);

        void onMoreCommentsClick();
    }
}
