/*
 * Robolectric tests for web pages. P1 follows a tryyoga deep link through AppUtils.handleUri into
 * WebActivity, uses the mock server for the web token and reads the WebView shadow for loaded URLs
 * and cookies. P2 builds the push module's web activity straight from its intent.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lormevio.push.PushWebActivity;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.dialog.AppUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages (jobs P1-P2). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** P1: a link that needs the account shows an error while no web token comes, then loads the page with the token as a cookie; links off the app's own site are not followed. */
    @Test
    public void linkNeedingTheAccountLoadsThePageWithTheWebToken() throws Exception {
        // Sign-in and the io-to-clock routing must both happen before the link is handled, so the
        // token request carries the session and waits for settle.
        rule.signIn("t-web");
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        // The first web-token request fails with 500, so the page shows its error state and loads
        // nothing.
        rule.on("GET /tokens/web", 500, "{\"code\":5000,\"msg\":\"busy\"}");
        Activity host = host();
        String page = rule.server.url("/vip").toString();
        // The target is encoded with Uri.encode so the nested address stays a single url query
        // value next to auth=true.
        AppUtils.handleUri(host, "tryyoga://link?url=" + Uri.encode(page) + "&auth=true");
        Intent link = shadowOf(host).getNextStartedActivity();
        // The link yields an implicit intent. Resolving it through the package manager proves it
        // reaches WebActivity.
        assertEquals(WebActivity.class.getName(), host.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        WebActivity web = rule.open(WebActivity.class, link);
        assertEquals(View.VISIBLE, web.commonView.getVisibility());
        // The error view is the second child of the WebView's parent, so it is drawn over the web
        // view.
        assertEquals(web.commonView, ((ViewGroup) web.mWebView.getParent()).getChildAt(1));
        assertTrue(shadowOf(web.mWebView).getLastLoadedUrl() == null);

        rule.on("GET /tokens/web", "{\"token\":\"web-1\"}");
        // Clicking the state view retries the token. After settle the page loads with
        // webToken=web-1 set as a cookie for its address.
        ViewGroup state = (ViewGroup) web.commonView.getChildAt(0);
        state.performClick();
        rule.settle();
        assertEquals(page, shadowOf(web.mWebView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("webToken=web-1"));
        // A link to another site is not loaded: the last loaded URL stays the mock server page.
        shadowOf(web.mWebView).getWebViewClient().shouldOverrideUrlLoading(web.mWebView, "http://pages.test/vip");
        assertEquals(page, shadowOf(web.mWebView).getLastLoadedUrl());

        // Opening the same kind of link pointing off the app's site finishes the activity without
        // loading anything or sending any request, shown by the unchanged request count.
        int requests = rule.server.getRequestCount();
        WebActivity outside = rule.open(WebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("tryyoga://link?url=http%3A%2F%2Fpages.test%2Fvip&auth=true")));
        assertTrue(outside.isFinishing());
        assertTrue(shadowOf(outside.mWebView).getLastLoadedUrl() == null);
        assertEquals(requests, rule.server.getRequestCount());
    }

    /** P2: a pushed web page opens with its title and loads its address. */
    @Test
    public void pushedWebPageShowsItsTitleAndLoadsItsAddress() {
        // The title and address come only from the intent built by createIntent. No mock server or
        // sign-in is needed.
        Intent intent = PushWebActivity.createIntent(RuntimeEnvironment.getApplication(), "Summer sale", "http://pages.test/sale");
        PushWebActivity page = Robolectric.buildActivity(PushWebActivity.class, intent).setup().get();
        assertEquals("Summer sale", page.getTitle().toString());
        WebView web = page.findViewById(com.lormevio.push.R.id.alipay_web_view);
        assertEquals("http://pages.test/sale", shadowOf(web).getLastLoadedUrl());
    }
}
