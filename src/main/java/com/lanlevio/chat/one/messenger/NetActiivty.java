package com.lanlevio.chat.one.messenger;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dc.BaseActivity;
import com.dc.ads.service.AdCacheService;

/**
 * Shows the page from the "url" extra in a WebView. A progress bar sits on top and a banner
 * container at the bottom.
 */
public class NetActiivty  extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        // Slot 30 follows the same load, show and destroy cycle across onCreate, onResume and
        // onDestroy.
        AdCacheService.loadAd(30);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        String url = getIntent().getStringExtra("url");
        LinearLayout contentLayout = new LinearLayout(getApplicationContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getApplicationContext(),null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setBackgroundColor(Color.WHITE);
        // The progress bar is full width and 20 px high.
        contentLayout.addView(progressBar,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        webView = new WebView(getApplicationContext());
        configureWebView(webView);
        contentLayout.addView(webView);
        FrameLayout containerLayout = new FrameLayout(getApplicationContext());
        containerLayout.addView(contentLayout,  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLp.gravity = Gravity.BOTTOM;
        containerLayout.addView(adContainer, adLp);
        setContentView(containerLayout);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            // The app cache path and the cache are only set up when a cache directory exists.
            if (getCacheDir() != null) {
                webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
                webSettings.setAppCacheEnabled(true);
            }
            webSettings.setDomStorageEnabled(true);
            // Pinch zoom works while the on-screen zoom buttons stay hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setAllowContentAccess(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The activity title follows the page title.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden when a page finishes and shown again when the next one starts.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // http and https links load inside this WebView, and returning true stops the
                    // default handling. Empty URLs and other schemes go to the default behaviour.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. It only leaves the activity when there is
        // no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(30, adContainer);
    }
    @Override
    protected void onDestroy() {
        // The ad slot is released before super.onDestroy.
        AdCacheService.destroyAd(30);
        webView.destroy();
        super.onDestroy();
    }

}
