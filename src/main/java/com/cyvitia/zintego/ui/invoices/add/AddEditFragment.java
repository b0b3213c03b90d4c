/*
 * Runs the screen that creates and edits one invoice: it reads the current invoice's fields from
 * AddEditModel, shows them, and sends each section (number, client, business, items, discount,
 * tax, payments, photos, notes, signature, instructions) to a sub-activity whose reply comes back
 * through onActivityResult, is written into the model and saved. Amounts are recomputed on the
 * screen: updateSubtotals derives subtotal, discount, tax and total from the item JSON, and
 * updatePaymentsTotals sums the payments; the two share totalAmount and paidAmount to get the
 * balance due. Mark paid and mark unpaid add or strip an automatic payment, and syncPaidStatus
 * changes the status after items or payments change. Send reminder renders a PDF and posts it
 * through ApiServer, and limit replies open a dialog and append a history entry. When getmIsFixed
 * is true, most edits are blocked with a dialog, and a help tour opens the pickers at certain
 * steps.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddAdditionalDetails;
import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivityAddDiscount;
import com.cyvitia.zintego.ActivityAddInstructions;
import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivityAddPayments;
import com.cyvitia.zintego.ActivityAddPhoto;
import com.cyvitia.zintego.ActivityAddSignature;
import com.cyvitia.zintego.ActivityAddTax;
import com.cyvitia.zintego.ActivityClients;
import com.cyvitia.zintego.ActivityInvoiceNumber;
import com.cyvitia.zintego.ActivityItems;
import com.cyvitia.zintego.ActivityRegister;
import com.cyvitia.zintego.BusinessInfoActivity;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.helpers.HistoryEvent;
import com.cyvitia.zintego.helpers.PayWay;
import com.cyvitia.zintego.helpers.Taxes;
import com.cyvitia.zintego.helpers.Terms;
import com.cyvitia.zintego.views.CustomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.ChoiceAdapter;
import unnamed.ActionSheetDialog;
import unnamed.ConfirmDialog;
import unnamed.CryptoUtils;
import unnamed.DimenUtils;
import com.cyvitia.zintego.R;
import unnamed.HelpDialog;
import unnamed.HistoryEntry;
import unnamed.ImageFileUtils;
import unnamed.ItemsAdapter;
import unnamed.LayoutRes;
import unnamed.LineItem;
import unnamed.ViewModelFactory;
import unnamed.AppPreferences;
import unnamed.PdfExporter;
import unnamed.PhotoItem;
import unnamed.PhotosAdapter;
import unnamed.Payment;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.ApiServer;
import unnamed.StringResourceIds;

/**
 * Фрагмент создания и редактирования счета.
 *
 * Модель для фрагмента - AddEditModel
 */
