/*
 * Stores and reads the app's persistent state as key/value pairs in one private SharedPreferences
 * file named "com.cyvitia.zintego". It does this through static getter/setter pairs that each open
 * that file, use a fixed key, and fall back to a per-key default when nothing is stored. Every
 * setter writes with its own editor and commit(), so the value is on disk before the call returns,
 * and the boolean that commit() returns is ignored. Setters for user-editable settings first set
 * the was_changed_settings flag to true. importSettings applies a JSON object of settings and then
 * clears that flag, exportSettings builds the matching JSON from the getters, and resetSettings
 * writes fixed start values. A JSON array of image names under list_of_images_to_send links
 * addImageToSendList, setImageWasChanged and markAllImagesChanged.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cyvitia.zintego.FirstActivity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.Taxes;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and is never instantiated in the shown code; all state lives in the preferences
 * file, so calls made with different Context objects of the same app read and write the same
 * values.
 */
public class AppPreferences {

    /**
     * Returns what setLastFirebaseToken stored, or an empty string if nothing was stored; the key
     * is separate from firebase_token and last_saved_firebase_token, so the three values never
     * overwrite one another.
     */
    public static String getLastFirebaseToken(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("last_firebase_token", "");
    }

    /**
     * Reads what setLastSubscriptionToSend stored; an empty string is returned both when nothing
     * was stored and when an empty string was stored.
     */
    public static String getLastSubscriptionToSend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("last_subscription_to_send", "");
    }

    /**
     * getLastSendDataTime returns -1 until this has run once, so the first stored value is the
     * first real time the getter reports.
     */
    public static void setLastSendDataTime(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_send_data_time", val).commit();
    }

    /**
     * Two separate commits happen here: first the changed-settings flag, then the switch itself.
     * importSettings clears the flag again after calling this, while resetSettings leaves it set.
     */
    public static void setDefaultSendCopyOfEmail(final Context appContext, final boolean val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("default_send_copy_of_email", val).commit();
    }

    /**
     * Returns -1 until setLastRefreshWithGpTime has stored a time, which lets callers tell "never
     * refreshed" apart from any real timestamp.
     */
    public static long getLastRefreshWithGpTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_refresh_with_gp_time", -1);
    }

    public static boolean isInvoiceOrEstimateChanged(final Context appContext) {
        // A null context is answered with true instead of reading the stored flag, so without a
        // context the caller treats invoices or estimates as changed; with a context the flag
        // defaults to false until setWasInvoiceOrEstimateChanged writes it.
        if (appContext == null) return true;
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_invoice_or_estimate_changed", false);
    }

    /**
     * getLastSubscriptionSky reads this key back, and it returns an empty string when nothing was
     * stored.
     */
    public static void setLastSubscriptionSky(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("last_subscription_sky", val).commit();
    }

    /**
     * isWasPersonalizedAdsDialog reports false until this has been called with true.
     */
    public static void setWasPersonalizedAdsDialog(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_personalized_ads_dialog", val).commit();
    }

    /**
     * Defaults to 0, whereas getLastSendInvoiceId and the actual-id getters default to -1;
     * importSettings and exportSettings carry this value under the JSON key
     * setLastInsertedEstimateId.
     */
    public static long getLastInsertedEstimateId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_inserted_estimate_id", 0);
    }

    /**
     * Stays false until setWasBusinessSend(true) has been committed.
     */
    public static boolean isWasBusinessSend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_business_send", false);
    }

    /**
     * Builds one key per price by appending priceKey, so "abc" is stored under
     * price_of_subscription_from_gp_abc; getPriceOfSubscriptionFromGp must be given the same
     * priceKey to read it back.
     */
    public static void setPriceOfSubscriptionFromGp(final Context appContext, final String priceKey, final String priceVal) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("price_of_subscription_from_gp_" + priceKey, priceVal).commit();
    }

    /**
     * isWasFirstPagesDataInputFinished reads this flag, which defaults to false.
     */
    public static void setWasFirstPagesDataInputFinished(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_first_pages_data_input_finished", val).commit();
    }

    /**
     * Defaults to 0, like getLastInsertedEstimateId; exportSettings includes it as
     * setLastInsertedInvoiceId.
     */
    public static long getLastInsertedInvoiceId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_inserted_invoice_id", 0);
    }

    /**
     * Stays false until setWasFirstClientSend(true) is committed.
     */
    public static boolean isWasFirstClientSend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_first_client_send", false);
    }

    /**
     * getLastAppNeedUpdateCheckTime returns -1 until this stores a value.
     */
    public static void setLastAppNeedUpdateCheckTime(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_app_need_update_check_time", val).commit();
    }

    /**
     * Stored separately from was_first_launch_ever, so the two first-launch flags are set and read
     * independently.
     */
    public static void setWasFirstLaunchOfApplication(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_first_launch_of_application", val).commit();
    }

    public static String getDefaultPassword(final Context appContext) {
        // removes the 5-character prefix ("2021_") added on save
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_password_for_login", "2021_").substring(5);
    }

    /**
     * Defaults to false; exportSettings writes it as the JSON boolean setWasCopySwitcher.
     */
    public static boolean isDefaultSendCopyOfEmail(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("default_send_copy_of_email", false);
    }

    /**
     * isGetDataRequestNotSentAfterLogin reads the same key and defaults to false.
     */
    public static void setGetDataRequestNotSentAfterLogin(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("get_data_request_was_not_send_after_login", val).commit();
    }

    /**
     * Pairs with isWasFirstLaunchEver, which reads false until this stores true.
     */
    public static void setWasFirstLaunchEver(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_first_launch_ever", val).commit();
    }

    /**
     * Returns an empty string until setLastSavedFirebaseToken stores a value.
     */
    public static String getLastSavedFirebaseToken(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("last_saved_firebase_token", "");
    }

    /**
     * Defaults to false, so the dialog counts as not shown until setWasPersonalizedAdsDialog(true)
     * runs.
     */
    public static boolean isWasPersonalizedAdsDialog(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_personalized_ads_dialog", false);
    }

    /**
     * isGetDataInIntent reads the same key and defaults to false.
     */
    public static void setGetDataInIntent(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("get_data_in_intent", val).commit();
    }

    /**
     * The key is "was_invoice_complete_num_send " with a trailing space and then the number, so
     * num 3 gives "was_invoice_complete_num_send 3"; isWasInvoiceCompleteNumSent builds the same
     * key, and each number keeps its own flag.
     */
    public static void setWasInvoiceCompleteNumSent(final Context appContext, final boolean val, final int num) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_invoice_complete_num_send " + num, val).commit();
    }

    /**
     * Defaults to -1, the same value resetSettings writes, so a reset and a fresh install read
     * alike.
     */
    public static long getLastSendInvoiceId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_send_invoice_id", -1);
    }

    /**
     * Defaults to false until setWasFirstPagesDataInputFinished stores true.
     */
    public static boolean isWasFirstPagesDataInputFinished(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_first_pages_data_input_finished", false);
    }

    /**
     * isGetDataRequestWasNotCorrect reads the same key and defaults to false.
     */
    public static void setGetDataRequestWasNotCorrect(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("get_data_request_was_not_correct", val).commit();
    }

    /**
     * Like setWasInvoiceCompleteNumSent, this appends a space and the number, but with the prefix
     * "was_invoice_num_send", so num 3 gives "was_invoice_num_send 3" and the two families of
     * flags never share a key.
     */
    public static void setWasInvoiceNumSent(final Context appContext, final boolean val, final int num) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_invoice_num_send " + num, val).commit();
    }

    /**
     * Returns -1 until setLastSendDataTime has run.
     */
    public static long getLastSendDataTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_send_data_time", -1);
    }

    /**
     * Defaults to false until setWasFirstLaunchOfApplication stores true.
     */
    public static boolean isWasFirstLaunchOfApplication(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_first_launch_of_application", false);
    }

    /**
     * getRateStringToResend returns an empty string when nothing was stored.
     */
    public static void setRateStringToResend(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("rate_string_to_resend", val).commit();
    }

    /**
     * isWasFirstItemSend reads the same key and defaults to false.
     */
    public static void setWasFirstItemSend(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_first_item_send", val).commit();
    }

    /**
     * Returns an empty string when setLastSubscriptionSky has never run.
     */
    public static String getLastSubscriptionSky(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("last_subscription_sky", "");
    }

    /**
     * Independent of was_first_launch_of_application; defaults to false.
     */
    public static boolean isWasFirstLaunchEver(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_first_launch_ever", false);
    }

    /**
     * Stored as a long, and getNeedResendRate reads 0 when nothing was stored.
     */
    public static void setNeedResendRate(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("need_resend_rate", val).commit();
    }

    /**
     * exportSettings writes this flag as a JSON boolean, and importSettings reads it back as a
     * string compared with "true".
     */
    public static void setWasNotificationConfirmDialog(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_notification_confirm_dialog", val).commit();
    }

    /**
     * Returns the placeholder "???" for any priceKey that setPriceOfSubscriptionFromGp has not
     * stored, so a missing price never comes back as null or empty.
     */
    public static String getPriceOfSubscriptionFromGp(final Context appContext, final String priceKey) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("price_of_subscription_from_gp_" + priceKey, "???");
    }

    /**
     * Builds the same "was_invoice_complete_num_send " + num key as the setter, so num must match
     * exactly; an unseen number reads false.
     */
    public static boolean isWasInvoiceCompleteNumSent(final Context appContext, final int num) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_invoice_complete_num_send " + num, false);
    }

    /**
     * Flags every image already in list_of_images_to_send as changed; each entry costs two
     * commits, one for the list and one for the flag.
     */
    public static void markAllImagesChanged(final Context appContext) {
        // Parsing the stored text each time keeps the list in step with addImageToSendList, which
        // also writes it as a JSON string.
        String list_of_images = getListOfImagesToSend(appContext);
        try {
            JSONArray arr = new JSONArray(list_of_images);
            for (int i = 0; i < arr.length(); i++) {
                // setImageWasChanged also calls addImageToSendList, but the name is already in the
                // list, so the list keeps its contents and is only rewritten.
                setImageWasChanged(appContext, arr.getJSONObject(i).getString("img"), true);
            }
        } catch (JSONException e) {
            // A malformed list or an entry without an "img" field ends the loop at that entry;
            // images flagged before it stay flagged, and the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Unlike the settings setters, this does not mark was_changed_settings, even though
     * exportSettings includes the flag as setWasRateDialog.
     */
    public static void setWasShowedRateDialog(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_showed_rate_dialog", val).commit();
    }

    /**
     * Returns -1 until setLastAppNeedUpdateCheckTime has stored a time.
     */
    public static long getLastAppNeedUpdateCheckTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_app_need_update_check_time", -1);
    }

    /**
     * Reads "was_invoice_num_send " + num, the key setWasInvoiceNumSent writes; an unseen number
     * reads false.
     */
    public static boolean isWasInvoiceNumSent(final Context appContext, final int num) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_invoice_num_send " + num, false);
    }

    /**
     * Records a changed flag for one image name and ensures the name is in the send list; passing
     * false still adds the name to the list.
     */
    public static void setImageWasChanged(final Context appContext, final String imageName, final boolean val) {
        // The editor is opened before addImageToSendList runs, but it carries only the put below,
        // so committing it afterwards does not undo the list write made by that method's own
        // editor.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        // Runs before the flag is stored, so every image that has a flag written here also appears
        // in list_of_images_to_send.
        addImageToSendList(appContext, imageName);
        editor.putBoolean("image_was_changed_" + imageName, val).commit();
    }

    /**
     * Marks settings changed in a commit of its own before storing the switch; importSettings
     * reads this value from setWasShowErrorsSwitcher.
     */
    public static void setShowErrorsPopups(final Context appContext, final boolean val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_errors_popups", val).commit();
    }

    /**
     * Defaults to false until setGetDataRequestNotSentAfterLogin stores true.
     */
    public static boolean isGetDataRequestNotSentAfterLogin(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("get_data_request_was_not_send_after_login", false);
    }

    /**
     * Defaults to false until setWasFirstItemSend stores true.
     */
    public static boolean isWasFirstItemSend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_first_item_send", false);
    }

    /**
     * isNeedSevenReminderOnResume reads this key; resetSettings writes false here.
     */
    public static void setNeedSevenReminderOnResume(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("need_seven_reminder_onResume", val).commit();
    }

    /**
     * Does not mark settings changed; isSwitcherDefaultNotes reads this key with a false default.
     */
    public static void setSwitcherDefaultNotes(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("switcher_default_notes", val).commit();
    }

    /**
     * Defaults to false until setGetDataInIntent stores true.
     */
    public static boolean isGetDataInIntent(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("get_data_in_intent", false);
    }

    /**
     * Defaults to false; resetSettings writes false explicitly, so a reset and a fresh install
     * agree.
     */
    public static boolean isWasNotificationConfirmDialog(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_notification_confirm_dialog", false);
    }

    /**
     * isWasChangedInvoiceOrEstimateAfterShare reads this key, defaulting to false.
     */
    public static void setWasChangedInvoiceOrEstimateAfterShare(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_invoice_or_estimate_after_share", val).commit();
    }

    /**
     * One of four note and instruction switches stored separately for invoices and estimates; none
     * of them marks settings changed.
     */
    public static void setSwitcherInstructionsEstimate(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("switcher_instructions_estimate", val).commit();
    }

    /**
     * Defaults to false until setGetDataRequestWasNotCorrect stores true.
     */
    public static boolean isGetDataRequestWasNotCorrect(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("get_data_request_was_not_correct", false);
    }

    /**
     * Defaults to false; exportSettings turns it into the text "true" or "false".
     */
    public static boolean isWasShowedRateDialog(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_showed_rate_dialog", false);
    }

    /**
     * isWasChangedBusiness reads this key, defaulting to false.
     */
    public static void setWasChangedBusiness(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_business", val).commit();
    }

    /**
     * isSwitcherInstructionsInvoice reads the same key, defaulting to false.
     */
    public static void setSwitcherInstructionsInvoice(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("switcher_instructions_invoice", val).commit();
    }

    /**
     * Returns an empty string when nothing is waiting to be resent.
     */
    public static String getRateStringToResend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("rate_string_to_resend", "");
    }

    /**
     * Defaults to false, the same value resetSettings writes.
     */
    public static boolean isShowErrorsPopups(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("show_errors_popups", false);
    }

    /**
     * isWasChangedClients reads this key and defaults to false.
     */
    public static void setWasChangedClients(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_clients", val).commit();
    }

    /**
     * isSwitcherNotesEstimate reads the same key, defaulting to false.
     */
    public static void setSwitcherNotesEstimate(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("switcher_notes_estimate", val).commit();
    }

    /**
     * Defaults to 0 until setNeedResendRate stores a value.
     */
    public static long getNeedResendRate(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("need_resend_rate", 0);
    }

    /**
     * Defaults to false until setSwitcherDefaultNotes stores true.
     */
    public static boolean isSwitcherDefaultNotes(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("switcher_default_notes", false);
    }

    /**
     * isWasChangedEstimate reads this key, defaulting to false.
     */
    public static void setWasChangedEstimate(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_estimate", val).commit();
    }

    /**
     * isSwitcherNotesInvoice reads the same key, defaulting to false.
     */
    public static void setSwitcherNotesInvoice(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("switcher_notes_invoice", val).commit();
    }

    /**
     * Defaults to true, so an image that was never flagged counts as changed; only an explicit
     * setImageWasChanged(name, false) makes it read false.
     */
    public static boolean isImageWasChanged(final Context appContext, final String imageName) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("image_was_changed_" + imageName, true);
    }

    /**
     * Defaults to false until setSwitcherInstructionsEstimate stores true.
     */
    public static boolean isSwitcherInstructionsEstimate(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("switcher_instructions_estimate", false);
    }

    /**
     * isWasChangedInvoice reads this key, defaulting to false.
     */
    public static void setWasChangedInvoice(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_invoice", val).commit();
    }

    /**
     * Marks settings changed first, then stores the switch; resetSettings writes false and
     * exportSettings emits it as setWasTaxSwitcher.
     */
    public static void setDefaultTaxSwitcher(final Context appContext, final boolean val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("default_tax_switcher", val).commit();
    }

    /**
     * Defaults to false, the value resetSettings also writes.
     */
    public static boolean isNeedSevenReminderOnResume(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("need_seven_reminder_onResume", false);
    }

    /**
     * Defaults to false until setSwitcherInstructionsInvoice stores true.
     */
    public static boolean isSwitcherInstructionsInvoice(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("switcher_instructions_invoice", false);
    }

    /**
     * isWasChangedItems reads this key, defaulting to false.
     */
    public static void setWasChangedItems(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_items", val).commit();
    }

    /**
     * isWasErrorInImages reads this key, defaulting to false.
     */
    public static void setWasErrorInImages(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_error_in_images", val).commit();
    }

    /**
     * Defaults to false until setWasChangedInvoiceOrEstimateAfterShare stores true.
     */
    public static boolean isWasChangedInvoiceOrEstimateAfterShare(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_invoice_or_estimate_after_share", false);
    }

    /**
     * Defaults to false until setSwitcherNotesEstimate stores true.
     */
    public static boolean isSwitcherNotesEstimate(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("switcher_notes_estimate", false);
    }

    /**
     * isWasChangedLanguage reads this key, defaulting to false.
     */
    public static void setWasChangedLanguage(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_language", val).commit();
    }

    /**
     * Applies a JSON object, in the shape exportSettings produces, to the stored settings key by
     * key, through the same setters the app uses, and then clears the changed-settings flag.
     */
    public static void importSettings(final Context appContext, final JSONObject settings) {
        try {
            // Each key is applied only when present, so a partial object leaves the other settings
            // as they are. A value that cannot be read as the requested type throws JSONException,
            // which ends the import at that key.
            if (settings.has("setActualInvoiceNumber")) {
                setActualInvoiceNumber(appContext, settings.getLong("setActualInvoiceNumber"));
            }
            if (settings.has("setActualEstimateNumber")) {
                setActualEstimateNumber(appContext, settings.getLong("setActualEstimateNumber"));
            }
            // The JSON names differ from the preference keys (setInvoicePrefix goes to
            // default_invoice_prefix), so this pairing and the one in exportSettings must be
            // changed together.
            if (settings.has("setInvoicePrefix")) {
                setDefaultInvoicePrefix(appContext, settings.getString("setInvoicePrefix"));
            }
            if (settings.has("setEstimatePrefix")) {
                setDefaultEstimatePrefix(appContext, settings.getString("setEstimatePrefix"));
            }
            if (settings.has("setWasCopySwitcher")) {
                setDefaultSendCopyOfEmail(appContext, settings.getBoolean("setWasCopySwitcher"));
            }
            if (settings.has("setWasShowErrorsSwitcher")) {
                setShowErrorsPopups(appContext, settings.getBoolean("setWasShowErrorsSwitcher"));
            }
            if (settings.has("setWasTaxSwitcher")) {
                setDefaultTaxSwitcher(appContext, settings.getBoolean("setWasTaxSwitcher"));
            }
            if (settings.has("setInstructionPayPal")) {
                setPaypalPaymentInstructions(appContext, settings.getString("setInstructionPayPal"));
            }
            if (settings.has("setInstructionBank")) {
                setBankPaymentInstructions(appContext, settings.getString("setInstructionBank"));
            }
            if (settings.has("setInstructionOther")) {
                setOtherPaymentInstructions(appContext, settings.getString("setInstructionOther"));
            }
            if (settings.has("setInstructionCheck")) {
                setCheckPaymentInstructions(appContext, settings.getString("setInstructionCheck"));
            }
            if (settings.has("setNoteInvoice")) {
                setDefaultNoteInvoice(appContext, settings.getString("setNoteInvoice"));
            }
            if (settings.has("setNoteEstimate")) {
                setDefaultNoteEstimate(appContext, settings.getString("setNoteEstimate"));
            }
            // Language, date format and currency are stored as the strings given, with no check
            // against Languages, DateFormat or Currency.
            if (settings.has("setRegionLanguage")) {
                setDefaultRegionLanguage(appContext, settings.getString("setRegionLanguage"));
            }
            if (settings.has("setRegionDateFormat")) {
                setDefaultRegionDateFormat(appContext, settings.getString("setRegionDateFormat"));
            }
            if (settings.has("setRegionCurrency")) {
                setDefaultRegionCurrency(appContext, settings.getString("setRegionCurrency"));
            }
            if (settings.has("setDefaultNotes")) {
                setDefaultNotes(appContext, settings.getString("setDefaultNotes"));
            }
            if (settings.has("setDefaultMessages")) {
                setDefaultMessageInShare(appContext, settings.getString("setDefaultMessages"));
            }
            // The tax rate is stored as text with no number parsing; the three tax setters here do
            // not set was_changed_settings, unlike most of the setters above.
            if (settings.has("taxRate")) {
                setDefaultTaxKoef(appContext, settings.getString("taxRate"));
            }
            if (settings.has("taxLabel")) {
                setDefaultTaxLabel(appContext, settings.getString("taxLabel"));
            }
            if (settings.has("taxType")) {
                setDefaultTaxType(appContext, settings.getString("taxType"));
            }
            // Read as a string and compared with "true", which matches exportSettings writing the
            // text "true" or "false" for this key; any other string stores false.
            if (settings.has("setWasRateDialog")) {
                setWasShowedRateDialog(appContext, settings.getString("setWasRateDialog").equals("true"));
            }
            // getLong accepts the Long that exportSettings wrote from getCountLeftToShowDialog;
            // resetSettings puts this count back to 3.
            if (settings.has("countLeftToShowNotificationsConfirmDialog")) {
                setCountLeftToShowDialog(appContext, settings.getLong("countLeftToShowNotificationsConfirmDialog"));
            }
            // exportSettings writes this key as a JSON boolean; Android's JSONObject.getString
            // turns a boolean into "true" or "false", so the comparison restores the original
            // value.
            if (settings.has("setWasNotificationsConfirmDialog")) {
                setWasNotificationConfirmDialog(appContext, settings.getString("setWasNotificationsConfirmDialog").equals("true"));
            }
            // The JSON name setReminderInvoiceTimestamp maps to the key
            // time_to_remind_second_invoice_not_send.
            if (settings.has("setReminderInvoiceTimestamp")) {
                setTimeToRemindSecondInvoiceNotSend(appContext, settings.getLong("setReminderInvoiceTimestamp"));
            }
            // The three id values below are written without marking settings changed.
            if (settings.has("setLastSendInvoiceId")) {
                setLastSendInvoiceId(appContext, settings.getLong("setLastSendInvoiceId"));
            }
            if (settings.has("setLastInsertedEstimateId")) {
                setLastInsertedEstimateId(appContext, settings.getLong("setLastInsertedEstimateId"));
            }
            if (settings.has("setLastInsertedInvoiceId")) {
                setLastInsertedInvoiceId(appContext, settings.getLong("setLastInsertedInvoiceId"));
            }
            // Every flag-setting setter above has already run, so clearing the flag last makes the
            // imported values count as unchanged. A JSONException skips this step, leaving the
            // flag true and keeping the keys written before the failure.
            setWasChangedSettings(appContext, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false until setWasChangedBusiness stores true.
     */
    public static boolean isWasChangedBusiness(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_business", false);
    }

    /**
     * Defaults to false until setSwitcherNotesInvoice stores true.
     */
    public static boolean isSwitcherNotesInvoice(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("switcher_notes_invoice", false);
    }

    /**
     * Acts as the shared dirty flag for user settings: many setters write true here before their
     * own value, importSettings writes false after its writes, and isWasChangedSettings reads it.
     */
    public static void setWasChangedSettings(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_changed_settings", val).commit();
    }

    /**
     * Writes fixed start values for the settings that exportSettings covers, plus a few reminder
     * and id keys.
     */
    public static void resetSettings(final Context appContext) {
        // Each call below is its own commit, so the reset is not atomic, and because the settings
        // setters set was_changed_settings to true and nothing here clears it, the flag is left
        // true afterwards.
        setActualInvoiceNumber(appContext, 1);
        setActualEstimateNumber(appContext, 1);
        // The prefixes keep their trailing space, matching the defaults of getDefaultInvoicePrefix
        // and getDefaultEstimatePrefix.
        setDefaultInvoicePrefix(appContext, "INV ");
        setDefaultEstimatePrefix(appContext, "EST ");
        setDefaultSendCopyOfEmail(appContext, false);
        setDefaultTaxSwitcher(appContext, false);
        setShowErrorsPopups(appContext, false);
        setPaypalPaymentInstructions(appContext, "");
        setBankPaymentInstructions(appContext, "");
        setOtherPaymentInstructions(appContext, "");
        setCheckPaymentInstructions(appContext, "");
        setDefaultNoteInvoice(appContext, "");
        setDefaultNoteEstimate(appContext, "");
        // The language comes from the system locale's language code through Languages.fromCode.
        // Currency is stored as USD rather than the locale-based fallback that
        // getDefaultRegionCurrency uses when nothing is stored.
        setDefaultRegionLanguage(appContext, Languages.fromCode(FirstActivity.getSystemLocale().getLanguage()).toString());
        setDefaultRegionDateFormat(appContext, DateFormat.FORMAT1.toString());
        setDefaultRegionCurrency(appContext, Currency.USD.toString());
        setDefaultNotes(appContext, "");
        setDefaultMessageInShare(appContext, "");
        // The tax rate goes back to the text "0" and the type to Taxes.NO; these three tax setters
        // do not touch the changed-settings flag.
        setDefaultTaxKoef(appContext, "0");
        setDefaultTaxLabel(appContext, "");
        setDefaultTaxType(appContext, Taxes.NO.toString());
        // 3L and ReminderConfig.DEFAULT_REMIND_TIME equal the never-stored defaults of
        // getCountLeftToShowDialog and getTimeToRemindSecondInvoiceNotSend, so reset values read
        // the same as a fresh install.
        setCountLeftToShowDialog(appContext, 3L);
        setTimeToRemindSecondInvoiceNotSend(appContext, ReminderConfig.DEFAULT_REMIND_TIME);
        // -1 matches the default of getLastSendInvoiceId; the last inserted invoice and estimate
        // ids and the rate-dialog flag, which importSettings also writes, are not changed here.
        setLastSendInvoiceId(appContext, -1);
        setNeedSevenReminderOnResume(appContext, false);
        setWasNotificationConfirmDialog(appContext, false);

        // Both actual ids go back to -1, the value their getters return when nothing is stored.
        setActualInvoiceId(appContext, -1);
        setActualEstimateId(appContext, -1);
    }

    /**
     * Defaults to false until setWasChangedClients stores true.
     */
    public static boolean isWasChangedClients(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_clients", false);
    }

    /**
     * Defaults to false, the value resetSettings also writes.
     */
    public static boolean isDefaultTaxSwitcher(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("default_tax_switcher", false);
    }

    /**
     * isAccountDeletedOnServer reads this key, defaulting to false.
     */
    public static void setAccountDeletedOnServer(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("account_deleted_on_server", val).commit();
    }

    /**
     * Defaults to false until setWasChangedEstimate stores true.
     */
    public static boolean isWasChangedEstimate(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_estimate", false);
    }

    /**
     * Defaults to false until setWasErrorInImages stores true.
     */
    public static boolean isWasErrorInImages(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_error_in_images", false);
    }

    /**
     * Marks settings changed, then stores the note; getDefaultNoteEstimate returns an empty string
     * when nothing is stored.
     */
    public static void setDefaultNoteEstimate(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_note_estimate", val).commit();
    }

    /**
     * Defaults to false until setWasChangedInvoice stores true.
     */
    public static boolean isWasChangedInvoice(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_invoice", false);
    }

    /**
     * Does not mark settings changed; getActualEstimateId returns -1 when nothing is stored.
     */
    public static void setActualEstimateId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("actual_estimate_id", val).commit();
    }

    /**
     * Marks settings changed, then stores the note; exportSettings emits it as setNoteInvoice.
     */
    public static void setDefaultNoteInvoice(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_note_invoice", val).commit();
    }

    /**
     * Defaults to false until setWasChangedItems stores true.
     */
    public static boolean isWasChangedItems(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_items", false);
    }

    /**
     * Marks settings changed before storing the next estimate number; getActualEstimateNumber
     * returns 1 when nothing is stored.
     */
    public static void setActualEstimateNumber(final Context appContext, final long val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("actual_estimate_number", val).commit();
    }

    /**
     * Alias of setCheckPaymentInstructions that writes the same payment_instructions_check key, so
     * it also marks settings changed.
     */
    public static void setCheckInstructions(final Context appContext, final String val) {
        setCheckPaymentInstructions(appContext, val);
    }

    /**
     * Defaults to false until setWasChangedLanguage stores true.
     */
    public static boolean isWasChangedLanguage(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_language", false);
    }

    /**
     * Does not mark settings changed; getActualInvoiceId returns -1 when nothing is stored.
     */
    public static void setActualInvoiceId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("actual_invoice_id", val).commit();
    }

    /**
     * Alias of setBankPaymentInstructions with the same key and the same changed-settings side
     * effect.
     */
    public static void setBankInstructions(final Context appContext, final String val) {
        setBankPaymentInstructions(appContext, val);
    }

    /**
     * Defaults to false, so a fresh install reads as unchanged until any flag-setting setter runs.
     */
    public static boolean isWasChangedSettings(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("was_changed_settings", false);
    }

    /**
     * Marks settings changed before storing the next invoice number; getActualInvoiceNumber
     * returns 1 when nothing is stored.
     */
    public static void setActualInvoiceNumber(final Context appContext, final long val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("actual_invoice_number", val).commit();
    }

    /**
     * Alias of setOtherPaymentInstructions with the same key and the same changed-settings side
     * effect.
     */
    public static void setOtherInstructions(final Context appContext, final String val) {
        setOtherPaymentInstructions(appContext, val);
    }

    /**
     * Appends one {"img": name} entry to the stored JSON array unless an entry with that exact
     * name is already there, then writes the array text back.
     */
    public static void addImageToSendList(final Context appContext, final String imageName) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        String list_of_images = getListOfImagesToSend(appContext);
        try {
            JSONArray arr = new JSONArray(list_of_images);
            boolean foundInList = false;
            for (int i = 0; i < arr.length(); i++) {
                // The scan compares names exactly and keeps going after a match; any equal entry
                // prevents the append. For example, [{"img":"a.png"}] plus "b.png" becomes
                // [{"img":"a.png"},{"img":"b.png"}], while adding "a.png" again leaves it
                // unchanged.
                if (arr.getJSONObject(i).getString("img").equals(imageName)) foundInList = true;
            }
            if (!foundInList) {
                JSONObject image = new JSONObject();
                image.put("img", imageName);
                arr.put(image);
                // list_of_images changes only after the append succeeds, so a failure earlier in
                // the block leaves the text exactly as it was read.
                list_of_images = arr.toString();
            }
        } catch (JSONException e) {
            // On a parse error the original string is kept and written back unchanged below.
            e.printStackTrace();
        }
        // Writes even when nothing was added, so the key is always rewritten with the text that
        // was read or extended.
        editor.putString("list_of_images_to_send", list_of_images).commit();
    }

    /**
     * Defaults to false until setAccountDeletedOnServer stores true.
     */
    public static boolean isAccountDeletedOnServer(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("account_deleted_on_server", false);
    }

    /**
     * Takes a boxed Long; a null count throws NullPointerException when it is unboxed for putLong.
     */
    public static void setCountLeftToShowDialog(final Context appContext, final Long count) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("count_left_to_show_dialog", count).commit();
    }

    /**
     * Alias of setPaypalPaymentInstructions with the same key and the same changed-settings side
     * effect.
     */
    public static void setPaypalInstructions(final Context appContext, final String val) {
        setPaypalPaymentInstructions(appContext, val);
    }

    /**
     * Defaults to -1, the value resetSettings also writes.
     */
    public static long getActualEstimateId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("actual_estimate_id", -1);
    }

    /**
     * Returns an empty string when no estimate note was stored.
     */
    public static String getDefaultNoteEstimate(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_note_estimate", "");
    }

    /**
     * Does not mark settings changed; isItemTaxableDefault reads true until false is stored here.
     */
    public static void setIsItemTaxableDefault(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_item_taxable_default", val).commit();
    }

    /**
     * The matching getter, getPurchaseExpirationTime, is at the end of the class.
     */
    public static void setPurchaseExpirationTime(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("purchase_expiration_time", val).commit();
    }

    /**
     * Defaults to 1, the value resetSettings writes; exportSettings emits it as
     * setActualEstimateNumber.
     */
    public static long getActualEstimateNumber(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("actual_estimate_number", 1);
    }

    /**
     * Returns an empty string when no invoice note was stored.
     */
    public static String getDefaultNoteInvoice(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_note_invoice", "");
    }

    /**
     * Marks settings changed, then stores the share message; exportSettings emits it as
     * setDefaultMessages.
     */
    public static void setDefaultMessageInShare(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_message_in_share", val).commit();
    }

    /**
     * Marks settings changed, then stores the currency text; once anything is stored here,
     * getDefaultRegionCurrency no longer uses its locale-based fallback.
     */
    public static void setDefaultRegionCurrency(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_region_currency", val).commit();
    }

    /**
     * Defaults to -1, the value resetSettings also writes.
     */
    public static long getActualInvoiceId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("actual_invoice_id", -1);
    }

    /**
     * Alias that returns the same value as getCheckPaymentInstructions.
     */
    public static String getCheckInstructions(final Context appContext) {
        return getCheckPaymentInstructions(appContext);
    }

    /**
     * Marks settings changed, then stores the notes under default_notes, which is separate from
     * the invoice and estimate notes.
     */
    public static void setDefaultNotes(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_notes", val).commit();
    }

    /**
     * Marks settings changed, then stores the format text; the getter falls back to
     * DateFormat.FORMAT1 when nothing is stored.
     */
    public static void setDefaultRegionDateFormat(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_region_date_format", val).commit();
    }

    /**
     * Defaults to 1, the value resetSettings writes.
     */
    public static long getActualInvoiceNumber(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("actual_invoice_number", 1);
    }

    /**
     * Alias that returns the same value as getBankPaymentInstructions.
     */
    public static String getBankInstructions(final Context appContext) {
        return getBankPaymentInstructions(appContext);
    }

    /**
     * getDownloadManagerDownloadingNumber reads 1 when nothing was stored.
     */
    public static void setDownloadManagerDownloadingNumber(final Context appContext, final long number) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("download_manager_downloading_number", number).commit();
    }

    /**
     * isDateFormatChanged reads this key, defaulting to false.
     */
    public static void setDateFormatChanged(final Context appContext, boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("date_format_changed", val).commit();
    }

    /**
     * Returns a boxed Long defaulting to 3, the same start value resetSettings writes.
     */
    public static Long getCountLeftToShowDialog(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("count_left_to_show_dialog", 3L);
    }

    /**
     * Alias that returns the same value as getOtherPaymentInstructions.
     */
    public static String getOtherInstructions(final Context appContext) {
        return getOtherPaymentInstructions(appContext);
    }

    /**
     * getAppEnterNum reads 0 when nothing was stored.
     */
    public static void setAppEnterNum(final Context appContext, long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("app_enter_num", val).commit();
    }

    /**
     * Marks settings changed, then stores the language text; getDefaultRegionLanguage falls back
     * to Languages.ENG when nothing is stored.
     */
    public static void setDefaultRegionLanguage(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_region_language", val).commit();
    }

    /**
     * Defaults to true, unlike most flags here, so items count as taxable until
     * setIsItemTaxableDefault(false) is stored.
     */
    public static boolean isItemTaxableDefault(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("is_item_taxable_default", true);
    }

    /**
     * Alias that returns the same value as getPaypalPaymentInstructions.
     */
    public static String getPaypalInstructions(final Context appContext) {
        return getPaypalPaymentInstructions(appContext);
    }

    /**
     * Marks settings changed, then stores the prefix; the getter's default "EST " includes a
     * trailing space.
     */
    public static void setDefaultEstimatePrefix(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_estimate_prefix", val).commit();
    }

    /**
     * Does not mark settings changed, even though exportSettings includes this value as
     * setReminderInvoiceTimestamp.
     */
    public static void setTimeToRemindSecondInvoiceNotSend(final Context appContext, long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("time_to_remind_second_invoice_not_send", val).commit();
    }

    /**
     * Returns an empty string when no share message was stored.
     */
    public static String getDefaultMessageInShare(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_message_in_share", "");
    }

    public static String getDefaultRegionCurrency(final Context appContext) {
        // USD stays the fallback when the API level is below 24, the system locale is null, or the
        // locale's currency is missing or unknown to Currency.findByCode.
        String defValStr = Currency.USD.toString(); //default is USD
        // android.icu.util.Currency exists only from API 24 (N), so the locale lookup runs only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale defValLoc = FirstActivity.getSystemLocale();
            if (defValLoc != null) {
                // getInstance maps the locale to its currency; when Currency.findByCode recognises
                // that code, the code replaces USD as the fallback.
                android.icu.util.Currency value = android.icu.util.Currency.getInstance(defValLoc);
                if (value != null && Currency.findByCode(value.getCurrencyCode()) != Currency.NO) {
                    defValStr = value.getCurrencyCode();
                }
            }
        }
        // The fallback is worked out on every call but used only while default_region_currency has
        // never been stored; after resetSettings stores USD, the locale no longer matters.
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_region_currency", defValStr);
    }

    /**
     * Stored under firebase_token, apart from the last_firebase_token and
     * last_saved_firebase_token keys; getFirebaseToken returns an empty string when nothing is
     * stored.
     */
    public static void setFirebaseToken(final Context appContext, final String firebaseToken) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("firebase_token", firebaseToken).commit();
    }

    /**
     * getSavedPlayerIdWithTimestamp returns the stored string as given, or an empty string when
     * nothing is stored.
     */
    public static void setSavedPlayerIdWithTimestamp(final Context appContext, final String playerIdWithTimestamp) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("saved_player_id_with_timestamp", playerIdWithTimestamp).commit();
    }

    /**
     * Returns an empty string when no default notes were stored.
     */
    public static String getDefaultNotes(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_notes", "");
    }

    /**
     * Falls back to DateFormat.FORMAT1's text, the same value resetSettings writes.
     */
    public static String getDefaultRegionDateFormat(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_region_date_format", DateFormat.FORMAT1.toString());
    }

    /**
     * getApplicationFirstStartTime reads 0 when nothing was stored.
     */
    public static void setApplicationFirstStartTime(final Context appContext, final long date) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("application_first_start_time", date).commit();
    }

    /**
     * Null is stored as an empty string, which is also what getSettingsFromOurServer returns for a
     * number never stored, so the two cases read alike; each number has its own key, such as
     * settings_from_our_server_2 for 2.
     */
    public static void setSettingsFromOurServer(final Context appContext, final String val, final int settingNumber) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("settings_from_our_server_" + settingNumber, val != null ? val : "").commit();
    }

    /**
     * Defaults to 1, not 0, when no number was stored.
     */
    public static long getDownloadManagerDownloadingNumber(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("download_manager_downloading_number", 1);
    }

    /**
     * Defaults to false until setDateFormatChanged stores true.
     */
    public static boolean isDateFormatChanged(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getBoolean("date_format_changed", false);
    }

    /**
     * Kept apart from application_first_start_time, so guest and regular first-start times are
     * stored independently.
     */
    public static void setApplicationFirstStartGuestTime(final Context appContext, final long date) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("application_first_start_guest_time", date).commit();
    }

    /**
     * getLastSubscriptionEstimatesCount falls back to the stored default count when this has never
     * run.
     */
    public static void setLastSubscriptionEstimatesCount(final Context appContext, final int count) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putInt("last_subscription_estimates_count", count).commit();
    }

    /**
     * Defaults to 0 until setAppEnterNum stores a value.
     */
    public static long getAppEnterNum(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("app_enter_num", 0);
    }

    public static String getDefaultRegionLanguage(final Context appContext) {
        // A null context returns Languages.ENG's text without touching preferences; with a
        // context, ENG is also the default when nothing is stored.
        if (appContext != null) {
            return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_region_language", Languages.ENG.toString());
        } else {
            return Languages.ENG.toString();
        }
    }

    /**
     * getGuestId reads -1 when no guest id was stored.
     */
    public static void setGuestId(final Context appContext, final long guestId) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("guest_id", guestId).commit();
    }

    /**
     * Supplies the fallback that getLastSubscriptionEstimatesCount uses while no count is stored.
     */
    public static void setLastSubscriptionEstimatesCountDefault(final Context appContext, final int val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putInt("last_subscription_estimates_count_default", val).commit();
    }

    /**
     * The default keeps the trailing space of "EST ", which resetSettings also writes.
     */
    public static String getDefaultEstimatePrefix(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_estimate_prefix", "EST ");
    }

    /**
     * Falls back to ReminderConfig.DEFAULT_REMIND_TIME, the same value resetSettings writes.
     */
    public static long getTimeToRemindSecondInvoiceNotSend(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("time_to_remind_second_invoice_not_send", ReminderConfig.DEFAULT_REMIND_TIME);
    }

    /**
     * Stores the step's int value from getValue(); getHelpStep turns it back with
     * HelpStep.fromValue, and a null step throws NullPointerException.
     */
    public static void setHelpStep(final Context appContext, final HelpStep newHelpStep) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putInt("help_step", newHelpStep.getValue()).commit();
    }

    /**
     * getLastSubscriptionInvoicesCount falls back to the stored default count when this has never
     * run.
     */
    public static void setLastSubscriptionInvoicesCount(final Context appContext, final int count) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putInt("last_subscription_invoices_count", count).commit();
    }

    /**
     * Returns an empty string when setFirebaseToken has never run.
     */
    public static String getFirebaseToken(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("firebase_token", "");
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    public static String getSavedPlayerIdWithTimestamp(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("saved_player_id_with_timestamp", "");
    }

    /**
     * Marks settings changed, then stores the bank instructions; setBankInstructions routes here
     * too.
     */
    public static void setBankPaymentInstructions(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("payment_instructions_bank", val).commit();
    }

    /**
     * Supplies the fallback that getLastSubscriptionInvoicesCount uses while no count is stored.
     */
    public static void setLastSubscriptionInvoicesCountDefault(final Context appContext, final int val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putInt("last_subscription_invoices_count_default", val).commit();
    }

    /**
     * Returns 0 until setApplicationFirstStartTime stores a time.
     */
    public static long getApplicationFirstStartTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("application_first_start_time", 0);
    }

    /**
     * Builds the same "settings_from_our_server_" + number key as the setter; an unseen number
     * reads an empty string.
     */
    public static String getSettingsFromOurServer(final Context appContext, final int settingNumber) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("settings_from_our_server_" + settingNumber, "");
    }

    /**
     * Marks settings changed, then stores the check instructions; setCheckInstructions routes here
     * too.
     */
    public static void setCheckPaymentInstructions(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("payment_instructions_check", val).commit();
    }

    /**
     * getWasShowedRateDialogTime reads 0 when nothing was stored.
     */
    public static void setWasShowedRateDialogTime(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("was_showed_rate_dialog_time", val).commit();
    }

    /**
     * Returns 0 until setApplicationFirstStartGuestTime stores a time.
     */
    public static long getApplicationFirstStartGuestTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("application_first_start_guest_time", 0);
    }

    public static int getLastSubscriptionEstimatesCount(final Context appContext) {
        // Falls back in two steps: the stored count, else the stored default from
        // getLastSubscriptionEstimatesCountDefault, else 2; the default is read on every call,
        // even when a count is stored.
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getInt("last_subscription_estimates_count", getLastSubscriptionEstimatesCountDefault(appContext));
    }

    /**
     * Marks settings changed, then stores the other-payment instructions; setOtherInstructions
     * routes here too.
     */
    public static void setOtherPaymentInstructions(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("payment_instructions_other", val).commit();
    }

    /**
     * One of three separate synchronization time keys (send_or_get, send_get and send); each is
     * written only by its own setter.
     */
    public static void setLastSynchronizationSendOrGetTime(final Context appContext, final long time) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_synchronization_send_or_get_time", time).commit();
    }

    /**
     * Defaults to -1 until setGuestId stores an id.
     */
    public static long getGuestId(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("guest_id", -1);
    }

    /**
     * Defaults to 2 when setLastSubscriptionEstimatesCountDefault has never run.
     */
    public static int getLastSubscriptionEstimatesCountDefault(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getInt("last_subscription_estimates_count_default", 2);
    }

    /**
     * Marks settings changed, then stores the PayPal instructions; setPaypalInstructions routes
     * here too.
     */
    public static void setPaypalPaymentInstructions(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("payment_instructions_paypal", val).commit();
    }

    /**
     * Writes last_synchronization_send_get_time, a key distinct from
     * last_synchronization_send_or_get_time.
     */
    public static void setLastSynchronizationSendGetTime(final Context appContext, final long time) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_synchronization_send_get_time", time).commit();
    }

    public static HelpStep getHelpStep(final Context appContext) {
        // A missing value reads 0 before it is passed to HelpStep.fromValue, so the step mapped
        // from 0 is what a fresh install gets.
        return HelpStep.fromValue(appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getInt("help_step", 0));
    }

    public static int getLastSubscriptionInvoicesCount(final Context appContext) {
        // Same two-step fallback as the estimates count: stored count, else the stored default,
        // else 2.
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getInt("last_subscription_invoices_count", getLastSubscriptionInvoicesCountDefault(appContext));
    }

    /**
     * Marks settings changed, then stores the prefix; the getter's default "INV " includes a
     * trailing space.
     */
    public static void setDefaultInvoicePrefix(final Context appContext, final String val) {
        setWasChangedSettings(appContext, true);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_invoice_prefix", val).commit();
    }

    /**
     * getLastSynchronizationSendTime reads 0 when nothing was stored.
     */
    public static void setLastSynchronizationSendTime(final Context appContext, final long time) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_synchronization_send_time", time).commit();
    }

    public static String getListOfImagesToSend(final Context appContext) {
        // Returns the raw JSON array text, "[]" when nothing is stored, so new JSONArray on it
        // yields an empty array; addImageToSendList writes each entry as an object with one "img"
        // field.
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("list_of_images_to_send", "[]");
    }

    public static int getLastSubscriptionInvoicesCountDefault(final Context appContext) {
        // Defaults to 2 when setLastSubscriptionInvoicesCountDefault has never run.
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getInt("last_subscription_invoices_count_default", 2);
    }

    /**
     * getOldEmail returns an empty string when nothing was stored.
     */
    public static void setOldEmail(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("old_email", val).commit();
    }

    /**
     * Stores the rate as given, with no number parsing, and does not mark settings changed; the
     * getter defaults to the text "0".
     */
    public static void setDefaultTaxKoef(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_tax_koef", val).commit();
    }

    /**
     * Returns an empty string when no bank instructions were stored.
     */
    public static String getBankPaymentInstructions(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("payment_instructions_bank", "");
    }

    /**
     * Defaults to 0 until setWasShowedRateDialogTime stores a time.
     */
    public static long getWasShowedRateDialogTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("was_showed_rate_dialog_time", 0);
    }

    /**
     * getDefaultEmailForLogin returns an empty string when nothing was stored.
     */
    public static void setDefaultEmailForLogin(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_email_for_login", val).commit();
    }

    /**
     * Does not mark settings changed; the getter defaults to an empty string.
     */
    public static void setDefaultTaxLabel(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_tax_label", val).commit();
    }

    /**
     * Returns an empty string when no check instructions were stored.
     */
    public static String getCheckPaymentInstructions(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("payment_instructions_check", "");
    }

    /**
     * Defaults to 0 until setLastSynchronizationSendOrGetTime stores a time.
     */
    public static long getLastSynchronizationSendOrGetTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_synchronization_send_or_get_time", 0);
    }

    /**
     * Overwrites the value that getLastFirebaseToken returns; the firebase_token key is left
     * untouched.
     */
    public static void setLastFirebaseToken(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("last_firebase_token", val).commit();
    }

    /**
     * Does not mark settings changed; the getter defaults to Taxes.NO's text.
     */
    public static void setDefaultTaxType(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("default_tax_type", val).commit();
    }

    /**
     * Returns an empty string when no other-payment instructions were stored.
     */
    public static String getOtherPaymentInstructions(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("payment_instructions_other", "");
    }

    /**
     * Defaults to 0 until setLastSynchronizationSendTime stores a time.
     */
    public static long getLastSynchronizationSendTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("last_synchronization_send_time", 0);
    }

    /**
     * getLastRefreshWithGpTime reads -1 until this stores a time.
     */
    public static void setLastRefreshWithGpTime(final Context appContext, final long time) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_refresh_with_gp_time", time).commit();
    }

    /**
     * getV5TokenExpTime reads -1 until this stores a value.
     */
    public static void setV5TokenExpTime(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("v5_token_exp_time", val).commit();
    }

    /**
     * Returns an empty string when no PayPal instructions were stored.
     */
    public static String getPaypalPaymentInstructions(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("payment_instructions_paypal", "");
    }

    /**
     * Returns the rate as text, "0" when nothing is stored; callers parse it themselves.
     */
    public static String getDefaultTaxKoef(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_tax_koef", "0");
    }

    /**
     * Does not mark settings changed; importSettings writes this key from
     * setLastInsertedEstimateId.
     */
    public static void setLastInsertedEstimateId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_inserted_estimate_id", val).commit();
    }

    /**
     * getV5Token returns the stored string as given, or an empty string when none was stored.
     */
    public static void setV5Token(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("v5_token", val).commit();
    }

    /**
     * The default "INV " keeps its trailing space, matching what resetSettings writes.
     */
    public static String getDefaultInvoicePrefix(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_invoice_prefix", "INV ");
    }

    /**
     * Returns an empty string when no tax label was stored.
     */
    public static String getDefaultTaxLabel(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_tax_label", "");
    }

    /**
     * Does not mark settings changed; importSettings writes this key from
     * setLastInsertedInvoiceId.
     */
    public static void setLastInsertedInvoiceId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_inserted_invoice_id", val).commit();
    }

    /**
     * getLastSubscriptionToSend reads this back, with an empty string as its default.
     */
    public static void setLastSubscriptionToSend(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("last_subscription_to_send", val).commit();
    }

    /**
     * Builds a JSON object of the same 28 keys that importSettings checks, each filled from its
     * getter, so settings that were never stored are exported with their getter defaults.
     */
    public static JSONObject exportSettings(final Context appContext) {
        JSONObject resultSettings = new JSONObject();
        try {
            // The values come from the getters, so with nothing stored the invoice number exports
            // as 1 and the prefix as "INV "; renaming a key here needs the same change in
            // importSettings.
            resultSettings.put("setActualInvoiceNumber", getActualInvoiceNumber(appContext));
            resultSettings.put("setActualEstimateNumber", getActualEstimateNumber(appContext));
            resultSettings.put("setInvoicePrefix", getDefaultInvoicePrefix(appContext));
            resultSettings.put("setEstimatePrefix", getDefaultEstimatePrefix(appContext));
            resultSettings.put("setWasCopySwitcher", isDefaultSendCopyOfEmail(appContext));
            resultSettings.put("setWasShowErrorsSwitcher", isShowErrorsPopups(appContext));
            resultSettings.put("setWasTaxSwitcher", isDefaultTaxSwitcher(appContext));
            resultSettings.put("setInstructionPayPal", getPaypalPaymentInstructions(appContext));
            resultSettings.put("setInstructionBank", getBankPaymentInstructions(appContext));
            resultSettings.put("setInstructionOther", getOtherPaymentInstructions(appContext));
            resultSettings.put("setInstructionCheck", getCheckPaymentInstructions(appContext));
            resultSettings.put("setNoteInvoice", getDefaultNoteInvoice(appContext));
            resultSettings.put("setNoteEstimate", getDefaultNoteEstimate(appContext));
            // Passes appContext, so the null-context branch of getDefaultRegionLanguage is taken
            // only when a null context is given to exportSettings.
            resultSettings.put("setRegionLanguage", getDefaultRegionLanguage(appContext));
            resultSettings.put("setRegionDateFormat", getDefaultRegionDateFormat(appContext));
            // With nothing stored, the currency depends on the device locale, so two devices can
            // export different values for the same unset setting.
            resultSettings.put("setRegionCurrency", getDefaultRegionCurrency(appContext));
            resultSettings.put("setDefaultNotes", getDefaultNotes(appContext));
            resultSettings.put("setDefaultMessages", getDefaultMessageInShare(appContext));
            // Written as the text "true" or "false", unlike the other flags, which go in as JSON
            // booleans; importSettings compares this key's string with "true".
            resultSettings.put("setWasRateDialog", isWasShowedRateDialog(appContext) ? "true" : "false");
            resultSettings.put("taxRate", getDefaultTaxKoef(appContext));
            resultSettings.put("taxLabel", getDefaultTaxLabel(appContext));
            resultSettings.put("taxType", getDefaultTaxType(appContext));
            // getCountLeftToShowDialog returns a boxed Long, which put stores as a number.
            resultSettings.put("countLeftToShowNotificationsConfirmDialog", getCountLeftToShowDialog(appContext));
            resultSettings.put("setWasNotificationsConfirmDialog", isWasNotificationConfirmDialog(appContext));
            resultSettings.put("setReminderInvoiceTimestamp", getTimeToRemindSecondInvoiceNotSend(appContext));
            resultSettings.put("setLastSendInvoiceId", getLastSendInvoiceId(appContext));
            resultSettings.put("setLastInsertedEstimateId", getLastInsertedEstimateId(appContext));
            resultSettings.put("setLastInsertedInvoiceId", getLastInsertedInvoiceId(appContext));
        } catch (JSONException e) {
            // Every key above is a literal and every value is a string, boolean or integer number,
            // so put has nothing here to reject; either way, the object built so far is returned.
            e.printStackTrace();
        }
        return resultSettings;
    }

    /**
     * Defaults to Taxes.NO's text, the same value resetSettings writes.
     */
    public static String getDefaultTaxType(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_tax_type", Taxes.NO.toString());
    }

    public static void setDefaultPassword(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        // stores the password with the "2021_" prefix that getDefaultPassword strips
        editor.putString("default_password_for_login", "2021_" + val).commit();
    }

    /**
     * Paired with isInvoiceOrEstimateChanged, which reads this flag except when given a null
     * context.
     */
    public static void setWasInvoiceOrEstimateChanged(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_invoice_or_estimate_changed", val).commit();
    }

    /**
     * Returns an empty string until setOldEmail stores a value.
     */
    public static String getOldEmail(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("old_email", "");
    }

    /**
     * Returns -1 until setV5TokenExpTime stores a value.
     */
    public static long getV5TokenExpTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("v5_token_exp_time", -1);
    }

    /**
     * Overwrites the value that getLastSavedFirebaseToken returns, separate from the other token
     * keys.
     */
    public static void setLastSavedFirebaseToken(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("last_saved_firebase_token", val).commit();
    }

    /**
     * isWasBusinessSend reads this flag, defaulting to false.
     */
    public static void setWasBusinessSend(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_business_send", val).commit();
    }

    /**
     * Returns an empty string until setDefaultEmailForLogin stores a value.
     */
    public static String getDefaultEmailForLogin(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("default_email_for_login", "");
    }

    /**
     * Returns an empty string until setV5Token stores a value.
     */
    public static String getV5Token(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getString("v5_token", "");
    }

    /**
     * -1 is what resetSettings writes and what getLastSendInvoiceId returns when nothing is
     * stored; importSettings sets this from setLastSendInvoiceId.
     */
    public static void setLastSendInvoiceId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_send_invoice_id", val).commit();
    }

    /**
     * isWasFirstClientSend reads this flag, defaulting to false.
     */
    public static void setWasFirstClientSend(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_first_client_send", val).commit();
    }

    // The full data pull (BaseActivityToGetData) records which sections it has stored; a reset
    // clears them.
    public static void setInvoicesLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("invoices_loaded", val).commit();
    }

    /**
     * Stored under estimates_loaded, independent of the invoice flag above.
     */
    public static void setEstimatesLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("estimates_loaded", val).commit();
    }

    /**
     * Stored under clients_loaded; like the other loaded flags, it does not mark settings changed.
     */
    public static void setClientsLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("clients_loaded", val).commit();
    }

    /**
     * Stored under items_loaded as its own commit.
     */
    public static void setItemsLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("items_loaded", val).commit();
    }

    /**
     * Stored under reports_loaded as its own commit.
     */
    public static void setReportsLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("reports_loaded", val).commit();
    }

    /**
     * Stored under business_loaded, separate from was_changed_business and was_business_send.
     */
    public static void setBusinessLoaded(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("business_loaded", val).commit();
    }

    /**
     * Stored under data_synced, a key separate from the per-section loaded flags above.
     */
    public static void setDataSynced(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("data_synced", val).commit();
    }

    // Reset to false when the account is cleared; it never marks a purchase as made.
    public static void setPurchaseActive(final Context appContext, final boolean val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putBoolean("purchase_active", val).commit();
    }

    /**
     * Stored with putLong under selected_template_id; no settings flag is touched.
     */
    public static void setSelectedTemplateId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("selected_template_id", val).commit();
    }

    /**
     * Stored with putLong under selected_client_id, separate from the invoice and estimate id
     * keys.
     */
    public static void setSelectedClientId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("selected_client_id", val).commit();
    }

    /**
     * Stored under last_item_id, separate from the last inserted invoice and estimate ids.
     */
    public static void setLastItemId(final Context appContext, final long val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putLong("last_item_id", val).commit();
    }

    /**
     * Stored as given under guest_login, apart from guest_id, which holds a long.
     */
    public static void setGuestLogin(final Context appContext, final String val) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).edit();
        editor.putString("guest_login", val).commit();
    }

    /**
     * Reads what setPurchaseExpirationTime stores (ms); -1 while none was stored.
     */
    public static long getPurchaseExpirationTime(final Context appContext) {
        return appContext.getSharedPreferences("com.cyvitia.zintego", Context.MODE_PRIVATE).getLong("purchase_expiration_time", -1);
    }
}
