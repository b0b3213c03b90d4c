/*
 * Groups the invoices delivered by the view model into per-month statistics for the year chosen in
 * the spinner, and shows the counts in a total label, a selected-year label and twelve month
 * labels. onCreateView builds the year list, wires the views and starts loadInvoices, which
 * observes the LiveData and rebuilds every per-month array from scratch on each emission. Those
 * arrays are state shared with onClick, which reads one month's entries to build the text of a
 * detail dialog. Picking a year sets selectedYear and reloads, so the arrays always describe the
 * year most recently grouped.
 */
package com.cyvitia.zintego.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AmountFormatter;
import unnamed.ResourceIds;
import unnamed.ViewModelFactory;
import unnamed.ConfirmDialog;
import unnamed.ResultListener;
import unnamed.LayoutRes;
import unnamed.StringResourceIds;
import unnamed.ResultCallback2;
import android.widget.ArrayAdapter;

// "All Invoices" report tab - shows monthly statistics of paid/unpaid
// invoices for a selected year, with click for detailed monthly breakdown
public class ReportsInvoicesAllFragment extends Fragment implements View.OnClickListener {
    // Arrays for storing monthly statistics data (indexed 0-11 for Jan-Dec)
    ArrayList<Long>[] monthClients = new ArrayList[12];
    /**
     * Filled only for invoices in selectedYear; for each month, paid plus unpaid always equals the
     * number shown in that month's label, and invoices with client ID -1 are counted here instead
     * of in monthClients.
     */
    int[] monthNoClientCounts = new int[12];
    int[] monthUnpaidCounts = new int[12];
    int[] monthPaidCounts = new int[12];

    /**
     * Parallel lists: entry j of a month's currency list is the currency whose running sum is
     * entry j of the matching totals list, and each currency appears at most once per month.
     */
    ArrayList<String>[] monthPaidCurrencies = new ArrayList[12];
    ArrayList<Double>[] monthPaidTotals = new ArrayList[12];

    ArrayList<String>[] monthUnpaidCurrencies = new ArrayList[12];
    ArrayList<Double>[] monthUnpaidTotals = new ArrayList[12];

    ArrayList[] monthExtraData = new ArrayList[12];

    int[] monthInvoiceCounts = new int[12];

    private ReportsInvoicesAllModel viewModel;
    /**
     * Replaced on every loadInvoices call, after its observers are removed.
     */
    private LiveData invoicesLiveData;                      // Invoices loaded from the view model
    private Spinner yearSpinner;                            // Year selection spinner
    /**
     * Read inside onChanged each time data arrives, so a reload groups by whatever year is set at
     * that moment.
     */
    private int selectedYear;                               // Currently selected year
    private TextView totalText, thisYearTotalText;          // Total count labels
    private TextView month1Text, month2Text, month3Text, month4Text, month5Text, month6Text,  // Monthly total labels
            month7Text, month8Text, month9Text, month10Text, month11Text, month12Text;

    public static ReportsInvoicesAllFragment newInstance()
    {
        ReportsInvoicesAllFragment fragment = new ReportsInvoicesAllFragment();
        return fragment;
    }

