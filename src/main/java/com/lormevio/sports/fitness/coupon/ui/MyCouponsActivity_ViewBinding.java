/*
 * Binds MyCouponsActivity's view fields and click handler. The constructor finds each view by id
 * under the given root, casts it to the field's type and stores it on the activity. For the six
 * image and text views it also sets a click listener that forwards to the activity's onClick. It
 * keeps its own references to those six views, so unbind can still detach their listeners after
 * clearing the activity's fields. It must be built after the activity's layout is set, and unbind
 * can run only once.
 */
package com.lormevio.sports.fitness.coupon.ui;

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

public class MyCouponsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind clears it, and that null value is how a second unbind is
     * detected.
     */
    private MyCouponsActivity target;

    /**
     * Separate references to the clickable views, kept because unbind nulls the activity's fields
     * before it removes the listeners.
     */
    private View viewTvCouponsDescription;
    private View viewImgCouponsDescription;
    private View viewTvCouponsExchange;
    private View viewImgHistoryCoupons;
    private View viewTvHistoryCoupons;
    private View viewImgCouponsExchange;

    @UiThread
    public MyCouponsActivity_ViewBinding(MyCouponsActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCouponsActivity_ViewBinding(final MyCouponsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing under source.
        // castView throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.img_history_coupons, "field 'imgHistoryCoupons' and method 'onClick'");
        target.imgHistoryCoupons = Utils.castView(view, R.id.img_history_coupons, "field 'imgHistoryCoupons'", ImageView.class);
        viewImgHistoryCoupons = view;
        // The debouncing listener ignores a click that arrives while another click is still being
        // handled, then forwards to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_history_coupons, "field 'tvHistoryCoupons' and method 'onClick'");
        target.tvHistoryCoupons = Utils.castView(view, R.id.tv_history_coupons, "field 'tvHistoryCoupons'", TextView.class);
        viewTvHistoryCoupons = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_coupons_description, "field 'imgCouponsDescription' and method 'onClick'");
        target.imgCouponsDescription = Utils.castView(view, R.id.img_coupons_description, "field 'imgCouponsDescription'", ImageView.class);
        viewImgCouponsDescription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_coupons_description, "field 'tvCouponsDescription' and method 'onClick'");
        target.tvCouponsDescription = Utils.castView(view, R.id.tv_coupons_description, "field 'tvCouponsDescription'", TextView.class);
        viewTvCouponsDescription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_coupons_exchange, "field 'imgCouponsExchange' and method 'onClick'");
        target.imgCouponsExchange = Utils.castView(view, R.id.img_coupons_exchange, "field 'imgCouponsExchange'", ImageView.class);
        viewImgCouponsExchange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_coupons_exchange, "field 'tvCouponsExchange' and method 'onClick'");
        target.tvCouponsExchange = Utils.castView(view, R.id.tv_coupons_exchange, "field 'tvCouponsExchange'", TextView.class);
        viewTvCouponsExchange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two views that have no click handler are looked up and cast in a single call.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCouponsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.imgHistoryCoupons = null;
        target.tvHistoryCoupons = null;
        target.imgCouponsDescription = null;
        target.tvCouponsDescription = null;
        target.imgCouponsExchange = null;
        target.tvCouponsExchange = null;
        target.recyclerView = null;
        target.commonView = null;
        // Removing each listener drops the reference from the view to the anonymous listener,
        // which captures the activity.
        viewImgHistoryCoupons.setOnClickListener(null);
        viewImgHistoryCoupons = null;
        viewTvHistoryCoupons.setOnClickListener(null);
        viewTvHistoryCoupons = null;
        viewImgCouponsDescription.setOnClickListener(null);
        viewImgCouponsDescription = null;
        viewTvCouponsDescription.setOnClickListener(null);
        viewTvCouponsDescription = null;
        viewImgCouponsExchange.setOnClickListener(null);
        viewImgCouponsExchange = null;
        viewTvCouponsExchange.setOnClickListener(null);
        viewTvCouponsExchange = null;
    }
}
