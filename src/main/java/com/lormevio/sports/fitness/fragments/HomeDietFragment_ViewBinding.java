/*
 * Binds HomeDietFragment's annotated fields to views found by id in the inflated layout and routes
 * clicks on four of them to onViewClicked. The constructor fills every field, casting each view to
 * its declared type, and wraps the clickable views in debouncing listeners. unbind reverses all of
 * this and can run only once.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.diet.DietCommonLayout;
import com.lormevio.sports.fitness.widget.diet.DietEnergyBalanceLayout;
import com.lormevio.sports.fitness.widget.diet.DietHeatProportionLayout;
import com.lormevio.sports.fitness.widget.diet.DietMealLayout;

public class HomeDietFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private HomeDietFragment target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  private View recommendIntakeView;
  private View ivChangeView;
  private View tvDateView;
  private View tvDayView;

  /**
   * Every lookup is required. Butterknife's Utils throws an IllegalStateException naming the field
   * if an id is missing or its view has the wrong type, so the layout must contain all sixteen
   * ids.
   */
  @UiThread
  public HomeDietFragment_ViewBinding(final HomeDietFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'mCommonView'", CommonView.class);
    // Clickable views are first fetched untyped, so the same View can be cast into the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.dcl_recommend_intake, "field 'dclRecommendIntake' and method 'onViewClicked'");
    target.dclRecommendIntake = Utils.castView(view, R.id.dcl_recommend_intake, "field 'dclRecommendIntake'", DietCommonLayout.class);
    recommendIntakeView = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.dclIntake = Utils.findRequiredViewAsType(source, R.id.dcl_intake, "field 'dclIntake'", DietCommonLayout.class);
    target.dclExerciseExpend = Utils.findRequiredViewAsType(source, R.id.dcl_exercise_expend, "field 'dclExerciseExpend'", DietCommonLayout.class);
    target.dietHeatProportionLayout = Utils.findRequiredViewAsType(source, R.id.dhpl_proportion, "field 'dietHeatProportionLayout'", DietHeatProportionLayout.class);
    target.dmlLunch = Utils.findRequiredViewAsType(source, R.id.dml_lunch, "field 'dmlLunch'", DietMealLayout.class);
    target.dmlBreakfast = Utils.findRequiredViewAsType(source, R.id.dml_breakfast, "field 'dmlBreakfast'", DietMealLayout.class);
    target.dmlDinner = Utils.findRequiredViewAsType(source, R.id.dml_dinner, "field 'dmlDinner'", DietMealLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onViewClicked'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", ImageView.class);
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onViewClicked'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.deblBalance = Utils.findRequiredViewAsType(source, R.id.debl_balance, "field 'deblBalance'", DietEnergyBalanceLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tvDay' and method 'onViewClicked'");
    target.tvDay = Utils.castView(view, R.id.tv_day, "field 'tvDay'", TextView.class);
    tvDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both are bound as plain View, with no type cast.
    target.fadAddContainer = Utils.findRequiredView(source, R.id.fab_add_container, "field 'fadAddContainer'");
    target.fadAdd = Utils.findRequiredView(source, R.id.fab_add, "field 'fadAdd'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first one set target to null.
    HomeDietFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mCommonView = null;
    target.dclRecommendIntake = null;
    target.dclIntake = null;
    target.dclExerciseExpend = null;
    target.dietHeatProportionLayout = null;
    target.dmlLunch = null;
    target.dmlBreakfast = null;
    target.dmlDinner = null;
    target.nsv = null;
    target.ivChange = null;
    target.tvDate = null;
    target.deblBalance = null;
    target.tvDay = null;
    target.fadAddContainer = null;
    target.fadAdd = null;

    // Clearing the listeners lets the views drop the anonymous listeners, which hold a reference
    // to the fragment.
    recommendIntakeView.setOnClickListener(null);
    recommendIntakeView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    tvDayView.setOnClickListener(null);
    tvDayView = null;
  }
}
