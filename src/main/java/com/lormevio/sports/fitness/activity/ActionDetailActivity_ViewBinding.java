/*
 * Fills the activity's view fields from views found by id in a source view, and clears them again
 * in unbind. The one-argument constructor uses the window's decor view as that source. Every
 * lookup is required, so a missing id or a view of the wrong class fails during binding, not at
 * first use.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class ActionDetailActivity_ViewBinding implements Unbinder {
    private ActionDetailActivity target;

    @UiThread
    public ActionDetailActivity_ViewBinding(ActionDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActionDetailActivity_ViewBinding(ActionDetailActivity target, View source) {
        this.target = target;

        // The string names the field in the error thrown when the view is missing or has the wrong
        // class.
        target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
        target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
        // Fields typed as plain View are looked up without a class check.
        target.sendTv = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv'");
        target.commentAndLikeViewGroup = Utils.findRequiredView(source, R.id.commentAndLikeViewGroup, "field 'commentAndLikeViewGroup'");
        target.commentViewGroup = Utils.findRequiredView(source, R.id.commentViewGroup, "field 'commentViewGroup'");
        target.likeViewGroup = Utils.findRequiredView(source, R.id.likeViewGroup, "field 'likeViewGroup'");
        target.likeImageView = Utils.findRequiredViewAsType(source, R.id.likeImageView, "field 'likeImageView'", ImageView.class);
        target.chatViewGroup = Utils.findRequiredView(source, R.id.chatViewGroup, "field 'chatViewGroup'");
        target.sendGiftViewGroup = Utils.findRequiredView(source, R.id.sendGiftViewGroup, "field 'sendGiftViewGroup'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionDetailActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the bound views.
        target.moreImageView = null;
        target.mCommonView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.commentEdit = null;
        target.sendTv = null;
        target.commentAndLikeViewGroup = null;
        target.commentViewGroup = null;
        target.likeViewGroup = null;
        target.likeImageView = null;
        target.chatViewGroup = null;
        target.sendGiftViewGroup = null;
    }
}
