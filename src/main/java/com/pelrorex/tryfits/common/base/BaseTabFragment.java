/*
 * Adapts BaseFragment for tabs whose host calls onTabVisibilityChanged. Lazy loading starts off,
 * and that callback toggles it, triggers the first load, reports page start and end, and forwards
 * the same change to direct BaseFragment children. updateVisibleStatus is overridden to depend on
 * the lazy-load flag instead of userVisible, and onViewReady waits until the tab has been
 * selected. If the layout has a status bar spacer view, it is sized to the status bar height.
 */
package com.pelrorex.tryfits.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Tab fragment whose visibility reporting is switched by the host through
 * onTabVisibilityChanged instead of the visible hint alone.
 */
public abstract class BaseTabFragment<ViewModel extends BasePresenter> extends BaseFragment<ViewModel> implements RefreshCallback {


    private View statusBarView = null;

    public BaseTabFragment() {
        // Starts with lazy loading off, so onViewReady neither loads nor reports until
        // onTabVisibilityChanged(true) turns it on.
        this.lazyLoadEnabled = false;
    }

    /**
     * Runs during the first onCreateView; a layout without R.id.statusbar_view skips the sizing.
     * Elevation and translation Z are zeroed so the spacer casts no shadow.
     */
    @Override
    protected void onInitView(View rootView) {
        statusBarView = rootView.findViewById(R.id.statusbar_view);

        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            params.height = statusBarHeight;

            statusBarView.setLayoutParams(params);

            ViewCompat.setElevation(statusBarView, 0);
            ViewCompat.setTranslationZ(statusBarView, 0);

            setStatusBarBackground(statusBarView);
        }
    }

    /**
     * Default spacer colour is white; override to change it.
     */
    protected void setStatusBarBackground(View statusBarView) {
        statusBarView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unlike BaseFragment, this does not set userVisible and acts only when lazy loading is on.
     * Example: a tab selected before its view exists gets lazyLoadEnabled true but no
     * onUserVisible call; when its view becomes ready, this branch loads the data and reports the
     * start.
     */
    @Override
    protected void onViewReady(View rootView) {
        if (!viewInitialized) {

            viewInitialized = true;

            if (getUserVisibleHint() && lazyLoadEnabled) {
                // 触发用户可见事件
                onUserVisible(true);
                updateVisibleStatus(true);
            }
        }
    }

    // 仅仅处理本界面
    @Override
    protected void updateVisibleStatus(boolean visible) {
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // 状态变化时：
        // 1. 懒加载状态直接进行
        // 2. 非懒加载状态，只有不可见时才会进入
        boolean shouldExecute = pageShown != visible && (lazyLoadEnabled || !visible);
        if (shouldExecute) {
            LogUtils.d("BaseFragment", "updateVisibleStatus pageName = " + pageName + " " + visible);

            pageShown = visible;
            if (visible) {
                MobclickAgent.onPageStart(pageName);
            } else {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }

    /**
     * 在此处控制状态变化
     *
     * @param visible true when this tab is selected, false when it is left
     */
    @Override
    public void onTabVisibilityChanged(boolean visible) {
        // Acts only on a change. visible true turns lazy loading on before reporting visible; false
        // reports hidden before turning it off, since each report needs the flag in that state.
        if (lazyLoadEnabled != visible) {

            // Before the view exists only the flag changes, and onViewReady performs the load
            // later.
            if (viewInitialized) {
                onUserVisible(visible);
            }

            if (visible) {
                lazyLoadEnabled = true;
                updateVisibleStatus(true);

                dispatchToChildren(true);
            } else {
                updateVisibleStatus(false);

                dispatchToChildren(false);

                lazyLoadEnabled = false;
            }
        }
    }

    /**
     * Reaches only direct children in the child fragment manager that extend BaseFragment, using
     * the same order as the parent: flag then report on show, report then flag on hide. A child
     * that keeps BaseFragment's updateVisibleStatus also needs userVisible true to report.
     */
    private void dispatchToChildren(boolean visible) {
        if (isAdded() && !isDetached()) {

            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }

            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {

                    BaseFragment fragment2 = (BaseFragment) fragment;
                    if (visible) {
                        fragment2.setLazyLoadEnabled(true);
                        fragment2.updateVisibleStatus(true);
                    } else {
                        fragment2.updateVisibleStatus(false);
                        fragment2.setLazyLoadEnabled(false);
                    }
                }
            }
        }
    }

    protected boolean isLazyLoadEnabled() {
        return lazyLoadEnabled;
    }
}
