/*
 * Binds the three views of NewDiscoveryFragment by id and clears them again. The constructor looks
 * up each required view in the given root and assigns it to the fragment field of the same role.
 * unbind nulls those fields and can run only once per binding.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class NewDiscoveryFragment_ViewBinding implements Unbinder {

    private NewDiscoveryFragment target;

    @UiThread
    public NewDiscoveryFragment_ViewBinding(NewDiscoveryFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent or the view has
        // another type, so a layout change shows up at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.discovery_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        NewDiscoveryFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so that a repeat call is caught. The fields are then nulled so
        // the fragment holds no views after unbinding.
        this.target = null;

        target.recyclerView = null;
        target.swipeRefresh = null;
        target.commonView = null;
    }
}
