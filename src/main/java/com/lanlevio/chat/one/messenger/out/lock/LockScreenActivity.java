package com.lanlevio.chat.one.messenger.out.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextClock;

import com.dc.BaseActivity;
import com.dc.ads.PreferenceHelper;
import com.dc.ads.service.AdCacheService;

/**
 * Lock screen shown over the keyguard: the time and an ad (slot 46 when the screen opened on power
 * connected, else slot 3). Paging from the content to the empty page unlocks it.
 */
public class LockScreenActivity extends BaseActivity {
    public static final String EXTRA_ACTION = "action";

    private int adSlot;
    private FrameLayout adContainer;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adSlot = Intent.ACTION_POWER_CONNECTED.equals(getIntent().getStringExtra(EXTRA_ACTION)) ? 46 : 3;
        AdCacheService.loadAd(adSlot);

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xFF263238);
        TextClock clock = new TextClock(this);
        clock.setFormat24Hour("HH:mm");
        clock.setFormat12Hour("hh:mm");
        clock.setTextColor(Color.WHITE);
        clock.setTextSize(64);
        clock.setGravity(Gravity.CENTER);
        contentLayout.addView(clock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer = new FrameLayout(this);
        contentLayout.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager viewPager = new ViewPager(this);
        // The content is the first page; paging on to the empty page unlocks.
        viewPager.setAdapter(new ViewPairAdapter(new View(this), contentLayout));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    PreferenceHelper.setUnlockTime(getApplicationContext(), System.currentTimeMillis());
                    finish();
                }
            }
        });
        setContentView(viewPager);
        registerReceiver(finishReceiver, new IntentFilter(getPackageName() + ".action_finish_quick_charging"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(adSlot, adContainer);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        AdCacheService.destroyAd(adSlot);
        super.onDestroy();
    }
}