public class AddEditFragment extends Fragment
        implements View.OnClickListener,
        ItemsAdapter.ItemListener,
        PhotosAdapter.PhotoListener,
        View.OnLongClickListener,
        ChoiceAdapter.ChoiceListener,
        ActivityAddInvoice.ShareListener {

    /**
     * Request codes for the sub-activities. onActivityResult tells the replies apart by these
     * values alone, so each one must stay distinct. The item picker (2010) and the item editor
     * (2006) have separate codes because a picked item is first passed on to the editor.
     */
    private int clientRequestCode = 2001;
    private int invoiceNumberRequestCode = 2002;
    private int discountRequestCode = 2003;
    private int taxRequestCode = 2004;
    private int paymentsRequestCode = 2005;
    private int itemRequestCode = 2006;
    private int itemPickRequestCode = 2010;
    private int notesRequestCode = 2007;
    private int photoRequestCode = 2008;
    private int signatureRequestCode = 2009;
    private int instructionsRequestCode = 2012;
    private int businessRequestCode = 2014;

    /**
     * Id of the invoice being edited. It is read from AppPreferences once in onCreateView and
     * checked again in onResume; a value of 0 or less skips the reload after sharing.
     */
    private long invoiceId;

    /**
     * Position in itemsArray of the item being edited or removed, or -1 when none is chosen. With
     * -1 a returned item is appended; with a position it replaces or deletes that entry.
     */
    private int editingItemIndex = -1;

    /**
     * Host activity. It is cast in onCreate, so the fragment can only be attached to
     * ActivityAddInvoice, which calls back through ShareListener.
     */
    private ActivityAddInvoice hostActivity;

    /**
     * Shared view model that owns the invoice fields. Every handler here writes into it, and
     * saveState persists it.
     */
    private AddEditModel model;

    private TextView invoiceNumText;
    private TextView dateText;
    private TextView payInfoText;

    private TextView notesText;

    private TextView toDefaultText;
    private TextView subtotalText;
    private TextView paymentsDefaultText;
    private TextView balanceDueText;
    private TextView totalText;

    private TextView taxDefaultText;
    private TextView taxLabelText;

    private TextView discountAmountText;
    private TextView discountLabelText;

    private CustomTextView companyNameText;

    private RecyclerView itemsRecycler;
    private ItemsAdapter itemsAdapter;
    private LinearLayoutManager itemsLayoutManager;

    private RecyclerView photosRecycler;
    private PhotosAdapter photosAdapter;
    private LinearLayoutManager photosLayoutManager;

    private View signatureView;
    private View paymentInstructionsView;

    private View toContainer;
    private TextView taxBottomText;

    /**
     * Working copy of the line items, parsed from the model's item string by refreshItems. Edits
     * change this array first and then write it back to the model as a string. It is still null
     * until the first refreshItems call.
     */
    private JSONArray itemsArray;

    private View taxContainer;
    private View paymentsContainer;
    private FrameLayout addItemContainer;
    private View addItemTopContainer;

    /**
     * Last rounded total from updateSubtotals. updatePaymentsTotals reads it to compute the
     * balance, and it is passed to the payments screen.
     */
    private double totalAmount;
    /**
     * Sum of all payment amounts from the last updatePaymentsTotals. updateSubtotals subtracts it
     * to show the balance, so the two methods depend on each other's last run.
     */
    private double paidAmount;

    /**
     * Edit marker views. hideOptionalRows sets all nine to GONE when the invoice is fixed.
     */
    private View pen_1;
    private View pen_2;
    private View pen_3;
    private View pen_4;
    private View pen_5;
    private View pen_6;
    private View pen_7;
    private View pen_8;
    private View pen_9;

    private View markPaidButton;
    private View markUnpaidButton;

    private View addPhotoLabelView;
    private ImageView addPhotoButton1;
    private ImageView addPhotoButton2;
    private ImageView addPhotoButton3;
    private ImageView addPhotoButton4;
    private ImageView addPhotoButton5;
    private ImageView addPhotoButton6;

    /**
     * Time (elapsedRealtime, ms) of the last click that was accepted. onClick, onItemClick and
     * onPhotoClick share it, so a click on any of them blocks the others for 600 ms.
     */
    private long lastClickTime = 0;

    /**
     * Help tour dialog, or null. showHelpTour creates one only while this is null, and
     * onHelpStepClicked sets it back to null so the next step can show a new one.
     */
    private HelpDialog helpDialog;

    private View reminderContainer;
    private TextView reminderDueText;
    private View sendReminderButton;

    /**
     * Factory with no arguments. The fragment takes its invoice from
     * AppPreferences.getActualInvoiceId, not from fragment arguments.
     */
    public static AddEditFragment newInstance() {
        return new AddEditFragment();
    }

    /**
     * Static package-level forwarders give other classes of this package, such as the send
     * callback, a way to reach private methods of a given fragment instance.
     */
    static void callCreatePdf(AddEditFragment fragment, InvoiceEntity entity) {
        fragment.createPdf(entity);
    }

    static void callShowCountryLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showCountryLimit(recipient, invoiceHolder);
    }

    static void callShowTotalLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showTotalLimit(recipient, invoiceHolder);
    }

    static void callShowSendLimitDialog(AddEditFragment fragment, String message, boolean isGuest) {
        fragment.showSendLimitDialog(message, isGuest);
    }

    static void callShowReminderLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showReminderLimit(recipient, invoiceHolder);
    }

    static void callStartRegister(AddEditFragment fragment) {
        fragment.startRegister();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is fetched here and registered as the share listener before any view exists, so
        // getActivity() must already return an ActivityAddInvoice at onCreate.
        hostActivity = (ActivityAddInvoice)getActivity();
        hostActivity.setShareListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turns on options menu callbacks for this fragment as soon as it is attached.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(LayoutRes.fragment_add_edit, container, false);

        // The invoice to edit is whatever id is stored as current in AppPreferences when the view
        // is created.
        invoiceId = AppPreferences.getActualInvoiceId(requireContext());

        // set up the view model
        ViewModelFactory modelFactory = ViewModelFactory.getInstance(getActivity());
        AddEditModel model =
                new ViewModelProvider(this, modelFactory).get(AddEditModel.class);
        this.model = model;
        // Loads the invoice's stored strings into the model before the views are filled, so the
        // refresh calls below read populated fields.
        model.prepareStrings(invoiceId, requireContext());
        // The LiveData observer casts each emitted value to InvoiceEntity and passes it to the
        // handler declared inside this anonymous class.
        model.getEntityLive().observe(getViewLifecycleOwner(), new ResultListener() {
            public void onEntityLoaded(InvoiceEntity value) {}

            @Override
            public void onChanged(Object value) {
                onEntityLoaded((InvoiceEntity) value);
            }
        });

        // Initialize the UI
        invoiceNumText = view.findViewById(ResourceIds.add_txt_invoice_num);
        reminderDueText = view.findViewById(ResourceIds.txt_reminder_due);
        reminderContainer = view.findViewById(ResourceIds.container_reminder);
        sendReminderButton = view.findViewById(ResourceIds.btn_send_reminder);
        payInfoText = view.findViewById(ResourceIds.add_txt_pay_info);
        notesText = view.findViewById(ResourceIds.add_txt_notes);
        paymentsDefaultText = view.findViewById(ResourceIds.add_txt_payments_default);
        paymentsContainer = view.findViewById(ResourceIds.add_txt_payments);
        addPhotoButton1 = view.findViewById(ResourceIds.add_img_add_photo);
        addPhotoButton2 = view.findViewById(ResourceIds.add_img_add_photo1);
        addPhotoButton3 = view.findViewById(ResourceIds.add_img_add_photo2);
        addPhotoButton4 = view.findViewById(ResourceIds.add_img_add_photo3);
        addPhotoButton5 = view.findViewById(ResourceIds.add_img_add_photo4);
        addPhotoButton6 = view.findViewById(ResourceIds.add_img_add_photo5);
        dateText = view.findViewById(ResourceIds.add_txt_date);

        view.findViewById(ResourceIds.container_invoice_num).setOnClickListener(this);

        toContainer = view.findViewById(ResourceIds.add_txt_to);
        toDefaultText = view.findViewById(ResourceIds.add_txt_to_default);
        subtotalText = view.findViewById(ResourceIds.add_txt_subtotal_default);
        balanceDueText = view.findViewById(ResourceIds.add_txt_balance_due_default);
        totalText = view.findViewById(ResourceIds.add_txt_total_default);
        discountLabelText = view.findViewById(ResourceIds.add_txt_discount);
        discountAmountText = view.findViewById(ResourceIds.add_txt_discount_default);
        taxLabelText = view.findViewById(ResourceIds.add_txt_tax);
        taxBottomText = view.findViewById(ResourceIds.add_txt_tax_bottom);
        taxContainer = view.findViewById(ResourceIds.container_tax);
        addPhotoLabelView = view.findViewById(ResourceIds.add_txt_add_photo);
        paymentInstructionsView = view.findViewById(ResourceIds.add_txt_payment_instructions);
        signatureView = view.findViewById(ResourceIds.add_txt_signature);
        taxDefaultText = view.findViewById(ResourceIds.add_txt_tax_default);
        markPaidButton = view.findViewById(ResourceIds.btn_txt_mark_paid);
        markUnpaidButton = view.findViewById(ResourceIds.btn_txt_mark_unpaid);

        pen_1 = view.findViewById(ResourceIds.pen_1);
        pen_2 = view.findViewById(ResourceIds.pen_2);
        pen_3 = view.findViewById(ResourceIds.pen_3);
        pen_4 = view.findViewById(ResourceIds.pen_4);
        pen_5 = view.findViewById(ResourceIds.pen_5);
        pen_6 = view.findViewById(ResourceIds.pen_6);
        pen_7 = view.findViewById(ResourceIds.pen_7);
        pen_8 = view.findViewById(ResourceIds.pen_8);
        pen_9 = view.findViewById(ResourceIds.pen_9);

        view.findViewById(ResourceIds.container_invoice_client).setOnClickListener(this);
        view.findViewById(ResourceIds.container_invoice_client).setOnLongClickListener(this);

        companyNameText = view.findViewById(ResourceIds.add_txt_my_company);
        view.findViewById(ResourceIds.add_txt_my_company).setOnClickListener(this);
        view.findViewById(ResourceIds.add_txt_my_company_container).setOnClickListener(this);

        addItemContainer = view.findViewById(ResourceIds.container_invoice_add_item);
        addItemTopContainer = view.findViewById(ResourceIds.container_invoice_add_item_top);

        view.findViewById(ResourceIds.container_invoice_add_item).setOnClickListener(this);
        view.findViewById(ResourceIds.container_discount).setOnClickListener(this);
        view.findViewById(ResourceIds.container_tax).setOnClickListener(this);
        view.findViewById(ResourceIds.container_payments).setOnClickListener(this);
        view.findViewById(ResourceIds.container_photo).setOnClickListener(this);
        view.findViewById(ResourceIds.container_payment_instructions).setOnClickListener(this);
        view.findViewById(ResourceIds.container_signature).setOnClickListener(this);
        view.findViewById(ResourceIds.container_notes).setOnClickListener(this);

        view.findViewById(ResourceIds.btn_txt_mark_paid).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_txt_mark_unpaid).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_send_reminder).setOnClickListener(this);

        itemsRecycler = view.findViewById(ResourceIds.recycler_view_items);
        photosRecycler = view.findViewById(ResourceIds.recycler_view_photos);

        itemsLayoutManager = new LinearLayoutManager(getActivity());
        photosLayoutManager = new LinearLayoutManager(getActivity());

        // Order matters: refreshHeader runs before refreshItems, so itemsArray is still null
        // inside hideOptionalRows at this point. refreshItems then runs updateSubtotals while
        // paidAmount is still 0.
        refreshHeader();
        refreshItems();

        // Notes are shown only when non-empty, so the layout's default text stays for an empty
        // note.
        if (model.getNotes() != null && model.getNotes().length() > 0){
            notesText.setText(model.getNotes());
        }

        refreshPhotos();

        // Runs after updateSubtotals so that the balance uses the real paid sum. For example,
        // total 108 and payments of 50 show a balance of 58 and store "58.0" in the model.
        updatePaymentsTotals();
        updateMarkPaidButtons();



        // A client string of 10 characters or fewer is treated as no client. On a parse failure
        // the "to" text keeps its default.
        if (model.getmClientString() != null && model.getmClientString().length() > 10){
            try {
                JSONObject tempJsonObject = new JSONObject(model.getmClientString());
                ClientEntity clientEntity = ClientEntity.getClientEntity(tempJsonObject);
                toDefaultText.setText(clientEntity.getDisplayedName());
            } catch (JSONException e) {
                // do nothing, no updates
                e.printStackTrace();
            }
        }

        return view;
    }


    // save the data edited in fields
    @Override
    public void onDestroy(){
        // On destroy the host's share action is turned back on, the invoice is flagged as changed,
        // and the model is saved.
        super.onDestroy();
        ((ActivityAddInvoice) getActivity()).setShareEnabled(true);
        AppPreferences.setWasChangedInvoice(requireContext(), true);
        // The model can be null if the view was never created. The check that follows keeps the
        // stored last inserted id at the highest seen: with 41 stored and id 42 here, 42 is
        // written.
        if (model != null) {
            model.saveState();
            if (model.getInvoiceId() > AppPreferences.getLastInsertedInvoiceId(requireContext())){
                AppPreferences.setLastInsertedInvoiceId(requireContext(), model.getInvoiceId());
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();

    }

    // refresh UI elements after coming back from a sub-activity
    @Override
    public void onResume(){
        super.onResume();

        // Called on every resume, so returning from a sub-activity can show the next help step.
        showHelpTour();

        // After a share has changed the invoice, the model strings are reloaded once and the flag
        // is cleared, so later resumes do not reload.
        if (invoiceId > 0 && AppPreferences.isWasChangedInvoiceOrEstimateAfterShare(requireContext())) {
            AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(requireContext(), false);
            model.prepareStrings(invoiceId, requireContext());
        }

        // prepare business info preview
        companyNameText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_my_company_default));

        if (model.getmBusinessString() != null && model.getmBusinessString().length() > 4) {
            JSONObject tempJsonObject = null;
            try {
                tempJsonObject = new JSONObject(model.getmBusinessString());
                BusinessEntity businessEntity = BusinessEntity.getBusinessEntity(tempJsonObject, requireContext());
                if (businessEntity.getDisplayedName().length() > 0) {
                    companyNameText.setText(businessEntity.getDisplayedName());
                } else if (businessEntity.getOwnerName().length() > 0) {
                    companyNameText.setText(businessEntity.getOwnerName());
                } else if (businessEntity.getBusinessNumber().length() > 0) {
                    companyNameText.setText(businessEntity.getBusinessNumber());
                } else if (businessEntity.getAddress1().length() > 0) {
                    companyNameText.setText(businessEntity.getAddress1());
                } else if (businessEntity.getAddress2().length() > 0) {
                    companyNameText.setText(businessEntity.getAddress2());
                } else if (businessEntity.getAddress3().length() > 0) {
                    companyNameText.setText(businessEntity.getAddress3());
                } else if (businessEntity.getEmail().length() > 0) {
                    companyNameText.setText(businessEntity.getEmail());
                } else if (businessEntity.getPhone1().length() > 0) {
                    companyNameText.setText(businessEntity.getPhone1());
                } else if (businessEntity.getPhone2().length() > 0) {
                    companyNameText.setText(businessEntity.getPhone2());
                } else if (businessEntity.getWebsite().length() > 0) {
                    companyNameText.setText(businessEntity.getWebsite());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
     }

    private void startRegister() {
        // Opens registration with request code 1005. onActivityResult has no branch for that code,
        // so only its common save runs when registration returns.
        Intent call = new Intent(requireContext(), ActivityRegister.class);
        startActivityForResult (call, 1005);
    }

    private void sendInvoiceByEmail(String fileName, String invoiceNumber, String businessTitle,
            String businessEmail, String businessAddress, String totalAmount, String currency,
            String lang, String clientEmail, int daysLeft) {
        // The invoice is reloaded from the repository into a one-element array so the send
        // callback and the limit handlers can swap in a fresh copy that the other holders of the
        // array will see.
        long currentId = AppPreferences.getActualInvoiceId(requireContext());
        InvoiceEntity[] invoiceHolder = {InvoiceDataRepository.getInstance(requireContext()).loadInvoiceById(currentId)};
        // A null email skips this check. An empty email shows one error and a malformed one shows
        // another; both stop before anything is sent.
        if (clientEmail != null && !Patterns.EMAIL_ADDRESS.matcher(clientEmail).matches()) {
            if (clientEmail.length() < 1) {
                Toast.makeText(requireContext(), requireContext().getApplicationContext().getString(StringResourceIds.restore_error_email), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(requireContext(), requireContext().getApplicationContext().getString(StringResourceIds.error_email_format_remind), Toast.LENGTH_LONG).show();
            }
            return;
        }
        JSONArray attachments = new JSONArray();
        // The attachment entry carries the PDF file name with the cache directory prefix stripped
        // out. replaceAll treats the directory as a regular expression.
        String pdfDirectory = ImageFileUtils.getExternalCachePath(requireContext()) + "mypdf/";
        try {
            attachments.put(new JSONObject().put("pdf", fileName.replaceAll(pdfDirectory, "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback receives the same arguments as the request, plus the holder, and passes
        // limit replies back through the static forwarders.
        SendResultCallback callback = new SendResultCallback(this, clientEmail, invoiceHolder,
                attachments, "no", invoiceNumber, businessTitle, businessEmail, businessAddress, totalAmount,
                currency, lang, daysLeft);
        new ApiServer(requireContext()).sendReminder(attachments, true, callback, clientEmail, "no", "", invoiceNumber,
                businessTitle, businessEmail, businessAddress, totalAmount, currency, lang, Boolean.TRUE, daysLeft);
    }

    /**
     * Static forwarders for the send callbacks, which live outside this class: the letter_limit
     * reply goes to showReminderLimit, "Blocked country" to showCountryLimit, daily_limit to
     * showTotalLimit.
     */
    public static void forwardRecordReminderLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showReminderLimit(recipient, invoiceHolder);
    }

    public static void forwardRecordLetterLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showCountryLimit(recipient, invoiceHolder);
    }

    public static void forwardRecordTotalLimit(AddEditFragment fragment, String recipient, InvoiceEntity[] invoiceHolder) {
        fragment.showTotalLimit(recipient, invoiceHolder);
    }

    private void showCountryLimit(String recipient, InvoiceEntity[] invoiceHolder) {
        // Posted to the main looper, so the dialog and the database update run on the main thread
        // whatever thread the send callback used. The stored history is extended with a
        // LETTER_LIMIT entry, and the holder is then reloaded so it reflects the new list.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AddEditFragment fragment = AddEditFragment.this;
                callShowSendLimitDialog(fragment,
                        fragment.requireContext().getApplicationContext().getResources()
                                .getString(StringResourceIds.dialog_send_limit_country), false);
                JSONObject historyObject = new HistoryEntry(System.currentTimeMillis(), recipient,
                        HistoryEvent.LETTER_LIMIT).toJson();
                JSONArray history = new JSONArray();
                try {
                    // A null or empty stored history starts a new array. Otherwise the existing
                    // JSON array is parsed and the entry is appended to its end.
                    if (invoiceHolder[0].getHistoryList() != null && invoiceHolder[0].getHistoryList().length() > 0) {
                        history = new JSONArray(invoiceHolder[0].getHistoryList());
                    }
                    history.put(historyObject);
                    InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext())
                            .updateHistoryList(invoiceHolder[0], history.toString());
                } catch (JSONException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {}
                    });
                    e.printStackTrace();
                }
                // The invoice is reloaded by the current id, not by the holder's id, so the holder
                // follows whatever invoice is current now.
                long currentId = AppPreferences.getActualInvoiceId(AddEditFragment.this.requireContext());
                invoiceHolder[0] = InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext()).loadInvoiceById(currentId);
            }
        });
    }

    private void showTotalLimit(String recipient, InvoiceEntity[] invoiceHolder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A stored token and a login email together count as a registered user and get the
                // user message. Anything else is treated as a guest and gets the guest message
                // with the registration button. The history update that follows is the same as in
                // showCountryLimit.
                if (AppPreferences.getV5Token(AddEditFragment.this.requireContext()).length() > 0
                        && AppPreferences.getDefaultEmailForLogin(AddEditFragment.this.requireContext()).length() > 0) {
                    AddEditFragment fragment = AddEditFragment.this;
                    callShowSendLimitDialog(fragment,
                            fragment.requireContext().getApplicationContext().getResources()
                                    .getString(StringResourceIds.dialog_send_limit_user_total), false);
                } else {
                    AddEditFragment fragment = AddEditFragment.this;
                    callShowSendLimitDialog(fragment,
                            fragment.requireContext().getApplicationContext().getResources()
                                    .getString(StringResourceIds.dialog_send_limit_guest_total), true);
                }
                JSONObject historyObject = new HistoryEntry(System.currentTimeMillis(), recipient,
                        HistoryEvent.LETTER_LIMIT).toJson();
                JSONArray history = new JSONArray();
                try {
                    if (invoiceHolder[0].getHistoryList() != null && invoiceHolder[0].getHistoryList().length() > 0) {
                        history = new JSONArray(invoiceHolder[0].getHistoryList());
                    }
                } catch (JSONException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {}
                    });
                    e.printStackTrace();
                }
                history.put(historyObject);
                InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext())
                        .updateHistoryList(invoiceHolder[0], history.toString());
                long currentId = AppPreferences.getActualInvoiceId(AddEditFragment.this.requireContext());
                invoiceHolder[0] = InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext()).loadInvoiceById(currentId);
            }
        });
    }

    private void showReminderLimit(String recipient, InvoiceEntity[] invoiceHolder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Same split as showTotalLimit, with the reminder-limit messages. The entry
                // recorded is also LETTER_LIMIT.
                if (AppPreferences.getV5Token(AddEditFragment.this.requireContext()).length() > 0
                        && AppPreferences.getDefaultEmailForLogin(AddEditFragment.this.requireContext()).length() > 0) {
                    AddEditFragment fragment = AddEditFragment.this;
                    callShowSendLimitDialog(fragment,
                            fragment.requireContext().getApplicationContext().getResources()
                                    .getString(StringResourceIds.dialog_send_limit_user_reminder), false);
                } else {
                    AddEditFragment fragment = AddEditFragment.this;
                    callShowSendLimitDialog(fragment,
                            fragment.requireContext().getApplicationContext().getResources()
                                    .getString(StringResourceIds.dialog_send_limit_guest_reminder), true);
                }
                JSONObject historyObject = new HistoryEntry(System.currentTimeMillis(), recipient,
                        HistoryEvent.LETTER_LIMIT).toJson();
                JSONArray history = new JSONArray();
                try {
                    if (invoiceHolder[0].getHistoryList() != null && invoiceHolder[0].getHistoryList().length() > 0) {
                        history = new JSONArray(invoiceHolder[0].getHistoryList());
                    }
                } catch (JSONException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {}
                    });
                    e.printStackTrace();
                }
                history.put(historyObject);
                InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext())
                        .updateHistoryList(invoiceHolder[0], history.toString());
                long currentId = AppPreferences.getActualInvoiceId(AddEditFragment.this.requireContext());
                invoiceHolder[0] = InvoiceDataRepository.getInstance(AddEditFragment.this.requireContext()).loadInvoiceById(currentId);
            }
        });
    }

    // guests get a button that opens the registration
    private void showSendLimitDialog(String message, boolean isGuest) {
        // Title and message are always set. For a non-guest only the positive button gets a label.
        ConfirmDialog dialog = new ConfirmDialog(getActivity());

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams winLP = window.getAttributes();
        // -3 is ~2 in two's complement, so this clears the bit with value 2 in the window flags
        // and keeps all others. The same step appears before the other dialogs here.
        winLP.flags &= -3;
        window.setAttributes(winLP);

        // The positive button only closes the dialog. Its callback does nothing else.
        dialog.setPositiveCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String value) {
                return false;
            }
        });
        // The negative callback is set in both cases but only gets a label for guests; when
        // pressed it opens registration.
        dialog.setNegativeCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String value) {
                callStartRegister(AddEditFragment.this);
                return false;
            }
        });

        dialog.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_not_send));
        dialog.setMessage(message);
        if (isGuest) {
            dialog.setNegativeText(requireContext().getApplicationContext().getString(StringResourceIds.title_register_usual));
            dialog.setPositiveText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_close));
        } else {
            dialog.setPositiveText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
        }
        dialog.show();
        // Set after show, so tapping outside does not close the dialog and the user must press a
        // button.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showAlreadyFixedDialog() {
        // Shown whenever an edit is tried while getmIsFixed is true. It has a single button that
        // only closes it.
        ConfirmDialog dialog = new ConfirmDialog(getActivity());

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams winLP = window.getAttributes();
        winLP.flags &= -3;
        window.setAttributes(winLP);

        dialog.setPositiveCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String value) {
                return false;
            }
        });

        dialog.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_fix_title_already));
        dialog.setMessage(requireContext().getApplicationContext().getString(StringResourceIds.dialog_fix_already));
        dialog.setPositiveText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    private boolean onHelpStepClicked(String v)
    {
        // Each OK press moves the tour on by one step and opens the matching screen: STEP2 goes to
        // STEP3 and business info, STEP5 goes to STEP6 and the client picker, STEP7 goes to STEP8
        // and the item picker. At other steps nothing changes.
        if (AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP2){

            AppPreferences.setHelpStep(requireContext(), HelpStep.STEP3);

            openBusinessInfo();
            // The reference is cleared so that, once the tour reaches the next step that has a
            // dialog, showHelpTour can create a new dialog on resume.
            helpDialog = null;

        } else if (AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP5) {

            AppPreferences.setHelpStep(requireContext(), HelpStep.STEP6);

            openClientPicker();

            helpDialog = null;

        } else if (AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP7) {

            AppPreferences.setHelpStep(requireContext(), HelpStep.STEP8);

            openItemPicker();

            helpDialog = null;
        }

        return false;
    }

    /**
     * Skip handler. It returns false and changes no help step.
     */
    private static boolean keepHelpOpen(String v)
    {
        return false;
    }

    private void showHelpTour() {

        // Only STEP2, STEP5 and STEP7 have a dialog on this screen. A dialog that already exists
        // is not recreated, so repeated resumes do not stack them.
        if (AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP2 ||
                AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP5 ||
                AppPreferences.getHelpStep(requireContext()) == HelpStep.STEP7)
        {
            if (helpDialog == null) {
                // A full-screen theme without a title bar. Touching outside does not close it, so
                // the user must press OK or skip.
                helpDialog = new HelpDialog (requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                final Window window = helpDialog.getWindow();
                final WindowManager.LayoutParams winLP = window.getAttributes();
                winLP.flags &= -3;
                window.setAttributes(winLP);

                ResultCallback2 callback = new ResultCallback2(){

                    @Override
                    public boolean onResult(String value)
                    {
                        return onHelpStepClicked(value);
                    }
                };
                helpDialog.setOkListener(callback);
                ResultCallback2 callback2 = new ResultCallback2()
                {
                    @Override
                    public boolean onResult(String value)
                    {
                        return keepHelpOpen(value);
                    }
                };

                helpDialog.setSkipListener (callback2);
                helpDialog.show ();

                helpDialog.setCanceledOnTouchOutside (false);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or other configuration change, the open help dialog redraws its current
        // step for the new layout.
        if (helpDialog != null){
            helpDialog.showCurrentStep();
        }

    }

    public void showClientOptions(){

        // The picker is kept in the shared pickerDialog field so that onChoiceSelected can dismiss
        // it after a choice.
        ArrayList<DialogEvents> events = DialogEvents.getClientInvoiceEvents();
        ChoiceAdapter adapter = new ChoiceAdapter(requireContext(), events, AddEditFragment.this);
        pickerDialog = new ActionSheetDialog(getActivity(), adapter);
        pickerDialog.show();

        pickerDialog.setCanceledOnTouchOutside (false);
    }

    public void showItemOptions(){

        // Opened by onItemLongClick after editingItemIndex is set, so a confirmed choice removes
        // that item.
        ArrayList<DialogEvents> events = DialogEvents.getItemInvoiceEvents();
        ChoiceAdapter adapter = new ChoiceAdapter(requireContext(), events, AddEditFragment.this);
        pickerDialog = new ActionSheetDialog(getActivity(), adapter);
        pickerDialog.show();

        pickerDialog.setCanceledOnTouchOutside (false);
    }

    private void syncPaidStatus(){
        // Reads the balance string written by updateSubtotals or updatePaymentsTotals. It must run
        // after those, or it sees the old balance.
        float balanseDue = Float.parseFloat(model.getBalanceDue());

        // A paid invoice that now has money owing, for example after an item was added, is set
        // back to unpaid with a toast.
        if (model.getStatus().equals("paid")) {

            if (balanseDue > 0) {
                model.setStatus("");
                updateMarkPaidButtons();
                Toast.makeText(requireContext(), requireContext().getApplicationContext().getString(StringResourceIds.was_mark_unpaid), Toast.LENGTH_LONG).show();
            }

        } else {
            // An unpaid invoice is marked paid only when the balance is 0 or less and at least one
            // payment exists. With total 0 and no payments, both values are 0, so it stays unpaid.
            BigDecimal paid = BigDecimal.valueOf(0);

            String paymentsArrayString = model.getPaymentsList();
            if (paymentsArrayString != null) {

                JSONArray payments = new JSONArray();
                if (paymentsArrayString.length() > 1) {
                    try {
                        payments = new JSONArray(paymentsArrayString);
                        if (payments.length() > 0) {
                            for (int i = 0; i < payments.length(); i++) {
                                Payment tempPayment = Payment.fromJson(payments.getJSONObject(i));
                                if (tempPayment.getAmount().length() > 0) {
                                    paid = paid.add(BigDecimal.valueOf(Double.parseDouble(tempPayment.getAmount())));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: total 50 and one payment of 50 give balance 0 and paid 50, so the status
            // becomes "paid". The model is changed but not saved here; the callers save it.
            if (balanseDue <= 0 && paid.doubleValue() != 0) {

                //make mark payments in model and database
                model.setStatus("paid");
                updateMarkPaidButtons();
                Toast.makeText(requireContext(), requireContext().getApplicationContext().getString(StringResourceIds.was_mark_paid), Toast.LENGTH_LONG).show();

            }
        }

    }

    private void createPdf(InvoiceEntity tempInvoice){

        // The PDF goes into a "mypdf" folder under the external cache, which is created on first
        // use.
        final String PDF_DIRECTORY = ImageFileUtils.getExternalCachePath(requireContext()) + "mypdf/";
        final File pdfFolder = new File(PDF_DIRECTORY);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdirs();
        }

        final String lang = AppPreferences.getDefaultRegionLanguage(requireContext());

        // File name is prefix plus number, e.g. prefix "INV" and number "7" give INV7.pdf. A
        // second send of the same invoice writes over the earlier file.
        String fileName1 = PDF_DIRECTORY + tempInvoice.getFixPrefix() + tempInvoice.getNumber() + ".pdf";
        final File tmpFile = new File(fileName1);

        // Starts from the first stored business. If the invoice carries its own business JSON,
        // that copy is used instead. On a parse error a toast is shown and the stored business is
        // kept.
        BusinessEntity mBusiness = BusinessDataRepository.getInstance(requireContext()).loadAllBusinesses()[0];

        try {
            if (tempInvoice.getBusinessString() != null && tempInvoice.getBusinessString().length() > 0) {
                // take business info object from invoice string
                String result = tempInvoice.getBusinessString();
                JSONObject tempBusinessObject = new JSONObject(result);
                mBusiness = BusinessEntity.getBusinessEntity(tempBusinessObject, requireContext());
            }
        } catch (Exception e){
            System.out.println("!!! in createPdf 8 e " + e.getMessage());
            Toast.makeText(requireContext(), getText(StringResourceIds.error_something) + " (581) " + e.toString(), Toast.LENGTH_LONG).show();
        }

        String  mInvoiceNumber = tempInvoice.getFixPrefix() + tempInvoice.getNumber();
        String  mBusinessTitle = mBusiness.getDisplayedName();
        String  mBusinessEmail = mBusiness.getEmail();
        String  mBusinessAddress = mBusiness.getAddress1();
        String  mTotalAmount = AmountFormatter.formatString(tempInvoice.getTotal());
        String  mCurrency = tempInvoice.getCurrency();
        // Days until due for the invoice's terms and due date, cut to int and passed to the send
        // request.
        int  daysLeft = (int) Terms.getDaysLeft( Terms.valueOf(tempInvoice.getTerms()), tempInvoice.getDueDate());
        String mClientEmail = "";
        ClientEntity clientTemp = null;

        // The client email comes from the client JSON stored in the invoice. If that is missing or
        // cannot be parsed, the email stays "" and the client stays null for the PDF.
        if (tempInvoice.getClientString() != null && tempInvoice.getClientString().length() > 0) {

            try {
                String clientString = tempInvoice.getClientString();
                JSONObject clientJSON = new JSONObject(clientString);
                clientTemp = ClientEntity.getClientEntity(clientJSON);
                mClientEmail = clientTemp.getEmail();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The page content is built from the business, the invoice and the client (possibly null);
        // it is then written to the file.
        PdfDocument document = PdfExporter.invoiceToPdf(requireContext(), mBusiness, tempInvoice, clientTemp);

        // write the document content
        // A write failure, including one the PrintStream only flags, is reported with code 59,
        // and nothing is sent.
        try (FileOutputStream fOut = new FileOutputStream(tmpFile);
             PrintStream printStream = new PrintStream(fOut, true, StandardCharsets.UTF_8.toString())) {

            document.writeTo(printStream);
            if (printStream.checkError()) {
                throw new IOException("write failed");
            }

        } catch (IOException e) {
            Log.e("SpeedDial", "error " + e.toString());
            Toast.makeText(requireContext(), getText(StringResourceIds.error_something) + " (59) " + e.toString(), Toast.LENGTH_LONG).show();
            // On a write failure the document is closed and nothing is sent.
            document.close();
            return;
        }

        // close the document
        document.close();

        // Footers are added to the file on disk, so this must run after the document has been
        // written and closed.
        PdfExporter.addFooters(tmpFile);

        // Passes the full path; sendInvoiceByEmail strips the directory for the attachment name.
        sendInvoiceByEmail(fileName1, mInvoiceNumber, mBusinessTitle, mBusinessEmail,
                mBusinessAddress, mTotalAmount, mCurrency, lang, mClientEmail, daysLeft);
    }

    @Override
    public void onItemClick(LineItem item, int pos)
    {
        // Example: last accepted click at 10,000 ms and now 10,300 ms gives 300 < 600 and now >
        // last, so the click is dropped. At 10,700 ms it passes and becomes the new last time.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Opens the item editor in edit mode with delete enabled. The position is stored so the
        // reply can replace or remove this entry.
        if (!model.getmIsFixed()) {
            Intent callItemAdd = new Intent(requireContext(), ActivityAddItem.class);
            callItemAdd.putExtra("is_small_preview_of_item", false);
            callItemAdd.putExtra("is_preview_of_item_ready_to_delete", true);
            callItemAdd.putExtra("is_preview_of_item_ready_to_search", false);
            callItemAdd.putExtra("returned_item", item.toJson().toString());
            callItemAdd.putExtra("now_item_currency", model.getmCurrency(requireContext()));
            callItemAdd.putExtra("is_started_from_invoice", true);
            editingItemIndex = pos;
            startActivityForResult(callItemAdd, itemRequestCode);
        } else {
            showAlreadyFixedDialog();
        }
    }

    @Override
    public void onPhotoClick(int pos, PhotoItem model)
    {
        // Uses the same 600 ms guard and the same shared timestamp as onClick.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();
        openPhotoEditor(model);
    }

    private void openPhotoEditor(PhotoItem photo) {
        // Both the current and the start URI are sent. The start URI comes back as photo_uri_start
        // and is used in onActivityResult to find the entry to replace or delete.
        if (!model.getmIsFixed()) {
            Intent callPhoto = new Intent(requireContext(), ActivityAddPhoto.class);
            callPhoto.putExtra("photo_description", photo.getDescription());
            callPhoto.putExtra("photo_note", photo.getNote());
            callPhoto.putExtra("photo_uri", photo.getUri());
            callPhoto.putExtra("photo_uri_start", photo.getUri());
            startActivityForResult(callPhoto, photoRequestCode);
        } else {
            showAlreadyFixedDialog();
        }
    }

    @Override
    public void onItemLongClick(LineItem item, int pos){
        // The position is stored before the fixed check, so it is set even when the options are
        // not shown.
        editingItemIndex = pos;
        if (!model.getmIsFixed()) {
            showItemOptions();
        } else {
            showAlreadyFixedDialog();
        }
    }

    @Override
    public void onClick(View button)
    {
        // preventing double, using threshold of 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Any accepted click, even one that then opens nothing, marks the invoice or estimate as
        // changed.
        AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), true);

        int id = button.getId();

        if (id == ResourceIds.container_invoice_num) {
            if (!model.getmIsFixed()) {
                Intent callInvoiceNumber = new Intent(requireContext(), ActivityInvoiceNumber.class);
                String invoiceNumberEdited = model.getNumber();
                String invoiceDateEdited = model.getDate();
                String invoiceTermsEdited = model.getTerms();
                String invoiceDueDateEdited = model.getDueDate();
                String invoicePoNumberEdited = model.getPoNumber();
                // An empty date or due date is sent as the current time in milliseconds, as a
                // string, so the number screen always gets a timestamp.
                if (invoiceDateEdited.equals("")) {
                    invoiceDateEdited = "" + System.currentTimeMillis();
                }
                if (invoiceDueDateEdited.equals("")) {
                    invoiceDueDateEdited = "" + System.currentTimeMillis();
                }
                callInvoiceNumber.putExtra("returned_invoice_number", invoiceNumberEdited);
                callInvoiceNumber.putExtra("returned_invoice_date", invoiceDateEdited);
                callInvoiceNumber.putExtra("returned_invoice_terms", invoiceTermsEdited);
                callInvoiceNumber.putExtra("returned_invoice_due_date", invoiceDueDateEdited);
                callInvoiceNumber.putExtra("returned_invoice_po_number", invoicePoNumberEdited);
                startActivityForResult(callInvoiceNumber, invoiceNumberRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_invoice_client) {
            openClientPicker();
        } else if (id == ResourceIds.add_txt_my_company_container || id == ResourceIds.add_txt_my_company) {
            openBusinessInfo();
        } else if (id == ResourceIds.container_invoice_add_item) {
            openItemPicker();
        } else if (id == ResourceIds.container_discount) {
            if (!model.getmIsFixed()) {
                Intent callDiscount = new Intent(requireContext(), ActivityAddDiscount.class);
                callDiscount.putExtra("returned_discount_type", model.getDiscountType());
                callDiscount.putExtra("returned_discount_value", model.getDiscountAmount());
                callDiscount.putExtra("returned_discount_currency", Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
                startActivityForResult(callDiscount, discountRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_tax) {
            if (!model.getmIsFixed()) {
                Intent callTax = new Intent(requireContext(), ActivityAddTax.class);
                // Each tax setting the invoice does not have (null) falls back to the default
                // stored in AppPreferences.
                callTax.putExtra("returned_tax_type", model.getTaxType() == null ? AppPreferences.getDefaultTaxType(requireContext()) : model.getTaxType());
                callTax.putExtra("returned_tax_label", model.getTaxlabel() == null ? AppPreferences.getDefaultTaxLabel(requireContext()) : model.getTaxlabel());
                callTax.putExtra("returned_tax_koef", model.getTaxRate() == null ? AppPreferences.getDefaultTaxKoef(requireContext()) : model.getTaxRate());
                callTax.putExtra("returned_tax_switcher_included_tax", model.getTaxSwitched() == null ? AppPreferences.isDefaultTaxSwitcher(requireContext()) : model.getTaxSwitched().booleanValue());
                startActivityForResult(callTax, taxRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_payments) {
            Intent callPayments = new Intent(requireContext(), ActivityAddPayments.class);
            // Passes the last total from updateSubtotals as text, e.g. "108.0". Payments can be
            // opened even for a fixed invoice.
            callPayments.putExtra(ActivityAddPayments.totalKey, "" + totalAmount);
            callPayments.putExtra(ActivityAddPayments.currencySymbolKey, Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            callPayments.putExtra(ActivityAddPayments.paymentsArrayKey, model.getPaymentsList());
            startActivityForResult(callPayments, paymentsRequestCode);
        } else if (id == ResourceIds.container_photo) {
            if (!model.getmIsFixed()) {
                Intent callPhoto = new Intent(requireContext(), ActivityAddPhoto.class);
                startActivityForResult(callPhoto, photoRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_payment_instructions) {
            if (!model.getmIsFixed()) {
                Intent callInstructions = new Intent(requireContext(), ActivityAddInstructions.class);
                callInstructions.putExtra("is_from_settings", false);
                callInstructions.putExtra("pay_paypal", model.getPaymentInstructionsPaypalEmail());
                callInstructions.putExtra("pay_card", model.getPaymentInstructionsCheckPayableTo());
                callInstructions.putExtra("pay_other", model.getPaymentInstructionsOther());
                callInstructions.putExtra("pay_instruction", model.getPaymentInstructionsBankTransfer());
                callInstructions.putExtra("is_from_invoice", true);
                startActivityForResult(callInstructions, instructionsRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_signature) {
            if (!model.getmIsFixed()) {
                Intent callSignature = new Intent(requireContext(), ActivityAddSignature.class);
                callSignature.putExtra("image_path_uri", model.getSignatureImage());
                startActivityForResult(callSignature, signatureRequestCode);
            } else {
                showAlreadyFixedDialog();
            }
        } else if (id == ResourceIds.container_notes) {
            Intent callNotes = new Intent(requireContext(), ActivityAddAdditionalDetails.class);
            // The current note and the invoice flag are sent only when some text is shown; an
            // empty note opens the screen with no extras.
            if (notesText.getText() != null && notesText.getText().length() > 0) {
                callNotes.putExtra("additional_note", notesText.getText());
                callNotes.putExtra("additional_is_invoice", true);
            }
            startActivityForResult(callNotes, notesRequestCode);
        } else if (id == ResourceIds.btn_send_reminder) {

            // Reloads the current invoice from the repository and not from the model, so the PDF
            // uses the last saved state.
            long currentId = AppPreferences.getActualInvoiceId(requireContext());
            InvoiceDataRepository repository = InvoiceDataRepository.getInstance(requireContext());

            InvoiceEntity tempEntity = repository.loadInvoiceById(currentId);
            String email = "";
            try {

                // A client parse failure shows an error toast and leaves the email empty. The
                // dialog still opens with an empty address.
                if (tempEntity.getClientString() != null && tempEntity.getClientString().length() > 0){
                    JSONObject clientJSON = new JSONObject(tempEntity.getClientString());
                    ClientEntity clientEntity = ClientEntity.getClientEntity(clientJSON);
                    email = clientEntity.getEmail();
                }

            } catch (Exception e) {
                String message = getText(StringResourceIds.error_something) + " (1119) " + e.toString();
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
            ConfirmDialog dialog = new ConfirmDialog(getActivity());

            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams winLP = window.getAttributes();
            winLP.flags &= -3;
            window.setAttributes(winLP);

            dialog.setPositiveCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String value) {

                    // The PDF is created and sent only when a network is connected. Otherwise a
                    // no-internet toast is shown.
                    if (CryptoUtils.isNetworkConnected(requireContext())) {
                        createPdf(tempEntity);
                    }else{
                        Toast.makeText(requireContext(), requireContext().getApplicationContext().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }

            }) ;
            dialog.setNegativeCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String value) {
                    return false;
                }

            }) ;

            dialog.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_send_title));
            // The message template is filled with the client email found above.
            dialog.setMessage(requireContext().getApplicationContext().getString(StringResourceIds.dialog_send_body, email));
            dialog.setPositiveText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_yes));
            dialog.setNegativeText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_no));

            dialog.show();

            dialog.setCanceledOnTouchOutside (false);

        } else if (id == ResourceIds.btn_txt_mark_paid) {

            // A status of 3 or more characters counts as paid, so pressing this while paid sets
            // the status back to "" without touching payments.
            if (model.getStatus() != null && model.getStatus().length() >= 3) {
                model.setStatus("");
            } else {
                // was balance due fully ?
                String paymentsArrayString = model.getPaymentsList();
                String balanseDue = model.getBalanceDue();

                // When money is owed, an automatic payment for the full balance is appended.
                // Example: balance "58.0" adds a payment of "58.0" dated today in the region's
                // date format. A balance that is null or 0 or less only sets the status.
                if (model.getBalanceDue() != null && Double.parseDouble(model.getBalanceDue()) > 0) {

                    JSONArray payments = null;
                    try {
                        if (paymentsArrayString != null && paymentsArrayString.length() != 0) {
                            payments = new JSONArray(paymentsArrayString);
                        } else {
                            payments = new JSONArray("[]");
                        }
                    } catch (JSONException ignored) { }
                    if (payments == null){
                        payments = new JSONArray();
                    }
                    PayWay method = PayWay.AUTO;

                    Date currentDate = new Date(System.currentTimeMillis());
                    String dateFormat = getString(DateFormat.fromString(AppPreferences.getDefaultRegionDateFormat(requireContext())).getFormatRes());
                    String formattedDate = "" + DateFormat.localizeMonths(new SimpleDateFormat(dateFormat, Locale.getDefault()).format(currentDate), AppPreferences.getDefaultRegionLanguage(requireContext()));

                    String description = getString(StringResourceIds.pay_method_auto_note);

                    // The amount is the balance string as stored. The PayWay.AUTO way is what mark
                    // unpaid looks for when it removes the payment.
                    Payment tempPayment = new Payment("" + model.getBalanceDue(), " ",
                            method, formattedDate, description);
                    try {
                        JSONObject tempPaymentObject = new JSONObject(tempPayment.toJsonString());
                        payments.put(tempPaymentObject);
                    } catch (JSONException ignored) { }

                    // A payments list that could not be parsed was replaced by an empty array
                    // above, so the list written back holds only the automatic payment.
                    paymentsArrayString = "" + payments;

                    // the automatic payment covers the whole balance
                    balanseDue = "0";

                }

                // When no payment was added, balanseDue and the payments string are the original
                // model values and are written back unchanged.
                model.setStatus("paid");
                model.setBalanceDue(balanseDue);
                model.setPaymentsList(paymentsArrayString);

            }

            // Saved right away, and the last inserted id is raised if needed, as in onDestroy.
            AppPreferences.setWasChangedInvoice(requireContext(), true);
            model.saveState();
            if (model.getInvoiceId() > AppPreferences.getLastInsertedInvoiceId(requireContext())){
                AppPreferences.setLastInsertedInvoiceId(requireContext(), model.getInvoiceId());
            }

            // Subtotals run before payments so that updatePaymentsTotals computes the final
            // balance from the new total and the new paid sum. With the automatic payment added,
            // that balance is 0.
            updateMarkPaidButtons();
            updateSubtotals();
            updatePaymentsTotals();
            refreshHeader();

        } else if (id == ResourceIds.btn_txt_mark_unpaid) {

            // A status shorter than 3 characters is already unpaid and is just set to "".
            if (model.getStatus() != null && model.getStatus().length() < 3) {
                model.setStatus("");
            } else {
                // delete automatic payments
                String paymentsArrayString = model.getPaymentsList();
                JSONArray validPayments = new JSONArray();

                String balanseDue = "0";

                if (model.getBalanceDue() != null) {

                    JSONArray payments = null;
                    try {
                        if (paymentsArrayString != null && paymentsArrayString.length() != 0) {
                            payments = new JSONArray(paymentsArrayString);
                        } else {
                            payments = new JSONArray("[]");
                        }
                    } catch (JSONException ignored) { }

                    // Every automatic payment is dropped and every other payment is kept. If there
                    // are several automatic payments, the balance set here is the amount of the
                    // last one found, or "0" if none.
                    for (int i = 0; i < payments.length(); i++) {
                        try {
                            Payment currentPayment = Payment.fromJson(payments.getJSONObject(i));
                            if (currentPayment.getWay().equals(PayWay.AUTO)) {
                                balanseDue = currentPayment.getAmount();
                            } else {
                                JSONObject tempPaymentObject = new JSONObject(currentPayment.toJsonString());
                                validPayments.put(tempPaymentObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The stored balance is recomputed right after by updateSubtotals and
                // updatePaymentsTotals, so the value set here is soon replaced.
                model.setStatus("");
                model.setBalanceDue(balanseDue);
                model.setPaymentsList(validPayments.toString());

            }

            AppPreferences.setWasChangedInvoice(requireContext(), true);
            model.saveState();
            if (model.getInvoiceId() > AppPreferences.getLastInsertedInvoiceId(requireContext())){
                AppPreferences.setLastInsertedInvoiceId(requireContext(), model.getInvoiceId());
            }

            updateMarkPaidButtons();
            updateSubtotals();
            updatePaymentsTotals();
            refreshHeader();
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Client options are offered only when a client is assigned (id other than −1). The long
        // click is consumed then, so the release does not also open the client screen.
        if (view.getId() == ResourceIds.container_invoice_client && model.getClientID() != -1){
            if (!model.getmIsFixed()) {
                showClientOptions();
            } else {
                showAlreadyFixedDialog();
            }
            return true;
        }

        return false;
    }

    ActionSheetDialog pickerDialog;

    @Override
    public void onChoiceSelected(DialogEvents choice)
    {
        // Confirming client removal clears the name shown and sets the client id to -1, which
        // openClientPicker and onLongClick treat as no client.
        if (choice == DialogEvents.YES_CLIENT_INVOICE){
            toDefaultText.setText("");
            model.setClientID(-1L);
            model.setClientName(null);
        }

        if (choice == DialogEvents.YES_ITEM_INVOICE){

            // The item at the position set by onItemLongClick is removed. Removal sets the new
            // rounding rule when the list differs from the stored string, and then rebuilds,
            // recomputes, checks the paid status and saves.
            if (editingItemIndex >= 0){
                itemsArray.remove(editingItemIndex);
                editingItemIndex = -1;
                if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())){
                    model.setIsNewRounding(true);
                }
                model.setItemsList("" + itemsArray);
                refreshItems();
                syncPaidStatus();
                model.saveState();
                if (model.getInvoiceId() > AppPreferences.getLastInsertedInvoiceId(requireContext())){
                    AppPreferences.setLastInsertedInvoiceId(requireContext(), model.getInvoiceId());
                }
            }
        }
        // The sheet is dismissed after any choice, including ones that change nothing.
        if (pickerDialog != null){
            pickerDialog.dismiss();
        }
    }


    private void refreshHeader(){

        // The shown number is the prefix followed by the number, e.g. "INV" and "7" give "INV7".
        String prefix = model.getFixPrefix();
        invoiceNumText.setText(prefix + model.getNumber());

        if (model.getmIsFixed()){
            hideOptionalRows();
        }

        boolean needReminder = false;

        // The date is stored as epoch milliseconds in a string. When the invoice has a fixed
        // language, the date is redrawn with the fixed time and language format, replacing the
        // default formatting.
        if (model.getDate() != null && !model.getDate().equals("")) {
            dateText.setText(DateFormat.formatTimestamp(Long.parseLong(model.getDate()), requireContext()));
            if (model.getFixLang() != null && model.getFixLang().length() > 0) {
                dateText.setText(DateFormat.formatTimestampWithFormat(model.getDate(), requireContext(), model.getFixTime(), model.getFixLang()));
            }
        }

        String termsText = "";
        // When terms are set, their description is shown. If the due date is 7 days away or less,
        // including past due, and the invoice is not paid, the reminder row shows the same text.
        if (model.getTerms() != null && !model.getTerms().equals("")) {
            termsText = Terms.describe(requireContext(), Terms.valueOf(model.getTerms()), model.getDueDate());
            if (termsText.length() > 0){
                // Example: a due date 3 days ahead and status "" show the reminder; the same
                // invoice marked "paid" does not.
                if (Terms.getDaysLeft(Terms.valueOf(model.getTerms()), model.getDueDate()) <= 7){
                    if (AppPreferences.getV5Token(requireContext()).length() > 0){
                        AppPreferences.getDefaultEmailForLogin(requireContext()).length();
                    }
                    if (!model.getStatus().equals("paid")){
                        needReminder = true;
                    }
                }
                payInfoText.setVisibility(View.VISIBLE);
                payInfoText.setText(termsText);
            } else {
                payInfoText.setVisibility(View.INVISIBLE);
            }
        }

        // The reminder row is GONE, not INVISIBLE, when it is not needed, so it takes no space.
        if (needReminder){
            reminderContainer.setVisibility(View.VISIBLE);
            reminderDueText.setText(termsText);
        } else {
            reminderContainer.setVisibility(View.GONE);
        }
    }

    private void hideOptionalRows(){

        // Converts 10 dp to pixels; at density 2.0 this gives 20 px of left padding for the labels
        // once their edit markers are hidden.
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (scale * 10.0F);

        pen_1.setVisibility(View.GONE);
        pen_2.setVisibility(View.GONE);
        pen_3.setVisibility(View.GONE);
        pen_4.setVisibility(View.GONE);
        pen_5.setVisibility(View.GONE);
        pen_6.setVisibility(View.GONE);
        pen_7.setVisibility(View.GONE);
        pen_8.setVisibility(View.GONE);
        pen_9.setVisibility(View.GONE);

        // With the markers gone, these labels get left padding so they do not sit flush against
        // the edge.
        invoiceNumText.setPadding(dpAsPixels,0,0,0);
        companyNameText.setPadding(dpAsPixels,0,0,0);
        toContainer.setPadding(dpAsPixels,0,0,0);
        discountLabelText.setPadding(dpAsPixels,0,0,0);
        taxLabelText.setPadding(dpAsPixels,0,0,0);
        paymentsContainer.setPadding(dpAsPixels,0,0,0);
        addPhotoLabelView.setPadding(dpAsPixels,0,0,0);
        paymentInstructionsView.setPadding(dpAsPixels,0,0,0);
        signatureView.setPadding(dpAsPixels,0,0,0);
        addItemContainer.setVisibility(View.GONE);

        // then itemsArray is not inited
        if (itemsArray != null && itemsArray.length() <= 0) {
            addItemTopContainer.setVisibility(View.VISIBLE);
        }
    }

    // The method calculates subtotal, discount, tax and total of the invoice
    private void updateSubtotals() {

        // All sums are BigDecimal to avoid double drift. Divisions use MathContext.DECIMAL32,
        // which keeps 7 significant digits.
        BigDecimal amount = BigDecimal.valueOf(0);
        BigDecimal taxableTotal = BigDecimal.valueOf(0);

        BigDecimal result = BigDecimal.valueOf(0);
        BigDecimal invoiceTotalDiscount = BigDecimal.valueOf(0);
        BigDecimal invoiceTotalAmountDiscount = BigDecimal.valueOf(0);
        BigDecimal invoiceTotalTax = BigDecimal.valueOf(0);
        BigDecimal taxableAmount = BigDecimal.valueOf(0);
        BigDecimal totalTax = BigDecimal.valueOf(0);

        ArrayList<LineItem> tempList = getItemList();

        // Invoice-level tax type and discount type, parsed from the model strings; the per-item
        // discount type comes from each LineItem.
        Taxes taxType = Taxes.fromName(model.getTaxType());
        Discounts fixDiscountType = Discounts.fromString(model.getDiscountType());

        // For each item, the line amount is price times quantity, rounded by
        // AmountFormatter.round. The item discount is then subtracted from the subtotal and, for
        // taxable items, from the taxable total.
        for (int i = 0; i < tempList.size(); i++) {

            // init currentAmount
            double currentAmount = BigDecimal.valueOf(tempList.get(i).getPrice()).multiply(BigDecimal.valueOf(tempList.get(i).getQuantity())).doubleValue();
            currentAmount = AmountFormatter.round(currentAmount);
            Discounts itemDiscountType = tempList.get(i).getDiscountType();
            boolean taxable = tempList.get(i).isTaxable();

            // init invoiceTotalDiscount and item discount
            BigDecimal itemDiscount = BigDecimal.valueOf(0);

            // Percent item discount: amount times rate over 100, rounded. Example: 100 at 10 gives
            // 10. A rate that cannot be parsed leaves the discount at 0.
            if (itemDiscountType.equals(Discounts.PERCENT)) {
                try {
                    invoiceTotalDiscount = invoiceTotalDiscount.add(BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(currentAmount).multiply(BigDecimal.valueOf(Double.parseDouble(tempList.get(i).getDiscountValue()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue())));

                    itemDiscount = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(currentAmount).multiply(BigDecimal.valueOf(Double.parseDouble(tempList.get(i).getDiscountValue()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));

                } catch (Exception e) {
                    // nothing
                }
            } else if (itemDiscountType.equals(Discounts.FIX)) {
                // Fixed item discount: the value is taken as is, and an empty value means no
                // discount.
                try {
                    if (tempList.get(i).getDiscountValue().length() > 0) {

                        invoiceTotalDiscount = invoiceTotalDiscount.add(BigDecimal.valueOf(Double.parseDouble(tempList.get(i).getDiscountValue())));

                        itemDiscount = BigDecimal.valueOf(Double.parseDouble(tempList.get(i).getDiscountValue()));
                    }
                } catch (Exception e) {
                    // nothing
                }
            }

            // Subtotal is the sum of line amounts after item discounts: 100 with a 10 discount
            // adds 90.
            amount = amount.subtract(itemDiscount).add(BigDecimal.valueOf(currentAmount));
            if (taxable){
                taxableTotal = taxableTotal.subtract(itemDiscount).add(BigDecimal.valueOf(currentAmount));

                // With per-item tax, each taxable line adds round(line minus its discount) times
                // its rate over 100 to invoiceTotalTax. Example: 120 at 20 adds 24. A line with an
                // empty rate still counts toward taxableAmount.
                if (taxType.equals(Taxes.FOR_ONE)) {
                    try {
                        if (tempList.get(i).getTaxRate().length() > 0) {
                            invoiceTotalTax = invoiceTotalTax.add(BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(currentAmount).subtract(itemDiscount).doubleValue())).
                                    multiply(BigDecimal.valueOf(Double.parseDouble(tempList.get(i).getTaxRate()))).
                                    divide(BigDecimal.valueOf(100), MathContext.DECIMAL32));
                            taxableAmount = taxableAmount.add(BigDecimal.valueOf(currentAmount)).subtract(itemDiscount);
                        } else {
                            taxableAmount = taxableAmount.add(BigDecimal.valueOf(currentAmount)).subtract(itemDiscount);
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        }
        discountLabelText.setText(StringResourceIds.add_txt_discount);
        BigDecimal totalDiscount;

        // init discount value
        if (fixDiscountType.equals(Discounts.PERCENT))
        {
            // The new rule rounds the percent discount through AmountFormatter.round. The old rule
            // keeps the DECIMAL32 quotient. New rounding is turned on whenever items, discount or
            // tax settings change.
            if (model.getIsNewRounding()) {
                // new rule
                totalDiscount = BigDecimal.valueOf(AmountFormatter.round(amount.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
                invoiceTotalAmountDiscount = BigDecimal.valueOf(AmountFormatter.round(taxableTotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
            } else {
                // old rule
                totalDiscount = amount.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                // The same rate is also applied to the taxable total, giving the part of the
                // discount that reduces the taxed base.
                invoiceTotalAmountDiscount = taxableTotal.multiply(BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()))).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
            }
            discountLabelText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_discount) + "(" + Double.parseDouble(model.getDiscountAmount()) + "%)");
        } else if (fixDiscountType.equals(Discounts.FIX)) {
            // A fixed invoice discount is split in proportion: 5 off a subtotal of 100 with 40
            // taxable gives 5 × 40 / 100 = 2 off the taxed base. With a subtotal of 0 the division
            // is skipped and the share stays 0.
            totalDiscount = BigDecimal.valueOf(Double.parseDouble(model.getDiscountAmount()));
            if (amount.doubleValue() != 0) {
                invoiceTotalAmountDiscount = totalDiscount.multiply(taxableTotal).divide(amount, MathContext.DECIMAL32);
            }

        } else {
            // Any other discount type means no invoice discount.
            totalDiscount = BigDecimal.valueOf(0);
        }
        taxLabelText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax));
        // init tax value, tax label and total
        try
        {
            // An empty or null tax rate counts as 0%.
            double taxValue = 0;
            if (model.getTaxRate() != null && model.getTaxRate().length() != 0) {
                taxValue = Double.parseDouble(model.getTaxRate());
            }
            taxBottomText.setText("");

            ViewGroup.LayoutParams params = taxContainer.getLayoutParams();
            // The tax row is 35 dp by default and becomes 45 dp for whole-invoice tax, to fit the
            // second line of text.
            params.height = (int) DimenUtils.dpToPx(35, requireContext());// init
            String totalWithTaxString = "";

            // Whole-invoice tax is worked out on the taxable total after its share of the
            // discount. That base is also shown as the amount the tax applies to.
            if (taxType.equals(Taxes.TOTAL)) {

                if (Currency.isRussianLocale(requireContext())) {
                    totalWithTaxString = AmountFormatter.format(taxableTotal.subtract(invoiceTotalAmountDiscount).doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol();
                } else {
                    totalWithTaxString = Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(taxableTotal.subtract(invoiceTotalAmountDiscount).doubleValue());
                }

                params.height = (int) DimenUtils.dpToPx(45, requireContext());

                // Unboxes the model's Boolean. When tax is included, the total is subtotal minus
                // discount, and the tax is worked out backward from the gross amount.
                boolean includedTax = model.getTaxSwitched();
                if (includedTax) {

                    // tax is already included in the prices
                    result = amount.subtract(totalDiscount);

                    taxLabelText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(" + taxValue + "%)");

                    // Tax already inside the price: base × 100 / (100 + rate) × rate / 100.
                    // Example: base 90 at 20% gives 90 × 100 / 120 = 75, and 75 × 20 / 100 = 15,
                    // so the total stays 90.
                    totalTax = taxableTotal.subtract(invoiceTotalAmountDiscount).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(BigDecimal.valueOf(taxValue)), MathContext.DECIMAL32).multiply(BigDecimal.valueOf(taxValue)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);

                    taxBottomText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_include2) + ", " + requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_total) + ": " + totalWithTaxString);

                } else {
                    taxLabelText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(" + taxValue + "%)");
                    // Tax added on top: base 100 minus discount 10 gives 90, and 90 at 20% is 18,
                    // so the total is 100 − 10 + 18 = 108.
                    totalTax = taxableTotal.subtract(invoiceTotalAmountDiscount).multiply(BigDecimal.valueOf(taxValue)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);
                    result = amount.subtract(totalDiscount).add(totalTax);
                    taxBottomText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_include_not) + ", " + requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_tax_total) + ": " + totalWithTaxString);
                }

            } else if (taxType.equals(Taxes.DEDUCT)) {

                taxLabelText.setText(requireContext().getApplicationContext().getResources().getString(StringResourceIds.add_txt_tax) + "(-" + taxValue + "%)");

                // Deducted tax is negative: −(100 − 10) × 20 / 100 = −18, so the total is 100 − 10
                // − 18 = 72. The label shows the rate with a minus sign.
                totalTax = BigDecimal.valueOf(0).subtract(taxableTotal).add(invoiceTotalAmountDiscount).multiply(BigDecimal.valueOf(taxValue)).divide(BigDecimal.valueOf(100), MathContext.DECIMAL32);

                result = amount.subtract(totalDiscount).add(totalTax);

            } else if (taxType.equals(Taxes.FOR_ONE)){
                // Per-item tax with prices that include it: the overall rate is 100 × totalTax /
                // taxable. Example: 24 tax on 120 gives 20%, net = 120 × 100 / 120 = 100, tax =
                // 20. When nothing is taxable, the division is skipped and the tax stays 0.
                if (model.getTaxSwitched()){

                    // tax is already included in the item prices
                    result = amount.subtract(totalDiscount);

                    if ( taxableAmount.doubleValue() != 0 ) {
                        BigDecimal calclulatedTotalAmountRound = taxableAmount.multiply(BigDecimal.valueOf(100)).divide(
                                BigDecimal.valueOf(100).add(BigDecimal.valueOf(100).multiply(invoiceTotalTax).divide(taxableAmount, MathContext.DECIMAL32)), MathContext.DECIMAL32);
                        totalTax = taxableAmount.subtract(calclulatedTotalAmountRound);
                    }

                } else {
                    // Per-item tax added on top: the total is subtotal minus invoice discount plus
                    // the sum of the item taxes. Here the invoice discount does not reduce the
                    // tax.
                    result = amount.subtract(totalDiscount).add(invoiceTotalTax);
                    totalTax = invoiceTotalTax;
                }
            } else {
                // No known tax type: the total is subtotal minus discount, and the tax stays 0.
                result = amount.subtract(totalDiscount);
            }
            taxContainer.setLayoutParams(params);

        } catch (Exception e)  {
            System.out.println("!!! updateSubtotals 4_8 error " + e.getMessage());
        }

        // Subtotal and total are stored as BigDecimal strings, e.g. "90" or "108.00", and other
        // methods read them back from the model.
        model.setSubtotal("" + amount);
        model.setTotal("" + result);

        // In a Russian locale the currency symbol follows the amount; elsewhere it comes first.
        // updatePaymentsTotals uses the same split.
        if (Currency.isRussianLocale(requireContext())) {
            subtotalText.setText(AmountFormatter.formatString(model.getSubtotal()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            discountAmountText.setText("-" + AmountFormatter.format(totalDiscount.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            taxDefaultText.setText(AmountFormatter.format(totalTax.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            totalText.setText(AmountFormatter.format(result.doubleValue()) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            // totalAmount is the rounded total, so the payments screen and the balance work on the
            // same figure that is shown.
            totalAmount = AmountFormatter.round(result.doubleValue());
            balanceDueText.setText(AmountFormatter.format(totalAmount - paidAmount) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
        } else {
            subtotalText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.formatString(model.getSubtotal()));
            discountAmountText.setText("-" + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalDiscount.doubleValue()));
            taxDefaultText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalTax.doubleValue()));
            totalText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(result.doubleValue()));
            totalAmount = AmountFormatter.round(result.doubleValue());
            balanceDueText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalAmount - paidAmount));
        }

        // Balance due is written as a double string, e.g. 108 − 50 gives "58.0". syncPaidStatus
        // and mark paid parse it back.
        model.setBalanceDue("" + (totalAmount - paidAmount));

    }

    private void updateMarkPaidButtons(){

        // Status length decides the buttons: "paid" (4 characters) shows mark unpaid, and "" shows
        // mark paid.
        if (model.getStatus() != null && model.getStatus().length() >= 3){
            markUnpaidButton.setVisibility(View.VISIBLE);
            markPaidButton.setVisibility(View.GONE);
        } else {
            markPaidButton.setVisibility(View.VISIBLE);
            markUnpaidButton.setVisibility(View.GONE);
        }
    }

    private void updatePaymentsTotals(){

        // A null payments string leaves paidAmount and the balance as they were.
        String paymentsArrayString = model.getPaymentsList();
        if (paymentsArrayString == null){
            return;
        }

        JSONArray payments = new JSONArray();
        double totalPaid = 0;
        // A string of 1 character or less counts as no payments, so paidAmount becomes 0. A
        // payment with an empty amount is skipped.
        if (paymentsArrayString.length() > 1) {
            try {
                payments = new JSONArray(paymentsArrayString);
                if (payments.length() > 0) {
                    for (int i = 0; i < payments.length(); i++) {
                        Payment tempPayment = Payment.fromJson(payments.getJSONObject(i));
                        if (tempPayment.getAmount().length() > 0){
                            totalPaid += Double.parseDouble(tempPayment.getAmount());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shared with updateSubtotals, which subtracts it when it next runs.
        paidAmount = totalPaid;

        if (Currency.isRussianLocale(requireContext())) {
            paymentsDefaultText.setText(AmountFormatter.format(paidAmount) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
            balanceDueText.setText(AmountFormatter.format(totalAmount - paidAmount) + Currency.findByCode(model.getmCurrency(requireContext())).getSymbol());
        } else {
            paymentsDefaultText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(paidAmount));
            balanceDueText.setText(Currency.findByCode(model.getmCurrency(requireContext())).getSymbol() + AmountFormatter.format(totalAmount - paidAmount));
        }

        // Uses the totalAmount from the last updateSubtotals, so that method must have run for the
        // current items first.
        model.setBalanceDue("" + (totalAmount - paidAmount));

    }

    private void refreshItems()
    {
        // Rebuilt from the model string each time. A parse error leaves an empty array and
        // therefore an empty list on screen.
        itemsArray = new JSONArray();
        try {
            if (model.getItemsList() != null && model.getItemsList().length() > 0) {
                itemsArray = new JSONArray(model.getItemsList());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is built each time, with the list, the currency and the tax type, so the
        // rows always match the current array.
        itemsAdapter = new ItemsAdapter(requireContext(), getItemList(),
                AddEditFragment.this, model.getmCurrency(requireContext()), model.getTaxType());
        itemsRecycler.setLayoutManager(itemsLayoutManager);
        itemsRecycler.setAdapter(itemsAdapter);

        // With items, the add button uses the plain white shape; without items it uses the shape
        // meant for a first row.
        if (itemsArray.length() > 0){
            addItemContainer.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
        } else {
            addItemContainer.setBackground(getResources().getDrawable(R.drawable.btn_shape_white_top));
        }
        // Every item refresh recomputes the totals, so callers that change items do not need to
        // call updateSubtotals as well.
        updateSubtotals();
    }

    private void refreshPhotos()
    {
        // The adapter gets the raw photos JSON string from the model.
        photosAdapter = new PhotosAdapter(requireContext(), model.getPhotosList(), AddEditFragment.this);
        photosRecycler.setLayoutManager(photosLayoutManager);
        photosRecycler.setAdapter(photosAdapter);
        try {
            String photos = model.getPhotosList();
            // With no photos (null string, a string of 1 character or less, or an empty array),
            // the first add-photo button is made visible. It is not hidden again here when photos
            // exist.
            if (photos == null) {
                addPhotoButton1.setVisibility(View.VISIBLE);
                return;
            }
            JSONArray photosArray = new JSONArray();
            if (photos.length() > 1) {
                photosArray = new JSONArray(photos);
            }
            if (photosArray.length() <= 0) {
                addPhotoButton1.setVisibility(View.VISIBLE);
            }
        } catch (JSONException exception) {}
    }

    private ArrayList<LineItem> getItemList()
    {

        ArrayList<LineItem> result = new ArrayList<>();

        LineItem tempItem;

        // Entries that fail to parse or come back null are skipped, so the list can be shorter
        // than itemsArray. Positions from the adapter are then used against itemsArray as they
        // are.
        for (int i = 0; i < itemsArray.length(); i++) {

            try {

                tempItem = LineItem.fromJson(itemsArray.getJSONObject(i));
                if (tempItem != null) {
                        result.add(tempItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void openBusinessInfo() {
        // Sends the invoice's own business JSON and marks the call as coming from an invoice. The
        // edited JSON comes back under the same key.
        if (!model.getmIsFixed()) {
            Intent callBusiness = new Intent(requireContext(), BusinessInfoActivity.class);
            callBusiness.putExtra(BusinessInfoActivity.businessDataKey, model.getmBusinessString());
            callBusiness.putExtra(BusinessInfoActivity.invoiceBusinessDataKey, true);
            startActivityForResult(callBusiness, businessRequestCode);
        } else {
            showAlreadyFixedDialog();
        }
    }

    private void openItemPicker(){
        if (!model.getmIsFixed()) {
            // When the catalog has items in the invoice's currency, the picker opens; otherwise
            // the editor opens directly to create a new item. In both cases editingItemIndex is
            // -1, so the result is appended.
            if (ItemsDataRepository.getInstance(requireContext()).getAllItemsCount(model.getmCurrency(requireContext())) > 0) {
                Intent callItemPick = new Intent(requireContext(), ActivityItems.class);
                callItemPick.putExtra("now_item_currency", model.getmCurrency(requireContext()));
                callItemPick.putExtra("now_item_added_list", model.getItemsList());
                callItemPick.putExtra("now_item_is_from_invoice_or_estimate", "invoice");
                editingItemIndex = -1;
                startActivityForResult(callItemPick, itemPickRequestCode);
            } else {
                Intent callItemAdd = new Intent(requireContext(), ActivityAddItem.class);
                callItemAdd.putExtra("is_small_preview_of_item", false);
                callItemAdd.putExtra("is_preview_of_item_ready_to_delete", false);
                callItemAdd.putExtra("is_preview_of_item_ready_to_search", true);
                callItemAdd.putExtra("is_started_from_invoice", true);
                editingItemIndex = -1;
                callItemAdd.putExtra("now_item_currency", model.getmCurrency(requireContext()));
                startActivityForResult(callItemAdd, itemRequestCode);
            }
        } else {
            showAlreadyFixedDialog();
        }
    }

    private void openClientPicker(){
        if (!model.getmIsFixed()) {
            ClientDataRepository clientDataRepository = ClientDataRepository.getInstance(requireContext());
            // With no client assigned (id -1) and stored clients available, the client list opens.
            // Otherwise the client editor opens with the current id and data, which covers both
            // editing the assigned client and creating the first one.
            if (model.getClientID() == -1 && clientDataRepository.getAllClientsCount() > 0) {
                Intent callClientPick = new Intent(requireContext(), ActivityClients.class);
                callClientPick.putExtra("started_from_invoice", true);
                startActivityForResult(callClientPick, clientRequestCode);
            } else {

                Intent callClientAdd = new Intent(requireContext(), ActivityAddClient.class);
                callClientAdd.putExtra("returned_client_id", model.getClientID());
                callClientAdd.putExtra("returned_client_data", model.getmClientString());
                callClientAdd.putExtra("started_from_invoice", true);
                startActivityForResult(callClientAdd, clientRequestCode);

            }
        } else {
            showAlreadyFixedDialog();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Client data returned as a JSON string longer than 10 characters is used directly.
        // Otherwise, or if parsing fails, the client is loaded from the repository by the returned
        // id.
        if (requestCode == clientRequestCode && data != null && resultCode == Activity.RESULT_OK) {

            long clientID = data.getExtras().getLong("returned_client_id");
            boolean used_db_data = true;
            if (data.hasExtra("returned_client_data")
                    && data.getExtras().getString("returned_client_data") != null
                    && (data.getExtras().getString("returned_client_data").length() > 10)
            ) {
                used_db_data = false;
            }

            ClientDataRepository repository = ClientDataRepository.getInstance(requireContext());
            ClientEntity mClient = null;

            // Loading by id can return null; in that case the model keeps its previous client.
            if (used_db_data) {
                mClient = repository.loadClientById(clientID);
            } else {
                try {
                    String clientDataString =  data.getExtras().getString("returned_client_data");
                    JSONObject clientObject =  new JSONObject(clientDataString);
                    mClient =  ClientEntity.getClientEntity(clientObject);

                } catch (JSONException e) {
                    // try use db
                    mClient = repository.loadClientById(clientID);
                    e.printStackTrace();
                }
            }

            if (mClient != null) {

                JSONObject mClientJSONObject = ClientEntity.getJSONNFromEntity(mClient);
                model.setmClientString("" + mClientJSONObject);
                toDefaultText.setText(mClient.getDisplayedName());
                // A client without an id is stored as -1, which means no linked client.
                model.setClientID(mClient.getId() != null ? mClient.getId() : -1L);
                model.setClientName(mClient.getDisplayedName());

            }
        }

        // The business JSON is replaced only when the reply includes it. The company name is
        // redrawn in onResume, which runs after this.
        if (requestCode == businessRequestCode && data != null && resultCode == Activity.RESULT_OK){
            if(data.getExtras().getString(BusinessInfoActivity.businessDataKey) != null) {
                model.setmBusinessString(data.getExtras().getString(BusinessInfoActivity.businessDataKey));
            }
        }

        // There is no result code check: any reply that carries a number updates all five header
        // fields, and the header is redrawn.
        if (requestCode == invoiceNumberRequestCode && data != null && data.hasExtra("returned_invoice_number")) {
            String invoiceNumberEdited = data.getExtras().getString("returned_invoice_number");
            String invoiceDateEdited = data.getExtras().getString("returned_invoice_date");
            String invoiceTermsEdited = data.getExtras().getString("returned_invoice_terms");
            String invoiceDueDateEdited = data.getExtras().getString("returned_invoice_due_date");
            String invoicePoNumberEdited = data.getExtras().getString("returned_invoice_po_number");
            model.setNumber(invoiceNumberEdited);
            model.setDate(invoiceDateEdited);
            model.setDueDate(invoiceDueDateEdited);
            model.setTerms(invoiceTermsEdited);
            model.setPoNumber(invoicePoNumberEdited);
            refreshHeader();
        }

        // Discount and tax set the new rounding rule only when a value actually differs from the
        // model. Totals are recomputed even when the screen was closed without data.
        if (requestCode == discountRequestCode) {
            if (data != null) {
                if (data.hasExtra("returned_discount_type")) {
                    String discountChangedData = data.getExtras().getString("returned_discount_type");
                    // A null stored type counts as a change.
                    if (model.getDiscountType() == null || !model.getDiscountType().equals(discountChangedData)) {
                        model.setIsNewRounding(true);
                    }
                    model.setDiscountType(discountChangedData);
                }
                if (data.hasExtra("returned_discount_value")) {
                    String discountChangedData = data.getExtras().getString("returned_discount_value");
                    if (model.getDiscountAmount() == null || !model.getDiscountAmount().equals(discountChangedData)) {
                        model.setIsNewRounding(true);
                    }
                    model.setDiscountAmount(discountChangedData);
                }

            }
            updateSubtotals();
        }

        // The tax label is copied without affecting rounding; type, rate and the included switch
        // do affect it.
        if (requestCode == taxRequestCode) {
            if (data != null) {
                if (data.hasExtra("returned_tax_type")) {
                    String discountChangedData = data.getExtras().getString("returned_tax_type");
                    if (model.getTaxType() == null || !model.getTaxType().equals(discountChangedData)) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxType(discountChangedData);
                }
                if (data.hasExtra("returned_tax_label")) {
                    String taxLabelChangedData = data.getExtras().getString("returned_tax_label");
                    model.setTaxlabel(taxLabelChangedData);
                }
                if (data.hasExtra("returned_tax_koef")) {
                    String taxKoefChangedData = data.getExtras().getString("returned_tax_koef");
                    if (model.getTaxRate() == null || !model.getTaxRate().equals(taxKoefChangedData)) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxRate(taxKoefChangedData);
                }
                if (data.hasExtra("returned_tax_switcher_included_tax")) {
                    boolean switcherChangedData = data.getExtras().getBoolean("returned_tax_switcher_included_tax");
                    if (model.getTaxSwitched() == null || switcherChangedData != model.getTaxSwitched()) {
                        model.setIsNewRounding(true);
                    }
                    model.setTaxSwitched(switcherChangedData);
                }

            }
            updateSubtotals();
        }

        // An item chosen from the catalog is not added yet. It opens in the item editor as a new
        // line (index -1), and the final item arrives under itemRequestCode.
        if (requestCode == itemPickRequestCode  && resultCode == Activity.RESULT_OK && data.hasExtra("returned_item")
                && !data.hasExtra("is_operation_cancelled")) {
            Intent callItemAdd = new Intent(requireContext(), ActivityAddItem.class);
            callItemAdd.putExtra("is_small_preview_of_item", false);
            callItemAdd.putExtra("is_preview_of_item_ready_to_delete", true);
            callItemAdd.putExtra("is_preview_of_item_ready_to_search", false);
            callItemAdd.putExtra("returned_item", data.getExtras().getString("returned_item"));
            callItemAdd.putExtra("is_started_from_invoice", true);
            callItemAdd.putExtra("now_item_currency", model.getmCurrency(requireContext()));
            editingItemIndex = -1;
            startActivityForResult(callItemAdd, itemRequestCode);
        }

        // && binds tighter than ||, so this handles every item editor reply, plus a picker reply
        // whose result code is RESULT_FIRST_USER, which delivers the item directly.
        if (requestCode == itemRequestCode || resultCode == Activity.RESULT_FIRST_USER && requestCode == itemPickRequestCode) {
            if (data != null) {
                if (data.hasExtra("returned_item") && !data.hasExtra("is_operation_cancelled")) {

                    String result = data.getExtras().getString("returned_item");

                    try {
                        JSONObject temp = new JSONObject(result);
                        // With a stored position the entry is replaced; without one it is
                        // appended. The position is then reset so a later reply cannot overwrite
                        // the same row.
                        if (editingItemIndex >= 0){
                            itemsArray.put(editingItemIndex, temp);
                            editingItemIndex = -1;
                        } else {
                            itemsArray.put(temp);
                        }
                        // Rounding is switched to the new rule only when the items string actually
                        // changed.
                        if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())){
                            model.setIsNewRounding(true);
                        }
                        model.setItemsList("" + itemsArray);
                        refreshItems();
                        syncPaidStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (data.hasExtra("is_preview_of_item_ready_to_delete") && data.getExtras().getBoolean("is_preview_of_item_ready_to_delete")){
                    // A delete reply removes the stored row. Without a stored position, which is
                    // the case for new items, nothing is removed.
                    if (editingItemIndex >= 0){
                        itemsArray.remove(editingItemIndex);
                        editingItemIndex = -1;
                        if (model.getItemsList() == null || !itemsArray.toString().equals(model.getItemsList())){
                            model.setIsNewRounding(true);
                        }
                        model.setItemsList("" + itemsArray);
                        refreshItems();
                        syncPaidStatus();
                    }
                }

            }
        }

        // The note is always saved to the model. The text on screen is updated when the new note
        // is not empty or something was shown before, so clearing a note replaces the old text
        // with "".
        if (requestCode == notesRequestCode){
            if(data != null && data.hasExtra("additional_note")){

                String tempNotes = data.getExtras().getString("additional_note");

                model.setNotes(tempNotes);

                if (tempNotes.length() > 0 || (notesText.getText() != null && notesText.getText().length() > 0)){

                    notesText.setText("" + tempNotes);
                }
            }
        }

        // Any returned signature path also records the current time as the signature date.
        if (requestCode == signatureRequestCode){
            if(data != null && data.hasExtra("image_path_uri")) {

                String tempPath = data.getExtras().getString("image_path_uri");
                model.setSignatureImage(tempPath);

                // new time
                model.setSignatureDate("" + System.currentTimeMillis());

                AppPreferences.setWasChangedInvoice(requireContext(), true);
            }
        }

        // There is no result code check: whenever data comes back, all four instruction fields are
        // overwritten with the returned extras.
        if (requestCode == instructionsRequestCode && data != null) {
            model.setPaymentInstructionsOther(data.getExtras().getString("pay_other"));
            model.setPaymentInstructionsCheckPayableTo(data.getExtras().getString("pay_card"));
            model.setPaymentInstructionsBankTransfer(data.getExtras().getString("pay_instruction"));
            model.setPaymentInstructionsPaypalEmail(data.getExtras().getString("pay_paypal"));
        }

        String uri = "";
        String uriDefault = "";
        // A URI of 4 characters or fewer is ignored. An entry whose URI equals the start URI is
        // replaced, or removed when photo_is_deleted is present; with no match, the photo is
        // appended unless it was deleted.
        if (requestCode == photoRequestCode){
            if(data != null && data.hasExtra("photo_uri")) {

                uri = data.getExtras().getString("photo_uri");
                if (data.hasExtra("photo_uri_start")) {
                    uriDefault = data.getExtras().getString("photo_uri_start");
                }

                if (uri.length() > 4) {

                    String photo_note = data.getExtras().getString("photo_note");
                    String photo_description = data.getExtras().getString("photo_description");

                    try {
                        PhotoItem mItem = new PhotoItem(uri, photo_description, photo_note);

                        String temp = model.getPhotosList();

                        JSONArray array = new JSONArray();
                        if (temp != null && temp.length() > 1) {
                            array = new JSONArray(temp);
                        }

                        boolean replaced = false;

                        // New photos have no start URI, so uriDefault stays "" and normally
                        // matches no stored entry.
                        for (int i = 0; i < array.length(); i++) {
                            // choice - edit exist or add new
                            PhotoItem itemTemp1 = PhotoItem.fromJson(array.getJSONObject(i), requireContext());
                            if (itemTemp1.getUri().equals(uriDefault)) {
                                // check is need delete
                                if (!data.hasExtra("photo_is_deleted")) {
                                    array.put(i, mItem.toJson(requireContext()));
                                } else {
                                    array.remove(i);
                                }
                                replaced = true;
                            }
                        }
                        if (!replaced) {
                            if (!data.hasExtra("photo_is_deleted")){
                                array.put(mItem.toJson(requireContext()));
                            }
                        }

                        model.setPhotosList(array.toString());
                        refreshPhotos();

                    } catch (JSONException e) {}
                }
            }
        }

        // The returned list replaces the stored one. Totals are recomputed before the paid status
        // is checked, so syncPaidStatus sees the new balance.
        if (requestCode == paymentsRequestCode){
            if(data != null ) {

                String tempPath = data.getExtras().getString(ActivityAddPayments.paymentsArrayKey);
                model.setPaymentsList(tempPath);
                updatePaymentsTotals();
                syncPaidStatus();
            }
        }
        // Runs for every reply, including cancelled ones and unknown request codes: the invoice is
        // flagged as changed and saved, and the last inserted id is raised if needed.
        AppPreferences.setWasChangedInvoice(requireContext(), true);
        AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), true);
        model.saveState();
        if (model.getInvoiceId() > AppPreferences.getLastInsertedInvoiceId(requireContext())){
            AppPreferences.setLastInsertedInvoiceId(requireContext(), model.getInvoiceId());
        }

    }

}
