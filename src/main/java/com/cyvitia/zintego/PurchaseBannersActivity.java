/*
 * Shows three subscription tiers as swipeable banners, fills them from stored plan settings and
 * store billing data, and sends the user on to ActivityPurchasesNew for the chosen tier. onResume
 * calls loadBilling. If no server settings exist yet, loadBilling first fetches them through
 * loadPlanStatus; otherwise it queries product details and restored purchases and then renders the
 * plans on the UI thread. Rendering needs findViews to have run before fillPlanTexts and showPlan,
 * because both write into the view fields that findViews sets. showPlan and the MotionLayout
 * completion listener both feed applyPlanSelection, which keeps selectedPlan (1 to 3) in step with
 * the banner on screen, the lock marks and the buy button. Purchases reported by the billing
 * wrapper arrive in onPurchase and go to PurchaseVerifier.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.helpers.BillingClientWrapper;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.SettingsSync;
import com.cyvitia.zintego.helpers.TariffPlan;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.DimenUtils;
import unnamed.LayoutRes;
import unnamed.ProgressHelper;
import unnamed.PurchaseVerifier;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

/**
 * Handles clicks only to debounce them in onClick. Receives purchase callbacks from the shared
 * billing client once loadBilling registers it as the purchase listener.
 */
public class PurchaseBannersActivity extends BaseActivityRotation implements View.OnClickListener, BillingClientWrapper.PurchaseListener {
    private FirebaseAnalytics analytics;
    /**
     * Elapsed-realtime stamp of the last accepted click, read by the 600 ms check in onClick.
     */
    private long lastClickTime;
    /**
     * Tier on screen, 1 to 3. It is restored from the saved-state key mLastShowed, defaults to 2,
     * and is sent as plan_num when the buy button is pressed.
     */
    private int selectedPlan;
    /**
     * Set in loadBilling from the application-wide client, and only once server settings exist.
     */
    BillingClientWrapper billingClient;
    /**
     * Static, so every instance of this activity shares it; the restore callback in loadBilling
     * writes the newest restored purchase here.
     */
    private static Purchase currentPurchase;
    private int planIndex;
    /**
     * Filled by TariffPlan.load with indices 0, 1 and 2. The Yearly fields below hold indices 3, 4
     * and 5 and are read only by the saving and current-plan checks in applyPlanSelection.
     */
    private TariffPlan plan1;
    private TariffPlan plan2;
    private TariffPlan plan3;
    private TariffPlan plan1Yearly;
    private TariffPlan plan2Yearly;
    private TariffPlan plan3Yearly;
    /**
     * Localized tier names copied by fillPlanTexts and empty until then; applyPlanSelection puts
     * them into the button and subtitle texts.
     */
    private String planName1 = "";
    private String planName2 = "";
    private String planName3 = "";
    /**
     * Last error toast from loadPlanStatus, kept so a repeated failure does not put a new toast
     * over one still on screen.
     */
    private Toast errorToast;

