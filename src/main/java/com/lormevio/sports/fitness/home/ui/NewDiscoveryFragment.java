/*
 * Shows the discovery tab as a pull-to-refresh list of course rows. Loads start from swipe, from
 * the reload action on the error view, or from the base class through loadData, and all of them
 * run the view model's loadDiscoveryPage. Results come back as events tagged TYPE_SUCCESS. Loading
 * events switch between the full-page loading view and the swipe spinner, error events show the
 * error view, and data events fill the adapter and show the content. The bound views must be in
 * place before initViews runs.
 */
package com.lormevio.sports.fitness.home.ui;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.home.adapter.DiscoveryAdapter;
import com.lormevio.sports.fitness.home.viewmodel.DiscoveryViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class NewDiscoveryFragment extends BaseTabFragment<DiscoveryViewModel> {

    @BindView(R.id.discovery_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.commonView)
    CommonView commonView;

    /**
     * Created in initViews and kept for the fragment's life; onMessageEvent replaces its data on
     * each successful load.
     */
    private DiscoveryAdapter adapter;

    @Override
    protected String getPageName() {
        return "发现页面PV";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_discovery_layout;
    }


    @Override
    protected void initViews(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscoveryAdapter();
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.refreshcolor);
        // A pull and a reload both call loadData again, so a new request starts each time.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        // extra bottom spacing below the last item
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Children being removed or not yet laid out report NO_POSITION and get no extra
                // offset.
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    // The position is compared with the layout manager's item count. With 5 items,
                    // only position 4 gets the bottom padding, and the dp2px conversion makes it
                    // the same physical size on every screen density.
                    if (parent.getLayoutManager() != null && parent.getLayoutManager().getItemCount() - 1 == position) {
                        outRect.bottom = DensityUtils.dp2px(getContext(), 23.0f);
                    }
                }
            }
        });
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Only errors tagged TYPE_SUCCESS, the tag DiscoveryViewModel uses for its page request,
        // reach the error view.
        if (event.getType() == DiscoveryViewModel.TYPE_SUCCESS) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int type = event.getTag();
        boolean loading = event.isLoading();

        if (type == DiscoveryViewModel.TYPE_SUCCESS) {
            // The full-page loading view appears only when no swipe is in progress. Otherwise the
            // swipe spinner is the progress indicator.
            if (loading && !swipeRefresh.isRefreshing()) {
                commonView.showLoading();
            } else {
                // Every other case clears the swipe spinner: the end of a load, and also a load
                // that starts while the spinner is already showing.
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        super.onMessageEvent(event);
        //成功回调
        if (event.getTag() == DiscoveryViewModel.TYPE_SUCCESS) {
            // This unchecked cast relies on DiscoveryViewModel sending a List of CourseListItem
            // with TYPE_SUCCESS.
            List<CourseListItem> list = (List<CourseListItem>) event.getData();
            adapter.setData(list);
            commonView.showContent();
        }
    }

    @Override
    protected void loadData() {
        // Each call starts a new request. Results come back through the three event callbacks
        // above, not as a return value.
        getViewModel().loadDiscoveryPage();
    }

}
