/*
 * Shows a user's published articles and local drafts in a paged, pull-to-refresh list, with a
 * header row for writing a new article and confirmed deletes. User actions call the view model,
 * and results come back as events whose tag selects the operation: 0 first load, 1 refresh, 2 load
 * more, 3 delete. onMessageEvent updates the adapter and the count in the title, onNavigationEvent
 * drives the loading indicators, and onPageStateEvent reports failures. deletePosition carries the
 * chosen row from the delete confirmation to the later delete result.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MyArticlesAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.common.ArticlesResource;
import com.lormevio.sports.fitness.data.eventData.ArticleUpdateData;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.TimeLineViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的心得页面
 */

public class MyArticlesActivity extends IBaseActivity<TimeLineViewModel2> {

    @BindView(R.id.my_articles_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.my_articles_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.commonview)
    CommonView commonview;
    private MyArticlesAdapter adapter;
    /**
     * Article total from the last load or refresh, shown in the title; null until data arrives,
     * and lowered by one on each successful delete.
     */
    private Integer totalCount;
    private String userId;
    /**
     * Adapter position of the article whose server delete is pending; set on confirmation, read
     * when the tag-3 result arrives, and -1 before any delete.
     */
    private int deletePosition =-1;


    /**
     * Puts the user id in the "userId" extra, which handleIntent reads back.
     */
    public static void start(Context context,String userId) {
        Intent intent = new Intent(context, MyArticlesActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "我的心得列表页";
    }

    @Override
    protected int getLayoutId() {
         return R.layout.activity_my_articles_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的心得";
    }

    @Override
    protected void initViews() {
        initArticleList();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent!=null){
            userId = intent.getStringExtra("userId");
        }
    }

