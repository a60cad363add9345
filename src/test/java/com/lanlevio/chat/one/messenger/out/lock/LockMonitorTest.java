/*
 * Exercises the lock-screen and statistics monitor that SupportService registers on creation.
 * Tests send broadcasts as Android would, advance the main looper past each delay, and read which
 * activity was started, if any, or which broadcast was sent. Each feature is configured in the
 * shared preference file as a JSON config plus a switch. The call state, running processes, time
 * zone, and last show and unlock times are set to reach each rule, and the screens the monitor
 * opens are then built directly to check how they close.
 */
package com.lanlevio.chat.one.messenger.out.lock;

import static com.lanlevio.chat.one.messenger.TestSupport.app;
import static com.lanlevio.chat.one.messenger.TestSupport.find;
import static com.lanlevio.chat.one.messenger.TestSupport.idle;
import static com.lanlevio.chat.one.messenger.TestSupport.nextStarted;
import static com.lanlevio.chat.one.messenger.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dc.PreferenceStore;
import com.dc.ads.PreferenceHelper;
import com.lanlevio.chat.one.messenger.TestSupport;
import com.lanlevio.chat.one.messenger.out.statistic.StatisticResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest {
    /**
     * Action the monitor broadcasts to close its screens; sendsFinish looks for it among the sent
     * broadcasts.
     */
    private static final String FINISH = "com.lanlevio.chat.one.messenger.action_finish_quick_charging";
    /**
     * Captured for each test instance so tearDown can undo the change setHour makes to the
     * JVM-wide default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<SupportService> service;

    @Before
    public void setUp() {
        // Each test starts with LockScreenLauncher allowed and a new service whose creation
        // registers the receivers that the broadcasts below reach.
        LockScreenLauncher.setAllowed(true);
        service = Robolectric.buildService(SupportService.class).create();
    }

    @After
    public void tearDown() {
        // The service is null when stoppingServiceReleasesMonitor has already destroyed it, which
        // avoids a second destroy.
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(zone);
    }

    private static void put(String key, Object value) {
        PreferenceStore.put(app(), "preference_file_config", key, value);
    }

    private static void configure(String prefix, String config, boolean switchOn) {
        // A feature is driven by two keys: prefix_config holds its JSON and prefix_switch its on
        // or off state.
        put(prefix + "_config", config);
        put(prefix + "_switch", switchOn);
    }

    /** Sets the default time zone so that the local time is now HOUR:30. */
    private static void setHour(int hour) {
        long day = 24 * 3600000L;
        // Takes the gap from the current UTC time of day to HOUR:30, which can be negative because
        // Java's % keeps the sign; half past leaves thirty minutes before the local hour changes.
        long offset = (hour * 3600000L + 1800000L - System.currentTimeMillis() % day) % day;
        // Adding one and a half days, taking the remainder and subtracting half a day maps the gap
        // into -12 h up to 12 h. For example, at 10:00 UTC, hour 0 gives 1,800,000 - 36,000,000 =
        // -34,200,000 ms, which this step keeps, a zone of -9.5 h where the local time is 00:30.
        offset = (offset + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** Sends the broadcast as Android does and waits past the given delay; the activity it started or null. */
    private static Intent deliver(String action, long delay) {
        // The broadcast reaches the receivers the service registered; idling then fires any start
        // delayed by up to delay ms, and the started intent is consumed from the queue.
        app().sendBroadcast(new Intent(action));
        idle(delay);
        return nextStarted();
    }

    private static void setCallState(int state) {
        // The shadow call state is set before the phone-state broadcast, so the new state is in
        // place when the broadcast is handled; idle(0) delivers it.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(0);
    }

    @Test
    public void screenOnOpensLockScreenAfterDelayUnlessCallIsActive() {
        configure("lock", "{\"mode\":2}", true);
        // Nothing is started at 2000 ms but an activity is by 2010 ms, which pins the screen-on
        // delay between the two; the intent carries the triggering action.
        assertNull(deliver(Intent.ACTION_SCREEN_ON, 2000));
        idle(10);
        Intent started = nextStarted();
        assertEquals(LockScreenActivity.class.getName(), startedClass(started));
        assertEquals(Intent.ACTION_SCREEN_ON, started.getStringExtra(LockScreenActivity.EXTRA_ACTION));

        // A ringing or off-hook call blocks the launch, and returning to idle lets it through
        // again.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(deliver(Intent.ACTION_SCREEN_ON, 2010));
        setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(deliver(Intent.ACTION_SCREEN_ON, 2010));
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockScreenActivity.class.getName(), startedClass(deliver(Intent.ACTION_SCREEN_ON, 2010)));
    }

    @Test
    public void powerConnectedOpensLockScreenOnlyWhileHomeIsInFront() {
        TestSupport.installApp("org.example.home", "Home", Intent.CATEGORY_HOME);
        configure("lock", "{\"mode\":2}", true);
        // With the home app installed but not listed as running, connecting power opens nothing.
        assertNull(deliver(Intent.ACTION_POWER_CONNECTED, 2010));

        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // Listing the home package as a running process lets the next power connection open the
        // lock screen with that action.
        shadowOf(activityManager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("org.example.home", 1, null)));
        Intent started = deliver(Intent.ACTION_POWER_CONNECTED, 2010);
        assertEquals(Intent.ACTION_POWER_CONNECTED, started.getStringExtra(LockScreenActivity.EXTRA_ACTION));
    }

    private boolean launches(String config, boolean lockSwitch, boolean allowed, int hour) {
        // Sets the config, the lock switch, the allowed flag and the local hour, then reports
        // whether screen-on started an activity within 2010 ms.
        configure("lock", config, lockSwitch);
        put("allowed", allowed);
        setHour(hour);
        return deliver(Intent.ACTION_SCREEN_ON, 2010) != null;
    }

    @Test
    public void modeAndHourWindowRules() {
        // An empty config and mode 0 never launch; mode 2 needs the lock switch but ignores
        // allowed.
        assertFalse(launches("", true, true, 12));
        assertFalse(launches("{\"mode\":0}", true, true, 12));
        assertFalse(launches("{\"mode\":2}", false, true, 12));
        assertTrue(launches("{\"mode\":2}", true, false, 12));
        String day = "{\"mode\":1,\"startHour\":8,\"finishHour\":22}";
        // Mode 1 needs allowed and ignores the switch; its window counts whole hours inclusively,
        // so 8:30 and 22:30 launch while 7:30 and 23:30 do not.
        assertFalse(launches(day, true, false, 12));
        assertTrue(launches(day, false, true, 8));
        assertTrue(launches(day, false, true, 22));
        assertFalse(launches(day, false, true, 7));
        assertFalse(launches(day, false, true, 23));
        // A start later than the finish wraps past midnight, so 23, 0 and 6 are inside and 7 and
        // 21 outside; equal hours, here 5, do not launch even at that hour.
        String night = "{\"mode\":1,\"startHour\":22,\"finishHour\":6}";
        assertTrue(launches(night, false, true, 23));
        assertTrue(launches(night, false, true, 0));
        assertTrue(launches(night, false, true, 6));
        assertFalse(launches(night, false, true, 7));
        assertFalse(launches(night, false, true, 21));
        assertFalse(launches("{\"mode\":1,\"startHour\":5,\"finishHour\":5}", false, true, 5));

        // lock_disabled overrides even mode 2 with the switch on.
        put("lock_disabled", true);
        assertFalse(launches("{\"mode\":2}", true, true, 12));
    }

    @Test
    public void userPresentOpensStatisticsPageWithSlot48() {
        configure("result", "{\"mode\":2}", true);
        // The user-present delay falls between 2990 and 3000 ms, and the page is started with slot
        // 48.
        assertNull(deliver(Intent.ACTION_USER_PRESENT, 2990));
        idle(10);
        Intent started = nextStarted();
        assertEquals(StatisticResultActivity.class.getName(), startedClass(started));
        assertEquals(48, started.getIntExtra("slot", 0));
    }

    @Test
    public void userPresentIsSuppressedAfterRecentShowOrUnlock() {
        configure("result", "{\"mode\":2}", true);
        long now = System.currentTimeMillis();
        // A show 3590 s ago still suppresses the page. At 3610 s it no longer does, but an unlock
        // 9 s ago still does, while one 11 s ago lets the page open; mode 0 then stops it again.
        PreferenceHelper.setLastUnlockShowTime(app(), now - 3590 * 1000L);
        assertNull(deliver(Intent.ACTION_USER_PRESENT, 3000));
        PreferenceHelper.setLastUnlockShowTime(app(), now - 3610 * 1000L);
        PreferenceHelper.setUnlockTime(app(), now - 9000);
        assertNull(deliver(Intent.ACTION_USER_PRESENT, 3000));
        PreferenceHelper.setUnlockTime(app(), now - 11000);
        assertTrue(deliver(Intent.ACTION_USER_PRESENT, 3000) != null);
        configure("result", "{\"mode\":0}", true);
        assertNull(deliver(Intent.ACTION_USER_PRESENT, 3000));
    }

    private static boolean sendsFinish(Intent intent) {
        // Recorded broadcasts are cleared first, so only the given intent and whatever it causes
        // are scanned for FINISH.
        shadowOf(app()).clearBroadcastIntents();
        app().sendBroadcast(intent);
        idle(0);
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (FINISH.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void coverClosedAndRingingCallSendFinish() {
        String lgCover = "com.lge.android.intent.action.ACCESSORY_COVER_EVENT";
        String lgState = "com.lge.intent.extra.ACCESSORY_COVER_STATE";
        // Cover events that report a closed cover send FINISH: a cover-open event with coverOpen
        // false, two other cover actions with no extras, and a cover event with state 1. An open
        // cover, or a cover event without a state, sends nothing.
        assertTrue(sendsFinish(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false)));
        assertFalse(sendsFinish(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", true)));
        assertTrue(sendsFinish(new Intent("com.samsung.ssrm.COVER_OPEN")));
        assertTrue(sendsFinish(new Intent("com.huawei.android.cover.STATE")));
        assertTrue(sendsFinish(new Intent(lgCover).putExtra(lgState, 1)));
        assertFalse(sendsFinish(new Intent(lgCover)));

        shadowOf(app()).clearBroadcastIntents();
        // Setting the call state alone, with no phone-state broadcast, must send FINISH, so the
        // ringing check does not depend on that broadcast.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(FINISH, shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void lockScreenShowsContentFirstAndUnlocksWhenPagedOn() {
        Intent intent = new Intent().putExtra(LockScreenActivity.EXTRA_ACTION, Intent.ACTION_SCREEN_ON);
        // The lock screen is built directly with the screen-on action it would receive from the
        // monitor.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        ViewPager pager = find(activity.findViewById(android.R.id.content), ViewPager.class);
        // Page 0 shows the content and the slot 3 banner; moving to page 1 must finish the
        // activity and store an unlock time within the last 5 seconds.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Ad slot 3", TestSupport.adShown(pager));
        pager.setCurrentItem(1);
        assertTrue(activity.isFinishing());
        assertTrue(System.currentTimeMillis() - PreferenceHelper.getUnlockTime(app()) < 5000);
    }

    @Test
    public void chargeScreenShowsSlot46AndFinishesOnFinishBroadcast() {
        Intent intent = new Intent().putExtra(LockScreenActivity.EXTRA_ACTION, Intent.ACTION_POWER_CONNECTED);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        // The power-connected screen shows slot 46; a closed-cover broadcast makes the monitor
        // send FINISH, which must finish this activity.
        assertEquals("Ad slot 46", TestSupport.adShown(activity.findViewById(android.R.id.content)));
        sendsFinish(new Intent("com.huawei.android.cover.STATE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statisticsPageShowsListAndSlotAndSuppressesNextUnlock() {
        StatisticResultActivity.start(app(), 48);
        Intent intent = nextStarted();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        View content = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(find(content, RecyclerView.class) != null);
        assertEquals("Ad slot 48", TestSupport.adShown(content));

        // Opening the page counts as a recent show, so a user-present right after it starts
        // nothing within 3000 ms.
        configure("result", "{\"mode\":2}", true);
        assertNull(deliver(Intent.ACTION_USER_PRESENT, 3000));
    }

    @Test
    public void stoppingServiceReleasesMonitor() {
        configure("lock", "{\"mode\":2}", true);
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        service.destroy();
        service = null;
        // Destroying the service must unregister exactly one receiver, stop screen-on launches and
        // stop call-state changes from sending FINISH.
        assertEquals(receivers - 1, shadowOf(app()).getRegisteredReceivers().size());
        assertNull(deliver(Intent.ACTION_SCREEN_ON, 2010));
        shadowOf(app()).clearBroadcastIntents();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }
}
