/*
 * Drives WebViewAA in Robolectric with the portal URL in its path extra and checks what the screen
 * does with its WebView. The checks cover its settings and loading dialog, which links leave the
 * app as ACTION_VIEW browsable intents, downloads, the jsBridge JavaScript interface, pop-up
 * windows, the back key and the result that closes a game. Adjust reports are seen through the log
 * lines trackAdjustEvent writes under fixed tags. Started activities are read from the shadow's
 * queue of intents, and each read removes one.
 */
package com.jaldenex.gamessaaaothree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewAATest {
    private static final String PORTAL = "https://portal.example/?id=00000000";
    private WebViewAA activity;
    private WebView webView;

    /**
     * Each test gets a freshly created, started and resumed activity, and webView is the view with
     * id web_ll in its layout.
     */
    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAA.class).putExtra("path", PORTAL);
        activity = Robolectric.buildActivity(WebViewAA.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_ll);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Removes the next started intent as it reads it, so consecutive calls check consecutive
     * starts.
     */
    private void assertOpenedOutside(String url) {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(url, intent.getDataString());
    }

    private WebViewAA.JsInterface bridge() {
        // Returns the object the activity registered under the JavaScript name jsBridge, the one a
        // page reaches as window.jsBridge.
        return (WebViewAA.JsInterface) shadowOf(webView).getJavascriptInterface("jsBridge");
    }

    /** The tokens and currencies that trackAdjustEvent logged on their way to Adjust.trackEvent. */
    private String reported() {
        // ShadowLog keeps every log line of the current test, so this joins, in order and with
        // commas, all reports made since setup.
        return ShadowLog.getLogsForTag("postMessage===2222==").stream().map(log -> log.msg).collect(Collectors.joining(","));
    }

    @Test
    public void loadsThePortalWithItsSettingsAndShowsProgressUntilDone() {
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The latest dialog is the loading dialog the activity shows while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Progress below 100 only moves the bar with id hori_progress, and 100 dismisses the
        // dialog.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) loading.findViewById(R.id.hori_progress)).getProgress());
        chrome.onProgressChanged(webView, 100);
        assertFalse(loading.isShowing());
    }

    @Test
    public void socialLinksOpenOutsideAsHttpsAndOtherLinksStay() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // http links to these hosts are handed to another app as https. The rest of the URL,
        // including a query that names the portal, is kept unchanged.
        for (String host : new String[] {"t.me", "facebook.com", "twitter.com"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, "http://" + host + "/x?u=https://portal.example/"));
            assertOpenedOutside("https://" + host + "/x?u=https://portal.example/");
        }
        // A link to a host outside the portal is claimed (true) but starts nothing, as the final
        // assertNull shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://redirect-host.example/go"));
        // Portal links over https are left for the WebView to load itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example/game"));
        // Portal links over http are claimed and reloaded by the activity as https.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://portal.example/news"));
        assertEquals("https://portal.example/news", shadowOf(webView).getLastLoadedUrl());
        // No intent was started beyond the three already read in the loop.
        assertNull(nextStarted());
    }

    @Test
    public void downloadsAreHandedToAViewer() {
        // A download URL is opened as a browsable view intent, whatever its mime type or length.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://portal.example/app.apk", "", "", "", 1);
        assertOpenedOutside("https://portal.example/app.apk");

        // From here on, startActivity throws when no activity can handle an intent. The test still
        // passing shows that neither the download listener nor the bridge lets that failure
        // escape, and nothing is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView).getDownloadListener().onDownloadStart("magnet:?xt=urn:btih:0", "", "", "", 1);
        bridge().postMessage("openWindow", "{\"url\": \"magnet:?xt=urn:btih:0\"}");
        assertNull(nextStarted());
    }

    @Test
    public void bridgeOpensWindowsReportsAmountsAndRejectsBadJson() {
        // openWindow reads the url field of its JSON and opens it outside the app.
        bridge().postMessage("openWindow", "{\"url\": \"https://portal.example/help\"}");
        assertOpenedOutside("https://portal.example/help");

        // recharge reports its currency next to an event token, and login reports none. login also
        // logs its name with amount 0.0 under the 1111 tag, so a missing amount is read as 0.0.
        bridge().postMessage("recharge", "{\"amount\": 12.5, \"currency\": \"USD\"}");
        bridge().postMessage("login", "{}");
        assertEquals("====l38goh===USD,====ptp0k8===", reported());
        assertTrue(ShadowLog.getLogsForTag("postMessage===1111==").stream().anyMatch(log -> log.msg.equals("====login===0.0===")));

        // Malformed JSON is not swallowed: its JSONException comes back wrapped in a
        // RuntimeException.
        RuntimeException error = assertThrows(RuntimeException.class, () -> bridge().postMessage("recharge", "not json"));
        assertTrue(error.getCause() instanceof org.json.JSONException);
    }

    @Test
    public void eachKnownEventReachesAdjustAsItsTokenAndUnknownOnesDoNot() {
        // Each known event name maps to its own token. noSuchEvent maps to none, so it logs
        // nothing and triggers no trackEvent, which leaves the count at three.
        bridge().postMessage("firstrecharge", "{\"amount\": 5, \"currency\": \"EUR\"}");
        bridge().postMessage("withdrawOrderSuccess", "{\"amount\": 3, \"currency\": \"BRL\"}");
        bridge().postMessage("enterGame", "{}");
        bridge().postMessage("noSuchEvent", "{}");
        assertEquals("====i76pn9===EUR,====jerfa0===BRL,====tjyw4j===", reported());
        // The Adjust SDK's own log lines confirm that trackEvent ran once per known event.
        assertEquals(3, ShadowLog.getLogsForTag("Adjust").stream().filter(log -> log.msg.contains("trackEvent")).count());
    }

    @Test
    public void popUpWindowsOpenTheSystemBrowserAndRefuseBadCertificates() {
        // A WebViewTransport inside a Message is how WebView receives a new window. onCreateWindow
        // returning true with the transport's view set means the activity created the pop-up.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView popUp = transport.getWebView();
        assertNotNull(popUp);

        WebViewClient client = shadowOf(popUp).getWebViewClient();
        // Every navigation inside the pop-up leaves the app as a browsable view intent.
        assertTrue(client.shouldOverrideUrlLoading(popUp, request("https://portal.example/pay")));
        assertOpenedOutside("https://portal.example/pay");
        // For an intent: URL, the parsed intent's selector is removed before it is started, so the
        // SEL part never reaches the started intent.
        client.shouldOverrideUrlLoading(popUp, request("intent://portal.example/pay#Intent;scheme=https;SEL;category=android.intent.category.APP_BROWSER;end"));
        assertNull(nextStarted().getSelector());

        // A one-element array lets the anonymous handler record the call from inside its method.
        boolean[] cancelled = {false};
        // A null SslError is enough here, so the pop-up's client cancels without reading the
        // error.
        client.onReceivedSslError(popUp, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void backKeyGoesBackOnlyWithHistory() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history the key is still consumed (true). goBack is expected only once the
        // history holds two entries.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).pushEntryToHistory(PORTAL);
        shadowOf(webView).pushEntryToHistory("https://portal.example/game");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void okResultReloadsThePortalAndClosesTheGame() {
        // Loaded directly, so the last loaded URL is known before any result arrives.
        webView.loadUrl("https://portal.example/game");
        // A wrong request code, or a result other than RESULT_OK, changes nothing: no script runs
        // and nothing reloads.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("https://portal.example/game", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // Request code 1 with RESULT_OK first asks the page to run window.closeGame(). The portal
        // is reloaded only when the script's callback reports back, here with the value null.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("window.closeGame()", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("https://portal.example/game", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openUrlOpensAViewerAndGetInstanceGivesTheLiveScreen() {
        // The static instance points at the activity created in setup, so code outside it can
        // reach the live screen.
        assertSame(activity, WebViewAA.getInstance());
        WebViewAA.getInstance().openUrl("https://portal.example/doc");
        // Idling runs any work openUrl posted to the main thread before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the action and data are checked here, not the browsable category.
        assertEquals(Uri.parse("https://portal.example/doc"), intent.getData());
    }

    /**
     * A minimal main-frame GET with a gesture and no headers, made for the WebResourceRequest
     * overload of shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
