/*
 * Shows the outstanding-invoice list with per-year header data and lets the user open, create,
 * delete, duplicate, mark paid or unpaid, and share invoices. onCreateView builds the adapter and
 * calls loadInvoices, which observes paged LiveData from InvoicesOutstandingModel and, on each
 * emission, rebuilds the year groups from a separate full load before passing both to the adapter.
 * Tapping a row opens the editor, while the second listener opens an action sheet through
 * showInvoiceMenu, which records selectedInvoiceId for onAction to act on. onAction only writes to
 * the repositories and preferences and never touches the adapter itself. Row taps, menu opens and
 * the add button share one lastClickTime debounce.
 */
package com.cyvitia.zintego.ui.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.ActivityShare;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ReportsDataRepository;
import com.cyvitia.zintego.data.ReportsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.PayWay;
import com.cyvitia.zintego.ui.reports.ReportType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionSheetDialog;
import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.ConfirmDialog;
import unnamed.DocumentDuplicator;
import unnamed.InvoiceActionMenu;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.Payment;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class InvoicesOutstandingFragment extends BaseFragment implements InvoiceActionMenu.ActionListener {

    private InvoicesOutstandingModel viewModel;
    private RecyclerView recyclerView;
    private InvoiceListAdapter adapter;
    private View sectionLabel, imageView, searchSectionLabel, searchImageView;
    /**
     * Set by showInvoiceMenu and read by onAction, so an action always applies to the invoice
     * whose menu was opened last.
     */
    long selectedInvoiceId;
    /**
     * Kept so onAction can dismiss the sheet after handling any event.
     */
    ActionSheetDialog actionDialog;
    /**
     * Holds the LiveData currently observed, so search can detach it before observing a new query;
     * without that, old and new queries would both drive the adapter.
     */
    private LiveData mInvoiceObserver;
    /**
     * Raised when a row opens the editor; the next emission is then swallowed once unless the
     * changed-flag preference was set, and the flag is cleared on that swallowed emission.
     */
    private boolean skipUpdate;
    /**
     * Shared by both row listeners and the add button, so a tap on one blocks the others inside
     * the debounce window.
     */
    private long lastClickTime = 0;

    public static InvoicesOutstandingFragment newInstance() {
        return new InvoicesOutstandingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_invoices_outstanding, container, false);

        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        // The model is scoped to this fragment, so it survives view recreation but not removal of
        // the fragment.
        viewModel = new ViewModelProvider(this, factory).get(InvoicesOutstandingModel.class);

        recyclerView = root.findViewById(ResourceIds.recycler_view);
        sectionLabel = root.findViewById(ResourceIds.section_label);
        imageView = root.findViewById(ResourceIds.imageView);

        searchSectionLabel = root.findViewById(ResourceIds.section_label_search);
        searchImageView = root.findViewById(ResourceIds.imageView_search);

        // The first listener handles a plain row tap and opens the editor; the second opens the
        // action sheet for the same id.
        adapter = new InvoiceListAdapter(
                new InvoiceListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(long invoice_id) {
                        // Debounce: with the last tap at 10,000 ms, a tap at 10,400 gives 400 <
                        // 600 and is dropped, while one at 10,700 goes through; the second test
                        // lets a tap through if the clock reads below lastClickTime.
                        if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && (SystemClock.elapsedRealtime() > lastClickTime))
                            return;

                        lastClickTime = SystemClock.elapsedRealtime();
                        // This cleared preference and skipUpdate, raised below once the editor
                        // opens, pair with the isInvoiceOrEstimateChanged check in the result
                        // handler, which decides whether the next emission is skipped.
                        AppPreferences.setWasInvoiceOrEstimateChanged(f2(), false);

                        // The editor opens only for a positive id that the repository can still
                        // load, so a row whose invoice was just removed does nothing.
                        if (invoice_id > 0 && InvoiceDataRepository.getInstance(requireContext()).loadInvoiceById(invoice_id) != null) {

                            skipUpdate = true;
                            Intent openInvoice = new Intent(getActivity(), ActivityAddInvoice.class);
                            openInvoice.putExtra("invoice_id_to_start_with", invoice_id);
                            startActivity(openInvoice);
                        }
                    }
                }, new InvoiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long invoice_id) {
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && (SystemClock.elapsedRealtime() > lastClickTime))
                    return;

                lastClickTime = SystemClock.elapsedRealtime();
                // Same 600 ms debounce as a row tap, then the action sheet is built for this id.
                showInvoiceMenu(invoice_id);

            }
        });

        recyclerView.setAdapter(adapter);

        // If refreshData throws during view creation it is retried once on the main thread after
        // 200 ms; a second failure is not caught here.
        try {
            refreshData();
        }
        catch (Exception e) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 200);
        }

        // Initial load with the bare "%" term; its length of 1 makes an empty result show the
        // plain empty state, not the search one.
        loadInvoices("%");

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshData() {
    }

    /**
     * Each call creates a fresh LiveData from the model and observes it with the view lifecycle
     * owner, so observation stops when the view is destroyed.
     */
    private void loadInvoices(String search_term) {
        LiveData liveData = viewModel.getAllOutstandingInvoices(search_term);
        this.mInvoiceObserver = liveData;
        this.mInvoiceObserver.observe(
                getViewLifecycleOwner(), new ResultListener() {
                    public void onResult(PagedList result) {
                        // The work is posted 100 ms later on the main thread; by then the fragment
                        // may be detached, hence the activity checks inside the runnable.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null)
                                    return;

                                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    // Year groups come from loadAll, a full array of outstanding
                                    // invoices, not from the paged result, so headers cover
                                    // invoices that are not yet paged in.
                                    InvoiceEntity[] list = viewModel.loadAll();

                                    // These three lists are parallel by index: years[i] has its
                                    // label in yearly_summary[i] and the id of its most recent
                                    // invoice in years_invoices[i]. If loadAll returns null, all
                                    // three are passed empty.
                                    ArrayList<Integer> years = new ArrayList<>();
                                    ArrayList<String> yearly_summary = new ArrayList<>();
                                    ArrayList<Long> years_invoices = new ArrayList<>();

                                    if (list != null) {
                                        Calendar calendar = Calendar.getInstance();
                                        // One Calendar is reused for every invoice; only its time
                                        // changes, and YEAR is read in the device's default time
                                        // zone.
                                        calendar.setTimeInMillis(System.currentTimeMillis());

                                        for (int i = 0; i < list.length; i++) {
                                            // Dates are stored as epoch-millisecond strings; an
                                            // empty date becomes 0, which falls in 1970 or 1969
                                            // depending on the time zone.
                                            Long dbLong = list[i].getDate().length() > 0 ? Long.parseLong(list[i].getDate()) : 0L;
                                            calendar.setTimeInMillis(dbLong);
                                            int year = calendar.get(Calendar.YEAR);

                                            // Years are kept in the order first seen in the array,
                                            // not sorted.
                                            if (!years.contains(year))
                                                years.add(year);
                                        }

                                        // per year: totals grouped by currency and the id of the latest invoice
                                        for (int i = 0; i < years.size(); i++) {
                                            ArrayList<String> currencies = new ArrayList<String>();
                                            ArrayList<Double> summary = new ArrayList<Double>();

                                            long oldest = -1, inv_number = -1;
                                            for (int j = 0; j < list.length; j++) {
                                                // The date is parsed again per year; the same
                                                // empty-string rule as above applies, so undated
                                                // invoices join the 1970 or 1969 group.
                                                Long dbLong = list[j].getDate().length() > 0 ? Long.parseLong(list[j].getDate()) : 0L;
                                                calendar.setTimeInMillis(dbLong);
                                                int year = calendar.get(Calendar.YEAR);

                                                if (years.get(i) == year) {

                                                    boolean found = false;

                                                    String currency = list[j].getCurrency();
                                                    // Totals are parsed as doubles; a total that is not
                                                    // a number throws NumberFormatException out of the
                                                    // runnable.
                                                    double sum = Double.parseDouble(list[j].getTotal());

                                                    // currencies and summary are parallel: for one year
                                                    // with USD 100, EUR 50 and USD 25 they end as [USD,
                                                    // EUR] and [125.0, 50.0].
                                                    for (int k = 0; k < currencies.size(); k++) {
                                                        if (currencies.get(k).equals(currency)) {
                                                            summary.set(k, summary.get(k) + sum);
                                                            found = true;
                                                        }
                                                    }

                                                    if (!found) {
                                                        currencies.add(currency);
                                                        summary.add(sum);
                                                    }

                                                    // Keeps the id of the invoice with the largest date
                                                    // in the year; on equal dates the first one seen
                                                    // wins because the test is strictly greater.
                                                    if (oldest < 0 || dbLong > oldest) {
                                                        inv_number = list[j].getId();
                                                        oldest = dbLong;
                                                    }
                                                }
                                            }

                                            years_invoices.add(inv_number);

                                            // Builds one label per year joining every currency's
                                            // total with ", ", in the order the currencies were
                                            // first seen.
                                            String sum_total = "0";
                                            for (int j = 0; j < currencies.size(); j++) {

                                                boolean is_rules_lang = Currency.isRussianLocale(f2());
                                                // When Currency.isRussianLocale returns true the
                                                // symbol follows the amount, otherwise it precedes
                                                // it; the check is repeated for each currency but
                                                // its result does not change within the loop.
                                                if (is_rules_lang) {
                                                    if (j == 0)
                                                        sum_total = AmountFormatter.format(summary.get(j)) + Currency.findByCode(currencies.get(j)).getSymbol();
                                                    else
                                                        sum_total += ", " + AmountFormatter.format(summary.get(j)) + Currency.findByCode(currencies.get(j)).getSymbol();
                                                }
                                                else {
                                                    if (j == 0)
                                                        sum_total = Currency.findByCode(currencies.get(j)).getSymbol() + AmountFormatter.format(summary.get(j));
                                                    else
                                                        sum_total += ", " + Currency.findByCode(currencies.get(j)).getSymbol() + AmountFormatter.format(summary.get(j));
                                                }
                                            }

                                            // Labels over 35 characters are cut to 32 plus "...",
                                            // so a 40-character label becomes exactly 35.
                                            if (sum_total.length() > 35)
                                                sum_total = sum_total.substring(0, 32) + "...";

                                            yearly_summary.add(sum_total);
                                        }
                                    }

                                    // The swallowed emission is the one produced while the editor
                                    // was open; if the editor set the changed flag, the list is
                                    // refreshed as usual.
                                    if (skipUpdate && !AppPreferences.isInvoiceOrEstimateChanged(f2()))
                                        skipUpdate = false;
                                    else {
                                        adapter.setYearData(years, yearly_summary, years_invoices);
                                        adapter.submitList(result);
                                        // A full data-set refresh follows submitList so the newly
                                        // set year data is redrawn even where the paged diff sees
                                        // no change.
                                        adapter.notifyDataSetChanged();

                                        if (result.size() > 0) {
                                            // A non-empty result resets the scroll to the top and
                                            // hides both empty-state views.
                                            recyclerView.scrollTo(0, 0);
                                            recyclerView.scrollToPosition(0);

                                            sectionLabel.setVisibility(View.GONE);
                                            imageView.setVisibility(View.GONE);

                                            searchSectionLabel.setVisibility(View.GONE);
                                            searchImageView.setVisibility(View.GONE);
                                        }
                                        else {
                                            // The search empty state needs a term longer than 2:
                                            // search("") gives "%%" of length 2 and shows the
                                            // plain empty state, while search("a") gives "%a%" of
                                            // length 3 and shows the search one.
                                            if (search_term.length() > 2) {
                                                searchSectionLabel.setVisibility(View.VISIBLE);
                                                searchImageView.setVisibility(View.VISIBLE);

                                                sectionLabel.setVisibility(View.GONE);
                                                imageView.setVisibility(View.GONE);
                                            }
                                            else {
                                                searchSectionLabel.setVisibility(View.GONE);
                                                searchImageView.setVisibility(View.GONE);

                                                sectionLabel.setVisibility(View.VISIBLE);
                                                imageView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onChanged(Object o) {
                        // LiveData delivers raw objects here, so each value is cast to PagedList
                        // before being handled.
                        onResult((PagedList) o);
                    }
                }
        );
    }

    /**
     * Detaches the previous query before starting the new one; the text is wrapped in % on both
     * sides before it reaches the repository.
     */
    public void search(String text) {
        if (this.mInvoiceObserver != null)
            this.mInvoiceObserver.removeObservers(getViewLifecycleOwner());

        loadInvoices("%" + text + "%");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ImageView)((ImageView)getActivity().findViewById(ResourceIds.fab))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button uses a shorter 500 ms window but the same shared lastClickTime.
                if ((SystemClock.elapsedRealtime() - lastClickTime < 500) && (SystemClock.elapsedRealtime() > lastClickTime))
                    return;

                lastClickTime = SystemClock.elapsedRealtime();
                // Either purchase check returning true stops the flow, so no invoice is created
                // while a purchase dialog or screen is shown.
                if (ZintegoApplication.ensurePurchaseDialog(getActivity()))
                    return;

                if (ZintegoApplication.showPurchaseScreen(getActivity(), true))
                    return;

                Intent openInvoice = new Intent(getActivity(), ActivityAddInvoice.class);
                // createInvoice on the host is cast to MainActivity, so this fragment must sit in
                // that activity; the id it returns is what the editor opens.
                openInvoice.putExtra("invoice_id_to_start_with", ((MainActivity)getActivity()).createInvoice());
                startActivity(openInvoice);
            }
        });
    }

    @Override
    public void onAction(DialogEvents which_one) {
        // Each event block is an independent if, not an else chain, so one call handles only the
        // matching event and then falls through to the dismissal at the end.
        if (which_one == DialogEvents.DELETE && selectedInvoiceId > 0) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Clears only the dim flag and keeps the other window attributes as they are.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(lp);

            // Copied into a final local so the delete still targets this invoice even if
            // selectedInvoiceId changes before the user confirms.
            final long invoice_id = selectedInvoiceId;
            dialog.setNegativeCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String text) {
                    return false;
                }
            });

            dialog.setPositiveCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String text) {
                    InvoiceDataRepository db_invoices = InvoiceDataRepository.getInstance(f2());
                    InvoiceEntity invoice_temp = db_invoices.loadInvoiceById(invoice_id);

                    // The changed flag is raised before the removal, so it is set even if remove
                    // fails.
                    AppPreferences.setWasChangedInvoice(f2(), true);
                    db_invoices.remove(invoice_temp);
                    return false;
                }
            });

            dialog.setTitleText(f2().getApplicationContext().getString(StringResourceIds.dialog_delete_title));
            dialog.setMessageText(f2().getApplicationContext().getString(StringResourceIds.dialog_delete_text_invoice));
            dialog.setPositiveText(f2().getApplicationContext().getString(StringResourceIds.dialog_yes));
            dialog.setNegativeText(f2().getApplicationContext().getString(StringResourceIds.dialog_no));

            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        // Duplication is gated by both purchase checks, just like the add button.
        if (which_one == DialogEvents.DUPLICATE && selectedInvoiceId > 0) {

            if (!ZintegoApplication.ensurePurchaseDialog(f2())) {
                if (!ZintegoApplication.showPurchaseScreen(getActivity(), true)) {
                    InvoiceDataRepository db_invoices = InvoiceDataRepository.getInstance(f2());
                    InvoiceEntity invoice_main = db_invoices.loadInvoiceById(selectedInvoiceId);
                    InvoiceEntity invoice_temp = DocumentDuplicator.cloneInvoice(invoice_main, f2());

                    AppPreferences.setWasChangedInvoice(f2(), true);
                    // The clone is inserted as a new row, and its new id is stored as the last
                    // inserted invoice id.
                    long id = db_invoices.insert(invoice_temp);
                    AppPreferences.setLastInsertedInvoiceId(f2(), id);

                    // Each duplicate also records a report row of type INVOICE stamped with the
                    // current time in milliseconds.
                    ReportsEntity reportsEntity = new ReportsEntity(ReportType.INVOICE.name(), "0", System.currentTimeMillis() + "", "0");
                    ReportsDataRepository db_reports = ReportsDataRepository.getInstance(f2());
                    db_reports.insert(reportsEntity);
                }
            }
        }

        // Marks the invoice paid; the changed flag is set even when no invoice is selected.
        if (which_one == DialogEvents.PAID) {
            String payments_string = "[]";
            AppPreferences.setWasChangedInvoice(f2(), true);

            if (selectedInvoiceId > 0) {
                InvoiceDataRepository db_invoices = InvoiceDataRepository.getInstance(f2());
                InvoiceEntity invoice_main = db_invoices.loadInvoiceById(selectedInvoiceId);

                payments_string = invoice_main.getPaymentsList();
                String due = invoice_main.getBalanceDue();

                // A payment is added only for a positive balance; with a null or zero balance the
                // payments and due stay as they were, but the status still becomes "paid".
                if (invoice_main.getBalanceDue() != null && Double.parseDouble(invoice_main.getBalanceDue()) > 0) {

                    JSONArray jPayments = null;
                    try {
                        // A null or empty payments string is read as an empty array; unparsable
                        // JSON also falls back to an empty array, so earlier payments are then
                        // lost from the rewritten invoice.
                        if (payments_string == null || payments_string.length() == 0)
                            payments_string = "[]";

                        jPayments = new JSONArray(payments_string);
                    } catch (JSONException e) {
                    }

                    if (jPayments == null)
                        jPayments = new JSONArray();

                    // The added payment uses PayWay.AUTO, which the UNPAID branch relies on to
                    // find and remove it again.
                    PayWay payWay = PayWay.AUTO;
                    Date todayDate = new Date(System.currentTimeMillis());

                    // Today's date is formatted in the user's chosen region date format, and month
                    // names are then localized for the region language.
                    String regionDateFormat = getString(DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(f2())).getFormatRes());
                    SimpleDateFormat sdf = new SimpleDateFormat(regionDateFormat, Locale.getDefault());
                    String money_date = sdf.format(todayDate);

                    money_date = "" + DateFormat.localizeMonths(money_date, AppPreferences.getDefaultRegionLanguage(f2()));

                    // The payment amount is the whole balance: a due of "120.50" gives one AUTO
                    // payment of "120.50" and the due becomes "0".
                    Payment payment = new Payment(invoice_main.getBalanceDue() + "", " ", payWay, money_date, getString(StringResourceIds.pay_method_auto_note));
                    try {
                        jPayments.put(new JSONObject(payment.toJsonString()));
                    } catch (JSONException e) {
                    }

                    payments_string = jPayments.toString();
                    due = "0";
                }

                // The entity is rebuilt through its full constructor, copying every field except
                // payments, balance due and status; the argument order must match the constructor
                // exactly.
                InvoiceEntity invoice_temp = new InvoiceEntity(
                        invoice_main.getId(),
                        invoice_main.getNumber(),
                        invoice_main.getDate(),
                        invoice_main.getTerms(),

                        invoice_main.getDueDate(),
                        invoice_main.getPoNumber(),
                        invoice_main.getClientID(),
                        invoice_main.getClientName(),
                        invoice_main.getClientString(),
                        invoice_main.getBusinessString(),
                        invoice_main.getIsFixed(),

                        invoice_main.getItemsList(),
                        invoice_main.getCurrency(),
                        invoice_main.getSubtotal(),
                        invoice_main.getDiscountType(),
                        invoice_main.getDiscountAmount(),
                        invoice_main.getTaxType(),
                        invoice_main.getTaxlabel(),
                        invoice_main.getTaxRate(),
                        invoice_main.getTaxSwitched(),
                        invoice_main.getTotal(),

                        payments_string,
                        due,
                        invoice_main.getPhotosList(),
                        invoice_main.getPaymentInstructionsBankTransfer(),
                        invoice_main.getPaymentInstructionsPaypalEmail(),
                        invoice_main.getPaymentInstructionsCheckPayableTo(),
                        invoice_main.getPaymentInstructionsOther(),
                        invoice_main.getSignatureImage(),
                        invoice_main.getSignatureDate(),

                        invoice_main.getNotes(),
                        "paid",
                        invoice_main.getHistoryList(),
                        invoice_main.getFixTime(),
                        invoice_main.getFixLang(),
                        invoice_main.getFixPrefix(),
                        invoice_main.getCreationDate(),
                        invoice_main.getIsNewRounding()
                );

                db_invoices.update(invoice_temp);
            }
        }
        // Reverses PAID: AUTO payments are removed and their amount becomes the balance due again,
        // while other payments are kept.
        if (which_one == DialogEvents.UNPAID) {
            String payments_string = "[]";
            AppPreferences.setWasChangedInvoice(f2(), true);

            long invoice_id = selectedInvoiceId;
            InvoiceDataRepository db_invoices = InvoiceDataRepository.getInstance(f2());
            // The invoice is loaded before the id is checked, so this branch expects
            // showInvoiceMenu to have selected a loadable invoice.
            InvoiceEntity invoice_main = db_invoices.loadInvoiceById(invoice_id);

            payments_string = invoice_main.getPaymentsList();
            JSONArray new_payments = new JSONArray();

            // Due defaults to "0" when there is no AUTO payment, or when the balance due is null.
            String due = "0";
            if (invoice_main.getBalanceDue() != null) {

                JSONArray jPayments = null;
                try {
                    if (payments_string == null || payments_string.length() == 0)
                        payments_string = "[]";
                    jPayments = new JSONArray(payments_string);
                } catch (JSONException e) {
                }

                if (jPayments == null)
                    jPayments = new JSONArray();

                // If several AUTO payments exist, the last one's amount wins. Example: payments
                // [manual 30, AUTO 90] give new_payments [manual 30] and due "90".
                for (int i = 0; i < jPayments.length(); i++) {
                    try {
                        Payment payment_object = Payment.fromJson(jPayments.getJSONObject(i));
                        if (payment_object.getPayWay().equals(PayWay.AUTO)) {
                            due = payment_object.getAmount();
                        } else {
                            new_payments.put(new JSONObject(payment_object.toJsonString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            if (invoice_id > 0) {
                // Same full-constructor rebuild as in PAID, this time with the filtered payments,
                // the recovered due and an empty status.
                InvoiceEntity invoice_temp = new InvoiceEntity(
                        invoice_main.getId(),
                        invoice_main.getNumber(),
                        invoice_main.getDate(),
                        invoice_main.getTerms(),

                        invoice_main.getDueDate(),
                        invoice_main.getPoNumber(),
                        invoice_main.getClientID(),
                        invoice_main.getClientName(),
                        invoice_main.getClientString(),
                        invoice_main.getBusinessString(),
                        invoice_main.getIsFixed(),

                        invoice_main.getItemsList(),
                        invoice_main.getCurrency(),
                        invoice_main.getSubtotal(),
                        invoice_main.getDiscountType(),
                        invoice_main.getDiscountAmount(),
                        invoice_main.getTaxType(),
                        invoice_main.getTaxlabel(),
                        invoice_main.getTaxRate(),
                        invoice_main.getTaxSwitched(),
                        invoice_main.getTotal(),

                        new_payments.toString(),
                        due,
                        invoice_main.getPhotosList(),
                        invoice_main.getPaymentInstructionsBankTransfer(),
                        invoice_main.getPaymentInstructionsPaypalEmail(),
                        invoice_main.getPaymentInstructionsCheckPayableTo(),
                        invoice_main.getPaymentInstructionsOther(),
                        invoice_main.getSignatureImage(),
                        invoice_main.getSignatureDate(),

                        invoice_main.getNotes(),
                        "",
                        invoice_main.getHistoryList(),
                        invoice_main.getFixTime(),
                        invoice_main.getFixLang(),
                        invoice_main.getFixPrefix(),
                        invoice_main.getCreationDate(),
                        invoice_main.getIsNewRounding()
                );

                db_invoices.update(invoice_temp);
            }
        }

        // Share opens without an invoice id extra; the target is presumably read from the
        // actual-invoice preference set in showInvoiceMenu.
        if (which_one == DialogEvents.SHARE && !ZintegoApplication.ensurePurchaseDialog(f2())) {
            Intent checkSubscriptions = new Intent(f2(), ActivityShare.class);
            checkSubscriptions.putExtra("started_from_invoice_or_estimate", true);
            startActivity(checkSubscriptions);
        }

        // Runs for every event, including those handled above, so the sheet always closes after a
        // choice.
        if (actionDialog != null)
            actionDialog.dismiss();
    }

    public void showInvoiceMenu(long invoice_id) {
        // Stores the id both in the field for onAction and in preferences.
        selectedInvoiceId = invoice_id;
        AppPreferences.setActualInvoiceId(getActivity(), invoice_id);
        // The actions offered depend on whether the invoice status equals "paid"; the invoice is
        // loaded once per getter call, three times in all, and a missing invoice throws here.
        ArrayList<DialogEvents> paid_invoices = DialogEvents.getActionsForPaid(viewModel.loadInvoiceById(invoice_id).getStatus().equals("paid"));
        InvoiceActionMenu menu = new InvoiceActionMenu(f2(), paid_invoices, viewModel.loadInvoiceById(invoice_id).getNumber(), viewModel.loadInvoiceById(invoice_id).getFixPrefix(), this);

        actionDialog = new ActionSheetDialog(getActivity(), menu);
        actionDialog.show();
        // Outside touches do not close the sheet, so it closes only through onAction or the
        // sheet's own controls.
        actionDialog.setCanceledOnTouchOutside(false);
    }
}
