/*
 * A WebView set up with JavaScript, DOM storage and caching. It keeps link navigation inside
 * itself, except tel: and sms: links, which go to other apps. It reports page start and finish to
 * a single BrowserListener. After every finished page it injects the bridge script read from the
 * app's assets, and it runs script calls by loading javascript: URLs.
 */
package com.dalrarel.vangeeapp.framework.WebBrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrarel.vangeeapp.DalrarelApp;

import java.io.IOException;
import java.io.InputStream;

public class WebBrowserView extends WebView {

    private Context context;
    private boolean isLoading = false;

    private BrowserListener listener;

    public void setBrowserListener(BrowserListener browserLinstener) {
        listener = browserLinstener;
    }

    public interface BrowserListener {

        public void onPageStarted(String url);

        public void onPageFinished(String url);

        public void onFullVideo();

        public void onOutFullVideo();
    }

    /**
     * A plain chrome client with no overrides, kept so that the default WebView chrome handling is
     * in effect.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
    };

    public WebBrowserView(Context context) {
        super(context);
        init(context);
    }

    public WebBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Phone and SMS links are handed to another app; if none can handle them, the error is
            // logged and the link is dropped. Any other URL is loaded in this view. Returning true
            // stops the WebView from handling the URL itself.
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isLoading = true;
            if (listener != null) {
                listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isLoading = false;
            //注入js代码
            loadUrl("javascript:" + getJSString());
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    };

    private void init(Context context) {
        this.context = context;

        this.setWebViewClient(client);
        this.setWebChromeClient(chromeClient);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setDatabaseEnabled(true);
        // The database and the app cache both live in the application's cache directory.
        this.getSettings().setDatabasePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.getSettings().setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        this.getSettings().setAppCacheEnabled(true);
        // Appends a marker to the default user agent so that pages can tell they run inside this
        // app.
        this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + " DALRAREL(DALRAREL)");
    }

    public static String DalrarelJSBridgeString = "";

    public static String getJSString() {
        // The asset is read once and kept in the static field. After an IOException, "" is
        // returned and the field stays empty, so the next call tries the read again.
        if (DalrarelJSBridgeString.length() == 0) {
            try {
                String js = "";
                InputStream in = DalrarelApp.getAppContext().getResources().getAssets().open("DalrarelJsBridge.js");
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                js = new String(buffer, "UTF-8");
                in.close();
                DalrarelJSBridgeString = js;
                return js;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return DalrarelJSBridgeString;
        }
        return "";
    }

    /**
     * The method and params are joined without escaping, so callers must pass valid JS. Example:
     * ("f", "1,2") loads javascript:f(1,2).
     */
    public void callJS(String method, String params) {
        loadUrl("javascript:" + method + "(" + params + ")");
    }
}
