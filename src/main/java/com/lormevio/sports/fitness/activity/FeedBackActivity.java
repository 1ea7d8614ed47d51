/*
 * Hosts one WebView page whose address and optional form body come from the intent, with a
 * CommonView overlay that gives way to the page after it finishes loading. initViews configures
 * the settings and installs a chrome client for titles and file uploads and a view client for
 * navigation, then loads the page by GET or POST. An upload request is held in filePathCallbacks
 * while an image picker runs, and onActivityResult hands the picked Uri back to the page.
 * onDestroy clears the WebView's state and releases it.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class FeedBackActivity extends IBaseActivity {
    public static final String EXTRA_URL = "URL_TAG";
    public static final String EXTRA_POST_DATA = "URL_POST_DATA";
    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.commonView)
    CommonView commonView;
    @Override
    protected String getPageName() {
        return "意见反馈";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_main_layout;
    }


    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    private String url;

    private String postData;

    private int fileChooserRequestCode=1;


    @Override
    protected void handleIntent(Intent intent) {
        url = getIntent().getStringExtra(EXTRA_URL);
        postData = getIntent().getStringExtra(EXTRA_POST_DATA);
    }

    @Override
    protected void initViews() {

        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript is on, zoom is off, and LOAD_NO_CACHE means every visit fetches the page
        // again instead of reading a cached copy.
        WebSettings settings = mWebView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        //缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        //访问文件
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        //各种来源访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        // File and content URIs may be loaded, but pages that come from file URLs may not read
        // other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the activity title; a null title leaves the current one
                // in place.
                if (title != null) {
                    FeedBackActivity.this.setTitle(title);
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams
            ) {
                // Returning true tells the WebView this activity will answer the callback.
                // onActivityResult answers it exactly once, with null on cancel, and clears the
                // field so the next upload starts fresh.
                FeedBackActivity.this.filePathCallbacks = filePathCallback;
                openImageChooser();
                return true;
            }
        });

        // setMixedContentMode exists only from API 21, hence the check; HTTP resources are then
        // never loaded into an HTTPS page.
        if (isLollipopOrLater) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default handling, which cancels the load when the certificate has
                // an error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // One second after each page finishes, the overlay switches to content on the main
                // thread. The check inside skips this if the activity finished or was destroyed in
                // that second, and the subscription is registered through addDisposable.
                addDisposable(Flowable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                    public void onTick(Long l) throws Exception {
                        if(!isFinishing () && !isDestroyed() && commonView!=null){
                            commonView.showContent();
                        }
                    }

                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTick(aLong);
                    }
                }));
            }

        });
        // A non-empty postData sends a POST whose body is the string's bytes in the platform
        // default charset, with DOM storage turned on. An empty or null postData loads url with a
        // plain GET.
        if (!TextUtils.isEmpty(postData)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.postUrl(url, postData.getBytes());
        } else {
            mWebView.loadUrl(url);
        }
    }

    //5.0以上开始使用的onShowFileChooser
    private ValueCallback<Uri> filePathCallback = null;
    private ValueCallback<Uri[]> filePathCallbacks = null;

    /**
     * Computed once when the class loads, and shared by the mixed-content setting and the cookie
     * cleanup.
     */
    private static final boolean isLollipopOrLater =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    @Override
    protected void onActivityResult(final int rc, final int rs, final Intent data) {
        super.onActivityResult(rc, rs, data);

        // Only results for the request code used by openImageChooser count, and only while a
        // callback is waiting.
        if (rc == fileChooserRequestCode) {
            if (this.filePathCallback == null && this.filePathCallbacks == null) {
                return;
            }

            // A cancelled or failed pick still answers the waiting callback with null, so the
            // WebView is not left waiting for a file.
            if(rs!=Activity.RESULT_OK){
                if(this.filePathCallback!=null){
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback=null;
                }
                if(this.filePathCallbacks!=null){
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks=null;
                }
            }

            if(rs==Activity.RESULT_OK){
                // On RESULT_OK the Uri comes from data.getData(), and the array callback receives
                // a one-element array holding it.
                Uri uri = null;
                if(data!=null){
                    uri = data.getData();
                }
                if (this.filePathCallback != null && uri!=null) {
                    this.filePathCallback.onReceiveValue(uri);
                    this.filePathCallback = null;
                }
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    this.filePathCallbacks = null;
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order. It loads a blank page to stop the current one, clears the cache
        // and session cookies (removeSessionCookies exists only from API 21), detaches the view
        // from its parent, then destroys it and nulls the field.
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.clearCache(true);
            if (isLollipopOrLater) {
                CookieManager.getInstance().removeSessionCookies(null);
            } else {
                CookieManager.getInstance().removeSessionCookie();
            }
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is nothing
        // left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openImageChooser() {
        // Asks any app that can supply an image; the result returns to onActivityResult under
        // fileChooserRequestCode.
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,fileChooserRequestCode);
    }

    /**
     * postData may be null or empty, in which case url is loaded with GET.
     */
    public static void start(Context context,String url,String postData) {
        Intent intent=new Intent(context, FeedBackActivity.class);
        intent.putExtra(EXTRA_URL,url);
        intent.putExtra(EXTRA_POST_DATA,postData);
        context.startActivity(intent);
    }
}
