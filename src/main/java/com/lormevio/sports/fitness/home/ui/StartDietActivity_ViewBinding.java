/*
 * Binds StartDietActivity's frame layout by id and clears it again. With only the activity given,
 * the window's decor view serves as the root to search. unbind can run once.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class StartDietActivity_ViewBinding implements Unbinder {

    private StartDietActivity target;

    @UiThread
    public StartDietActivity_ViewBinding(StartDietActivity target) {
        // The decor view is the root of the whole window, so the content layout must already be
        // set for the lookup to find the frame layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StartDietActivity_ViewBinding(StartDietActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StartDietActivity target = this.target;
        if (target == null) {
            // This guard means a second unbind throws, because target is nulled on the first one.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.frameLayout = null;
    }
}
