/*
 * Searches users by keyword through PagingViewModel. The search key on the keyboard starts page 0,
 * and the adapter's load-more asks for the page after the last response. Each response replaces or
 * extends MatchTeammatesAdapter's list according to its request tag. lastPage holds the paging
 * position that both paths share.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MatchTeammatesAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.UsersSearchResponse;
import com.lormevio.sports.fitness.viewmodel.PagingViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Searches users for a team by keyword; results come in pages of 20, each row with its apply
 * button.
 */
public class SearchTeammateActivity extends IBaseActivity<PagingViewModel> {

    @BindView(R.id.search_edit)
    EditText searchEdit;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MatchTeammatesAdapter adapter;

    /**
     * Keyword of the shown results; load-more pages go on with it even if the field was edited.
     */
    private String keyword;

    /**
     * The most recent response from either request; its currentPage and page decide whether
     * load-more asks for another page.
     */
    private UsersSearchResponse lastPage;

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MatchTeammatesAdapter(this, true, true);
        adapter.setPageSize(20).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The last page is the one before page; e.g. 3 pages end at currentPage 2.
                if (lastPage == null || lastPage.getCurrentPage() == null || lastPage.getPage() == null
                        || lastPage.getCurrentPage() >= lastPage.getPage() - 1) {
                    // A missing paging field counts as no more pages, just like reaching the last
                    // page.
                    adapter.setLoadMoreState(LoadMoreState.NotShowNoMore);
                    return;
                }
                // The next page is currentPage + 1; after page 0 of 3, page 1 is requested with
                // the stored keyword.
                getViewModel().searchTeamUsers(keyword, lastPage.getCurrentPage() + 1);
            }
        });
        recyclerView.setAdapter(adapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input does nothing and returns false, leaving the
                    // action to default handling.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                        keyword = searchEdit.getText().toString().trim();
                        // A new search starts at page 0, and its REQUEST_SEARCH result replaces
                        // the list.
                        getViewModel().searchTeamUsers(keyword, 0);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        // Every data event is treated as a search response. Null data is ignored and the previous
        // lastPage is kept.
        UsersSearchResponse response = (UsersSearchResponse) event.getData();
        if (response == null) {
            return;
        }
        // lastPage is updated before the tag check, so it follows every response.
        lastPage = response;
        if (event.getTag() == PagingViewModel.REQUEST_SEARCH) {
            adapter.setData(response.getItems());
        } else if (event.getTag() == PagingViewModel.REQUEST_SEARCH_MORE) {
            adapter.addData(response.getItems());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == PagingViewModel.REQUEST_SEARCH_MORE) {
            // Only load-more failures change the list footer: isOtherError gives ServiceError and
            // anything else NetError. Every error is also toasted.
            adapter.setLoadMoreState(event.isOtherError() ? LoadMoreState.ServiceError : LoadMoreState.NetError);
        }
        ToastUtil.showToast(this, event.getDisplayMessage());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_teammate_layout;
    }

    @Override
    protected String getPageName() {
        return "搜索队友页";
    }
}
