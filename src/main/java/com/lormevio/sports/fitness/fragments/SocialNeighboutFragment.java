/*
 * Shows a list of nearby moments for the user's current location. Loading starts by asking for
 * location permissions and a location fix; the city code and coordinates from that fix are stored
 * in fields and passed to the view model for the first load, pull-to-refresh and paging. The view
 * model reports back through tagged loading, data and error events, which drive the page state,
 * the refresh spinner, the load-more footer and the adapter. The isLoading field is shared by the
 * event handler and the refresh and scroll listeners so that only one list request runs at a time.
 */
package com.lormevio.sports.fitness.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.SocialNeighboutAdapter;
import com.lormevio.sports.fitness.data.enums.FollowType;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.NearByInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.LocationHelper2;
import com.lormevio.sports.fitness.viewmodel.SocialNeighboutViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SocialNeighboutFragment extends BaseFragment<SocialNeighboutViewModel>{

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private SocialNeighboutAdapter adapter;

    private ActionSheet actionSheet;
    private LoadingDialog reportDialog;

    /**
     * Set from each loading event with tag 0, 1 or 2, and set to true by the scroll listener as
     * soon as it asks for more. Refresh and load-more are both skipped while it is true.
     */
    private boolean isLoading = false;
    /**
     * Stay null until a location fix succeeds. Refresh and load-more reuse whatever values are
     * stored here and do not ask for a new fix.
     */
    private String cityCode, latitude, longitude;
    /**
     * Built again on every requestLocation call, tied to the current activity.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;

    @Override
    protected void initViews(View view) {
        initView();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_social_neighbour;
    }

    private void initView() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new SocialNeighboutAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        actionSheet = new ActionSheet(getActivity());
    }

    @Override
    protected String getPageName() {
        return "首页关注页";
    }

    /**
     * Errors of type 0 replace the whole page with an error view. isOtherError chooses between the
     * generic error view and the network error view. Every other type only shows a toast, so the
     * list stays visible.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent ee) {
        switch (ee.getType()){
            case 0:
                if(ee.isOtherError()){
                    mCommonView.showError(ee.getDisplayMessage());
                } else{
                    mCommonView.showNetworkError(ee.getDisplayMessage());
                }
                break;
            default:
                ToastUtil.showToast(getActivity(), ee.getDisplayMessage());
                break;
        }
    }

    /**
     * The tag says which request the event belongs to: 0 is the first load, 1 is pull-to-refresh
     * and 2 is load-more. Any other tag goes to updateLoadingState and leaves the isLoading field
     * unchanged.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent le) {
        int tag = le.getTag();
        boolean isLoading = le.isLoading();
        if (tag == 0) {

            // Only the start of the first load is shown here. Content replaces the loading view
            // when the tag 0 data event arrives.
            if (isLoading) {
                mCommonView.showLoading();
            }
            this.isLoading = isLoading;

        } else if (tag == 2) {

            if (isLoading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            this.isLoading = isLoading;

        } else if (tag == 1) {

            // The swipe layout shows its own spinner when the user pulls, so this only needs to
            // stop it when the refresh finishes.
            if(!isLoading)
                mSwipeRefreshLayout.setRefreshing(false);

            this.isLoading = isLoading;

        } else {
            updateLoadingState(isLoading);
        }
    }

    /**
     * Tags 0 and 1 replace the whole list, and tag 2 appends a page. Tags 3 and 4 toggle a like by
     * position and id, and tag 5 removes a moment by id. Tags 6 and 7 update one entry inside a
     * recommendation row, found by its position and child position, with the follow or clear
     * value.
     */
    @Override
    protected void onMessageEvent(DataEvent de) {
        int tag = de.getTag();
        if (tag == 0) {

            //初始化
            NearByInfo info = (NearByInfo) de.getData();
            adapter.setMoments(info.getMoments());
            mCommonView.showContent();
        } else if (tag == 1) {

            //下拉刷新
            NearByInfo info = (NearByInfo) de.getData();
            adapter.setMoments(info.getMoments());
        } else if (tag == 2) {

            //加载更多
            NearByInfo info = (NearByInfo) de.getData();
            adapter.appendMoments(info.getMoments());
        } else if (tag == 3) {

            //时间流表点赞
            LikeInfo info = (LikeInfo) de.getData();
            adapter.likeMoment(info.getPosition(), info.getId());
        } else if (tag == 4) {

            //时间流表取消点赞
            LikeInfo info = (LikeInfo) de.getData();
            adapter.unlikeMoment(info.getPosition(), info.getId());
        } else if (5 == tag) {

            //删除事件
            String momentId = (String) de.getData();
            adapter.removeMoment(momentId);
        } else if (6 == tag) {

            //时间流关注
            UserFollowInfo info = (UserFollowInfo) de.getData();
            adapter.notifyRecommendationChanged(info.getPosition(), info.getChildPos(), FollowType.follow.getValue());
        } else if (7 == tag) {

            //时间流取消关注
            UserFollowInfo info = (UserFollowInfo) de.getData();
            adapter.notifyRecommendationChanged(info.getPosition(), info.getChildPos(), FollowType.clean.getValue());
        }
    }

    /**
     * Without a view model nothing is requested. Otherwise loading always goes through the
     * location lookup first, because the nearby request needs its results.
     */
    @Override
    protected void loadData() {
        if(getViewModel() != null){
            requestLocation();
        }
    }

    /**
     * The RxPermissions request emits true only when all three permissions are granted. The
     * subscription is registered with addDisposable. When permission is given, a successful fix
     * has error code 0. The fix's coordinates are turned into strings and stored, and then
     * loadNearby is called. A null fix shows a generic failure message. Any other fix shows its
     * error code and error text. When permission is refused, the page shows an error and a toast.
     */
    public void requestLocation(){
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        addDisposable(permissionHelper.request(Manifest.permission.ACCESS_COARSE_LOCATION
                ,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(granted){
                            LocationHelper2.requestLocation(getContext(), new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    if(null != aMapLocation && aMapLocation.getErrorCode() == 0){
                                        cityCode = aMapLocation.getCityCode();
                                        latitude = aMapLocation.getLatitude()+"";
                                        longitude = aMapLocation.getLongitude()+"";
                                        getViewModel().loadNearby(cityCode, latitude, longitude);
                                    }else if(null == aMapLocation){
                                        mCommonView.showError("获取定位失败");
                                    }else{
                                        mCommonView.showError("code = " + aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
                                    }
                                }
                            });
                        }else{
                            mCommonView.showError("获取定位失败");
                            ToastUtil.showToast(getActivity(), "没有获取定位权限");
                        }
                    }
                }));
    }

    private void initListeners() {

        // Reload shows the loading view at once and runs the full permission and location flow
        // again.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                mCommonView.showLoading();
                loadData();
            }
        });

        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // A pull is ignored while another list request runs, and also when the device is
            // offline; both cases stop the spinner. Otherwise the refresh is sent using the stored
            // city code and coordinates.
            @Override
            public void onRefresh() {
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                //刷新数据
                getViewModel().refreshNearby(cityCode, latitude, longitude);
            }
        });

        //滑动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Asks for the next page when a scroll settles with the last adapter item visible. For
            // example, with 20 items and last visible position 19, 19 + 1 == 20 starts a load. A
            // null last moment id means there is nothing to page from. isLoading is set before the
            // request so that later scroll events do not send a second request before the loading
            // event arrives.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (SocialNeighboutFragment.this.getActivity().isFinishing()) return;

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    return;
                }

                if (adapter.getLastMomentId() == null) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if(!adapter.isEndReached() && !mSwipeRefreshLayout.isRefreshing()
                        && !isLoading && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    isLoading = true;
                    getViewModel()
                            .loadMoreNearby(adapter.getLastMomentId(), cityCode, latitude, longitude);
                }
            }

        });

        //列表项操作
        adapter.setOnMomentActionListener(new SocialNeighboutAdapter.OnMomentActionListener() {
            // Builds the action sheet menu for one moment. For someone else's moment it offers
            // share, unless the moment is type 5, and then report. For the user's own moment it
            // offers share (same rule), edit only for type 1, and then delete. For example, an own
            // type 1 moment gets share, edit and delete. Clicks are matched by label text, so
            // these strings must stay the same as the ones checked in onItemClick.
            @Override
            public void onDeleteClick(final MomentInfo momentModel) {
                List<CharSequence> strings = new ArrayList<>();
                if(!momentModel.isSelf()){
                    if (momentModel.getType() != 5) {
                        strings.add("分享");
                    }
                    strings.add("举报");
                }else{
                    if (momentModel.getType() != 5) {
                        strings.add("分享");
                    }
                    if (momentModel.getType() == 1) {
                        strings.add("编辑");
                    }
                    strings.add("删除");
                }

                actionSheet.setItems(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        String label = text.toString();
                        if(label.equals("分享")){
                            new ShareDialog(getActivity(), momentModel.getId(), momentModel, null).show();
                        }else if(label.equals("举报")){
                            reportMoment(momentModel.getId());
                        }else if(label.equals("编辑")){
                            EditArticleActivity.startWithArticleId(getActivity(), momentModel.getId());
                        }else if(label.equals("删除")){
                            deleteMoment(momentModel.getId());
                        }
                    }
                }, strings);
                actionSheet.show();
            }

            // Likes and unlikes pass the adapter position through the view model, so the tag 3 or
            // 4 event can update that same row.
            @Override
            public void onLikeClick(int position, String momentId) {
                getViewModel().likeMoment(momentId,position);
            }

            @Override
            public void onUnlikeClick(int position, String momentId) {
                getViewModel().unlikeMoment(momentId, position);
            }

            // Loads recommended users, for example when the list offers them in place of moments.
            @Override
            public void onEmptyAction(int position) {
                getViewModel().loadRecommendedUsers();
            }

            // The result comes back as a tag 6 or 7 message event, which updates the
            // recommendation row at that position.
            @Override
            public void onFollowClick(String momentId, int count, int position) {
                getViewModel().followUser(momentId, count, position);
            }

            @Override
            public void onUnfollowClick(String momentId, int count, int position) {
                getViewModel().unfollowUser(momentId, count, position);
            }
        });

    }

    /**
     * Only the confirm button sends the delete. The moment leaves the list only when the tag 5
     * event arrives with its id.
     */
    private void deleteMoment(final String id) {
        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().deleteMoment(id);
            }
        });
    }

    /**
     * Created on first use and then reused, each time shown with the id of the moment being
     * reported.
     */
    private void reportMoment(String id) {
        if(reportDialog == null){
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(getActivity(), id, null);
    }

    /**
     * Dismissing the dialog and clearing the field ties it to this view. The next report after the
     * view is recreated builds a new dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    /**
     * Handles only RESULT_OK results with request code 1002. Extras that are missing fall back to
     * 0, false or null. Only result tag 2001 updates the moment's liked state and comment count at
     * the returned position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1002) {
            int tag = data.getIntExtra("ResultTag.ID", 0);
            String momentId = data.getStringExtra("MomentModel.ID");
            int position = data.getIntExtra("Position.ID", 0);
            boolean liked = data.getBooleanExtra("Liked.ID", false);
            int commentCount = data.getIntExtra("CommentCount.ID", 0);
            if (tag == 2001) {
                adapter.updateMomentState(position, momentId, liked, commentCount);
            }
        }
    }

}
