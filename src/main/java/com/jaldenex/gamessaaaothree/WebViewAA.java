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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAA extends FragmentActivity {
    public static WebViewAA webViewAA;
    private Dialog loading;
    private LinearLayout mLinearLayout;
    private String pathUrl;
    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout web_pro;

    public void showFlower() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.dialog_view);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.hori_progress);
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        this.loading = dialog;
        dialog.setCanceledOnTouchOutside(false);
        this.loading.setCancelable(true);
        this.loading.setContentView(linearLayout, new LinearLayout.LayoutParams(-1, -1));
        this.loading.show();
    }

    public void showFlower_gone() {
        Dialog dialog = this.loading;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewAA = this;
        setContentView(R.layout.webview_layout);
        this.pathUrl = getIntent().getStringExtra("path");
        WebView webView = (WebView) findViewById(R.id.web_ll);
        this.webView = webView;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(-1);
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
                    WebViewAA.this.afer(url);
                } else if (url.indexOf("facebook.com") != -1) {
                    WebViewAA.this.afer(url);
                } else if (url.indexOf("twitter.com") != -1) {
                    WebViewAA.this.afer(url);
                }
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
                WebViewAA.this.afer(url);
            }
        });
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
        this.webView.addJavascriptInterface(new JsInterface(), "jsBridge");
        showFlower();
    }

    class ChromeClients extends WebChromeClient {
        ChromeClients() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                WebViewAA.this.showFlower_gone();
            } else if (WebViewAA.this.progressBar != null) {
                WebViewAA.this.progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(WebViewAA.this);
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view2, WebResourceRequest request) {
                    WebViewAA.this.openSystemBrowser(request.getUrl());
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view2, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    private void openSystemBrowser(Uri url1) {
        try {
            Intent intent = Intent.parseUri(url1.toString(), 1);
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
            HashMap hashMap = new HashMap();
            try {
                JSONObject json = new JSONObject(eventParams);
                Log.d("wangye4444", eventName + "===" + eventParams);
                if ("openWindow".equals(eventName)) {
                    WebViewAA.this.afer(json.getString("url"));
                } else if (eventName.equals("firstrecharge")) {
                    WebViewAA.this.events(eventName, Double.valueOf(json.getDouble("amount")), json.getString("currency"));
                } else if (eventName.equals("recharge")) {
                    WebViewAA.this.events(eventName, Double.valueOf(json.getDouble("amount")), json.getString("currency"));
                } else if (eventName.equals("withdrawOrderSuccess")) {
                    WebViewAA.this.events(eventName, Double.valueOf(json.getDouble("amount")), json.getString("currency"));
                } else {
                    WebViewAA.this.events(eventName, Double.valueOf(0.0d), "");
                }
            } catch (JSONException e) {
                Log.d("postMessage", "异常===" + eventParams);
                throw new RuntimeException(e);
            }
        }
    }

    // Maps page events to Adjust event tokens
    private void events(String title, Double money, String Currency) {
        Log.d("postMessage===1111==", "====" + title + "===" + money + "===" + Currency);
        switch (title) {
            case "bannerClick":
                adfew("2eoqqk", money, Currency);
                return;
            case "vipReward":
                adfew("9sloia", money, Currency);
                return;
            case "registerClick":
                adfew("ljuxza", money, Currency);
                return;
            case "logout":
                adfew("7cu8zz", money, Currency);
                return;
            case "withdrawClick":
                adfew("xmnrz3", money, Currency);
                return;
            case "enterPromote":
                adfew("jtwk06", money, Currency);
                return;
            case "enterEventCenter":
                adfew("iojagp", money, Currency);
                return;
            case "enterGame":
                adfew("tjyw4j", money, Currency);
                return;
            case "enterTask":
                adfew("fqnssk", money, Currency);
                return;
            case "recharge":
                adfew("l38goh", money, Currency);
                return;
            case "register":
                adfew("t8avnl", money, Currency);
                return;
            case "dailyReward":
                adfew("404omr", money, Currency);
                return;
            case "login":
                adfew("ptp0k8", money, Currency);
                return;
            case "firstrecharge":
                adfew("i76pn9", money, Currency);
                return;
            case "withdrawOrderSuccess":
                adfew("jerfa0", money, Currency);
                return;
            case "enterCashback":
                adfew("2i73un", money, Currency);
                return;
            case "rechargeClick":
                adfew("wowuy5", money, Currency);
                return;
            default:
                return;
        }
    }

    private void adfew(String eventTag, Double totel, String Currency) {
        Log.d("postMessage===2222==", "====" + eventTag + "===" + Currency);
        AdjustEvent adjustEvent = new AdjustEvent(eventTag);
        adjustEvent.setRevenue(totel, Currency);
        Adjust.trackEvent(adjustEvent);
    }

    private void eawgwhsdfef(final String EVENT_NAME, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), EVENT_NAME, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("WEBVIEW111", EVENT_NAME + "===Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("WEBVIEW111", EVENT_NAME + "===Event failed to be sent:\nError code: " + i + "\nError description: " + s);
            }
        });
    }

    public static WebViewAA getInstances() {
        return webViewAA;
    }

    public void getData(String key) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(key));
                try {
                    WebViewAA.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    private void afer(String dianWeb) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(dianWeb));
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
        if (resultCode != -1 || requestCode != 1 || this.webView == null) {
            return;
        }
        this.webView.evaluateJavascript("window.closeGame()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                WebViewAA.this.webView.loadUrl(WebViewAA.this.pathUrl);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showFlower_gone();
        this.webView.destroy();
        if (webViewAA == this) {
            webViewAA = null;
        }
    }
}
