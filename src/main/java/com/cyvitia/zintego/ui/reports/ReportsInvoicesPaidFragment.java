/*
 * Builds a yearly invoice report screen: a spinner picks a year, and two LiveData lists from the
 * view model are observed for it. The first list, from getAllPaidInvoices, fills the count labels
 * and the per-currency money strings for all time, for the chosen year and for each month. The
 * second list, from getAllInvoices, fills per-month arrays of client, paid and unpaid figures that
 * onClick later turns into a dialog for a tapped month. The field currentYear is shared by the
 * spinner, both observers and fillMonthTotal, and loadPaidInvoices must only run once the views
 * are bound, because its observers write straight into them.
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
import unnamed.ConfirmDialog;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.StringResourceIds;
import android.widget.ArrayAdapter;
import unnamed.ViewModelFactory;

public class ReportsInvoicesPaidFragment extends Fragment implements View.OnClickListener {
    /**
     * Takes no arguments and sets nothing; all state is built later in onCreateView.
     */
    public static ReportsInvoicesPaidFragment newInstance() {
        return new ReportsInvoicesPaidFragment();
    }

    private ReportsInvoicesPaidModel viewModel;
    /**
     * Kept so that loadPaidInvoices can detach this source's observers before replacing it;
     * without that, each reload would add another observer writing to the same views.
     */
    private LiveData paidInvoices;
    /**
     * Same role as paidInvoices, for the list whose observer fills the per-month arrays used by
     * onClick.
     */
    private LiveData allInvoices;

    private Spinner yearSpinner;
    private TextView totalView;
    private TextView totalThisYearView;

    /**
     * Despite the name, each monthNLabel shows the invoice count for month N of the selected year,
     * set from monthCounts in the paid observer.
     */
    private TextView month1Label;
    private TextView month2Label;
    private TextView month3Label;
    private TextView month4Label;
    private TextView month5Label;
    private TextView month6Label;
    private TextView month7Label;
    private TextView month8Label;
    private TextView month9Label;
    private TextView month10Label;
    private TextView month11Label;
    private TextView month12Label;

    private TextView totalValue;
    private TextView totalThisValue;

    /**
     * Each monthNValue shows the per-currency money string for month N, written by fillMonthTotal
     * or reset to "0" when the list is empty.
     */
    private TextView month1Value;
    private TextView month2Value;
    private TextView month3Value;
    private TextView month4Value;
    private TextView month5Value;
    private TextView month6Value;
    private TextView month7Value;
    private TextView month8Value;
    private TextView month9Value;
    private TextView month10Value;
    private TextView month11Value;
    private TextView month12Value;


    /**
     * Holds the year chosen in the spinner, not always the calendar year; it starts as the
     * calendar year and every observer pass compares invoice years against it.
     */
    private int currentYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated and every view found before loadPaidInvoices runs, because
        // its observers call setText on these fields.
        View root = inflater.inflate(LayoutRes.fragment_report_invoices_paid, container, false);
        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        // The provider is scoped to this fragment, so the same view model instance is returned
        // again while the fragment lives.
        viewModel = new ViewModelProvider(this, factory).get(ReportsInvoicesPaidModel.class);
        yearSpinner = root.findViewById(ResourceIds.month_year);
        totalView = root.findViewById(ResourceIds.month_total);
        totalThisYearView = root.findViewById(ResourceIds.month_total_this);
        month1Label = root.findViewById(ResourceIds.month_1);
        month2Label = root.findViewById(ResourceIds.month_2);
        month3Label = root.findViewById(ResourceIds.month_3);
        month4Label = root.findViewById(ResourceIds.month_4);
        month5Label = root.findViewById(ResourceIds.month_5);
        month6Label = root.findViewById(ResourceIds.month_6);
        month7Label = root.findViewById(ResourceIds.month_7);
        month8Label = root.findViewById(ResourceIds.month_8);
        month9Label = root.findViewById(ResourceIds.month_9);
        month10Label = root.findViewById(ResourceIds.month_10);
        month11Label = root.findViewById(ResourceIds.month_11);
        month12Label = root.findViewById(ResourceIds.month_12);
        totalValue = root.findViewById(ResourceIds.month_total_value);
        totalThisValue = root.findViewById(ResourceIds.month_total_this_value);
        month1Value = root.findViewById(ResourceIds.month_1_value);
        month2Value = root.findViewById(ResourceIds.month_2_value);
        month3Value = root.findViewById(ResourceIds.month_3_value);
        month4Value = root.findViewById(ResourceIds.month_4_value);
        month5Value = root.findViewById(ResourceIds.month_5_value);
        month6Value = root.findViewById(ResourceIds.month_6_value);
        month7Value = root.findViewById(ResourceIds.month_7_value);
        month8Value = root.findViewById(ResourceIds.month_8_value);
        month9Value = root.findViewById(ResourceIds.month_9_value);
        month10Value = root.findViewById(ResourceIds.month_10_value);
        month11Value = root.findViewById(ResourceIds.month_11_value);
        month12Value = root.findViewById(ResourceIds.month_12_value);
        // All twelve month containers share this fragment as their listener; onClick tells them
        // apart by view id.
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

        // The spinner list holds the labels as strings, and onItemSelected parses them back to
        // ints, so each entry must stay a plain number.
        List<String> years = new ArrayList<>();
        Calendar MyCal = Calendar.getInstance();
        MyCal.setTimeInMillis(System.currentTimeMillis());
        currentYear = MyCal.get(Calendar.YEAR);
        // The calendar year goes first, so spinner position 0, the default selection, matches the
        // initial value of currentYear.
        years.add("" + currentYear);
        // Counts down from the year before the current one and stops before 2021, so 2021 itself
        // is never listed.
        for (int index = currentYear - 1; index > 2021; index--) {
            years.add("" + index);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, years);
        yearSpinner.setAdapter(arrayAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is the one built above, so position maps directly to a year label.
                currentYear = Integer.parseInt(years.get(position));
                // Fresh arrays replace the old ones so that a month tapped before the new data
                // arrives shows empty figures instead of the previous year's; the allInvoices
                // observer replaces them again when it runs.
                clientIdsByMonth = new ArrayList[12];
                noClientCounts = new int[12];
                unpaidCounts = new int[12];
                paidCounts = new int[12];
                paidCurrencies = new ArrayList[12];
                paidTotals = new ArrayList[12];
                unpaidCurrencies = new ArrayList[12];
                unpaidTotals = new ArrayList[12];
                // Reloading re-registers both observers, so they recompute every figure with the
                // new currentYear.
                loadPaidInvoices("%");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the first load with the calendar year; both loads pass the same "%" filter to the
        // view model.
        loadPaidInvoices("%");
        return root;
    }

    /**
     * Swaps in new LiveData for the paid and all-invoice queries and attaches one observer to
     * each, bound to the view lifecycle so updates stop when the view is destroyed.
     */
    private void loadPaidInvoices(String filter) {
        if (paidInvoices != null) {
            // Removing the old observers first means repeated calls replace rather than stack
            // observers on the same views.
            paidInvoices.removeObservers(getViewLifecycleOwner());
        }
        paidInvoices = viewModel.getAllPaidInvoices(filter);
        paidInvoices.observe(getViewLifecycleOwner(), new ResultListener<List<InvoiceEntity>>() {
            @Override
            public void onChanged(List<InvoiceEntity> invoiceEntities) {
                // One Calendar is reused for every invoice; each setTimeInMillis fully overwrites
                // its previous time.
                Calendar MyCal = Calendar.getInstance();
                MyCal.setTimeInMillis(System.currentTimeMillis());
                int monthCounts[] = new int[12];
                String monthVals[] = new String[12];
                int total = 0;
                int thisYear = 0;
                for (int m = 0; m < 12; m++) monthCounts[m] = 0;
                for (int m = 0; m < 12; m++) monthVals[m] = "";
                // With an empty list the money labels are reset to 0 in the else branch, and
                // the counts below are still set to 0.
                if (invoiceEntities.size() > 0) {
                    // First pass: total counts every invoice in the list whatever its year, while
                    // thisYear and monthCounts count only those whose year equals currentYear.
                    for (int index = 0; index < invoiceEntities.size(); index++) {
                        long millis = 0;
                        // An empty date string becomes 0 millis, so that invoice is dated at the
                        // epoch in the default time zone; a non-numeric date makes Long.parseLong
                        // throw.
                        if (invoiceEntities.get(index).getDate().length() > 0) {
                            millis = Long.parseLong(invoiceEntities.get(index).getDate());
                        }
                        MyCal.setTimeInMillis(millis);
                        int year = MyCal.get(Calendar.YEAR);
                        // Calendar.MONTH is 0-based, so a March date gives 2 and lands in
                        // monthCounts[2], shown by month3Label.
                        int month = MyCal.get(Calendar.MONTH);
                        total += 1;
                        if (year == currentYear) {
                            thisYear += 1;
                            monthCounts[month] += 1;
                        }
                    }
                    // Sums all invoices per currency in two parallel lists, kept in first-seen
                    // order; for example USD 10, EUR 5 and USD 2.5 give currencies [USD, EUR] and
                    // totals [12.5, 5.0].
                    List<String> currencies = new ArrayList<>();
                    List<Double> totals = new ArrayList<>();
                    for (int invIndex = 0; invIndex < invoiceEntities.size(); invIndex++) {
                        String currency = invoiceEntities.get(invIndex).getCurrency();
                        // getTotal must hold a decimal string, since Double.parseDouble throws on
                        // anything else and would end this observer pass.
                        double money = Double.parseDouble(invoiceEntities.get(invIndex).getTotal());
                        boolean found = false;
                        for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
                            if (currencies.get(curIndex).equals(currency)) {
                                found = true;
                                totals.set(curIndex, totals.get(curIndex) + money);
                            }
                        }
                        if (found == false) {
                            currencies.add(currency);
                            totals.add(money);
                        }
                    }
                    // This string starts empty, unlike the yearly one below, but the list is
                    // non-empty here so at least one currency is always appended.
                    String currencyString = "";
                    for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
                        // In the Russian locale the amount comes before the currency symbol,
                        // elsewhere the symbol comes first; entries after the first are joined
                        // with ", ".
                        if (Currency.isRussianLocale(requireContext())) {
                            if (curIndex == 0) {
                                currencyString += AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                            } else {
                                currencyString += ", " + AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                            }
                        } else {
                            if (curIndex == 0) {
                                currencyString += com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                            } else {
                                currencyString += ", " + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                            }
                        }
                    }
                    // Strings longer than 25 characters are cut to 22 plus "...", so the result is
                    // exactly 25 long; a 30-character string loses its last 8 characters.
                    if (currencyString.length() > 25) {
                        currencyString = currencyString.substring(0, 22) + "...";
                    }
                    totalValue.setText("" + currencyString);

                    // Second pass repeats the currency sums but only for invoices whose year
                    // equals currentYear, reusing the same parallel-list scheme.
                    currencies = new ArrayList<>();
                    totals = new ArrayList<>();
                    for (int invIndex = 0; invIndex < invoiceEntities.size(); invIndex++) {
                        long millis = 0;
                        if (invoiceEntities.get(invIndex).getDate().length() > 0) {
                            millis = Long.parseLong(invoiceEntities.get(invIndex).getDate());
                        }
                        MyCal.setTimeInMillis(millis);
                        int invYear = MyCal.get(Calendar.YEAR);
                        int invMonth = MyCal.get(Calendar.MONTH);
                        if (invYear == currentYear) {
                            String currency = invoiceEntities.get(invIndex).getCurrency();
                            double money = Double.parseDouble(invoiceEntities.get(invIndex).getTotal());
                            boolean found = false;
                            for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
                                if (currencies.get(curIndex).equals(currency)) {
                                    found = true;
                                    totals.set(curIndex, totals.get(curIndex) + money);
                                }
                            }
                            if (found == false) {
                                currencies.add(currency);
                                totals.add(money);
                            }
                        }
                    }
                    // Starts at "0" and the first currency replaces it, so the label reads "0"
                    // when no invoice falls in the selected year.
                    currencyString = "0";
                    for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
                        if (Currency.isRussianLocale(requireContext())) {
                            if (curIndex == 0) {
                                currencyString = AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                            } else {
                                currencyString += ", " + AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                            }
                        } else {
                            if (curIndex == 0) {
                                currencyString = com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                            } else {
                                currencyString += ", " + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                            }
                        }
                    }
                    // This label allows a longer string: over 35 characters it becomes 32
                    // characters plus "...".
                    if (currencyString.length() > 35) {
                        currencyString = currencyString.substring(0, 32) + "...";
                    }
                    totalThisValue.setText("" + currencyString);

                    // Month indexes follow Calendar.MONTH, 0 for January to 11 for December; each
                    // call rescans the whole list, so the list is walked twelve more times.
                    fillMonthTotal(invoiceEntities, 0, month1Value, currentYear);
                    fillMonthTotal(invoiceEntities, 1, month2Value, currentYear);
                    fillMonthTotal(invoiceEntities, 2, month3Value, currentYear);
                    fillMonthTotal(invoiceEntities, 3, month4Value, currentYear);
                    fillMonthTotal(invoiceEntities, 4, month5Value, currentYear);
                    fillMonthTotal(invoiceEntities, 5, month6Value, currentYear);
                    fillMonthTotal(invoiceEntities, 6, month7Value, currentYear);
                    fillMonthTotal(invoiceEntities, 7, month8Value, currentYear);
                    fillMonthTotal(invoiceEntities, 8, month9Value, currentYear);
                    fillMonthTotal(invoiceEntities, 9, month10Value, currentYear);
                    fillMonthTotal(invoiceEntities, 10, month11Value, currentYear);
                    fillMonthTotal(invoiceEntities, 11, month12Value, currentYear);

                } else {
                    totalValue.setText("0");
                    totalThisValue.setText("0");
                    // The empty case must clear every month value too, or figures from an earlier
                    // non-empty emission would stay on screen.
                    for (TextView valueView : new TextView[]{month1Value, month2Value, month3Value, month4Value, month5Value, month6Value, month7Value, month8Value, month9Value, month10Value, month11Value, month12Value}) {
                        valueView.setText("0");
                    }
                }
                // The counts are set on both branches; with an empty list total, thisYear and
                // every monthCounts entry are still 0.
                totalView.setText("" + total);
                totalThisYearView.setText("" + thisYear);

                month1Label.setText("" + monthCounts[0]);
                month2Label.setText("" + monthCounts[1]);
                month3Label.setText("" + monthCounts[2]);
                month4Label.setText("" + monthCounts[3]);
                month5Label.setText("" + monthCounts[4]);
                month6Label.setText("" + monthCounts[5]);
                month7Label.setText("" + monthCounts[6]);
                month8Label.setText("" + monthCounts[7]);
                month9Label.setText("" + monthCounts[8]);
                month10Label.setText("" + monthCounts[9]);
                month11Label.setText("" + monthCounts[10]);
                month12Label.setText("" + monthCounts[11]);
            }
        });

        // The second source is swapped the same way; its observer runs independently of the first,
        // so onClick shows whatever its latest emission produced.
        if (allInvoices != null) {
            allInvoices.removeObservers(getViewLifecycleOwner());
        }
        allInvoices = viewModel.getAllInvoices(filter);
        allInvoices.observe(getViewLifecycleOwner(), new ResultListener<List<InvoiceEntity>>() {
            @Override
            public void onChanged(List<InvoiceEntity> invoiceEntities) {
                Calendar MyCal = Calendar.getInstance();
                MyCal.setTimeInMillis(System.currentTimeMillis());
                // Every emission rebuilds the per-month arrays from scratch, so figures never
                // carry over between emissions or years.
                clientIdsByMonth = new ArrayList[12];
                noClientCounts = new int[12];
                unpaidCounts = new int[12];
                paidCounts = new int[12];
                paidCurrencies = new ArrayList[12];
                paidTotals = new ArrayList[12];
                unpaidCurrencies = new ArrayList[12];
                unpaidTotals = new ArrayList[12];
                int monthCounts[] = new int[12];
                for (int m = 0; m < 12; m++) monthCounts[m] = 0;
                // Only invoices in the selected year touch the arrays; all others are skipped,
                // leaving null entries for months without invoices.
                if (invoiceEntities.size() > 0) {
                    for (int index = 0; index < invoiceEntities.size(); index++) {
                        long millis = 0;
                        if (invoiceEntities.get(index).getDate().length() > 0) {
                            millis = Long.parseLong(invoiceEntities.get(index).getDate());
                        }
                        MyCal.setTimeInMillis(millis);
                        int year = MyCal.get(Calendar.YEAR);
                        int month = MyCal.get(Calendar.MONTH);
                        if (year == currentYear) {
                            monthCounts[month] += 1;
                            // The month's client list is created on first use and stored back
                            // below, because a newly created list would otherwise be lost.
                            ArrayList<Long> clientIds = clientIdsByMonth[month];
                            if (null == clientIds) {
                                clientIds = new ArrayList<>();
                            }
                            long clId = invoiceEntities.get(index).getClientID();
                            // A client id of -1 is counted in noClientCounts instead of the
                            // distinct-client list.
                            if (clId == -1) {
                                noClientCounts[month] += 1;
                            } else {
                                boolean found = false;
                                for (int clIndex = 0; clIndex < clientIds.size(); clIndex++) {
                                    // The list element is unboxed against the primitive long, so
                                    // this compares values and not Long references.
                                    if (clientIds.get(clIndex) == clId) {
                                        found = true;
                                    }
                                }
                                // Only unseen ids are added, so the list size is the count of
                                // distinct clients for the month.
                                if (!found) {
                                    clientIds.add(clId);
                                }
                            }
                            // Stored on every pass; for an existing list this is the same
                            // reference, for a new one it makes the list visible to onClick.
                            clientIdsByMonth[month] = clientIds;
                            String invoiceStatus = invoiceEntities.get(index).getStatus();
                            // Only the exact, case-sensitive status "paid" counts as paid; a null
                            // or any other status goes to the unpaid branch.
                            if(invoiceStatus != null && invoiceStatus.equals("paid")) {
                                paidCounts[month] += 1;
                                // Both parallel lists are created together when empty, keeping
                                // paidCurrencies[month] and paidTotals[month] the same length.
                                if (paidCurrencies[month] == null) {
                                    paidCurrencies[month] = new ArrayList<>();
                                }
                                if (paidTotals[month] == null) {
                                    paidTotals[month] = new ArrayList<>();
                                }
                                String currency = invoiceEntities.get(index).getCurrency();
                                // Like the other passes, this requires a numeric total string or
                                // parseDouble throws.
                                double money = Double.parseDouble(invoiceEntities.get(index).getTotal());
                                boolean foundCurrency = false;
                                for (int curIndex = 0; curIndex < paidCurrencies[month].size(); curIndex++) {
                                    if (paidCurrencies[month].get(curIndex).equals(currency)) {
                                        foundCurrency = true;
                                        paidTotals[month].set(curIndex, paidTotals[month].get(curIndex) + money);
                                    }
                                }
                                if (foundCurrency == false) {
                                    paidCurrencies[month].add(currency);
                                    paidTotals[month].add(money);
                                }
                            }
                            else {
                                // Mirrors the paid branch with its own arrays, so paid and unpaid
                                // sums for one currency are kept apart.
                                unpaidCounts[month] += 1;
                                if (unpaidCurrencies[month] == null) {
                                    unpaidCurrencies[month] = new ArrayList<>();
                                }
                                if (unpaidTotals[month] == null) {
                                    unpaidTotals[month] = new ArrayList<>();
                                }
                                String currency = invoiceEntities.get(index).getCurrency();
                                double money = Double.parseDouble(invoiceEntities.get(index).getTotal());
                                boolean foundCurrency = false;
                                for (int curIndex = 0; curIndex < unpaidCurrencies[month].size(); curIndex++) {
                                    if (unpaidCurrencies[month].get(curIndex).equals(currency)) {
                                        foundCurrency = true;
                                        unpaidTotals[month].set(curIndex, unpaidTotals[month].get(curIndex) + money);
                                    }
                                }
                                if (foundCurrency == false) {
                                    unpaidCurrencies[month].add(currency);
                                    unpaidTotals[month].add(money);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sums one month's invoices of the given year by currency, formats them with the same locale
     * order as the totals, and writes the result to valueView; monthId is 0-based like
     * Calendar.MONTH.
     */
    private void fillMonthTotal(List<InvoiceEntity> invoiceEntities, int monthId, TextView valueView, int currentYear) {
        List<String> currencies = new ArrayList<>();
        List<Double> totals = new ArrayList<>();
        for (int invIndex = 0; invIndex < invoiceEntities.size(); invIndex++) {
            long millis = 0;
            if (invoiceEntities.get(invIndex).getDate().length() > 0) {
                millis = Long.parseLong(invoiceEntities.get(invIndex).getDate());
            }
            // A new Calendar per invoice gives the default time zone, so the month read here
            // agrees with the passes in the observers.
            Calendar MyCal = Calendar.getInstance();
            MyCal.setTimeInMillis(millis);
            int invYear = MyCal.get(Calendar.YEAR);
            int invMonth = MyCal.get(Calendar.MONTH);
            // Both year and month must match; an invoice from the same month of another year is
            // ignored.
            if (invYear == currentYear && invMonth == monthId) {
                String currency = invoiceEntities.get(invIndex).getCurrency();
                double money = Double.parseDouble(invoiceEntities.get(invIndex).getTotal());
                boolean found = false;
                for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
                    if (currencies.get(curIndex).equals(currency)) {
                        found = true;
                        totals.set(curIndex, totals.get(curIndex) + money);
                    }
                }
                if (found == false) {
                    currencies.add(currency);
                    totals.add(money);
                }
            }
        }
        // "0" stays when no invoice matched, and the first currency overwrites it otherwise.
        String currencyString = "0";
        for (int curIndex = 0; curIndex < currencies.size(); curIndex++) {
            if (Currency.isRussianLocale(requireContext())) {
                if (curIndex == 0) {
                    currencyString = AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                } else {
                    currencyString += ", " + AmountFormatter.format(totals.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol();
                }
            } else {
                if (curIndex == 0) {
                    currencyString = com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                } else {
                    currencyString += ", " + com.cyvitia.zintego.helpers.Currency.findByCode(currencies.get(curIndex)).getSymbol() + AmountFormatter.format(totals.get(curIndex));
                }
            }
        }
        // Same 25-character limit as the all-time total: longer strings keep 22 characters plus
        // "...".
        if (currencyString.length() > 25) {
            currencyString = currencyString.substring(0, 22) + "...";
        }
        valueView.setText("" + currencyString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Indexed 0 to 11 by Calendar.MONTH; each entry lists distinct client ids for that month of
     * the selected year, or is null if the month had none.
     */
    ArrayList<Long> clientIdsByMonth[] = new ArrayList[12];
    /**
     * Per-month count of invoices whose client id is -1.
     */
    int noClientCounts[] = new int[12];
    /**
     * Per-month count of invoices with any status other than "paid", null included.
     */
    int unpaidCounts[] = new int[12];
    int paidCounts[] = new int[12];
    /**
     * For each month, paidCurrencies and paidTotals are parallel lists: the total at index i
     * belongs to the currency at index i.
     */
    ArrayList<String> paidCurrencies[] = new ArrayList[12];
    ArrayList<Double> paidTotals[] = new ArrayList[12];
    /**
     * Same parallel layout as the paid lists, for unpaid invoices.
     */
    ArrayList<String> unpaidCurrencies[] = new ArrayList[12];
    ArrayList<Double> unpaidTotals[] = new ArrayList[12];

    /**
     * Shows a dialog for the tapped month, built from the arrays the allInvoices observer last
     * filled, so it depends on that observer having run for the current year.
     */
    @Override
    public void onClick(View v) {
        String month = "";
        int monthId = 0;
        // The ids are plain static fields, not constants, so they are compared one by one. A view
        // id outside the list leaves month empty and monthId at
        // 0, so January's figures are shown.
        final int viewId = v.getId(); do {
            if (viewId == ResourceIds.container_1) {
                month = getString(StringResourceIds.month_january);
                monthId = 0;
                break;
            }
            if (viewId == ResourceIds.container_2) {
                month = getString(StringResourceIds.month_february);
                monthId = 1;
                break;
            }
            if (viewId == ResourceIds.container_3) {
                month = getString(StringResourceIds.month_march);
                monthId = 2;
                break;
            }
            if (viewId == ResourceIds.container_4) {
                month = getString(StringResourceIds.month_april);
                monthId = 3;
                break;
            }
            if (viewId == ResourceIds.container_5) {
                month = getString(StringResourceIds.month_may);
                monthId = 4;
                break;
            }
            if (viewId == ResourceIds.container_6) {
                month = getString(StringResourceIds.month_june);
                monthId = 5;
                break;
            }
            if (viewId == ResourceIds.container_7) {
                month = getString(StringResourceIds.month_july);
                monthId = 6;
                break;
            }
            if (viewId == ResourceIds.container_8) {
                month = getString(StringResourceIds.month_august);
                monthId = 7;
                break;
            }
            if (viewId == ResourceIds.container_9) {
                month = getString(StringResourceIds.month_september);
                monthId = 8;
                break;
            }
            if (viewId == ResourceIds.container_10) {
                month = getString(StringResourceIds.month_october);
                monthId = 9;
                break;
            }
            if (viewId == ResourceIds.container_11) {
                month = getString(StringResourceIds.month_november);
                monthId = 10;
                break;
            }
            if (viewId == ResourceIds.container_12) {
                month = getString(StringResourceIds.month_december);
                monthId = 11;
                break;
            }
        } while (false);
        // A month without invoices has null entries, so the client count falls back to 0.
        ArrayList<Long> clientIds = clientIdsByMonth[monthId];
        int clients = 0;
        if (clientIds != null) {
            clients = clientIds.size();
        }
        int noClients = noClientCounts[monthId];
        int unpaid = unpaidCounts[monthId];
        int paid = paidCounts[monthId];
        ArrayList<String> paidCurr = paidCurrencies[monthId];
        ArrayList<String> unpaidCurr = unpaidCurrencies[monthId];
        ArrayList<Double> paidVal = paidTotals[monthId];
        ArrayList<Double> unpaidVal = unpaidTotals[monthId];
        // Missing lists become empty ones so the loops below run zero times and leave the strings
        // at "0".
        if(unpaidVal == null)
            unpaidVal = new ArrayList<>();
        if(paidVal == null)
            paidVal = new ArrayList<>();
        if(unpaidCurr == null)
            unpaidCurr = new ArrayList<>();
        if(paidCurr == null)
            paidCurr = new ArrayList<>();
        // Same locale order and joining as the report labels: amount then symbol in the Russian
        // locale, symbol then amount elsewhere.
        String paidString = "0";
        for (int curIndex = 0; curIndex < paidCurr.size(); curIndex++) {
            if (Currency.isRussianLocale(requireContext())) {
                if (curIndex == 0) {
                    paidString = AmountFormatter.format(paidVal.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(paidCurr.get(curIndex)).getSymbol();
                } else {
                    paidString += ", " + AmountFormatter.format(paidVal.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(paidCurr.get(curIndex)).getSymbol();
                }
            } else {
                if (curIndex == 0) {
                    paidString = com.cyvitia.zintego.helpers.Currency.findByCode(paidCurr.get(curIndex)).getSymbol() + AmountFormatter.format(paidVal.get(curIndex));
                } else {
                    paidString += ", " + com.cyvitia.zintego.helpers.Currency.findByCode(paidCurr.get(curIndex)).getSymbol() + AmountFormatter.format(paidVal.get(curIndex));
                }
            }
        }
        // Over 25 characters is cut to 22 plus "..." before going into the dialog.
        if(paidString.length() > 25){
            paidString = paidString.substring(0,22) + "...";
        }
        // Built the same way from the unpaid lists, and "0" when the month has no unpaid invoices.
        String unpaidString = "0";
        for (int curIndex = 0; curIndex < unpaidCurr.size(); curIndex++) {
            if (Currency.isRussianLocale(requireContext())) {
                if (curIndex == 0) {
                    unpaidString = AmountFormatter.format(unpaidVal.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(unpaidCurr.get(curIndex)).getSymbol();
                } else {
                    unpaidString += ", " + AmountFormatter.format(unpaidVal.get(curIndex)) + com.cyvitia.zintego.helpers.Currency.findByCode(unpaidCurr.get(curIndex)).getSymbol();
                }
            } else {
                if (curIndex == 0) {
                    unpaidString = com.cyvitia.zintego.helpers.Currency.findByCode(unpaidCurr.get(curIndex)).getSymbol() + AmountFormatter.format(unpaidVal.get(curIndex));
                } else {
                    unpaidString += ", " + com.cyvitia.zintego.helpers.Currency.findByCode(unpaidCurr.get(curIndex)).getSymbol() + AmountFormatter.format(unpaidVal.get(curIndex));
                }
            }
        }
        if(unpaidString.length() > 25){
            unpaidString = unpaidString.substring(0,22) + "...";
        }
        // The callback returns false for any result and is not used by the rest of this method.
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String data) { return false; }
        });
        dialog.setTitle(requireContext().getApplicationContext().getString(StringResourceIds.dialog_title_invoice_report) + " " + month);
        // Six lines, each starting "- ": distinct clients, invoices without a client, paid count,
        // paid sums, unpaid count and unpaid sums, each after its localized label.
        dialog.setMessage("- " + getString(StringResourceIds.invoice_diff_clients) + " " + clients + "\n- " + getString(StringResourceIds.invoice_no_clients) + " " + noClients + "\n- " + getString(StringResourceIds.invoice_paid) + " " + paid + "\n- " + getString(StringResourceIds.invoice_paid_details) + " " + paidString + "\n- " + getString(StringResourceIds.invoice_no_paid) + " " + unpaid + "\n- " + getString(StringResourceIds.invoice_no_paid_details)  + " " + unpaidString);
        // The button text comes from the application context, as the title does, while the message
        // uses the fragment's getString.
        dialog.setButtonText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_close));
        dialog.show();
    }
}
