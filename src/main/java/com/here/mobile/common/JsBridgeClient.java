/*
 * Passes messages between a WebView page and native handlers through URL interception and script
 * evaluation. The page script in BRIDGE_JS posts a message by pointing a hidden iframe at the
 * custom scheme; shouldOverrideUrlLoading catches that load, decodes the JSON, picks a registered
 * or the default handler and gives it a MessageResponse bound to the page's callback id. Native
 * replies and native-to-page calls both go out through sendToPage. setup() must be called to
 * inject the script and to arm injection after every later page load.
 */
package com.here.mobile.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的JS桥。
 * 页面 → 原生：页面加载 "jsbridge://message/" + encodeURIComponent(JSON)，
 * JSON 为 {"handlerName":名称,"data":数据,"callbackId":回调id}，
 * 无名称或名称未注册时交给默认处理器。
 * 原生 → 页面：执行 WebViewJavascriptBridge._handleMessageFromNative(JSON)，
 * 回复为 {"responseId":回调id,"responseData":数据}，调用页面处理器为 {"handlerName":名称}。
 * 页面端的JS在 setup() 和每次页面加载完成后注入，已存在时不重复创建。
 * 页面用 WebViewJavascriptBridge.registerHandler(名称, fn)、callHandler(名称, 数据, 回调)、send(数据, 回调)。
 */
public class JsBridgeClient extends WebViewClient {

    private static final String SCHEME = "jsbridge://message/";

    /**
     * The early return when WebViewJavascriptBridge already exists makes repeated injection
     * harmless, and the first injection's handler and callback tables survive. Callback ids count
     * up per page as cb_1, cb_2, and each callback is deleted after its one reply.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function send(name,data,cb){var m={data:data};if(name)m.handlerName=name;"
            + "if(cb){m.callbackId='cb_'+(++uid);callbacks[m.callbackId]=cb;}"
            + "frame.src='" + SCHEME + "'+encodeURIComponent(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){send(n,d,cb);},"
            + "send:function(d,cb){send(null,d,cb);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);}"
            + "else if(handlers[m.handlerName]){handlers[m.handlerName](m.data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    public interface MessageHandler {
        void handle(Object data, MessageResponse response);
    }

    public interface MessageResponse {
        void respond(Object data);
    }

    private final WebView webView;
    private final MessageHandler defaultHandler;
    /**
     * Keyed by handlerName; registering the same name again replaces the earlier handler.
     */
    protected final Map<String, MessageHandler> handlers = new HashMap<>();
    /**
     * Stays false until setup(), so loads that finish before then get no script.
     */
    private boolean setUp;

    public JsBridgeClient(WebView webView, MessageHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
    }

    /**
     * 注入页面端JS，之后每次页面加载完成都会注入，可重复调用
     */
    public void setup() {
        setUp = true;
        webView.evaluateJavascript(BRIDGE_JS, null);
    }

    public void registerHandler(String name, MessageHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * 调用页面注册的处理器
     */
    public void callHandler(String name) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
        } catch (JSONException e) {
            return;
        }
        sendToPage(message);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // After setup, every finished load, including reloads and navigations, gets the script
        // again, since a new document loses the global bridge object.
        if (setUp) {
            view.evaluateJavascript(BRIDGE_JS, null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(URLDecoder.decode(url.substring(SCHEME.length()), "UTF-8"));
            // optString gives an empty string when the page used send without a name, and that
            // only matches a handler registered under the empty string, so normally the default
            // handler takes it.
            MessageHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                handler = defaultHandler;
            }
            final String callbackId = message.optString("callbackId");
            // A missing data key and a JSON null both become Java null rather than
            // JSONObject.NULL.
            Object data = message.isNull("data") ? null : message.opt("data");
            handler.handle(data, new MessageResponse() {
                @Override
                public void respond(Object responseData) {
                    // 页面没有回调时不回复
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", responseData);
                    } catch (JSONException e) {
                        return;
                    }
                    // Example: the page calls callHandler('x', 1, cb) and sends callbackId cb_1;
                    // respond("ok") then runs
                    // _handleMessageFromNative({"responseId":"cb_1","responseData":"ok"}), which
                    // calls cb with "ok" and deletes cb_1.
                    sendToPage(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bridge URLs are always consumed, even when parsing fails, so the hidden iframe never
        // navigates.
        return true;
    }

    /**
     * The JSONObject's string form is placed in the script as an object literal; the leading
     * existence check turns the call into a no-op on a page without the bridge.
     */
    private void sendToPage(JSONObject message) {
        webView.evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + message + ");", null);
    }
}
