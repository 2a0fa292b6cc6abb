/*
 * Shows a web page in a WebView and closes when the page signals an outcome. loadPage takes the
 * SDK_Web_P property, or the value FTSDKUtils.getUrl gives for key "1000100002" when that is not
 * empty. It appends every intent extra as a query pair, stores productId and amount, configures
 * the WebView and exposes WebInterface to the page as webInterface. The page's onSuccess and
 * onFail calls both pass the stored productId and amount to onPayResult and finish the activity.
 * The file chooser result methods answer a pending filePathCallback the same way as in
 * QuestionnaireActivity.
 */
package com.fendanix.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendanix.sdk.listener.SDKQuestionListener;
import com.fendanix.sdk.utils.FTSDKUtils;

import java.util.Set;

public class WebPActivity extends Activity implements View.OnClickListener {
    private WebView webView = null;
    private String logTag="sdk_webview";

    ValueCallback<Uri> legacyFileCallback;
    ValueCallback<Uri[]> filePathCallback;
    private String productId;
    private String amount;

    private void loadPage() {
        String gameUrl = FTSDKUtils.getPropertiesParameter(this,"SDK_Web_P");
        // A non-empty URL from getUrl takes precedence over the properties value.
        String app_switch_url = FTSDKUtils.getUrl(getApplicationContext(),"1000100002");
        if(!TextUtils.isEmpty(app_switch_url)) {
            gameUrl = app_switch_url;
        }
        Bundle bundleData = getIntent().getExtras();
        // productId and amount are kept for the JavaScript callbacks and also go into the query,
        // since the loop covers every key.
        productId = bundleData.getString("productId");
        amount = bundleData.getString("amount");
        Set<String> keys = bundleData.keySet();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(gameUrl);
        // "?" is always added, so SDK_Web_P must not already contain a query. Values are
        // URL-encoded.
        stringBuffer.append("?");
        for (String key:keys) {
            String v = Uri.encode(bundleData.getString(key));
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(v);
            stringBuffer.append("&");
        }
        // Removes the final "&", or the "?" itself when there are no extras. For base B with
        // productId=a and amount=9 this gives B?productId=a&amount=9 (pair order may vary); with
        // no extras it gives B unchanged.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        // Setting a WebViewClient whose overrides defer to super keeps links loading inside this
        // WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Page scripts reach WebInterface as window.webInterface; the activity is given no listener.
        webView.addJavascriptInterface(new WebInterface(null),"webInterface");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        // DOM storage is on so page scripts can use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultFontSize(12);
        webSettings.setAllowFileAccess(true);

        Log.d(logTag,"loadWebViews: "+stringBuffer.toString());
        webView.loadUrl(stringBuffer.toString());
    }


    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private ProgressBar progressBar = null;

    /**
     * Follows the same rules as in QuestionnaireActivity: a single data URI wins over clip data,
     * and null is sent on cancel or missing data.
     */
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == filePathCallback) {
                return;
            }

            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Results that arrive with no pending callback are ignored.
            if (null == legacyFileCallback && null == filePathCallback) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (legacyFileCallback != null) {
                legacyFileCallback.onReceiveValue(result);
                legacyFileCallback = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back view closes the page without reporting any outcome.
        if(v.getTag().equals("webp_back_game")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        int resId = FTSDKUtils.getResLayoutId(this,"sdk_webp");
        View layout = inflater.inflate(resId, null);
        setContentView(layout);
        progressBar = (ProgressBar)layout.findViewWithTag("webprogress_bar");
        View back = layout.findViewWithTag("webp_back_game");
        back.setOnClickListener(this);
        webView = (WebView)layout.findViewWithTag("webp_webview");
        loadPage();
    }

    private void onPayResult(String productId,String amount) {

    }

    /**
     * Defers to the default, so the back key closes the activity without a callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //定义JavaScript方法
    public class WebInterface{
        /**
         * May be null, as loadPage passes it; both callbacks check before using it.
         */
        private SDKQuestionListener listener;
        public WebInterface(SDKQuestionListener listener){
            this.listener = listener;
        }

        /**
         * Runs on the WebView's background thread. Notifies the listener if one is set, passes the
         * productId and amount read in loadPage to onPayResult, then closes the activity.
         */
        @JavascriptInterface
        public void onSuccess(){
            if(listener!=null) {
                listener.onSuccess("");
            }
            onPayResult(productId,amount);
            Log.d(logTag,"WebInterface onSuccess: ");
            finish();
        }

        /**
         * Same steps as onSuccess except that the listener hears onFail; the activity closes in
         * both cases.
         */
        @JavascriptInterface
        public void onFail(){
            Log.d(logTag,"WebInterface onFail: ");
            if(listener!=null) {
                listener.onFail("");
            }
            onPayResult(productId,amount);
            finish();
        }
    }
}
