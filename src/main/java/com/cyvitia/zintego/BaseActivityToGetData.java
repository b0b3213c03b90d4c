/*
 * Pulls the account's stored data from the server, writes it into the local repositories, and then
 * fetches and unpacks an image archive through the system DownloadManager, all for activities that
 * extend this abstract base. syncData starts the fetch. On success its callback wipes local data,
 * decrypts the payload, runs it through saveDataToDb, checks the storage permission and starts
 * DownloadTask, which polls downloadDataFile and finishes with unpackImages and unzipArchive. An
 * "Authorization failed" reply instead triggers requestServerData, whose response goes to
 * handleServerResponse to store a new token or show the other-device and deleted-account dialogs.
 * The preference flags GetDataRequestWasNotCorrect and WasErrorInImages carry failures between
 * runs, so onResume and the download receiver can show the retry and image dialogs again. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cyvitia.zintego;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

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

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.ApiServer;
import unnamed.ServerConfig;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.ImageFileUtils;
import androidx.core.app.ActivityCompat;
import unnamed.ProgressHelper;
import unnamed.ReminderScheduler;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

/**
 * Subclasses must implement onDataUnavailable, which runs when a logged-in user confirms the retry
 * dialog while no sync callback is stored.
 */
public abstract class BaseActivityToGetData extends BaseActivity {

    /**
     * Set by syncData and read later by the download result handler and the retry dialog. On a
     * completed download it receives an empty string, and on a failed one it receives "ErrorIO".
     */
    private ResultCallback2 syncCallback;

    /**
     * A single reference shared by the retry, other-device and account-deleted dialogs, so
     * building any of them replaces the previous one.
     */
    protected ConfirmDialog loginDialog;
    private ConfirmDialog2 imageDialog;
    /**
     * Stops the other-device and account-deleted dialogs from stacking and suppresses the
     * login-problem toast. It is set when one of those dialogs opens and cleared on dismiss or
     * when a button is pressed.
     */
    protected boolean loginDialogShowing;
    /**
     * The last no-internet toast is kept so that repeated offline sync attempts reuse it instead
     * of queuing new ones.
     */
    private Toast toast;

    /**
     * These three repositories are assigned only inside saveDataToDb, when the payload contains
     * the matching section, and stay null before that.
     */
    public InvoiceDataRepository invoiceRepository;
    public EstimateDataRepository estimateRepository;
    public BusinessDataRepository businessRepository;

    /**
     * Starts at -1 so the first reported percentage, even 0, always differs and triggers a
     * progress update.
     */
    private int lastProgress = -1; // Stores last progress percentage
    /**
     * Set when a download ends without the "downloaded" result while a sync callback is
     * registered.
     */
    private boolean downloadFailed = false;
    /**
     * Volatile because the polling loop reads it on the AsyncTask worker thread while
     * hideLoadingDialog writes it on the UI thread. Setting it ends that loop.
     */
    private volatile boolean downloadFinished;
    private boolean accountDeleted = false;

