/*
 * Shows one moment with its comment thread and handles the actions on it. handleIntent takes the
 * moment id, and an optional target comment id, from the extras or a "moment" deep link. Once the
 * view model is bound it loads the page. Results come back as DataEvent, LoadingEvent and
 * ErrorEvent callbacks, each chosen by an integer tag, which update the adapter and the local
 * counters. Taps on adapter rows, the bottom bar and the two action sheets call view-model
 * methods, which answer through those same callbacks. After the first load, leaving the page
 * returns the comment count and like state to the caller.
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
import com.lormevio.sports.fitness.adapter.ActionDetailAdapter;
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

public class ActionDetailActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {

    /**
     * Extra keys shared with callers; the moment id and position are read in handleIntent and
     * written back into the result intent, so a caller can match the result to its list row.
     */
    public static final String MOMENT_ID_EXTRA = "MomentModel.ID";
    public static final String COMMENT_COUNT_EXTRA = "CommentCount.ID";
    public static final String POSITION_EXTRA = "Position.ID";
    public static final String LIKED_EXTRA = "Liked.ID";
    public static final String RESULT_TAG_EXTRA = "ResultTag.ID";

    public static final int REQUEST_LIKE = 1000;
    public static final int REQUEST_COMMENT = 1001;
    public static final int REQUEST_REPORT = 1002;

    /**
     * Sent under RESULT_TAG_EXTRA: RESULT_DELETED after a tag 3 event, RESULT_UPDATED when leaving
     * after a load.
     */
    public static final int RESULT_DELETED = 2000;
    public static final int RESULT_UPDATED = 2001;

    private static final String PAGE_NAME = "动态详情页";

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

    private ActionDetailAdapter adapter;
    private ActionSheet moreMenu;
    private ActionSheet commentMenu;
    private MomentModel moment;
    private LoadingDialog reportDialog;

    /**
     * commentId "" means no target comment; a deep link without a commentId parameter sets it to
     * null, which the tag 0 branch treats the same way.
     */
    private String momentId = null;
    private String commentId = "";
    private int position = -1;
    /**
     * Set only by the tag 0 event; until then back navigation returns no result.
     */
    private boolean hasLoaded = false;
    /**
     * Shared guard between pull-to-refresh and load-more, so only one page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Comment being replied to; null sends a top-level comment.
     */
    private CommentModel replyComment = null;

    //评论数
    private int commentCount;
    //是否点赞
    private boolean liked;
    //点赞数
    private int likeCount;

    @Override
    protected void initViews() {
        // setupViews must run first because bindListeners registers a listener on the adapter it
        // creates.
        setupViews();
        bindListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        momentId = intent.getStringExtra(MOMENT_ID_EXTRA);
        position = intent.getIntExtra(POSITION_EXTRA, -1);
        // A deep link with host "moment" overrides the extras; getQueryParameter returns null for
        // an absent parameter.
        Uri uri = intent.getData();
        if (uri != null) {
            if ("moment".equals(uri.getHost())) {
                momentId = uri.getQueryParameter("id");
                commentId = uri.getQueryParameter("commentId");
            }
        }
    }

    private void setupViews() {
        setToolbarTitle("动态详情");


        //更多按钮
        moreImageView.setImageResource(R.drawable.black_more_icon);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new ActionDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);

        moreMenu = new ActionSheet(this);
        commentMenu = new ActionSheet(this);

        EditTextUtils.hideKeyboard(ActionDetailActivity.this, commentEdit);
    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        // Requests the moment and its first comment page; commentId asks the server to position
        // the thread at that comment.
        if (getViewModel() != null) {
            getViewModel().loadComments(momentId, commentId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tags: 0 first load, 1 refresh, 2 next page, 3 moment deleted, 4 and 5 moment like and
        // unlike, 6 and 7 follow toggles, 8 comment added, 9 comment removed, 10 and 11 comment
        // like and unlike.
        int tag = event.getTag();
        if (tag == 0) {

            //获取动态数据
            moment = (MomentModel) event.getData();
            adapter.setMoment(moment);
            // With a target comment, scrolls to row 1, or to row 0 when the adapter holds a single
            // row.
            if (commentId != null && !commentId.equals("")) {
                mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
            }
            hasLoaded = true;
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            //显示页面并显示界面元素
            mCommonView.showContent();
            //显示点赞界面
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            //显示底部布局
            chatViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            // On the user's own moment only the like button shows; on others' moments chat and
            // gift show instead.
            sendGiftViewGroup.setVisibility(moment.getSelf() ? View.GONE : View.VISIBLE);
            likeViewGroup.setVisibility(moment.getSelf() ? View.VISIBLE : View.GONE);

        } else if (tag == 1) {

            moment = (MomentModel) event.getData();
            // A refresh updates the same fields as the first load but leaves the bottom bar and
            // hasLoaded untouched.
            adapter.refreshMoment(moment);
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            likeCount = moment.getLikeCount();
            //显示页面并显示界面元素
            mCommonView.showContent();
            //显示点赞界面
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);

        } else if (tag == 2) {

            //加载评论
            MomentModel model = (MomentModel) event.getData();
            adapter.appendComments(model);

        } else if (tag == 3) {

            Intent intent = new Intent();
            intent.putExtra(RESULT_TAG_EXTRA, RESULT_DELETED);
            intent.putExtra(MOMENT_ID_EXTRA, momentId);
            setResult(RESULT_OK, intent);
            finish();

        } else if (tag == 4) {

            //点赞数据刷新
            adapter.likeMoment();
            // Local state changes only after the server confirms; likeCount moves by one instead
            // of being reread.
            liked = true;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount++;

        } else if (tag == 5) {

            adapter.unlikeMoment();
            liked = false;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount--;

        } else if (tag == 6) {

            adapter.toggleFriendFollow();

        } else if (tag == 7) {
            adapter.toggleFanFollow();
        } else if (tag == 8) {

            CommentModel commentModel = (CommentModel) event.getData();
            adapter.addComment(commentModel);
            // Uses the same row 1 or row 0 rule as the first load, then closes the keyboard now
            // that the comment is sent.
            mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
            EditTextUtils.hideKeyboard(ActionDetailActivity.this, commentEdit);
            commentCount++;

        } else if (tag == 9) {

            CommentInfo commentInfo = (CommentInfo) event.getData();
            adapter.removeComment(commentInfo.getPosition(), commentInfo.getCommentId());
            // commentCount is not reread from the server, so each add or remove shifts it by one,
            // and back navigation returns that value.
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
        // Tags 0, 1 and 2 each copy isLoading into loading, which unlocks refresh and load-more
        // once the request ends; tags 3 and 8 only drive updateLoadingState.
        int tag = event.getTag();
        boolean isLoading = event.isLoading();
        if (tag == 0) {

            if (isLoading) {
                mCommonView.showLoading();
            }
            loading = isLoading;

        } else if (tag == 1) {

            if (!isLoading) {
                // The pull-refresh spinner is only stopped here; starting it is left to the
                // gesture itself.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loading = isLoading;

        } else if (tag == 2) {

            if (isLoading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            loading = isLoading;

        } else if (tag == 3
                || tag == 8) {

            updateLoadingState(isLoading);

        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 errors replace the page with the error view; every other type only shows a toast.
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

    private void bindListeners() {

        //判断是否显示输入框
        int offset = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);
        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout callbacks can still arrive while the activity is finishing.
                if (isFinishing() || isDestroyed()) return;

                // If the screen root is 2000 px, the activity root 1200 px and offset 150 px, dh
                // is 650; at 3x density vh is 150 px, so the bar is hidden while the keyboard is
                // up.
                int dh = rootView.getRootView().getHeight() - rootView.getHeight() - offset;
                int vh = DensityUtils.dp2px(ActionDetailActivity.this, 50.0F);
                if (dh > vh) {
                    //隐藏
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                } else {
                    // On keyboard close with an empty box, the reply target is dropped. A typed
                    // draft and its reply target are kept.
                    if (replyComment != null && EditTextUtils.isEmpty(commentEdit)) {
                        replyComment = null;
                        commentEdit.setHint("写评论");
                    }
                    //显示
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries the same first load, including the target comment.
                getViewModel().loadComments(momentId, commentId);
            }
        });

        adapter.setActionListener(new ActionDetailAdapter.ActionListener() {
            @Override
            public void onFollowClick(String targetUserId) {
                getViewModel().followUser(targetUserId);
            }

            @Override
            public void onUnfollowClick(String targetUserId) {
                confirmUnfollow(targetUserId);
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The adapter does not fill in the moment id, so it is set here before the
                // request.
                commentInfo.setId(momentId);
                getViewModel().likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                getViewModel().unlikeComment(commentInfo);
            }

            @Override
            public void onCommentClick(int position, CommentModel model) {
                showCommentMenu(position, model);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(ActionDetailActivity.this, momentId);
            }

            @Override
            public void onLikeClick() {
                // The liked flag picks the call; 0 is passed through unchanged to the view model.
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
                // Refresh is refused while any load runs, and the spinner the gesture started is
                // cleared.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Without a network the spinner is cleared and no request is sent.
                if (!DensityUtils.isNetworkConnected(ActionDetailActivity.this)) {
                    ToastUtil.showToast(ActionDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Answered by a tag 1 data event and a tag 1 loading event.
                getViewModel().loadMomentComments(momentId);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isFinishing()) return;
                //加载更多
                if (!DensityUtils.isNetworkConnected(ActionDetailActivity.this))
                    return;

                // A null last comment id means there is no comment to page from.
                if (adapter.getLastCommentId() == null)
                    return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Fires when the last row is visible: with 21 rows and row 20 last visible, 20 + 1
                // equals 21.
                if (!adapter.isAllLoaded()
                        && !mSwipeRefreshLayout.isRefreshing()
                        && !loading
                        && ((lastVisibleItemPosition + 1) == adapter.getItemCount())) {
                    // Set before the request so further scroll events cannot send duplicates; the
                    // tag 2 loading event clears it.
                    loading = true;
                    getViewModel().loadMoreComments(momentId, adapter.getLastCommentId());
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        chatViewGroup.setOnClickListener(this);
        sendGiftViewGroup.setOnClickListener(this);
        // Touches on the comment bar are passed to the EditText, so a tap anywhere on the bar acts
        // on the input.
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
            //私信
            case R.id.chatViewGroup:
                // Both actions open screens aimed at the moment's author.
                PrivateLetterDetailActivity.start(ActionDetailActivity.this, null, moment.getUserId());
                break;
            //送礼物
            case R.id.sendGiftViewGroup:
                SendGiftActivity.start(ActionDetailActivity.this, null, moment.getUserId(), moment.getName());
                break;
            //更多按钮
            case R.id.moreImageView:
                // The menu depends on the moment's flags, so it opens only after the moment has
                // loaded.
                if (moment != null) {
                    showMoreMenu();
                }
                break;
            //提交评论
            case R.id.sendTv:

                //判断输入的评论内容
                if (EditTextUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(this, "评论内容不能为空!");
                    return;
                }

                //获取评论
                String content = commentEdit.getText().toString();
                // The reply target's id is sent as the parent; null makes it a top-level comment.
                getViewModel().publishComment(momentId, new CreateCommentModel(content, replyComment != null ? replyComment.getId() : null));

                // The input and reply target are reset straight after sending, before the server
                // answers.
                replyComment = null;
                commentEdit.setText("");
                commentEdit.setHint("写评论");

                break;
            case R.id.likeViewGroup:
                if (liked) {
                    getViewModel().unlikeMoment(momentId, 0);
                    return;
                }
                getViewModel().likeMoment(momentId, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns position, commentCount and liked so the caller can update its row; before the
        // first load the page closes with no result.
        if (hasLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID_EXTRA, momentId);
            intent.putExtra(POSITION_EXTRA, position);
            intent.putExtra(COMMENT_COUNT_EXTRA, commentCount);
            intent.putExtra(LIKED_EXTRA, liked);
            intent.putExtra(RESULT_TAG_EXTRA, RESULT_UPDATED);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The release of the back key sets the same result data before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID_EXTRA, momentId);
            intent.putExtra(POSITION_EXTRA, position);
            intent.putExtra(COMMENT_COUNT_EXTRA, commentCount);
            intent.putExtra(LIKED_EXTRA, liked);
            intent.putExtra(RESULT_TAG_EXTRA, RESULT_UPDATED);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myaction_detail_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    private void showMoreMenu() {

        List<CharSequence> menus = new ArrayList<>();
        // Items depend on the moment: delete only when deletable, share always, report only on
        // another user's moment.
        if (moment.getCanDeleted()) {
            menus.add("删除");
        }
        menus.add("分享");
        if (!moment.getSelf()) {
            menus.add("举报");
        }

        moreMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Items are matched by their label text, so the labels here must equal those added
                // above.
                String name = text.toString();
                //删除
                if (name.equals("删除")) {
                    confirmDeleteMoment();
                } else if (name.equals("分享")) {

                    showShareDialog();

                } else if (name.equals("举报")) {
                    showReportDialog(momentId, null);
                }
            }
        }, menus);

        EditTextUtils.hideKeyboard(ActionDetailActivity.this, commentEdit);
        moreMenu.show();
    }

    private void showShareDialog() {

        new ShareDialog(this, momentId, null, moment).show();
    }

    private void showCommentMenu(final int position, final CommentModel model) {

        // Same scheme as the moment menu: delete when allowed, reply always, report only on
        // another user's comment.
        List<CharSequence> menus = new ArrayList<>();
        if (model.getCanDeleted()) {
            menus.add("删除");
        }
        menus.add("评论");
        if (!model.isSelf()) {
            menus.add("举报");
        }
        commentMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int which) {
                String name = text.toString();
                if (name.equals("删除")) {
                    confirmDeleteComment(position, model);
                } else if (name.equals("评论")) {
                    replyToComment(position, model);
                } else if (name.equals("举报")) {
                    // The report carries both the moment id and this comment's id; the moment menu
                    // passes null for the comment.
                    showReportDialog(momentId, model.getId());
                }
            }
        }, menus);

        EditTextUtils.hideKeyboard(ActionDetailActivity.this, commentEdit);
        commentMenu.show();
    }

    private void showReportDialog(String momentId, String commentId) {
        // Built once and reused; onDestroy dismisses and drops it.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    private void replyToComment(final int position, CommentModel model) {
        // Stored reply target is read by the send button and cleared when the keyboard closes over
        // an empty box.
        replyComment = model;

        commentEdit.setHint("回复: " + model.getUserName());

        EditTextUtils.showKeyboard(ActionDetailActivity.this, commentEdit);

        // The scroll to the comment's row runs 200 ms later on the main thread, and the timer is
        // registered through addDisposable.
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mRecyclerView.scrollToPosition(position);
                    }
                }));

    }

    private void confirmDeleteMoment() {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确定删除该条动态？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after confirmation; success arrives as the tag 3 event,
                // which closes the page with RESULT_DELETED.
                getViewModel().deleteMoment(momentId);
            }
        });
    }

    private void confirmDeleteComment(final int position, final CommentModel model) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认删除评论？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and comment id come back in the tag 9 event, so the adapter removes
                // the right row.
                getViewModel().deleteComment(new CommentInfo(momentId, position, model.getId()));
            }
        });
    }

    private void confirmUnfollow(final String targetUserId) {
        DialogHelper.showOptionDialog(this,
                "温馨提示", "是否确认取消关注",
                "取消", null,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfollow needs confirmation, while follow in the adapter listener is
                        // sent at once.
                        getViewModel().unfollowUser(targetUserId);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The report dialog is dismissed and dropped when the activity is destroyed.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI so its share flow gets its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is handed to ActivityResultUtils.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ActivityResultUtils.handleResult(this);
        }
    }

    /**
     * Opens the page with no result expected; position stays -1.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(MOMENT_ID_EXTRA, momentId);
        context.startActivity(intent);
    }

    /**
     * The position given here is returned in the result so the caller can update that row.
     */
    public static void startForResult(Activity activity, int request, int position, String momentId) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra(POSITION_EXTRA, position);
        intent.putExtra(MOMENT_ID_EXTRA, momentId);
        activity.startActivityForResult(intent, request);
    }

    /**
     * The result is delivered to the fragment, not to its host activity.
     */
    public static void startFromFragment(Fragment fragment, Context context, int request, int position, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(POSITION_EXTRA, position);
        intent.putExtra(MOMENT_ID_EXTRA, momentId);
        fragment.startActivityForResult(intent, request);
    }
}
