/*
 * Shows one tab of a message list, chosen by the type argument. Type 2 uses SystemMessageAdapter
 * and handles team invites, and any other type uses CommentMessageAdapter. NotificationViewModel
 * loads the attachments, and its results come back through the base class's event callbacks, which
 * switch on tags to fill the list, page through the database or report invite replies. Items that
 * are opened or acted on are marked read and written through DatabaseHelper, and each refresh
 * posts NotificationRefreshData with this tab's type on the event bus. A click on a team-accepted
 * item with a team URI is remembered, so that a later TeamMessageExpired event can mark that item
 * as expired.
 */
package com.lormevio.sports.fitness.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseMessageAdapter;
import com.lormevio.sports.fitness.adapter.CommentMessageAdapter;
import com.lormevio.sports.fitness.adapter.SystemMessageAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.eventData.NotificationRefreshData;
import com.lormevio.sports.fitness.data.eventData.TeamMessageExpired;
import com.lormevio.sports.fitness.viewmodel.NotificationViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.Enum.NotificationType;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.MessageUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment<NotificationViewModel> {
    private static final String TAG = "MessageFragment";
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_DEFAULT_POSITION = "DEFAULT_POSITION";
    /**
     * The tab type and the tab index that loads first; both come from the arguments set in
     * newInstance.
     */
    private int type = 0;
    private int defaultPosition = 0;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.message_recyclerview)
    RecyclerView recyclerview;
    BaseMessageAdapter adapter;

    /**
     * Stays true until the first full load (data tag 2) arrives, and is passed to
     * refreshAttachments on each refresh.
     */
    private boolean isFirstLoad = true;
    /**
     * These hold the last clicked team-accepted item whose URI host is team, its teamId query
     * parameter and its list position; onTeamMessageExpired reads them.
     */
    private NotificationAttach pendingAttach = null;
    private String pendingTeamId = null;
    private int pendingPosition = -1;

    @Override
    protected String getPageName() {
        // Returns a name for tabs 0, 1 and 2, and falls back to the base name for any other type.
        if (type == 0)
            return "消息中心-互动页";
        else if (type == 1)
            return "消息中心-评论页";
        else if (type == 2)
            return "消息中心-系统页";
        return super.getPageName();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // getInt returns 0 for a missing key, so missing arguments select tab 0.
        type = arguments.getInt(KEY_TYPE);
        defaultPosition = arguments.getInt(KEY_DEFAULT_POSITION);
    }

    @Override
    protected void initViews(View mainView) {
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_layout;
    }

    @Override
    protected void initViewModel() {
        // This reads type, so it relies on handleArguments having run first. Every tab sets its
        // filter type, but only the tab whose type equals defaultPosition starts loading here; the
        // others wait for loadIfFirst or a refresh.
        super.initViewModel();
        NotificationViewModel messageViewModel = getViewModel();
        if (messageViewModel != null) {
            messageViewModel.setFilterType(type);
            if (isFirstLoad && type == defaultPosition)
                messageViewModel.refreshAttachments(isFirstLoad);
        }
    }


    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int eventType = event.getType();
        int code = event.getCode();

        // Type 1 ends a failed refresh, type 3 puts the load-more footer into an error state, type
        // 2 switches the page to an error view, and type 5 reports a failed invite reply. Every
        // branch shows a toast.
        if (eventType == 1) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(getContext(), event.getDisplayMessage()+"");

        } else if (eventType == 3) {
            if (event.isOtherError()){
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            }else {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }
            ToastUtil.showToast(getContext(), event.getDisplayMessage()+"");

        } else if (eventType == 2){
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            }else {
                commonview.showNetworkError(event.getDisplayMessage());
            }

            ToastUtil.showToast(getContext(), event.getDisplayMessage()+"");

        }else if (eventType == 5) {
            String message;
            // For these four codes, the cause is the CommonResponse of the invite request, which
            // carries the row position and the message to show. The row's invite type becomes 1
            // for code 2212 and 4 for the other three; for example, 2208 gives 4. The changed item
            // is then saved as read.
            if (code == 2211 || code == 2208 || code == 2212 || code == 2207) {
                CommonResponse responseType = (CommonResponse) event.getCause();
                message = responseType.getResponseStringValue();
                int inviteType  = code!=2212?4:1;
                NotificationAttach attach = adapter.updateInviteType(responseType.getPosition(), inviteType, responseType.getRequestStringValue());
                updateAttach(responseType.getPosition(), attach, false);
            } else {
                message = event.getDisplayMessage();
            }
            ToastUtil.showToast(getContext(), message);

        } else {
            ToastUtil.showToast(getContext(), event.getDisplayMessage()+"");
        }

    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // This local type shadows the field and holds the event tag.
        int type = event.getTag();
        boolean loading = event.isLoading();
        // Tag 1 stops the swipe spinner once loading ends, and tag 2 shows the full-page spinner
        // when loading starts. Tags 4 and 5 go to updateLoadingState, and tag 3 is ignored.
        if (type == 1) {
            if (!loading)
                swipeRefreshLayout.setRefreshing(false);

        } else if (type == 3) {

        } else if (type == 2) {
            if (loading)
                commonview.showLoading();

        } else if (type == 5 || type == 4) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int type = event.getTag();
        if (type == 1) {
            // Tag 1 replaces the list after a refresh. this.type is needed because the local type
            // holds the tag, not the tab.
            List<NotificationAttach> data = (List<NotificationAttach>) event.getData();
            adapter.setData(data);
            EventBusHelper.post(new NotificationRefreshData(this.type));
            LogUtils.d(TAG, "refresh " + data.toString());
        } else if (type == 3) {
            List<NotificationAttach> data = (List<NotificationAttach>) event.getData();
            adapter.addData(data);
            LogUtils.d(TAG, "loadmore " + data.toString());
        } else if (type == 2) {
            // Tag 2 is the first load. It clears isFirstLoad, so later refreshes pass false, and
            // an empty list switches the adapter to its empty state instead of setting data.
            commonview.showContent();
            isFirstLoad = false;
            List<NotificationAttach> data = (List<NotificationAttach>) event.getData();
            LogUtils.d(TAG, "initView " + data.toString());
            EventBusHelper.post(new NotificationRefreshData(this.type));

            if (data.size() > 0)
                adapter.setData(data);
            else
                adapter.setCommonViewState(CommonViewState.Empty);

        } else if (type == 4) {
            // Tags 4 and 5 are successful reject and accept replies. The row's invite type becomes
            // 2 or 3 respectively, and the item is saved as read without a redraw from
            // updateAttach.
            CommonResponse responseType = (CommonResponse) event.getData();
            NotificationAttach attach = adapter.updateInviteType(responseType.getPosition(), 2, responseType.getRequestStringValue());
            updateAttach(responseType.getPosition(), attach, false);
            ToastUtil.showToast(getContext(), "拒绝组队成功");

        } else if (type == 5) {
            CommonResponse responseType = (CommonResponse) event.getData();
            NotificationAttach attach = adapter.updateInviteType(responseType.getPosition(), 3, responseType.getRequestStringValue());
            updateAttach(responseType.getPosition(), attach, false);
            ToastUtil.showToast(getContext(), "组队成功\n快去跟队友打声招呼吧！");

        }
    }

    private void initViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MessageFragment.this.onRefresh();
            }
        });

        commonview.setReloadListener(new CommonView.OnReloadListener() {

            @Override
            public void onReload() {
                onRefresh();
                commonview.showLoading();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (type == 2)
            adapter = new SystemMessageAdapter(getActivity());
        else
            adapter = new CommentMessageAdapter(getActivity());
        adapter.setListener(new BaseMessageAdapter.MessageActionListener() {
            @Override
            public NotificationAttach onItemClick(int position, NotificationAttach attach) {
                // Any remembered team id is cleared first, so only the most recently clicked team
                // item can be expired by an event.
                pendingTeamId = null;
                if (attach == null)
                    return attach;
                // getType may be null, so it is checked before it is compared with the
                // TEAM_ACCEPTED value, which avoids unboxing a null.
                if (attach.getType() != null && attach.getType() == NotificationType.TEAM_ACCEPTED.getValue()) {
                    if (attach.getUri() != null) {
                        Uri uri = Uri.parse(attach.getUri());
                        if (uri != null && "team".equals(uri.getHost())) {
                            pendingAttach = attach;
                            pendingTeamId = uri.getQueryParameter("teamId");
                            pendingPosition = position;
                        }
                    }
                    // Invite type 0 opens the URI. Any other value, such as the 1 set by
                    // onTeamMessageExpired, shows an expired toast instead.
                    if (attach.getTeamInviteType() == 0) {
                        if (!TextUtils.isEmpty(attach.getUri()))
                            AppUtils.handleUri(getActivity(), attach.getUri());
                    } else {
                        ToastUtil.showToast(getActivity(), "消息已过期");
                    }
                } else {
                    if (!TextUtils.isEmpty(attach.getUri())) {
                        Uri uri = Uri.parse(attach.getUri());
                        // Other items open their URI unless its host is notification.
                        if (uri != null && !TextUtils.equals("notification", uri.getHost()))
                            AppUtils.handleUri(getActivity(), attach.getUri());
                    }
                }

                // Every click on a non-null item marks it read and redraws its row, even when
                // nothing was opened.
                updateAttach(position, attach, true);
                return attach;
            }

            @Override
            public void onAgreeInvite(int position, NotificationAttach attach) {
                // Accepting and rejecting only run on the system tab (type 2) and need a non-null
                // item.
                if (attach == null || type != 2)
                    return ;

                ((NotificationViewModel) getViewModel()).acceptInvite(position, attach.get_id());

            }

            @Override
            public void onRejectInvite(int position, NotificationAttach attach) {
                if (attach == null || type != 2)
                    return ;

                ((NotificationViewModel) getViewModel()).rejectInvite(position, attach.get_id());

            }

            @Override
            public void onInviteExpired(int position, NotificationAttach attach) {
                if (attach == null || type != 2)
                    return ;

                // Saves the item as read without redrawing the row.
                updateAttach(position, attach, false);
            }


        });

        String emptyText;

        if (type == 2)
            emptyText = "暂无系统消息";
        else if (type == 1)
            emptyText = "暂无评论消息";
        else
            emptyText = "暂无互动消息";

        // Pages hold 20 items, and the empty view shows a text chosen per tab.
        adapter.setEmptyViewEnabled(true)
                .setLoadMoreEnabled(true)
                .setPageSize(20)
                .setEmptyText(emptyText).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page is loaded while a refresh is running. The database offset is the number
                // of items already shown plus a tab offset from MessageUtils; with 20 items and an
                // offset of 0, the next read starts at 20.
                if (getViewModel() != null && !swipeRefreshLayout.isRefreshing()) {
                    ((NotificationViewModel) getViewModel()).loadAttachmentsFromDb(adapter.getDataCount() + MessageUtils.getLoadOffset(getActivity(), type));
                }
            }
        });
        recyclerview.setAdapter(adapter);

    }

    /**
     * A null item does nothing. Items changed by the app (isFromUser false) are always marked read
     * and saved, while clicks only write when the item was unread, which skips a write for items
     * already read. Only clicks redraw the row, after mapping the list position through
     * toAdapterPosition.
     */
    private void updateAttach(int position, NotificationAttach attach, boolean isFromUser) {
        if (attach == null )
            return ;
        if (!isFromUser || attach.isUnRead() ) {
            attach.setUnRead(false);
            DatabaseHelper.getInstance(getContext()).updateNotification(attach);
        }
        if (isFromUser)
            adapter.notifyItemChanged(adapter.toAdapterPosition(position));
    }

    /**
     * Unlike the three-argument form, this saves without touching the read flag and always
     * redraws.
     */
    private void updateAttach(int position, NotificationAttach attach) {
        // Persists the attachment and redraws its row in place.
        DatabaseHelper.getInstance(getContext()).updateNotification(attach);
        adapter.notifyItemChanged(adapter.toAdapterPosition(position));
    }

    @Override
    public void onRefresh() {
        // Skipped until the view model exists.
        if (getViewModel() != null)
            getViewModel().refreshAttachments(isFirstLoad);
    }

    // Refreshes only while the initial load is still pending
    public void loadIfFirst() {
        if (isFirstLoad) {
            onRefresh();
        }
    }


    @Override
    protected boolean isEventBusEnabled() {
        // Turns on EventBus delivery for this fragment, which onTeamMessageExpired needs.
        return true;
    }

    /**
     * Runs on the main thread. Only when the expired team matches the last clicked team item is
     * that item set to invite type 1 and redrawn, so a later click on it shows the expired toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessageExpired(TeamMessageExpired expired) {
        if (pendingTeamId == null)
            return;
        if (expired.getTeamId().equals(pendingTeamId)) {
            pendingAttach.setTeamInviteType(1);
            updateAttach(pendingPosition, pendingAttach);
        }
    }


    /**
     * Both values go into the arguments bundle and are read back in handleArguments.
     */
    public static MessageFragment newInstance(int type, int defaultPosition) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_DEFAULT_POSITION, defaultPosition);
        fragment.setArguments(args);
        return fragment;
    }
}
