/*
 * Runs a WebView inside a background service that offers no binding. A "connect_start" start
 * command loads the URL from the "connect_url" extra, and "connect_end" blanks the page and stops
 * the service. The WebView is built in onCreate, so it exists before any start command reaches it.
 * Page scripts can call onSuccess, onFail and pushMsg through the object named "external", and
 * those methods only log.
 */
package com.lannorio.android.sdk.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannorio.android.sdk.AppSdk;

public class QGConnectionService extends Service {
    private boolean active = true;
    private WebView webView;

    private void initWebView() {
        webView = new WebView(this);
        // Handles navigation and certificate errors for the single WebView, keeping every followed
        // link inside it.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {
                try {
                    // The dialog is built on the activity AppSdk currently holds. If getting it,
                    // building the dialog or showing it throws, the catch below cancels the load
                    // so the handler is not left pending.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppSdk.getInstance().getActivity());
                    String message = "SSL Certificate error.";
                    // Only the four listed primary errors get their own text; any other code keeps
                    // the generic one. For example, SSL_EXPIRED gives "The certificate has
                    // expired. Do you want to continue anyway?".
                    switch (sslError.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }
                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                } catch (Exception e) {
                    handler.cancel();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each non-null URL is reloaded in this same WebView and true is returned, so the
                // link is never passed to another app. A null URL is dropped.
                if (url != null) {
                    webView.loadUrl(url);
                }
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // The pages loaded here need JavaScript on to reach the "external" interface added below.
        webSettings.setJavaScriptEnabled(true);

        webView.setFocusable(true);
        // Exposes this service to page scripts as "external"; only the methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, "external");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWebView();

    }

    @Override
    public void onDestroy() {
        // The null check covers an initWebView that did not finish. Loading an empty URL stops the
        // current page before the view is destroyed.
        if (webView != null) {
            webView.loadUrl("");
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing. The two actions are checked separately, and a
        // "connect_start" without a "connect_url" extra loads nothing.
        if (intent != null) {
            String action = intent.getAction();
            if ("connect_start".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("connect_url")) {
                    String url = bundle.getString("connect_url");
                    webView.loadUrl(url);
                }
            }
            if ("connect_end".equals(action)) {
                // Blanks the page before stopSelf, so no page keeps running while the service
                // shuts down.
                webView.loadUrl("");
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @JavascriptInterface
    public void onSuccess() {
        Log.e("QGConnectionService", "onSuccess");
    }

    @JavascriptInterface
    public void onFail() {
        Log.e("QGConnectionService", "onFail");
    }

    @JavascriptInterface
    public void pushMsg(String bean) {
        Log.e("QGConnectionService", "pushMsg");
        Log.e("QGConnectionService", bean);
    }
}
