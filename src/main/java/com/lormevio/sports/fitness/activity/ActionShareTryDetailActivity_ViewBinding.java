/*
 * Looks up twelve views by resource id under a root view and stores them in the matching fields of
 * an ActionShareTryDetailActivity, then clears those fields again in unbind. Binding happens at
 * once in the constructor, so the activity's content must already be in place; unbind works only
 * once, because it drops its own activity reference and a second call throws.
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

public class ActionShareTryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings are already cleared.
   */
  private ActionShareTryDetailActivity target;

  @UiThread
  public ActionShareTryDetailActivity_ViewBinding(ActionShareTryDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionShareTryDetailActivity_ViewBinding(ActionShareTryDetailActivity target,
      View source) {
    this.target = target;

    // A missing id fails here with an error naming the field, so every listed id must exist in the
    // layout.
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'moreImageView'", ImageView.class);
    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", EditText.class);
    // sendTv and the view groups are stored as plain View, with no cast.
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
    ActionShareTryDetailActivity target = this.target;
    // Reads and clears the reference before nulling the fields, so a second unbind throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every view bound above.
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
