/*
 * Shows the membership center. afterViewModelBound asks HomeViewModel3 for the page, and
 * onMessageEvent fills BuyVipAdapter with it and preselects the recommended product. The adapter's
 * listener reports product picks and check-in taps back to the activity. The buy button opens the
 * payment screen for selectedProduct, which both the data event and the adapter listener write.
 * Events are keyed by tag: 0 for the page load and 1 for the attendance update.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BuyVipAdapter;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.data.response.VipUserInfo;
import com.lormevio.sports.fitness.viewmodel.HomeViewModel3;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

public class VipAppActivity extends IBaseActivity<HomeViewModel3> {
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.buyVipTv)
    TextView buyVipTv;

    private BuyVipAdapter adapter;

    private AppVIPPage vipPage;

    private VIPProduct selectedProduct;

    @Override
    protected void initViews() {
        setTitleColor(Color.parseColor("#FFFFFFFF"));
        setToolbarColor(Color.parseColor("#444651"));
        // Marks the purchase agreement flag as read; the buy button reads this same key and
        // refuses to go on while it is false.
        PreferenceUtils.getInstance(activity).putBoolean("APP_VIP_IS_READ_KEY", true);

        adapter = new BuyVipAdapter(activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);

        adapter.setListener(new BuyVipAdapter.OnVipActionListener() {
            @Override
            public void onProductSelected(VIPProduct product) {
                selectedProduct = product;
                // The wording depends on the stored VIP flag, which onMessageEvent sets from the
                // loaded page. The price is shown with two decimals, so a price of 30 reads 30.00.
                if (UserUtils.isVip(VipAppActivity.this)) {
                    buyVipTv.setText(String.format("立即以%.2f元续费", product.getCurrentPrice()));
                } else {
                    buyVipTv.setText(String.format("立即以%.2f元开通", product.getCurrentPrice()));
                }

            }

            @Override
            public void onCheckInClick() {
                getViewModel().checkIn();
            }
        });
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadHomeData();
            }
        });

        buyVipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(VipAppActivity.this, "VIPBuyID");
                // A missing preference defaults to true. A purchase starts only when the flag is
                // true and a product is selected; otherwise a toast names the missing step.
                if (PreferenceUtils.getInstance(activity).getBoolean("APP_VIP_IS_READ_KEY", true)) {
                    if (selectedProduct != null) {
                        VipPaymentActivity.launch(view.getContext(), selectedProduct);
                    } else {
                        ToastUtil.showToast(view.getContext(), "请选择需要购买的会员");
                    }
                } else {
                    ToastUtil.showToast(view.getContext(), "请同意会员购买协议");
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "VIPCenterID");
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#444651");
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 0) {
            vipPage = (AppVIPPage) event.getData();
            VipUserInfo user = vipPage.getUser();
            // A null user counts as not a member; the stored flag is updated here so later button
            // wording follows the loaded page.
            if (user != null && user.isAppVip()) {
                buyVipTv.setText("续费会员");
                UserUtils.setVip(this, true);
            } else {
                buyVipTv.setText("立即购买");
                UserUtils.setVip(this, false);
            }


            // recommendYearProduct runs before the loop, which picks the product marked
            // recommended. The loop has no break, so the last such product wins; if none is
            // marked, selectedProduct keeps its earlier value.
            AppUtils.recommendYearProduct(vipPage.getProducts());
            for (VIPProduct product : vipPage.getProducts()) {
                if (product.isRecommended()) {
                    selectedProduct = product;
                }
            }
            adapter.setData(vipPage);
            mCommonView.showContent();
        } else if (event.getTag() == 1) {
            // Tag 1 updates the page held from tag 0 in place: it marks attendance as checked and
            // adds one day (3 becomes 4), then rebinds the adapter. It needs vipPage to have been
            // set by a tag 0 event first.
            VipUserInfo user = vipPage.getUser();
            user.setCheckAttend(true);
            user.setZeroBuyAttendDays(user.getZeroBuyAttendDays() + 1);
            adapter.setData(vipPage);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Page-load failures replace the content with a network or generic error view; tag 1
        // failures only toast, so the loaded page stays.
        if (event.getType() == 0) {
            if (event.isOtherError()) {
                mCommonView.showError("" + event.getDisplayMessage());
            } else {
                mCommonView.showNetworkError("" + event.getDisplayMessage());
            }
        } else if (event.getType() == 1) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the start of the page load shows the full-page spinner; tag 1 loading goes to
        // updateLoadingState instead.
        if (event.getTag() == 0) {
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
        } else if (event.getTag() == 1) {
            updateLoadingState(event.isLoading());
        }
    }


    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.white_navigation_icon;
    }

    @Override
    protected void afterViewModelBound() {
        // Loads the page once the view model is bound; the reload listener repeats the same call.
        getViewModel().loadHomeData();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VipAppActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "会员中心页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_app_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "会员中心";
    }
}
