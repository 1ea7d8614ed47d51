/*
 * Shows the VIP home page as a vertical RecyclerView list backed by HomeVipAdapter.
 * VipHomeViewModel loads the page and handles daily attendance, and its results return through
 * onMessageEvent. Tag 0 fills the adapter. Tag 1 reports a successful attendance: a dialog is
 * shown, and when it closes the zero-buy section is updated in the cached vipInfo. Loading events
 * drive the swipe spinner and page state. The fragment also takes part in the event bus, so an
 * IntPair event whose first value is 1 reloads the page.
 */
package com.lormevio.sports.fitness.fragments;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.HomeVipAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.response.VipHomeInfo;
import com.lormevio.sports.fitness.data.response.ZeroBuyInfo;
import com.lormevio.sports.fitness.home.data.AttendanceResponse;
import com.lormevio.sports.fitness.viewmodel.VipHomeViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.OptionDialog;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeVipFragment extends BaseTabFragment<VipHomeViewModel> {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private HomeVipAdapter adapter;
    /**
     * Last VIP page from a tag 0 event; the attendance dismiss handler edits it, so a tag 0 load
     * must have arrived before an attendance result.
     */
    private VipHomeInfo vipInfo;

    /**
     * Tracks only tag 0 loads; a pull is ignored while one is still running.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_vip_main_layout;
    }

    @Override
    protected String getPageName() {
        return "会员页面PV";
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true makes the base class register this fragment with the event bus, which is
        // what lets onRefreshVipData receive events.
        return true;
    }

    @Override
    protected void initViews(View view) {
        // The cast on the next line expects the RecyclerView's default animator, which extends
        // SimpleItemAnimator. Turning off change animations keeps items from cross-fading when
        // they are rebound after an update.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new HomeVipAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        // A pull during a running load stops the spinner straight away; otherwise it reloads the
        // whole page the same way the error view's reload does.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    loadData();
                }
            }
        });
        // The adapter's action asks the view model to record attendance, and the result arrives as
        // a tag 1 data event.
        adapter.setListener(new HomeVipAdapter.OnActionListener() {
            @Override
            public void onAction() {
                getViewModel().attend();
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tag 0 is the page data, which also brings the CommonView back from loading or error.
        if (dataEvent.getTag() == 0) {
            mCommonView.showContent();
            vipInfo = (VipHomeInfo) dataEvent.getData();
            adapter.updateHomeInfo(vipInfo);
        } else if (dataEvent.getTag() == 1) {
            final AttendanceResponse response = (AttendanceResponse) dataEvent.getData();
            OptionDialog optionDialog = new OptionDialog.OptionDialogBuilder(getContext())
                    .setTitle("今日签到成功")
                    .setMessage(response.getTips())
                    .setPositiveText("知道了")
                    .build();
            // The local page data is updated only when the dialog is dismissed. Attend days are
            // copied when the response has them, the offer is made not clickable, and the page is
            // handed back to the adapter so it rebinds.
            optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ZeroBuyInfo info = vipInfo.getAppVipPage().getZeroBuy();
                    if (response.getAttendDays() != null) {
                        info.setAttendDays(response.getAttendDays());
                    }
                    info.setClickable(false);
                    adapter.setPage(vipInfo.getAppVipPage());
                }
            });
            optionDialog.show();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 is the page load, so its failure replaces the list with an error view. Type 1
        // only shows a toast. Other types are ignored.
        if (errorEvent.getType() == 0) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else if (errorEvent.getType() == 1) {
            ToastUtil.showToast(getContext(), errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // Tag 0 is the page load: a start shows the page loading view, and an end stops the swipe
        // spinner. Tag 1 goes to the base class's updateLoadingState.
        if (loadingEvent.getTag() == 0) {
            isLoading = loadingEvent.isLoading();
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mCommonView.showLoading();
            }
        } else if (loadingEvent.getTag() == 1) {
            updateLoadingState(loadingEvent.isLoading());
        }
    }

    /**
     * Runs on the main thread for each IntPair posted on the event bus; only a first value of 1
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshVipData(IntPair pair) {
        if (pair.getFirst() == 1) {
            getViewModel().loadVipHome();
        }
    }

    @Override
    protected void loadData() {
        // The same request serves the first load, reloads after an error, pulls and event bus
        // refresh requests.
        getViewModel().loadVipHome();
    }

}
