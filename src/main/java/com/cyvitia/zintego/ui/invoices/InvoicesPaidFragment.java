/*
 * Lists paid invoices with per-year summaries and handles the actions chosen from an invoice's
 * action sheet. onCreateView builds the ViewModel, adapter and views, then loadInvoices observes a
 * paged list from the ViewModel. On each change it waits 100 ms, groups all paid invoices by year
 * into parallel lists of years, per-currency totals text and newest-invoice ids, and hands both
 * the list and those lists to the adapter. search swaps the observed query. The adapter's second
 * listener opens showInvoiceMenu, which records selectedInvoiceId; onAction later reads that id to
 * delete, duplicate, mark paid or unpaid, or share.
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
import androidx.lifecycle.Observer;
import unnamed.DocumentDuplicator;
import unnamed.InvoiceActionMenu;
import androidx.paging.PagedList;
import unnamed.LayoutRes;
import unnamed.Payment;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class InvoicesPaidFragment extends BaseFragment
        implements InvoiceActionMenu.ActionListener {

    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, shared by the item, menu
     * and fab listeners, so a tap on any of them blocks the others for the debounce window.
     */
    private long lastClickTime = 0;

    private InvoicesPaidModel viewModel;

    private InvoiceListAdapter adapter;

    /**
     * Kept so search can remove this view's observers from the previous query before observing a
     * new one.
     */
    private LiveData invoicesLiveData;

    /**
     * The action sheet opened by showInvoiceMenu; onAction dismisses it after handling any event.
     */
    ActionSheetDialog dialog;

    private RecyclerView recyclerView;

    /**
     * Two pairs of empty-state views: the plain pair shows when nothing matched with no search
     * term, the search pair when a search term returned nothing.
     */
    private View sectionLabel;
    private View imageView;
    private View sectionLabelSearch;
    private View imageViewSearch;

    /**
     * Invoice chosen in the action sheet; set by showInvoiceMenu and read by onAction, so it must
     * be set before an action arrives.
     */
    long selectedInvoiceId;

    /**
     * Set when an invoice is opened for editing; the next list change is skipped once if the
     * preferences report no change, so returning from the editor without edits leaves the list as
     * it was.
     */
    private boolean awaitingRefresh;

    public static InvoicesPaidFragment newInstance() {
        return new InvoicesPaidFragment();
    }

    /**
     * Observes the paid invoices matching query and refreshes the list, year summaries and
     * empty-state views on each change; query must be non-null because its length picks the
     * empty-state pair.
     */
    private void loadInvoices(String query) {
        invoicesLiveData = viewModel.getAllPaidInvoices(query);

        // The fragment view is the lifecycle owner here, so the observer lives as long as the
        // view. search removes it before observing a new query.
        invoicesLiveData.observe(getViewLifecycleOwner(), new Observer() {
            public void onInvoicesChanged(final PagedList invoices) {

                // Create a Handler takes Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // Use a delay method
                int delay = 100; // delay for 100 milli seconds
                // The work runs 100 ms later on the main thread, so the fragment may have lost its
                // activity by then; the checks below stop the run in that case.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        if(InvoicesPaidFragment.this.getActivity() == null)
                            return;

                        if(InvoicesPaidFragment.this.getActivity().isFinishing()
                                || InvoicesPaidFragment.this.getActivity().isDestroyed()) {
                            // activity is no longer valid
                            return;
                        }

                        // The year summaries come from every paid invoice returned by loadAll, not
                        // from the paged list, so they do not change with the search term.
                        InvoiceEntity[] invoicesEntity = viewModel.loadAll();

                        // Filled in step: yearsList holds each distinct year in order of first
                        // appearance, and totalList and invoiceIdList hold that year's totals text
                        // and newest invoice id at the same index.
                        ArrayList<Integer> yearsList = new ArrayList<>();
                        ArrayList<String> totalList = new ArrayList<>();
                        ArrayList<Long> invoiceIdList = new ArrayList<>();

                        if (invoicesEntity != null) {

                            long time = 0;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());

                            for (int i = 0; i < invoicesEntity.length; i++) {
                                // Dates are stored as millisecond strings; an empty date counts as
                                // time 0, so it falls in the epoch's year in the default time
                                // zone. A non-numeric date makes parseLong throw.
                                time = invoicesEntity[i].getDate().length() > 0 ?
                                        Long.parseLong(invoicesEntity[i].getDate()) : 0;
                                calendar.setTimeInMillis(time);
                                int year = calendar.get(Calendar.YEAR);

                                // Linear scan so the list keeps one entry per distinct year.
                                boolean found = false;
                                for (int y = 0; y < yearsList.size(); y++) {
                                    if (yearsList.get(y) == year) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    yearsList.add(year);
                                }
                            }

                            // process years list: sum the totals per currency and pick the newest invoice
                            for (int i = 0; i < yearsList.size(); i++) {
                                // Always replaced by the first currency below, since every year in
                                // the list came from at least one invoice and so collects at least
                                // one currency.
                                String summariesCurrencies = "0";
                                ArrayList<String> currencies = new ArrayList<>();
                                ArrayList<Double> currencyTotals = new ArrayList<>();
                                // Track the invoice with the latest date in this year; ties keep
                                // the first one met because the comparison is strict.
                                long idToUse = -1;
                                long lastModified = -1;

                                for (int j = 0; j < invoicesEntity.length; j++) {
                                    time = invoicesEntity[j].getDate().length() > 0 ?
                                            Long.parseLong(invoicesEntity[j].getDate()) : 0;
                                    calendar.setTimeInMillis(time);
                                    int year = calendar.get(Calendar.YEAR);

                                    if (yearsList.get(i) == year) {

                                        String currency =
                                                invoicesEntity[j].getCurrency();

                                        String recordTotalStr =
                                                invoicesEntity[j].getTotal();
                                        // A total that is not a number makes parseDouble throw and
                                        // ends this run.
                                        double recordTotal = Double.parseDouble(recordTotalStr);

                                        // Sums totals per currency code in first-seen order.
                                        // Example: USD 100, EUR 20, USD 50 in one year give
                                        // currencies [USD, EUR] with totals [150, 20].
                                        boolean isCurrencyPresent = false;
                                        for (int s = 0; s < currencies.size(); s++) {
                                            if (currencies.get(s).equals(currency)) {
                                                currencyTotals.set(s, currencyTotals.get(s) + recordTotal);
                                                isCurrencyPresent = true;
                                            }
                                        }

                                        if (!isCurrencyPresent) {
                                            currencies.add(currency);
                                            currencyTotals.add(recordTotal);
                                        }

                                        if (lastModified < 0 || time > lastModified) {
                                            lastModified = time;
                                            idToUse = invoicesEntity[j].getId();
                                        }
                                    }
                                }

                                // Added once per year so its index lines up with yearsList.
                                invoiceIdList.add(idToUse);

                                for (int s = 0; s < currencies.size(); s++) {
                                    // In a Russian locale the symbol follows the amount, otherwise
                                    // it precedes it; entries after the first are joined with a
                                    // comma and space.
                                    if(Currency.isRussianLocale(requireContext())){
                                        if (s == 0) {
                                            summariesCurrencies =
                                                    AmountFormatter.format(currencyTotals.get(s)) +
                                                            Currency.findByCode(currencies.get(s)).getSymbol();
                                        } else {
                                            summariesCurrencies = summariesCurrencies + ", "
                                                    + AmountFormatter.format(currencyTotals.get(s)) +
                                                    Currency.findByCode(currencies.get(s)).getSymbol();
                                        }
                                    }else{
                                        if (s == 0) {
                                            summariesCurrencies =
                                                    Currency.findByCode(currencies.get(s)).getSymbol() +
                                                            AmountFormatter.format(currencyTotals.get(s));
                                        } else {
                                            summariesCurrencies = summariesCurrencies + ", "
                                                    + Currency.findByCode(currencies.get(s)).getSymbol() +
                                                    AmountFormatter.format(currencyTotals.get(s));
                                        }
                                    }
                                }

                                // Long summaries are cut to 32 characters plus an ellipsis, so the
                                // result is at most 35 characters; a 40-character summary becomes
                                // 35.
                                if (summariesCurrencies.length() > 35) {
                                    summariesCurrencies = summariesCurrencies.substring(0, 32) + "...";
                                }
                                totalList.add(summariesCurrencies);

                            }
                        }

                        // Skips this update once after returning from the editor when the
                        // preference reports no change, and clears the flag so later changes apply
                        // normally.
                        if(awaitingRefresh
                                && !AppPreferences.isInvoiceOrEstimateChanged(requireContext())){
                            awaitingRefresh = false;
                        }else {
                            // Year data is set before the list is submitted, and
                            // notifyDataSetChanged rebinds every row so they pick up the new year
                            // data.
                            adapter.setYearData(yearsList, totalList, invoiceIdList);
                            adapter.submitList(invoices);
                            adapter.notifyDataSetChanged();

                            // A non-empty result scrolls back to the top and hides all empty-state
                            // views.
                            if (invoices.size() > 0) {
                                recyclerView.scrollTo(0, 0);
                                recyclerView.scrollToPosition(0);
                                sectionLabel.setVisibility(View.GONE);
                                imageView.setVisibility(View.GONE);
                                sectionLabelSearch.setVisibility(View.GONE);
                                imageViewSearch.setVisibility(View.GONE);
                            } else {

                                // Picks the pair by pattern length: the initial "%" and an empty
                                // search "%%" are 2 or shorter and show the plain pair, while a
                                // search for "a" becomes "%a%" of length 3 and shows the search
                                // pair.
                                if (query.length() > 2) {
                                    sectionLabelSearch.setVisibility(View.VISIBLE);
                                    imageViewSearch.setVisibility(View.VISIBLE);
                                    sectionLabel.setVisibility(View.GONE);
                                    imageView.setVisibility(View.GONE);
                                } else {
                                    sectionLabelSearch.setVisibility(View.GONE);
                                    imageViewSearch.setVisibility(View.GONE);
                                    sectionLabel.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, delay);
            }

            @Override
            public void onChanged(Object value) {
                // The raw Observer receives an untyped value, which is cast to PagedList and
                // forwarded.
                onInvoicesChanged((PagedList) value);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports that this fragment has options menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                LayoutRes.fragment_invoices_paid, container, false);

        // InvoicesPaidModel has no no-argument constructor, so the factory is needed to build it;
        // the provider scopes it to this fragment.
        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        viewModel = new ViewModelProvider(this, factory)
                .get(InvoicesPaidModel.class);

        recyclerView = root.findViewById(ResourceIds.recycler_view);
        sectionLabel = root.findViewById(ResourceIds.section_label);
        imageView = root.findViewById(ResourceIds.imageView);
        sectionLabelSearch = root.findViewById(ResourceIds.section_label_search);
        imageViewSearch = root.findViewById(ResourceIds.imageView_search);

        // Two listeners: the first opens the tapped invoice in the editor, the second opens the
        // action sheet for it.
        adapter = new InvoiceListAdapter(
            new InvoiceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(long itemId) {

                    // ignore repeated clicks
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 600 &&
                            SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Cleared before the editor opens; the observer checks
                    // isInvoiceOrEstimateChanged when awaitingRefresh is set to decide whether to
                    // skip one update.
                    AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), false);

                    long invoiceId = itemId;

                    // Only a positive id that still loads from the repository opens the editor;
                    // otherwise nothing happens and awaitingRefresh stays unchanged.
                    if(invoiceId > 0) {
                        InvoiceEntity invoiceToEdit =
                                InvoiceDataRepository.getInstance(
                                        InvoicesPaidFragment.this.getContext())
                                        .loadInvoiceById(invoiceId);

                        if(invoiceToEdit != null) {
                            awaitingRefresh = true;
                            Intent intent = new Intent(getActivity(), ActivityAddInvoice.class);

                            // The editor gets the id under this extra key; the fab listener uses
                            // the same key for a new invoice.
                            intent.putExtra("invoice_id_to_start_with", invoiceId);

                            startActivity(intent);
                        }
                    }
                }
            },
            new InvoiceListAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(long itemId) {

                    // Same 600 ms debounce, sharing lastClickTime with the edit listener.
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 600 &&
                            SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    showInvoiceMenu(itemId);
                }
            });

        recyclerView.setAdapter(adapter);

        // If refresh throws, it is retried once after 200 ms on the main thread; an exception from
        // the retry is not caught here.
        try {
            refresh();
        } catch (java.lang.Exception error) {

            // Create a Handler takes Looper
            Handler handler = new Handler(Looper.getMainLooper());
            // Use a delay method
            int delay = 200; // delay for 200 milli seconds
            handler.postDelayed(new Runnable() {
                public void run() {
                    refresh();
                }
            }, delay);
        }

        // Starts observing with "%", the pattern used before any search; search replaces it later.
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

    /**
     * Handles the action sheet choice for selectedInvoiceId; each event type is tested in its own
     * if, and the sheet is dismissed at the end whatever the event.
     */
    @Override
    public void onAction(DialogEvents type) {

        if(type == DialogEvents.DELETE) {

            if(selectedInvoiceId > 0) {
                // Copied so the confirmed delete targets the invoice chosen when the dialog
                // opened, even if selectedInvoiceId changes meanwhile.
                final long invoiceId = selectedInvoiceId;

                final ConfirmDialog confirmationDialog =
                        new ConfirmDialog(getActivity());

                Window window = confirmationDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Clears the dim flag so the screen behind the dialog is not darkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                confirmationDialog.setNegativeAction(new ResultCallback2() {
                    @Override
                    public boolean onResult(String item) {
                        return false;
                    }
                });

                // On confirm, the invoice is reloaded by id, the change flag is set and the
                // invoice is removed through the repository.
                confirmationDialog.setPositiveAction(new ResultCallback2() {
                    @Override
                    public boolean onResult(String item) {

                        InvoiceDataRepository repo =
                                InvoiceDataRepository.getInstance(requireContext());
                        InvoiceEntity invoiceEntity =
                                repo.loadInvoiceById(invoiceId);

                        AppPreferences.setWasChangedInvoice(requireContext(), true);

                        repo.remove(invoiceEntity);

                        return false;
                    }
                });

                confirmationDialog.setTitleText(requireContext().getApplicationContext()
                        .getString(StringResourceIds.dialog_delete_title));
                confirmationDialog.setMessageText(requireContext().getApplicationContext()
                        .getString(StringResourceIds.dialog_delete_text_invoice));
                confirmationDialog.setPositiveButtonText(requireContext().getApplicationContext()
                        .getString(StringResourceIds.dialog_yes));
                confirmationDialog.setNegativeButtonText(requireContext().getApplicationContext()
                        .getString(StringResourceIds.dialog_no));
                confirmationDialog.show();
                // Touches outside the dialog do not cancel it.
                confirmationDialog.setCanceledOnTouchOutside(false);
            }
        }

        // Duplicates only for a positive id when ensurePurchaseDialog and then showPurchaseScreen
        // both return false; the second call runs only if the first returned false.
        if(type == DialogEvents.DUPLICATE) {

            // duplicate invoice
            if(selectedInvoiceId > 0
                    && !ZintegoApplication.ensurePurchaseDialog(requireContext())
                    && !ZintegoApplication.showPurchaseScreen(getActivity(), true)) {

                InvoiceDataRepository repo =
                        InvoiceDataRepository.getInstance(requireContext());
                InvoiceEntity invoiceEntity =
                        repo.loadInvoiceById(selectedInvoiceId);
                // The clone is built from the stored invoice; insert returns the new row id, which
                // is saved as the last inserted invoice id.
                invoiceEntity = DocumentDuplicator.cloneInvoice(invoiceEntity, requireContext());

                AppPreferences.setWasChangedInvoice(requireContext(), true);

                long result = repo.insert(invoiceEntity);
                AppPreferences.setLastInsertedInvoiceId(requireContext(), result);

                // Each duplicate also records a report entry of type INVOICE stamped with the
                // current time in milliseconds.
                ReportsEntity report = new ReportsEntity(
                        ReportType.INVOICE.name(), "0",
                        "" + System.currentTimeMillis(), "0");
                ReportsDataRepository.getInstance(requireContext()).insert(report);
            }
        }

        if(type == DialogEvents.PAID) {

            // Set before the id check, so the flag is set even when no invoice is selected.
            AppPreferences.setWasChangedInvoice(requireContext(), true);

            if(selectedInvoiceId > 0) {
                long invoiceId = selectedInvoiceId;

                InvoiceDataRepository repo =
                        InvoiceDataRepository.getInstance(requireContext());
                InvoiceEntity invoiceEntity =
                        repo.loadInvoiceById(invoiceId);

                String paymentsList = invoiceEntity.getPaymentsList();
                String balanceDue = invoiceEntity.getBalanceDue();

                // Only a positive balance due adds a payment; with a zero, negative or null
                // balance the payments and balance stay and only the status changes. A non-numeric
                // balance makes parseDouble throw.
                if(invoiceEntity.getBalanceDue() != null &&
                        Double.parseDouble(invoiceEntity.getBalanceDue()) > 0) {

                    JSONArray paymentsArray = null;
                    try {
                        // An empty or missing list is read as "[]", and a list that fails to parse
                        // is replaced by an empty array, dropping its entries.
                        if(paymentsList == null || paymentsList.length() == 0){
                            paymentsList = "[]";
                        }
                        paymentsArray = new JSONArray(paymentsList);
                    }
                    catch (JSONException error){}

                    if(paymentsArray == null) {
                        paymentsArray = new JSONArray();
                    }

                    // mark as paid - auto create payment for all balance due

                    Date paymentDate = new Date(System.currentTimeMillis());
                    // The payment date is today, formatted with the region date format from
                    // preferences, then with month names localized to the region language.
                    String dateFormat = getString(DateFormat.fromString(
                            AppPreferences.getDefaultRegionDateFormat(requireContext()))
                            .getFormatRes());
                    String paymentDateText = "" + DateFormat.localizeMonths(
                            new SimpleDateFormat(dateFormat, Locale.getDefault()).format(paymentDate),
                            AppPreferences.getDefaultRegionLanguage(requireContext()));
                    String paymentNote = getString(StringResourceIds.pay_method_auto_note);

                    // One AUTO payment covers the whole balance due. Example: balance "120.5" adds
                    // a payment of "120.5" and sets the balance to "0"; UNPAID later looks for
                    // this AUTO entry to restore the balance.
                    Payment payment = new Payment(
                            "" + invoiceEntity.getBalanceDue(), " ",
                            PayWay.AUTO,
                            paymentDateText,
                            paymentNote);

                    // If the payment JSON fails to parse, nothing is appended, but the balance is
                    // still set to "0".
                    try {
                        JSONObject paymentJson = new JSONObject(payment.toJsonString());
                        paymentsArray.put(paymentJson);
                    } catch (JSONException error) {
                    }

                    paymentsList = "" + paymentsArray;
                    balanceDue = "0";
                }

                //set status to paid

                InvoiceEntity invoice = new InvoiceEntity(
                        invoiceEntity.getId(),
                        invoiceEntity.getNumber(),
                        invoiceEntity.getDate(),
                        invoiceEntity.getTerms(),
                        invoiceEntity.getDueDate(),
                        invoiceEntity.getPoNumber(),
                        invoiceEntity.getClientID(),
                        invoiceEntity.getClientName(),
                        invoiceEntity.getClientString(),
                        invoiceEntity.getBusinessString(),
                        invoiceEntity.getIsFixed(),
                        invoiceEntity.getItemsList(),
                        invoiceEntity.getCurrency(),
                        invoiceEntity.getSubtotal(),
                        invoiceEntity.getDiscountType(),
                        invoiceEntity.getDiscountAmount(),
                        invoiceEntity.getTaxType(),
                        invoiceEntity.getTaxlabel(),
                        invoiceEntity.getTaxRate(),
                        invoiceEntity.getTaxSwitched(),
                        invoiceEntity.getTotal(),
                        paymentsList,
                        balanceDue,
                        invoiceEntity.getPhotosList(),
                        invoiceEntity.getPaymentInstructionsBankTransfer(),
                        invoiceEntity.getPaymentInstructionsPaypalEmail(),
                        invoiceEntity.getPaymentInstructionsCheckPayableTo(),
                        invoiceEntity.getPaymentInstructionsOther(),
                        invoiceEntity.getSignatureImage(),
                        invoiceEntity.getSignatureDate(),
                        invoiceEntity.getNotes(),
                        "paid",
                        invoiceEntity.getHistoryList(),
                        invoiceEntity.getFixTime(),
                        invoiceEntity.getFixLang(),
                        invoiceEntity.getFixPrefix(),
                        invoiceEntity.getCreationDate(),
                        invoiceEntity.getIsNewRounding());
                // Writes a copy with the same id and fields except the payments list, balance due
                // and the status, which is "paid".
                repo.update(invoice);
            }
        }

        if(type == DialogEvents.UNPAID) {

            AppPreferences.setWasChangedInvoice(requireContext(), true);

            // Unlike PAID, the invoice is loaded before the id check, and the id is tested only
            // before the update.
            long originalIdAfterSaving = selectedInvoiceId;

            InvoiceDataRepository repo =
                    InvoiceDataRepository.getInstance(requireContext());
            InvoiceEntity invoiceEntity =
                    repo.loadInvoiceById(originalIdAfterSaving);

            String paymentsList = invoiceEntity.getPaymentsList();

            // Starts at "0", so an invoice without an AUTO payment ends up with zero balance due.
            String balanceDue = "0";
            JSONArray paymentsArray = null;
            JSONArray filteredArray = new JSONArray();

            // With a null balance due the payments are not read, so the filtered list stays empty
            // and the update writes "[]" and "0".
            if(invoiceEntity.getBalanceDue() != null) {
                try {
                    if (paymentsList == null || paymentsList.length() == 0) {
                        paymentsList = "[]";
                    }
                    paymentsArray = new JSONArray(paymentsList);
                } catch (JSONException error) {
                }

                if(paymentsArray == null) {
                    paymentsArray = new JSONArray();
                }

                // drop the automatic payment and restore its amount as balance due
                for(int i = 0; i < paymentsArray.length(); i++){

                    // AUTO payments are removed and their amount becomes the balance due, the last
                    // one winning if there are several; other payments are re-serialized, and
                    // entries that fail to parse are dropped. Example: [manual 30, AUTO 70] gives
                    // [manual 30] and balance "70".
                    try{
                        Payment auxPayment = Payment.fromJson(
                                paymentsArray.getJSONObject(i));

                        if(auxPayment.getPayWay().equals(PayWay.AUTO)){
                            balanceDue = auxPayment.getAmount();
                        } else{
                            JSONObject paymentJson = new JSONObject(
                                    auxPayment.toJsonString());
                            filteredArray.put(paymentJson);
                        }
                    }catch (org.json.JSONException error){
                        error.printStackTrace();
                    }
                }
            }

            //set status to unpaid

            if(originalIdAfterSaving > 0) {
                // The copy keeps every field except the payments list, balance due and status,
                // which is set to an empty string.
                InvoiceEntity invoice = new InvoiceEntity(
                        invoiceEntity.getId(),
                        invoiceEntity.getNumber(),
                        invoiceEntity.getDate(),
                        invoiceEntity.getTerms(),
                        invoiceEntity.getDueDate(),
                        invoiceEntity.getPoNumber(),
                        invoiceEntity.getClientID(),
                        invoiceEntity.getClientName(),
                        invoiceEntity.getClientString(),
                        invoiceEntity.getBusinessString(),
                        invoiceEntity.getIsFixed(),
                        invoiceEntity.getItemsList(),
                        invoiceEntity.getCurrency(),
                        invoiceEntity.getSubtotal(),
                        invoiceEntity.getDiscountType(),
                        invoiceEntity.getDiscountAmount(),
                        invoiceEntity.getTaxType(),
                        invoiceEntity.getTaxlabel(),
                        invoiceEntity.getTaxRate(),
                        invoiceEntity.getTaxSwitched(),
                        invoiceEntity.getTotal(),
                        filteredArray.toString(),
                        balanceDue,
                        invoiceEntity.getPhotosList(),
                        invoiceEntity.getPaymentInstructionsBankTransfer(),
                        invoiceEntity.getPaymentInstructionsPaypalEmail(),
                        invoiceEntity.getPaymentInstructionsCheckPayableTo(),
                        invoiceEntity.getPaymentInstructionsOther(),
                        invoiceEntity.getSignatureImage(),
                        invoiceEntity.getSignatureDate(),
                        invoiceEntity.getNotes(),
                        "",
                        invoiceEntity.getHistoryList(),
                        invoiceEntity.getFixTime(),
                        invoiceEntity.getFixLang(),
                        invoiceEntity.getFixPrefix(),
                        invoiceEntity.getCreationDate(),
                        invoiceEntity.getIsNewRounding());
                repo.update(invoice);
            }
        }

        // Share opens unless ensurePurchaseDialog returns true; only the started-from flag is
        // passed, while the selected id was stored in preferences by showInvoiceMenu.
        if(type == DialogEvents.SHARE
                && !ZintegoApplication.ensurePurchaseDialog(requireContext())) {

            Intent shareIntent =
                    new Intent(requireContext(), ActivityShare.class);
            shareIntent.putExtra("started_from_invoice_or_estimate", true);
            startActivity(shareIntent);

        }

        // Runs after every event, including ones that changed nothing.
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Records the chosen id in the field and in preferences, builds the action list from whether
     * the invoice's status is "paid", and shows the sheet with this fragment as listener so the
     * choice comes back to onAction.
     */
    public void showInvoiceMenu(long documentId) {

        selectedInvoiceId = documentId;

        AppPreferences.setActualInvoiceId(getActivity(),
                selectedInvoiceId);

        // Each viewModel.loadInvoiceById call reads the repository again, three reads per menu.
        ArrayList<DialogEvents> actions = DialogEvents.getActionsForPaid(
                viewModel.loadInvoiceById(documentId).getStatus().equals("paid"));

        InvoiceActionMenu menu =
                new InvoiceActionMenu(
                        requireContext(), actions,
                        viewModel.loadInvoiceById(documentId).getNumber(),
                        viewModel.loadInvoiceById(documentId).getFixPrefix(), this);
        this.dialog = new ActionSheetDialog(getActivity(), menu);

        this.dialog.show();
        // Touches outside do not cancel the sheet; onAction dismisses it after any choice.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public void refresh(){
    }

    /**
     * All observers registered by this fragment view on the previous LiveData are removed, then a new
     * query is observed. Example: "acme" becomes "%acme%", and an empty term becomes "%%".
     */
    public void search(String query) {

        if(invoicesLiveData != null) {
            invoicesLiveData.removeObservers(getViewLifecycleOwner());
        }

        loadInvoices(
                "%" + query + "%");
    }

    /**
     * Wires the activity's fab to create a new invoice; setting the listener replaces any the fab
     * had, and the host must be a MainActivity for the cast below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((ImageView)getActivity().findViewById(
                ResourceIds.fab)).setOnClickListener(
                new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shorter 500 ms debounce, sharing lastClickTime with the list listeners.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 500 &&
                        SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Either purchase call returning true stops the new invoice; showPurchaseScreen
                // runs only after ensurePurchaseDialog returned false.
                if(ZintegoApplication.ensurePurchaseDialog(getActivity())){
                    return;
                }

                if(ZintegoApplication.showPurchaseScreen(getActivity(), true)){
                    return;
                }

                Intent intent = new Intent(getActivity(), ActivityAddInvoice.class);
                // MainActivity.createInvoice supplies the id the editor opens with, under the same
                // extra key used for editing.
                intent.putExtra("invoice_id_to_start_with",
                        ((MainActivity)getActivity()).createInvoice());
                startActivity(intent);
            }
        });
    }
}
