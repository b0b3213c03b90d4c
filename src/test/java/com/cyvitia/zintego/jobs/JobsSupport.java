package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ConfirmDialog;

/** Steps the job tests share: waiting for the app's background work, clicks, the shown dialog. */
final class JobsSupport {

    private JobsSupport() {
    }

    /** Runs the main looper until done holds; fails after the given seconds. */
    static void await(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks a view of the screen once the screens' double-tap guard has passed. */
    static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** The ConfirmDialog shown last, or null. */
    static Dialog shownConfirmDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }
}
