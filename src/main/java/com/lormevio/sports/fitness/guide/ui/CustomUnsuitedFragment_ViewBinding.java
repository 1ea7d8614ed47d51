/*
 * Binds the four views of CustomUnsuitedFragment by id and clears them on unbind. Unlike the
 * warning screen's binding, it attaches no click listeners, because the fragment sets its own
 * submit listener in initViews.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class CustomUnsuitedFragment_ViewBinding implements Unbinder {
    private CustomUnsuitedFragment target;

    @UiThread
    public CustomUnsuitedFragment_ViewBinding(CustomUnsuitedFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, naming the field
        // in the message.
        target.imgTopBg = Utils.findRequiredViewAsType(source, R.id.img_top_bg, "field 'imgTopBg'", ImageView.class);
        target.tvStepGuide = Utils.findRequiredViewAsType(source, R.id.tv_step_guide, "field 'tvStepGuide'", TextView.class);
        target.tvStepTips = Utils.findRequiredViewAsType(source, R.id.tv_step_tip, "field 'tvStepTips'", TextView.class);
        target.customSubmitCommon = Utils.findRequiredViewAsType(source, R.id.custom_submit_common, "field 'customSubmitCommon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomUnsuitedFragment target = this.target;
        // Guards against a second unbind; target is cleared just after, so a repeat call always
        // hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the bound fields so the fragment keeps no views after unbinding.
        target.imgTopBg = null;
        target.tvStepGuide = null;
        target.tvStepTips = null;
        target.customSubmitCommon = null;
    }
}
