package com.lanlevio.chat.one.messenger.out.lock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps LockMonitor running in the background from the splash screen on.
 */
public class SupportService extends Service {
    private LockMonitor lockMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        lockMonitor = LockMonitor.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        lockMonitor.release();
        super.onDestroy();
    }
}