    /**
     * Any article update posted on the event bus triggers a refresh on the main thread, skipped
     * once the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleUpdate(ArticleUpdateData articleUpdateData){
        if (!isFinishing()) {
            getViewModel().refreshTimeline();
        }
    }

    private void initArticleList() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyArticlesAdapter(this, null);
        adapter.setStateBackgroundResource(R.color.f6f5f5_color).
        setLoadMoreEnabled(true).setEmptyViewEnabled(true);
        adapter.setListener(new MyArticlesAdapter.ArticleActionListener() {
            @Override
            public void onDraftDeleteClicked(int position,final  int index,final Long id) {
                showDeleteConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drafts are removed locally and from the database with no view model
                        // call. The listener's index goes to removeItem while position drives the
                        // notifications, and the range change from position to the end rebinds the
                        // following rows so their positions stay current.
                        adapter.removeItem(index);
                        DatabaseHelper.getInstance(MyArticlesActivity.this).deleteDraft(id);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position,adapter.getItemCount());
                    }
                });
            }

            @Override
            public void onArticleDeleteClicked(int position,final String articleId) {
                showDeleteConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the position is recorded here; the row stays until the tag-3
                        // success event, so a failed delete leaves the list as it was.
                        deletePosition=position;
                        getViewModel().deleteArticle(articleId);
                    }
                });
            }
        });
        mRecyclerview.setAdapter(adapter);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e1e1e1"));
        RecycleViewDivider divider = new RecycleViewDivider(paint, 1,
                DensityUtils.dp2px(this, 0.5f),
                DensityUtils.dp2px(this, 15), 0);
        divider.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.addItemDecoration(divider);
        // The state view's reload repeats the first load (tag 0), not a refresh.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadArticles();
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().refreshTimeline();
            }
        });
        // Later pages are requested from the id of the last article shown, so each page continues
        // after the previous one; onRetry calls loadArticles, the same call as the first load.
        adapter.setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onRetry() {
                getViewModel().loadArticles();
            }

            @Override
            public void onLoadMore() {
                getViewModel().loadTimelineSince(adapter.getLastArticleId());
            }
        });
    }

    /**
     * Adds a header row for writing a new article; the header-count check keeps repeated loads
     * from adding it twice.
     */
    private void addWriteArticleHeader() {
        if (adapter.getHeaderCount()==0) {
            adapter.addHeaderWithClick(R.layout.item_my_articles_add_more_layout, R.id.articles_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditArticleActivity.start(MyArticlesActivity.this);
                }
            });
        }
    }


    /**
     * Hands the view model the userId that handleIntent read, or null if the extra was absent.
     */
    @Override
    protected void bindViewModel() {
        super.bindViewModel();
        if (getViewModel() != null){
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null){
            getViewModel().loadArticles();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int requetCode = event.getTag();
        // First load: the header is added even for an empty list so writing a new article stays
        // available; rows are set if either published articles or drafts exist, otherwise the
        // adapter shows its empty state and the count becomes 0.
        if (requetCode == 0) { //首次加载我的所有心得
            ArticlesResource resource = (ArticlesResource) event.getData();
            commonview.showContent();
            List<MomentInfo>moments = resource.getArticlesInfo();
            addWriteArticleHeader();

            List<  ArticleEditModel> articles = resource.getDraftArticles();
            if ((moments != null && moments.size() >= 1)||(articles != null && articles.size() >= 1)) {
                adapter.setArticles(moments,articles);
                totalCount = resource.getArticlesSize();
            }else {
                adapter.setCommonViewState(CommonViewState.Normal);
                totalCount = 0;
            }
            // A count of 5 gives the title 我的心得(5); null or 0 gives the plain title.
            if (totalCount != null && totalCount != 0){
                setTitle(String.format("我的心得(%d)",totalCount) );
            }else {
                setTitle("我的心得");
            }

        }else if (requetCode == 1){ //刷新
                ArticlesResource resource = (ArticlesResource) event.getData();
                if ((resource.getArticlesInfo() != null && resource.getArticlesInfo().size() >= 1)||
                       (resource.getDraftArticles() != null && resource.getDraftArticles().size() >= 1)) {
                    List<MomentInfo>moments = resource.getArticlesInfo();
                    adapter.setArticles(moments,resource.getDraftArticles());
                    // Fewer than 20 published articles is taken as the last page: with 12,
                    // load-more switches to NotShowNoMore; with 20 or more it is reset so
                    // scrolling can fetch again.
                    if (moments == null || moments.size()<20) {
                        adapter.setLoadMoreState(LoadMoreState.NotShowNoMore);
                    }else {
                        adapter.resetLoadMoreState();
                    }
                    totalCount = resource.getArticlesSize();
                }else {
                    adapter.setCommonViewState(CommonViewState.Normal);
                    // Empty lists replace the rows shown before the refresh, so items removed
                    // elsewhere do not linger.
                    adapter.setArticles(new ArrayList(),new ArrayList<>());
                    totalCount = 0;
                }
                if (totalCount != null && totalCount != 0){
                    setTitle(String.format("我的心得(%d)",totalCount) );
                }else {
                    setTitle("我的心得");
                }

        }else if (requetCode == 2) { //加载更多

            ArticlesResource resource = (ArticlesResource) event.getData();
            // Only published articles are appended here; an empty or missing page ends paging.
            if (resource.getArticlesInfo() != null && resource.getArticlesInfo().size() >= 1 ) {
                List<MomentInfo>moments = resource.getArticlesInfo();
                adapter.appendMoments(moments);
                if (moments.size()<20) {
                    adapter.setLoadMoreState(LoadMoreState.NotShowNoMore);
                }else {
                    adapter.resetLoadMoreState();
                }
            }else {
                adapter.setLoadMoreState(LoadMoreState.NotShowNoMore);
            }


        }else if (requetCode == 3){ //删除心得
                ToastUtil.showToast(this,"删除成功");
                // Removes the row recorded when the delete was confirmed.
                adapter.removeItem(deletePosition);
                adapter.closeAllItems();
            // With totalCount 1 the decrement reaches 0, so the adapter switches to its empty
            // state and the title drops the count; with 3 it becomes 2 and the title shows
            // 我的心得(2).
            if (totalCount != null && totalCount > 0) {
                totalCount -- ;
                if (totalCount > 0){
                    setTitle(String.format("我的心得(%d)",totalCount ));
                }else{
                    adapter.setCommonViewState(CommonViewState.Normal);
                    setTitle("我的心得");
                }

            }else {
                setTitle("我的心得");
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int requestCode = event.getTag();
        boolean isLoading = event.isLoading();
        // During the first load, swipe-to-refresh is disabled so a refresh cannot overlap it, and
        // the state view shows its loading indicator; the swipe is enabled again when loading
        // ends.
        if (requestCode == 0){
            mSwipeRefresh.setEnabled(!isLoading);
            if (isLoading ) {//首次加载的时候加载动画
                commonview.showLoading();
            }
        }else if (requestCode == 1){
            if (!isLoading){
                // A refresh only needs its spinner stopped at the end, since the swipe gesture
                // started it.
                mSwipeRefresh.setRefreshing(false);//下拉刷新动画
            }
        }else if (requestCode == 2) {

        }else if (requestCode == 3){
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int type = event.getType();
        // A failed first load still adds the header and shows content so the user can write an
        // article. The adapter state is NetError for poor or missing network, ServiceError for
        // other errors, else Normal.
        if (type == 0) { //首次加载失败
            addWriteArticleHeader();
            commonview.showContent();
            boolean isNetError = event.isNetworkPoor2() || event.isNetworkError2();
            CommonViewState state=isNetError? CommonViewState.NetError: event.isOtherError()?CommonViewState.ServiceError:CommonViewState.Normal;
            adapter.setCommonViewState(state);
            ToastUtil.showToast(this,event.getDisplayMessage());
        }else if (type == 1) { //刷新失败
            ToastUtil.showToast(this,event.getDisplayMessage());
        }else if (type == 2) { //加载更多失败
            // A failed page sets the load-more footer to a matching error state; if neither check
            // matches, the footer state is left as it was.
            if (event.isNetworkError2() ||event.isNetworkPoor2()){
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }else if (event.isOtherError()){
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            }
            ToastUtil.showToast(this,event.getDisplayMessage());

        }else if (type == 3){
            ToastUtil.showToast(this,event.getDisplayMessage());
        }
    }
    /**
     * 确认删除
     */
    private void showDeleteConfirm(View.OnClickListener listener) {
        // The given listener runs only on the confirm button; cancel has no listener and just
        // closes.
        DialogHelper.showOptionDialog(this, "温馨提示", "删除后将无法恢复，是否确认删除？", "取消", null, "确定", listener);
    }
}
