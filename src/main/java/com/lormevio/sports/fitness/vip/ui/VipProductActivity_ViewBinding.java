/*
 * Connects the views of the VIP product layout to VipProductActivity's fields and sends taps on
 * four of them to its onClick, using Butter Knife's lookup helpers. The constructor resolves every
 * id under the given root and fails fast if one is missing or has the wrong type, so the layout
 * and the activity's fields must change together. The four click targets are also kept here so
 * that unbind() can detach their listeners. unbind() clears everything once and throws if it is
 * called again.
 */
package com.lormevio.sports.fitness.vip.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;

public class VipProductActivity_ViewBinding implements Unbinder {
    private VipProductActivity target;
    /**
     * Kept only so unbind() can remove the listeners; the activity's own fields are cleared
     * separately.
     */
    private View viewCheckboxVipServer;
    private View viewCouponsContainer;
    private View viewServiceAgreement;
    private View viewStartPayment;

    @UiThread
    public VipProductActivity_ViewBinding(VipProductActivity target) {
        // Searching from the window's decor view finds ids anywhere in the activity's content, not
        // just under one container.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VipProductActivity_ViewBinding(final VipProductActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class; the quoted text only names the field in that error.
        target.imgUserAvatarBorder = Utils.findRequiredViewAsType(source, R.id.img_user_avatar_border, "field 'imgUserAvatarBorder'", RoundImageView.class);
        target.tvVipUserName = Utils.findRequiredViewAsType(source, R.id.tv_vip_user_name, "field 'tvVipUserName'", TextView.class);
        target.imgUserVipMask = Utils.findRequiredViewAsType(source, R.id.img_user_vip_mask, "field 'imgUserVipMask'", ImageView.class);
        target.tvUserVipEndTime = Utils.findRequiredViewAsType(source, R.id.tv_user_vip_endTime, "field 'tvUserVipEndTime'", TextView.class);
        target.tvVipTips = Utils.findRequiredViewAsType(source, R.id.tv_vip_tips, "field 'tvVipTips'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Views that are both a field and a click target are looked up once with findRequiredView
        // and then cast, so the field and the listener refer to the same View.
        view = Utils.findRequiredView(source, R.id.checkbox_vip_server, "field 'checkboxVipServer' and method 'onClick'");
        target.checkboxVipServer = Utils.castView(view, R.id.checkbox_vip_server, "field 'checkboxVipServer'", ImageView.class);
        viewCheckboxVipServer = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a quick double tap reaches target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four listeners call the same onClick, and the activity tells the sources
                // apart by the id of v.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vip_product_service_agreement, "field 'tvVipProductServiceAgreement' and method 'onClick'");
        target.tvVipProductServiceAgreement = Utils.castView(view, R.id.tv_vip_product_service_agreement, "field 'tvVipProductServiceAgreement'", TextView.class);
        viewServiceAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvVipProductCouponsTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_product_coupons_title, "field 'tvVipProductCouponsTitle'", TextView.class);
        target.imgCouponsArrow = Utils.findRequiredViewAsType(source, R.id.img_coupons_arrow, "field 'imgCouponsArrow'", ImageView.class);
        target.tvPayPriceSymbol = Utils.findRequiredViewAsType(source, R.id.tv_pay_price_symbol, "field 'tvPayPriceSymbol'", TextView.class);
        target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
        target.tvCouponsDiscount = Utils.findRequiredViewAsType(source, R.id.tv_vip_product_coupons_discount, "field 'tvCouponsDiscount'", TextView.class);
        target.tvPayDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_discount_amount, "field 'tvPayDiscountAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_start_payment, "field 'tvStartPayment' and method 'onClick'");
        target.tvStartPayment = Utils.castView(view, R.id.tv_start_payment, "field 'tvStartPayment'", TextView.class);
        viewStartPayment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
        // The coupons container is only a click target, so it has no field on the activity.
        view = Utils.findRequiredView(source, R.id.view_coupons_container, "method 'onClick'");
        viewCouponsContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VipProductActivity target = this.target;
        // Reading and nulling target first makes unbind() single-use: a second call sees null and
        // throws instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgUserAvatarBorder = null;
        target.tvVipUserName = null;
        target.imgUserVipMask = null;
        target.tvUserVipEndTime = null;
        target.tvVipTips = null;
        target.recyclerView = null;
        target.checkboxVipServer = null;
        target.tvVipProductServiceAgreement = null;
        target.tvVipProductCouponsTitle = null;
        target.imgCouponsArrow = null;
        target.tvPayPriceSymbol = null;
        target.tvPayPrice = null;
        target.tvCouponsDiscount = null;
        target.tvPayDiscountAmount = null;
        target.tvStartPayment = null;
        target.commonView = null;

        // Each anonymous listener holds the final target, so removing it stops these views from
        // keeping the activity reachable.
        viewCheckboxVipServer.setOnClickListener(null);
        viewCheckboxVipServer = null;
        viewServiceAgreement.setOnClickListener(null);
        viewServiceAgreement = null;
        viewStartPayment.setOnClickListener(null);
        viewStartPayment = null;
        viewCouponsContainer.setOnClickListener(null);
        viewCouponsContainer = null;
    }
}
