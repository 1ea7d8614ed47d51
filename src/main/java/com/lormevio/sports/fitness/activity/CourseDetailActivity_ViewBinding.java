/*
 * Connects CourseDetailActivity's view fields to views in its layout and later clears them. The
 * one-argument constructor searches the window's decor view, the two-argument one a given root
 * view. Each field is looked up by id, and the typed lookups also check the view's class. unbind
 * drops the activity reference and nulls every field, and it may run only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class CourseDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards, which is how a second unbind is detected.
     */
    private CourseDetailActivity target;

    @UiThread
    public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
        // Searches the window's whole view tree, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View source) {
        this.target = target;

        // A missing id makes the lookup throw with the quoted field description, so a view removed
        // from the layout fails here, at binding time.
        target.muiscImageView = Utils.findRequiredViewAsType(source, R.id.muiscImageView, "field 'muiscImageView'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
        // These untyped lookups return a plain View, so no class check applies.
        target.vedioParentView = Utils.findRequiredView(source, R.id.vedioParentView, "field 'vedioParentView'");
        target.vedioTopView = Utils.findRequiredView(source, R.id.vedioTopView, "field 'vedioTopView'");
        target.vedioItemView = Utils.findRequiredView(source, R.id.vedioItemView, "field 'vedioItemView'");
        target.downloadTv = Utils.findRequiredViewAsType(source, R.id.downloadTv, "field 'downloadTv'", TextView.class);
        target.downloadPro = Utils.findRequiredViewAsType(source, R.id.downloadPro, "field 'downloadPro'", ProgressBar.class);
        target.downloadView = Utils.findRequiredView(source, R.id.downloadView, "field 'downloadView'");
        target.startPlanGroup = Utils.findRequiredViewAsType(source, R.id.startPlanGroup, "field 'startPlanGroup'", ViewGroup.class);
        target.simpleStartTrain = Utils.findRequiredViewAsType(source, R.id.simple_start_train, "field 'simpleStartTrain'", TextView.class);
        target.tvOpenVipDes = Utils.findRequiredViewAsType(source, R.id.tv_open_vip_des, "field 'tvOpenVipDes'", TextView.class);
        target.openVipContainer = Utils.findRequiredViewAsType(source, R.id.openVip_container, "field 'openVipContainer'", LinearLayout.class);
        // Here the field names differ from their ids; the description string names the field for
        // the error message.
        target.systemHasCustomStartContainer = Utils.findRequiredView(source, R.id.start_container_1, "field 'systemHasCustomStartContainer'");
        target.trainNotFreeContainer = Utils.findRequiredView(source, R.id.start_train_not_free, "field 'trainNotFreeContainer'");
        target.startPlanView = Utils.findRequiredViewAsType(source, R.id.startPlanView, "field 'startPlanView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseDetailActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so this object no longer holds the activity.
        this.target = null;

        // Nulling each field drops the activity's references to its views; the activity must not
        // use these fields after unbind.
        target.muiscImageView = null;
        target.mRecyclerView = null;
        target.commonView = null;
        target.vedioParentView = null;
        target.vedioTopView = null;
        target.vedioItemView = null;
        target.downloadTv = null;
        target.downloadPro = null;
        target.downloadView = null;
        target.startPlanGroup = null;
        target.simpleStartTrain = null;
        target.tvOpenVipDes = null;
        target.openVipContainer = null;
        target.systemHasCustomStartContainer = null;
        target.trainNotFreeContainer = null;
        target.startPlanView = null;
    }
}
