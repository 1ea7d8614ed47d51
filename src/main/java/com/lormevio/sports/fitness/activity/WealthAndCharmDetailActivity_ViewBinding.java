/*
 * Binds each annotated view field of the detail activity to its view, found by id in a root view,
 * and clears those fields again on unbind. The one-argument constructor uses the window's decor
 * view as the root, so the layout must already be set. Each lookup throws if its id is missing or
 * the view has the wrong type, and the description string names the field in that error. unbind
 * may be called once; a second call throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.progress.WealthAndCharmProgressView;

public class WealthAndCharmDetailActivity_ViewBinding implements Unbinder {
  private WealthAndCharmDetailActivity target;

  @UiThread
  public WealthAndCharmDetailActivity_ViewBinding(WealthAndCharmDetailActivity target) {
    // getDecorView searches the whole window, including the content set from the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WealthAndCharmDetailActivity_ViewBinding(WealthAndCharmDetailActivity target,
      View source) {
    this.target = target;

    // Typed as a plain View, so no cast check is done for the status bar spacer.
    target.topStatusBarView = Utils.findRequiredView(source, R.id.top_status_bar_view, "field 'topStatusBarView'");
    target.imgTopBg = Utils.findRequiredViewAsType(source, R.id.img_top_bg, "field 'imgTopBg'", ImageView.class);
    target.imgTopBadge = Utils.findRequiredViewAsType(source, R.id.img_top_badge, "field 'imgTopBadge'", ImageView.class);
    target.wealthandcharmprogressview = Utils.findRequiredViewAsType(source, R.id.wealthandcharmprogressview, "field 'wealthandcharmprogressview'", WealthAndCharmProgressView.class);
    target.currentLevel = Utils.findRequiredViewAsType(source, R.id.current_level, "field 'currentLevel'", TextView.class);
    target.tvNextString = Utils.findRequiredViewAsType(source, R.id.tv_next_string, "field 'tvNextString'", TextView.class);
    target.bottomCharmLayout = Utils.findRequiredViewAsType(source, R.id.bottom_charm_layout, "field 'bottomCharmLayout'", LinearLayout.class);
    target.tvBugTbSubmit = Utils.findRequiredViewAsType(source, R.id.tv_bug_tb_submit, "field 'tvBugTbSubmit'", TextView.class);
    target.bottomWealthLayout = Utils.findRequiredViewAsType(source, R.id.bottom_wealth_layout, "field 'bottomWealthLayout'", LinearLayout.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WealthAndCharmDetailActivity target = this.target;
    // Clearing target first makes any later unbind fail fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.topStatusBarView = null;
    target.imgTopBg = null;
    target.imgTopBadge = null;
    target.wealthandcharmprogressview = null;
    target.currentLevel = null;
    target.tvNextString = null;
    target.bottomCharmLayout = null;
    target.tvBugTbSubmit = null;
    target.bottomWealthLayout = null;
    target.commonView = null;
  }
}
