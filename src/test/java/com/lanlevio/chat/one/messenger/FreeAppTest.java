package com.lanlevio.chat.one.messenger;

import static com.lanlevio.chat.one.messenger.TestSupport.find;
import static com.lanlevio.chat.one.messenger.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FreeAppTest {
    private static final String PAGE = "https://m.facebook.com/";

    private static boolean upFinishes(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        return activity.isFinishing();
    }

    private static RecyclerView grid(AppNetActivity activity) {
        return find(activity.findViewById(android.R.id.content), RecyclerView.class);
    }

    @Test
    public void gridShowsWebAppsInThreeColumnsWithBanner() {
        AppNetActivity activity = Robolectric.buildActivity(AppNetActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] labels = activity.getResources().getStringArray(R.array.app_labels);
        assertEquals(labels.length, grid.getAdapter().getItemCount());
        assertEquals("Facebook", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText());
        assertEquals("Ad slot 31", TestSupport.adShown(((FrameLayout) grid.getParent()).getChildAt(1)));
        assertTrue(upFinishes(activity));
    }

    @Test
    public void tappingAnAppOpensItsPage() {
        AppNetActivity activity = Robolectric.buildActivity(AppNetActivity.class).setup().get();
        grid(activity).getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(NetActiivty.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
    }

    @Test
    public void pageLoadsUrlFollowsTitleAndProgressAndGoesBackThroughHistory() {
        Intent intent = new Intent().putExtra("url", PAGE);
        NetActiivty activity = Robolectric.buildActivity(NetActiivty.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        WebView webView = find(content, WebView.class);
        ProgressBar progressBar = find(content, ProgressBar.class);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());

        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Log in");
        assertEquals("Log in", activity.getTitle().toString());
        shadowWebView.getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        shadowWebView.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progressBar.getVisibility());

        shadowWebView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upFinishesThePage() {
        Intent intent = new Intent().putExtra("url", PAGE);
        assertTrue(upFinishes(Robolectric.buildActivity(NetActiivty.class, intent).setup().get()));
    }

    @Test
    public void httpAndHttpsLinksLoadInsideOthersGoToDefaultHandling() {
        Intent intent = new Intent().putExtra("url", PAGE);
        NetActiivty activity = Robolectric.buildActivity(NetActiivty.class, intent).setup().get();
        WebView webView = find(activity.findViewById(android.R.id.content), WebView.class);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));
        assertFalse(client.shouldOverrideUrlLoading(webView, ""));
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
    }
}
