/*
 * Holds process-wide purchase state and the checks that decide when to show purchase screens.
 * onCreate starts Firebase and Facebook and builds the one billing client, which other code reads
 * through getBillingClient. showPurchaseScreen opens the purchase banners activity only when the
 * matching subscription check fails. ensurePurchaseDialog shows a confirmation dialog when the
 * stored token or login email is empty. logPurchaseEvent sends the same event to Firebase
 * Analytics and the Facebook app events logger.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.helpers.BillingClientWrapper;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.DataUsage;
import unnamed.StringResourceIds;

public class ZintegoApplication extends MultiDexApplication
{
    /**
     * Created in onCreate; getBillingClient returns null until the Application has been created.
     */
    private static BillingClientWrapper billingClient;
    private static long lastPurchaseTime;
    private static ConfirmDialog purchaseDialog;

    /**
     * Returns true only when it opened the banners screen. With v5Expired true the renewal check
     * decides: renewal active gives false, otherwise banners open and true is returned. With
     * v5Expired false the purchase check decides in the same way.
     */
    public static boolean showPurchaseScreen(Context context, boolean v5Expired)
    {
        if (v5Expired)
        {
            if (DataUsage.isRenewalActive(context))
            {
                return false;
            }
            showPurchaseBannersActivity(context, true);
            return true;
        }

        if (DataUsage.isPurchaseActive(context))
        {
            return false;
        }
        showPurchaseBannersActivity(context, false);
        return true;
    }

    public static boolean ensurePurchaseDialog(Context context)
    {
        // Either empty value is enough: a stored token with an empty login email still shows the
        // dialog and returns true.
        if ((AppPreferences.getV5Token(context).length() <= 0) || (AppPreferences.getDefaultEmailForLogin(context).length() <= 0))
        {
            showPurchaseDialog(context);
            return true;
        }
        return false;
    }

    public static BillingClientWrapper getBillingClient()
    {
        return billingClient;
    }

    public static long getPurchaseTime()
    {
        return lastPurchaseTime;
    }

    private static boolean onDialogConfirm(String purchaseTimeString)
    {
        return false;
    }

    /**
     * Settings button handler for the purchase dialog: opens ActivitySettings with the dialog's
     * context.
     */
    private static boolean openSettings(Context context, String message) {
        Intent settingsIntent = new Intent(context, ActivitySettings.class);
        context.startActivity(settingsIntent);
        return false;
    }

    /**
     * fromSettings picks the event name: true logs subscription_renewed, false logs
     * subscription_purchased, each with product_id in the bundle and sent to both analytics
     * services.
     */
    public static void logPurchaseEvent(String productId, Context context, boolean fromSettings)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        if (fromSettings)
        {
            firebaseAnalytics.logEvent("subscription_renewed", bundle);
            AppEventsLogger.newLogger(context).logEvent("subscription_renewed", bundle);
        }
        else
        {
            firebaseAnalytics.logEvent("subscription_purchased", bundle);
            AppEventsLogger.newLogger(context).logEvent("subscription_purchased", bundle);
        }
    }

    public static void setPurchaseTime(long purchaseTime)
    {
        lastPurchaseTime = purchaseTime;
    }

    public static void showPurchaseBannersActivity(Context context, boolean fromSettings)
    {
        Intent bannersIntent = new Intent(context, PurchaseBannersActivity.class);
        context.startActivity(bannersIntent);
        Bundle bundle = new Bundle();
        // Every time the banners screen opens, an event with an empty bundle is logged to
        // Firebase.
        FirebaseAnalytics.getInstance(context).logEvent("New_Purchase_Activity_Showed", bundle);
    }

    public static void showPurchaseDialog(Context context)
    {
        // Each call builds a new dialog and replaces the static reference to the previous one.
        purchaseDialog = new ConfirmDialog(context);
        Window window = purchaseDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        purchaseDialog.setConfirmCallback(message -> onDialogConfirm(message));
        purchaseDialog.setSettingsCallback(message -> openSettings(context, message));
        purchaseDialog.setTitleText(context.getString(StringResourceIds.purchases_dialog_title));
        purchaseDialog.setMessageText(context.getString(StringResourceIds.purchases_dialog_text));
        purchaseDialog.setYesText(context.getString(StringResourceIds.purchases_dialog_yes));
        purchaseDialog.setNoText(context.getString(StringResourceIds.purchases_dialog_no));
        purchaseDialog.show();
        // Touches outside the dialog do not dismiss it, so the user must pick one of its buttons.
        purchaseDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // On a device Firebase and Facebook start from their init providers; a host that installs no
        // content providers leaves them unstarted, so they are started here (a no-op when started).
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        // App events are sent only on an explicit flush, which the app never asks for.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        billingClient = new BillingClientWrapper(this);
    }
}
