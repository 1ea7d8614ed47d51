/*
 * Shows a paged list of users, either the given user's fans or the users they follow depending on
 * isFans, and lets the viewer follow or unfollow each row. handleIntent reads the extras,
 * setupViews builds the list and its adapter, and afterViewModelBound asks FollowViewModel for the
 * first page. Results come back as events: onMessageEvent fills, extends or updates the adapter,
 * onNavigationEvent forwards loading flags, and onPageStateEvent shows whole-page or footer
 * errors.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.FansAndFollowAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.api.FollowClickListener;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.FollowStatus;
import com.lormevio.sports.fitness.viewmodel.FollowViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import java.util.List;

public class FansOrFollowActivity extends IBaseActivity<FollowViewModel> {

    public static final String TAG = "FansOrFollowActivity";

    @Override
    protected String getPageName() {
        return isFans ? "我的粉丝页" : "我的关注页";
    }

    private boolean isFans;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private FansAndFollowAdapter adapter;
    private String userId;
    private String userName;

    @BindView(R.id.commonview)
    CommonView commonview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_or_follow_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // getBooleanExtra gives false when the extra is missing, so such an intent opens the
        // follow list; userName is only put in by startWithName and stays null otherwise.
        isFans = intent.getBooleanExtra("isFans", false);
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    protected String getToolbarTitle() {
        // A non-empty userName is put into the title; without one, a generic first-person title is
        // used instead.
        if (!TextUtils.isEmpty(userName)) {
            return isFans ? userName + "的粉丝" : userName + "的关注";
        }
        return isFans ? "我的粉丝" : "我的关注";
    }

    private void setupViews() {
        // Retrying from the error view reloads from the first page by running afterViewModelBound
        // again.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        String emptyText = getString(isFans ? R.string.fans_empty_text : R.string.follow_empty_text);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FansAndFollowAdapter(this, new FollowClickListener() {
            @Override
            public void onFollowClick(int position, final String userId, Integer followStatus) {
                LogUtils.i(TAG, "点击了" + position);
                // Unfollowing asks for confirmation and calls toggleFollow(false) only from the
                // confirm button; following calls toggleFollow(true) at once. The row position is
                // sent with the request.
                if (FollowStatus.isFollowing(followStatus)) {
                    DialogHelper.showOptionDialog(FansOrFollowActivity.this, "温馨提示",
                            "是否确认取消关注", "取消", null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getViewModel().toggleFollow(userId, false, position);
                                }
                            });
                } else {
                    getViewModel().toggleFollow(userId, true, position);
                }
            }
        }, isFans);
        // Rows get a divider drawn with this paint. The line after it turns off change animations
        // so that updating one row redraws it in place without the default cross-fade. That cast
        // relies on the item animator being a SimpleItemAnimator.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.text_color_eeeeee));
        recyclerview.addItemDecoration(new RecycleViewDivider(paint, 1, 1));
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pages hold 20 items, and the adapter shows the list-specific empty text when there is no
        // data and a no-more footer at the end.
        adapter.setLoadMoreEnabled(true).setEmptyViewEnabled(true).setShowNoMore(true).setPageSize(20)
                .setEmptyText(emptyText).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each further page continues after the adapter's last item id, so the cursor
                // comes from rows already shown rather than from a page counter.
                getViewModel().loadFollowersPage(userId, isFans, adapter.getLastItemId(), 1);
            }
        });
        recyclerview.setAdapter(adapter);
    }


    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null) {
            getViewModel().loadFollowers(userId, isFans);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 replaces the whole list and leaves the loading or error view. Tag 1 appends a
        // page. Tags 2 and 3 carry a row position and mark that row followed (2) or not followed
        // (3).
        int tag = event.getTag();
        if (tag == 0) {
            List list = (List) event.getData();
            commonview.showContent();
            adapter.setData(list);
        } else if (tag == 1) {
            List list = (List) event.getData();
            adapter.addData(list);
        } else if (tag == 3) {
            int position = (int) event.getData();
            adapter.updateFollowStatus(position, false);
        } else if (tag == 2) {
            int position = (int) event.getData();
            LogUtils.i(TAG, "关注用户" + position);
            adapter.updateFollowStatus(position, true);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only tags 2 and 3 reach updateLoadingState; loading events with tags 0 and 1 are ignored
        // here.
        int tag = event.getTag();
        if (tag == 0) {
        } else if (tag == 1) {
        } else if (tag == 3) {
            updateLoadingState(event.isLoading());
        } else if (tag == 2) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 replaces the page with a general or network error view and also toasts. Type 1
        // toasts and marks the load-more footer with a service or network error state, so the rows
        // already loaded stay visible. Types 2 and 3 only toast.
        int type = event.getType();
        if (type == 0) {
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (type == 1) {
            ToastUtil.showToast(this, event.getDisplayMessage());
            if (event.isOtherError()) {
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }
        } else if (type == 3) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (type == 2) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * Opens the list with no user name, so the toolbar falls back to the generic title.
     */
    public static void startWithId(Context context, boolean isFans, String userId) {
        Intent intent = new Intent(context, FansOrFollowActivity.class);
        intent.putExtra("isFans", isFans);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startWithName(Context context, boolean isFans, String userId, String userName) {
        Intent intent = new Intent(context, FansOrFollowActivity.class);
        intent.putExtra("isFans", isFans);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }
}
