/*
 * Holds the coupon list shared by the coupon adapters and keeps the load-more footer state in step
 * with it. replaceCoupons swaps the whole list and appendCoupons adds a page. Both set
 * loadMoreState from how the data compares with pageSize before notifying the RecyclerView. Rows
 * are drawn by BaseCouponsViewHolder, whose bind runs bindText and then bindExtras so a subclass
 * can override either step. The coupons field stays null until the first replace or append, and
 * isSpecialPosition and getDataCount both allow for that.
 */
package com.lormevio.sports.fitness.coupon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.baseadapter.BaseAdapterWrapper;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCouponsAdapter extends BaseAdapterWrapper {

    protected List<CouponInfo> coupons;
    /**
     * Loaded once per adapter and applied to each holder's amount text, so every row uses the same
     * face.
     */
    private Typeface typeface = null;

    public BaseCouponsAdapter(Context context) {
        super(context);
        // Paging is on by default and the empty view is off, unless a subclass changes them after
        // this constructor.
        loadMoreEnabled = true;
        emptyViewEnabled = false;
        typeface = DensityUtils.getTypeface(context);
    }

    /**
     * 替换优惠券列表
     *
     * @param coupons 优惠券列表
     */
    public void replaceCoupons(List<CouponInfo> coupons) {
        // A null list is ignored, so the current rows, footer state and views stay as they were.
        if (coupons != null) {
            resetCoupons();
            this.coupons.addAll(coupons);
            // The total is compared with pageSize: with pageSize 20, 15 coupons set the no-more
            // state, while 20 keep the footer loading.
            if (this.coupons.size() < pageSize) {
                // 没有更多数据
                loadMoreNotified = false;
                loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            } else {
                loadMoreNotified = false;
                loadMoreState = LoadMoreState.Loading;
            }
            // With emptyViewEnabled left false, as this constructor leaves it, an empty list shows
            // no empty view.
            if (this.coupons.size() == 0 && emptyViewEnabled) {
                //数据为空，显示为空视图
                commonViewState = CommonViewState.Empty;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 重置优惠券列表
     */
    private void resetCoupons() {
        // Once the list exists it is cleared in place, so the same list object is kept across
        // replaces.
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        } else {
            this.coupons.clear();
        }
    }

    /**
     * 添加优惠券到列表
     *
     * @param coupons 优惠券列表
     */
    public void appendCoupons(List<CouponInfo> coupons) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        // A null or empty page is treated as the end: nothing is inserted and only the footer
        // state changes.
        if (coupons == null || coupons.isEmpty()) {
            loadMoreNotified = false;
            loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            notifyItemChanged(getTotalCount());
        } else {
            this.coupons.addAll(coupons);
            // Here the batch size decides, not the total, so a page of 7 with pageSize 20 ends
            // paging.
            if (coupons.size() < pageSize) {
                // 没有更多数据
                loadMoreNotified = false;
                loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            } else {
                loadMoreNotified = false;
                loadMoreState = LoadMoreState.Loading;
            }
            // The inserted range starts at the old size: 20 rows plus a page of 7 inserts 7 rows
            // at position 20.
            notifyItemRangeInserted(this.coupons.size() - coupons.size(), coupons.size());
            notifyItemChanged(getTotalCount());
        }
    }

    /**
     * The class is inner, not static, so its constructor can read the adapter's typeface. The view
     * lookups expect the ids of the coupon item layout.
     */
    public class BaseCouponsViewHolder extends RecyclerView.ViewHolder {

        protected TextView tipsView;
        protected TextView availableView;
        protected ImageView expireIcon;
        protected TextView endTimeView;
        protected TextView amountView;
        protected TextView titleView;
        protected TextView symbolView;
        protected ImageView selectIcon;

        public BaseCouponsViewHolder(@NonNull View itemView) {
            super(itemView);
            symbolView = (TextView) itemView.findViewById(R.id.tv_amount_symbol);
            amountView = (TextView) itemView.findViewById(R.id.tv_coupons_amount);
            titleView = (TextView) itemView.findViewById(R.id.tv_coupons_title);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_coupons_end_time);
            availableView = (TextView) itemView.findViewById(R.id.tv_coupons_available);
            expireIcon = (ImageView) itemView.findViewById(R.id.img_coupons_expire);

            tipsView = (TextView) itemView.findViewById(R.id.tv_coupons_tips);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_coupons_select);

            amountView.setTypeface(typeface);
        }

        /**
         * A null coupon leaves the holder as it was. Otherwise the text is bound first and the
         * extras, such as listeners, after it.
         */
        public void bind(CouponInfo coupon, int position) {
            if (coupon == null)
                return;
            bindText(coupon, position);
            bindExtras(coupon, position);
        }

        public void bindText(CouponInfo coupon, int position) {
            amountView.setText(DensityUtils.formatDecimal(coupon.getAmount()));
            titleView.setText(coupon.getName());
            endTimeView.setText(DateUtil.formatToPattern(coupon.getExpireTime(), DateUtil.FORMAT_EXPIRE));
        }

        /**
         * Empty hook that subclasses override for click handling or other per-row state.
         */
        public void bindExtras(CouponInfo coupon, int position) {

        }
    }

    /**
     * True for -1, a missing list, or an index past the end, so with 5 coupons position 5 is
     * special. Subclasses check it before calling coupons.get.
     */
    protected boolean isSpecialPosition(int position) {
        return position == -1 || coupons == null || coupons.size() <= position;
    }

    @Override
    public int getDataCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
