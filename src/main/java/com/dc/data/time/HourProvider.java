package com.dc.data.time;

import android.content.Context;

import java.util.Calendar;

public class HourProvider {
    private static HourProvider instance;

    public static synchronized HourProvider getInstance(Context context) {
        if (instance == null) {
            instance = new HourProvider();
        }
        return instance;
    }

    // The local hour of day, 0 to 23
    public int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
