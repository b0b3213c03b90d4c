/*
 * Builds request payloads for a backend that stores clients, estimates, invoices, items and
 * account data, sends each one from an AsyncTask, and hands the reply text to a ResultCallback2.
 * Most public methods turn their arguments into a JSON string. Many of them pass that string
 * through CryptoUtils.encryptAes or encryptRsa and strip carriage returns, newlines and spaces.
 * They then post a run* starter, or a task directly, to the main looper after a short delay, and
 * that creates and executes one task with a String array. The JSON tasks send through
 * ApiClient.sendRequest. The PDF, email, reminder and image tasks build OkHttp multipart POSTs
 * themselves from files in the app's external folders. The tasks share the server's context, the
 * bearer value from AppPreferences.getV5Token and the ProgressHelper dialog, which several tasks
 * show in onPreExecute and hide in handleResult.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.R;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.helpers.Currency;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the backend in background tasks and passes the results to callbacks.
 */
public class ApiServer {

    /**
     * Base for the JSON endpoints. Each task appends an endpoint name to it; for example, SyncTask
     * turns the suffix "_clients" into data_synchronization_clients. The multipart tasks do not
     * use this constant; they pass their full address through ServerConfig.url with the context.
     */
    private static final String API_BASE_URL = "https://api.billing.example/api/";
    /**
     * Used by the inner (non-static) tasks for ApiClient, AppPreferences, ProgressHelper and
     * file-path calls. The static task classes cannot reach it, so they receive the context
     * through their constructors.
     */
    private final Context context;


    public ApiServer(Context context) {
        this.context = context;
        // CryptoUtils.init runs during construction, so it has completed before any public method
        // of this instance calls encryptAes or encryptRsa.
        CryptoUtils.init(context);
    }

    /**
     * Starters for the background tasks that do the requests to the server.
     */
    private void runUserSubscription(ResultCallback2 callback, String json) {
        // Passing a String[] to execute(Object...) hands that same array to doInBackground, which
        // is why the (String[]) cast in every task succeeds; building an Object[] here instead
        // would make that cast throw ClassCastException. These starters are reached only from
        // main-looper Handler callbacks, which meets AsyncTask's rule that execute is called on
        // the main thread.
        new GetSubscriptionTask(callback).execute(new String[]{json});
    }
    private void runGetAllData(ResultCallback2 callback, String json) {
        // GetDataTask always shows the loading dialog, whatever the caller wants.
        new GetDataTask(callback).execute(new String[]{json});
    }
    private void runLogoutTask(ResultCallback2 callback, String json) {
        new LogoutTask(callback).execute(new String[]{json});
    }
    private void runSyncAll(ResultCallback2 callback, String json) {
        // This is the only sync starter that turns on the progress dialog. Its empty suffix
        // targets the plain data_synchronization endpoint, while the other sync starters append
        // suffixes such as "_business_details".
        new SyncTask(callback, true, true).execute(new String[]{json, ""});
    }
    private void runSyncBusinessDetails(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_business_details"});
    }
    private void runSyncClients(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_clients"});
    }
    private void runSyncEstimates(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_estimates"});
    }
    private void runSubscriptionList(ResultCallback2 callback, boolean showProgress, String json) {
        // The static task classes take the context explicitly because, being static, they have no
        // ApiServer instance to read it from.
        new GetSubscriptionsTask(context, callback, showProgress).execute(new String[]{json});
    }
    private void runForgotPassword(ResultCallback2 callback, String json) {
        new ForgotPasswordTask(context, callback).execute(new String[]{json});
    }
    private void runSyncInvoices(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_invoices"});
    }
    private void runSyncItems(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_items"});
    }
    private void runLoginSubscriptions(ResultCallback2 callback, boolean showProgress, String json) {
        new LoginSubscriptionsTask(context, callback, showProgress).execute(new String[]{json});
    }
    private void runLoginWithoutCheck(ResultCallback2 callback, String json) {
        new LoginWithoutCheckTask(context, callback).execute(new String[]{json});
    }
    private void runLoginGuest(ResultCallback2 callback, boolean showProgress, String json) {
        new GuestLoginTask(context, callback, showProgress).execute(new String[]{json});
    }
    private void runRegister(ResultCallback2 callback, String json) {
        new RegisterTask(context, callback).execute(new String[]{json});
    }
    private void runDeleteUser(ResultCallback2 callback) {
        // Deletion sends an empty string in slot 0, because DeleteUserTask still reads
        // parameters[0] and needs an array with at least one element.
        new DeleteUserTask(callback).execute(new String[]{""});
    }
    private void runSyncAccountSettings(ResultCallback2 callback, String json) {
        new SyncTask(callback, false, false).execute(new String[]{json, "_account_settings"});
    }
    private void runSevenDayReminder(ResultCallback2 callback, String json) {
        new SevenDayReminderTask(callback).execute(new String[]{json});
    }
    /**
     * Both rate-us starters run the same SaveRateUsTask. They differ only in their input:
     * saveRateUs passes its text unchanged, while saveRateUsOnly passes the encryptRsa output.
     */
    private void runSaveRateUs(String json) {
        new SaveRateUsTask().execute(new String[]{json});
    }

    private void runSaveRateUsFallback(String json) {
        new SaveRateUsTask().execute(new String[]{json});
    }

    private void runSendEmail(boolean showProgress, ResultCallback2 callback, String json, String emailTo, String needCopy,
                              String emailMessage, String invoiceNumber,
                              String businessName, String businessEmail, String businessAddress, String totalAmount,
                              String currencyCode, String languageCode, Boolean isInvoice, String uniqueId) {
        // The slot order is fixed and read by index in SendEmailTask.runRequest: 0 is the JSON
        // list, 1 email_to, 2 need_copy, 3 message, 4 invoice number, 5 to 7 business name, email
        // and address, 8 amount, 9 currency, 10 language, 11 isInvoice and 12 unique id. "" +
        // isInvoice turns the Boolean into "true", "false" or, for null, "null".
        new SendEmailTask(showProgress, callback).execute(new String[]{json, emailTo, needCopy, emailMessage, invoiceNumber,
                businessName, businessEmail, businessAddress, totalAmount, currencyCode, languageCode, "" + isInvoice, uniqueId});
    }

