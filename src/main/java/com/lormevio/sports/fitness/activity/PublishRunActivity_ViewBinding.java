/*
 * Binds the publish activity's view fields to views found under a root view and routes the
 * location row's clicks to onViewClicked. unbind then nulls every field and detaches that
 * listener, so the pair must be called in this order, and only once each.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class PublishRunActivity_ViewBinding implements Unbinder {
  private PublishRunActivity target;

  private View llLocationView;

  @UiThread
  public PublishRunActivity_ViewBinding(PublishRunActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishRunActivity_ViewBinding(final PublishRunActivity target, View source) {
    this.target = target;

    View view;
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.contentEdit, "field 'contentEdit'", EditText.class);
    target.pictrueVG = Utils.findRequiredView(source, R.id.pictrueVG, "field 'pictrueVG'");
    target.pictrueView = Utils.findRequiredViewAsType(source, R.id.pictrueView, "field 'pictrueView'", ImageView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.deleteView, "field 'deleteView'", ImageView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", ImageView.class);
    target.mapThumbImageView = Utils.findRequiredViewAsType(source, R.id.mapThumbImageView, "field 'mapThumbImageView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subTitleTv, "field 'subTitleTv'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // One lookup serves both the llLocation field and the click binding, and the view is kept so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishRunActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEdit = null;
    target.pictrueVG = null;
    target.pictrueView = null;
    target.deleteView = null;
    target.cameraView = null;
    target.mapThumbImageView = null;
    target.titleTv = null;
    target.subTitleTv = null;
    target.tvLocation = null;
    target.llLocation = null;

    // Removing the listener stops the view from holding a reference to the activity after
    // unbinding.
    llLocationView.setOnClickListener(null);
    llLocationView = null;

  }
}
