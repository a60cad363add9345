package com.lanlevio.chat.one.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dc.PreferenceStore;

/**
 * The stored notification switch and the app's ongoing notification, which opens MainActivity.
 */
public class NotificationSettings {
    private static final String CHANNEL_ID = "ongoing";
    private static final int NOTIFICATION_ID = 1;
    private static NotificationSettings instance;

    public static synchronized NotificationSettings getInstance() {
        if (instance == null) {
            instance = new NotificationSettings();
        }
        return instance;
    }

    public boolean isEnabled(Context context) {
        return (Boolean) PreferenceStore.get(context, "preference_file_config", "notification_switch",
                Boolean.class, false);
    }

    public void setSwitchState(Context context, boolean on) {
        PreferenceStore.put(context, "preference_file_config", "notification_switch", on);
    }

    public void enable(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build());
    }

    public void disable(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
