/*
 * Base fragment that keeps its inflated root view across view recreation, binds it once with
 * ButterKnife, creates a presenter and passes the presenter's three event flowables to overridable
 * handlers once the view is ready. Visibility arrives from setUserVisibleHint and from onResume
 * and onPause. The hint drives a one-time initial data load through onUserVisible, and both
 * sources feed updateVisibleStatus. That method reports analytics page start and end only when the
 * fragment is marked user-visible and lazy loading is enabled. The userVisible, pageShown,
 * viewInitialized and firstLoad flags are shared by these paths, so the order in which they are
 * updated matters. A loading dialog with the same delayed hide as BaseActivity's is also provided.
 */
package com.pelrorex.tryfits.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrorex.tryfits.common.dialog.LoadingDialog;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainFlowableTransformer;
import com.pelrorex.tryfits.common.utils.GenericUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public abstract class BaseFragment<ViewModel extends BasePresenter> extends Fragment {

    protected final String tag = this.getClass().getSimpleName();
    /**
     * Kept across onDestroyView and onCreateView, so views, bindings and the presenter are built
     * only the first time.
     */
    private View rootView;
    /**
     * Set by casting getActivity in the first onCreateView, so the host must be a BaseActivity.
     */
    protected BaseActivity activity;
    /**
     * updateVisibleStatus requires this to be true, which is why dispatchVisibility clears it only
     * after reporting the hide.
     */
    protected boolean userVisible;   // 用户是否可见
    protected boolean viewInitialized;  // view 是否已经初始化
    private ViewModel viewModel;

    private Unbinder unbinder;
    private LoadingDialog loadingDialog = null;
    private CompositeDisposable disposables;

    /**
     * True while a page start has been reported without its matching end; updateVisibleStatus acts
     * only when the requested state differs from this.
     */
    protected boolean pageShown = false;
    /**
     * BaseTabFragment switches this off in its constructor.
     */
    protected boolean lazyLoadEnabled = true;
    /**
     * Cleared after the first onUserVisible call, so loadInitialData runs at most once per
     * fragment instance.
     */
    private boolean firstLoad = true;

    private long lastTime = 0;
    private long delayMillis = 200;

    protected abstract void initViews(View view);

    /**
     * Called only from the first onCreateView, after initViews and onInitView, so handlers see
     * bound views; the subscriptions go into the composite that onDestroy clears. Until
     * onViewCreated marks the view ready, and whenever the fragment is detached or not added,
     * events are dropped.
     */
    protected void initViewModel() {
        viewModel = createViewModel();
        if (viewModel != null) {
            viewModel.setContext(getContext());

            if (isLoadingEnabled()) {
                viewModel.setLoadingDialog(getLoadingDialog());
            }

            addDisposable(viewModel.getErrorFlowable()
                    .compose(new IoMainFlowableTransformer<ErrorEvent>())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((ErrorEvent) o);
                        }

                        public void dispatch(ErrorEvent event) throws Exception {
                            if (isViewReady() && !isDetached() && isAdded()) {
                                onPageStateEvent(event);
                            }
                        }
                    })
            );

            addDisposable(viewModel.getLoadingFlowable()
                    .compose(new IoMainFlowableTransformer<LoadingEvent>())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((LoadingEvent) o);
                        }

                        public void dispatch(LoadingEvent event) throws Exception {
                            if (isViewReady() && !isDetached() && isAdded()) {
                                onNavigationEvent(event);
                            }
                        }
                    })
            );

            addDisposable(viewModel.getDataFlowable()
                    .compose(new IoMainFlowableTransformer<DataEvent>())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dispatch((DataEvent) o);
                        }

                        public void dispatch(DataEvent event) throws Exception {
                            if (isViewReady() && !isDetached() && isAdded()) {
                                onMessageEvent(event);
                            }
                        }
                    })
            );
        }
    }

    /**
     * Returns null before the first onCreateView, because nothing creates the presenter earlier.
     */
    protected final ViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Overridable factory; returning null skips all presenter wiring.
     */
    protected ViewModel createViewModel() {
        return (ViewModel) GenericUtils.createInstance(this, 0);
    }

    /**
     * Loads the initial data on the first call whatever the argument, and does nothing after that,
     * so overrides must call super to keep that one-time load.
     */
    public void onUserVisible(boolean visible) {
        if (firstLoad) {
            // 延迟初始化数据
            loadInitialData();

            firstLoad = false;
        }
    }

    /**
     * Prefers the host activity, then the kept root view's context, and falls back to
     * super.getContext only when both are missing.
     */
    @Override
    public Context getContext() {
        Context context = getActivity();
        if (context == null && rootView != null) {
            context = rootView.getContext();
        }
        return context == null ? super.getContext() : context;
    }

    /**
     * Hint changes that arrive before the first view exists are ignored by dispatchVisibility;
     * onViewReady later reads getUserVisibleHint to catch up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        dispatchVisibility(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Off by default for fragments, unlike BaseActivity; registering here pairs with the
        // unregister in onDestroy.
        if (isEventBusEnabled()) {
            EventBusHelper.register(this);
        }

        // 添加初始化数据
        Bundle arguments = getArguments();
        // Runs in onCreate, before onCreateView, so values read from the arguments are available
        // to initViews.
        if (arguments != null) {
            // 处理初始化数据
            handleArguments(arguments);
        }
    }

    /**
     * A layout id of 0 returns the default view and leaves rootView null, so the next call tries
     * again. Inflating with a null parent means the root element's layout_ attributes are not
     * applied. On first creation the steps run in order: bind, initViews, onInitView,
     * initViewModel.
     */
    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 若 rootView 已存在，则复用
        if (rootView == null) {
            activity = (BaseActivity) getActivity();
            int resId = getLayoutId();
            if (resId == 0) {
                return super.onCreateView(inflater, container, savedInstanceState);
            }

            rootView = inflater.inflate(resId, null);
            unbinder = ButterKnife.bind(this, rootView);

            initViews(rootView);

            onInitView(rootView);

            initViewModel();

        } else {
            // A view can have only one parent, so the kept root is removed from its old container
            // before it is returned for the new one; adding it while still parented would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onViewReady(view);
    }

    /**
     * Detaches the kept root from its container so the next onCreateView can reuse it; the
     * bindings stay until onDestroy.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        super.onDestroyView();
    }

    /**
     * Runs once per instance. If the fragment is already hinted visible when its view first
     * appears, it marks userVisible and triggers the initial load that dispatchVisibility skipped
     * while rootView was null.
     */
    protected void onViewReady(View view) {
        if (!viewInitialized) {

            viewInitialized = true;

            if (getUserVisibleHint()) {

                // 触发用户可见事件
                userVisible = true;

                onUserVisible(true);
            }
        }
    }

    /**
     * A pager page that is resumed but not current has userVisible false, so updateVisibleStatus
     * reports nothing for it.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateVisibleStatus(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        updateVisibleStatus(false);
    }

    /**
     * clear() disposes every presenter subscription and pending hide timer. The presenter is
     * cleared but kept in the field, and unbinding happens here rather than in onDestroyView
     * because the root view is reused.
     */
    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(this);
        }

        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }

        if (viewModel != null) {
            viewModel.clear();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        super.onDestroy();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    public void onRefresh() {

    }

    /**
     * Hook for the first load; the default calls loadData, which is empty.
     */
    protected void loadInitialData() {
        loadData();
    }

    protected boolean isFirstLoad() {
        return firstLoad;
    }

    protected boolean isLoadingEnabled() {
        return false;
    }

    protected void handleArguments(Bundle args) {

    }

    protected boolean isViewReady() {
        return viewInitialized;
    }

    protected void loadData() {
    }

    /**
     * Example: a page becomes current, so dispatchVisibility sets userVisible and this reports a
     * start. When onResume then calls it with true, pageShown already matches, so no second start
     * is sent.
     */
    protected void updateVisibleStatus(boolean visible) {
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // 状态变化 && 用户可见 && 懒加载已开启
        boolean shouldExecute = pageShown != visible && userVisible && lazyLoadEnabled;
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
     * 处理加载动画事件
     *
     * @param event
     */
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
    }

    /**
     * 处理用户页面状态事件
     *
     * @param event
     */
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
    }

    /**
     * 处理订阅消息事件
     *
     * @param event
     */
    protected void onMessageEvent(@NonNull DataEvent event) {
    }


    /**
     * 为特定的 Fragment 设置 页面标识
     *
     * @return String
     */
    protected String getPageName() {
        return null;
    }

    /**
     * Only assigns the flag and reports nothing, so callers follow it with updateVisibleStatus, as
     * BaseTabFragment does.
     */
    protected void setLazyLoadEnabled(boolean lazyLoadEnabled) {
        if (this.lazyLoadEnabled != lazyLoadEnabled) {
            this.lazyLoadEnabled = lazyLoadEnabled;
        }
    }

    /**
     * userVisible is set before the show is reported and cleared after the hide is reported,
     * because updateVisibleStatus acts only while it is true. Reversing the hide order would leave
     * a page start without its end. A hide is handled only after a show has been seen.
     */
    protected void dispatchVisibility(boolean userVisible) {
        if (rootView == null) return;

        if (userVisible) {
            this.userVisible = true;
            onUserVisible(userVisible);
            updateVisibleStatus(true);
        } else if (this.userVisible) {
            onUserVisible(userVisible);
            updateVisibleStatus(false);
            this.userVisible = false;
        }
    }

    protected void onInitView(View rootView) {
    }

    /**
     * Built lazily from getContext; unlike BaseActivity's version, no cancel settings are applied
     * here.
     */
    protected LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        return loadingDialog;
    }

    protected CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    protected void showLoading() {
        getLoadingDialog().show();
    }

    protected void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /**
     * Same minimum display timing as BaseActivity.updateLoadingState, but without the paused
     * check, so a show request while paused still shows; the only gate is being added and not
     * detached.
     */
    protected void updateLoadingState(boolean loading) {
        if (isAdded() && !isDetached()) {

            if (loading) {
                lastTime = System.currentTimeMillis();

                showLoading();
            } else {
                // 已经显示的时间
                long interval = Math.abs(System.currentTimeMillis() - lastTime);
                if (interval > delayMillis) {
                    hideLoading();
                } else {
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

    protected void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
    }

    protected abstract int getLayoutId();

}
