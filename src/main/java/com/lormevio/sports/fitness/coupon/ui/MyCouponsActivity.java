/*
 * Shows the user's coupons in a paged list driven by a CouponListRequest view model, with
 * shortcuts to a history screen, a description web page and an exchange screen. initViews sets up
 * the list, its spacing and the load-more callback. afterViewModelBound asks for the first page.
 * Data, loading and error results come back through onMessageEvent, onNavigationEvent and
 * onPageStateEvent, each switching on an integer tag. couponPage holds the latest paging numbers
 * and items, and onLoadMore reads it to choose the next page, so paging cannot start until a data
 * event has set it.
 */
package com.lormevio.sports.fitness.coupon.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.coupon.adapter.MyCouponsAdapter;
import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.coupon.presenter.CouponListRequest;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

public class MyCouponsActivity extends IBaseActivity<CouponListRequest> {
    @BindView(R.id.img_history_coupons)
    ImageView imgHistoryCoupons;

    @BindView(R.id.tv_history_coupons)
    TextView tvHistoryCoupons;

    @BindView(R.id.img_coupons_description)
    ImageView imgCouponsDescription;

    @BindView(R.id.tv_coupons_description)
    TextView tvCouponsDescription;

    @BindView(R.id.img_coupons_exchange)
    ImageView imgCouponsExchange;