    private void runSendReminder(boolean showProgress, ResultCallback2 callback, String json, String emailTo,
                                 String contactName, String emailMessage, String invoiceNumber,
                                 String businessName, String businessEmail, String businessAddress,
                                 String invoiceAmount, String currencyCode, String languageCode,
                                 Boolean fromPdfLink, int daysToDue) {
        // This uses the same 13-slot layout as the email task, with the contact name in slot 2 and
        // fromPdfLink in slot 11. SendReminderTask reads only slots 0, 1, 4 to 10 and 12.
        // daysToDue is sent as text, so 7 becomes "7".
        new SendReminderTask(showProgress, callback).execute(new String[]{json, emailTo, contactName, emailMessage, invoiceNumber,
                businessName, businessEmail, businessAddress, invoiceAmount, currencyCode, languageCode, "" + fromPdfLink, "" + daysToDue});
    }

    private void runGetPdfLink(boolean showProgress, ResultCallback2 callback, String json, String invoiceNumber,
                               String businessName, String businessEmail, String businessAddress,
                               String amount, String currencyCode, String languageCode, Boolean isInvoice, String uniqueId) {
        // Slots 1 to 3 get the fixed values "", "false" and "" so the array keeps the 13-slot
        // layout that PdfLinkTask shares with SendEmailTask. The PDF-link request therefore always
        // carries an empty email_to and message, and need_copy set to "false".
        new PdfLinkTask(showProgress, callback).execute(new String[]{json, "", "false", "", invoiceNumber, businessName,
                businessEmail, businessAddress, amount, currencyCode, languageCode, "" + isInvoice, uniqueId});
    }

    private void runUploadImages(boolean showProgress, ResultCallback2 callback, boolean logoutAfter, String json) {
        // When logoutAfter is true, UploadImagesTask calls logoutUser with the same callback once
        // the images are done, instead of reporting to the callback itself.
        new UploadImagesTask(showProgress, callback, logoutAfter).execute(new String[]{json});
    }
    private void runRegisterPurchase(ResultCallback2 callback, boolean showProgress, String json) {
        new RegisterPurchaseTask(callback, showProgress, false).execute(new String[]{json});
    }

    public void fetchActiveSubscription(ResultCallback2 callback) {
        try {
            JSONObject json = new JSONObject();
            String jsonString = json.toString();
            // The empty JSONObject serialises to "{}", so that two-character text is the request
            // body. The main-looper Handler waits 155 ms before the task is even created, so the
            // task's onPreExecute also starts after that delay.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runUserSubscription(callback, jsonString), 155);
        } catch (Exception ex) {
            System.out.println("!!! ServerGetActiveSubscription  error  " + ex.getMessage());
        }
    }

    public void fetchAllData(ResultCallback2 callback) {
        try {
            JSONObject json = new JSONObject();
            String jsonString = json.toString();
            // This sends the same "{}" body as fetchActiveSubscription; the loading dialog comes
            // from GetDataTask rather than from this method.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runGetAllData(callback, jsonString), 155);
        } catch (Exception ex) {
            System.out.println("!!! getAll  error  " + ex.getMessage());
        }
    }

