/*
 * Watches screen, power, call, unlock and flip-cover broadcasts for one service and, depending on
 * stored configs, launches a lock screen or a result page after a delay. The private constructor,
 * reached through getInstance, registers a ScreenReceiver and a CallStateListener on the service
 * and caches home-app package names; release undoes both registrations and clears the singleton.
 * Call-state events gate LockScreenLauncher through setAllowed, while screen-on and
 * power-connected events decide whether to call LockScreenLauncher.launch. Unlock events are
 * throttled and may open StatisticResultActivity. The receiver and listener write the shared
 * fields that isHomeForeground and the cover handling rely on.
 */
package com.lanlevio.chat.one.messenger.out.lock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanlevio.chat.one.messenger.App;
import com.lanlevio.chat.one.messenger.out.statistic.StatisticResultActivity;
import com.dc.PreferenceStore;
import com.dc.ads.PreferenceHelper;
import com.dc.core.bean.KeyguardConfigBean;
import com.dc.data.time.HourProvider;

import java.util.ArrayList;
import java.util.List;

public class LockMonitor {


    /**
     * Owns the registrations: the receiver, the telephony listener, the package manager lookup and
     * the cover broadcasts all go through it.
     */
    private SupportService service;

    /**
     * Starts true and is overwritten by each cover broadcast, where a missing extra counts as
     * closed.
     */
    private boolean coverOpen = true;
    private boolean screenOn;
    private boolean lockDisabled;
    /**
     * Set by CallStateListener: true while ringing or off hook, false once idle.
     */
    private boolean inCall = false;

    /**
     * Package names of activities answering the home intent, compared by isHomeForeground against
     * the top process or task; filled in the constructor and refreshed on each power-connected
     * event.
     */
    private List<String> homePackages;

    /**
     * Single shared instance; getInstance has no locking, so creation must happen from one thread.
     */
    private static LockMonitor instance = null;

    final private BroadcastReceiver screenReceiver;

    private PhoneStateListener phoneListener;

    private TelephonyManager telephonyManager;

    /**
     * Runs only from getInstance; the receiver and call listener it registers on the given service
     * stay active until release.
     */
    private LockMonitor(SupportService service) {
        this.screenReceiver = new ScreenReceiver();
        this.phoneListener = new CallStateListener();
        this.screenOn = true;
        this.service = service;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.deep.speed.clean.PRIVATE_ACTION_USER_PRESENT");
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);

        filter.addAction("com.samsung.cover.OPEN");
        filter.addAction("com.samsung.ssrm.COVER_OPEN");

        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        filter.addAction("com.huawei.android.cover.STATE"); //Huawei cover
        filter.addAction("com.samsung.ssrm.COVER_OPEN");
        filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");

        //private action
        filter.addAction("private_action_user_present");
        filter.addAction("private_action_start_splash");

        // Priority only affects ordered broadcasts, where it asks for delivery ahead of other
        // receivers of the same action.
        filter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(screenReceiver, filter);

        telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes reach CallStateListener until release switches listening off with
        // LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        homePackages = queryHomePackages();
    }


    /**
     * Handles every registered action in one chain: call events only toggle whether the lock
     * screen may launch, while screen-on, power-connected and unlock events each read a config and
     * post a delayed action.
     */
    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Dialing out blocks LockScreenLauncher until a later phone-state broadcast reports
            // idle.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                LockScreenLauncher.setAllowed(false);

            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Reads the current call state from the system rather than from intent extras;
                // ringing and off-hook both block launches and only idle re-allows them.
                int state = tm.getCallState();
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        LockScreenLauncher.setAllowed(true);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LockScreenLauncher.setAllowed(false);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LockScreenLauncher.setAllowed(false);
                        break;
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

                screenOn = true;

                // Re-read on each screen-on, so a changed preference applies without rebuilding
                // the monitor.
                lockDisabled = PreferenceHelper.isLockDisabled(context);
                if (lockDisabled) {
                    return;
                }

                final boolean isOpenKeySwitch = PreferenceHelper.isLockSwitchOn(context);
                String configStr = PreferenceHelper.getLockConfig(context);
                final KeyguardConfigBean configBean = new KeyguardConfigBean(configStr);

                final int startHour = configBean.startHour;
                final int finishHour = configBean.finishHour;

                // Mode 0 never launches; mode 1 needs PreferenceStore approval and a non-empty
                // hour window, where start equal to finish counts as empty; any other mode depends
                // only on the lock switch.
                if (configBean.mode == 0) {
                    return;
                } else if (configBean.mode == 1) {
                    if (!PreferenceStore.isAllowed(context)) {
                        return;
                    }
                    if (startHour == finishHour) {
                        return;
                    }
                } else {
                    if (!isOpenKeySwitch) {
                        return;
                    }
                }

                // A Handler built without a Looper binds to the receiving thread's looper; the
                // launch runs 2010 ms after the event, and the hour window is checked then, not
                // when the broadcast arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (configBean.mode == 1) {

                            int currentHour = HourProvider.getInstance(context).getCurrentHour();
                            // A non-wrapping window is inclusive at both ends: start 9, finish 17
                            // launches at hours 9 through 17 and not at 18.
                            if (finishHour >= startHour) {
                                if (currentHour >= startHour && currentHour <= finishHour) {
                                    LockScreenLauncher.launch(context, action);
                                }
                            } else {
                                // A window crossing midnight: start 22, finish 6 launches at 23
                                // through the first test and at 3 through the second, but not at
                                // 12.
                                if ((currentHour >= startHour && currentHour <= 24) || (currentHour >= 0 && currentHour <= finishHour)) {

                                    LockScreenLauncher.launch(context, action);
                                }
                            }
                        } else {
                            try {
                                LockScreenLauncher.launch(context, action);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 2010);

            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {

                // Same gates as screen-on plus two more: homePackages is re-queried so a changed
                // launcher is recognised, and a home app must be in the foreground.
                final boolean isOpenKeySwitch = PreferenceHelper.isLockSwitchOn(context);

                String configStr = PreferenceHelper.getLockConfig(context);
                final KeyguardConfigBean configBean = new KeyguardConfigBean(configStr);

                final int startHour = configBean.startHour;
                final int finishHour = configBean.finishHour;

                lockDisabled = PreferenceHelper.isLockDisabled(context);
                if (lockDisabled) {
                    return;
                }

                //刷新
                homePackages = queryHomePackages();

                // Plugging in while another app is on top shows nothing.
                if (!isHomeForeground()) {
                    return;
                }

                if (configBean.mode == 0) {
                    return;
                } else if (configBean.mode == 1) {
                    if (!PreferenceStore.isAllowed(context)) {
                        return;
                    }
                    if (startHour == finishHour) {
                        return;
                    }
                } else {
                    if (!isOpenKeySwitch) {
                        return;
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (configBean.mode == 1) {
                            int currentHour = HourProvider.getInstance(context).getCurrentHour();
                            if (finishHour >= startHour) {
                                if (currentHour >= startHour && currentHour <= finishHour) {
                                    LockScreenLauncher.launch(context, action);
                                }
                            } else {
                                if ((currentHour >= startHour && currentHour <= 24) || (currentHour >= 0 && currentHour <= finishHour)) {
                                    LockScreenLauncher.launch(context, action);
                                }
                            }
                        } else {
                            try {
                                LockScreenLauncher.launch(context, action);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, 2010);

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Only records the state; launching waits for the next screen-on.
                screenOn = false;
            } else if (action.equals("com.samsung.cover.OPEN")) {
                // A missing coverOpen extra reads as false, so it is treated as closed; each
                // closed cover sends the package-prefixed action_finish_quick_charging broadcast.
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent(App.appContext.getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) { //samsung cover
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent(App.appContext.getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) { //huawei cover
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent(App.appContext.getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {//LG cover
                // LG reports an int state where 0 means open and any other value closed.
                int code = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
                coverOpen = code == 0;
                if (!coverOpen) {
                    service.sendBroadcast(new Intent(App.appContext.getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals("com.deep.speed.clean.PRIVATE_ACTION_USER_PRESENT")) {
                // The interval is stored in seconds: with 60 and a last show 30000 ms ago, 30000 <
                // 60000, so nothing is shown.
                long lastShowTime = PreferenceHelper.getLastUnlockShowTime(context);
                long intervalTime = PreferenceHelper.getUnlockIntervalTime(context);
                if (System.currentTimeMillis() - lastShowTime < intervalTime * 1000) {
                    return;
                }

                //距离上次记录的时间不足10s时不显示
                long unlockTime = PreferenceHelper.getUnlockTime(context);
                // The second throttle is a fixed 10000 ms since the recorded unlock time.
                if (System.currentTimeMillis() - unlockTime < 10000) {
                    return;
                }

                // Uses the result switch and result config instead of the lock ones; the mode
                // gating otherwise matches screen-on.
                final boolean isOpenKeySwitch = PreferenceHelper.isResultSwitchOn(context);
                String configStr = PreferenceHelper.getResultConfig(context);
                final KeyguardConfigBean configBean = new KeyguardConfigBean(configStr);

                final int startHour = configBean.startHour;
                final int finishHour = configBean.finishHour;

                if (configBean.mode == 0) {
                    return;
                } else if (configBean.mode == 1) {
                    if (!PreferenceStore.isAllowed(context)) {
                        return;
                    }

                    if (startHour == finishHour) {
                        return;
                    }
                } else {
                    if (!isOpenKeySwitch) {
                        return;
                    }
                }

                // Waits 3000 ms, then applies the same hour-window rules before opening the result
                // page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (configBean.mode == 1) {
                            int currentHour = HourProvider.getInstance(context).getCurrentHour();
                            if (finishHour >= startHour) {
                                if (currentHour >= startHour && currentHour <= finishHour) {
                                    showResultPage(context);
                                }
                            } else {
                                if ((currentHour >= startHour && currentHour <= 24) || (currentHour >= 0 && currentHour <= finishHour)) {
                                    showResultPage(context);
                                }
                            }
                        } else {
                            try {
                                showResultPage(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 3000);

            }
        }

    }

    /**
     * Opens StatisticResultActivity, passing the fixed argument 48 through unchanged.
     */
    private void showResultPage(Context context){
        StatisticResultActivity.start(context, 48);
    }

    //state
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing also sends the action_finish_quick_charging broadcast, while off-hook only
            // marks the call.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    break;

                //phone is ringing
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    service.sendBroadcast(new Intent(App.appContext.getPackageName() + ".action_finish_quick_charging"));
                    break;

                //phone is taking or dialing
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    break;
            }
        }
    }


    /**
     * Returns the existing monitor whatever service is passed; only the first call after
     * construction or release uses its argument.
     */
    public static LockMonitor getInstance(SupportService service) {
        if(instance != null){
            return instance;
        }else{
            instance = new LockMonitor(service);
            return instance;
        }
    }

    /**
     * Clears the singleton before unregistering, so a later getInstance builds a new monitor even
     * if unregistering throws; that exception is caught and printed.
     */
    public void release() {
        LockMonitor.instance = null;
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        try {
            this.service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取home程序名集合
    private List<String> queryHomePackages() {
        List<String> names = new ArrayList<String>();
        PackageManager pm = service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities accepting the default category; a package
        // offering several home activities appears more than once, which doesn't affect the
        // contains checks.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo i : resolveInfo) {
            names.add(i.activityInfo.packageName);
        }
        return names;
    }

    //判断当前 Home 是否位于前台
    public boolean isHomeForeground() {
        boolean isForeground = true;

        // Without a service there is no system service to ask, so the answer is false.
        if (service == null) {
            isForeground = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            ActivityManager mActivityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 20 and up the first running process's name is compared against homePackages,
            // so it matches only when the process name equals a home package name.
            List<ActivityManager.RunningAppProcessInfo> proList = mActivityManager.getRunningAppProcesses();

            // A null or empty process list reads as not foreground.
            if (proList == null || proList.size() == 0) {
                isForeground = false;
            } else {
                isForeground = homePackages.contains(proList.get(0).processName);
            }

        } else {

            ActivityManager mActivityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            // Older releases ask for just the top task and compare its top activity's package.
            List<ActivityManager.RunningTaskInfo> proList = mActivityManager.getRunningTasks(1);

            if (proList == null || proList.size() == 0) {
                isForeground = false;
            } else {
                isForeground = homePackages.contains(proList.get(0).topActivity.getPackageName());
            }
        }
        return isForeground;
    }

}
