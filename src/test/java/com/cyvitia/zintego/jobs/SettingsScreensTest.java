/*
 * Walks through the settings hub on the main screen. mainWithSettings taps the action-bar button,
 * checks the intent that was started for a result, and builds the hub from it. open() does the
 * same for each hub row, so every screen is created with exactly the intent the app sent. The
 * first test fills in each editor, then checks the invoice that createInvoice makes and the stored
 * defaults. The second registers an account, waits for the server's settings, and checks the
 * account screen and the support mail. The third switches the language, passes each result back by
 * hand, and drives the lifecycles of the static controllers.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAbout;
import com.cyvitia.zintego.ActivityAccount;
import com.cyvitia.zintego.ActivityAddAdditionalDetails;
import com.cyvitia.zintego.ActivityAddDefaultEmailMessage;
import com.cyvitia.zintego.ActivityAddInstructions;
import com.cyvitia.zintego.ActivityAddTax;
import com.cyvitia.zintego.ActivityInvoiceNumberDefault;
import com.cyvitia.zintego.ActivityRegion;
import com.cyvitia.zintego.ActivityRegister;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.BaseActivityToGetData;
import com.cyvitia.zintego.BusinessInfoActivity;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.R;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.Taxes;
import com.cyvitia.zintego.ui.invoices.InvoicesAllFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * The settings hub opened from the main screen's action bar, each settings screen
 * it opens, and the account screen with the support email. The app's databases outlive a test, so
 * each test starts by clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Screens take one tap per 600 ms of uptime: the clock moves on a second before each tap. */
    private static void tap(View view) {
        // Idling first moves uptime past the tap guard; without it, a second tap at the same
        // virtual instant would be dropped. The idle after the click runs whatever the click
        // posted, such as a started activity or a shown sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition through JobsSupport.await with the limit of 20 that every wait here
     * uses.
     */
    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    /**
     * Static so the third test can pause, restart and resume the main screen after
     * mainWithSettings returns. Each call to mainWithSettings replaces both controllers.
     */
    private static ActivityController<MainActivity> mainScreen;
    private static ActivityController<ActivitySettings> hubScreen;
    /**
     * Kept so the hub's result can later be handed back to the main screen against the same intent
     * and request code it was started with.
     */
    private static ShadowActivity.IntentForResult hubOpened;

    /**
     * The hub leaves through the one-element array while the main screen is the return value. The
     * asserts check that the button starts ActivitySettings for a result, using
     * ActivitySettings.defaultRequestCode.
     */
    private static MainActivity mainWithSettings(ActivitySettings[] settings) {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The settings button sits in the action bar's custom view, not in the activity's content
        // layout.
        tap(main.getSupportActionBar().getCustomView().findViewById(ResourceIds.btn_settings));
        hubOpened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), hubOpened.intent.getComponent().getClassName());
        assertEquals(ActivitySettings.defaultRequestCode, hubOpened.requestCode);
        hubScreen = Robolectric.buildActivity(ActivitySettings.class, hubOpened.intent).setup();
        settings[0] = hubScreen.get();
        return main;
    }

    /** Taps a settings row and builds the screen it starts, with the intent it was given. */
    private static <T extends Activity> T open(ActivitySettings settings, int row, Class<T> type) {
        tap(settings.findViewById(row));
        // Takes the next queued started activity, so each row tap must start exactly one screen
        // before open is called again.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the second row of the choice sheet (action sheet) last shown. */
    private static void chooseSecondRow() {
        // A RecyclerView has no child rows until it is measured and laid out. Here that is 1080
        // wide and at most 4000 high, so child 1, the sheet's second choice, exists before it is
        // clicked.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(1).performClick();
        // Runs what the choice posted, so the screen shows the new value before it is asserted or
        // the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void eachSettingsScreenSavesWhatANewInvoiceAndTheEditorsRead() {
        // Databases outlive a test, so data is cleared first; the expected invoice values assume
        // defaults set only by the screens below.
        BaseActivityToGetData.clearAllData(RuntimeEnvironment.getApplication());
        ActivitySettings[] hub = new ActivitySettings[1];
        MainActivity main = mainWithSettings(hub);
        ActivitySettings settings = hub[0];

        BusinessInfoActivity business = open(settings, R.id.container_business, BusinessInfoActivity.class);
        type(business, ResourceIds.edit_name, "Acme Works");
        // Each editor is closed with back before the hub opens the next row. The checks at the end
        // read what these screens stored.
        business.onBackPressed();

        ActivityRegion region = open(settings, ResourceIds.container_region, ActivityRegion.class);
        tap(region.findViewById(ResourceIds.container_currency));
        // The currency sheet's second row is expected to give EUR (€), as asserted below. The
        // format sheet's second row is later expected to be DateFormat.FORMAT2.
        chooseSecondRow();
        tap(region.findViewById(ResourceIds.container_format));
        chooseSecondRow();
        assertEquals("EUR (€)", ((TextView) region.findViewById(ResourceIds.txt_currency_value)).getText().toString());
        region.onBackPressed();

        ActivityInvoiceNumberDefault numbering = open(settings, ResourceIds.container_invoice_number, ActivityInvoiceNumberDefault.class);
        type(numbering, ResourceIds.invoice_number_invoice_prefix, "AC-");
        // With prefix AC- and number 42, the new invoice is expected to read AC-042, so the number
        // comes out padded to three digits.
        type(numbering, ResourceIds.invoice_number_invoice_number, "42");
        type(numbering, ResourceIds.invoice_number_estimate_prefix, "Q-");
        numbering.onBackPressed();

        ActivityAddDefaultEmailMessage message = open(settings, ResourceIds.container_email, ActivityAddDefaultEmailMessage.class);
        type(message, ResourceIds.item_details, "Please find the invoice attached");
        message.onBackPressed();

        ActivityAddTax tax = open(settings, ResourceIds.container_tax, ActivityAddTax.class);
        tap(tax.findViewById(ResourceIds.container_tax_top));
        // The tax-type sheet's second row is expected to store Taxes.TOTAL as the default tax
        // type.
        chooseSecondRow();
        type(tax, ResourceIds.txt_label_value, "VAT");
        // Typed as 20 and expected back from preferences as 20.00.
        type(tax, ResourceIds.txt_koef_value, "20");
        tax.onBackPressed();

        ActivityAddInstructions payment = open(settings, ResourceIds.container_payment, ActivityAddInstructions.class);
        type(payment, ResourceIds.txt_paypal, "pay@acme.example");
        type(payment, ResourceIds.txt_in, "IBAN 1234");
        payment.onBackPressed();

        ActivityAddAdditionalDetails notes = open(settings, ResourceIds.container_notes, ActivityAddAdditionalDetails.class);
        type(notes, ResourceIds.item_details, "Thank you");
        notes.onBackPressed();

        ActivityAbout about = open(settings, ResourceIds.container_about, ActivityAbout.class);
        // The about screen shows the app's version name, expected to be 1.5.7.
        assertEquals("1.5.7", ((TextView) about.findViewById(ResourceIds.txt_version_value)).getText().toString());

        // the invoice the main screen's create button makes, and the defaults its editors read
        InvoiceEntity invoice = InvoiceDataRepository.getInstance(main).loadInvoiceById(main.createInvoice());
        // createInvoice returns the new id, and the loaded invoice carries the prefix, number,
        // currency, date format, payment details and notes saved above.
        assertEquals("AC-042", invoice.getFixPrefix() + invoice.getNumber());
        assertEquals("EUR", invoice.getCurrency());
        assertEquals(DateFormat.FORMAT2.toString(), invoice.getFixTime());
        assertEquals("pay@acme.example", invoice.getPaymentInstructionsPaypalEmail());
        assertEquals("IBAN 1234", invoice.getPaymentInstructionsBankTransfer());
        assertEquals("Thank you", invoice.getNotes());
        // The business details are stored as a JSON string, so the check looks for the
        // displayed-name field with the name typed earlier.
        assertTrue(invoice.getBusinessString().contains("\"mDisplayedName\":\"Acme Works\""));
        // These defaults are not copied onto the invoice, so they are read from AppPreferences
        // directly.
        assertEquals("Q-", AppPreferences.getDefaultEstimatePrefix(main));
        assertEquals("Please find the invoice attached", AppPreferences.getDefaultMessageInShare(main));
        assertEquals(Taxes.TOTAL.toString(), AppPreferences.getDefaultTaxType(main));
        assertEquals("VAT", AppPreferences.getDefaultTaxLabel(main));
        assertEquals("20.00", AppPreferences.getDefaultTaxKoef(main));
    }

    @Test
    public void accountShowsTheServersFreePlanAndTheInvoicesMadeAndContactMailsSupport() {
        // Cleared so the used-count line below reflects only the one invoice this test creates.
        BaseActivityToGetData.clearAllData(RuntimeEnvironment.getApplication());
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        String email = "owner" + System.nanoTime() + "@example.com";
        type(register, ResourceIds.item_email, email);
        type(register, ResourceIds.item_password, "secret123");
        type(register, ResourceIds.item_password_confirm, "secret123");
        // The login button submits the registration form. The register screen finishing is taken
        // as the sign-up having succeeded.
        tap(register.findViewById(ResourceIds.btn_login));
        // The screen finishes only once the server's reply has been handled, so the test waits for
        // it.
        await(register::isFinishing);

        ActivitySettings[] hub = new ActivitySettings[1];
        MainActivity main = mainWithSettings(hub);
        // the main screen fetches the plan list for a signed-in user
        await(() -> AppPreferences.getSettingsFromOurServer(main, 0).length() > 0);
        // Exactly one invoice since clearing, which the used line below expects as 1, with 0 as
        // its second value.
        main.createInvoice();

        ActivityAccount account = open(hub[0], ResourceIds.container_account, ActivityAccount.class);
        assertEquals(email, ((TextView) account.findViewById(ResourceIds.txt_account)).getText().toString());
        // The account_data_default line is expected to be filled with 3 and 3 from the plan the
        // server returned.
        assertEquals(main.getString(StringResourceIds.account_data_default, "3", "3"),
                ((TextView) account.findViewById(ResourceIds.txt_details)).getText().toString());
        assertEquals(main.getString(StringResourceIds.account_data_used_default, "1", "0"),
                ((TextView) account.findViewById(ResourceIds.txt_details_used)).getText().toString());
        assertEquals("Free", ((TextView) account.findViewById(ResourceIds.txt_zintego_info)).getText().toString());

        tap(hub[0].findViewById(ResourceIds.container_contact));
        // The contact row starts a chooser; the mail it offers is the ACTION_SEND intent carried
        // in its EXTRA_INTENT.
        Intent chooser = shadowOf(hub[0]).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(StringResourceIds.settings_email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body names the signed-in account, here the freshly registered email.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User: " + email));
    }

    /** Choosing Russian in Region: back from it the settings hub, then the main screen, show their texts from values-ru. */
    @Test
    public void choosingRussianInRegionShowsTheSettingsHubAndMainScreenInRussian() {
        // no in-app update check: Play's update manager keeps an earlier test's listener (see AccountSyncTest)
        AppPreferences.setLastAppNeedUpdateCheckTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        // Data is not cleared here; only the texts shown are checked.
        ActivitySettings[] hub = new ActivitySettings[1];
        mainWithSettings(hub);
        // Pausing and stopping now makes the later restart().start().resume() a valid lifecycle
        // sequence.
        mainScreen.pause().stop(); // the hub covers the main screen
        tap(hub[0].findViewById(ResourceIds.container_region));
        // Region is started for a result, so its result can be passed back to the hub below.
        ShadowActivity.IntentForResult opened = shadowOf(hub[0]).getNextStartedActivityForResult();
        ActivityController<ActivityRegion> region = Robolectric.buildActivity(ActivityRegion.class, opened.intent).setup();
        region.get().onLanguageSelected(Languages.RU); // Region recreates itself in the new language
        // Runs the recreation that the language choice posted before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        region.get().onBackPressed();
        // Robolectric does not deliver results between activities built separately, so the
        // region's result code and intent are handed to the hub by hand.
        shadowOf(hub[0]).receiveResult(opened.intent, shadowOf(region.get()).getResultCode(), shadowOf(region.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The hub's action-bar title is read through its controller, and the expected text comes
        // from values-ru.
        assertEquals("Настройки", ((TextView) hubScreen.get().getSupportActionBar().getCustomView().findViewById(ResourceIds.txt_action_title)).getText().toString());

        hubScreen.get().onBackPressed();
        // The hub's result goes back to the main screen against hubOpened's intent, the same way
        // the region's result reached the hub.
        shadowOf(mainScreen.get()).receiveResult(hubOpened.intent, shadowOf(hubScreen.get()).getResultCode(), shadowOf(hubScreen.get()).getResultIntent());
        // Bringing the main screen back to the front is what shows its texts in the new language.
        mainScreen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView tabs = mainScreen.get().findViewById(ResourceIds.nav_view);
        assertEquals("Счета", tabs.getMenu().findItem(ResourceIds.navigation_invoices).getTitle().toString());
        // With no invoices stored, the all-invoices page shows its empty-state label, and the
        // label is checked to be visible and in Russian.
        TextView empty = JobsSupport.page(mainScreen.get(), InvoicesAllFragment.class).getView().findViewById(ResourceIds.section_label);
        assertTrue(empty.isShown());
        assertEquals("Счетов пока нет", empty.getText().toString());
    }
}
