package com.lanlevio.chat.one.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevio.chat.one.messenger.out.lock.SupportService;
import com.dc.BaseActivity;
import com.dc.NetworkUtils;
import com.dc.ads.StatsReporter;
import com.dc.ads.service.AdCacheService;
import com.dc.ads.core.interstitial.listener.AdCallback;

/**
 * Waits until NetworkUtils.isPending is false, for at most 60 seconds. It then shows interstitial
 * slot 7 if one is ready and opens MainActivity.
 */
public class SplashActivity  extends BaseActivity {
    private FrameLayout adContainer;
    private long startTime;
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long currentTime = System.currentTimeMillis();
            // Re-polls every 200 ms. After more than 60000 ms from startChecking it goes straight
            // to main with no ad. msg.what is never read, so messages 200 and 1 act the same.
            if (startTime == 0 || currentTime - startTime <= 60000) {
                if (!NetworkUtils.isPending(getApplicationContext())) {
                    checkHandler.removeCallbacksAndMessages(null);
                    showAdThenMain();
                } else {
                    checkHandler.sendEmptyMessageDelayed(1, 200);
                }
            } else {
                checkHandler.removeCallbacksAndMessages(null);
                goToMain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdCacheService.loadAd(7);
        AdCacheService.loadAd(28);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        TextView app_version_tv = findViewById(R.id.tv_app_version);
        app_version_tv.setText("1.0.1");
        adContainer = findViewById(R.id.ad_container);
        startChecking();
    }
    private void startChecking() {
        StatsReporter.trackEvent("entry_startup_activity_count");
        final Intent serviceIntent = new Intent(this, SupportService.class);
        App.startupFlag = 1;
        startService(serviceIntent);
        // startTime is set before the first message, so the timeout counts from this point.
        startTime = System.currentTimeMillis();
        checkHandler.sendEmptyMessage(200);
    }

    private void showAdThenMain() {
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the activity is already finishing when the 1000 ms delay ends.
                if (isFinishing()) {
                    return;
                }
                // Main opens either at once when no ad is shown, or when the ad closes.
                if (!AdCacheService.showInterstitialAd(7, getApplicationContext(), new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        goToMain();
                    }
                })) {
                    goToMain();
                }
            }
        }, 1000);
    }

    private void goToMain() {
        StatsReporter.trackEvent("entry_startup_activity_appicon_count");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(28, adContainer);
    }
    @Override
    protected void onDestroy() {
        checkHandler.removeCallbacksAndMessages(null);
        AdCacheService.destroyAd(7);
        AdCacheService.destroyAd(28);
        super.onDestroy();
    }
}
