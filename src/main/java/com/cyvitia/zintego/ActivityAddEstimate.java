/*
 * Hosts the estimate editor: a tab pager opened on the estimate id from the intent, a floating
 * share button with a slide-out panel, and an overflow menu for duplicate, delete and PDF export.
 * onCreate stores the estimate id as the actual estimate id in AppPreferences, and validation, PDF
 * building, export and upload read it back from there. Sharing renders a PDF into the cache folder
 * and uploads it through ApiServer with a ShareCallback. When the server returns a link id,
 * shareEstimateLink copies the link and opens a send chooser. Storage permission requests resume
 * in onRequestPermissionsResult, where isPDFRequest picks export or share.
 */
package com.cyvitia.zintego;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.data.ReportsDataRepository;
import com.cyvitia.zintego.data.ReportsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.Taxes;
import com.cyvitia.zintego.requests.ChooserReceiverEstimate;
import com.cyvitia.zintego.ui.reports.ReportType;
import com.cyvitia.zintego.views.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import unnamed.BooleanPredicate;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.DocumentDuplicator;
import unnamed.EstimatePagerAdapter;
import unnamed.ImageFileUtils;
import unnamed.LayoutRes;
import unnamed.LineItem;
import unnamed.PdfExporter;
import androidx.core.app.ActivityCompat;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ApiServer;
import unnamed.ServerConfig;

public class ActivityAddEstimate extends BaseActivityRotation {

    /**
     * Share button; its icon shows the close image while the share panel is open and the share
     * image while it is closed.
     */
    private ImageView fab;

    /**
     * Share panel toggled by the fab and hidden again before either share action runs.
     */
    private View container;
    /**
     * Panel entry that opens the share screen.
     */
    private View emailContainer;
    /**
     * Panel entry that renders the PDF and uploads it for a link share.
     */
    private View otherContainer;

    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. The fab and both panel
     * entries share it, so a tap on any of them blocks the others for 600 ms.
     */
    private long lastClickTime = 0;
    /**
     * True when storage permission was requested for the menu export, false when it was requested
     * for sharing. It is saved under "mFromSave" so the choice survives recreation while the
     * permission dialog is up.
     */
    private boolean isPDFRequest;


    /**
     * Finishes without setting a result.
     */
    private void closeScreen() {
        finish();
    }


    /**
     * Renders the current document into the cache subfolder "mypdf/". For an estimate (fixed
     * false, as both callers pass), rendering runs in the background and the upload starts once it
     * succeeds. With fixed true it renders the invoice stored as the actual invoice id through
     * PdfExporter.invoiceToPdf instead.
     */
    private void preparePdf(boolean fixed)
    {
        // Cache path plus "mypdf/"; mkdirs creates the folder and any missing parents on first
        // use.
        String strPdf = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        File file = new File(strPdf);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A one-element array lets the anonymous predicate below change the flag, because captured
        // locals must be effectively final.
        final boolean[] isResult = new boolean[1];
        final String language = AppPreferences.getDefaultRegionLanguage(this);
        final Boolean convertToInvoice = false;
        if (fixed)
        {
            long invoiceId = AppPreferences.getActualInvoiceId(this);
            InvoiceEntity invoiceEntity = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);
            // File name is prefix plus number, e.g. prefix "INV" and number "007" give
            // "INV007.pdf".
            String invoicePdf = strPdf + invoiceEntity.getFixPrefix() + invoiceEntity.getNumber() + ".pdf";
            File pdfFile = new File(invoicePdf);

            isResult[0] = true;

            {
                BusinessDataRepository businessDataRepository = BusinessDataRepository.getInstance(this);
                // Placeholder used when no business is stored: display name "default_name" and
                // every other field empty.
                BusinessEntity businessEntity = new BusinessEntity("default_name", "", "", "", "", "", "", "", "", "", "", "","", "", "","");
                // When several businesses exist, the first one loaded is used.
                if (businessDataRepository.loadAllBusinesses().length > 0) {
                    businessEntity = businessDataRepository.loadAllBusinesses()[0];
                }
                // The stored client is loaded by id first. It is then replaced by the JSON
                // snapshot kept on the invoice when that snapshot is non-empty, and the business
                // is handled the same way. A snapshot that fails to parse leaves the earlier value
                // in place, because the exception is swallowed.
                ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(invoiceEntity.getClientID());
                try {
                    if (invoiceEntity.getClientString() != null && invoiceEntity.getClientString().length() > 0) {
                        JSONObject clientJO = new JSONObject(invoiceEntity.getClientString());
                        clientEntity = ClientEntity.getClientEntity(clientJO);
                    }
                    if (invoiceEntity.getBusinessString() != null && invoiceEntity.getBusinessString().length() > 0) {
                        JSONObject businessJO = new JSONObject(invoiceEntity.getBusinessString());
                        businessEntity = BusinessEntity.getBusinessEntity(businessJO, this);
                    }
                } catch (Exception e) {
                }

                // Display strings for the share message: number label, sender name, email, first
                // address line and formatted total.
                final String number = invoiceEntity.getFixPrefix() + invoiceEntity.getNumber();
                final String name = businessEntity.getDisplayedName();
                final String email = businessEntity.getEmail();
                final String address = businessEntity.getAddress1();
                final String total =  AmountFormatter.format(invoiceEntity.getTotal());
                final String currency = invoiceEntity.getCurrency();

                PdfExporter.invoiceToPdf(this, businessEntity, invoiceEntity, clientEntity);
            }
        }
        else{
            long estimateId = AppPreferences.getActualEstimateId(this);
            final String estimateIdString = ""+estimateId;
            EstimateEntity estimateEntity = EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);
            // Same name on every share, e.g. ".../mypdf/EST007.pdf", so a new render replaces the
            // previous file.
            final String estimatePdf = strPdf + estimateEntity.getFixPrefix() + estimateEntity.getNumber() + ".pdf";
            File pdfFile = new File(estimatePdf);

