/*
 * Hosts a web page in a bridge-enabled WebView, opened with a URL and an optional title passed as
 * extras by newIntent. initViews configures the WebView settings and picks one of two title bars
 * from the URL fragment. For the app's own H5 pages it also appends the logged-in user as a query
 * parameter, then loads the page. MyWebViewClient registers named handlers that page scripts call
 * through the bridge and intercepts some custom URL schemes. A back press first notifies the page,
 * then walks back through web history before leaving the activity.
 */
package com.here.mobile.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.priveria.framework.base.BaseActivity;
import com.priveria.framework.utils.AppUtils;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.utils.annotation.ViewInject;
import com.priveria.framework.widget.MyTitleBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.here.mobile.R;
import com.here.mobile.common.AppCacheInfo;
import com.here.mobile.common.JsBridgeClient;
import com.here.mobile.common.utils.ActivityState;
import com.here.mobile.config.ApiConfig;

import org.json.JSONException;

import java.util.Arrays;

@SuppressLint("SetJavaScriptEnabled")
public class H5Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.webView)
    private BridgeWebView webView;
    @ViewInject(id = R.id.title_bar)
    private MyTitleBar titleBar;
    @ViewInject(id = R.id.my_titlebar2)
    private MyTitleBar secondTitleBar;
    @ViewInject(id = R.id.progress)
    ProgressBar progressBar;

    private String title;
    /**
     * Comma-separated bridge method names. The support handler answers yes only for a name that is
     * both in this list and registered as a handler, so registering a handler alone does not
     * advertise it.
     */
    public final static String jsMethodNames = "support,getUserInfo,login," +
            "closeWebView,getDeviceInfo,copy,setShareInfo,jumpPage,getUserAgent,setBgColor,uploadCallback,loginSuccess,payCallback";
    private JsBridgeClient webViewClient;
    String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initViews() {
        // Both extras come from newIntent. url is dereferenced with no null check, so it must be
        // present; title may be null or empty.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        if (url.indexOf("mall.sample.example") > 0) {
        }

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the page's own title only when no title came in the intent, so an explicit
                // title always wins.
                if (TextUtils.isEmpty(H5Activity.this.title)) {
                    titleBar.setMiddleText(title);
                }

            }

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                return true;

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value makes it visible again and sets the level,
                // so a new page load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    if (progressBar.getVisibility() == ProgressBar.GONE)
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }


        };
        webView.setWebChromeClient(webChromeClient);

        WebSettings settings = webView.getSettings();
        //这里setDomStorageEnabled()激活HTML5 DOM storage由于缺省是关闭的
        //这里setDatabaseEnabled()激活HTML5 Database storage由于缺省是关闭的
        //setDatabasePath()设置数据库存储路径
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());

        //打开 file://协议l
        settings.setAllowFileAccess(true);
        //执行js
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置UserAgent.
        settings.setUserAgentString(settings.getUserAgentString() + " sampleapp-android-" + AppUtils.getVersion());
        // Mixed content mode exists from API 21. Here HTTP subresources on HTTPS pages are always
        // blocked.
        if(Build.VERSION.SDK_INT>=21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Kept in a field because onBackPressed later calls a page handler through this client.
        webViewClient = new MyWebViewClient(webView);
        webViewClient.setup();
        webView.setWebViewClient(webViewClient);

        // Only the award-list and order-list fragments show titleBar. Every other page shows the
        // second bar with its middle text hidden, so a title set on titleBar is visible only for
        // those two pages.
        if (url.contains("#/awardList") || url.contains("#/orderList")) {
            titleBar.setVisibility(View.VISIBLE);
            secondTitleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            secondTitleBar.setVisibility(View.VISIBLE);
            secondTitleBar.setMiddleTextVisible(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleBar.setMiddleText(title);
        }


        // 用户信息只带给本应用的H5页面
        if (AppCacheInfo.getLoginUser() != null && url.startsWith(ApiConfig.H5_BASE_URL)) {
            String userStr = "userInfo=" + Uri.encode(JSONObject.toJSONString(AppCacheInfo.getLoginUser()));
            // The user is serialized to JSON, URL-encoded and joined with the right separator. For
            // example, base?x=1 becomes base?x=1&userInfo=..., and base alone becomes
            // base?userInfo=....
            if (url.contains("?")) {
                url = url + "&" + userStr;
            } else {
                url = url + "?" + userStr;
            }
        }


        LogUtils.log("dev","H5地址>>>"+url);
        webView.loadUrl(url);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onBackPressed() {
        // Runs on every back press, before any navigation, whether or not the WebView has history
        // to go back to.
        webViewClient.callHandler("clearListData");
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Bridge client for this page. The handler given to super replies with a fixed string, and the
     * named handlers below answer specific calls from page scripts.
     */
    class MyWebViewClient extends JsBridgeClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new MessageHandler() {

                @Override
                public void handle(Object data, MessageResponse response) {
                    response.respond("Response for message from ObjC!");
                }

            });
            setup();



            // data is the method name being asked about. For example, "copy" gives yes because it
            // is both listed and registered, while "share" gives no because it is registered but
            // not in jsMethodNames. The check reads handlers at call time, so handlers registered
            // after this one are counted.
            registerHandler("support", new MessageHandler() {
                @Override
                public void handle(Object data, MessageResponse response) {
                    if (data != null && Arrays.asList(jsMethodNames.split(",")).contains(data.toString())
                            && handlers.containsKey(data.toString())) {
                        response.respond("{\"status\":\"yes\"}");
                    } else {
                        response.respond("{\"status\":\"no\"}");
                    }
                }
            });

            // Expects JSON with a content field and puts that text on the clipboard. Null data,
            // bad JSON, a missing field or any other exception leaves the status at no.
            registerHandler("copy", new MessageHandler() {
                @Override
                public void handle(Object data, MessageResponse response) {
                    String status = "no";
                    if (data != null) {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(data.toString());
                            String content = object.getString("content");
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(content);
                            status = "yes";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The reply is skipped when the caller passed no response object, while the
                    // clipboard write has still happened.
                    if (response != null) {
                        response.respond("{\"status\":\"" + status + "\"}");
                    }
                }
            });


            registerHandler("share", new MessageHandler() {
                @Override
                public void handle(Object data, MessageResponse response) {

                    org.json.JSONObject object = null;

                        try {
                            object = new org.json.JSONObject(data.toString());
                            String url = object.getString("url");
                            String title = object.getString("title");
                            String content = object.getString("content");
                            String img = object.getString("img");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                }


            });


        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.log("dev", "url>>" + url);
            boolean overridden=true;
            if (url.startsWith("invitecodeshare://")) {//邀请码分享
                ActivityState.openInviteShare(H5Activity.this);
            } else if (url.startsWith("copy://")) {
                // copy:// links are not loaded
            } else {
                overridden=super.shouldOverrideUrlLoading(webView, url);
            }
            return overridden;
        }


        @Override
        @Keep
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of proceeding.
            handler.cancel();

        }
    }


    /**
     * Builds the extras that initViews reads. Passing a null or empty title lets the page's own
     * title fill the bar.
     */
    public static Intent newIntent(Context context, String url,String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        return intent;
    }





    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        // The WebView is detached from its parent before it is destroyed.
        webView.destroy();
    }
}
