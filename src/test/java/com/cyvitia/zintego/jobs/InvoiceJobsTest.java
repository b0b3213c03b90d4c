/*
 * Robolectric tests that drive the invoice screens the way a user would and then check the screens
 * and the stored invoices. Each test registers through JobsSupport, builds MainActivity, and opens
 * the editor from the FAB. Sub-screens are walked in the same order each time: peek the intent
 * started for a result, build that screen, type into it, press its bar button, and feed its result
 * back. The helpers share the mainScreen and editor controllers, so newInvoice must run before
 * closeEditor. Time moves only through idle, and waitFor polls for background work.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvitia.zintego.ActivityAddAdditionalDetails;
import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivityAddDiscount;
import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivityAddPayments;
import com.cyvitia.zintego.ActivityAddSignature;
import com.cyvitia.zintego.ActivityAddTax;
import com.cyvitia.zintego.ActivityInvoiceNumber;
import com.cyvitia.zintego.ActivityPay;
import com.cyvitia.zintego.ActivityShare;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.PurchaseBannersActivity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.AlarmNotifyReceiver;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.Taxes;
import com.cyvitia.zintego.ui.invoices.InvoicesAllFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvitia.zintego.ui.invoices.InvoicesOutstandingFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesPaidFragment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppPreferences;
import unnamed.ReminderConfig;
import unnamed.ResourceIds;

/**
 * The invoice jobs from the main screen, signed in through the app's registration against the
 * replacement server: browse, create and edit, preview and history, paid/unpaid/duplicate/delete,
 * email/link/export, and the reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    /**
     * Robolectric has no PdfDocument: pages draw on bitmaps, which keep the texts drawn on them in
     * drawnTexts, and writeTo writes a plain PDF of blank pages.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Static, so every document's pages add to one list, in the order the app draws. The
         * export test relies on that order: it reads a value as the entry right after its label.
         */
        static final List<String> drawnTexts = new ArrayList<>();
        /**
         * Page infos of this document in the order finishPage got them; getPages and writeTo both
         * read this list.
         */
        private final List<PdfDocument.PageInfo> pages = new ArrayList<>();

        /**
         * Page's constructor is not public, so reflection builds a Page around a bitmap-backed
         * canvas of the page's size. The app's drawing code then runs against a real Canvas.
         */
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            // Only the drawText(String, float, float, Paint) overload is recorded; text drawn
            // through the other overloads still draws but never reaches drawnTexts.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawnTexts.add(text);
                    super.drawText(text, x, y, paint);
                }
            };
            return page.newInstance(canvas, info);
        }

        /**
         * Only the PageInfo is kept and the page's bitmap is dropped, which is why writeTo can
         * only write blank pages of the right sizes.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages.add(page.getInfo());
        }

        @Implementation
        protected List<PdfDocument.PageInfo> getPages() {
            return pages;
        }

        /**
         * Writes a minimal PDF: object 1 is the catalog, object 2 the page tree, and objects 3
         * onward are the pages. With two pages, kids becomes "3 0 R 4 0 R ", there are four
         * objects, and the xref table has five entries, the first being the free entry 0.
         */
        @Implementation
        protected void writeTo(OutputStream out) throws java.io.IOException {
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) {
                // Page i becomes object 3 + i because the catalog and the page tree take numbers 1
                // and 2 once they are inserted in front.
                kids.append(3 + i).append(" 0 R ");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pages.get(i).getPageWidth() + " " + pages.get(i).getPageHeight() + "] >>");
            }
            // The page tree is inserted at 0 first and the catalog at 0 after it, which leaves the
            // catalog first as object 1 and the page tree second as object 2, matching "/Pages 2 0
            // R" and "/Root 1 0 R".
            objects.add(0, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
            objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>");
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            // The entry count is objects plus one for the obligatory free entry 0, the same number
            // written as /Size in the trailer.
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.size(); i++) {
                // Each offset is taken before its object is appended, so it points at the "n 0
                // obj" line. Every xref line is exactly 20 bytes, as the format requires.
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            // startxref must give the byte offset of the "xref" keyword, which is the length of
            // everything written before it.
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            // US-ASCII makes one byte per char, so the char offsets counted in pdf.length() are
            // also the byte offsets the reader needs.
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
        }

        /**
         * Nothing is held outside the Java lists, so closing has nothing to release.
         */
        @Implementation
        protected void close() {
        }
    }

    // ---- helpers

    /** Each test starts on a fresh install. */
    @After
    public void dropSingletons() throws Exception {
        // @After also runs after a failed test, so a failure cannot leave its user or invoices
        // behind for the next test.
        JobsSupport.dropSingletons();
    }

    /** Runs the main looper (past the screens' 600 ms click guards) while background work finishes. */
    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs every task due by then. Wall time does
        // not pass, so screen delays cost nothing real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives background work up to 20 s of wall time. Each round moves the looper 100 ms, so posted
     * results get delivered, and sleeps 20 ms so worker threads can run. The final assert checks
     * once more, so a condition that turns true at the deadline still passes. Interruption becomes
     * an AssertionError so the test fails rather than hangs.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The 700 ms before the click clears the 600 ms guard left by the previous click. Without it,
     * a second click in a row would be swallowed. The 300 ms after lets the work the click posted
     * run.
     */
    private static void click(View view) {
        idle(700);
        view.performClick();
        idle(300);
    }

    /**
     * Bar buttons live in the action bar's custom view, so the lookup starts from that view.
     */
    private static void clickBar(AppCompatActivity activity, int id) {
        click(activity.getSupportActionBar().getCustomView().findViewById(id));
    }

    /**
     * Sets the text directly, without key events; the id must name an EditText or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Builds the screen the given one started for a result. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Peeks, so the request stays queued. returned later takes the same request and uses its
        // intent to route the result back. The class-name check fails fast when a click opened a
        // different screen.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull(screen.getSimpleName() + " started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle(100);
        return opened;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returned(Activity from, Activity closed) {
        // Requires the closed screen to have finished; otherwise it has no final result to hand
        // back. getNext consumes the request that opened only peeked. This pairing holds for
        // nested screens because each parent has just one request pending.
        idle(100);
        assertTrue(closed.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        idle(100);
    }

    /**
     * Kept as controllers, not activities, so closeEditor can step both lifecycles in the order
     * Android uses when the editor closes.
     */
    private ActivityController<MainActivity> mainScreen;
    private ActivityController<ActivityAddInvoice> editor;

    /** Registers, then opens the main screen as onboarding hands over to it, with a business named after the email. */
    private MainActivity registerAndOpenMain(String email) {
        JobsSupport.register(email, "pw-123456");
        // The extra gives the business its name, "Shop of " plus the email. The export test later
        // expects exactly that string on the PDF page.
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("intent_company_name", "Shop of " + email)).setup();
        idle(500);
        return mainScreen.get();
    }

    /** The FAB of the invoice list makes a new invoice and opens its editor. */
    private ActivityAddInvoice newInvoice(MainActivity main) {
        // The FAB starts the editor without asking for a result, so started, not opened, finds its
        // intent. Main is paused and stopped because the editor covers it.
        click(main.findViewById(ResourceIds.fab));
        Intent opened = started(main, ActivityAddInvoice.class.getName());
        mainScreen.pause().stop();
        editor = Robolectric.buildActivity(ActivityAddInvoice.class, opened).setup();
        idle(500);
        return editor.get();
    }

    /**
     * Cost and quantity are typed as strings, exactly as a user would enter them; the editor's
     * totals come from what the item screen hands back.
     */
    private static void addItem(ActivityAddInvoice add, String description, String cost, String quantity) {
        click(add.findViewById(ResourceIds.container_invoice_add_item));
        ActivityAddItem item = opened(add, ActivityAddItem.class);
        type(item, ResourceIds.add_item_description, description);
        type(item, ResourceIds.add_item_cost, cost);
        type(item, ResourceIds.add_item_quantity, quantity);
        clickBar(item, ResourceIds.btn_back);
        returned(add, item);
    }

    private static void addClient(ActivityAddInvoice add, String name, String email) {
        click(add.findViewById(ResourceIds.container_invoice_client));
        ActivityAddClient client = opened(add, ActivityAddClient.class);
        type(client, ResourceIds.client_name, name);
        type(client, ResourceIds.client_email, email);
        clickBar(client, ResourceIds.btn_back);
        returned(add, client);
    }

    private static void addTax(ActivityAddInvoice add, String rate) {
        click(add.findViewById(ResourceIds.container_tax));
        ActivityAddTax tax = opened(add, ActivityAddTax.class);
        // Picks the tax kind through the screen's selection callback instead of its chooser,
        // before the rate is typed into the field that kind uses.
        tax.onTaxSelected(Taxes.TOTAL);
        type(tax, ResourceIds.txt_koef_value, rate);
        clickBar(tax, ResourceIds.btn_back);
        returned(add, tax);
    }

    /**
     * Two levels deep: the pay screen is started from the payments screen, so it returns there
     * first, and only then does the payments screen return to the editor.
     */
    private static void addPayment(ActivityAddInvoice add, String amount) {
        click(add.findViewById(ResourceIds.container_payments));
        ActivityAddPayments payments = opened(add, ActivityAddPayments.class);
        click(payments.findViewById(ResourceIds.container_add));
        ActivityPay pay = opened(payments, ActivityPay.class);
        type(pay, ResourceIds.txt_amount_value, amount);
        clickBar(pay, ResourceIds.btn_back);
        returned(payments, pay);
        clickBar(payments, ResourceIds.btn_back);
        returned(add, payments);
    }

    /** Signs with a stroke across the signature screen's pad and saves it. */
    private static void sign(ActivityAddInvoice add) {
        click(add.findViewById(ResourceIds.container_signature));
        ActivityAddSignature signature = opened(add, ActivityAddSignature.class);
        View pad = signature.findViewById(ResourceIds.brush);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 10 + i * 40, 10 + i * 20, 0));
        }
        // The pad is drawn once onto a bitmap of its own size.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888))); // the screen's frame
        click(signature.findViewById(ResourceIds.btn_save));
        returned(add, signature);
    }

    /**
     * Needs newInvoice to have set both controllers. The bar's back button must finish the editor.
     * Then the editor pauses, main restarts and resumes, and only after that is the editor stopped
     * and destroyed. The 1000 ms idle lets main's list reload.
     */
    private void closeEditor(ActivityAddInvoice add) {
        clickBar(add, ResourceIds.btn_back);
        assertTrue(add.isFinishing());
        editor.pause();
        mainScreen.restart().resume();
        editor.stop().destroy();
        idle(1000);
    }

    /**
     * Reads the invoice whose id AppPreferences holds as the actual one, so it reflects what the
     * editor last saved.
     */
    private static InvoiceEntity current(Context context) {
        return InvoiceDataRepository.getInstance(context).loadInvoiceById(AppPreferences.getActualInvoiceId(context));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, checking a view before its children, and returns the first shown TextView that
     * starts with the prefix, or null. Matching is by prefix, so "INV 001" would also match "INV
     * 0010". isShown needs every ancestor visible, so rows of hidden tabs are skipped.
     */
    private static View withText(View view, String prefix) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the main screen's invoice tab (0 all, 1 outstanding, 2 paid), shown. */
    private static View tab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(ResourceIds.view_pager)).setCurrentItem(position);
        idle(1000);
        // The list order is the tab order 0, 1, 2, so the position picks the fragment class that
        // JobsSupport.page looks up.
        return JobsSupport.page(main, List.of(InvoicesAllFragment.class, InvoicesOutstandingFragment.class, InvoicesPaidFragment.class).get(position)).getView();
    }

    /** The next screen started (not for a result) that is of that kind. */
    private static Intent started(Activity from, String kind) {
        // Consumes started intents in order and drops the ones that do not match, so an earlier
        // unrelated start cannot be found again. A match is on the action, as for the chooser, or
        // on the component's class name. Running out throws.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (kind.equals(next.getAction()) || next.getComponent() != null && kind.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(kind + " not started");
    }

    private static int rows(View page) {
        // Counts the adapter's items, not the child views laid out, so rows scrolled off screen
        // still count.
        return ((RecyclerView) page.findViewById(ResourceIds.recycler_view)).getAdapter().getItemCount();
    }

    /** Long-presses the list row of the invoice with that number and picks an action of its sheet. */
    private static void listAction(MainActivity main, String number, String action) {
        // Rows are searched on the All tab, which lists every invoice whatever its status.
        View row = withText(tab(main, 0), number);
        assertNotNull("row " + number, row);
        // Walks up from the number's TextView to the row root, the view with id item_container,
        // which takes the long press.
        while (row.getId() != ResourceIds.item_container) {
            row = (View) row.getParent();
        }
        idle(700);
        row.performLongClick();
        idle(300);
        // The sheet is the latest dialog. The label's view is walked up to the item view whose
        // parent is the sheet's RecyclerView, and that item view gets the click.
        View choice = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        while (!(choice.getParent() instanceof RecyclerView)) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
        idle(300);
    }

    @Test
    public void invoiceTabsListSearchAndTotalPerCurrency() {
        // The first invoice is made under the default currency and the second after EUR is set.
        // The year total then shows one sum per currency, joined with ", ".
        MainActivity main = registerAndOpenMain("browse@shop.test");
        ActivityAddInvoice add = newInvoice(main);
        addItem(add, "Widget", "100", "1");
        closeEditor(add);
        AppPreferences.setDefaultRegionCurrency(main, "EUR");
        add = newInvoice(main);
        addItem(add, "Gadget", "50", "1");
        closeEditor(add);

        View all = tab(main, 0);
        assertEquals(2, rows(all));
        assertEquals("$100.00, €50.00", text(all, ResourceIds.year_price));
        // Both invoices are unpaid, so the outstanding tab lists both and the paid tab is empty
        // and shows its section label.
        assertEquals(2, rows(tab(main, 1)));
        View paid = tab(main, 2);
        assertEquals(0, rows(paid));
        assertTrue(paid.findViewById(ResourceIds.section_label).isShown());

        all = tab(main, 0);
        clickBar(main, ResourceIds.btn_search);
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(ResourceIds.edit_search)).setText("002");
        // all was reassigned above, so the lambda needs a final copy.
        final View searched = all;
        // The typed query may be applied after a delay, so the row count is polled until only INV
        // 002 is left.
        waitFor("search applied", () -> rows(searched) == 1);
        assertNotNull(withText(all, "INV 002"));
        assertNull(withText(all, "INV 001"));
        click(main.getSupportActionBar().getCustomView().findViewById(ResourceIds.btn_close));
        waitFor("search closed", () -> rows(searched) == 2);

        // the + button of the tab shown still works after a visit to another tab
        BottomNavigationView tabs = main.findViewById(ResourceIds.nav_view);
        // Switching to the estimates tab and back checks that the invoice tab's FAB is bound
        // again; the click must start the editor.
        tabs.setSelectedItemId(ResourceIds.navigation_estimate);
        idle(1000);
        tabs.setSelectedItemId(ResourceIds.navigation_invoices);
        idle(1000);
        click(JobsSupport.shownTab(main).getView().findViewById(ResourceIds.fab));
        started(main, ActivityAddInvoice.class.getName());
    }

    @Test
    public void newInvoiceEditedInItsSubScreensIsSavedWithItsTotals() {
        MainActivity main = registerAndOpenMain("edit@shop.test");
        ActivityAddInvoice add = newInvoice(main);

        // The number screen returns on back, carrying the typed PO number.
        click(add.findViewById(ResourceIds.container_invoice_num));
        ActivityInvoiceNumber number = opened(add, ActivityInvoiceNumber.class);
        type(number, ResourceIds.number_po_number_default, "PO-7");
        number.onBackPressed();
        returned(add, number);
        addClient(add, "Bob Client", "bob@client.test");
        addItem(add, "Widget", "100", "2");

        click(add.findViewById(ResourceIds.container_discount));
        ActivityAddDiscount discount = opened(add, ActivityAddDiscount.class);
        // 10 with the percent kind means 10% of the 200 subtotal, so the discount is 20.
        discount.onDiscountSelected(Discounts.PERCENT);
        type(discount, ResourceIds.txt_sum_value, "10");
        clickBar(discount, ResourceIds.btn_back);
        returned(add, discount);

        addTax(add, "20");

        addPayment(add, "50");

        click(add.findViewById(ResourceIds.container_notes));
        ActivityAddAdditionalDetails notes = opened(add, ActivityAddAdditionalDetails.class);
        type(notes, ResourceIds.item_details, "Thanks");
        clickBar(notes, ResourceIds.btn_back);
        returned(add, notes);

        // 200 - 10% = 180, + 20% tax = 216, less 50 paid
        assertEquals("$200.00", text(add.getWindow().getDecorView(), ResourceIds.add_txt_subtotal_default));
        assertEquals("$216.00", text(add.getWindow().getDecorView(), ResourceIds.add_txt_total_default));
        assertEquals("$166.00", text(add.getWindow().getDecorView(), ResourceIds.add_txt_balance_due_default));
        closeEditor(add);

        // After the editor closes, the repository copy is checked: the first invoice of a new user
        // gets number "001", and totals are stored as strings, hence the parsing.
        InvoiceEntity saved = current(main);
        assertEquals("001", saved.getNumber());
        assertEquals("PO-7", saved.getPoNumber());
        assertTrue(saved.getClientString().contains("bob@client.test"));
        assertTrue(saved.getItemsList().contains("Widget"));
        assertEquals(216.0, Double.parseDouble(saved.getTotal()), 0.001);
        assertEquals(166.0, Double.parseDouble(saved.getBalanceDue()), 0.001);
        assertEquals("Thanks", saved.getNotes());
        assertEquals(1, rows(tab(main, 0)));
    }

    /** Payments deleted on the payments screen stay deleted when the screen turns before it returns. */
    @Test
    public void deletedPaymentsStayDeletedWhenThePaymentsScreenTurns() {
        ActivityAddInvoice add = newInvoice(registerAndOpenMain("unpay@shop.test"));
        addItem(add, "Widget", "100", "1");
        addPayment(add, "50");

        click(add.findViewById(ResourceIds.container_payments));
        // Built from the peeked intent, not through opened, so the test keeps the controller and
        // can recreate the screen. returned later consumes the same request.
        ActivityController<ActivityAddPayments> screen = Robolectric.buildActivity(ActivityAddPayments.class,
                shadowOf(add).peekNextStartedActivityForResult().intent).setup();
        idle(1000);
        // The delete button only asks for confirmation; the payment goes once YES is chosen.
        screen.get().onPaymentDelete(0); // the row's delete button
        screen.get().onChoiceSelected(DialogEvents.YES);
        screen.recreate(); // the screen turned
        idle(1000);
        // After recreation the paid amount must be $0.00, so the deletion was not lost with the
        // old instance.
        assertEquals("$0.00", text(screen.get().getWindow().getDecorView(), ResourceIds.txt_paid_value));
        screen.get().onBackPressed();
        returned(add, screen.get());
        // Item 100 with no payments left gives a $100.00 balance.
        assertEquals("$100.00", text(add.getWindow().getDecorView(), ResourceIds.add_txt_balance_due_default));
    }

    /** A new invoice has no terms and no due date: back on its number screen hands them back at once, with no terms error. */
    @Test
    public void numberScreenOfANewInvoiceWithoutTermsReturnsOnBackWithoutATermsError() {
        MainActivity main = registerAndOpenMain("noterms@shop.test");
        AppPreferences.setShowErrorsPopups(main, true); // the settings' switch that lets the screens show their errors
        ActivityAddInvoice add = newInvoice(main);

        click(add.findViewById(ResourceIds.container_invoice_num));
        ActivityInvoiceNumber number = opened(add, ActivityInvoiceNumber.class);
        assertEquals(main.getString(unnamed.StringResourceIds.terms_no), text(number.getWindow().getDecorView(), ResourceIds.number_terms_default));
        number.onBackPressed();
        idle(300);
        String termsError = "1. " + main.getString(unnamed.StringResourceIds.dialog_error_terms);
        // With no dialog at all there is nothing to search. Otherwise the latest dialog must not
        // hold the numbered terms error.
        assertNull("shown: " + termsError, ShadowDialog.getLatestDialog() == null ? null : withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), termsError));
        assertTrue("number screen returned", number.isFinishing());
        // The returned extras must say the terms are "NO" and the due date "0".
        assertEquals("NO", shadowOf(number).getResultIntent().getStringExtra("returned_invoice_terms"));
        assertEquals("0", shadowOf(number).getResultIntent().getStringExtra("returned_invoice_due_date"));
        returned(add, number);
    }

    /** The licence gates of the FAB: no invoice without an account, and the free plan's limit opens the offer. */
    @Test
    public void creatingAnInvoiceNeedsAnAccountAndStopsAtTheFreePlanLimit() {
        // Built without registering and without the company-name extra. The FAB must start
        // nothing, store no invoice and show a dialog instead.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        click(guest.findViewById(ResourceIds.fab));
        assertNull(shadowOf(guest).getNextStartedActivity());
        assertEquals(0, InvoiceDataRepository.getInstance(guest).loadAllInvoices().length);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MainActivity main = registerAndOpenMain("limit@shop.test");
        // Three invoices are created and closed. The test expects the fourth FAB press to open the
        // purchase offer, start nothing else and store nothing.
        for (int i = 0; i < 3; i++) {
            closeEditor(newInvoice(main));
        }
        click(main.findViewById(ResourceIds.fab));
        started(main, PurchaseBannersActivity.class.getName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(3, InvoiceDataRepository.getInstance(main).loadAllInvoices().length);
    }

    @Test
    public void previewTabDrawsThePageAndHistoryTabStartsEmpty() {
        MainActivity main = registerAndOpenMain("preview@shop.test");
        ActivityAddInvoice add = newInvoice(main);
        addItem(add, "Widget", "100", "1");

        ViewPager pager = add.findViewById(ResourceIds.view_pager);
        // Page 1 is the preview. Its container must hold exactly one child whose background is a
        // non-empty bitmap of the drawn invoice.
        pager.setCurrentItem(1);
        idle(1500);
        ViewGroup page = add.findViewById(ResourceIds.view_linear);
        assertEquals(1, page.getChildCount());
        Bitmap drawn = ((BitmapDrawable) page.getChildAt(0).getBackground()).getBitmap();
        assertTrue(drawn.getWidth() > 0 && drawn.getHeight() > 0);

        // Page 2 is the history; no send has happened yet, so it shows its empty text.
        pager.setCurrentItem(2);
        idle(1000);
        assertNotNull(withText(pager, "No history for this invoice"));
    }

    @Test
    public void listSheetMarksPaidAndUnpaidDuplicatesAndDeletes() {
        MainActivity main = registerAndOpenMain("sheet@shop.test");
        ActivityAddInvoice add = newInvoice(main);
        addItem(add, "Widget", "100", "1");
        closeEditor(add);
        InvoiceDataRepository invoices = InvoiceDataRepository.getInstance(main);

        // Marking paid sets status "paid" and the balance to 0, which moves the invoice from the
        // outstanding tab to the paid tab.
        listAction(main, "INV 001", main.getString(unnamed.StringResourceIds.mark_paid));
        waitFor("paid tab lists it", () -> rows(tab(main, 2)) == 1);
        assertEquals("paid", invoices.loadAllInvoices()[0].getStatus());
        assertEquals(0.0, Double.parseDouble(invoices.loadAllInvoices()[0].getBalanceDue()), 0.001);
        assertEquals(0, rows(tab(main, 1)));

        listAction(main, "INV 001", main.getString(unnamed.StringResourceIds.mark_unpaid));
        waitFor("outstanding again", () -> rows(tab(main, 1)) == 1);
        // Marking unpaid clears the status to "" and restores the 100 balance.
        assertEquals("", invoices.loadAllInvoices()[0].getStatus());
        assertEquals(100.0, Double.parseDouble(invoices.loadAllInvoices()[0].getBalanceDue()), 0.001);

        // The duplicate takes the next number, 002.
        listAction(main, "INV 001", main.getString(unnamed.StringResourceIds.dialog_duplicate));
        waitFor("duplicate listed", () -> rows(tab(main, 0)) == 2);
        assertNotNull(withText(tab(main, 0), "INV 002"));

        listAction(main, "INV 001", main.getString(unnamed.StringResourceIds.dialog_delete));
        // Deleting asks first; the dialog's positive button confirms. Only the duplicate, 002,
        // remains.
        click(ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_positive));
        waitFor("deleted", () -> rows(tab(main, 0)) == 1);
        assertEquals("002", invoices.loadAllInvoices()[0].getNumber());
    }

    /**
     * Native graphics mode makes bitmaps and canvases really draw. The shadow supplies a
     * PdfDocument that records the texts the export draws.
     */
    @Config(shadows = ShadowPdfDocument.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void invoiceIsEmailedSharedAsLinkAndExportedToDownloads() {
        MainActivity main = registerAndOpenMain("send@shop.test");
        ActivityAddInvoice add = newInvoice(main);
        addClient(add, "Bob Client", "bob@client.test");
        addItem(add, "Widget", "100", "1");
        addTax(add, "25");
        sign(add);
        ViewPager preview = add.findViewById(ResourceIds.view_pager);
        // The preview page is visited once and must have drawn before the test goes back to the
        // editor page.
        preview.setCurrentItem(1);
        idle(1500);
        assertEquals(1, ((ViewGroup) add.findViewById(ResourceIds.view_linear)).getChildCount());
        preview.setCurrentItem(0);
        idle(500);

        // The FAB opens the share options; the email option starts the share screen, not for a
        // result, with the client's email already in its To field.
        click(add.findViewById(ResourceIds.fab));
        click(add.findViewById(ResourceIds.container_share_email));
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, started(add, ActivityShare.class.getName())).setup().get();
        assertEquals("bob@client.test", text(share.getWindow().getDecorView(), ResourceIds.share_edit_to));
        click(share.findViewById(ResourceIds.share_btn_share));
        // Sending is complete once the invoice's history holds a SEND entry. By then the signature
        // saved by sign must exist as a non-empty file.
        waitFor("sent", () -> String.valueOf(current(add).getHistoryList()).contains("SEND"));
        assertTrue(current(add).getSignatureImage(), new File(current(add).getSignatureImage()).length() > 0);
        ViewPager pager = add.findViewById(ResourceIds.view_pager);
        pager.setCurrentItem(2);
        waitFor("history lists the send", () -> withText(pager, "No history for this invoice") == null);

        click(add.findViewById(ResourceIds.fab));
        click(add.findViewById(ResourceIds.container_share_other));
        waitFor("link chooser", () -> shadowOf(add).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(add).peekNextStartedActivity().getAction()));
        Intent chooser = started(add, Intent.ACTION_CHOOSER);
        // The chooser wraps the share intent, and its text must hold the server address taken from
        // the system property.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains(System.getProperty(unnamed.ServerConfig.PROPERTY_SERVER_ADDRESS)));

        clickBar(add, ResourceIds.btn_dots);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup menu's item is triggered through its listener, as a tap on the menu item would
        // be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ResourceIds.menu4));
        waitFor("export shown", () -> ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_message) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.txt_message).contains(".pdf"));
        String shown = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.txt_message);
        // The dialog message holds the saved path: from the first '/' to the end of ".pdf", the +4
        // being the length of ".pdf". A message "Saved /sdcard/Download/INV 001.pdf" gives
        // "/sdcard/Download/INV 001.pdf".
        File pdf = new File(shown.substring(shown.indexOf('/'), shown.indexOf(".pdf") + 4));
        assertTrue(pdf.getPath(), pdf.length() > 0 && pdf.getPath().contains("Download"));
        // the page shows what the editor shows: the business's name, dates and amounts formatted, the tax with its amount
        List<String> page = ShadowPdfDocument.drawnTexts;
        assertTrue(page.toString(), page.contains("Shop of send@shop.test") && !page.contains("default_name"));
        assertTrue(page.toString(), page.contains(DateFormat.formatTimestamp(Long.parseLong(current(add).getDate()), main)));
        // Each amount is drawn right after its label, so the entry after the label is the value:
        // the subtotal is 100.
        assertEquals("$100.00", page.get(page.indexOf(main.getString(unnamed.StringResourceIds.preview_subtotal)) + 1));
        // 25% of the 100 subtotal gives 25, and the total is 100 + 25 = 125.
        assertEquals("$25.00", page.get(page.indexOf("Tax(25.0%)") + 1));
        assertEquals("$125.00", page.get(page.indexOf(main.getString(unnamed.StringResourceIds.preview_total)) + 1));
    }

    @Config(shadows = ShadowPdfDocument.class)
    @Test
    public void dueInvoiceSendsAReminderAndTheFirstSendArmsTheNotSentReminder() {
        MainActivity main = registerAndOpenMain("remind@shop.test");
        ActivityAddInvoice add = newInvoice(main);
        addClient(add, "Bob Client", "bob@client.test");
        addItem(add, "Widget", "100", "1");
        // The reminder block stays hidden while the invoice has no terms.
        assertFalse(add.findViewById(ResourceIds.container_reminder).isShown());

        click(add.findViewById(ResourceIds.container_invoice_num));
        ActivityInvoiceNumber number = opened(add, ActivityInvoiceNumber.class);
        // Terms are picked through the screen's callback; three-day terms give "Due in 3 days"
        // once the screen returns.
        number.onTermsSelected(com.cyvitia.zintego.helpers.Terms.ON_3);
        number.onBackPressed();
        returned(add, number);
        assertTrue(add.findViewById(ResourceIds.container_reminder).isShown());
        assertEquals("Due in 3 days", text(add.getWindow().getDecorView(), ResourceIds.txt_reminder_due));

        click(add.findViewById(ResourceIds.btn_send_reminder));
        // The reminder asks first. Its history entry must carry the client's email, showing who
        // was reminded.
        click(ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_positive));
        waitFor("reminder sent", () -> String.valueOf(current(add).getHistoryList()).contains("REMINDER"));
        assertTrue(current(add).getHistoryList().contains("bob@client.test"));

        // Before any send, the not-sent reminder time is still at its default.
        assertEquals(ReminderConfig.DEFAULT_REMIND_TIME, AppPreferences.getTimeToRemindSecondInvoiceNotSend(main));
        click(add.findViewById(ResourceIds.fab));
        click(add.findViewById(ResourceIds.container_share_email));
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, started(add, ActivityShare.class.getName())).setup().get();
        click(share.findViewById(ResourceIds.share_btn_share));
        // The stored time was computed before this check reads the clock, so it is compared with
        // now plus the delay, less one minute of slack.
        waitFor("reminder armed a week on", () -> AppPreferences.getTimeToRemindSecondInvoiceNotSend(main) > System.currentTimeMillis() + ReminderConfig.REMINDER_DELAY_MS - 60000);
        // The invoice just sent must be recorded as the last one sent.
        assertEquals(current(add).getId().longValue(), AppPreferences.getLastSendInvoiceId(main));

        // the alarm's broadcast, as AlarmManager delivers it when the week is over
        main.sendBroadcast(new Intent(main, AlarmNotifyReceiver.class).setAction("com.cyvitia.zintego.helpers.SendSecondReminderHelper"));
        // Handling the alarm resets the stored reminder time to its default.
        waitFor("alarm handled", () -> AppPreferences.getTimeToRemindSecondInvoiceNotSend(main) == ReminderConfig.DEFAULT_REMIND_TIME);
    }
}
