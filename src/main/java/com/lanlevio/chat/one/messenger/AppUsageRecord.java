package com.lanlevio.chat.one.messenger;

/**
 * Launch stats for one package. lastLaunchTime is epoch millis, with 0 meaning unset. launchCount
 * is summed across records for percentages.
 */
public class AppUsageRecord {
    private String packageName;
    private long lastLaunchTime;
    private int launchCount;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }
}
