package com.dc.ads;

import static com.lanlevio.chat.one.messenger.TestSupport.app;
import static com.lanlevio.chat.one.messenger.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import com.dc.PreferenceStore;
import com.dc.core.ad.model.AdInfoBean;
import com.lanlevio.chat.one.messenger.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    @After
    public void tearDown() {
        Logger.setEnabled(false);
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.type + ":" + item.msg);
        }
        return messages;
    }

    private static void put(String key, Object value) {
        PreferenceStore.put(app(), "preference_file_config", key, value);
    }

    @Test
    public void loggerWritesOnlyWhileEnabled() {
        Logger.logError("tag", "hidden");
        Logger.setEnabled(true);
        Logger.logError("tag", "error");
        Logger.logWarning("tag", "warning");
        Logger.logWarningAlt("tag", "other");
        assertEquals("[6:error, 5:warning, 5:other]", logged("tag").toString());
    }

    @Test
    public void statsReporterBuildsEventIdsAndSplashSendsItsEvents() {
        Logger.setEnabled(true);
        StatsReporter.trackLoad(3, 2, 1);
        StatsReporter.trackClick(99, 3, 3);
        StatsReporter.trackShow(46, 9, 4, 0);
        StatsReporter.trackShow(46, 9, 4, 1234);
        StatsReporter.trackLoadError(7, 15, 2, "timeout");
        StatsReporter.trackDismiss(8, 11, 4);
        AdInfoBean ad = new AdInfoBean(new AdInfoBean.AdSource(14), 48, false);
        StatsReporter.trackTotalError(ad, "3");
        StatsReporter.trackTotalLoaded(ad);
        StatsReporter.trackTotalDisplay(ad);
        StatsReporter.trackTotalClick(ad);
        assertEquals("[6:lock_fb_banner_load_count, 6:unknown_admob_native_click_count,"
                + " 6:charge_admob2_int_show_count --- [duplicate]:false,"
                + " 6:charge_admob2_int_show_count --- [duplicate]:true,"
                + " 6:splash_appnext_bigbanner_error_count --- e:timeout, 6:appclick_adx_int_dismiss_count,"
                + " 6:finish_total_error_count, 6:finish_total_loaded_count, 6:finish_total_display_count,"
                + " 6:finish_total_click_count]", logged("StatsReporter").toString());

        ShadowLog.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1500);
        assertEquals("[6:entry_startup_activity_count, 6:entry_startup_activity_appicon_count]",
                logged("StatsReporter").toString());
    }

    @Test
    public void nameMappings() {
        int[] placements = {3, 4, 7, 8, 10, 11, 12, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 46, 47, 48, 49, 50, 51, 0};
        List<String> names = new ArrayList<>();
        for (int placement : placements) {
            names.add(StatsReporter.getPlacementName(placement));
        }
        assertEquals("[lock, lock_msg, splash, appclick, phone, sms, wifi, weather, weather_close, phone_int,"
                + " sms_int, wifi_int, splash_bottom, statistic_bottom, freeapp_nav_bottom, freeapp_bottom,"
                + " settings_bottom, charge, charge_int, finish, finish_int, apkclean_finish,"
                + " apkclean_finish_int, unknown]", names.toString());
        names.clear();
        for (int network : new int[]{0, 2, 3, 8, 9, 11, 12, 13, 14, 15, 1}) {
            names.add(StatsReporter.getAdNetworkName(network));
        }
        assertEquals("[none, fb, admob, fb2, admob2, adx, fb3, adx2, mopub, appnext, unknown]", names.toString());
        names.clear();
        for (int type : new int[]{1, 2, 3, 4, 0}) {
            names.add(StatsReporter.getAdTypeName(type));
        }
        assertEquals("[banner, bigbanner, native, int, unknown]", names.toString());
    }

    @Test
    public void countersCountZones2And3And11Separately() {
        assertEquals(1, PreferenceHelper.incrementCounter(app(), 2));
        assertEquals(2, PreferenceHelper.incrementCounter(app(), 2));
        assertEquals(1, PreferenceHelper.incrementCounter(app(), 3));
        assertEquals(1, PreferenceHelper.incrementCounter(app(), 11));
        assertEquals(0, PreferenceHelper.incrementCounter(app(), 5));
        assertEquals(3, PreferenceHelper.incrementCounter(app(), 2));
    }

    @Test
    public void storedValuesDefaultsAndIndexRules() {
        assertEquals(3600, PreferenceHelper.getUnlockIntervalTime(app()));
        assertEquals(5, PreferenceHelper.getShowLimit(app()));
        assertEquals(1800L, PreferenceHelper.getCooldownTime(app()));
        assertEquals(3600 * 1000L, PreferenceHelper.getTaskLastTime(app()));
        assertEquals("", PreferenceHelper.getKeyguardConfig(app()));
        assertFalse(PreferenceHelper.isLocalFlagOn(app()));
        PreferenceHelper.setLocalFlagOn(app(), true);
        assertTrue(PreferenceHelper.isLocalFlagOn(app()));
        PreferenceHelper.setCooldownTime(app(), 60);
        assertEquals(60L, PreferenceHelper.getCooldownTime(app()));

        put("187ca6e2922cbbf7ee5c0258716e84b60", 9L);
        put("187ca6e2922cbbf7ee5c0258716e84b62", 9L);
        assertEquals(0L, PreferenceHelper.getLongByIndex(app(), 0));
        assertEquals(0L, PreferenceHelper.getLongByIndex(app(), 1));
        assertEquals(9L, PreferenceHelper.getLongByIndex(app(), 2));
        put("ad_click_zone_key0", 7);
        put("ad_click_zone_key4", 7);
        assertEquals(1, PreferenceHelper.getIntByZone(app(), 0));
        assertEquals(1, PreferenceHelper.getIntByZone(app(), 3));
        assertEquals(7, PreferenceHelper.getIntByZone(app(), 4));
    }

    @Test
    public void advertisingIdAnswersCacheThenFallsBackToAndroidId() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        put("8907bb7c6d6bb73d4acb92fc284eaad4", "cached-id");
        assertEquals("cached-id", PreferenceHelper.getAdId(app()));
        // Play services is not there: the background task yields nothing.
        for (int i = 0; i < 100 && !"android-id".equals(PreferenceHelper.getAdId(app())); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("android-id", PreferenceHelper.getAdId(app()));
        assertEquals("", new AdvertisingIdTask(app()).execute().get());
    }

    @Test
    public void keyguardFollowsConfigModeInMainProcessOnly() throws Exception {
        put("e1a3252a48f95d2c2a284d27ccca3cac", "{\"mode\":1}");
        PreferenceHelper.applyKeyguardLock(app(), false);
        Field field = PreferenceHelper.class.getDeclaredField("keyguardLock");
        field.setAccessible(true);
        KeyguardManager.KeyguardLock lock = (KeyguardManager.KeyguardLock) field.get(null);
        assertFalse(shadowOf(lock).isEnabled());
        put("e1a3252a48f95d2c2a284d27ccca3cac", "{\"mode\":0}");
        PreferenceHelper.applyKeyguardLock(app(), true);
        assertTrue(shadowOf(lock).isEnabled());
        put("e1a3252a48f95d2c2a284d27ccca3cac", "{\"mode\":2}");
        PreferenceHelper.applyKeyguardLock(app(), true);
        assertFalse(shadowOf(lock).isEnabled());
        PreferenceHelper.applyKeyguardLock(app(), false);
        assertTrue(shadowOf(lock).isEnabled());

        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        PreferenceHelper.applyKeyguardLock(app(), true);
        assertTrue(shadowOf(lock).isEnabled());
    }
}
