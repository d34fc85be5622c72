package com.here.mobile;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.here.mobile.activity.H5Activity;
import com.here.mobile.config.ApiConfig;
import com.here.mobile.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages with their JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    private static H5Activity open(String route) {
        // Routes are hash fragments appended to the H5 base, such as "#/orderList".
        Intent intent = H5Activity.newIntent(RuntimeEnvironment.getApplication(), ApiConfig.H5_BASE_URL + route, "");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    private static WebView webView(H5Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** What the page asks through the bridge; returns the script sent back to the page. */
    private static String fromPage(WebView webView, String message) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        // The JSON message travels URL-encoded in the path; a true return means the client
        // consumed the URL instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://message/" + URLEncoder.encode(message, "UTF-8")));
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void loadsThePageWithTheUserAndSwitchesTitleBars() throws Exception {
        User user = support.login("13800000001");
        H5Activity rank = open("#/orderList");
        String url = shadowOf(webView(rank)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiConfig.H5_BASE_URL + "#/orderList?userInfo="));
        // The JSON goes encoded, so its quotes and braces can't break the query.
        assertFalse(url, url.contains("\"") || url.contains("{"));
        // Skips the 9 characters of "userInfo=" and decodes the rest back into a User, so token
        // and invite code can be compared with the logged-in one.
        User sent = JSON.parseObject(Uri.decode(url.substring(url.indexOf("userInfo=") + 9)), User.class);
        assertEquals(user.getToken(), sent.getToken());
        assertEquals(user.getInvite_code(), sent.getInvite_code());
        // The order list uses the standard title_bar; the invite route below shows the reverse
        // pair.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.my_titlebar2).getVisibility());
        // Pages may never load plain http resources into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(rank).getSettings().getMixedContentMode());

        // Another site's page gets no user.
        Intent other = H5Activity.newIntent(RuntimeEnvironment.getApplication(), "https://example.com/page", "");
        H5Activity page = Robolectric.buildActivity(H5Activity.class, other).setup().get();
        // A URL outside the H5 base is loaded exactly as given, with no userInfo query.
        assertEquals("https://example.com/page", shadowOf(webView(page)).getLastLoadedUrl());

        H5Activity invite = open("#/invite");
        assertEquals(View.GONE, invite.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.my_titlebar2).getVisibility());
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        support.login("13800000001");
        WebView webView = webView(open("#/invite"));

        // The support handler answers yes for a handler it has (copy) and no for one it lacks
        // (scan), echoing each callbackId as responseId.
        String reply = fromPage(webView, "{\"handlerName\":\"support\",\"data\":\"copy\",\"callbackId\":\"cb_1\"}");
        assertTrue(reply, reply.contains("\"responseId\":\"cb_1\"") && reply.contains("status") && reply.contains("yes"));
        // An unknown name is answered no.
        reply = fromPage(webView, "{\"handlerName\":\"support\",\"data\":\"scan\",\"callbackId\":\"cb_2\"}");
        assertTrue(reply, reply.contains("\"responseId\":\"cb_2\"") && reply.contains("no"));

        // The copy handler puts the data's content field on the system clipboard.
        reply = fromPage(webView, "{\"handlerName\":\"copy\",\"data\":{\"content\":\"ABC123\"},\"callbackId\":\"cb_3\"}");
        assertTrue(reply, reply.contains("\"responseId\":\"cb_3\""));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clip.getText().toString());

        // No handler name: the default handler answers.
        reply = fromPage(webView, "{\"data\":\"hi\",\"callbackId\":\"cb_4\"}");
        assertTrue(reply, reply.contains("\"responseId\":\"cb_4\"") && reply.contains("Response for message from ObjC!"));
    }

    @Test
    public void overridesShareAndCopyLinksOnly() throws Exception {
        String code = support.login("13800000001").getInvite_code();
        H5Activity activity = open("#/invite");
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String loaded = shadowOf(webView).getLastLoadedUrl();

        // The share scheme is consumed and starts a chooser wrapping an ACTION_SEND whose text
        // includes the user's invite code.
        assertTrue(client.shouldOverrideUrlLoading(webView, "invitecodeshare://share"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        assertTrue(client.shouldOverrideUrlLoading(webView, "copy://ABC123"));
        // An ordinary page under the H5 base returns false so the WebView loads it itself; the
        // unchanged last loaded URL shows the client did not call loadUrl for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, ApiConfig.H5_BASE_URL + "#/lure"));
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backClearsThePageListThenGoesBackOrCloses() throws Exception {
        support.login("13800000001");
        H5Activity activity = open("#/awardList");
        WebView webView = webView(activity);

        // With history, back first sends the page a clearListData message, then goes back once and
        // keeps the activity open.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"handlerName\":\"clearListData\"}"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, back makes no further goBack call and finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