    @BindView(R.id.tv_coupons_exchange)
    TextView tvCouponsExchange;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.commonView)
    CommonView commonView;

    /**
     * Created in initViews; onLoadMore checks it for null before use.
     */
    private MyCouponsAdapter adapter;
    /**
     * Pixel gaps computed from dp in initViews, because item offsets must be given in pixels.
     */
    private int topSpacing = 0;
    private int bottomSpacing = 0;

    /**
     * Set by tag 0 and tag 1 data events and updated in place by tag 2 events. While it is null,
     * onLoadMore returns without requesting anything.
     */
    private CouponPageResponse couponPage;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupons_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的优惠券";
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected void initViews() {
        // A retry from the full-page error view starts again from the first page.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        // commonView.showEmpty displays this layout.
        commonView.setEmptyView(R.layout.layout_coupons_empty);
        topSpacing = DensityUtils.dp2px(getActivityContext(), 13.0F);
        bottomSpacing = DensityUtils.dp2px(getActivityContext(), 10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A view that is not bound to an adapter item reports -1 here, and then gets no
                // offsets.
                int indexX = parent.getChildAdapterPosition(view);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                // no spacing for missing holders and the adapter's empty / load-more views
                if (holder == null || holder.getItemViewType() == 2147483642 || holder.getItemViewType() == 2147483643) {
                    return;
                }

                // Only the first item gets a top gap, so the gaps between items are not doubled.
                // For example, position 0 gets a 13dp top and a 10dp bottom, while position 3 gets
                // only the 10dp bottom.
                if (indexX != -1 && indexX >= 0) {
                    if (indexX == 0) {
                        outRect.top = topSpacing;
                    }
                    outRect.bottom = bottomSpacing;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        adapter = new MyCouponsAdapter(getActivityContext());
        recyclerView.setAdapter(adapter);
        // setPageSize returns the adapter, so the load-more listener is set on the same object.
        adapter.setPageSize(20).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onRetry() {
                super.onRetry();
                // A retry from the load-more footer reloads the first page, which replaces the
                // list rather than asking again for the page that failed.
                afterViewModelBound();
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (adapter == null || couponPage == null) {
                    return;
                }
                // Paging stops when either number is missing or the current page has reached
                // getPage. For example, current 2 and page 5 requests page 3, while current 5 and
                // page 5 sets NoMore.
                if (couponPage.getCurrentPage() == null || couponPage.getPage() == null || couponPage.getCurrentPage() >= couponPage.getPage()) {
                    adapter.setLoadMoreState(LoadMoreState.NoMore);
                    return;
                }
                getViewModel().loadPage(couponPage.getCurrentPage() + 1);
            }
        });
    }

    @OnClick({R.id.img_history_coupons, R.id.tv_history_coupons, R.id.img_coupons_description, R.id.tv_coupons_description,
            R.id.img_coupons_exchange, R.id.tv_coupons_exchange})
    public void onClick(View view) {
        // Each icon and its text label lead to the same action.
        switch (view.getId()) {
            case R.id.img_history_coupons:
            case R.id.tv_history_coupons:
                HistoryCouponsActivity.start(getActivityContext());
                break;
            case R.id.img_coupons_description:
            case R.id.tv_coupons_description:
                // The URL is read from preferences under this key. If it is absent or empty,
                // nothing opens.
                String url = PreferenceUtils.getInstance(getActivityContext()).getString("APPCONFIG_COUPON_DESCRIPTION_URL", null);
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(getActivityContext(), url);
                }
                break;
            case R.id.img_coupons_exchange:
            case R.id.tv_coupons_exchange:
                ExchangeCouponsActivity.start(getActivityContext());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int eventTag = event.getTag();
        switch (eventTag) {
            // Tag 0 replaces the whole list. A null or zero count shows the empty layout, and any
            // other count switches to the content.
            case 0:
                couponPage = (CouponPageResponse) event.getData();
                if (couponPage == null) {
                    return;
                }
                if (couponPage.getCount() == null || couponPage.getCount() == 0) {
                    commonView.showEmpty();
                    return;
                }
                commonView.showContent();
                adapter.replaceCoupons(couponPage.getItems());
                break;
            // Replaces the list like tag 0, but changes commonView only according to its current
            // visibility. An empty result shows the empty layout only when commonView was GONE,
            // and a non-empty one calls showContent only when it is VISIBLE. In the empty case the
            // adapter keeps its previous items.
            case 1:
                couponPage = (CouponPageResponse) event.getData();
                if (couponPage == null) {
                    return;
                }
                if (couponPage.getCount() == null || couponPage.getCount() == 0) {
                    if (commonView.getVisibility() == View.GONE) {
                        commonView.setVisibility(View.VISIBLE);
                        commonView.showEmpty();
                    }
                    return;
                }
                if (commonView.getVisibility() == View.VISIBLE) {
                    commonView.showContent();
                }
                adapter.replaceCoupons(couponPage.getItems());
                break;
            // Tag 2 merges a further page into couponPage: it copies the paging numbers and count,
            // then appends the items to both the stored list and the adapter. Items are appended
            // only when both lists are non-null.
            case 2:
                CouponPageResponse pageResponse = (CouponPageResponse) event.getData();
                if (pageResponse == null) {
                    return;
                }
                if (pageResponse.getPage() != couponPage.getPage()) {
                    couponPage.setPage(pageResponse.getPage());
                }
                // A null current page in the response leaves the stored value unchanged, so
                // onLoadMore keeps the previous number.
                if (pageResponse.getCurrentPage() != null && pageResponse.getCurrentPage() != couponPage.getCurrentPage()) {
                    couponPage.setCurrentPage(pageResponse.getCurrentPage());
                }
                if (pageResponse.getCount() != couponPage.getCount()) {
                    couponPage.setCount(pageResponse.getCount());
                }
                if (couponPage.getItems() != null && pageResponse.getItems() != null) {
                    couponPage.getItems().addAll(pageResponse.getItems());
                    adapter.appendCoupons(pageResponse.getItems());
                }
            default:
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean isLoading = event.isLoading();
        // Only the start of a tag 0 load shows the full-page loading view. A later content, empty
        // or error call replaces it, so the end of loading needs no handling here.
        switch (tag) {
            case 0:
                if (isLoading) {
                    commonView.showLoading();
                }
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int errorEventTag = event.getType();
        // Tag 0 errors fill the whole page, tag 1 errors are ignored, and tag 2 errors only change
        // the load-more footer. An error that is neither isOtherError nor isNetworkError2 changes
        // nothing.
        switch (errorEventTag) {
            case 0:
                if (adapter == null) {
                    return;
                }
                if (event.isOtherError()) {
                    commonView.showError(event.getDisplayMessage());
                } else if (event.isNetworkError2()) {
                    commonView.showNetworkError(event.getDisplayMessage());
                }
                break;
            case 1:
                break;
            case 2:
                if (event.isOtherError()) {
                    adapter.setLoadMoreState(LoadMoreState.ServiceError);
                } else if (event.isNetworkError2()) {
                    adapter.setLoadMoreState(LoadMoreState.NetError);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // reloadAllCoupons is called on the view model only when returning from a paused state,
        // before the base class resumes.
        if (paused && getViewModel() != null) {
            getViewModel().reloadAllCoupons();
        }
        super.onResume();
    }

    @Override
    protected void afterViewModelBound() {
        CouponListRequest request = getViewModel();
        if (request != null) {
            request.loadFirstPage();
        }
    }
}
