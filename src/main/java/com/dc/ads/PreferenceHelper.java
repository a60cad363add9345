/*
 * Typed get and put wrappers over the single preference file "preference_file_config", each
 * passing PreferenceStore a key, a value class and a default. Flags come in two storage forms:
 * Boolean values read directly, and Integer values that count as on only when equal to 1. Two
 * pieces of static state sit beside the storage: an advertising-id cache that getAdId fills from
 * the preference cache and from AdvertisingIdTask, and a lazily created KeyguardLock that
 * applyKeyguardLock switches according to the JSON from getKeyguardConfig. isMainProcess limits
 * that keyguard work to the app's main process.
 */
package com.dc.ads;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import com.dc.PreferenceStore;
import com.dc.StringUtil;
import com.dc.core.bean.KeyguardConfigBean;

import java.util.List;

public class PreferenceHelper {

    /**
     * Only zones 2, 3 and 11 have a counter: the stored value (default 0) is read, increased by
     * one, written back and returned, so a stored 4 for zone 3 becomes 5. Any other zone reads and
     * writes nothing and returns 0.
     */
    public static int incrementCounter(Context context, int zone) {
        int counter = 0;
        if (zone == 2) {
            counter = ((Integer) PreferenceStore.get(context,
                    "preference_file_config",
                    "b7b68e033c4d20b7eea8636b3354a07f",
                    Integer.class, 0)).intValue() + 1;
            PreferenceStore.put(context,
                    "preference_file_config",
                    "b7b68e033c4d20b7eea8636b3354a07f",
                    Integer.valueOf(counter));
        } else if (zone == 3) {
            counter = ((Integer) PreferenceStore.get(context,
                    "preference_file_config",
                    "4bf2fdf563f9139212c5f8d857e6e959",
                    Integer.class, 0)).intValue() + 1;
            PreferenceStore.put(context,
                    "preference_file_config",
                    "4bf2fdf563f9139212c5f8d857e6e959",
                    Integer.valueOf(counter));
        } else if (zone == 11) {
            counter = ((Integer) PreferenceStore.get(context,
                    "preference_file_config",
                    "e785e34ecbf03d0dc931925ed64f83cc",
                    Integer.class, 0)).intValue() + 1;
            PreferenceStore.put(context,
                    "preference_file_config",
                    "e785e34ecbf03d0dc931925ed64f83cc",
                    Integer.valueOf(counter));
        }
        return counter;
    }

    /**
     * Process-wide id cache shared by getAdId and the task callback; onPostExecute reassigns it on
     * the main thread.
     */
    private static String adId = null;

    // Returns the known advertising id; otherwise refreshes it in the background and answers with the cached one
    public static String getAdId(final Context context) {
        // Once a non-empty id is held, no further task is started.
        if (!StringUtil.isEmpty(adId)) {
            return adId;
        }

        // A non-empty advertising id from the task is kept both here and in the preference cache,
        // while an empty one falls back to ANDROID_ID, which is kept only in memory and never
        // written to the cache.
        AdvertisingIdTask adIdTask = new AdvertisingIdTask(context) {
            @Override
            protected void onPostExecute(Object result) {
                handleAdId((String) result);
            }

            protected void handleAdId(String result) {
                if (StringUtil.isEmpty(result)) {
                    adId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } else {
                    adId = result;
                    writeAdIdCache(context, adId);
                }
            }
        };
        // execute() only queues the task, so the lines below run before its result arrives and
        // this call answers from the preference cache.
        adIdTask.execute();

        // When getAdId runs on the main thread, onPostExecute cannot run before this assignment,
        // so a later task result replaces whatever is read here.
        adId = readAdIdCache(context);
        // With nothing cached, the caller gets "none" while adId stays null, so every call made
        // before any id has been cached reports "none".
        return adId == null ? "none" : adId;
    }

    /**
     * Pairs with writeAdIdCache on the same key; in this class only a non-empty advertising id
     * from the task is written there, and null is the default passed when nothing is stored.
     */
    private static String readAdIdCache(Context context) {
        return (String) PreferenceStore.get(context,
                "preference_file_config",
                "8907bb7c6d6bb73d4acb92fc284eaad4",
                String.class, null);
    }

    private static void writeAdIdCache(Context context, String data) {
        PreferenceStore.put(context,
                "preference_file_config",
                "8907bb7c6d6bb73d4acb92fc284eaad4",
                data);
    }

    /**
     * Boolean flag with false passed as default; unlike the Integer flags further down, it is
     * stored as a Boolean.
     */
    public static boolean isRemoteFlagOn(Context context) {
        return ((Boolean) PreferenceStore.get(context,
                "preference_file_config",
                "36633ef396ff29472c10fbe8a3c2ac2f",
                Boolean.class, false)).booleanValue();
    }

