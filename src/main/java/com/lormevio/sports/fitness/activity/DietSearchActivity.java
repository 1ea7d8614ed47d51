/*
 * Lets the user search foods for the day and meal type given in the intent. Saved search history
 * shows until a search runs, and then results fill a two-column staggered grid inside flFood.
 * Searches, refreshes and page loads go through the view model, whose replies arrive as events
 * tagged 0, 1 or 2. These are handled as a new result set, a refreshed set and an appended page.
 * The loadingMore flag is shared by the scroll, refresh and tag 2 loading handlers and keeps a
 * refresh and a next-page load from overlapping. recordsChanged makes the history list reread from
 * the database after a keyword is saved.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DietListAdapter;
import com.lormevio.sports.fitness.adapter.SearchFoodRecordAdapter;
import com.lormevio.sports.fitness.api.FinishCallback;
import com.lormevio.sports.fitness.api.StringIntListener;
import com.lormevio.sports.fitness.data.response.DietFoodModelResponse;
import com.lormevio.sports.fitness.viewmodel.FoodSearchViewModel;
import com.lormevio.sports.fitness.widget.CleanableEditText;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.SearchFoodRecordData;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DietSearchActivity extends IBaseActivity<FoodSearchViewModel> {

    /**
     * Intent keys read in handleIntent; a missing value falls back to 1.
     */
    public static final String EXTRA_DAY = "DAY";
    public static final String EXTRA_MEAL_TYPE = "MEAL_TYPE";

    @BindView(R.id.empty_search_record)
    TextView emptyView;
    @BindView(R.id.search_edit)
    CleanableEditText searchEdit;
    @BindView(R.id.search_record_recyclerview)
    RecyclerView recordRecycler;
    @BindView(R.id.search_record_recyclerview_food)
    RecyclerView searchRecordRecyclerviewFood;
    @BindView(R.id.fl_food)
    FrameLayout flFood;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commonView)
    CommonView mCommonView;

    private DietListAdapter foodAdapter;
    private SearchFoodRecordAdapter searchRecordAdapter;
    private List<SearchFoodRecordData> searchRecords;
    /**
     * Set once a searched keyword has been saved, so refreshRecordVisibility reloads the history
     * from the database instead of showing the cached list.
     */
    private boolean recordsChanged;
    private int day;
    private int mealType;
    /**
     * True from the moment a next-page request is fired until the tag 2 loading event reports it
     * finished; both the refresh and scroll listeners check it.
     */
    private boolean loadingMore = false;

    public static void start(Context context, int day, int mealType) {
        Intent intent = new Intent(context, DietSearchActivity.class);
        intent.putExtra(EXTRA_DAY, day);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "饮食食物搜索";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diet_search_layout;
    }

    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // setupRecyclerViews passes day, mealType and searchRecords to the adapters, so they need
        // to be set here before it runs.
        day = getIntent().getIntExtra(EXTRA_DAY, 1);
        mealType = getIntent().getIntExtra(EXTRA_MEAL_TYPE, 1);
        //加载搜索记录
        searchRecords = DatabaseHelper.getInstance(this).getSearchFoodRecords();
        day = getIntent().getIntExtra(EXTRA_DAY, 1);
        mealType = getIntent().getIntExtra(EXTRA_MEAL_TYPE, 1);
    }

    @Override
    protected void initViews() {
        setupRecyclerViews();
        bindListeners();
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Any result arriving hides the history list. Tag 0 is a new result set. A null or empty
        // response turns the page into an error message with the keyword filled into the
        // search_empty format, and the grid is scrolled to the top. The adapter gets the response
        // either way.
        recordRecycler.setVisibility(View.GONE);
        int tab = dataEvent.getTag();
        if (tab == 0) {
            DietFoodModelResponse foodModels = (DietFoodModelResponse) dataEvent.getData();
            if (foodModels == null || foodModels.getItems() == null || foodModels.getItems().size() == 0) {
                mCommonView.showError(String.format(getResources().getString(R.string.search_empty), getViewModel().getKeyword()));
            } else {
                mCommonView.showContent();
            }
            searchRecordRecyclerviewFood.smoothScrollToPosition(0);
            foodAdapter.setFoods(foodModels);
        } else if (tab == 2) {
            DietFoodModelResponse foodModels = (DietFoodModelResponse) dataEvent.getData();
            foodAdapter.appendFoods(foodModels);
        } else if (tab == 1) {
            DietFoodModelResponse foodModels = (DietFoodModelResponse) dataEvent.getData();
            if (foodModels == null || foodModels.getItems() == null || foodModels.getItems().size() == 0) {
                mCommonView.showError(String.format(getResources().getString(R.string.search_empty), getViewModel().getKeyword()));
            } else {
                mCommonView.showContent();
            }
            foodAdapter.setFoods(foodModels);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tab = loadingEvent.getTag();
        boolean loading = loadingEvent.isLoading();
        // Tag 0: pull-to-refresh is disabled while the first page loads so the two requests cannot
        // overlap. The loading view is replaced later by the data or error event, not here.
        if (tab == 0) {
            mSwipeRefreshLayout.setEnabled(!loading);
            if (loading) {
                mCommonView.showLoading();
            }
        } else if (tab == 2) {
            // Tag 2 shows or hides the adapter's footer loader and mirrors the state into
            // loadingMore, which re-arms the scroll listener once the page has arrived.
            if (loading) {
                foodAdapter.showLoading();
            } else {
                foodAdapter.hideLoading();
            }
            loadingMore = loading;
        } else if (tab == 1) {
            // Tag 1 only needs to stop the pull-to-refresh spinner once loading is done.
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Errors are keyed by type rather than tag. A failed first load (type 0) replaces the page
        // with the error message. Failures on refresh or load-more (types 1 and 2) only toast,
        // which keeps results already on screen.
        int tab = errorEvent.getType();
        if (tab == 0) {
            if (errorEvent.isNetworkPoor2() || errorEvent.isNetworkError2()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            }
        } else if (tab == 1 || tab == 2) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    private void bindListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh started during a page load is cancelled at once by stopping the
                // spinner. The same happens when offline, with a toast explaining why.
                if (loadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(DietSearchActivity.this)) {
                    ToastUtil.showToast(DietSearchActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getViewModel().refresh("");
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retry from the error view requests the first page again.
                getViewModel().loadFirstPage("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank, trimmed text starts a search
                // and consumes the event. Anything else returns false so the edit text keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText() != null &&
                            searchEdit.getText().toString().trim().length() > 0) {
                        searchFood(searchEdit.getText().toString().trim(), true);
                        return true;
                    }
                }
                return false;
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box brings back the history list and hides results. Returning false
                // lets the edit text still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    refreshRecordVisibility();
                }
                return false;
            }
        });

        searchEdit.setmListener(new FinishCallback() {
            @Override
            public void onFinish() {
                onBackPressed();
            }
        });

        searchRecordRecyclerviewFood.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is driven by scroll-state changes, and no page is requested while the
                // screen is closing or the device is offline.
                if (isFinishing()) {
                    return;
                }
                if (!DensityUtils.isNetworkConnected(DietSearchActivity.this)) {
                    return;
                }
                // With two spans, findLastVisibleItemPositions returns each column's last visible
                // position. A new page loads when either is the last item, provided there is more
                // data and neither a refresh nor another page load is running. For example, with
                // 10 items and positions {8, 9}, 9 + 1 == 10 triggers a load.
                int[] positions = ((StaggeredGridLayoutManager) searchRecordRecyclerviewFood.getLayoutManager())
                        .findLastVisibleItemPositions(new int[2]);
                if (!foodAdapter.isNoMore() && !mSwipeRefreshLayout.isRefreshing() &&
                        !loadingMore && (positions[0] + 1 == foodAdapter.getItemCount() ||
                        positions[1] + 1 == foodAdapter.getItemCount())) {
                    // Set before the request so further scroll events cannot fire a duplicate
                    // before the tag 2 loading event arrives.
                    loadingMore = true;
                    getViewModel().loadMoreList("");
                }
            }
        });
    }

    private void refreshRecordVisibility() {
        // The database is reread only after a keyword was saved; otherwise the cached list is
        // shown. Exactly one of the list and the empty hint is visible, and the results frame is
        // hidden.
        if (recordsChanged) {
            searchRecords = DatabaseHelper.getInstance(this).getSearchFoodRecords();
            searchRecordAdapter.setRecords(searchRecords);
        }
        if (searchRecords != null && searchRecords.size() > 0) {
            recordRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recordRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        if (flFood.getVisibility() == View.VISIBLE) {
            flFood.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard right away, then runs the rest after a 50 ms timer whose tick is observed
     * on the main thread; the subscription is registered through addDisposable. The keyword goes
     * into history only when saveRecord is true. The grid is cleared before the view model search
     * so old results do not sit under the new ones.
     */
    private void searchFood(final String keyword, final boolean saveRecord) {
        LogUtils.d("DietSearchActivity", "开始搜索 " + keyword);
        DensityUtils.hideKeyboard(this);
        addDisposable(Flowable.timer(50L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                emptyView.setVisibility(View.GONE);
                if (saveRecord) {
                    DatabaseHelper.getInstance(DietSearchActivity.this).saveSearchFoodRecord(keyword);
                    recordsChanged = true;
                }
                foodAdapter.clear();
                flFood.setVisibility(View.VISIBLE);
                getViewModel().search(keyword);
            }
        }));

    }

    private void setupRecyclerViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        // Results grid: two vertical columns with gap handling turned off (0 is GAP_HANDLING_NONE)
        // and change animations disabled so updated items are not cross-faded.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ((SimpleItemAnimator) searchRecordRecyclerviewFood.getItemAnimator()).setSupportsChangeAnimations(false);
        staggeredGridLayoutManager.setGapStrategy(0);
        // Spacing in dp converted to pixels: 12 on a column's outer side, 3 on its inner side and
        // 5.5 on top.
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(DensityUtils.dp2px(this, 12), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 5.5f));
        searchRecordRecyclerviewFood.addItemDecoration(gridSpacingDecoration);
        searchRecordRecyclerviewFood.setLayoutManager(staggeredGridLayoutManager);
        foodAdapter = new DietListAdapter(this, "搜索加载完毕", day, mealType);
        searchRecordRecyclerviewFood.setAdapter(foodAdapter);
        //搜索记录
        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecordAdapter = new SearchFoodRecordAdapter(this, new StringIntListener() {
            @Override
            public void onValueChanged(String data, int index) {
                if (searchRecords != null) {
                    // An index equal to the record count clears all history from memory and the
                    // database and shows the empty hint. For example, index 3 with 3 records takes
                    // this branch. A lower index refills the box with that keyword and searches it
                    // again. Nothing happens if no records were loaded.
                    if (index == searchRecords.size()) {
                        searchRecords.clear();
                        //清空，并刷新观场
                        DatabaseHelper.getInstance(DietSearchActivity.this).clearSearchFoodRecords();
                        emptyView.setVisibility(View.VISIBLE);
                        searchRecordAdapter.setRecords((List<SearchFoodRecordData>) null);
                        recordRecycler.setVisibility(View.GONE);
                    } else {
                        fillAndSearch(data);
                    }
                }
            }
        });
        searchRecordAdapter.addRecords(searchRecords);
        recordRecycler.setAdapter(searchRecordAdapter);

        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(Color.parseColor("#D7D7D7"),
                DensityUtils.dp2px(this, 0.5f));
        recycleViewDivider.init();
        recordRecycler.addItemDecoration(recycleViewDivider);
        // Chooses between the history list and the empty hint for the initial records. The results
        // frame stays hidden until the first search.
        refreshRecordVisibility();
        flFood.setVisibility(View.GONE);
    }

    private void fillAndSearch(String data) {
        searchEdit.setText(data);
        // Puts the cursor after the filled-in text before searching, and the keyword is saved to
        // history again.
        searchEdit.setSelection(searchEdit.length());
        searchFood(data, true);
    }

    /**
     * Adds spacing only to items of view type 1. An item in an even span (the left column) gets
     * the wide leftSpacing outside and the narrow rightSpacing inside, and an odd span gets them
     * mirrored. With 12 and 3 dp, both outer edges are 12 dp and the gap between the columns is 6
     * dp.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int leftSpacing = 0;
        private int rightSpacing = 0;
        private int topSpacing = 0;
        private int position;

        public GridSpacingDecoration(int leftSpacing, int rightSpacing, int topSpacing) {
            this.leftSpacing = leftSpacing;
            this.rightSpacing = rightSpacing;
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            position = parent.getChildAdapterPosition(view);//获取当前的下标
            // A negative adapter position, as for a view being removed, gets no offsets.
            if (position < 0) {
                return;
            }
            if (parent.getAdapter().getItemViewType(position) == 1) {
                int lineSpanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();


                if (lineSpanIndex % 2 == 0) {
                    outRect.left = leftSpacing;
                    outRect.right = rightSpacing;
                    outRect.top = topSpacing;
                } else {
                    outRect.left = rightSpacing;
                    outRect.right = leftSpacing;
                    outRect.top = topSpacing;
                }

            }


        }
    }

}
