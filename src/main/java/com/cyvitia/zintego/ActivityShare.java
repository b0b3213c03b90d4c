/*
 * Emails the current invoice or estimate as a PDF. onCreate reads the intent flag
 * started_from_invoice_or_estimate and fills the recipient, message and summary from the stored
 * record. A true or absent flag means invoice. It then wires the controls. Tapping share renders
 * the PDF into the cache folder and passes it, with the message and business details, to
 * ApiServer.uploadImages, and SendCallback handles the reply. The record chosen by AppPreferences
 * is cached in invoice or estimate, and every history write reloads it so the next append starts
 * from the saved list. One permission request code serves both contacts and storage, so fromEmail
 * records which one is pending.
 */
package com.cyvitia.zintego;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.HistoryEvent;
import com.cyvitia.zintego.helpers.Languages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import unnamed.AmountFormatter;
import unnamed.AppPreferences;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.ConfirmDialog;
import unnamed.HistoryEntry;
import unnamed.ImageFileUtils;
import unnamed.LayoutRes;
import unnamed.PdfExporter;
import unnamed.ReminderScheduler;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;
import unnamed.ApiServer;

/**
 * Listens for clicks itself so that a single onClick can tell every share control apart by its
 * view id.
 */
public class ActivityShare extends BaseActivityRotation implements View.OnClickListener {

    /**
     * Log tag used for the permission and PDF write messages.
     */
    private static final String TAG = "ContentValues";

    /**
     * Estimate being shared. populateFields loads it when the intent flag is false, and every
     * history write reloads it from EstimateDataRepository. That includes the writes SendCallback
     * and SendResponseHandler make through setEstimate.
     */
    private EstimateEntity estimate;
    /**
     * Invoice being shared, loaded and refreshed the same way as estimate but on the invoice
     * branch. The send callbacks read its history, client snapshot and id through getInvoice.
     */
    private InvoiceEntity invoice;
    /**
     * Last no-internet toast, kept so repeated taps do not pile up new toasts while one is still
     * on screen.
     */
    private Toast toast;
    /**
     * Message body. Its text goes with the upload, and onDestroy saves it as the next default
     * message while attachSwitch is checked.
     */
    EditText messageEdit;
    /**
     * Its checked state decides in onDestroy whether the message is kept as the default, and the
     * state itself is saved as a preference.
     */
    Switch attachSwitch;
    /**
     * Edit field that last gained focus, set by the focus listeners and focusEditText.
     * hideKeyboard uses its window token and does nothing while it is null.
     */
    private View focusedView;
    /**
     * Recipient written into the SEND history entry recorded for request code 4001.
     */
    private String recipientEmail;
    /**
     * Recipient address. It is prefilled from the client and filled by the contact picker. The
     * send callbacks also read it to complete a client snapshot that has no email.
     */
    EditText toEdit;
    /**
     * Copy-to-self switch, visible only when both a V5 token and a login email are stored.
     */
    Switch copySwitch;
    TextView attachText;
    TextView priceText;

    TextView copyToText;
    /**
     * Tells onRequestPermissionsResult which request code 1 belongs to: true after a contacts
     * request, false after a storage request. It is saved with the instance state because the
     * activity can be recreated while the permission dialog is open.
     */
    private boolean fromEmail = true;
    /**
     * elapsedRealtime of the last accepted click. It starts at 0, so the first click after boot
     * plus 600 ms always passes.
     */
    private long lastClickTime = 0;

    /**
     * Package-level accessors let the send callbacks, which are separate classes, read and replace
     * the private cached records and reach the private UI methods.
     */
    static InvoiceEntity getInvoice(ActivityShare share) {
        return share.invoice;
    }

    static EstimateEntity getEstimate(ActivityShare share) {
        return share.estimate;
    }

    static void setInvoice(ActivityShare share, InvoiceEntity entity) {
        share.invoice = entity;
    }

    static void setEstimate(ActivityShare share, EstimateEntity entity) {
        share.estimate = entity;
    }

    /**
     * Called by the sent notifiers with true for invoices and false for estimates.
     */
    static void updateSendState(ActivityShare share, boolean isInvoice) {
        share.setSendState(isInvoice);
    }

    /**
     * Entry points for the three limit replies. Each target method posts its dialog and history
     * write to the main looper, so callers may invoke them from any thread.
     */
    static void notifyEmailLimit(ActivityShare share, String email) {
        share.showEmailLimit(email);
    }

    static void notifyBlockedCountry(ActivityShare share, String email) {
        share.showBlockedCountryLimit(email);
    }

    static void notifyDailyLimit(ActivityShare share, String email) {
        share.showDailyLimit(email);
    }

