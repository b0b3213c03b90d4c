/*
 * Shows a yearly invoice report. For the year picked in a spinner, it fills twelve month text
 * views with counts. Tapping a month opens a dialog that sums up that month's clients and its paid
 * and unpaid invoices. onCreateView binds the views, builds the year list, sets the year to the
 * current one and calls loadReport, which observes two LiveData sources from the view model. The
 * first observer writes counts to the screen directly, while the second only fills the per-month
 * arrays kept in fields, which onClick reads later.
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

import com.cyvitia.zintego.data.ClientEntity;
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

/**
 * Registers itself as the click listener for all twelve month containers, so onClick must tell
 * them apart by view id.
 */
public class ClientsReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView before the first loadReport call, which depends on it.
     */
    private ReportsClientsModel model;
    /**
     * Current all-invoices source, kept so the next loadReport can remove its observers before
     * observing a new one.
     */
    private LiveData invoicesData;

    private Spinner monthYearSpinner;
    /**
     * monthTotalText shows every row the first source delivers, monthTotalThisText only the rows
     * in the selected year, and each monthNText the count for month N.
     */
    private TextView monthTotalText, monthTotalThisText, month1Text, month2Text, month3Text, month4Text, month5Text, month6Text, month7Text, month8Text, month9Text, month10Text, month11Text, month12Text;

    /**
     * Per-month results indexed by Calendar.MONTH, 0 for January to 11 for December, rebuilt by
     * the invoices observer and read by onClick. The ArrayList slots stay null for months with no
     * matching invoice.
     */
    ArrayList[] clientIdsByMonth = new ArrayList[12];
    int[] noClientCounts = new int[12];
    int[] unpaidCounts = new int[12];
    int[] paidCounts = new int[12];
    /**
     * Each currency list runs parallel to its totals list: index j of paidTotals[m] holds the
     * summed total for the currency at index j of paidCurrencies[m].
     */
    ArrayList[] paidCurrencies = new ArrayList[12];
    ArrayList[] paidTotals = new ArrayList[12];
    ArrayList[] unpaidCurrencies = new ArrayList[12];
    ArrayList[] unpaidTotals = new ArrayList[12];

    /**
     * Current paid-invoices source, detached at the start of each loadReport.
     */
    private LiveData paidInvoicesData;
    /**
     * Selected calendar year; both observers keep only rows whose date falls in it.
     */
    private int year;

    /**
     * Takes no arguments, so the fragment carries no Bundle state; the year comes from the clock
     * and the spinner instead.
     */
    public static ClientsReportFragment newInstance() {
        ClientsReportFragment fragment = new ClientsReportFragment();
        return fragment;
    }

    /**
     * Replaces both LiveData subscriptions with fresh ones from the model. The year string is
     * passed to the model as given, while filtering by the selected year happens inside the
     * observers through the year field.
     */
    private void loadReport(String year) {
        // Old observers are removed first so a previous source cannot keep writing counts or
        // refilling the arrays after a new year is chosen.
        if (paidInvoicesData != null) {
            paidInvoicesData.removeObservers(getViewLifecycleOwner());
        }
        if (invoicesData != null) {
            invoicesData.removeObservers(getViewLifecycleOwner());
        }
        paidInvoicesData = model.getAllPaidInvoices(year);
        // Each delivery recounts from scratch, so repeated emissions replace the shown numbers
        // rather than add to them.
        paidInvoicesData.observe(getViewLifecycleOwner(), new ResultListener() {
            public void onResultList(List data) {

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                int[] monthInts = new int[12];
                for (int i = 0; i < 12; i++) {
                    monthInts[i] = 0;
                }

                int yearTotal = 0;
                int totalInvoices = 0;

                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Rows from this source are read as ClientEntity, and their getDate value
                        // is used directly as milliseconds.
                        cal.setTimeInMillis(((ClientEntity) data.get(i)).getDate());
                        int invoiceRelatedYear = cal.get(Calendar.YEAR);
                        int invoiceRelatedMonth = cal.get(Calendar.MONTH);
                        // totalInvoices counts every delivered row whatever its year, while
                        // yearTotal and the month counts include only rows in the selected year.
                        totalInvoices++;
                        if (invoiceRelatedYear == ClientsReportFragment.this.year) {
                            yearTotal++;
                            // Calendar.MONTH is zero-based, so a row dated in March increments
                            // monthInts[2] and shows in month3Text.
                            monthInts[invoiceRelatedMonth]++;
                        }
                    }

                }

                monthTotalText.setText(totalInvoices + "");
                monthTotalThisText.setText(yearTotal + "");
                month1Text.setText(monthInts[0] + "");
                month2Text.setText(monthInts[1] + "");
                month3Text.setText(monthInts[2] + "");
                month4Text.setText(monthInts[3] + "");
                month5Text.setText(monthInts[4] + "");
                month6Text.setText(monthInts[5] + "");
                month7Text.setText(monthInts[6] + "");
                month8Text.setText(monthInts[7] + "");
                month9Text.setText(monthInts[8] + "");
                month10Text.setText(monthInts[9] + "");
                month11Text.setText(monthInts[10] + "");
                month12Text.setText(monthInts[11] + "");

            }

            // Casts the raw value to a List and forwards it, so the source must deliver a List.
            @Override
            public void onChanged(Object o) {
                onResultList((List) o);
            }
        });
        invoicesData = model.getAllInvoices(year);
        // This second observer updates no view; it only rebuilds the arrays that onClick reads.
        invoicesData.observe(getViewLifecycleOwner(), new ResultListener() {
            @Override
            public void onChanged(Object o) {
                onResultList((List) o);
            }

            public void onResultList(List data) {

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());

                // Fresh arrays on every delivery keep totals from an earlier emission or year from
                // being added twice.
                clientIdsByMonth = new ArrayList[12];
                noClientCounts = new int[12];
                unpaidCounts = new int[12];
                paidCounts = new int[12];
                paidCurrencies = new ArrayList[12];
                paidTotals = new ArrayList[12];
                unpaidCurrencies = new ArrayList[12];
                unpaidTotals = new ArrayList[12];

                int[] monthInts = new int[12];
                for (int i = 0; i < 12; i++) {
                    monthInts[i] = 0;
                }

                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Dates are strings of milliseconds. An empty string becomes 0, the epoch,
                        // whose year never equals a selectable year, so such invoices are skipped.
                        // A non-empty date must parse as a long.
                        cal.setTimeInMillis(((InvoiceEntity) data.get(i)).getDate().length() > 0 ? Long.parseLong(((InvoiceEntity) data.get(i)).getDate()) : 0);
                        int invoiceRelatedYear = cal.get(Calendar.YEAR);
                        int invoiceRelatedMonth = cal.get(Calendar.MONTH);
                        if (invoiceRelatedYear == ClientsReportFragment.this.year) {
                            monthInts[invoiceRelatedMonth]++;

                            // The month's list is fetched or created, then stored back below even
                            // if nothing was added, so clientIdsByMonth[m] is non-null once the
                            // month has any invoice.
                            ArrayList distinctClients = clientIdsByMonth[invoiceRelatedMonth];
                            if (distinctClients == null) {
                                distinctClients = new ArrayList();
                            }
                            long currentClientId = ((InvoiceEntity) data.get(i)).getClientID();
                            // A client id of -1 marks an invoice without a client; it is counted
                            // separately and never added to the distinct list.
                            if (currentClientId == -1) {
                                noClientCounts[invoiceRelatedMonth]++;
                            } else {
                                // A linear scan keeps each client id once per month: three
                                // invoices for clients 4, 4 and 9 give the list [4, 9] and a
                                // distinct count of 2.
                                boolean clientExists = false;
                                for (int j = 0; j < distinctClients.size(); j++) {
                                    // The Long is unboxed before the comparison, so ids are
                                    // compared by value.
                                    if ((Long) distinctClients.get(j) == currentClientId) {
                                        clientExists = true;
                                    }
                                }
                                if (!clientExists) {
                                    distinctClients.add(currentClientId);
                                }
                            }
                            clientIdsByMonth[invoiceRelatedMonth] = distinctClients;

                            String currentInvoiceStatus = ((InvoiceEntity) data.get(i)).getStatus();
                            // Only the exact status "paid" counts as paid; null or any other
                            // status goes to the unpaid branch.
                            if (currentInvoiceStatus != null && currentInvoiceStatus.equals("paid")) {
                                paidCounts[invoiceRelatedMonth]++;
                                if (paidCurrencies[invoiceRelatedMonth] == null) {
                                    paidCurrencies[invoiceRelatedMonth] = new ArrayList();
                                }
                                if (paidTotals[invoiceRelatedMonth] == null) {
                                    paidTotals[invoiceRelatedMonth] = new ArrayList();
                                }
                                String currentCurrency = ((InvoiceEntity) data.get(i)).getCurrency();
                                // getTotal must hold a string that parses as a double.
                                double currentTotal = Double.parseDouble(((InvoiceEntity) data.get(i)).getTotal());
                                boolean exists = false;
                                // Totals are summed per currency code: paid invoices of 10 and 5
                                // in USD plus 3 in EUR give paidCurrencies [USD, EUR] and
                                // paidTotals [15.0, 3.0] for that month.
                                for (int j = 0; j < paidCurrencies[invoiceRelatedMonth].size(); j++) {
                                    if (((String) paidCurrencies[invoiceRelatedMonth].get(j)).equals(currentCurrency)) {
                                        paidTotals[invoiceRelatedMonth].set(j, (double) paidTotals[invoiceRelatedMonth].get(j) + currentTotal);
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    paidCurrencies[invoiceRelatedMonth].add(currentCurrency);
                                    paidTotals[invoiceRelatedMonth].add(currentTotal);
                                }
                            } else {
                                // Mirrors the paid branch, using the unpaid count, currency and
                                // total arrays.
                                unpaidCounts[invoiceRelatedMonth]++;
                                if (unpaidCurrencies[invoiceRelatedMonth] == null) {
                                    unpaidCurrencies[invoiceRelatedMonth] = new ArrayList();
                                }
                                if (unpaidTotals[invoiceRelatedMonth] == null) {
                                    unpaidTotals[invoiceRelatedMonth] = new ArrayList();
                                }
                                String currentCurrency = ((InvoiceEntity) data.get(i)).getCurrency();
                                double currentTotal = Double.parseDouble(((InvoiceEntity) data.get(i)).getTotal());
                                boolean exists = false;
                                for (int j = 0; j < unpaidCurrencies[invoiceRelatedMonth].size(); j++) {
                                    if (((String) unpaidCurrencies[invoiceRelatedMonth].get(j)).equals(currentCurrency)) {
                                        unpaidTotals[invoiceRelatedMonth].set(j, (double) unpaidTotals[invoiceRelatedMonth].get(j) + currentTotal);
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    unpaidCurrencies[invoiceRelatedMonth].add(currentCurrency);
                                    unpaidTotals[invoiceRelatedMonth].add(currentTotal);
                                }
                            }
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutRes.fragment_report_clients, container, false);

        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        model = new ViewModelProvider(this, factory).get(ReportsClientsModel.class);

        monthYearSpinner = root.findViewById(ResourceIds.month_year);
        monthTotalText = root.findViewById(ResourceIds.month_total);
        monthTotalThisText = root.findViewById(ResourceIds.month_total_this);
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

        ArrayList years = new ArrayList();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // year starts as the current year so the first loadReport filters on it before any spinner
        // selection.
        year = cal.get(Calendar.YEAR);
        years.add(year + "");
        // The list holds the current year first, then each earlier year down to 2022; if the
        // current year is 2022 or earlier, only that year is listed.
        for (int i = year - 1; i > 2021; i--) {
            years.add(i + "");
        }
        ArrayAdapter adapter = new ArrayAdapter(requireContext(),
                android.R.layout.simple_list_item_1, years);
        monthYearSpinner.setAdapter(adapter);

        monthYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen entry's string is parsed back into the year that both observers
                // compare against.
                year = Integer.parseInt((String) years.get(position));
                // The arrays are cleared before reloading, so a month tapped before new data
                // arrives shows zeros instead of the previous year's figures.
                clientIdsByMonth = new ArrayList[12];
                noClientCounts = new int[12];
                unpaidCounts = new int[12];
                paidCounts = new int[12];
                paidCurrencies = new ArrayList[12];
                paidTotals = new ArrayList[12];
                unpaidCurrencies = new ArrayList[12];
                unpaidTotals = new ArrayList[12];
                loadReport("%");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial load for the current year; model and year are already set above.
        loadReport("%");

        return root;
    }

    @Override
    public void onClick(View v) {

        String month = "";
        int pos = 0;

        // Each container id maps to a month name and a zero-based index; an id that matches none
        // leaves pos at 0 and the month name empty.
        if (v.getId() == ResourceIds.container_1) {
            month = getString(StringResourceIds.month_january);
            pos = 0;
        } else if (v.getId() == ResourceIds.container_2) {
            month = getString(StringResourceIds.month_february);
            pos = 1;
        } else if (v.getId() == ResourceIds.container_3) {
            month = getString(StringResourceIds.month_march);
            pos = 2;
        } else if (v.getId() == ResourceIds.container_4) {
            month = getString(StringResourceIds.month_april);
            pos = 3;
        } else if (v.getId() == ResourceIds.container_5) {
            month = getString(StringResourceIds.month_may);
            pos = 4;
        } else if (v.getId() == ResourceIds.container_6) {
            month = getString(StringResourceIds.month_june);
            pos = 5;
        } else if (v.getId() == ResourceIds.container_7) {
            month = getString(StringResourceIds.month_july);
            pos = 6;
        } else if (v.getId() == ResourceIds.container_8) {
            month = getString(StringResourceIds.month_august);
            pos = 7;
        } else if (v.getId() == ResourceIds.container_9) {
            month = getString(StringResourceIds.month_september);
            pos = 8;
        } else if (v.getId() == ResourceIds.container_10) {
            month = getString(StringResourceIds.month_october);
            pos = 9;
        } else if (v.getId() == ResourceIds.container_11) {
            month = getString(StringResourceIds.month_november);
            pos = 10;
        } else if (v.getId() == ResourceIds.container_12) {
            month = getString(StringResourceIds.month_december);
            pos = 11;
        }

        // The number of distinct client ids other than -1 in the month; a month with no invoice
        // gives 0.
        int clientGroups = clientIdsByMonth[pos] != null ? clientIdsByMonth[pos].size() : 0;
        int noClientsCount = noClientCounts[pos];
        int noPaidCount = unpaidCounts[pos];
        int paidCount = paidCounts[pos];
        ArrayList paidCurrs = paidCurrencies[pos];
        ArrayList unpaidCurrs = unpaidCurrencies[pos];
        ArrayList paidTots = paidTotals[pos];
        ArrayList unpaidTots = unpaidTotals[pos];
        // Missing lists become empty, so the loops below run zero times and the summaries stay at
        // their defaults.
        unpaidTots = unpaidTots != null ? unpaidTots : new ArrayList();
        paidTots = paidTots != null ? paidTots : new ArrayList();
        unpaidCurrs = unpaidCurrs != null ? unpaidCurrs : new ArrayList();
        paidCurrs = paidCurrs != null ? paidCurrs : new ArrayList();
        // "0" is what the dialog shows when the month has no invoice in that group.
        String unpaidPerCurrency = "0";
        String paidPerCurrency = "0";
        // Entries are joined with commas in list order, which is the order in which each currency
        // was first seen that month.
        for (int i = 0; i < paidCurrs.size(); i++) {
            // currency symbol placed after or before the amount
            if (Currency.isRussianLocale(requireContext())) {
                if (i == 0) {
                    paidPerCurrency = AmountFormatter.format((double) paidTots.get(i)) + Currency.findByCode((String) paidCurrs.get(i)).getSymbol();
                } else {
                    paidPerCurrency += ", " + AmountFormatter.format((double) paidTots.get(i)) + Currency.findByCode((String) paidCurrs.get(i)).getSymbol();
                }
            } else {
                if (i == 0) {
                    paidPerCurrency = Currency.findByCode((String) paidCurrs.get(i)).getSymbol() + AmountFormatter.format((double) paidTots.get(i));
                } else {
                    paidPerCurrency += ", " + Currency.findByCode((String) paidCurrs.get(i)).getSymbol() + AmountFormatter.format((double) paidTots.get(i));
                }
            }
        }
        // Long summaries are cut to 22 characters plus "...", so the result is at most 25
        // characters: a 30-character summary becomes its first 22 characters followed by "...".
        if (paidPerCurrency.length() > 25) {
            paidPerCurrency = paidPerCurrency.substring(0, 22) + "...";
        }
        // Unpaid totals use the same placement rule as the paid ones: the symbol follows the
        // amount when Currency.isRussianLocale is true and precedes it otherwise.
        for (int i = 0; i < unpaidCurrs.size(); i++) {
            if (Currency.isRussianLocale(requireContext())) {
                if (i == 0) {
                    unpaidPerCurrency = AmountFormatter.format((double) unpaidTots.get(i)) + Currency.findByCode((String) unpaidCurrs.get(i)).getSymbol();
                } else {
                    unpaidPerCurrency += ", " + AmountFormatter.format((double) unpaidTots.get(i)) + Currency.findByCode((String) unpaidCurrs.get(i)).getSymbol();
                }
            } else {
                if (i == 0) {
                    unpaidPerCurrency = Currency.findByCode((String) unpaidCurrs.get(i)).getSymbol() + AmountFormatter.format((double) unpaidTots.get(i));
                } else {
                    unpaidPerCurrency += ", " + Currency.findByCode((String) unpaidCurrs.get(i)).getSymbol() + AmountFormatter.format((double) unpaidTots.get(i));
                }
            }
        }
        // Uses the same 25-character limit as the paid summary.
        if (unpaidPerCurrency.length() > 25) {
            unpaidPerCurrency = unpaidPerCurrency.substring(0, 22) + "...";
        }
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String data) {
                return false;
            }
        });
        // The title is the report title string followed by the tapped month's name.
        dialog.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_title_invoice_report) + " " + month);
        // The message has six dash-prefixed lines in a fixed order: distinct clients, invoices
        // without a client, paid count, paid totals, unpaid count and unpaid totals.
        dialog.setMessageText(
                "- " + getString(StringResourceIds.invoice_diff_clients) + " " + clientGroups + "\n" +
                        "- " + getString(StringResourceIds.invoice_no_clients) + " " + noClientsCount + "\n" +
                        "- " + getString(StringResourceIds.invoice_paid) + " " + paidCount + "\n" +
                        "- " + getString(StringResourceIds.invoice_paid_details) + " " + paidPerCurrency + "\n" +
                        "- " + getString(StringResourceIds.invoice_no_paid) + " " + noPaidCount + "\n" +
                        "- " + getString(StringResourceIds.invoice_no_paid_details) + " " + unpaidPerCurrency
        );
        dialog.setButtonText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_close));
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