    /**
     * Works only when some view holds focus, because the window token comes from that view; with
     * nothing focused it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void loadBilling() {
        // Empty server settings means no plans can be built yet. When offline, a close-only dialog
        // is shown; when online, loadPlanStatus fetches the settings and calls this method again
        // on success.
        if (AppPreferences.getSettingsFromOurServer(this, 0).length()==0){
            if (!CryptoUtils.isNetworkConnected(this)){
                final ConfirmDialog dialog = new ConfirmDialog(this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Clears the dim flag so the screen behind the dialog stays undarkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                // Any result from the dialog closes the activity, since the banners cannot be
                // filled without settings.
                dialog.setCallback(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        finish();
                        return false;
                    }
                });
                dialog.setTitle(this.getApplicationContext().getString(StringResourceIds.dialog_title_data));
                dialog.setMessage(this.getApplicationContext().getString(StringResourceIds.txt_no_internet));
                dialog.setButtonText(this.getApplicationContext().getString(StringResourceIds.dialog_close));
                dialog.show();
                // Touches outside the dialog no longer dismiss it.
                dialog.setCanceledOnTouchOutside(false);
            }else{
                loadPlanStatus();
            }

            return;
        }
        // Registers this activity as the wrapper's purchase listener before any query, so purchase
        // callbacks reach onPurchase.
        billingClient = ZintegoApplication.getBillingClient();
        billingClient.setPurchaseListener(this);
        billingClient.queryProductDetails(new BillingClientWrapper.ProductDetailsListener() {
            @Override
            public void onSuccess(List skuList) {
                // Restored purchases are requested only after product details succeed. A failure
                // in either step is ignored, and the screen then stays as it is.
                billingClient.restorePurchases(new BillingClientWrapper.PurchasesListener() {
                    @Override
                    public void onSuccess(List purchases) {
                        // An empty result stores the marker "_" as the last subscription, the same
                        // marker onPurchase writes for a null purchase.
                        if (purchases.size() == 0){
                            AppPreferences.setLastSubscriptionSky(PurchaseBannersActivity.this, "_");
                        }else if (purchases.size() == 1){
                            currentPurchase = ((Purchase)purchases.get(0));
                        }else{
                            // keep the most recent purchase
                            long max = 0;
                            // Strict less-than keeps the first of equal times. For example, times
                            // 1000, 3000 and 3000 give index 1. Because max starts at 0, all-zero
                            // times give index 0.
                            int index = 0;
                            for (int i = 0; i < purchases.size(); i++){
                                if (max < ((Purchase)purchases.get(i)).getPurchaseTime()){
                                    max = ((Purchase)purchases.get(i)).getPurchaseTime();
                                    index = i;
                                }
                            }
                            currentPurchase = ((Purchase)purchases.get(index));
                        }
                    }

                    @Override
                    public void onFailure(BillingClientWrapper.BillingError error){

                    }
                }, true);
                // Posted right after the restore request starts, without waiting for its callback;
                // the rendering below reads only TariffPlan data and the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while rendering is caught and dropped, so a failure leaves
                        // the previous screen content in place.
                        try {
                            // A null planTitle1 means findViews has not run. In that case the
                            // plans are loaded and the views looked up before filling; otherwise
                            // only the texts are refreshed from the plans already held.
                            if (planTitle1 == null){
                                plan1 = TariffPlan.load(PurchaseBannersActivity.this, 0);
                                plan2 = TariffPlan.load(PurchaseBannersActivity.this, 1);
                                plan3 = TariffPlan.load(PurchaseBannersActivity.this, 2);
                                plan1Yearly = TariffPlan.load(PurchaseBannersActivity.this, 3);
                                plan2Yearly = TariffPlan.load(PurchaseBannersActivity.this, 4);
                                plan3Yearly = TariffPlan.load(PurchaseBannersActivity.this, 5);
                                findViews();

                                fillPlanTexts();
                                // Re-applies the saved tier now that plans and views exist, which
                                // also moves the MotionLayout to its state.
                                showPlan(selectedPlan);
                            }else{
                                fillPlanTexts();
                            }
                            if (planTitle1 != null){
                                onPlansUpdated();
                            }
                        }catch (Exception e){

                        }
                    }
                });
            }

            @Override
            public void onFailure(BillingClientWrapper.BillingError error){

            }
        });
    }

    private void onPlansUpdated() {
    }

    /**
     * planTitle1 also serves as the marker for whether findViews has run; loadBilling and
     * loadPlanStatus test it for null.
     */
    private TextView planTitle1;
    private TextView planTitle2;
    private TextView planTitle3;
    private ImageView background1;
    private ImageView background2;
    private ImageView background3;
    private TextView priceText1;
    private TextView priceText2;
    private TextView priceText3;
    private TextView pricePreText1;
    private TextView pricePreText2;
    private TextView pricePreText3;
    private TextView pricePeriodText1;
    private TextView pricePeriodText2;
    private TextView pricePeriodText3;
    private TextView invoicesCount1;
    private TextView invoicesCount2;
    private TextView invoicesCount3;
    private TextView estimatesCount1;
    private TextView estimatesCount2;
    private TextView estimatesCount3;
    private ImageView separator1;
    private ImageView separator2;
    private ImageView separator3;
    private TextView description1;
    private TextView description2;
    private TextView description3;
    private View lock1;
    private View lock2;
    private View lock3;
    private View currentContainer1;
    private View currentContainer2;
    private View currentContainer3;