    public static boolean isLocalFlagOn(Context context) {
        return ((Boolean) PreferenceStore.get(context,
                "preference_file_config",
                "3640c7379ef9aa0d0c8eacb7fa890f0d",
                Boolean.class, false)).booleanValue();
    }

    /**
     * Writes the key isLocalFlagOn reads, boxing the value to Boolean to match that read.
     */
    public static void setLocalFlagOn(Context context, boolean value) {
        PreferenceStore.put(context,
                "preference_file_config",
                "3640c7379ef9aa0d0c8eacb7fa890f0d",
                Boolean.valueOf(value));
    }

    /**
     * Created lazily by applyKeyguardLock and kept for the life of the process, so each
     * disableKeyguard and reenableKeyguard call acts on the same lock instance.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;

    // Enables or disables the keyguard according to the stored keyguard config (main process only)
    public static void applyKeyguardLock(Context context, boolean shouldUnlock) {
        // Non-main processes return before the lock is created, so they never hold or change it.
        if (!isMainProcess(context)) {
            return;
        }
        if (keyguardLock == null) {
            keyguardLock = ((KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE))
                    .newKeyguardLock("unLock");
        }

        // Any exception while reading or parsing the config, or from the lock calls, is swallowed
        // and leaves the keyguard as it was.
        try {
            String keyguardConfigJson = PreferenceHelper.getKeyguardConfig(context);
            KeyguardConfigBean keyguardConfigBean = new KeyguardConfigBean(keyguardConfigJson);
            // Mode 0 re-enables the keyguard, 1 disables it, 2 follows shouldUnlock (true
            // disables, false re-enables), and any other value leaves it untouched.
            int mode = keyguardConfigBean.mode;
            if (mode == 0) {
                keyguardLock.reenableKeyguard();
            } else if (mode == 1) {
                keyguardLock.disableKeyguard();
            } else if (mode == 2) {
                if (shouldUnlock) {
                    keyguardLock.disableKeyguard();
                } else {
                    keyguardLock.reenableKeyguard();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up this process's pid among the running processes and compares that process name with
     * the package name, which by default is the main process's name. A missing ActivityManager, a
     * null or empty list, or no matching pid leaves appName empty, so the result is false.
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        boolean isMainProcess = false;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String appName = "";

        if (manager == null) {
            appName = "";
        } else {
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list == null || list.size() == 0) {
                appName = "";
            } else {
                for (ActivityManager.RunningAppProcessInfo process : list) {

                    if (process.pid == pid) {
                        appName = process.processName;
                    }
                }
            }
        }

        if (appName.equals(context.getPackageName())) {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    /**
     * Boolean flag, false by default.
     */
    public static boolean isExtraFlagOn(Context context) {
        return ((Boolean) PreferenceStore.get(context,
                "preference_file_config",
                "4487ba9e02850563e9063aff9c06590d",
                Boolean.class, false)).booleanValue();
    }

    /**
     * JSON text parsed by applyKeyguardLock through KeyguardConfigBean; an empty string is the
     * default passed when unset.
     */
    public static String getKeyguardConfig(Context context) {
        return (String) PreferenceStore.get(context,
                "preference_file_config",
                "e1a3252a48f95d2c2a284d27ccca3cac",
                String.class, "");
    }

    /**
     * Raw string config with an empty default; nothing in this class parses it.
     */
    public static String getPrimaryConfig(Context context) {
        return (String) PreferenceStore.get(context, "preference_file_config", "825ffc4e0283486d4444a78998a72bff",
                String.class, "");
    }

    /**
     * Same string pattern as getPrimaryConfig, under its own key.
     */
    public static String getSecondaryConfig(Context context) {
        return (String) PreferenceStore.get(context, "preference_file_config", "81d1a0dc7dc6631367e8d7e82056ef36",
                String.class, "");
    }

    /**
     * The index is appended as text to a base key, so index 3 reads that key followed by "3"; an
     * index of 0 or below never touches storage and returns 0.
     */
    public static long getLongByIndex(Context context, int index) {
        if (index > 0) {
            return ((Long) PreferenceStore.get(context, "preference_file_config", "187ca6e2922cbbf7ee5c0258716e84b6" + index,
                    Long.class, 0)).longValue();
        }
        return 0L;
    }

