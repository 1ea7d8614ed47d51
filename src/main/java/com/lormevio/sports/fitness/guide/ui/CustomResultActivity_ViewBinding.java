/*
 * Binds all 28 views that CustomResultActivity declares, finding each one by id in the activity's
 * view tree through ButterKnife, and nulls those fields again on unbind. The activity's parallel
 * arrays of title and tip views are built from these fields in initViews, so binding has to run
 * before initViews or the arrays would hold nulls. Each lookup is required, so a layout that lacks
 * any of these ids makes the constructor throw instead of leaving a field null.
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
import com.lormevio.sports.fitness.guide.widget.BodyResultProgressView;
import com.lormevio.sports.fitness.widget.RoundImageView;

public class CustomResultActivity_ViewBinding implements Unbinder {
  private CustomResultActivity target;

  @UiThread
  public CustomResultActivity_ViewBinding(CustomResultActivity target) {
    // With no explicit source, the search runs over the whole window's decor view, which contains
    // the activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomResultActivity_ViewBinding(CustomResultActivity target, View source) {
    // Kept so that unbind can clear the same activity's fields later.
    this.target = target;

    // Header views: the grade icon, the round avatar loaded by Glide, and the user name.
    target.imgScoreResult = Utils.findRequiredViewAsType(source, R.id.img_score_result, "field 'imgScoreResult'", ImageView.class);
    target.rigUserAvatar = Utils.findRequiredViewAsType(source, R.id.rig_user_avatar, "field 'rigUserAvatar'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // These two are bound even though initViews never writes to them.
    target.tvUserCustomResultTips = Utils.findRequiredViewAsType(source, R.id.tv_user_custom_result_tips, "field 'tvUserCustomResultTips'", TextView.class);
    target.imgResultBodyQualityHeader = Utils.findRequiredViewAsType(source, R.id.img_result_body_quality_header, "field 'imgResultBodyQualityHeader'", ImageView.class);
    // Three groups of value, description and progress bar, for shape, BMI and basal metabolism, in
    // that order.
    target.tvShapeScore = Utils.findRequiredViewAsType(source, R.id.tv_shape_score, "field 'tvShapeScore'", TextView.class);
    target.tvShapeScoreResult = Utils.findRequiredViewAsType(source, R.id.tv_shape_score_result, "field 'tvShapeScoreResult'", TextView.class);
    target.brpvShapeProgress = Utils.findRequiredViewAsType(source, R.id.brpv_shape_progress, "field 'brpvShapeProgress'", BodyResultProgressView.class);
    target.tvBmiScore = Utils.findRequiredViewAsType(source, R.id.tv_bmi_score, "field 'tvBmiScore'", TextView.class);
    target.tvBmiScoreResult = Utils.findRequiredViewAsType(source, R.id.tv_bmi_score_result, "field 'tvBmiScoreResult'", TextView.class);
    target.brpvBmiProgress = Utils.findRequiredViewAsType(source, R.id.brpv_bmi_progress, "field 'brpvBmiProgress'", BodyResultProgressView.class);
    target.tvBaseScore = Utils.findRequiredViewAsType(source, R.id.tv_base_score, "field 'tvBaseScore'", TextView.class);
    target.tvBaseScoreResult = Utils.findRequiredViewAsType(source, R.id.tv_base_score_result, "field 'tvBaseScoreResult'", TextView.class);
    target.brpvBaseProgress = Utils.findRequiredViewAsType(source, R.id.brpv_base_progress, "field 'brpvBaseProgress'", BodyResultProgressView.class);
    // Six pairs of title and tip views, listed in the same order as the arrays that
    // setPositionScores fills by index.
    target.tvFunctionAll = Utils.findRequiredViewAsType(source, R.id.tv_function_all, "field 'tvFunctionAll'", TextView.class);
    target.tvFunctionAllTips = Utils.findRequiredViewAsType(source, R.id.tv_function_all_tips, "field 'tvFunctionAllTips'", TextView.class);
    target.tvFunctionBust = Utils.findRequiredViewAsType(source, R.id.tv_function_bust, "field 'tvFunctionBust'", TextView.class);
    target.tvFunctionBustTips = Utils.findRequiredViewAsType(source, R.id.tv_function_bust_tips, "field 'tvFunctionBustTips'", TextView.class);
    target.tvFunctionCpr = Utils.findRequiredViewAsType(source, R.id.tv_function_cpr, "field 'tvFunctionCpr'", TextView.class);
    target.tvFunctionCprTips = Utils.findRequiredViewAsType(source, R.id.tv_function_cpr_tips, "field 'tvFunctionCprTips'", TextView.class);
    target.tvFunctionAbdomen = Utils.findRequiredViewAsType(source, R.id.tv_function_abdomen, "field 'tvFunctionAbdomen'", TextView.class);
    target.tvFunctionAbdomenTips = Utils.findRequiredViewAsType(source, R.id.tv_function_abdomen_tips, "field 'tvFunctionAbdomenTips'", TextView.class);
    target.tvFunctionLowerLimbs = Utils.findRequiredViewAsType(source, R.id.tv_function_lowerLimbs, "field 'tvFunctionLowerLimbs'", TextView.class);
    target.tvFunctionLowerLimbsTips = Utils.findRequiredViewAsType(source, R.id.tv_function_lowerLimbs_tips, "field 'tvFunctionLowerLimbsTips'", TextView.class);
    target.tvFunctionFlexible = Utils.findRequiredViewAsType(source, R.id.tv_function_flexible, "field 'tvFunctionFlexible'", TextView.class);
    target.tvFunctionFlexibleTips = Utils.findRequiredViewAsType(source, R.id.tv_function_flexible_tips, "field 'tvFunctionFlexibleTips'", TextView.class);
    // The lesson list and the button that opens training.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.customSubmitCommon = Utils.findRequiredViewAsType(source, R.id.custom_submit_common, "field 'customSubmitCommon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomResultActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the named fields are cleared here; the activity's two view arrays are not touched by
    // this method.
    target.imgScoreResult = null;
    target.rigUserAvatar = null;
    target.tvUserName = null;
    target.tvUserCustomResultTips = null;
    target.imgResultBodyQualityHeader = null;
    target.tvShapeScore = null;
    target.tvShapeScoreResult = null;
    target.brpvShapeProgress = null;
    target.tvBmiScore = null;
    target.tvBmiScoreResult = null;
    target.brpvBmiProgress = null;
    target.tvBaseScore = null;
    target.tvBaseScoreResult = null;
    target.brpvBaseProgress = null;
    target.tvFunctionAll = null;
    target.tvFunctionAllTips = null;
    target.tvFunctionBust = null;
    target.tvFunctionBustTips = null;
    target.tvFunctionCpr = null;
    target.tvFunctionCprTips = null;
    target.tvFunctionAbdomen = null;
    target.tvFunctionAbdomenTips = null;
    target.tvFunctionLowerLimbs = null;
    target.tvFunctionLowerLimbsTips = null;
    target.tvFunctionFlexible = null;
    target.tvFunctionFlexibleTips = null;
    target.recyclerView = null;
    target.customSubmitCommon = null;
  }
}