    private void loadInvoices(final String allInvoices)
    {
        // Dropping the previous source's observers keeps a single observer writing to the labels,
        // even though loadInvoices runs both at view creation and on every spinner selection.
        if (invoicesLiveData != null)
            invoicesLiveData.removeObservers(getViewLifecycleOwner());
        // The argument is passed straight to the view model; both callers pass "%".
        invoicesLiveData = viewModel.getAllPaidInvoices(allInvoices);
        invoicesLiveData.observe(getViewLifecycleOwner(), new ResultListener<List>() {
            @Override
            public void onChanged(List invoices) {
                    // Convert timestamp to year/month for grouping
                    Calendar cal = Calendar.getInstance();
                    // One Calendar is reused for every invoice; the current time set here is
                    // replaced by each invoice's date before any field is read.
                    cal.setTimeInMillis(System.currentTimeMillis());

                    // Reset monthly statistics arrays
                    monthClients = new ArrayList[12];
                    // Fresh arrays ensure figures from an earlier emission or an earlier year
                    // never add to the new ones.
                    monthNoClientCounts = new int[12];
                    monthUnpaidCounts = new int[12];
                    monthPaidCounts = new int[12];

                    monthPaidCurrencies = new ArrayList[12];
                    monthPaidTotals = new ArrayList[12];

                    monthUnpaidCurrencies = new ArrayList[12];
                    monthUnpaidTotals = new ArrayList[12];

                    // Counters for totals
                    int total_count = 0;
                    // total_count counts every invoice of any year, total_year_count only those
                    // whose year equals selectedYear.
                    int total_year_count = 0;
                    int[] month_count = new int[12];

                    // Initialize monthly invoice counts
                    for (int i = 0; i < 12; i++)
                    {
                        month_count[i] = 0;
                    }

                    // Process each invoice to accumulate monthly statistics
                    if (invoices.size() > 0)
                    {
                        for (int i = 0; i < invoices.size(); i++)
                        {
                            // Get invoice creation date
                            long date;
                            // An empty date becomes 0, the epoch, which still counts toward
                            // total_count but never matches a year the spinner offers; a
                            // non-numeric date makes Long.parseLong throw.
                            if (((InvoiceEntity)invoices.get(i)).getDate().length() > 0)
                                date = Long.parseLong(((InvoiceEntity)invoices.get(i)).getDate());
                            else
                                date = 0;

                            // Extract year and month from timestamp
                            cal.setTimeInMillis(date);
                            int year = cal.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based, so it indexes the arrays directly: a
                            // March date gives 2.
                            int month = cal.get(Calendar.MONTH);

                            // Counted before the year check, so the overall total spans all years.
                            total_count++;

                            if (year == selectedYear)
                            {
                                total_year_count++;

                                month_count[month]++;

                                // Month lists are created lazily on the first invoice of that
                                // month in the selected year.
                                ArrayList<Long> clientList = monthClients[month];
                                if (clientList == null)
                                    clientList = new ArrayList<Long>();

                                long client_id = ((InvoiceEntity)invoices.get(i)).getClientID();
                                // Client ID -1 marks an invoice without a client; it is tallied
                                // separately and never enters the distinct-client list.
                                if (client_id == -1)
                                    monthNoClientCounts[month]++;
                                else {
                                    boolean exists = false;
                                    // Linear duplicate check: invoices for clients 5, 5 and 7 in
                                    // one month leave the list as [5, 7], size 2.
                                    for (int j = 0; j < clientList.size(); j++)
                                    {
                                        if (((Long)clientList.get(j)).longValue() == client_id)
                                            exists = true;
                                    }
                                    if (exists == false)
                                        clientList.add(client_id);
                                }

                                // Stored even when the month only had client-less invoices, so the
                                // list can be empty but is non-null from here on.
                                monthClients[month] = clientList;

                                String status = ((InvoiceEntity) invoices.get(i)).getStatus();
                                // Only the exact, case-sensitive string "paid" counts as paid;
                                // null or any other status goes to the unpaid branch.
                                if ((status != null) && (status.equals("paid")))
                                {
                                    monthPaidCounts[month]++;

                                    if (monthPaidCurrencies[month] == null)
                                        monthPaidCurrencies[month] = new ArrayList<String>();

                                    if (monthPaidTotals[month] == null)
                                        monthPaidTotals[month] = new ArrayList<Double>();

                                    // Add the amount to the running sum for its currency
                                    String currency = ((InvoiceEntity)invoices.get(i)).getCurrency();
                                    // A total that is not a number makes Double.parseDouble throw,
                                    // ending the whole grouping pass.
                                    Double total = Double.parseDouble(((InvoiceEntity) invoices.get(i)).getTotal());
                                    boolean found = false;
                                    // Sums per currency: paid invoices of USD 100, EUR 50 and USD
                                    // 25 in one month give currencies [USD, EUR] and totals
                                    // [125.0, 50.0].
                                    for (int j = 0; j < monthPaidCurrencies[month].size(); j++)
                                    {
                                        if (monthPaidCurrencies[month].get(j).equals(currency))
                                        {
                                            monthPaidTotals[month].set(j, monthPaidTotals[month].get(j) + total);
                                            found = true;
                                        }
                                    }
                                    if (!found)
                                    {
                                        monthPaidCurrencies[month].add(currency);
                                        monthPaidTotals[month].add(total);
                                    }
                                }
                                else
                                {
                                    // Same per-currency summing as the paid branch, kept in the
                                    // unpaid lists.
                                    monthUnpaidCounts[month]++;

                                    if (monthUnpaidCurrencies[month] == null)
                                        monthUnpaidCurrencies[month] = new ArrayList<String>();

                                    if (monthUnpaidTotals[month] == null)
                                        monthUnpaidTotals[month] = new ArrayList<Double>();

                                    String currency = ((InvoiceEntity)invoices.get(i)).getCurrency();
                                    Double total = Double.parseDouble(((InvoiceEntity) invoices.get(i)).getTotal());
                                    boolean found = false;
                                    for (int j = 0; j < monthUnpaidCurrencies[month].size(); j++)
                                    {
                                        if (monthUnpaidCurrencies[month].get(j).equals(currency))
                                        {
                                            monthUnpaidTotals[month].set(j, monthUnpaidTotals[month].get(j) + total);
                                            found = true;
                                        }
                                    }
                                    if (!found)
                                    {
                                        monthUnpaidCurrencies[month].add(currency);
                                        monthUnpaidTotals[month].add(total);
                                    }
                                }
                            }
                        }
                    }

                    // The month labels show month_count, which only holds invoices from
                    // selectedYear, while this label covers all years.
                    totalText.setText("" + total_count);
                    thisYearTotalText.setText("" + total_year_count);

                    month1Text.setText("" + month_count[0]);
                    month2Text.setText("" + month_count[1]);
                    month3Text.setText("" + month_count[2]);
                    month4Text.setText("" + month_count[3]);
                    month5Text.setText("" + month_count[4]);
                    month6Text.setText("" + month_count[5]);
                    month7Text.setText("" + month_count[6]);
                    month8Text.setText("" + month_count[7]);
                    month9Text.setText("" + month_count[8]);
                    month10Text.setText("" + month_count[9]);
                    month11Text.setText("" + month_count[10]);
                    month12Text.setText("" + month_count[11]);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_report_invoices_all, container, false);

        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        // The view model is scoped to this fragment and built through the shared factory.
        viewModel = new ViewModelProvider(this, factory).get(ReportsInvoicesAllModel.class);

        yearSpinner = root.findViewById(ResourceIds.month_year);
        totalText = root.findViewById(ResourceIds.month_total);
        thisYearTotalText = root.findViewById(ResourceIds.month_total_this);
        month1Text = root.findViewById(ResourceIds.month_1);
        month2Text = root.findViewById(ResourceIds.month_2);
        month3Text = root.findViewById(ResourceIds.month_3);
        month4Text = root.findViewById(ResourceIds.month_4);
        month5Text = root.findViewById(ResourceIds.month_5);
        month6Text = root.findViewById(ResourceIds.month_6);
        month7Text = root.findViewById(ResourceIds.month_7);
        month8Text = root.findViewById(ResourceIds.month_8);
        month9Text = root.findViewById(ResourceIds.month_9);
        month10Text = root.findViewById(ResourceIds.month_10);
        month11Text = root.findViewById(ResourceIds.month_11);
        month12Text = root.findViewById(ResourceIds.month_12);
        root.findViewById(ResourceIds.container_1).setOnClickListener(this);
        root.findViewById(ResourceIds.container_2).setOnClickListener(this);
        root.findViewById(ResourceIds.container_3).setOnClickListener(this);
        root.findViewById(ResourceIds.container_4).setOnClickListener(this);
        root.findViewById(ResourceIds.container_5).setOnClickListener(this);
        root.findViewById(ResourceIds.container_6).setOnClickListener(this);
        root.findViewById(ResourceIds.container_7).setOnClickListener(this);
        root.findViewById(ResourceIds.container_8).setOnClickListener(this);
        root.findViewById(ResourceIds.container_9).setOnClickListener(this);
        root.findViewById(ResourceIds.container_10).setOnClickListener(this);
        root.findViewById(ResourceIds.container_11).setOnClickListener(this);
        root.findViewById(ResourceIds.container_12).setOnClickListener(this);

        final ArrayList<String> years = new ArrayList<String>();

        // Get current year and populate year list (current year, then earlier years down to 2022)
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // selectedYear starts as the current year, which is also the first entry and so the
        // initial spinner position.
        selectedYear = cal.get(Calendar.YEAR);

        years.add("" + selectedYear);
        // The list counts down and stops at 2022: in 2025 it holds "2025", "2024", "2023", "2022";
        // if the current year is 2022 or earlier only that year is listed.
        for (int i = selectedYear - 1; i > 2021; i--) {
            years.add("" + i);
        }

        // Setup year spinner
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, years);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // on selecting a spinner item
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // set selected year
                selectedYear = Integer.parseInt(years.get(position));

                // Reset statistics arrays
                monthClients = new ArrayList[12];
                monthNoClientCounts = new int[12];
                monthUnpaidCounts = new int[12];
                monthPaidCounts = new int[12];

                monthPaidCurrencies = new ArrayList[12];
                monthPaidTotals = new ArrayList[12];

                monthUnpaidCurrencies = new ArrayList[12];
                monthUnpaidTotals = new ArrayList[12];

                // Reload invoices for selected year
                loadInvoices("%");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do Nothing
            }
        });

        // Load initial data
        loadInvoices("%");

        return root;
    }

    @Override
    public void onClick(View v) {

        // If the clicked view matches no container these defaults stay, so January's data is shown
        // with an empty month name.
        int month = 0;
        String monthName = "";

        if (v.getId() == ResourceIds.container_1)
        {
            month = 0;
            monthName = getString(StringResourceIds.month_january);
        }
        else if (v.getId() == ResourceIds.container_2)
        {
            month = 1;
            monthName = getString(StringResourceIds.month_february);
        }
        else if (v.getId() == ResourceIds.container_3)
        {
            month = 2;
            monthName = getString(StringResourceIds.month_march);
        }
        else if (v.getId() == ResourceIds.container_4)
        {
            month = 3;
            monthName = getString(StringResourceIds.month_april);
        }
        else if (v.getId() == ResourceIds.container_5)
        {
            month = 4;
            monthName = getString(StringResourceIds.month_may);
        }
        else if (v.getId() == ResourceIds.container_6)
        {
            month = 5;
            monthName = getString(StringResourceIds.month_june);
        }
        else if (v.getId() == ResourceIds.container_7)
        {
            month = 6;
            monthName = getString(StringResourceIds.month_july);
        }
        else if (v.getId() == ResourceIds.container_8)
        {
            month = 7;
            monthName = getString(StringResourceIds.month_august);
        }
        else if (v.getId() == ResourceIds.container_9)
        {
            month = 8;
            monthName = getString(StringResourceIds.month_september);
        }
        else if (v.getId() == ResourceIds.container_10)
        {
            month = 9;
            monthName = getString(StringResourceIds.month_october);
        }
        else if (v.getId() == ResourceIds.container_11)
        {
            month = 10;
            monthName = getString(StringResourceIds.month_november);
        }
        else if (v.getId() == ResourceIds.container_12)
        {
            month = 11;
            monthName = getString(StringResourceIds.month_december);
        }

        int invoiceCount = 0;
        // This is the number of distinct client IDs in the month, not the number of invoices;
        // client-less invoices are reported separately by noClientCount.
        if (monthClients[month] != null)
            invoiceCount = monthClients[month].size();
        int noClientCount = monthNoClientCounts[month];
        int unpaidCount = monthUnpaidCounts[month];
        int paidCount = monthPaidCounts[month];

        ArrayList<String> monthPaidCurrencyList = monthPaidCurrencies[month];
        ArrayList<String> monthUnpaidCurrencyList = monthUnpaidCurrencies[month];
        ArrayList<Double> monthPaidTotalList = monthPaidTotals[month];
        ArrayList<Double> monthUnpaidTotalList = monthUnpaidTotals[month];

        // The lists stay null for a month with no invoices, or when clicked before any data has
        // arrived; empty lists make the loops below run zero times.
        if (monthUnpaidTotalList == null)
            monthUnpaidTotalList = new ArrayList<Double>();
        if (monthPaidTotalList == null)
            monthPaidTotalList = new ArrayList<Double>();
        if (monthUnpaidCurrencyList == null)
            monthUnpaidCurrencyList = new ArrayList<String>();
        if (monthPaidCurrencyList == null)
            monthPaidCurrencyList = new ArrayList<String>();

        // Build currency display strings
        String paidTotal = "0";
        String unpaidTotal = "0";

        for (int i = 0; i < monthPaidCurrencyList.size(); i++)
        {
            // In a Russian locale the currency symbol follows each amount, otherwise it precedes
            // it; totals [125.0, 50.0] for [USD, EUR] give the USD symbol plus the formatted
            // 125.0, then ", ", then the EUR symbol plus the formatted 50.0.
            if (Currency.isRussianLocale(requireContext()) == true)
            {
                if (i == 0)
                    paidTotal = AmountFormatter.format(monthPaidTotalList.get(i)) + Currency.findByCode(monthPaidCurrencyList.get(i)).getSymbol();
                else
                    paidTotal += ", " + AmountFormatter.format(monthPaidTotalList.get(i)) + Currency.findByCode(monthPaidCurrencyList.get(i)).getSymbol();
            }
            else
            {
                if (i == 0)
                    paidTotal = Currency.findByCode(monthPaidCurrencyList.get(i)).getSymbol() + AmountFormatter.format(monthPaidTotalList.get(i));
                else
                    paidTotal += ", " + Currency.findByCode(monthPaidCurrencyList.get(i)).getSymbol() + AmountFormatter.format(monthPaidTotalList.get(i));
            }
        }
        // Strings longer than 25 characters are cut to 22 plus "...", so a 30-character list
        // becomes exactly 25 characters.
        if (paidTotal.length() > 25)
            paidTotal = paidTotal.substring(0, 22) + "...";

        for (int i = 0; i < monthUnpaidCurrencyList.size(); i++)
        {
            if (Currency.isRussianLocale(requireContext()) == true)
            {
                if (i == 0)
                    unpaidTotal = AmountFormatter.format(monthUnpaidTotalList.get(i)) + Currency.findByCode(monthUnpaidCurrencyList.get(i)).getSymbol();
                else
                    unpaidTotal += ", " + AmountFormatter.format(monthUnpaidTotalList.get(i)) + Currency.findByCode(monthUnpaidCurrencyList.get(i)).getSymbol();
            }
            else
            {
                if (i == 0)
                    unpaidTotal = Currency.findByCode(monthUnpaidCurrencyList.get(i)).getSymbol() + AmountFormatter.format(monthUnpaidTotalList.get(i));
                else
                    unpaidTotal += ", " + Currency.findByCode(monthUnpaidCurrencyList.get(i)).getSymbol() + AmountFormatter.format(monthUnpaidTotalList.get(i));
            }
        }
        // Same 25-character limit as the paid line.
        if (unpaidTotal.length() > 25)
            unpaidTotal = unpaidTotal.substring(0, 22) + "...";

        // Show the monthly report dialog
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        // The callback returns false for any result.
        confirmDialog.setCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                return false;
            }
        });
        confirmDialog.setHeaderText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_title_invoice_report) + " " + monthName);
        // Six lines, each starting with "- ": distinct clients, client-less invoices, paid count,
        // paid amounts, unpaid count and unpaid amounts.
        confirmDialog.setBodyText("- " + getString(StringResourceIds.invoice_diff_clients) + " " + invoiceCount + "\n- " + getString(StringResourceIds.invoice_no_clients) + " " + noClientCount + "\n- " + getString(StringResourceIds.invoice_paid) + " " + paidCount + "\n- " + getString(StringResourceIds.invoice_paid_details) + " " + paidTotal + "\n- " + getString(StringResourceIds.invoice_no_paid) + " " + unpaidCount + "\n- " + getString(StringResourceIds.invoice_no_paid_details) + " " + unpaidTotal);
        confirmDialog.setButtonText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_close));
        confirmDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
}
