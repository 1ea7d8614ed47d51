/*
 * Binds UseCouponsActivity's three view fields from the decor view or a given root, throwing if
 * any view is missing or has the wrong type. unbind clears those fields and throws if it is called
 * a second time.
 */
package com.lormevio.sports.fitness.coupon.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class UseCouponsActivity_ViewBinding implements Unbinder {
    private UseCouponsActivity target;

    @UiThread
    public UseCouponsActivity_ViewBinding(UseCouponsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UseCouponsActivity_ViewBinding(UseCouponsActivity target, View source) {
        this.target = target;

        target.tvTopStatus = Utils.findRequiredViewAsType(source, R.id.tv_top_status, "field 'tvTopStatus'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Stored as a plain View, so there is no type check or cast.
        target.layoutEmpty =Utils.findRequiredView(source,R.id.layout_empty,"field 'layoutEmpty'" );
    }

    @Override
    @CallSuper
    public void unbind() {
        UseCouponsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTopStatus = null;
        target.recyclerView = null;
        target.layoutEmpty=null;
    }
}
