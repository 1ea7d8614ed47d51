/*
 * Shows a single answer together with its comments, and turns the user's taps into view-model
 * calls whose outcomes come back as tagged events. handleIntent reads the moment id, an optional
 * answer id and the caller's list position, taken either from extras or from a deep link;
 * afterViewModelBound then requests the first page of comments. onMessageEvent, onNavigationEvent
 * and onPageStateEvent branch on integer tags. They update the adapter, the bottom-bar icons and
 * shared fields such as liked, favorited and commentCount. When the screen closes after the first
 * load, those values go back to the caller in a result intent.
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
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AnswerDetailAdapter;
import com.lormevio.sports.fitness.data.eventData.AnswerUpdateData;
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
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view-model type parameter ties this screen to CommentViewModel, which every getViewModel()
 * call here goes through; results arrive asynchronously as DataEvent, LoadingEvent and ErrorEvent
 * tags rather than as return values.
 */
public class AnswerDetailActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {
    /**
     * Page size passed to loadCommentsPaged on first load and on reload from the error view.
     */
    private static final int PAGE_SIZE = 5;
    public static final int RESULT_TAG_LIKED_CHANGED = 1000;
    public static final int RESULT_TAG_COMMENT_CHANGED = 1001;
    public static final int RESULT_TAG_FAVORITE_CHANGED = 1002;
    /**
     * Result tags are written under RESULT_TAG_KEY: 2000 when the answer was deleted, 2001 when
     * the caller should refresh its row from the returned count and like flag.
     */
    public static final int RESULT_TAG_ANSWER_DELETED = 2000;
    public static final int RESULT_TAG_DETAIL_UPDATED = 2001;

