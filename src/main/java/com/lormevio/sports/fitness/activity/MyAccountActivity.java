/*
 * Shows the user's wallet: coin balance, cashable gift amount, recharge rate text and a
 * three-column grid of recharge products. afterViewModelBound asks the view model to load the
 * data. A tag 0 DataEvent is the first load and also switches the page to content; tag 1 is a
 * silent refresh, and both go through bindModel. EventBus events adjust the page too: an IntPair
 * whose first value is 3 schedules one refresh on the next onResume, and a MyWallet event rebinds
 * the balance views. Buttons open payment for the selected product, the agreement web page, or the
 * gift page.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MyAccountProductAdapter;
import com.lormevio.sports.fitness.data.common.MyAccountModel;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.viewmodel.WalletViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.GridLayoutItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class MyAccountActivity extends IBaseActivity<WalletViewModel> {

    @BindView(R.id.account_balance)
    TextView accountBalance;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.myaccount_payment_tv)
    TextView myaccountPaymentTv;

    @BindView(R.id.my_account_tips1)
    TextView myAccountTips1;

    @BindView(R.id.myaccount_tb_user_argreement)
    TextView myaccountTbUserArgreement;

    @BindView(R.id.cashable_tb_gifts)
    TextView cashableTbGifts;

    @BindView(R.id.cashable_tb_gifts_container)
    View cashaableTbGiftsContainer;

    MyAccountProductAdapter productAdapter;

    /**
     * Set by onEventRecharge and cleared in onResume, so each recharge event triggers one refresh
     * when the page is shown again.
     */
    private boolean needsRefresh;

    /**
     * Only bindModel assigns this; MyWallet events update the views but not this field. It is
     * passed to ReceiveGiftActivity and may still be null before the first load.
     */
    private MyWallet wallet;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.commonView)
    CommonView commonView;

    @Override
    protected void initViews() {
        accountBalance.setTypeface(DensityUtils.getTypeface(getActivityContext()));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        productAdapter = new MyAccountProductAdapter();
        recyclerView.setAdapter(productAdapter);
        // Grid spacing of 9 dp and 6 dp, converted to pixels for this screen.
        recyclerView.addItemDecoration(new GridLayoutItemDecoration(getActivityContext(), DensityUtils.dp2px(getActivityContext(), 9), DensityUtils.dp2px(getActivityContext(), 6)));

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
    }

    @Override
    protected void onToolbarInit() {
        super.onToolbarInit();
        TextView endTextView = getEndTextView();
        // Assumes the base toolbar always provides an end text view.
        endTextView.setText("账户明细");
    }

    @Override
    protected void onEndClick(View view) {
        super.onEndClick(view);
        AccountDetailActivity.start(getActivityContext());
    }

    @Override
    protected void afterViewModelBound() {
        WalletViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadWallet();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            //需要重新刷新
            WalletViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.refreshWallet();
            }
            needsRefresh = false;
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 0 is the first load and moves the page out of its loading state; tag 1 is a refresh
        // that only rebinds the data.
        if (tag == 0) {
            MyAccountModel model = (MyAccountModel) event.getData();
            commonView.showContent();
            bindModel(model);
        } else if (tag == 1) {
            MyAccountModel model = (MyAccountModel) event.getData();
            bindModel(model);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean loading = event.isLoading();
        // Only the first load shows the full-page loading view; refreshes load without it.
        if (tag == 0 && loading) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        // Only errors from the first load change the page state; errors of other types are ignored
        // here.
        if (tag == 0) {
            String displayMessage = event.getDisplayMessage();

            if (event.isOtherError()) {
                commonView.showError(displayMessage);
            } else if (event.isNetworkError2()) {
                commonView.showNetworkError(displayMessage);
            } else if (event.isNetworkPoor2()) {
                commonView.showNetworkError(displayMessage);
            }
        }
    }

    @Subscribe
    public void onEventRecharge(IntPair evt) {
        if (evt != null && evt.getFirst() == 3) {
            //需要重新刷新
            needsRefresh = true;
        }
    }

    @Subscribe
    public void onWalletChange(MyWallet evt) {
        bindWallet(evt);
    }

    @OnClick({R.id.myaccount_payment_tv, R.id.myaccount_tb_user_argreement, R.id.cashable_tb_gifts, R.id.cashable_tb_gifts_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myaccount_payment_tv:

                if (productAdapter != null) {
                    VIPProduct selectedProduct = productAdapter.getSelectedProduct();
                    if (selectedProduct != null) {
                        // Source code 1 is passed along with the chosen product; without a
                        // selection only a toast is shown.
                        VipPaymentActivity.launchWithSource(getActivityContext(), selectedProduct, 1);
                    } else {
                        ToastUtil.showToast(getActivityContext(), "请选择支付的产品");
                    }
                }
                break;
            case R.id.myaccount_tb_user_argreement:
                // The agreement URL comes from stored app config; when it is missing or empty the
                // tap does nothing.
                String tbAgreementUrl = PreferenceUtils.getInstance(activity).getString("APPCONFIG_TBAgreementUrl_KEY", null);
                if (!TextUtils.isEmpty(tbAgreementUrl)) {
                    WebActivity.start(getActivityContext(), tbAgreementUrl);
                }
                break;
            case R.id.cashable_tb_gifts:
            case R.id.cashable_tb_gifts_container:
                ReceiveGiftActivity.start(getActivityContext(), wallet);
                break;
        }
    }

    private void bindModel(MyAccountModel model) {
        // Any missing part shows the empty state and leaves the current views unchanged.
        if (model == null || model.getTbModel() == null || model.getWallet() == null) {
            commonView.showEmpty();
            return;
        }

        wallet = model.getWallet();
        bindWallet(wallet);

        Integer rate = model.getTbModel().getRate();
        // A missing or zero rate falls back to 100, so the tip reads "1元RMB=100T币".
        if (rate == null || rate == 0) {
            rate = 100;
        }

        myAccountTips1.setText(String.format("1.T币充值兑换比例为：1元RMB=%sT币", rate));

        productAdapter.setProducts(model.getTbModel().getProducts());

    }

    private String cashableRmb;

    private void bindWallet(MyWallet wallet) {
        // Returns early when the views are not bound yet. A null balance shows "0", while a null
        // cashable amount leaves the earlier gift text unchanged.
        if (wallet == null || accountBalance == null) {
            return;
        }
        Integer tbBalance = wallet.getTbBalance();
        if (tbBalance != null) {
            accountBalance.setText(tbBalance + "");
        } else {
            accountBalance.setText("0");
        }


        cashableRmb = wallet.getCashableRMB();

        if (cashableRmb != null) {
            cashableTbGifts.setText("收到的礼物：￥" + cashableRmb);
        }
    }

    @Override
    protected String getPageName() {
        return "我的钱包页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "我的钱包";
    }
}
