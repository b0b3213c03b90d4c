/*
 * Walks the sign-up, log-in, forgot-password and guest flows through the real screens under
 * Robolectric. Each flow is followed by checks on the stored session, the saved login email and
 * the screen that opens next. fromSettings reproduces the path from a settings row through
 * FirstActivity, which opens login or register for a result. Robolectric does not deliver that
 * result, so tests pass it back with receiveResult and inspect the intent FirstActivity then
 * starts. failDownload ends the image download a data load starts, so the log-in test finishes
 * without a real download.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyvitia.zintego.jobs.JobsSupport.click;
import static com.cyvitia.zintego.jobs.JobsSupport.register;
import static com.cyvitia.zintego.jobs.JobsSupport.shownConfirmDialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyvitia.zintego.ActivityLogin;
import com.cyvitia.zintego.ActivityRegister;
import com.cyvitia.zintego.ActivityRestore;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.BaseActivityToGetData;
import com.cyvitia.zintego.FirstActivity;
import com.cyvitia.zintego.FirstInfoActivity;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.R;
import com.cyvitia.zintego.data.BusinessDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * Register, log in, forgot password and the guest account, each from the screen that
 * leads to it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper (and its delayed posts) until the server's answer has been handled. */
    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Screens take one tap per 600 ms of uptime; the clock moves on a second first. */
    /** The last ConfirmDialog shown, or null. */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourceIds.txt_message)).getText().toString();
    }

    /** The account screen's "sign in" / "sign up" row: FirstActivity with the intro, which opens login or register. */
    private static ShadowActivity.IntentForResult fromSettings(int row, FirstActivity[] first) {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings, row);
        // Both rows start FirstActivity first, and it is that activity, not settings, that opens
        // the login or register screen.
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), start.getComponent().getClassName());
        first[0] = Robolectric.buildActivity(FirstActivity.class, start).setup().get();
        // The returned request names the screen FirstActivity opened and carries the intent needed
        // to build it and later send its result back.
        return shadowOf(first[0]).getNextStartedActivityForResult();
    }

    /**
     * Ends the image download the data load starts, as a host whose download service fails it
     * (the download itself is exercised in AccountSyncTest); the app then offers a retry.
     */
    private static void failDownload() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowDownloadManager shadow = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is looked up under the id the app saved in AppPreferences, so only the app's
        // own download is failed.
        await(() -> shadow.getRequest(AppPreferences.getDownloadManagerDownloadingNumber(context)) != null);
        shadowOf(shadow.getRequest(AppPreferences.getDownloadManagerDownloadingNumber(context))).setStatus(DownloadManager.STATUS_FAILED);
        // A showing ConfirmDialog2 is the retry offer, and waiting for it lets the failure
        // handling run before the test ends.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ConfirmDialog2 && d.isShowing()));
    }

    private static String newEmail() {
        // The nanosecond suffix gives each test a fresh account address on the shared server.
        return "user" + System.nanoTime() + "@example.com";
    }

    @Test
    public void signUpCreatesTheAccountStoresTheSessionAndStartsOnboarding() {
        FirstActivity[] first = new FirstActivity[1];
        ShadowActivity.IntentForResult open = fromSettings(ResourceIds.container_signup, first);
        assertEquals(ActivityRegister.class.getName(), open.intent.getComponent().getClassName());

        String email = newEmail();
        ActivityRegister screen = register(open.intent, email, "secret123");
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("was_register_finished_successfully", false));
        // A non-empty token with an expiry time in the future is the stored session.
        assertTrue(AppPreferences.getV5Token(screen).length() > 0);
        assertTrue(AppPreferences.getV5TokenExpTime(screen) > System.currentTimeMillis());
        assertEquals(email, AppPreferences.getDefaultEmailForLogin(screen));

        // Because the result carries the success extra, FirstActivity goes on to onboarding rather
        // than to the main screen.
        shadowOf(first[0]).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertEquals(FirstInfoActivity.class.getName(),
                shadowOf(first[0]).getNextStartedActivity().getComponent().getClassName());
    }

    /** A confirmation that differs from the password keeps the register screen with its note; no account is made. */
    @Test
    public void signUpRefusesAConfirmationThatDiffersFromThePassword() {
        ActivityRegister screen = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(screen, ResourceIds.item_email, newEmail());
        type(screen, ResourceIds.item_password, "secret123");
        type(screen, ResourceIds.item_password_confirm, "secret321");
        click(screen, ResourceIds.btn_login);
        // long enough for a registration the check let through to reach the server and close the screen
        long end = System.currentTimeMillis() + 5000;
        // The wait ends either on a finish, which the next assertion rejects, or after 5 seconds
        // of wall-clock time.
        await(() -> screen.isFinishing() || System.currentTimeMillis() > end);

        assertFalse("registered although the passwords differ", screen.isFinishing());
        // An empty token and an empty saved email show that no session was stored.
        assertEquals("", AppPreferences.getV5Token(context));
        assertEquals("", AppPreferences.getDefaultEmailForLogin(context));
        TextView note = screen.findViewById(ResourceIds.description_required_password2);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(context.getString(StringResourceIds.register_error_passwords), note.getText().toString());
    }

    @Test
    public void logInRefusesAWrongPasswordThenOpensMainWhichLoadsTheAccountsData() {
        String email = newEmail();
        register(new Intent(), email, "secret123");
        // Clearing the preferences after registering drops the session, so the login below starts
        // from a signed-out device while the account still exists on the server.
        BaseActivityToGetData.clearPreferences(context);

        FirstActivity[] first = new FirstActivity[1];
        ShadowActivity.IntentForResult open = fromSettings(ResourceIds.container_login, first);
        assertEquals(ActivityLogin.class.getName(), open.intent.getComponent().getClassName());
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open.intent).setup().get();
        type(login, ResourceIds.item_email, email);
        type(login, ResourceIds.item_password, "wrong-one");
        click(login, ResourceIds.btn_login);
        await(() -> shownConfirmDialog() != null);
        Dialog refused = shownConfirmDialog();
        // The dialog carries the server's refusal text, and the email is saved only after a
        // successful login, as the later check shows.
        assertTrue(message(refused).contains("Invalid credentials"));
        refused.findViewById(ResourceIds.txt_positive).performClick();
        assertEquals("", AppPreferences.getDefaultEmailForLogin(context));

        type(login, ResourceIds.item_password, "secret123");
        click(login, ResourceIds.btn_login);
        await(login::isFinishing);
        assertEquals(email, AppPreferences.getDefaultEmailForLogin(context));

        shadowOf(first[0]).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent main = shadowOf(first[0]).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // This extra marks a start that follows a sign-in, the case in which MainActivity loads
        // the account's data.
        assertTrue(main.getBooleanExtra("start_activity_with_logged_user", false));
        // a login on a device the account has not been used on yet loads the account's data: its
        // (still empty) business block
        assertEquals(0, BusinessDataRepository.getInstance(context).loadAllBusinesses().length);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // One business row means the data pull has finished. The pull also starts the image
        // download, which failDownload then ends.
        await(() -> BusinessDataRepository.getInstance(context).loadAllBusinesses().length == 1);
        failDownload();
    }

    @Test
    public void forgotPasswordFromLoginAsksTheServerToMailTheAccount() {
        String email = newEmail();
        register(new Intent(), email, "secret123");

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class,
                new Intent().putExtra("called_after_logout", false)).setup().get();
        ShadowActivity.IntentForResult open = shadowOf(first).getNextStartedActivityForResult();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open.intent).setup().get();
        click(login, ResourceIds.btn_forgot);
        // The forgot button ends login with a result that sends FirstActivity on to
        // ActivityRestore.
        shadowOf(first).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent restoreIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(ActivityRestore.class.getName(), restoreIntent.getComponent().getClassName());

        ActivityRestore restore = Robolectric.buildActivity(ActivityRestore.class, restoreIntent).setup().get();
        type(restore, ResourceIds.item_email, email);
        click(restore, ResourceIds.btn_login);
        await(() -> shownConfirmDialog() != null);
        // The sent-mail message in the dialog shows that the request for this address was answered
        // successfully.
        assertEquals(context.getString(StringResourceIds.dialog_send_forgot), message(shownConfirmDialog()));
    }

    @Test
    public void guestSignInKeepsTheServersGuestId() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // A guest sign-in needs no email or password to be typed.
        click(login, R.id.btn_guest);
        await(login::isFinishing);
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("was_login_finished_successfully", false));
        // The stored guest id must be positive and a session token must be present, while the
        // login email stays empty.
        assertTrue(AppPreferences.getGuestId(context) > 0);
        assertTrue(AppPreferences.getV5Token(context).length() > 0);
        assertEquals("", AppPreferences.getDefaultEmailForLogin(context));
    }
}
