/*
 * Checks the in-app browser and the bridge its page uses to call the app. open builds
 * WebBrowserActivity_ for a url and keeps the shadow of its web view. pageCalls invokes the
 * JavaScript interface the activity registered, as a page script would, then runs the main looper
 * so the answer is loaded before the asserts. Answers come back as javascript: URLs that call
 * DalrarelJsBridge.callHandlerCallback with the call id, so the tests read them from
 * getLastLoadedUrl. The tests cover bridge injection, replies to each handler, pages from other
 * hosts, menus and sharing, and logging in on the page's behalf.
 */
package com.dalrarel.vangeeapp.framework.WebBrowser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    /**
     * A page on the app's own host. The bridge gives this page the account, unlike the other-host
     * page in answersThePagesCalls.
     */
    private static final String AGREEMENT = "http://app.example/about/appagreement";

    private WebBrowserActivity_ browser;
    private ShadowWebView web;

    private void open(String url) {
        browser = Robolectric.buildActivity(WebBrowserActivity_.class,
                WebBrowserActivity_.intent(RuntimeEnvironment.getApplication()).url(url).get()).setup().get();
        // Every test calls open first, and pageCalls uses this shadow.
        web = shadowOf((WebBrowserView) browser.findViewById(R.id.webView));
    }

    /** The page calls into the app, as DalrarelJsBridge.call does. */
    private void pageCalls(String handler, String data, String callId) {
        ((WebBrowserActivity.JSListener) web.getJavascriptInterface("DalrarelJsCallBridge")).call(handler, data, callId);
        // Handlers can post their work to the main thread, so that work runs here before the
        // caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensItsPageAndInjectsTheBridge() throws Exception {
        open(AGREEMENT);
        assertEquals(AGREEMENT, web.getLastLoadedUrl());

        WebBrowserView view = (WebBrowserView) browser.findViewById(R.id.webView);
        // When the page finishes, the activity loads the bridge script from assets as a
        // javascript: URL.
        web.getWebViewClient().onPageFinished(view, AGREEMENT);
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("DalrarelJsBridge.js");
        // The \\A delimiter matches only at the start of the input, so next() returns the whole
        // asset as one token.
        String js = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertEquals("javascript:" + js, web.getLastLoadedUrl());
        // The injected script calls back through the same interface name that pageCalls uses.
        assertTrue(js.contains("DalrarelJsCallBridge.call("));
    }

    @Test
    public void answersThePagesCalls() throws Exception {
        Backend.Member driver = Backend.driver("郭师傅");
        open(AGREEMENT);
        pageCalls("SetTitle", "{\"title\":\"用户协议\"}", "1");
        assertEquals("用户协议", text(browser, R.id.actbar_title));

        pageCalls("GetLoginUser", "{}", "2");
        // The url is passed as the assert's message, so a failure shows what was loaded. Call id 2
        // comes first, then the account object.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:DalrarelJsBridge.callHandlerCallback(\"2\",{"));
        assertTrue(web.getLastLoadedUrl().contains("\"Id\":" + driver.account.Id));

        // A page of another site, reached from this one, gets no account and no login.
        WebBrowserView view = (WebBrowserView) browser.findViewById(R.id.webView);
        // Starting a page on another host changes what the bridge answers: the account and login
        // calls then both reply null.
        web.getWebViewClient().onPageStarted(view, "http://other.example/page", null);
        pageCalls("GetLoginUser", "{}", "21");
        assertEquals("javascript:DalrarelJsBridge.callHandlerCallback(\"21\",null)", web.getLastLoadedUrl());
        pageCalls("Login", "{}", "22");
        assertEquals("javascript:DalrarelJsBridge.callHandlerCallback(\"22\",null)", web.getLastLoadedUrl());
        // The null Login reply also starts no login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A phone link with no dialer on the device is ignored.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));

        // The handler name is spelled as the app registers it. With the back button disabled, the
        // back click leaves the activity open.
        pageCalls("EableBackButton", "{\"enable\":false}", "3");
        click(browser, R.id.actbar_btn_back);
        assertFalse(browser.isFinishing());

        // A result of -1 is Activity.RESULT_OK, and param is copied into the result intent.
        pageCalls("Close", "{\"result\":-1,\"param\":\"agreed\"}", "4");
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("agreed", shadowOf(browser).getResultIntent().getStringExtra("param"));
    }

    @Test
    public void showsItsMenuItemsSharesAndPreviewsAsThePageAsks() throws Exception {
        open(AGREEMENT);
        View share = browser.findViewById(R.id.btnShare);
        View collect = browser.findViewById(R.id.btnCollect);
        // One payload serves both show and hide, so the two calls act on the same pair of buttons.
        String both = "{\"menuList\":[\"menuItem:share\",\"menuItem:favorite\"]}";
        pageCalls("ShowMenuItems", both, "1");
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, collect.getVisibility());

        pageCalls("SetMenuShareParam", "{\"title\":\"用户协议\",\"digest\":\"请阅读\",\"link\":\"http://app.example/s/1\"}", "2");
        click(browser, R.id.btnShare);
        // The shared text is the digest, a space, then the link; the Share call below builds the
        // same text as the button does.
        assertEquals("请阅读 http://app.example/s/1", sharedText());
        pageCalls("Share", "{}", "3");
        assertEquals("请阅读 http://app.example/s/1", sharedText());

        pageCalls("HideMenuItems", both, "4");
        assertEquals(View.GONE, share.getVisibility());
        assertEquals(View.GONE, collect.getVisibility());

        // With current empty, the preview opens the first url in a new browser activity.
        pageCalls("PreviewImage", "{\"urls\":[\"http://app.example/1.png\",\"http://app.example/2.png\"],\"current\":\"\"}", "5");
        assertEquals("http://app.example/1.png", nextStarted(WebBrowserActivity_.class).getStringExtra("url"));
    }

    /** The text handed to the share chooser the app started. */
    private static String sharedText() {
        // Takes the next started activity off Robolectric's queue, so each call reads one share.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void logsInForThePage() throws Exception {
        Backend.Member driver = Backend.driver("林师傅");
        ServiceAutoLogin.logout();
        open(AGREEMENT);
        pageCalls("Login", "{}", "5");
        // Logged out, Login sends the user to the login screen, and the answer to call 5 waits
        // until the login returns.
        Intent toLogin = nextStarted(LoginActivity_.class);

        // The driver's session is restored before the result arrives, so the reply carries the
        // account object.
        driver.use();
        shadowOf(browser).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:DalrarelJsBridge.callHandlerCallback(\"5\",{"));
    }
}
