/*
 * Shows a web page in a WebView, optionally after giving it an access token as a cookie. The
 * address comes from the EXTRA_URL extra or from a deep link with host "link", which is accepted
 * only for hosts of the API server's domain. initViews depends on url and authRequired having been
 * set by handleIntent, configures the view and calls startLoad. Without auth the page loads at
 * once; with auth, afterViewModelBound asks the view model for a token and onMessageEvent sets the
 * webToken cookie before loading. Loading and error events drive commonView, and onDestroy clears
 * session cookies and tears the WebView down.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.JsBridgeHelper;
import com.lormevio.sports.fitness.viewmodel.CacheViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.net.URI;
import java.util.concurrent.TimeUnit;

public class WebActivity extends IBaseActivity<CacheViewModel> {

    public static final String EXTRA_URL = "URL_TAG";

    private static final String TAG = "WebActivity";

    /**
     * Evaluated once when the class loads; it gates the API 21 calls for mixed content, cookie
     * callbacks with flush, and removeSessionCookies.
     */
    private static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.mWebView)
    WebView mWebView;

    private String url;

    /**
     * Stays false for start() and plain extras; only a deep link's auth parameter can set it. It
     * decides whether loading waits for a token and whether session cookies are cleared on
     * destroy.
     */
    private boolean authRequired = false;

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected String getPageName() {
        return "Web链接页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_main_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The extra is read first so a valid deep link below can replace it; an intent whose data
        // has another host keeps the extra's value, possibly null.
        url = intent.getStringExtra(EXTRA_URL);
        Uri data = intent.getData();
        if (data != null && "link".equals(data.getHost())) {
            // A link from outside opens only pages of the app's own site, the only ones that get
            // the web token.
            String link = data.getQueryParameter("url");
            if (!isOwnSite(link)) {
                finish();
                return;
            }
            url = link;
            // Boolean.parseBoolean gives true only for "true" ignoring case, so any other value
            // turns auth off; a missing parameter keeps the default false.
            String auth = data.getQueryParameter("auth");
            if (auth != null) {
                authRequired = Boolean.parseBoolean(auth);
            }
        }
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings mWebSettings = mWebView.getSettings();
        //设置支持javascript
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptEnabled(true);
        //支持缩放
        mWebSettings.setSupportZoom(false);
        //启用内置缩放装置
        mWebSettings.setBuiltInZoomControls(false);
        //是否显示缩放按钮
        mWebSettings.setDisplayZoomControls(false);
        //辅助功能
        {
            //允许访问 file
            mWebSettings.setAllowFileAccess(true);
            //允许访问 content url
            mWebSettings.setAllowContentAccess(true);
            //不允许从任意源访问 file
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            //不允许访问其他源的file
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            //允许JavaScript打开window
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //自动加载图片
            mWebSettings.setLoadsImagesAutomatically(true);
        }
        //默认编码
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page titles replace the toolbar title; a null title leaves the previous one in place.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null)
                    WebActivity.this.setToolbarTitle(title);
            }
        });

        if (LOLLIPOP_OR_LATER) { // for Android 5.0+
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // The parameter url shadows the field, so the originally opened address is reached
            // through WebActivity.this.url; hosts must be equal as strings, so a subdomain of the
            // opened page's host passes only if isOwnSite accepts it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own site and the opened page's own host are followed here.
                if (isOwnSite(url) || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates on its own:
                // allowed links are loaded explicitly above, and any other link is simply ignored.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The one-second timer is registered through addDisposable and delivers on the
                // main thread, because commonView is a view and must be touched there.
                super.onPageFinished(view, url);

                // Web页面加载需要时间，延迟1秒，隐藏加载中。
                addDisposable(Flowable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The timer can fire after the user has left the page, so it does
                                // nothing once the activity is finishing or destroyed.
                                if (isDestroyed() || isFinishing()) return;
                                if (commonView == null) return;
                                commonView.showContent();
                            }
                        }));
            }
        });

        // Called before startLoad, so whatever it sets on the view is in place before the first
        // loadUrl.
        JsBridgeHelper.injectJsBridge(mWebView);

        startLoad();
    }

    /**
     * True for a page on the API server's host or on another host of the same domain.
     */
    private static boolean isOwnSite(String page) {
        // A null page or one without a host gives a null host and returns false.
        String host = page == null ? null : Uri.parse(page).getHost();
        String apiHost = HttpManager.getInstance().getRetrofit().baseUrl().host();
        // The suffix is the API host minus its first label: for api.x.y, api.x.y itself and any
        // host ending in .x.y pass. A host with no dot makes indexOf return -1, so the whole host
        // becomes the suffix.
        return host != null && (host.equals(apiHost) || host.endsWith("." + apiHost.substring(apiHost.indexOf('.') + 1)));
    }

    public void startLoad() {
        // With auth nothing is loaded here: the page loads only after onMessageEvent receives the
        // token, and the reload listener lets the user retry the fetch.
        if (authRequired) {
            bindReloadListener();
        } else {
            loadUrl();
        }
    }

    private void loadUrl() {
        mWebView.loadUrl(url);
    }

    private void setAuthCookie(String token) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        LogUtils.d(TAG, "新增之前的cookies：" + cookieManager.getCookie(url));

        // Domain is the page's own host, giving webToken=T;Domain=h;path=/ for token T and host h.
        // With no Expires attribute it is a session cookie, which the removal in onDestroy clears.
        String host = URI.create(url).getHost();
        StringBuilder cookieStringBuilder = new StringBuilder();
        cookieStringBuilder.append("webToken").append("=")
                .append(token).append(";")
                .append("Domain=").append(host).append(";path=/");

        // From API 21, setCookie reports success asynchronously to the callback and flush writes
        // cookies to storage; older releases need the CookieSyncManager created at the top of this
        // method to sync.
        if (LOLLIPOP_OR_LATER) {
            CookieLogCallback cookieCallback = new CookieLogCallback("webToken");
            cookieManager.setCookie(url, cookieStringBuilder.toString(), cookieCallback);
            cookieManager.flush();
        } else {
            cookieManager.setCookie(url, cookieStringBuilder.toString());
            CookieSyncManager.getInstance().sync();
        }

        // Logs only whether any cookie exists for the url, not the token value.
        LogUtils.d(TAG, "添加后在cookies：" + (cookieManager.getCookie(url) != null));
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 1 carries an AccessTokenResponse, and the cast fails for any other payload. The
        // cookie is set before loadUrl so that the first request already sends it.
        switch (event.getTag()) {
            case 1:
                AccessTokenResponse data = (AccessTokenResponse) event.getData();
                setAuthCookie(data.getToken());
                loadUrl();
                break;

        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            case 1:
                // Only the start of loading is handled here; the content is shown later by the
                // timer in onPageFinished.
                if (event.isLoading()) {
                    commonView.showLoading();
                }
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            case 1:
                // Errors flagged as other get a general error state, the rest a network-error
                // state, each showing the event's display message.
                if (event.isOtherError()){
                    commonView.showError(event.getDisplayMessage());
                }else {
                    commonView.showNetworkError(event.getDisplayMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterViewModelBound() {
        // The token is requested only once a view model exists; the reload listener goes through
        // the same fetchAccessToken call.
        if (authRequired && getViewModel() != null)
            getViewModel().fetchAccessToken();
    }

    private void bindReloadListener() {
        // Replaces commonView's reload behaviour, so retrying from an error state repeats the
        // token fetch rather than reloading the page.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().fetchAccessToken();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when no
        // earlier page is left.
        if (mWebView.canGoBack()) {//返回上一页面
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // mWebView is set to null at the end of this block, so teardown happens at most once.
        if (mWebView != null) {

            // Removing session cookies clears every session cookie the WebView holds, not only
            // webToken.
            if (authRequired) {
                // 清除 Cookie
                CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager != null) {
                    cookieManager.setAcceptCookie(true);
                    if (LOLLIPOP_OR_LATER) {
                        cookieManager.removeSessionCookies(new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                logRemoveResult((Boolean) value);
                            }

                            public void logRemoveResult(Boolean value) {
                                LogUtils.d(TAG, "Boolean = " + value);
                            }
                        });
                    } else {
                        cookieManager.removeSessionCookie();
                    }
                    // On API 21 and later the removal runs asynchronously, so this log may still
                    // show the cookie.
                    LogUtils.d(TAG, "清除后的 cookies：" + cookieManager.getCookie(url));
                }
            }

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // The view was detached from its parent just before, so the destroyed WebView is no
            // longer part of the layout.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Only EXTRA_URL is set, so pages opened this way load at once, without a token.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Logs the Boolean that setCookie delivers, labelled with the cookie name; it is used only on
     * API 21 and later.
     */
    class CookieLogCallback implements ValueCallback {

        String cookieName;

        public CookieLogCallback(String cookieName) {
            this.cookieName = cookieName;
        }

        @Override
        public void onReceiveValue(Object value) {
            logResult((Boolean) value);
        }

        public void logResult(Boolean value) {
            LogUtils.d(TAG, cookieName + "：" + value);
        }
    }

}
