/*
 * A place picker screen. It reads the current location id, city and coordinates from the launching
 * Intent and asks the view model for nearby places. It lists the results and returns the tapped
 * entry's title, id and point as the activity result. Typed or submitted keywords go to the view
 * model through searchLocation. Results come back as tagged events: tag 0 for the first load, tag
 * 1 for a repeated search, and tag 2 for a next page. The isLoadingMore flag is shared by the
 * scroll, refresh and loading-event handlers, so only one next-page request runs at a time.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.LocationAdapter;
import com.lormevio.sports.fitness.api.FinishCallback;
import com.lormevio.sports.fitness.data.common.LocalLocation;
import com.lormevio.sports.fitness.viewmodel.PoiSearchViewModel;
import com.lormevio.sports.fitness.widget.CleanableEditText;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationActivity extends IBaseActivity<PoiSearchViewModel> {


    /*位置id*/
    public final static String LOCATION_ID_KEY = "LOCATION_ID";

    public final static String CITY_ID_KEY = "CITY_ID";

    public final static String CITY_KEY = "CITY";

    /*位置*/
    public final static String LOCATION_KEY = "LOCATION";

    /**
     * Result extra holding the chosen row's point, which is null for the no-location row.
     */
    public final static String LAT_LON_POINT_KEY = "LatLonPoint";

    public final static String LONGITUDE_KEY = "LONGITUDE";

    public final static String LATITUDE_KEY = "LATITUDE";

    /*取消位置选项*/
    public final static String NO_LOCATION_KEY = "NO_LOCATION";

    /*定位*/
    public final static String CITY_LOCATION_KEY = "CITY_LOCATION";


    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.common_view)
    CommonView mCommonView;

    @BindView(R.id.et_search)
    CleanableEditText searchEdit;


    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private LocationAdapter adapter;

    @Override
    protected int getNavigationIcon() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return "\u53d1\u5e03\u52a8\u6001\u5b9a\u4f4d\u9875";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    /**
     * Set true by the scroll listener just before loadNextPage and set back from tag-2 loading
     * events; while true, refresh and further paging are refused.
     */
    private boolean isLoadingMore = false;

    /**
     * Read from the Intent with a default of 0, so a missing extra sends the nearby search to 0,0.
     */
    private double latitude;

    private double longitude;

    private String locationId = "";

    String city;

    String cityId;

    private LatLonPoint latLonPoint;

    @Override
    protected void initViews() {
        setTitle("\u6240\u5728\u4f4d\u7f6e");
        // The adapter gets whatever locationId holds when initViews runs, which is the empty
        // string if handleIntent has not yet assigned it.
        adapter = new LocationAdapter(this, locationId);
        adapter.setOnLocationSelectListener(new LocationAdapter.OnLocationSelectListener() {
            @Override
            public void onLocationSelected(String title, String locationId, LatLonPoint latLonPoint) {
                // Any selected row ends the screen with RESULT_OK, carrying its title, id and
                // point.
                Intent intent = new Intent();
                intent.putExtra(LOCATION_KEY, title);
                intent.putExtra(LOCATION_ID_KEY, locationId);
                intent.putExtra(LAT_LON_POINT_KEY, latLonPoint);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivityContext()));



        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-blank submit searches with pageMode 1 and consumes the action. A blank
                // submit searches "" with pageMode 0 and returns false, so the editor's default
                // action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                    searchLocation(searchEdit.getText().toString().trim(), 1);
                    DensityUtils.hideKeyboard(LocationActivity.this);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEdit.getText() != null && searchEdit.getText().toString().trim().length() == 0) {
                    searchLocation("", 0);
                    DensityUtils.hideKeyboard(LocationActivity.this);
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, schedules a search with pageMode 1, so
                // a submit usually follows an identical watcher search.
                searchLocation(searchEdit.getText().toString().trim(), 1);
            }
        });


        // The edit text's finish callback leaves the screen the same way as the back key.
        searchEdit.setmListener(new FinishCallback() {
            @Override
            public void onFinish() {
                onBackPressed();
            }
        });

        bindListeners();

    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        locationId = getIntent().getStringExtra(LOCATION_ID_KEY);
        // An empty or missing id falls back to CITY_LOCATION_KEY.
        if (TextUtils.isEmpty(locationId)) {
            locationId = CITY_LOCATION_KEY;
        }
        city = getIntent().getStringExtra(CITY_KEY);
        cityId = getIntent().getStringExtra(CITY_ID_KEY);
        latitude = getIntent().getDoubleExtra(LATITUDE_KEY, 0);
        longitude = getIntent().getDoubleExtra(LONGITUDE_KEY, 0);
        // Built once here and reused as the point of the city row each time a list is replaced.
        latLonPoint = new LatLonPoint(latitude, longitude);
    }

    /**
     * 关键字搜索
     */
    private void searchLocation(final String keyword, final int pageMode) {
        // Each call starts its own 50 ms timer and then runs doSearch on the main thread. Earlier
        // timers are not cancelled, so three quick edits issue three searches.
        addDisposable(Flowable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                getViewModel().doSearch(keyword, pageMode);
            }
        }));
    }


    @Override
    protected void afterViewModelBound() {
        // Also called by the reload listener, so a full-page retry reruns the nearby search at the
        // Intent's coordinates.
        getViewModel().searchNearby(latitude, longitude);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {

        switch (event.getTag()) {
            case 0: {

                mCommonView.showContent();

                // The list is changed in place with add(0, …), so the view model must send a
                // mutable list; an immutable one throws UnsupportedOperationException.
                List<LocalLocation> localLocations = (List<LocalLocation>) event.getData();

                localLocations.add(0, new LocalLocation(1, city, "", CITY_LOCATION_KEY, latLonPoint));
                // Both rows are inserted at index 0, so the last insert ends up first. For results
                // [A, B], the adapter receives [no-location, city, A, B].
                localLocations.add(0, new LocalLocation(0, "\u4e0d\u663e\u793a\u4f4d\u7f6e", "", NO_LOCATION_KEY, null));
                adapter.replaceItems(localLocations);

                break;
            }

            case 2: {
                List<LocalLocation> localLocations = (List<LocalLocation>) event.getData();
                // Next pages are appended without the fixed rows, which exist only at the top of
                // the list.
                adapter.appendItems(localLocations);
                break;
            }
            case 1: {
                List<LocalLocation> localLocations = (List<LocalLocation>) event.getData();
                // Same list as tag 0, but the page state is not switched to content here.
                localLocations.add(0, new LocalLocation(1, city, "", CITY_LOCATION_KEY, latLonPoint));
                localLocations.add(0, new LocalLocation(0, "\u4e0d\u663e\u793a\u4f4d\u7f6e", "", NO_LOCATION_KEY, null));
                adapter.replaceItems(localLocations);
                break;
            }

            default:
                break;
        }

    }

    private void bindListeners() {
        //加载更多和刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull to refresh during a next-page load is dropped, and the spinner is reset
                // by hand.
                if (isLoadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!DensityUtils.isNetworkConnected(LocationActivity.this)) {
                    ToastUtil.showToast(LocationActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }


                // The spinner is stopped later, when a tag-1 loading event reports that loading
                // has ended.
                getViewModel().searchAgain();

            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isFinishing()) {
                    return;
                }
                if (!DensityUtils.isNetworkConnected(LocationActivity.this)) {
                    return;
                }

                // The cast relies on the LinearLayoutManager set in initViews.
                int lastVisibleItemPosition = ((LinearLayoutManager) rvContent.getLayoutManager()).findLastVisibleItemPosition();

                if (adapter.isEndReached() || mSwipeRefreshLayout.isRefreshing() || isLoadingMore) return;

                // Loads once the last visible row is within five of the end. With 20 items,
                // position 14 gives 19 < 20 and returns, while position 15 gives 20 and loads. The
                // check only runs when the scroll state changes.
                if ((lastVisibleItemPosition + 5) < adapter.getItemCount()) {
                    //小于5条自动load
                    return;
                }
                //滚动到底部时，上拉加载
                isLoadingMore = true;
                getViewModel().loadNextPage();


            }
        });
    }


    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        switch (loadingEvent.getTag()) {

            case 0: {
                boolean isloading = loadingEvent.isLoading();
                // Pull to refresh is disabled during the first load. The loading view is shown
                // only at the start, and a tag-0 data or error event replaces it.
                mSwipeRefreshLayout.setEnabled(!isloading);
                if (isloading)
                    mCommonView.showLoading();
                break;
            }

            case 2: {
                isLoadingMore = loadingEvent.isLoading();
                break;
            }

            case 1: {
                boolean isloading = loadingEvent.isLoading();
                // Only the end of a tag-1 load clears the refresh spinner.
                if (!isloading)
                    mSwipeRefreshLayout.setRefreshing(false);
                break;
            }


            default:
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent pageStateEvent) {

        switch (pageStateEvent.getType()) {
            // Type 0 shows a full-page error whose reload reruns the nearby search. Types 1 and 2
            // fall through to a toast.
            case 0:
                if (pageStateEvent.isOtherError()) {
                    mCommonView.showError(pageStateEvent.getDisplayMessage());
                } else {
                    mCommonView.showError(pageStateEvent.getDisplayMessage());
                }
                break;

            case 1:

            case 2:
                ToastUtil.showToast(this, pageStateEvent.getDisplayMessage());
                break;

            default:
                break;
        }
    }

    /**
     * The caller gets the chosen LOCATION_KEY, LOCATION_ID_KEY and LAT_LON_POINT_KEY extras in
     * onActivityResult under request code code.
     */
    public static void start(Activity activity, int code, String locationId, String cityId, String city, double latitude, double longitude) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra(LocationActivity.LOCATION_ID_KEY, locationId);
        intent.putExtra(LocationActivity.CITY_ID_KEY, cityId);
        intent.putExtra(LocationActivity.CITY_KEY, city);
        intent.putExtra(LocationActivity.LATITUDE_KEY, latitude);
        intent.putExtra(LocationActivity.LONGITUDE_KEY, longitude);
        activity.startActivityForResult(intent, code);
    }
}
