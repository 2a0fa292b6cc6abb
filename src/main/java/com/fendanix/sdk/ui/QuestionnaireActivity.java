/*
 * Shows a questionnaire web page and reports its outcome through SDKImplement's global callback.
 * onCreate inflates the layout and finds the progress bar, back view and WebView.
 * loadQuestionnaire then appends the intent extras to the SDK_QuestionURL property as query pairs,
 * sets up the WebView and exposes QuestionInterface to the page. The page ends the flow by calling
 * onSuccess or onFail, while the back view and back key report failure. A file input on the page
 * goes through onShowFileChooser, triggerFileChooser and onActivityResult to handleFileResult,
 * which hands the picked URIs back to the WebView.
 */
package com.fendanix.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.SDKConstant;

import java.util.Set;

public class QuestionnaireActivity extends Activity implements View.OnClickListener {
    private WebView webView = null;
    private String logTag="sdk_webview";
    private ProgressBar progressBar = null;

    ValueCallback<Uri> legacyFileCallback;
    /**
     * Holds the WebView's pending file request from onShowFileChooser until a result arrives. It
     * is cleared after being answered so it is never called twice.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Request code shared by triggerFileChooser and onActivityResult to recognise the chooser's
     * result.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private void loadQuestionnaire() {
        String basePath = FTSDKUtils.getPropertiesParameter(this,"SDK_QuestionURL");
        // The starting intent must carry extras, since the bundle is used without a null check.
        Bundle bundleData = getIntent().getExtras();
        Set<String> keys = bundleData.keySet();
        // SDK_QuestionURL is used as given with no "?" added, so it must already end where query
        // pairs can follow. Values are URL-encoded. Bundle order is not fixed, so pair order
        // may vary.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(basePath);
        for (String key:keys) {
            // getString returns null for a non-String extra, and a null value is appended as the
            // text "null".
            String v = Uri.encode(bundleData.getString(key));
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(v);
            stringBuffer.append("&");
        }
        // Drops the trailing "&". For extras {uid=5, lv=3} this gives base + "uid=5&lv=3". With no
        // extras the base path is left as it is.
        if (!keys.isEmpty()) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar when loading completes and shows it again once a later load
                // reports progress below 100.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that filePathCallback will be answered,
                // which handleFileResult does after the chooser returns.
                QuestionnaireActivity.this.filePathCallback = filePathCallback;
                triggerFileChooser();
                return true;
            }
        });
        // Page scripts call these methods as window.questionInterface; WebView runs them on its
        // own background thread, not the UI thread.
        webView.addJavascriptInterface(new QuestionInterface(),"questionInterface");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultFontSize(12);
        webSettings.setAllowFileAccess(true);
        webView.loadUrl(stringBuffer.toString());
    }

    /**
     * Answers filePathCallback with the chosen URIs, or with null when the chooser was cancelled
     * or returned no data, which the WebView treats as no selection.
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
                // A single data URI replaces any clip data list; for example, one picked image
                // present in both yields a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    private void triggerFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg", "video/mp4", "video/x-msvideo", "video/x-ms-wmv"});
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Results that arrive when no callback is pending are ignored.
            if (null == legacyFileCallback && null == filePathCallback) {
                return;
            }
            // Only used for the single-URI callback; the array callback builds its own value in
            // handleFileResult.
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
        // Only the back view registers this listener; leaving this way reports a failed
        // questionnaire before closing.
        if(v.getTag().equals("h5_question_back_game")){
            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_QUESTIONNAIRE,SDKConstant.RESULT_FAILED,"");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by name and its views by tag, so the layout must carry the tags
        // webprogress_bar, h5_question_back_game and h5_question_webview.
        int resId = FTSDKUtils.getResLayoutId(this,"oasis_sdk_questionnarie");
        View layout = inflater.inflate(resId, null);
        setContentView(layout);
        progressBar = (ProgressBar)layout.findViewWithTag("webprogress_bar");
        View back = layout.findViewWithTag("h5_question_back_game");
        back.setOnClickListener(this);
        webView = (WebView)layout.findViewWithTag("h5_question_webview");
        loadQuestionnaire();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports failure and then falls through to the default handling, which
        // closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_QUESTIONNAIRE,SDKConstant.RESULT_FAILED,"");
        }
        return super.onKeyDown(keyCode, event);
    }

    //定义JavaScript方法
    public class QuestionInterface{
        /**
         * Reports success to the global callback and then closes the activity.
         */
        @JavascriptInterface
        public void onSuccess(){
            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_QUESTIONNAIRE,SDKConstant.RESULT_SUCCESS,"");
            Log.d(logTag,"QuestionInterface onSuccess: ");
            finish();
        }

        /**
         * Reports failure but leaves the page open, so the user can retry or leave with back.
         */
        @JavascriptInterface
        public void onFail(){
            Log.d(logTag,"QuestionInterface onFail: ");
            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_QUESTIONNAIRE,SDKConstant.RESULT_FAILED,"");
        }
    }
}
