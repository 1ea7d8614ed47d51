/*
 * handleIntent takes the page url and the VIP product. initViews loads the url into a WebView with
 * JavaScript turned on, and the zeroBuyTv button hands the product to VipPaymentActivity. The
 * WebView follows the activity's lifecycle: it is resumed and paused with the screen, and
 * destroyed before the activity's own onDestroy.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.VIPProduct;

/**
 * 零元购: the offer's page (from the user's VIP info) with a button that buys the zero-buy VIP
 * product.
 */
public class ZeroBuyActivity extends IBaseActivity {

    private static final String EXTRA_URL = "ZERO_BUY_URL";
    private static final String EXTRA_PRODUCT = "ZERO_BUY_PRODUCT";

    @BindView(R.id.mWebView)
    WebView mWebView;

    /**
     * Either extra may be missing. A null url leaves the page blank, and a null product makes the
     * button do nothing.
     */
    private String url;
    private VIPProduct product;

    public static void start(Context context, String url, VIPProduct product) {
        Intent intent = new Intent(context, ZeroBuyActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PRODUCT, product);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        url = intent.getStringExtra(EXTRA_URL);
        product = intent.getParcelableExtra(EXTRA_PRODUCT);
    }

    @Override
    protected void initViews() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages that declare no charset are read as UTF-8.
        settings.setDefaultTextEncodingName("utf-8");
        // Links open inside the page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @OnClick(R.id.zeroBuyTv)
    public void onClick(View view) {
        if (product != null) {
            VipPaymentActivity.launch(this, product);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the WebView's processing is paused while the screen is hidden.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zero_buy_layout;
    }

    @Override
    protected String getPageName() {
        return "零元购页";
    }

    @Override
    protected String getToolbarTitle() {
        return "零元购";
    }
}
