/*
 * Shows one article with its comments, like, favorite, follow and menu actions, and reports the
 * changes back to the screen that opened it. The article id comes from an intent extra or an
 * "article" deep link, and afterViewModelBound starts the first paged load through
 * CommentViewModel. Results come back as tagged DataEvent, LoadingEvent and ErrorEvent callbacks,
 * and each tag updates the adapter, the local counters and the bottom bar icons. A scroll listener
 * fades the transparent toolbar into an opaque one as the header row scrolls away. On back, the
 * id, list position, comment count and like state go back as the activity result.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.lormevio.sports.fitness.adapter.ArticleDetailAdapter;
import com.lormevio.sports.fitness.data.eventData.ArticleUpdateData;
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

public class ArticleDetailActivity extends IBaseActivity<CommentViewModel> implements View.OnClickListener {

    /**
     * Extra keys shared by the start helpers and by the result intents built in onBackPressed,
     * onKeyUp and the article-deleted branch, so callers read results with the same keys.
     */
    public static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT = "CommentCount.ID";
    public static final String EXTRA_POSITION = "Position.ID";
    public static final String EXTRA_LIKED = "Liked.ID";
    public static final String EXTRA_RESULT_TAG = "ResultTag.ID";

    public static final int REQUEST_CODE_COMMENT = 1000;
    public static final int REQUEST_CODE_EDIT = 1001;
    public static final int REQUEST_CODE_REPORT = 1002;

    /**
     * Stored under EXTRA_RESULT_TAG, not as the activity result code, which is always RESULT_OK.
     * DELETED comes from the delete branch and UPDATED from a back press.
     */
    public static final int RESULT_CODE_DELETED = 2000;
    public static final int RESULT_CODE_UPDATED = 2001;

    /**
     * Page size passed to the first paged comment load.
     */
    private static final int PAGE_SIZE = 5;
    @BindView(R.id.mCommonView) CommonView mCommonView;
    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.moreImageView) ImageView moreImageView;
    @BindView(R.id.writeViewGroup) View writeViewGroup;
    @BindView(R.id.likeViewGroup) View likeViewGroup;
    @BindView(R.id.commentViewGroup) View commentViewGroup;
    @BindView(R.id.favoriteViewGroup) View favoriteViewGroup;
    @BindView(R.id.likeImageView) ImageView likeImageView;
    @BindView(R.id.favoriteImageView) ImageView favoriteImageView;
    private ArticleDetailAdapter adapter;
    /**
     * Article id. It comes from the EXTRA_MOMENT_ID extra, or from the deep link's id parameter
     * when one is present.
     */
    private String momentId = null;
    private String title;
    /**
     * Empty unless a deep link supplies one. Uri.getQueryParameter can turn it into null, so
     * readers check both null and "".
     */
    private String commentId = "";
    /**
     * A position of -1 means the caller did not give a list position, as with start().
     * commentCount and likeCount are changed locally as actions succeed, so they need no reload.
     */
    private int position = -1, commentCount, likeCount;
    private boolean liked;
    /**
     * dataLoaded turns true only after the first article event and decides whether a back press
     * sets a result. loading mirrors LoadingEvent tags 0 to 2 and blocks pull-to-refresh while
     * true.
     */
    private boolean dataLoaded = false, loading = false;
    /**
     * Pixel thresholds for the toolbar fade, measured from the top of the first adapter item. Both
     * are set in handleIntent.
     */
    private int scrollOffset = 0, scrollStart, scrollRange, lastFirstVisible = -1;
    private ActionSheet commentMenuDialog, moreMenu;
    private LoadingDialog reportDialog;

    private boolean favorited = false;
    private int favoritesCount = 0;
    
    @Override
    protected void handleIntent(final Intent intent) {
        // scrollRange is the pixel value that DensityUtils.dp2px returns for 232, and scrollStart
        // is two fifths of it with integer division. For example, 464 gives 928 / 5 = 185.
        scrollRange = DensityUtils.dp2px(this, 232.0F);
        scrollStart = scrollRange * 2 / 5;
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        final Uri data = intent.getData();

        // A deep link with host "article" overrides the extra id and can also carry a commentId. A
        // deep link with any other host leaves the extras in place.
        if (data != null) {
            if ("article".equals(data.getHost())) {
                momentId = data.getQueryParameter("id");
                commentId = data.getQueryParameter("commentId");
            }
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#32000000");
    }

    @Override
    protected void onToolbarInit() {
        super.onToolbarInit();
        // The toolbar starts fully transparent with white icons and title, the same as the
        // light-text state of setToolbarTransparent before any scroll.
        getToolbar().getBackground().setAlpha(0);
        setTitleColorRes(R.color.white_color);
        setNavIcon(R.drawable.white_navigation_icon);
    }

    @Override
    protected void initViews() {
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        moreImageView.setImageResource(R.drawable.white_more_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ArticleDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);
        commentMenuDialog = new ActionSheet(this);
        // The two action sheets are created once and reused. Their items are reset each time a
        // menu is shown.
        moreMenu = new ActionSheet(this);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // The event tag selects which request finished. Tags 0 to 13 are handled, and any other
        // tag is ignored.
        int tag = event.getTag();

        if (tag == 0) { //文章详情加载完成
            final MomentModel moment = (MomentModel) event.getData();
            // The moment must be stored before the more menu or edit button are used, because
            // onClick and showMoreMenu read it.
            this.moment = moment;
            adapter.setMoment(moment);
            // The scroll target is position 1 when the adapter has at least two items, otherwise
            // position 0.
            if (commentId != null && !commentId.equals("")) {
                // 先判断是否是直接评论列表的
                mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
            }
            dataLoaded = true;
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            title = moment.getTitle();
            likeCount = moment.getLikeCount();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            favorited = moment.isFavorited();
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            favoritesCount = moment.getFavoritesCount();
            // The edit entry in the bottom bar appears only when the article is the user's own.
            writeViewGroup.setVisibility(this.moment.getSelf() ? View.VISIBLE : View.GONE);
            // The content view is shown 1.5 s after the data arrives. The timer's result is
            // delivered on the main thread and registered through addDisposable.
            addDisposable(Flowable.timer(1500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mCommonView.showContent();
                        }
                    }));
        } else if (tag == 1) { //文章更新
            final MomentModel moment = (MomentModel) event.getData();
            this.moment = moment;
            // A refresh uses refreshMoment instead of setMoment and does not scroll, so the reader
            // keeps their place after a pull-to-refresh or an update event.
            adapter.refreshMoment(moment);
            commentCount = moment.getCommentCount();
            liked = moment.getLiked();
            title = moment.getTitle();
            likeCount = moment.getLikeCount();
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            favoritesCount = moment.getFavoritesCount();
        } else if (tag == 2) { //加载更多评论
            final MomentModel moment = (MomentModel) event.getData();
            // The next page of comments arrives as a MomentModel and is added after the comments
            // already shown.
            adapter.appendComments(moment);
        } else if (tag == 3) {
            // After a delete, the caller gets RESULT_CODE_DELETED with the id so it can drop the
            // row. An ArticleUpdateData is then posted on the event bus before the screen closes.
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_DELETED);
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            setResult(Activity.RESULT_OK, intent);
            EventBusHelper.post(new ArticleUpdateData(4));//删除文章
            finish();
        } else if (tag == 4) { //文章点赞
            // Like and unlike change the adapter, the icon and the local counter only after the
            // request's event arrives. The UI state therefore follows the server, not the tap.
            adapter.likeMoment();
            liked = true;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount++;
        } else if (tag == 5) { //取消点赞文章
            adapter.unlikeMoment();
            liked = false;
            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
            likeCount--;
        } else if (tag == 6) { //关注
            adapter.toggleFollow();
        } else if (tag == 7) {
            adapter.toggleFan();
        } else if (tag == 8) { //添加评论
            // A new comment goes into the adapter and the list jumps to position 1, the same
            // target used for deep-linked comments. commentCount rises so the result intent
            // reports it.
            final CommentModel model = (CommentModel) event.getData();
            adapter.addComment(model);
            mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
            commentCount++;
        } else if (tag == 9) { //删除评论
            // CommentInfo carries the adapter position and the comment id given in
            // confirmDeleteComment, so the right row is removed without a reload.
            final CommentInfo info = (CommentInfo) event.getData();
            adapter.deleteComment(info.getPosition(), info.getCommentId());
            commentCount--;
        } else if (tag == 10) {
            final CommentInfo info = (CommentInfo) event.getData();
            adapter.likeComment(info.getPosition(), info.getCommentId());
        } else if (tag == 11) {
            final CommentInfo info = (CommentInfo) event.getData();
            adapter.unlikeComment(info.getPosition(), info.getCommentId());
        }else if (tag == 12) {
            // Favorite and unfavorite change the flag, the icon and favoritesCount, and show a
            // toast.
            favorited = true;
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            favoritesCount++;
            ToastUtil.showToast(this, "收藏成功!");
        }else if (tag == 13) {
            favorited = false;
            favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
            favoritesCount--;
            ToastUtil.showToast(this, "取消收藏成功!");
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean isLoading = event.isLoading();

        // Tag 0 is the first load and shows the full-page loading state. The content or error view
        // replaces it later, in onMessageEvent or onPageStateEvent.
        if (tag == 0) {
            if (isLoading) {
                mCommonView.showLoading();
            }
            loading = isLoading;
        } else if (tag == 1) {
            // Tag 1 only clears the pull-to-refresh spinner when loading ends, because the spinner
            // was started by the user's gesture.
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loading = isLoading;
        } else if (tag == 2) {
            // Tag 2 shows or hides the adapter's load-more footer.
            if (isLoading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            loading = isLoading;
        } else if (tag == 3 || tag == 8 ||
                tag == 13 || tag == 12) {
            // The delete, add-comment and favorite requests use updateLoadingState and do not
            // change the loading flag, so they do not block pull-to-refresh.
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 replaces the page with the error view and the event's display message, which
        // every code path below it does. Any other type only shows a toast, leaving the current
        // content visible.
        if (event.getType() == 0) {
            final int code = event.getCode();
            if (2043 == code || 2044 == code) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                if (event.isOtherError()) {
                    mCommonView.showError(event.getDisplayMessage());
                } else {
                    mCommonView.showError(event.getDisplayMessage());
                }
            }
        } else {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null) {
            // Loads the article with its first PAGE_SIZE comments. The commentId is passed along
            // so a deep-linked comment can be requested. The reload button on the error page calls
            // this same method to retry.
            getViewModel().loadCommentsPaged(momentId, commentId, PAGE_SIZE);
        }
    }

    private void bindListeners() {
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        adapter.setActionListener(new ArticleDetailAdapter.ActionListener() {
            @Override
            public void onFollowClick(final String from) {
                getViewModel().followUser(from);
            }

            @Override
            public void onUnfollowClick(final String from) {
                confirmCancelFollow(from);
            }

            @Override
            public void onCommentLike(final CommentInfo info) {
                // The adapter's CommentInfo gets the article id before the request. Its position
                // and comment id return later in the tag 10 and tag 11 events.
                info.setId(momentId);
                getViewModel().likeComment(info);
            }

            @Override
            public void onCommentUnlike(final CommentInfo info) {
                info.setId(momentId);
                getViewModel().unlikeComment(info);
            }

            @Override
            public void onCommentClick(final int position, final CommentModel comment) {
                showCommentMenu(position, comment);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(ArticleDetailActivity.this, momentId);
            }

            @Override
            public void onMoreCommentsClick() {
                ArticleCommentActivity.start(ArticleDetailActivity.this, momentId);
            }

            @Override
            public void onLikeClick() {
                // The header like button uses the same toggle as the bottom bar. It decides from
                // the local liked flag, which only the tag 4 and tag 5 events change.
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
                // SwipeRefreshLayout turns its spinner on by itself when pulled. Each early return
                // must therefore clear it, or it would spin forever. When the refresh goes ahead,
                // the spinner waits for a tag 1 LoadingEvent that reports loading as finished.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!DensityUtils.isNetworkConnected(ArticleDetailActivity.this)) {
                    ToastUtil.showToast(ArticleDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getViewModel().loadMomentComments(momentId);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (lastFirstVisible != firstVisible) {
                    lastFirstVisible = firstVisible;
                }

                // Once any row after the header is first on screen, the header has scrolled away
                // and the toolbar goes fully opaque, whatever the offset.
                if (firstVisible > 0) {
                    setToolbarOpaque();
                    return;
                }

                // If the header view is not laid out, scrollOffset keeps its last value.
                final View child = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0);

                if (child != null) {
                    scrollOffset = Math.abs(child.getTop());
                }

                // 根据第一项的滚动距离渐变标题栏
                if (scrollOffset < scrollStart) {
                    setToolbarTransparent();
                } else if (scrollOffset > scrollRange) {
                    setToolbarOpaque();
                } else {
                    // Maps the offset linearly onto 0 to 255. With scrollStart 185 and scrollRange
                    // 464, an offset of 300 gives 115 * 255 / 279 = 105, and 420 gives 214, which
                    // crosses the dark-icon threshold in updateToolbarAlpha.
                    final int alpha = (scrollOffset - scrollStart) * 255 / (scrollRange - scrollStart);
                    updateToolbarAlpha(alpha);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreImageView: //显示更多按钮
                // The more menu needs the loaded moment to decide which actions to list, so taps
                // before the first load are ignored.
                if (moment != null) {
                    showMoreMenu();
                }
                break;
            case R.id.likeViewGroup: //点赞
                if (liked) {
                    getViewModel().unlikeMoment(momentId, 0);
                } else {
                    getViewModel().likeMoment(momentId, 0);
                }
                break;
            case R.id.commentViewGroup: //显示评论
                ArticleCommentActivity.start(this, momentId);
                break;
            case R.id.writeViewGroup: //编辑
                if (moment.getSelf()) {
                    EditArticleActivity.startWithArticleId(this, momentId);
                }
                break;
            case R.id.favoriteViewGroup:
                // The favorite toggle follows the local favorited flag, which only the tag 12 and
                // tag 13 events change.
                if (favorited) {
                    getViewModel().removeFavorite(momentId, 1);
                } else {
                    getViewModel().addFavorite(momentId, 1);
                }
                break;
        }
    }

    public void setToolbarTransparent() {
        // While the toolbar is clear, the icon and title colors follow the adapter's
        // isUseDarkText, so they stay readable over the header. The title goes back to the generic
        // page title.
        if (!adapter.isUseDarkText()) {
            setNavIcon(R.drawable.white_navigation_icon);
            moreImageView.setImageResource(R.drawable.white_more_icon);
            setTitleColorRes(R.color.white_color);

        } else {
            setNavIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            setTitleColorRes(R.color.black_color);
        }
        getToolbar().getBackground().setAlpha(0);
        setStatusBarColor2(Color.parseColor("#32000000"));
        setToolbarTitle("心得详情");
    }

    public void updateToolbarAlpha(final int alpha) {
        // Above 200 the background is nearly solid, so dark icons and the toolbar-colored status
        // bar are used. Below that, the colors follow the same rule as setToolbarTransparent.
        if (alpha > 200) {
            setNavIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            setTitleColorRes(R.color.black_color);
            setStatusBarColorRes(R.color.color_toolbar_bg);
        } else {

            if (!adapter.isUseDarkText()) {
                setNavIcon(R.drawable.white_navigation_icon);
                moreImageView.setImageResource(R.drawable.white_more_icon);
                setTitleColorRes(R.color.white_color);

            } else {
                setNavIcon(R.drawable.black_navigation_icon);
                moreImageView.setImageResource(R.drawable.black_more_icon);
                setTitleColorRes(R.color.black_color);
            }
            setStatusBarColor2(Color.parseColor("#32000000"));
        }
        getToolbar().getBackground().setAlpha(alpha);
        setToolbarTitle("心得详情");
    }

    public void setToolbarOpaque() {
        setNavIcon(R.drawable.black_navigation_icon);
        moreImageView.setImageResource(R.drawable.black_more_icon);
        setTitleColorRes(R.color.black_color);
        getToolbar().getBackground().setAlpha(255);
        setStatusBarColorRes(R.color.color_toolbar_bg);
        // The opaque toolbar shows the article title taken from the last article event, instead of
        // the generic page title.
        setToolbarTitle("" + title);
    }

    @Override
    public void onBackPressed() {
        // The result is set only after the first load. Otherwise the caller gets the default
        // canceled result and no counts.
        if (dataLoaded) {
            final Intent data = new Intent();
            data.putExtra(EXTRA_MOMENT_ID, this.momentId);
            data.putExtra(EXTRA_POSITION, this.position);
            data.putExtra(EXTRA_COMMENT_COUNT, this.commentCount);
            data.putExtra(EXTRA_LIKED, this.liked);
            data.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_UPDATED);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleUpdate(ArticleUpdateData data) {
        // Events can arrive from other screens while this one is being torn down. The guard
        // reloads only while the activity is attached, not destroyed and bound to a view model.
        if (isAttached() && !isDestroyed() && getViewModel() != null) {
            getViewModel().loadMomentComments(momentId);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The result is also prepared when the back key is released, with the same extras as
        // onBackPressed, before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && dataLoaded) {
            final Intent data = new Intent();
            data.putExtra(EXTRA_MOMENT_ID, this.momentId);
            data.putExtra(EXTRA_POSITION, this.position);
            data.putExtra(EXTRA_COMMENT_COUNT, this.commentCount);
            data.putExtra(EXTRA_LIKED, this.liked);
            data.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_UPDATED);
            setResult(Activity.RESULT_OK, data);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMoreMenu() {
        final List<CharSequence> actions = new ArrayList<>();

        // The list of items changes with the moment's delete permission and ownership. The
        // listener below therefore matches by label text, not by index.
        if (moment.getCanDeleted()) {
            actions.add("删除");
        }
        actions.add("分享");
        if (!moment.getSelf()) {
            actions.add("举报");
        } else {
            actions.add("编辑");
        }

        moreMenu.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(final CharSequence text, final int position) {
                final String action = text.toString();

                if (action.equals("删除")) {
                    confirmDeleteArticle();
                } else if (action.equals("分享")) {
                    showShareMenu();
                } else if (action.equals("举报")) {
                    // A null comment id makes the report apply to the article itself.
                    showReportDialog(momentId, null);
                } else if (action.equals("编辑")) {
                    EditArticleActivity.startWithArticleId(ArticleDetailActivity.this, momentId);
                }
            }
        }, actions);
        moreMenu.show();
    }

    private void showShareMenu() {
        // The share dialog gets the loaded moment along with its id.
        new ShareDialog(ArticleDetailActivity.this, momentId, null, moment).show();
    }

    private void confirmDeleteArticle() {
        DialogHelper.showOptionDialog(this, "温馨提示", "删除后的心得无法恢复，是否确认删除？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Deletion runs only after confirmation. The screen closes only when the tag 3
                // success event arrives.
                getViewModel().deleteMoment(momentId);
            }
        });
    }

    private void showCommentMenu(final int position, final CommentModel comment) {
        final List<CharSequence> actions = new ArrayList<>();
        // Like the more menu, the items depend on the comment's permissions, so the listener
        // matches labels, not indexes.
        if (comment.getCanDeleted()) {
            actions.add("删除");
        }
        actions.add("评论");
        if (!comment.isSelf()) {
            actions.add("举报");
        }
        commentMenuDialog.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(final CharSequence text, final int index) {
                final String action = text.toString();

                if (action.equals("删除")) {
                    confirmDeleteComment(position, comment);
                } else if (action.equals("评论")) {
                    // Replying opens the comment screen aimed at this comment, not an inline
                    // editor.
                    ArticleCommentActivity.startWithComment(ArticleDetailActivity.this, momentId, comment.getId());
                } else if (action.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, actions);
        commentMenuDialog.show();
    }

    private void showReportDialog(final String momentId, final String commentId) {
        // The report dialog is created on first use and reused afterwards. onDestroy dismisses it
        // and clears the reference.
        if (reportDialog == null) {
            reportDialog = new LoadingDialog();
        }
        reportDialog.show(ArticleDetailActivity.this, momentId, commentId);
    }

    private void confirmDeleteComment(final int position, final CommentModel comment) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认删除评论？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The adapter position goes along with the request so the tag 9 success event can
                // remove that exact row.
                getViewModel().deleteComment(new CommentInfo(momentId, position, comment.getId()));
            }
        });
    }

    private void confirmCancelFollow(final String userId) {
        DialogHelper.showOptionDialog(this, "温馨提示", "是否确认取消关注", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unfollow needs confirmation, but follow in the adapter listener is sent right
                // away.
                getViewModel().unfollowUser(userId);
            }
        });
    }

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
        // Every result is forwarded to the Umeng share SDK so that share flows started from this
        // screen receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public static void start(final Context context, final String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, id);
        context.startActivity(intent);
    }

    /**
     * The caller's list position goes back through EXTRA_POSITION in the result, so the caller can
     * update that row. The Fragment overload delivers the result to the fragment instead of the
     * activity.
     */
    public static void startForResult(final Activity ac, final int requestCode, final int position, final String id) {
        Intent intent = new Intent(ac, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, id);
        ac.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(final Fragment ft, final Context context, final int requestCode, final int position, final String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, id);
        ft.startActivityForResult(intent, requestCode);
    }


    @Override
    protected String getPageName() {
        return "心得详情页";
    }

    /**
     * Stays null until the first article event, which is why the more button checks it before use.
     */
    private MomentModel moment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        // The initial toolbar title, matching the one restored whenever the toolbar is not fully
        // opaque.
        return "心得详情";
    }
}
