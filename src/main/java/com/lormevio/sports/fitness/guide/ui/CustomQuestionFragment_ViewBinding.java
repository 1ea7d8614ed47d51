/*
 * Binds the five views that CustomQuestionFragment uses from its inflated layout through
 * ButterKnife, and clears those fields again on unbind.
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

public class CustomQuestionFragment_ViewBinding implements Unbinder {
  private CustomQuestionFragment target;

  @UiThread
  public CustomQuestionFragment_ViewBinding(CustomQuestionFragment target, View source) {
    // Kept so that unbind can clear the same fragment's fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // stated class.
    target.imgTopBg = Utils.findRequiredViewAsType(source, R.id.img_top_bg, "field 'imgTopBg'", ImageView.class);
    target.tvStepGuide = Utils.findRequiredViewAsType(source, R.id.tv_step_guide, "field 'tvStepGuide'", TextView.class);
    target.tvStepTip = Utils.findRequiredViewAsType(source, R.id.tv_step_tip, "field 'tvStepTip'", TextView.class);
    target.questionRecyclerView = Utils.findRequiredViewAsType(source, R.id.questionRecyclerView, "field 'questionRecyclerView'", RecyclerView.class);
    target.customSubmitCommon = Utils.findRequiredViewAsType(source, R.id.custom_submit_common, "field 'customSubmitCommon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomQuestionFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, the fragment's layout listener returns early because it checks
    // tvStepTip for null.
    target.imgTopBg = null;
    target.tvStepGuide = null;
    target.tvStepTip = null;
    target.questionRecyclerView = null;
    target.customSubmitCommon = null;
  }
}
