/*
 * Binds GiftOptionFragment's @BindView fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source with findRequiredViewAsType, which fails,
 * naming the field, if the view is missing or of the wrong type. unbind sets the same fields to
 * null and may be called only once per binding.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.snap.indicator.CircleRecyclerPageIndicator;

public class GiftOptionFragment_ViewBinding implements Unbinder {
    private GiftOptionFragment target;

    @UiThread
    public GiftOptionFragment_ViewBinding(GiftOptionFragment target, View source) {
        this.target = target;

        target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.giftMoneyIconView = Utils.findRequiredViewAsType(source, R.id.giftMoneyIconView, "field 'giftMoneyIconView'", ImageView.class);
        target.giftMoneyTv = Utils.findRequiredViewAsType(source, R.id.giftMoneyTv, "field 'giftMoneyTv'", TextView.class);
        target.sendGiftTv = Utils.findRequiredViewAsType(source, R.id.sendGiftTv, "field 'sendGiftTv'", TextView.class);
        target.crpiCenter = Utils.findRequiredViewAsType(source, R.id.crpiCenter, "field 'crpiCenter'", CircleRecyclerPageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftOptionFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so a repeated call always
        // reaches the check above.
        this.target = null;

        target.mCommonView = null;
        target.titleTv = null;
        target.mRecyclerView = null;
        target.giftMoneyIconView = null;
        target.giftMoneyTv = null;
        target.sendGiftTv = null;
        target.crpiCenter = null;
    }
}
