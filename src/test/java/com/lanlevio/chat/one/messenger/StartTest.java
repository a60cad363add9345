/*
 * Walks the app's start-up chain one screen at a time. Each started intent is built into an
 * activity and captured, and its delayed work is run, until no further activity is started. A
 * second test checks that the splash screen's delayed start is dropped when the splash is
 * destroyed first.
 */
package com.lanlevio.chat.one.messenger;

import static com.lanlevio.chat.one.messenger.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanlevio.chat.one.messenger.out.lock.SupportService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's App, then the launcher activity, left to run on
 * into each screen it opens. Saves target/screens/NAME.png of each and prints their names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLeadsIntoMainScreen() throws Exception {
        // Robolectric creates the manifest's application class, and that class must be App.
        assertTrue(app() instanceof App);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        List<String> opened = new ArrayList<>();
        while (intent != null) {
            // The started intent must name an explicit component that is an Activity subclass, or
            // forName and asSubclass throw.
            Class<? extends Activity> screen = Class.forName(TestSupport.startedClass(intent))
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestSupport.saveScreen(activity, screen.getSimpleName());
            opened.add(screen.getSimpleName());
            System.out.println("Screen opened: " + screen.getSimpleName());
            // SupportService is built for any started service, whatever component the intent
            // names, and is given one start command.
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(SupportService.class, service).create().startCommand(0, 1);
                System.out.println("Service started: " + service.getComponent().getShortClassName());
            }
            // 1500 ms of main-looper time lets the screen's delayed start fire before the next
            // intent is taken.
            TestSupport.idle(1500);
            intent = TestSupport.nextStarted();
        }
        assertEquals(Arrays.asList("SplashActivity", "MainActivity"), opened);
    }

    @Test
    public void splashGoneBeforeItsDelayOpensNothing() {
        // Destroying the splash right after setup must leave nothing started, even after the 1500
        // ms that lets it open MainActivity in the test above.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        TestSupport.idle(1500);
        assertNull(TestSupport.nextStarted());
    }
}
