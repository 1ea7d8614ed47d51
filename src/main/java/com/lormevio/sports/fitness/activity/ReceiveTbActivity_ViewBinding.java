/*
 * Connects ReceiveTbActivity's annotated view fields to views found under a root view and sends
 * clicks on iv_confirm and fl_novip to the activity's onClick. Each lookup throws if its id is
 * missing or has the wrong type, so a layout change fails at bind time. unbind clears every field
 * and detaches both listeners, and it may run only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

/**
 * A ButterKnife view binding class.
 */
public class ReceiveTbActivity_ViewBinding implements Unbinder {
    /**
     * This is cleared in unbind and also serves as the "already unbound" flag.
     */
    private ReceiveTbActivity activity;

    /**
     * These are kept only so that unbind can remove the click listeners.
     */
    private View confirmView;
    private View novipView;
    @UiThread
    public ReceiveTbActivity_ViewBinding(ReceiveTbActivity receiveTbActivity) {
        // Using the decor view as the root lets any view in the activity's window be found.
        this(receiveTbActivity, receiveTbActivity.getWindow().getDecorView());
    }

    @UiThread
    public ReceiveTbActivity_ViewBinding(ReceiveTbActivity activity, View vin) {
        this.activity = activity;

        activity.mToolbar = Utils.findRequiredViewAsType(vin, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        activity.tvAll = Utils.findRequiredViewAsType(vin, R.id.tv_all, "field 'tvAll'", TextView.class);
        activity.ivIcon = Utils.findRequiredViewAsType(vin, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        activity.tvName = Utils.findRequiredViewAsType(vin, R.id.tv_name, "field 'tvName'", TextView.class);
        activity.tvDayHundred = Utils.findRequiredViewAsType(vin, R.id.tv_day_hundred, "field 'tvDayHundred'", TextView.class);
        activity.tvDayTen = Utils.findRequiredViewAsType(vin, R.id.tv_day_ten, "field 'tvDayTen'", TextView.class);
        activity.tvDaySingle = Utils.findRequiredViewAsType(vin, R.id.tv_day_single, "field 'tvDaySingle'", TextView.class);
        // The view is found first and cast separately because the same instance is needed both for
        // the field and for the listener.
        View confirmView = Utils.findRequiredView(vin, R.id.iv_confirm, "field 'ivConfirm' and method 'onClick'");
        activity.ivConfirm = Utils.castView(confirmView, R.id.iv_confirm, "field 'ivConfirm'", ImageView.class);
        this.confirmView = confirmView;
        // The debouncing listener drops a second click that arrives close behind the first, so a
        // double tap starts one claim.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        activity.rvContent = Utils.findRequiredViewAsType(vin, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        activity.mCommonView = Utils.findRequiredViewAsType(vin, R.id.commonview, "field 'mCommonView'", CommonView.class);
        activity.flCancle = Utils.findRequiredViewAsType(vin, R.id.fl_cancle, "field 'flCancle'", FrameLayout.class);
        activity.flConfirm = Utils.findRequiredViewAsType(vin, R.id.fl_confirm, "field 'flConfirm'", FrameLayout.class);
        View novipView = Utils.findRequiredView(vin, R.id.fl_novip, "field 'flNovip' and method 'onClick'");
        activity.flNovip = Utils.castView(novipView, R.id.fl_novip, "field 'flNovip'", FrameLayout.class);
        this.novipView = novipView;
        novipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ReceiveTbActivity activity = this.activity;
        // A second call to unbind fails here instead of dereferencing cleared views.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mToolbar = null;
        activity.tvAll = null;
        activity.ivIcon = null;
        activity.tvName = null;
        activity.tvDayHundred = null;
        activity.tvDayTen = null;
        activity.tvDaySingle = null;
        activity.ivConfirm = null;
        activity.rvContent = null;
        activity.mCommonView = null;
        activity.flCancle = null;
        activity.flConfirm = null;
        activity.flNovip = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // listeners.
        confirmView.setOnClickListener(null);
        confirmView = null;
        novipView.setOnClickListener(null);
        novipView = null;
    }
}
