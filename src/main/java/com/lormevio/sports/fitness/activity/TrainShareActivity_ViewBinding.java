/*
 * Binds the views of the training-share screen's layout into fields of a TrainShareActivity and
 * sends clicks on the quit and share buttons to its onClick. The constructor finds each view by id
 * under a root view and assigns it, and unbind later clears those fields and detaches the two
 * listeners. unbind may run only once per binding.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;

public class TrainShareActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which is how a second unbind call is detected.
   */
  private TrainShareActivity target;

  /**
   * Kept apart from the activity fields so the listener can still be detached after the tvQuit
   * field is nulled.
   */
  private View quitView;

  private View shareView;

  @UiThread
  public TrainShareActivity_ViewBinding(TrainShareActivity target) {
    // With no explicit root, the window's decor view is used, so every id is searched across the
    // whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainShareActivity_ViewBinding(final TrainShareActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is absent or of the wrong type,
    // naming the field from the description string. One missing view therefore fails the whole
    // binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.viewTopStatusBar = Utils.findRequiredView(source, R.id.view_top_status_bar, "field 'viewTopStatusBar'");
    target.tvTrainTips = Utils.findRequiredViewAsType(source, R.id.tv_train_tips, "field 'tvTrainTips'", TextView.class);
    target.rimgUserAvatar = Utils.findRequiredViewAsType(source, R.id.rimg_user_avatar, "field 'rimgUserAvatar'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTrainTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_train_title, "field 'tvUserTrainTitle'", TextView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvBottomDuration = Utils.findRequiredViewAsType(source, R.id.tv_bottom_duration, "field 'tvBottomDuration'", TextView.class);
    target.tvBottomCalorie = Utils.findRequiredViewAsType(source, R.id.tv_bottom_calorie, "field 'tvBottomCalorie'", TextView.class);
    target.tvBottomTrainCount = Utils.findRequiredViewAsType(source, R.id.tv_bottom_train_count, "field 'tvBottomTrainCount'", TextView.class);
    // The view is found once as a plain View and then cast, so the same instance fills the field
    // and carries the listener.
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onClick'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    quitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Both buttons call the same
    // target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.actionGroup = Utils.findRequiredViewAsType(source, R.id.action_group, "field 'actionGroup'", Group.class);
    // Unlike actionGroup and guideGroup, shareGroup is bound as a plain View without a Group type
    // check.
    target.shareGroup = Utils.findRequiredView(source, R.id.share_group, "field 'shareGroup'");
    target.guideGroup = Utils.findRequiredViewAsType(source, R.id.guide_group, "field 'guideGroup'", Group.class);
    target.guideView = Utils.findRequiredView(source, R.id.view_guide_bg, "field 'guideView'");
    target.mainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainShareActivity target = this.target;
    // Clearing target first makes any later unbind fail here rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewTopStatusBar = null;
    target.tvTrainTips = null;
    target.rimgUserAvatar = null;
    target.tvUserName = null;
    target.tvUserTrainTitle = null;
    target.tvCurrentTime = null;
    target.tvBottomDuration = null;
    target.tvBottomCalorie = null;
    target.tvBottomTrainCount = null;
    target.tvQuit = null;
    target.tvShare = null;
    target.actionGroup = null;
    target.shareGroup = null;
    target.guideGroup = null;
    target.guideView = null;
    target.mainContainer = null;
    target.commonView = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which they
    // captured through the final target parameter.
    quitView.setOnClickListener(null);
    quitView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
