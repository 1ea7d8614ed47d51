/*
 * Shows one moment with its comment thread and lets the user like it, comment or reply, delete,
 * share or report the moment and its comments. handleIntent picks the moment id, plus an optional
 * comment id from a deep link. afterViewModelBound then asks CommentViewModel to load. The view
 * model answers through three callbacks: onMessageEvent for data keyed by an integer tag,
 * onNavigationEvent for loading state and onPageStateEvent for errors. The counters, the liked
 * flag and isLoading are kept in step with those callbacks and the adapter. Leaving after the
 * moment has loaded returns its id, list position, comment count and liked flag to the caller; a
 * delete returns RESULT_DELETED instead.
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
import com.lormevio.sports.fitness.adapter.ActionShareTryDetailAdapter;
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

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The base activity, typed with CommentViewModel, supplies getViewModel, addDisposable,
 * getActivityContext and the three event callbacks that this class overrides.
 */
public class ActionShareTryDetailActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {

    public static final int REQUEST_DETAIL = 1000;
    public static final int REQUEST_SHARE = 1001;
    public static final int REQUEST_REPORT = 1002;

    /**
     * These codes travel in the EXTRA_RESULT_TAG extra while the result code itself is always
     * RESULT_OK, so a caller must read the extra to tell a delete from an update.
     */
    public static final int RESULT_DELETED = 2000;
    public static final int RESULT_UPDATED = 2001;

