/*
 * Lays out a RecyclerView as optional header rows, the subclass's data rows, optional footer rows
 * and one trailing load-more row. When there is no data and the empty view is enabled, it shows a
 * single common state row instead, covering loading, empty and the two error states. getItemCount,
 * getItemViewType and the is*Position checks all derive positions from the sizes of
 * headerLayoutIds and footerLayoutIds and from getDataCount, so they must agree whenever any of
 * these change. Subclasses supply data rows through getDataCount, createDataViewHolder and
 * bindDataViewHolder, and receive data positions rather than adapter positions. The load-more row
 * is driven by loadMoreState and the loadMoreNotified and noMoreLoadNotified flags, which
 * loadMore, setLoadMoreState and the scroll listener update before rebinding that row at
 * getTotalCount().
 */
package com.lormevio.sports.fitness.adapter.baseadapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.MaterialProgressDrawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 封装了　header、footer、空视图、加载更多、添加、删除，等等方法的Recycler的adapter
 */
public abstract class BaseAdapterWrapper<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /*加载更多状态*/
    protected LoadMoreState loadMoreState = LoadMoreState.Loading;
    /*公用页面状态*/
    protected CommonViewState commonViewState = CommonViewState.Loading;
    /*头部的类型*/
    protected List<Integer> headerLayoutIds = new ArrayList<>();
    /*底部类型*/
    protected List<Integer> footerLayoutIds = new ArrayList<>();
    /*头部点击事件*/
    private Map<Integer, View.OnClickListener> headerClickListeners = new LinkedHashMap<>();
    /*配置项，是否开启加载更多功能*/
    protected boolean loadMoreEnabled = false;
    /*是否强制加载加载更多*/
    protected boolean forceLoadMore = false;
    /*是否通知过通知过无更多数据*/
    protected boolean noMoreLoadNotified = false;
    /*是否通知过加加载数据*/
    protected boolean loadMoreNotified = false;
    /*是否开启空状态*/
    protected boolean emptyViewEnabled = false;
    /*默认分页大小*/
    protected int pageSize = 10;
    /*是否开启可替换的Header，为Ture时，其他状态时，Header会消失，只有普通状态时才显示*/
    protected boolean headerReplaceable = true;
    /*显示无更多提示*/
    protected boolean showNoMore = false;


    /*状态时的背景颜色*/
    private int stateBackgroundColor = -1;
    /*状态时的背景图片*/
    private int stateBackgroundResource = -1;
    /*自定义空状态提示文字*/
    private CharSequence emptyText = "暂无数据";
    /*自定义网络异常提示*/
    private CharSequence netErrorText = "网络出现异常，刷新一下";
    /*自定义服务器错误提示文字*/
    private CharSequence serviceErrorText = "不知道为什么，加载失败了";

    /*列表公用的Header容器*/
    private LinearLayout headerContainer;

    /*列表共用的Footer容器*/
    private LinearLayout footerContainer;

    /*空状态类型*/
    public final static int COMMON_VIEW_TYPE = Integer.MAX_VALUE - 5;
    /*加载更多提示类型*/
    public final static int LOADING_MORE_VIEW_TYPE = Integer.MAX_VALUE - 4;
    //加载Header的基础值
    public final static int HEADER_VIEW_TYPE_BASE = 32;
    //加载Header的基础修正值,此处的主要用于判断是否为Header的条件判断类型空间冲突
    private final static int HEADER_VIEW_TYPE_OFFSET = 32;
    // Footer类型的基础值
    public final static int FOOTER_VIEW_TYPE_BASE = 256;
    //加载更多Footer的回调接口
    private LoadMoreListener loadMoreListener;
    /**
     * Used by inflateView for every row and by loadMore for the network check, so it must be
     * non-null before the first row is created.
     */
    public Context context;

    /**
     * Holds the single load-more row; its bindLoadMore is the only place that fires onLoadMore and
     * onNoMoreLoad to the listener.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        ImageView progressView;
        TextView noMoreText;

        private MaterialProgressDrawable progressDrawable;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressView = (ImageView) itemView.findViewById(R.id.progressView);
            noMoreText = (TextView) itemView.findViewById(R.id.no_more_state);
            // One drawable per holder, started and stopped by bindLoadMore so the spinner animates
            // only in the Loading state.
            progressDrawable = new MaterialProgressDrawable(progressView.getContext(), progressView);
            progressView.setScaleType(ImageView.ScaleType.FIT_XY);
            progressView.setImageDrawable(progressDrawable);
        }

        /**
         * Rebinds from the shared loadMoreState, so changing the state only shows once the row is
         * rebound through notifyItemChanged(getTotalCount()).
         */
        public void bindLoadMore(int position) {
            LogUtils.d("", "加载 position = " + position + "， loadFootState " + loadMoreState);
            // Every branch sets the visibility of both the text and the spinner, because a
            // recycled holder may still show the views of the previous state.
            switch (loadMoreState) {
                case NetError: {
                    noMoreText.setVisibility(View.VISIBLE);
                    noMoreText.setBackgroundColor(noMoreText.getResources()
                            .getColor(R.color.music_display_subtitle_bg));
                    noMoreText.setText("网络不佳");
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                }
                break;
                case ServiceError: {
                    noMoreText.setVisibility(View.VISIBLE);
                    noMoreText.setBackgroundColor(noMoreText.getResources()
                            .getColor(R.color.music_display_subtitle_bg));
                    noMoreText.setText("服务异常");
                    // A tap retries only while the state is still ServiceError: it clears
                    // loadMoreNotified and switches to Loading, and the rebind then reaches the
                    // Loading branch, which calls onLoadMore.
                    noMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loadMoreState != LoadMoreState.ServiceError) {
                                return;
                            }
                            loadMoreNotified = false;
                            loadMoreState = LoadMoreState.Loading;
                            BaseAdapterWrapper.this.notifyItemChanged(getTotalCount());
                        }
                    });
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                }
                break;
                case Loading: {
                    noMoreText.setVisibility(View.GONE);
                    progressDrawable.start();
                    progressView.setVisibility(View.VISIBLE);
                    // loadMoreNotified makes this fire once per page: repeated binds while Loading
                    // do not call onLoadMore again until setData, addData, resetLoadMoreState, the
                    // retry tap or a NetError recovery in loadMore clears it.
                    if (!loadMoreNotified && loadMoreListener != null) {
                        loadMoreNotified = true;
                        // The callback is posted on the view's thread with a 150 ms delay rather
                        // than called during binding.
                        progressView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreListener.onLoadMore();
                            }
                        }, 150);
                    }
                }
                break;
                case NoMoreShowLoading: {

                    noMoreText.setVisibility(View.GONE);
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                    // onNoMoreLoad fires at most once per adapter, since noMoreLoadNotified is set
                    // here and neither this class nor IBaseAdapter clears it.
                    if (!noMoreLoadNotified && loadMoreListener != null) {
                        noMoreLoadNotified = true;
                        loadMoreListener.onNoMoreLoad();
                    }
                }
                break;
                case NoMore: {
                    noMoreText.setVisibility(View.VISIBLE);
                    noMoreText.setBackgroundColor(noMoreText.getResources()
                            .getColor(R.color.white_color));
                    noMoreText.setText("没有更多了");
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                }
                break;
                case NotShowNoMore: {
                    noMoreText.setVisibility(View.GONE);
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                    // Unlike the other branches, this one also forces the row itself visible, with
                    // both the text and the spinner hidden.
                    itemView.setVisibility(View.VISIBLE);
                }
                break;
                // Reached for LoadMoreState.Normal, where the row shows neither text nor spinner.
                default: {
                    progressDrawable.stop();
                    noMoreText.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
                break;

            }
        }
    }

    /**
     * Shared by header and footer rows built from headerLayoutIds and footerLayoutIds; content
     * comes from the inflated layout, and this holder only wires click listeners.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }

        void bindItem(int pos) {
            //绑定点击事件
            for (int viewId : headerClickListeners.keySet()) {
                View view = itemView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(headerClickListeners.get(viewId));
                }
            }

        }
    }

    /**
     * Holds the full-page state row used when there is no data and the empty view is enabled; with
     * headerReplaceable it also hosts copies of the headers and footers in its own containers.
     */
    protected class CommonViewHolder extends RecyclerView.ViewHolder {
        LinearLayout headerContainer;
        LinearLayout footerContainer;
        TextView stateText;
        ImageView stateImage;
        TextView reloadText;
        ImageView loadingView;
        private MaterialProgressDrawable progressDrawable;

        public CommonViewHolder(View itemView) {
            super(itemView);

            headerContainer = (LinearLayout) itemView.findViewById(R.id.layout_header_container);
            footerContainer = (LinearLayout) itemView.findViewById(R.id.layout_footer_container);
            stateText = (TextView) itemView.findViewById(R.id.state_text);
            stateImage = (ImageView) itemView.findViewById(R.id.state_img);
            reloadText = (TextView) itemView.findViewById(R.id.reload_text);
            loadingView = (ImageView) itemView.findViewById(R.id.loading_view);
            loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
            progressDrawable = new MaterialProgressDrawable(loadingView.getContext(), loadingView);
            loadingView.setImageDrawable(progressDrawable);
        }

        public void bindCommonState() {
            //开启了Header可替换功能
            if (headerReplaceable) {
                //先移除
                headerContainer.removeAllViews();
                // Both containers are cleared first so that repeated binds do not stack duplicate
                // header and footer views.
                footerContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                for (int layoutId : headerLayoutIds) {
                    // Inflated against the container but not attached, so the params below set the
                    // width to full and the height to wrap.
                    View view = inflateView(layoutId, headerContainer, false);
                    //绑定点击事件
                    for (int viewId : headerClickListeners.keySet()) {
                        View v = view.findViewById(viewId);
                        if (v != null) {
                            v.setOnClickListener(headerClickListeners.get(viewId));
                        }
                    }
                    headerContainer.addView(view, params);
                }
                for (int layoutId : footerLayoutIds) {
                    View view = inflateView(layoutId, footerContainer, false);
                    footerContainer.addView(view, params);
                }
                // Keeping these containers lets onCreateViewHolder empty them once real header or
                // footer rows are created after data arrives.
                BaseAdapterWrapper.this.headerContainer = headerContainer;
                BaseAdapterWrapper.this.footerContainer = footerContainer;
            }

            // -1 means unset for both; when both are set, the resource is applied last and
            // replaces the color.
            if (stateBackgroundColor != -1) {
                itemView.setBackgroundColor(stateBackgroundColor);
            }
            if (stateBackgroundResource != -1) {
                itemView.setBackgroundResource(stateBackgroundResource);
            }

            // Only NetError and ServiceError show the reload text, Loading shows only the spinner,
            // and Normal hides everything except the headers and footers.
            switch (commonViewState) {
                case Empty: {
                    stateImage.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    reloadText.setVisibility(View.GONE);
                    progressDrawable.stop();
                    loadingView.setVisibility(View.GONE);
                    stateImage.setImageResource(R.drawable.load_empty_icon);
                    stateText.setText(emptyText);
                }
                break;
                case NetError: {
                    stateImage.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    reloadText.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    progressDrawable.stop();
                    stateImage.setImageResource(R.drawable.net_error_icon);
                    stateText.setText(netErrorText);
                }
                break;
                case ServiceError: {
                    stateImage.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    reloadText.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    progressDrawable.stop();
                    stateImage.setImageResource(R.drawable.load_faild_icon);
                    stateText.setText(serviceErrorText);
                }
                break;
                case Loading: {
                    stateImage.setVisibility(View.GONE);
                    stateText.setVisibility(View.GONE);
                    reloadText.setVisibility(View.GONE);
                    progressDrawable.start();
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
                case Normal: {
                    stateImage.setVisibility(View.GONE);
                    stateText.setVisibility(View.GONE);
                    reloadText.setVisibility(View.GONE);
                    progressDrawable.stop();
                    loadingView.setVisibility(View.GONE);
                }
                break;
            }
            // The reload tap checks connectivity first and calls onRetry only when a connection
            // exists; otherwise it shows a toast. Unlike the load-more retry, it does not change
            // commonViewState.
            reloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DensityUtils.isNetworkConnected(v.getContext())) {
                        ToastUtil.showToast(v.getContext(), "暂无网络，请检查您的网络");
                        return;
                    }
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                    }
                }
            });
        }

    }

    public BaseAdapterWrapper(Context context) {
        this.context = context;
    }

    /*子类重写getItemType方法,0开始，使用类型之间不能冲突*/
    protected int getItemType(int position) {
        // The default returns 0 for every data row. Overrides must stay outside 32 to 32 plus the
        // header count and 256 to 256 plus the footer count, because onCreateViewHolder and
        // onBindViewHolder treat those values as headers and footers.
        return super.getItemViewType(position);
    }

    /*设置加载更多的状态*/
    public void setLoadMoreState(LoadMoreState state) {
        // Setting any state also turns load-more on, so the row appears as soon as canLoadMore's
        // page-size check passes.
        this.loadMoreEnabled = true;
        this.loadMoreState = state;
        // Rebinds only the load-more row, which sits at getTotalCount(): with 2 headers, 10 data
        // rows and 1 footer, that is position 13.
        notifyItemChanged(getTotalCount());
    }

    /**
     * 重置加载更多状态
     */
    public void resetLoadMoreState() {
        // Only resets fields and redraws nothing; the next bind in Loading will call onLoadMore
        // again.
        this.loadMoreNotified = false;
        this.loadMoreState = LoadMoreState.Loading;
    }

    /**
     * Called by the scroll listener when scrolling stops on the last row; does nothing when no
     * load-more row is counted or the state is NoMore or NotShowNoMore.
     */
    public void loadMore() {
        if (canLoadMore() && !isNoMoreState()) {
            // A network error recovers only when a connection exists, and clearing
            // loadMoreNotified lets the rebind call onLoadMore again; without a connection the
            // NetError state stays and is just rebound.
            if (loadMoreState == LoadMoreState.NetError && DensityUtils.isNetworkConnected(context)) {
                loadMoreState = LoadMoreState.Loading;
                loadMoreNotified = false;
            } else if (loadMoreState != LoadMoreState.ServiceError
                    && loadMoreState != LoadMoreState.NetError) {
                //当为服务器错误时，不去处理，等待点击触发事件
                loadMoreState = LoadMoreState.Loading;
            }
            // States other than the two errors switch to Loading without clearing
            // loadMoreNotified, so onLoadMore fires only if setData, addData or a reset cleared
            // that flag earlier.
            notifyItemChanged(getTotalCount());
        }

    }

    public void setCommonViewState(CommonViewState state) {
        // notifyDataSetChanged runs even when the state is unchanged, so this call also refreshes
        // rows after header or text settings change.
        if (commonViewState != state) {
            commonViewState = state;
        }
        notifyDataSetChanged();
    }


    public BaseAdapterWrapper setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        return this;
    }

    /**
     * canLoadMore and IBaseAdapter's short-page checks both compare against this; a value of 0 or
     * less makes every list count as a full page.
     */
    public BaseAdapterWrapper setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseAdapterWrapper setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
        return this;
    }

    /**
     * Matters only while getDataCount() is 0: it decides whether the common state row is shown or
     * the list has no rows at all.
     */
    public BaseAdapterWrapper setEmptyViewEnabled(boolean emptyViewEnabled) {
        this.emptyViewEnabled = emptyViewEnabled;
        return this;
    }

    /**
     * Changes both the row count and where headers appear when there is no data; this setter does
     * not notify, so existing rows keep their layout until the next refresh.
     */
    public BaseAdapterWrapper setHeaderReplaceable(boolean headerReplaceable) {
        this.headerReplaceable = headerReplaceable;
        return this;
    }

    /**
     * Takes a color value, not a resource id, and is applied to the common state row on each bind.
     */
    public BaseAdapterWrapper setStateBackgroundColor(int stateBackgroundColor) {
        this.stateBackgroundColor = stateBackgroundColor;
        return this;
    }

    /**
     * Takes a drawable resource id for the common state row, applied after the color.
     */
    public BaseAdapterWrapper setStateBackgroundResource(int stateBackgroundResource) {
        this.stateBackgroundResource = stateBackgroundResource;
        return this;
    }

    public BaseAdapterWrapper setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public BaseAdapterWrapper setNetErrorText(CharSequence netErrorText) {
        this.netErrorText = netErrorText;
        return this;
    }

    public BaseAdapterWrapper setServiceErrorText(CharSequence serviceErrorText) {
        this.serviceErrorText = serviceErrorText;
        return this;
    }

    /**
     * The listener receives onLoadMore, onNoMoreLoad and onRetry; with none set, the load-more row
     * still changes state but no callback fires.
     */
    public BaseAdapterWrapper setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    /**
     * @param layoutId Head的布局文件
     */
    public BaseAdapterWrapper addHeader(@LayoutRes int layoutId) {
        //管理起来
        headerLayoutIds.add(layoutId);
        // Call order sets header order: the n-th added layout becomes row n with view type 32 + n.
        return this;
    }

    /**
     * @param layoutId header的布局文件
     * @param clickId  点击的id
     * @des 列表添加头部Header
     */
    public BaseAdapterWrapper addHeaderWithClick(@LayoutRes int layoutId, @IdRes int clickId,
                                                 View.OnClickListener listener) {
        // A later call with the same click id replaces the earlier listener, and that listener
        // applies to the id in every header and footer row, not only this layout.
        headerClickListeners.put(clickId, listener);
        //管理起来
        headerLayoutIds.add(layoutId);
        return this;
    }

    /**
     * @param layoutId 添加Header View 布局文件
     * @des 添加能撑开的头部Header
     */
    public BaseAdapterWrapper addFullWidthHeader(@LayoutRes int layoutId, int replace) {
        View view = inflateView(layoutId, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //管理起来
        headerLayoutIds.add(layoutId);
        // Like addHeader, only the layout id is recorded, at the next header position.
        return this;
    }

    /**
     * @param resId footer的布局类型
     */
    public BaseAdapterWrapper addFooter(@LayoutRes int resId) {

        View view = inflateView(resId, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );

        //管理起来
        footerLayoutIds.add(resId);
        // Footers follow the data rows in call order, with view types 256, 257 and so on.
        return this;

    }

    public int getHeaderCount() {
        return headerLayoutIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order because the ranges overlap: with no data and
        // headerReplaceable, position 0 passes both the common and header tests, and with no data
        // the common position also passes the load-more test.
        if (isCommonPosition(position)) {
            return COMMON_VIEW_TYPE;
        } else if (isHeaderPosition(position)) {
            // The header at position p gets type 32 + p, so the second header is 33;
            // onCreateViewHolder subtracts 32 to find its layout.
            return position + HEADER_VIEW_TYPE_OFFSET;
        } else if (isFooterPosition(position)) {
            // Footer index plus 256: with 2 headers and 10 data rows, position 12 is the first
            // footer, with type 256.
            return position - headerLayoutIds.size() - getDataCount() + FOOTER_VIEW_TYPE_BASE;
        } else if (isLoadingMorePosition(position)) {
            return LOADING_MORE_VIEW_TYPE;
        }
        // Data rows pass their data position, not their adapter position, to getItemType.
        return getItemType(toDataPosition(position));
    }

    /**
     * @des 通过position　获取数据绑定的顺序。数据对应的Position, 从0开始
     */
    public int toDataPosition(int position) {
        //直接忽略头部headerPosition
        if (isHeaderPosition(position)) {
            // -1 marks a header; positions after the data, such as footers and the load-more row,
            // map to indexes at or beyond getDataCount().
            return -1;
        }
        // With 2 headers, adapter position 5 is data position 3.
        return position - headerLayoutIds.size();
    }

    /**
     * @des 获取对应的下标位置
     */
    public int toAdapterPosition(int dataPosition) {
        // The inverse of toDataPosition for data rows: with 2 headers, data position 3 is adapter
        // position 5.
        return dataPosition + headerLayoutIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types are tested in the same families that getItemViewType produces; anything outside
        // them is treated as a data type for the subclass.
        if (i == COMMON_VIEW_TYPE) {
            //创建公用状态的ViewHolder
            View v = inflateView(R.layout.base_adapter_common_layout, viewGroup, false);
            return new CommonViewHolder(v);
        } else if (i == LOADING_MORE_VIEW_TYPE) {
            View v = inflateView(R.layout.loading_more_state_layout, viewGroup, false);
            return new FooterViewHolder(v);
        } else if (i >= HEADER_VIEW_TYPE_OFFSET && i <= headerLayoutIds.size() + HEADER_VIEW_TYPE_OFFSET) {
            //由于需要替换Header，需要先处理掉仅存的Header
            if (headerContainer != null && headerReplaceable) {
                // Real header rows are now being created, so the copies held in the common row's
                // container are removed; this relies on bindCommonState having stored that
                // container.
                headerContainer.removeAllViews();
            }
            // i - 32 is the header index, so type 33 reads headerLayoutIds.get(1).
            int resId = headerLayoutIds.get(i - HEADER_VIEW_TYPE_OFFSET);
            View v = inflateView(resId, viewGroup, false);
            return new ItemViewHolder(v);
        } else if (i >= FOOTER_VIEW_TYPE_BASE && i <= footerLayoutIds.size() + FOOTER_VIEW_TYPE_BASE) {
            //由于需要替换Footer,需要先处理掉仅存的Footer
            if (footerContainer != null && headerReplaceable) {
                // Footer copies in the common row are cleared the same way, also gated by
                // headerReplaceable.
                footerContainer.removeAllViews();
            }
            // Type 256 + n reads footer layout n.
            int resId = footerLayoutIds.get(i - FOOTER_VIEW_TYPE_BASE);
            View v = inflateView(resId, viewGroup, false);
            return new ItemViewHolder(v);
        }
        // The subclass builds holders for every remaining type, including the default 0 from
        // getItemType.
        return createDataViewHolder(viewGroup, i);
    }

    protected View inflateView(@LayoutRes int id, @Nullable ViewGroup container, boolean attachToRoot) {
        // All row inflation goes through this method with the adapter's context, so an override
        // changes how every row is inflated.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(id, container, attachToRoot);
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Dispatch uses the holder's own type, so it matches the holder class chosen in
        // onCreateViewHolder; the casts below rely on that match.
        int itemType = holder.getItemViewType();
        if (itemType == LOADING_MORE_VIEW_TYPE) {
            //加载更多状态绑定
            ((FooterViewHolder) holder).bindLoadMore(i);
        } else if (itemType == COMMON_VIEW_TYPE) {
            //普通页面状态绑定
            ((CommonViewHolder) holder).bindCommonState();
        } else if (itemType >= HEADER_VIEW_TYPE_OFFSET && itemType <= headerLayoutIds.size() + HEADER_VIEW_TYPE_OFFSET) {
            //绑定Header的时候需要将resId与点击事件触发
            ((ItemViewHolder) holder).bindItem(i);
        } else if (itemType >= FOOTER_VIEW_TYPE_BASE && itemType <= FOOTER_VIEW_TYPE_BASE + footerLayoutIds.size()) {
            //绑定Footer位置
            ((ItemViewHolder) holder).bindItem(i);
        } else {
            // Data rows receive their data position, so subclasses index their list directly from
            // 0.
            bindDataViewHolder(holder, toDataPosition(i));
        }
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        //填充空视图
        if (dataCount == 0 && emptyViewEnabled) {
            // With no data and the empty view enabled, replaceable headers give one row, because
            // the common row carries them; otherwise every header and footer is counted plus the
            // common row. For example, 2 headers and 1 footer give 1 or 4 rows.
            return headerReplaceable ? 1 : headerLayoutIds.size() + footerLayoutIds.size() + 1;
        }
        //没有数据的时候
        if (dataCount == 0) {
            // With no data and no empty view the list has no rows, so headers and footers are
            // hidden too.
            return 0;
        }
        // For example, 2 headers, 1 footer, 10 data rows and pageSize 10 give 14 rows; with 7 data
        // rows canLoadMore fails and the count is 10.
        return headerLayoutIds.size() + footerLayoutIds.size() + (canLoadMore() ? 1 : 0)
                + dataCount;

    }

    /**
     * 是否可以加载更多
     */
    public boolean canLoadMore() {
        // The load-more row exists only when the data fills at least one page and load-more is
        // enabled, or when forceLoadMore is set; with pageSize 10, 9 rows show no load-more row.
        return (pageSize <= getDataCount() && loadMoreEnabled) || forceLoadMore;
    }

    /**
     * @param viewHolder
     * @param pos        因为如果有头的关系需要相对操作需要在0-current Item
     */
    public abstract void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int pos);

    public abstract int getDataCount();

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    @LayoutRes
    public int getLoadMoreLayoutId() {
        return -1;
    }

    /**
     * 开启加载更多
     */
    protected boolean isLoadMoreSupported() {
        return true;
    }

    /**
     * 返回总数，即dataCount + header+footer
     */
    public int getTotalCount() {
        // Excludes the load-more row, so this value is exactly that row's position when it exists.
        return headerLayoutIds.size() + footerLayoutIds.size() + getDataCount();
    }

    protected boolean isHeaderPosition(int position) {
        // True for every position below the header count, even when headers are not rows, so
        // getItemViewType must test the common row first.
        return headerLayoutIds.size() > position;
    }

    protected boolean isFooterPosition(int position) {
        // Footers start right after the last data row: with 2 headers and 10 data rows they begin
        // at 12.
        int footerIndex = headerLayoutIds.size() + getDataCount();
        return position >= footerIndex && position < footerIndex + footerLayoutIds.size();
    }

    protected boolean isLoadingMorePosition(int position) {
        // Every position at or past headers + data + footers counts, and getItemCount adds at most
        // one such row.
        return position >= headerLayoutIds.size() + getDataCount() + footerLayoutIds.size();
    }

    protected boolean isCommonPosition(int position) {
        if (emptyViewEnabled) {
            // With replaceable headers the common row is the only row, at position 0; otherwise it
            // follows all headers and footers, for example position 3 with 2 headers and 1 footer.
            if (headerReplaceable) {
                return position == 0 && getDataCount() == 0;
            }
            return (headerLayoutIds.size() + footerLayoutIds.size() == position)
                    && getDataCount() == 0;
        }
        return false;
    }

    protected boolean isNoMoreState() {
        // NoMoreShowLoading is not included, so loadMore still runs for it and switches the state
        // to Loading.
        return loadMoreState == LoadMoreState.NoMore || loadMoreState == LoadMoreState.NotShowNoMore;
    }

    /**
     * 当在 RecyclerView bind 时, 将 onScroll Listener 添加进去
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new scroll listener is added on each attach; it calls loadMore when scrolling stops at
        // the last row.
        recyclerView.addOnScrollListener(new IBaseOnScrollListener(this));
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup originalSizeLookup =
                    gridLayoutManager.getSpanSizeLookup();
            // Wraps the existing lookup so that special rows span the whole grid width while data
            // rows keep their original span sizes.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isSpecialPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return originalSizeLookup.getSpanSize(position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    private boolean isSpecialPosition(int position) {
        // Special rows are the common, header, footer and load-more rows, the families that
        // getItemViewType gives fixed types to.
        return isCommonPosition(position)
                || isHeaderPosition(position)
                || isFooterPosition(position)
                || isLoadingMorePosition(position);
    }

    /**
     * @param viewHolder 特殊位置的 ViewHolder 显示时充满一整行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        // StaggeredGridLayoutManager has no span lookup, so full width is set on each special
        // holder as it is attached.
        if (isSpecialPosition(position)) {
            setFullSpan(viewHolder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        // Only staggered grid params have a full-span flag; other layout params are left
        // untouched.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

}