    public void logoutUser(ResultCallback2 callback) {
        try {
            JSONObject json = new JSONObject();

            String jsonString = json.toString();
            // Logout also sends "{}". The flag for a pending data request is set later, in
            // LogoutTask.handleResult, after the reply arrives.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runLogoutTask(callback, jsonString), 155);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendDataSync(JSONObject json, ResultCallback2 callback) {
        try {
            // The AES output becomes one unbroken line once \r, \n and spaces are removed. This is
            // the only sync call posted after 25 ms rather than 155 ms. If encryption throws, the
            // exception is only printed, nothing is posted and the callback never runs.
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncAll(callback, jsonString), 25);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendBusinessDetails(JSONObject json, ResultCallback2 callback) {
        try {
            // This is a per-section sync: the same encrypt-and-strip step, then SyncTask without a
            // dialog. The empty catch means a failure to encrypt leaves the callback uncalled and
            // leaves no log.
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncBusinessDetails(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }
    public void sendClients(JSONArray json, ResultCallback2 callback){
        try {
            // Clients go to the "_clients" suffix, with the same encrypt, strip and silent-failure
            // path as sendBusinessDetails.
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncClients(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void sendEstimates(JSONArray json, ResultCallback2 callback){
        try {
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncEstimates(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }



    public void sendFirebaseToken(String firebaseToken, ResultCallback2 callback) {
        try {
            JSONObject json0 = new JSONObject();
            // The token and the platform go out RSA-encrypted. The raw token is passed separately
            // to the task as parameters[1].
            json0.put("firebase_token", firebaseToken);
            json0.put("firebase_platform", "android");
            String jsonFirebase = CryptoUtils.encryptRsa(context, json0.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            // The identity string joins the token, the getV5Token value and the login email with
            // underscores. For example, "t1", "b2" and "a@x" give "t1_b2_a@x", so a change in any
            // of the three parts triggers a new send.
            String uni = firebaseToken + "_" + AppPreferences.getV5Token(context) + "_" + AppPreferences.getDefaultEmailForLogin(context);
            AppPreferences.getLastFirebaseToken(context);
            // only send when the token/account combination changed since the last send
            if (!uni.equals(AppPreferences.getFirebaseToken(context))) {
                // The combination is stored before the request runs, so a second call during the
                // 155 ms wait, or during the request itself, sees a match and sends nothing.
                // FirebaseTokenTask clears the stored value again if the reply lacks the saved
                // marker.
                AppPreferences.setFirebaseToken(context, uni);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The task is created inside the runnable so that execute happens on the
                        // main thread, as AsyncTask requires.
                        new FirebaseTokenTask(callback).execute(new String[]{jsonFirebase, firebaseToken});
                    }
                }, 155);

            } else {
                AppPreferences.setLastFirebaseToken(context, "");
            }
        } catch (Exception ex) {

        }
    }

    public void fetchSubscriptions(ResultCallback2 callback, boolean showProgress) {
        try {
            // The send-data time is written before the request is even posted, so it marks the
            // attempt, not a successful reply.
            AppPreferences.setLastSendDataTime(context, System.currentTimeMillis());

            JSONObject json0 = new JSONObject();
            // The subscription-list request is plain JSON text and does not go through
            // CryptoUtils, unlike the login calls.
            json0.put("platform", "android");
            String jsonString = json0.toString();
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSubscriptionList(callback, showProgress, jsonString), 155);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestPasswordReset(String email, String languageCode, ResultCallback2 callback) {
        try {
            JSONObject json = new JSONObject();
            // The password reset sends the email and the language as plain JSON text, with no
            // CryptoUtils step. ForgotPasswordTask always shows the dialog.
            json.put("email", email);
            json.put("language_code", languageCode);
            String jsonString = json.toString();
            new Handler(Looper.getMainLooper()).postDelayed(() -> runForgotPassword(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }
    public void sendInvoices(JSONArray json, ResultCallback2 callback) {
        try {
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncInvoices(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void sendItems(JSONArray json, ResultCallback2 callback) {
        try {
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSyncItems(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void loginUser(String email, String password, String deviceId, String deviceInfo, ResultCallback2 callback, boolean showProgress) {
        // The purchase time is set before the try, so it is recorded even if building or
        // encrypting the login payload fails.
        ZintegoApplication.setPurchaseTime(System.currentTimeMillis());
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("password", password);
            json.put("device_info", deviceInfo);
            json.put("device_id", deviceId);
            json.put("platform", "android");
            // The login fields go through encryptRsa. If that throws, the empty catch swallows it
            // and the callback is never called, so callers get no error reply at all.
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runLoginSubscriptions(callback, showProgress, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    /**
     * This builds the same payload as loginUser, but sends it to
     * login_without_check_subscriptions. Its task always shows the dialog, and the purchase time
     * is left untouched.
     */
    public void loginWithoutCheck(String email, String password, String deviceId, String deviceInfo, ResultCallback2 callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("password", password);
            json.put("device_info", deviceInfo);
            json.put("device_id", deviceId);
            json.put("platform", "android");
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runLoginWithoutCheck(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void loginGuest(String guestUUID, String deviceId, String deviceInfo, ResultCallback2 callback, boolean showProgress) {
        try {
            JSONObject json = new JSONObject();
            // Guest login sends guest_id in place of email and password; the device fields and
            // platform are the same as in loginUser.
            json.put("guest_id", guestUUID);
            json.put("device_info", deviceInfo);
            json.put("device_id", deviceId);
            json.put("platform", "android");
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runLoginGuest(callback, showProgress, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void registerUser(String email, String password, String deviceId, String deviceInfo, ResultCallback2 callback, String languageCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("password", password);
            json.put("device_info", deviceInfo);
            json.put("device_id", deviceId);
            // Registration adds language_code to the login fields and is posted to register_new by
            // RegisterTask.
            json.put("language_code", languageCode);
            json.put("platform", "android");
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runRegister(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void deleteUser(ResultCallback2 callback) {
        try {
            // The delete request is posted after 25 ms, and DeleteUserTask always shows the
            // loading dialog.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runDeleteUser(callback), 25);
        } catch (Exception ex) {
        }
    }

    public void sendAccountSettings(JSONObject json, ResultCallback2 callback) {
        try {
            String jsonString = CryptoUtils.encryptAes(json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(()->runSyncAccountSettings(callback, jsonString), 155);
        } catch (Exception ex) {
        }
    }

    public void sendSevenDayReminder(JSONObject json, ResultCallback2 callback) {
        try {
            // The seven-day reminder payload is RSA-encrypted. SevenDayReminderTask hands this
            // same encrypted text back to the callback when it cannot reach the server.
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSevenDayReminder(callback, jsonString), 25);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveRateUs(String jsonString) {
        try {
            // The text is used exactly as given, with no encryption or stripping.
            // SaveRateUsTask.handleResult may store it unchanged for a later resend.
            new Handler(Looper.getMainLooper()).postDelayed(()->runSaveRateUs(jsonString), 25);
        } catch (Exception ex) {
        }
    }
    public void saveRateUsOnly(JSONObject json) {
        try {
            // Here the JSON is RSA-encrypted and stripped first. That encrypted text is what
            // SaveRateUsTask stores for a resend if the send fails.
            String jsonString = CryptoUtils.encryptRsa(context, json.toString()).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSaveRateUsFallback(jsonString), 25);
        } catch (Exception ex) {
        }
    }

    public void uploadImages(JSONArray json, boolean showProgress, ResultCallback2 callback,
                             String emailTo, String needCopy, String emailMessage, String invoiceNumber,
                             String businessName, String businessEmail, String businessAddress, String totalAmount,
                             String currencyCode, String languageCode, Boolean isInvoice, String uniqueId) {
        try {
            String mainString = json.toString();
            // This starts SendEmailTask through runSendEmail. The list goes in its text form, and
            // each entry must hold a "pdf" file name found under the mypdf cache folder.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSendEmail(showProgress, callback, mainString,
                    emailTo, needCopy, emailMessage, invoiceNumber, businessName, businessEmail, businessAddress,
                    totalAmount, currencyCode, languageCode, isInvoice, uniqueId), 25);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendReminder(JSONArray json, boolean showProgress, ResultCallback2 callback, String emailTo,
                             String contactName, String emailMessage, String invoiceNumber,
                             String businessName, String businessEmail, String businessAddress, String invoiceAmount,
                             String currencyCode, String languageCode,
                             Boolean fromPdfLink, int daysToDue) {
        try {
            String mainString = json.toString();
            // This starts SendReminderTask. Exceptions before posting are swallowed with no log
            // and no callback.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runSendReminder(showProgress, callback, mainString,
                    emailTo, contactName, emailMessage, invoiceNumber, businessName, businessEmail, businessAddress,
                    invoiceAmount, currencyCode, languageCode, fromPdfLink, daysToDue), 25);

        } catch (Exception ex) {

        }

    }

    public void sendEmail(JSONArray json, boolean showProgress, ResultCallback2 callback, String invoiceNumber,
                          String businessName, String businessEmail, String businessAddress, String totalAmount,
                          String currencyCode, String languageCode, Boolean isInvoice, String uniqueId) {

        try {
            String mainString = json.toString();
            // This starts PdfLinkTask, which posts the PDFs to get_pdf_link without a recipient,
            // copy flag or message.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runGetPdfLink(showProgress, callback, mainString,
                    invoiceNumber, businessName, businessEmail, businessAddress, totalAmount, currencyCode,
                    languageCode, isInvoice, uniqueId), 25);
        } catch (Exception ex) {

        }

    }

    public void uploadImagesAsync(JSONArray json, boolean showProgress, ResultCallback2 callback, boolean logoutAfter) {
        try {
            String jsonString = json.toString();
            // The images go to UploadImagesTask; each array entry must hold an "img" file name.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runUploadImages(showProgress, callback, logoutAfter, jsonString), 25);
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches the user's subscription without a loading dialog. The reply, or "" after any
     * exception, goes to the callback on the main thread.
     */
    public class GetSubscriptionTask extends AsyncTask {
        ResultCallback2 callback;

        public GetSubscriptionTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // doInBackground runs on a background thread. onPostExecute then receives its return
            // value on the main thread, so handleResult and the callback run there.
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                // get_user_subscription, get_data, logout and delete_user share the sendRequest
                // flags true, true, false. Keep each task's flag combination when editing its
                // endpoint.
                return apiClient.
                        sendRequest(API_BASE_URL + "get_user_subscription", parameters[0], true, true, false);
            } catch (Exception ex) {
            }
            // Any exception gives "", so the callback cannot tell a failed request from an empty
            // reply.
            return "";
        }

        protected void handleResult(String result) {
            try {
                // A null callback throws here; the exception is caught and only logged.
                callback.onResult(result);
            } catch (Exception ex) {
                System.out.println("My doInBackground 1552 error " + ex);
            }
        }
    }

    public class GetDataTask extends AsyncTask {
        ResultCallback2 callback;

        public GetDataTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown every time, unlike in the tasks that carry a showProgress flag.
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "get_data", parameters[0], true, true, false);
            } catch (Exception ex) {

            }
            return "";
        }

        protected void handleResult(String result) {
            try {
                // Hiding comes first and sits in its own try, so a dialog error cannot stop the
                // callback from running.
                ProgressHelper.hide();
            } catch (Exception ex) {
                System.out.println("!!! My doInBackground 155 error " + ex);
            }
            try {
                callback.onResult(result);
            } catch (Exception ex) {
                System.out.println("My doInBackground 1552 error " + ex);
            }
        }
    }

    public class LogoutTask extends AsyncTask {
        ResultCallback2 callback;

        public LogoutTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "logout", parameters[0], true, true, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        protected void handleResult(String result) {
            try {
                // A purchase expiration time of -1 or lower skips the flag. Any larger value,
                // including 0, sets the flag for a get_data request still due after login.
                if (AppPreferences.getPurchaseExpirationTime(context) > -1) {
                    AppPreferences.setGetDataRequestNotSentAfterLogin(context, true);
                }
                // The dialog is hidden only after the callback returns. If the callback is null or
                // throws, the shared try skips hide and the dialog stays on screen.
                callback.onResult(result);
                ProgressHelper.hide();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Posts one sync payload to data_synchronization plus the suffix in parameters[1].
     * showProgress decides whether the loading dialog is used, and a null callback is allowed.
     */
    public class SyncTask extends AsyncTask {
        boolean showProgress;
        boolean extraFlag;
        ResultCallback2 callback;

        public SyncTask(ResultCallback2 callback, boolean showProgress, boolean extraFlag) {
            this.showProgress = showProgress;
            this.extraFlag = extraFlag;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "data_synchronization" + parameters[1], parameters[0], true, false, true);
            } catch (Exception ex) {
                System.out.println("!!! sendBeforeLogout 10_4 " + ex.getMessage());
            }
            // A failure yields "" for the callback, the same as an empty reply.
            return "";
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Null is allowed here, so a sync can be fired without anyone waiting on the
                // reply.
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Follows the same flow as SyncTask but with the fixed register_purchase endpoint. In this
     * class it is started only through sendPdfLink, which passes AES-encrypted text.
     */
    public class RegisterPurchaseTask extends AsyncTask {
        boolean showProgress;
        boolean extraFlag;
        ResultCallback2 callback;

        public RegisterPurchaseTask(ResultCallback2 callback, boolean showProgress, boolean extraFlag) {
            this.showProgress = showProgress;
            this.extraFlag = extraFlag;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "register_purchase", parameters[0], true, false, true);
            } catch (Exception ex) {
                System.out.println("!!! sendBeforeLogout 10_4 " + ex.getMessage());
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Posts the empty body to delete_user with the dialog shown. The dialog is hidden before the
     * callback runs, and each step has its own try.
     */
    public class DeleteUserTask extends AsyncTask {
        ResultCallback2 callback;

        public DeleteUserTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "delete_user", parameters[0], true, true, false);
            } catch (Exception ex) {
                System.out.println("!!! sendBeforeLogout 10_4 " + ex.getMessage());
            }
            return "";
        }

        protected void handleResult(String result) {
            try {
                ProgressHelper.hide();
            } catch (Exception ex) {
            }
            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds one multipart POST to get_pdf_link that contains every listed PDF that exists, plus
     * the invoice and business fields. It reports the reply through the callback from inside
     * runRequest.
     */
    public class PdfLinkTask extends AsyncTask {

        ResultCallback2 callback;
        private final boolean showProgress;

        public PdfLinkTask(boolean showProgress, ResultCallback2 callback) {
            this.showProgress = showProgress;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            String line = "";
            try {
                // The trust manager comes from TlsSocketFactory and is wrapped in a TLS
                // SSLContext; OkHttp needs both the resulting socket factory and that same trust
                // manager. A GeneralSecurityException is rethrown as RuntimeException, which the
                // outer catch logs as error04, leaving the reply "".
                X509TrustManager trustManager;
                SSLSocketFactory sslSocketFactory;
                try {
                    trustManager = TlsSocketFactory.trustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    sslSocketFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
                // A new OkHttpClient is built for each request, so these tasks share no connection
                // pool.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .build();
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                // parameters[0] must be JSON array text. A JSONException here skips the request,
                // and the callback gets "".
                JSONArray dataArray = new JSONArray(parameters[0]);

                String emailTo = parameters[1];
                String needCopy = parameters[2];
                String message = parameters[3];
                String invoiceNumber = parameters[4];
                String businessName = parameters[5];
                String businessEmail = parameters[6];
                String businessAddress = parameters[7];
                String amount = parameters[8];
                String currencyCode = parameters[9];
                String languageCode = parameters[10];
                String isInvoice = parameters[11];
                String uniqueId = parameters[12];
                // PDF paths are the external cache path plus "mypdf/" plus each entry's "pdf"
                // name.
                String pdfDir = ImageFileUtils.getExternalCachePath(context) + "mypdf/";
                String fullPath = "";
                // Entries whose "pdf" file is missing are skipped. All existing files go into one
                // POST, with the form fields added once.
                boolean hasFile = false;
                for (int i = 0; i < dataArray.length(); i++) {
                    // getString throws if an entry lacks "pdf". That aborts the whole request
                    // through the JSONException catch, not just the one entry.
                    fullPath = pdfDir + dataArray.getJSONObject(i).getString("pdf");
                    if (fullPath.length() > 0 && new File(fullPath).exists()) {
                        // The entry's name also becomes the part's file name. For example, with
                        // the list ["a.pdf", "b.pdf"] and only a.pdf on disk, exactly one files[]
                        // part named a.pdf is sent.
                        multipartBuilder.addFormDataPart("files[]", dataArray.getJSONObject(i).getString("pdf"), RequestBody.create(MediaType.parse("application/octet-stream"),
                                new File(fullPath)));
                        hasFile = true;
                    }
                }
                if (hasFile) {
                        multipartBuilder.addFormDataPart("email_to", emailTo);
                        multipartBuilder.addFormDataPart("need_copy", needCopy);
                        multipartBuilder.addFormDataPart("message", message);
                        multipartBuilder.addFormDataPart("firebaseId", "testfirebaseId");
                        multipartBuilder.addFormDataPart("invoice_number", invoiceNumber);
                        multipartBuilder.addFormDataPart("business_name", businessName);
                        multipartBuilder.addFormDataPart("business_email", businessEmail);
                        multipartBuilder.addFormDataPart("business_address", businessAddress);
                        multipartBuilder.addFormDataPart("total_amount", amount);
                        multipartBuilder.addFormDataPart("currency_code", currencyCode);
                        multipartBuilder.addFormDataPart("language_code", languageCode);
                        multipartBuilder.addFormDataPart("is_invoice", isInvoice);
                        multipartBuilder.addFormDataPart("unique_id", uniqueId);
                        String bearer = AppPreferences.getV5Token(context);
                        MultipartBody reqBody = multipartBuilder.build();
                        // OkHttp's Response.toString includes the status message, and it serves as
                        // the fallback reply. A 401 whose message is "Unauthorized" becomes
                        // "Authorization failed"; any other non-200 answer passes on as that text.
                        Response response = client.newCall(new Request.Builder().url(ServerConfig.url(context, "https://api.billing.example/api/get_pdf_link"))
                                .method("POST", reqBody)
                                .header("Authorization", "Bearer " + bearer)
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json").build()).execute();
                        String m = response.toString();
                        if (m.contains("message=Unauthorized")) {
                            m = "Authorization failed";
                        }
                        line = m;
                        if (response.code() == 200) {
                            // Only a 200 body is read. A body over 100 characters is also
                            // replaced, so a 150-character success reply reaches the callback as
                            // "Authorization failed".
                            String result = response.body().string();
                            if (result.length() > 100 || result.contains("Authentication failed")) {
                                result = "Authorization failed";
                            }
                            line = result;
                        }
                        response.close();
                }
            } catch (MalformedURLException ex) {
                // MalformedURLException is a subclass of IOException, so its clause must stay
                // above the IOException clause; reversing them would not compile.
                System.out.println("!!! error01 : " + ex.getMessage());
            } catch (IOException ex) {
                System.out.println("!!! error02 : " + ex.getMessage());
            } catch (JSONException ex) {
                System.out.println("!!! error03 : " + ex.getMessage());
                ex.printStackTrace();
            } catch (Exception ex) {
                System.out.println("!!! error04 : " + ex.getMessage());
                ex.printStackTrace();
            }
            // The callback is called here in runRequest, not in handleResult. It gets the
            // reply text, or "" when no listed PDF exists or an exception came before any reply.
            // runRequest then returns null, so handleResult only hides the progress dialog.
            if (callback != null) {
                // Because this runs inside doInBackground, the callback executes on the background
                // thread. Any UI work it does must be moved to the main thread by the callback
                // itself.
                callback.onResult(line);
            }
            return null;
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the seven-day reminder payload when CryptoUtils reports a network connection.
     * Otherwise, or on failure, it returns the payload itself, which the callback receives in
     * place of a reply.
     */
    public class SevenDayReminderTask extends AsyncTask {
        private final ResultCallback2 callback;

        public SevenDayReminderTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String runRequest(String... parameters) {
            // When offline, no request is attempted at all, and the method falls straight through
            // to returning the payload.
            if (CryptoUtils.isNetworkConnected(context)) {
                try {
                    ApiClient apiClient = new ApiClient(context);
                    return apiClient.
                            sendRequest(API_BASE_URL + "send_reminder_seven_days", parameters[0], true, false, true);
                } catch (Exception ex) {
                    System.out.println("!!! sendBeforeLogout 10_43 " + ex.getMessage());
                }
            }
            // A result equal to the text that was sent therefore means no server reply came back.
            return parameters[0];
        }

        protected void handleResult(String result) {
            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sends a rating payload without a callback. In handleResult it either schedules the payload
     * for resending or clears the resend state.
     */
    public class SaveRateUsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String runRequest(String... parameters) {
            if (CryptoUtils.isNetworkConnected(context)) {
                try {
                    ApiClient apiClient = new ApiClient(context);
                    String response = apiClient.sendRequest(API_BASE_URL + "save_rate_us", parameters[0], true, false, true);
                    // Both words may appear anywhere in the reply; {"saved":true}, for example,
                    // qualifies. The marker "was_send" then replaces the reply.
                    if (response.contains("saved") && response.contains("true")) {
                        return "was_send";
                    }
                } catch (Exception ex) {
                    System.out.println("!!! sendBeforeLogout 10_43 " + ex.getMessage());
                }
            }
            // A reply without both words, an exception or no network all return the payload
            // itself, which handleResult treats as unsent.
            return parameters[0];
        }

        protected void handleResult(String result) {
            try {
                // keep an unsent rating to send it again later
                if (!result.equals("was_send") && result.length() > 80) {
                    // For example, a 300-character payload that failed is stored, and the resend
                    // time becomes the current milliseconds plus ReminderConfig.INTERVAL.
                    AppPreferences.setRateStringToResend(context, result);
                    AppPreferences.setNeedResendRate(context, System.currentTimeMillis() + ReminderConfig.INTERVAL);

                } else {
                    // This branch is reached on success and also for any unsent text of 80
                    // characters or fewer. That shorter text is dropped rather than retried, and
                    // the resend time becomes 0.
                    AppPreferences.setNeedResendRate(context, 0);
                    AppPreferences.setRateStringToResend(context, "");
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uploads each changed image in its own multipart POST to upload, and clears the changed flag
     * on a positive reply or a file that no longer exists. It then either reports to the callback
     * or starts a logout with it.
     */
    public class UploadImagesTask extends AsyncTask {
        private final boolean showProgress;
        private final boolean logoutAfter;
        ResultCallback2 callback;

        public UploadImagesTask(boolean showProgress, ResultCallback2 callback, boolean logoutAfter) {
            this.showProgress = showProgress;
            this.logoutAfter = logoutAfter;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                X509TrustManager trustManager;
                SSLSocketFactory sslSocketFactory;
                try {
                    trustManager = TlsSocketFactory.trustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    sslSocketFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .build();
                // Each entry needs an "img" name. A missing key throws and ends the loop, so later
                // images stay unsent with their flags still set.
                JSONArray dataArray = new JSONArray(parameters[0]);
                String fullPath = "";
                // Images are read from the app's image folder (external files), where they are
                // created and unpacked, not from the mypdf folder that the PDF tasks use.
                String pdfDir = ImageFileUtils.getExternalFilesPath(context);
                for (int i = 0; i < dataArray.length(); i++) {
                    // Unflagged images are skipped without a request. For example, a list of five
                    // images with two flagged makes at most two POSTs.
                    if (AppPreferences.isImageWasChanged(context, dataArray.getJSONObject(i).getString("img"))) {
                        fullPath = pdfDir + dataArray.getJSONObject(i).getString("img");
                        if (fullPath.length() > 0) {
                            if (new File(fullPath).exists()) {
                                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                                multipartBuilder.setType(MultipartBody.FORM);
                                multipartBuilder.addFormDataPart("files[]", dataArray.getJSONObject(i).getString("img"), RequestBody.create(MediaType.parse("application/octet-stream"),
                                        new File(fullPath)));
                                MultipartBody reqBody = multipartBuilder.build();
                                String bearer = AppPreferences.getV5Token(context);
                                Response response = client.newCall(new Request.Builder().url(ServerConfig.url(context, "https://api.billing.example/api/upload"))
                                        .method("POST", reqBody)
                                        .header("Authorization", "Bearer " + bearer)
                                        .header("Content-Type", "application/json")
                                        .header("Accept", "application/json").build()).execute();
                                String m = response.toString();
                                if (m.contains("message=Unauthorized")) {
                                    m = "Authorization failed";
                                }
                                String line = m;
                                if (response.code() == 200) {
                                    String result = response.body().string();
                                    if (result.length() > 100 || result.contains("Authentication failed")) {
                                        result = "Authorization failed";
                                    }
                                    line = result;
                                }
                                response.close();

                                // The flag is cleared only when the reply, at most 100 characters
                                // after the check above, holds {"save":true} or {"send":true}. Any
                                // other answer, including "Authorization failed", leaves the flag
                                // set for the next upload.
                                if (line.contains("{\"save\":true}") || line.contains("{\"send\":true}")) {

                                    AppPreferences.setImageWasChanged(context, dataArray.getJSONObject(i).getString("img"), false);
                                }
                            } else {
                                // A flagged image whose file no longer exists has its flag
                                // cleared, so it is not looked for again.
                                AppPreferences.setImageWasChanged(context, dataArray.getJSONObject(i).getString("img"), false);
                            }
                        }
                    }
                }
                if (logoutAfter) {
                    if (callback != null) {
                        // logoutUser can be called from this background thread because it posts to
                        // the main looper itself. The callback then receives the logout reply, and
                        // clearing the field stops the error report below.
                        logoutUser(callback);
                        callback = null;
                    }

                } else {
                    if (callback != null) {
                        // The fixed text "images finish main case" tells the callback the loop
                        // finished. Setting the field to null keeps the final check from also
                        // reporting an error.
                        callback.onResult("images finish main case");
                        callback = null;
                    }
                }
            } catch (IOException ex) {
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached with a non-null callback only after an exception in the TLS setup or the
            // loop, or when the callback call above threw before the field was cleared.
            if(callback!=null){
                callback.onResult("error images finish error or null");
            }
            return null;
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the subscription list. Being static, it uses the context given to its constructor,
     * and showProgress decides whether the dialog appears.
     */
    static class GetSubscriptionsTask extends AsyncTask {

        Context context;
        private final ResultCallback2 callback;
        private final boolean showProgress;

        public GetSubscriptionsTask(Context context, ResultCallback2 callback, boolean showProgress) {
            this.context = context;
            this.callback = callback;
            this.showProgress = showProgress;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                // get_subscriptions uses the flags true, false, false. This differs from
                // get_user_subscription's true, true, false, so the two calls are not
                // interchangeable.
                return apiClient.
                        sendRequest(API_BASE_URL + "get_subscriptions", parameters[0], true, false, false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                callback.onResult(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests a password reset and always shows the dialog. It is the only task here that passes
     * false for all three sendRequest flags.
     */
    static class ForgotPasswordTask extends AsyncTask {
        Context context;
        private final ResultCallback2 callback;

        public ForgotPasswordTask(Context context, ResultCallback2 callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                // Any exception is swallowed, so the callback receives "" both on failure and on
                // an empty reply.
                return apiClient.
                        sendRequest(API_BASE_URL + "forgot_password", parameters[0], false, false, false);
            } catch (Exception ex) {
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                ProgressHelper.hide();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                callback.onResult(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts the RSA-encrypted credentials to login_without_check_subscriptions and always shows
     * the dialog. A null callback is tolerated, and both steps in handleResult swallow their own
     * errors.
     */
    static class LoginWithoutCheckTask extends AsyncTask {
        Context context;
        private final ResultCallback2 callback;

        public LoginWithoutCheckTask(Context context, ResultCallback2 callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "login_without_check_subscriptions", parameters[0], false, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                ProgressHelper.hide();
            } catch (Exception ex) {
            }

            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Posts the RSA-encrypted credentials from loginUser to login_subscriptions. showProgress
     * decides the dialog, and "" reaches the callback on failure.
     */
    static class LoginSubscriptionsTask extends AsyncTask {
        Context context;
        private final ResultCallback2 callback;
        private final boolean showProgress;

        public LoginSubscriptionsTask(Context context, ResultCallback2 callback, boolean showProgress) {
            this.showProgress = showProgress;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                // The login, guest and registration tasks all pass false, false, true to
                // sendRequest.
                return apiClient.
                        sendRequest(API_BASE_URL + "login_subscriptions", parameters[0], false, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Posts the guest payload to login_guest. Failures in sendRequest are dropped without a log
     * and reach the callback as "".
     */
    static class GuestLoginTask extends AsyncTask {
        Context context;
        private final ResultCallback2 callback;
        private final boolean showProgress;

        public GuestLoginTask(Context context, ResultCallback2 callback, boolean showProgress) {
            this.showProgress = showProgress;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "login_guest", parameters[0], false, false, true);
            } catch (Exception ex) {
            }
            return "";
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Posts the registration payload to register_new, always with the dialog shown.
     */
    static class RegisterTask extends AsyncTask {
        Context context;
        private final ResultCallback2 callback;

        public RegisterTask(Context context, ResultCallback2 callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.
                        sendRequest(API_BASE_URL + "register_new", parameters[0], false, false, true);
            } catch (Exception ex) {
            }
            return "";
        }

        protected void handleResult(String result) {
            try {
                // As in LogoutTask, hiding follows the callback inside one try. A null or throwing
                // callback therefore leaves the dialog showing.
                callback.onResult(result);
                ProgressHelper.hide();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Posts the encrypted token payload to send_fire_token. On a reply without the saved marker,
     * it clears the stored combination so that the next sendFirebaseToken call tries again.
     */
    public class FirebaseTokenTask extends AsyncTask {

        String firebaseToken = "";
        ResultCallback2 callback;

        public FirebaseTokenTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String runRequest(String... parameters) {
            try {
                ApiClient apiClient = new ApiClient(context);
                firebaseToken = parameters[1];
                return apiClient.
                        sendRequest(API_BASE_URL + "send_fire_token", parameters[0], true, false, true);
            } catch (Exception ex) {

            }
            return "";
        }

        protected void handleResult(String result) {
            // The last-token preference is reset to "" for every reply, including the "" that
            // follows an exception.
            AppPreferences.setLastFirebaseToken(context, "");
            try {

                if (result.contains("{\"saved\":true}")) {
                    AppPreferences.setLastFirebaseToken(context, "");
                } else {
                    // Clearing the stored combination makes the next sendFirebaseToken call see a
                    // mismatch and send again. For example, the "" reply after a network error
                    // leads here.
                    AppPreferences.setFirebaseToken(context, "");
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendPdfLink(String currentPdf, ResultCallback2 callback, boolean showProgress) {
        try {
            // The text goes through encryptAes and stripping, then RegisterPurchaseTask posts it
            // to register_purchase after 15 ms without a dialog unless showProgress is set.
            String finalParam = CryptoUtils.encryptAes(currentPdf).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            new Handler(Looper.getMainLooper()).postDelayed(() -> runRegisterPurchase(callback, showProgress, finalParam), 15);
        } catch (Exception ex) {
        }
    }


    /**
     * Multipart upload of the listed PDFs with the mail fields to send_email_new. The callback is
     * called from runRequest with the reply text.
     */
    public class SendEmailTask extends AsyncTask {

        private final boolean showProgress;
        ResultCallback2 callback;

        public SendEmailTask(boolean showProgress, ResultCallback2 callback) {
            this.showProgress = showProgress;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            String line = "";
            try {
                X509TrustManager trustManager;
                SSLSocketFactory sslSocketFactory;
                try {
                    trustManager = TlsSocketFactory.trustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    sslSocketFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .build();
                MediaType.parse("text/plain");
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                JSONArray dataArray = new JSONArray(parameters[0]);
                String emailTo = parameters[1];
                String needCopy = parameters[2];
                String message = parameters[3];
                String invoiceNumber = parameters[4];
                String businessName = parameters[5];
                String businessEmail = parameters[6];
                String businessAddress = parameters[7];
                String amount = parameters[8];
                String currencyCode = parameters[9];
                String languageCode = parameters[10];
                String isInvoice = parameters[11];
                String uniqueId = parameters[12];
                String pdfDir = ImageFileUtils.getExternalCachePath(context) + "mypdf/";
                String fullPath = "";
                boolean hasFile = false;
                for (int i = 0; i < dataArray.length(); i++) {
                    fullPath = pdfDir + dataArray.getJSONObject(i).getString("pdf");
                    // File selection matches PdfLinkTask: entries whose file is absent add
                    // nothing. With none present, no request is made and the callback gets "".
                    if (fullPath.length() > 0 && new File(fullPath).exists()) {
                        multipartBuilder.addFormDataPart("files[]", dataArray.getJSONObject(i).getString("pdf"), RequestBody.create(MediaType.parse("application/octet-stream"),
                                new File(fullPath)));
                        hasFile = true;
                    }
                }
                if (hasFile) {
                        multipartBuilder.addFormDataPart("email_to", emailTo);
                        multipartBuilder.addFormDataPart("need_copy", needCopy);
                        multipartBuilder.addFormDataPart("message", message);
                        multipartBuilder.addFormDataPart("firebaseId", "testfirebaseId");
                        multipartBuilder.addFormDataPart("invoice_number", invoiceNumber);
                        multipartBuilder.addFormDataPart("business_name", businessName);
                        multipartBuilder.addFormDataPart("business_email", businessEmail);
                        multipartBuilder.addFormDataPart("business_address", businessAddress);
                        multipartBuilder.addFormDataPart("total_amount", amount);
                        multipartBuilder.addFormDataPart("currency_code", currencyCode);
                        multipartBuilder.addFormDataPart("language_code", languageCode);
                        multipartBuilder.addFormDataPart("is_invoice", isInvoice);
                        multipartBuilder.addFormDataPart("unique_id", uniqueId);

                        String bearer = AppPreferences.getV5Token(context);

                        if (AppPreferences.getV5Token(context).length() > 0) {
                            AppPreferences.getDefaultEmailForLogin(context).length();
                        }
                        MultipartBody reqBody = multipartBuilder.build();
                        Response response = client.newCall(new Request.Builder().url(ServerConfig.url(context, "https://api.billing.example/api/send_email_new"))
                                .method("POST", reqBody)
                                .header("Authorization", "Bearer " + bearer)
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json").build()).execute();
                        String m = response.toString();
                        if (m.contains("message=Unauthorized")) {
                            m = "Authorization failed";
                        }
                        line = m;
                        if (response.code() == 200) {
                            String result = response.body().string();
                            if (result.length() > 100 || result.contains("Authentication failed")) {
                                result = "Authorization failed";
                            }
                            line = result;
                        }
                        response.close();
                }
            } catch (MalformedURLException ex) {
                System.out.println("!!! error01 : " + ex.getMessage());
            } catch (IOException ex) {
                System.out.println("!!! error02 : " + ex.getMessage());
                // An I/O failure here, such as an unreachable server, is reported as
                // "Authorization failed", whereas PdfLinkTask leaves line as it was.
                line = "Authorization failed";
            } catch (JSONException ex) {
                System.out.println("!!! error03 : " + ex.getMessage());
                ex.printStackTrace();
            } catch (Exception ex) {
                System.out.println("!!! error04 : " + ex.getMessage());
                ex.printStackTrace();
            }
            if (callback != null) {
                // As in PdfLinkTask, this callback runs on the background thread, and handleResult
                // afterwards only hides the dialog.
                callback.onResult(line);
            }
            return null;
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Builds the reminder multipart POST to send_reminder from the listed PDFs, a total amount
     * that already includes the currency symbol, and the days until due. The callback receives the
     * reply from the background thread.
     */
    public class SendReminderTask extends AsyncTask {

        ResultCallback2 callback;
        private final boolean showProgress;

        public SendReminderTask(boolean showProgress, ResultCallback2 callback) {
            this.showProgress = showProgress;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(context, context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        protected String runRequest(String... parameters) {
            String line = "";
            try {
                X509TrustManager trustManager;
                SSLSocketFactory sslSocketFactory;
                try {
                    trustManager = TlsSocketFactory.trustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    sslSocketFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .build();
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                JSONArray dataArray = new JSONArray(parameters[0]);
                String emailTo = parameters[1];
                String invoiceNumber = parameters[4];
                String businessName = parameters[5];
                String businessEmail = parameters[6];
                String businessAddress = parameters[7];
                String invoiceAmount = parameters[8];
                String currencyCode = parameters[9];
                String languageCode = parameters[10];
                // Slot 12 holds daysToDue as text and goes out as due_days; slots 2, 3 and 11 are
                // not read here.
                String days = parameters[12];
                String pdfDir = ImageFileUtils.getExternalCachePath(context) + "mypdf/";
                String fullPath = "";
                boolean hasFile = false;
                for (int i = 0; i < dataArray.length(); i++) {
                    fullPath = pdfDir + dataArray.getJSONObject(i).getString("pdf");
                    if (fullPath.length() > 0 && new File(fullPath).exists()) {
                        multipartBuilder.addFormDataPart("files[]", dataArray.getJSONObject(i).getString("pdf"), RequestBody.create(MediaType.parse("application/octet-stream"),
                                new File(fullPath)));
                        hasFile = true;
                    }
                }
                if (hasFile) {
                        multipartBuilder.addFormDataPart("email_to", emailTo);
                        multipartBuilder.addFormDataPart("invoice_number", invoiceNumber);
                        multipartBuilder.addFormDataPart("business_name", businessName);
                        multipartBuilder.addFormDataPart("business_email", businessEmail);
                        multipartBuilder.addFormDataPart("business_address", businessAddress);
                        // place the currency symbol after or before the amount
                        String totalAmount = invoiceAmount + Currency.findByCode(currencyCode).getSymbol();
                        // For example, amount "120.00" with symbol "€" gives "€120.00", or
                        // "120.00€" when isRussianLocale returns true.
                        if (!Currency.isRussianLocale(context)) {
                            totalAmount = Currency.findByCode(currencyCode).getSymbol() + invoiceAmount;
                        }

                        multipartBuilder.addFormDataPart("total_amount", totalAmount);
                        // currency_code goes out empty; the currency appears only as the symbol
                        // inside total_amount.
                        multipartBuilder.addFormDataPart("currency_code", "");
                        multipartBuilder.addFormDataPart("language_code", languageCode);
                        multipartBuilder.addFormDataPart("due_days", days);
                        MultipartBody reqBody = multipartBuilder.build();
                        String bearer = AppPreferences.getV5Token(context);
                        Response response = client.newCall(new Request.Builder().url(ServerConfig.url(context, "https://api.billing.example/api/send_reminder"))
                                .method("POST", reqBody)
                                .header("Authorization", "Bearer " + bearer)
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json").build()).execute();
                        String m = response.toString();
                        if (m.contains("message=Unauthorized")) {
                            m = "Authorization failed";
                        }
                        line = m;
                        if (response.code() == 200) {
                            String result = response.body().string();
                            if (result.length() > 100 || result.contains("Authentication failed")) {
                                result = "Authorization failed";
                            }
                            line = result;
                        }
                        response.close();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                // An I/O failure passes the exception's own message to the callback, and that
                // message can be null. The other multipart tasks report "" or "Authorization
                // failed" in this case.
                line = ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onResult(line);
            }
            return null;
        }

        protected void handleResult(String result) {
            try {

                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
