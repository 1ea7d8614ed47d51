/*
 * One tab of a global search result; the tab position (0 users, 1 articles, 2 moments, 3 lessons,
 * 4 answers) comes from the arguments that newInstance builds. The position chooses the adapter
 * and is passed to the view model as the filter type. setKeyword followed by searchIfNeeded starts
 * a first-page load, and load-more asks for the adapter's next page. Results come back as tagged
 * events: 0 for a first page, 2 for an appended page, and 3 or 4 for a follow or unfollow of a row
 * index.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AnswerSearchAdapter;
import com.lormevio.sports.fitness.adapter.ArticlesSearchAdapter;
import com.lormevio.sports.fitness.adapter.IBaseSearchAdapter;
import com.lormevio.sports.fitness.adapter.LessonSearchAdapter;
import com.lormevio.sports.fitness.adapter.MomentSearchAdapter;
import com.lormevio.sports.fitness.adapter.UserSearchAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.api.FollowClickListener;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.data.response.ISearchResponse;
import com.lormevio.sports.fitness.viewmodel.FilteredListViewModel;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class SearchResultFragment extends BaseTabFragment<FilteredListViewModel> {

    @BindView(R.id.search_result_recyclerview)
    RecyclerView recyclerview;

    /**
     * -1 until onCreate reads the arguments.
     */
    private int position = -1;
    private String keyword;
    private static final String POSITION_KEY = "POSITION";
    private IBaseSearchAdapter adapter;
    /**
     * Keeps searchIfNeeded from reloading the same keyword; setKeyword clears it.
     */
    private boolean searchRequested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, which selects the users tab.
            position = bundle.getInt(POSITION_KEY);
        }
    }

    @Override
    protected String getPageName() {
        return getTitleForPosition();
    }

    /**
     * Used as the page name; any position outside 0 to 4 gives an empty title.
     */
    private String getTitleForPosition() {
        String title = "";
        if (position == 0) {
            title = "全局搜索-用户";
        } else if (position == 1) {
            title = "全局搜索-心得";
        } else if (position == 2) {
            title = "全局搜索-动态";
        } else if (position == 3) {
            title = "全局搜索-课程";
        } else if (position == 4) {
            title = "全局搜索-回答";
        }
        return title;
    }

    @Override
    protected void initViews(View view) {
        setupAdapter();
    }

    // Retries every 200 ms until the view model is available
    public void searchIfNeeded() {
        // The flag is set only after a load is issued, so while the view model is missing each
        // timer tick calls back in; reset clears the previous keyword's rows before the new load.
        if (!searchRequested) {
            if (getViewModel() != null) {
                adapter.reset();
                getViewModel().loadList(keyword);
                searchRequested = true;
            } else {
                addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                searchIfNeeded();
                            }
                        }));
            }

        }
    }

    /**
     * Only stores the keyword and re-arms the flag; the load starts when searchIfNeeded is called.
     */
    public void setKeyword(String keyword) {
        searchRequested = false;
        this.keyword = keyword;
    }

    private void setupAdapter() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The users tab gets a follow handler: unfollowing a followed user first asks for
        // confirmation in a dialog, while following is sent at once; both pass the row index so
        // the result can update that row.
        if (position == 0) {
            adapter = new UserSearchAdapter(getActivity(), new FollowClickListener() {
                @Override
                public void onFollowClick(int index, String userId, Integer value) {
                    if (FollowStatus.isFollowing(value)) {
                        DialogHelper.showOptionDialog(getActivity(), "温馨提示", "是否确认取消关注", "取消", null, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getViewModel().setFollow(userId, false, index);
                            }
                        });
                    } else {
                        getViewModel().setFollow(userId, true, index);
                    }
                }
            });
        } else if (position == 1) {
            adapter = new ArticlesSearchAdapter(getActivity());
        } else if (position == 2) {
            adapter = new MomentSearchAdapter(getActivity());
        } else if (position == 3) {
            adapter = new LessonSearchAdapter(getActivity());
        } else if (position == 4) {
            adapter = new AnswerSearchAdapter(getActivity());
        }
        // Every tab except lessons gets a one-pixel divider between rows.
        if (position != 3) {
            recyclerview.addItemDecoration(new RecycleViewDivider(Color.parseColor("#E1E1E1"), 1));
        }
        adapter.setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onRetry() {
                getViewModel().loadList(keyword);
            }

            @Override
            public void onLoadMore() {
                int nextPage = adapter.getNextPage();
                if (nextPage != -1) {
                    getViewModel().loadPage(keyword, nextPage);
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        if (getViewModel() != null) {
            getViewModel().setFilterType(position);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int type = event.getType();
        if (type == 0) {
            if (event.isOtherError()) {
                adapter.setCommonViewState(CommonViewState.ServiceError);
            } else {
                adapter.setCommonViewState(CommonViewState.NetError);
            }
        } else if (type == 2) {
            if (event.isOtherError()) {
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }
        }
        ToastUtil.showToast(getContext(), event.getDisplayMessage());
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        if (tag == 0) {
            if (loading) {
                adapter.setCommonViewState(CommonViewState.Loading);
            }
        } else if (tag == 3) {
            updateLoadingState(loading);
        } else if (tag == 4) {
            updateLoadingState(loading);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Refreshed on every data event so the empty text names the current keyword; for keyword
        // "yoga" the search_empty format gets "yoga" in its placeholder.
        adapter.setEmptyText(String.format(getResources().getString(R.string.search_empty), keyword));
        if (tag == 0) {
            ISearchResponse data = (ISearchResponse) event.getData();
            adapter.setResponse(data);
        } else if (tag == 2) {
            ISearchResponse data = (ISearchResponse) event.getData();
            adapter.appendResponse(data);
        } else if (tag == 3) {
            // Tags 3 and 4 carry the row index; 3 marks that row as followed and 4 as not
            // followed.
            int data = (Integer) event.getData();
            adapter.onFollowStateChanged(data, true);
        } else if (tag == 4) {
            int data = (Integer) event.getData();
            adapter.onFollowStateChanged(data, false);
        }
    }

    /**
     * Stores the tab position in the arguments, which onCreate reads back.
     */
    public static SearchResultFragment newInstance(int position) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_layout;
    }
}
