/*
 * Lets the user pick foods for one meal of one day from a paged two-column grid, collect them in a
 * cart, and submit them together. Foods arrive through the EventBus subscriber foodAdd, usually
 * posted from adapter rows or the search page. They are kept newest-first in addedFoods, which
 * drives the bottom summary, the cart popup, the confirm button and the back-press prompt.
 * View-model results come back as tagged events: 0 for the first page, 1 for pull-to-refresh, 2
 * for load-more and 3 for a successful submit. The isLoadingMore flag keeps refresh and load-more
 * from running at the same time.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DietListAdapter;
import com.lormevio.sports.fitness.data.enums.MealTimeType;
import com.lormevio.sports.fitness.data.eventData.DietFoodChangeData;
import com.lormevio.sports.fitness.data.eventData.FoodAddEventData;
import com.lormevio.sports.fitness.data.response.DietFoodModelResponse;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.FoodListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.diet.DietListPopup;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DietFoodListActivity extends IBaseActivity<FoodListViewModel> {

    @BindView(R.id.rv_add_diet_content)
    RecyclerView rvAddDietContent;
    @BindView(R.id.tv_meal_number)
    TextView tvMealNumber;
    @BindView(R.id.fl_meal_number)
    FrameLayout flMealNumber;
    @BindView(R.id.iv_list_status)
    ImageView ivListStatus;
    @BindView(R.id.tv_meal_none)
    TextView tvMealNone;
    @BindView(R.id.tv_calorie)
    TextView tvCalorie;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.ll_food_list)
    LinearLayout llFoodList;
    @BindView(R.id.tv_meal_type)
    TextView tvMealType;
    @BindView(R.id.commonView)
    CommonView mCommonView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private DietListAdapter foodAdapter;
    /**
     * Set when a load-more request starts and cleared by the tag-2 loading event; while true, both
     * refresh and further load-more are refused.
     */
    private boolean isLoadingMore = false;

    public static final String EXTRA_DAY = "DAY";
    public static final String EXTRA_MEAL_TYPE = "MEAL_TYPE";

    private int day;
    private int mealType;

    /**
     * Newest first, because foodAdd inserts at index 0. The popup receives this same list
     * instance, so its deletions and the summary stay in step.
     */
    List<FoodAddEventData> addedFoods = new ArrayList<>();
    private DietListPopup cartPopup;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Both extras default to 1 when missing, and every adapter and submit call uses these two
        // values.
        day = getIntent().getIntExtra(EXTRA_DAY, 1);
        mealType = getIntent().getIntExtra(EXTRA_MEAL_TYPE, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_list_layout;
    }

    @Override
    protected void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) rvAddDietContent.getItemAnimator();
        // Turning off change animations lets rows rebind in place without a cross-fade when only
        // their content changes.
        simpleItemAnimator.setSupportsChangeAnimations(false);
        // With gap handling off, the grid does not move items between columns after scrolling, so
        // each item keeps its span index for the spacing decoration.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // The arguments are an outer margin of 12dp, an inner margin of 3dp and a top margin of
        // 5.5dp, all converted to pixels.
        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration
                (DensityUtils.dp2px(this, 12.0F),
                        DensityUtils.dp2px(this, 3.0F),
                        DensityUtils.dp2px(this, 5.5f));
        rvAddDietContent.addItemDecoration(itemDecoration);
        rvAddDietContent.setLayoutManager(layoutManager);
        foodAdapter = new DietListAdapter(this, "饮食加载完毕", day, mealType);
        rvAddDietContent.setAdapter(foodAdapter);
        String mealTypeStr = "";
        // Breakfast and lunch get their own labels; any other value, including an unknown one,
        // shows the dinner label.
        if (mealType == MealTimeType.breakfast.getValue()) {
            mealTypeStr = "早餐";
        } else if (mealType == MealTimeType.lunch.getValue()) {
            mealTypeStr = "午餐";
        } else {
            mealTypeStr = "晚餐";
        }
        tvMealType.setText(mealTypeStr);
        flMealNumber.setVisibility(View.GONE);
        getToolbar().inflateMenu(R.menu.menu_diet_food_list_search);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DietSearchActivity.start(DietFoodListActivity.this, day, mealType);
                // Returning false reports the click as not consumed; the search page opens anyway
                // with the same day and meal type.
                return false;
            }
        });

        bindListeners();
    }

    @OnClick({R.id.iv_list_status, R.id.tv_meal_type, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_list_status:
            case R.id.tv_meal_type:
                // The icon and the meal label share one toggle. With an empty cart, neither can
                // open the popup.
                if (addedFoods.size() == 0) {
                    ToastUtil.showToast(getActivityContext(), "请添加食物");
                    return;
                }
                // The icon's activated state marks the popup as open, so it must be reset on every
                // path that dismisses the popup.
                if (ivListStatus.isActivated()) {
                    ivListStatus.setActivated(false);
                    cartPopup.dismiss();
                } else {
                    if (cartPopup == null) {
                        cartPopup = new DietListPopup(getActivityContext());
                    }
                    ivListStatus.setActivated(true);
                    // The listener is set again on each open; it closes over the activity's
                    // fields, so replacing it changes no behaviour.
                    cartPopup.setItemListener(new DietListPopup.ItemListener() {
                        @Override
                        public void onItemDeleted(long localId) {
                            FoodAddEventData element = null;
                            // Only the first entry with a matching localId is removed. If none
                            // matches, the list is unchanged but the summary is still redrawn.
                            for (FoodAddEventData foodAddEventData : addedFoods) {
                                if (foodAddEventData.getLocalId() == localId) {
                                    element = foodAddEventData;
                                    break;
                                }
                            }
                            if (element != null) {
                                addedFoods.remove(element);
                            }
                            updateSummary();
                            // Deleting the last item closes the popup, because an empty cart
                            // cannot be shown.
                            if (addedFoods.size() == 0) {
                                cartPopup.dismiss();
                                ivListStatus.setActivated(false);

                            }
                        }

                        @Override
                        public void onEmptyAreaClick() {
                            cartPopup.dismiss();
                            ivListStatus.setActivated(false);
                        }
                    });
                    cartPopup.setItems(addedFoods);
                    // Anchored to the bottom and lifted by 50dp plus the navigation bar height, so
                    // the popup sits above the bottom summary bar.
                    cartPopup.showAtLocation(llFoodList, Gravity.BOTTOM, 0, DensityUtils.dp2px(getActivityContext(), 50.0F) + ScreenUtils.getNavigationBarHeight(getActivityContext()));
                }
                break;
            case R.id.tv_confirm:
                // An empty cart has nothing to save, so confirming just closes the page without a
                // request.
                if (addedFoods.size() == 0) {
                    finish();
                    return;
                }
                // Success arrives as a DataEvent with tag 3, which clears the cart and closes the
                // page.
                getViewModel().submitFoods(day, mealType, addedFoods);
                break;
        }
    }

    private void bindListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during load-more would race the page being appended, so the gesture is
                // cancelled at once.
                if (isLoadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(DietFoodListActivity.this)) {
                    ToastUtil.showToast(DietFoodListActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getViewModel().refresh();
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retrying from the error view repeats the first-page load, which raises loading
                // events with tag 0 again.
                afterViewModelBound();
            }
        });

        rvAddDietContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is checked only when the scroll state changes, not on every scrolled
                // pixel.
                if (isFinishing())
                    return;
                if (!DensityUtils.isNetworkConnected(DietFoodListActivity.this)) {
                    return;
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rvAddDietContent.getLayoutManager();
                // The array has one slot per column, two here. Either column can hold the last
                // item.
                int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(new int[2]);
                if (foodAdapter.isNoMore()) return;
                if (mSwipeRefreshLayout.isRefreshing()) return;//刷新的时候不加载更多
                if (isLoadingMore) return;//加载更多中
                // Fires when either column shows the final adapter item; for example, with 21
                // items and last positions [19, 20], 20 + 1 equals 21.
                if (lastVisibleItemPositions[0] + 1 == foodAdapter.getItemCount() || lastVisibleItemPositions[1] + 1 == foodAdapter.getItemCount()) {
                    // Set before the request so further scroll-state changes cannot send a second
                    // load-more before the tag-2 loading event arrives.
                    isLoadingMore = true;
                    getViewModel().loadMore();
                }
            }
        });
    }

    private void updateSummary() {
        int size = addedFoods.size();
        if (size == 0) {
            // With an empty cart the count badge is hidden and the placeholder text appears in its
            // place.
            tvCalorie.setText("0千卡");
            tvMealNone.setVisibility(View.VISIBLE);
            flMealNumber.setVisibility(View.GONE);
        } else {
            tvMealNone.setVisibility(View.GONE);
            flMealNumber.setVisibility(View.VISIBLE);
            tvMealNumber.setText(addedFoods.size() + "");
            int calorie = 0;
            // The total is the sum of each entry's calorie value; for example, foods of 120 and 85
            // give 205.
            for (FoodAddEventData addedFood : addedFoods) {
                calorie += addedFood.getCalorie();
            }
            tvCalorie.setText("热量：" + calorie + "千卡");
        }
    }

    @Override
    protected void afterViewModelBound() {
        // Also called from the error view's reload button, so the null check covers a view model
        // that is not bound yet.
        if (getViewModel() != null) {
            getViewModel().loadFirstPage();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        final int code = event.getTag();
        if (code == 0) {
            // Only the first-page result switches the CommonView from loading or error to content;
            // a refresh result (tag 1) replaces the list without touching it.
            mCommonView.showContent();
            DietFoodModelResponse response = (DietFoodModelResponse) event.getData();
            foodAdapter.setFoods(response);
        } else if (code == 2) {
            DietFoodModelResponse response = (DietFoodModelResponse) event.getData();
            // Load-more results are appended to the current items, not used to replace them.
            foodAdapter.appendFoods(response);
        } else if (code == 1) {
            DietFoodModelResponse response = (DietFoodModelResponse) event.getData();
            foodAdapter.setFoods(response);
        } else if (code == 3) {
            ToastUtil.showToast(this, "记录成功");
            if (cartPopup != null && cartPopup.isShowing()) {
                cartPopup.dismiss();
            }
            // The cart is cleared before finishing, and the posted change event with value 2 tells
            // other screens that the diet record changed.
            addedFoods.clear();
            EventBusHelper.post(new DietFoodChangeData(2));
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int eventTag = event.getTag();
        boolean isLoading = event.isLoading();
        if (eventTag == 0) {
            // Swipe is disabled while the first page loads so a refresh cannot overlap it.
            mSwipeRefreshLayout.setEnabled(!isLoading);
            if (isLoading){
                mCommonView.showLoading();
            }
        } else if (eventTag == 2) {
            if (isLoading) {
                foodAdapter.showLoading();
            } else {
                foodAdapter.hideLoading();
            }
            // This is the only place that clears isLoadingMore after a load-more request, so both
            // refresh and further load-more depend on this event.
            isLoadingMore = isLoading;
        } else if (eventTag == 1) {
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (eventTag == 3) {
            // Tag 3 matches the submit result tag; its progress is handled by the inherited
            // updateLoadingState.
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        final int type = event.getType();
        // Only a first-page failure replaces the grid with the error view; refresh, load-more and
        // submit failures just show a toast.
        if (type == 0) {
            if (event.isOtherError()){
                mCommonView.showError(event.getDisplayMessage());
            }else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else if (type == 1) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (type == 2) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (type == 3) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved picks trigger a confirmation; choosing yes finishes the page, and the no
        // listener does nothing further.
        if (addedFoods.size() != 0) {
            DialogHelper.showOptionDialog(getActivityContext(), "提示", "你的饮食记录还未保存，是否返回", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Gives grid items mirrored side margins, so the outer edges get the wide margin and the gap
     * between the two columns is two inner margins.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int leftMargin;
        private int rightMargin;
        private int position;
        private int topMargin;

        private SpacingItemDecoration(int leftMargin, int rightMargin, int topMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            position = parent.getChildAdapterPosition(view);
            // A negative position means the view has no adapter position, for example while it is
            // being removed, so it gets no offset.
            if (position < 0) return;
            // Only items of view type 1 get spacing; any other type, such as a loading footer,
            // keeps zero offsets.
            if (parent.getAdapter().getItemViewType(position) != 1) return;
            // Mirror the horizontal margins depending on which span the item sits in
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // With 12dp outer and 3dp inner margins, a left-column item gets 12 on the left and 3
            // on the right, and a right-column item the reverse, leaving a 6dp gap between the
            // columns.
            if (layoutParams.getSpanIndex() % 2 == 0) {
                outRect.left = leftMargin;
                outRect.right = rightMargin;
                outRect.top = topMargin;
            } else {
                outRect.left = rightMargin;
                outRect.right = leftMargin;
                outRect.top = topMargin;
            }

        }

    }

    public static void start(Context context, int day, int mealType) {
        Intent intent = new Intent(context, DietFoodListActivity.class);
        intent.putExtra(EXTRA_DAY, day);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "记录饮食";
    }

    @Override
    protected String getPageName() {
        return "饮食食物列表";
    }

    /**
     * Each posted FoodAddEventData goes to the front of the cart, so the popup and its count show
     * the newest pick first.
     */
    @Subscribe
    public void foodAdd(FoodAddEventData addEventData) {
        addedFoods.add(0, addEventData);
        updateSummary();
    }
}
