// Stand-in for the maker's ad service, which is not served. No ad network is reached: a loaded
// banner slot shows a plain placeholder naming the slot in its container, and no interstitial is
// ever ready.
package com.dc.ads.service;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dc.ads.core.interstitial.listener.AdCallback;

import java.util.HashSet;
import java.util.Set;

public class AdCacheService {
    private static final Set<Integer> loadedSlots = new HashSet<>();

    public static void loadAd(int slot) {
        loadedSlots.add(slot);
    }

    public static void showAd(int slot, ViewGroup container) {
        if (container == null || !loadedSlots.contains(slot)) {
            return;
        }
        container.removeAllViews();
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad slot " + slot);
        placeholder.setBackgroundColor(0xFFEEEEEE);
        placeholder.setTextColor(0xFF616161);
        placeholder.setPadding(16, 16, 16, 16);
        container.addView(placeholder);
    }

    public static boolean showInterstitialAd(int slot, Context context, AdCallback callback) {
        return false;
    }

    public static void destroyAd(int slot) {
        loadedSlots.remove(slot);
    }
}
