/*
 * Base activity that sets up a screen in a fixed order in onCreate: layout and toolbar,
 * ButterKnife bindings, event bus, status bar, a generically created presenter and optional
 * activity-stack membership. onDestroy tears these down again. Subclasses supply the layout id and
 * initViews and override hook methods that return defaults here. The presenter's three flowables
 * are observed on the main thread and passed to onNavigationEvent, onPageStateEvent and
 * onMessageEvent only while the window is attached and the activity is alive. One
 * CompositeDisposable owns those subscriptions and the loading-dialog timers, and the paused,
 * attached and lastTime fields decide when the loading dialog is shown or hidden.
 */
package com.pelrorex.tryfits.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.dialog.LoadingDialog;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.ActivityStackManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.GenericUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PageLoader;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * ViewModel is bound to BasePresenter; getViewModel builds the instance through
 * GenericUtils.createInstance(this, 0) on first use.
 */
public abstract class BaseActivity<ViewModel extends BasePresenter> extends AppCompatActivity {

    protected final String className = getClass().getSimpleName();
    private Unbinder unbinder;
    private ViewModel viewModel;
    private CompositeDisposable disposables = null;
    private LoadingDialog dialog = null;

    protected PageLoader pageLoader;

    /**
     * True between onPause and onResume; updateLoadingState reads it, so a show request that
     * arrives while paused takes the hide branch instead of showing the dialog.
     */
    protected boolean paused = false;

    protected Toolbar toolbar;

    protected Menu menu;

    /**
     * Set by the window attach and detach callbacks. Every presenter event and every
     * updateLoadingState call is ignored while this is false, so events emitted before the window
     * attaches never reach the handlers.
     */
    protected boolean attached;

    protected BaseActivity activity;
    /**
     * Captured once from isManaged in onCreate, before the layout is set, and decides whether this
     * activity is pushed onto ActivityStackManager.
     */
    private boolean managed;
    /**
     * Time in milliseconds of the last dialog show; it starts at 0, so a hide with no earlier show
     * sees a huge interval and hides at once.
     */
    private long lastTime = 0;
    /**
     * Hide requests that come within this many milliseconds of the last show are deferred by this
     * same amount instead of running immediately.
     */
    private long delayMillis = 200;

    /**
     * Order matters: hooks that read the intent run before the layout is set, views are bound
     * before initViews, and the event bus, status bar and presenter are wired after the views
     * exist. A layout id of 0 skips setContentView, bindViews, onLayoutReady and initViews,
     * leaving unbinder null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;

        super.onCreate(savedInstanceState);

        beforeCreate();

        Intent intent = getIntent();

        // Read only here, so a later change in isManaged's result does not affect stack
        // membership.
        managed = isManaged();

        if (intent != null) {
            handleIntent(intent);
        }

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            bindViews();
            onLayoutReady(savedInstanceState);
            initViews();
        }

        initSystems(savedInstanceState);
        bindViewModel();
        afterViewModelBound();

        if (managed) {
            // Only managed activities are pushed; finishAllActivities acts on whatever this stack
            // holds.
            ActivityStackManager.getInstance().push(this);
        }

        LogUtils.d("BaseActivity", this.getClass().getSimpleName());
    }

    /**
     * The toolbar is looked up in the freshly inflated layout, so initToolbar must follow
     * super.setContentView; isCustomLayout returns false, so every layout set here gets toolbar
     * setup.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (isCustomLayout()) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
            initToolbar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;

        // Page start and end are reported only for a non-empty page name, while the session-level
        // onPause and onResume calls are made for every activity.
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }

        MobclickAgent.onResume(this);
    }

    /**
     * Unregistering depends on isEventBusEnabled returning the same value it returned in onCreate.
     * The presenter is cleared and dropped, so a later getViewModel call would build a new one.
     * Disposing the composite cancels the presenter subscriptions and any pending hide timer, and
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(this);
        }

        DensityUtils.release(this);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (viewModel != null) {
            viewModel.clear();
            viewModel = null;
        }

        if (pageLoader != null) {
            pageLoader.destroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
            // Once the field is null, a later addDisposable creates a new composite that this
            // method has already passed.
            disposables = null;
        }
        super.onDestroy();
    }

    /**
     * Runs from onCreate after the views exist; registering here pairs with the unregister in
     * onDestroy.
     */
    private void initSystems(@Nullable Bundle savedInstanceState) {
        if (isEventBusEnabled()) {
            EventBusHelper.register(this);
        }

        if (isStatusBarEnabled()) {
            applyStatusBar();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent before handleIntent
        // processes it, as in onCreate.
        setIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;

        super.onDetachedFromWindow();
    }

    /**
     * A null presenter skips all wiring, and the loading dialog is handed over only when
     * isLoadingEnabled returns true. Each flowable is observed on the main thread, and its
     * subscription is stored in the composite so onDestroy cancels it.
     */
    protected void bindViewModel() {
        ViewModel viewModel = getViewModel();
        if (viewModel != null) {

            viewModel.setContext(this);

            if (isLoadingEnabled()) {
                viewModel.setLoadingDialog(getLoadingDialog());
            }

            // 处理加载动画事件
            addDisposable(viewModel.getLoadingFlowable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((LoadingEvent) o);
                        }

                        public void dispatch(LoadingEvent event) throws Exception {
                            // Events that arrive while detached, finishing or destroyed are
                            // discarded rather than queued, so handlers never run against a window
                            // that is gone.
                            if (isAttached() && !isDestroyed() && !isFinishing()) {
                                onNavigationEvent(event);
                            }
                        }
                    })
            );

