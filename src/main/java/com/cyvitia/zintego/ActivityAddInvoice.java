/*
 * Runs the invoice editor screen: tabs for editing, preview and history, a share panel behind the
 * floating button, and an overflow menu. onCreate builds a custom action bar, then after a short
 * delay stores the invoice id in AppPreferences and attaches the tab adapter. Validation and both
 * PDF paths read the id back from preferences, while the overflow menu reads it from the launch
 * intent. Sharing a link renders a PDF into the cache, uploads it, and opens a share chooser with
 * the returned link; the upload is retried once after a fresh login if the server rejects the
 * session. Storage-dependent actions go through hasStoragePermission, and isPDFRequest remembers
 * which action onRequestPermissionsResult should resume.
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
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ReportsDataRepository;
import com.cyvitia.zintego.data.ReportsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.requests.ChooserReceiver;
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

import unnamed.AddTabsAdapter;
import unnamed.AmountFormatter;
import unnamed.ApiServer;
import unnamed.ServerConfig;
import unnamed.AppPreferences;
import unnamed.BooleanPredicate;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import unnamed.CryptoUtils;
import unnamed.DocumentDuplicator;
import unnamed.ImageFileUtils;
import unnamed.LayoutRes;
import unnamed.PdfExporter;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

/**
 * Invoice editing screen: edit, preview and history tabs, a share panel (email screen or uploaded
 * link) and an overflow menu to duplicate, delete or export a PDF. The twin of
 * ActivityAddEstimate. Leaving the screen goes through validateInvoice.
 */
public class ActivityAddInvoice extends BaseActivityRotation {

    /**
     * Implemented by the edit tab, which registers itself when it is created.
     */
    public interface ShareListener {
    }

    /**
     * Its icon switches between the share and close drawables to show whether the share panel is
     * open.
     */
    private ImageView fab;

    /**
     * The share panel itself. It is GONE while closed, and its own click listener swallows taps so
     * they do not reach the views below.
     */
    private View container;
    private View emailContainer;
    private View otherContainer;

    /**
     * One debounce timestamp shared by the floating button and both share entries, so a tap on any
     * of them blocks taps on the others for 600 ms.
     */
    private long lastClickTime = 0;
    /**
     * Which action asked for storage permission: export (true) or link sharing (false).
     */
    private boolean isPDFRequest;

    /**
     * Stops a second validation dialog from opening while one is on screen; each of the dialog's
     * listeners clears it again.
     */
    private boolean dialogShowing;

    /**
     * Set by the edit tab when it saves on leaving; the preview tab then skips one redraw.
     */
    private boolean shareEnabled;

