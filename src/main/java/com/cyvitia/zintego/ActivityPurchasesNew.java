/*
 * Builds the subscription screen that offers two plans and starts their purchase through the
 * billing wrapper. If plan settings are not yet cached, loadPlans fetches them from the server
 * first and calls itself again. Otherwise it queries product details, and PlansLoadListener then
 * fills the texts, prices and selectors on the UI thread. The selectors double as a flag that the
 * plan views are already built, so each filling path checks selectorOne before calling
 * setupVariantButtons. A completed purchase arrives in onPurchase, where it is checked on the
 * server and then either closes the screen or reloads the plans.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.cyvitia.zintego.helpers.BillingClientWrapper;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.SettingsSync;
import com.cyvitia.zintego.helpers.TariffPlan;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.ProgressHelper;
import unnamed.PurchaseVerifier;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

public class ActivityPurchasesNew extends BaseActivityRotation implements View.OnClickListener, BillingClientWrapper.PurchaseListener {

    /**
     * Taken from the application-wide client only in the settings-present branch of loadPlans;
     * PlansLoadListener and VariantClickListener reach it through this field, so it must be set
     * before product details are queried.
     */
    BillingClientWrapper billingWrapper;

    TariffPlan monthPlan;
    TariffPlan yearPlan;
    /**
     * 0 picks the yearly plan (first button) and 1 the monthly plan; VariantClickListener reads
     * this to choose the product, and the screen opens on 1.
     */
    int selectedIndex = 1;

    /**
     * Null until setupVariantButtons runs, which the asynchronous callbacks use to tell whether
     * the plan views still need building.
     */
    ImageView selectorOne, selectorTwo;

    /**
     * Kept so a repeated error creates a new toast only when the previous one is no longer on
     * screen, instead of stacking them.
     */
    Toast toast;

    private long lastClickTime;

    /**
     * Two-phase load: with no cached settings it shows a spinner and requests them, and the
     * callback re-enters this method once they exist; with settings it registers for purchases and
     * queries product details.
     */
    void loadPlans() {
        if (AppPreferences.getSettingsFromOurServer(this,0).length() == 0) {

            //show progress bar
            ProgressHelper.show( ActivityPurchasesNew.this,getApplicationContext().getResources().getString(StringResourceIds.loading));

            SettingsSync.requestSettings(
                    ActivityPurchasesNew.this,
                    true,
                    new ResultCallback2() {
                        @Override
                        public boolean onResult(String str) {
                            // Success needs both the "true" reply and a non-empty cache; the
                            // second call below then takes the billing branch instead of looping.
                            if (str.equals("true")
                                    && AppPreferences.getSettingsFromOurServer(ActivityPurchasesNew.this,0).length() > 0) {

                                loadPlans();
                                if ( AppPreferences.getSettingsFromOurServer(ActivityPurchasesNew.this,0).length() > 0){
                                    // The callback may run off the main thread, so all view
                                    // updates are posted to the UI thread.
                                    runOnUiThread(
                                            new Runnable() {
                                                public void run() {
                                                    loadTariffPlans();
                                                    if (selectorOne == null) {
                                                        setupVariantButtons();
                                                    }
                                                    updateTexts();
                                                    updateSelection();
                                                }
                                            }
                                    );
                                }

                            } else {

                                // A visible error toast is left alone; a hidden or finished one is
                                // replaced so the message shows again.
                                if (toast != null && toast.getView() != null) {
                                    if (!toast.getView().isShown()) {
                                        toast.cancel();
                                        toast = null;
                                        toast = Toast.makeText(ActivityPurchasesNew.this, getString(StringResourceIds.error_something_settings), 0);
                                        toast.show();
                                    }
                                } else {
                                    toast = Toast.makeText(ActivityPurchasesNew.this, getString(StringResourceIds.error_something_settings), 0);
                                    toast.show();
                                }

                                // Only the failure path hides the spinner here; on success
                                // updateSelection hides it.
                                ProgressHelper.hide();
                            }
                            return false;
                        }
                    }
            );
        } else {

            // Registering this activity means later purchase results come to onPurchase.
            billingWrapper = ZintegoApplication.getBillingClient();
            billingWrapper.setPurchaseListener(this);

            billingWrapper.queryProductDetails(new PlansLoadListener(ActivityPurchasesNew.this));

        }

    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px.
     */
    public static float dpToPx(float f, Context context) {
        return (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f) * f;
    }

    /**
     * Configures the custom action bar and button listeners, then starts loading; when settings
     * are already cached, the plan views are filled right away, without waiting for the billing
     * callback.
     */
    void setupViews() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_purchases_banners);
        View customView = getSupportActionBar().getCustomView();
        ((TextView) customView.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.subscription_plan_title);
        Toolbar toolbar = (Toolbar) customView.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0);
        findViewById(ResourceIds.btn_purchase_1).setOnClickListener(this);
        findViewById(ResourceIds.btn_purchase_2).setOnClickListener(this);
        customView.findViewById(ResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityPurchasesNew.this.closeScreen();
            }
        });
        loadPlans();
        if (AppPreferences.getSettingsFromOurServer(this,0).length() > 0){
            loadTariffPlans();
            setupVariantButtons();
            updateTexts();
            updateSelection();
        }
    }

    /**
     * btn_current_variant first only shows a price error toast; ProductsUiUpdater replaces this
     * listener with VariantClickListener once product details have arrived.
     */
    void setupVariantButtons() {
        selectorOne = (ImageView) findViewById(ResourceIds.selector_purchase_1);
        selectorTwo = (ImageView) findViewById(ResourceIds.selector_purchase_2);
        findViewById(ResourceIds.btn_current_variant).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (toast == null || toast.getView() == null) {
                    toast = Toast.makeText(ActivityPurchasesNew.this, getString(StringResourceIds.error_something_prices), 0);
                    toast.show();
                    return;
                }
                if (!toast.getView().isShown()) {
                    toast.cancel();
                    toast = null;
                    toast = Toast.makeText(ActivityPurchasesNew.this, getString(StringResourceIds.error_something_prices), 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * The "plan_num" extra picks which pair of stored slots to load: 1 gives slots 0 and 3, 2
     * gives 1 and 4, and any other value gives 2 and 5. getExtras() must not be null.
     */
    void loadTariffPlans() {
        if (getIntent().getExtras().getInt("plan_num") == 1) {
            monthPlan = TariffPlan.load(this, 0);
            yearPlan = TariffPlan.load(this, 3);
        } else if (getIntent().getExtras().getInt("plan_num") == 2) {
            monthPlan = TariffPlan.load(this, 1);
            yearPlan = TariffPlan.load(this, 4);
        } else {
            monthPlan = TariffPlan.load(this, 2);
            yearPlan = TariffPlan.load(this, 5);
        }
    }

    /**
     * Needs both plans loaded: the price views read monthPlan and yearPlan without null checks.
     */
    void updateTexts() {
        if (monthPlan != null) {
            if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)) {
                ((TextView) findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " + monthPlan.getNameRu());
            } else {
                ((TextView) findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " + monthPlan.getNameEn());
            }
            ((TextView) findViewById(ResourceIds.btn_text)).setText(getString(StringResourceIds.purchases_upgrade_to) + " " + monthPlan.getNameEn());
        }
        ((TextView) findViewById(ResourceIds.subscription_text_price_year)).setText(yearPlan.getPrice());
        ((TextView) findViewById(ResourceIds.subscription_text_price_month)).setText(monthPlan.getPrice());
        ((TextView) findViewById(ResourceIds.subscription_text_price_period_year)).setText(" " + getString(StringResourceIds.purchases_year_short2));
        ((TextView) findViewById(ResourceIds.subscription_text_price_period_month)).setText(" " + getString(StringResourceIds.purchases_month_short2));
        ((TextView) findViewById(ResourceIds.subscription_text_price_description_year)).setText(getString(StringResourceIds.purchases_year_billing));
        ((TextView) findViewById(ResourceIds.subscription_text_price_description_month)).setText(getString(StringResourceIds.purchases_month_billing));

        // percentage saved by the yearly plan compared to twelve monthly payments
        int savePercent = 0;
        try {
            // Yearly price over twelve months, as a share of the monthly price, subtracted from
            // 100 and rounded. For example, year 100 and month 10 give 100 − 83.33 = 16.67, plus
            // 0.5 gives 17.
            savePercent = (int) ((100.0f - ((Float.parseFloat(yearPlan.getPrice()) / 12.0f) / Float.parseFloat(monthPlan.getPrice())) * 100.0f) + 0.5f);
        } catch (Exception e) {
            System.out.println("!!! eror in parse float 1 " + e.getMessage());
            // Used when either price string does not parse as a plain number.
            savePercent = 17;
        }

        ((TextView) findViewById(ResourceIds.subscription_text_save)).setText(getString(StringResourceIds.purchases_year_save) + " " + savePercent + '%');
        TextView textView = (TextView) findViewById(ResourceIds.subscription_text_save);
        // A label longer than nine characters is shrunk to 10 dp, set in pixels through unit 0.
        if (textView.getText().length() > 9) {
            textView.setTextSize(0, dpToPx(10.0f, this));
        }
    }

    /**
     * Needs setupVariantButtons to have run first. It also ends the loading spinner started in
     * loadPlans.
     */
    void updateSelection() {
        if (selectedIndex == 0) {
            selectorOne.setImageResource(R.drawable.selector_on_green);
            selectorTwo.setImageResource(R.drawable.selector_on_gray);
        } else {

            selectorOne.setImageResource(R.drawable.selector_on_gray);
            selectorTwo.setImageResource(R.drawable.selector_on_green);
        }

        ProgressHelper.hide();
    }

    private void closeScreen() {
        exit();
    }

    /**
     * A null purchase stores "_" as the last subscription. Otherwise the token, order id and first
     * product id are sent for verification.
     */
    @Override
    public void onPurchase(Purchase purchase) {

        if (purchase == null){
            AppPreferences.setLastSubscriptionSky(this,"_");
        } else {
            JSONObject mData = new JSONObject();

            try {
                mData.put("purchase_token", "" + purchase.getPurchaseToken());
                mData.put("order_id", "" + purchase.getOrderId());
                mData.put("product_id", "" + purchase.getProducts().get(0) );
                mData.put("platform", "android");

                PurchaseVerifier verifier = new PurchaseVerifier(this);

                verifier.verify(

                        (String) purchase.getProducts().get(0),
                        purchase.getPurchaseTime(),
                        purchase.getOrderId(),
                        mData,
                        new ResultCallback2() {
                            @Override
                            public boolean onResult(String str) {

                                String result = str;

                                // "finish" closes the screen; any other result reloads plans so
                                // the offer reflects the new state.
                                if(result.equals("finish")){
                                    finish();
                                } else {
                                    loadPlans();
                                }

                                return false;
                            }
                        },
                        true,
                        false
                );
            } catch (JSONException e) {
                // A failure to build the JSON is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onError(BillingClientWrapper.BillingError error) {

    }

    /**
     * Static and shared across instances: PurchaseQueryCallback stores the newest owned purchase
     * here, and VariantClickListener switches from a new purchase to a subscription change when it
     * is set.
     */
    static Purchase pendingPurchase;

    private void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    public void onClick(View view) {
        // Taps within 400 ms of the last accepted one are ignored (last 1000, taps at 1300
        // dropped, 1400 accepted). A clock reading at or below lastClickTime is also accepted.
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 400 || SystemClock.elapsedRealtime() <= this.lastClickTime) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            int id = view.getId();
            if (id == ResourceIds.btn_purchase_1) {
                this.selectedIndex = 0;
                updateSelection();
            } else if (id == ResourceIds.btn_purchase_2) {
                this.selectedIndex = 1;
                updateSelection();
            }
        }
    }

    /**
     * The layout is inflated again and setupViews runs again, so listeners, selectors and a fresh
     * plan load all target the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setContentView(LayoutRes.activity_purchases_new);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        setupViews();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_purchases_new);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        setupViews();
    }
}
