/*
 * A tv_exchange click sends the trimmed code to CouponRedeem. Events tagged REDEEM_TYPE then show
 * progress, close the screen on success, or show the error message as a toast.
 */
package com.lormevio.sports.fitness.coupon.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.coupon.presenter.CouponRedeem;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Redeems a coupon by its code; the coupon list reloads itself when it is shown again.
 */
public class ExchangeCouponsActivity extends IBaseActivity<CouponRedeem> {

    @BindView(R.id.et_coupon_code)
    EditText etCouponCode;

    /**
     * No extras are needed; the screen reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @OnClick(R.id.tv_exchange)
    public void onClick(View view) {
        // The code is sent as typed, even empty; the server decides the result.
        getViewModel().redeem(etCouponCode.getText() == null ? "" : etCouponCode.getText().toString().trim());
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        // Any REDEEM_TYPE data closes the screen, whatever it holds.
        if (event.getTag() == CouponRedeem.REDEEM_TYPE) {
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == CouponRedeem.REDEEM_TYPE) {
            // Only the redeem request drives the progress state here.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == CouponRedeem.REDEEM_TYPE) {
            // After an error the screen stays open and the typed code is kept for another try.
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_coupons_layout;
    }

    @Override
    protected String getPageName() {
        return "兑换优惠券页";
    }

    @Override
    protected String getToolbarTitle() {
        return "兑换优惠券";
    }
}
