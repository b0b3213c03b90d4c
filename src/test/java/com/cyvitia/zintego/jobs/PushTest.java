/*
 * Drives the app's Firebase messaging service directly under Robolectric, first handing it a new
 * token after an account is registered through JobsSupport, then handing it a received-message
 * intent about an invoice made on the main screen. The token test waits on shared preferences,
 * which the service updates only after its server round trip, and then checks the stored key. The
 * message test turns on the settings switch and grants the notification permission before the
 * message arrives. It then reads the invoice's history from the repository and the text of the
 * notification that was posted.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * The push token goes to the server for the signed-in account, and an "opened" push
 * message lands in the document's history with a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application serves as the Context for every preference read, repository
     * lookup and notification manager lookup in both tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition through JobsSupport.await with the same limit of 20 that every wait in
     * this class passes.
     */
    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    @Test
    public void aNewPushTokenIsRegisteredForTheSignedInAccount() {
        // The nanoTime suffix gives each run an address that earlier runs did not register.
        String email = "push" + System.nanoTime() + "@example.com";
        JobsSupport.register(email, "secret123");

        // create() runs the service's onCreate so it has a working Context before onNewToken is
        // called directly, with no Firebase involved.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        // the "last token" is cleared once the server's answer was handled; the sent key stays
        // only when the server saved the token
        await(() -> AppPreferences.getLastFirebaseToken(context).isEmpty());
        // The key joins three parts with underscores: the token, the value
        // AppPreferences.getV5Token holds, and the email. For example, fcm-token-1, T and e give
        // fcm-token-1_T_e. It is read only after the wait above, so the server's answer has
        // already been handled.
        assertEquals("fcm-token-1_" + AppPreferences.getV5Token(context) + "_" + email,
                AppPreferences.getFirebaseToken(context));
    }

    @Test
    public void anOpenedMessageIsAddedToTheInvoicesHistoryAndNotified() {
        // setup() takes the main screen through create, start and resume so createInvoice runs on
        // a live activity. The returned id is the one the message's unique_id refers to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long invoiceId = main.createInvoice();
        // The settings screen is built only to check this switch, and the notification assertions
        // below rely on it being on.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ((Switch) settings.findViewById(ResourceIds.item_switch_show_read)).setChecked(true);
        // Granted before the message is handled, because the notification is posted while
        // handleIntent runs.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // the message as Firebase hands it to the app's messaging service
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("status", "opened").putExtra("client_name", "Jane Client")
                .putExtra("unique_id", "" + invoiceId).putExtra("is_invoice", "true");
        // Building with the message gives the service the intent it would be started with.
        // handleIntent then dispatches it as Firebase's receiver would.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, message).create().get();
        service.handleIntent(message);

        // The invoice is reloaded right after handleIntent with no wait, so the history must
        // already be written when the call returns.
        InvoiceEntity invoice = InvoiceDataRepository.getInstance(context).loadInvoiceById(invoiceId);
        assertTrue(invoice.getHistoryList(), invoice.getHistoryList().contains("Jane Client"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow keeps posted notifications by id, and the expected one is looked up
        // under 112.
        Notification shown = shadowOf(manager).getNotification(112);
        String text = shadowOf(shown).getContentText().toString();
        // For example, prefix INV and number 0001 give a text that starts with the your_invoice
        // string, a space and INV0001. The next check requires it to end with the your_was_opened
        // string followed by the client name.
        assertTrue(text, text.startsWith(context.getString(StringResourceIds.your_invoice) + " " + invoice.getFixPrefix() + invoice.getNumber()));
        assertTrue(text, text.endsWith(context.getString(StringResourceIds.your_was_opened) + " Jane Client"));
    }
}
