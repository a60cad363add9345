package com.dc.core.bean;

import android.content.Context;

public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    // The device's country code, from the locale of the context's configuration
    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
