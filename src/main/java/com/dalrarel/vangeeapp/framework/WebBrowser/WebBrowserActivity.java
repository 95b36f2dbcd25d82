/*
 * Hosts a web page in a WebBrowserView and answers the requests that page script makes through a
 * JavaScript bridge. Script calls JSListener.call with a handler name, a JSON payload and a call
 * id. Each call is moved to the UI thread, where it updates share data, toggles menu buttons,
 * reports or requests the logged-in account, previews an image, sets the title, or closes the
 * screen. Replies go back into the page through WebBrowserView.callJS, keyed by the call id. Login
 * spans two steps: the call id is stored before the login screen starts, and onActivityResult uses
 * it to answer. Each page start records the current URL, and isOwnSite compares its host with the
 * opening url's host before any account data is handed out.
 */
package com.dalrarel.vangeeapp.framework.WebBrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_webbrowser)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WebBrowserActivity extends Activity {
    private static final int COLLECT = 1;
    /**
     * Request code whose OK result runs share() again from onActivityResult.
     */
    private static final int SHARE = 2;
    @ViewById
    TextView actbar_title;
    @ViewById
    WebBrowserView webView;
    /**
     * The page loaded first. It is also the reference host for isOwnSite and the fallback share
     * link when the page has set none.
     */
    @Extra
    String url;
    @Extra
    String title;
    @Extra
    String id;
    Button btnShare;
    Button btnCollect;
    View menuView;
    /**
     * Created on the first showProgress call and reused after that, so the cancelable flag from
     * that first call is the one that stays.
     */
    private ProgressDialog dialog;
    private PopupWindow popupWindow;

    @AfterViews
    void initView() {
        actbar_title.setText(title);
        // Registered before loadUrl so that the first page loaded already sees the bridge object.
        webView.addJavascriptInterface(new JSListener(), "DalrarelJsCallBridge");
        webView.loadUrl(url);
        webView.setBrowserListener(browserListener);
        // Binds the menu buttons that the ShowMenuItems and HideMenuItems handlers show or hide.
        initMenu();
    }

    /**
     * Runs on the UI thread, so callers on any thread may use it. The first message given is used;
     * with none, a default loading text is shown. canCancel only takes effect when the dialog is
     * first created.
     */
    public void showProgress(final boolean canCancel, final String... msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new ProgressDialog(WebBrowserActivity.this);
                    dialog.setCancelable(canCancel);
                }
                // Calling with no message gives an empty array. Null only arrives if a caller
                // passes an explicit null array.
                if (msg == null || msg.length == 0) {
                    dialog.setMessage("正在加载中");
                } else {
                    dialog.setMessage(msg[0]);
                }
                dialog.show();
            }
        });
    }

    /**
     * Leaves the dialog object in place so the next showProgress can reuse it.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Click
    void actbar_btn_back() {
        // The page can switch this off through the EableBackButton handler. While it is off, this
        // button does nothing.
        if (enableBackButton) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    void initMenu() {
        btnShare = (Button) findViewById(R.id.btnShare);
        btnCollect = (Button) findViewById(R.id.btnCollect);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, titleContent);
        String shareLink = TextUtils.isEmpty(link) ? url : link;
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(digest) ? shareLink : digest + " " + shareLink);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    void initPopWindow() {
    }

    /**
     * Filled by SetMenuShareParam. optString gives "" for missing keys, which is why share() falls
     * back with TextUtils.isEmpty.
     */
    String link;
    String titleContent;
    String digest;
    String titlePicUrl;
    /**
     * Call id of the Login request waiting on the login screen. Only one can wait at a time; a
     * later Login overwrites it.
     */
    private String callId = "";
    private static final int LOGIN = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On LOGIN, OK replies with the account as JSON and cancel replies with the literal null.
        // Any other result code sends no reply, so the page callback stays pending.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SHARE:
                    share();
                    break;
                case LOGIN: {
                    Gson gson = new Gson();
                    JSCallBack(callId, gson.toJson(ServiceAutoLogin.getAccountInfo()));
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case LOGIN:
                    JSCallBack(callId, "null");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The id is quoted as a JS string, but params is inserted raw, so it must already be a valid
     * JS expression such as JSON or "null". Example: id "ab" with params {"x":1} calls
     * DalrarelJsBridge.callHandlerCallback("ab",{"x":1}).
     */
    void JSCallBack(String methodId, String params) {
        webView.callJS("DalrarelJsBridge.callHandlerCallback", JSONObject.quote(methodId) + "," + params);
    }

    void JSCallMehtod(String method, String params) {
        webView.callJS("DalrarelJsBridge.dispatchEvent", JSONObject.quote(method) + "," + params);
    }

    public class JSListener {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callId) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  JSONObject jsonObject = new JSONObject();
                                  // If data is not a JSON object, the exception is logged and the
                                  // empty object is kept, so the opt lookups below return their
                                  // defaults.
                                  try {
                                      jsonObject = new JSONObject(data);

                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  if (handlerName.equals("SetMenuShareParam")) {
                                      titleContent = jsonObject.optString("title");
                                      titlePicUrl = jsonObject.optString("titlePicUrl");
                                      digest = jsonObject.optString("digest");
                                      link = jsonObject.optString("link");
                                  } else if (handlerName.equals("ShowMenu") || handlerName.equals("HideMenu")) {
                                      // Not handled
                                  } else if (handlerName.equals("ShowMenuItems")) {
                                      JSONArray array = jsonObject.optJSONArray("menuList");
                                      if (array != null) {
                                          // Entries other than favorite and share are ignored.
                                          // Hiding works the same way below with GONE.
                                          for (int i = 0; i < array.length(); i++) {
                                              String menuItem = array.optString(i);
                                              if (menuItem.equals("menuItem:favorite")) {
                                                  btnCollect.setVisibility(View.VISIBLE);
                                              } else if (menuItem.equals("menuItem:share")) {
                                                  btnShare.setVisibility(View.VISIBLE);
                                              }
                                          }
                                      }
                                  } else if (handlerName.equals("HideMenuItems")) {
                                      JSONArray array = jsonObject.optJSONArray("menuList");
                                      if (array != null) {
                                          for (int i = 0; i < array.length(); i++) {
                                              String menuItem = array.optString(i);
                                              if (menuItem.equals("menuItem:favorite")) {
                                                  btnCollect.setVisibility(View.GONE);
                                              } else if (menuItem.equals("menuItem:share")) {
                                                  btnShare.setVisibility(View.GONE);
                                              }
                                          }
                                      }
                                  } else if (handlerName.equals("GetLoginUser")) {
                                      // The account goes only to pages on the opening url's host
                                      // while a user is logged in; any other case gets null.
                                      if (ServiceAutoLogin.isLogin() && isOwnSite()) {
                                          Gson gson = new Gson();
                                          JSCallBack(callId, gson.toJson(ServiceAutoLogin.getAccountInfo()));
                                      } else {
                                          JSCallBack(callId, "null");
                                      }

                                  } else if (handlerName.equals("Login")) {

                                      if (!isOwnSite()) {
                                          JSCallBack(callId, "null");
                                      } else if (ServiceAutoLogin.isLogin()) {
                                          Gson gson = new Gson();
                                          JSCallBack(callId, gson.toJson(ServiceAutoLogin.getAccountInfo()));
                                      } else {
                                          // The result arrives later through onActivityResult on
                                          // the UI thread, after this runnable has stored callId,
                                          // so that handler sees the right id.
                                          LoginActivity_.intent(getWindow().getContext()).startForResult(LOGIN);
                                          WebBrowserActivity.this.callId = callId;
                                      }
                                  } else if (handlerName.equals("Share")) {
                                      share();
                                  } else if (handlerName.equals("PreviewImage")) {
                                      JSONArray urlsArr = jsonObject.optJSONArray("urls");
                                      List<String> urls = new ArrayList<String>();
                                      if (urlsArr != null) {
                                          for (int i = 0; i < urlsArr.length(); i++) {
                                              urls.add(urlsArr.optString(i));
                                          }
                                      }
                                      // A missing current falls back to the first URL. When both
                                      // are empty, no preview opens.
                                      String current = jsonObject.optString("current");
                                      if (current.isEmpty() && !urls.isEmpty()) {
                                          current = urls.get(0);
                                      }
                                      if (!current.isEmpty()) {
                                          // The preview opens as a new instance of this screen
                                          // showing the image URL, with the current title.
                                          WebBrowserActivity_.intent(WebBrowserActivity.this).url(current)
                                                  .title(actbar_title.getText().toString()).start();
                                      }
                                  } else if (handlerName.equals("Close")) {
                                      try {
                                          // Both result and param are required. If either is
                                          // missing, the exception is logged and the screen stays
                                          // open. result is passed as the activity result code
                                          // unchanged.
                                          int result = jsonObject.getInt("result");
                                          String param = jsonObject.getString("param");
                                          Intent intent = new Intent();
                                          intent.putExtra("param", param);
                                          setResult(result, intent);
                                          finish();
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  } else if (handlerName.equals("SetTitle")) {
                                      try {
                                          String title = jsonObject.getString("title");
                                          actbar_title.setText(title);
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  } else if (handlerName.equals("EableBackButton")) {
                                      try {
                                          // A missing or unreadable enable value leaves the
                                          // back-button flag as it was.
                                          enableBackButton = jsonObject.getBoolean("enable");
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  }

                              }
                          }
            );

        }

    }

    /**
     * The page the web view shows, as its last navigation started; the bridge hands the user's
     * account only to pages on the site of the url this screen was opened with.
     */
    String pageUrl;

    boolean isOwnSite() {
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(pageUrl == null ? url : pageUrl).getHost());
    }

    boolean enableBackButton = true;
    /**
     * Each page start stores its URL for isOwnSite and shows a cancelable progress dialog; each
     * finish hides it.
     */
    WebBrowserView.BrowserListener browserListener = new WebBrowserView.BrowserListener() {
        @Override
        public void onPageStarted(String newUrl) {
            pageUrl = newUrl;
            showProgress(true);
        }

        @Override
        public void onPageFinished(String newUrl) {
            dismissProgress();
        }

        @Override
        public void onFullVideo() {
        }

        @Override
        public void onOutFullVideo() {
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so that the dialog's window is not left
        // attached to a dead activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    // AndroidAnnotations 3 的 HasViews 声明 View findViewById(int)，SDK 中的是泛型方法
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
