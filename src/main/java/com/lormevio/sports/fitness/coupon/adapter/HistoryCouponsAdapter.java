/*
 * Shows past coupons as read-only rows in the usable-coupon layout. Each row is drawn in muted
 * colors, shows the expired icon and is disabled so it does not respond to taps. Binding goes
 * through the base holder's bind, and this adapter's holder overrides only the text step.
 */
package com.lormevio.sports.fitness.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;

public class HistoryCouponsAdapter extends BaseCouponsAdapter {

    public HistoryCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflateView(R.layout.layout_item_usable_coupons, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types, positions outside the list and null entries are skipped, so
        // coupons.get is never called out of range.
        if (holder instanceof HistoryViewHolder) {
            if (isSpecialPosition(position)) {
                return;
            }
            CouponInfo couponInfo = coupons.get(position);
            if (couponInfo == null)
                return;

            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            viewHolder.bind(couponInfo, position);
        }
    }

    private class HistoryViewHolder extends BaseCouponsViewHolder {

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindText(CouponInfo coupon, int position) {
            super.bindText(coupon, position);
            int colorSet = Color.parseColor("#FEA6B2");
            symbolView.setTextColor(colorSet);
            amountView.setTextColor(colorSet);
            // Max ems 10 caps the title width for this row style.
            titleView.setMaxEms(10);
            endTimeView.setTextColor(Color.parseColor("#FFDBDCDB"));
            titleView.setTextColor(Color.parseColor("#AFAFAF"));
            expireIcon.setVisibility(View.VISIBLE);
            // The row is disabled on every bind because rows in this list are display only.
            itemView.setEnabled(false);
        }
    }
}
