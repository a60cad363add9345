/*
 * Drives MainActivity under Robolectric against a package manager holding two fake launcher apps.
 * It checks the usage list the activity renders, what a row tap stores in UsageStore and starts,
 * and where the floating button and the options menu lead. Every test begins with the two installs
 * from setUp. The store the tests write is the one the activity reads, so records inserted before
 * setup or before a resume show up as rows.
 */
package com.lanlevio.chat.one.messenger;

import static com.lanlevio.chat.one.messenger.TestSupport.app;
import static com.lanlevio.chat.one.messenger.TestSupport.find;
import static com.lanlevio.chat.one.messenger.TestSupport.installApp;
import static com.lanlevio.chat.one.messenger.TestSupport.nextStarted;
import static com.lanlevio.chat.one.messenger.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Component of the installed Chat app, compared with the component of each launch intent the
     * activity starts.
     */
    private ComponentName chat;
    /**
     * Opened over the same application context as the activity, so inserts here are what the list
     * shows and taps there are what findRecord returns.
     */
    private UsageStore store;

    @Before
    public void setUp() {
        chat = installApp("org.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
        installApp("org.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        store = new UsageStore(app());
    }

    /**
     * Fills only the package, launch count and last launch time, the three fields the list and the
     * store assertions compare.
     */
    private static AppUsageRecord record(String packageName, int count, long time) {
        AppUsageRecord record = new AppUsageRecord();
        record.setPackageName(packageName);
        record.setLaunchCount(count);
        record.setLastLaunchTime(time);
        return record;
    }

    private static View row(MainActivity activity, String label) {
        // Only rows the RecyclerView has laid out as children are searched, so a row off screen
        // fails like a missing one, with an AssertionError naming the label.
        RecyclerView list = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(text(row, R.id.app_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsLaunchStatsAndIsReadAgainOnResume() {
        // Subtracting the default zone's offset puts the stored instant on the same local
        // wall-clock time in any zone, so the formatted time asserted below does not depend on
        // where the test runs.
        long time = 1700000000000L - TimeZone.getDefault().getOffset(1700000000000L);
        store.insertRecord(record("org.example.chat", 3, time));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View chatRow = row(controller.get(), "Chat");
        // Chat holds all 3 launches, and 3 of 3 is 100%. Mail has no record, yet the test expects
        // it listed with 0%, count 0 and an empty time.
        assertEquals("100%", text(chatRow, R.id.launch_percent));
        assertEquals("3", text(chatRow, R.id.launch_count));
        assertEquals("2023-11-14 22:13", text(chatRow, R.id.launch_time));
        View mailRow = row(controller.get(), "Mail");
        assertEquals("0%", text(mailRow, R.id.launch_percent));
        assertEquals("0", text(mailRow, R.id.launch_count));
        assertEquals("", text(mailRow, R.id.launch_time));

        // Mail's time is left unadjusted because only percentages are checked next: Chat now has 3
        // of 4 launches, 75%, and Mail 1 of 4, 25%.
        store.insertRecord(record("org.example.mail", 1, 1700000000000L));
        // Pausing and resuming makes the activity read the store again; idle(0) then runs the
        // main-looper work that is already due before the rows are searched.
        controller.pause().resume();
        TestSupport.idle(0);
        assertEquals("75%", text(row(controller.get(), "Chat"), R.id.launch_percent));
        assertEquals("25%", text(row(controller.get(), "Mail"), R.id.launch_percent));
    }

    @Test
    public void tappingRowRecordsLaunchAndStartsTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A tap must add one to the stored count, set a nonzero last launch time and start the app
        // through its MAIN launcher intent.
        row(activity, "Chat").performClick();
        Intent started = nextStarted();
        assertEquals(chat, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        AppUsageRecord first = store.findRecord("org.example.chat");
        assertEquals(1, first.getLaunchCount());
        assertTrue(first.getLastLaunchTime() > 0);

        // A second tap updates the same record rather than adding another, giving count 2.
        row(activity, "Chat").performClick();
        assertEquals(chat, nextStarted().getComponent());
        assertEquals(2, store.findRecord("org.example.chat").getLaunchCount());

        // A package gone since the list was read is still counted, but nothing is started.
        shadowOf(app().getPackageManager()).removePackage("org.example.mail");
        // Rebinding without rereading the store keeps the Mail row in the list while its label no
        // longer resolves, so the row is then found by its package name.
        find(activity.findViewById(android.R.id.content), RecyclerView.class).getAdapter().notifyDataSetChanged();
        TestSupport.idle(0);
        row(activity, "org.example.mail").performClick();
        assertNull(nextStarted());
        assertEquals(1, store.findRecord("org.example.mail").getLaunchCount());
    }

    @Test
    public void floatingButtonOpensFreeAppGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainContentView content = find(activity.findViewById(android.R.id.content), MainContentView.class);
        // The test relies on the button being the content view's second child, at index 1.
        ImageView button = (ImageView) content.getChildAt(1);
        button.performClick();
        assertEquals(AppNetActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void settingItemOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled into a RoboMenu directly; its first item must be titled Setting and
        // must open SettingActivity when selected.
        activity.onCreateOptionsMenu(menu);
        MenuItem setting = menu.getItem(0);
        assertEquals("Setting", setting.getTitle().toString());
        activity.onOptionsItemSelected(setting);
        assertEquals(SettingActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void usageStoreKeepsOneRecordPerPackageAndListsLauncherAppsOnly() {
        // A package answering only the home category must be left out of the list.
        installApp("org.example.home", "Home", Intent.CATEGORY_HOME);
        // Before any insert, the store has no record for a package.
        assertNull(store.findRecord("org.example.chat"));
        store.insertRecord(record("org.example.chat", 1, 10));
        store.insertRecord(record("org.example.gone", 4, 20));
        // updateRecord replaces both the count and the time of the existing Chat record.
        store.updateRecord(record("org.example.chat", 2, 30));
        AppUsageRecord chatRecord = store.findRecord("org.example.chat");
        assertEquals(2, chatRecord.getLaunchCount());
        assertEquals(30, chatRecord.getLastLaunchTime());
        // A record for a package that is not installed stays stored and findable.
        assertEquals(4, store.findRecord("org.example.gone").getLaunchCount());

        List<String> rows = new ArrayList<>();
        for (AppUsageRecord record : store.loadRecords()) {
            rows.add(record.getPackageName() + ":" + record.getLaunchCount() + ":" + record.getLastLaunchTime());
        }
        // A null comparator sorts in natural string order, so the assertion does not depend on the
        // order loadRecords returns; Mail appears with count 0 and time 0 though it has no stored
        // record.
        rows.sort(null);
        // Not this app, not the home-only app, not the stored but uninstalled one.
        assertEquals("[org.example.chat:2:30, org.example.mail:0:0]", rows.toString());
    }
}
