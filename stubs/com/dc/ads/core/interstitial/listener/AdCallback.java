// Stand-in for the maker's ad layer, which is not served: the callback of an interstitial ad.
package com.dc.ads.core.interstitial.listener;

public interface AdCallback {

    void onAdClosed();
}