    private ShareListener shareListener;

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Plain finish without setting a result; the validation paths and the negative dialog button
     * use it to leave.
     */
    private void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_invoice);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        // Restores the pending storage action, so a permission result that arrives after the
        // activity is recreated still resumes export or link sharing correctly.
        if (savedInstanceState != null) {
            isPDFRequest = savedInstanceState.getBoolean("mFromSave");
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar);
        View parentView = getSupportActionBar().getCustomView();
        // The custom view's parent is the action bar Toolbar; clearing its content insets and
        // padding lets the custom bar span the full width.
        Toolbar parent = (Toolbar) parentView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0);

        TextView titleTextView = parentView.findViewById(ResourceIds.txt_action_title);
        titleTextView.setText(StringResourceIds.txt_invoice);

        // The on-screen back button goes through the same validation as the system back key.
        parentView.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateInvoice();
            }
        });
        parentView.findViewById(ResourceIds.btn_dots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });

        final AddTabsAdapter adapter = new AddTabsAdapter(this, getSupportFragmentManager());
        // Stays -1 when the launch intent has no id; that value is passed unchanged to the adapter
        // and to preferences.
        long startInvoiceID = -1;
        if (getIntent().hasExtra("invoice_id_to_start_with")) {
            startInvoiceID = getIntent().getLongExtra("invoice_id_to_start_with", -1);
        }

        container = findViewById(ResourceIds.container_share);
        emailContainer = findViewById(ResourceIds.container_share_email);
        otherContainer = findViewById(ResourceIds.container_share_other);
        final MyViewPager pager = findViewById(ResourceIds.view_pager);

        // Copied into a final local so the delayed Runnable can capture it.
        final long activeIdResult = startInvoiceID;
        // The tabs read the invoice id from preferences, so it is stored in the same step as
        // setAdapter.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setItemId(activeIdResult);
                AppPreferences.setActualInvoiceId(ActivityAddInvoice.this, activeIdResult);
                pager.setAdapter(adapter);
                // The tabs are linked only after the adapter is set, so they pick up the adapter's
                // pages.
                final TabLayout tabLayout = findViewById(ResourceIds.tabs);
                tabLayout.setupWithViewPager(pager);
            }
        }, 100);

        fab = findViewById(ResourceIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap within 600 ms of the previous one. Example: last tap at 10,000,
                // new tap at 10,400 gives a 400 ms gap, so the tap is dropped. The second test
                // lets a tap through if the clock reads no later than the stored time.
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                toggleSharePanel();
            }
        });
        // An empty handler, so taps on the panel background do nothing instead of falling through.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume taps on the panel
            }
        });
        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                openShareScreen();
            }
        });
        otherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - lastClickTime < 600) && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                sharePdf();
            }
        });
    }

    @Override
    public void onBackPressed() {
        validateInvoice();
    }

    /**
     * As in the estimate editor: a missing invoice just closes; otherwise problems (negative total,
     * no client, no items) are listed and, with error popups on, the user is asked before leaving.
     */
    private void validateInvoice() {
        // The invoice is loaded through the id stored in preferences, not through the launch
        // intent.
        long invoiceId = AppPreferences.getActualInvoiceId(this);
        InvoiceEntity invoiceEntity = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);
        if (invoiceEntity == null) {
            closeScreen();
            return;
        }

        // A null or unparsable total leaves 0, which does not count as negative, so that check
        // stays silent.
        double decimalTotal = 0;
        try {
            decimalTotal = Double.parseDouble(invoiceEntity.getTotal());
        } catch (Exception e) {
        }

        // Each problem found is numbered from 1 and joined with ",\n". For example, no client and
        // no items give "1. <no client>,\n2. <no item>".
        String msg = "";
        int count = 0;
        if (decimalTotal < 0) {
            count += 1;
            msg = msg + "" + count + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_total_coast);
        }
        if (invoiceEntity.getClientID() < 0) {
            if (msg.length() > 0)
                msg = msg + ",\n";
            count += 1;
            msg = msg + "" + count + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_no_client);
        }
        // The item list is kept as a string; null, or anything shorter than ten characters, is
        // reported as having no items.
        if (invoiceEntity.getItemsList() == null || invoiceEntity.getItemsList().length() < 10) {
            if (msg.length() > 0)
                msg = msg + ",\n";
            count += 1;
            msg = msg + "" + count + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_no_item);
        }

        // If there are no problems, or error popups are turned off in preferences, the screen
        // closes at once without asking.
        if (!dialogShowing && msg.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
            dialogShowing = true;
            ConfirmDialog2 dialog2 = new ConfirmDialog2(ActivityAddInvoice.this);
            Window window = dialog2.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Clears the dim flag so the editor behind the dialog stays undimmed.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
            // Closing the dialog only resets the flag, so the user stays on the editor to fix the
            // problems.
            dialog2.setCloseListener(new ResultCallback2() {
                @Override
                public boolean onResult(String s) {
                    dialogShowing = false;
                    return false;
                }
            });
            // The negative answer leaves without setting a result.
            dialog2.setNegativeListener(new ResultCallback2() {
                @Override
                public boolean onResult(String s) {
                    closeScreen();
                    dialogShowing = false;
                    return false;
                }
            });
            // The positive answer also leaves, but first returns RESULT_OK to the caller.
            dialog2.setPositiveListener(new ResultCallback2() {
                @Override
                public boolean onResult(String s) {
                    setResult(RESULT_OK, new Intent());
                    ActivityAddInvoice.this.finish();
                    dialogShowing = false;
                    return false;
                }
            });
            dialog2.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
            dialog2.setMessageText(msg);
            dialog2.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
            dialog2.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
            // The dialog is shown only while the activity is alive; showing a dialog on a
            // finishing or destroyed activity raises a window error.
            if (!isFinishing() && !isDestroyed()) {
                dialog2.show();
                dialog2.setCanceledOnTouchOutside(false);
            }
        } else {
            closeScreen();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same key that onCreate reads back.
        savedInstanceState.putBoolean("mFromSave", isPDFRequest);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in hasStoragePermission.
        if (requestCode == 1) {
            // Bounded by both arrays, so results with mismatched lengths cannot index past either
            // one.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the action that asked for the permission: export when isPDFRequest
                    // is true, link sharing otherwise.
                    if (isPDFRequest) {
                        exportPdf();
                    } else {
                        preparePdf();
                    }
                } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // A denial only shows a toast, and the pending action is dropped.
                    Toast.makeText(ActivityAddInvoice.this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * From API 33 on, no storage permission is needed. False means a request was started.
     */
    public boolean hasStoragePermission() {
        // On API 33 (TIRAMISU) and later, the method returns true without checking or requesting
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult, so callers must not go on when
        // this returns false.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * The business and client snapshots stored on the invoice win over the live records.
     */
    private static BusinessEntity businessFor(Context context, InvoiceEntity invoiceEntity) {
        // Fallback order: a placeholder business named "default_name" with empty fields, then the
        // first stored business, then the invoice's own business snapshot.
        BusinessDataRepository businessDataRepository = BusinessDataRepository.getInstance(context);
        BusinessEntity businessEntity = new BusinessEntity("default_name", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        // loadAllBusinesses is called twice, once for the size check and once to take element 0.
        if (businessDataRepository.loadAllBusinesses().length > 0) {
            businessEntity = businessDataRepository.loadAllBusinesses()[0];
        }
        // If the snapshot JSON cannot be parsed, the exception is swallowed and the fallback
        // business is kept.
        try {
            if (invoiceEntity.getBusinessString() != null && invoiceEntity.getBusinessString().length() > 0) {
                businessEntity = BusinessEntity.getBusinessEntity(new JSONObject(invoiceEntity.getBusinessString()), context);
            }
        } catch (Exception e) {
        }
        return businessEntity;
    }

    /**
     * Starts from the client stored under the invoice's client id; a client snapshot on the
     * invoice, if present and parseable, replaces it, and parse failures keep the stored record.
     */
    private static ClientEntity clientFor(Context context, InvoiceEntity invoiceEntity) {
        ClientEntity clientEntity = ClientDataRepository.getInstance(context).loadClientById(invoiceEntity.getClientID());
        try {
            if (invoiceEntity.getClientString() != null && invoiceEntity.getClientString().length() > 0) {
                clientEntity = ClientEntity.getClientEntity(new JSONObject(invoiceEntity.getClientString()));
            }
        } catch (Exception e) {
        }
        return clientEntity;
    }

    /**
     * Renders the actual invoice into the cache "mypdf/" folder and, on success, uploads it for a
     * link.
     */
    private void preparePdf() {
        // The output folder is created if it is missing; the mkdirs result is not checked.
        String strPdf = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        File file = new File(strPdf);
        if (!file.exists()) {
            file.mkdirs();
        }
        final long invoiceId = AppPreferences.getActualInvoiceId(this);
        InvoiceEntity invoiceEntity = InvoiceDataRepository.getInstance(this).loadInvoiceById(invoiceId);
        // Returns without any message if the invoice cannot be loaded.
        if (invoiceEntity == null) {
            return;
        }
        // The file is named from the prefix and number, so "INV-" with number "7" gives
        // ".../mypdf/INV-7.pdf". A later render for the same number uses the same path.
        final String invoicePdf = strPdf + invoiceEntity.getFixPrefix() + invoiceEntity.getNumber() + ".pdf";
        File pdfFile = new File(invoicePdf);
        BusinessEntity businessEntity = businessFor(this, invoiceEntity);
        ClientEntity clientEntity = clientFor(this, invoiceEntity);

        // These values are captured now, so the upload callback can build the share text without
        // reloading anything.
        final String language = AppPreferences.getDefaultRegionLanguage(this);
        final String number = invoiceEntity.getFixPrefix() + invoiceEntity.getNumber();
        final String name = businessEntity.getDisplayedName();
        final String email = businessEntity.getEmail();
        final String address = businessEntity.getAddress1();
        final String total = AmountFormatter.format(invoiceEntity.getTotal());
        final String currency = invoiceEntity.getCurrency();

        new PdfExporter.InvoicePdfTask(true, this, businessEntity, invoiceEntity, clientEntity, pdfFile,
                new BooleanPredicate() {
                    @Override
                    public boolean test(Boolean t) {
                        // The upload starts only when rendering reports success; a failure
                        // produces no message here.
                        if (t) {
                            uploadAndShareInvoice(invoicePdf, number, name, email, address, total, currency, language, "" + invoiceId, true);
                        }
                        return true;
                    }
                }).execute();
    }

    /**
     * Uploads the PDF to get_pdf_link. A {"send": id} reply shares the link; an expired login is
     * renewed once and the upload repeated; anything else is reported as a connection problem.
     */
    private void uploadAndShareInvoice(final String path, final String number, final String name, final String email,
                                       final String address, final String total, final String currency,
                                       final String language, final String invoiceIdString, final boolean retryLogin) {
        // Only the file name goes into the request: the cache folder prefix is stripped, so
        // ".../mypdf/INV-7.pdf" becomes "INV-7.pdf".
        final JSONArray pdfArray = new JSONArray();
        String strPdf = ImageFileUtils.getExternalCachePath(this) + "mypdf/";
        try {
            pdfArray.put(new JSONObject().put("pdf", path.replace(strPdf, "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback2 callback = new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                // A reply containing a "send" key is treated as success. Even if parsing the id
                // then fails, the stack trace is printed and the changed-after-share flag is still
                // set.
                if (result != null && result.contains("{\"send\":")) {
                    try {
                        String linkId = new JSONObject(result).getString("send");
                        shareInvoiceLink(number, name, email, address, total, currency, language, linkId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppPreferences.setWasChangedInvoiceOrEstimateAfterShare(ActivityAddInvoice.this, true);
                } else if (result != null && retryLogin
                        && (result.equals("Authorization failed") || result.contains("Account was deleted"))) {
                    loginAndRetry(path, number, name, email, address, total, currency, language, invoiceIdString);
                } else {
                    // The toast is posted to the main looper because this callback may run on
                    // another thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityAddInvoice.this, getString(StringResourceIds.dialog_send_link_error_internet), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return true;
            }
        };
        new ApiServer(this).sendEmail(pdfArray, true, callback, number, name, email, address, total, currency, language, true, invoiceIdString);
    }

    /**
     * Logs in again (user or, without a stored login, guest) and repeats the upload once.
     */
    private void loginAndRetry(final String path, final String number, final String name, final String email,
                               final String address, final String total, final String currency,
                               final String language, final String invoiceIdString) {
        ResultCallback2 loginCallback = new ResultCallback2() {
            @Override
            public boolean onResult(String response) {
                // ActivityLogin.readReply turns the raw response into a JSON object, or null; a
                // null reply skips straight to the failure toast.
                JSONObject reply = ActivityLogin.readReply(ActivityAddInvoice.this, response);
                try {
                    // All three keys must be present. current_time is also read, and if it is
                    // missing the JSONException is caught and the code falls through to the
                    // failure toast.
                    if (reply != null && reply.has("user_id") && reply.has("access_token") && reply.has("expiration_time")) {
                        AppPreferences.setV5Token(ActivityAddInvoice.this, reply.getString("access_token"));
                        long expirationTime = reply.getLong("expiration_time");
                        long currentTime = reply.getLong("current_time");
                        // Local expiry is set to half of the server-side lifetime, converted to
                        // milliseconds. Example: expiration_time 7200 and current_time 3600 give
                        // (3600 / 2) * 1000 = 1,800,000 ms from now.
                        AppPreferences.setV5TokenExpTime(ActivityAddInvoice.this, System.currentTimeMillis() + ((expirationTime - currentTime) / 2 * 1000));
                        if (reply.has("purchase")) {
                            new unnamed.AccountInfo(reply.getJSONObject("purchase")).save(ActivityAddInvoice.this);
                        }
                        // Retries with retryLogin false, so a second authorization failure cannot
                        // start another login.
                        uploadAndShareInvoice(path, number, name, email, address, total, currency, language, invoiceIdString, false);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast shows the raw reply, which prints as "null" when it could not be read.
                Toast.makeText(ActivityAddInvoice.this, getString(StringResourceIds.txt_login_problem, "" + reply), Toast.LENGTH_LONG).show();
                return false;
            }
        };
        String deviceId = CryptoUtils.getDeviceId(this);
        String deviceInfo = CryptoUtils.getDeviceInfo(this);
        // A user login is made only when both a stored token and a saved login email exist;
        // otherwise a guest login is made, with the device id passed as both of its first two
        // arguments.
        if (AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            new ApiServer(this).loginUser(AppPreferences.getDefaultEmailForLogin(this), AppPreferences.getDefaultPassword(this), deviceId, deviceInfo, loginCallback, true);
        } else {
            new ApiServer(this).loginGuest(deviceId, deviceId, deviceInfo, loginCallback, true);
        }
    }

    /**
     * Copies the link to the clipboard and opens a share chooser; ChooserReceiver records the
     * chosen app in the invoice history and schedules the reminder.
     */
    void shareInvoiceLink(final String number, final String name, final String email, final String address,
                          final String total, final String currency, final String language, final String linkId) {
        // For a Russian locale the symbol follows the amount ("100.00" then the symbol); for any
        // other locale it comes first, as in "$100.00".
        String sum = total + Currency.findByCode(currency).getSymbol();
        if (!Currency.isRussianLocale(ActivityAddInvoice.this)) {
            sum = Currency.findByCode(currency).getSymbol() + total;
        }
        // The link is the server base returned by ServerConfig.url followed by the id from the
        // upload reply.
        final String link = ServerConfig.url(ActivityAddInvoice.this, "https://api.invoices.example/api/l/") + linkId;

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("pdf link", link));
            }
        });

        String subject;
        String message;
        // Only the ENG language gets English text; every other language value gets the Russian
        // subject and message.
        if (language.equals(Languages.ENG.toString())) {
            subject = "New invoice " + number + " from " + name;
            message = "Hi,\nPlease find the invoice #" + number + " for " + sum + " total from " + name + " in link.\n" +
                    "--\n" + link + "\n" + "--\n" +
                    "This message was sent from " + name + " - " + address + " - " + email + "\n" + "Invoice was generated by " + getText(StringResourceIds.link_zintego);
        } else {
            subject = "Новый счёт " + number + " от " + name;
            message = "Здравствуйте,\nВысылаем счёт #" + number + " на сумму " + sum + " от " + name + " по ссылке.\n" +
                    "--\n" + link + "\n" + "--\n" +
                    "Это сообщение было отправлено от " + name + " - " + address + " - " + email + "\n" + "Счёт был создан с помощью " + getText(StringResourceIds.link_zintego);
        }

        // Broadcasts to ChooserReceiver when the user picks a target. It must be mutable on API
        // 31+ so the system can add the chosen component to the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, new Intent(this, ChooserReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Passing the IntentSender makes the chooser report which app was chosen.
        Intent intent = Intent.createChooser(sendIntent, getString(StringResourceIds.text_share_title), pendingIntent.getIntentSender());
        startActivityForResult(intent, 4001);
    }

    /**
     * Writes the actual invoice as a PDF into public Downloads and shows the path.
     */
    static class ExportPdfTask extends AsyncTask<String, String, String> {
        /**
         * Holds the activity passed in by exportPdf; it is used for the progress indicator, toasts
         * and the result dialog.
         */
        Context context;

        public ExportPdfTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the loading indicator appears
            // first.
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(StringResourceIds.loading));
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Writes into the public Downloads folder, unlike link sharing, which uses the app
                // cache.
                String strPdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
                File file = new File(strPdf);
                if (!file.exists()) {
                    file.mkdirs();
                }
                long actualId = AppPreferences.getActualInvoiceId(context);
                InvoiceEntity invoiceEntity = InvoiceDataRepository.getInstance(context).loadInvoiceById(actualId);
                // A millisecond timestamp suffix keeps repeated exports from replacing each other,
                // as in "INV-7_<millis>.pdf".
                File pdfFile = new File(strPdf + invoiceEntity.getFixPrefix() + invoiceEntity.getNumber() + "_" + System.currentTimeMillis() + ".pdf");

                // Uses the same snapshot-first rules for the business and the client as link
                // sharing.
                PdfDocument pdfDoc = PdfExporter.invoiceToPdf(context, businessFor(context, invoiceEntity), invoiceEntity, clientFor(context, invoiceEntity));
                // PrintStream does not throw on write errors, so checkError is turned into an
                // IOException to reach the shared failure path.
                try (FileOutputStream fos = new FileOutputStream(pdfFile);
                     PrintStream ps = new PrintStream(fos, true, StandardCharsets.UTF_8.toString())) {
                    pdfDoc.writeTo(ps);
                    if (ps.checkError()) {
                        throw new IOException("write failed");
                    }
                } catch (IOException e) {
                    Log.e("ContentValues", "error " + e.toString());
                    // The document is closed on both the failure path and the success path.
                    pdfDoc.close();
                    return "";
                }
                pdfDoc.close();
                // Footers are added to the file after the document has been written and closed.
                PdfExporter.addFooters(pdfFile);
                return "" + pdfFile;
            } catch (Exception ex) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            ProgressHelper.hide();
            // An empty path means failure: an error toast is shown and no dialog opens.
            if (path == null || path.length() == 0) {
                Toast.makeText(context, context.getString(StringResourceIds.error_something2), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception while showing the result dialog is ignored, so the export result is
            // simply not shown.
            try {
                ConfirmDialog dialog = new ConfirmDialog(context);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(layoutParams);
                dialog.setPositiveListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String s) {
                        return false;
                    }
                });
                dialog.setTitleText(context.getApplicationContext().getResources().getString(StringResourceIds.export_title));
                dialog.setMessageText(context.getApplicationContext().getResources().getString(StringResourceIds.export_result, path));
                dialog.setPositiveText(context.getApplicationContext().getResources().getString(StringResourceIds.dialog_close));
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            } catch (Exception ignored) {
            }
        }
    }

    private void exportPdf() {
        // Set before the permission check, so onRequestPermissionsResult knows to export once
        // access is granted.
        isPDFRequest = true;
        if (hasStoragePermission())
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ExportPdfTask(ActivityAddInvoice.this).execute("");
                }
            }, 100);
    }

    private void openShareScreen() {
        // When ensurePurchaseDialog returns true, nothing else happens and the panel stays as it
        // is.
        if (ZintegoApplication.ensurePurchaseDialog(this)) {
            return;
        }
        // Closes the panel and resets the icon, the same as the closing branch of
        // toggleSharePanel.
        container.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.btn_green_share);

        Intent i = new Intent(this, ActivityShare.class);
        i.putExtra("started_from_invoice_or_estimate", true);
        startActivity(i);
    }

    private void sharePdf() {
        if (ZintegoApplication.ensurePurchaseDialog(this)) {
            return;
        }
        container.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.btn_green_share);

        // Marks link sharing as the pending action before the permission check, for the same
        // reason as in exportPdf.
        isPDFRequest = false;
        if (hasStoragePermission())
            preparePdf();
    }

    private void toggleSharePanel() {
        // Only GONE counts as closed; any other visibility state is treated as open and closes the
        // panel.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.btn_green_share_close);
        } else {
            container.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.btn_green_share);
        }
    }

    /**
     * menu2 duplicates the invoice (with the same purchase checks as the list), menu3 deletes it
     * after confirmation, and menu4 exports a PDF.
     */
    private void showOverflowMenu(View view) {
        final PopupMenu popup = new PopupMenu(this, view, Gravity.END, 0, R.style.MyPopupMenu);
        popup.inflate(R.menu.popup_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // The id comes from the launch intent, not from preferences. Without the extra it
                // is -1, so duplicate and delete do nothing yet still report the item as handled.
                final long invoiceId = getIntent().getLongExtra("invoice_id_to_start_with", -1);
                if (itemId == ResourceIds.menu2) {
                    if (ZintegoApplication.ensurePurchaseDialog(ActivityAddInvoice.this)) {
                        return false;
                    }
                    // A second purchase check; either check returning true stops the duplication
                    // before anything is written.
                    if (ZintegoApplication.showPurchaseScreen(ActivityAddInvoice.this, true)) {
                        return false;
                    }
                    if (invoiceId > 0) {
                        AppPreferences.setWasInvoiceOrEstimateChanged(ActivityAddInvoice.this, true);
                        InvoiceDataRepository invoiceDataRepository = InvoiceDataRepository.getInstance(ActivityAddInvoice.this);
                        // The copy is built from the stored invoice, inserted as a new row, and
                        // its new id is saved as the last inserted invoice.
                        InvoiceEntity invoiceEntityNew = DocumentDuplicator.cloneInvoice(invoiceDataRepository.loadInvoiceById(invoiceId), ActivityAddInvoice.this);
                        AppPreferences.setWasChangedInvoice(ActivityAddInvoice.this, true);
                        long id = invoiceDataRepository.insert(invoiceEntityNew);
                        AppPreferences.setLastInsertedInvoiceId(ActivityAddInvoice.this, id);
                        // Each duplicate adds an INVOICE report row stamped with the current time.
                        ReportsDataRepository.getInstance(ActivityAddInvoice.this).insert(
                                new ReportsEntity(ReportType.INVOICE.name(), "0", "" + System.currentTimeMillis(), "0"));
                        // After duplicating, the normal leave-through-validation flow runs on the
                        // invoice id stored in preferences.
                        validateInvoice();
                    }
                    return true;
                }
                if (itemId == ResourceIds.menu3) {
                    // The changed flag is set as soon as delete is chosen, even if the user then
                    // cancels the dialog.
                    AppPreferences.setWasInvoiceOrEstimateChanged(ActivityAddInvoice.this, true);
                    if (invoiceId > 0) {
                        ConfirmDialog dialog = new ConfirmDialog(ActivityAddInvoice.this);
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        window.setAttributes(layoutParams);
                        dialog.setNegativeListener(new ResultCallback2() {
                            @Override
                            public boolean onResult(String s) {
                                return false;
                            }
                        });
                        dialog.setPositiveListener(new ResultCallback2() {
                            @Override
                            public boolean onResult(String s) {
                                InvoiceDataRepository invoiceDataRepository = InvoiceDataRepository.getInstance(ActivityAddInvoice.this);
                                InvoiceEntity invoiceEntity = invoiceDataRepository.loadInvoiceById(invoiceId);
                                AppPreferences.setWasChangedInvoice(ActivityAddInvoice.this, true);
                                if (invoiceEntity != null) {
                                    invoiceDataRepository.remove(invoiceEntity);
                                    // After removal the invoice can no longer be loaded, so
                                    // validation closes the screen.
                                    validateInvoice();
                                } else {
                                    Toast.makeText(ActivityAddInvoice.this, getString(StringResourceIds.error_something2), Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }
                        });
                        dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_delete_title));
                        dialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_delete_text_invoice));
                        dialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes));
                        dialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no));
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    return true;
                }
                if (itemId == ResourceIds.menu4) {
                    exportPdf();
                    return true;
                }
                // Any other menu item is reported as not handled.
                return false;
            }
        });
        popup.show();
    }
}