            isResult[0] = true;

            {
                BusinessDataRepository businessDataRepository = BusinessDataRepository.getInstance(this);
                BusinessEntity businessEntity = new BusinessEntity("default_name", "", "", "", "", "", "", "", "", "", "","", "", "", "","");
                if (businessDataRepository.loadAllBusinesses().length > 0) {
                    businessEntity = businessDataRepository.loadAllBusinesses()[0];
                }
                // Same client and business resolution as the invoice branch: the stored record
                // first, then the document's JSON snapshot when it is present and parses.
                ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(estimateEntity.getClientID());
                try {
                    if (estimateEntity.getClientString() != null && estimateEntity.getClientString().length() > 0) {
                        JSONObject clientJO = new JSONObject(estimateEntity.getClientString());
                        clientEntity = ClientEntity.getClientEntity(clientJO);
                    }
                    if (estimateEntity.getBusinessString() != null && estimateEntity.getBusinessString().length() > 0) {
                        JSONObject businessJO = new JSONObject(estimateEntity.getBusinessString());
                        businessEntity = BusinessEntity.getBusinessEntity(businessJO, this);
                    }
                } catch (Exception e) {
                }

                final String number = estimateEntity.getFixPrefix() + estimateEntity.getNumber();
                final String name = businessEntity.getDisplayedName();
                final String email = businessEntity.getEmail();
                final String address = businessEntity.getAddress1();
                final String total = AmountFormatter.format(estimateEntity.getTotal());
                final String currency = estimateEntity.getCurrency();

                // The predicate receives whether rendering succeeded. A false result sets the flag
                // and stops; only a successful render reaches uploadAndSendEstimate with the
                // strings computed above.
                new PdfExporter.EstimatePdfTask(true, this, businessEntity, estimateEntity, clientEntity, pdfFile,
                        new BooleanPredicate() {
                            @Override
                            public boolean test(Boolean t) {
                                boolean result = t;
                                if (!result)
                                {
                                    isResult[0] = result;
                                }
                                if (!isResult[0])
                                {
                                    return true;
                                }
                                uploadAndSendEstimate(estimatePdf, number, name, email, address, total, currency, language, convertToInvoice, estimateIdString);
                                return true;
                            }
                        }).execute();
            }
        }
    }

    /**
     * Runs whenever the user leaves the screen: back press, back button, after duplicating or
     * after deleting. It either closes at once or first shows a dialog listing what is wrong with
     * the stored estimate.
     */
    private void validateEstimate() {
        long estimateId = AppPreferences.getActualEstimateId(this);
        EstimateEntity estimateEntity = EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);
        // A missing estimate, such as one just deleted, closes the screen with no checks.
        if (estimateEntity == null) {
            closeScreen();
            return;
        }

        final String currency = estimateEntity.getCurrency();
        // A total that is null or not numeric stays 0, so it never trips the negative-total check
        // below.
        double decimalTotal = 0;
        try {
            String total = estimateEntity.getTotal();
            decimalTotal = Double.parseDouble(total);
        } catch (Exception e){}

        Taxes.fromName(estimateEntity.getTaxType());
        String taxRateString = estimateEntity.getTaxRate();
        // An empty or unparsable tax rate stays 0.0.
        double taxRate = 0.0d;
        if (taxRateString != null && taxRateString.length() > 0) {
            try {
                taxRate = Double.parseDouble(taxRateString);
            } catch (Exception ignored) {
            }
        }
        String itemsArrayString = estimateEntity.getItemsList();

        // Only item strings longer than one character are parsed into LineItem rows, and each
        // row's total is recalculated.
        if (itemsArrayString != null &&
                itemsArrayString.length() > 1) {
            try {
                JSONArray holderInvoiceItems = new JSONArray(itemsArrayString);
                int itemsCount = holderInvoiceItems.length();

                for (int i = 0; i < holderInvoiceItems.length(); i++) {
                    JSONObject row = holderInvoiceItems.getJSONObject(i);
                    LineItem rowInvoiceItem = LineItem.fromJson(row);
                    // For documents that are not fixed, rows linked to a catalogue item (id above
                    // 0) are rebuilt from that item's current description, cost, currency, notes
                    // and tax, keeping the row's quantity and discount.
                    if (!estimateEntity.getIsFixed()) {
                        long itemsEntityId = rowInvoiceItem.getItemsEntityId();
                        if (itemsEntityId > 0) {
                            ItemsEntity itemsEntity = ItemsDataRepository.getInstance(getApplicationContext()).loadItems(itemsEntityId);
                            if (itemsEntity != null)
                                rowInvoiceItem = new LineItem(itemsEntity.getId(), itemsEntity.getDescription(),
                                        Double.parseDouble(itemsEntity.getCost()),
                                        rowInvoiceItem.getQuantity(), rowInvoiceItem.getDiscount(), rowInvoiceItem.getDiscountType(),
                                        com.cyvitia.zintego.helpers.Currency.findByCode(itemsEntity.getCurrency()),
                                        itemsEntity.getSwitcher(), itemsEntity.getTotalCost(), itemsEntity.getNotes(),
                                        itemsEntity.getTaxPercent());
                        }
                    }
                    // Any JSON error or unparsable cost ends the loop silently. The checks below
                    // use only the total, the client id and the raw item string.
                    rowInvoiceItem.calculateTotal();
                }

            } catch (Exception ex) {

            }
        }

        // Error lines are numbered in the order they are checked and joined with ",\n". For
        // example, a total of -5 and client id -1 give "1. <total error>,\n2. <no client error>".
        String msg = "";
        int count = 0;

        // Only negative totals are reported; zero passes.
        if (decimalTotal < 0) {
            count += 1;
            msg = msg + "" + count + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_total_coast);
        }

        // A client id below zero is reported as a missing client.
        if (estimateEntity.getClientID() < 0) {
            if (msg.length() > 0)
                msg = msg + ",\n";
            count += 1;
            msg = msg + "" + count + ". ";
            msg = msg + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_no_client);
        }

        // Fewer than ten characters counts as no items, so "[]" fails just like null.
        if (estimateEntity.getItemsList() == null || estimateEntity.getItemsList().length()<10) {
            if (msg.length() > 0)
                msg = msg + ",\n";
            count += 1;
            msg = msg + "" + count + ". ";
            msg = msg + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_no_item);
        }

        // While a dialog is already open, another exit request closes the screen directly instead
        // of stacking a second dialog.
        if (!dialogShowing) {
            // With no errors, or with error popups turned off in preferences, the screen closes
            // immediately.
            if (msg.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                ConfirmDialog2 dialog2 = new ConfirmDialog2(ActivityAddEstimate.this);
                Window window = dialog2.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Clears the dim flag so the screen behind the dialog stays undimmed.
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;//dim 0%
                window.setAttributes(layoutParams);

                // Closing the dialog only clears the flag; the screen stays open for editing.
                dialog2.setCloseListener((new ResultCallback2() {
                    @Override
                    public boolean onResult(String s) {
                        dialogShowing = false;
                        return false;
                    }
                }));

                // The negative choice leaves without a result.
                dialog2.setNegativeListener((new ResultCallback2() {
                    @Override
                    public boolean onResult(String s) {
                        closeScreen();
                        dialogShowing = false;
                        return false;
                    }
                }));

                // The positive choice leaves with RESULT_OK and an empty intent.
                dialog2.setPositiveListener((new ResultCallback2() {
                    @Override
                    public boolean onResult(String s) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ActivityAddEstimate.this.finish();
                        dialogShowing = false;
                        return false;
                    }
                }));
                dialog2.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog2.setMessageText(msg);
                dialog2.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog2.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                //set dialog not closable out of area
                if (!ActivityAddEstimate.this.isFinishing() && !ActivityAddEstimate.this.isDestroyed()) {
                    // Showing is skipped for a finishing or destroyed activity, since a dialog
                    // cannot attach to its window. Outside touches are disabled only after show so
                    // the dialog cannot be dismissed by tapping elsewhere.
                    dialog2.show();
                    dialog2.setCanceledOnTouchOutside(false);
                }

            } else {
                closeScreen();
            }
        } else {
            closeScreen();
        }
    }

    /**
     * Only delegates to super; no request code, including the chooser's 4001, is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back press goes through validation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        validateEstimate();
    }

    /**
     * True while the validation dialog is open; each of its three listeners clears it.
     */
    private boolean dialogShowing;

    /**
     * Read and written only through getSharingEnabled and setSharingEnabled.
     */
    private boolean sharingEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_estimate);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        // Restores which permission flow was pending before recreation.
        if (savedInstanceState != null) {
            isPDFRequest = savedInstanceState.getBoolean("mFromSave");
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar);
        View parentView = getSupportActionBar().getCustomView();
        // The toolbar that holds the custom view gets zero insets and padding so the custom bar
        // spans the full width.
        Toolbar parent =(Toolbar) parentView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);
        getSupportActionBar().setElevation(0);

        TextView titleTextView = parentView.findViewById(ResourceIds.txt_action_title);
        // The action bar's back button runs the same validation as the system back press.
        titleTextView.setText(StringResourceIds.txt_estimate);

        View btnBack = parentView.findViewById(ResourceIds.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateEstimate();
            }
        });

        View btnDots = parentView.findViewById(ResourceIds.btn_dots);
        btnDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });

        final EstimatePagerAdapter adapter = new EstimatePagerAdapter(this, getSupportFragmentManager());
        // Id of the estimate to open; -1 when the intent carries none.
        long startInvoiceID = -1;
        if (getIntent().hasExtra("invoice_id_to_start_with")) {
            startInvoiceID = getIntent().getLongExtra("invoice_id_to_start_with", -1);
        }

        container = findViewById(ResourceIds.container_share);
        emailContainer = findViewById(ResourceIds.container_share_email);
        otherContainer = findViewById(ResourceIds.container_share_other);
        // Set up the ViewPager with the sections adapter.
        final MyViewPager pager = findViewById(ResourceIds.view_pager);

        final long startInvoiceIDFinal = startInvoiceID;
        final long activeIdResult = startInvoiceIDFinal;
        // Runs 100 ms later on the main thread. It sets the adapter's start id, records that id as
        // the actual estimate id that validation, PDF building and upload read, and then attaches
        // the adapter and the tabs. Until it runs, the preference still holds whatever id was
        // stored before.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setStartId(activeIdResult);
                AppPreferences.setActualEstimateId(ActivityAddEstimate.this, activeIdResult);
                pager.setAdapter(adapter);
                final TabLayout tabLayout =  findViewById(ResourceIds.tabs);
                tabLayout.setupWithViewPager(pager);
            }
        }, 100);

        fab = findViewById(ResourceIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // See whether is a multiple click, or not
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    // A tap within 600 ms of the last accepted one is dropped. For example, after
                    // a tap accepted at 10,000 ms, a tap at 10,400 is ignored and one at 10,650
                    // passes. A clock reading not later than lastClickTime also lets the tap
                    // through.
                    return;
                }
                // Preventing multiple clicks
                lastClickTime = SystemClock.elapsedRealtime();
                toggleSharePanel();
            }
        });
        // Swallows taps on the panel background so they do not fall through to views underneath.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume taps on the panel
            }
        });
        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // See whether is a multiple click, or not
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    // Same 600 ms guard, sharing lastClickTime with the fab.
                    return;
                }
                // Preventing multiple clicks
                lastClickTime = SystemClock.elapsedRealtime();

                openShareScreen();
            }
        });
        otherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // See whether is a multiple click, or not
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    // Same 600 ms guard as the other share entries.
                    return;
                }
                // Preventing multiple clicks
                lastClickTime = SystemClock.elapsedRealtime();

                sharePdf();
            }
        });


    }

    /**
     * Creates an invoice that copies the estimate's fields under a fresh zero-padded number, using
     * the current default date format, language and invoice prefix. The new invoice id goes back
     * to the caller in the result intent under "invoice_id_from_estimate", and the activity
     * finishes.
     */
    public void convertEstimateToInvoice(long estimateId) {
        EstimateEntity estimateEntity =
                EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);
        long lastNumber = AppPreferences.getActualInvoiceNumber(this);
        String newNumber = "" + lastNumber;
        // Numbers below 100 are padded to three digits: 7 becomes "007", 42 becomes "042", 123
        // stays "123".
        if (lastNumber < 10) {
            newNumber = "00" + lastNumber;
        } else if (lastNumber < 100) {
            newNumber = "0" + lastNumber;
        }
        // Numbers already used by an invoice are skipped. For example, with 7 stored and both
        // "007" and "008" taken, the new invoice gets "009".
        InvoiceDataRepository invoiceDataRepository = InvoiceDataRepository.getInstance(this);
        // skip numbers already taken
        while (invoiceDataRepository.loadAnyInvoiceByNumber(newNumber) != null) {
            lastNumber += 1;
            newNumber = "" + lastNumber;
            if (lastNumber < 10) {
                newNumber = "00" + lastNumber;
            } else if (lastNumber < 100) {
                newNumber = "0" + lastNumber;
            }
        }
        // The stored counter is one past the number used, so the example above stores 10.
        AppPreferences.setActualInvoiceNumber(this, lastNumber + 1);

        String dateFormat = AppPreferences.getDefaultRegionDateFormat(this);
        String language = AppPreferences.getDefaultRegionLanguage(this);
        String prefix = AppPreferences.getDefaultInvoicePrefix(this);

        InvoiceEntity invoiceEntity = new InvoiceEntity(newNumber,
                estimateEntity.getDate(),
                estimateEntity.getTerms(),
                estimateEntity.getDueDate(),
                estimateEntity.getPoNumber(),
                estimateEntity.getClientID(),
                estimateEntity.getClientName(),
                estimateEntity.getClientString(),
                estimateEntity.getBusinessString(),
                estimateEntity.getIsFixed(),
                estimateEntity.getItemsList(),
                estimateEntity.getCurrency(),
                estimateEntity.getSubtotal(),
                estimateEntity.getDiscountType(),
                estimateEntity.getDiscountAmount(),
                estimateEntity.getTaxType(),
                estimateEntity.getTaxlabel(),
                estimateEntity.getTaxRate(),
                estimateEntity.getTaxSwitched(),
                estimateEntity.getTotal(),
                estimateEntity.getPaymentsList(),
                estimateEntity.getBalanceDue(),
                estimateEntity.getPhotosList(),
                estimateEntity.getPaymentInstructionsBankTransfer(),
                estimateEntity.getPaymentInstructionsPaypalEmail(),
                estimateEntity.getPaymentInstructionsCheckPayableTo(),
                estimateEntity.getPaymentInstructionsOther(),
                estimateEntity.getSignatureImage(),
                estimateEntity.getSignatureDate(),
                estimateEntity.getNotes(),
                "",
                estimateEntity.getHistoryList(),
                dateFormat,
                language,
                prefix,
                estimateEntity.getCreationDate(),
                Boolean.TRUE);

        //add
        invoiceDataRepository = InvoiceDataRepository.getInstance(this);
        // The changed flag is set before the insert, so it is set even if the insert fails.
        AppPreferences.setWasChangedInvoice(this, true);
        long invoiceId = (invoiceDataRepository.insert(invoiceEntity));

        AppPreferences.setLastInsertedInvoiceId(this, invoiceId);
        // Adds a report row of type INVOICE stamped with the current time in milliseconds, with
        // the other two fields set to "0".
        ReportsEntity reportsEntity = new ReportsEntity(ReportType.INVOICE.name(), "0", "" + System.currentTimeMillis(), "0");
        ReportsDataRepository.getInstance(this).insert(reportsEntity);

        Intent intent = new Intent();
        intent.putExtra("invoice_id_from_estimate", invoiceId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public boolean getSharingEnabled() {
        return sharingEnabled;
    }

    /**
     * Resumes the flow that hasStoragePermission interrupted with request code 1. When write
     * permission is granted it exports if isPDFRequest is set and shares otherwise; when it is
     * denied it shows a toast. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("ContentValues","onRequestPermissionsResult");
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                // Guards against a grant array shorter than the permission array.
                if (grantResults.length>i) {
                    // Permissions are matched by substring of their name, so only the
                    // write-storage entry triggers an action.
                    if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (isPDFRequest) {
                            exportPdf();
                        } else {
                            preparePdf(false);
                        }

                        Log.v("ContentValues","onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                    }
                    else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(ActivityAddEstimate.this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * From API 33 (TIRAMISU) it returns true without checking. Below that it returns true if
     * WRITE_EXTERNAL_STORAGE is granted. Otherwise it requests the permission with code 1 and
     * returns false, and the callers then do nothing until onRequestPermissionsResult calls them
     * again.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v("ContentValues","Permission is granted");
            return true;
        } else {

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues","Permission is granted");
                return true;
            } else {

                Log.v("ContentValues","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back under the same key in onCreate.
        savedInstanceState.putBoolean("mFromSave", isPDFRequest);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    public void setSharingEnabled(boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    /**
     * Empty here; ChooserToastRunnable and NestedChooserToastRunnable call it with false after a
     * link send succeeds.
     */
    void onSharingChanged(boolean enabled) {
    }

    /**
     * Writes the current estimate as a PDF into the public Downloads folder off the main thread
     * and reports the result. onPreExecute shows progress, doInBackground returns the file path or
     * an empty string, and onPostExecute hides progress and shows either a dialog with the path or
     * an error toast. The context must be able to host dialogs.
     */
    static class ExportPdfTask extends AsyncTask<String, String, String> {
        /**
         * Always true with the only constructor.
         */
        private final boolean showProgress;
        Context context;

        public ExportPdfTask(Context context) {
            showProgress = true;
            this.context = context;
        }

        protected String createPdf(String... params) {
            try {
                // Public Downloads directory; mkdirs creates it if missing.
                String strPdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";

                File file = new File(strPdf);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Any failure in this block makes the result an empty string, which showResult
                // reports as an error instead of a path.
                String destinationPath = "";
                PdfDocument pdfDoc = null;
                long actualId = AppPreferences.getActualEstimateId(context);

                EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(context);
                EstimateEntity estimateEntity = estimateDataRepository.loadEstimateById(actualId);

                // A timestamp suffix makes each export a new file: prefix "EST", number "007" and
                // time T give "EST007_T.pdf".
                destinationPath = strPdf + estimateEntity.getFixPrefix() + estimateEntity.getNumber() + "_" + System.currentTimeMillis() + ".pdf";
                File pdfFile = new File(destinationPath);

                BusinessDataRepository businessDataRepository = BusinessDataRepository.getInstance(context);
                // Same business and client resolution as preparePdf: stored records first, then
                // the estimate's JSON snapshots when present and parseable.
                BusinessEntity businessEntity = new BusinessEntity("default_name", "", "", "", "", "", "", "", "", "", "", "", "", "", "","");
                if (businessDataRepository.loadAllBusinesses().length > 0) {
                    businessEntity = businessDataRepository.loadAllBusinesses()[0];
                }

                ClientEntity clientEntity = ClientDataRepository.getInstance(context).loadClientById(estimateEntity.getClientID());
                try {
                    if (estimateEntity.getClientString() != null && estimateEntity.getClientString().length() > 0) {
                        JSONObject clientJO = new JSONObject(estimateEntity.getClientString());
                        clientEntity = ClientEntity.getClientEntity(clientJO);
                    }
                    if (estimateEntity.getBusinessString() != null && estimateEntity.getBusinessString().length() > 0) {
                        JSONObject businessJO = new JSONObject(estimateEntity.getBusinessString());
                        businessEntity = BusinessEntity.getBusinessEntity(businessJO, context);
                    }
                } catch (Exception e) {
                }

                // Builds the document in memory; it is written to pdfFile below.
                pdfDoc = PdfExporter.estimateToPdf(context, businessEntity, estimateEntity, clientEntity);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(pdfFile);
                    // PrintStream never throws IOException on write and only records errors, so
                    // checkError after close is what turns a failed write into the empty result.
                    PrintStream ps = new PrintStream(fos, true, StandardCharsets.UTF_8.toString());
                    pdfDoc.writeTo(ps);
                    ps.close();
                    if (ps.checkError()) throw new IOException("write failed");
                } catch (IOException e) {
                    Log.e("ContentValues", "error " + e.toString());
                    pdfDoc.close();
                    return "";
                }

                // The document is closed before addFooters edits the written file.
                pdfDoc.close();
                PdfExporter.addFooters(pdfFile);

                return "" + pdfFile;
            } catch (Exception ex) {
                return "";
            }

        }


        /**
         * An empty or null path means failure and gets a toast; otherwise the path is shown in a
         * non-cancellable dialog whose only button does nothing but close it.
         */
        protected void showResult(String path) {
            if (showProgress) ProgressHelper.hide();
            if (path == null || path.length() == 0) {
                Toast.makeText(context, context.getString(StringResourceIds.error_something2), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                ConfirmDialog dialog = new ConfirmDialog(context);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;//dim 0%
                window.setAttributes(layoutParams);

                dialog.setPositiveListener((new ResultCallback2() {
                    @Override
                    public boolean onResult(String s) {
                        return false;
                    }
                }));

                dialog.setTitleText(context.getApplicationContext().getResources().getString(StringResourceIds.export_title));
                dialog.setMessageText(context.getApplicationContext().getResources().getString(StringResourceIds.export_result, path));
                dialog.setPositiveText(context.getApplicationContext().getResources().getString(StringResourceIds.dialog_close));

                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            } catch (Exception wtf) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return createPdf(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown before the background work starts.
            if (showProgress)
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(StringResourceIds.loading));
        }
    }

    /**
     * Marks the pending flow as export, then starts ExportPdfTask 100 ms later on the main thread
     * when permission is already available. Otherwise the permission result calls this method
     * again.
     */
    private void exportPdf() {
        isPDFRequest = true;
        if (hasStoragePermission())
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExportPdfTask exportPdfTask = new ExportPdfTask(ActivityAddEstimate.this);
                    exportPdfTask.execute("");
                }
            }, 100);
    }

    private void openShareScreen() {
        // Stops when the application's purchase check takes over by returning true.
        if (ZintegoApplication.ensurePurchaseDialog(this)) {
            return;
        }
        // Closes the panel and resets the icon before leaving, so the panel is shut on return.
        container.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.btn_green_share);

        Intent i = new Intent(this, ActivityShare.class);
        // Opens ActivityShare with "started_from_invoice_or_estimate" set to false.
        i.putExtra("started_from_invoice_or_estimate", false);
        startActivity(i);
    }

    private void sharePdf() {
        // Same purchase check as the share screen.
        if (ZintegoApplication.ensurePurchaseDialog(this)) {
            return;
        }

        container.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.btn_green_share);

        // Marks the pending flow as share, so a granted permission later calls preparePdf instead
        // of exporting.
        isPDFRequest = false;
        if (hasStoragePermission())
            preparePdf(false);
    }

    /**
     * Uploads the rendered PDF through ApiServer.sendEmail and hands the answer to ShareCallback.
     * The estimate is reloaded by the actual id into a one-element holder that the callbacks
     * replace after a successful send; the invoice holder starts as null.
     */
    private void uploadAndSendEstimate(final String path, final String number, final String name, final String email, final String address, final String total, final String currency, final String language, final Boolean convertedToInvoice, final String estimateIdString) {
        long estimateId = AppPreferences.getActualEstimateId(this);
        EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(this);
        EstimateEntity estimateEntityLoaded = estimateDataRepository.loadEstimateById(estimateId);
        final EstimateEntity[] estimateEntity = {estimateEntityLoaded};
        final InvoiceEntity[] invoiceEntity = new InvoiceEntity[]{null};
        final JSONArray pdfArray = new JSONArray();
        String strPdf = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        try {
            // The attachment entry's "pdf" value is the path with the cache folder removed, e.g.
            // ".../mypdf/EST007.pdf" becomes "EST007.pdf".
            pdfArray.put(new JSONObject().put("pdf", path.replaceAll(strPdf, "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppPreferences.getV5Token(this).length() > 0) {
            AppPreferences.getDefaultEmailForLogin(this).length();
        }

        // The callback keeps the display strings and the attachment list so a re-login can resend
        // the same request.
        final ShareCallback sendCallbackMy = new ShareCallback(this, number, name, email, address, total, currency, language, convertedToInvoice, estimateIdString,
                invoiceEntity, estimateEntity, pdfArray);

        (new ApiServer(this)).sendEmail(pdfArray, true, sendCallbackMy, number, name, email, address, total, currency, language, convertedToInvoice, estimateIdString);
    }

    /**
     * Called with the link id from the server's "send" answer. It copies the public link to the
     * clipboard, writes the subject and body in English or Russian, and opens a system chooser for
     * a plain-text share.
     */
    void shareEstimateLink(final String number, final String name, final String email, final String address, final String total,  final String currency, final String language, final Boolean convertedToInvoice, final String estimateIdString, final String linkId) {

        // The currency symbol follows the total unless the locale check fails, in which case it
        // leads. With a symbol "$" and total "12.50", that gives "12.50$" or "$12.50".
        String sum = total + Currency.findByCode(currency).getSymbol();
        if (!Currency.isRussianLocale(ActivityAddEstimate.this)) {
            sum = com.cyvitia.zintego.helpers.Currency.findByCode(currency).getSymbol() + total;
        }
        final String finalSum = sum;

        // copy the link to the clipboard
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the clipboard is set on the main thread whichever
                // thread calls this method.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("pdf link", ServerConfig.url(ActivityAddEstimate.this, "https://api.invoices.example/api/l/") + linkId);
                clipboard.setPrimaryClip(clip);
            }
        });

        String subject;
        String message;

        // English text only when the language equals Languages.ENG's string; every other language
        // gets the Russian text.
        if (language.equals(Languages.ENG.toString())) {
            subject = "New estimate " + number + " from " + name;
            message = "Hi,\nPlease find the estimate #" + number + " for " + finalSum + " total from " + name + " in link.\n" +
                    "--\n" +
                    ServerConfig.url(ActivityAddEstimate.this, "https://api.invoices.example/api/l/") + linkId + "\n" +
                    "--\n" +
                    "This message was sent from " + name + " - " + address + " - " + email + "\n" + "Estimate was generated by " + getText(StringResourceIds.link_zintego);
        } else {
            subject = "Новая смета " + number + " от " + name;
            message = "Здравствуйте,\nВысылаем смету #" + number + " на сумму " + finalSum + " от " + name + " по ссылке.\n" +
                    "--\n" +
                    ServerConfig.url(ActivityAddEstimate.this, "https://api.invoices.example/api/l/") + linkId + "\n" +
                    "--\n" +
                    "Это сообщение было отправлено от " + name + " - " + address + " - " + email + "\n" + "Смета был создан с помощью " + getText(StringResourceIds.link_zintego);
        }

        // The chooser reports the chosen target to ChooserReceiverEstimate. A mutability flag is
        // required from API 31, and FLAG_MUTABLE lets the system fill in the chosen component;
        // request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, new Intent(this, ChooserReceiverEstimate.class), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
        // Plain-text send carrying the subject and the body with the link.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        Intent intent = Intent.createChooser(sendIntent, getString(StringResourceIds.text_share_title), pendingIntent.getIntentSender());
        // The chooser starts for a result with code 4001.
        startActivityForResult(intent, 4001);
    }

    private void toggleSharePanel() {

        // Flips the panel's visibility and swaps the fab icon to match.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.btn_green_share_close);
        } else {
            container.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.btn_green_share);
        }
    }

    private void showOverflowMenu(View view) {
        // Popup anchored at the dots button and aligned to its end edge.
        final PopupMenu popup = new PopupMenu(this, view, Gravity.END, 0, R.style.MyPopupMenu);

        popup.inflate(R.menu.popup_menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Duplicate: stops if either purchase check takes over. It clones the estimate
                // whose id came in the intent (only ids above 0), inserts the copy and records it
                // as the last inserted estimate.
                if (itemId == ResourceIds.menu2) {

                    if (ZintegoApplication.ensurePurchaseDialog(ActivityAddEstimate.this)) {
                        return false;
                    }

                    if (ZintegoApplication.showPurchaseScreen(ActivityAddEstimate.this, false)) {
                        return false;
                    }

                    if (getIntent().hasExtra("invoice_id_to_start_with")) {
                        AppPreferences.setWasInvoiceOrEstimateChanged(ActivityAddEstimate.this, true);
                        long estimateId = getIntent().getLongExtra("invoice_id_to_start_with", -1);
                        if (estimateId > 0) {
                            EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(ActivityAddEstimate.this);
                            EstimateEntity estimateEntity = estimateDataRepository.loadEstimateById(estimateId);
                            EstimateEntity estimateEntityNew = DocumentDuplicator.cloneEstimate(estimateEntity, ActivityAddEstimate.this);
                            AppPreferences.setWasChangedEstimate(ActivityAddEstimate.this, true);

                            //add
                            long id = estimateDataRepository.insert(estimateEntityNew);

                            AppPreferences.setLastInsertedEstimateId(ActivityAddEstimate.this, id);
                            // Leaves through validation, so errors in the open estimate can still
                            // prompt a dialog.
                            validateEstimate();

                        }
                    }
                    return true;
                }
                // Delete: asks for confirmation first, and only for an intent id above 0.
                if (itemId == ResourceIds.menu3) {
                    if (getIntent().hasExtra("invoice_id_to_start_with")) {
                        final long estimateId = getIntent().getLongExtra("invoice_id_to_start_with", -1);

                        AppPreferences.setWasInvoiceOrEstimateChanged(ActivityAddEstimate.this, true);
                        if (estimateId > 0) {
                            ConfirmDialog dialog = new ConfirmDialog(ActivityAddEstimate.this);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;//dim 0%
                            window.setAttributes(layoutParams);

                            dialog.setNegativeListener((new ResultCallback2() {
                                @Override
                                public boolean onResult(String s) {
                                    return false;
                                }
                            }));

                            dialog.setPositiveListener((new ResultCallback2() {
                                @Override
                                public boolean onResult(String s) {
                                    EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(ActivityAddEstimate.this);

                                    EstimateEntity estimateEntity = estimateDataRepository.loadEstimateById(estimateId);
                                    AppPreferences.setWasChangedEstimate(ActivityAddEstimate.this, true);
                                    if (estimateEntity != null) {
                                        // After removal, validateEstimate finds no estimate when
                                        // the actual id is this one, as onCreate sets it, and
                                        // closes the screen.
                                        estimateDataRepository.remove(estimateEntity);
                                        validateEstimate();
                                    } else {
                                        // The estimate was already gone, so only an error toast is
                                        // shown.
                                        Toast.makeText(ActivityAddEstimate.this, ActivityAddEstimate.this.getString(StringResourceIds.error_something2), Toast.LENGTH_SHORT).show();
                                    }
                                    return false;
                                }
                            }));
                            dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_delete_title));
                            dialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_delete_text_estimate));
                            dialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes));
                            dialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no));

                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                        }
                    }
                    return true;
                }
                if (itemId == ResourceIds.menu4) {
                    // Export to Downloads; it may wait for the permission result first.
                    ActivityAddEstimate.this.exportPdf();
                    return true;
                }
                // Items not handled above are not consumed.
                return false;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            public void onDismiss(PopupMenu menu) {
            }
        });
        popup.show(); //showing popup menu
    }

}
