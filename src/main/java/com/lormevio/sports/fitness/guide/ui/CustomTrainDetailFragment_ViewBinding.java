/*
 * Binds the five views of CustomTrainDetailFragment by id when the layout is inflated and clears
 * them again on unbind. The constructor fills the fragment's package-private fields, and unbind
 * releases them so the fragment no longer holds those views.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class CustomTrainDetailFragment_ViewBinding implements Unbinder {
    private CustomTrainDetailFragment target;

    @UiThread
    public CustomTrainDetailFragment_ViewBinding(CustomTrainDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type, so a layout change fails here and not later.
        target.imgTopBg = Utils.findRequiredViewAsType(source, R.id.img_top_bg, "field 'imgTopBg'", ImageView.class);
        target.tvStepGuide = Utils.findRequiredViewAsType(source, R.id.tv_step_guide, "field 'tvStepGuide'", TextView.class);
        target.tvStepTip = Utils.findRequiredViewAsType(source, R.id.tv_step_tip, "field 'tvStepTip'", TextView.class);
        target.trainRecyclerView = Utils.findRequiredViewAsType(source, R.id.trainRecyclerView, "field 'trainRecyclerView'", RecyclerView.class);
        target.customSubmitCommon = Utils.findRequiredViewAsType(source, R.id.custom_submit_common, "field 'customSubmitCommon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomTrainDetailFragment target = this.target;
        // A second unbind call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the fragment holds no views after unbinding.
        target.imgTopBg = null;
        target.tvStepGuide = null;
        target.tvStepTip = null;
        target.trainRecyclerView = null;
        target.customSubmitCommon = null;
    }
}
