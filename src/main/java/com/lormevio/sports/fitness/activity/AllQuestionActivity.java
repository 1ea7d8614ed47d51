/*
 * Shows a paged, pull-to-refresh list of questions that the QuestionListViewModel supplies. The
 * first page is requested once the view model is bound. Results come back through three event
 * callbacks, each of which branches on an integer tag with the values 0, 1 and 2. Data events fill
 * or extend the adapter. Loading events drive the progress widgets and the shared loading flag.
 * The swipe and scroll listeners read that flag so they do not start another request while one is
 * marked as in progress.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AllQuestionAdapter;
import com.lormevio.sports.fitness.viewmodel.QuestionListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class AllQuestionActivity extends IBaseActivity<QuestionListViewModel> {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    /**
     * Every loading event sets this, and so does the scroll listener just before it asks for more.
     * Both the refresh and load-more listeners do nothing while it is true.
     */
    private boolean loading = false;
    private AllQuestionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_question_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "全部话题";
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initViews() {
        setupViews();
        initListeners();
    }

    private void setupViews() {
        moreImageView.setImageResource(R.drawable.find_search_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new AllQuestionAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null) {
            // The reload listener calls this method too, so retrying after a full-page error
            // repeats the first-page load.
            getViewModel().loadFirstPage();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 replaces the list and switches the page view to its content. Tag 1 replaces the
        // list and leaves the page view as it is. Tag 2 appends to the existing list. Any other
        // tag is ignored.
        int type = event.getTag();
        if (type == 0) {
            List questionList = (List) event.getData();
            adapter.setQuestions(questionList);
            mCommonView.showContent();
        } else if (type == 1) {
            List questionList = (List) event.getData();
            adapter.setQuestions(questionList);
        } else if (type == 2) {
            List questionList = (List) event.getData();
            adapter.appendQuestions(questionList);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Tag 0 only shows the full-page loader when loading starts; showContent or an error view
        // replaces it later. Tag 1 only stops the swipe spinner, because the pull gesture started
        // that spinner. Tag 2 shows and hides the list footer. All three tags copy the state into
        // the loading flag.
        int type = event.getTag();
        boolean isShow = event.isLoading();
        if (type == 0) {
            if (isShow) {
                mCommonView.showLoading();
            }
            loading = isShow;
        } else if (type == 1) {
            if (!isShow) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            loading = isShow;
        } else if (type == 2) {
            if (isShow) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            loading = isShow;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Only type 0 errors replace the page with an error view, so other failures leave the
        // current list visible. Every error also shows its message as a toast.
        if (errorEvent.getType() == 0) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        }
        ToastUtil.showToast(this, errorEvent.getDisplayMessage());
    }

    // 初始化监听器
    private void initListeners() {
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(AllQuestionActivity.this);
            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This stops the spinner that the pull gesture just started, so a pull during
                // another request has no effect.
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // 如果当前页面无网络,刷新时提醒网络
                if (!DensityUtils.isNetworkConnected(AllQuestionActivity.this)) {
                    ToastUtil.showToast(AllQuestionActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getViewModel().pullToRefresh();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This listener runs on every scroll-state change, not only when scrolling stops.
                if (isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(AllQuestionActivity.this))
                    return;
                String cursor = adapter.getLastQuestionId();
                // Without a last question id there is no cursor for the next page.
                if (cursor == null)
                    return;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                boolean isEnough = adapter.isReachedEnd();
                // 滑到最后一项时加载更多
                if (!isEnough && !mSwipeRefreshLayout.isRefreshing() && !loading && lastItemPosition + 1 == adapter.getItemCount()) {
                    // Setting the flag before the loading event arrives keeps later scroll-state
                    // changes from requesting the same page twice.
                    loading=true;
                    getViewModel().loadMore(adapter.getLastQuestionId());
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AllQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "全部回答页";
    }

}
