/*
 * Shows one question with its answers in a paged list, plus a bottom bar to follow or unfollow the
 * question and to write or edit the user's own answer. The question id comes from an intent extra,
 * or from a deep-link URI whose host is "question", and the view model is asked to load it once it
 * is bound. Results come back as DataEvent, LoadingEvent and ErrorEvent, each carrying an integer
 * tag: 0 first load, 1 reload, 2 more answers, 3 and 4 follow and unfollow, 5 and 6 like and
 * unlike. The loading field is shared by the loading handlers, the pull-to-refresh and the scroll
 * listener, and it blocks refresh and paging while it is set.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.QuestionListAdapter;
import com.lormevio.sports.fitness.data.eventData.AnswerUpdateData;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.QuestionDetail;
import com.lormevio.sports.fitness.data.response.QuestionListDetail;
import com.lormevio.sports.fitness.viewmodel.QuestionViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionListActivity extends IBaseActivity<QuestionViewModel> implements View.OnClickListener {

    /**
     * Extra key, written by launch and read back in handleIntent.
     */
    private static final String EXTRA_QUESTION_ID = "QuestionInfo_ID";

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.favoriteViewGroup)
    View favoriteViewGroup;
    @BindView(R.id.favoriteImageView)
    ImageView favoriteImageView;
    @BindView(R.id.favoriteTv)
    TextView favoriteTv;
    @BindView(R.id.writeAnswerViewGroup)
    View writeAnswerViewGroup;
    @BindView(R.id.writeAnswerTv)
    TextView writeAnswerTv;

    private QuestionListAdapter adapter;
    private String questionId;
    /**
     * Set by loading events of types 0, 1 and 2, and set to true directly just before a page
     * request. While true, pull-to-refresh and scroll paging do nothing.
     */
    private boolean loading = false;
    /**
     * Copied from the question detail. onClick reads it to choose between the follow and unfollow
     * calls.
     */
    private boolean favorited = false;
    /**
     * Null means the user has not answered yet. It picks between writing a new answer and editing
     * an existing one, and sets the button text.
     */
    private String myAnswerId = null;

    /**
     * Taken from the detail on each bind, then changed locally by one on follow or unfollow
     * success instead of being reloaded.
     */
    private int favoritesCount = 0;

    public static void launch(Context context, String questionId) {
        Intent intent = new Intent(context, QuestionListActivity.class);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "全部话题页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_list_main_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.questionId = intent.getStringExtra(EXTRA_QUESTION_ID);
        // A deep link overrides the extra. If the URI host is "question", the "id" query parameter
        // replaces the id, even when that parameter is absent and yields null.
        Uri data = intent.getData();
        if (data != null && "question".equals(data.getHost())) {
            questionId = data.getQueryParameter("id");
        }
    }

    @Override
    protected void initViews() {
        initAnswerList();
        bindListeners();
    }


    private void initAnswerList() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new QuestionListAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Called for both the first load and a reload, so the button state always follows the latest
     * detail.
     */
    private void bindQuestionDetail(QuestionDetail questionDetail) {
        this.favorited = questionDetail.isFavorited();
        this.myAnswerId = questionDetail.getMyAnswerId();

        // 绑定收藏按钮
        favoriteImageView.setImageResource(favorited ? R.drawable.bottom_favorite_icon : R.drawable.bottom_unfavorite_icon);
        favoritesCount = questionDetail.getFavoritesCount();
        // The count is shown in parentheses only when it is non-zero. For example, 3 gives the
        // label plus "(3)", and 0 gives the bare label.
        favoriteTv.setText(" 收藏话题" + (favoritesCount == 0 ? "" : ("(" + favoritesCount + ")")));

        // 绑定“写回答”按钮的文字
        writeAnswerTv.setText(myAnswerId == null ? "发表回答" : "编辑回答");

    }

    @Override
    protected void afterViewModelBound() {
        // A null view model means no request is made. The same method is reused by the reload
        // listener.
        if (getViewModel() != null) {
            getViewModel().loadQuestionDetail(questionId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tags 0 and 1 differ only in that 0 also switches the page from its loading state to the
        // content.
        int eventType = event.getTag();
        if (eventType == 1) {// 获取 questionDetail 和 answers	成功
            QuestionListDetail response = (QuestionListDetail) event.getData();
            bindQuestionDetail(response.getQuestionDetail());
            adapter.setQuestionAndAnswers(response.getQuestionDetail(), response.getAnswerInfos());
        } else if (eventType == 2) { // 获取 更多 Answers 成功
            // This is an unchecked cast. Tag 2 is expected to carry a list of AnswerInfo, which
            // the adapter appends after the current answers.
            List<AnswerInfo> answerInfos = (List<AnswerInfo>) event.getData();
            adapter.appendAnswers(answerInfos);
        } else if (eventType == 3) {// 收藏
            favorited = true;
            favoriteImageView.setImageResource(R.drawable.bottom_favorite_icon);
            // Local update. For example, 3 followers become 4 and the label shows "(4)".
            favoritesCount += 1;
            favoriteTv.setText(" 收藏话题" + (favoritesCount == 0 ? "" : ("(" + favoritesCount + ")")));
            ToastUtil.showToast(QuestionListActivity.this, "收藏成功!");
        } else if (eventType == 4) {// 取消收藏
            favorited = false;
            favoriteImageView.setImageResource(R.drawable.bottom_unfavorite_icon);
            // If this brings the count to 0, the label drops the parenthesised number.
            favoritesCount -= 1;
            favoriteTv.setText(" 收藏话题" + (favoritesCount == 0 ? "" : ("(" + favoritesCount + ")")));
            ToastUtil.showToast(QuestionListActivity.this, "取消收藏成功!");
        } else if (eventType == 0) { // 首次加载成功
            QuestionListDetail response = (QuestionListDetail) event.getData();
            bindQuestionDetail(response.getQuestionDetail());
            adapter.setQuestionAndAnswers(response.getQuestionDetail(), response.getAnswerInfos());
            mCommonView.showContent();
        } else if (eventType == 5) { // 点赞成功
            AnswerInfo answerInfo = (AnswerInfo) event.getData();
            // Mutates the same AnswerInfo instance taken from the event, then asks the adapter to
            // redraw that answer.
            answerInfo.setLiked(true);
            answerInfo.setLikeCount(answerInfo.getLikeCount() + 1);
            adapter.updateAnswer(answerInfo);
        } else if (eventType == 6) { // 取消点赞成功
            AnswerInfo answerInfo = (AnswerInfo) event.getData();
            answerInfo.setLiked(false);
            answerInfo.setLikeCount(answerInfo.getLikeCount() - 1);
            adapter.updateAnswer(answerInfo);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int type = event.getTag();
        boolean show = event.isLoading();
        if (type == 1) {
            // For type 1, only the end of the request matters here: the swipe spinner is stopped
            // whether the request succeeded or failed.
            if (!show) { // 一个QuestionDetail请求不管成败都要关闭loading指示
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loading = show;
        } else if (type == 2) {
            // For type 2, the adapter's footer row shows paging progress instead of the swipe
            // spinner.
            if (show) {
                adapter.showLoadingFooter();
            } else {
                adapter.removeLoadingFooter();
            }
            loading = show;
        } else if (type == 3) {
            // Types 3 to 6 are forwarded to updateLoadingState and leave the loading field
            // unchanged, so they never block refresh or paging.
            updateLoadingState(show);
        } else if (type == 4) {
            updateLoadingState(show);
        } else if (type == 0) {
            // For type 0, only the start is handled here. Leaving the loading state happens
            // through showContent in onMessageEvent, or through an error view in onPageStateEvent.
            if (show) {
                mCommonView.showLoading();
            }
            loading = show;
        } else if (type == 5) {
            updateLoadingState(show);
        } else if (type == 6) {
            updateLoadingState(show);
        }
    }


    @Override
    protected void onPageStateEvent(ErrorEvent event) {

        // Error types use the same numbering as the data and loading tags.
        if (event.getType() == 0) { // 首次加载错误
            if (event.isNetworkError2()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else if (event.getType() == 5) { // 点赞错误
            // For a like error with code 2036, the answer carried as the cause is marked liked and
            // its count is raised, exactly as on success. Any other code only shows the message.
            if (event.getCode() == 2036) {
                AnswerInfo answerInfo = (AnswerInfo) event.getCause();
                answerInfo.setLiked(true);
                answerInfo.setLikeCount(answerInfo.getLikeCount() + 1);
                adapter.updateAnswer(answerInfo);
            } else {
                ToastUtil.showToast(QuestionListActivity.this, event.getDisplayMessage() + "");
            }
        } else if (event.getType() == 6) {// 取消点赞错误
            // For an unlike error, code 2037 is handled the same way in the opposite direction:
            // the answer is marked not liked and its count is lowered.
            if (event.getCode() == 2037) {
                AnswerInfo answerInfo = (AnswerInfo) event.getCause();
                answerInfo.setLiked(false);
                answerInfo.setLikeCount(answerInfo.getLikeCount() - 1);
                adapter.updateAnswer(answerInfo);
            } else {
                ToastUtil.showToast(QuestionListActivity.this, event.getDisplayMessage() + "");
            }
        } else {
            ToastUtil.showToast(QuestionListActivity.this, event.getDisplayMessage() + "");
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "话题详情";
    }

    private void bindListeners() {

        favoriteViewGroup.setOnClickListener(this);
        writeAnswerViewGroup.setOnClickListener(this);

        // Reload reruns the initial load, which reports under tag 0 and so drives the full-page
        // loading and error views again.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during another load is dropped, and the spinner is stopped at once so it
                // does not spin with no request behind it.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (DensityUtils.isNetworkConnected(QuestionListActivity.this)) {
                        getViewModel().refreshQuestion(questionId);
                    } else {
                        ToastUtil.showToast(QuestionListActivity.this, R.string.net_error_msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // the activity is being finished.
                if (isFinishing()) {
                    return;
                }
                // there is no network
                if (!DensityUtils.isNetworkConnected(QuestionListActivity.this)) {
                    return;
                }

                // nothing to page from yet
                if (adapter.getPagingAnchor() == null) {
                    return;
                }

                int itemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Paging starts only when the last item is visible. For example, with 20 adapter
                // items it needs findLastVisibleItemPosition to return 19. Setting loading first
                // keeps further scroll-state changes from sending a duplicate request before the
                // type-2 loading event arrives.
                if (adapter.hasMore() && !mSwipeRefreshLayout.isRefreshing() && !loading && (itemPosition + 1 == adapter.getItemCount())) {
                    loading = true;
                    ((QuestionViewModel) getViewModel()).loadAnswers(questionId, adapter.getPagingAnchor());
                }
            }
        });

        // Like and unlike taps go straight to the view model with the tapped AnswerInfo. The
        // results arrive under tags 5 and 6.
        adapter.setAnswerActionListener(new QuestionListAdapter.AnswerActionListener() {
            @Override
            public void onCancelLike(AnswerInfo answerInfo) {
                getViewModel().unlikeAnswer(answerInfo);
            }

            @Override
            public void onLike(AnswerInfo answerInfo) {
                getViewModel().likeAnswer(answerInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteViewGroup: // 收藏/取消收藏按钮被点击
                // The call is chosen from the favorited field last set by a bind or a
                // follow/unfollow success.
                if (favorited) {
                    getViewModel().unfollowQuestion(questionId);
                } else {
                    getViewModel().followQuestion(questionId);
                }
                break;
            case R.id.writeAnswerViewGroup: // 写回答按钮被点击
                // Without an answer id, the write screen opens for the question alone. Otherwise
                // it opens the existing answer for editing.
                if (myAnswerId == null) { // 我没回答过
                    WriteAnswerActivity.startForQuestion(this, questionId);
                } else { // 我回答过了，现在可以编辑回答
                    WriteAnswerActivity.startForAnswer(this, questionId, myAnswerId);
                }
                break;
            default:
        }
    }

    /**
     * Delivered on the main thread. The guard skips the refresh when the activity is detached,
     * destroyed or has no view model, and otherwise makes the same call as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdate(AnswerUpdateData event) {
        if (isAttached() && !isDestroyed() && (getViewModel() != null)) {
            getViewModel().refreshQuestion(questionId);
        }
    }
}
