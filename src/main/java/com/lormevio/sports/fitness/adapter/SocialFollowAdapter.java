/*
 * Turns a list of MomentInfo records into a mixed RecyclerView feed: an optional header of user
 * recommendations at the top, one row per moment whose layout depends on the moment's numeric
 * type, and a trailing status row for an empty list, the end of the feed, or a load in progress.
 * The feed lives in the shared items list of StatefulItem entries, each pairing a value with a
 * view type, and getItemViewType, onCreateViewHolder and onBindViewHolder all read it. resetData,
 * refreshData, appendData and removeMoment rebuild that list, showLoadMore and removeLoadMoreItem
 * add and drop the trailing spinner row, and likeMoment, unlikeMoment and updateLikeState change
 * one moment in place. The holders do not change feed state themselves; taps on like, delete,
 * follow and refresh go to the OnMomentActionListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The row holders are inner classes, so they read activity, fragment, listener and imageWidth from
 * the enclosing adapter instead of keeping their own copies.
 */
public class SocialFollowAdapter extends RecyclerView.Adapter {

    /**
     * View type codes stored in each StatefulItem and returned by getItemViewType. BODY, REPOST,
     * ARTICLE, RUN and ANSWER rows hold a MomentInfo, RECOMMEND holds the recommendation list, and
     * LOAD_MORE, EMPTY and COMPLETE hold null.
     */
    public static final int TYPE_BODY = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_REPOST = 6;
    public static final int TYPE_ARTICLE = 7;
    public static final int TYPE_RUN = 8;
    public static final int TYPE_ANSWER = 9;
    public static final int TYPE_RECOMMEND = 10;

    /**
     * Used to inflate layouts, as the Glide context, and to start detail screens whose results go
     * to the activity (request code 1000).
     */
    private Activity activity;
    /**
     * Used by article and body rows, and by repost taps, to start detail screens so that the
     * result comes back to this fragment (request code 1002).
     */
    private Fragment fragment;

    /**
     * Order kept by every builder: at most one RECOMMEND entry at index 0, then the moments, then
     * at most one EMPTY or COMPLETE entry, and the LOAD_MORE entry last while loadingMore is true.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Kept so removeMoment can put the header back after it clears items.
     */
    private List<UserRecommendation> recommendations = null;
    /**
     * Set once a page has fewer than 20 entries. Only resetData clears it. While it is true,
     * appendData ignores new pages, and refreshData and removeMoment add the COMPLETE row.
     */
    private boolean noMore = false;
    /**
     * Tracks whether the last entry in items is the LOAD_MORE row. removeLoadMoreItem removes the
     * last entry only while this is true, so it must change together with that row.
     */
    private boolean loadingMore = false;
    /**
     * May be null. Every holder checks it before forwarding a tap.
     */
    public OnMomentActionListener listener;

    /**
     * Width in pixels that setViewAspectSize receives when it sizes the moment images.
     */
    private int imageWidth;

    public SocialFollowAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;