    /**
     * Keys shared by the launch intents and the returned result; EXTRA_MOMENT_ID and
     * EXTRA_POSITION are read on the way in and written back unchanged on the way out.
     */
    public static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT = "CommentCount.ID";
    public static final String EXTRA_POSITION = "Position.ID";
    public static final String EXTRA_LIKED = "Liked.ID";
    public static final String EXTRA_RESULT_TAG = "ResultTag.ID";

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commentEdit)
    EditText commentEdit;
    @BindView(R.id.sendTv)
    View sendTv;
    @BindView(R.id.commentAndLikeViewGroup)
    View commentAndLikeViewGroup;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.commentViewGroup)
    View commentViewGroup;
    @BindView(R.id.likeViewGroup)
    View likeViewGroup;
    @BindView(R.id.sendGiftViewGroup)
    View sendGiftViewGroup;
    @BindView(R.id.chatViewGroup)
    View chatViewGroup;
    @BindView(R.id.likeImageView)
    ImageView likeImageView;

    private ActionShareTryDetailAdapter detailAdapter;
    private ActionSheet momentOptionDialog;
    private ActionSheet commentOptionDialog;

    /**
     * Null until the first tag 0 or tag 1 data event; the more-options click checks it before
     * building the sheet.
     */
    private MomentModel moment;

    private String momentId = null;
    /**
     * An empty string means no target comment; handleIntent turns a missing query parameter into
     * "", and onMessageEvent treats null and "" alike.
     */
    private String commentId = "";
    /**
     * Both counters are seeded from the loaded moment and then moved by one per like, unlike, add
     * or remove event rather than reloaded.
     */
    private int commentCount;
    private int likeCount;
    /**
     * Stays -1 when the caller passed no position, and is returned as-is in the result.
     */
    private int position = -1;
    private boolean liked;
    /**
     * Set only by the tag 0 event; gates whether leaving sets a RESULT_UPDATED result.
     */
    private boolean momentLoaded = false;
    /**
     * Shared guard for refresh, paging and loading events; the scroll listener sets it itself
     * before paging, so another scroll-state change cannot start a second page load before the
     * loading event arrives.
     */
    private boolean isLoading = false;
    /**
     * Comment the next send replies to; null means the send is a top-level comment.
     */
    private CommentModel replyComment = null;
    /**
     * Created on first report, reused for later ones, and dismissed and released in onDestroy.
     */
    private LoadingDialog reportDialog;


    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A plain launch supplies the id and list position as extras. A data Uri whose host is
        // "repostMoment" overrides the id with its "id" query parameter and may set a target
        // commentId. Any other host leaves the extras in force. Example: host repostMoment with
        // only id=42 gives momentId "42" and commentId "".
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        Uri uri = intent.getData();
        if (uri != null) {
            String path = uri.getHost();
            if ("repostMoment".equals(path)) {
                momentId = uri.getQueryParameter("id");
                commentId = uri.getQueryParameter("commentId");
                commentId = commentId == null ? "" : commentId;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_try_detail_main_layout;
    }

    @Override
    protected void initViews() {
        // setupViews must run first, because setListeners calls detailAdapter.setListener on the
        // adapter created there.
        setupViews();
        setListeners();
    }

    private void setupViews() {
        moreImageView.setImageResource(R.drawable.black_more_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        EditTextUtils.hideKeyboard(this, commentEdit);
        detailAdapter = new ActionShareTryDetailAdapter(this);
        mRecyclerView.setAdapter(detailAdapter);
        momentOptionDialog = new ActionSheet(this);
        commentOptionDialog = new ActionSheet(this);
    }

    @Override
    protected void afterViewModelBound() {
        // Loading starts only once a view model is bound; the reload listener repeats the same
        // call with the same commentId.
        if (getViewModel() != null) {
            getViewModel().loadComments(momentId, commentId);
        }
    }

    // tag 为 ViewModel 中请求的类型
    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 0 is the first load. It hands the moment to the adapter and, when a target comment
        // id exists, scrolls to row 1, or to row 0 if the adapter holds fewer than two rows. For
        // the user's own moment, chat and gift are hidden and the like button shown; for someone
        // else's, the reverse.
        if (tag == 0) {
            moment = (MomentModel) event.getData();
            detailAdapter.setMoment(moment);
            if (!(commentId == null || commentId.equals(""))) {
                mRecyclerView.scrollToPosition(detailAdapter.getItemCount() >= 2 ? 1 : 0);
            }
            momentLoaded = true;
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            mCommonView.showContent();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            chatViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            sendGiftViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            likeViewGroup.setVisibility(moment.getSelf() ? View.VISIBLE : View.GONE);
        } else if (tag == 1) {
            moment = (MomentModel) event.getData();
            detailAdapter.refreshMoment(moment);
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            mCommonView.showContent();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
        } else if (tag == 2) {
            // The local variable shadows the field, so appending a page never replaces the stored
            // moment or its counts.
            MomentModel moment = (MomentModel) event.getData();
            detailAdapter.appendComments(moment);
        } else if (tag == 3) {
            // A successful delete finishes at once with RESULT_DELETED; onBackPressed is bypassed,
            // so no RESULT_UPDATED replaces it.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_DELETED);
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (tag == 4) {
            detailAdapter.likeMoment();
            liked = true;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount++;
        } else if (tag == 5) {
            detailAdapter.unlikeMoment();
            liked = false;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount--;
        } else if (tag == 6) {
            detailAdapter.followUser();
        } else if (tag == 7) {
            detailAdapter.unfollowUser();
        } else if (tag == 8) {
            // A new comment is added to the adapter, the list scrolls to row 1 (or 0 when fewer
            // than two rows exist), the keyboard closes and commentCount goes up by one.
            CommentModel comment = (CommentModel) event.getData();
            detailAdapter.addComment(comment);
            mRecyclerView.scrollToPosition(detailAdapter.getItemCount() >= 2 ? 1 : 0);
            EditTextUtils.hideKeyboard(this, commentEdit);
            commentCount++;
        } else if (tag == 9) {
            // The adapter removes the comment by the position and id echoed back in CommentInfo;
            // commentCount goes down by one.
            CommentInfo commentInfo = (CommentInfo) event.getData();
            detailAdapter.removeComment(commentInfo.getPosition(), commentInfo.getCommentId());
            commentCount--;
        } else if (tag == 10) {
            // Comment like and unlike results are located by the same position and id pair.
            CommentInfo info = (CommentInfo) event.getData();
            detailAdapter.likeComment(info.getPosition(), info.getCommentId());
        } else if (tag == 11) {
            CommentInfo info = (CommentInfo) event.getData();
            detailAdapter.unlikeComment(info.getPosition(), info.getCommentId());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean isLoading = event.isLoading();
        // Tag 0 shows the full-page loading view only when loading starts; a later data or error
        // event replaces it. Tag 1 stops the swipe spinner when done, and tag 2 toggles the
        // adapter's load-more footer. Each of these three writes the shared isLoading flag.
        if (tag == 0) {
            if (isLoading) {
                mCommonView.showLoading();
            }
            this.isLoading = isLoading;
        } else if (tag == 1) {
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            this.isLoading = isLoading;
        } else if (tag == 2) {
            if (isLoading) {
                detailAdapter.showLoadMore();
            } else {
                detailAdapter.hideLoadMore();
            }
            this.isLoading = isLoading;
        } else if (tag == 3 || tag == 8) {
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 errors replace the page with an error view; any other type only shows a toast and
        // keeps the current content.
        if (event.getType() == 0) {
            switch (event.getCode()) {
                // These two codes show the supplied message as a page error and return before the
                // network checks run.
                case 2043:
                case 2044:
                    mCommonView.showError(event.getDisplayMessage());
                    return;
            }
            if (event.isNetworkPoor2() || event.isNetworkError2()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showError();
            }
        } else {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    private void setListeners() {
        // The height of the root view, minus the activity root and both system bars, is treated as
        // the keyboard height. Example: 2000 px root, 1300 px activity root, 80 + 120 px bars
        // gives 500 px. That exceeds 50 dp (150 px at density 3), so the comment-and-like bar is
        // hidden.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        int offset = statusBarHeight + navigationBarHeight;
        final View activityRoot = findViewById(R.id.activityRoot);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight() - offset;
                if (heightDiff > DensityUtils.dp2px(ActionShareTryDetailActivity.this, 50.0F)) {
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                } else {
                    // When the keyboard closes with an empty box, any reply target is dropped, so a
                    // later send is never attached to a stale replyComment. A typed draft is kept.
                    if (replyComment != null && EditTextUtils.isEmpty(commentEdit)) {
                        replyComment = null;
                        commentEdit.setHint("写评论");
                    }
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloading passes the same commentId, so a page opened from a deep link still
                // scrolls to the target after an error.
                getViewModel().loadComments(momentId, commentId);
            }
        });

        detailAdapter.setListener(new ActionShareTryDetailAdapter.DetailListener() {
            @Override
            public void onFollow(String userId) {
                getViewModel().followUser(userId);
            }

            @Override
            public void onUnfollow(String userId) {
                confirmUnfollow(userId);
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The CommentInfo from the adapter is stamped with this moment's id before it
                // reaches the view model.
                commentInfo.setId(momentId);
                getViewModel().likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                getViewModel().unlikeComment(commentInfo);
            }

            @Override
            public void onCommentClick(int position, CommentModel comment) {
                showCommentOptions(position, comment);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(ActionShareTryDetailActivity.this, momentId);
            }

            @Override
            public void onLikeClick() {
                // Toggles from the local liked flag, the same way as the bottom like button; the
                // flag itself changes only when the tag 4 or 5 result arrives.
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
                // A refresh is refused while any load runs or when offline. The spinner is reset
                // each time because SwipeRefreshLayout started it on its own.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(ActionShareTryDetailActivity.this)) {
                    ToastUtil.showToast(ActionShareTryDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Pull-to-refresh reloads by moment id only, without the target comment id used by
                // the first load.
                getViewModel().loadMomentComments(momentId);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isFinishing()) {
                    return;
                }
                if (!DensityUtils.isNetworkConnected(ActionShareTryDetailActivity.this)) {
                    return;
                }
                // The adapter's last comment id is the paging cursor; null means no comments are
                // loaded, so there is nothing to page after.
                if (detailAdapter.getLastCommentId() == null) {
                    return;
                }
                // 滑动到底部时加载更多
                int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Paging needs four things: not everything loaded, no refresh running, no load in
                // flight, and the final row visible. Example: with 21 rows, a last visible
                // position of 20 gives 20 + 1 == 21 and triggers loadMoreComments.
                if (!detailAdapter.isAllLoaded() && !mSwipeRefreshLayout.isRefreshing() && !isLoading && last + 1 == detailAdapter.getItemCount()) {
                    isLoading = true;
                    getViewModel().loadMoreComments(momentId, detailAdapter.getLastCommentId());
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        sendGiftViewGroup.setOnClickListener(this);
        chatViewGroup.setOnClickListener(this);
        // Touches anywhere on the comment area are forwarded to the EditText, so the whole group
        // behaves like the input field.
        commentViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return commentEdit.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreImageView:
                if (moment != null) {
                    showMomentOptions();
                }
                break;
            case R.id.sendTv:
                // Empty input only shows a toast; no request is sent.
                if (EditTextUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(this, "评论内容不能为空!");
                    break;
                }
                String content = commentEdit.getText().toString();
                // The reply target's id becomes the parent id, or null for a top-level comment.
                // The field, hint and reply target are cleared straight away, before the server
                // answers, so the text is not kept if publishing fails.
                getViewModel().publishComment(momentId, new CreateCommentModel(content, replyComment != null ? replyComment.getId() : null));
                replyComment = null;
                commentEdit.setText("");
                commentEdit.setHint("写评论");
                break;
            case R.id.likeViewGroup:
                if (liked) {
                    getViewModel().unlikeMoment(momentId, 0);
                } else {
                    getViewModel().likeMoment(momentId, 0);
                }
                break;
            case R.id.sendGiftViewGroup:
                // Gift and chat both address the moment's author by user id.
                SendGiftActivity.start(this, null, moment.getUserId(), moment.getName());
                break;
            case R.id.chatViewGroup:
                PrivateLetterDetailActivity.start(v.getContext(), null, moment.getUserId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set only after the moment has loaded; otherwise the activity finishes
        // without setting any result data.
        if (momentLoaded) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_UPDATED);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key sets the same RESULT_UPDATED result on key-up, only once the
        // moment has loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK && momentLoaded) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_UPDATED);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMomentOptions() {
        // The sheet is rebuilt on each show: delete only when the moment allows it, share always,
        // report only for other users' moments. The listener matches the clicked label text, so
        // these labels and the ones compared below must stay identical.
        List<CharSequence> buttons = new ArrayList<>();
        if (moment.getCanDeleted()) {
            buttons.add("删除");
        }
        buttons.add("分享");
        if (!moment.getSelf()) {
            buttons.add("举报");
        }
        momentOptionDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int which) {
                String clickItem = text.toString();
                if (clickItem.equals("删除")) {
                    confirmDeleteMoment();
                } else if (clickItem.equals("分享")) {
                    shareMoment();
                } else if (clickItem.equals("举报")) {
                    showReportDialog(momentId, null);
                }
            }
        }, buttons);
        // The keyboard is closed before the sheet opens, so the sheet is not shown over the input.
        EditTextUtils.hideKeyboard(this, commentEdit);
        momentOptionDialog.show();
    }

    private void confirmDeleteMoment() {
        DialogHelper.showOptionDialog(this,
                "温馨提示",
                "是否确定删除该条动态？",
                "取消",
                null,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A successful delete comes back as the tag 3 data event, which finishes
                        // the activity.
                        getViewModel().deleteMoment(momentId);
                    }
                });
    }

    private void shareMoment() {
        new ShareDialog(this, momentId, null, moment).show();
    }

    private void showCommentOptions(final int position, final CommentModel comment) {
        // Same pattern as the moment sheet: delete only when allowed, the second option starts a
        // reply, report only for other users' comments. The row position is captured for the
        // callbacks.
        List<CharSequence> buttons = new ArrayList<>();
        if (comment.getCanDeleted()) {
            buttons.add("删除");
        }
        buttons.add("评论");
        if (!comment.isSelf()) {
            buttons.add("举报");
        }
        commentOptionDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence title, int which) {
                String option = title.toString();
                if (option.equals("删除")) {
                    confirmDeleteComment(position, comment);
                } else if (option.equals("评论")) {
                    replyToComment(position, comment);
                } else if (option.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, buttons);
        EditTextUtils.hideKeyboard(this, commentEdit);
        commentOptionDialog.show();
    }

    private void showReportDialog(String momentId, String commentId) {
        // One dialog instance serves every report; a null commentId reports the moment itself
        // rather than a comment.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    private void replyToComment(int position, CommentModel comment) {
        // Sets the reply target and puts the comment author's name in the hint, then opens the
        // keyboard. After 200 ms it scrolls to the comment's row on the main thread; the tick
        // value is ignored, and the subscription is registered through addDisposable.
        replyComment = comment;
        commentEdit.setHint("回复: " + comment.getUserName());
        EditTextUtils.showKeyboard(this, commentEdit);
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer
                        () {
                    @Override
                    public void accept(Object tick) throws Exception {
                        scrollToPosition((Long) tick);
                    }

                    public void scrollToPosition(Long tick) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }));
    }

    private void confirmDeleteComment(final int position, final CommentModel comment) {
        DialogHelper.showOptionDialog(this,
                "温馨提示",
                "是否确认删除评论？",
                "取消",
                null,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request carries the moment id, the adapter position and the comment
                        // id; the tag 9 result uses the position and id to remove the row.
                        getViewModel().deleteComment(new CommentInfo(momentId, position, comment.getId()));
                    }
                });
    }

    private void confirmUnfollow(final String userIdToUnfollow) {
        // Unfollowing needs confirmation, while following goes straight to the view model from the
        // adapter listener.
        DialogHelper.showOptionDialog(this,
                "温馨提示",
                "是否确认取消关注",
                "取消", null, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getViewModel().unfollowUser(userIdToUnfollow);
                    }
                });
    }

    @Override
    protected String getToolbarTitle() {
        return "动态详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The report dialog is dismissed and released after the base teardown, so a later report
        // cannot reuse it.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng share SDK, which needs it to finish share flows
        // started from ShareDialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handed to ActivityResultUtils; other codes are
        // left to the base class and the share SDK.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                ActivityResultUtils.handleResult(this);
            }
        }
    }

    /**
     * No position extra is sent, so position stays -1; because startActivity is used, any result
     * set here is not delivered to the caller.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ActionShareTryDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    /**
     * Passing the list position lets the caller find and update the row from EXTRA_POSITION in the
     * returned result.
     */
    public static void startForResult(Activity activity, int requestCode, int position, String momentId) {
        Intent intent = new Intent(activity, ActionShareTryDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getPageName() {
        return "心得详情页";
    }

    /**
     * The context only builds the intent; the result goes to the fragment's onActivityResult, not
     * to its host activity's.
     */
    public static void startForResultFromFragment(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, ActionShareTryDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }

}
