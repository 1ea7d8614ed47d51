/*
 * Shows a paged feed of team moments with pull-to-refresh, load-more, likes, delete, report and
 * share, all routed through SocialBindViewModel. Requests go through loadMoments with an anchor:
 * an empty anchor asks for the first page, and the last moment id asks for the next one. The view
 * model reports back through tagged events. Data tags 0 and 1 replace the list, 2 appends a page,
 * 3 and 4 set a like state, and 5 removes a moment. Loading and error tags choose between the
 * whole-page CommonView, the refresh indicator and the adapter's load-more state. The needRefresh
 * flag links opening the publish screen to a reload when an EventBus PublishActionSuccess event
 * arrives.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.adapter.TeamMomentsAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.api.TeamMomentsActionListener;
import com.lormevio.sports.fitness.data.eventData.PublishActionSuccess;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.SocialBindViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TeamMomentsFragment extends BaseFragment<SocialBindViewModel> implements TeamMomentsActionListener {

    @BindView(R.id.commonview)
    CommonView commonView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private TeamMomentsAdapter adapter;
    private ActionSheet actionSheet = null;
    private LoadingDialog reportDialog;

    /**
     * Set when the publish screen is opened from this page and cleared when a full list (data tag
     * 0 or 1) arrives, so a reload happens only for a publish started here after the last full
     * load.
     */
    private boolean needRefresh = false;

    public static TeamMomentsFragment newInstance() {
        TeamMomentsFragment fragment = new TeamMomentsFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_moments_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Opts this page into EventBus, which the @Subscribe method below needs in order to
        // receive PublishActionSuccess.
        return true;
    }

    @Override
    protected String getPageName() {
        return "求组动态页";
    }

    @Override
    protected void initViews(View rootView) {
        initViews5(rootView);
    }

    private void initViews5(View rootView) {
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row actions go to the view model together with the row position, so the later tag 3, 4
        // or 5 data event can update that same row.
        adapter = new TeamMomentsAdapter(getActivity(), true, new TeamMomentsAdapter.MomentActionListener() {
            @Override
            public void onLikeClick(boolean state, int position, String momentId) {
                getViewModel().toggleLike(state, momentId, position);
            }

            @Override
            public void onDeleteClick(int position, final MomentInfo moment) {
                showActionMenu(position, moment);
            }

            @Override
            public void onPublishClick(int position) {
                TeamMomentsFragment.this.onPublishClick(position);
            }
        });
        // Pages hold 10 items. The load-more listener pages by the last moment id and does nothing
        // when there is no id, for example when the list is empty.
        adapter.setPageSize(10).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String lastAnchor = adapter.getLastMomentId();
                if (!TextUtils.isEmpty(lastAnchor)) {
                    loadMoments(false, lastAnchor);
                }
            }
        });
        recyclerview.setAdapter(adapter);
        // A zero change duration keeps a row from animating when a like update changes it in
        // place.
        recyclerview.getItemAnimator().setChangeDuration(0L);

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.text_color_black);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh passes false with an empty anchor, reloading the first page without
                // the first-time flag that loadData sends.
                loadMoments(false, "");
            }
        });
    }

    @Override
    protected void onPageStateEvent(ErrorEvent stateEvent) {
        int type = stateEvent.getType();
        // Type 0 fails the whole page, and type 2 puts the load-more footer into a service-error
        // or network-error state; every error type, these two included, also shows a toast.
        if (type == 0) {
            if (stateEvent.isOtherError()) {
                commonView.showError(stateEvent.getDisplayMessage());
            } else {
                commonView.showNetworkError(stateEvent.getDisplayMessage());
            }
        } else if (type == 2) {
            if (stateEvent.isOtherError()) {
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }
        }

        ToastUtil.showToast(getContext(), stateEvent.getDisplayMessage());
    }

    @Override
    protected void onNavigationEvent(LoadingEvent stateEvent) {
        int tag = stateEvent.getTag();
        boolean isLoading = stateEvent.isLoading();
        // Tag 0 shows the page loader, tag 2 is ignored, tag 1 ends the refresh indicator, and any
        // other tag goes to the base class loading state.
        if (tag == 0) {
            if (isLoading) {
                commonView.showLoading();
            }
        } else if (tag == 2) {

        } else if (tag == 1) {
            if (!isLoading) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tag 0 also swaps the loader for content; both full-list tags clear needRefresh because
        // the list is now current.
        if (tag == 0) {
            commonView.showContent();
            adapter.setData((List<MomentInfo>) dataEvent.getData());
            needRefresh = false;
        } else if (tag == 1) {
            adapter.setData((List<MomentInfo>) dataEvent.getData());
            needRefresh = false;
        } else if (tag == 2) {
            adapter.addData((List<MomentInfo>) dataEvent.getData());
        } else if (tag == 3) {
            CommonResponse commonResponse = (CommonResponse) dataEvent.getData();
            // Tags 3 and 4 carry the row position and the moment id from the request and confirm a
            // like or an unlike; tag 5 removes that row after a delete.
            adapter.updateLikeState(commonResponse.getPosition(), true, commonResponse.getRequestStringValue());
        } else if (tag == 4) {
            CommonResponse response = (CommonResponse) dataEvent.getData();
            adapter.updateLikeState(response.getPosition(), false, response.getRequestStringValue());
        } else if (tag == 5) {
            CommonResponse response = (CommonResponse) dataEvent.getData();
            adapter.removeMoment(response.getPosition(), response.getRequestStringValue());
        }
    }

    @Override
    protected void loadData() {
        loadMoments(true, "");
    }

    /**
     * Only loadData passes isFirstTime as true; a missing view model makes the call do nothing.
     */
    private void loadMoments(boolean isFirstTime, String anchor) {
        SocialBindViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadMoments(isFirstTime, anchor);
        }
    }


    @Override
    public void onPublishClick(int position) {
        PublishActionActivity.startWithMomentType(getContext(), MomentType.team.getValue());
        // The flag is set after the activity starts because the result comes back as a
        // PublishActionSuccess event, not as an activity result.
        needRefresh = true;
    }

    @Subscribe
    public void onSuccessPublishAction(PublishActionSuccess publishActionSuccess) {
        // Reloads with a null anchor and first-time false, as a refresh would, but only when this
        // page started the publish.
        if (needRefresh && getViewModel() != null) {
            LogUtils.d("TeamMomentsFragment", "发布动态成功刷新页面");
            getViewModel().loadMoments(false, null);
        }
    }

    private void showActionMenu(final int position, final MomentInfo moment) {
        List<CharSequence> items = new ArrayList<>();
        // The first entry is report for someone else's moment or delete for one's own, and share
        // always comes second. onItemClick relies on this order: index 1 means share, and any
        // other index means delete or report, chosen by isSelf.
        if (!moment.isSelf()) {
            items.add("举报");
        } else {
            items.add("删除");
        }
        items.add("分享");

        // A new ActionSheet is built for each menu and kept in the field so onDestroy can dismiss
        // it.
        actionSheet = new ActionSheet(getActivity());
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int index) {
                if (index == 1) {
                    ShareDialog shareDialog = new ShareDialog(getActivity(), moment.getId(), moment, null);
                    shareDialog.show();
                } else {
                    if (moment.isSelf()) {
                        confirmDelete(position, moment.getId());
                    } else {
                        reportMoment(moment.getId());
                    }
                }
            }
        }, items);
        actionSheet.show();
    }

    private void confirmDelete(final int position, final String momentId) {
        // The delete reaches the view model only after the confirm button is pressed; the position
        // goes with it for the tag 5 removal.
        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().deleteMoment(position, momentId);
            }
        });
    }

    private void reportMoment(String momentId) {
        // The LoadingDialog is created once and reused for later reports; each show call receives
        // that moment's id.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(getActivity(), momentId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open so it doesn't outlive the fragment, then drops the
        // references.
        if (actionSheet != null) {
            if (actionSheet.isShowing()) {
                actionSheet.dismiss();
            }
            actionSheet = null;
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }
}
