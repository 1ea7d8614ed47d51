/*
 * Turns a user's paged moment feed into one RecyclerView list of StatefulItem rows, each pairing a
 * value with a view type. refreshMoments rebuilds the list in this order: an optional
 * wealth-and-charm row, an optional gifts row, the moments mapped from their type codes, and a
 * trailing empty or complete row. appendMoments adds later pages, and showLoadMore/hideLoadMore
 * put a spinner row at the end and take it off again. onCreateViewHolder and onBindViewHolder pick
 * a holder per view type. The moment holders open detail screens directly and report like, unlike
 * and delete taps through OnMomentActionListener. likeMoment, unlikeMoment, updateMomentState and
 * removeMoment then patch the list or rebuild it.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.PrivateLetterDetailActivity;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.activity.WealthAndCharmDetailActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.response.GiftsForTBBean;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMomentAdapter extends RecyclerView.Adapter {

    /**
     * Host activity, used for inflating layouts, for Glide loads and for launching detail screens,
     * some of them for a result delivered back to it.
     */
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Each entry's state is one of the TYPE_ constants and decides both the holder class and how
     * value is cast: MomentInfo for moment rows, int[] for the wealth row, GiftsForTBBean for the
     * gifts row, and null for the empty, complete and load-more rows. Only refreshMoments and
     * removeMoment add header rows, and they add them before any moment, so headers come first.
     */
    private List<StatefulItem> items = new ArrayList<StatefulItem>();

    /**
     * Public and possibly null. Every holder checks it before calling, so like, unlike and delete
     * taps do nothing until setOnMomentActionListener is called.
     */
    public OnMomentActionListener listener;

    /**
     * Set while a load-more row has been appended and not yet removed. hideLoadMore relies on it
     * to know that the last entry may be removed.
     */
    private boolean isLoadingMore = false;

    /**
     * Whether the shown profile is the viewer's own. EmptyViewHolder reads it once when it is
     * built; GiftsViewHolder reads it on every bind and every click.
     */
    private boolean isSelf = false;

    /**
     * Id of the profile owner, passed to the wealth/charm detail screen and, as the second id, to
     * the private-letter screen opened from the gifts row.
     */
    private String userId = null;

    /**
     * Set only by refreshMoments and read by the wealth and charm click handler.
     */
    private String userName = null;

    /**
     * True once a page came back with fewer than 20 moments or markNoMore was called.
     * refreshMoments resets it, and removeMoment uses it to decide whether to re-add the complete
     * row.
     */
    private boolean noMore = false;

    /**
     * Width in pixels that ImageUtils.setViewAspectSize uses for moment images: the first
     * NetworkUtils.getScreenSize value minus 107dp. For example, 1080 px minus a dp2px result of
     * 321 px gives 759 px.
     */
    private int thumbWidth;

    /**
     * 秀身列表项
     */
    public static final int TYPE_BODY = 0;

    /**
     * 转发
     */
    public static final int TYPE_REPOST = 1;

    /**
     * 心得
     */
    public static final int TYPE_ARTICLE = 2;

    /**
     * 跑步
     */
    public static final int TYPE_RUN = 3;

    /**
     * 问答 回答了问题
     */
    public static final int TYPE_ANSWER = 4;

    /**
     * 加载更多
     */
    public static final int TYPE_LOAD_MORE = 5;

    /**
     * 空视图
     */
    public static final int TYPE_EMPTY = 6;

    /**
     * 已经加载全部数据
     */
    public static final int TYPE_COMPLETE = 7;

    /**
     * 财富值、魅力值
     */
    public static final int TYPE_WEALTH = 8;

    /**
     * 礼物
     */
    public static final int TYPE_GIFTS = 9;

    /**
     * thumbWidth is computed once here, so it does not follow later screen-size changes while this
     * adapter lives.
     */
    public UserMomentAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        thumbWidth = NetworkUtils.getScreenSize(activity)[0] - DensityUtils.dp2px(activity, 107.0F);
    }

    /**
     * Needs to be set before the empty row's holder is created, since EmptyViewHolder reads isSelf
     * only in its constructor.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    /**
     * Not cleared by refreshMoments; the value stays until set again.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Replaces all rows with a fresh first page. The parameter items shadows the field, so
     * items.size() below is the page size and this.items is the row list. The page list must not
     * be null. The wealth row needs both values non-null.
     */
    public void refreshMoments(List<MomentInfo> items, Integer wealthValue, Integer charmValue, String userName, GiftsForTBBean giftsBean) {
        // Runs before clear because hideLoadMore removes the last entry. After clearing, a pending
        // load-more row would no longer be last, and with no header rows the removal would hit an
        // empty list.
        hideLoadMore();
        // A new first page starts by assuming more pages exist, until its size shows otherwise.
        noMore = false;
        this.items.clear();
        this.userName = userName;
        if (wealthValue != null && charmValue != null) {
            // Packed as [wealth, charm]; WealthViewHolder.bind reads index 0 and then index 1.
            int[] wealthAndCharm = new int[]{wealthValue, charmValue};
            this.items.add(new StatefulItem(wealthAndCharm, TYPE_WEALTH));
        }
        // The gift list is checked for null and emptiness, so a gifts row never carries an empty
        // horizontal list.
        if (giftsBean != null && giftsBean.getGiftInfo() != null && giftsBean.getGiftInfo().size() > 0) {
            this.items.add(new StatefulItem(giftsBean, TYPE_GIFTS));
        }
        if (items.size() != 0) {
            // 按动态类型映射列表项类型
            for (MomentInfo moment : items) {
                // Moments with a null type are skipped, and so are type codes not listed below,
                // such as 4. The row count can therefore be smaller than the page size.
                if (moment.getType() == null) continue;
                // Codes 0 and 6 share the body layout; 2 is a repost, 1 an article, 3 a run and 5
                // an answer.
                if (moment.getType() == 0 || moment.getType() == 6)
                    this.items.add(new StatefulItem(moment, TYPE_BODY));
                else if (moment.getType() == 2)
                    this.items.add(new StatefulItem(moment, TYPE_REPOST));
                else if (moment.getType() == 1)
                    this.items.add(new StatefulItem(moment, TYPE_ARTICLE));
                else if (moment.getType() == 3)
                    this.items.add(new StatefulItem(moment, TYPE_RUN));
                else if (moment.getType() == 5)
                    this.items.add(new StatefulItem(moment, TYPE_ANSWER));
            }
        }
        // The trailer is chosen from the raw page size, not from how many rows were added. 0
        // moments gives the empty row. 1 to 19 (for example 12) set noMore and add the complete
        // row. 20 or more add nothing, so further pages can follow. A page whose moments were all
        // skipped still counts by its size.
        if (items.size() == 0) {
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (items.size() < 20) {
            this.noMore = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));

        }
        // A full refresh, because the whole list was replaced.
        notifyDataSetChanged();
    }

    /**
     * Adds a later page after the current rows, mapping moments exactly as refreshMoments does.
     * The page list must not be null.
     */
    public void appendMoments(List<MomentInfo> items) {
        // Takes the load-more row off first, so the new moments land after the last existing row
        // and not after the spinner.
        hideLoadMore();
        if (items.size() != 0) {
            for (MomentInfo moment : items) {
                if (moment.getType() == null) continue;
                if (moment.getType() == 0 || moment.getType() == 6)
                    this.items.add(new StatefulItem(moment, TYPE_BODY));
                else if (moment.getType() == 2)
                    this.items.add(new StatefulItem(moment, TYPE_REPOST));
                else if (moment.getType() == 1)
                    this.items.add(new StatefulItem(moment, TYPE_ARTICLE));
                else if (moment.getType() == 3)
                    this.items.add(new StatefulItem(moment, TYPE_RUN));
                else if (moment.getType() == 5)
                    this.items.add(new StatefulItem(moment, TYPE_ANSWER));
            }
        }
        // Any page under 20 entries ends paging and appends the complete row, an empty page
        // included. An empty appended page therefore shows the complete row, never the empty row.
        if (items.size() < 20) {
            this.noMore = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));

        }
        notifyDataSetChanged();
    }

    /**
     * Scans from the end because complete and load-more rows may follow the last moment. Header
     * rows hold int[] and GiftsForTBBean values, so they are passed over too. Returns null when no
     * moment row exists, for example after an empty first page.
     */
    public String getLastMomentId() {
        int t = items.size();
        if (t != 0) {
            for (int i = t - 1; i >= 0; --i) {
                StatefulItem last = items.get(i);
                Object tmp = last.value;
                if (tmp instanceof MomentInfo) {
                    MomentInfo lastMoment = (MomentInfo) tmp;
                    return lastMoment.getId();
                }
            }
        }
        return null;

    }

    /**
     * The flag stops repeated calls from stacking spinner rows. The row is appended at the end and
     * announced at its new index, size minus one.
     */
    public void showLoadMore() {
        if (!this.isLoadingMore) {
            this.isLoadingMore = true;
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Removes the last entry, relying on isLoadingMore to mean that entry is the spinner. After
     * removal, items.size() equals the old index. With 15 rows and the spinner at index 14,
     * removal leaves 14 rows and index 14 is reported as removed.
     */
    public void hideLoadMore() {
        if (this.isLoadingMore) {
            this.isLoadingMore = false;
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Reports the flag only; it does not look at the rows.
     */
    public boolean isNoMore() {
        return this.noMore;
    }

    /**
     * Sets the flag only and adds no complete row. A later removeMoment adds one if any moments
     * remain.
     */
    public void markNoMore() {
        this.noMore = true;
    }

    /**
     * Maps each view type to its layout and holder; a view type not listed returns null. The
     * load-more holder is built from the parent alone, so LoadMoreCommonViewHolder chooses its own
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BODY) {
            View view = inflater.inflate(R.layout.adapter_user_find_body_layout, parent, false);
            return new BodyViewHolder(view);
        } else if (TYPE_REPOST == viewType) {
            View view = inflater.inflate(R.layout.adapter_user_find_repost_main_layout, parent, false);
            return new RepostViewHolder(view);
        } else if (TYPE_ARTICLE == viewType) {
            View view = inflater.inflate(R.layout.adapter_user_article_main_layout, parent, false);
            return new ArticleViewHolder(view);
        } else if (TYPE_RUN == viewType) {
            View view = inflater.inflate(R.layout.adapter_user_run_moment_layout, parent, false);
            return new RunViewHolder(view);
        } else if (TYPE_EMPTY == viewType) {
            View view = inflater.inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(view);
        } else if (TYPE_LOAD_MORE == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (TYPE_COMPLETE == viewType) {
            View completeView = inflater.inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(completeView);
        } else if (TYPE_ANSWER == viewType) {
            View answerView = inflater.inflate(R.layout.adapter_user_answer_layout, parent, false);
            return new AnswerViewHolder(answerView);
        } else if (TYPE_WEALTH == viewType) {
            return new WealthViewHolder(inflater.inflate(R.layout.layout_item_wealth_and_charm_layout, parent, false));
        } else if (TYPE_GIFTS == viewType) {
            return new GiftsViewHolder(inflater.inflate(R.layout.layout_item_tb_gifts_layout, parent, false));
        }
        return null;
    }

    /**
     * Dispatches on the holder's class rather than the stored state, casting the row value to what
     * that holder needs. Empty, complete and load-more holders have no bind step, because their
     * content is fixed when they are built. The pos handed to bind is captured by the click
     * listeners and stays the bind-time position until the row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof BodyViewHolder) {
            ((BodyViewHolder) holder).bind((MomentInfo) items.get(pos).value, pos);
        } else if (holder instanceof RepostViewHolder) {
            ((RepostViewHolder) holder).bind((MomentInfo) items.get(pos).value, pos);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((MomentInfo) items.get(pos).value, pos);
        } else if (holder instanceof RunViewHolder) {
            ((RunViewHolder) holder).bind((MomentInfo) items.get(pos).value, pos);
        } else if (holder instanceof AnswerViewHolder) {
            ((AnswerViewHolder) holder).bind((MomentInfo) items.get(pos).value, pos);
        } else if (holder instanceof WealthViewHolder) {
            ((WealthViewHolder) holder).bind((int[]) items.get(pos).value);
        } else if (holder instanceof GiftsViewHolder) {
            ((GiftsViewHolder) holder).bind((GiftsForTBBean) items.get(pos).value);
        }
    }

    /**
     * The state stored with each row is its view type, so the holder chosen follows the row's
     * state.
     */
    @Override
    public int getItemViewType(int pos) {
        return items.get(pos).getState();
    }

    /**
     * Counts every row, headers and status rows included, not just moments.
     */
    @Override
    public int getItemCount() {
        int t = items.size();
        return t;
    }

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the like state and comment count from a detail screen to the row at pos. The id must
     * match the moment stored there, so a stale position changes nothing. The like count moves by
     * one only when the like state flips: a liked moment with 10 likes and liked=false gives 9,
     * while an unchanged state keeps the count. pos must be within the list, and a header row
     * there would fail the MomentInfo cast.
     */
    public void updateMomentState(int pos, String id, boolean liked, int commentCount) {
        StatefulItem item = items.get(pos);
        // Guards only against a null entry. Status rows hold a null value and are stopped by the
        // next check instead.
        if (item == null) {
            return;
        }
        MomentInfo moment = (MomentInfo) item.getValue();
        // Rows with a null value and moments without an id are left as they are.
        if (moment != null && moment.getId() != null) {
            if (moment.getId().equals(id)) {
                if (moment.getLiked() && !liked) {
                    moment.setLikeCount(moment.getLikeCount() - 1);
                } else if (!moment.getLiked() && liked) {
                    moment.setLikeCount(moment.getLikeCount() + 1);
                }
                moment.setLiked(liked);
                moment.setCommentCount(commentCount);
                // Writes the same, already changed object back; the moment itself already holds
                // the new values.
                items.get(pos).setValue(moment);
                // Redraws just this row, so its holder rebinds with the new counts.
                notifyItemChanged(pos);
            }
        }

    }

    /**
     * Marks the moment at pos as liked and adds one to its count. Does nothing when the id no
     * longer matches that row or the moment is already liked, so a repeated call for the same
     * moment adds only once.
     */
    public void likeMoment(int pos, String id) {
        StatefulItem item = items.get(pos);
        if (item == null) return;
        MomentInfo moment = (MomentInfo) item.getValue();
        if (moment != null && moment.getId() != null) {
            if (moment.getId().equals(id)) {
                if (moment.getLiked()) return;
                moment.setLiked(true);
                moment.setLikeCount(moment.getLikeCount() + 1);
                items.get(pos).setValue(moment);
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Mirror of likeMoment: it clears liked and subtracts one. It skips when the id does not match
     * or the moment is not liked, so the count cannot drop twice for one moment.
     */
    public void unlikeMoment(int pos, String id) {
        StatefulItem item = items.get(pos);
        if (item == null) return;
        MomentInfo moment = (MomentInfo) item.getValue();
        if (moment != null && moment.getId() != null) {
            if (moment.getId().equals(id)) {
                if (!moment.getLiked()) return;
                moment.setLiked(false);
                moment.setLikeCount(moment.getLikeCount() - 1);
                items.get(pos).setValue(moment);
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Removes every moment whose id equals id and rebuilds the rows. Each stored moment needs a
     * non-null id, since equals is called on it.
     */
    public void removeMoment(String id) {
        // Also clears isLoadingMore. Without this the flag would stay true after the rebuild, and
        // a later hideLoadMore would remove a real row.
        hideLoadMore();
        // The wealth and gifts rows and the MomentInfo values are kept and the list is rebuilt
        // from them, so every other row is left out of the rebuilt list, the load-more row included.
        List<StatefulItem> headers = new ArrayList<StatefulItem>();
        List<MomentInfo> tmp = new ArrayList<MomentInfo>();
        for (StatefulItem statefulItem : items) {
            // The wealth and gifts rows are kept as whole items, so their values stay unchanged.
            if (statefulItem.getState() == TYPE_WEALTH || statefulItem.getState() == TYPE_GIFTS) {
                headers.add(statefulItem);
            }
            // Moments are found by value type, not by state, so every moment row is picked up
            // whatever its view type.
            if (statefulItem.value instanceof MomentInfo) {
                MomentInfo moment = (MomentInfo) statefulItem.value;
                // A null id argument matches nothing, because equals(null) is false, so the list
                // is rebuilt unchanged.
                if (!moment.getId().equals(id)) {
                    tmp.add(moment);
                }
            }
        }

        this.items.clear();
        // Header rows are reused in their original order, ahead of the moments.
        this.items.addAll(headers);

        if (tmp.size() != 0) {
            for (MomentInfo moment : tmp) {
                // No null-type check here, because only moments with a non-null type were ever
                // stored.
                if (moment.getType() == 0 || moment.getType() == 6)
                    this.items.add(new StatefulItem(moment, TYPE_BODY));
                else if (moment.getType() == 2)
                    this.items.add(new StatefulItem(moment, TYPE_REPOST));
                else if (moment.getType() == 1)
                    this.items.add(new StatefulItem(moment, TYPE_ARTICLE));
                else if (moment.getType() == 3)
                    this.items.add(new StatefulItem(moment, TYPE_RUN));
                else if (moment.getType() == 5)
                    this.items.add(new StatefulItem(moment, TYPE_ANSWER));
            }
        }
        // With no moments left, the empty row appears even if header rows remain. Otherwise the
        // complete row is re-added only when paging had already ended, so a list that can still
        // load more gets no trailer.
        if (tmp.size() == 0) {
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (noMore) {
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for type 0 and 6 moments: the date, the text, an optional image with the title laid
     * over it, like and comment counts, and a delete control.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {

        private TextView monthText;

        private TextView dayText;

        private TextView contentText;

        private ImageView momentImage;

        private TextView titleText;

        private TextView commentText;

        private View likeLayout;

        private ImageView likeImage;

        private TextView likeText;

        private View deleteView;

        public BodyViewHolder(View itemView) {
            super(itemView);

            monthText = (TextView) itemView.findViewById(R.id.monthTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

        }

        /**
         * Each visible state is set on both branches because holders are recycled. Otherwise a
         * view would keep the previous moment's visibility, gravity and text.
         */
        public void bind(final MomentInfo moment, final int position) {

            // Month and day come from the same creation time but go into separate views.
            monthText.setText(DateUtil.getMonthString(moment.getCreateTime()));
            dayText.setText(DateUtil.getDayString(moment.getCreateTime()));

            moment.getAppVip();

            // Null or empty content hides the text view instead of showing a blank line.
            if (moment.getContent() != null && !moment.getContent().equals("")) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + moment.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }

            // The image is shown only when the URL is non-empty and a size is known, since the
            // size is needed to shape the view.
            if (moment.getImgUrl() != null && !moment.getImgUrl().equals("") && moment.getImgSize() != null) {
                momentImage.setVisibility(View.VISIBLE);
                // With an image, the title is anchored bottom-right and deactivated; without one,
                // it moves bottom-left and is activated. The layout params are cast to
                // FrameLayout's, so the title must sit in a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                titleText.setLayoutParams(layoutParams);
                titleText.setActivated(false);

                // Sizes the image view from the moment's image size and thumbWidth. The layout
                // params read next are only correct after this call.
                ImageUtils.setViewAspectSize(activity, momentImage, moment.getImgSize(), thumbWidth);

                ViewGroup.LayoutParams pms = momentImage.getLayoutParams();

                // Glide decodes the bitmap at the width and height just set on the view and
                // center-crops it, so the bitmap matches the view's shape.
                com.bumptech.glide.Glide.with(activity)
                        .load(moment.getImgUrl()).asBitmap()
                        .override(pms.width, pms.height).centerCrop()
                        .dontAnimate().placeholder(R.drawable.default_thumb_icon).into(momentImage);
            } else {
                momentImage.setVisibility(View.GONE);
                titleText.setActivated(true);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                titleText.setLayoutParams(layoutParams);
            }

            if (moment.getTitle() != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("" + moment.getTitle());
            } else {
                titleText.setVisibility(View.GONE);
            }

            // Zero comments and zero likes show as empty text rather than 0, and every moment
            // holder follows the same rule.
            if (moment.getCommentCount() != 0) {
                commentText.setText("" + moment.getCommentCount());
            } else {
                commentText.setText("");
            }

            // The icon follows the stored like state, which likeMoment and unlikeMoment change
            // before notifyItemChanged rebinds the row.
            likeImage.setImageResource(moment.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (moment.getLikeCount() != 0) {
                likeText.setText("" + moment.getLikeCount());
            } else {
                likeText.setText("");
            }

            // Opens the matching detail screen for a result, with request code 1000 and the
            // bind-time position. Type codes other than 0, 6, 1 and 3 open nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moment.getType() == 0 || moment.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    }
                }
            });

            // Reads the liked state at tap time from the captured moment, the same object
            // likeMoment and unlikeMoment change, so a second tap asks for the opposite action.
            // The adapter's own count changes only through those two methods.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            // Passes the whole moment, while removeMoment needs only its id.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(moment);
                    }
                }
            });
        }
    }

    /**
     * Holder for type 2 moments: the sharer's own text plus a preview card of the reposted moment.
     */
    class RepostViewHolder extends RecyclerView.ViewHolder {

        private TextView typeText;

        private TextView monthText;

        private TextView dayText;

        private TextView contentText;

        private TextView commentText;

        private View likeLayout;

        private ImageView likeImage;

        private TextView likeText;

        private View deleteView;

        private View repostLayout;

        private ImageView thumbImage;

        private TextView titleText;

        private TextView bynameText;

        private View repostDeletedView;

        public RepostViewHolder(View itemView) {
            super(itemView);

            typeText = (TextView) itemView.findViewById(R.id.momentTypeTv);
            monthText = (TextView) itemView.findViewById(R.id.monthTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            repostLayout = itemView.findViewById(R.id.repostView);
            thumbImage = (ImageView) itemView.findViewById(R.id.mImgView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            bynameText = (TextView) itemView.findViewById(R.id.bynameTv);
            repostDeletedView = itemView.findViewById(R.id.repostdeletedView);
        }

        public void bind(final MomentInfo moment, final int position) {

            monthText.setText(DateUtil.getMonthString(moment.getCreateTime()));
            dayText.setText(DateUtil.getDayString(moment.getCreateTime()));

            moment.getAppVip();

            if (moment.getContent() != null && !moment.getContent().equals("")) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + moment.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }

            // getRepostMoment is used without a null check, so a type 2 moment must carry its
            // repost data.
            final RepostMomentModel repostMoment = moment.getRepostMoment();

            // Repost type 1 gets the share-article label; every other repost type gets the
            // share-moment label.
            if (repostMoment.getMomentType() == 1)
                typeText.setText("分享心得");
            else
                typeText.setText("分享动态");


            // A deleted original hides the preview card and shows the deleted placeholder. Both
            // views are set every time because holders are recycled.
            if (repostMoment.getDeleted()) {
                repostLayout.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            } else {
                repostLayout.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);

                // Unlike the body image, this thumbnail is not sized from an image size; Glide
                // fits it to the view and center-crops it.
                com.bumptech.glide.Glide.with(activity).load(repostMoment.getThumbUrl()).dontAnimate()
                        .placeholder(R.drawable.share_img_error).centerCrop().into(thumbImage);

                titleText.setText("" + repostMoment.getTitle());

                bynameText.setText("by " + repostMoment.getUserName());
            }

            if (moment.getCommentCount() != 0) {
                commentText.setText("" + moment.getCommentCount());
            } else {
                commentText.setText("");
            }

            likeImage.setImageResource(moment.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (moment.getLikeCount() != 0) {
                likeText.setText("" + moment.getLikeCount());
            } else {
                likeText.setText("");
            }

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            // Opens the reposted original by its own moment id with a plain start, not for a
            // result, so no position is reported back. Repost type codes other than 0, 6, 1 and 3
            // open nothing.
            repostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (repostMoment.getMomentType() == 0 || repostMoment.getMomentType() == 6) {
                        ActionDetailActivity.start(activity, repostMoment.getMomentId());
                    } else if (repostMoment.getMomentType() == 1) {
                        ArticleDetailActivity.start(activity, repostMoment.getMomentId());
                    } else if (repostMoment.getMomentType() == 3) {
                        RunDetailActivity.start(activity, repostMoment.getMomentId());
                    }
                }
            });

            // Even an empty listener makes the placeholder clickable. A tap on it is taken there
            // and does not fall through to the row's click listener.
            repostDeletedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // A tap elsewhere on the row opens the share detail screen for this repost, with
            // request code 1000 and the bind-time position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionShareTryDetailActivity.startForResult(activity, 1000, position, moment.getId());
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(moment);
                    }
                }
            });
        }

    }

    /**
     * Holder for type 1 moments. Unlike the body holder, it always shows an image, falling back to
     * a default cover.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView monthText;

        private TextView dayText;

        private TextView typeText;

        private TextView contentText;

        private ImageView momentImage;

        private TextView commentText;

        private View likeLayout;

        private ImageView likeImage;

        private TextView likeText;

        private View deleteView;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            monthText = (TextView) itemView.findViewById(R.id.monthTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            typeText = (TextView) itemView.findViewById(R.id.momentTypeTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
        }

        public void bind(final MomentInfo moment, final int position) {

            monthText.setText(DateUtil.getMonthString(moment.getCreateTime()));
            dayText.setText(DateUtil.getDayString(moment.getCreateTime()));

            moment.getAppVip();

            typeText.setText("发布心得 ");

            if (moment.getContent() != null && !moment.getContent().equals("")) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + moment.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }

            if (moment.getImgUrl() != null && !moment.getImgUrl().equals("") && moment.getImgSize() != null) {
                ImageUtils.setViewAspectSize(activity, momentImage, moment.getImgSize(), thumbWidth);
                ViewGroup.LayoutParams pms = momentImage.getLayoutParams();
                com.bumptech.glide.Glide.with(activity)
                        .load(moment.getImgUrl())
                        .asBitmap()
                        .override(pms.width, pms.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.article_default_cover)
                        .into(momentImage);
            } else {

                // Without an image, the view is reset to full width (-1 is MATCH_PARENT) and 180dp
                // high. The default cover then keeps a fixed size even when the recycled view was
                // shaped for an earlier image.
                ViewGroup.LayoutParams layoutParams = momentImage.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = DensityUtils.dp2px(activity, 180.0F);
                momentImage.setLayoutParams(layoutParams);
                momentImage.setImageResource(R.drawable.article_default_cover);
            }

            if (moment.getCommentCount() != 0) {
                commentText.setText("" + moment.getCommentCount());
            } else {
                commentText.setText("");
            }

            likeImage.setImageResource(moment.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (moment.getLikeCount() != 0) {
                likeText.setText("" + moment.getLikeCount());
            } else {
                likeText.setText("");
            }

            // Uses the same type routing as the body holder. Rows here hold type 1, so the article
            // detail screen opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (moment.getType() == 0 || moment.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    }
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(moment);
                    }
                }
            });
        }
    }

    /**
     * Holder for type 3 moments: an optional photo plus a run record card with its own thumbnail,
     * title and subtitle.
     */
    class RunViewHolder extends RecyclerView.ViewHolder {

        private TextView monthText;

        private TextView dayText;

        private TextView contentText;

        private ImageView momentImage;

        private TextView commentText;

        private View likeLayout;

        private ImageView likeImage;

        private TextView likeText;

        private View deleteView;

        private ImageView thumbImage;

        private TextView titleText;

        private TextView subTitleText;

        private View runRecordLayout;

        public RunViewHolder(View itemView) {
            super(itemView);

            monthText = (TextView) itemView.findViewById(R.id.monthTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            thumbImage = (ImageView) itemView.findViewById(R.id.mapThumbImageView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleText = (TextView) itemView.findViewById(R.id.subTitleTv);

            runRecordLayout = itemView.findViewById(R.id.runRecordGroupView);
        }

        public void bind(final MomentInfo moment, final int position) {

            monthText.setText(DateUtil.getMonthString(moment.getCreateTime()));
            dayText.setText(DateUtil.getDayString(moment.getCreateTime()));

            moment.getAppVip();

            if (moment.getContent() != null && !moment.getContent().equals("")) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + moment.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }

            // The photo follows the body holder's rule: it is shown and sized only with a
            // non-empty URL and a known size.
            if (moment.getImgUrl() != null && !moment.getImgUrl().equals("") && moment.getImgSize() != null) {
                momentImage.setVisibility(View.VISIBLE);
                ImageUtils.setViewAspectSize(activity, momentImage, moment.getImgSize(), thumbWidth);
                ViewGroup.LayoutParams pms = momentImage.getLayoutParams();
                com.bumptech.glide.Glide.with(activity)
                        .load(moment.getImgUrl())
                        .asBitmap()
                        .override(pms.width, pms.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImage);
            } else {
                momentImage.setVisibility(View.GONE);
            }

            // The record thumbnail is loaded from the title image on every bind, with no check on
            // the URL.
            com.bumptech.glide.Glide.with(activity).load(moment.getTitleImg())
                    .dontAnimate().centerCrop()
                    .placeholder(R.drawable.default_thumb_icon).into(thumbImage);

            titleText.setText("" + moment.getTitle());
            subTitleText.setText("" + moment.getSubTitle());

            if (moment.getCommentCount() != 0) {
                commentText.setText("" + moment.getCommentCount());
            } else {
                commentText.setText("");
            }

            likeImage.setImageResource(moment.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);

            if (moment.getLikeCount() != 0) {
                likeText.setText("" + moment.getLikeCount());
            } else {
                likeText.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moment.getType() == 0 || moment.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    }
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(moment);
                    }
                }
            });

            // Taps on the record card go to the title URL through AppUtils.handleUri, instead of
            // the moment detail screen that a tap elsewhere on the row opens.
            runRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUri(activity, moment.getTitleUrl());
                }
            });
        }
    }

    /**
     * Holder for type 5 moments: the answered topic as the title and a short part of the answer as
     * content, with no image.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {

        private TextView monthText;

        private TextView dayText;

        private TextView contentText;

        private TextView commentText;

        private View likeLayout;

        private ImageView likeImage;

        private TextView likeText;

        private View deleteView;

        private TextView typeText;

        private TextView titleText;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.momentTypeTv);
            monthText = (TextView) itemView.findViewById(R.id.monthTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeLayout = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
        }

        public void bind(final MomentInfo moment, final int position) {
            moment.getAppVip();

            typeText.setText("回答了话题 ");
            monthText.setText(DateUtil.getMonthString(moment.getCreateTime()));
            dayText.setText(DateUtil.getDayString(moment.getCreateTime()));

            // Content comes from the answer's short content rather than getContent, and is hidden
            // when null or empty.
            if (moment.getAnswerShortContent() != null && !moment.getAnswerShortContent().equals("")) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + moment.getAnswerShortContent());
            } else {
                contentText.setVisibility(View.GONE);
            }

            titleText.setText(moment.getTitle() + "");

            if (moment.getCommentCount() != 0) {
                commentText.setText("" + moment.getCommentCount());
            } else {
                commentText.setText("");
            }

            likeImage.setImageResource(moment.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);
            if (moment.getLikeCount() != 0) {
                likeText.setText("" + moment.getLikeCount());
            } else {
                likeText.setText("");
            }

            // Type 5 rows reach the last branch. They open the answer detail screen through start,
            // with request code 1000 and the bind-time position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moment.getType() == 0 || moment.getType() == 6) {
                        ActionDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 1) {
                        ArticleDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 3) {
                        RunDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    } else if (moment.getType() == 5) {
                        AnswerDetailActivity.start(activity, 1000, position, moment.getId());
                    }
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(moment);
                    }
                }
            });

        }
    }

    /**
     * Holder for the header row with the profile's wealth and charm values; each value opens its
     * own detail screen.
     */
    class WealthViewHolder extends RecyclerView.ViewHolder {

        private TextView wealthText, charmText;
        private View wealthLayout, charmLayout;

        public WealthViewHolder(View view) {
            super(view);
            wealthText = (TextView) view.findViewById(R.id.tv_wealth);
            wealthLayout = view.findViewById(R.id.rl_wealth_layout);
            charmText = (TextView) view.findViewById(R.id.tv_charm);
            charmLayout = view.findViewById(R.id.rl_charm_layout);
        }

        public void bind(final int[] wealthAndCharm) {
            // Setting min and max ems to the same value fixes each text's width. Both texts get 7
            // ems while both values are at most 999, and 8 ems otherwise. For example, wealth 1200
            // with charm 50 gives 8 ems to both.
            if (wealthAndCharm[0] <= 999 && wealthAndCharm[1] <= 999) {
                wealthText.setMinEms(7);
                wealthText.setMaxEms(7);

                charmText.setMinEms(7);
                charmText.setMaxEms(7);
            } else {
                wealthText.setMinEms(8);
                wealthText.setMaxEms(8);

                charmText.setMinEms(8);
                charmText.setMaxEms(8);

            }

            wealthText.setText("财富值：" + wealthAndCharm[0]);
            charmText.setText("魅力值：" + wealthAndCharm[1]);

            // One listener serves both areas and tells them apart by view id.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.rl_wealth_layout) {
                        // The boolean picks charm (true) or wealth (false); the user name and user
                        // id come from the adapter at click time, not at bind time.
                        WealthAndCharmDetailActivity.startDetail(v.getContext(), false, UserMomentAdapter.this.userName, UserMomentAdapter.this.userId);
                    } else if (id == R.id.rl_charm_layout) {
                        WealthAndCharmDetailActivity.startDetail(v.getContext(), true, UserMomentAdapter.this.userName, UserMomentAdapter.this.userId);

                    }
                }
            };
            wealthLayout.setOnClickListener(onClickListener);
            charmLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the fixed complete layout; nothing is bound.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {

        public CompleteViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Shown when the first page had no moments, or when none remain after removeMoment.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;
        private View actionGroup;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // isSelf is read only here, so a recycled holder keeps the choice made when it was
            // built. For the owner, the plain text is hidden and a tappable group is shown
            // instead. For others, the views keep their layout defaults and are not looked up.
            if (isSelf) {
                emptyText = (TextView) itemView.findViewById(R.id.emptyTv);
                actionGroup = itemView.findViewById(R.id.mActionEmptyViewGroup);
                emptyText.setVisibility(View.GONE);
                actionGroup.setVisibility(View.VISIBLE);

                actionGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the publish screen. Only the owner's empty row gets this listener.
                        PublishActionActivity.start(activity);
                    }
                });
            }
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for the gifts header row: the gift count and a horizontal list of gifts.
     */
    class GiftsViewHolder extends RecyclerView.ViewHolder {
        private final TextView countText;
        private final RecyclerView recyclerView;
        private View arrowView;

        public GiftsViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tv_current_tb_gifts);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            arrowView = itemView.findViewById(R.id.img_right_arrow);
        }

        public void bind(GiftsForTBBean bean) {
            // The count is wrapped in full-width parentheses.
            countText.setText("（" + bean.getCount() + "）");
            // Does nothing on the owner's own profile. Otherwise it opens a private letter with a
            // gift, passing the id from UserUtils.getUserId and then the profile's id. The local
            // userId shadows the field, hence UserMomentAdapter.this.userId.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSelf) {
                        String userId = UserUtils.getUserId(itemView.getContext());
                        PrivateLetterDetailActivity.startWithGift(itemView.getContext(), userId, UserMomentAdapter.this.userId);
                    }
                }
            };
            // The arrow appears only where a tap does something, which is on another user's
            // profile.
            arrowView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            // A new layout manager and a new TbGiftsAdapter are made on every bind. The same click
            // listener goes to the gift adapter and to the whole row.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            TbGiftsAdapter adapter = new TbGiftsAdapter(bean.getGiftInfo(), onClickListener);
            recyclerView.setAdapter(adapter);
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Callbacks for taps the adapter does not handle itself. onLike and onUnlike carry the
     * bind-time position and id, matching the arguments of likeMoment and unlikeMoment, which
     * ignore the call when that id is no longer at that position.
     */
    public interface OnMomentActionListener {
        void onLike(int position, String id);

        void onDelete(MomentInfo moment);

        void onUnlike(int position, String id);

        void onMomentClick(MomentInfo moment);
    }


}