    /**
     * Intent extra names shared by the start helpers, handleIntent and the result intents built in
     * onMessageEvent, onBackPressed and onKeyUp.
     */
    public static final String MOMENT_ID_KEY = "MomentModel.ID";
    public static final String COMMENT_COUNT_KEY = "CommentCount.ID";
    public static final String POSITION_KEY = "Position.ID";
    public static final String LIKED_KEY = "Liked.ID";
    public static final String RESULT_TAG_KEY = "ResultTag.ID";

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.favoriteImageView)
    ImageView favoriteImageView;
    @BindView(R.id.likeImageView)
    ImageView likeImageView;
    @BindView(R.id.writeViewGroup)
    View writeViewGroup;
    @BindView(R.id.commentViewGroup)
    View commentViewGroup;
    @BindView(R.id.likeViewGroup)
    View likeViewGroup;
    @BindView(R.id.favoriteViewGroup)
    View favoriteViewGroup;

    /**
     * Stays null until the tag 0 event delivers the first load, so the more button checks it
     * before building the menu.
     */
    private MomentModel momentModel;
    private AnswerDetailAdapter answerAdapter;
    private ActionSheet commentMenu, moreMenu;
    private LoadingDialog reportDialog;
    private int commentCount;
    private boolean liked;
    private String title;
    private int likeCount;
    private String momentId = null;//帖子ID
    /**
     * Empty by default and stays empty unless a deep link sets it; getQueryParameter may return
     * null, which is why the tag 0 branch checks for both.
     */
    private String answerId = "";
    /**
     * -1 when the launcher supplied no position; echoed back untouched so the caller can find the
     * row it opened.
     */
    private int position = -1;
    /**
     * dataLoaded gates whether a result is returned on exit; loading mirrors the last initial,
     * refresh or load-more state, so a pull-to-refresh is refused while another load runs.
     */
    private boolean dataLoaded = false, loading = false,   favorited = false;
    private int favoritesCount = 0;
    /**
     * headerThreshold is set in handleIntent; scrollOffset keeps its last value when the header
     * view is off screen.
     */
    private int lastFirstPosition = -1, scrollOffset = 0, headerThreshold = 0;//联动顶部标题

    @Override
    protected String getPageName() {
        return "心得详情页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_detail_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "回答详情";
    }

    @Override
    protected void handleIntent(Intent intent) {
        // 100dp in pixels, e.g. 300px on a density-3 screen; the scroll listener compares the
        // header's top offset against it.
        headerThreshold = DensityUtils.dp2px(this, 100.0F);
        momentId = intent.getStringExtra(MOMENT_ID_KEY);
        position = intent.getIntExtra(POSITION_KEY, -1);
        Uri uri = intent.getData();
        // A deep link wins over the extra only when its host is "answer"; then both ids come from
        // the query string.
        if (null != uri) {
            if ("answer".equals(uri.getHost())) {
                momentId = uri.getQueryParameter("id");
                answerId = uri.getQueryParameter("answerId");
            }
        }
    }

    @Override
    protected void initViews() {
        setupViews();
        setListeners();
    }

    private void setupViews() {
        setNavIcon(R.drawable.black_navigation_icon);//设置返回键Res
        setTitleColorRes(R.color.black_color);//设置标题颜色
        setStatusBarColorRes(R.color.color_toolbar_bg);
        moreImageView.setImageResource(R.drawable.black_more_icon);//设置更多键
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        answerAdapter = new AnswerDetailAdapter(this);
        mRecyclerView.setAdapter(answerAdapter);
        commentMenu = new ActionSheet(this);
        moreMenu = new ActionSheet(this);
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tag 0 is the first load. It hands the moment to the adapter, copies counters and flags
        // into fields, sets the bottom-bar icons and marks dataLoaded so exits return a result.
        if (tag == 0) {
            momentModel = (MomentModel) dataEvent.getData();
            answerAdapter.setMoment(momentModel);
            // With an answer id from a deep link, jump to index 1, the first row after the header;
            // if the adapter has fewer than two items, index 0 is used instead.
            if (null != answerId && !answerId.equals("")) {//定位到第一条评论
                int position = answerAdapter.getItemCount() >= 2 ? 1 : 0;
                mRecyclerView.scrollToPosition(position);
            }
            dataLoaded = true;
            commentCount = momentModel.getCommentCount();
            liked = momentModel.getLiked();
            title = momentModel.getTitle();
            likeCount = momentModel.getLikeCount();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            favorited = momentModel.isFavorited();
            favoritesCount = momentModel.getFavoritesCount();
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            // The write button is only visible when getSelf() is true.
            writeViewGroup.setVisibility(momentModel.getSelf() ? View.VISIBLE : View.GONE);
            // Content is revealed 1.5 seconds after the data arrives, on the main thread; the
            // subscription is handed to addDisposable along with the activity's other
            // subscriptions.
            addDisposable(Flowable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    mCommonView.showContent();
                }
            }));
        } else if (tag == 1) {
            // Tag 1 refreshes the moment in place through refreshMoment rather than setMoment, and
            // resets the same fields, but leaves dataLoaded and the content view as they are.
            momentModel = (MomentModel) dataEvent.getData();
            answerAdapter.refreshMoment(momentModel);
            commentCount = momentModel.getCommentCount();
            liked = momentModel.getLiked();
            title = momentModel.getTitle();
            likeCount = momentModel.getLikeCount();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            favorited = momentModel.isFavorited();
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            favoritesCount = momentModel.getFavoritesCount();
        } else if (tag == 2) {//加载更多
            // Tag 2 carries the next page, whose comments are appended below the existing ones.
            MomentModel model = (MomentModel) dataEvent.getData();
            answerAdapter.appendComments(model);
        } else if (tag == 3) {//删除心得
            // Tag 3 means the answer was deleted, so the caller gets RESULT_TAG_ANSWER_DELETED
            // with the id and the screen closes instead of returning the normal update result.
            Intent intent = new Intent();
            intent.putExtra(RESULT_TAG_KEY, RESULT_TAG_ANSWER_DELETED);
            intent.putExtra(MOMENT_ID_KEY, momentId);
            setResult(Activity.RESULT_OK, intent);
            // Posts an AnswerUpdateData(2) on the event bus so subscribers to that type learn of
            // the deletion before finish().
            EventBusHelper.post(new AnswerUpdateData(2));
            finish();
        } else if (tag == 4) {// 点赞心得
            // Tags 4 and 5 are the only places liked changes after a load; the like click handlers
            // read it to choose between likeMoment and unlikeMoment. likeCount moves by one in
            // step.
            answerAdapter.likeMoment();
            liked = true;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount++;
        } else if (tag == 5) {// 取消点赞心得
            answerAdapter.unlikeMoment();
            liked = false;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount--;
        } else if (tag == 6) {
            answerAdapter.followMoment();
        } else if (tag == 7) {
            answerAdapter.unfollowMoment();
        } else if (tag == 8) {//评论
            // Tag 8 is a new comment. It is added to the adapter and the list scrolls to index 1
            // (or 0 with a single item) so the new comment is in view. commentCount grows by one
            // and is returned on exit.
            CommentModel commentModel = (CommentModel) dataEvent.getData();
            answerAdapter.addComment(commentModel);
            int position = answerAdapter.getItemCount() >= 2 ? 1 : 0;
            mRecyclerView.scrollToPosition(position);
            commentCount++;
        } else if (tag == 9) {//删除评论
            // The CommentInfo carries the adapter position and comment id chosen in
            // confirmDeleteComment, so the adapter can remove that row.
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            answerAdapter.deleteComment(commentInfo.getPosition(), commentInfo.getCommentId());
            commentCount--;
        } else if (tag == 10) {//评论点赞
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            answerAdapter.likeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        } else if (tag == 11) {//评论消除点赞
            CommentInfo commentInfo = (CommentInfo) dataEvent.getData();
            answerAdapter.unlikeComment(commentInfo.getPosition(), commentInfo.getCommentId());
        } else if (tag == 12) {//收藏心得
            // Tags 12 and 13 flip the favorite flag read by the favorite button and move
            // favoritesCount by one.
            favorited = true;
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            ToastUtil.showToast(this, "收藏成功!");
            favoritesCount++;
        } else if (tag == 13) {//取消收藏
            favorited = false;
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            ToastUtil.showToast(this, "取消收藏成功!");
            favoritesCount--;
        }
    }

    /**
     * Loading tags match the request kinds. 0 shows the full-page loader, 1 stops the swipe
     * spinner when done, and 2 toggles the adapter's load-more footer; each of these also updates
     * loading.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        boolean isLoading = loadingEvent.isLoading();
        if (tag == 0) {
            if (isLoading)
                this.mCommonView.showLoading();
            loading = isLoading;
        } else if (tag == 1) {
            if (!isLoading)
                this.mSwipeRefreshLayout.setRefreshing(false);
            loading = isLoading;
        } else if (tag == 2) {
            if (isLoading)
                answerAdapter.showLoadMore();
            else answerAdapter.hideLoadMore();
            loading = isLoading;
        } else if (tag == 3 || tag == 8 || tag == 13 || tag == 12) {
            // Deleting, commenting and (un)favoriting report progress through updateLoadingState
            // and leave the loading flag alone.
            updateLoadingState(isLoading);
        }
    }

    /**
     * Type 0 errors replace the page with the error view, whose reload listener calls
     * afterViewModelBound again; any other type only shows a toast, keeping the current content.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        if (errorEvent.getType() == 0) {
            if (!errorEvent.isOtherError())
                mCommonView.showError(errorEvent.getDisplayMessage());
            else mCommonView.showError(errorEvent.getDisplayMessage());
        } else
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
    }

    /**
     * Requires momentId (and answerId) to be set by handleIntent first; answerId lets the view
     * model load the page around that answer.
     */
    @Override
    protected void afterViewModelBound() {
        if (null != getViewModel()) {
            getViewModel().loadCommentsPaged(momentId, answerId, PAGE_SIZE);
        }
    }

    private void setListeners() {
        // Reload from the error view repeats the first-load request, so its result comes back as
        // tag 0 again.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        answerAdapter.setListener(new AnswerDetailAdapter.ActionListener() {


            @Override
            public void onFollow(String followingUserId) {
                getViewModel().followUser(followingUserId);
            }

            @Override
            public void onUnfollow(String followingUserId) {
                confirmUnfollow(followingUserId);
            }

            @Override
            public void onLikeComment(CommentInfo commentInfo) {
                // The adapter's CommentInfo gets the moment id stamped on it before it goes to the
                // view model.
                commentInfo.setId(momentId);
                getViewModel().likeComment(commentInfo);
            }

            @Override
            public void onUnlikeComment(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                getViewModel().unlikeComment(commentInfo);
            }

            @Override
            public void onCommentClick(int position, CommentModel commentModel) {
                showCommentMenu(position, commentModel);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(AnswerDetailActivity.this, momentId);
            }

            @Override
            public void onAllCommentsClick() {
                ArticleCommentActivity.start(AnswerDetailActivity.this, momentId);
            }

            // Tapping like in the header mirrors the bottom like button: the current liked flag
            // picks unlike or like.
            @Override
            public void onLikeMomentClick() {
                if (liked)
                    getViewModel().unlikeMoment(momentId, 0);
                else getViewModel().likeMoment(momentId, 0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh started while another load is running is dropped by stopping the
                // spinner at once.
                if (loading)
                    mSwipeRefreshLayout.setRefreshing(false);
                else {
                    // Without a network connection the refresh is refused with a toast; otherwise
                    // loadMomentComments reloads the moment.
                    if (!DensityUtils.isNetworkConnected(AnswerDetailActivity.this)) {
                        ToastUtil.showToast(AnswerDetailActivity.this, R.string.net_error_msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else getViewModel().loadMomentComments(momentId);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the title bar. Once the header row leaves the top, the title stays as
                // last set.
                int currentFirstPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (lastFirstPosition != currentFirstPosition) {
                    lastFirstPosition = currentFirstPosition;
                }
                if (currentFirstPosition > 0)
                    return;
                // The header is item 0; its top edge goes negative as it scrolls up, so the
                // absolute value is how far it has moved.
                View header = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0);
                if (header != null) {
                    scrollOffset = Math.abs(header.getTop());
                }
                // With a 300px threshold, a header top of -120 keeps the generic title and -310
                // shows the answer's title; title + "" turns a null title into the text "null"
                // rather than failing.
                if (scrollOffset < headerThreshold) {
                    getTitleView().setText("回答详情");
                } else {
                    getTitleView().setText(title + "");
                }
            }
        });
        moreImageView.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        commentViewGroup.setOnClickListener(this);
        favoriteViewGroup.setOnClickListener(this);
        writeViewGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Comments open the full comment screen. Favorite and like toggle on the current flags,
        // and the actual flag change waits for tags 4, 5, 12 and 13.
        switch (view.getId()) {
            case R.id.commentViewGroup:
                ArticleCommentActivity.start(AnswerDetailActivity.this, momentId);
                break;
            case R.id.favoriteViewGroup:
                if (favorited)
                    getViewModel().removeFavorite(momentId, 0);
                else getViewModel().addFavorite(momentId, 0);
                break;
            case R.id.likeViewGroup:
                if (liked)
                    getViewModel().unlikeMoment(momentId, 0);
                else getViewModel().likeMoment(momentId, 0);
                break;
            case R.id.moreImageView:
                // The more menu depends on the moment's permissions, so it is ignored until the
                // first load has set momentModel.
                if (null != momentModel)
                    showMoreMenu();
                break;
            case R.id.writeViewGroup://回答问题
                // getSelf() decides between starting WriteAnswerActivity to edit this answer and
                // starting it for a new answer to the same question.
                if (momentModel.getSelf())
                    WriteAnswerActivity.startForAnswer(this, momentModel.getQuestionId(), momentId);
                else WriteAnswerActivity.startForQuestion(this, momentModel.getQuestionId());
                break;
        }
    }

    /**
     * The result is only set after data has loaded; before that the caller gets no result intent.
     */
    @Override
    public void onBackPressed() {
        if (dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID_KEY, momentId);
            intent.putExtra(POSITION_KEY, position);
            intent.putExtra(COMMENT_COUNT_KEY, commentCount);
            intent.putExtra(LIKED_KEY, liked);
            intent.putExtra(RESULT_TAG_KEY, RESULT_TAG_DETAIL_UPDATED);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Runs on the main thread for every AnswerUpdateData event received, and reloads the moment
     * only while the activity is attached and not destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdate(AnswerUpdateData data) {
        if (isAttached() && !isDestroyed()) {
            if (null != getViewModel()) {
                getViewModel().loadMomentComments(momentId);
            }
        }
    }

    /**
     * The back key also sets the update result here, on key-up, with the same extras as
     * onBackPressed, then lets the superclass handle the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(MOMENT_ID_KEY, momentId);
            intent.putExtra(POSITION_KEY, position);
            intent.putExtra(COMMENT_COUNT_KEY, commentCount);
            intent.putExtra(LIKED_KEY, liked);
            intent.putExtra(RESULT_TAG_KEY, RESULT_TAG_DETAIL_UPDATED);
            setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Items depend on the moment. The delete item appears only if getCanDeleted() is true, and it
     * is followed by edit for one's own answer or report otherwise.
     */
    private void showMoreMenu() {
        List<CharSequence> menuList = new ArrayList<>();
        if (momentModel.getCanDeleted())
            menuList.add("删除");
        if (momentModel.getSelf()) {
            menuList.add("编辑");
        } else
            menuList.add("举报");
        // The listener matches on the item's label text, so the labels added above and the strings
        // compared here must stay identical.
        moreMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                String chars = text.toString();
                // Reporting the whole answer passes a null comment id to the report dialog.
                if (chars.equals("删除"))
                    confirmDeleteAnswer();
                else if (chars.equals("举报"))
                    showReportDialog(momentId, null);
                else if (chars.equals("编辑"))
                    WriteAnswerActivity.startForAnswer(AnswerDetailActivity.this, momentModel.getQuestionId(), momentId);
            }
        }, menuList);
        moreMenu.show();
    }

    private void showActionDialog() {
        ShareDialog shareDialog = new ShareDialog(this, momentId, null, momentModel);
        shareDialog.show();
    }

    private void confirmDeleteAnswer() {
        // Deletion runs only after the user confirms; its outcome arrives as tag 3 in
        // onMessageEvent.
        DialogHelper.showOptionDialog(this, "温馨提示", "删除后的回答无法恢复，是否确认删除？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().deleteMoment(momentId);
            }
        });
    }

    /**
     * commentPosition is the adapter position of the tapped comment and is kept for a later
     * delete. The reply item is always present, delete needs getCanDeleted(), and report is
     * offered only on other users' comments.
     */
    private void showCommentMenu(int commentPosition, CommentModel comment) {
        List<CharSequence> menuList = new ArrayList<>();
        if (comment.getCanDeleted()) {
            menuList.add("删除");
        }
        menuList.add("评论");
        if (!comment.isSelf()) {
            menuList.add("举报");
        }
        commentMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                String chars = text.toString();
                if (chars.equals("删除")) {
                    confirmDeleteComment(commentPosition, comment);
                } else if (chars.equals("评论")) {
                    ArticleCommentActivity.startWithComment(AnswerDetailActivity.this, momentId, comment.getId());
                } else if (chars.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, menuList);
        commentMenu.show();
    }

    /**
     * One report dialog is created lazily and reused for both answer and comment reports; a null
     * commentId means the answer itself is reported.
     */
    private void showReportDialog(String momentId, String commentId) {
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(this, momentId, commentId);
    }

    private void confirmDeleteComment(int commentPosition, CommentModel comment) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认删除评论？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is carried through the view model and back in the tag 9 event so
                // the adapter removes the same row.
                CommentInfo commentInfo = new CommentInfo(momentId, commentPosition, comment.getId());
                getViewModel().deleteComment(commentInfo);
            }
        });
    }

    private void confirmUnfollow(String followingUserId) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认取消关注", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().unfollowUser(followingUserId);
            }
        });
    }

    /**
     * Dismisses and drops the report dialog, if one was created, when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so share flows launched from this screen can
        // complete their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the screen without expecting a result, so the returned count, like flag and deletion
     * tag go unread.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra(MOMENT_ID_KEY, momentId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a result; position is returned unchanged with the updated count and
     * like flag so the caller can update that row.
     */
    public static void start(Activity activity, int requestCode, int position, String momentId) {
        Intent intent = new Intent(activity, AnswerDetailActivity.class);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(MOMENT_ID_KEY, momentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launching through the fragment sends the result to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void start(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(MOMENT_ID_KEY, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void handleExtraIntent(Intent intent) {
    }
}
