package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.room.RoomDatabase;
import com.cyvitia.zintego.ActivityRegister;
import com.cyvitia.zintego.MainActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ConfirmDialog;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;

/**
 * Steps the job tests share: a fresh install, registering, waiting for the app's background work,
 * clicks, the main screen's shown tab and its pages, the shown dialog.
 */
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

    /**
     * The app's databases, repositories, model factory and progress dialog are process-wide
     * singletons, which outlive a test in the shared sandbox: they are closed and dropped so that
     * each test starts on a fresh install.
     */
    static void dropSingletons() throws Exception {
        for (String name : new String[]{"Invoice", "Estimate", "Client", "Items", "Business", "Reports"}) {
            Field database = Class.forName("com.cyvitia.zintego.data." + name + "Database").getDeclaredField("sInstance");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((RoomDatabase) database.get(null)).close();
            }
            database.set(null, null);
            Field repository = Class.forName("com.cyvitia.zintego.data." + name + "DataRepository").getDeclaredField("sInstance");
            repository.setAccessible(true);
            repository.set(null, null);
        }
        Field factory = unnamed.ViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field progress = ProgressHelper.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    /** Registers through the app's register screen and waits until it closes; returns the screen. */
    static ActivityRegister register(String email, String password) {
        return register(null, email, password);
    }

    /** Registers through the register screen started by that intent (null for the plain start). */
    static ActivityRegister register(Intent intent, String email, String password) {
        ActivityRegister screen = Robolectric.buildActivity(ActivityRegister.class, intent).setup().get();
        ((EditText) screen.findViewById(ResourceIds.item_email)).setText(email);
        ((EditText) screen.findViewById(ResourceIds.item_password)).setText(password);
        ((EditText) screen.findViewById(ResourceIds.item_password_confirm)).setText(password);
        click(screen, ResourceIds.btn_login);
        await(screen::isFinishing, 30);
        return screen;
    }

    /** Clicks a view of the screen once the screens' double-tap guard has passed. */
    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Clicks the view once the screens' double-tap guard has passed. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The fragment of the main screen's tab shown (bottom navigation). */
    static Fragment shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(ResourceIds.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The page of that kind among the pages of the main screen's tab shown. */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment page : shownTab(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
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
