/*
 * Connects ArticleListActivity's three @BindView fields to their views with Butterknife and clears
 * them on unbind. The one-argument constructor searches the window's decor view, so the layout
 * must already be set; findRequiredViewAsType fails if an id is missing or the view has a
 * different type.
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

public class ArticleListActivity_ViewBinding implements Unbinder {
    private ArticleListActivity target;

    @UiThread
    public ArticleListActivity_ViewBinding(ArticleListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArticleListActivity_ViewBinding(ArticleListActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleListActivity target = this.target;
        // A second unbind finds target already null and throws, so unbind must run once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.recyclerView = null;
        target.swipeRefresh = null;
        target.commonView = null;
    }
}
