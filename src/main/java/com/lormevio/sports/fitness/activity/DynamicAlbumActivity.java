/*
 * Shows a user's album as a two-column grid with paged loading. The user id read in handleIntent
 * is handed to the view model in bindViewModel, so the intent must be read before binding.
 * afterViewModelBound and the reload button request the first page, and scrolling to the end asks
 * for the next page after the adapter's last id. Results arrive as data events, tag 0 for the
 * first page and tag 13 for later pages, and loading and error events with the same tags switch
 * the page view or the adapter's footer state.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DynamicAlbumAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class DynamicAlbumActivity extends IBaseActivity<MomentFeedViewModel>{
    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private DynamicAlbumAdapter adapter;
    /**
     * Passed in by start(); may be null if the extra is absent.
     */
    private String userId;

    @Override
    protected void initViews() {
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // A retry from the error view repeats the first-page request.
                afterViewModelBound();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DynamicAlbumAdapter(this);
        // Pages are 20 items, and a no-more footer is shown once paging ends.
        adapter.setLoadMoreEnabled(true)
                .setPageSize(20)
                .setShowNoMore(true)
                .setLoadMoreListener(new EmptyLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        String lastId = adapter.getLastId();
                        // With no last id no request is made, so paging does not continue past
                        // that point.
                        if(!TextUtils.isEmpty(lastId)){
                            getViewModel().loadMoreAlbums(lastId);
                        }
                    }
                });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();
        if(getViewModel()!=null){
            // Guarded because the view model may be absent at this point; the user id is then
            // never set.
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void afterViewModelBound() {
        if(getViewModel()!=null){
            // The first request passes null as the last id, unlike onLoadMore, which passes the
            // adapter's last id.
            getViewModel().loadMoreAlbums((String) null);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if(event.getTag() == 0){
            if(event.getData() instanceof TimeLineModel){
                TimeLineModel timeLineModel = (TimeLineModel) event.getData();
                // A first page with no albums shows the empty view instead of the grid; a
                // non-empty one replaces the adapter data.
                if(timeLineModel!=null&&timeLineModel.getAlbums()!=null&&timeLineModel.getAlbums().size()>0){
                    commonview.showContent();
                    adapter.setData(timeLineModel.getAlbums());
                }else{
                    commonview.showEmpty();
                }
            }
        }else if(event.getTag() == 13){
            if(event.getData() instanceof TimeLineModel){
                TimeLineModel timeLineModel = (TimeLineModel) event.getData();
                // Later pages are appended, even when the list is empty.
                if(timeLineModel!=null&&timeLineModel.getAlbums()!=null){
                    adapter.addData(timeLineModel.getAlbums());
                }
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the first-page load switches the whole page to loading; other loading events are
        // ignored.
        if(event.getTag() == 0 && event.isLoading()){
            commonview.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if(event.getType() == 0){
            // Both network failure and a poor connection show the network error view with its
            // message; other first-page errors show the generic error view.
            if(event.isNetworkError2() || event.isNetworkPoor2()){
                commonview.showNetworkError(event.getDisplayMessage());
            }else{
                commonview.showError();
            }
        }else if(13 == event.getType()){
            // Network failures and other errors on a later page both set the footer to the
            // network-error state.
            if (event.isNetworkError2() || event.isOtherError()) {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            } else {
                if (event.isOtherError()) {
                    adapter.setLoadMoreState(LoadMoreState.ServiceError);
                }
            }
            // A later-page error is also shown as a toast with the event's message.
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @Override
    protected String getPageName() {
        return "动态相册页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_album_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "相册";
    }

    /**
     * The user id is put under the "userId" key that handleIntent reads back.
     */
    public static void start(Context context,String userId){
        Intent intent = new Intent(context,DynamicAlbumActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }
}
