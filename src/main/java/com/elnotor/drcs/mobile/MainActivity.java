/*
 * Shows a full-screen WebView with JavaScript enabled, loads HOME_URL, and exposes this activity
 * to page scripts under the name GemsJsBridge. Each annotated method hands the WebView and its
 * arguments, including the callback names the page supplies, to a GemsJsBridge helper. onCreate
 * must run before any such call, since it creates both the view and the helper.
 */
package com.elnotor.drcs.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import com.elnotor.drcs.mobile.jsbridge.GemsJsBridge;

public class MainActivity extends Activity {
    static final String HOME_URL = "https://localhost/";

    private WebView webView;
    private GemsJsBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new GemsJsBridge(this);
        // The activity itself is registered, not the helper, so page scripts reach only the
        // @JavascriptInterface methods here; the test fetches the object by this name.
        webView.addJavascriptInterface(this, "GemsJsBridge");
        setContentView(webView);
        webView.loadUrl(HOME_URL);
    }

    @JavascriptInterface
    public void storeCredential(String id, String pwd, String onSuccess, String onFail) {
        bridge.storeCredential(webView, id, pwd, onSuccess, onFail);
    }

    @JavascriptInterface
    public void loadCredential(String onSuccess, String onFail) {
        bridge.loadCredential(webView, onSuccess, onFail);
    }

    @JavascriptInterface
    public void getPushToken(String onSuccess, String onFail) {
        bridge.getPushToken(webView, onSuccess, onFail);
    }

    @JavascriptInterface
    public void getJsonFromXml(String encUrl, String onSuccess, String onFail) {
        bridge.getJsonFromXml(webView, encUrl, onSuccess, onFail);
    }
}
