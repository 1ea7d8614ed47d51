/*
 * Connects RunShareActivity's annotated fields to views in its hierarchy and routes clicks on the
 * close, share and guide views to its onClick through debouncing listeners. unbind undoes all of
 * this. The constructor must run after the content view is set, because every lookup is required
 * to succeed.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class RunShareActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which checks it to detect a second call.
   */
  private RunShareActivity target;

  /**
   * Kept apart from the activity fields so unbind can still detach listeners after it has cleared
   * those fields.
   */
  private View closeBtView;

  private View shareBtView;

  private View guideShareRunViewRef;

  @UiThread
  public RunShareActivity_ViewBinding(RunShareActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's hierarchy can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunShareActivity_ViewBinding(final RunShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in its message.
    target.sharebgImageView = Utils.findRequiredViewAsType(source, R.id.sharebgImageView, "field 'sharebgImageView'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.mapImageView, "field 'mapImageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
    target.calorieTv = Utils.findRequiredViewAsType(source, R.id.calorieTv, "field 'calorieTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeBt, "field 'closeBt' and method 'onClick'");
    target.closeBt = view;
    closeBtView = view;
    // The debouncing listener suppresses rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareBt, "field 'shareBt' and method 'onClick'");
    target.shareBt = view;
    shareBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shareBitmapView = Utils.findRequiredView(source, R.id.shareBitmapView, "field 'shareBitmapView'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guideShareRunView, "field 'guideShareRunView' and method 'onClick'");
    target.guideShareRunView = view;
    guideShareRunViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RunShareActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharebgImageView = null;
    target.avatarImageView = null;
    target.mapImageView = null;
    target.nameTv = null;
    target.timeTv = null;
    target.distanceTv = null;
    target.durationTv = null;
    target.calorieTv = null;
    target.closeBt = null;
    target.shareBt = null;
    target.shareBitmapView = null;
    target.titleTv = null;
    target.guideShareRunView = null;

    // Listeners are removed so these views no longer hold references back to the activity.
    closeBtView.setOnClickListener(null);
    closeBtView = null;
    shareBtView.setOnClickListener(null);
    shareBtView = null;
    guideShareRunViewRef.setOnClickListener(null);
    guideShareRunViewRef = null;
  }
}
