package com.dc.core.ad.model;

/**
 * One ad as reported to the statistics: its source network, placement and whether this is its
 * first show.
 */
public class AdInfoBean {
    private final AdSource adSource;
    private final int position;
    private final boolean firstShow;

    public AdInfoBean(AdSource adSource, int position, boolean firstShow) {
        this.adSource = adSource;
        this.position = position;
        this.firstShow = firstShow;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFirstShow() {
        return firstShow;
    }

    public static class AdSource {
        private final int networkType;

        public AdSource(int networkType) {
            this.networkType = networkType;
        }

        public int getNetworkType() {
            return networkType;
        }
    }
}
