/*
 * Robolectric tests of the free-plan gates on the main screen's tabs, driven by clicking each
 * tab's add button and reading which screen the click started or which dialog it showed. tabFab
 * switches tabs through the bottom navigation and finds the shown tab's add button, and add clicks
 * it and reports the started screen. signOutAndIn chains Settings, the intro, the login and a new
 * main screen by building each one from the intent the one before it started. The second test
 * depends on a registered account and on the server's plan list setting limits of 3.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvitia.zintego.jobs.JobsSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.cyvitia.zintego.ActivityAddEstimate;
import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.ActivityLogin;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.FirstActivity;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.PurchaseBannersActivity;
import com.cyvitia.zintego.R;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.ResourceIds;

/**
 * The free-plan gates on the main screen's tabs: a signed-out user gets the sign-in dialog, a
 * signed-in free user at the server's free limit gets the offer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

    /**
     * Every wait in this class gets the same 20-second limit; past it JobsSupport.await fails with
     * "timed out".
     */
    private static void waitUntil(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    /** Shows the tab of the bottom navigation item and returns its add button. */
    private static View tabFab(MainActivity main, int navigationItem) {
        ((BottomNavigationView) main.findViewById(ResourceIds.nav_view)).setSelectedItemId(navigationItem);
        // Idling the main looper lets the navigation to the selected tab finish before shownTab
        // reads the primary fragment, so the add button comes from the new tab and not the one
        // shown before.
        shadowOf(Looper.getMainLooper()).idle();
        // The button is looked up in the shown tab fragment's own view, so each tab yields its own
        // add button.
        return JobsSupport.shownTab(main).getView().findViewById(ResourceIds.fab);
    }

    /** Clicks the add button and returns the screen it started, null for none. */
    private static String add(MainActivity main, View fab) {
        // The empty loop drains the queue of started intents, so the intent read after the click
        // belongs to this click and not to an earlier start such as the add screens of earlier
        // calls.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before the click
        }
        click(fab);
        // If the click showed a dialog instead of starting a screen, no intent is queued and add
        // returns null.
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * No account is registered here, so every tab's add button meets the signed-out gate.
     */
    @Test
    public void aSignedOutUserIsStoppedByTheSignInDialogOnEveryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {ResourceIds.navigation_invoices, ResourceIds.navigation_estimate,
                ResourceIds.navigation_clients, ResourceIds.navigation_items};
        for (int tab : tabs) {
            View fab = tabFab(main, tab);
            // Resetting the shown dialogs before each click makes getLatestDialog below return the
            // dialog opened by this tab's click.
            ShadowDialog.reset();
            assertNull(add(main, fab));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
            assertEquals(main.getString(R.string.purchases_dialog_title),
                    ((TextView) dialog.findViewById(ResourceIds.txt_title)).getText().toString());
            // Dismissing the dialog leaves nothing showing when the next tab is selected and
            // clicked.
            dialog.dismiss();
        }
        // the dialog's settings button leads to the sign-in in Settings
        click(tabFab(main, ResourceIds.navigation_invoices));
        // The dialog's negative button is the one that leads to Settings, checked through the
        // started intent below.
        click(ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_negative));
        assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs out in Settings and back in from the intro; returns the main screen the sign-in opens. */
    private static MainActivity signOutAndIn(String email, String password) {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings.findViewById(ResourceIds.container_logout));
        // Sign-out only goes through after the confirm dialog's positive button is pressed.
        JobsSupport.shownConfirmDialog().findViewById(ResourceIds.txt_positive).performClick();
        // Settings finishes once sign-out is done and starts the intro, whose intent the next line
        // reads.
        waitUntil(settings::isFinishing);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The intro opens the login for a result, so the login is built from that request's
        // intent.
        ShadowActivity.IntentForResult open = shadowOf(first).getNextStartedActivityForResult();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open.intent).setup().get();
        ((EditText) login.findViewById(ResourceIds.item_email)).setText(email);
        ((EditText) login.findViewById(ResourceIds.item_password)).setText(password);
        click(login.findViewById(ResourceIds.btn_login));
        waitUntil(login::isFinishing);
        // receiveResult hands the login's result intent back to the intro by hand, and the intro
        // reacts by starting the main screen whose intent the next line reads.
        shadowOf(first).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSignedInFreeUserAtTheServersLimitIsSentToTheOfferScreenAlsoAfterSigningOutAndIn() {
        JobsSupport.register("limits-free@example.com", "secret12");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the free limits come from the server's plan list (3 and 3 here)
        waitUntil(() -> AppPreferences.getSettingsFromOurServer(main, 0).length() > 0);
        // The invoice limit stored from the server's plan list is 3, which sets the count of
        // allowed adds below.
        assertEquals(3, AppPreferences.getLastSubscriptionInvoicesCountDefault(main));

        View invoices = tabFab(main, ResourceIds.navigation_invoices);
        // The three clicks under the limit each open the invoice editor; the fourth, made at the
        // limit, opens the offer screen instead.
        for (int i = 0; i < 3; i++) {
            assertEquals(ActivityAddInvoice.class.getName(), add(main, invoices));
        }
        assertEquals(PurchaseBannersActivity.class.getName(), add(main, invoices));

        View estimates = tabFab(main, ResourceIds.navigation_estimate);
        for (int i = 0; i < 3; i++) {
            assertEquals(ActivityAddEstimate.class.getName(), add(main, estimates));
        }
        assertEquals(PurchaseBannersActivity.class.getName(), add(main, estimates));

        // the next sync round takes the documents to the account; signing out and in brings them back
        AppPreferences.setLastSynchronizationSendOrGetTime(main, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both changed flags turning false shows that the invoices and estimates were sent to the
        // account.
        waitUntil(() -> !AppPreferences.isWasChangedInvoice(main) && !AppPreferences.isWasChangedEstimate(main));
        MainActivity again = signOutAndIn("limits-free@example.com", "secret12");
        // After signing back in, the three invoices return to the local repository from the
        // account.
        waitUntil(() -> InvoiceDataRepository.getInstance(again).loadAllInvoices().length == 3);
        // The restored count of 3 keeps the user at the limit, so the add button sends them to the
        // offer screen again.
        assertEquals(PurchaseBannersActivity.class.getName(), add(again, tabFab(again, ResourceIds.navigation_invoices)));
    }
}
