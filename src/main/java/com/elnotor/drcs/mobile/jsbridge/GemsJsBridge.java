/*
 * Connects JavaScript in a WebView to native features: saving and loading an id/password pair,
 * fetching the Firebase instance token, and downloading XML from a Base64-encoded URL and
 * returning it as JSON. Each public method takes the names of a success and a failure JavaScript
 * function. Results are turned into JSON with Gson and passed as the single argument of a script
 * run in the given WebView. Both script helpers post to the WebView first, so results from
 * Firebase or OkHttp callback threads are delivered on the WebView's thread. The constructor loads
 * the key before it builds the preferences that store and load share.
 */
package com.elnotor.drcs.mobile.jsbridge;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import in.co.ophio.secure.core.KeyStoreKeyGenerator;
import in.co.ophio.secure.core.ObscuredPreferencesBuilder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GemsJsBridge {
    private static String TAG = "GemsJsBridge";

    private static String PREFS_NAME = "com.elnotor.gems";

    private static String ERROR_GET_PUSHTOKEN = "3000";
    private static String ERROR_FAIL_PUSHTOKEN = "3001";
    private static String ERROR_FAIL_CONNECT_URL = "4001";

    private Context mContext;
    private String secret;

    private final SharedPreferences sharedPreferences;

    /**
     * Loads or creates a key under the package name, then passes it as the secret to the
     * preferences builder, which uses the file PREFS_NAME with both the key and value options
     * enabled.
     */
    public GemsJsBridge(Context context) {
        mContext = context;

        try {
            Application app = (Application)mContext.getApplicationContext();
            secret = KeyStoreKeyGenerator.get(app, mContext.getApplicationContext().getPackageName())
                    .loadOrGenerateKeys();

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Application app = (Application)mContext.getApplicationContext();
        sharedPreferences = new ObscuredPreferencesBuilder()
                .setApplication(app)
                .obfuscateValue(true)
                .obfuscateKey(true)
                .setSharePrefFileName(PREFS_NAME)
                .setSecret(secret)
                .createSharedPrefs();
    }

    private class FcmToken {
        static final String ANDROID = "android";
        static final String IOS = "ios";
        String token;
        String platform;
    }

    private class JsError {
        String errNo;
        String errMsg;
    }

    private class Credential {
        String id;
        String pwd;
    }

    /**
     * apply() writes to disk in the background, so the success script is queued before the write
     * finishes; it is called with no argument, as "cb()".
     */
    public void storeCredential(WebView webView, String id, String pwd, String onSuccess, String onFail) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ID", id);
        editor.putString("PWD", pwd);
        editor.apply();

        executeSuccessScript(webView, onSuccess, null);
    }

    /**
     * Missing entries read as empty strings, so with nothing stored the callback still gets
     * {"id":"","pwd":""}.
     */
    public void loadCredential(WebView webView, String onSuccess, String onFail) {
        Credential o = new Credential();
        o.id = sharedPreferences.getString("ID", "");
        o.pwd = sharedPreferences.getString("PWD", "");

        executeSuccessScript(webView, onSuccess, o);
    }

    /**
     * When the task fails, both listeners run, so onFail can receive code 3000 from the complete
     * listener and 3001 from the failure listener.
     */
    public void getPushToken(WebView webView, String onSuccess, String onFail) {
        Log.d(TAG, "getPushToken");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        executeFailScript(webView, onFail, ERROR_GET_PUSHTOKEN, "토큰 조회 오류");
                        return;
                    }

                    // Gson skips static fields, so ANDROID and IOS never appear in the payload; it
                    // looks like {"token":"...","platform":"android"}.
                    FcmToken o = new FcmToken();
                    o.platform = FcmToken.ANDROID;
                    o.token = task.getResult().getToken();

                    executeSuccessScript(webView, onSuccess, o);
                }).addOnFailureListener(e -> executeFailScript(webView, onFail, ERROR_FAIL_PUSHTOKEN, "토큰 조회 실패"));
    }

    /**
     * The URL arrives Base64-encoded and is decoded with the platform default charset. Each call
     * builds a new client limited to the two TLS specs, so a plain http URL fails and reaches
     * onFailure.
     */
    public void getJsonFromXml(WebView webView, String encUrl, String onSuccess, String onFail) {
        String url = new String(Base64.decode(encUrl, Base64.DEFAULT));

        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                executeFailScript(webView, onFail, ERROR_FAIL_CONNECT_URL, "URL 연결 실패");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status is reported with the same 4001 code as a network failure,
                // after the response is closed.
                if (!response.isSuccessful()) {
                    response.close();
                    executeFailScript(webView, onFail, ERROR_FAIL_CONNECT_URL, "URL 연결 실패");
                    return;
                }
                String responseBody = response.body().string(); //Original Response Body
                // The converted JSON is stored as a string inside body, so JavaScript receives
                // {"body":"{...}"} and must parse body again.
                XmlToJson xmlToJson = new XmlToJson.Builder(responseBody).build();

                HttpResponse httpResponse = new HttpResponse();
                httpResponse.body = xmlToJson.toString();

                executeSuccessScript(webView, onSuccess, httpResponse);
            }
        });
    }

    private class HttpResponse {
        String body;
    }

    /**
     * Builds "name(json)" with the callback name inserted as is; a null payload gives "name()".
     */
    private void executeSuccessScript(WebView webView, String callbackName, Object o) {
        webView.post(() -> {
            String json = "";
            if (o != null) {
                json = new Gson().toJson(o);
            }

            String script = String.format("%s(%s)", callbackName, json);
            // Only the callback name is logged; the payload may hold credentials
            Log.d(TAG, callbackName);
            webView.evaluateJavascript(script, s -> Log.d(TAG, "executeSuccessScript return " + s));
        });
    }

    /**
     * The payload is always an object such as {"errNo":"4001","errMsg":"..."}.
     */
    private void executeFailScript(WebView webView, String callbackName, String errNo, String errMsg) {
        webView.post(() -> {
            JsError jsError = new JsError();
            jsError.errNo = errNo;
            jsError.errMsg = errMsg;

            String json = new Gson().toJson(jsError);

            String script = String.format("%s(%s)", callbackName, json);
            webView.evaluateJavascript(script, s -> Log.d(TAG, "executeFailScript return " + s));
        });
    }
}
