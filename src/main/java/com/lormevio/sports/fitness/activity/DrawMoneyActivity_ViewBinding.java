/*
 * Binds the activity's annotated view fields from a root view and hooks three clickable views to
 * its onClick. The single-argument constructor uses the window's decor view as that root, and each
 * lookup fails at bind time if the view is missing or of another type. unbind reverses everything:
 * it nulls the activity's fields, removes the click listeners and drops its views, and throws if
 * called a second time.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class DrawMoneyActivity_ViewBinding implements Unbinder {
  private DrawMoneyActivity target;

  /**
   * These three views are kept only so unbind can remove their listeners.
   */
  private View withAllView;

  private View submitView;

  private View faqView;

  @UiThread
  public DrawMoneyActivity_ViewBinding(DrawMoneyActivity target) {
    // Only valid once the activity's layout has been set, since the views are looked up under the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrawMoneyActivity_ViewBinding(final DrawMoneyActivity target, View source) {
    this.target = target;

    View view;
    target.tvWechatName = Utils.findRequiredViewAsType(source, R.id.tv_wechat_name, "field 'tvWechatName'", TextView.class);
    target.etDrawMoney = Utils.findRequiredViewAsType(source, R.id.et_draw_money, "field 'etDrawMoney'", EditText.class);
    target.etDrawMoneyHint = Utils.findRequiredViewAsType(source, R.id.et_draw_money_hint, "field 'etDrawMoneyHint'", TextView.class);
    target.tvDrawMoneyRateAndBalance = Utils.findRequiredViewAsType(source, R.id.tv_draw_money_rate_and_balance, "field 'tvDrawMoneyRateAndBalance'", TextView.class);
    // One lookup serves both the field and the click listener, so the same view is cast and then
    // wired.
    view = Utils.findRequiredView(source, R.id.tv_draw_money_with_all, "field 'tvDrawMoneyWithAll' and method 'onClick'");
    target.tvDrawMoneyWithAll = Utils.castView(view, R.id.tv_draw_money_with_all, "field 'tvDrawMoneyWithAll'", TextView.class);
    withAllView = view;
    // The debouncing listener drops clicks that arrive in quick succession before forwarding to
    // the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draw_money_submit, "field 'tvDrawMoneySubmit' and method 'onClick'");
    target.tvDrawMoneySubmit = Utils.castView(view, R.id.tv_draw_money_submit, "field 'tvDrawMoneySubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_frequently_asked_questions, "field 'tvFAQ' and method 'onClick'");
    target.tvFAQ = Utils.castView(view, R.id.tv_frequently_asked_questions, "field 'tvFAQ'", TextView.class);
    faqView = view;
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
    DrawMoneyActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of acting on
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWechatName = null;
    target.etDrawMoney = null;
    target.etDrawMoneyHint = null;
    target.tvDrawMoneyRateAndBalance = null;
    target.tvDrawMoneyWithAll = null;
    target.tvDrawMoneySubmit = null;
    target.tvFAQ = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    withAllView.setOnClickListener(null);
    withAllView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    faqView.setOnClickListener(null);
    faqView = null;
  }
}
