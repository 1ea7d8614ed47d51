/*
 * Lets the user pick at most one coupon from a list. Only coupons whose product type equals
 * productType can be picked, and the rest are drawn greyed with their first tip. The choice is
 * kept both as selectedPosition and as selectedCouponId. The id survives a reset of the position,
 * and bindUsable turns it back into a position when the matching row is bound. Click handlers
 * change the choice and redraw only the affected rows, passing a payload so onBindViewHolder
 * updates just the select icon instead of rebinding text and listeners. The listener is called
 * when a coupon becomes selected, not when a choice is cleared.
 */
package com.lormevio.sports.fitness.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemClickListener;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;

import java.util.List;

public class UseCouponsAdapter extends BaseCouponsAdapter {

    private int productType;
    /**
     * -1 means no position is selected, though selectedCouponId may still hold a choice that can
     * be restored.
     */
    private int selectedPosition = -1;
    private String selectedCouponId = null;
    private ItemClickListener<CouponInfo> listener;
    private boolean selectable = true;//可选择
    private int colorSelectedAmount;
    private int colorNormal;
    private int colorTitle;
    private int colorGray;
    private int colorDivider;
    private int colorDate;
    private int iconSelected;
    private int iconUnselected;

    /**
     * Colors and icons are resolved once here, and both paging and the empty view are off for this
     * list.
     */
    public UseCouponsAdapter(Context context, int productType, ItemClickListener<CouponInfo> listener) {
        super(context);
        colorSelectedAmount = Color.parseColor("#FD4D64");
        colorNormal = Color.parseColor("#FEA6B2");
        colorTitle = Color.parseColor("#262A32");
        colorGray = Color.parseColor("#AFAFAF");
        colorDivider = Color.parseColor("#DBDCDB");
        colorDate = colorGray;
        iconSelected = R.drawable.coupons_item_use_selected;
        iconUnselected = R.drawable.coupons_item_use_unselected;
        this.productType = productType;
        this.listener = listener;
        emptyViewEnabled = false;
        loadMoreEnabled = false;
    }

    /**
     * Only stores the new filter and sends no notify, so rows already drawn keep their old look
     * until they are rebound.
     */
    public void applyFilter(int productType, boolean isSelectable) {
        this.productType = productType;
        this.selectable = isSelectable;
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            // Turning selection off forgets the position but keeps selectedCouponId, so turning it
            // back on lets bindUsable restore the same coupon.
            if (!this.selectable){
                selectedPosition = -1;
            }
            // Every row is rebound because selection affects each row's icon and click listener.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full bind. Any payload, such as the Boolean.TRUE sent for
        // a previously selected row, only redraws the selection state.
        if (payloads == null || payloads.size() <= 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof UseViewHolder) {
                //局部刷新选中状态
                ((UseViewHolder) holder).refreshSelection(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new UseViewHolder(inflateView(R.layout.layout_item_usable_coupons, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UseViewHolder) {
            if (isSpecialPosition(position)) {
                return;
            }
            CouponInfo couponInfo = coupons.get(position);
            UseViewHolder viewHolder = (UseViewHolder) holder;
            viewHolder.bind(couponInfo, position);
        }
    }

    private class UseViewHolder extends BaseCouponsViewHolder {

        public UseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindExtras(final CouponInfo coupon, final int position) {
            // A row that cannot be chosen drops any listener a recycled holder kept from an
            // earlier row.
            if (!selectable || !isProductMatch(coupon)) {
                itemView.setOnClickListener(null);
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because selectable or productType may have
                    // changed after this row was bound.
                    if (selectable && isProductMatch(coupon)){
                        if (selectedPosition == -1) {
                            //无选中，点击选中
                            selectedPosition = position;
                            selectedCouponId = coupon.getId();
                            refreshSelection(selectedPosition);
                            if (listener != null) {
                                listener.onItemClick(v, position, coupon);
                            }
                        } else if (selectedPosition == position) {
                            //选中点击自己，取消选中--选择之前的刷新
                            selectedPosition = -1;
                            selectedCouponId = null;
                            refreshSelection(position);
                        } else {
                            //已选中再点击其它，重新回调选中
                            int oldSelected = selectedPosition;
                            selectedCouponId = coupon.getId();
                            selectedPosition = position;
                            // 带 payload 局部刷新之前选中的条目
                            UseCouponsAdapter.this.notifyItemChanged(oldSelected, Boolean.TRUE);
                            refreshSelection(position);
                            if (listener != null) {
                                listener.onItemClick(v, position, coupon);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void bindText(CouponInfo coupon, int position) {
            super.bindText(coupon, position);
            if (isProductMatch(coupon)) {
                bindUsable(coupon, position);
            } else {
                bindUnusable(coupon);
            }
        }

        private void bindUnusable(CouponInfo couponInfo) {
            symbolView.setTextColor(colorNormal);
            amountView.setTextColor(colorNormal);
            tipsView.setVisibility(View.VISIBLE);
            titleView.setTextColor(colorGray);
            endTimeView.setTextColor(colorDivider);
            selectIcon.setVisibility(View.GONE);
            // Unusable titles are capped at 7 ems, while usable ones allow 12.
            titleView.setMaxEms(7);
            // Only the first tip is shown. With no tips, the tip text is left unchanged.
            if (couponInfo != null && couponInfo.getTips() != null && couponInfo.getTips().size() > 0) {
                String tips = couponInfo.getTips().get(0);
                tipsView.setText(tips);
            }
        }

        private void bindUsable(CouponInfo coupon, int position) {
            // After setSelectable(false) and then true, the position is cleared but the id is
            // kept, so the first row bound with that id becomes selected again. If that coupon is
            // at index 3, binding row 3 sets selectedPosition to 3.
            if (selectable && selectedPosition == -1) {
                if (TextUtils.equals(coupon.getId(), selectedCouponId)) {
                    //未选中，相等时改变选中位置为当前值
                    selectedPosition = position;
                }
            }
            titleView.setMaxEms(12);
            symbolView.setTextColor(colorSelectedAmount);
            amountView.setTextColor(colorSelectedAmount);
            titleView.setTextColor(colorTitle);
            endTimeView.setTextColor(colorDate);
            tipsView.setVisibility(View.GONE);
            selectIcon.setVisibility(View.VISIBLE);
            // The select icon is the only part that differs between a selected and an unselected
            // usable row.
            if (selectedPosition == position) {
                selectIcon.setImageResource(iconSelected);
            } else {
                selectIcon.setImageResource(iconUnselected);
            }
        }

        private boolean isProductMatch(CouponInfo couponInfo) {
            // A coupon with no product type never matches. The null check comes first because the
            // Integer is unboxed for the comparison with the int field.
            return couponInfo.getProductType() != null && couponInfo.getProductType() == productType;
        }

        public void refreshSelection(int position) {
            // Positions outside the list and non-matching coupons are left untouched, so a payload
            // refresh never draws a select icon on a greyed row.
            if (isSpecialPosition(position)) {
                return;
            }
            CouponInfo couponInfo = coupons.get(position);
            if (!isProductMatch(couponInfo)) {
                return;
            }
            //更新图标
            bindUsable(couponInfo, position);
        }
    }
}
