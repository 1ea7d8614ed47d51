/*
 * Shows one user's albums in a two-column grid whose adapter runs its own paging footer and empty
 * view, while a CommonView covers the first load and its errors. The user id travels from
 * newInstance through the fragment arguments into handleArguments and then into the view model in
 * initViewModel. First-page results and failures arrive with tag or type 0, and next pages with
 * 13. Both load paths call loadMoreAlbums: the first with a null id, later ones with the adapter's
 * last album id.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DynamicAlbumAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class AlbumFragment extends BaseFragment<MomentFeedViewModel> {
    @BindView(R.id.commonview)
    CommonView commonview;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Argument key shared by newInstance and handleArguments to carry the user id.
     */
    public static final String USER_ID = "userId";
    private String userId;

    private DynamicAlbumAdapter albumAdapter;
    @Override
    protected void initViews(View view) {
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        // Two columns per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        albumAdapter = new DynamicAlbumAdapter(getActivity());
        // Turns on adapter-driven paging with pages of 20 and a footer once no more data is left.
        // The listener sends no request when the adapter returns an empty or null last id.
        albumAdapter.setLoadMoreEnabled(true).setPageSize(20).setShowNoMore(true).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String lastId = albumAdapter.getLastId();
                if (!TextUtils.isEmpty(lastId)) {
                    getViewModel().loadMoreAlbums(lastId);
                }
            }
        });
        mRecyclerView.setAdapter(albumAdapter);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();

        if (getViewModel() != null) {
            // Relies on handleArguments having already stored userId; otherwise null is passed to
            // the view model.
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);

        userId = arguments.getString(USER_ID);
    }

    @Override
    protected void loadData() {
        if(getViewModel()!=null) {
            // The first page is requested with a null id, whereas the load-more listener always
            // passes a non-empty last id.
            getViewModel().loadMoreAlbums((String) null);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        if (errorEvent.getType() == 0) {
            if (errorEvent.isNetworkPoor2() || errorEvent.isNetworkError2()) {
                commonview.showNetworkError(errorEvent.getDisplayMessage());
            } else {
                commonview.showError(errorEvent.getDisplayMessage());
            }
        } else if (13 == errorEvent.getType()) {
            if (errorEvent.isNetworkPoor2() || errorEvent.isNetworkError2()) {
                albumAdapter.setLoadMoreState(LoadMoreState.NetError);
            } else {
                albumAdapter.setLoadMoreState(LoadMoreState.ServiceError);
            }

            ToastUtil.showToast(getContext() , errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        if (loadingEvent.getTag() == 0) {
            if (loadingEvent.isLoading()) commonview.showLoading();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent messageEvent) {
        if (messageEvent.getTag() == 0) {
            if (messageEvent.getData() instanceof TimeLineModel) {
                TimeLineModel myTimeLineModel = (TimeLineModel) messageEvent.getData();

                // When albums are present the grid is filled. Otherwise the adapter's own empty
                // view is enabled and the CommonView still shows content, so the empty state
                // appears inside the grid rather than over it.
                if (myTimeLineModel != null && myTimeLineModel.getAlbums() != null && myTimeLineModel.getAlbums().size() > 0) {
                    commonview.showContent();
                    albumAdapter.setData(myTimeLineModel.getAlbums());
                }else{
                    albumAdapter.setEmptyViewEnabled(true);
                    albumAdapter.setCommonViewState(CommonViewState.Empty);
                    commonview.showContent();
                }
            }
        } else if (messageEvent.getTag() == 13) {
            if (messageEvent.getData() instanceof TimeLineModel) {
                TimeLineModel myTimeLineModel = (TimeLineModel) messageEvent.getData();

                // A next page is appended as received, and an empty list is still passed on. Data
                // of any other type is ignored.
                if (myTimeLineModel != null && myTimeLineModel.getAlbums() != null) {
                    albumAdapter.addData(myTimeLineModel.getAlbums());
                }
            }
        }
    }

    /**
     * Puts the user id in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static AlbumFragment newInstance(String userId){
        AlbumFragment albumFragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        albumFragment.setArguments(bundle);
        return albumFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_main_layout;
    }

    @Override
    protected String getPageName() {
        return "用户相册列表";
    }
}