    /**
     * Caches every per-tier view. It must run again after each setContentView, as
     * onConfigurationChanged does, or the fields would still point at views of the discarded
     * layout.
     */
    private void findViews() {
        planTitle1 = findViewById(ResourceIds.plan_title_1);
        planTitle2 = findViewById(ResourceIds.plan_title_2);
        planTitle3 = findViewById(ResourceIds.plan_title_3);

        priceText1 = findViewById(ResourceIds.subscription_text_price_1);
        priceText2 = findViewById(ResourceIds.subscription_text_price_2);
        priceText3 = findViewById(ResourceIds.subscription_text_price_3);

        pricePeriodText1 = findViewById(ResourceIds.subscription_text_price_period_1);
        pricePeriodText2 = findViewById(ResourceIds.subscription_text_price_period_2);
        pricePeriodText3 = findViewById(ResourceIds.subscription_text_price_period_3);

        invoicesCount1 = findViewById(ResourceIds.invoices_count_1);
        invoicesCount2 = findViewById(ResourceIds.invoices_count_2);
        invoicesCount3 = findViewById(ResourceIds.invoices_count_3);

        estimatesCount1 = findViewById(ResourceIds.estimates_count_1);
        estimatesCount2 = findViewById(ResourceIds.estimates_count_2);
        estimatesCount3 = findViewById(ResourceIds.estimates_count_3);

        pricePreText1 = findViewById(ResourceIds.subscription_text_price_1_pre);
        pricePreText2 = findViewById(ResourceIds.subscription_text_price_2_pre);
        pricePreText3 = findViewById(ResourceIds.subscription_text_price_3_pre);

        description1 = findViewById(ResourceIds.description1);
        description2 = findViewById(ResourceIds.description2);
        description3 = findViewById(ResourceIds.description3);

        separator1 = findViewById(ResourceIds.separator1);
        separator2 = findViewById(ResourceIds.separator2);
        separator3 = findViewById(ResourceIds.separator3);

        background1 = findViewById(ResourceIds.bg1);
        background2 = findViewById(ResourceIds.bg2);
        background3 = findViewById(ResourceIds.bg3);

        lock1 = findViewById(ResourceIds.lock1);
        lock2 = findViewById(ResourceIds.lock2);
        lock3 = findViewById(ResourceIds.lock3);

        currentContainer1 = findViewById(ResourceIds.container_current_1);
        currentContainer2 = findViewById(ResourceIds.container_current_2);
        currentContainer3 = findViewById(ResourceIds.container_current_3);
    }

