/*
 * Seeds the invoice and client repositories with three invoices stamped now and one client. It
 * then opens the main screen's reports tab and checks each of the tab's three pager pages in turn:
 * per-month counts with a detail dialog, paid totals, and the client count. Room delivers LiveData
 * on its own thread, so settle() alternates main-looper idling with real sleeps after every tab or
 * page change, before any view is read. The two month arrays map a zero-based Calendar month to
 * that month's tappable row and count view.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.ui.reports.ClientsReportFragment;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesAllFragment;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesPaidFragment;
import com.cyvitia.zintego.views.MyViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/** The reports tab of the main screen, over invoices and clients stored by the app's repositories. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTabsTest {

    /**
     * Indexed by Calendar.MONTH, where January is 0, so MONTH_ROWS[month] is the current month's
     * row. Both arrays must keep the same January-to-December order.
     */
    private static final int[] MONTH_ROWS = {ResourceIds.container_1, ResourceIds.container_2, ResourceIds.container_3,
            ResourceIds.container_4, ResourceIds.container_5, ResourceIds.container_6, ResourceIds.container_7,
            ResourceIds.container_8, ResourceIds.container_9, ResourceIds.container_10, ResourceIds.container_11,
            ResourceIds.container_12};
    private static final int[] MONTH_COUNTS = {ResourceIds.month_1, ResourceIds.month_2, ResourceIds.month_3,
            ResourceIds.month_4, ResourceIds.month_5, ResourceIds.month_6, ResourceIds.month_7, ResourceIds.month_8,
            ResourceIds.month_9, ResourceIds.month_10, ResourceIds.month_11, ResourceIds.month_12};

    /** Room answers LiveData queries on its own thread; the main looper is run until they are delivered. */
    private static void settle() {
        // Ten rounds of 100 ms of virtual idle plus 50 ms of real sleep. The sleep lets the
        // database thread post its results, and the idle runs those posts on the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked so an interrupt fails the test instead of letting it read
                // views that have not settled.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Uses the current time both as the date string and as the last argument, so every seeded
     * invoice falls in this month. The total fills three slots. Status "paid" makes an invoice
     * count as paid, while "" leaves it unpaid.
     */
    private static void addInvoice(InvoiceDataRepository repo, String number, long clientId, String currency, String total, String status) {
        long now = System.currentTimeMillis();
        repo.insert(new InvoiceEntity(number, "" + now, "NO", "0", "", clientId, null, null, null, false, null,
                currency, total, "NO", "0", null, null, "0", false, total, null, total, null, "", "", "", "",
                null, null, "", status, null, null, null, "INV ", now, true));
    }

    /**
     * page.getView() exists only while the fragment's view does, which is why each page is settled
     * before it is read.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void reportsCountThisMonthsInvoicesPaidAndUnpaidTotalPaidPerCurrencyAndCountClients() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InvoiceDataRepository invoices = InvoiceDataRepository.getInstance(main);
        // Both repositories keep rows across tests, so they are emptied first; every expected
        // count assumes only the rows added below.
        invoices.removeAll();
        ClientDataRepository.getInstance(main).removeAll();
        // Client id -1 gives one invoice with no client. Invoices 102 and 103 share client 5, so
        // the detail dialog expects 1 distinct client and 1 invoice with none.
        addInvoice(invoices, "101", -1, "USD", "100", "paid");
        addInvoice(invoices, "102", 5, "EUR", "50", "");
        addInvoice(invoices, "103", 5, "USD", "20.5", "paid");
        // The only client row, so the clients page expects 1. Its id is not tied to the invoices'
        // client 5.
        ClientDataRepository.getInstance(main).insert(new ClientEntity("Bob", "", "", "", "", "", "", "", "", false,
                System.currentTimeMillis()));

        ((BottomNavigationView) main.findViewById(ResourceIds.nav_view)).setSelectedItemId(ResourceIds.navigation_reports);
        settle();
        Fragment reports = JobsSupport.shownTab(main);
        MyViewPager pager = reports.getView().findViewById(ResourceIds.view_pager);
        // Zero-based, matching the array indexes above.
        int month = Calendar.getInstance().get(Calendar.MONTH);

        Fragment perMonth = JobsSupport.page(main, ReportsInvoicesAllFragment.class);
        // All three seeded invoices are dated now, so both this month's total and the current
        // month's cell read 3.
        assertEquals("3", text(perMonth, ResourceIds.month_total_this));
        assertEquals("3", text(perMonth, MONTH_COUNTS[month]));
        // Tapping the current month's row opens the detail dialog, which is read as the latest
        // dialog.
        perMonth.getView().findViewById(MONTH_ROWS[month]).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        String body = ((TextView) detail.findViewById(ResourceIds.txt_message)).getText().toString();
        assertTrue(body, body.contains(main.getString(StringResourceIds.invoice_diff_clients) + " 1\n"));
        assertTrue(body, body.contains(main.getString(StringResourceIds.invoice_no_clients) + " 1\n"));
        assertTrue(body, body.contains(main.getString(StringResourceIds.invoice_paid) + " 2\n"));
        // Paid totals are summed per currency: USD 100 + 20.5 gives $120.50. The unpaid EUR 50
        // gives €50.00 and ends the body with no trailing newline.
        assertTrue(body, body.contains(main.getString(StringResourceIds.invoice_paid_details) + " $120.50\n"));
        assertTrue(body, body.endsWith(main.getString(StringResourceIds.invoice_no_paid_details) + " €50.00"));

        // The paid page loads its data through LiveData as well, so the looper is settled again
        // before it is read.
        pager.setCurrentItem(1);
        settle();
        Fragment paid = JobsSupport.page(main, ReportsInvoicesPaidFragment.class);
        // Invoices 101 and 103 are the paid ones: 2 of them, totalling $120.50.
        assertEquals("2", text(paid, ResourceIds.month_total_this));
        assertEquals("$120.50", text(paid, ResourceIds.month_total_this_value));

        pager.setCurrentItem(2);
        settle();
        // The third page counts clients, and the single Bob row gives 1.
        assertEquals("1", text(JobsSupport.page(main, ClientsReportFragment.class), ResourceIds.month_total_this));
    }
}
