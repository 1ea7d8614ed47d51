/*
 * Lists private-letter conversations from PrivateLetterViewModel. A network load on tag 0 fills
 * the adapter and passes the members to insertMembersToDb under the current user id. Most other
 * data tags, and PrivateLetterEvent type 2, ask the view model to reload letter data, which comes
 * back as a list on tag 3. The refreshable and loading flags are set from tag-0 loading events;
 * they gate pull-to-refresh and event-driven network reloads so that these do not overlap a load
 * that is already running. The listeners are attached in loadData, which also starts the first
 * load, so initViews must have created the adapter before it runs.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MessageCenterAdapter;
import com.lormevio.sports.fitness.data.eventData.PrivateLetterEvent;
import com.lormevio.sports.fitness.data.response.PrivateLetterListResponse;
import com.lormevio.sports.fitness.viewmodel.PrivateLetterViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私信消息界面
 */

public class SocialMessageFragment extends BaseFragment<PrivateLetterViewModel> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    /**
     * Read from preferences in initViews; it is null if no id is stored, and it is passed
     * unchanged to the view model.
     */
    private String userId;
    /**
     * Stays false until a tag-0 load finishes, so a pull made before then is cancelled at once.
     */
    private boolean refreshable = false;
    /**
     * Starts true, so a type-3 PrivateLetterEvent that arrives before the first load finishes does
     * not start a second network load.
     */
    private boolean loading = true;

    private MessageCenterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_center_main_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void updateVisibleStatus(boolean isVisibled) {
        // Posts NotificationAddSuccess(false) every time the page becomes visible.
        if (isVisibled) {
            EventBusHelper.post(new NotificationAddSuccess(false));
        }
    }

    @Override
    protected void initViews(View rootView) {
        userId = PreferenceUtils.getInstance(getActivity()).getString("USER_ID_KEY", null);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MessageCenterAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshable) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                } else {
                    // Cleared before the request, so a second pull is refused until the tag-0
                    // loading event for this load sets it back to true.
                    refreshable = false;
                    getViewModel().loadPrivateLetters();
                }
            }
        });
        adapter.setOnItemActionListener(new MessageCenterAdapter.OnPrivateLetterActionListener() {
            @Override
            public void onSetTop(PrivateLetterListData privateLetter) {
                // Both handlers stamp the current time, then set or clear the top flag, and hand
                // the letter to saveLetter.
                privateLetter.setMsgSetTopTime(System.currentTimeMillis());
                privateLetter.setMsgIsSetTop(true);
                getViewModel().saveLetter(privateLetter);
            }

            @Override
            public void onCancelSetTop(PrivateLetterListData privateLetter) {
                privateLetter.setMsgSetTopTime(System.currentTimeMillis());
                privateLetter.setMsgIsSetTop(false);
                getViewModel().saveLetter(privateLetter);
            }

            @Override
            public void onDelete(PrivateLetterListData privateLetter) {
                getViewModel().deleteLetter(privateLetter);
            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadPrivateLetters();
            }
        });

        getViewModel().loadPrivateLetters();
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tag 3 replaces the adapter's letters with the list from the view model and scrolls back
        // to the first row. Tags 1, 2, 4 and 5 only start a reload of letter data. Tag 6 empties
        // the adapter first, so old rows do not stay on screen until the reload arrives on tag 3.
        if (dataEvent.getTag() == 0) {
            PrivateLetterListResponse privateLetterListResponse = (PrivateLetterListResponse) dataEvent.getData();
            adapter.setMessages(privateLetterListResponse.getMessages());
            getViewModel().insertMembersToDb(userId, privateLetterListResponse.getMembers());
            mCommonView.showContent();
        } else if (dataEvent.getTag() == 3) {
            List<PrivateLetterListData> privateLetters = (List<PrivateLetterListData>) dataEvent.getData();
            adapter.setPrivateLetters(privateLetters);
            mRecyclerView.smoothScrollToPosition(0);
        } else if (dataEvent.getTag() == 2) {
            getViewModel().loadLetterData(userId);
        } else if (dataEvent.getTag() == 4) {
            getViewModel().loadLetterData(userId);
        } else if (dataEvent.getTag() == 5) {
            getViewModel().loadLetterData(userId);
        } else if (dataEvent.getTag() == 1) {
            getViewModel().loadLetterData(userId);
        } else if (dataEvent.getTag() == 6) {
            adapter.clearData();
            getViewModel().loadLetterData(userId);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 replaces the page with a network or general error state; any other type only
        // shows a toast.
        if (errorEvent.getType() == 0) {
            if (!errorEvent.isOtherError()) {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showError(errorEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(getContext(), errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // When a tag-0 load starts, the full-page spinner is shown; when it ends, the swipe
        // spinner is stopped in case a pull started it. Afterwards loading and refreshable are
        // always opposite: isLoading true gives loading true and refreshable false.
        if (loadingEvent.getTag() == 0) {
            if (loadingEvent.isLoading()) {
                mCommonView.showLoading();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loading = loadingEvent.isLoading();
            refreshable = !loadingEvent.isLoading();
        } else if (loadingEvent.getTag() == 1) {
            updateLoadingState(loadingEvent.isLoading());
        }
    }

    /**
     * Delivered on the main thread, so it can call the view model directly. Type 2 reloads letter
     * data, type 3 starts a network load only when no tag-0 load is running, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateLetterEvent(PrivateLetterEvent event) {
        if (event.getType() == 2) {
            getViewModel().loadLetterData(userId);
        } else if (event.getType() == 3) {
            if (!loading)
                getViewModel().loadPrivateLetters();
        }
    }
}
