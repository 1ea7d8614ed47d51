/*
 * Binds the views of CustomWarningFragment by id and routes clicks on both submit buttons to the
 * fragment's onClick. It keeps the two clickable views in fields so that unbind can detach their
 * listeners as well as clear the fragment's fields. Butterknife's debouncing listener wraps each
 * button, so a rapid second tap does not send a second choice.
 */
package com.lormevio.sports.fitness.guide.ui;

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

public class CustomWarningFragment_ViewBinding implements Unbinder {
    private CustomWarningFragment target;

    /**
     * Kept only so unbind can remove the listeners; the fragment's own fields are nulled first.
     */
    private View viewSubmitCommon;
    private View viewSubmitWarning;

    @UiThread
    public CustomWarningFragment_ViewBinding(final CustomWarningFragment target, View source) {
        this.target = target;

        View view;
        target.tvStepGuide = Utils.findRequiredViewAsType(source, R.id.tv_step_guide, "field 'tvStepGuide'", TextView.class);
        target.tvStepTip = Utils.findRequiredViewAsType(source, R.id.tv_step_tip, "field 'tvStepTip'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The view is found and cast in two steps because the same view object is needed both for
        // the field and for the click listener.
        view = Utils.findRequiredView(source, R.id.custom_submit_common, "field 'customSubmitCommon' and method 'onClick'");
        target.customSubmitCommon = Utils.castView(view, R.id.custom_submit_common, "field 'customSubmitCommon'", TextView.class);
        viewSubmitCommon = view;
        // The DebouncingOnClickListener ignores further clicks on debounced views until the main
        // thread re-enables them, which stops a double tap from sending two choices.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.custom_submit_warning, "field 'customSubmitWarning' and method 'onClick'");
        target.customSubmitWarning = Utils.castView(view, R.id.custom_submit_warning, "field 'customSubmitWarning'", TextView.class);
        viewSubmitWarning = view;
        // The second button uses the same handler; onClick tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgTopBg = Utils.findRequiredViewAsType(source, R.id.img_top_bg, "field 'imgTopBg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomWarningFragment target = this.target;
        // Throws on a repeated unbind, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStepGuide = null;
        target.tvStepTip = null;
        target.recyclerView = null;
        target.customSubmitCommon = null;
        target.customSubmitWarning = null;
        target.imgTopBg = null;

        // Removing the listeners drops their captured reference to the fragment, so the views can
        // no longer call onClick after unbinding.
        viewSubmitCommon.setOnClickListener(null);
        viewSubmitCommon = null;
        viewSubmitWarning.setOnClickListener(null);
        viewSubmitWarning = null;
    }
}
