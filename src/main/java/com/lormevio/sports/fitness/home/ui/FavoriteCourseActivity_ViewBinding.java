/*
 * Looks up FavoriteCourseActivity's RecyclerView by id and stores it in the activity's field, then
 * clears it in unbind. The single-argument constructor searches the window's decor view.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class FavoriteCourseActivity_ViewBinding implements Unbinder {
    private FavoriteCourseActivity activity;

    @UiThread
    public FavoriteCourseActivity_ViewBinding(FavoriteCourseActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public FavoriteCourseActivity_ViewBinding(FavoriteCourseActivity activity, View source) {
        this.activity = activity;
        // A required lookup: a missing id or a view that is not a RecyclerView throws here.
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        FavoriteCourseActivity activity = this.activity;
        // Null means unbind already ran, so calling it twice throws.
        if(activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.recyclerView = null;
    }
}
