/*
 * Shows the paged invoice list with per-year summary rows and handles the actions offered on each
 * invoice. onCreateView builds the view model and adapter, then loadInvoices observes the
 * repository's LiveData. Each emission posts a LoadSectionsTask that reads the fragment's views,
 * model and refreshPending flag through the package-level static accessors and redraws the list.
 * Tapping a row opens the editor, and the adapter's second listener opens an action sheet whose
 * choice returns in onAction to delete, duplicate, mark paid or unpaid, or share. applySearch
 * swaps the observed LiveData for one built from the search text.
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
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.PayWay;
import com.cyvitia.zintego.ui.reports.ReportType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionSheetDialog;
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
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class InvoicesAllFragment extends BaseFragment implements
        InvoiceActionMenu.ActionListener
{
    private InvoicesAllModel   model;
    private RecyclerView       recyclerView;
    private InvoiceListAdapter adapter;
    private View       emptyLabel;
    private View searchEmptyLabel;
    private View       emptyImageView;
    private View searchEmptyImageView;

    /**
     * Kept so applySearch can detach this observer before loadInvoices attaches one for the new
     * query.
     */
    private LiveData invoicesLiveData;

    /**
     * Shared debounce timestamp for row taps, action taps and the add button. With the 600 ms row
     * window, a tap at 10000 ms is taken, one at 10400 ms is ignored and one at 10700 ms is taken
     * again.
     */
    private long lastClickTime = 0;
    /**
     * Raised when the editor is opened from a row and read and cleared by LoadSectionsTask, which
     * then skips one redraw if nothing was changed.
     */
    private boolean refreshPending;

    /**
     * Kept so onAction can dismiss the sheet after handling any event.
     */
    ActionSheetDialog actionDialog;
    /**
     * Set by showActionDialog and read by every onAction branch, because the menu callback carries
     * only the event and not the invoice.
     */
    long selectedInvoiceId;

    /**
     * These static accessors give LoadSectionsTask, a separate class in this package, access to
     * the fragment's private views, model, adapter and refresh flag.
     */
    static InvoiceListAdapter getAdapter(InvoicesAllFragment fragment) {
        return fragment.adapter;
    }

    static View getSearchEmptyImageView(InvoicesAllFragment fragment) {
        return fragment.searchEmptyImageView;
    }

    static View getEmptyImageView(InvoicesAllFragment fragment) {
        return fragment.emptyImageView;
    }

    static InvoicesAllModel getModel(InvoicesAllFragment fragment) {
        return fragment.model;
    }

    static View getSearchEmptyLabel(InvoicesAllFragment fragment) {
        return fragment.searchEmptyLabel;
    }

    static View getEmptyLabel(InvoicesAllFragment fragment) {
        return fragment.emptyLabel;
    }

    static RecyclerView getRecyclerView(InvoicesAllFragment fragment) {
        return fragment.recyclerView;
    }

    static boolean isRefreshPending(InvoicesAllFragment fragment) {
        return fragment.refreshPending;
    }

    static void setRefreshPending(InvoicesAllFragment fragment, boolean refreshPending) {
        fragment.refreshPending = refreshPending;
    }

    /**
     * Each emission gets its own task, posted 100 ms later on the main thread. Nothing removes an
     * earlier post, so several quick emissions each lead to a run, in posting order.
     */
    private void scheduleSectionUpdate(String query, PagedList invoices) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable action = new LoadSectionsTask(this, invoices, query);
        handler.postDelayed(action, 100);
    }

    public static InvoicesAllFragment newInstance() {
        return new InvoicesAllFragment();
    }

    /**
     * The query is kept by the observer lambda and later passed to LoadSectionsTask, which uses
     * its length to choose between the plain and the search empty state.
     */
    private void loadInvoices(String query)
    {
        invoicesLiveData = model.getAllInvoices(query);
        if (invoicesLiveData != null)
        {
            invoicesLiveData.getValue();
        }
        // The fragment's view is the lifecycle owner here, so this observer ends with the view.
        // applySearch removes it before registering the next one.
        invoicesLiveData.observe(getViewLifecycleOwner(), invoices ->
        {
            scheduleSectionUpdate(query, (PagedList) invoices);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.fragment_invoices_all, container, false);

        ViewModelFactory modelFactory = ViewModelFactory.getInstance(getActivity());
        // The provider is scoped to this fragment, so the same model instance survives as long as
        // the fragment does, and the factory supplies its repository.
        model = new ViewModelProvider(this, modelFactory).get(InvoicesAllModel.class);

        recyclerView     = view.findViewById(ResourceIds.recycler_view);

        emptyLabel  = view.findViewById(ResourceIds.section_label);
        emptyImageView  = view.findViewById(ResourceIds.imageView);
        searchEmptyLabel  = view.findViewById(ResourceIds.section_label_search);
        searchEmptyImageView  = view.findViewById(ResourceIds.imageView_search);

        // The first listener handles a row's main click and opens the editor. The second one opens
        // the action sheet for that row.
        adapter = new InvoiceListAdapter(new InvoiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long invoiceId) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) { return; }
                lastClickTime = SystemClock.elapsedRealtime();
                // The changed flag is cleared, and refreshPending is raised once the editor really
                // opens. On return, LoadSectionsTask skips the redraw unless something set the
                // flag again in the meantime.
                AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), false);
                // Ids of zero or below are ignored, and the editor opens only if the invoice can
                // still be loaded from the repository.
                if (invoiceId > 0)
                {
                    InvoiceDataRepository db = InvoiceDataRepository.getInstance(getContext());
                    InvoiceEntity invoice = db.loadInvoiceById(invoiceId);
                    if (invoice != null)
                    {
                        refreshPending = true;
                        Intent i = new Intent(getActivity(), ActivityAddInvoice.class);
                        // The editor reads this extra to know which invoice to open.
                        i.putExtra("invoice_id_to_start_with", invoiceId);
                        startActivity(i);
                    }
                }
            }
        }, new InvoiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long id) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) { return; }
                lastClickTime = SystemClock.elapsedRealtime();
                showActionDialog(id);
            }
        });
        recyclerView.setAdapter(adapter);
        try
        {
            // If this call throws, it is retried once on the main looper 200 ms later.
            onLoadFailed();
        }
        catch (Exception e)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable actionLoadFailed = new Runnable() {
                @Override
                public void run() {
                    InvoicesAllFragment.this.onLoadFailed();
                }
            };
            handler.postDelayed(actionLoadFailed, 200);
        }

        // The first load uses the bare pattern "%", while applySearch wraps user text as "%text%".
        // A query of length one therefore reaches LoadSectionsTask as "no search".
        loadInvoices("%");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAction(DialogEvents event)
    {
        long id;
        // Each branch compares the event on its own. The sheet is dismissed at the end whatever
        // the event was.
        if (event == DialogEvents.DELETE)
        {
            id = selectedInvoiceId;
            if (id > 0)
            {
                // A final copy is needed because id is assigned again in later branches and so
                // can't be captured by the anonymous callback.
                final long invoiceId = id;
                ConfirmDialog confirmdlg = new ConfirmDialog(getActivity());
                Window w = confirmdlg.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                // Clears the dim flag so the list stays undimmed behind the confirmation dialog.
                lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                w.setAttributes(lp);

                confirmdlg.setNegativeCallback(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        return false;
                    }
                });
                confirmdlg.setPositiveCallback(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result)
                    {
                        // Deletion only happens on the positive button. The changed-invoice
                        // preference is set before the row is removed.
                        InvoiceDataRepository db = InvoiceDataRepository.getInstance(requireContext());
                        InvoiceEntity i = db.loadInvoiceById(invoiceId);
                        AppPreferences.setWasChangedInvoice(requireContext(), true);
                        db.remove(i);
                        return false;
                    }
                });
                confirmdlg.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_delete_title));
                confirmdlg.setMessageText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_delete_text_invoice));
                confirmdlg.setPositiveText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_yes));
                confirmdlg.setNegativeText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_no));
                confirmdlg.show();
                // Set after show so that only the two buttons close the dialog, not a touch
                // outside it.
                confirmdlg.setCanceledOnTouchOutside(false);
            }
        }
        if (event == DialogEvents.DUPLICATE)
        {
            id = selectedInvoiceId;
            if (id > 0)
            {
                // Duplication runs only when both purchase checks return false, meaning neither
                // the purchase dialog nor the purchase screen was shown.
                if (!ZintegoApplication.ensurePurchaseDialog(requireContext()))
                {
                    if (!ZintegoApplication.showPurchaseScreen(getActivity(), true))
                    {

                        InvoiceDataRepository db = InvoiceDataRepository.getInstance(requireContext());
                        InvoiceEntity invoice = DocumentDuplicator.cloneInvoice(db.loadInvoiceById(id), requireContext());
                        AppPreferences.setWasChangedInvoice(requireContext(), true);
                        // The clone is inserted as a new row, and its generated id is saved in
                        // preferences as the last inserted invoice.
                        long insertId = db.insert(invoice);
                        AppPreferences.setLastInsertedInvoiceId(requireContext(), insertId);

                        ReportsDataRepository repo = ReportsDataRepository.getInstance(requireContext());
                        // Also records a reports entry of invoice type stamped with the current
                        // time in milliseconds as a string.
                        ReportsEntity dailyReport = new ReportsEntity(
                                ReportType.INVOICE.name(), "0", System.currentTimeMillis() + "", "0");
                        repo.insert(dailyReport);
                    }
                }


            }
        }
        if (event == DialogEvents.PAID)
        {
            // The changed flag is set before the id check, so it is raised even when no invoice is
            // selected.
            AppPreferences.setWasChangedInvoice(requireContext(), true);
            id = selectedInvoiceId;
            if (id > 0)
            {
                InvoiceDataRepository db = InvoiceDataRepository.getInstance(requireContext());
                InvoiceEntity invoice = db.loadInvoiceById(id);

                String paysListPrep = invoice.getPaymentsList();

                JSONArray pays = null;

                String balanceDue  = invoice.getBalanceDue();
                String paysList = paysListPrep;

                // A payment is added only for a non-null balance that parses to more than zero, so
                // a non-numeric balance string makes parseDouble throw. A zero or null balance
                // keeps the stored payments and balance and only changes the status.
                if (invoice.getBalanceDue() != null)
                {
                    if (Double.parseDouble(invoice.getBalanceDue()) > 0)
                    {
                        // An empty or missing payments list, and one that fails to parse, both
                        // become an empty JSON array.
                        if (paysList == null || paysList.length() == 0)
                        {
                            paysList = "[]";
                        }
                        try
                        {
                            pays = new JSONArray(paysList);
                        }
                        catch (JSONException ignored) {
                        }

                        if (pays == null)
                        {
                            pays = new JSONArray();
                        }

                        // The outstanding balance is recorded as an automatic payment
                        PayWay payWay = PayWay.AUTO;
                        Date date = new Date(System.currentTimeMillis());
                        // The date uses the region's chosen date pattern from string resources,
                        // formatted in the device locale, and month names are then localized to
                        // the region's language.
                        int formatRes = DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(requireContext())).getFormatRes();
                        String simplePatternForDateFormat = getString(formatRes);
                        SimpleDateFormat sFormat = new SimpleDateFormat(simplePatternForDateFormat, Locale.getDefault());
                        String dateString = sFormat.format(date);
                        dateString = DateFormat.localizeMonths(dateString, AppPreferences.getDefaultRegionLanguage(requireContext()));
                        dateString += "";

                        String autoNoteStr = getString(StringResourceIds.pay_method_auto_note);


                        // The whole balance becomes the payment amount. For example, a balance of
                        // "120.5" with no prior payments yields one AUTO entry of "120.5", and the
                        // balance is then set to "0".
                        Payment payment = new Payment(invoice.getBalanceDue() + "",
                                " ", payWay, dateString, autoNoteStr);

                        try
                        {
                            pays.put(new JSONObject(payment.toJsonString()));
                        }
                        catch (JSONException e)
                        {
                        }


                        paysList = "" + pays;


                        balanceDue = "0";
                    }
                }




                // Rebuilds the entity by copying every field except the payments list, balance due
                // and status, which becomes "paid". The constructor is positional, so the argument
                // order must match it exactly.
                db.update(    new InvoiceEntity(invoice.getId(), invoice.getNumber(),
                        invoice.getDate(), invoice.getTerms(), invoice.getDueDate(),
                        invoice.getPoNumber(), invoice.getClientID(), invoice.getClientName(),
                        invoice.getClientString(), invoice.getBusinessString(),
                        invoice.getIsFixed(), invoice.getItemsList(), invoice.getCurrency(),
                        invoice.getSubtotal(), invoice.getDiscountType(),
                        invoice.getDiscountAmount(), invoice.getTaxType(), invoice.getTaxlabel() , invoice.getTaxRate(), invoice.getTaxSwitched(),  invoice.getTotal(),
                        paysList,
                        balanceDue,

                        invoice.getPhotosList(), invoice.getPaymentInstructionsBankTransfer(),
                        invoice.getPaymentInstructionsPaypalEmail(), invoice.getPaymentInstructionsCheckPayableTo(),
                        invoice.getPaymentInstructionsOther(), invoice.getSignatureImage(),
                        invoice.getSignatureDate(), invoice.getNotes(), "paid",
                        invoice.getHistoryList(), invoice.getFixTime(), invoice.getFixLang(), invoice.getFixPrefix(), invoice.getCreationDate()
                        , invoice.getIsNewRounding()));

            }
        }
        if (event == DialogEvents.UNPAID)
        {
            AppPreferences.setWasChangedInvoice(requireContext(), true);
            id = selectedInvoiceId;
            if (id > 0)
            {
                InvoiceDataRepository db = InvoiceDataRepository.getInstance(requireContext());

                InvoiceEntity invoice = db.loadInvoiceById(id);



                String paysList = invoice.getPaymentsList();
                // The balance starts at "0" and the list starts empty, so a null stored balance
                // saves "[]" and "0" and drops any stored payments.
                String balanceDue = "0";
                JSONArray pays = new JSONArray();

                if (invoice.getBalanceDue() != null)
                {
                    if (paysList == null || paysList.length() == 0)
                    {
                        paysList = "[]";
                    }
                    JSONArray paysTmp = null;
                    try
                    {
                        paysTmp = new JSONArray(paysList);
                    }
                    catch (JSONException ignored) {
                    }
                    if (paysTmp == null)
                    {
                        paysTmp = new JSONArray();
                    }
                    // Drop the automatic payment and restore its amount as the balance due
                    for (int i = 0 ; i < paysTmp.length() ; i++)
                    {
                        Payment p = null;
                        try
                        {
                            p = Payment.fromJson(paysTmp.getJSONObject(i));
                            if (p.getPayWay().equals(PayWay.AUTO))
                            {
                                balanceDue = p.getAmount();
                            }
                            else
                            {
                                pays.put(new JSONObject(p.toJsonString()));
                            }
                        }
                        catch (JSONException e) {
                            // An entry that fails to parse is logged and left out of the saved
                            // list.
                            e.printStackTrace();
                        }
                    }

                }


                // Same positional copy as the paid branch, but with the filtered payments, the
                // restored balance and an empty status.
                db.update(    new InvoiceEntity(invoice.getId(), invoice.getNumber(),
                        invoice.getDate(), invoice.getTerms(), invoice.getDueDate(),
                        invoice.getPoNumber(), invoice.getClientID(), invoice.getClientName(),
                        invoice.getClientString(), invoice.getBusinessString(),
                        invoice.getIsFixed(), invoice.getItemsList(), invoice.getCurrency(),
                        invoice.getSubtotal(), invoice.getDiscountType(),
                        invoice.getDiscountAmount(), invoice.getTaxType(), invoice.getTaxlabel(), invoice.getTaxRate(), invoice.getTaxSwitched(), invoice.getTotal(),
                        pays.toString(), balanceDue,
                        invoice.getPhotosList(), invoice.getPaymentInstructionsBankTransfer(),
                        invoice.getPaymentInstructionsPaypalEmail(), invoice.getPaymentInstructionsCheckPayableTo(),
                        invoice.getPaymentInstructionsOther(), invoice.getSignatureImage(),
                        invoice.getSignatureDate(), invoice.getNotes(), "",
                        invoice.getHistoryList(), invoice.getFixTime(), invoice.getFixLang(), invoice.getFixPrefix(), invoice.getCreationDate()
                        , invoice.getIsNewRounding()));

            }
        }
        if (event == DialogEvents.SHARE)
        {
            // Sharing goes ahead unless the purchase dialog was shown. No invoice id is passed as
            // an extra, but showActionDialog has already stored the selected id in preferences.
            if (!ZintegoApplication.ensurePurchaseDialog(requireContext()))
            {
                Intent share = new Intent(requireContext(), ActivityShare.class);
                share.putExtra("started_from_invoice_or_estimate", true);
                startActivity(share);
            }
        }
        if (actionDialog != null)
        {
            actionDialog.dismiss();
        }
    }

    /**
     * The id is kept both in selectedInvoiceId for onAction and in preferences. The invoice is
     * loaded three times through the model, so it must exist or the status lookup throws.
     */
    public void showActionDialog(long Id)
    {
        selectedInvoiceId = Id;
        AppPreferences.setActualInvoiceId(getActivity(), Id);
        // Which actions are offered depends on whether the stored status equals "paid".
        ArrayList actions = DialogEvents.getActionsForPaid(model.loadInvoiceById(Id).getStatus().equals("paid"));
        // This fragment is passed as the menu's listener, so the chosen action comes back through
        // onAction.
        InvoiceActionMenu im = new InvoiceActionMenu(requireContext(), actions, model.loadInvoiceById(Id).getNumber(), model.loadInvoiceById(Id).getFixPrefix(), this);
        actionDialog = new ActionSheetDialog(getActivity(), im);
        actionDialog.show();
        actionDialog.setCanceledOnTouchOutside(false);
    }

    public void onLoadFailed()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)   {
        super.onActivityCreated(savedInstanceState);
        // The add button belongs to the host activity's layout, not this fragment's, so it is
        // looked up once the activity exists.
        ImageView fab = getActivity().findViewById(ResourceIds.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses a shorter 500 ms window but the same lastClickTime as the row taps, so a
                // row tap also blocks the add button briefly.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500 && SystemClock.elapsedRealtime() > lastClickTime) { return; }
                lastClickTime = SystemClock.elapsedRealtime();
                if (ZintegoApplication.ensurePurchaseDialog(getActivity())){return;}
                if (ZintegoApplication.showPurchaseScreen(getActivity(), true)){return;}

                Intent i = new Intent(getActivity(), ActivityAddInvoice.class);
                // The host must be MainActivity, because its createInvoice result is passed to the
                // editor as the id to open.
                i.putExtra("invoice_id_to_start_with", ((MainActivity)getActivity()).createInvoice());
                startActivity(i);
            }
        });
    }

    public void applySearch(String query) {
        if (invoicesLiveData != null)
        {
            // Removes the previous query's observer so that only one LiveData feeds the list. For
            // example, the query "acme" is loaded as "%acme%".
            invoicesLiveData.removeObservers(getViewLifecycleOwner());
        }
        loadInvoices( "%" + query + "%");
    }
}
