/*
 * Robolectric tests that drive the estimates tab of MainActivity and its editor through real
 * clicks. signedInMain registers a user and keeps the main screen's controller in mainScreen, so
 * tests can move it through its lifecycle. newEstimate opens ActivityAddEstimate from the add
 * button and fills in a client and one item line through whichever sub-screens the editor starts.
 * close and finished end the editor and run its remaining lifecycle, and estimate reloads the
 * saved record. The tab's three list pages are reached by position through listPage, list and
 * showing. Started intents are read from Robolectric's queues in the order they were started, so
 * drain clears the queue before an action whose start must be read next.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivityClients;
import com.cyvitia.zintego.ActivityItems;
import com.cyvitia.zintego.ActivityAddEstimate;
import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivityEstimateNumber;
import com.cyvitia.zintego.ActivityShare;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.PurchaseBannersActivity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.LineItem;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * Estimate jobs from the main screen of a signed-in user (registered through the app against the
 * replacement server): browse and search, create and edit with the sub-screens, convert,
 * duplicate, delete, email, share as a link, export, and the free-plan gates on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimateJobsTest {

    /**
     * The app's databases, repositories and model factories are process-wide singletons; each test
     * starts on a fresh install, so they are dropped to be reopened on its files.
     */
    @Before
    public void freshInstall() throws Exception {
        // This has to run before any activity of the test is built, because the screens and the
        // assertions reach the data through getInstance.
        JobsSupport.dropSingletons();
    }

    /**
     * Advances the simulated clock by ms and runs every main looper task that falls due by then.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (server requests start from delayed posts) until done holds. */
    private static void await(java.util.function.BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    /**
     * The editors keep their buttons in a custom action bar view; the cast requires an
     * AppCompatActivity.
     */
    private static View bar(Activity a, int id) {
        return ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * Holds the controller of the most recent main screen, so a test can pause, stop and restart
     * it; each signedInMain call replaces it.
     */
    private static ActivityController<MainActivity> mainScreen;

    /** Registers through the app's register screen, then opens the main screen on the estimates tab. */
    private static MainActivity signedInMain(String email) {
        // A null email skips registration and opens the main screen as a guest, as the gating test
        // needs.
        if (email != null) {
            JobsSupport.register(email, "secret123");
        }
        // setup() takes the activity through create, start and resume before the estimates tab is
        // selected.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ((BottomNavigationView) main.findViewById(ResourceIds.nav_view)).setSelectedItemId(ResourceIds.navigation_estimate);
        idleFor(1000);
        return main;
    }

    private static Fragment listPage(MainActivity main, int position) {
        // Fragments added by a FragmentPagerAdapter carry the tag "android:switcher:" plus the
        // pager id, a colon and the position; position 2, for example, gives the third page. They
        // are looked up in the shown tab's child fragment manager.
        return JobsSupport.shownTab(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + ResourceIds.view_pager + ":" + position);
    }

    private static RecyclerView list(MainActivity main, int position) {
        // The page's view must already exist, so this is used only after the tab has been selected
        // and idled.
        return listPage(main, position).getView().findViewById(ResourceIds.recycler_view);
    }

    /** The list measured and laid out as the screen does, so that its rows are bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 480 by 2000 size makes the RecyclerView bind the rows that fit, so getChildAt
        // returns real rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static void tapRow(RecyclerView list, int row) {
        // row counts laid-out children, which start at adapter position 0 after a fresh layout;
        // the idle lets the click's posted work run.
        laidOut(list).getChildAt(row).findViewById(ResourceIds.item_container).performClick();
        idleFor(1000);
    }

    /** Starts the screen the caller asked for, lets act work on it, and hands its result back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity subScreen(Activity caller, Class<? extends Activity> expected, Consumer<Activity> act) {
        // The start is read at once, so the caller's click must already have started the screen
        // synchronously, or the test must have idled before calling.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("started " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        // The sub-screen is built from the started intent, so it gets the caller's extras.
        Activity screen = (Activity) Robolectric.buildActivity((Class) expected, started.intent).setup().get();
        idleFor(1000);
        act.accept(screen);
        idleFor(1000);
        assertTrue(expected.getSimpleName() + " finished", screen.isFinishing());
        // receiveResult matches the started intent to its request code and hands the screen's
        // result to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleFor(1000);
        return screen;
    }

    /** The list's add button, then the estimate editor it starts, with a client and one item line. */
    private static ActivityController<ActivityAddEstimate> newEstimate(MainActivity main, String client, String cost) {
        // The add button is expected to start the editor for a result; if a gate shows a dialog
        // instead, started is null and the next line fails.
        main.findViewById(ResourceIds.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityAddEstimate.class.getName(), started.intent.getComponent().getClassName());
        // The controller is returned so that close and finished can drive the editor's lifecycle
        // later.
        ActivityController<ActivityAddEstimate> controller = Robolectric.buildActivity(ActivityAddEstimate.class, started.intent).setup();
        ActivityAddEstimate editor = controller.get();
        idleFor(1000);
        // The email entered here is what emailShareAsLinkAndExport later expects to find filled in
        // on the share screen.
        Consumer<Activity> fillClient = a -> {
            ((EditText) a.findViewById(ResourceIds.client_name)).setText(client);
            ((EditText) a.findViewById(ResourceIds.client_email)).setText("client@client.example");
            bar(a, ResourceIds.btn_back).performClick();
        };
        editor.findViewById(ResourceIds.container_invoice_client).performClick();
        // The count decides which screen the editor's tap is expected to open. With no saved
        // clients it opens the add form directly. Otherwise it opens the picker, so a second
        // estimate in a test, such as "Alice Other", is added through the picker's own add button.
        if (ClientDataRepository.getInstance(editor).getAllClientsCount() == 0) {
            subScreen(editor, ActivityAddClient.class, fillClient);
        } else {
            // with saved clients the picker opens; its add button opens the client form
            subScreen(editor, ActivityClients.class, picker -> {
                picker.findViewById(ResourceIds.fab).performClick();
                // Nested call: here the picker is the caller, and it must finish once the form's
                // result reaches it, which the outer subScreen asserts.
                subScreen(picker, ActivityAddClient.class, fillClient);
            });
        }
        // A quantity of 2 doubles the cost, so a cost of "25" gives a 50 line;
        // createThenReopenAndEditALine checks this as "$50.00".
        Consumer<Activity> fillItem = a -> {
            ((EditText) a.findViewById(ResourceIds.add_item_description)).setText("Widget");
            ((EditText) a.findViewById(ResourceIds.add_item_cost)).setText(cost);
            ((EditText) a.findViewById(ResourceIds.add_item_quantity)).setText("2");
            bar(a, ResourceIds.btn_back).performClick();
        };
        editor.findViewById(ResourceIds.container_invoice_add_item).performClick();
        // With no USD items the editor opens the item form. Otherwise the picker opens, its first
        // row is tapped, and the editor then opens the item form for the picked item, which is
        // filled in the same way.
        if (ItemsDataRepository.getInstance(editor).getAllItemsCount("USD") == 0) {
            subScreen(editor, ActivityAddItem.class, fillItem);
        } else {
            // with catalogue items the picker opens; the picked item comes back into the item editor
            subScreen(editor, ActivityItems.class, picker -> tapRow(picker.findViewById(ResourceIds.recycler_view_items), 0));
            subScreen(editor, ActivityAddItem.class, fillItem);
        }
        // The editor is still open here; the caller decides whether to close it or use it further.
        return controller;
    }

    /** Leaves the editor with its back button; the editor saves when it goes. */
    private static ActivityAddEstimate close(ActivityController<ActivityAddEstimate> controller) {
        // The back button makes the editor save and finish; the idle gives the save time to run.
        bar(controller.get(), ResourceIds.btn_back).performClick();
        idleFor(1000);
        return finished(controller);
    }

    private static ActivityAddEstimate finished(ActivityController<ActivityAddEstimate> controller) {
        // The editor must already be finishing. pause, stop and destroy then run the callbacks
        // that a real finish would run before the activity is returned.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idleFor(1000);
        return controller.get();
    }

    /** The list of that page, once it shows n rows (lists load in the background). */
    private static RecyclerView showing(MainActivity main, int page, int n) {
        // The list is looked up again on every poll and again on return; for example,
        // showing(main, 2, 0) waits until the third page is empty.
        await(() -> list(main, page).getAdapter().getItemCount() == n);
        return list(main, page);
    }

    private static EstimateEntity estimate(Activity editor) {
        // The estimate is reloaded from the repository on every call, using the id in the editor's
        // intent, so it reflects saves made since; after a delete it returns null.
        return EstimateDataRepository.getInstance(editor).loadEstimateById(editor.getIntent().getLongExtra("invoice_id_to_start_with", -1));
    }

    /** Taps the action of that name in the shown action sheet. */
    private static void chooseInSheet(int action) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(ResourceIds.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // The label resource is resolved with the sheet's context and matched against each row's
        // text. The first matching row is clicked; if none matches, an AssertionError is thrown.
        String label = sheet.getContext().getString(action);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(ResourceIds.txt_item);
            if (label.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                idleFor(1000);
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /** Forgets the screens an activity has started so far. */
    private static void drain(Activity activity) {
        // Each call removes one intent from a queue, so the loop keeps going until both queues
        // return null; later reads then see only intents started after this point.
        while (shadowOf(activity).getNextStartedActivity() != null || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    private static void menu(Activity editor, int item) {
        // The dots button opens a PopupMenu. Its listener is then called directly with the item of
        // that id. The tests use menu3 for delete and menu4 for export.
        bar(editor, ResourceIds.btn_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idleFor(1000);
    }

    @Test
    public void browseAllOutstandingPaidWithSearch() {
        // Two estimates should appear on pages 0 and 1 but not on page 2; searching "Bob" narrows
        // page 0 to one row, and closing search restores both rows and hides the field.
        MainActivity main = signedInMain("browse@example.com");
        close(newEstimate(main, "Bob Client", "25"));
        close(newEstimate(main, "Alice Other", "10"));

        showing(main, 0, 2);
        showing(main, 1, 2);
        showing(main, 2, 0);
        View actionBar = main.getSupportActionBar().getCustomView();
        actionBar.findViewById(ResourceIds.btn_search).performClick();
        ((EditText) actionBar.findViewById(ResourceIds.edit_search)).setText("Bob");
        showing(main, 0, 1);
        assertTrue(actionBar.findViewById(ResourceIds.btn_close).isShown());
        actionBar.findViewById(ResourceIds.btn_close).performClick();
        showing(main, 0, 2);
        assertFalse(actionBar.findViewById(ResourceIds.edit_search).isShown());

        // the + button of the tab shown still works after a visit to another tab
        BottomNavigationView tabs = main.findViewById(ResourceIds.nav_view);
        tabs.setSelectedItemId(ResourceIds.navigation_invoices);
        idleFor(1000);
        tabs.setSelectedItemId(ResourceIds.navigation_estimate);
        idleFor(1000);
        // Draining first makes the next assertion read the start caused by this tap, not one left
        // over from earlier actions.
        drain(main);
        JobsSupport.shownTab(main).getView().findViewById(ResourceIds.fab).performClick();
        assertEquals(ActivityAddEstimate.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void createThenReopenAndEditALine() {
        MainActivity main = signedInMain("create@example.com");
        ActivityController<ActivityAddEstimate> controller = newEstimate(main, "Bob Client", "25");
        // 25 times quantity 2 gives the $50.00 shown; the stored total is a string, so it is
        // parsed before comparing.
        assertEquals("$50.00", ((TextView) controller.get().findViewById(ResourceIds.add_txt_total_default)).getText().toString());
        EstimateEntity saved = estimate(close(controller));
        assertEquals("Bob Client", saved.getClientName());
        assertEquals(50.0, Double.parseDouble(saved.getTotal()), 0.001);

        tapRow(showing(main, 0, 1), 0);
        // Tapping the list row starts the editor with the saved estimate's id under
        // invoice_id_to_start_with.
        ShadowActivity.IntentForResult reopen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals((long) saved.getId(), reopen.intent.getLongExtra("invoice_id_to_start_with", -1));
        mainScreen.pause().stop(); // the editor covers the main screen
        controller = Robolectric.buildActivity(ActivityAddEstimate.class, reopen.intent).setup();
        idleFor(1000);
        // Tapping the editor's first line opens the item form for it; a quantity of 3 turns the
        // total into 25 times 3, which is 75.
        tapRow(controller.get().findViewById(ResourceIds.recycler_view_items), 0);
        subScreen(controller.get(), ActivityAddItem.class, a -> {
            ((EditText) a.findViewById(ResourceIds.add_item_quantity)).setText("3");
            bar(a, ResourceIds.btn_back).performClick();
        });
        assertEquals(75.0, Double.parseDouble(estimate(close(controller)).getTotal()), 0.001);
        // The main screen comes back to the front and reloads, so the row's text is polled until
        // it shows $75.00.
        mainScreen.restart().start().resume();
        idleFor(1000);
        // the list's row shows the saved total
        RecyclerView rows = showing(main, 0, 1);
        await(() -> "$75.00".contentEquals(((TextView) laidOut(rows).getChildAt(0).findViewById(ResourceIds.invoice_price)).getText()));
    }

    /** Terms picked on the number screen survive a rotation: the field and the result keep the terms' own text. */
    @Test
    public void pickedTermsSurviveRotatingTheNumberScreen() {
        MainActivity main = signedInMain("terms@example.com");
        ActivityAddEstimate editor = newEstimate(main, "Bob Client", "25").get();
        // Leftover starts from newEstimate are cleared, so the next read is the number screen.
        drain(editor);
        editor.findViewById(ResourceIds.container_invoice_num).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityEstimateNumber.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<ActivityEstimateNumber> controller = Robolectric.buildActivity(ActivityEstimateNumber.class, started.intent).setup();
        idleFor(1000);
        controller.get().findViewById(ResourceIds.number_terms_container).performClick();
        idleFor(1000);
        chooseInSheet(StringResourceIds.terms_30);

        // recreate destroys the screen and rebuilds it from its saved state; controller.get() then
        // returns the new instance, which the asserts read.
        controller.recreate(); // the screen turned
        idleFor(1000);
        ActivityEstimateNumber number = controller.get();
        String thirtyDays = number.getString(StringResourceIds.terms_30);
        assertEquals(thirtyDays, ((TextView) number.findViewById(ResourceIds.number_terms_default)).getText().toString());
        number.onBackPressed();
        assertTrue(number.isFinishing());
        // The result returns the terms as their display text, the same string shown in the field.
        assertEquals(thirtyDays, shadowOf(number).getResultIntent().getStringExtra("returned_invoice_terms"));
    }

    @Test
    public void convertToInvoiceOpensTheInvoiceAndMovesTheEstimateToPaid() {
        MainActivity main = signedInMain("convert@example.com");
        ActivityController<ActivityAddEstimate> controller = newEstimate(main, "Bob Client", "25");
        // Converting makes the editor finish by itself, so finished is used instead of close.
        controller.get().findViewById(ResourceIds.btn_txt_mark).performClick();
        ActivityAddEstimate editor = finished(controller);
        Intent result = shadowOf(editor).getResultIntent();
        long invoiceId = result.getLongExtra("invoice_id_from_estimate", -1);
        InvoiceEntity invoice = InvoiceDataRepository.getInstance(main).loadInvoiceById(invoiceId);
        assertEquals("Bob Client", invoice.getClientName());
        assertEquals(50.0, Double.parseDouble(invoice.getTotal()), 0.001);
        // The new invoice copies the client and the 50 total, and the estimate's status becomes
        // "paid".
        assertEquals("paid", estimate(editor).getStatus());

        // Delivering the editor's result to the main screen makes it open the new invoice with a
        // plain start carrying its id.
        shadowOf(main).receiveResult(editor.getIntent(), Activity.RESULT_OK, result);
        idleFor(1000);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAddInvoice.class.getName(), opened.getComponent().getClassName());
        assertEquals(invoiceId, opened.getLongExtra("invoice_id_to_start_with", -1));
        ((BottomNavigationView) main.findViewById(ResourceIds.nav_view)).setSelectedItemId(ResourceIds.navigation_estimate);
        idleFor(1000);
        // After the conversion the paid page, position 2, shows the estimate, and page 1 is empty.
        showing(main, 2, 1);
        showing(main, 1, 0);
    }

    @Test
    public void duplicateFromTheListAndDeleteFromTheEditor() {
        MainActivity main = signedInMain("dup@example.com");
        ActivityAddEstimate editor = close(newEstimate(main, "Bob Client", "25"));
        RecyclerView rows = showing(main, 0, 1);
        // The tap's start for the editor is never consumed; it only matters that the row now
        // exists.
        tapRow(rows, 0); // lays the row out; the tap opens the editor, which is left unbuilt
        rows.getChildAt(0).findViewById(ResourceIds.item_container).performLongClick();
        idleFor(1000);
        chooseInSheet(StringResourceIds.dialog_duplicate);
        EstimateEntity[] all = EstimateDataRepository.getInstance(main).loadAllEstimates();
        assertEquals(2, all.length);
        // The duplicate keeps the same total as the original, and two estimates are stored.
        assertEquals(all[0].getTotal(), all[1].getTotal());

        // The original editor is reopened from its own intent; menu3 followed by the confirm
        // button deletes that estimate, leaving only the duplicate.
        ActivityController<ActivityAddEstimate> controller = Robolectric.buildActivity(ActivityAddEstimate.class, editor.getIntent()).setup();
        idleFor(1000);
        menu(controller.get(), ResourceIds.menu3);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_positive).performClick();
        idleFor(1000);
        assertNull(estimate(finished(controller)));
        assertEquals(1, EstimateDataRepository.getInstance(main).loadAllEstimates().length);
    }

    /** A duplicate takes the catalogue item's current cost on its lines, as in its totals. */
    @Test
    public void aDuplicateIsPricedAtTheItemsCurrentCostOnItsLinesToo() throws Exception {
        MainActivity main = signedInMain("reprice@example.com");
        close(newEstimate(main, "Bob Client", "25"));
        ItemsDataRepository items = ItemsDataRepository.getInstance(main);
        ItemsEntity widget = items.loadAllItems()[0];
        // The item's cost is raised from 25 to 30 while its other fields are kept.
        items.update(new ItemsEntity(widget.getId(), widget.getDescription(), "30", widget.getQuantity(), widget.getDiscounts(),
                widget.getDiscountPercent(), widget.getTaxPercent(), widget.getSwitcher(), widget.getTotalCost(), widget.getCurrency(), widget.getNotes(), false));
        RecyclerView rows = showing(main, 0, 1);
        tapRow(rows, 0);
        rows.getChildAt(0).findViewById(ResourceIds.item_container).performLongClick();
        idleFor(1000);
        chooseInSheet(StringResourceIds.dialog_duplicate);
        // The copy is found by number "002". Its total should be 30 times 2, which is 60, and its
        // first stored line should carry the cost 30, not 25.
        EstimateEntity copy = EstimateDataRepository.getInstance(main).loadAnyEstimateByNumber("002");
        assertEquals(60.0, Double.parseDouble(copy.getTotal()), 0.001);
        assertEquals(30.0, LineItem.fromJson(new JSONArray(copy.getItemsList()).getJSONObject(0)).getCost(), 0.001);
    }

    /** The PDF pages come from the invoice tests' stand-in for PdfDocument, which Robolectric lacks. */
    @Config(shadows = InvoiceJobsTest.ShadowPdfDocument.class)
    @Test
    public void emailShareAsLinkAndExport() {
        MainActivity main = signedInMain("share@example.com");
        ActivityAddEstimate editor = newEstimate(main, "Bob Client", "25").get();
        drain(editor);
        // Leftover starts were drained just before, so the email screen read below comes from this
        // sequence.
        editor.findViewById(ResourceIds.fab).performClick();
        idleFor(1000);
        editor.findViewById(ResourceIds.container_share_email).performClick();
        Intent email = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), email.getComponent().getClassName());
        // The false value checked here differs from the default of true, so the extra must have
        // been set to false.
        assertFalse(email.getBooleanExtra("started_from_invoice_or_estimate", true));
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, email).setup().get();
        idleFor(1000);
        assertEquals("client@client.example", ((EditText) share.findViewById(ResourceIds.share_edit_to)).getText().toString());
        share.findViewById(ResourceIds.share_btn_share).performClick();
        // Pressing share lets the editor's history list grow past two characters; the wait polls
        // the reloaded estimate for that.
        await(() -> estimate(editor).getHistoryList() != null && estimate(editor).getHistoryList().length() > 2);

        drain(editor);
        idleFor(1000);
        editor.findViewById(ResourceIds.fab).performClick();
        idleFor(1000);
        editor.findViewById(ResourceIds.container_share_other).performClick();
        // The wait is needed because the link comes from a delayed server request before the
        // chooser starts.
        await(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        idleFor(100);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((ClipboardManager) editor.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link copied to the clipboard must also appear in the text of the intent offered by
        // the chooser.
        assertTrue(text, text.contains(link));

        menu(editor, ResourceIds.menu4);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_message) != null);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_message)).getText().toString();
        // The text from the message's first '/' on, trimmed, is used as the exported file's path,
        // and the file must not be empty.
        java.io.File exported = new java.io.File(shown.substring(shown.indexOf('/')).trim());
        assertTrue(shown, exported.length() > 0);
    }

    /** Creating an estimate needs a signed-in account and stays within the free plan's three. */
    @Test
    public void creatingIsGatedBySignInAndTheFreePlanLimit() {
        // A guest's tap starts no editor but shows a dialog, and nothing is stored.
        MainActivity guest = signedInMain(null);
        guest.findViewById(ResourceIds.fab).performClick();
        idleFor(1000);
        assertNull(shadowOf(guest).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, EstimateDataRepository.getInstance(guest).loadAllEstimates().length);

        // This second signedInMain call replaces mainScreen with the signed-in main screen.
        MainActivity main = signedInMain("limit@example.com");
        for (int i = 0; i < 3; i++) {
            main.findViewById(ResourceIds.fab).performClick();
            // Three taps each start the editor, which is never built; the final count still
            // expects three stored estimates.
            assertNotNull(shadowOf(main).getNextStartedActivityForResult());
            idleFor(1000);
        }
        main.findViewById(ResourceIds.fab).performClick();
        idleFor(1000);
        // The fourth tap goes past the free plan's three and starts PurchaseBannersActivity with a
        // plain start instead of the editor.
        assertEquals(PurchaseBannersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, EstimateDataRepository.getInstance(main).loadAllEstimates().length);
    }
}
