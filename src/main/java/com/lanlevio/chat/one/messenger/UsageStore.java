package com.lanlevio.chat.one.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite store of launch stats, one AppUsageRecord per package name.
 */
public class UsageStore extends SQLiteOpenHelper {
    private static final String TABLE = "app_usage";

    private final Context context;

    public UsageStore(Context context) {
        super(context, "app_usage.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY,"
                + " last_launch_time INTEGER NOT NULL, launch_count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when the package has no stored record.
     */
    public AppUsageRecord findRecord(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "package_name = ?",
                new String[]{packageName}, null, null, null);
        try {
            return cursor.moveToFirst() ? readRecord(cursor) : null;
        } finally {
            cursor.close();
            close();
        }
    }

    public void insertRecord(AppUsageRecord record) {
        try {
            getWritableDatabase().insert(TABLE, null, toValues(record));
        } finally {
            close();
        }
    }

    public void updateRecord(AppUsageRecord record) {
        try {
            getWritableDatabase().update(TABLE, toValues(record), "package_name = ?",
                    new String[]{record.getPackageName()});
        } finally {
            close();
        }
    }

    /**
     * One record per installed app that has a launcher activity, other than this app. Apps never
     * launched from here get count 0 and time 0.
     */
    public List<AppUsageRecord> loadRecords() {
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        packages.remove(context.getPackageName());
        Map<String, AppUsageRecord> stored = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AppUsageRecord record = readRecord(cursor);
                stored.put(record.getPackageName(), record);
            }
        } finally {
            cursor.close();
            close();
        }
        List<AppUsageRecord> records = new ArrayList<>();
        for (String packageName : packages) {
            AppUsageRecord record = stored.get(packageName);
            if (record == null) {
                record = new AppUsageRecord();
                record.setPackageName(packageName);
            }
            records.add(record);
        }
        return records;
    }

    private static AppUsageRecord readRecord(Cursor cursor) {
        AppUsageRecord record = new AppUsageRecord();
        record.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
        record.setLastLaunchTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_launch_time")));
        record.setLaunchCount(cursor.getInt(cursor.getColumnIndexOrThrow("launch_count")));
        return record;
    }

    private static ContentValues toValues(AppUsageRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.getPackageName());
        values.put("last_launch_time", record.getLastLaunchTime());
        values.put("launch_count", record.getLaunchCount());
        return values;
    }
}
