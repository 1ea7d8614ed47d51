/*
 * Looks up every view that BodyTypeActivity's bound fields need under a root view, casts the ones
 * used as text, image, picker, shape-selector or player views, and nulls them all again on unbind.
 * The one-argument constructor uses the activity window's decor view as that root, and unbind may
 * be called only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.NumberPickerView;
import com.lormevio.sports.fitness.widget.shapeSelectView;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

public class BodyTypeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private BodyTypeActivity target;

  /**
   * Searching from the decor view covers the whole window, so this must run after the activity's
   * layout has been set.
   */
  @UiThread
  public BodyTypeActivity_ViewBinding(BodyTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing under source, and the quoted text names the
   * field in that error; the typed variant also checks the view's class.
   */
  @UiThread
  public BodyTypeActivity_ViewBinding(BodyTypeActivity target, View source) {
    this.target = target;

    // Plain View fields need no cast; the activity uses them only for clicks, visibility, layout
    // params or animation.
    target.heightViewGroup = Utils.findRequiredView(source, R.id.heightViewGroup, "field 'heightViewGroup'");
    target.heightView = Utils.findRequiredViewAsType(source, R.id.heightView, "field 'heightView'", TextView.class);
    target.heightViewChild = Utils.findRequiredView(source, R.id.heightViewChild, "field 'heightViewChild'");
    target.heightChildLayout = Utils.findRequiredView(source, R.id.heightChildLayout, "field 'heightChildLayout'");
    target.heightViewArrow = Utils.findRequiredViewAsType(source, R.id.heightViewArrow, "field 'heightViewArrow'", ImageView.class);
    target.weightViewGroup = Utils.findRequiredView(source, R.id.weightViewGroup, "field 'weightViewGroup'");
    target.weightView = Utils.findRequiredViewAsType(source, R.id.weightView, "field 'weightView'", TextView.class);
    target.weightViewChild = Utils.findRequiredView(source, R.id.weightViewChild, "field 'weightViewChild'");
    target.weightViewChildLayout = Utils.findRequiredView(source, R.id.weightViewChildLayout, "field 'weightViewChildLayout'");
    target.weightViewArrow = Utils.findRequiredViewAsType(source, R.id.weightViewArrow, "field 'weightViewArrow'", ImageView.class);
    target.shapeViewGroup = Utils.findRequiredView(source, R.id.shapeViewGroup, "field 'shapeViewGroup'");
    target.shapeView = Utils.findRequiredViewAsType(source, R.id.shapeView, "field 'shapeView'", TextView.class);
    target.shapeViewChild = Utils.findRequiredView(source, R.id.shapeViewChild, "field 'shapeViewChild'");
    target.shapeViewChildLayout = Utils.findRequiredView(source, R.id.shapeViewChildLayout, "field 'shapeViewChildLayout'");
    target.shapeViewArrow = Utils.findRequiredViewAsType(source, R.id.shapeViewArrow, "field 'shapeViewArrow'", ImageView.class);
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.heightPicker = Utils.findRequiredViewAsType(source, R.id.heightPicker, "field 'heightPicker'", NumberPickerView.class);
    target.weightPicker = Utils.findRequiredViewAsType(source, R.id.weightPicker, "field 'weightPicker'", NumberPickerView.class);
    target.mshapeSelectView = Utils.findRequiredViewAsType(source, R.id.mshapeSelectView, "field 'mshapeSelectView'", shapeSelectView.class);
    target.shapeImageView = Utils.findRequiredViewAsType(source, R.id.shapeImageView, "field 'shapeImageView'", ImageView.class);
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared before the views are released.
    BodyTypeActivity target = this.target;
    // On a second call target is already null, so the call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled so the activity no longer holds its views after unbinding.
    target.heightViewGroup = null;
    target.heightView = null;
    target.heightViewChild = null;
    target.heightChildLayout = null;
    target.heightViewArrow = null;
    target.weightViewGroup = null;
    target.weightView = null;
    target.weightViewChild = null;
    target.weightViewChildLayout = null;
    target.weightViewArrow = null;
    target.shapeViewGroup = null;
    target.shapeView = null;
    target.shapeViewChild = null;
    target.shapeViewChildLayout = null;
    target.shapeViewArrow = null;
    target.nextBt = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.heightPicker = null;
    target.weightPicker = null;
    target.mshapeSelectView = null;
    target.shapeImageView = null;
    target.simplePlayerView = null;
  }
}
