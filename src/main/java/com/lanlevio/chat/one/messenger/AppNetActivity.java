package com.lanlevio.chat.one.messenger;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.BaseActivity;
import com.dc.ads.service.AdCacheService;
import com.dc.ads.core.interstitial.listener.AdCallback;

/**
 * Grid of apps read from resource arrays. Tapping one opens its URL in NetActiivty, sometimes
 * after an interstitial ad.
 */
public class AppNetActivity extends BaseActivity {

    public static String[] appLabels;
    public static int[] logoResIds;

    public static String[] appUrls;

    private FrameLayout adContainer;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad slot 31 is loaded here, shown into adContainer in onResume and destroyed in
        // onDestroy. All three calls must use the same id.
        AdCacheService.loadAd(31);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Free App");
        loadAppData();
        initViews();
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

    private void initViews() {
        recyclerView = new RecyclerView(getApplicationContext());
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        FrameLayout container = new FrameLayout(getApplicationContext());
        container.addView(recyclerView);
        adContainer = new FrameLayout(getApplicationContext());
        // Banner container is full width with wrap-content height and is pinned to the bottom,
        // above the grid.
        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLp.gravity = Gravity.BOTTOM;
        container.addView(adContainer, adLp);
        setContentView(container);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                viewHolder.nameView.setText(appLabels[position]);
                viewHolder.logoView.setImageResource(logoResIds[position]);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // NEW_TASK is required because this context comes from the RecyclerView,
                        // which was built with the application context rather than an activity.
                        final Intent intent = new Intent(view.getContext(), NetActiivty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", appUrls[position]);
                        // When no interstitial is shown the page opens at once. Otherwise it opens
                        // when the ad closes, and slot 8 is then destroyed and reloaded for the
                        // next tap.
                        if (!AdCacheService.showInterstitialAd(8, view.getContext(), new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                view.getContext().startActivity(intent);
                                AdCacheService.destroyAd(8);
                                AdCacheService.loadAd(8);
                            }
                        })) {
                            view.getContext().startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Row count follows the logos, so app_labels and app_urls need at least as many
                // entries or binding throws ArrayIndexOutOfBoundsException.
                return logoResIds.length;
            }
        });
    }

    private void loadAppData() {
        appLabels = getResources().getStringArray(R.array.app_labels);
        appUrls = getResources().getStringArray(R.array.app_urls);
        TypedArray arr = getResources().obtainTypedArray(R.array.app_logos);
        logoResIds = new int[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            // Entries that are not resource references fall back to fp_facebook.
            logoResIds[i] = arr.getResourceId(i, R.mipmap.fp_facebook);
        }
        // The TypedArray must be recycled after reading and is not used past this point.
        arr.recycle();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;
        private final TextView nameView;
        private final View itemView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logoView = itemView.findViewById(R.id.logo);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(31, adContainer);
    }
    @Override
    protected void onDestroy() {
        // The ad slot is released before super.onDestroy.
        AdCacheService.destroyAd(31);
        super.onDestroy();
    }
}
