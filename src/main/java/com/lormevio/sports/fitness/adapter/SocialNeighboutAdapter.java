/*
 * Feeds a RecyclerView of social moments: incoming MomentInfo lists become typed rows, each row
 * picks one of five moment layouts or a footer layout, and the holders route taps to detail
 * screens or to an OnMomentActionListener. setMoments, setMomentsAndRecommendations and
 * appendMoments share one type mapping and one page-size rule, where a page of fewer than 20
 * moments ends paging and adds a complete footer. showLoadMore and hideLoadMore keep at most one
 * load-more row at the tail, and each list rebuild hides it first so the flag matches the list.
 * Like, unlike, update and remove calls edit the shared MomentInfo objects or the row list, then
 * notify the RecyclerView so affected rows rebind.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.activity.SendGiftActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a single list of StatefulItem rows. Each row's stored state is returned as its view
 * type, so the list alone decides which layout a position gets, and every position handed to a
 * listener is an index into that same list.
 */
public class SocialNeighboutAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes stored in each StatefulItem. They are separate from the MomentInfo type
     * codes: a moment of type 1 becomes TYPE_ARTICLE (7), type 2 becomes TYPE_REPOST (6), type 3
     * becomes TYPE_RUN (8) and type 5 becomes TYPE_ANSWER (9).
     */
    public static final int TYPE_BODY = 1;
    /**
     * Load-more, empty and complete rows carry a null value, which is why updateMomentState and
     * the id lookups test instanceof MomentInfo before casting.
     */
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_REPOST = 6;
    public static final int TYPE_ARTICLE = 7;
    public static final int TYPE_RUN = 8;
    public static final int TYPE_ANSWER = 9;
    /**
     * Backing rows in display order: moment rows first, then at most a complete or empty row, and
     * while shown the load-more row as the very last entry.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Set once a page arrives with fewer than 20 moments; appendMoments ignores further pages
     * while it is true and removeMoment uses it to decide whether the complete footer comes back.
     */
    private boolean endReached = false;
    /**
     * True while the last entry of items is the load-more row. hideLoadMore removes the last entry
     * based on this flag alone, so any method that clears or rebuilds items has to call
     * hideLoadMore first.
     */
    private boolean loadMoreShown = false;
    /**
     * Width in pixels passed to setViewAspectSize for moment and cover images, computed once at
     * construction.
     */
    private int contentWidth;
    /**
     * Used for inflation, for Glide requests and as the starting point for detail screens opened
     * with request code 1000 or without a request code.
     */
    private Activity activity;
    /**
     * Passed to the fragment-based detail starters together with request code 1002.
     */
    private Fragment fragment;

    /**
     * Replaced on every setMomentsAndRecommendations call and may be null.
     */
    private List<UserRecommendation> recommendations = null;

    public SocialNeighboutAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Screen width from the first element of getScreenSize minus 107 dp converted by dp2px;
        // for example a width of 1080 with dp2px returning 321 gives 759.
        contentWidth = NetworkUtils.getScreenSize(activity)[0] - DensityUtils.dp2px(activity, 107.0F);
    }

    /**
     * Replaces every row with a new first page. Null or empty input yields one TYPE_EMPTY row with
     * endReached left false; otherwise each known moment maps to a row, and a page shorter than 20
     * adds the complete footer.
     */
    public void setMoments(List<MomentInfo> moments) {
        // Runs before clear so the load-more flag is reset; clearing first would leave the flag
        // true, and a later hideLoadMore would then remove a real moment row.
        hideLoadMore();
        // A new first page reopens paging; only the size check below can close it again.
        endReached = false;
        items.clear();

        if (moments != null && moments.size() != 0) {
            // moment types 0 and 6 share the body layout; unknown types are skipped
            for (MomentInfo momentInfo : moments) {
                // Moments with a null type get no row, and skipping them also keeps the switch
                // from unboxing a null Integer, which would throw.
                if (momentInfo.getType() == null) continue;
                switch (momentInfo.getType()) {
                    case 0:
                    case 6:
                        items.add(new StatefulItem(momentInfo, TYPE_BODY));
                        break;
                    case 1:
                        items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                        break;
                    case 2:
                        items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                        break;
                    case 3:
                        items.add(new StatefulItem(momentInfo, TYPE_RUN));
                        break;
                    case 5:
                        items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                        break;
                }
            }

            // Counts the raw input, not the rows added: a page of 20 with two unknown types adds
            // 18 rows but keeps paging open, while a page of 19 closes it and adds the footer.
            if (moments.size() < 20) {
                endReached = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            // The empty row is the only entry, so getFirstMomentId and getLastMomentId return null
            // for this state.
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // Full refresh, so every visible holder rebinds and recaptures its current position.
        notifyDataSetChanged();
    }

    /**
     * Stores the recommendations and rebuilds the list. A null or empty moment list returns early
     * and leaves the current items in place, so the empty-state branch below is never taken.
     * Like setMoments, this recomputes endReached from the page size.
     */
    public void setMomentsAndRecommendations(List<MomentInfo> moments, List<UserRecommendation> userRecommendations) {
        // Assigned before the early returns, so the recommendations are replaced even when the
        // moment list is null or empty.
        recommendations = userRecommendations;
        // Also runs before the early returns, so a shown load-more row is removed even when the
        // existing items are kept.
        hideLoadMore();

        if (moments == null)
            return;

        if (moments.size() == 0)
            return;

        // Clearing happens only after the input is known to hold moments, which is what keeps the
        // old rows on an empty response.
        items.clear();

        if (moments.size() != 0) {
            for (MomentInfo momentInfo : moments) {
                if (momentInfo.getType() == null) continue;
                switch (momentInfo.getType()) {
                    case 0:
                    case 6:
                        items.add(new StatefulItem(momentInfo, TYPE_BODY));
                        break;
                    case 1:
                        items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                        break;
                    case 2:
                        items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                        break;
                    case 3:
                        items.add(new StatefulItem(momentInfo, TYPE_RUN));
                        break;
                    case 5:
                        items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                        break;
                }
            }

            // Same page-size rule as in setMoments.
            endReached = moments.size() < 20;
            // Unlike setMoments, endReached is assigned in both directions here, so a full page of
            // 20 reopens paging after an earlier short page.
            if (endReached) {
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a following page after the existing rows. The load-more row is hidden first so new rows
     * sit directly after the previous moments; nothing else happens for null input or once paging
     * has ended. Example: appending 7 moments after a full page adds up to 7 rows plus the
     * complete footer, and later appends stop at the endReached check.
     */
    public void appendMoments(List<MomentInfo> moments) {
        hideLoadMore();
        if (moments == null) {
            return;
        }
        // Once the complete footer is in place, appending would put moments after it, so pages
        // arriving after the end are dropped.
        if (endReached) {
            return;
        }
        // Same mapping as setMoments: types 0 and 6 share the body layout, and null or unlisted
        // types get no row.
        for (MomentInfo momentInfo : moments) {
            if (momentInfo.getType() == null) continue;
            switch (momentInfo.getType()) {
                case 0:
                case 6:
                    items.add(new StatefulItem(momentInfo, TYPE_BODY));
                    break;
                case 1:
                    items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                    break;
                case 2:
                    items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                    break;
                case 3:
                    items.add(new StatefulItem(momentInfo, TYPE_RUN));
                    break;
                case 5:
                    items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                    break;
            }
        }

        // Same page-size rule as the other loaders, checked against the raw page size rather than
        // the rows added.
        if (moments.size() < 20) {
            endReached = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        // A full refresh rather than a range insert, so every holder rebinds and its captured
        // position is current.
        notifyDataSetChanged();
    }

    /**
     * Passes the arguments as a FollowPositionStatus to the item-change call, which
     * RecyclerView.Adapter receives as a payload. The adapter's own bind method above ignores
     * payloads.
     */
    public void notifyRecommendationChanged(int position, int recommendPosition, int followStatus) {
        notifyItemChanged(position, new UserRecommendationAdapter.FollowPositionStatus(recommendPosition, followStatus));
    }

    /**
     * Inflates one layout per view type with attachToRoot false, leaving attachment to the
     * RecyclerView. Each code the list-building methods store has a branch here; any other value
     * falls through with holder still null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_BODY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_body_layout, parent, false);
            holder = new BodyMomentViewHolder(view);
        } else if (viewType == TYPE_REPOST) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_repost_main_layout, parent, false);
            holder = new RepostMomentViewHolder(view);
        } else if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_article_main_layout, parent, false);
            holder = new ArticleMomentViewHolder(view);
        } else if (viewType == TYPE_RUN) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_run_moment_layout, parent, false);
            holder = new RunMomentViewHolder(view);
        } else if (viewType == TYPE_ANSWER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_answer_moment_layout, parent, false);
            holder = new AnswerMomentViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            // The load-more holder receives the parent itself rather than an inflated view.
            holder = new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_empty_layout, parent, false);
            holder = new EmptyViewHolder(view);
        } else if (viewType == TYPE_COMPLETE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            holder = new CompleteViewHolder(view);
        }
        return holder;
    }

    /**
     * Only the five moment holders are bound; empty, complete and load-more rows keep their
     * layouts as inflated. Each branch casts the row value to MomentInfo, which holds because
     * those holders are created only for moment view types, and moment rows are always built with
     * a MomentInfo.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BodyMomentViewHolder) {
            BodyMomentViewHolder bodyMomentViewHolder = (BodyMomentViewHolder) holder;
            final MomentInfo momentInfo = (MomentInfo) items.get(position).value;

            // The position passed here is captured by the holder's click listeners and handed back
            // through the listener and to detail screens. It stays in step because structural
            // changes either refresh everything or touch only the tail row.
            bodyMomentViewHolder.bind(momentInfo, position);
        } else if (holder instanceof RepostMomentViewHolder) {
            RepostMomentViewHolder repostMomentViewHolder = (RepostMomentViewHolder) holder;
            final MomentInfo momentInfo = (MomentInfo) items.get(position).value;

            repostMomentViewHolder.bind(momentInfo, position);
        } else if (holder instanceof ArticleMomentViewHolder) {
            ArticleMomentViewHolder articleMomentViewHolder = (ArticleMomentViewHolder) holder;
            final MomentInfo momentInfo = (MomentInfo) items.get(position).value;

            articleMomentViewHolder.bind(momentInfo, position);
        } else if (holder instanceof RunMomentViewHolder) {
            RunMomentViewHolder runMomentViewHolder = (RunMomentViewHolder) holder;
            final MomentInfo momentInfo = (MomentInfo) items.get(position).value;

            runMomentViewHolder.bind(momentInfo, position);
        } else if (holder instanceof AnswerMomentViewHolder) {
            AnswerMomentViewHolder answerMomentViewHolder = (AnswerMomentViewHolder) holder;
            final MomentInfo momentInfo = (MomentInfo) items.get(position).value;

            answerMomentViewHolder.bind(momentInfo, position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts footer and load-more rows as well as moments.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored state doubles as the view type, so onCreateViewHolder must have a branch for
        // every state placed into items.
        return items.get(position).getState();
    }

    /**
     * Appends at most one load-more row; repeat calls while it shows are ignored. The position is
     * read before the add, so with 20 rows the new row goes to index 20.
     */
    public void showLoadMore() {
        if (!loadMoreShown) {
            int position = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            // A single insert notification keeps existing rows and their holders untouched, so
            // positions captured by bound holders stay valid.
            notifyItemInserted(position);
            loadMoreShown = true;
        }
    }

    /**
     * Removes the last row on the assumption that showLoadMore put it there; with 21 rows, index
     * 20 is removed and that single removal is notified.
     */
    public void hideLoadMore() {
        if (loadMoreShown) {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            loadMoreShown = false;
        }
    }

    /**
     * Syncs one row with externally reported like and comment state. It returns without change
     * when the position is past the end, the row holds no moment, or the row's id differs from
     * momentId, which guards against the list having changed since the position was captured.
     */
    public void updateMomentState(int position, String momentId, boolean hasLiked, int latestComment) {
        if (items == null || items.size() <= position) {
            return;
        }

        StatefulItem statefulItem = items.get(position);
        if (statefulItem == null) return;
        // Footer, empty and load-more rows hold a null value and are skipped.
        if (!(statefulItem.getValue() instanceof MomentInfo)) return;
        MomentInfo momentInfo = (MomentInfo) statefulItem.getValue();
        if (momentInfo.getId() == null || !momentInfo.getId().equals(momentId))
            return;

        // The count moves only on a real transition: liked with 5 likes and hasLiked false gives
        // 4, while unliked with hasLiked false keeps 5.
        if (momentInfo.getLiked() && !hasLiked) {  //从点赞变为非点赞
            momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);
        } else if (!momentInfo.getLiked() && hasLiked) {  //从非点赞变为点赞
            momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);
        }
        // The comment count is overwritten with the reported value rather than adjusted.
        momentInfo.setCommentCount(latestComment);
        momentInfo.setLiked(hasLiked);
        // Stores back the same object that was edited in place; the notify that follows is what
        // makes the row redraw.
        items.get(position).setValue(momentInfo);
        notifyItemChanged(position);
    }

    /**
     * Marks the moment at a row as liked. Precondition: the position is in range and holds a
     * moment row. The id check guards against the row having changed, and the already-liked check
     * makes repeat calls harmless, so 3 likes become 4 once and stay at 4.
     */
    public void likeMoment(int position, String momentId) {
        StatefulItem statefulItem = items.get(position);
        if (statefulItem == null) return;
        MomentInfo momentInfo = (MomentInfo) statefulItem.getValue();
        if (momentInfo.getId() == null || !momentInfo.getId().equals(momentId))
            return;
        if (momentInfo.getLiked())
            return;
        momentInfo.setLiked(true);
        momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);
        items.get(position).setValue(momentInfo);
        notifyItemChanged(position);
    }

    /**
     * Mirror of likeMoment with the same precondition: an id mismatch or an already-unliked moment
     * changes nothing, otherwise 4 likes become 3 and the row is refreshed.
     */
    public void unlikeMoment(int positin, String momentId) {
        StatefulItem statefulItem = items.get(positin);
        if (statefulItem == null) return;
        MomentInfo momentInfo = (MomentInfo) statefulItem.getValue();
        if (momentInfo.getId() == null || !momentInfo.getId().equals(momentId))
            return;
        if (!momentInfo.getLiked())
            return;
        momentInfo.setLiked(false);
        momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);
        items.get(positin).setValue(momentInfo);
        notifyItemChanged(positin);
    }

    /**
     * Rebuilds the list without every moment whose id equals momentId, so duplicates of that id
     * all disappear. Footer, empty and load-more rows are skipped while collecting, and only the
     * complete footer or the empty row is added back afterwards.
     */
    public void removeMoment(String momentId) {
        List<MomentInfo> momentInfos = new ArrayList<>();
        for (StatefulItem statefulItem : items) {
            if (!(statefulItem.value instanceof MomentInfo))
                continue;
            MomentInfo momentInfo = (MomentInfo) statefulItem.value;
            if (momentInfo.getId().equals(momentId))
                continue;
            momentInfos.add(momentInfo);
        }
        items.clear();
        if (momentInfos.size() != 0) {
            for (MomentInfo momentInfo : momentInfos) {
                // The same mapping as the loaders, applied to moments that already passed it, so
                // each survivor gets back the view type it had.
                switch (momentInfo.getType()) {
                    case 0:
                    case 6:
                        items.add(new StatefulItem(momentInfo, TYPE_BODY));
                        break;
                    case 1:
                        items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                        break;
                    case 2:
                        items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                        break;
                    case 3:
                        items.add(new StatefulItem(momentInfo, TYPE_RUN));
                        break;
                    case 5:
                        items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                        break;
                }
            }

            // The footer returns only if paging had already ended; otherwise the list ends at the
            // last remaining moment.
            if (endReached) {
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            // Removing the only moment leaves a single empty row.
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the first row that holds a moment, or null when none does; a list
     * containing only the empty row yields null.
     */
    public String getFirstMomentId() {
        int count = items.size();
        if (count == 0)
            return null;
        for (int i = 0; i < count; i++) {
            StatefulItem statefulItem = items.get(i);
            if (statefulItem.value instanceof MomentInfo) {
                return ((MomentInfo) statefulItem.value).getId();
            }
        }
        return null;
    }

    /**
     * Scans from the end, skipping the complete and load-more rows that follow the last moment;
     * with 20 moments plus the footer it returns the id at index 19.
     */
    public String getLastMomentId() {
        int count = items.size();
        if (count == 0)
            return null;
        for (int i = count - 1; i >= 0; i--) {
            StatefulItem statefulItem = items.get(i);
            if (statefulItem.value instanceof MomentInfo) {
                return ((MomentInfo) statefulItem.value).getId();
            }
        }
        return null;
    }

    /**
     * Holder for moment types 0 and 6. Views are looked up once in the constructor, and bind
     * rewrites each property it touches in both branches, since a recycled holder still shows the
     * previous row's state.
     */
    class BodyMomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private ImageView vipMarkView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImageView;
        private TextView titleView;

        private TextView commentView;
        private View likeGroupView;
        private ImageView likeIconView;
        private TextView likeCountView;
        private View deleteView;

        private View sendGiftView;

        public BodyMomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = (ImageView) itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImageView = (ImageView) itemView.findViewById(R.id.momentImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            sendGiftView = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        /**
         * Fills the header, text, optional image, title and counters, then installs fresh click
         * listeners that capture this moment and position.
         */
        public void bind(final MomentInfo momentInfo, final int position) {

            // Glide.with(Activity) ties the request to the activity's lifecycle; the placeholder
            // shows until the avatar loads and dontAnimate skips the fade.
            Glide.with((Activity) activity).load(momentInfo.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            Boolean isVip = momentInfo.getAppVip();
            // The mark shows only for Boolean.TRUE; null and false both hide it, and the null test
            // avoids unboxing a missing flag.
            vipMarkView.setVisibility(isVip == null ? View.GONE : (isVip.booleanValue() ? View.VISIBLE : View.GONE));
            nameView.setVipHighlight(isVip);
            nameView.setText("" + momentInfo.getUserName());

            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()));
            // Null or empty content hides the text view so it takes no space.
            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + momentInfo.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The image appears only with a non-empty URL and a known size, because
            // setViewAspectSize takes that size together with contentWidth.
            if (momentInfo.getImgUrl() != null && !momentInfo.getImgUrl().equals("") && momentInfo.getImgSize() != null) {
                momentImageView.setVisibility(View.VISIBLE);
                // With an image the title sits at bottom right and is not activated; without one
                // it moves to bottom left and is activated. Both branches set gravity and
                // activated state so a recycled holder never keeps the other arrangement.
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                titleView.setLayoutParams(titleParams);
                titleView.setActivated(false);

                // Sizing runs before the layout params are read, so the override below loads the
                // bitmap at the size just set on the view.
                ImageUtils.setViewAspectSize(activity, momentImageView, momentInfo.getImgSize(), contentWidth);
                ViewGroup.LayoutParams lp = momentImageView.getLayoutParams();

                // asBitmap loads a still image, override requests the view's computed size, and
                // centerCrop fills it by trimming the longer side.
                Glide.with((Activity) activity).load(momentInfo.getImgUrl())
                        .asBitmap()
                        .override(lp.width, lp.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImageView);
            } else {
                momentImageView.setVisibility(View.GONE);
                titleView.setActivated(true);
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                titleView.setLayoutParams(titleParams);
            }

            // Title visibility is set independently of the image branch, so a null title hides it
            // even after its gravity was set above.
            if (momentInfo.getTitle() != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("" + momentInfo.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // A zero count shows as blank text rather than 0; any other value is printed as is.
            if (momentInfo.getCommentCount() != 0) {
                commentView.setText("" + momentInfo.getCommentCount());
            } else {
                commentView.setText("");
            }
            // The icon follows the current liked flag, which likeMoment, unlikeMoment and
            // updateMomentState change before refreshing the row.
            likeIconView.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText("" + momentInfo.getLikeCount());
            } else {
                likeCountView.setText("");
            }

            // Chooses between like and unlike at tap time by reading the shared MomentInfo, so a
            // change made since the last bind is still respected. With no listener set, the tap
            // does nothing.
            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlikeClick(position, momentInfo.getId());
                        } else {
                            listener.onLikeClick(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Opens the detail screen for the moment's type, passing the fragment, request code
            // 1002, the bound position and the id; types not listed open nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 3) {
                        RunDetailActivity.startFromFragmentForResult(fragment, activity, 1002, position, momentInfo.getId());
                    }
                }
            });

            // Hands the whole MomentInfo to the listener; the row stays in the list until
            // removeMoment is called.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClick(momentInfo);
                    }
                }
            });

            // The gift button is hidden on the user's own moments and shown on everyone else's.
            sendGiftView.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts from the tapped view's context and passes null as the second
                    // argument, along with the author's id and name.
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