    /**
     * Builds the screen in a fixed order: action bar, recipient field, message text, switches and
     * listeners, then populateFields. populateFields needs the views looked up before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_share);

        setupEdgeToEdge(findViewById(ResourceIds.container_common));

        // Restores which permission flow was pending before a recreation. Without it fromEmail
        // would revert to true, and a storage grant would fall into the contacts branch and be
        // ignored.
        if(savedInstanceState != null) {
            fromEmail = savedInstanceState.getBoolean("mFromEmail");
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        // show the custom view in the action bar
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);
        // The custom view sits inside the action bar's Toolbar. Zeroing the Toolbar's insets and
        // padding lets the custom layout span the full width.
        View v = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) v.getParent();

        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0.0f);
        TextView actionTitle = v.findViewById(ResourceIds.txt_action_title);

        actionTitle.setText(StringResourceIds.share_title);

        // The back button only closes the screen; nothing typed is sent or stored here.
        v.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the header only dismisses the keyboard.
        v.findViewById(ResourceIds.common_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        toEdit = findViewById(ResourceIds.share_edit_to);
        final ActivityShare sharedActivity = this;

        // Any edit resets the recipient text to gray, undoing the red colour sendPdfEmail sets for
        // a malformed address.
        toEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sharedActivity.toEdit.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        messageEdit = findViewById(ResourceIds.share_edit_message);

        // A saved default message wins. onDestroy stores it while the attach switch is on.
        // Otherwise a greeting is built from the current record.
        if(AppPreferences.getDefaultMessageInShare(this).length() > 0){
            messageEdit.setText(AppPreferences.getDefaultMessageInShare(this));
        } else {
            String rLang = AppPreferences.getDefaultRegionLanguage(this);
            String sharedName = "";
            String sharedEmail = "";
            String sharedAddress = "";
            String numberShared = "";
            String totalShared = "";
            String currencyShared = "";
            // The extra defaults to true, so an intent without it is treated as an invoice.
            // getExtras must return a bundle here and at every later check of this flag.
            if (getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                long invoiceId = AppPreferences.getActualInvoiceId(this);
                InvoiceEntity entity;
                InvoiceDataRepository dao = InvoiceDataRepository.getInstance(this);
                entity = dao.loadInvoiceById(invoiceId);

                BusinessDataRepository businessDao = BusinessDataRepository.getInstance(this);
                BusinessEntity businessEntity;
                // The first stored business is the fallback sender. With none stored, a
                // placeholder named default_name with empty fields is used.
                BusinessEntity [] entities = businessDao.loadAllBusinesses();
                if (entities.length > 0) {
                    businessEntity = entities[0];
                } else {
                    businessEntity = new BusinessEntity("default_name", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", "", "",
                            "");
                }

                // A business snapshot saved as JSON on the invoice overrides the stored business.
                // A parse failure is swallowed and the fallback stays.
                try {
                    if(entity.getBusinessString() != null && entity.getBusinessString().length() > 0) {
                        businessEntity = BusinessEntity.getBusinessEntity(new JSONObject(entity.getBusinessString()), this);
                    }
                } catch (Exception e){
                }

                // The shown number is prefix plus number; for example, prefix INV- and number 0042
                // give INV-0042.
                numberShared = entity.getFixPrefix() + entity.getNumber();
                sharedName = businessEntity.getDisplayedName();
                sharedEmail = businessEntity.getEmail();
                sharedAddress = businessEntity.getAddress1();
                totalShared = AmountFormatter.format(entity.getTotal());
                currencyShared = entity.getCurrency();
            } else {
                // The estimate branch mirrors the invoice branch. It reads the estimate id from
                // AppPreferences and applies the same business fallback and snapshot override.
                long estimateId = AppPreferences.getActualEstimateId(this);
                EstimateEntity entity;
                ClientEntity clientEntity = null;
                EstimateDataRepository dao = EstimateDataRepository.getInstance(this);
                entity = dao.loadEstimateById(estimateId);
                BusinessDataRepository businessDao = BusinessDataRepository.getInstance(this);
                BusinessEntity businessEntity;
                BusinessEntity [] entities = businessDao.loadAllBusinesses();
                if (entities.length > 0) {
                    businessEntity = entities[0];
                } else {
                    businessEntity = new BusinessEntity("default_name", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", "", "",
                            "");
                }
                clientEntity = ClientDataRepository.getInstance(this).loadClientById(entity.getClientID());

                try {
                    if(entity.getClientString() != null && entity.getClientString().length() > 0) {
                        clientEntity = ClientEntity.getClientEntity(new JSONObject(entity.getClientString()));
                    }
                    if(entity.getBusinessString() != null && entity.getBusinessString().length() > 0) {
                        businessEntity = BusinessEntity.getBusinessEntity(new JSONObject(entity.getBusinessString()), this);
                    }
                } catch (Exception e){
                }

                numberShared = entity.getFixPrefix() + entity.getNumber();
                sharedName = businessEntity.getDisplayedName();
                sharedEmail = businessEntity.getEmail();
                sharedAddress = businessEntity.getAddress1();
                totalShared = AmountFormatter.format(entity.getTotal());
                currencyShared = entity.getCurrency();
            }

            // Symbol placement follows Currency.isRussianLocale: after the amount there, before it
            // elsewhere. For example, symbol $ and total 150.00 give 150.00$ or $150.00.
            String countyC = Currency.findByCode(currencyShared).getSymbol();
            String countTotal = totalShared + countyC;
            if(!Currency.isRussianLocale(this)){
                countTotal = Currency.findByCode(currencyShared).getSymbol() + totalShared;
            }

            String message = "";
            // The English template is used only when the region language equals Languages.ENG.
            // Every other language gets the Russian template.
            if(rLang.equals(Languages.ENG.toString())) {
                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    message = "Hi,\n" +
                            "Please find the invoice #" + numberShared + " for " + countTotal + " total from " + sharedName +
                            " attached.\n";
                } else {
                    message = "Hi,\n" +
                            "Please find the estimate #" + numberShared + " for " + countTotal + " total from " + sharedName +
                            " attached.\n";
                }
            } else {
                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    message = "Здравствуйте,\n" +
                            "Высылаем счёт #" + numberShared + " на сумму " + countTotal + " от " + sharedName +
                            " во вложении.\n";
                } else {
                    message = "Здравствуйте,\n" +
                            "Высылаем смету #" + numberShared + " на сумму " + countTotal + " от " + sharedName +
                            " во вложении.\n";
                }
            }

            // Unlike the saved default, this text is rebuilt on each start from the current
            // record's number, total and business name.
            messageEdit.setText(message);
        }

        attachText = findViewById(ResourceIds.share_txt_attach);
        priceText = findViewById(ResourceIds.share_txt_price);
        copyToText = findViewById(ResourceIds.txt_copy_to);
        attachSwitch = findViewById(ResourceIds.share_switch);
        // The attach switch starts from the saved preference, and onDestroy writes its state back.
        attachSwitch.setChecked(AppPreferences.isSwitcherDefaultNotes(this));
        copySwitch = findViewById(ResourceIds.share_switch_copy);

        // The copy row is shown only when both a V5 token and a login email are stored.
        // sendPdfEmail applies the same test when it decides whether a copy can be requested.
        if (AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            findViewById(ResourceIds.share_container_switcher_copy_top).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.share_container_switcher_copy).setVisibility(View.VISIBLE);

            copySwitch.setChecked(AppPreferences.isDefaultSendCopyOfEmail(this));

            // The label is the settings text, a space, and the login email the copy would go to.
            copyToText.setText(getApplicationContext().getString(StringResourceIds.settings_send_copy_to) + " " + AppPreferences.getDefaultEmailForLogin(this));
        } else {
            findViewById(ResourceIds.share_container_switcher_copy_top).setVisibility(View.GONE);
            findViewById(ResourceIds.share_container_switcher_copy).setVisibility(View.GONE);
        }
        // All these views route to onClick, which separates them by id.
        findViewById(ResourceIds.share_container_switcher).setOnClickListener(this);
        findViewById(ResourceIds.share_container_switcher_copy).setOnClickListener(this);
        findViewById(ResourceIds.share_to_container).setOnClickListener(this);
        findViewById(ResourceIds.share_message_container).setOnClickListener(this);
        findViewById(ResourceIds.share_edit_to).setOnClickListener(this);
        findViewById(ResourceIds.share_btn_share).setOnClickListener(this);
        findViewById(ResourceIds.share_btn_to).setOnClickListener(this);
        findViewById(ResourceIds.scroll_container).setOnClickListener(this);

        // The focus listeners record the field that last got focus, so hideKeyboard knows which
        // window token to use.
        findViewById(ResourceIds.share_edit_message).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    focusedView = findViewById(ResourceIds.share_edit_message);
                }
            }
        });

        findViewById(ResourceIds.share_edit_to).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    focusedView = findViewById(ResourceIds.share_edit_to);
                }
            }
        });

        // Toggling either switch dismisses the keyboard but changes nothing else here.
        copySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                hideKeyboard();
            }
        });

        attachSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                hideKeyboard();
            }
        });

        // Runs last because it writes into toEdit, attachText and priceText, which are found
        // above. It also loads the invoice or estimate field that later history writes read.
        populateFields();
    }

    /**
     * Renders the current invoice (true) or estimate (false) to a PDF in the cache folder mypdf/,
     * named prefix plus number. It sends the file only if the write succeeded and the network is
     * connected. The business and client come from the stored records, overridden by the
     * document's snapshots as in onCreate.
     */
    private void generatePdfAndShare(boolean fromInvoiceOrEstimate){
        File file;

        // The folder is created when missing. If it cannot be made, the problem appears as an
        // IOException from the stream, which sets isSaved false.
        String path = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();


        PdfDocument pdfDocument;
        String nameShared = "";
        String emailShared = "";
        String addressShared = "";
        String numberShared = "";
        String totalShared = "";
        String currencyShared = "";
        String idEntityShared = "";
        String pdfName = "";
        String rLang = AppPreferences.getDefaultRegionLanguage(this);

        // True takes the invoice path and false the estimate path. Both fill the same set of
        // values, so the send step below is shared.
        if(fromInvoiceOrEstimate) {
            long invoiceId = AppPreferences.getActualInvoiceId(this);

            // The id travels as a decimal string in the upload request.
            idEntityShared = invoiceId + "";

            InvoiceEntity entity = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);

            // Sending the same document again writes to the same name, and FileOutputStream
            // truncates the earlier file.
            pdfName = path + entity.getFixPrefix() + entity.getNumber() + ".pdf";
            file = new File(pdfName);

            BusinessDataRepository businessDao = BusinessDataRepository.getInstance(this);
            BusinessEntity businessEntity;
            BusinessEntity [] entities = businessDao.loadAllBusinesses();
            if (entities.length > 0) {
                businessEntity = entities[0];
            } else {
                businessEntity = new BusinessEntity("default_name", "", "",
                        "", "", "", "", "",
                        "", "", "", "",
                        "", "", "",
                        "");
            }

            // The client comes from the stored record and is replaced by the document's client
            // snapshot when that parses.
            ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(entity.getClientID());

            try {
                if(entity.getClientString() != null && entity.getClientString().length() > 0) {
                    clientEntity = ClientEntity.getClientEntity(new JSONObject(entity.getClientString()));
                }
                if(entity.getBusinessString() != null && entity.getBusinessString().length() > 0) {
                    businessEntity = BusinessEntity.getBusinessEntity(new JSONObject(entity.getBusinessString()), this);
                }
            } catch (Exception e){
            }
            pdfDocument = PdfExporter.invoiceToPdf(this, businessEntity, entity, clientEntity);
            numberShared = entity.getFixPrefix() + entity.getNumber();
            nameShared = businessEntity.getDisplayedName();
            emailShared = businessEntity.getEmail();
            addressShared = businessEntity.getAddress1();
            totalShared = AmountFormatter.format(entity.getTotal());
            currencyShared = entity.getCurrency();
        } else {

            long estimateId = AppPreferences.getActualEstimateId(this);

            idEntityShared = estimateId + "";

            EstimateEntity entity = EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);

