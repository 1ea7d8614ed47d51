/*
 * Looks up each view of RunDetailActivity by its resource id and assigns it to the matching
 * @BindView field, then clears those fields on unbind. Fields typed as plain View use
 * findRequiredView, while typed fields use findRequiredViewAsType, which also casts to the given
 * class.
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

public class RunDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as already cleared.
     */
    private RunDetailActivity target;

    @UiThread
    public RunDetailActivity_ViewBinding(RunDetailActivity target) {
        // Without an explicit source, views are searched in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RunDetailActivity_ViewBinding(RunDetailActivity target, View source) {
        this.target = target;

        target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
        target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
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
        RunDetailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views.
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