/**
 * Holder for type 5 answers. It shares the header, counters and buttons of the body holder, but
 * shows the short answer text, appends a fixed label after the time, and starts detail screens
 * from the activity with request code 1000.
 */
class AnswerMomentViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private ImageView vipMarkView;
    private VipTextView nameView;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;

    private TextView commentView;
    private View likeGroupView, deleteView;
    private ImageView likeIconView;
    private TextView likeCountView;

    private View sendGiftView;

    public AnswerMomentViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
        vipMarkView = (ImageView) itemView.findViewById(R.id.vip_name_mark);
        nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
        timeView = (TextView) itemView.findViewById(R.id.timeTv);
        deleteView = itemView.findViewById(R.id.deleteView);
        titleView = (TextView) itemView.findViewById(R.id.titleTv);
        contentView = (TextView) itemView.findViewById(R.id.contentTv);

        commentView = (TextView) itemView.findViewById(R.id.commentTv);
        likeGroupView = itemView.findViewById(R.id.likeViewGroup);
        likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
        likeCountView = (TextView) itemView.findViewById(R.id.likeTv);

        sendGiftView = itemView.findViewById(R.id.sendGiftViewGroup);
    }

    public void bind(final MomentInfo momentInfo, final int position) {
        Glide.with((Activity) activity).load(momentInfo.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(avatarView);

        Boolean isVip = momentInfo.getAppVip();
        vipMarkView.setVisibility(isVip == null ? View.GONE : (isVip.booleanValue() ? View.VISIBLE : View.GONE));
        nameView.setVipHighlight(isVip);
        nameView.setText("" + momentInfo.getUserName());

        // The relative time is followed by a fixed label marking this as an answer.
        timeView.setText("" + DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 回答了话题");
        // Shows the short answer text rather than the general content field; null or empty hides
        // the view.
        if (momentInfo.getAnswerShortContent() != null && !momentInfo.getAnswerShortContent().equals("")) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText("" + momentInfo.getAnswerShortContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The title has no visibility toggle in this holder and is always set.
        titleView.setText("" + momentInfo.getTitle());

        if (momentInfo.getCommentCount() != 0) {
            commentView.setText("" + momentInfo.getCommentCount());
        } else {
            commentView.setText("");
        }

        likeIconView.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

        if (momentInfo.getLikeCount() != 0) {
            likeCountView.setText("" + momentInfo.getLikeCount());
        } else {
            likeCountView.setText("");
        }

        // Starts from the activity rather than the fragment, with request code 1000; rows built
        // for this holder carry type 5 and take the AnswerDetailActivity branch.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                    ActionDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                } else if (momentInfo.getType() == 1) {
                    ArticleDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                } else if (momentInfo.getType() == 3) {
                    RunDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                } else if (momentInfo.getType() == 5) {
                    AnswerDetailActivity.start(activity, 1000, position, momentInfo.getId());
                }
            }
        });

        // Same tap-time like or unlike decision as the other holders, ignored when no listener is
        // set.
        likeGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (momentInfo.getLiked()) {
                        listener.onUnlikeClick(position, momentInfo.getId());
                    } else {
                        listener.onLikeClick(position, momentInfo.getId());
                    }
                }
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(momentInfo);
                }
            }
        });

        // Hidden on the user's own moments, as in the other holders.
        sendGiftView.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
        sendGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
            }
        });
    }
}

    /**
     * Holder for type 3 run moments. Beyond the shared header and counters it shows a map
     * thumbnail, a title and a subtitle from the moment's title fields, plus a run-record area
     * whose tap goes to AppUtils.handleUri.
     */
    class RunMomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private ImageView vipMarkView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImageView;
        private TextView commentView;
        private View likeGroupView, deleteView;
        private ImageView likeIconView;
        private TextView likeCountView;

        private View sendGiftGroupView;

        private ImageView mapThumbView;
        private TextView titleView;
        private TextView subTitleView;

        private View runRecordGroupView;

        public RunMomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMarkView = (ImageView) itemView.findViewById(R.id.vip_name_mark);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImageView = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            mapThumbView = (ImageView) itemView.findViewById(R.id.mapThumbImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleView = (TextView) itemView.findViewById(R.id.subTitleTv);

            runRecordGroupView = itemView.findViewById(R.id.runRecordGroupView);

            sendGiftGroupView = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        public void bind(final MomentInfo momentInfo, final int position) {
            Glide.with((Activity) activity).load(momentInfo.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            Boolean isVip = momentInfo.getAppVip();
            vipMarkView.setVisibility(isVip == null ? View.GONE : (isVip.booleanValue() ? View.VISIBLE : View.GONE));
            nameView.setVipHighlight(isVip);
            nameView.setText("" + momentInfo.getUserName());

            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()));
            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + momentInfo.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // Same condition and sizing order as the body holder, but without moving a title,
            // because this layout's title lives in the run-record area.
            if (momentInfo.getImgUrl() != null && !momentInfo.getImgUrl().equals("") && momentInfo.getImgSize() != null) {
                momentImageView.setVisibility(View.VISIBLE);

                ImageUtils.setViewAspectSize(activity, momentImageView, momentInfo.getImgSize(), contentWidth);
                ViewGroup.LayoutParams lp = momentImageView.getLayoutParams();

                Glide.with((Activity) activity).load(momentInfo.getImgUrl())
                        .asBitmap()
                        .override(lp.width, lp.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImageView);
            } else {
                momentImageView.setVisibility(View.GONE);
            }

            // Loaded on every bind, so a recycled holder never keeps another run's map.
            Glide.with((Activity) activity).load(momentInfo.getTitleImg())
                    .dontAnimate()
                    .placeholder(R.drawable.default_thumb_icon)
                    .into(mapThumbView);
            // Title and subtitle come from the moment itself, not from a separate run record.
            titleView.setText("" + momentInfo.getTitle());
            subTitleView.setText("" + momentInfo.getSubTitle());

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText("" + momentInfo.getCommentCount());
            } else {
                commentView.setText("");
            }

            likeIconView.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText("" + momentInfo.getLikeCount());
            } else {
                likeCountView.setText("");
            }

            // Starts from the activity with request code 1000, matching the answer holder rather
            // than the fragment-based body holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    }
                }
            });

            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlikeClick(position, momentInfo.getId());
                        } else {
                            listener.onLikeClick(position, momentInfo.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(momentInfo);
                    }
                }
            });

            // Passes the moment's title URL to AppUtils.handleUri from the activity instead of
            // opening a fixed screen.
            runRecordGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUri(activity, momentInfo.getTitleUrl());
                }
            });

            // Hidden on the user's own moments.
            sendGiftGroupView.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Holder for type 1 articles. The cover view stays visible in both branches: a usable image is
     * sized from contentWidth, otherwise a default cover fills the full width at 180 dp height.
     */
    class ArticleMomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private ImageView vipMarkView;
        private TextView timeView;
        private TextView contentView;
        private ImageView coverImageView;

        private TextView commentView;
        private View likeGroupView, deleteView;
        private ImageView likeIconView;
        private TextView likeCountView;

        private View sendGiftView;

        public ArticleMomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = (ImageView) itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            coverImageView = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            sendGiftView = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        public void bind(final MomentInfo momentInfo, final int position) {


            Glide.with((Activity) activity).load(momentInfo.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            Boolean isVip = momentInfo.getAppVip();
            vipMarkView.setVisibility(isVip == null ? View.GONE : (isVip.booleanValue() ? View.VISIBLE : View.GONE));
            nameView.setVipHighlight(isVip);
            nameView.setText("" + momentInfo.getUserName());

            // The relative time is followed by a fixed label marking this as a published article.
            timeView.setText("" + DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 发布心得");
            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + momentInfo.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // A non-empty URL and a known size are both needed before the cover is sized and
            // loaded.
            if (momentInfo.getImgUrl() != null && !momentInfo.getImgUrl().equals("") && momentInfo.getImgSize() != null) {
                coverImageView.setVisibility(View.VISIBLE);
                ImageUtils.setViewAspectSize(activity, coverImageView, momentInfo.getImgSize(), contentWidth);
                ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();

                Glide.with((Activity) activity).load(momentInfo.getImgUrl())
                        .asBitmap()
                        .override(lp.width, lp.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.article_default_cover)
                        .into(coverImageView);

            } else {
                // The params are reset here because a recycled holder may still carry the size
                // computed for an earlier article's image.
                ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Fixed height for the default cover, converted from 180 dp to pixels.
                lp.height = DensityUtils.dp2px(activity, 180.0F);
                coverImageView.setLayoutParams(lp);
                coverImageView.setImageResource(R.drawable.article_default_cover);
            }

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText("" + momentInfo.getCommentCount());
            } else {
                commentView.setText("");
            }

            likeIconView.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText("" + momentInfo.getLikeCount());
            } else {
                likeCountView.setText("");
            }

            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlikeClick(position, momentInfo.getId());
                        } else {
                            listener.onLikeClick(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Uses the fragment-based starters with request code 1002, like the body holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 3) {
                        RunDetailActivity.startFromFragmentForResult(fragment, activity, 1002, position, momentInfo.getId());
                    }
                }
            });


            // Delete hands the full moment to the listener, as in the other holders.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(momentInfo);
                    }
                }
            });

            // Hidden on the user's own moments.
            sendGiftView.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Holder for type 2 reposts. It shows the reposter's header and text plus a card for the
     * reposted moment, or a placeholder when that moment was deleted; the row opens the repost's
     * own detail while the card opens the original.
     */
    class RepostMomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private ImageView vipMarkView;
        private TextView timeView;
        private TextView contentView;
        private TextView commentView;
        private View likeGroupView, deleteView, repostView;
        private ImageView likeIconView;
        private TextView likeCountView;
        private ImageView thumbView;
        private TextView titleView;
        private TextView authorView;
        private View sendGiftView, repostDeletedView;

        public RepostMomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = (ImageView) itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);

            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            repostView = itemView.findViewById(R.id.repostView);
            thumbView = (ImageView) itemView.findViewById(R.id.mImgView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            authorView = (TextView) itemView.findViewById(R.id.bynameTv);
            repostDeletedView = itemView.findViewById(R.id.repostdeletedView);
            sendGiftView = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        public void bind(final MomentInfo momentInfo, final int position) {

            Glide.with((Activity) activity).load(momentInfo.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);

            Boolean appVip = momentInfo.getAppVip();
            vipMarkView.setVisibility(appVip == null ? View.GONE : (appVip.booleanValue() ? View.VISIBLE : View.GONE));
            nameView.setVipHighlight(appVip);

            nameView.setText("" + momentInfo.getUserName());

            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + momentInfo.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // Type 2 moments are expected to carry a repost model, since bind reads it directly
            // for the label, the card and the card's tap handler.
            final RepostMomentModel repostMomentModel = momentInfo.getRepostMoment();

            // The label after the time depends on the reposted moment's type: type 1 gets one
            // fixed label and every other type a second.
            if (repostMomentModel.getMomentType() == 1) {
                timeView.setText("" + DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 分享心得");
            } else {
                timeView.setText("" + DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 分享动态");
            }

            // Exactly one of the card and the deleted placeholder is visible, and both are set on
            // every bind so a recycled holder shows the right one.
            if (repostMomentModel.getDeleted()) {
                repostView.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            } else {
                repostView.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);
                // The placeholder also shows while the thumbnail loads; centerCrop fills the fixed
                // thumbnail view.
                Glide.with((Activity) activity).load(repostMomentModel.getThumbUrl())
                        .dontAnimate()
                        .placeholder(R.drawable.share_img_error)
                        .centerCrop()
                        .into(thumbView);

                titleView.setText("" + repostMomentModel.getTitle());
                // The original author's name is shown after a fixed by prefix.
                authorView.setText("by " + repostMomentModel.getUserName());
            }

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText("" + momentInfo.getCommentCount());
            } else {
                commentView.setText("");
            }

            likeIconView.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText("" + momentInfo.getLikeCount());
            } else {
                likeCountView.setText("");
            }

            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlikeClick(position, momentInfo.getId());
                        } else {
                            listener.onLikeClick(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Opens the repost's own detail screen through the fragment with request code 1002,
            // whatever the reposted moment's type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionShareTryDetailActivity.startForResultFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                }
            });

            // Opens the original moment by its own type and id with no request code; types other
            // than 0, 1, 3 and 6 open nothing.
            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (repostMomentModel.getMomentType() == 1) {
                        ArticleDetailActivity.start(activity, repostMomentModel.getMomentId());
                    } else if (repostMomentModel.getMomentType() == 0 || repostMomentModel.getMomentType() == 6) {
                        ActionDetailActivity.start(activity, repostMomentModel.getMomentId());
                    } else if (repostMomentModel.getMomentType() == 3) {
                        RunDetailActivity.start(activity, repostMomentModel.getMomentId());
                    }

                }
            });

            // Even an empty listener makes the placeholder clickable, so taps on it are consumed
            // there and do not reach the item listener that opens the repost detail.
            repostDeletedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(momentInfo);
                    }
                }
            });

            sendGiftView.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Wraps its inflated layout only; onBindViewHolder has no branch for it, so the layout shows
     * exactly as inflated.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shown as the last row once paging has ended; like the empty holder it is never bound.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {

        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SpareViewHolder extends RecyclerView.ViewHolder {

        public SpareViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be called at any time, because click handlers read the field when tapped, so rows bound
     * earlier pick up the new listener without a rebind.
     */
    public void setOnMomentActionListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Null until set; every handler that uses it checks for null and otherwise ignores the tap.
     */
    public OnMomentActionListener listener = null;

    /**
     * True once a page of fewer than 20 moments arrived; setMoments clears it and
     * setMomentsAndRecommendations recomputes it when it receives moments.
     */
    public boolean isEndReached() {
        return endReached;
    }

    /**
     * Callbacks from row taps. Like and unlike receive the position and moment id captured at bind
     * time, which match what likeMoment, unlikeMoment and updateMomentState expect; delete
     * receives the whole MomentInfo, whose id removeMoment takes.
     */
    public interface OnMomentActionListener {

        void onLikeClick(int position, String momentId);

        void onUnlikeClick(int position, String momentId);

        void onDeleteClick(MomentInfo momentInfo);

        void onUnfollowClick(String shareUrl, int momentType, int momentId);

        void onFollowClick(String momentId, int position, int commentCount);

        void onEmptyAction(int actionId);
    }
}
