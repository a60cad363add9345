package com.lanlevio.chat.one.messenger.out.lock;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the lock screen, unless a call has blocked it.
 */
public class LockScreenLauncher {
    private static boolean allowed = true;

    public static void setAllowed(boolean isAllowed) {
        allowed = isAllowed;
    }

    public static void launch(Context context, String action) {
        if (!allowed) {
            return;
        }
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockScreenActivity.EXTRA_ACTION, action);
        context.startActivity(intent);
    }
}
