/*
 * Shows share content in either a WebView or an ImageView, as chosen by useWebView, and can
 * capture what is shown as a Bitmap. onActivityCreated initializes only the chosen view.
 * getShareBitmap and loadUrl therefore use that view, and useWebView must not change once it has
 * run. loadUrl does nothing in image mode.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import account.recover.BaseFragment;

import app.res.IdRes;
import app.res.LayoutIds;

/**
 * 邀请整合分享Fragment
 *
 */
public class ShareGiftFragment extends BaseFragment {
    public static ShareGiftFragment newInstance() {
        ShareGiftFragment fragment = new ShareGiftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    public View rootView;
    /**
     * Defaults to the WebView path; set it to false before onActivityCreated to use the image
     * instead.
     */
    public boolean useWebView = true;
    public ImageView imageView;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.hw_fragment_share_gift, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(rootView);
    }
    public final void initImageView(View view) {
        imageView = view.findViewById(IdRes.hw_share_image);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * In web mode this turns on the WebView's drawing cache and returns the cached bitmap. In
     * image mode the ImageView's drawable must be a BitmapDrawable, or the cast throws.
     */
    public Bitmap getShareBitmap() {
        Bitmap bitmap = null;
        if (useWebView) {
            webView.setDrawingCacheEnabled(true);
            bitmap = webView.getDrawingCache();

        } else {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        return bitmap;
    }


    public void initView(View view) {
        if (useWebView) {
            initWebView(view);
        } else {
            initImageView(view);
        }
    }


    public void loadUrl(String url) {
        if (useWebView) {
            webView.loadUrl(url);
        }
    }

    public final void initWebView(View view) {
        webView = view.findViewById(IdRes.hw_webview);
        webView.setVisibility(View.VISIBLE);

        WebSettings websettings = webView.getSettings();
        // A wide viewport combined with overview mode lays the page out at its viewport width and
        // zooms out to fit the view.
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
    }


}