        // Index 0 of the returned pair is taken as the screen width in pixels.
        int screenWidth = NetworkUtils.getScreenSize(activity)[0];
        // For example, on a 1080-pixel-wide screen where dp2px(107) returns 321, imageWidth is
        // 759.
        imageWidth = screenWidth - DensityUtils.dp2px(activity, 107f);
    }


    /**
     * Replaces the whole feed with a first page, so it also clears noMore and starts a fresh
     * end-of-feed check.
     */
    public void resetData(List<MomentInfo> data, List<UserRecommendation> recommendations) {
        this.recommendations = recommendations;
        // The spinner row is removed through the normal path first so that loadingMore is reset.
        // If items were cleared without this, the flag would stay true, showLoadMore would then do
        // nothing, and the next removeLoadMoreItem would delete a real row.
        removeLoadMoreItem();

        noMore = false;
        items.clear();

        // The header is added only for a non-empty list, so null and empty recommendations both
        // mean no header row.
        if (!DensityUtils.isEmpty(recommendations)) {
            items.add(new StatefulItem(recommendations, TYPE_RECOMMEND));
        }

        if (data != null && data.size() != 0) {
            for (MomentInfo momentInfo : data) {

                // Read once into a local. A null type skips the moment, because the comparisons
                // below unbox the Integer and would throw on null.
                Integer momentType = momentInfo.getType();
                if (momentType == null) {
                    continue;
                }

                // Maps server type codes to rows: 0 and 6 become BODY, 2 becomes REPOST, 1 becomes
                // ARTICLE, 3 becomes RUN and 5 becomes ANSWER. Any other code is dropped without a
                // row.
                if (momentType == 0 || momentType == 6) {
                    items.add(new StatefulItem(momentInfo, TYPE_BODY));
                } else if (momentType == 2) {
                    items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                }else if (momentType == 1) {
                    items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                } else if(momentType == 3) {
                    items.add(new StatefulItem(momentInfo, TYPE_RUN));
                } else if(momentType == 5) {
                    items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                }
            }

            // A page smaller than 20 ends the feed. For example, 15 moments set noMore and add the
            // COMPLETE row, while exactly 20 leave room for appendData. The count includes moments
            // skipped above for a null or unknown type.
            if (data.size() < 20) {
                noMore = true;
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            // Also used when a recommendation header exists, so the empty row can follow the
            // header.
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // The whole list is rebuilt, so no finer notify calls would match the new positions.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the feed from new data but keeps the current noMore value instead of checking page
     * size. Null or empty data leaves the shown list as it was.
     */
    public void refreshData(List<MomentInfo> data, List<UserRecommendation> recommendations) {
        this.recommendations = recommendations;
        removeLoadMoreItem();

        // For null or empty data, the new recommendations have already been stored and the spinner
        // removed, but the rows stay as they are, so the header keeps showing the old list until
        // the next rebuild.
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }

        items.clear();

        if (!DensityUtils.isEmpty(recommendations)) {
            items.add(new StatefulItem(recommendations, TYPE_RECOMMEND));
        }

        if (data != null && data.size() != 0) {
            for (MomentInfo momentInfo : data) {
                // Null-type moments are skipped before the unboxing comparisons, as in resetData.
                if (momentInfo.getType() == null) {
                    continue;
                }
                if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                    items.add(new StatefulItem(momentInfo, TYPE_BODY));
                } else if (momentInfo.getType() == 2) {
                    items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                } else if (momentInfo.getType() == 1) {
                    items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                } else if(momentInfo.getType() == 3) {
                    items.add(new StatefulItem(momentInfo, TYPE_RUN));
                } else if(momentInfo.getType() == 5) {
                    items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                }
            }

            // The COMPLETE row depends on the end having been reached earlier, not on the size of
            // this data.
            if (noMore) {
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        notifyDataSetChanged();
    }

    /**
     * Adds a following page to the end of the feed. The spinner row is removed before the early
     * return, so a finished load always clears it.
     */
    public void appendData(List<MomentInfo> data) {
        removeLoadMoreItem();

        // Once noMore is set, more pages are ignored, so the COMPLETE row stays last.
        if (data == null || noMore) {
            return;
        }

        for (MomentInfo momentInfo : data) {
            // Same type mapping as resetData. Entries are appended after the current last entry.
            if (momentInfo.getType() == null) {
                continue;
            }
            if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                items.add(new StatefulItem(momentInfo, TYPE_BODY));
            } else if (momentInfo.getType() == 2) {
                items.add(new StatefulItem(momentInfo, TYPE_REPOST));
            } else if (momentInfo.getType() == 1) {
                items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
            } else if(momentInfo.getType() == 3) {
                items.add(new StatefulItem(momentInfo, TYPE_RUN));
            } else if(momentInfo.getType() == 5) {
                items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
            }
        }

        // Same page-size rule as resetData. For example, a final page of 7 sets noMore and closes
        // the feed with the COMPLETE row.
        if (data.size() < 20) {
            noMore = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }

        // notifyDataSetChanged is used even though only entries were appended.
        notifyDataSetChanged();
    }

    /**
     * Changes only an existing header: the new list must be non-empty and index 0 must already be
     * a RECOMMEND entry. It never adds or removes the header, and it leaves the recommendations
     * field as it was, so a later removeMoment rebuild uses that field.
     */
    public void updateRecommendations(List<UserRecommendation> recommendations) {
        if(items.size() > 0 && items.get(0).state == TYPE_RECOMMEND) {
            if(recommendations != null && recommendations.size() > 0) {
                items.get(0).value = recommendations;
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Sends a FollowPositionStatus payload so the payload overload of onBindViewHolder updates one
     * card in the header instead of rebinding the whole horizontal list. position is the header's
     * row in this adapter, and recommendPosition is the card inside it.
     */
    public void notifyRecommendationChanged(int position, int recommendPosition, int followStatus) {
        notifyItemChanged(position, new UserRecommendationAdapter.FollowPositionStatus(recommendPosition, followStatus));
    }

    /**
     * Creates the holder class for each view type. The holder classes are distinct because the
     * full bind below dispatches on the holder's class, not on the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_BODY) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_find_body_layout, parent, false);
            BodyHolder holder = new BodyHolder(inflateView);
            return holder;
        } else if (viewType == TYPE_REPOST) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_find_repost_main_layout, parent, false);
            RepostHolder holder = new RepostHolder(inflateView);
            return holder;
        } else if (viewType == TYPE_ARTICLE) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_article_main_layout, parent, false);
            ArticleHolder holder = new ArticleHolder(inflateView);

            return holder;
        } else if (viewType == TYPE_RUN) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_run_moment_layout, parent, false);
            RunHolder holder = new RunHolder(inflateView);

            return holder;
        } else if (viewType == TYPE_ANSWER) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_answer_moment_layout, parent, false);
            AnswerHolder holder = new AnswerHolder(inflateView);

            return holder;
        } else if (viewType == TYPE_LOAD_MORE) {
            // This holder takes the parent itself instead of a view inflated here.
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_find_empty_layout, parent, false);
            EmptyHolder emptyHolder = new EmptyHolder(inflateView);
            return emptyHolder;
        } else if (viewType == TYPE_COMPLETE) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            CompleteHolder holder = new CompleteHolder(inflateView);
            return holder;
        } else if (viewType == TYPE_RECOMMEND) {
            View inflateView = LayoutInflater.from(activity).inflate(R.layout.adapter_user_recommendation_main_layout, parent, false);
            RecommendationHolder recommendationHolder = new RecommendationHolder(inflateView);
            return recommendationHolder;
        }

        // Each type stored in items has a branch above, so only other view type values reach this
        // line.
        return null;
    }

    /**
     * Only the first payload is checked. A FollowPositionStatus is applied through the header
     * holder's inner adapter, and any other payload, or none, falls back to the superclass, which
     * in RecyclerView.Adapter runs the two-argument full bind. The cast expects that payload only
     * for the header row, which is how notifyRecommendationChanged is meant to be called.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if(!payloads.isEmpty()) {
            if(payloads.get(0) instanceof UserRecommendationAdapter.FollowPositionStatus) {
                RecommendationHolder recommendationHolder = (RecommendationHolder)holder;
                UserRecommendationAdapter.FollowPositionStatus fps = (UserRecommendationAdapter.FollowPositionStatus)payloads.get(0);
                recommendationHolder.updateRecommendationItem(fps.getPosition(), fps.getStatus());
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Full bind, chosen by holder class. The adapter position is passed to each holder, and its
     * click listeners keep that value. EMPTY, COMPLETE and LOAD_MORE holders get no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BodyHolder) {
            ((BodyHolder) holder).bind((MomentInfo) items.get(position).value, position);
        } else if (holder instanceof RepostHolder) {
            ((RepostHolder) holder).bind((MomentInfo) items.get(position).value, position);
        } else if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).bind((MomentInfo) items.get(position).value, position);
        } else if (holder instanceof RunHolder) {
            ((RunHolder) holder).bind((MomentInfo) items.get(position).value, position);
        } else if (holder instanceof AnswerHolder) {
            ((AnswerHolder) holder).bind((MomentInfo) items.get(position).value, position);
        } else if(holder instanceof RecommendationHolder) {
            ((RecommendationHolder)holder).bindRecommendations((List<UserRecommendation>)items.get(position).value, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The state stored with each entry is the view type, so onCreateViewHolder receives the
        // same constants.
        return this.items.get(position).getState();
    }

    /**
     * Appends the spinner row at most once. A second call while loading does nothing, so two
     * spinners are never added.
     */
    public void showLoadMore() {
        if (!this.loadingMore) {
            int itemPos = this.items.size();
            this.items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(itemPos);
            this.loadingMore = true;
        }
    }

    /**
     * Assumes the LOAD_MORE row is still the last entry, which holds while the builders call this
     * before changing items. For example, with 21 entries and loadingMore true, entry 20 is
     * removed and notifyItemRemoved(20) leaves the positions of the other rows unchanged.
     */
    public void removeLoadMoreItem() {
        if (this.loadingMore) {
            int itemPos = this.items.size() - 1;
            this.items.remove(itemPos);
            notifyItemRemoved(itemPos);
            this.loadingMore = false;
        }
    }

    /**
     * Brings one moment up to date with a given like state and comment count. The like count
     * changes only when the liked flag actually flips: liked with 5 likes and like false gives 4,
     * and liked with like true stays at 5. The comment count is always replaced.
     */
    public void updateLikeState(int position, String momentId, boolean like, int commentCount) {
        StatefulItem entity = this.items.get(position);
        // Entries that hold no MomentInfo, such as the header or status rows, are left unchanged.
        if(entity == null || !(entity.getValue() instanceof MomentInfo)) {
            return;
        }

        MomentInfo momentInfo = (MomentInfo) entity.getValue();
        // The id check stops a stale position from changing a different moment after the list has
        // shifted.
        if(momentInfo.getId() == null || !momentInfo.getId().equals(momentId)) {
            return;
        }

        if(momentInfo.getLiked() && !like) {
            momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);
        } else if(!momentInfo.getLiked() && like) {
            momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);
        }

        momentInfo.setCommentCount(commentCount);
        momentInfo.setLiked(like);

        this.items.get(position).setValue(momentInfo);
        // Rebinds only this row, so its like icon and counts redraw.
        notifyItemChanged(position);
    }

    /**
     * Marks one moment as liked and adds one to its count. A moment that is already liked is left
     * as is, so repeated calls never count twice.
     */
    public void likeMoment(int position, String momentId) {
        StatefulItem entity = this.items.get(position);
        if(entity == null) {
            return;
        }

        MomentInfo momentInfo = (MomentInfo) entity.getValue();
        // As in updateLikeState, a position whose moment id no longer matches is ignored.
        if(momentInfo.getId() == null || !momentInfo.getId().equals(momentId)) {
            return;
        }

        if(momentInfo.getLiked()) {
            return;
        }

        momentInfo.setLiked(true);
        momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);

        this.items.get(position).setValue(momentInfo);
        notifyItemChanged(position);
    }

    /**
     * Mirror of likeMoment: it clears the liked flag and takes one from the count only if the
     * moment is currently liked, so repeated calls never go below the state reached by the first.
     */
    public void unlikeMoment(int position, String momentId) {
        StatefulItem entity = this.items.get(position);
        if(entity == null) {
            return;
        }

        MomentInfo momentInfo = (MomentInfo) entity.getValue();
        if(momentInfo.getId() == null || !momentInfo.getId().equals(momentId)) {
            return;
        }

        if(!momentInfo.getLiked()) {
            return;
        }

        momentInfo.setLiked(false);
        momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);

        this.items.get(position).setValue(momentInfo);
        notifyItemChanged(position);
    }

    /**
     * Removes every moment with the given id and then rebuilds the feed the way refreshData does:
     * header from the stored recommendations, noMore kept, and an EMPTY row once no moment
     * remains.
     */
    public void removeMoment(String momentId) {
        List<MomentInfo> data = new ArrayList<>();
        // Only MomentInfo values are collected. The header, load-more, complete and empty rows
        // hold other values or null, so they are dropped here and rebuilt below. That also
        // discards a load-more row, so loadingMore is cleared here as well.
        loadingMore = false;
        for (StatefulItem item : items) {
            if (item.value instanceof MomentInfo) {
                MomentInfo momentInfo = (MomentInfo) item.value;
                // Each kept moment needs a non-null id here, because equals is called on it.
                if (!momentInfo.getId().equals(momentId)) {
                    data.add(momentInfo);
                }
            }
        }

        // Cleared only after the surviving moments have been copied out, because the loop above
        // reads the old entries.
        items.clear();

        // The header comes from the stored field, not from the cleared entry.
        if (!DensityUtils.isEmpty(recommendations)) {
            items.add(new StatefulItem(recommendations, TYPE_RECOMMEND));
        }

        if (data != null && data.size() != 0) {
            for (MomentInfo momentInfo : data) {
                if (momentInfo.getType() == null) {
                    continue;
                }
                if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                    items.add(new StatefulItem(momentInfo, TYPE_BODY));
                } else if (momentInfo.getType() == 2) {
                    items.add(new StatefulItem(momentInfo, TYPE_REPOST));
                } else if(momentInfo.getType() == 1) {
                    items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
                } else if(momentInfo.getType() == 3) {
                    items.add(new StatefulItem(momentInfo, TYPE_RUN));
                } else if(momentInfo.getType() == 5) {
                    items.add(new StatefulItem(momentInfo, TYPE_ANSWER));
                }
            }

            // The COMPLETE row comes back only if the end had already been reached, matching
            // refreshData.
            if (noMore) {
                items.add(new StatefulItem(null, TYPE_COMPLETE));
            }
        } else {
            // Removing the last remaining moment leaves the header, if any, followed by the
            // empty-state row.
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }

        // The whole list is rebuilt, so rows after the removed one get new positions and their
        // click listeners are rebound with them.
        notifyDataSetChanged();
    }

    /**
     * Scans from the top and skips the header. Returns the id of the first MomentInfo entry, or
     * null when the feed has no moments.
     */
    public String getFirstMomentId() {
        int size = items.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                StatefulItem item = items.get(i);
                if (item.value instanceof MomentInfo) {
                    MomentInfo momentInfo = (MomentInfo) item.value;
                    return momentInfo.getId();
                }
            }
        }
        return null;
    }

    /**
     * Scans from the bottom, skipping the COMPLETE, EMPTY and LOAD_MORE rows, to the last
     * MomentInfo entry. Returns null when there is none.
     */
    public String getLastMomentId() {
        int size = items.size();
        if (size != 0) {
            for (int i = size - 1; i >= 0; i--) {
                StatefulItem item = items.get(i);
                if (item.value instanceof MomentInfo) {
                    MomentInfo momentInfo = (MomentInfo) item.value;
                    return momentInfo.getId();
                }
            }
        }
        return null;
    }

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the caller whether the last page has been seen, so a caller can decide whether to ask
     * for more.
     */
    public boolean isNoMore() {
        return noMore;
    }

    /**
     * Header row holding a horizontal RecyclerView of recommended users with its own adapter. The
     * holder keeps that inner adapter so payload updates can reach one card without a full rebind.
     */
    class RecommendationHolder extends RecyclerView.ViewHolder {

        private TextView refreshTextView;
        private RecyclerView recommendRecycler;
        private UserRecommendationAdapter recommendAdapter;
        /**
         * Set on each bind. It stays at -1 until the first bind, and the refresh tap reports that
         * value.
         */
        private int position = -1;

        public RecommendationHolder(View itemView) {
            super(itemView);
            refreshTextView = (TextView)itemView.findViewById(R.id.refreshTv);
            recommendRecycler = (RecyclerView)itemView.findViewById(R.id.mRecyclerView);
            // Cards scroll sideways inside the vertical feed.
            recommendRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recommendAdapter = new UserRecommendationAdapter(activity);

            // Set once in the constructor, so the click reads the position field and gets the
            // latest bound position instead of the one at creation.
            refreshTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onRefresh(position);
                    }
                }
            });
            recommendRecycler.setAdapter(recommendAdapter);
        }

        /**
         * The follow listener is replaced on each bind so that its callbacks report the header's
         * current position along with the card index from the inner adapter.
         */
        public void bindRecommendations(List<UserRecommendation> data, final int position) {
            this.position = position;
            recommendAdapter.setListener(new UserRecommendationAdapter.OnFollowListener() {
                @Override
                public void onFollow(String userId, int recommendPosition) {
                    if(listener != null) {
                        listener.onFollow(userId, position, recommendPosition);
                    }
                }

                @Override
                public void onUnfollow(String userId, int recommendPosition) {
                    if(listener != null) {
                        listener.onUnfollow(userId, position, recommendPosition);
                    }
                }
            });
            recommendAdapter.setData(data);
        }

        /**
         * Used by the payload path. Only the card at recommendPosition in the inner adapter is
         * changed.
         */
        public void updateRecommendationItem(int recommendPosition, int followState) {
            recommendAdapter.updateFollowStatus(recommendPosition, followState);
        }
    }

    /**
     * Static end-of-feed row with no data to bind.
     */
    class CompleteHolder extends RecyclerView.ViewHolder {

        public CompleteHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static empty-state row with no data to bind.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for type 5 moments: author, a fixed label after the relative time, title and short
     * answer text, with like, delete and gift actions.
     */
    class AnswerHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View vipMarkView;
        private TextView titleView;
        private TextView contentView;
        private TextView commentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private View likeGroup;
        private View sendGiftGroup;
        private View deleteView;

        public AnswerHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            titleView = (TextView)itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            sendGiftGroup = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        /**
         * Holders are recycled, so every view and listener is set on each bind, including the
         * hidden and cleared cases, so no value from a previous row stays. Listeners keep this
         * bind's momentInfo and position.
         */
        public void bind(final MomentInfo momentInfo, final int position) {
            Glide.with(activity).load(momentInfo.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
            Boolean appVip = momentInfo.getAppVip();
            nameView.setVipHighlight(appVip);
            // Adding "" turns the value into a String, and a null name becomes the text "null".
            nameView.setText(momentInfo.getUserName() + "");
            // The VIP mark shows only for Boolean.TRUE. Null counts as not VIP.
            vipMarkView.setVisibility(appVip == null || !appVip ? View.GONE : View.VISIBLE);

            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 回答了话题");

            // Text that is null or empty hides the view instead of leaving a blank line.
            if (momentInfo.getAnswerShortContent() != null && !momentInfo.getAnswerShortContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentInfo.getAnswerShortContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            titleView.setText(momentInfo.getTitle() + "");

            // A zero count shows no text instead of "0". The like count below follows the same
            // rule.
            if (momentInfo.getCommentCount() != 0) {
                commentView.setText(momentInfo.getCommentCount() + "");
            } else {
                commentView.setText("");
            }
            // The icon follows the liked flag that likeMoment, unlikeMoment and updateLikeState
            // change, so a notifyItemChanged redraws it.
            likeIcon.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText(momentInfo.getLikeCount() + "");
            } else {
                likeCountView.setText("");
            }

            // Opens the detail screen for the moment's type with request code 1000 and the row
            // position, so the result goes to the activity. Rows bound here come only from type 5,
            // so the last branch is the one taken in this adapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if(momentInfo.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if(momentInfo.getType() == 5) {
                        AnswerDetailActivity.start(activity, 1000, position, momentInfo.getId());
                    }
                }
            });

            // The tap only reports which action applies, chosen by the current liked flag. The row
            // changes only when the caller later calls likeMoment, unlikeMoment or
            // updateLikeState.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlike(position, momentInfo.getId());
                        } else {
                            listener.onLike(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Hands the whole moment to the listener. The row disappears only if removeMoment is
            // called later.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(momentInfo);
                    }
                }
            });

            // The gift action is hidden on the user's own moments.
            sendGiftGroup.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the view's own context, with null as the first extra and the
                    // author's id and name.
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Row for type 3 moments: the author header and optional text and photo, plus a run record
     * block with a map thumbnail, title and subtitle that opens a link.
     */
    class RunHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View vipMarkView;
        private TextView contentView;
        private ImageView momentImage;
        private TextView commentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private View likeGroup;
        private View sendGiftGroup;
        private View deleteView;
        private ImageView mapThumbView;
        private TextView titleView;
        private TextView subTitleView;
        private View runRecordGroup;

        public RunHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            vipMarkView = itemView.findViewById(R.id.vip_name_mark);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            mapThumbView = (ImageView)itemView.findViewById(R.id.mapThumbImageView);
            titleView = (TextView)itemView.findViewById(R.id.titleTv);
            subTitleView = (TextView)itemView.findViewById(R.id.subTitleTv);
            runRecordGroup = itemView.findViewById(R.id.runRecordGroupView);
            sendGiftGroup = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        /**
         * Every view is reset on each bind, as in the other holders, because this holder may have
         * shown a different run row before.
         */
        public void bind(final MomentInfo momentInfo, final int position) {
            Glide.with(activity).load(momentInfo.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
            Boolean appVip = momentInfo.getAppVip();
            nameView.setVipHighlight(appVip);
            vipMarkView.setVisibility(appVip == null || !appVip ? View.GONE : View.VISIBLE);
            nameView.setText(momentInfo.getUserName() + "");

            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()));

            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentInfo.getContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The photo shows only when the URL is non-empty and a size is known, because the view
            // size is derived from that size.
            if (momentInfo.getImgUrl() == null || momentInfo.getImgUrl().equals("") || momentInfo.getImgSize() == null) {
                momentImage.setVisibility(View.GONE);
            } else {
                momentImage.setVisibility(View.VISIBLE);
                // The view is sized first from the image size and imageWidth. Its layout params
                // are then read back so that Glide decodes the bitmap at that size and crops it to
                // fill. Swapping these steps would load at the previous row's size.
                com.pelrorex.tryfits.common.utils.ImageUtils.setViewAspectSize(activity, momentImage, momentInfo.getImgSize(), imageWidth);
                ViewGroup.LayoutParams imgViewParams = momentImage.getLayoutParams();
                Glide.with(activity).load(momentInfo.getImgUrl()).asBitmap().override(imgViewParams.width, imgViewParams.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon).into(momentImage);
            }

            // The map thumbnail is loaded on every bind, with a placeholder shown until it
            // arrives.
            Glide.with(activity).load(momentInfo.getTitleImg()).dontAnimate()
                    .placeholder(R.drawable.default_thumb_icon).into(mapThumbView);
            titleView.setText(momentInfo.getTitle() + "");
            subTitleView.setText(momentInfo.getSubTitle() + "");

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText(momentInfo.getCommentCount() + "");
            } else {
                commentView.setText("");
            }
            likeIcon.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText(momentInfo.getLikeCount() + "");
            } else {
                likeCountView.setText("");
            }

            // Type 3 rows open the run detail screen with request code 1000. The branches for
            // other types stay in place but are not reached, because this holder is created only
            // for type 3.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    } else if(momentInfo.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, momentInfo.getId());
                    }
                }
            });

            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlike(position, momentInfo.getId());
                        } else {
                            listener.onLike(position, momentInfo.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(momentInfo);
                    }
                }
            });

            // The run record block goes to titleUrl through AppUtils.handleUri instead of opening
            // the moment's detail screen.
            runRecordGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUri(activity, momentInfo.getTitleUrl());
                }
            });

            // The gift action is hidden on the user's own moments, as in the other holders.
            sendGiftGroup.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Row for type 2 moments: the reposter's header and comment, with a preview of the reposted
     * moment, or a placeholder when that moment has been deleted.
     */
    class RepostHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View vipMarkView;
        private TextView contentView;
        private TextView commentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private View likeGroup;
        private View deleteView;
        private View repostView;
        private ImageView repostThumbView;
        private TextView repostTitleView;
        private TextView repostByView;
        private View repostDeletedView;
        private View sendGiftGroup;

        public RepostHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            vipMarkView = itemView.findViewById(R.id.vip_name_mark);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            repostView = itemView.findViewById(R.id.repostView);
            repostThumbView = (ImageView)itemView.findViewById(R.id.mImgView);
            repostTitleView = (TextView)itemView.findViewById(R.id.titleTv);
            repostByView = (TextView)itemView.findViewById(R.id.bynameTv);
            repostDeletedView = itemView.findViewById(R.id.repostdeletedView);
            sendGiftGroup = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        public void bind(final MomentInfo momentInfo, final int position) {

            Glide.with(activity).load(momentInfo.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
            Boolean appVip = momentInfo.getAppVip();
            nameView.setVipHighlight(appVip);
            vipMarkView.setVisibility(appVip == null || !appVip ? View.GONE : View.VISIBLE);
            nameView.setText(momentInfo.getUserName() + "");

            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentInfo.getContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The reposted moment's data drives the time label, the preview and the preview's
            // click.
            final RepostMomentModel repostMoment = momentInfo.getRepostMoment();

            // The suffix after the relative time depends on whether the reposted moment is of type
            // 1 or some other type.
            if(repostMoment.getMomentType() == 1) {
                timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 分享心得");
            } else {
                timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 分享动态");
            }

            // The two views are switched in both branches so that a recycled holder never shows
            // the preview and the deleted placeholder together.
            if(repostMoment.getDeleted()) {
                repostView.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            } else {
                repostView.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);
                Glide.with(activity).load(repostMoment.getThumbUrl()).dontAnimate().placeholder(R.drawable.share_img_error)
                        .centerCrop().into(repostThumbView);
                repostTitleView.setText(repostMoment.getTitle() + "");
                // Shows the original author's name after "by". Unlike the other text fields, it
                // has no "" added.
                repostByView.setText("by " + repostMoment.getUserName());
            }

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText(momentInfo.getCommentCount() + "");
            } else {
                commentView.setText("");
            }
            likeIcon.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText(momentInfo.getLikeCount() + "");
            } else {
                likeCountView.setText("");
            }

            // The like tap is forwarded to the listener exactly as in the other holders.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlike(position, momentInfo.getId());
                        } else {
                            listener.onLike(position, momentInfo.getId());
                        }
                    }
                }
            });

            // A tap on the row opens the repost's own detail through the fragment with request
            // code 1002, whatever the reposted moment's type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionShareTryDetailActivity.startForResultFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                }
            });

            // opens the original moment that was reposted
            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview opens the original moment by its id without asking for a result.
                    // Types 1, 0 or 6, and 3 each have a screen, and any other type does nothing.
                    if(repostMoment.getMomentType() == 1) {
                        ArticleDetailActivity.start(activity, repostMoment.getMomentId());
                    } else if(repostMoment.getMomentType() == 0 || repostMoment.getMomentType() == 6) {
                        ActionDetailActivity.start(activity, repostMoment.getMomentId());
                    } else if(repostMoment.getMomentType() == 3) {
                        RunDetailActivity.start(activity, repostMoment.getMomentId());
                    }
                }
            });

            // Setting a listener makes the placeholder clickable, so a tap on it is consumed here
            // and does not reach the row's own click listener.
            repostDeletedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Deletes the repost itself, not the original moment.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(momentInfo);
                    }
                }
            });

            // The gift goes to the reposter, and the button is hidden on the user's own reposts.
            sendGiftGroup.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Row for type 1 moments. The cover image always takes up space: a real image is sized to its
     * aspect ratio, and a missing one becomes a fixed default cover.
     */
    class ArticleHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View vipMarkView;
        private TextView contentView;
        private ImageView momentImage;
        private TextView commentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private View likeGroup;
        private View sendGiftGroup;
        private View deleteView;

        public ArticleHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            sendGiftGroup = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        /**
         * Every view is reset on each bind because holders are recycled between article rows.
         */
        public void bind(final MomentInfo momentInfo, final int position) {
            Glide.with(activity).load(momentInfo.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
            Boolean appVip = momentInfo.getAppVip();
            nameView.setVipHighlight(appVip);
            nameView.setText(momentInfo.getUserName() + "");
            vipMarkView.setVisibility(appVip == null || !appVip ? View.GONE : View.VISIBLE);

            // The relative time is followed by a fixed label.
            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()) + " 发布心得");

            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentInfo.getContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            // With no usable image, the cover keeps its space instead of being hidden: full width
            // and 180 dp tall with the default cover. Both branches set the layout params, so a
            // recycled holder does not keep the previous row's size.
            if (momentInfo.getImgUrl() == null || momentInfo.getImgUrl().equals("") || momentInfo.getImgSize() == null) {
                ViewGroup.LayoutParams imgViewParams = momentImage.getLayoutParams();
                imgViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // For example, if dp2px(180) returns 540, the cover is 540 pixels tall.
                imgViewParams.height = DensityUtils.dp2px(activity, 180f);
                momentImage.setLayoutParams(imgViewParams);
                momentImage.setImageResource(R.drawable.article_default_cover);
            } else {
                momentImage.setVisibility(View.VISIBLE);
                com.pelrorex.tryfits.common.utils.ImageUtils.setViewAspectSize(activity, momentImage, momentInfo.getImgSize(), imageWidth);
                ViewGroup.LayoutParams imgViewParams = momentImage.getLayoutParams();
                // As in RunHolder, the size is set before the params are read for the Glide
                // override. The default cover also serves as the loading placeholder.
                Glide.with(activity).load(momentInfo.getImgUrl()).asBitmap().override(imgViewParams.width, imgViewParams.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.article_default_cover).into(momentImage);
            }

            if (momentInfo.getCommentCount() != 0) {
                commentView.setText(momentInfo.getCommentCount() + "");
            } else {
                commentView.setText("");
            }
            likeIcon.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText(momentInfo.getLikeCount() + "");
            } else {
                likeCountView.setText("");
            }

            // The like tap is forwarded to the listener as in the other holders.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlike(position, momentInfo.getId());
                        } else {
                            listener.onLike(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Unlike AnswerHolder and RunHolder, this starts detail screens through the fragment
            // with request code 1002, so the result is delivered to the fragment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(fragment, activity, 1002, position, momentInfo.getId());
                    } else if(momentInfo.getType() == 3) {
                        RunDetailActivity.startFromFragmentForResult(fragment, activity, 1002, position, momentInfo.getId());
                    }
                }
            });

            // Delete and gift work the same way as in the other holders.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(momentInfo);
                    }
                }
            });

            sendGiftGroup.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Row for type 0 and 6 moments: author, text, an optional photo with a title laid over it, and
     * like, delete and gift actions.
     */
    class BodyHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View vipMarkView;
        private TextView contentView;
        private ImageView momentImage;
        private TextView titleView;
        private TextView commentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private View likeGroup;
        private View deleteView;
        private View sendGiftGroup;

        public BodyHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMarkView = itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            sendGiftGroup = itemView.findViewById(R.id.sendGiftViewGroup);
        }

        /**
         * Holders are recycled, so each bind sets the image visibility, the title placement, the
         * activated flag and all listeners again.
         */
        public void bind(final MomentInfo momentInfo, final int position) {

            Glide.with(activity).load(momentInfo.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
            Boolean appVip = momentInfo.getAppVip();
            nameView.setVipHighlight(appVip);
            nameView.setText(momentInfo.getUserName() + "");
            vipMarkView.setVisibility(appVip == null || !appVip ? View.GONE : View.VISIBLE);
            timeView.setText(DateUtil.getRelativeTime(momentInfo.getCreateTime()));

            if (momentInfo.getContent() != null && !momentInfo.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentInfo.getContent() + "");
            } else {
                contentView.setVisibility(View.GONE);
            }

            // the title sits bottom-right over the image, or bottom-left when there is no image
            if (momentInfo.getImgUrl() == null || momentInfo.getImgUrl().equals("") || momentInfo.getImgSize() == null) {
                momentImage.setVisibility(View.GONE);
                // The activated flag and the title gravity are set in both branches, so a recycled
                // holder never keeps the state from a row with or without an image.
                titleView.setActivated(true);
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                titleView.setLayoutParams(titleParams);
            } else {
                momentImage.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                titleView.setLayoutParams(titleParams);
                titleView.setActivated(false);
                // The photo view is sized before its layout params are read for the Glide decode
                // size, as in the other image rows.
                com.pelrorex.tryfits.common.utils.ImageUtils.setViewAspectSize(activity, momentImage, momentInfo.getImgSize(), imageWidth);
                ViewGroup.LayoutParams imgViewParams = momentImage.getLayoutParams();
                Glide.with(activity).load(momentInfo.getImgUrl()).asBitmap().override(imgViewParams.width, imgViewParams.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon).into(momentImage);
            }

            // Only a null title hides the view. An empty title still leaves it visible with no
            // text.
            if (momentInfo.getTitle() != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(momentInfo.getTitle() + "");
            } else {
                titleView.setVisibility(View.GONE);
            }

            // Zero comment and like counts show as empty text.
            if (momentInfo.getCommentCount() != 0) {
                commentView.setText(momentInfo.getCommentCount() + "");
            } else {
                commentView.setText("");
            }
            likeIcon.setImageResource(momentInfo.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (momentInfo.getLikeCount() != 0) {
                likeCountView.setText(momentInfo.getLikeCount() + "");
            } else {
                likeCountView.setText("");
            }

            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (momentInfo.getLiked()) {
                            listener.onUnlike(position, momentInfo.getId());
                        } else {
                            listener.onLike(position, momentInfo.getId());
                        }
                    }
                }
            });

            // Detail screens open through the fragment with request code 1002 and this bind's
            // position, so the fragment gets the result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (momentInfo.getType() == 0 || momentInfo.getType() == 6) {
                        ActionDetailActivity.startFromFragment(fragment, activity, 1002, position, momentInfo.getId());
                    } else if (momentInfo.getType() == 1) {
                        ArticleDetailActivity.startForResult(fragment, activity, 1002, position, momentInfo.getId());
                    } else if(momentInfo.getType() == 3) {
                        RunDetailActivity.startFromFragmentForResult(fragment, activity, 1002, position, momentInfo.getId());
                    }
                }
            });

            // Delete and gift work the same way as in the other holders.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(momentInfo);
                    }
                }
            });

            sendGiftGroup.setVisibility(momentInfo.isSelf() ? View.GONE : View.VISIBLE);
            sendGiftGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendGiftActivity.start(v.getContext(), null, momentInfo.getUserId(), momentInfo.getUserName());
                }
            });
        }
    }

    /**
     * Callbacks for user actions in the feed. The adapter changes nothing itself when it calls
     * them, so an implementer that wants the row to change must call back into likeMoment,
     * unlikeMoment, updateLikeState, removeMoment or notifyRecommendationChanged. Positions are
     * adapter positions taken at bind time.
     */
    public interface OnMomentActionListener {

        /**
         * Called with the header row's position when the header's refresh text is tapped.
         */
        void onRefresh(int position);
        /**
         * position is the header row and recommendPosition is the card inside it. These are the
         * same pair that notifyRecommendationChanged takes.
         */
        void onFollow(String userId, int position, int recommendPosition);
        void onUnfollow(String userId, int position, int recommendPosition);

        /**
         * Called when the liked flag was false at the time of the tap, with the row position and
         * moment id that likeMoment checks against.
         */
        void onLike(int position, String momentId);
        void onUnlike(int position, String momentId);
        /**
         * Receives the moment object itself. removeMoment needs only its id.
         */
        void onDelete(MomentInfo momentInfo);
    }

}
