/*
 * Shows a web page from a push in an in-app WebView, with a toolbar title. Title and URL come from
 * intent extras: parseIntent reads them in onCreate and again for each new intent. onNewIntent
 * only marks the URL as new, and onResume loads it if it differs from the page on screen. Links
 * inside the page load in the same WebView. Pages opened as new windows become child WebViews
 * whose links are handed to other apps through ACTION_VIEW.
 */
package com.lormevio.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormevio.push.utils.LogUtils;

public class PushWebActivity extends AppCompatActivity {
    private final static String TAG = "PushWebActivity";

    private WebView webView;
    private ProgressBar progressBar;

    private String title;
    private String url;
    private boolean needToken = false; // 是否需要token
    private boolean firstRecharge = false; // 是否首次充值
    /**
     * Set by onNewIntent and cleared on every onResume, so a URL from a new intent is loaded at
     * most once.
     */
    private boolean urlFromNewIntent = false;

    /**
     * The progress value the WebChromeClient reports when a page has fully loaded.
     */
    private static final int PROGRESS_COMPLETE = 100;

    // 外部传入的
    public static final String EXTRA_TITLE = "WEBPAGE_TITLE";
    /**
     * createIntent fills only the title and URL extras, so the two boolean extras then read as
     * false.
     */
    public static final String EXTRA_URL = "WEBPAGE_URL";
    public static final String EXTRA_NEED_TOKEN = "WEBPAGE_NEEDTOKEN";
    public static final String EXTRA_FIRST_RECHARGE = "WEBPAGE_ISFIRST_RECHARGE";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // parseIntent replaces title and url here, but the page is not loaded until onResume.
        parseIntent(intent);
        urlFromNewIntent = true;
    }

    @Override
    @SuppressLint("setJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushweb);
        Intent intent = getIntent();
        parseIntent(intent);
        initToolbar();
        webView = (WebView) findViewById(R.id.alipay_web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Both app cache and LOAD_NO_CACHE are set, so pages load from the network instead of a
        // local cache.
        settings.setAppCacheEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Enabling multiple windows is what routes window-opening requests to onCreateWindow
        // below.
        settings.setSupportMultipleWindows(true); // 多窗口
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode scales wide pages to fit the screen width.
        settings.setUseWideViewPort(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new PageWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100 and shown again for any lower value, so it
                // reappears on every new load.
                if (newProgress == PROGRESS_COMPLETE) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.info(TAG, "title:" + title);
                // A page title is used only when no title came from the intent. With a null extra,
                // a first page titled A sets the title to A, and a later page B leaves it as A.
                if (TextUtils.isEmpty(PushWebActivity.this.title)) {
                    PushWebActivity.this.title = title;
                    setTitle(title);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                /*处理多窗口*/
                WebView newWebView = new WebView(PushWebActivity.this);
                // The child WebView is handed back through WebViewTransport. Sending resultMsg
                // completes the window creation, and returning true reports that a window was
                // made.
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // 新窗口中的链接交给外部应用打开
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            // nothing to do
                        }
                        return true;
                    }
                });

                return true;
            }


        });
        // Nothing loads when the URL extra is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new intent whose URL equals webView.getUrl() does not reload the page.
        if (urlFromNewIntent && !TextUtils.isEmpty(url) && !url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
        urlFromNewIntent = false;
    }


    /**
     * Returning true while loading the URL into the activity's own webView field keeps navigation
     * inside this WebView. The webview passed as a parameter is not used.
     */
    class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            try {
                webView.loadUrl(url);
            } catch (Exception ex) {
                LogUtils.error(TAG, ex.toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.debug(TAG, "page finish");
        }

    }

    /**
     * A null intent keeps the previous values. Missing extras become null for strings and false
     * for booleans.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra(EXTRA_TITLE);
        url = intent.getStringExtra(EXTRA_URL);
        needToken = intent.getBooleanExtra(EXTRA_NEED_TOKEN, false);
        firstRecharge = intent.getBooleanExtra(EXTRA_FIRST_RECHARGE, false);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Falls back to the app name, and onReceivedTitle may later replace it with the page
        // title.
        if (TextUtils.isEmpty(title)) {
            setTitle(getString(R.string.app_name));
        } else {
            setTitle(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The window's view tree, including the WebView, is emptied before the activity finishes.
        super.finish();
    }

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, PushWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a push receiver, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass tears down the activity.
        webView.destroy();
        super.onDestroy();
    }

}