    /**
     * Writes names, prices, period suffixes and invoice and estimate limits into the three
     * banners. The plan fields and the view fields must already be set, or this throws on null.
     */
    private void fillPlanTexts() {
        // A Russian region language selects the Russian names; every other language gets the
        // English names.
        if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)){
            planTitle1.setText(plan1.getNameRu() + " " + getString(StringResourceIds.purchases_plan_short));
            planTitle2.setText(plan2.getNameRu() + " " + getString(StringResourceIds.purchases_plan_short));
            planTitle3.setText(plan3.getNameRu() + " " + getString(StringResourceIds.purchases_plan_short));

            planName1 = plan1.getNameRu();
            planName2 = plan2.getNameRu();
            planName3 = plan3.getNameRu();
        }else{
            planTitle1.setText(plan1.getNameEn() + " " + getString(StringResourceIds.purchases_plan_short));
            planTitle2.setText(plan2.getNameEn() + " " + getString(StringResourceIds.purchases_plan_short));
            planTitle3.setText(plan3.getNameEn() + " " + getString(StringResourceIds.purchases_plan_short));

            planName1 = plan1.getNameEn();
            planName2 = plan2.getNameEn();
            planName3 = plan3.getNameEn();
        }

        // Only a period type of exactly "month" gets the month suffix; any other value blanks the
        // suffix text.
        if (plan1.getPeriodType().equals("month")){
            pricePeriodText1.setText(getString(StringResourceIds.purchases_month_short));
        }else{
            pricePeriodText1.setText("");
        }
        if (plan2.getPeriodType().equals("month")){
            pricePeriodText2.setText(getString(StringResourceIds.purchases_month_short));
        }else{
            pricePeriodText2.setText("");
        }
        if (plan3.getPeriodType().equals("month")){
            pricePeriodText3.setText(getString(StringResourceIds.purchases_month_short));
        }else{
            pricePeriodText3.setText("");
        }

        // Only plan1's price length is checked, but the result shrinks all three price texts to 8
        // dp. For example, an 11-character price triggers it and a 10-character one does not.
        // Nothing here restores the larger size.
        if(plan1.getPrice().length()>10){
            priceText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(8, this.getApplicationContext()));
            priceText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(8, this.getApplicationContext()));
            priceText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(8, this.getApplicationContext()));
        }

        priceText1.setText(plan1.getPrice() + " ");
        priceText2.setText(plan2.getPrice() + " ");
        priceText3.setText(plan3.getPrice() + " ");

        // A count of -1 is shown with the unlimited word in the plain format; any other count uses
        // the per-month format. The tiers are filled in the order 3, 2, 1 with the same logic.
        int invoices = plan3.getInvoicesCount();
        int estimates = plan3.getEstimatesCount();
        String strContracts = "" + invoices;
        if(invoices==-1){
            strContracts = getString(StringResourceIds.purchases_bottom_unlimited);
            invoicesCount3.setText(getString(StringResourceIds.purchases_bottom_invoices, strContracts));
        }else{
            invoicesCount3.setText(getString(StringResourceIds.purchases_bottom_invoices_month, strContracts));
        }
        String strEstimates = "" + estimates;
        if(estimates==-1){
            strEstimates = getString(StringResourceIds.purchases_bottom_unlimited);
            estimatesCount3.setText(getString(StringResourceIds.purchases_bottom_estimates, strEstimates));
        }else{
            estimatesCount3.setText(getString(StringResourceIds.purchases_bottom_estimates_month, strEstimates));
        }

        invoices = plan2.getInvoicesCount();
        estimates = plan2.getEstimatesCount();
        strContracts = "" + invoices;
        if(invoices==-1){
            strContracts = getString(StringResourceIds.purchases_bottom_unlimited);
            invoicesCount2.setText(getString(StringResourceIds.purchases_bottom_invoices, strContracts));
        }else{
            invoicesCount2.setText(getString(StringResourceIds.purchases_bottom_invoices_month, strContracts));
        }
        strEstimates = "" + estimates;
        if(estimates==-1){
            strEstimates = getString(StringResourceIds.purchases_bottom_unlimited);
            estimatesCount2.setText(getString(StringResourceIds.purchases_bottom_estimates, strEstimates));
        }else{
            estimatesCount2.setText(getString(StringResourceIds.purchases_bottom_estimates_month, strEstimates));
        }

        invoices = plan1.getInvoicesCount();
        estimates = plan1.getEstimatesCount();
        strContracts = "" + invoices;
        if(invoices==-1){
            strContracts = getString(StringResourceIds.purchases_bottom_unlimited);
            invoicesCount1.setText(getString(StringResourceIds.purchases_bottom_invoices, strContracts));
        }else{
            invoicesCount1.setText(getString(StringResourceIds.purchases_bottom_invoices_month, strContracts));
        }
        strEstimates = "" + estimates;
        if(estimates==-1){
            strEstimates = getString(StringResourceIds.purchases_bottom_unlimited);
            estimatesCount1.setText(getString(StringResourceIds.purchases_bottom_estimates, strEstimates));
        }else{
            estimatesCount1.setText(getString(StringResourceIds.purchases_bottom_estimates_month, strEstimates));
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void loadPlanStatus() {
        // Shows a progress indicator while SettingsSync fetches settings. Success means a result
        // of "true" together with non-empty stored settings.
        ProgressHelper.show(this, this.getApplicationContext().getResources().getString(StringResourceIds.loading));
        SettingsSync.requestSettings(this, true, new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                if(result.equals("true") && AppPreferences.getSettingsFromOurServer(PurchaseBannersActivity.this, 0).length()>0) {
                    // With settings stored, loadBilling now passes its first check and starts the
                    // billing query. The plans are also rendered at once, wrapped in runOnUiThread
                    // so the view updates run on the main thread whichever thread delivers this
                    // callback.
                    loadBilling();
                    if (AppPreferences.getSettingsFromOurServer(PurchaseBannersActivity.this, 0).length()>0) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            plan1 = TariffPlan.load(PurchaseBannersActivity.this, 0);
                            plan2 = TariffPlan.load(PurchaseBannersActivity.this, 1);
                            plan3 = TariffPlan.load(PurchaseBannersActivity.this, 2);
                            plan1Yearly = TariffPlan.load(PurchaseBannersActivity.this, 3);
                            plan2Yearly = TariffPlan.load(PurchaseBannersActivity.this, 4);
                            plan3Yearly = TariffPlan.load(PurchaseBannersActivity.this, 5);

                            // Views are looked up only if no earlier pass has found them.
                            if (planTitle1 == null){
                                findViews();
                            }
                            fillPlanTexts();
                            onPlansUpdated();
                            showPlan(selectedPlan);
                            // The progress indicator is hidden only after the banners are filled.
                            ProgressHelper.hide();
                        }
                    });
                }

                }else{
                    // A previous toast whose view is still shown is left alone, and no new toast
                    // appears. A previous toast that is no longer shown is cancelled and replaced.
                    // With no earlier toast, or one without a view, a fresh toast is shown.
                    if (errorToast != null && errorToast.getView() != null) {
                        if (!errorToast.getView().isShown()) {
                            errorToast.cancel();
                            errorToast = null;
                            errorToast = Toast.makeText(PurchaseBannersActivity.this, getString(StringResourceIds.error_something_settings), Toast.LENGTH_SHORT);
                            errorToast.show();
                        }
                    } else {
                        errorToast = Toast.makeText(PurchaseBannersActivity.this, getString(StringResourceIds.error_something_settings), Toast.LENGTH_SHORT);
                        errorToast.show();
                    }
                    // The progress indicator is hidden on failure too.
                    ProgressHelper.hide();
                }
                return false;
            }
        });
    }

    /**
     * Makes the given index (1 to 3) the selection: it moves the indicator, sets the button and
     * subtitle texts, computes the yearly saving, marks current and locked tiers and recolors the
     * banners. Any other index still updates the locks and colors, but leaves the button and
     * subtitle texts unchanged and shows the fallback saving.
     */
    private void applyPlanSelection(int index) {
        setIndicator(index);
        selectedPlan = index;

        int discount;
        if(index == 1) {
            ((TextView)findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " +  planName1);

            try {
                // The saving compares the yearly price spread over 12 months with the monthly
                // price, rounded to the nearest whole number by adding 0.5 before truncating. For
                // example, yearly "96" and monthly "10" give 8 / 10 = 0.8, and 100 - 80 + 0.5 =
                // 20.5, shown as 20%. A price that does not parse as a float falls back to 17.
                float f = Float.parseFloat(plan1Yearly.getPrice())/12;
                float f2 = Float.parseFloat(plan1.getPrice());

                discount = (int) (100 - ((f / f2) * 100) + 0.5f);
            }catch (Exception e){
                System.out.println("!!! eror in parse float 1 " + e.getMessage());
                discount = 17;
            }

        }else if(index == 2) {
            ((TextView)findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " +  planName2);

            try {
                float f = Float.parseFloat(plan2Yearly.getPrice())/12;
                float f2 = Float.parseFloat(plan2.getPrice());

                discount = (int) (100 - ((f / f2) * 100) + 0.5f);
            }catch (Exception e){
                System.out.println("!!! eror in parse float 2 " + e.getMessage());
                discount = 17;
            }
        }else if(index == 3) {
            ((TextView)findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " +  planName3);

            try {
                float f = Float.parseFloat(plan3Yearly.getPrice())/12;
                float f2 = Float.parseFloat(plan3.getPrice());

                discount = (int) (100 - ((f / f2) * 100) + 0.5f);
            }catch (Exception e){
                System.out.println("!!! eror in parse float 3 " + e.getMessage());
                discount = 17;
            }
        }else {
            // An index outside 1 to 3 takes the same fallback saving.
            discount = 17;
        }

        ((TextView)findViewById(ResourceIds.upper_btn_text)).setText(getString(StringResourceIds.purchases_save_percent, discount +"%"));

        // The subtitle is set only for indices 1 to 3.
        if(index == 1) {
            ((TextView)findViewById(ResourceIds.text_under_title)).setText(getString(StringResourceIds.subscription_plan_0, "" + planName1));
        }else if(index == 2) {
            ((TextView)findViewById(ResourceIds.text_under_title)).setText(getString(StringResourceIds.subscription_plan_0, "" + planName2));
        }else if(index == 3) {
            ((TextView)findViewById(ResourceIds.text_under_title)).setText(getString(StringResourceIds.subscription_plan_0, "" + planName3));
        }

        // A tier is marked current when the account's product id equals the product id of that
        // tier's plan or of its Yearly counterpart; the id "default" marks none.
        boolean isCurrentClass1 = false;
        boolean isCurrentClass2 = false;
        boolean isCurrentClass3 = false;
        AccountInfo accountInfo = AccountInfo.getInstance(this);

        if(!accountInfo.getProductId().equals("default")) {
            isCurrentClass1 = accountInfo.getProductId().equals(plan1.getProductId()) || accountInfo.getProductId().equals(plan1Yearly.getProductId());
            isCurrentClass2 = accountInfo.getProductId().equals(plan2.getProductId()) || accountInfo.getProductId().equals(plan2Yearly.getProductId());
            isCurrentClass3 = accountInfo.getProductId().equals(plan3.getProductId()) || accountInfo.getProductId().equals(plan3Yearly.getProductId());
        }
        if(isCurrentClass1) {
            currentContainer1.setVisibility(View.VISIBLE);
        }else {
            currentContainer1.setVisibility(View.GONE);
        }
        if(isCurrentClass2) {
            currentContainer2.setVisibility(View.VISIBLE);
        }else {
            currentContainer2.setVisibility(View.GONE);
        }
        if(isCurrentClass3) {
            currentContainer3.setVisibility(View.VISIBLE);
        }else {
            currentContainer3.setVisibility(View.GONE);
        }

        // a plan is available when it allows more invoices than the current limit
        boolean isClass1 = accountInfo.getInvoicesLimit()!=-1 && (accountInfo.getInvoicesLimit()<plan1.getInvoicesCount() || plan1.getInvoicesCount()==-1);
        // For example, with an account invoice limit of 5, a plan allowing 5 stays locked, while
        // one allowing 20 or -1 (unlimited) is unlocked. An account limit of -1 locks all three
        // tiers.
        boolean isClass2 = accountInfo.getInvoicesLimit()!=-1 && (accountInfo.getInvoicesLimit()<plan2.getInvoicesCount() || plan2.getInvoicesCount()==-1);
        boolean isClass3 = accountInfo.getInvoicesLimit()!=-1 && (accountInfo.getInvoicesLimit()<plan3.getInvoicesCount() || plan3.getInvoicesCount()==-1);

        // The buy button is re-enabled on every pass and then disabled only if the selected tier
        // is locked, so moving from a locked tier to an open one turns it back on.
        findViewById(ResourceIds.btn_current_variant).setEnabled(true);
        if(isClass1) {
            lock1.setVisibility(View.GONE);
        }else {
            lock1.setVisibility(View.VISIBLE);

            if(selectedPlan == 1) findViewById(ResourceIds.btn_current_variant).setEnabled(false);
        }
        if(isClass2) {
            lock2.setVisibility(View.GONE);
        }else {
            lock2.setVisibility(View.VISIBLE);

            if(selectedPlan == 2) findViewById(ResourceIds.btn_current_variant).setEnabled(false);
        }
        if(isClass3) {
            lock3.setVisibility(View.GONE);
        }else {
            lock3.setVisibility(View.VISIBLE);

            if(selectedPlan == 3) findViewById(ResourceIds.btn_current_variant).setEnabled(false);
        }


        // Replaces the listener on every pass. It reads selectedPlan at click time, logs that
        // tier's analytics event and opens ActivityPurchasesNew with the tier as plan_num.
        findViewById(ResourceIds.btn_current_variant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                if(selectedPlan == 1) {
                    analytics.logEvent("From_Purchase_Dialog_To_Basic", params);
                }else if(selectedPlan == 2) {
                    analytics.logEvent("From_Purchase_Dialog_To_Pro", params);
                }else if(selectedPlan == 3) {
                    analytics.logEvent("From_Purchase_Dialog_To_Advanced", params);
                }

                Intent intent = new Intent(PurchaseBannersActivity.this, ActivityPurchasesNew.class);
                intent.putExtra("plan_num", selectedPlan);
                startActivity(intent);
            }
        });

        // A banner is drawn highlighted (white text, blue separator and blue background) only when
        // it is both selected and unlocked; a selected but locked tier keeps the plain colors.
        planTitle1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.text_gray_color_dark));
        planTitle2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.text_gray_color_dark));
        planTitle3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.text_gray_color_dark));

        priceText1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.blue_low));
        priceText2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.blue_low));
        priceText3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.blue_low));

        pricePreText1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.blue_low));
        pricePreText2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.blue_low));
        pricePreText3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.blue_low));

        pricePeriodText1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.blue_low));
        pricePeriodText2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.blue_low));
        pricePeriodText3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.blue_low));

        invoicesCount1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.text_gray_color));
        invoicesCount2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.text_gray_color));
        invoicesCount3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.text_gray_color));
        estimatesCount1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.text_gray_color));
        estimatesCount2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.text_gray_color));
        estimatesCount3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.text_gray_color));

        description1.setTextColor(getColor(selectedPlan ==1 && isClass1 ? R.color.white : R.color.text_gray_color));
        description2.setTextColor(getColor(selectedPlan ==2 && isClass2 ? R.color.white : R.color.text_gray_color));
        description3.setTextColor(getColor(selectedPlan ==3 && isClass3 ? R.color.white : R.color.text_gray_color));

        separator1.setImageResource(selectedPlan ==1 && isClass1 ? R.drawable.line_separator_blue : R.drawable.line_separator_gray);
        separator2.setImageResource(selectedPlan ==2 && isClass2 ? R.drawable.line_separator_blue : R.drawable.line_separator_gray);
        separator3.setImageResource(selectedPlan ==3 && isClass3 ? R.drawable.line_separator_blue : R.drawable.line_separator_gray);

        background1.setImageResource(selectedPlan ==1 && isClass1 ? R.drawable.shape_blue_bg_cornered_1dp : R.drawable.shape_white_border_1dp);
        background2.setImageResource(selectedPlan ==2 && isClass2 ? R.drawable.shape_blue_bg_cornered_1dp : R.drawable.shape_white_border_1dp);
        background3.setImageResource(selectedPlan ==3 && isClass3 ? R.drawable.shape_blue_bg_cornered_1dp : R.drawable.shape_white_border_1dp);
    }

    /**
     * An index outside 1 to 3 leaves the indicator image as it was.
     */
    private void setIndicator(int index) {
        switch (index) {
            case 1 -> ((ImageView) findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_small_1);
            case 2 -> ((ImageView) findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_small_2);
            case 3 -> ((ImageView) findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_small_3);
            default -> {
            }
        }
    }
    /**
     * Changes the tier from code. It stores the index, applies it at once and animates the
     * MotionLayout to the matching state s1, s2 or s3, unless the layout is already in that state.
     */
    public void showPlan(int index) {
        selectedPlan = index;
        hideKeyboard(this);

        // When the stub container exists, it ends up visible after these two checks.
        if(findViewById(ResourceIds.stub_logo_page_container)!=null) {
            findViewById(ResourceIds.stub_logo_page_container).setVisibility(View.GONE);
        }

        if(findViewById(ResourceIds.stub_logo_page_container)!=null) {
            findViewById(ResourceIds.stub_logo_page_container).setVisibility(View.VISIBLE);
        }

        MotionLayout motionLayout = findViewById(ResourceIds.motion_container);
        // Applied before the transition starts, so texts and locks change at once instead of after
        // the animation.
        applyPlanSelection(selectedPlan);

        if (selectedPlan == 1 && motionLayout.getCurrentState()!= ResourceIds.s1) {
            motionLayout.transitionToState(ResourceIds.s1);
        } else if (selectedPlan == 2 && motionLayout.getCurrentState()!= ResourceIds.s2) {
            motionLayout.transitionToState(ResourceIds.s2);
        } else if (selectedPlan == 3 && motionLayout.getCurrentState()!= ResourceIds.s3) {
            motionLayout.transitionToState(ResourceIds.s3);
        }
        // Set on every call, replacing the previous listener. When any transition completes on s1,
        // s2 or s3, the matching tier is applied, which keeps selectedPlan in step with the banner
        // on screen.
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

            }

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                if (i == ResourceIds.s1) {
                    applyPlanSelection(1);
                }
                if (i == ResourceIds.s2) {
                    applyPlanSelection(2);
                }
                if (i == ResourceIds.s3) {
                    applyPlanSelection(3);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only debounces: a click less than 600 ms after the last accepted one is ignored, otherwise
     * its time is recorded. For example, with the last click at 1000, a click at 1400 is ignored
     * and one at 1700 is recorded. The second condition lets a click through whenever the clock
     * reads no later than the stored time.
     */
    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600
                && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Inflates the layout again on a configuration change, so the cached views must be looked up
     * again. The plans are redrawn only if they were loaded earlier.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        setContentView(LayoutRes.activity_purchase_banners);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        findViews();

        if (plan1 != null){
            fillPlanTexts();
            showPlan(selectedPlan);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is forced off before super.onCreate, so the activity is created with the
        // light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        // -1 means no saved tier. A saved mLastShowed replaces it, and any negative value falls
        // back to tier 2.
        selectedPlan = -1;
        planIndex = 0;
        if(savedInstanceState != null) {
            selectedPlan = savedInstanceState.getInt("mLastShowed");
        }

        if(selectedPlan < 0) {
            selectedPlan = 2;
        }

        // A zero first-start time means none has been recorded yet. Both first-start times are
        // then set to now, and the open event is logged only on that pass.
        if(AppPreferences.getApplicationFirstStartTime(this) == 0) {
            AppPreferences.setApplicationFirstStartTime(this, System.currentTimeMillis());
            AppPreferences.setApplicationFirstStartGuestTime(this, System.currentTimeMillis());

            final Bundle params = new Bundle();
            analytics.logEvent("Purchase_Banners_Open_", params);
        }

        setContentView(LayoutRes.activity_purchase_banners);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        findViews();

        // The action bar shows only the custom layout. Zeroing the toolbar's content insets and
        // padding lets that layout fill the bar, and its close button finishes the activity.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_purchases_banners);
        View mCustomView = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0);
        mCustomView.findViewById(ResourceIds.btn_close).setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs loadBilling on every resume. When settings already exist, the plans are also
        // reloaded and drawn here synchronously, using the views found in onCreate, so the banners
        // are filled before the billing query answers.
        loadBilling();
        if (AppPreferences.getSettingsFromOurServer(this, 0).length()>0){
            plan1 = TariffPlan.load(this, 0);
            plan2 = TariffPlan.load(this, 1);
            plan3 = TariffPlan.load(this, 2);
            plan1Yearly = TariffPlan.load(this, 3);
            plan2Yearly = TariffPlan.load(this, 4);
            plan3Yearly = TariffPlan.load(this, 5);
            fillPlanTexts();
            onPlansUpdated();
            showPlan(selectedPlan);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the key that onCreate reads back.
        savedInstanceState.putInt("mLastShowed", selectedPlan);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * A null purchase only resets the stored last subscription to "_". Otherwise the token, order
     * id and first product id go in JSON to PurchaseVerifier. A "finish" result closes the
     * activity, and any other result runs loadBilling again.
     */
    @Override
    public void onPurchase(Purchase purchase){
        if (purchase == null){
            AppPreferences.setLastSubscriptionSky(this, "_");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("purchase_token", "" + purchase.getPurchaseToken());
            params.put("order_id", "" + purchase.getOrderId());
            params.put("product_id", "" + purchase.getProducts().get(0));
            params.put("platform", "android");

            final boolean tryConnect = false;
            new PurchaseVerifier(this).verifyPurchase(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getOrderId(), params, new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    if (result.equals("finish")){
                        finish();
                    }else {
                        loadBilling();
                    }
                    return false;
                }
            }, true, tryConnect);
        } catch (JSONException e) {
            // A JSON failure while building the request is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onError(BillingClientWrapper.BillingError error){

    }
}
