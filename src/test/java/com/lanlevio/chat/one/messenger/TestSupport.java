/*
 * Static helpers shared by the Robolectric tests. They install fake apps into the shadow package
 * manager, drive the main looper, pop started activities, search view trees and write screenshots.
 * All of them work on the single application Robolectric creates for the current test, so state
 * they add lasts only for that test.
 */
package com.lanlevio.chat.one.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Helpers for the Robolectric tests: installed apps, started activities, views and screenshots. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package with one activity answering MAIN and the given category. */
    public static ComponentName installApp(String packageName, String label, String category) {
        // The package gets a label but no icon or version; its one activity is named by appending
        // .Main to the package name.
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // DEFAULT is added beside the given category so the activity also matches lookups limited
        // to default activities.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
        // The returned component lets tests compare it with the components of started intents.
        return component;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity started by anyone, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities in order.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static String startedClass(Intent intent) {
        // A non-null intent must carry an explicit component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The first view of the given type under root, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then its children in index order, so the first match
        // in pre-order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the ad stand-in's placeholder under root, or null. */
    public static String adShown(View root) {
        // A TextView counts when its text starts with Ad slot, the form AdCacheService.showAd
        // writes; the first one found depth first is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith("Ad slot")) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                String shown = adShown(group.getChildAt(i));
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screens/NAME.png (needs native graphics). */
    public static void saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out,
        // since Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
