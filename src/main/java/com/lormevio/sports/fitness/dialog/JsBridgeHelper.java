/*
 * Removes three named JavaScript interfaces from a WebView and adds none.
 */
package com.lormevio.sports.fitness.dialog;

import android.webkit.WebView;

/**
 * WebView 的 JS 桥
 */
public class JsBridgeHelper {

    /**
     * Leaves the page only the Java bridges the app adds itself (such as "ImageObject"): system
     * WebViews before Android 4.2 put their own objects into every page, and those are taken out.
     */
    public static void injectJsBridge(WebView webView) {
        // Interface changes apply from the next page load, so this call belongs before loadUrl; a
        // name that is not present is ignored.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