            // 处理用户页面状态事件
            addDisposable(viewModel.getErrorFlowable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((ErrorEvent) o);
                        }

                        public void dispatch(ErrorEvent event) throws Exception {
                            if (isAttached() && !isDestroyed() && !isFinishing()) {
                                onPageStateEvent(event);
                            }
                        }
                    })
            );

            // 处理用户数据事件
            addDisposable(viewModel.getDataFlowable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((DataEvent) o);
                        }

                        public void dispatch(DataEvent event) throws Exception {
                            if (isAttached() && !isDestroyed() && !isFinishing()) {
                                onMessageEvent(event);
                            }
                        }
                    })
            );
        }
    }

    private void applyStatusBar() {
        StatusBarHelper.setStatusBarColor(this, getStatusBarColor(), isFitsSystemWindows());
    }

    /**
     * Layouts without an R.id.mToolbar view skip all toolbar setup, including onToolbarInit.
     * Navigation clicks always call onBackPressed, and a zero icon leaves the icon the layout
     * declares.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.mToolbar);
        if (toolbar == null) return;

        int icon = getNavigationIcon();
        if (icon != 0) {
            toolbar.setNavigationIcon(icon);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int menuRes = getMenuRes();
        // The popup theme is applied before the menu is inflated. Menu clicks go to
        // onMenuItemSelected with the item id, and the default there returns true, marking every
        // click as handled.
        if (menuRes != 0) {

            int popupTheme = getPopupTheme();
            if (popupTheme != 0) {
                toolbar.setPopupTheme(popupTheme);
            }

            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onMenuItemSelected(item, item.getItemId());
                }
            });
        }

        toolbar.setFitsSystemWindows(isFitsSystemWindows());

        onToolbarInit();
    }

    protected void onToolbarInit() {
    }

    @StyleRes
    protected int getPopupTheme() {
        return 0;
    }

    protected int getNavigationIcon() {
        return 0;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @MenuRes
    protected int getMenuRes() {
        return 0;
    }

    /**
     * The returned Unbinder is kept so onDestroy can release the ButterKnife bindings.
     */
    protected void bindViews() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected void setStatusBarColorRes(@ColorRes int colorRes) {
        // Resolves the colour resource to a colour value and applies it with the same
        // fits-system-windows flag that onCreate uses.
        setStatusBarColor2(getResources().getColor(colorRes));
    }

    protected void setStatusBarColor2(@ColorInt int color) {
        StatusBarHelper.setStatusBarColor(this, color, isFitsSystemWindows());
    }

    protected Context getActivityContext() {
        return activity;
    }

    /**
     * Created lazily, so an activity that never subscribes allocates no composite.
     */
    protected CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    /**
     * Cached after the first call; onDestroy clears the instance and nulls the field.
     */
    @SuppressWarnings({"unchecked"})
    protected final ViewModel getViewModel() {
        if (viewModel == null) {
            this.viewModel = (ViewModel) GenericUtils.createInstance(this, 0);
        }
        return this.viewModel;
    }

    /**
     * Back press and outside touches cannot dismiss the dialog, so only hideLoading, finish or
     * onDestroy removes it.
     */
    protected LoadingDialog getLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    protected void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
    }

    public boolean isAttached() {
        return this.attached;
    }

    protected void showLoading2() {
        getLoadingDialog().show();
    }

    protected void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /**
     * Example: the dialog is shown at time 1000 and a hide is requested at 1150. The interval of
     * 150 is not over 200, so a 200 ms timer hides it at about 1350, a full delay rather than the
     * remaining 50. A hide at 1300 (interval 300) dismisses it at once.
     */
    protected void updateLoadingState(boolean loading) {
        if (isAttached() && !isFinishing() && !isDestroyed()) {

            if (loading && !paused) {
                lastTime = System.currentTimeMillis();

                showLoading2();
            } else {
                // 已经显示的时间
                long interval = Math.abs(System.currentTimeMillis() - lastTime);
                if (interval > delayMillis) {
                    hideLoading();
                } else {
                    // The timer is added to the composite so onDestroy cancels a pending hide; the
                    // hide itself does not re-check attachment.
                    addDisposable(Flowable.timer(delayMillis, TimeUnit.MILLISECONDS)
                            .compose(SchedulerUtils.applySchedulers())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onDelayed((Long) o);
                                }

                                public void onDelayed(Long data) throws Exception {
                                    hideLoading();
                                }
                            }));
                }

            }
        }
    }

    /**
     * Dismisses a showing dialog before the activity finishes so it is not left on a finishing
     * window.
     */
    @Override
    public void finish() {
        if (isLoadingShowing()) {
            hideLoading();
        }

        super.finish();
    }

    /**
     * Returns false when the dialog was never created, so this check does not build one, unlike
     * hideLoading.
     */
    protected boolean isLoadingShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Activities whose isManaged returned false were never pushed, so popAll does not reach them
     * through this stack.
     */
    public void finishAllActivities() {
        ActivityStackManager stackManager = ActivityStackManager.getInstance();
        if (stackManager != null) {
            if (stackManager.size() > 0) {
                stackManager.popAll();
            }
        }
    }

    private boolean isCustomLayout() {
        return false;
    }

    /**
     * 一些处理要在设置布局之前
     */
    protected void beforeCreate() {

    }

    /**
     * On by default. onCreate registers and onDestroy unregisters based on this value, so an
     * override should return a constant.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    protected boolean isFitsSystemWindows() {
        return true;
    }

    /**
     * On by default; onCreate colours the status bar with getStatusBarColor, which is white unless
     * overridden.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 为特定的 Activity 设置 页面标识
     *
     * @return String
     */
    protected String getPageName() {
        return null;
    }

    protected void onNavigationEvent(@NonNull LoadingEvent event) {

    }

    protected void onMessageEvent(@NonNull DataEvent event) {

    }

    protected void onPageStateEvent(@NonNull ErrorEvent event) {

    }

    /**
     * Default consumes every toolbar menu click.
     */
    protected boolean onMenuItemSelected(MenuItem item, int itemId) {
        return true;
    }

    /**
     * When true, bindViewModel passes the presenter the shared, non-cancelable loading dialog.
     */
    protected boolean isLoadingEnabled() {
        return false;
    }

    protected void afterViewModelBound() {
    }

    /**
     * 由此方法判断是否加入栈中
     *
     * @return true：主动添加；false：不执行任何操作
     */
    protected boolean isManaged() {
        return false;
    }

    /**
     * 处理intent数据
     *
     * @param intent
     */
    protected void handleIntent(@NonNull Intent intent) {
    }

    /**
     * 在布局加载完成后会调用此方法
     *
     * @param savedInstanceState
     */
    protected void onLayoutReady(@Nullable Bundle savedInstanceState) {
    }

    protected String getToolbarTitle() {
        return "";
    }

    /**
     * Returning 0 means no content view, no toolbar and no view initialisation.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();
}
