/*
 * Looks up the payment screen's six views by id under a root view and stores them in the
 * activity's package-visible fields, and unbind clears those fields again; one binding can be
 * unbound only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class VipPaymentActivity_ViewBinding implements Unbinder {
  private VipPaymentActivity target;

  @UiThread
  public VipPaymentActivity_ViewBinding(VipPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipPaymentActivity_ViewBinding(VipPaymentActivity target, View source) {
    this.target = target;

    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.moneyTv, "field 'moneyTv'", TextView.class);
    target.wechatBt = Utils.findRequiredView(source, R.id.wechatBt, "field 'wechatBt'");
    target.alipayBt = Utils.findRequiredView(source, R.id.alipayBt, "field 'alipayBt'");
    target.divideView = Utils.findRequiredView(source, R.id.pay_divide_view, "field 'divideView'");
    target.payProductTips = Utils.findRequiredViewAsType(source, R.id.pay_product_tips, "field 'payProductTips'", TextView.class);
    target.payProductName = Utils.findRequiredViewAsType(source, R.id.pay_product_name, "field 'payProductName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPaymentActivity target = this.target;
    // A second unbind finds target already null and throws; nulling the fields stops the activity
    // from keeping references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyTv = null;
    target.wechatBt = null;
    target.alipayBt = null;
    target.divideView = null;
    target.payProductTips = null;
    target.payProductName = null;
  }
}
