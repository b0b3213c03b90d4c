/*
 * Drives whole screens under Robolectric against the server that ApiServer talks to, checking how
 * an account's data moves between the device and that server. Each test registers an account
 * through JobsSupport and starts MainActivity with onboarding-style extras, so a business block is
 * waiting for upload. It then polls with await until either the server's decrypted get_data answer
 * (serverData) or local state shows the expected outcome. deliverDownload stands in for the host's
 * download service: it fetches the image archive over HTTP and marks the request successful so the
 * app unpacks it. Other tests force an unknown session token, a sign-in from a second device, a
 * rebuild for a new date format, and deletion of the account.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.zintego.ActivityLogin;
import com.cyvitia.zintego.ActivityRegion;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.BusinessInfoActivity;
import com.cyvitia.zintego.FirstActivity;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.helpers.DateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import unnamed.ApiServer;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.CryptoUtils;
import unnamed.ImageFileUtils;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * The account's data on the server. Background upload of local changes, logout, the full
 * pull after login (documents and the image archive), token refresh, the second-device and
 * deleted-account answers, and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 30);
    }

    /** Screens take one tap per 600 ms of uptime; the clock moves on a second first. */
    /** The showing ConfirmDialog with this title, or null. */
    private static Dialog titled(String title) {
        // The shadow keeps every dialog shown so far, including closed ones, so only a
        // ConfirmDialog that is still showing and has a matching title counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()
                    && ((TextView) dialog.findViewById(ResourceIds.txt_title)).getText().toString().equals(title.replace("\"\"", "\""))) {
                return dialog;
            }
        }
        return null;
    }

    private static void fill(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(ResourceIds.item_email)).setText(email);
        ((EditText) screen.findViewById(ResourceIds.item_password)).setText(password);
    }

    /** The decrypted get_data answer for the signed-in account, as the app reads it. */
    private String serverData() {
        // The one-element array lets the callback pass the answer to the polling test thread. null
        // means no answer has arrived yet, and "" means the reply could not be parsed or
        // decrypted, which still ends the wait.
        String[] got = {null};
        new ApiServer(context).fetchAllData(reply -> {
            try {
                got[0] = CryptoUtils.decryptAes(new JSONObject(reply).getString("data"));
            } catch (Exception e) {
                got[0] = "";
            }
            return false;
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /** Plays the host's download service for the app's one download request. */
    private static void deliverDownload() throws Exception {
        // The request is looked up by the id the app stored in AppPreferences, so the wait needs
        // that id to map to a real request, not merely any request to exist.
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        await(() -> shadow.getRequestCount() > 0
                && shadow.getRequest(AppPreferences.getDownloadManagerDownloadingNumber(RuntimeEnvironment.getApplication())) != null);
        DownloadManager.Request request = shadow.getRequest(AppPreferences.getDownloadManagerDownloadingNumber(RuntimeEnvironment.getApplication()));
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // The file is fetched with the same URI and headers the app put on the request, so the
        // server sees what the download service would have sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowRequest.getUri().toString()).openConnection();
        for (Pair<String, String> header : shadowRequest.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        // Any status other than 200 fails the test here, before anything is written to the
        // destination.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // REPLACE_EXISTING lets the copy overwrite a destination file that already exists.
            Files.copy(in, new File(shadowRequest.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Only the shadow's status is changed; the app reads the file already written at the
        // destination path.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the app's poll ends and it unpacks the archive
        await(() -> AppPreferences.getDownloadManagerDownloadingNumber(RuntimeEnvironment.getApplication()) == -1);
    }

    @Test
    public void uploadThenLogoutThenLoginBringsTheDataAndTheLogoBack() throws Exception {
        // The nanosecond suffix gives every run a fresh address, so registration never meets an
        // account left over from an earlier run.
        String email = "sync" + System.nanoTime() + "@example.com";
        register(email, "secret123");

        File logo = new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_logo.png");
        // The bytes are arbitrary, because only byte equality is checked after the round trip.
        byte[] logoBytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8, 9};
        Files.write(logo.toPath(), logoBytes);
        // onboarding's hand-over to the main screen
        Intent fromOnboarding = new Intent(context, MainActivity.class)
                .putExtra("intent_company_name", "Acme Works").putExtra("intent_company_logo", logo.getPath())
                .putExtra("intent_email", email);
        Robolectric.buildActivity(MainActivity.class, fromOnboarding).setup();
        // Both conditions must hold before logout: the logo must no longer be marked changed, and
        // the server's data must contain the company name. Without them the later pull would have
        // nothing to bring back.
        await(() -> !AppPreferences.isImageWasChanged(context, "IMG_logo.png") && serverData().contains("Acme Works"));

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings, ResourceIds.container_logout);
        shownConfirmDialog().findViewById(ResourceIds.txt_positive).performClick();
        await(settings::isFinishing);
        // Logout removes the local business rows and deletes the logo file, so whatever appears
        // after login must have come from the server.
        assertEquals(0, BusinessDataRepository.getInstance(context).loadAllBusinesses().length);
        assertFalse(logo.exists());

        // The intent the settings screen started is replayed into FirstActivity, which in turn
        // opens the login screen for a result.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult open = shadowOf(first).getNextStartedActivityForResult();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open.intent).setup().get();
        fill(login, email, "secret123");
        click(login, ResourceIds.btn_login);
        await(login::isFinishing);
        // Robolectric does not pass results between separately built activities, so the login
        // result is handed to FirstActivity by hand, and that makes it start MainActivity.
        shadowOf(first).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        // The business row comes from the data pull, and the logo comes later through the archive
        // download that deliverDownload serves.
        await(() -> BusinessDataRepository.getInstance(context).loadAllBusinesses().length > 0);
        deliverDownload();
        await(() -> "Acme Works".equals(BusinessDataRepository.getInstance(context).loadAllBusinesses()[0].getDisplayedName()));
        await(logo::exists);
        // Byte-for-byte equality shows the logo went up with the upload and came back through the
        // archive.
        assertArrayEquals(logoBytes, Files.readAllBytes(logo.toPath()));

        // the sign-in counts as a finished start: the next launch goes straight to the main screen
        FirstActivity relaunched = Robolectric.buildActivity(FirstActivity.class).create().get();
        // Creating FirstActivity is enough here, because it picks the next screen during create.
        assertEquals(MainActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the business writes queued on the repository's one thread. */
    private void businessWritesDone() throws Exception {
        // The field is private, so it is reached by reflection. Waiting on an empty task's future
        // is enough because a single-thread executor runs tasks in the order they were submitted.
        Field io = BusinessDataRepository.class.getDeclaredField("mIoExecutor");
        io.setAccessible(true);
        ((ExecutorService) io.get(BusinessDataRepository.getInstance(context))).submit(() -> { }).get();
    }

    @Test
    public void aBusinessEditSurvivesTheMainScreenRebuiltForANewDateFormat() throws Exception {
        // no in-app update check: Play's update manager is process-wide and keeps the listener of
        // an earlier test's application, which the rebuild's onDestroy would unregister here
        AppPreferences.setLastAppNeedUpdateCheckTime(context, System.currentTimeMillis());
        // onboarding's hand-over, with the fields left empty
        Intent fromOnboarding = new Intent(context, MainActivity.class).putExtra("intent_company_name", "Acme Works");
        // The remaining onboarding extras are sent as empty strings rather than left out.
        for (String field : new String[]{"company_logo", "email", "phone", "phone2", "address_1", "address_2", "address_3"}) {
            fromOnboarding.putExtra("intent_" + field, "");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromOnboarding).setup();
        // The business row MainActivity writes from these extras has to be stored before
        // BusinessInfoActivity loads it.
        businessWritesDone();
        BusinessInfoActivity business = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
        ((EditText) business.findViewById(ResourceIds.edit_owner)).setText("Jo Owner");
        // Leaving with back is what saves the edit, and the wait that follows lets that write
        // land.
        business.onBackPressed();
        businessWritesDone();

        // The current instance is kept so the test can show later that a new MainActivity replaced
        // it.
        MainActivity shown = main.pause().stop().get();
        // Choosing a date format on the region screen while main is stopped makes main rebuild
        // itself when it returns.
        Robolectric.buildActivity(ActivityRegion.class).setup().get().onDateFormatSelected(DateFormat.FORMAT2);
        main.restart().resume();
        // Idling the main looper runs any queued work, including the rebuild, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get() != shown);
        businessWritesDone();
        BusinessEntity[] businesses = BusinessDataRepository.getInstance(context).loadAllBusinesses();
        assertEquals(1, businesses.length);
        // Exactly one row carrying the name typed before the rebuild shows that the rebuilt screen
        // neither overwrote nor duplicated the edit.
        assertEquals("Jo Owner", businesses[0].getOwnerName());
    }

    /** The main screen as onboarding hands over to it: a business block waiting for upload. */
    private MainActivity startMain(String companyName) {
        Intent fromOnboarding = new Intent(context, MainActivity.class).putExtra("intent_company_name", companyName);
        return Robolectric.buildActivity(MainActivity.class, fromOnboarding).setup().get();
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsRenewedAndTheUploadRepeated() {
        register("renew" + System.nanoTime() + "@example.com", "secret123");
        // the server has forgotten the session (it ran out)
        AppPreferences.setV5Token(context, "expired-session");

        // Starting main queues the business upload, which then meets the session the server does
        // not know.
        startMain("Renewed Ltd");
        // The test passes only when all three hold: the stored token has changed, the business
        // change flag is cleared, and the server holds the new company name. Together they show
        // the session was renewed and the upload was sent again.
        await(() -> !AppPreferences.getV5Token(context).equals("expired-session")
                && !AppPreferences.isWasChangedBusiness(context) && serverData().contains("Renewed Ltd"));
    }

    @Test
    public void anAccountTakenOverOnAnotherDeviceAsksToSignInAgain() {
        String email = "taken" + System.nanoTime() + "@example.com";
        register(email, "secret123");
        boolean[] takenOver = {false};
        // Signing in with a different device id records the account on that other device; the test
        // only needs the reply to arrive.
        new ApiServer(context).loginWithoutCheck(email, "secret123", "other-device", "Pixel Tablet", reply -> takenOver[0] = true);
        await(() -> takenOver[0]);

        MainActivity main = startMain("Taken Ltd");
        // The expected title is the resource string formatted with the other device's name, so the
        // match is exact.
        await(() -> titled(context.getString(StringResourceIds.dialog_title_second, "Pixel Tablet")) != null);
        Dialog dialog = titled(context.getString(StringResourceIds.dialog_title_second, "Pixel Tablet"));
        // Accepting the dialog clears the saved login email and opens settings for a result with
        // go_to_login set.
        dialog.findViewById(ResourceIds.txt_positive).performClick();
        assertEquals("", AppPreferences.getDefaultEmailForLogin(context));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), settings.intent.getComponent().getClassName());
        assertTrue(settings.intent.getBooleanExtra("go_to_login", false));
    }

    @Test
    public void removingTheAccountDeletesItOnTheServerAndOnTheDevice() {
        String email = "gone" + System.nanoTime() + "@example.com";
        register(email, "secret123");
        startMain("Gone Ltd");
        // The account has to hold data on the server first, so that removing it deletes something
        // there.
        await(() -> serverData().contains("Gone Ltd"));

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings, ResourceIds.container_remove);
        shownConfirmDialog().findViewById(ResourceIds.txt_positive).performClick();
        await(settings::isFinishing);
        // Just like logout, removal clears the local business rows and the saved email.
        assertEquals(0, BusinessDataRepository.getInstance(context).loadAllBusinesses().length);
        assertEquals("", AppPreferences.getDefaultEmailForLogin(context));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                shadowOf(first).getNextStartedActivityForResult().intent).setup().get();
        fill(login, email, "secret123");
        // Clearing the recorded dialogs ensures the dialog found next belongs to this login, not
        // to the removal confirmation.
        ShadowDialog.reset();
        click(login, ResourceIds.btn_login);
        await(() -> shownConfirmDialog() != null);
        // Logging in with the removed account's credentials puts the server's deleted-account
        // message into the dialog text.
        assertTrue(((TextView) shownConfirmDialog().findViewById(ResourceIds.txt_message)).getText().toString()
                .contains(context.getString(StringResourceIds.server_error_deleted)));
    }
}
