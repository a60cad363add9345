package com.lanlevio.chat.one.messenger;

import android.content.Context;

import com.dc.AdManager;
import com.dc.BaseApplication;
import com.dc.ads.Logger;
import com.dc.ads.StatsReporter;

public class App extends BaseApplication {
    public static int startupFlag = 0;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is assigned before the AdManager init, so it is already set while that init
        // runs.
        appContext = getApplicationContext();
        StatsReporter.init(getApplicationContext());
        Logger.setEnabled(false);
        AdManager.getInstance(appContext).init();
    }
}
