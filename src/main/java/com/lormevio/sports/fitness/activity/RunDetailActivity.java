/*
 * Shows one moment with its comment thread, a comment box and a bottom bar for liking, chatting or
 * sending a gift. The moment id comes from intent extras, or from a link whose host is runMoment,
 * and afterViewModelBound asks the view model to load it. Results come back through
 * onMessageEvent, onNavigationEvent and onPageStateEvent, each switching on an integer tag. The
 * activity keeps its own comment count, like count and liked flag, seeds them from the loaded
 * moment and adjusts them per event. On back it hands momentId, position, commentCount and liked
 * to the caller. A shared isLoading flag keeps pull-to-refresh and scroll paging from starting
 * while a load is flagged.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RunDetailAdapter;
import com.lormevio.sports.fitness.data.request.CreateCommentModel;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.CommentViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.ActivityResultUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for the more icon, send button, like, chat and gift views through onClick, and
 * reacts to view model events by tag.
 */
public class RunDetailActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {

    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.commentEdit)
    EditText commentEdit;
    @BindView(R.id.sendTv)
    View sendTv;

    @BindView(R.id.commentAndLikeViewGroup)
    View commentAndLikeViewGroup;
    @BindView(R.id.commentViewGroup)
    View commentViewGroup;
    @BindView(R.id.likeViewGroup)
    View likeViewGroup;
    @BindView(R.id.likeImageView)
    ImageView likeImageView;
    @BindView(R.id.chatViewGroup)
    View chatViewGroup;
    @BindView(R.id.sendGiftViewGroup)
    View sendGiftViewGroup;

    /**
     * Both action sheets are built once in initCommentList and refilled with items each time they
     * are shown; reportDialog is created lazily by showReportDialog and dismissed and nulled in
     * onDestroy.
     */
    private ActionSheet moreMenuDialog;
    private ActionSheet commentMenuDialog;
    private LoadingDialog reportDialog;

    private RunDetailAdapter adapter;

    /**
     * Stays null until a tag 0 or 1 data event arrives; the more-icon click checks it for null
     * before building the menu.
     */
    private MomentModel moment;

    /**
     * Seeded from the moment on tags 0 and 1, then changed locally by tags 4 and 5 (likes) and 8
     * and 9 (comments) rather than by reloading.
     */
    private int commentCount, likeCount;
    private boolean liked;

    public static final int RESULT_CODE_DEL_MSG = 1000;
    public static final int RESULT_CODE_CMT_CHANGE = 1001;
    public static final int RESULT_CODE_LIKE_CHANGE = 1002;

    /*  返回码 从2000开始 */
    public static final int RESULT_CODE_MOMENT_DELETED = 2000;
    /**
     * Sent by onBackPressed and onKeyUp along with the full state, while
     * RESULT_CODE_MOMENT_DELETED carries only the moment id.
     */
    public static final int RESULT_CODE_STATE_UPDATED = 2001;

    /**
     * MOMENT_ID and POSITION are both read from the incoming intent and written into the result;
     * COMMENT_COUNT, LIKED and RESULT_TAG are only written.
     */
    public static final String MOMENT_ID = "MomentModel.ID";
    public static final String COMMENT_COUNT = "CommentCount.ID";
    public static final String POSITION = "Position.ID";
    public static final String LIKED = "Liked.ID";
    public static final String RESULT_TAG = "ResultTag.ID";

    /**
     * commentId starts as an empty string, meaning no comment to jump to, and position stays -1
     * when the caller passes none.
     */
    private String momentId = null;
    private String commentId = "";
    private int position = -1;

    /**
     * dataLoaded is set only by the first full load (tag 0) and gates whether a result is
     * returned; isLoading is shared by the load, refresh, paging and scroll code.
     */
    private boolean dataLoaded = false;
    private boolean isLoading = false;

    /**
     * The comment being replied to; its id becomes the parent id of the next published comment,
     * and it is cleared after sending or when the keyboard closes with an empty box.
     */
    private CommentModel replyTarget = null;

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "跑步动态详情页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_detail_main_layout;
    }

    @Override
    protected void initViews() {
        // The adapter must exist before bindListeners calls adapter.setActionListener, so this
        // order cannot be swapped.
        initCommentList();
        bindListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        momentId = intent.getStringExtra(MOMENT_ID);
        position = intent.getIntExtra(POSITION, -1);
        Uri uri = intent.getData();
        // A runMoment link overrides the extra id with its id query parameter; getQueryParameter
        // returns null for a missing key, so commentId may become null here, which the tag 0
        // handler checks for.
        if (uri != null && "runMoment".equals(uri.getHost())) {
            momentId = uri.getQueryParameter("id");
            commentId = uri.getQueryParameter("commentId");
        }
    }

    private void initCommentList() {
        setToolbarTitle("动态详情");
        moreImageView.setImageResource(R.drawable.black_more_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new RunDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);

        moreMenuDialog = new ActionSheet(this);
        commentMenuDialog = new ActionSheet(this);

        EditTextUtils.hideKeyboard(this, commentEdit);
    }

    @Override
    protected void afterViewModelBound() {
        // Also run by the reload listener, so a retry repeats this first load with the same
        // momentId and commentId.
        if (getViewModel() != null) {
            getViewModel().loadComments(momentId, commentId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 is the first full load, 1 a refresh, 2 an appended page, 3 a deleted moment, 4 and
        // 5 moment like and unlike, 6 and 7 status toggles, 8 an added comment, 9 a deleted
        // comment, 10 and 11 comment like and unlike.
        int tag = event.getTag();
        if (tag == 0) {
            moment = (MomentModel) event.getData();
            adapter.setMoment(moment);
            // When opened for a specific comment, jumps to row 1, or to row 0 if fewer than two
            // rows exist: with 6 items it scrolls to 1, with 1 item to 0.
            if (commentId!=null&&!commentId.equals("")){
                mRecyclerView.scrollToPosition(adapter.getItemCount()>=2?1:0);
            }
            dataLoaded = true;

            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            mCommonView.showContent();

            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            // For the user's own moment the chat and gift entries are hidden and the like entry is
            // shown; for anyone else's it is the reverse.
            chatViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            sendGiftViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            likeViewGroup.setVisibility(moment.getSelf() ? View.VISIBLE : View.GONE);
        } else if (tag == 1) {
            // A refresh updates the moment and counters like tag 0 but leaves dataLoaded, the
            // scroll position and the bottom-bar visibility untouched.
            moment = (MomentModel) event.getData();
            adapter.refreshMoment(moment);
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            mCommonView.showContent();

            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
        } else if (tag == 2) {
            MomentModel data = (MomentModel) event.getData();
            adapter.appendComments(data);
        } else if (tag == 3) {
            Intent intent = new Intent();
            // A deleted moment reports RESULT_CODE_MOMENT_DELETED with only its id, so the caller
            // can drop that item.
            intent.putExtra(RESULT_TAG, RESULT_CODE_MOMENT_DELETED);
            intent.putExtra(MOMENT_ID, momentId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (tag == 4) {
            // The like count and icon change locally on success instead of reloading the moment.
            adapter.likeMoment();
            liked = true;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount++;
        } else if (tag == 5) {
            adapter.unlikeMoment();
            liked = false;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount--;
        } else if (tag == 6) {
            adapter.toggleFriendStatus();
        } else if (tag == 7) {
            adapter.toggleFanStatus();
        } else if (tag == 8) {
            CommentModel commentModel = (CommentModel) event.getData();
            adapter.addComment(commentModel);
            // A new comment is brought into view at row 1, the same row used for a linked comment.
            mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
            EditTextUtils.hideKeyboard(this, commentEdit);
            commentCount++;
        } else if (tag == 9) {
            CommentInfo commentInfo = (CommentInfo) event.getData();
            // The CommentInfo returned here holds the adapter position and comment id that
            // confirmDeleteComment put into the request.
            adapter.deleteComment(commentInfo.getPosition(), commentInfo.getCommentId());
            commentCount--;
        } else if (tag == 10) {
            CommentInfo commentInfo = (CommentInfo) event.getData();
            adapter.likeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        } else if (tag == 11) {
            CommentInfo commentInfo = (CommentInfo) event.getData();
            adapter.unlikeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Tag 0 only shows the loading view when a load starts, leaving its removal to showContent
        // or showError. Tag 1 stops the refresh spinner when loading ends. Tag 2 toggles the
        // load-more footer. Tags 3 and 8 go to updateLoadingState and leave isLoading alone.
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (tag == 0) {
            if (loading) {
                mCommonView.showLoading();
            }
            isLoading = loading;
        } else if (tag == 1) {
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            isLoading = loading;
        } else if (tag == 2) {
            if (loading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            isLoading = loading;
        } else if (tag == 3||tag == 8) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 errors replace the page with the error view and its message; any other type only
        // shows a toast and keeps the current content.
        if (event.getType() == 0) {
            if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * 绑定各种事件
     */
    private void bindListeners() {
        // Both bar heights are read once and captured for the layout listener below.
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        final int navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);

        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //测量根布局View被底部键盘遮挡的范围大小
                int coverHeight = rootView.getRootView().getHeight() - rootView.getHeight() - statusBarHeight - navigationBarHeight;
                if (coverHeight > DensityUtils.dp2px(RunDetailActivity.this,50.0F)) {
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                } else {
                    //软键盘隐藏
                    if (replyTarget != null && EditTextUtils.isEmpty(commentEdit)) {
                        replyTarget = null;
                        commentEdit.setHint("写评论");
                    }
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                //重新加载页面
                afterViewModelBound();
            }
        });
        adapter.setActionListener(new RunDetailAdapter.ActionListener() {
            @Override
            public void onFollow(String userId) {
                // Following happens at once, while unfollowing goes through confirmUnfollow first.
                getViewModel().followUser(userId);
            }

            @Override
            public void onUnfollow(String userId) {
                //取关
                confirmUnfollow(userId);
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The adapter's CommentInfo is filled with the moment id before the request.
                commentInfo.setId(momentId);
                getViewModel().likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                getViewModel().unlikeComment(commentInfo);
            }

            @Override
            public void onCommentClick(int position, CommentModel commentModel) {
                showCommentMenu(position, commentModel);
            }

            @Override
            public void onLikersClick() { //打开点赞列表
                LikedListActivity.start(RunDetailActivity.this, momentId);
            }

            @Override
            public void onLikeClick() { //处理点赞事件
                // Chooses like or unlike from the local liked flag, which tags 4 and 5 flip; the
                // like view click below does the same.
                if (liked) {
                    getViewModel().unlikeMoment(momentId, 0);
                } else {
                    getViewModel().likeMoment(momentId, 0);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is dropped while another load is flagged, and its spinner is stopped
                // at once since no tag 1 event will end it.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // When offline no request is sent, so the spinner has to be stopped here.
                if (!DensityUtils.isNetworkConnected(RunDetailActivity.this)) {
                    ToastUtil.showToast(RunDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // The spinner stops when the tag 1 loading event reports loading as false.
                    getViewModel().loadMomentComments(momentId);
                }
            }
        });
        //加载更多评论的
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(RunDetailActivity.this)) return;
                // A null last comment id means there is nothing to page after.
                if (adapter.getLastCommentId() == null) return;
                int lastVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Pages only when the last row is visible: with 20 items and last visible position
                // 19, 19 + 1 == 20 triggers. isLoading is set before the request so further
                // scroll-state changes send no duplicate before the tag 2 event clears it.
                if (!adapter.isAllCommentsLoaded() && !mSwipeRefreshLayout.isRefreshing() && !isLoading && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    isLoading = true;
                    getViewModel().loadMoreComments(momentId, adapter.getLastCommentId());
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        chatViewGroup.setOnClickListener(this);
        sendGiftViewGroup.setOnClickListener(this);
        commentViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the comment area go to the edit box, so tapping anywhere in the area
                // acts like tapping the field.
                return commentEdit.onTouchEvent(event);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreImageView:
                // The menu reads moment fields, so taps before the first load are ignored.
                if (moment != null) {
                    showMoreMenu();
                }
                break;
            case R.id.likeViewGroup:
                if (liked) {
                    getViewModel().unlikeMoment(momentId, 0);
                } else {
                    getViewModel().likeMoment(momentId, 0);
                }
                break;
            case R.id.chatViewGroup:
                PrivateLetterDetailActivity.start(v.getContext(), null, moment.getUserId());
                break;
            case R.id.sendGiftViewGroup:
                SendGiftActivity.start(this, null, moment.getUserId(), moment.getName());
                break;
            case R.id.sendTv:
                if (EditTextUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(this, "评论内容不能为空!");
                    return;
                }
                String content = commentEdit.getText().toString();
                // The parent id is the reply target's id, or null for a top-level comment.
                getViewModel().publishComment(momentId,new CreateCommentModel(content, null != replyTarget ? replyTarget.getId() : null));
                // The reply state and text are cleared right after sending without waiting for the
                // result; the comment appears when tag 8 arrives.
                replyTarget = null;
                commentEdit.setText("");
                commentEdit.setHint("写评论");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without dataLoaded no result is set, so the caller gets the default RESULT_CANCELED.
        if (dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID, momentId);
            intent.putExtra(POSITION, position);
            intent.putExtra(COMMENT_COUNT, commentCount);
            intent.putExtra(LIKED, liked);
            intent.putExtra(RESULT_TAG, RESULT_CODE_STATE_UPDATED);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back also sets the result on key up, only once dataLoaded is set, so counts of 0 from
        // an unfinished load never reach the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID, momentId);
            intent.putExtra(POSITION, position);
            intent.putExtra(COMMENT_COUNT, commentCount);
            intent.putExtra(LIKED, liked);
            intent.putExtra(RESULT_TAG, RESULT_CODE_STATE_UPDATED);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMoreMenu() {
        List<CharSequence> datas = new ArrayList<>();
        // Delete appears only when the moment allows deletion, share always, and report only for
        // other users' moments. Choices are matched by label text, so the labels added here and
        // the ones compared below must stay identical.
        if (moment.getCanDeleted()) {
            datas.add("删除");
        }
        datas.add("分享");
        if (!moment.getSelf()) {
            datas.add("举报");
        }
        moreMenuDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                String option = text.toString();
                if (option.equals("删除")) {
                    confirmDeleteMoment();
                } else if (option.equals("分享")) {
                    showShareDialog();
                } else if (option.equals("举报")) {
                    showReportDialog(momentId, null);
                }
            }
        }, datas);
        // The keyboard is hidden before the sheet opens.
        EditTextUtils.hideKeyboard(this, commentEdit);
        moreMenuDialog.show();
    }

    private void showShareDialog() {
        new ShareDialog(this, momentId, null, moment).show();
    }

    private void showCommentMenu(final int position, final CommentModel comment) {
        List<CharSequence> datas = new ArrayList<>();
        // Same pattern as the moment menu, where the middle entry starts a reply to this comment.
        if (comment.getCanDeleted()) {
            datas.add("删除");
        }
        datas.add("评论");
        if (!comment.isSelf()) {
            datas.add("举报");
        }
        commentMenuDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int menuIndex) {
                String option = text.toString();
                if (option.equals("删除")) {
                    confirmDeleteComment(position, comment);
                } else if (option.equals("评论")) {
                    replyToComment(position, comment);
                } else if (option.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, datas);
        EditTextUtils.hideKeyboard(this, commentEdit);
        commentMenuDialog.show();
    }

    private void showReportDialog(String momentId, String commentId) {
        // Created on first use and reused for later reports.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    private void replyToComment(final int position, CommentModel comment) {
        replyTarget = comment;
        commentEdit.setHint("回复: " + comment.getUserName());
        EditTextUtils.showKeyboard(this, commentEdit);
        //滚动到@评论的位置
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long o) throws Exception {
                mRecyclerView.scrollToPosition(position);
            }
        }));
    }

    private void confirmDeleteMoment() {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is requested only after confirmation; success arrives as tag 3, which
                // returns a result and finishes the activity.
                getViewModel().deleteMoment(momentId);
            }
        });
    }

    private void confirmDeleteComment(final int position, final CommentModel comment) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认删除评论？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position sent here comes back with tag 9 so the adapter can remove
                // that row.
                getViewModel().deleteComment(new CommentInfo(momentId, position, comment.getId()));
            }
        });
    }

    private void confirmUnfollow(final String userId) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认取消关注", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().unfollowUser(userId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and released so the dialog does not outlive the activity.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the UMeng share SDK so share flows can complete; only
        // request code 0 with RESULT_OK also goes to ActivityResultUtils.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ActivityResultUtils.handleResult(this);
        }
    }

    /**
     * Starts without a position, so position stays -1, and startActivity delivers no result to the
     * caller.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, RunDetailActivity.class);
        intent.putExtra(MOMENT_ID, momentId);
        context.startActivity(intent);
    }


    /**
     * The position is echoed back in the result so the caller can update the matching row in its
     * list.
     */
    public static void startForResult(Activity activity, int requestCode, int position, String momentId) {
        Intent intent = new Intent(activity, RunDetailActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(MOMENT_ID, momentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started through the fragment so the result reaches the fragment's onActivityResult rather
     * than the hosting activity's.
     */
    public static void startFromFragmentForResult(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, RunDetailActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