            pdfName = path + entity.getFixPrefix() + entity.getNumber() + ".pdf";
            file = new File(pdfName);

            BusinessDataRepository businessDao = BusinessDataRepository.getInstance(this);
            BusinessEntity businessEntity;
            BusinessEntity [] entities = businessDao.loadAllBusinesses();
            if (entities.length > 0) {
                businessEntity = entities[0];
            } else {
                businessEntity = new BusinessEntity("default_name", "", "",
                        "", "", "", "", "",
                        "", "", "", "",
                        "", "", "",
                        "");
            }

            ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(entity.getClientID());

            try {
                if(entity.getClientString() != null && entity.getClientString().length() > 0) {
                    clientEntity = ClientEntity.getClientEntity(new JSONObject(entity.getClientString()));
                }
                if(entity.getBusinessString() != null && entity.getBusinessString().length() > 0) {
                    businessEntity = BusinessEntity.getBusinessEntity(new JSONObject(entity.getBusinessString()), this);
                }
            } catch (Exception e){
            }
            pdfDocument = PdfExporter.estimateToPdf(this, businessEntity, entity, clientEntity);
            numberShared = entity.getFixPrefix() + entity.getNumber();
            nameShared = businessEntity.getDisplayedName();
            emailShared = businessEntity.getEmail();
            addressShared = businessEntity.getAddress1();
            totalShared = AmountFormatter.format(entity.getTotal());
            currencyShared = entity.getCurrency();
        }

        boolean isSaved;
        // isSaved is set once the stream opens, so an IOException from opening, writing or closing
        // turns it false.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            isSaved = true;
            pdfDocument.writeTo(fos);
        } catch (IOException e) {
            isSaved = false;
            Log.e(TAG, "error " + e.toString());
        }

        // The PdfDocument is closed after the write attempt. addFooters then works on the file on
        // disk, so it must come after the write.
        pdfDocument.close();
        PdfExporter.addFooters(file);

        // When the write failed nothing is sent; the IOException is only logged.
        if(isSaved) {
            String fileName = pdfName;

            if (AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            }

            // Offline, only a toast is shown and nothing is uploaded.
            if (CryptoUtils.isNetworkConnected(this)) {
                sendPdfEmail(fileName, numberShared, nameShared, emailShared, addressShared, totalShared, currencyShared, rLang, fromInvoiceOrEstimate, idEntityShared);
            } else {
                // A toast still on screen is left alone so repeated taps do not stack messages.
                // One no longer shown is cancelled and replaced. A missing toast, or one without a
                // view, leads to a fresh toast.
                if(toast != null && toast.getView() != null){
                    if( !toast.getView().isShown() ) {
                        toast.cancel();
                        toast=null;
                        toast = Toast.makeText(this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    toast = Toast.makeText(this, getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    /**
     * Returns true when the PDF may be written. That is always the case on API 33 and later;
     * before that, WRITE_EXTERNAL_STORAGE must be granted. When it has to ask, the grant later
     * restarts generatePdfAndShare through onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v(TAG, "Permission is granted");
            return true;
        } else {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                // Marks the pending request as storage so the result under code 1 reaches the
                // storage branch.
                fromEmail = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
    }

    /**
     * Validates the recipient and builds the upload payload. It then calls ApiServer.uploadImages
     * with a SendCallback holding the same values, so the callback can repeat the exact request
     * after a fresh login.
     */
    private void sendPdfEmail(String fileName, String numberShared, String nameShared, String emailShared, String addressShared, String totalShared, String currencyShared, String rLang, Boolean fromInvoiceOrEstimate, String idEntityShared) {
        // Appending an empty string turns the Editable into a String.
        final String to = toEdit.getText() + "";
        final Activity activity = this;


        // Patterns.EMAIL_ADDRESS decides. An empty field gets the missing-email toast; a malformed
        // address turns the text red and gets the format toast. Nothing is sent in either case.
        if (to != null && !Patterns.EMAIL_ADDRESS.matcher(to).matches()) {
            if(to.length() < 1){
                Toast.makeText(activity, getApplicationContext().getString(StringResourceIds.register_error_email), Toast.LENGTH_LONG).show();
            } else {
                toEdit.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
                Toast.makeText(activity, getApplicationContext().getString(StringResourceIds.error_email_format), Toast.LENGTH_LONG).show();
            }
            return;
        }

        final String email = to;

        JSONArray pdfArray = new JSONArray();

        // The payload names the PDF by its path with the cache folder prefix removed; for example,
        // <cache>/mypdf/INV-7.pdf becomes INV-7.pdf.
        String path = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pdf", fileName.replaceAll(path,""));
            pdfArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // copy is true only when both a token and a login email are stored. copyStatus is yes only
        // when that holds and the copy switch is on, so a hidden switch always yields no.
        boolean copy = (AppPreferences.getV5Token(this).length() > 0) && (AppPreferences.getDefaultEmailForLogin(this).length() > 0);

        String copyStatus = copy && copySwitch.isChecked() ? "yes" : "no";

        String message = messageEdit.getText() + "";

        // SendCallback receives copy and every upload argument. After an authorization failure,
        // JsonResponseHandler can then log in again and resend the same request.
        ResultCallback2 handler = new SendCallback(this, email, copy, pdfArray, copyStatus, message, numberShared, nameShared, emailShared, addressShared,
                totalShared, currencyShared, rLang, fromInvoiceOrEstimate, idEntityShared);

        if (copy) {
            new ApiServer(this).uploadImages(pdfArray, true, handler, email, copyStatus, message, numberShared,
                    nameShared, emailShared, addressShared, totalShared, currencyShared, rLang, fromInvoiceOrEstimate, idEntityShared);
        } else {
            new ApiServer(this).uploadImages(pdfArray, true, handler, email, copyStatus, message, numberShared,
                    nameShared, emailShared, addressShared, totalShared, currencyShared, rLang, fromInvoiceOrEstimate, idEntityShared);
        }
    }

    /**
     * Posts to the main looper. It shows the blocked-country dialog, appends a LETTER_LIMIT entry
     * for the recipient to the current document's history, and reloads the document so the cached
     * copy carries the new list.
     */
    private void showBlockedCountryLimit(String email) {

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // With flag false the dialog has no register button, only the fix button.
                buildSendErrorDialog(getApplicationContext().getResources().getString(StringResourceIds.dialog_send_limit_country), false);

                JSONArray jsonArr = new JSONArray();
                HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), email, HistoryEvent.LETTER_LIMIT);
                JSONObject object = historyEntry.toJson();

                // History is stored as a JSON array string, and a null or empty list starts a new
                // array. Stored JSON that does not parse skips the write, but the reload below
                // still runs.
                try {
                    if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                        if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(invoice.getHistoryList());
                        }
                        jsonArr.put(object);
                        InvoiceDataRepository.getInstance(ActivityShare.this).updateHistoryList(invoice, jsonArr.toString());
                    } else {
                        if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(estimate.getHistoryList());
                        }
                        jsonArr.put(object);
                        EstimateDataRepository.getInstance(ActivityShare.this).updateHistoryList(estimate, jsonArr.toString());
                    }

                } catch (JSONException e) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();

                }

                // Reload after writing. Later appends read the cached entity, and a stale copy
                // would drop this entry.
                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    long invoiceId = AppPreferences.getActualInvoiceId(ActivityShare.this);
                    invoice = InvoiceDataRepository.getInstance(ActivityShare.this).loadInvoiceById(invoiceId);
                } else {
                    long estimateId = AppPreferences.getActualEstimateId(ActivityShare.this);
                    estimate = EstimateDataRepository.getInstance(ActivityShare.this).loadEstimateById(estimateId);
                }
            }
        });
    }

    /**
     * Same flow as showBlockedCountryLimit, but the dialog depends on the account. With a token
     * and a login email it shows the user total-limit text and the fix button. Otherwise it shows
     * the guest text with a register button.
     */
    private void showDailyLimit(String email) {

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                String message;

                if (AppPreferences.getV5Token(ActivityShare.this).length() > 0 && AppPreferences.getDefaultEmailForLogin(ActivityShare.this).length() > 0) {
                    message = getApplicationContext().getResources().getString(StringResourceIds.dialog_send_limit_user_total);
                    buildSendErrorDialog(message, false);
                } else {
                    message = getApplicationContext().getResources().getString(StringResourceIds.dialog_send_limit_guest_total);
                    buildSendErrorDialog(message, true);
                }
                // From here on, the history write and reload match showBlockedCountryLimit.
                JSONArray jsonArr = new JSONArray();
                HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), email, HistoryEvent.LETTER_LIMIT);
                JSONObject object = historyEntry.toJson();

                try {
                    if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                        if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(invoice.getHistoryList());
                        }
                        jsonArr.put(object);
                        InvoiceDataRepository.getInstance(ActivityShare.this).updateHistoryList(invoice, jsonArr.toString());
                    } else {
                        if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(estimate.getHistoryList());
                        }
                        jsonArr.put(object);
                        EstimateDataRepository.getInstance(ActivityShare.this).updateHistoryList(estimate, jsonArr.toString());
                    }

                } catch (JSONException e) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();

                }

                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    long invoiceId = AppPreferences.getActualInvoiceId(ActivityShare.this);
                    invoice = InvoiceDataRepository.getInstance(ActivityShare.this).loadInvoiceById(invoiceId);
                } else {
                    long estimateId = AppPreferences.getActualEstimateId(ActivityShare.this);
                    estimate = EstimateDataRepository.getInstance(ActivityShare.this).loadEstimateById(estimateId);
                }
            }
        });
    }

    /**
     * Opens the system picker filtered to email entries. The choice comes back in onActivityResult
     * under 4002.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, 4002);
    }

    /**
     * Handles two request codes. For 4002, an OK result fills the recipient from the picked email.
     * For 4001, a SEND history entry is appended whatever the result code.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4002) {
                Bundle extras = i.getExtras();

                Uri contactUri = i.getData();

                // Only the email address column is projected, and the first row's value goes into
                // the recipient field.
                String columnToProject = ContactsContract.CommonDataKinds.Email.DATA;

                String[] projection = {columnToProject};

                try {

                    // Any query or cursor failure is printed and leaves the recipient unchanged.
                    Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);

                    // An empty or null cursor also leaves the recipient as it was.
                    if (cursor != null && cursor.getCount() > 0) {

                        if (cursor.moveToFirst()) {

                            try {
                                int columnIndex = cursor.getColumnIndex(columnToProject);
                                String number = cursor.getString(columnIndex);
                                toEdit.setText(number);
                            } catch (Exception e) {
                                System.out.println("!!! cursor error " + e.getMessage());
                            }
                        }
                    }

                    if (cursor != null) cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A stored history that does not parse is replaced by a list holding only the new entry.
        if (requestCode == 4001) {
            JSONArray jsonArr = new JSONArray();

            HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), recipientEmail, HistoryEvent.SEND);
            JSONObject object = historyEntry.toJson();

            try {
                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                        jsonArr = new JSONArray(invoice.getHistoryList());
                    }
                    // Only invoices get a reminder, and only when the stored history parsed,
                    // because the call follows that parse inside the try.
                    ReminderScheduler.scheduleReminderIfNeeded(this, invoice.getId());
                } else {
                    if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                        jsonArr = new JSONArray(estimate.getHistoryList());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArr.put(object);
            if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                InvoiceDataRepository.getInstance(this).updateHistoryList(invoice, jsonArr.toString());
            } else {
                EstimateDataRepository.getInstance(ActivityShare.this).updateHistoryList(estimate, jsonArr.toString());
            }

            // Reload so the cached document carries the list just written.
            if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                long invoiceId = AppPreferences.getActualInvoiceId(this);
                invoice = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);
            } else {
                long estimateId = AppPreferences.getActualEstimateId(this);
                estimate = EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);
            }
        }
    }

    /**
     * One handler serves every share control, after a 600 ms guard against repeated taps.
     */
    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){
            // With lastClickTime 1000, a tap at 1400 is dropped and does not move lastClickTime,
            // while a tap at 1700 passes. A reading equal to lastClickTime also passes.
            if(SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }
        // Only accepted clicks move the timestamp, so a burst of fast taps is measured from the
        // last accepted one.
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();

        if (id == ResourceIds.share_container_switcher) {
            attachSwitch.setChecked(!attachSwitch.isChecked());
            hideKeyboard();
        } else if (id == ResourceIds.share_container_switcher_copy) {
            copySwitch.setChecked(!copySwitch.isChecked());
            hideKeyboard();
        } else if (id == ResourceIds.share_to_container) {
            // Tapping around a field focuses it and opens the keyboard with the caret at the end.
            toEdit.requestFocus();
            focusEditText(toEdit);
        } else if (id == ResourceIds.share_message_container) {
            messageEdit.requestFocus();
            focusEditText(messageEdit);
        } else if (id == ResourceIds.share_btn_to) {
            hideKeyboard();
            if(checkContactsPermission()) {
                pickContact();
            }
            findViewById(ResourceIds.share_btn_to).setEnabled(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(ResourceIds.share_btn_to).setEnabled(true);
                }
            }, 500);
        } else if (id == ResourceIds.share_btn_share) {
            hideKeyboard();
            if(checkStoragePermission()) {
                generatePdfAndShare(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true));
            }
            findViewById(ResourceIds.share_btn_share).requestFocus();
            findViewById(ResourceIds.share_btn_share).setEnabled(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(ResourceIds.share_btn_share).setEnabled(true);
                }
            }, 500);
        } else if (id == ResourceIds.scroll_container) {
            hideKeyboard();
        }
    }

    private void setSendState(boolean isInvoice) {
    }

    /**
     * Returns true when READ_CONTACTS is granted. Otherwise it sets fromEmail true, requests the
     * permission under code 1 and returns false.
     */
    public boolean checkContactsPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is granted");
            return true;
        } else {
            Log.v(TAG, "Permission is revoked");
            fromEmail = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return false;
        }
    }

    /**
     * Hides the soft keyboard for the field that last had focus and clears that focus. Nothing
     * happens before any field has been focused.
     */
    private void hideKeyboard() {
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
        }
    }

    /**
     * Records the field, asks for the keyboard implicitly and moves the caret past the existing
     * text.
     */
    private void focusEditText(EditText editText) {
        focusedView = editText;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    /**
     * Same flow as showDailyLimit with the per-email limit texts. An account with a token and a
     * login email gets the fix button; a guest gets the register button.
     */
    private void showEmailLimit(String email) {

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                String message;

                if (AppPreferences.getV5Token(ActivityShare.this).length() > 0 && AppPreferences.getDefaultEmailForLogin(ActivityShare.this).length() > 0) {
                    message = getApplicationContext().getResources().getString(StringResourceIds.dialog_send_limit_user_email);
                    buildSendErrorDialog(message, false);
                } else {
                    message = getApplicationContext().getResources().getString(StringResourceIds.dialog_send_limit_guest_email);
                    buildSendErrorDialog(message, true);
                }
                JSONArray jsonArr = new JSONArray();
                HistoryEntry historyEntry = new HistoryEntry(System.currentTimeMillis(), email, HistoryEvent.LETTER_LIMIT);
                JSONObject object = historyEntry.toJson();

                try {
                    if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                        if (invoice.getHistoryList() != null && invoice.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(invoice.getHistoryList());
                        }
                        jsonArr.put(object);
                        InvoiceDataRepository.getInstance(ActivityShare.this).updateHistoryList(invoice, jsonArr.toString());
                    } else {
                        if (estimate.getHistoryList() != null && estimate.getHistoryList().length() > 0) {
                            jsonArr = new JSONArray(estimate.getHistoryList());
                        }
                        jsonArr.put(object);
                        EstimateDataRepository.getInstance(ActivityShare.this).updateHistoryList(estimate, jsonArr.toString());
                    }

                } catch (JSONException e) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();

                }

                if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
                    long invoiceId = AppPreferences.getActualInvoiceId(ActivityShare.this);
                    invoice = InvoiceDataRepository.getInstance(ActivityShare.this).loadInvoiceById(invoiceId);
                } else {
                    long estimateId = AppPreferences.getActualEstimateId(ActivityShare.this);
                    estimate = EstimateDataRepository.getInstance(ActivityShare.this).loadEstimateById(estimateId);
                }
            }
        });
    }

    /**
     * Shows a ConfirmDialog titled with dialog_not_send and the given message. With flag true it
     * offers register, which opens ActivityRegister, and close. With flag false it has only the
     * negative button labelled dialog_fix_btn.
     */
    private void buildSendErrorDialog(String message, boolean flag) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        lp.flags = lp.flags & (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setAttributes(lp);
        dialog.setOnDismissCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String jsonData) {
                return false;
            }
        });
        // Both callbacks return false; only the positive one acts, by opening registration.
        dialog.setOnPositiveCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String jsonData) {
                openRegister();
                return false;
            }
        });
        dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_not_send));
        dialog.setMessage(message);

        if (flag) {
            dialog.setPositiveText(getApplicationContext().getString(StringResourceIds.title_register_usual));
            dialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_close));
        } else {
            dialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_fix_btn));
        }

        dialog.show();

        // Set after show; taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens registration under request code 1005.
     */
    private void openRegister() {
        Intent intent = new Intent(ActivityShare.this, ActivityRegister.class);
        startActivityForResult(intent, 1005);
    }

    /**
     * Loads the current invoice or estimate into its field and prefills the recipient with the
     * client's email. It also fills the attachment label and the price text. The client comes from
     * the stored record, replaced by the document's client snapshot when that parses.
     */
    private void populateFields() {
        if(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true)) {
            long invoiceId = AppPreferences.getActualInvoiceId(this);
            invoice = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);

            String number = invoice.getNumber();
            ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(invoice.getClientID());

            try {
                if(invoice.getClientString() != null && invoice.getClientString().length() > 0) {
                    clientEntity = ClientEntity.getClientEntity(new JSONObject(invoice.getClientString()));
                }
            } catch (Exception e){
            }
            // A client with an email replaces the recipient; otherwise the field keeps its
            // content. getEmail must not return null here.
            if(clientEntity != null && clientEntity.getEmail().length() > 0) {
                toEdit.setText(clientEntity.getEmail());
            }

            // Long numbers are cut for the label. More than 18 characters keep the first 16 plus
            // three dots, so a 20-character number becomes 19 characters. Numbers of 18 or fewer
            // stay whole.
            if(number != null && number.length() > 18) {
                number = number.substring(0, 16) + "...";
            }
            attachText.setText(getApplicationContext().getResources().getString(StringResourceIds.share_attach) + " " + number);
            // Symbol placement matches the message: amount then symbol under
            // Currency.isRussianLocale, symbol first otherwise.
            String countyC = AmountFormatter.format(invoice.getTotal()) + Currency.findByCode(invoice.getCurrency()).getSymbol();
            String countTotal = countyC;
            if(!Currency.isRussianLocale(this)){
                countTotal = Currency.findByCode(invoice.getCurrency()).getSymbol() + AmountFormatter.format(invoice.getTotal());
            }
            priceText.setText(countTotal);
        } else {
            // The estimate branch repeats the invoice steps against EstimateDataRepository and
            // ClientDataRepository.
            long estimateId = AppPreferences.getActualEstimateId(this);
            estimate = EstimateDataRepository.getInstance(this).loadEstimateById(estimateId);

            String number = estimate.getNumber();
            ClientEntity clientEntity = ClientDataRepository.getInstance(this).loadClientById(estimate.getClientID());

            try {
                if(estimate.getClientString() != null && estimate.getClientString().length() > 0) {
                    clientEntity = ClientEntity.getClientEntity(new JSONObject(estimate.getClientString()));
                }
            } catch (Exception e){
            }
            if(clientEntity != null && clientEntity.getEmail().length() > 0) {
                toEdit.setText(clientEntity.getEmail());
            }

            if(number != null && number.length() > 18) {
                number = number.substring(0, 16) + "...";
            }
            attachText.setText(getApplicationContext().getResources().getString(StringResourceIds.share_attach) + " " + number);
            String countyC = AmountFormatter.format(estimate.getTotal()) + Currency.findByCode(estimate.getCurrency()).getSymbol();
            String countTotal = countyC;
            if(!Currency.isRussianLocale(this)){
                countTotal = Currency.findByCode(estimate.getCurrency()).getSymbol() + AmountFormatter.format(estimate.getTotal());
            }
            priceText.setText(countTotal);
        }
    }

    /**
     * Saves the message as the next default only while the attach switch is on, and always saves
     * the switch state. The null checks cover a destroy that happens before the views were looked
     * up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(attachSwitch != null && messageEdit != null) {
            if (attachSwitch.isChecked() && messageEdit.getText() != null) {
                AppPreferences.setDefaultMessageInShare(this, messageEdit.getText() + "");
            }

            AppPreferences.setSwitcherDefaultNotes(this, attachSwitch.isChecked());
        }
    }

    /**
     * Both permissions use request code 1, so fromEmail picks the branch. The contacts branch
     * opens the picker on a grant; the storage branch restarts generatePdfAndShare. A denial in
     * either branch shows the permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v(TAG,"onRequestPermissionsResult");

        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {

                if (fromEmail) {
                    // Permission names are matched by substring; for example,
                    // android.permission.READ_CONTACTS contains READ_CONTACTS.
                    if (permissions[i].contains("READ_CONTACTS") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        pickContact();
                        Log.v(TAG, "onRequestPermissionsResult READ_CONTACTS");
                    } else if (permissions[i].contains("READ_CONTACTS") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // grantResults can be shorter than permissions when a request is interrupted,
                    // so the storage branch checks the index first.
                    if(grantResults.length > i) {

                        if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            generatePdfAndShare(getIntent().getExtras().getBoolean("started_from_invoice_or_estimate", true));
                            Log.v(TAG, "onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                        } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores fromEmail before calling super so onCreate can restore which permission request is
     * pending.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("mFromEmail", fromEmail);
        super.onSaveInstanceState(savedInstanceState);
    }
}
