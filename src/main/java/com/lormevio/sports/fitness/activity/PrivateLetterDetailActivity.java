/*
 * Shows one private-message conversation between the local user and another user, with a message
 * list and a text input bar that trades places with a gift panel. Startup asks the view model for
 * both user profiles and the chat detail. Results come back as DataEvent, ErrorEvent and
 * LoadingEvent callbacks keyed by integer tags, and each one either updates the adapter or starts
 * the next view-model call under a follow-up tag. The adapter's oldest and newest items serve as
 * cursors: the oldest for paging older history as the list nears its top, the newest for fetching
 * only later messages after polls, sends and bus events. While the screen is resumed, a 10-second
 * timer polls for new messages, gated by flags that the loading events switch on and off.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.PrivateLetterDetailAdapter;
import com.lormevio.sports.fitness.data.eventData.PrivateLetterEvent;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.GiftSendData;
import com.lormevio.sports.fitness.fragments.GiftOptionFragment;
import com.lormevio.sports.fitness.viewmodel.PrivateLetterViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterUser;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class PrivateLetterDetailActivity extends IBaseActivity<PrivateLetterViewModel2> implements View.OnClickListener {
    /**
     * Intent extra keys shared by handleIntent and the two static start methods; both sides must
     * use the same key, or the value arrives as null.
     */
    private static final String MY_USER_ID_KEY = "MyUserIdTag";
    private static final String OTHER_USER_ID_KEY = "OtherUserIdTag";
    private static final String GIFT_TAG_KEY = "GiftTag";
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.settingView)
    ImageView settingView;
    @BindView(R.id.chatEdit)
    EditText chatEdit;

    private PrivateLetterDetailAdapter chatAdapter;
    @BindView(R.id.chatSendImageView)
    ImageView chatSendImageView;
    @BindView(R.id.chatGiftImageView)
    ImageView chatGiftImageView;
    @BindView(R.id.giftOptionViewGroup)
    View giftOptionViewGroup;
    @BindView(R.id.chatOptionViewGroup)
    View chatOptionViewGroup;

    /**
     * Gap between the window root and the activity root, less the system bars, from the previous
     * layout pass; comparing against it lets the list scroll only when the gap changes, not on
     * every pass.
     */
    private int keyboardHeight = 0;
    /**
     * Set only by loading events for tags 0 and 3: false while the initial load or a send is
     * running and true once it finishes, so no poll is issued before the first load completes or
     * while a send is in progress.
     */
    private boolean isPollingEnabled = false;
    /**
     * Keeps at most one scroll-triggered history request outstanding; it is set true just before
     * the request and is otherwise driven by the loading events for tags 201, 202 and 203.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a page of older history (tag 202) comes back empty, which stops further paging;
     * cleared when the whole list is replaced (tag 201).
     */
    private boolean hasNoMoreHistory = false;
    /**
     * Mirrors the send loading state (tag 3) so that a second tap on send while one is running
     * only shows a toast.
     */
    private boolean isSending = false;
    /**
     * Becomes true once any loaded or sent chat holds messages and is never reset; onPause uses it
     * to decide whether to post the refresh event.
     */
    private boolean hasChatMessages = false;
    /**
     * Taken from the intent and applied each time a tag 0 result arrives, so a reload of the chat
     * also reopens the gift panel.
     */
    private boolean openGiftPanelOnStart = false;

    private String myUserId, otherUserId;
    @BindView(R.id.newChatView)
    View newChatView;
    /**
     * True while the user is at or within five items of the bottom; it decides whether newly
     * appended messages scroll the list or only show the new-message indicator.
     */
    private boolean shouldScrollToBottom = true;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "私信详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_letter_detail_main_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause, and startPolling disposes any earlier
        // subscription first, so resuming never leaves two timers running.
        startPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll timer so no poll requests are made while the screen is not in front.
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
        // Only a conversation that had messages posts the event, so opening an empty chat does not
        // trigger it.
        if (hasChatMessages) {
            //更新记录
            EventBus.getDefault().post(new PrivateLetterEvent(2));
        }
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(getActivityContext(), "ConversationID");
        chatOptionViewGroup.setVisibility(View.VISIBLE);
        giftOptionViewGroup.setVisibility(View.GONE);
        //recyclerView
        //视图相关设置
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Messages run top to bottom with the newest last, which is why later code scrolls to
        // getItemCount() - 1 to show the latest message.
        mRecyclerView.setLayoutManager(layoutManager);
        chatAdapter = new PrivateLetterDetailAdapter(activity);
        mRecyclerView.setAdapter(chatAdapter);

        EditTextUtils.hideKeyboard(this, chatEdit);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The flag defaults to false, so only startWithGift opens the gift panel on arrival.
        openGiftPanelOnStart = intent.getBooleanExtra(GIFT_TAG_KEY, false);
        myUserId = intent.getStringExtra(MY_USER_ID_KEY);
        otherUserId = intent.getStringExtra(OTHER_USER_ID_KEY);
        //解析URL
        Uri data = intent.getData();
        // A URI intent overrides the extras: for host "chat" the local id comes from saved
        // preferences and the other id from the otherUserId query parameter, while any other host
        // leaves the extra values as they were.
        if (data != null) {
            if ("chat".equals(data.getHost())) {
                this.myUserId = PreferenceUtils.getInstance(this).getString("USER_ID_KEY", null);
                this.otherUserId = data.getQueryParameter("otherUserId");
            }
        }
    }

    @Override
    protected void afterViewModelBound() {
        //301 自己的信息，302 对方的信息
        getViewModel().fetchLetterUser(301, myUserId);
        // The three requests are independent; each result reaches onMessageEvent under its own
        // tag, and the profiles go straight into the adapter.
        getViewModel().fetchLetterUser(302, otherUserId);
        getViewModel().loadChatDetail(otherUserId);
        // Retrying from the error view repeats only the chat-detail request; the two profile
        // requests are not sent again.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadChatDetail(otherUserId);
            }
        });
        // Touching the list switches back to the text input bar; returning false leaves the touch
        // to the RecyclerView, so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showGiftPanel(false);
                return false;
            }
        });
        settingView.setOnClickListener(this);
        chatGiftImageView.setOnClickListener(this);
        chatSendImageView.setOnClickListener(this);
        //滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll callbacks can still arrive while the activity is finishing; returning
                // here avoids starting new requests then.
                if (isFinishing()) {
                    return;
                }

                // Paging needs the oldest item as its cursor, so an empty list never requests
                // history.
                if (chatAdapter.getOldestItem() == null) {
                    //无数据
                    return;
                }
                int topPositions = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // This runs on scroll-state changes, not on every scrolled pixel. For example,
                // with the first visible position at 8, it requests the page before the oldest
                // item unless a request is already running or history is exhausted.
                if (topPositions <= 10 && !isLoadingMore && !hasNoMoreHistory) {
                    // 滚动离顶部10条就开始加载
                    isLoadingMore = true;
                    getViewModel().loadOlderMessages(chatAdapter.getOldestItem(), myUserId, otherUserId);
                }
                // Last visible position plus one equals the item count only when the final message
                // is on screen, e.g. 30 items with position 29 visible gives 30 == 30, which hides
                // the indicator.
                int itemPos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (itemPos == chatAdapter.getItemCount()) {
                    //now at bottom
                    newChatView.setVisibility(View.GONE);
                }
                // With 40 items, a last visible position of 34 gives 35 + 5 >= 40, so new messages
                // will auto-scroll; at position 33 it gives 39, and they only raise the indicator.
                shouldScrollToBottom = itemPos + 5 >= chatAdapter.getItemCount();
            }
        });
        // The indicator stays visible until the user taps it or scrolls to the bottom on their
        // own.
        newChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                newChatView.setVisibility(View.GONE);
            }
        });

        // Computed once when the view model is bound and reused on every layout pass; subtracting
        // the status and navigation bars leaves a gap that reflects the keyboard.
        int rootViewVisibleHeight = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);
        final View activityRoot = findViewById(R.id.activityRoot);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Space the activity root lost to the window, minus the bars; for example, 1920 -
                // 1100 - 160 = 660 pixels while a keyboard is shown.
                int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight() - rootViewVisibleHeight;
                if (heightDiff > DensityUtils.dp2px(PrivateLetterDetailActivity.this, 50.0F)) { // more than 50dp, probably the keyboard
                    // Scrolling only when the gap changes means later layout passes with the
                    // keyboard still up do not pull the list back to the bottom after the user
                    // scrolls up.
                    if (chatAdapter.getItemCount() > 0 && keyboardHeight != heightDiff) {
                        //键盘弹出，滚动到底部
                        shouldScrollToBottom = true;
                        mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }
                // Recorded on every pass, including when the keyboard closes, so the next opening
                // is seen as a change.
                keyboardHeight = heightDiff;
            }
        });
    }

    //1.5秒后自动发送一条消息
    private void sendAutoMessage() {
        addDisposable(Flowable.timer(1500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                getViewModel().sendMessage(otherUserId, "系统自动发送的消息 --- " + DateUtil.formatIsoMillis(System.currentTimeMillis()));
            }
        }));
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tags 0, 1 and 3 carry server results that are written through insertChatDetail with
        // follow-up tags 101, 102 and 103, which the branches below turn into full or incremental
        // reads; tags 201, 203 and 202 deliver lists that replace, append to or prepend to the
        // adapter.
        if (event.getTag() == 0) {
            //聊天与礼物数据
            GiftSendData data = (GiftSendData) event.getData();
            // The title changes only when the detail and its other user are both present.
            if (data != null && data.getChatDetail() != null && data.getChatDetail().getOtherUser() != null) {
                setTitle("" + data.getChatDetail().getOtherUser().getName());
            }
            // Gift fragment is replaced on every tag 0 result that carries a payload.
            if (data != null) {
                // commitAllowingStateLoss lets the replacement go ahead even when the result
                // arrives after the activity state was saved, though the change may then be lost
                // on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.giftOptionContentView, GiftOptionFragment.newInstanceForProducts(data.getTbProductItems(), data.getMyWallet(), otherUserId)).commitAllowingStateLoss();
            }
            //insert
            if (!hasChatMessages && data != null && data.getChatDetail() != null && !DensityUtils.isEmpty(data.getChatDetail().getChatMsgList())) {
                hasChatMessages = true;
            }
            // Tag 101 matches the branch below that reloads the whole conversation.
            getViewModel().insertChatDetail(data != null ? data.getChatDetail() : null, 101);
            // The gift panel is shown only when the intent asked for it; otherwise the text input
            // bar is shown.
            showGiftPanel(openGiftPanelOnStart);
            mCommonView.showContent();
        } else if (event.getTag() == 1) {
            // Tag 1 results lead to 102 and sent messages (tag 3) to 103; both end in the same
            // incremental or full read below.
            ChatDetail chatDetail = (ChatDetail) event.getData();
            if (!hasChatMessages && chatDetail != null && !DensityUtils.isEmpty(chatDetail.getChatMsgList())) {
                hasChatMessages = true;
            }
            getViewModel().insertChatDetail(chatDetail, 102);
        } else if (event.getTag() == 3) {
            // The input is cleared only once the send result arrives, so a failed send keeps the
            // typed text.
            chatEdit.setText("");
            ChatDetail chatDetail = (ChatDetail) event.getData();
            //发送了新消息，说明已有聊天数据
            hasChatMessages = true;
            getViewModel().insertChatDetail(chatDetail, 103);
        } else if (event.getTag() == 101) {
            getViewModel().loadPrivateLetters(myUserId, otherUserId);
        } else if (event.getTag() == 102 || event.getTag() == 103) {
            // The newest item is the cursor for fetching only later messages; an empty adapter has
            // no cursor, so the whole conversation is read instead.
            if (chatAdapter.getNewestItem() != null) {
                //从尾部加载
                getViewModel().loadNewerLetters(chatAdapter.getNewestItem(), myUserId, otherUserId);
            } else {
                //无数据，直接加载
                getViewModel().loadPrivateLetters(myUserId, otherUserId);
            }
        } else if (event.getTag() == 201) {
            // A full replacement gives the list a new oldest item, so paging is allowed again.
            hasNoMoreHistory = false;
            //从新插入数据库后的全部数据
            chatAdapter.setMessages((List) event.getData());
            // After a full replacement the list always jumps to the newest message when it has
            // any.
            if (chatAdapter.getItemCount() > 0) {
                shouldScrollToBottom = true;
                mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        } else if (event.getTag() == 203) {
            List items = (List) event.getData();
            if (!DensityUtils.isEmpty(items)) {
                //刷新新增数据
                chatAdapter.appendMessages(items);
                // When the user has scrolled up, new messages are appended without moving the
                // view, and the indicator appears instead.
                if (shouldScrollToBottom) {
                    if (chatAdapter.getItemCount() > 0) {
                        mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                } else {
                    newChatView.setVisibility(View.VISIBLE);
                }
            }
        } else if (event.getTag() == 202) {
            // An empty page of older messages marks history as exhausted; a non-empty one goes in
            // front of the current list.
            if (DensityUtils.isEmpty((List) event.getData())) {
                hasNoMoreHistory = true;
            } else {
                //插入数据
                chatAdapter.prependMessages((List) event.getData());
            }
        } else if (event.getTag() == 301) {
            chatAdapter.setMyUser((PrivateLetterUser) event.getData());
        } else if (event.getTag() == 302) {
            chatAdapter.setOtherUser((PrivateLetterUser) event.getData());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 failures swap the page for the error view with its retry; sends and list reads
        // only show a toast and keep the current content.
        if (event.getType() == 0) {
            if (!event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else if (event.getType() == 3 || event.getType() == 201 || event.getType() == 203 || event.getType() == 202) {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 0) {
            isPollingEnabled = !event.isLoading();
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
        } else if (event.getTag() == 3) {
            isPollingEnabled = !event.isLoading();
            isSending = event.isLoading();
        } else if (event.getTag() == 101 || event.getTag() == 102 || event.getTag() == 103) {
        } else if (event.getTag() == 201) {
            // While any of the three list reads is running, scroll-triggered paging is held off.
            isLoadingMore = event.isLoading();
        } else if (event.getTag() == 203) {
            isLoadingMore = event.isLoading();
        } else if (event.getTag() == 202) {
            isLoadingMore = event.isLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The send button only acts when no send is in progress, the gift button opens the gift
        // panel, and the settings button opens the settings screen for this conversation.
        switch (v.getId()) {
            case R.id.chatSendImageView:
                //send
                if (!isSending) {
                    sendChatMessageTask();
                } else {
                    ToastUtil.showToast(getActivityContext(), "正在发送中……");
                }
                break;
            case R.id.chatGiftImageView:
                showGiftPanel(true);
                break;
            case R.id.settingView:
                PrivateLetterSettingActivity.start(activity, myUserId, otherUserId);
                break;
        }
    }

    /**
     * 显示礼物面板或者私信输入栏
     *
     * @param isSendGift false - 发送私信
     */
    private void showGiftPanel(boolean isSendGift) {
        // Opening the gift panel hides the keyboard and, when the list has items, scrolls to the
        // newest message after 500 ms; closing it only swaps the two panels.
        if (isSendGift) {
            //1，隐藏键盘
            EditTextUtils.hideKeyboard(this, chatEdit);
            //2，滚动到底部
            if (chatAdapter.getItemCount() > 0) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag here makes messages that arrive later keep scrolling to
                        // the bottom.
                        shouldScrollToBottom = true;
                        mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }, 500L);
            }
        }

        giftOptionViewGroup.setVisibility(isSendGift ? View.VISIBLE : View.GONE);
        chatOptionViewGroup.setVisibility(!isSendGift ? View.VISIBLE : View.GONE);
    }

    private void sendChatMessageTask() {
        // Empty input shows a toast and sends nothing.
        if (!EditTextUtils.isEmpty(chatEdit)) {
            getViewModel().sendMessage(otherUserId, chatEdit.getText().toString());
        } else {
            ToastUtil.showToast(this, "内容不能为空");
        }
    }

    private io.reactivex.disposables.Disposable pollingDisposable;

    //每10秒轮询一次新消息
    private void startPolling() {
        // Disposing first keeps repeated onResume calls from stacking timers.
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
        // Flowable.interval first ticks after 10 seconds, not immediately, then every 10 seconds;
        // observeOn moves each tick to the main thread, where the flags and view model are used.
        pollingDisposable = Flowable.interval(10000L, TimeUnit.MILLISECONDS).observeOn(SchedulerUtils.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (isPollingEnabled && !paused) {
                    getViewModel().pollChatDetail(otherUserId);
                }
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return "私信";
    }

    /**
     * 私信数据变化后重新加载
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateLetterDataEvent(PrivateLetterEvent event) {
        // Delivered on the main thread. Type 0 fetches only messages after the newest item, or
        // everything when the list is empty; type 1, which the settings screen posts after
        // clearing the chat, reloads the whole conversation.
        if (event.getType() == 0) {
            if (chatAdapter.getNewestItem() != null) {
                //从尾部加载
                getViewModel().loadNewerLetters(chatAdapter.getNewestItem(), myUserId, otherUserId);
            } else {
                //无数据，直接加载
                getViewModel().loadPrivateLetters(myUserId, otherUserId);
            }
        } else if (event.getType() == 1) {
            getViewModel().loadPrivateLetters(myUserId, otherUserId);
        }
    }

    /**
     * A null local id falls back to the saved user id; if none is saved, the screen is not opened.
     * The other id is passed on unchecked.
     */
    public static void start(Context context, String myUserId, String otherUserId) {
        if (myUserId == null) {
            //默认显示自己的
            myUserId = PreferenceUtils.getInstance(context).getString("USER_ID_KEY", null);
            if (myUserId == null) {
                return;
            }
        }
        Intent intent1 = new Intent(context, PrivateLetterDetailActivity.class);
        intent1.putExtra(MY_USER_ID_KEY, myUserId);
        intent1.putExtra(OTHER_USER_ID_KEY, otherUserId);
        context.startActivity(intent1);
    }

    //打开之后就显示礼物列表
    public static void startWithGift(Context context, String myUserId, String otherUserId) {
        if (myUserId == null) {
            //默认显示自己的
            myUserId = PreferenceUtils.getInstance(context).getString("USER_ID_KEY", null);
            if (myUserId == null) {
                return;
            }
        }
        Intent intent1 = new Intent(context, PrivateLetterDetailActivity.class);
        // The only difference from start is this flag, which opens the gift panel once the first
        // chat result arrives.
        intent1.putExtra(GIFT_TAG_KEY, true);
        intent1.putExtra(MY_USER_ID_KEY, myUserId);
        intent1.putExtra(OTHER_USER_ID_KEY, otherUserId);
        context.startActivity(intent1);
    }
}
