/*
 * Full-screen WebView activity that loads the URL passed in the "path" intent extra and shows a
 * loading dialog until the page reports 100% progress. Navigation is filtered: non-https links are
 * rewritten to https, and some hosts are sent to an outside app or blocked. Pop-up windows and
 * downloads are handed to the system browser. The page reports events through a JavaScript bridge;
 * these become Adjust events, some with revenue. A static reference lets other code reach the live
 * instance.
 */
package com.jaldenex.gamessaaaothree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAA extends FragmentActivity {
    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns it, so it is null when no
     * instance is alive.
     */
    public static WebViewAA webViewAA;
    private Dialog loading;
    private LinearLayout mLinearLayout;
    private String pathUrl;
    /**
     * Assigned only by showLoading; ChromeClients updates it while the page loads.
     */
    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout web_pro;

    /**
     * Each call inflates and shows a new dialog and replaces the loading and progressBar
     * references, so only the latest dialog can later be dismissed.
     */
    public void showLoading() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
        LinearLayout dialogView = loadingView.findViewById(R.id.dialog_view);
        this.progressBar = loadingView.findViewById(R.id.hori_progress);
        this.loading = new Dialog(this, R.style.CustomDialog);
        this.loading.setCanceledOnTouchOutside(false);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        this.loading.setCancelable(true);
        this.loading.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.loading.show();
    }

    public void hideLoading() {
        if (this.loading != null) {
            this.loading.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewAA = this;
        setContentView(R.layout.webview_layout);
        // pathUrl is also the page reloaded after onActivityResult.
        this.pathUrl = getIntent().getStringExtra("path");
        this.webView = findViewById(R.id.web_ll);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportMultipleWindows(true);
        this.webView.loadUrl(this.pathUrl);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("postMessage--Loading", url + "");
                String given = url;
                if (!url.substring(0, 5).equals("https")) {
                    url = url.replaceFirst("http", "https");
                }
                // Social links are opened outside the app
                if (url.indexOf("t.me") != -1) {
                    WebViewAA.this.openOutside(url);
                } else if (url.indexOf("facebook.com") != -1) {
                    WebViewAA.this.openOutside(url);
                } else if (url.indexOf("twitter.com") != -1) {
                    WebViewAA.this.openOutside(url);
                }
                // Returning true stops the WebView from loading the URL; the social hosts opened
                // outside above also end here.
                if (url.indexOf("https://redirect-host.example/") != -1) {
                    return true;
                }
                if (url.indexOf("t.me") != -1) {
                    return true;
                }
                if (url.indexOf("facebook.com") != -1) {
                    return true;
                }
                if (url.indexOf("twitter.com") != -1) {
                    return true;
                }
                if (url.indexOf("direct.lc") != -1) {
                    return true;
                }
                // If the scheme was rewritten, the https form is loaded in this view and the
                // original navigation is cancelled.
                if (!url.equals(given)) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        this.webView.setWebChromeClient(new ChromeClients());
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d("postMessage--down", url + "");
                WebViewAA.this.openOutside(url);
            }
        });
        // Downloads are passed as a VIEW intent to any browsable app; if no app can take it, the
        // error is swallowed.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                try {
                    WebViewAA.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // Exposes JsInterface to the page as window.jsBridge, so the page calls
        // jsBridge.postMessage(name, jsonText).
        this.webView.addJavascriptInterface(new JsInterface(), "jsBridge");
        // The dialog appears after setup and is hidden by ChromeClients when progress reaches 100.
        showLoading();
    }

    class ChromeClients extends WebChromeClient {
        ChromeClients() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the dialog is dismissed; lower values only move the bar, if the dialog has
            // been built.
            if (newProgress == 100) {
                WebViewAA.this.hideLoading();
            } else if (WebViewAA.this.progressBar != null) {
                WebViewAA.this.progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // This runs for window.open or target=_blank, since multiple windows are enabled; the
            // new WebView is never added to the layout, and its first navigation goes to the
            // system browser.
            WebView newWebView = new WebView(WebViewAA.this);
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view2, WebResourceRequest request) {
                    WebViewAA.this.openSystemBrowser(request.getUrl());
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view2, SslErrorHandler handler, SslError error) {
                    // SSL errors in the pop-up view cancel that load.
                    handler.cancel();
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            // sendToTarget hands the new WebView back to the engine, and returning true confirms
            // that a window was created.
            resultMsg.sendToTarget();
            return true;
        }
    }

    private void openSystemBrowser(Uri uri) {
        try {
            // URI_INTENT_SCHEME lets "intent:" URIs be parsed as well as plain links; clearing
            // component and selector, plus BROWSABLE, limits matching to browsable activities; any
            // failure is ignored.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public class JsInterface {
        public JsInterface() {
        }

        @JavascriptInterface
        public void postMessage(String eventName, String eventParams) {
            Log.d("postMessage===000===", eventName + "===" + eventParams);
            try {
                // eventParams must be JSON object text; a parse error, or a missing key in the
                // branches below, is logged and rethrown as RuntimeException on the bridge thread.
                JSONObject json = new JSONObject(eventParams);
                Log.d("wangye4444", eventName + "===" + eventParams);
                // "openWindow" opens the "url" field in an outside app; its JSON still has to
                // parse.
                if ("openWindow".equals(eventName)) {
                    WebViewAA.this.openOutside(json.getString("url"));
                } else if (eventName.equals("firstrecharge")) {
                    WebViewAA.this.trackEvent(eventName, json.getDouble("amount"), json.getString("currency"));
                } else if (eventName.equals("recharge")) {
                    WebViewAA.this.trackEvent(eventName, json.getDouble("amount"), json.getString("currency"));
                } else if (eventName.equals("withdrawOrderSuccess")) {
                    WebViewAA.this.trackEvent(eventName, json.getDouble("amount"), json.getString("currency"));
                } else {
                    WebViewAA.this.trackEvent(eventName, 0.0, "");
                }
            } catch (JSONException e) {
                Log.d("postMessage", "异常===" + eventParams);
                throw new RuntimeException(e);
            }
        }
    }

    // Maps page events to Adjust event tokens
    private void trackEvent(String eventName, Double amount, String currency) {
        Log.d("postMessage===1111==", "====" + eventName + "===" + amount + "===" + currency);
        // Each known page event maps to one Adjust token; unknown names fall to default and are
        // dropped without being sent.
        switch (eventName) {
            case "bannerClick":
                trackAdjustEvent("2eoqqk", amount, currency);
                return;
            case "vipReward":
                trackAdjustEvent("9sloia", amount, currency);
                return;
            case "registerClick":
                trackAdjustEvent("ljuxza", amount, currency);
                return;
            case "logout":
                trackAdjustEvent("7cu8zz", amount, currency);
                return;
            case "withdrawClick":
                trackAdjustEvent("xmnrz3", amount, currency);
                return;
            case "enterPromote":
                trackAdjustEvent("jtwk06", amount, currency);
                return;
            case "enterEventCenter":
                trackAdjustEvent("iojagp", amount, currency);
                return;
            case "enterGame":
                trackAdjustEvent("tjyw4j", amount, currency);
                return;
            case "enterTask":
                trackAdjustEvent("fqnssk", amount, currency);
                return;
            case "recharge":
                trackAdjustEvent("l38goh", amount, currency);
                return;
            case "register":
                trackAdjustEvent("t8avnl", amount, currency);
                return;
            case "dailyReward":
                trackAdjustEvent("404omr", amount, currency);
                return;
            case "login":
                trackAdjustEvent("ptp0k8", amount, currency);
                return;
            case "firstrecharge":
                trackAdjustEvent("i76pn9", amount, currency);
                return;
            case "withdrawOrderSuccess":
                trackAdjustEvent("jerfa0", amount, currency);
                return;
            case "enterCashback":
                trackAdjustEvent("2i73un", amount, currency);
                return;
            case "rechargeClick":
                trackAdjustEvent("wowuy5", amount, currency);
                return;
            default:
                return;
        }
    }

    /**
     * Revenue is set on every event, so non-revenue events carry 0.0 with an empty currency.
     */
    private void trackAdjustEvent(String eventToken, Double revenue, String currency) {
        Log.d("postMessage===2222==", "====" + eventToken + "===" + currency);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(revenue, currency);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Sends the event to AppsFlyer asynchronously; success or failure is only logged.
     */
    private void logAppsFlyerEvent(final String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("WEBVIEW111", eventName + "===Event sent successfully");
            }

            @Override
            public void onError(int code, String description) {
                Log.d("WEBVIEW111", eventName + "===Event failed to be sent:\nError code: " + code + "\nError description: " + description);
            }
        });
    }

    public static WebViewAA getInstance() {
        return webViewAA;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; the intent has no BROWSABLE category, unlike openOutside.
     */
    public void openUrl(String url) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    WebViewAA.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Unlike openSystemBrowser, the URL is read with Uri.parse, so "intent:" syntax is not
     * interpreted; if no activity matches, nothing happens.
     */
    private void openOutside(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 returning RESULT_OK, and only while the WebView exists.
        if (resultCode != RESULT_OK || requestCode != 1 || this.webView == null) {
            return;
        }
        // Calls the page's window.closeGame() and then reloads pathUrl whatever value the script
        // returns.
        this.webView.evaluateJavascript("window.closeGame()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                WebViewAA.this.webView.loadUrl(WebViewAA.this.pathUrl);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the
        // activity's default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the WebView is destroyed, so no window stays attached to
        // the finished activity.
        hideLoading();
        this.webView.destroy();
        // The static field is cleared only if it still points to this instance, so an instance
        // created later is not wiped out.
        if (webViewAA == this) {
            webViewAA = null;
        }
    }
}
