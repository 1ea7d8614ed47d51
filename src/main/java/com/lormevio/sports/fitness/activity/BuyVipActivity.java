/*
 * Shows the VIP purchase page. On open it marks the page as read in preferences, then loads page
 * data through HomeViewModel3 and fills a vertical list when the data event arrives. CommonView
 * switches between loading, content and error states, and its reload action repeats the same load.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BuyVipAdapter;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.viewmodel.HomeViewModel3;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

@Deprecated
public class BuyVipActivity extends IBaseActivity<HomeViewModel3> {

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initViews and filled only by onMessageEvent.
     */
    private BuyVipAdapter adapter = null;

    @Override
    protected String getPageName() {
        return "会员购买页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyvip_main_layout;
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        setTitle("VIP会员");
        // Stores true under APP_VIP_IS_READ_KEY each time the page opens.
        PreferenceUtils.getInstance(activity).putBoolean("APP_VIP_IS_READ_KEY", true);
        adapter = new BuyVipAdapter(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewModelBound() {
        // Loads once when the view model is bound; reload calls the same method again.
        getViewModel().loadHomeData();
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadHomeData();
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        switch (event.getTag()) {
            // Tag 0 carries an AppVIPPage.
            case 0:
                AppVIPPage appVIPPage = (AppVIPPage) event.getData();
                // The products go to AppUtils.recommendYearProduct before the adapter receives the
                // page.
                AppUtils.recommendYearProduct(appVIPPage.getProducts());
                adapter.setData(appVIPPage);
                mCommonView.showContent();
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            case 0:
                // Failed and poor connections both get the network-error view and other errors get
                // the general view; any other case leaves the state unchanged.
                if (event.isNetworkError2() || event.isNetworkPoor2()) {
                    mCommonView.showNetworkError(event.getDisplayMessage());
                } else if (event.isOtherError()) {
                    mCommonView.showError(event.getDisplayMessage());
                }
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            case 0:
                // Only the start of loading changes the view; onMessageEvent shows the content.
                if (event.isLoading()) {
                    mCommonView.showLoading();
                }
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BuyVipActivity.class);
        context.startActivity(intent);
    }
}
