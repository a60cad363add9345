package com.lanlevio.chat.one.messenger.out.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dc.BaseActivity;
import com.dc.ads.PreferenceHelper;
import com.dc.ads.service.AdCacheService;
import com.lanlevio.chat.one.messenger.MainContentView;

/**
 * Shown after an unlock: the launch statistics and the ad slot it was started with.
 */
public class StatisticResultActivity extends BaseActivity {
    private static final String EXTRA_SLOT = "slot";

    private int adSlot;
    private FrameLayout adContainer;
    private MainContentView contentView;

    public static void start(Context context, int slot) {
        Intent intent = new Intent(context, StatisticResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SLOT, slot);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adSlot = getIntent().getIntExtra(EXTRA_SLOT, 0);
        AdCacheService.loadAd(adSlot);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        contentView = new MainContentView(this);
        container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adContainer = new FrameLayout(this);
        container.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(container);
        PreferenceHelper.setLastUnlockShowTime(getApplicationContext(), System.currentTimeMillis());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.refresh();
        AdCacheService.showAd(adSlot, adContainer);
    }

    @Override
    protected void onDestroy() {
        AdCacheService.destroyAd(adSlot);
        super.onDestroy();
    }
}
