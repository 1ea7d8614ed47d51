/*
 * Shows all comments on one moment and lets the user post, reply to, delete, like, unlike and
 * report them. handleIntent reads the moment id and an optional comment id. afterViewModelBound
 * asks CommentViewModel for the first load, and data events, dispatched by integer tag, feed
 * ActionDetailAdapter. Swipe refresh and scroll paging share the loadingMore flag, so only one of
 * them runs at a time. replyTarget is set by replyTo and used and cleared by the send button.
 * Loading events drive the page, refresh and load-more indicators, and error events choose between
 * an error page and a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName : ArticleCommentActivity
 * @Description : 全部动态评论
 */
public class ArticleCommentActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {
    /**
     * Intent keys written by start and startWithComment and read back in handleIntent.
     */
    public static final String MOMENT_ID_TAG = "MomentId.Tag";
    public static final String COMMENT_ID_TAG = "CommentId.Tag";

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.commentEdit)
    EditText commentEdit;

    @BindView(R.id.sendTv)
    TextView sendTv;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private ActionDetailAdapter adapter;

    /**
     * True while a refresh (loading tag 1) or a page load (loading tag 2) is running; each one
     * checks it before starting.
     */
    private boolean loadingMore = false;

    private ActionSheet actionSheet;

    /**
     * Comment being replied to; null means the next comment is posted at top level. It is reset
     * after every send.
     */
    private CommentModel replyTarget = null;
    private String momentId;
    /**
     * Optional; when present, the first load makes a comment the reply target.
     */
    private String commentId;
    /**
     * Created lazily, reused across reports, and dismissed and dropped in onDestroy.
     */
    private LoadingDialog reportDialog;

    @Override
    protected void initViews() {
        setupViews();
        bindListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        momentId = intent.getStringExtra(MOMENT_ID_TAG);
        commentId = intent.getStringExtra(COMMENT_ID_TAG);
    }

    private void setupViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turning off change animations lets item updates such as like and unlike redraw in place
        // instead of cross-fading.
        animator.setSupportsChangeAnimations(false);
        adapter = new ActionDetailAdapter(this, true);
        mRecyclerView.setAdapter(adapter);
        actionSheet = new ActionSheet(this);
    }

    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null) {
            getViewModel().loadComments(momentId, commentId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tags: 0 first load, 1 refresh, 2 next page, 9 comment deleted, 8 comment posted, 10 and
        // 11 like and unlike.
        if (tag == 0) {
            MomentModel moment = (MomentModel) dataEvent.getData();
            adapter.setMoment(moment);
            mCommonView.showContent();
            if (commentId != null) {
                // When opened with a comment id, the comment the adapter returns for position 1
                // becomes the reply target and the list scrolls there; if it is null, nothing
                // happens.
                CommentModel comment = adapter.getComment(1);
                if (comment != null) {
                    replyTo(1, comment);
                }
            }
        } else if (tag == 1) {
            MomentModel moment = (MomentModel) dataEvent.getData();
            adapter.refreshMoment(moment);
        } else if (tag == 2) {
            MomentModel moment = (MomentModel) dataEvent.getData();
            adapter.appendComments(moment);
        } else if (tag == 9) {
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            adapter.removeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        } else if (tag == 8) {
            CommentModel commentModel = (CommentModel) dataEvent.getData();
            adapter.addComment(commentModel);
            // Scrolls to position 0 and hides the keyboard once the posted comment is added.
            mRecyclerView.scrollToPosition(0);
            EditTextUtils.hideKeyboard(this, commentEdit);
        } else if (tag == 10) {
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            adapter.likeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        } else if (tag == 11) {
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            adapter.unlikeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        boolean loading = loadingEvent.isLoading();
        // Loading tags match the data tags: 0 shows the full-page loader, 1 is refresh and 2 is
        // paging.
        if (tag == 0) {
            if (loading) {
                mCommonView.showLoading();
            }
        } else if (tag == 1) {
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Both refresh and paging write the flag, so neither can start while the other runs.
            loadingMore = loading;
        } else if (tag == 2) {
            if (loading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            loadingMore = loading;
        } else if (tag == 3
                || tag == 8) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 is a first-load failure and replaces the page with an error view whose reload
        // reruns afterViewModelBound; all other types are only toasted.
        if (errorEvent.getType() == 0) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    private void bindListeners() {
        sendTv.setOnClickListener(this);
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        adapter.setActionListener(new ActionDetailAdapter.ActionListener() {
            @Override
            public void onLikeClick() {
            }

            @Override
            public void onLikersClick() {

            }

            @Override
            public void onFollowClick(String userId) {

            }

            @Override
            public void onUnfollowClick(String userId) {

            }

            @Override
            public void onCommentClick(int position, CommentModel comment) {
                showCommentActions(position, comment);
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The adapter supplies position and comment id; the moment id is added here before
                // the request, and the result returns as data tag 10 or 11.
                commentInfo.setId(momentId);
                getViewModel().likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                getViewModel().unlikeComment(commentInfo);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A running page load blocks refresh; the spinner the gesture started is stopped
                // by hand.
                if (loadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(ArticleCommentActivity.this)) {
                    ToastUtil.showToast(ArticleCommentActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Refresh reloads by moment id only, so the comment id from the intent is not used
                // again.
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
                if (!DensityUtils.isNetworkConnected(ArticleCommentActivity.this)) {
                    return;
                }
                // A null last comment id means there is no anchor to page from.
                if (adapter.getLastCommentId() == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // No page load when everything is loaded, a refresh is showing, or a load is
                // already running.
                if (adapter.isAllLoaded() || mSwipeRefreshLayout.isRefreshing() || loadingMore) {
                    return;
                }
                // Loads only when the last item is visible: with 20 items and last visible
                // position 19, 19 + 1 == 20 and a page is requested; at 18 it returns.
                if (lastPos + 1 != adapter.getItemCount()) {
                    return;
                }
                // Set before the request so that another scroll-state change, arriving before the
                // loading event does, cannot send a second request.
                loadingMore = true;
                getViewModel().loadMoreComments(momentId, adapter.getLastCommentId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendTv) {
            if (EditTextUtils.isEmpty(commentEdit)) {
                ToastUtil.showToast(this, "评论内容不能为空!");
                return;
            }
            String content = commentEdit.getText().toString();
            // Sends the reply target's id when replying and null for a top-level comment.
            getViewModel().publishComment(momentId, new CreateCommentModel(content, replyTarget != null ? replyTarget.getId() : null));
            // Reply state and input are reset as soon as the request is sent, so the next comment
            // starts at top level.
            replyTarget = null;
            commentEdit.setText("");
            commentEdit.setHint("写评论");
        }
    }

    private void showCommentActions(final int position, final CommentModel model) {
        List<CharSequence> items = new ArrayList<>();
        // Delete appears only when the comment allows it, report only for other users' comments,
        // and comment always.
        if (model.getCanDeleted()) {
            items.add("删除");
        }
        items.add("评论");
        if (!model.isSelf()) {
            items.add("举报");
        }
        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence item, int idx) {
                String action = item.toString();
                // Items are matched by their label text, so these strings must stay the same as
                // the ones added above.
                if (action.equals("删除")) {
                    confirmDelete(position, model);
                } else if (action.equals("评论")) {
                    replyTo(position, model);
                } else if (action.equals("举报")) {
                    showReportDialog(momentId, model.getId());
                }
            }
        }, items);
        EditTextUtils.hideKeyboard(ArticleCommentActivity.this, commentEdit);
        actionSheet.show();
    }

    private void replyTo(final int position, final CommentModel model) {
        replyTarget = model;
        commentEdit.setHint("回复: " + model.getUserName());
        EditTextUtils.showKeyboard(ArticleCommentActivity.this, commentEdit);
        // After showKeyboard, a 200 ms timer runs the scroll to the comment's position on the main
        // thread; the subscription is registered through addDisposable.
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The timer's emitted value is passed along but scrollTo ignores it and
                        // only uses position.
                        scrollTo((Long) o);
                    }

                    public void scrollTo(Long aLong) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }));
    }

    private void confirmDelete(final int position, final CommentModel model) {
        DialogHelper.showOptionDialog(ArticleCommentActivity.this, "温馨提示"
                , "是否确认删除评论？", "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Carries moment id, list position and comment id; the result comes back
                        // as data tag 9, which removes the comment at that position.
                        getViewModel().deleteComment(new CommentInfo(momentId, position, model.getId()));
                    }
                });
    }

    /**
     * The parameters shadow the fields of the same name; the comment's own id is passed as
     * commentId here.
     */
    private void showReportDialog(String momentId, String commentId) {
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so it is not left showing for a finished activity.
        // The reference is dropped so showReportDialog can create a new one.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    @Override
    protected boolean isFitsSystemWindows() {
        // Returns false to this base-class hook instead of opting in to fitting system windows.
        return false;
    }

    /**
     * Opens the list without a preselected comment; startWithComment also passes a comment id so
     * the page opens in reply mode.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra(MOMENT_ID_TAG, momentId);
        context.startActivity(intent);
    }

    public static void startWithComment(Context context, String momentId, String commentId) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra(MOMENT_ID_TAG, momentId);
        intent.putExtra(COMMENT_ID_TAG, commentId);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "全部评论";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_comment_main_layout;
    }

    @Override
    protected String getPageName() {
        return "文章评论页";
    }
}