    /**
     * Integer with a default of 1.
     */
    public static int getDefaultLevel(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "7697c31e58659cfda6ba166877619e6b",
                Integer.class, 1)).intValue();
    }

    /**
     * The zone number is appended to "ad_click_zone_key", so zone 5 reads "ad_click_zone_key5"; a
     * zone of 0 or less returns 1 without reading, matching the default for an unset zone.
     */
    public static int getIntByZone(Context context, int zone) {
        return zone > 0 ? ((Integer) PreferenceStore.get(context, "preference_file_config", "ad_click_zone_key" + zone,
                Integer.class, 1)).intValue() : 1;
    }

    //安装时间
    public static void setInstallTime(Context context, long time) {
        // Boxed to Long so the Long.class read in getInstallTime matches the stored type.
        PreferenceStore.put(context, "preference_file_config", "install_time", Long.valueOf(time));
    }

    /**
     * 0L is the default passed, so callers see 0 until setInstallTime has stored a value.
     */
    public static long getInstallTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "install_time",
                Long.class, 0L)).longValue();
    }

    //解锁时间
    public static void setUnlockTime(Context context, long time) {
        // Plain-text key, read back by getUnlockTime with a default of 0.
        PreferenceStore.put(context, "preference_file_config", "unlock_time", Long.valueOf(time));
    }

    public static long getUnlockTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "unlock_time",
                Long.class, 0L)).longValue();
    }

    //解锁间隔时间限制
    public static int getUnlockIntervalTime(Context context) {
        // Integer limit with a default of 3600.
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "unlock_interval_time",
                Integer.class, 3600)).intValue();
    }

    //最后展示时间
    public static void setLastUnlockShowTime(Context context, long time) {
        PreferenceStore.put(context, "preference_file_config", "last_unlock_show_time", Long.valueOf(time));
    }

    /**
     * Returns 0 until setLastUnlockShowTime has stored a value.
     */
    public static long getLastUnlockShowTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "last_unlock_show_time",
                Long.class, 0L)).longValue();
    }

    /**
     * Stored as an Integer: only the value 1 turns the mode on, so 0, 2 or -1 all read as off.
     */
    public static boolean isAlternateModeOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "2b0471314b4133234f63f84689332d0f",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 5.
     */
    public static int getShowLimit(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "c07fc0504a3fcb2ca38d55397c39399a",
                Integer.class, 5)).intValue();
    }

    /**
     * The int default 1800 is widened to long for the Long.class read.
     */
    public static long getCooldownTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "f8b674e7ef749f347a71775c3c663842",
                Long.class, 1800)).longValue();
    }

    public static void setCooldownTime(Context context, long time) {
        // The long argument is autoboxed to Long, matching getCooldownTime's read type.
        PreferenceStore.put(context, "preference_file_config", "f8b674e7ef749f347a71775c3c663842", time);
    }

    /**
     * Integer flag, on only when the stored value is exactly 1.
     */
    public static boolean isDelayFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "cd41933ccca0ac1e5831d2e976d50f84",
                Integer.class, 0)).intValue() == 1;
    }


    /**
     * Long with a default of 3600.
     */
    public static long getDelayTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "911239b8b2571de9a26b957c94ec2d7d",
                Long.class, 3600)).longValue();
    }

    /**
     * Integer flag like isDelayFlagOn: on only at 1.
     */
    public static boolean isRestrictFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "5616e6e06a53b1ac11e893b1bb529800",
                Integer.class, 0)).intValue() == 1;
    }

    public static boolean isIntervalFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "ea605095f2295b03d36f50d51c6980ba",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 3600.
     */
    public static int getIntervalTime(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "feeccab54370c110c9ccff25da9b355b",
                Integer.class, 3600)).intValue();
    }

    public static boolean isTaskFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "6ee1cd429f3d3c63ba3a4b245191d589",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 3600.
     */
    public static int getTaskInterval(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "fd07fa61b1c3ee670f7dc66bcbb9fb6a",
                Integer.class, 3600)).intValue();
    }

    /**
     * Writes the key getTaskLastTime reads; the argument is stored as given, autoboxed to Long.
     */
    public static void setTaskLastTime(Context context, long delayTime) {
        PreferenceStore.put(context, "preference_file_config", "862f6c381af9b375a99ab5df687c68cd", delayTime);
    }

    /**
     * The default 3600 * 1000 is computed in int as 3,600,000, well inside int range, then widened
     * to long.
     */
    public static long getTaskLastTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "862f6c381af9b375a99ab5df687c68cd",
                Long.class, 3600 * 1000)).longValue();
    }

    /**
     * Same key as getWaitTime, autoboxed to Long.
     */
    public static void setWaitTime(Context context, long delayTime) {
        PreferenceStore.put(context, "preference_file_config", "887c7b88ae9eb93ae121f66087cd674d", delayTime);
    }

    /**
     * Default 3,600,000, the same int product as in getTaskLastTime.
     */
    public static long getWaitTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "887c7b88ae9eb93ae121f66087cd674d",
                Long.class, 3600 * 1000)).longValue();
    }

    /**
     * Like the other Integer flags, each of these three features is on only when its value is
     * exactly 1.
     */
    public static boolean isPrimaryFeatureOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "8b06798d085f822e1b4135ddea7c2397",
                Integer.class, 0)).intValue() == 1;
    }

    public static boolean isSecondaryFeatureOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "de4c82ebbe72601368abba7c0616eaa0",
                Integer.class, 0)).intValue() == 1;
    }

    public static boolean isTertiaryFeatureOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "630d36deaa81d4ba64fe0b5240df3360",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 3600.
     */
    public static int getCheckInterval(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "9ea4a01fe0f185c1abea4acc17faf7f5",
                Integer.class, 3600)).intValue();
    }

    /**
     * Same key as getCheckTime, autoboxed to Long.
     */
    public static void setCheckTime(Context context, long delayTime) {
        PreferenceStore.put(context, "preference_file_config", "ce0c0120e2370d09e903a1d91c3e11e8", delayTime);
    }

    /**
     * Default 3,600,000 when nothing is stored.
     */
    public static long getCheckTime(Context context) {
        return ((Long) PreferenceStore.get(context, "preference_file_config", "ce0c0120e2370d09e903a1d91c3e11e8",
                Long.class, 3600 * 1000)).longValue();
    }

    /**
     * Integer flag, on only at 1.
     */
    public static boolean isQuietFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "e0dff94b8a8cb1f3a13dbea41788b244",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 1800.
     */
    public static int getQuietInterval(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "6e1056ad4ec53d0919f1e24f0b95d64b",
                Integer.class, 1800)).intValue();
    }

    public static boolean isNoticeFlagOn(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "030374564d907d240c36e30f762ae653",
                Integer.class, 0)).intValue() == 1;
    }

    /**
     * Integer with a default of 3600.
     */
    public static int getNoticeInterval(Context context) {
        return ((Integer) PreferenceStore.get(context, "preference_file_config", "6383ad63073d1fb5f158d190e3ec132d",
                Integer.class, 3600)).intValue();
    }
    /**
     * Same key as getNoticeTime, autoboxed to Long.
     */
    public static void setNoticeTime(Context context,long delayTime){
        PreferenceStore.put(context,"preference_file_config","f97395687a2abc0916fe9c61ecb827a0",delayTime);
    }

    /**
     * Default 3,600,000 when nothing is stored.
     */
    public static long getNoticeTime(Context context){
        return ((Long)PreferenceStore.get(context,"preference_file_config","f97395687a2abc0916fe9c61ecb827a0",
                Long.class,3600*1000)).longValue();
    }

    /**
     * Integer flag, on only at 1.
     */
    public static boolean isOverlayFlagOn(Context context){
        return ((Integer)PreferenceStore.get(context,"preference_file_config","0de2247bbd2493e86aa74ee8fb983a2c",
                Integer.class,0)).intValue()==1;
    }

    /**
     * Integer with a default of 0, unlike getRepeatCount's default of 1.
     */
    public static int getUnusedCount(Context context){
        return ((Integer)PreferenceStore.get(context,"preference_file_config","7f432dae9b9e1697311dd0456ae25ad7",
                Integer.class,0)).intValue();
    }

    public static int getRepeatCount(Context context){
        return ((Integer)PreferenceStore.get(context,"preference_file_config","0551aa3fb687804a5d64f2cb4de2d9e2",
                Integer.class,1)).intValue();
    }

    //锁屏
    public static boolean isLockDisabled(Context context) {
        // This group uses plain-text keys and Boolean storage, each flag false by default.
        return ((Boolean) PreferenceStore.get(context, "preference_file_config", "lock_disabled",
                Boolean.class, false)).booleanValue();
    }

    public static boolean isLockSwitchOn(Context context) {
        return ((Boolean) PreferenceStore.get(context, "preference_file_config", "lock_switch",
                Boolean.class, false)).booleanValue();
    }

    public static String getLockConfig(Context context) {
        // String config with an empty default; nothing here parses it.
        return (String) PreferenceStore.get(context, "preference_file_config", "lock_config",
                String.class, "");
    }

    //解锁结果页
    public static boolean isResultSwitchOn(Context context) {
        // Boolean switch, false by default.
        return ((Boolean) PreferenceStore.get(context, "preference_file_config", "result_switch",
                Boolean.class, false)).booleanValue();
    }

    public static String getResultConfig(Context context) {
        // String config, empty by default.
        return (String) PreferenceStore.get(context, "preference_file_config", "result_config",
                String.class, "");
    }
}
