/*
 * Lists coupons in the usable-coupon layout with the availability label shown. Tapping a row logs
 * its coupon id and opens VipProductActivity from the tapped view's context. Binding runs through
 * the base holder: this holder adds the label in bindText and the click listener in bindExtras.
 */
package com.lormevio.sports.fitness.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.utils.LogUtils;

public class MyCouponsAdapter extends BaseCouponsAdapter {

    public MyCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflateView(R.layout.layout_item_usable_coupons, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Other holder types, positions outside the list and null entries are skipped before
        // binding, so coupons.get stays in range.
        if (holder instanceof MyViewHolder) {
            if (isSpecialPosition(position)) {
                return;
            }
            CouponInfo couponInfo = coupons.get(position);
            if (couponInfo == null)
                return;

            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(couponInfo, position);
        }
    }

    private class MyViewHolder extends BaseCouponsViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindText(CouponInfo coupon, int position) {
            super.bindText(coupon, position);
            availableView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindExtras(CouponInfo coupon, int position) {
            // The id is captured on each bind and the listener is replaced each time, so a
            // recycled holder logs the coupon it currently shows.
            final String couponId = coupon.getId();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(couponId);
                    VipProductActivity.start(v.getContext());
                }
            });
        }
    }
}