    /**
     * Logs in again to get a fresh token after the data request reports "Authorization failed". It
     * uses the stored email and password when a token and email exist, and guest login by device
     * id otherwise.
     */
    private void requestServerData() {
        ResultCallback2 successCallback = new ResultCallback2() {
            @Override
            public boolean onResult(String data) {
                // The response may carry an RSA-encrypted "data" string, a plain "result" object,
                // or neither. The decrypted JSON wins over "result", and if neither applies the
                // whole response is used. For example, {"result":{"user_id":5}} yields
                // {"user_id":5}.
                String decrtyptionResult = "";
                JSONObject resultJson = null;
                JSONObject dataJson;
                String sourceData = "";
                try {
                    dataJson = new JSONObject(data);
                    resultJson = dataJson;
                    if (dataJson.has("data")) {
                        sourceData = dataJson.getString("data");
                        decrtyptionResult = CryptoUtils.decryptRsa(BaseActivityToGetData.this, sourceData);
                    }
                    // If the decrypted text is not valid JSON, the inner catch keeps resultJson
                    // pointing at the outer response object.
                    try {
                        if (decrtyptionResult.length() > 0) {
                            resultJson = new JSONObject(decrtyptionResult);
                        } else {
                            if (dataJson.has("result")) {
                                resultJson = dataJson.getJSONObject("result");
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (resultJson == null) {
                        return false;
                    }

                    // handleServerResponse decides between storing the new token, showing an
                    // account dialog, or showing a toast.
                    handleServerResponse(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        String deviceId = CryptoUtils.getDeviceId(BaseActivityToGetData.this);
        String deviceInfo = CryptoUtils.getDeviceInfo(BaseActivityToGetData.this);

        // User login needs both a stored token and a stored email. An empty value in either falls
        // through to guest login.
        if (AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            new ApiServer(BaseActivityToGetData.this).loginUser(
                    AppPreferences.getDefaultEmailForLogin(this),
                    AppPreferences.getDefaultPassword(this),
                    deviceId,
                    deviceInfo,
                    successCallback,
                    true
            );
        } else {
            // The device id is passed as both of the first two arguments in guest login.
            new ApiServer(BaseActivityToGetData.this).loginGuest(
                    deviceId,
                    deviceId,
                    deviceInfo,
                    successCallback,
                    true
            );
        }
    }

    /**
     * Logs out the credentials only: token expiry, email, password, subscription and selection
     * state. Repositories and the guest id are left alone. The current email is copied into the
     * old-email slot before it is blanked, so this order must be kept.
     */
    public static void clearPreferences(Context context) {
        AppPreferences.setV5TokenExpTime(context, -1L);
        AppPreferences.setOldEmail(context, AppPreferences.getDefaultEmailForLogin(context));
        AppPreferences.setDefaultEmailForLogin(context, "");
        AppPreferences.setDefaultPassword(context, "");
        AppPreferences.setLastRefreshWithGpTime(context, 0L);
        AppPreferences.setLastSubscriptionToSend(context, "");
        AppPreferences.setPurchaseActive(context, false);
        AppPreferences.setSelectedTemplateId(context, -1L);
        AppPreferences.setSelectedClientId(context, -1L);
    }

    /**
     * Full local reset: settings, sync flags, last inserted ids, every repository, downloaded
     * image files, the loaded flags and the same credential fields that clearPreferences resets.
     * It then stores a default AccountInfo.
     */
    public static void clearAllData(Context context) {
        AppPreferences.resetSettings(context);
        AppPreferences.setDataSynced(context, false);
        AppPreferences.setLastInsertedInvoiceId(context, -1L);
        AppPreferences.setLastInsertedEstimateId(context, -1L);
        AppPreferences.setLastItemId(context, -1L);
        InvoiceDataRepository.getInstance(context).removeAll();
        ReportsDataRepository.getInstance(context).removeAll();
        ItemsDataRepository.getInstance(context).removeAll();
        EstimateDataRepository.getInstance(context).removeAll();
        ClientDataRepository.getInstance(context).removeAll();
        BusinessDataRepository.getInstance(context).removeAll();
        deleteDownloadedFiles(context);
        AppPreferences.setInvoicesLoaded(context, false);
        AppPreferences.setReportsLoaded(context, false);
        AppPreferences.setItemsLoaded(context, false);
        AppPreferences.setEstimatesLoaded(context, false);
        AppPreferences.setClientsLoaded(context, false);
        AppPreferences.setBusinessLoaded(context, false);
        AppPreferences.setV5TokenExpTime(context, -1L);
        AppPreferences.setOldEmail(context, AppPreferences.getDefaultEmailForLogin(context));
        AppPreferences.setDefaultEmailForLogin(context, "");
        AppPreferences.setDefaultPassword(context, "");
        AppPreferences.setLastRefreshWithGpTime(context, 0L);
        AppPreferences.setLastSubscriptionToSend(context, "");
        AppPreferences.setPurchaseActive(context, false);
        AppPreferences.setSelectedTemplateId(context, -1L);
        AppPreferences.setSelectedClientId(context, -1L);

        // Builds the fallback subscription record: has_actual is "false", both counts come from
        // the stored defaults, product_id is "default" and the remaining fields are empty. A
        // JSONException is rethrown unchecked.
        JSONObject info = new JSONObject();
        try {
            info.put("has_actual", "false");
            info.put("estimates_count", AppPreferences.getLastSubscriptionEstimatesCountDefault(context));
            info.put("invoices_count", AppPreferences.getLastSubscriptionInvoicesCountDefault(context));
            info.put("product_id", "default");
            info.put("period_type", "");
            info.put("name_ru", "");
            info.put("name_en", "");
            info.put("purchase_source", "");
            info.put("expiration_time", "");
            info.put("current_time", "");
            AccountInfo ai = new AccountInfo(info);
            ai.save(context);
            // Only a non-empty stored value is replaced with "_". An empty value stays empty.
            if (AppPreferences.getLastSubscriptionSky(context).length() > 0) {
                AppPreferences.setLastSubscriptionSky(context, "_");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wipes local data and the loaded flags without touching login credentials. syncData calls it
     * right before saving freshly downloaded data so nothing duplicates.
     */
    public static void clearInvoiceData(Context context) {
        AppPreferences.resetSettings(context);
        AppPreferences.setDataSynced(context, false);
        AppPreferences.setLastInsertedInvoiceId(context, -1L);
        AppPreferences.setLastInsertedEstimateId(context, -1L);
        AppPreferences.setLastItemId(context, -1L);
        InvoiceDataRepository invoiceRepository = InvoiceDataRepository.getInstance(context);
        invoiceRepository.removeAll();
        invoiceRepository.loadAllInvoices();
        ReportsDataRepository.getInstance(context).removeAll();
        ItemsDataRepository.getInstance(context).removeAll();
        EstimateDataRepository.getInstance(context).removeAll();
        ClientDataRepository.getInstance(context).removeAll();
        BusinessDataRepository.getInstance(context).removeAll();
        deleteDownloadedFiles(context);
        AppPreferences.setInvoicesLoaded(context, false);
        AppPreferences.setReportsLoaded(context, false);
        AppPreferences.setItemsLoaded(context, false);
        AppPreferences.setEstimatesLoaded(context, false);
        AppPreferences.setClientsLoaded(context, false);
        AppPreferences.setBusinessLoaded(context, false);
    }

    /**
     * Same credential reset as clearPreferences, plus the guest id is set to -1 when no email is
     * stored. That check must run before the email is blanked further down.
     */
    public static void resetAccountPreferences(Context context) {
        if (AppPreferences.getDefaultEmailForLogin(context).length() == 0) {
            AppPreferences.setGuestId(context, -1L);
        }
        AppPreferences.setV5TokenExpTime(context, -1L);
        AppPreferences.setOldEmail(context, AppPreferences.getDefaultEmailForLogin(context));
        AppPreferences.setDefaultEmailForLogin(context, "");
        AppPreferences.setDefaultPassword(context, "");
        AppPreferences.setLastRefreshWithGpTime(context, 0L);
        AppPreferences.setLastSubscriptionToSend(context, "");
        AppPreferences.setPurchaseActive(context, false);
        AppPreferences.setSelectedTemplateId(context, -1L);
        AppPreferences.setSelectedClientId(context, -1L);
    }

    /**
     * Deletes only files in the top level of the app's external files subdirectory whose names end
     * in .png, .jpg, .jpeg, .zip or .enc. Subfolders and other files are kept, and a missing
     * directory means nothing happens.
     */
    public static void deleteDownloadedFiles(Context context) {
        File appDir = new File(context.getExternalFilesDir(null), "Ardenvale");
        if (appDir.exists()) {
            if (appDir.isDirectory()) {
                String[] children = appDir.list();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].endsWith(".png") || children[i].endsWith(".jpg") || children[i].endsWith(".jpeg") || children[i].endsWith(".zip") || children[i].endsWith(".enc")) {
                        new File(appDir, children[i]).delete();
                    }
                }
            }
        }
    }

    /**
     * The single empty-string argument is never read, because downloadInBackground ignores its
     * parameters.
     */
    private void startDownloadTask() {
        new DownloadTask().execute(new String[]{""});
    }

    /**
     * Runs the download off the UI thread. onPreExecute shows the 0% dialog, doInBackground blocks
     * in downloadDataFile, and onPostExecute hands the result string back on the UI thread.
     */
    public class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            showImageDownloadStart();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadInBackground((String[]) objects);
        }

        /**
         * Any exception becomes an empty string, which onDownloadResult treats as a failed
         * download.
         */
        protected String downloadInBackground(String... params) {
            try {
                return downloadDataFile();
            } catch (Exception e) {
                System.out.println("!!! downloadTask 0 pre 8 "+e.getMessage());
                return "";
            }
        }

        @Override
        protected void onPostExecute(Object returns) {
            onDownloadResult((String) returns);
        }

        /**
         * "downloaded" unpacks the archive and reports success. Any other string reports
         * "ErrorIO", but only when a callback exists. The progress dialog is hidden in both cases,
         * and exceptions are swallowed.
         */
        protected void onDownloadResult(String result) {
            // A null result returns before the dialog is hidden or the callback is told anything.
            if (result == null) {
                return;
            }

            try {
                if (result.equals("downloaded")) {
                    // Runs on the UI thread here, since onPostExecute calls this method, so
                    // unzipping happens before the callback fires.
                    unpackImages(BaseActivityToGetData.this, syncCallback);
                    if (syncCallback != null) {
                        syncCallback.onResult("");
                    }
                    hideLoadingDialog();
                } else {
                    if (syncCallback != null) {
                        downloadFailed = true;
                        syncCallback.onResult("ErrorIO");
                    }
                    hideLoadingDialog();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Posted to the UI thread. Setting downloadFinished here also ends a polling loop that is
     * still running, for example when the completion broadcast arrives first.
     */
    private void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.hide();
                downloadFinished = true;
            }
        });
    }


    /**
     * Enqueues the archive download with DownloadManager and then blocks the calling worker
     * thread, polling the download status until the loop ends. It returns "downloaded" on success
     * and "nothing done" otherwise.
     */
    private String downloadDataFile() {
        // ServerConfig decides the final URL, with the given address passed in as a default.
        String downloadUrl = ServerConfig.url(this, "https://api.invoiceapp.example/api/download");

        DownloadManager downloadManager;
        DownloadManager.Request request;
        Uri downloadUri = Uri.parse(downloadUrl);
        request = new DownloadManager.Request(downloadUri);
        // The archive's target file comes from ImageFileUtils. unpackImages later reads it back by
        // name from the external files path.
        File zipFile = ImageFileUtils.createZipFile(this);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI |
                        DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationUri(Uri.fromFile(zipFile));
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(false);
        // Sends the stored access token. An empty token still sends the bare "Bearer " prefix.
        request.addRequestHeader("Authorization", "Bearer " + AppPreferences.getV5Token(this));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager= (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        long dlId = downloadManager.enqueue(request);
        // The stored id lets the completion receiver match this download and tells unpackImages
        // there is something to unpack, which requires a value of 0 or more.
        AppPreferences.setDownloadManagerDownloadingNumber(this, dlId);
        // Clears the image error flag up front, so only an unzip failure in this run can set it
        // again.
        AppPreferences.setWasErrorInImages(this, false);
        // Must be reset before the loop, or a true value left from an earlier run would skip
        // polling entirely.
        downloadFinished = false;
        long pendingCount = 0;
        int progress = 0;

        // Each pass queries the status again immediately, so the pending and paused thresholds
        // below count polls, not seconds. A missing row or cursor just repeats the loop.
        while (!downloadFinished) {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(dlId);
            Cursor cursor = downloadManager.query(query);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int keyStatus = cursor.getInt(columnIndex);
                    switch (keyStatus) {
                        case DownloadManager.STATUS_RUNNING:
                            // A total of -1 (still unknown) skips the update, and a total of 0
                            // shows 100%. For example, 512000 of 2048000 bytes gives
                            // 512000*100/2048000 = 25.
                            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (totalBytes >= 0) {
                                long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                if (totalBytes <= 0) {
                                    progress = 100;
                                } else {
                                    progress = (int) ((downloadedBytes * 100) / totalBytes);
                                }
                                // Posts to the UI only when the integer percentage changes, so a
                                // large file produces at most about 101 updates.
                                if (lastProgress != progress) {
                                    lastProgress = progress;
                                    showDownloadProgress(progress); // Update Dialog here
                                }
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            showDownloadProgress(100);
                            downloadFinished = true;
                            return "downloaded";
                        // The pending and paused states share one counter. A single toast appears
                        // when it reaches 700.
                        case DownloadManager.STATUS_PENDING:
                            pendingCount++;
                            if (pendingCount == 700) {
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(BaseActivityToGetData.this, getString(StringResourceIds.download_pending), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            break;
                        // Paused polls show a toast at 100 and 700 and give up at 2000. For
                        // example, 650 pending polls followed by 50 paused ones reach 700 and show
                        // a toast.
                        case DownloadManager.STATUS_PAUSED:
                            pendingCount++;
                            if (pendingCount == 100 || pendingCount == 700) {
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(BaseActivityToGetData.this, getString(StringResourceIds.download_pending), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            if (pendingCount == 2000) {
                                downloadFinished = true;
                            }
                            break;
                        // A failed download ends the loop, and the final status check below then
                        // returns "nothing done".
                        case DownloadManager.STATUS_FAILED:
                            downloadFinished = true;
                            break;
                    }
                }
                cursor.close(); // Close cursor after use
            }
        }
        // The loop can also end because the receiver set downloadFinished, so the real status is
        // queried once more and a success seen only by the receiver still returns "downloaded".
        Cursor finalCursor = downloadManager.query(new DownloadManager.Query().setFilterById(dlId));
        if (finalCursor != null) {
            try {
                if (finalCursor.moveToFirst() && finalCursor.getInt(finalCursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    return "downloaded";
                }
            } finally {
                finalCursor.close();
            }
        }
        return "nothing done";
    }

    /**
     * Parses the decrypted payload, in which every section is optional. Any exception returns
     * false, and sections already inserted before the failure stay in the database.
     */
    private boolean saveDataToDb(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);

            if (dataObj.has("invoices")) {
                // If the value is not an array, the empty array is kept and the section is
                // skipped.
                JSONArray invoicesArray = new JSONArray();
                try {
                    invoicesArray = dataObj.getJSONArray("invoices");
                } catch(Exception e){}
                if (invoicesArray.length() > 0) {
                    invoiceRepository = InvoiceDataRepository.getInstance(this);

                    for (int i = 0; i < invoicesArray.length(); i++) {
                        InvoiceEntity invoiceEntity = InvoiceEntity.getInvoiceEntity(invoicesArray.getJSONObject(i), this);
                        if (invoiceEntity != null) {
                            // After the loop, the stored id is that of the last entity that parsed
                            // to non-null.
                            long id = invoiceRepository.insert(invoiceEntity);
                            AppPreferences.setLastInsertedInvoiceId(BaseActivityToGetData.this, id);
                        }
                    }
                }
            }
            if (dataObj.has("estimates")) {
                JSONArray estimatesArray = new JSONArray();
                try {
                    estimatesArray = dataObj.getJSONArray("estimates");
                } catch(Exception e){}
                if (estimatesArray.length() > 0) {
                    estimateRepository = EstimateDataRepository.getInstance(this);
                    for (int i = 0; i < estimatesArray.length(); i++) {
                        EstimateEntity estimateEntity = EstimateEntity.getInvoiceEntity(estimatesArray.getJSONObject(i), this);
                        if (estimateEntity != null) {
                            long id = estimateRepository.insert(estimateEntity);
                            AppPreferences.setLastInsertedEstimateId(BaseActivityToGetData.this, id);
                        }
                    }
                }
            }
            if (dataObj.has("items")) {
                JSONArray itemsArray = new JSONArray();
                try {
                    itemsArray = dataObj.getJSONArray("items");
                } catch(Exception e){}
                if (itemsArray.length() > 0) {
                    ItemsDataRepository itemsRepository = ItemsDataRepository.getInstance(this);
                    for (int i = 0; i < itemsArray.length(); i++) {
                        ItemsEntity itemsEntity = ItemsEntity.getItemsEntity(itemsArray.getJSONObject(i));
                        if (itemsEntity != null) {
                            itemsRepository.insert(itemsEntity);
                        }
                    }
                }
            }
            // Unlike the sections above, the repository is fetched even when the array is empty.
            // The loop then simply does nothing.
            if (dataObj.has("clients")) {
                JSONArray clientArray = new JSONArray();
                try {
                    clientArray = dataObj.getJSONArray("clients");
                } catch(Exception e){}
                ClientDataRepository clientRepository = ClientDataRepository.getInstance(this);
                for (int i = 0; i < clientArray.length(); i++) {
                    ClientEntity clientEntity = ClientEntity.getClientEntity(clientArray.getJSONObject(i));
                    if (clientEntity != null) {
                        clientRepository.insert(clientEntity);
                    }
                }
            }
            // The business record is replaced wholesale: all rows are deleted and exactly one is
            // inserted. An object with 3 or fewer keys stores this placeholder named
            // "default_name" with empty fields.
            if (dataObj.has("business_details")) {
                BusinessEntity emptyBusinessEntity = new BusinessEntity(
                        "default_name",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                BusinessEntity businessEntity = emptyBusinessEntity;
                // A value that is not a JSON object makes getJSONObject throw, which fails the
                // whole save.
                if (dataObj.getJSONObject("business_details").length() > 3) {
                    businessEntity = BusinessEntity.getBusinessEntity(dataObj.getJSONObject("business_details"), this);
                }
                businessRepository = BusinessDataRepository.getInstance(this);
                businessRepository.deleteAll();
                businessRepository.insert(businessEntity);
            }
            if (dataObj.has("account_settings")) {
                // More than 3 keys means the settings are imported and the reminder is
                // rescheduled. Otherwise the settings are reset to defaults.
                if (dataObj.getJSONObject("account_settings").length() > 3) {
                    AppPreferences.importSettings(this, dataObj.getJSONObject("account_settings"));
                    ReminderScheduler.rescheduleReminder(this);
                } else {
                    AppPreferences.resetSettings(this);
                }
            }
            // Reached only if every present section parsed without an exception.
            AppPreferences.setDataSynced(this, true);
            // Extracting time details
            if (dataObj.has("updated") && dataObj.has("current_time")) {
                long updated = dataObj.getLong("updated");
                long current_time = dataObj.getLong("current_time");
            }

        } catch (Exception e) {
            System.out.println("!!! saveDataToDB error "+e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Applies the language named by localeName as the JVM default and to both the application's
     * and the activity's resources. On API 24 and above it also builds a configuration context
     * first. Errors from updateConfiguration are ignored.
     */
    public static void setAppLocale(Activity activity, String localeName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = new Locale(localeName);
            Locale.setDefault(locale);

            Configuration config = activity.getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);

            activity.createConfigurationContext(config);
        }

        Locale locale = new Locale(localeName);
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        try {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
        }

        Resources resources2 = activity.getResources();
        Configuration config2 = resources2.getConfiguration();
        try {
            config2.setLocale(locale);
            resources2.updateConfiguration(config2, resources2.getDisplayMetrics());
        } catch (Exception e) {
            // Exception during locale switching
        }
    }

    /**
     * Posted to the UI thread and always starts the progress text at "(0%)".
     */
    private void showImageDownloadStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(
                        BaseActivityToGetData.this,
                        getApplicationContext().getResources().getString(StringResourceIds.loading_images_download) + " (0%)"
                );
            }
        });
    }

    /**
     * Does nothing unless an earlier data request was flagged as incorrect. A logged-in user gets
     * a retry dialog, or a logout prompt that calls onDataUnavailable when no sync callback is
     * stored. A guest with an id of 0 or more gets the retry dialog. Anyone else gets nothing, and
     * an already showing dialog is never replaced.
     */
    private void showRetrySyncDialog() {
        if (!AppPreferences.isGetDataRequestWasNotCorrect(this)) {
            return;
        }
        if (AppPreferences.getV5Token(BaseActivityToGetData.this).length() > 0 && AppPreferences.getDefaultEmailForLogin(BaseActivityToGetData.this).length() > 0) {
            if (loginDialog == null || !loginDialog.isShowing()) {
                loginDialog = new ConfirmDialog(this);

                Window window = loginDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Clears the dimming flag so the screen behind the dialog stays at full
                // brightness.
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(layoutParams);

                if ( syncCallback == null ) {

                    loginDialog.setOnPositiveListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String data) {
                            onDataUnavailable();
                            return false;
                        }
                    });
                    loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_no_data_logout));
                } else {
                    loginDialog.setOnPositiveListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String data) {
                            syncData(syncCallback);
                            return false;
                        }
                    });
                    loginDialog.setOnNegativeListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String data) {
                            return false;
                        }
                    });
                    loginDialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no));
                    loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_no_data_retry));
                }
                loginDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_data_get));
                loginDialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes));
                loginDialog.show();
                // Taps outside the dialog do not close it, so one of its buttons has to be used.
                loginDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            if (AppPreferences.getGuestId(this) >= 0) {
                if (loginDialog == null || !loginDialog.isShowing()) {
                    loginDialog = new ConfirmDialog(this);

                    Window window = loginDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(layoutParams);

                    loginDialog.setOnPositiveListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String data) {
                            // Retries with the stored callback, which may be null. That is
                            // allowed, because every use of syncCallback in the download path
                            // checks for null.
                            syncData(syncCallback);
                            return false;
                        }
                    });
                    loginDialog.setOnNegativeListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String data) {
                            return false;
                        }
                    });
                    loginDialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_no));
                    loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_no_data_retry));
                    loginDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_data_get));
                    loginDialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_yes));
                    loginDialog.show();
                    loginDialog.setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    /**
     * An informational dialog shown when an earlier unzip failed. Both listeners do nothing, and
     * unlike the login dialogs it can be closed by tapping outside.
     */
    private void showImageDownloadDialog() {
        if (imageDialog == null || !imageDialog.isShowing()) {
            imageDialog = new ConfirmDialog2(BaseActivityToGetData.this);

            Window window = imageDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);

            imageDialog.setOnPositiveListener(new ResultCallback2() {
                @Override
                public boolean onResult(String data) {
                    return false;
                }
            });
            imageDialog.setOnNegativeListener(new ResultCallback2() {
                @Override
                public boolean onResult(String data) {
                    return false;
                }
            });
            imageDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_no_data_images));
            imageDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_data_get));

            imageDialog.setCloseText(getApplicationContext().getString(StringResourceIds.dialog_close));
            imageDialog.show();
            imageDialog.setCanceledOnTouchOutside(true);
        }
    }


    /**
     * Runs only while a download id of 0 or more is stored, and resets it to -1 first so a
     * repeated call does not unpack again. It expects the external files path to end with a
     * separator, because names are appended directly.
     */
    public static void unpackImages(Context context, ResultCallback2 syncCallback) {
        if (AppPreferences.getDownloadManagerDownloadingNumber(context) >= 0) {
            AppPreferences.setDownloadManagerDownloadingNumber(context, -1);
            unzipArchive(ImageFileUtils.getExternalFilesPath(context), "IMG_zip.zip", context, syncCallback);
            // A second archive named IMG_zip-1.zip is unpacked too, but only when it exists in the
            // same folder.
            File zip2 = new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_zip-1.zip");
            if ( zip2.exists() ) {
                    unzipArchive(ImageFileUtils.getExternalFilesPath(context), "IMG_zip-1.zip", context, syncCallback);
            }
        }
    }

    /**
     * Extracts every entry of the archive into destDest. Each ".enc" entry also gets a decoded
     * copy without that suffix, and the encoded file is kept. An IOException marks the image error
     * flag, which the receiver and onResume check, and returns false.
     */
    private static boolean unzipArchive(String destDest, String srcArchiveName, Context context, ResultCallback2 syncCallback) {
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        FileInputStream fisEnc = null;
        FileOutputStream foutEnc = null;
        try {
            File archiveFile = new File(destDest + srcArchiveName);
            // Worked example: with destDest "/x/files/" the prefix becomes "/x/files/". An entry
            // "../a.png" resolves to "/x/a.png", fails both checks below, and is skipped.
            String destDirPath = archiveFile.getAbsoluteFile().getParentFile().getCanonicalPath();
            String destDirPrefix = destDirPath.endsWith(File.separator) ? destDirPath : destDirPath + File.separator;
            FileInputStream fis = new FileInputStream(archiveFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int size = 1024;
            byte[] buffer = new byte[size];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String entryName = ze.getName();

                // Skip entries that would be written outside the target directory
                String entryPath = new File(destDest + entryName).getCanonicalPath();
                if (!entryPath.equals(destDirPath) && !entryPath.startsWith(destDirPrefix)) {
                    continue;
                }

                String filename = ze.getName();

                // Create directories if they don't exist
                if (ze.isDirectory()) {
                    File fmd = new File(destDest + filename);
                    fmd.mkdirs();
                    continue;
                }
                fout = new FileOutputStream(destDest + filename);
                // Clears the changed flag for this image name, since the file was just replaced
                // from the archive.
                AppPreferences.setImageWasChanged(context, entryName, false);

                // cteni zipu a zapis
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                // Closed per entry so the next entry can reopen the variable. The finally block's
                // later close is then a no-op.
                fout.close();
                zis.closeEntry();

                // Decode ".enc" files by inverting the fourth byte of every 8-byte block
                if ( entryName.endsWith(".enc") ) {
                    fisEnc = new FileInputStream(destDest + filename);
                    // Strips the last four characters, so "logo.png.enc" becomes "logo.png" next
                    // to the encoded file.
                    foutEnc = new FileOutputStream(destDest + filename.substring(0, filename.length()-4));
                    int bytesRead = -1;
                    int bufferSize = 8;
                    byte[] buffer2 = new byte[bufferSize];
                    int offset = 3;
                    bytesRead = fisEnc.read(buffer2);
                    while (bytesRead != -1) {
                        // Only a read of at least 4 bytes has an index 3 to flip. For example,
                        // 0x12 becomes 0xED, and flipping again restores it. A shorter final block
                        // is copied unchanged.
                        if ( offset < bytesRead ) {
                            buffer2[offset] = (byte) (buffer2[offset] ^ (byte) 0xFF);
                        }
                        foutEnc.write(buffer2, 0, bytesRead);
                        bytesRead = fisEnc.read(buffer2);
                    }
                    foutEnc.close();
                    fisEnc.close();
                }

            }
            zis.close();

        } catch (IOException e) {
            System.out.println("!!! unpackZip 12 error "+e.getMessage());
            e.printStackTrace();
            AppPreferences.setWasErrorInImages(context, true);
            return false;
        } finally {
            closeQuietly(zis);
            closeQuietly(fout);
            closeQuietly(fisEnc);
            closeQuietly(foutEnc);
        }
        return true;
    }

    /**
     * Null streams are skipped and close errors are ignored, so cleanup in a finally block cannot
     * throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Called from the polling worker thread, so the update is posted to the UI thread. With
     * progress 25 the text ends in " (25%)".
     */
    private void showDownloadProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.updateProgress(
                        BaseActivityToGetData.this,
                        getApplicationContext().getResources().getString(StringResourceIds.loading_images_download) + " ("+progress+"%)"
                );
            }
        });
    }

    /**
     * Shared by syncData and the permission result handler. Without a network connection only a
     * long toast is shown, and the failure is not flagged.
     */
    private void downloadIfOnline() {
        if ( CryptoUtils.isNetworkConnected(BaseActivityToGetData.this) ) {
            startDownloadTask();
        } else {
            Toast.makeText(
                    BaseActivityToGetData.this,
                    getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Main entry point. When online it stores the callback, records both sync timestamps and asks
     * the server for all data. When offline it shows a no-internet toast, flags the request as
     * incorrect and offers a retry.
     */
    public void syncData(ResultCallback2 syncCallback) {
        if ( CryptoUtils.isNetworkConnected(BaseActivityToGetData.this) ) {
            this.syncCallback = syncCallback;

            ResultCallback2 successCallback3 = new ResultCallback2() {
                @Override
                public boolean onResult(String data) {
                    JSONObject dataJson;
                    String sourceData;
                    String decrtyptionResult;
                    // An expired or rejected token causes a fresh login through requestServerData.
                    // The flag set here makes the retry dialog appear once that login succeeds.
                    if (data.equals("Authorization failed")) {
                        requestServerData();
                        AppPreferences.setGetDataRequestWasNotCorrect(BaseActivityToGetData.this, true);
                    } else {
                        try {
                            dataJson = new JSONObject(data);
                            if ( dataJson.has("data") ) {
                                // Local data is wiped before decryption, so if decryption or
                                // saving fails, the app stays empty until a retry succeeds.
                                clearInvoiceData(BaseActivityToGetData.this);
                                sourceData = dataJson.getString("data");
                                decrtyptionResult = CryptoUtils.decryptAes(sourceData);
                                // saveDataToDb runs first and returns false on an empty string, so
                                // either condition leads to the retry path.
                                if (!saveDataToDb(decrtyptionResult) || !(decrtyptionResult.length() > 0)) {
                                    AppPreferences.setGetDataRequestWasNotCorrect(BaseActivityToGetData.this, true);
                                    showRetrySyncDialog();
                                } else {
                                    AppPreferences.setGetDataRequestNotSentAfterLogin(BaseActivityToGetData.this, false);
                                    AppPreferences.setGetDataRequestWasNotCorrect(BaseActivityToGetData.this, false);
                                }
                                // The image download is attempted even after a failed save. When
                                // permission has to be requested, onRequestPermissionsResult
                                // starts the download later.
                                if (checkStoragePermission()) {
                                    downloadIfOnline();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppPreferences.setGetDataRequestWasNotCorrect(BaseActivityToGetData.this, true);
                            showRetrySyncDialog();
                        }
                    }
                    return false;
                }
            };

            AppPreferences.setLastSynchronizationSendOrGetTime(BaseActivityToGetData.this, System.currentTimeMillis());
            AppPreferences.setLastSynchronizationSendGetTime(BaseActivityToGetData.this, System.currentTimeMillis());
            ApiServer server = new ApiServer(BaseActivityToGetData.this);
            server.fetchAllData(successCallback3);
        } else {
            // An existing toast that is still on screen is left alone, so rapid retries do not
            // pile up messages. Only a hidden one is replaced.
            if (toast != null && toast.getView() != null) {
                if (!toast.getView().isShown()) {
                    toast.cancel();
                    toast = null;
                    toast = Toast.makeText(
                            BaseActivityToGetData.this,
                            getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet),
                            Toast.LENGTH_LONG
                    );
                    toast.show();
                }
            } else {
                toast = Toast.makeText(
                        BaseActivityToGetData.this,
                        getApplicationContext().getResources().getString(StringResourceIds.txt_no_internet),
                        Toast.LENGTH_LONG
                );
                toast.show();
            }
            // Flagging first is what allows showRetrySyncDialog, here and in onResume, to show
            // anything.
            AppPreferences.setGetDataRequestWasNotCorrect(BaseActivityToGetData.this, true);
            showRetrySyncDialog();
        }
    }

    /**
     * Handles the re-login response. Errors together with device_info open the other-device
     * dialog. user_id with a token stores the login and offers a retry. Texts about a missing or
     * deleted account open the deleted-account dialog. Anything else shows a toast.
     */
    private void handleServerResponse(JSONObject response) {
        try {
            // The loginDialogShowing check keeps a second response from stacking another copy of
            // this dialog.
            if ( response.has("errors") && response.has("device_info") && !loginDialogShowing) {
                loginDialogShowing = true;
                String deviceInfo = CryptoUtils.decryptRsa(BaseActivityToGetData.this, response.getString("device_info"));
                loginDialog = new ConfirmDialog(this);

                Window window = loginDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(layoutParams);

                loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        loginDialogShowing = false;
                    }
                });

                // Both buttons log out the credentials and open settings, one with the login flag
                // and one with the register-after-logout flag.
                loginDialog.setOnPositiveListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String data) {
                        AppPreferences.setAccountDeletedOnServer(BaseActivityToGetData.this, false);
                        clearPreferences(BaseActivityToGetData.this);
                        Intent go2Login = new Intent(BaseActivityToGetData.this, ActivitySettings.class);
                        loginDialogShowing = false;
                        go2Login.putExtra("go_to_login", true);
                        startActivityForResult(go2Login, ActivitySettings.defaultRequestCode);
                        return false;
                    }
                });
                loginDialog.setOnNegativeListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String data) {
                        AppPreferences.setAccountDeletedOnServer(BaseActivityToGetData.this, false);
                        clearPreferences(BaseActivityToGetData.this);
                        Intent go2Register = new Intent(BaseActivityToGetData.this, ActivitySettings.class);
                        loginDialogShowing = false;
                        go2Register.putExtra("go_to_register_after_logout", true);
                        startActivityForResult(go2Register, ActivitySettings.defaultRequestCode);
                        return false;
                    }
                });
                // The decrypted device description is put into the title, and doubled quotes are
                // then collapsed to single ones.
                loginDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_second, deviceInfo).replace("\"\"", "\""));
                // A guest id of 0 or less gets the plain logout text. Otherwise the message
                // includes the guest id.
                if (AppPreferences.getGuestId(BaseActivityToGetData.this) <= 0) {
                    loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_second_text_logout));
                } else {
                    loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_second_text_logout_guest, "" + AppPreferences.getGuestId(BaseActivityToGetData.this)));
                }
                loginDialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_btn_continue));
                loginDialog.setNegativeText(getApplicationContext().getString(StringResourceIds.dialog_btn_nothing));
                loginDialog.show();
                loginDialog.setCanceledOnTouchOutside(false);
            } else {
                if ( response.has("user_id")) {
                    // register/login success
                    if ( response.has("access_token") && response.has("expiration_time") ) {
                        AppPreferences.setAccountDeletedOnServer(BaseActivityToGetData.this, false);
                        AppPreferences.setV5Token(BaseActivityToGetData.this, response.getString("access_token"));

                        long expirationTime = 0;
                        long currentTime = 0;
                        expirationTime = response.getLong("expiration_time");
                        // A missing current_time makes getLong throw after the token is already
                        // saved. The catch below then skips the expiry update and the retry
                        // dialog.
                        currentTime = response.getLong("current_time");
                        if (response.has("purchase")) {
                            AccountInfo ai = new AccountInfo(response.getJSONObject("purchase"));
                            ai.save(BaseActivityToGetData.this);
                        }
                        // The token is renewed halfway through its server-side lifetime. For
                        // example, expiration 1000 and current 601 give 399/2 = 199 in integer
                        // division, so expiry is now + 199000 ms.
                        AppPreferences.setV5TokenExpTime(BaseActivityToGetData.this, System.currentTimeMillis() + ((long) (expirationTime - currentTime) / 2) * 1000);
                        showRetrySyncDialog();
                    }
                } else {
                    // Because of how the operators group, "Account was deleted" anywhere in the
                    // response triggers this branch even without an errors key.
                    if (( response.has("errors") && response.toString().contains("No such account")) || response.toString().contains("Account was deleted") ) {
                        AppPreferences.setAccountDeletedOnServer(BaseActivityToGetData.this, true);
                        showAccountDeletedDialog();
                    } else {
                        // Posted to the main looper, and the toast includes the full response
                        // JSON.
                        if ( !loginDialogShowing ) {
                            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                public void run() {
                                    Toast.makeText(
                                            BaseActivityToGetData.this,
                                            BaseActivityToGetData.this.getApplicationContext().getResources().getString(StringResourceIds.txt_login_problem, response.toString()),
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            });
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Called when a logged-in user accepts the "no data" prompt while no sync callback is stored.
     */
    protected abstract void onDataUnavailable();

    /**
     * Wipes the account through resetAccountState, which may itself open settings, and then shows
     * a dialog that cannot be closed by tapping outside. While the server-deleted flag stays set,
     * dismissing the dialog shows it again. Only the positive button clears the flag.
     */
    protected void showAccountDeletedDialog() {
        if ( !loginDialogShowing ) {
            loginDialogShowing = true;
            accountDeleted = false;
            resetAccountState();
            loginDialog = new ConfirmDialog(this);

            Window window = loginDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);

            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loginDialogShowing = false;
                    if ( AppPreferences.isAccountDeletedOnServer(BaseActivityToGetData.this) ) {
                        showAccountDeletedDialog();
                    }
                }
            });

            loginDialog.setOnPositiveListener(new ResultCallback2() {
                @Override
                public boolean onResult(String data) {
                    AppPreferences.setAccountDeletedOnServer(BaseActivityToGetData.this, false);
                    resetAccountPreferences(BaseActivityToGetData.this);
                    Intent go2Login = new Intent(BaseActivityToGetData.this, ActivitySettings.class);
                    loginDialogShowing = false;
                    go2Login.putExtra("go_to_login", false);
                    startActivityForResult(go2Login, ActivitySettings.defaultRequestCode);
                    return false;
                }
            });
            loginDialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_deleted));
            loginDialog.setMessage(getApplicationContext().getString(StringResourceIds.dialog_text_deleted));
            loginDialog.setPositiveText(getApplicationContext().getString(StringResourceIds.dialog_btn_continue));
            loginDialog.show();
            loginDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Matched in onRequestPermissionsResult to tell this storage request apart from others.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    /**
     * Below API 33 it checks WRITE_EXTERNAL_STORAGE and, if that is missing, requests it and
     * returns false. On API 33 and above it always returns true without asking.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(BaseActivityToGetData.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"!!! Permission is granted");
                return true;
            } else {
                Log.v(TAG,"!!! Permission is revoked");
                ActivityCompat.requestPermissions(BaseActivityToGetData.this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
                return false;
            }
        } else {
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * A logged-in user with a guest id of 0 or more has credentials and data wiped and settings
     * opened. Any other state resets the guest id and guest login and wipes everything, without
     * opening settings.
     */
    protected void resetAccountState() {
        if (AppPreferences.getV5Token(BaseActivityToGetData.this).length() > 0 && AppPreferences.getDefaultEmailForLogin(BaseActivityToGetData.this).length() > 0) {
            if (AppPreferences.getGuestId(BaseActivityToGetData.this) >= 0) {
                clearPreferences(BaseActivityToGetData.this);
                Intent go2Login = new Intent(BaseActivityToGetData.this, ActivitySettings.class);
                loginDialogShowing = false;
                clearAllData(BaseActivityToGetData.this);
                go2Login.putExtra("go_to_login", false);
                startActivityForResult(go2Login, ActivitySettings.defaultRequestCode);
            } else {
                AppPreferences.setGuestId(BaseActivityToGetData.this, -1);
                clearPreferences(BaseActivityToGetData.this);
                AppPreferences.setGuestLogin(BaseActivityToGetData.this, "");
                clearAllData(BaseActivityToGetData.this);
            }
        } else {
            AppPreferences.setGuestId(BaseActivityToGetData.this, -1);
            clearPreferences(BaseActivityToGetData.this);
            AppPreferences.setGuestLogin(BaseActivityToGetData.this, "");
            clearAllData(BaseActivityToGetData.this);
        }
    }

    /**
     * Ignores completion broadcasts for any other download id. For the stored one it hides the
     * dialog, which also ends the polling loop, and 500 ms later shows the image dialog if
     * unzipping flagged an error.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (AppPreferences.getDownloadManagerDownloadingNumber(context) == id) {
                // Download is finished, hide the progress dialog
                hideLoadingDialog();
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                if (AppPreferences.isWasErrorInImages(context)) {
                                    showImageDownloadDialog();
                                }
                            }
                        },
                        500);
            }
        }
    };

    /**
     * The receiver must be registered here so completion broadcasts arriving while the activity
     * lives can end the wait. From API 26 the non-exported flag is passed as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),  Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so each activity instance registers and
        // unregisters exactly once.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * For the storage request only, each returned permission is checked. A granted write
     * permission starts the image download, and a denial shows a short toast. The length check
     * skips entries when grantResults is shorter, for example empty after a cancelled request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v(TAG,"onRequestPermissionsResult");
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i) {
                    if ((permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        downloadIfOnline();
                        Log.v(TAG,"onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                    } else if ((permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                        Toast.makeText(
                                BaseActivityToGetData.this,
                                getString(StringResourceIds.permission),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }
        }
    }

    /**
     * Each return to the activity re-offers a failed sync and re-shows a failed image unpack. Both
     * are shown before super.onResume runs.
     */
    @Override
    protected void onResume() {
        showRetrySyncDialog();
        if (AppPreferences.isWasErrorInImages(BaseActivityToGetData.this)) {
            showImageDownloadDialog();
        }
        super.onResume();
    }


}
