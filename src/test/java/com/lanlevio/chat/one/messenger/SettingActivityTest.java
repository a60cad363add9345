/*
 * Opens SettingActivity under Robolectric and checks each control: the version text, the banner
 * placeholder, the up button, the feedback and privacy rows, and the notification switch. Started
 * intents are read back from the shadow application in order. The switch test reads
 * NotificationSettings and the notification manager to see what each tap stored and posted.
 */
package com.lanlevio.chat.one.messenger;

import static com.lanlevio.chat.one.messenger.TestSupport.app;
import static com.lanlevio.chat.one.messenger.TestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so views are laid out and click
     * handlers attached before a test touches them.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndBannerAndUpFinishes() {
        SettingActivity activity = open();
        assertEquals("1.0.1", ((TextView) activity.findViewById(R.id.tv_verson_number)).getText());
        // The banner container must hold the text that AdCacheService.showAd writes for slot 32,
        // which it writes only after that slot was loaded.
        assertEquals("Ad slot 32", TestSupport.adShown(activity.findViewById(R.id.ad_container)));
        // Selecting the home item, as the up arrow does, must finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackOpensMailChooser() {
        SettingActivity activity = open();
        activity.findViewById(R.id.rl_feedback).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT and takes its title from a string
        // resource.
        assertEquals(activity.getString(R.string.chose_the_software_to_send_email),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyOpensBrowserAndNoBrowserDoesNotCrash() {
        // With activity checking on, starting an intent that no installed activity answers fails
        // as it does on a device; the privacy click must then start nothing and leave the screen
        // open.
        shadowOf(app()).checkActivities(true);
        SettingActivity activity = open();
        activity.findViewById(R.id.rl_privacy).performClick();
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());

        // The filter from installApp answers only MAIN, so an https VIEW filter is added for the
        // same component before the second click can resolve.
        ComponentName browser = TestSupport.installApp("org.example.browser", "Browser", Intent.CATEGORY_BROWSABLE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        activity.findViewById(R.id.rl_privacy).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://policy.example/privacy.html"), view.getData());
    }

    @Test
    public void notificationSwitchShowsStoredStateAndFlipsBothWays() {
        NotificationSettings settings = NotificationSettings.getInstance();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The stored state is set to on before the screen opens, so the switch must first draw the
        // on image.
        settings.setSwitchState(app(), true);
        ImageView toggle = open().findViewById(R.id.notification_switch);
        assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // Turning the switch off must store disabled and post no notification.
        toggle.performClick();
        assertEquals(R.mipmap.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertFalse(settings.isEnabled(app()));
        assertEquals(0, notifications.size());

        // Turning it on again must post an ongoing notification whose content intent opens
        // MainActivity.
        toggle.performClick();
        assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(settings.isEnabled(app()));
        Notification notification = notifications.getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
    }
}
