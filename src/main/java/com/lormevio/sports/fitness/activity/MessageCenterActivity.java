/*
 * Shows the private-letter list and keeps it in step with both the server and a local database.
 * afterViewModelBound wires the refresh, item and reload listeners and starts a server load. Its
 * result (tag 0) fills the adapter's messages and stores the returned members for the current
 * user. Marking all read, saving, deleting and the other tagged results each trigger
 * loadLetterData, whose database result (tag 3) replaces the adapter's letters. Loading events
 * with tag 0 also gate pull-to-refresh through canRefresh.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterActivity extends IBaseActivity<PrivateLetterViewModel> implements View.OnClickListener {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;


    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private MessageCenterAdapter adapter;

    //加载结束后才允许下拉刷新
    private boolean canRefresh = false;
    /**
     * Read from preferences under USER_ID_KEY with a null default. It is passed to every
     * insertMembersToDb and loadLetterData call.
     */
    private String userId;



    @Override
    protected String getPageName() {
        return "消息中心页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "消息中心";
    }

    @Override
    protected void initViews() {
        userId= PreferenceUtils.getInstance(this).getString("USER_ID_KEY",null);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MessageCenterAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected void afterViewModelBound() {
        // The toolbar end text becomes the mark-all-read button, which is handled in onClick.
        getEndTextView().setTextColor(Color.parseColor("#262A32"));
        getEndTextView().setTextSize(13);
        getEndTextView().setText("标记已读");
        getEndTextView().setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running, or before any load has finished, the spinner is stopped
                // without loading. Otherwise the flag is cleared first, so further pulls are
                // ignored until onNavigationEvent sets it again.
                if(!canRefresh){
                    mSwipeRefreshLayout.setRefreshing(false);
                }else {
                    canRefresh=false;
                    getViewModel().loadPrivateLetters();
                }

            }
        });

        adapter.setOnItemActionListener(new MessageCenterAdapter.OnPrivateLetterActionListener() {
            @Override
            public void onSetTop(PrivateLetterListData data) {
                // Pinning and unpinning both stamp the current time before saving. The save result
                // (tag 4) then reloads the list from the database.
                data.setMsgSetTopTime(System.currentTimeMillis());
                data.setMsgIsSetTop(true);
                getViewModel().saveLetter(data);
            }

            @Override
            public void onCancelSetTop(PrivateLetterListData data) {
                data.setMsgSetTopTime(System.currentTimeMillis());
                data.setMsgIsSetTop(false);
                getViewModel().saveLetter(data);
            }

            @Override
            public void onDelete(PrivateLetterListData data) {
                // The delete result (tag 5) reloads the list from the database.
                getViewModel().deleteLetter(data);
            }
        });


        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries the server load from CommonView's error state.
                getViewModel().loadPrivateLetters();
            }
        });
        // This initial server load's tag-0 loading event switches CommonView to its loading state.
        getViewModel().loadPrivateLetters();
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        if (dataEvent.getTag() == 0) {  //加载私信列表
            PrivateLetterListResponse response = (PrivateLetterListResponse) dataEvent.getData();
            // Server messages go to the adapter, and the members are written to the database for
            // this user.
            adapter.setMessages(response.getMessages());
            getViewModel().insertMembersToDb(userId,response.getMembers());
            mCommonView.showContent();
        } else if (dataEvent.getTag() == 3) {  //从DB加载完成
            List<PrivateLetterListData> list = (List<PrivateLetterListData>) dataEvent.getData();
            adapter.setPrivateLetters(list);
            // Scrolls to the top after each database reload so the first row is in view.
            mRecyclerView.smoothScrollToPosition(0);
        }else if (dataEvent.getTag() == 2) {  //标记已读
            getViewModel().loadLetterData(userId);
        }else if (dataEvent.getTag() == 4) {  //保存成功
            getViewModel().loadLetterData(userId);
        }else if (dataEvent.getTag() == 5) {  //删除成功
            getViewModel().loadLetterData(userId);
        }else if (dataEvent.getTag() == 1) {
            getViewModel().loadLetterData(userId);
        } else if (dataEvent.getTag() == 6) {  //全部删除
            // The adapter is cleared before the reload, so no rows from before the delete-all stay
            // on screen while the database query runs.
            adapter.clearData();
            getViewModel().loadLetterData(userId);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 errors replace the page with CommonView's error state, whose reload listener
        // retries the server load. Other types only show a toast.
        if (errorEvent.getType() == 0) {
            if (!errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showError(errorEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        if (loadingEvent.getTag() == 0) {
            // Loading shows CommonView's loading state, and finishing stops the refresh spinner.
            // canRefresh becomes true only when this load has ended.
            if (loadingEvent.isLoading()) {
                mCommonView.showLoading();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            canRefresh = !loadingEvent.isLoading();
        } else if (loadingEvent.getTag() == 1) {
            // Tag-1 loading is shown through the shared loading state rather than the page view.
            updateLoadingState(loadingEvent.isLoading());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar end text is handled here. markAllRead's result arrives as tag 2 and
        // reloads the list.
        switch (v.getId()) {
            case R.id.toolbar_end_textview:
                getViewModel().markAllRead();
                break;
        }
    }

    /**
     * Called by EventBus on the main thread. Only type 2 events trigger a database reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateLetterEvent(PrivateLetterEvent event) {
        if (event.getType() == 2) {
            getViewModel().loadLetterData(userId);
        }
    }


    /**
     * Starts the activity with no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

}
