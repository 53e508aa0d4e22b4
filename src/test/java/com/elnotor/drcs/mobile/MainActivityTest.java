/*
 * Robolectric tests that call MainActivity's JavaScript-facing methods directly and check the
 * script each one evaluates back into the WebView. start builds the activity, takes its WebView as
 * the content view's first child and fetches the object registered as GemsJsBridge. answer drains
 * the main looper so queued callbacks run, then reads the last evaluated script.
 */
package com.elnotor.drcs.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import javax.net.ssl.SSLSocketFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    WebView webView;
    MainActivity page;

    @Before
    public void start() {
        webView = (WebView) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        page = (MainActivity) shadowOf(webView).getJavascriptInterface("GemsJsBridge");
        assertEquals(MainActivity.HOME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    String answer() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    void fetches(String url, String expected) throws Exception {
        // The URL goes in Base64-encoded without line breaks, the form the encUrl parameter
        // expects.
        page.getJsonFromXml(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP), "json", "failed");
        // The fetch may finish on another thread, so this polls up to 100 times at 50 ms, about
        // five seconds, then asserts again so a timeout reports the last answer.
        for (int i = 0; i < 100 && !expected.equals(answer()); i++) Thread.sleep(50);
        assertEquals(expected, answer());
    }

    @Test
    public void keepsTheLogin() {
        page.loadCredential("loaded", "failed");
        assertEquals("loaded({\"id\":\"\",\"pwd\":\"\"})", answer());
        page.storeCredential("kim", "pw1", "stored", "failed");
        assertEquals("stored()", answer());
        page.loadCredential("loaded", "failed");
        assertEquals("loaded({\"id\":\"kim\",\"pwd\":\"pw1\"})", answer());
    }

    @Test
    public void givesThePushToken() {
        page.getPushToken("token", "failed");
        assertTrue(answer().matches("token\\(\\{\"token\":\".+\",\"platform\":\"android\"}\\)"));
    }

    @Test
    public void readsXmlAtAnHttpsUrlAsJson() throws Exception {
        MockWebServer server = new MockWebServer();
        server.useHttps((SSLSocketFactory) SSLSocketFactory.getDefault(), false);
        String failed = "failed({\"errNo\":\"4001\",\"errMsg\":\"URL 연결 실패\"})";
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<a/>"));
        server.enqueue(new MockResponse().setBody("<a><i>1</i><i>2</i></a>"));
        // The 404 is queued first, so this fetch fails with errNo 4001. The next gets the XML,
        // whose repeated i elements become one array. After shutdown, a plain http URL fails the
        // same way.
        fetches(server.url("/").toString(), failed);
        fetches(server.url("/").toString(), "json({\"body\":\"{\\\"i\\\":[\\\"1\\\",\\\"2\\\"]}\"})");
        server.shutdown();
        fetches("http://localhost/", failed);
    }
}
