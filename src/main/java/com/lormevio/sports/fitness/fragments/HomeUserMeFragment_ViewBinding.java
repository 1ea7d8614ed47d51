/*
 * Connects HomeUserMeFragment's annotated view fields to the views in its inflated layout, then
 * clears them again on unbind. The constructor looks up each view by id under the given root and
 * stores it in the matching field; views read as a type are also checked against that type. The
 * fragment's listeners and display code use those fields after this constructor has run. unbind
 * drops the fragment reference first, then nulls every field, so the binding can be used once
 * only.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.VipTextView;

/**
 * Holds the fragment only between construction and unbind; unbind checks for null in that field to
 * find out whether the bindings were already cleared.
 */
public class HomeUserMeFragment_ViewBinding implements Unbinder {
  private HomeUserMeFragment target;

  @UiThread
  public HomeUserMeFragment_ViewBinding(HomeUserMeFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.percenalTv = Utils.findRequiredViewAsType(source, R.id.percenalTv, "field 'percenalTv'", TextView.class);
    target.useravatarImage = Utils.findRequiredViewAsType(source, R.id.useravatarImage, "field 'useravatarImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", VipTextView.class);
    target.vipIconView = Utils.findRequiredViewAsType(source, R.id.vipIconView, "field 'vipIconView'", ImageView.class);
    target.usermomentFollowTv = Utils.findRequiredViewAsType(source, R.id.usermomentFollowTv, "field 'usermomentFollowTv'", TextView.class);
    target.usermomentFanTv = Utils.findRequiredViewAsType(source, R.id.usermomentFanTv, "field 'usermomentFanTv'", TextView.class);
    target.likedCountTv = Utils.findRequiredViewAsType(source, R.id.likedCountTv, "field 'likedCountTv'", TextView.class);
    target.vipContentTv = Utils.findRequiredViewAsType(source, R.id.vipContentTv, "field 'vipContentTv'", TextView.class);
    target.openTv = Utils.findRequiredViewAsType(source, R.id.openTv, "field 'openTv'", ImageView.class);
    target.tvVipActivity = Utils.findRequiredViewAsType(source, R.id.tv_vip_activity, "field 'tvVipActivity'", TextView.class);
    // Rows that only need a click listener are bound as plain View, with no type check.
    target.vipViewGroup = Utils.findRequiredView(source, R.id.vipViewGroup, "field 'vipViewGroup'");
    target.myWalletViewGroup = Utils.findRequiredView(source, R.id.myWalletViewGroup, "field 'myWalletViewGroup'");
    target.myRankViewGroup = Utils.findRequiredView(source, R.id.myRankViewGroup, "field 'myRankViewGroup'");
    target.trainRecordViewGroup = Utils.findRequiredView(source, R.id.trainRecordViewGroup, "field 'trainRecordViewGroup'");
    target.achieveViewGroup = Utils.findRequiredView(source, R.id.achieveViewGroup, "field 'achieveViewGroup'");
    target.favoriteViewGroup = Utils.findRequiredView(source, R.id.favoriteViewGroup, "field 'favoriteViewGroup'");
    target.settingViewGroup = Utils.findRequiredView(source, R.id.settingViewGroup, "field 'settingViewGroup'");
    target.myCouponsViewGroup = Utils.findRequiredView(source, R.id.myCouponsViewGroup, "field 'myCouponsViewGroup'");
    target.tvCouponsAvailable = Utils.findRequiredViewAsType(source, R.id.tv_coupons_available, "field 'tvCouponsAvailable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeUserMeFragment target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer points at the fragment
    // even as it releases the views.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mCommonView = null;
    target.percenalTv = null;
    target.useravatarImage = null;
    target.nameTv = null;
    target.vipIconView = null;
    target.usermomentFollowTv = null;
    target.usermomentFanTv = null;
    target.likedCountTv = null;
    target.vipContentTv = null;
    target.openTv = null;
    target.tvVipActivity = null;
    target.vipViewGroup = null;
    target.myWalletViewGroup = null;
    target.myRankViewGroup = null;
    target.trainRecordViewGroup = null;
    target.achieveViewGroup = null;
    target.favoriteViewGroup = null;
    target.settingViewGroup = null;
    target.myCouponsViewGroup = null;
    target.tvCouponsAvailable = null;
  }
}
