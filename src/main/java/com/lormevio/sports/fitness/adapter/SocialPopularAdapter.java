/*
 * Feeds a staggered two-column RecyclerView with a moments timeline built from one flat list of
 * typed rows: an optional banner carousel, moment cards, at most one ad after each full page of 20
 * moments, and a trailing loading, empty or end-of-list row. setData rebuilds the rows from a
 * model and appendMoments adds later pages. showLoadMore and hideLoadMore add and remove a loading
 * row that must stay last, so each page call hides it first. Like taps go out through
 * OnLikeListener with position and id, and callers report results back through updateMomentState,
 * setMomentLiked or setMomentUnliked, which adjust the cached moment and redraw its row.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.enums.AdType;
import com.lormevio.sports.fitness.data.response.BannerInfo;
import com.lormevio.sports.fitness.data.response.BestTimeLineModel;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.CardGallery.CardGalleryUtils;
import com.lormevio.sports.fitness.widget.CardGallery.CardLayoutHelper;
import com.lormevio.sports.fitness.widget.CardGallery.CardSnapHelper;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialPopularAdapter extends RecyclerView.Adapter {

    private Context context;
    private Fragment fragment;

    /**
     * Each StatefulItem stores one of these as its state, and getItemViewType returns it so
     * onCreateViewHolder can pick the matching layout.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_MOMENT = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_COMPLETE = 5;
    public static final int TYPE_AD = 6;

    public interface OnLikeListener {
        void onLike(int position, String momentId);
        void onUnlike(int position, String momentId);
    }

    /**
     * Receives like and unlike taps from moment rows; it stays null until setOnLikeListener is
     * called, and taps made while it is null are dropped.
     */
    public OnLikeListener listener;

    /**
     * Rows in display order; getItemCount, getItemViewType and both bind paths index into this
     * list, so every change to it is followed by a matching notify call.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private List<BannerInfo> banners = new ArrayList<>();
    /**
     * Every moment loaded across all pages, used for the first and last ids; it is the list object
     * the first model returned, and appendMoments adds to it.
     */
    private List<MomentInfo> moments = new ArrayList<>();

    /**
     * Set once a page brings fewer than 20 moments, or through setReachedEnd; while true,
     * appendMoments ignores further pages.
     */
    private boolean reachedEnd = false;
    /**
     * True while the loading row is the last entry of items; hideLoadMore relies on it to remove
     * the last row only when that row is the loading one.
     */
    private boolean loadingMore = false;
    private List<AdModelResponse> ads = new ArrayList<>();
    /**
     * Index of the next ad to show; setData resets it to 0 so a rebuilt feed starts from the first
     * ad again, and appendAd advances it.
     */
    private int adIndex = 0;
    private int imageWidth;

    public SocialPopularAdapter(Context context,Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        int[] sizes = NetworkUtils.getScreenSize(context);
        // Two columns share the screen width after 28dp of margins and gap; on a 1080px-wide
        // screen where 28dp is 84px, (1080 - 84) / 2 = 498px per image.
        imageWidth = (sizes[0] - DensityUtils.dp2px(context, 28.0F)) / 2;
    }

    /**
     * Keeps only ads whose position mask includes the moment-feed bit. Input that
     * DensityUtils.isEmpty reports as empty leaves the current ads untouched instead of clearing
     * them.
     */
    public void setAds(List<AdModelResponse> ads){
        if(!DensityUtils.isEmpty(ads)){
            this.ads.clear();
            for(AdModelResponse ad:ads){
                // Bit test: if the moment-feed value were 4, a position of 6 (binary 110) gives 6
                // & 4 = 4 and the ad is kept, while a position of 3 gives 0 and it is skipped.
                if ((ad.getPosition() & AdPosition.momentFeed.getValue()) == AdPosition.momentFeed.getValue()) {
                    this.ads.add(ad);
                }
            }
        }
    }

    /**
     * Adds the next unused ad as a row at the end without notifying, since both callers include it
     * in their own notify; once all ads are used it adds nothing.
     */
    public void appendAd(){
        if(adIndex<ads.size()){
            items.add(new StatefulItem(ads.get(adIndex),TYPE_AD));
            adIndex++;
        }
    }

    /**
     * Replaces all rows with a first page. The loading row is removed first, and a null model
     * keeps the old rows. Banners become one row, each moment a row, then an ad if the page held
     * exactly 20 moments or an end row if it held fewer; no moments gives a single empty row.
     */
    public void setData(BestTimeLineModel model) {
        hideLoadMore();
        if (null == model) {
            return;
        }
        items.clear();
        adIndex = 0;

        // Add banners.
        banners = model.getBanners();
        if (banners != null && banners.size() != 0) {
            StatefulItem item = new StatefulItem(banners,TYPE_BANNER);
            items.add(item);
        }

        // Add moments.
        moments = model.getMoments();
        // Worked case: 20 moments adds an ad and leaves reachedEnd false so paging continues; 7
        // moments adds the end row and sets it true.
        reachedEnd = false;
        if (moments != null && moments.size() != 0) {
            for (MomentInfo moment : moments) {
                items.add(new StatefulItem(moment,TYPE_MOMENT));
            }
            if(moments.size()==20){
                appendAd();
            }
            if (moments.size() < 20) {
                reachedEnd = true;
                items.add(new StatefulItem(null,TYPE_COMPLETE));
            }
        } else {
            items.add(new StatefulItem(null,TYPE_EMPTY));
        }
        // Every row may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void refresh(BestTimeLineModel model) {
        setData(model);
    }

    /**
     * Adds a later page after the current rows. It does nothing when the model or its moment list
     * is null or the end was reached, but hideLoadMore has already run, so the loading row is gone
     * even then.
     */
    public void appendMoments(BestTimeLineModel model) {
        hideLoadMore();
        if (model == null || reachedEnd) {
            return;
        }
        List<MomentInfo> newMoments = model.getMoments();
        if (newMoments == null) {
            return;
        }
        // This mutates the list returned by the previous model's getMoments. That list must be
        // modifiable. A null list is replaced by an empty one first.
        if (moments == null) {
            moments = new ArrayList<>();
        }
        moments.addAll(newMoments);
        // First new row index, taken after hideLoadMore so the loading row is not counted; with 42
        // rows and a page of 20 moments plus an ad, rows 42 to 62 are inserted, a count of 21.
        int rangeStart = items.size();

        for (MomentInfo nextStep : newMoments) {
            items.add(new StatefulItem(nextStep,TYPE_MOMENT));
        }
        if(newMoments.size()==20){
            appendAd();
        }
        if (newMoments.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null,TYPE_COMPLETE));
        }

         // The range covers the new moment rows plus any ad or end row added above.
         notifyItemRangeInserted(rangeStart, items.size() - rangeStart);
    }

    /**
     * Stops later appendMoments calls without adding the end row.
     */
    public void setReachedEnd() {
        this.reachedEnd = true;
    }

    public boolean hasReachedEnd() {
        return reachedEnd;
    }

    /**
     * Appends the loading row; the flag keeps a second one from being added.
     */
    public void showLoadMore() {
        if (!loadingMore) {
            int loadItemPos = items.size();
            items.add(new StatefulItem(null,TYPE_LOADING));
            notifyItemInserted(loadItemPos);
            loadingMore = true;
        }
    }

    /**
     * Removes the last row only while the loading flag is set; rows appended after showLoadMore
     * would push the loading row off the end, which is why setData and appendMoments call this
     * before adding anything.
     */
    public void hideLoadMore() {
        if (loadingMore) {
            int removeLoadingItemPos = items.size() - 1;
            items.remove(removeLoadingItemPos);
            notifyItemRemoved(removeLoadingItemPos);
            loadingMore = false;
        }
    }

    /**
     * Id of the last moment loaded across all pages, or null when none are loaded.
     */
    public String getLastMomentId() {
        if (moments == null || moments.size() == 0) {
            return null;
        }
        return moments.get(moments.size() - 1).getId();
    }

    /**
     * Id of the first moment of the current feed, or null when none are loaded.
     */
    public String getFirstMomentId() {
        if (moments == null || moments.size() == 0) {
            return null;
        }
        return moments.get(0).getId();
    }

    /**
     * Applies like and comment state to the row at position. Positions past the end are ignored,
     * and the id must match, so a row that now holds another moment is left alone. The like count
     * moves only when the flag changes: false to true adds 1, true to false subtracts 1, same
     * value leaves it.
     */
    public void updateMomentState(int position, String momentId, boolean liked, int commentCount) {
        if (position >= items.size()) {
            return;
        }
        StatefulItem item = items.get(position);
        if (null == item) {
            return;
        }

        // The row value is read as a moment, so position must point at a moment row.
        MomentInfo moment = (MomentInfo) item.getValue();
        if (null == moment) {
            return;
        }
        if (moment.getId() != null && moment.getId().equals(momentId)) {
            if (!moment.getLiked() && liked) {
                moment.setLikeCount(moment.getLikeCount() + 1);
            } else if (moment.getLiked() && !liked) {
                moment.setLikeCount(moment.getLikeCount() - 1);
            }
            moment.setLiked(liked);
            moment.setCommentCount(commentCount);
            notifyItemChanged(position);
        }
    }

    /**
     * Marks the moment liked and adds one to its count; an already liked moment or a different id
     * leaves it as is, so a repeated call does not count twice. position must be within items.
     */
    public void setMomentLiked(int position, String momentId) {
        StatefulItem item = items.get(position);
        if (null == item) {
            return;
        }

        MomentInfo moment = (MomentInfo) item.getValue();
        if (null == moment) {
            return;
        }
        if (moment.getId() != null && moment.getId().equals(momentId)) {
            if (moment.getLiked()) return;

            moment.setLiked(true);
            moment.setLikeCount(moment.getLikeCount() + 1);
            notifyItemChanged(position);
        }
    }

    /**
     * Mirror of setMomentLiked: clears the like and subtracts one, only when the ids match and the
     * moment is currently liked.
     */
    public void setMomentUnliked(int position, String momentId) {
        StatefulItem item = items.get(position);
        if (null == item) {
            return;
        }

        MomentInfo moment = (MomentInfo) item.getValue();
        if (null == moment) {
            return;
        }
        if (moment.getId() != null && moment.getId().equals(momentId)) {
            if (!moment.getLiked()) return;

            moment.setLiked(false);
            moment.setLikeCount(moment.getLikeCount() - 1);
            notifyItemChanged(position);
        }
    }


    /**
     * Inflates the layout for each row type; the loading holder builds its own view from the
     * parent. Any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType ==  TYPE_BANNER){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_find_choice_head_layout, parent, false);
            BannerListViewHolder holder = new BannerListViewHolder(view);
            return holder;
        }else if(viewType ==  TYPE_MOMENT){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_find_choice_body_layout, parent, false);
            MomentViewHolder holder = new MomentViewHolder(view);
            return holder;
        }else if(TYPE_EMPTY==viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            EmptyViewHolder holder = new EmptyViewHolder(view);
            return holder;
        }else if(TYPE_LOADING==viewType){
            LoadMoreCommonViewHolder holder = new LoadMoreCommonViewHolder(parent);
            return holder;
        }else if(TYPE_COMPLETE==viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            CompleteViewHolder holder = new CompleteViewHolder(view);
            return holder;
        }else if(TYPE_AD==viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_ad_layout, parent, false);
            AdViewHolder holder = new AdViewHolder(view);
            return holder;
        }
        return null;
    }

    /**
     * Banner, loading, empty and end rows get full-span StaggeredGridLayoutManager params so they
     * cross both columns; moment and ad rows keep their own params and fill one column.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BannerListViewHolder){
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            BannerListViewHolder bannerListViewHolder=(BannerListViewHolder)holder;
            bannerListViewHolder.setBanners((List<BannerInfo>)items.get(position).value);
        }else if(holder instanceof MomentViewHolder){
            MomentViewHolder momentViewHolder=(MomentViewHolder)holder;
            MomentInfo moment= (MomentInfo)items.get(position).value;
            // The position passed here is captured by the card's click listeners.
            momentViewHolder.bind(moment,position,momentViewHolder);
        }else if(holder instanceof LoadMoreCommonViewHolder){
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }else if(holder instanceof EmptyViewHolder){
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }else if(holder instanceof CompleteViewHolder){
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }else if(holder instanceof  AdViewHolder){
            AdViewHolder adViewHolder=(AdViewHolder)holder;
            AdModelResponse item = (AdModelResponse) items.get(position).value;
            adViewHolder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        return items.get(position).getState();
    }

    /**
     * Width in pixels of the text as drawn with this view's paint.
     */
    public static float measureText2(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    /**
     * Hosts the banner carousel: a horizontal RecyclerView with a card snap helper starting at
     * position 0, inside a container whose height comes from AppUtils.calcChartHeight.
     */
    class BannerListViewHolder extends RecyclerView.ViewHolder{

        private ViewGroup cardContainer;
        private RecyclerView cardRecyclerView;
        private BannerAdapter bannerAdapter;
        private CardSnapHelper cardHelper;

        public BannerListViewHolder(View view) {
            super(view);
            cardContainer = (ViewGroup) view.findViewById(R.id.cardViewGroup);
            cardRecyclerView = (RecyclerView) view.findViewById(R.id.cardRecyclerView);
            cardRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            bannerAdapter = new BannerAdapter();
            cardRecyclerView.setAdapter(bannerAdapter);
            cardHelper = new CardSnapHelper();
            cardHelper.setSnapPosition(0);

            // Attaching the snap helper is deferred with post to a later turn of the UI thread
            // instead of happening in the constructor.
            cardRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cardHelper.attachToRecyclerView(cardRecyclerView);
                }
            });

            ViewGroup.LayoutParams layoutParams = cardContainer.getLayoutParams();
            layoutParams.height = AppUtils.calcChartHeight(context);
            cardContainer.setLayoutParams(layoutParams);
        }

        public void setBanners(List<BannerInfo> banners){
            bannerAdapter.setBanners(banners);
        }
    }

    /**
     * Banner card adapter; CardLayoutHelper sizes each card as it is created and transforms it by
     * position and item count on bind.
     */
    class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BannerInfo> banners = new ArrayList<>();
        private CardLayoutHelper cardHelper = new CardLayoutHelper();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_item_layout, parent, false);
            // These helper settings are reapplied for every new card view: 5 visible cards and a
            // scale step of 4.
            cardHelper.setVisibleCount(5);
            cardHelper.setScaleStep(4);
            cardHelper.attachView(parent, view);
            BannerViewHolder holder = new BannerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            cardHelper.applyTransform(holder.itemView, position, this.getItemCount());
            if (holder instanceof BannerViewHolder) {
                BannerInfo banner = banners.get(position);
                ((BannerViewHolder) holder).bind(banner);
            }
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        /**
         * Keeps the given list itself, not a copy, so later changes to it show after the next
         * notify.
         */
        public void setBanners(List<BannerInfo> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView titleText;
            private ImageView typeImage;

            public BannerViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.mImageView);
                titleText = (TextView) view.findViewById(R.id.mTitleTv);
                typeImage = (ImageView) view.findViewById(R.id.BannerTypeImageView);
            }

            /**
             * Loads the cover, routes a tap by banner type (type 4 goes through the tracking
             * handler with the banner id, others through the plain handler) and shows the type
             * icon only for type 3.
             */
            public void bind(final BannerInfo banner) {
                Glide.with(context)
                        .load(banner.getCoverUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(image);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getType() == 4) {
                            AppUtils.handleUriWithTrack(context, banner.getUrl(), banner.getId());
                        } else {
                            AppUtils.handleUri(context, banner.getUrl());
                        }
                    }
                });
                // Concatenating with "" turns a null title into the text "null" instead of passing
                // null.
                titleText.setText(banner.getTitle() + "");

                if (banner.getType() == 3) {
                    typeImage.setVisibility(View.VISIBLE);
                } else {
                    typeImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds one moment card: avatar, name with VIP badge, optional image, text, comment and like
     * counts, and taps for liking and opening details.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private VipTextView nameText;
        private TextView contentText;
        private ImageView momentImage;
        private TextView commentText;
        private ImageView likeImage;
        private TextView likeText;
        private View likeGroup;
        private View vipBadge;

        public MomentViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.avatarImageView);
            vipBadge=(ImageView) view.findViewById(R.id.avatarImageViewVip);
            nameText = (VipTextView) view.findViewById(R.id.nameTv);
            contentText = (TextView) view.findViewById(R.id.contentTv);
            momentImage = (ImageView) view.findViewById(R.id.momentImageView);
            commentText = (TextView) view.findViewById(R.id.commentTv);
            likeImage = (ImageView) view.findViewById(R.id.likeImageView);
            likeText = (TextView) view.findViewById(R.id.likeTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
        }

        /**
         * Listeners capture info and position at bind time, so a tap reports the position the row
         * had when it was last bound.
         */
        public void bind(final MomentInfo info,final int position,final MomentViewHolder holder) {
            Glide.with(context)
                    .load(info.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText(info.getUserName() + "");
            vipBadge.setVisibility(info.getAppVip() == null || !info.getAppVip() ? View.GONE : View.VISIBLE);

            String momentText = info.getContent() == null ? "" : info.getContent();

            // The image shows only when the small image URL is non-empty, but the full imgUrl is
            // loaded; with an image the text is capped at 2 lines, without one at 8.
            if (info.getsImgUrl() != null && !info.getsImgUrl().equals("")) {
                momentImage.setVisibility(View.VISIBLE);

                // Sizes the view from the image size and column width; the resulting width and
                // height go to Glide's override so the bitmap is decoded at that size.
                ImageUtils.setViewAspectSize(context, momentImage, info.getImgSize(), imageWidth);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) momentImage.getLayoutParams();
                momentImage.setLayoutParams(mLayoutParams);
                Glide.with(context)
                        .load(info.getImgUrl())
                        .asBitmap()
                        .override(mLayoutParams.width, mLayoutParams.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImage);

                contentText.setMaxLines(2);
                contentText.setText(momentText);
            } else {
                contentText.setMaxLines(8);
                contentText.setText(momentText);
                momentImage.setVisibility(View.GONE);
            }
            contentText.setLineSpacing(CardGalleryUtils.dpToPx(context,1.0F), 1.0F);
            // setLetterSpacing exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                contentText.setLetterSpacing(0.02f);
            }

            // A count of zero shows blank text instead of 0.
            if (info.getCommentCount() != 0) {
                commentText.setText("" + info.getCommentCount());
            } else {
                commentText.setText("");
            }
            if (info.getLikeCount() != 0) {
                likeText.setText("" + info.getLikeCount());
            } else {
                likeText.setText("");
            }

            likeImage.setImageResource(info.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);
            // A tap asks the listener for the opposite of the current state: liked moments send
            // onUnlike, others onLike. The adapter changes nothing itself until a set or update
            // call comes back.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (info.getLiked()) {
                            listener.onUnlike(position, info.getId());
                        } else {
                            listener.onLike(position, info.getId());
                        }
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a detail screen by moment type: 0 and 6 action detail, 1 article, 2
                    // share-try, 3 run; other types do nothing. Each passes the fragment, request
                    // code 1001, the row position and the moment id.
                    if (info.getType() == 0||6==info.getType()) {
                        ActionDetailActivity.startFromFragment(fragment,context, 1001, position, info.getId());
                    } else if (1 == info.getType()) {
                        ArticleDetailActivity.startForResult(fragment,context, 1001, position, info.getId());
                    } else if (2 == info.getType()) {
                        ActionShareTryDetailActivity.startForResultFromFragment(fragment,context, 1001, position, info.getId());
                    } else if (3 == info.getType()) {
                        RunDetailActivity.startFromFragmentForResult(fragment,context, 1001, position, info.getId());
                    }
                }
            });
        }
    }

    /**
     * Paints both the progress view and the whole row with the same background colour.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
            view.findViewById(R.id.progressView).setBackgroundColor(Color.parseColor("#f1f3f6"));
            view.setBackgroundColor(Color.parseColor("#f1f3f6"));
        }
    }

    /**
     * End-of-list row, drawn on the same background colour.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder{
        public CompleteViewHolder(View view) {
            super(view);
            view.setBackgroundColor(Color.parseColor("#f1f3f6"));
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Ad row laid out like a moment card, with an extra label for the ad kind.
     */
    class AdViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarImage;
        TextView nameText;
        TextView contentText;
        ImageView momentImage;

        TextView adLabelText;

        public AdViewHolder(View view) {
            super(view);
            avatarImage=(ImageView)view.findViewById(R.id.avatarImageView);
            nameText=(TextView)view.findViewById(R.id.nameTv);
            contentText=(TextView)view.findViewById(R.id.contentTv);
            momentImage=(ImageView)view.findViewById(R.id.momentImageView);
            adLabelText=(TextView)view.findViewById(R.id.adLableTv);
        }

        /**
         * With an image the title gets 2 lines, without one 8. The label is set only for article
         * and link types; other types leave it as it was. A tap opens the ad URL through the
         * tracking handler with the ad id.
         */
        public void bind(final AdModelResponse ad){
            Glide.with(context)
                    .load(ad.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText(""+ad.getNickname());

            if(ad.getImgUrl()!=null&&!ad.getImgUrl().equals("")){
                momentImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(ad.getImgUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImage);
                contentText.setMaxLines(2);
                contentText.setText(""+ad.getTitle());
            }else{
                contentText.setMaxLines(8);
                contentText.setText(""+ad.getTitle());
                momentImage.setVisibility(View.GONE);
            }
            if(ad.getType()== AdType.article.getValue()){
                adLabelText.setText("心得");
            }else if(ad.getType()==AdType.link.getValue()){
                adLabelText.setText("推广");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUriWithTrack(context,ad.getUrl(),ad.getId());
                }
            });

        }
    }
}
