/*
 * Checks the invoice and estimate repositories' tab queries against Room databases opened for each
 * test in openRepositories. The invoice and estimate helpers fill every column with fixed defaults
 * and vary only the number, client, date, status and, for invoices, the currency. The date text
 * doubles as the numeric sort key. Each tab query takes a LIKE pattern, where "%%" matches every
 * row, and numbers reduces the results to document numbers so order and filtering can be compared
 * as plain lists.
 */
package com.cyvitia.zintego.data;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoices and estimates written through their repositories come back through the queries of the
 * All / Outstanding / Paid tabs and their search.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRepositoriesTest extends RoomTestSupport {

    private InvoiceDataRepository invoices;
    private EstimateDataRepository estimates;

    @Before
    public void openRepositories() {
        invoices = new InvoiceDataRepository(open(InvoiceDatabase.class, "t_invoices").invoiceDao());
        estimates = new EstimateDataRepository(open(EstimateDatabase.class, "t_estimates").EstimateDao());
    }

    private static InvoiceEntity invoice(String number, String client, String date, String status, String currency) {
        // The date text is also parsed into the long near the end of the argument list, so "3000"
        // sorts as newer than "1000". In the queries below, an empty status counts as outstanding
        // and "paid" as paid.
        return new InvoiceEntity(number, date, "", "", "", 1L, client, "", "", false, "[]", currency,
                "10", "NO", "", "NO", "", "", false, "10", "[]", "10", "[]", "", "", "", "", "", "",
                "", status, "[]", "", "", "INV ", Long.parseLong(date), true);
    }

    private static EstimateEntity estimate(String number, String client, String date, String status) {
        return new EstimateEntity(number, date, "", "", "", 1L, client, "", "", false, "[]", "USD",
                "10", "NO", "", "NO", "", "", false, "10", "[]", "10", "[]", "", "", "", "", "", "",
                "", status, "[]", "", "", "EST ", Long.parseLong(date), true);
    }

    private static List<String> numbers(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            // Any row that is not an invoice is cast to an estimate, so a list of any other type
            // would end in a ClassCastException.
            out.add(row instanceof InvoiceEntity ? ((InvoiceEntity) row).getNumber() : ((EstimateEntity) row).getNumber());
        }
        return out;
    }

    @Test
    public void invoicesListAllOutstandingPaidAndSearch() {
        long id = invoices.insert(invoice("1", "Acme", "1000", "", "USD"));
        invoices.insert(invoice("2", "Bolt", "2000", "paid", "EUR"));
        invoices.insert(invoice("3", "Acme", "3000", "", "USD"));

        assertEquals("1", invoices.loadInvoiceById(id).getNumber());
        // Newest first, as the tabs show them.
        assertEquals(List.of("3", "2", "1"), numbers(rowsOf(invoices.getAllInvoices("%%"))));
        // Only the two rows with an empty status are outstanding, and they are still ordered
        // newest first.
        assertEquals(List.of("3", "1"), numbers(rowsOf(invoices.getAllOutstandingInvoices("%%"))));
        assertEquals(List.of("2"), numbers(rowsOf(invoices.getAllPaidInvoices("%%"))));
        // The fragment matches the client of rows 1 and 3, so only those two are kept, still
        // newest first.
        assertEquals(List.of("3", "1"), numbers(rowsOf(invoices.getAllInvoices("%Acm%"))));
        assertEquals(2, invoices.loadAllOutstandingInvoices().length);
        // The only paid invoice is the EUR one, so its currency is enough to identify it.
        assertEquals("EUR", invoices.loadAllPaidInvoices()[0].getCurrency());
        // getAllInvoicesList is a plain LiveData list rather than a paged one, so it is read with
        // valueOf instead of rowsOf.
        assertEquals(3, ((List<?>) valueOf(invoices.getAllInvoicesList("%%"))).size());
    }

    @Test
    public void estimatesListAllOutstandingPaidAndSearch() {
        estimates.insert(estimate("E1", "Acme", "1000", ""));
        estimates.insert(estimate("E2", "Bolt", "2000", "paid"));

        assertEquals(List.of("E2", "E1"), numbers(rowsOf(estimates.getAllEstimates("%%"))));
        assertEquals(List.of("E1"), numbers(rowsOf(estimates.getAllOutstandingEstimates("%%"))));
        assertEquals(List.of("E2"), numbers(rowsOf(estimates.getAllPaidEstimates("%%"))));
        // Only the second estimate's client contains this fragment.
        assertEquals(List.of("E2"), numbers(rowsOf(estimates.getAllEstimates("%Bol%"))));
    }
}
