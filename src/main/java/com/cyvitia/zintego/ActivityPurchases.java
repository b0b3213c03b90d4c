/*
 * Shows up to three subscription plans, lets the user pick one, and starts a Google Play purchase
 * or a subscription change for that plan. Plan data comes from settings cached by SettingsSync; if
 * none are cached, loadPurchases fetches them first and then calls itself again. The billing path
 * loads product details, restores the user's purchases into the static currentPurchase, then
 * builds or refreshes the cards on the UI thread and installs the real purchase handler. initViews
 * must run before updateCards and updateSelection, because both use the bound views and the
 * plan1–plan3 fields. A finished purchase arrives in onPurchase, is sent to PurchaseVerifier, and
 * then either closes the screen or reloads.
 */
package com.cyvitia.zintego;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cyvitia.zintego.helpers.BillingClientWrapper;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.SettingsSync;
import com.cyvitia.zintego.helpers.TariffPlan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import androidx.core.content.ContextCompat;
import unnamed.ProgressHelper;
import unnamed.PurchaseVerifier;
import unnamed.ResultCallback2;

/**
 * Acts as the click listener for the help row and the three plan buttons, and as the billing
 * wrapper's purchase listener, which loadPurchases registers.
 */
public class ActivityPurchases extends BaseActivityRotation implements View.OnClickListener, BillingClientWrapper.PurchaseListener {
    private Toast toast;
    /**
     * Static, so it is shared by every instance of this activity and outlives recreation. It holds
     * the latest restored purchase, whose token is used to replace a subscription instead of
     * buying a new one.
     */
    private static Purchase currentPurchase;
    BillingClientWrapper billingWrapper;
    private TariffPlan plan1;
    private TariffPlan plan2;
    private TariffPlan plan3;

    /**
     * Selection code: 0, 1 and 2 pick plan1, plan2 and plan3; 3 means the user already holds
     * plan3, so no card is highlighted and the purchase button does nothing.
     */
    int selectedPlan = 1; // default

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used by onClick to drop
     * taps less than 600 ms apart.
     */
    private long lastClickTime;

    ImageView selector1, selector2, selector3;

    ImageButton purchaseButton1, purchaseButton2, purchaseButton3;
    TextView subscriptionTitle1, subscriptionTitle2, subscriptionTitle3, subscriptionPeriod1, subscriptionPrice1, subscriptionShortPeriod1;
    TextView subscriptionPeriod2, subscriptionPrice2, subscriptionShortPeriod2, subscriptionPeriod3, subscriptionPrice3, subscriptionShortPeriod3;
    TextView subscriptionDescription1, subscriptionDescription2, subscriptionDescription3;
    TextView currentText;
    private void closeScreen() {

        this.finish();

    }

    @Override
    public void onBackPressed() {

        goBack();

    }

    private void goBack() {

        closeScreen();

    }

    @Override
    public void onClick(View v) {
        // Защита от повторных нажатий
        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }
        // The time is recorded before dispatch, so a throw from the unexpected-id branch still
        // counts as a click for the 600 ms window.
        lastClickTime = SystemClock.elapsedRealtime();

        // Opens an email chooser to support, addressed to the configured address, with device
        // brand, model, SDK level, a fixed version string and the user identity added under the
        // localized body text.
        if (v.getId() == R.id.help_container) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getApplicationContext().getResources().getString(R.string.settings_email_address) });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.settings_email_subject_help));

            String device = "\n\nPhone: " + Build.BRAND + ", " + Build.MODEL + "\nAndroid: " + Build.VERSION.SDK_INT + "," +
                    "\nVersion: 1.5.7.";

            // The login email is used only when both the V5 token and the default email are
            // non-empty; otherwise the user is reported as "Guest" followed by the guest id.
            String email = AppPreferences.getDefaultEmailForLogin(this);
            if (!(AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0)) {
                email = "Guest " + AppPreferences.getGuestId(this);
            }

            String body = "\n\nUser: " + email + "\n";

            emailIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.settings_email_text) + device + body);

            startActivity(Intent.createChooser(emailIntent, getApplicationContext().getResources().getString(R.string.settings_email_chooser_title)));
        }
        else if (v.getId() == R.id.btn_purchase_1) {
            // Plan buttons change only the highlight; the purchase itself starts from the
            // btn_current_variant handler, which reads selectedPlan when tapped.
            selectedPlan = 0;
            updateSelection();
        }
        else if (v.getId() == R.id.btn_purchase_2) {
            selectedPlan = 1;
            updateSelection();
        }
        else if (v.getId() == R.id.btn_purchase_3) {
            selectedPlan = 2;
            updateSelection();
        }
        else {
            // Only the help row and the three plan buttons register this listener, so any other id
            // throws.
            throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Has two phases. With no cached settings, it shows a spinner and fetches them, and on success
     * calls itself again. With settings present, it loads billing products and purchases and wires
     * the purchase button. updateSelection hides the spinner on success; the error branch hides it
     * directly.
     */
    private void loadPurchases() {

        // Slot 0 of our server's settings is used as the test for whether plan data is available
        // to TariffPlan.load.
        if (AppPreferences.getSettingsFromOurServer(this, 0).length() == 0) {
            ProgressHelper.show(this, getApplicationContext().getResources().getString(R.string.loading));

            SettingsSync.requestSettings(this,true, new ResultCallback2() {
                @Override
                public boolean onResult(String value) {
                    // A reload happens only when the sync reports "true" and the settings are
                    // really non-empty, so an empty response cannot loop back into another fetch.
                    if (value.equals("true") && AppPreferences.getSettingsFromOurServer(ActivityPurchases.this, 0).length() > 0) {
                        // This second call now takes the billing branch, because the settings
                        // check at its top passes.
                        loadPurchases();

                        if (AppPreferences.getSettingsFromOurServer(ActivityPurchases.this, 0).length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    plan1 = TariffPlan.load(ActivityPurchases.this, 0);
                                    plan2 = TariffPlan.load(ActivityPurchases.this, 1);
                                    plan3 = TariffPlan.load(ActivityPurchases.this, 2);

                                    // onCreate skips initViews when settings were missing, so
                                    // views are bound here the first time plans become available.
                                    if (selector1 == null) {
                                        initViews();
                                    }

                                    updateCards();
                                    updateSelection();
                                }
                            });
                        }
                    }
                    else {
                        // A new toast is made when there is none or its view is null. An existing
                        // toast is replaced only once it is no longer shown, so repeated failures
                        // do not stack toasts.
                        if (toast == null || toast.getView() == null) {
                            toast = Toast.makeText(ActivityPurchases.this, getString(R.string.error_something_settings), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        else if (!toast.getView().isShown()){
                            toast.cancel();
                            toast = null;
                            toast = Toast.makeText(ActivityPurchases.this, getString(R.string.error_something_settings), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        ProgressHelper.hide();
                    }

                    // The callback's return value is fixed at false on every path.
                    return false;
                }
            });
        }
        else {
            // Подключаемся к Google Play: грузим продукты и покупки пользователя
            billingWrapper = ZintegoApplication.getBillingClient();
            // Registering this activity makes onPurchase and onError receive results of purchase
            // and changeSubscription calls made through the shared wrapper from
            // ZintegoApplication.
            billingWrapper.setPurchaseListener(this);

            // Failures from the product query and from the purchase restore both leave the screen
            // unchanged: the cards are not refreshed and btn_current_variant keeps its price-error
            // toast.
            billingWrapper.queryProductDetails(new BillingClientWrapper.ProductDetailsListener() {
                @Override
                public void onFailure(BillingClientWrapper.BillingError error) {
                }

                @Override
                public void onSuccess(List productDetailsList) {
                    // currentPurchase is read when the purchase button is tapped, not when its
                    // handler is installed, so the restore result that is assigned here is what
                    // decides between a new purchase and a replacement.
                    billingWrapper.restorePurchases(new BillingClientWrapper.PurchasesListener() {
                        @Override
                        public void onFailure(BillingClientWrapper.BillingError error) {

                        }

                        @Override
                        public void onSuccess(List purchases) {
                            // With no purchases, the last subscription preference is set to "_";
                            // with one, it becomes currentPurchase; with several, the newest one
                            // wins.
                            if (purchases.size() == 0) {
                                AppPreferences.setLastSubscriptionSky(ActivityPurchases.this, "_");
                            }
                            else if (purchases.size() == 1) {
                                currentPurchase = (Purchase) purchases.get(0);
                            }
                            else {
                                // Берём самую позднюю покупку
                                long currentDate = 0;
                                // Keeps the index of the largest purchase time. For times 100, 300
                                // and 200, index ends at 1. A tie keeps the earlier entry, because
                                // the test is strict.
                                int index = 0;

                                for (int i = 0; i < purchases.size(); i++) {
                                    if (currentDate < ((Purchase) purchases.get(i)).getPurchaseTime()) {
                                        currentDate = ((Purchase) purchases.get(i)).getPurchaseTime();
                                        index = i;
                                    }
                                }

                                currentPurchase = (Purchase) purchases.get(index);
                            }
                        }
                    }, true);

                    // Runs on the UI thread because this callback may arrive on another thread and
                    // the code below touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If views are still unbound (settings were fetched after
                                // onCreate), plans are loaded and views bound before the cards are
                                // filled; otherwise only the card texts and states are refreshed.
                                if (selector1 == null) {
                                    plan1 = TariffPlan.load(ActivityPurchases.this, 0);
                                    plan2 = TariffPlan.load(ActivityPurchases.this, 1);
                                    plan3 = TariffPlan.load(ActivityPurchases.this, 2);

                                    initViews();
                                    updateCards();
                                }
                                else {
                                    updateCards();
                                }

                                if (selector1 != null) {
                                    updateSelection();
                                }

                                // Replaces the placeholder price-error listener set in initViews
                                // with the real purchase handler. It can do this only now, because
                                // the handler needs productDetailsList.
                                if (findViewById(R.id.btn_current_variant) != null) {
                                    findViewById(R.id.btn_current_variant).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Code 3 means the current plan is plan3 and there is
                                            // nothing higher to buy, so the tap is ignored.
                                            if (selectedPlan == 3) {
                                                // Пока ничего не делаем
                                            } else {
                                                // Maps selectedPlan to a product id, starting from
                                                // plan1 for code 0; codes 1 and 2 override it with
                                                // plan2 and plan3.
                                                String id = plan1.getProductId();

                                                if (selectedPlan == 1) {
                                                    id = plan2.getProductId();
                                                }

                                                if (selectedPlan == 2) {
                                                    id = plan3.getProductId();
                                                }

                                                // Scans the whole list, so if a product id repeats,
                                                // the last match is used; index stays -1 when the id
                                                // is absent, and then nothing is started.
                                                int index = -1;
                                                for (int i = 0; i < productDetailsList.size(); i++) {
                                                    if (((ProductDetails) productDetailsList.get(i)).getProductId().equals(id)) {
                                                        index = i;
                                                    }
                                                }

                                                // Without a known purchase, this starts a fresh
                                                // purchase flow. With one, its token goes into
                                                // SubscriptionUpdateParams, so Play swaps the
                                                // subscription instead of adding a second one.
                                                if (currentPurchase == null) {
                                                    if (index >= 0) {
                                                        billingWrapper.purchase(ActivityPurchases.this, (ProductDetails) productDetailsList.get(index));
                                                    }
                                                }
                                                else {
                                                    if (index >= 0) {
                                                        // Замена текущей подписки на выбранную
                                                        BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(currentPurchase.getPurchaseToken()).setReplaceProrationMode(1).build();
                                                        // Replacement mode value 1 is passed to the billing
                                                        // library with the old token. The result comes back
                                                        // through onPurchase.
                                                        billingWrapper.changeSubscription(ActivityPurchases.this, (ProductDetails) productDetailsList.get(index), updateParams);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets up the custom action bar and starts loadPurchases. If plan settings are already cached,
     * it also builds the cards at once, so the screen is filled before billing data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchases);
        setupEdgeToEdge(findViewById(R.id.container));

        // Setup Actionbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_purchases);

        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        // Zero insets and padding on the Toolbar parent let the custom action bar view fill the
        // bar's full width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0);

        TextView title = view.findViewById(R.id.txt_action_title);
        title.setText(R.string.purchases_title);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Called before views are bound. The billing branch posts its UI work to the UI thread and
        // checks selector1 for null, so it works whether or not the block below has already bound
        // the views.
        loadPurchases();

        if (AppPreferences.getSettingsFromOurServer(this, 0).length() > 0) {
            plan1 = TariffPlan.load(this, 0);
            plan2 = TariffPlan.load(this, 1);
            plan3 = TariffPlan.load(this, 2);

            initViews();
            updateCards();
            updateSelection();
        }
    }

    /**
     * Binds every card view and sets click listeners. Plan fields must be loaded before
     * updateCards or updateSelection runs after this.
     */
    private void initViews() {
        selector1 = findViewById(R.id.selector_purchase_1);
        selector2 = findViewById(R.id.selector_purchase_2);
        selector3 = findViewById(R.id.selector_purchase_3);

        purchaseButton1 = findViewById(R.id.btn_purchase_1);
        purchaseButton2 = findViewById(R.id.btn_purchase_2);
        purchaseButton3 = findViewById(R.id.btn_purchase_3);

        subscriptionTitle1 = findViewById(R.id.subscription_title_1);
        subscriptionTitle2 = findViewById(R.id.subscription_title_2);
        subscriptionTitle3 = findViewById(R.id.subscription_title_3);

        subscriptionPeriod1 = findViewById(R.id.subscription_text_1_1);
        subscriptionPrice1 = findViewById(R.id.subscription_text_1_2);
        subscriptionShortPeriod1 = findViewById(R.id.subscription_text_1_3);

        subscriptionPeriod2 = findViewById(R.id.subscription_text_2_1);
        subscriptionPrice2 = findViewById(R.id.subscription_text_2_2);
        subscriptionShortPeriod2 = findViewById(R.id.subscription_text_2_3);

        subscriptionPeriod3 = findViewById(R.id.subscription_text_3_1);
        subscriptionPrice3 = findViewById(R.id.subscription_text_3_2);
        subscriptionShortPeriod3 = findViewById(R.id.subscription_text_3_3);

        subscriptionDescription1 = findViewById(R.id.subscription_text_description_1);
        subscriptionDescription2 = findViewById(R.id.subscription_text_description_2);
        subscriptionDescription3 = findViewById(R.id.subscription_text_description_3);

        currentText = findViewById(R.id.current_text);

        findViewById(R.id.help_container).setOnClickListener(this);

        purchaseButton1.setOnClickListener(this);
        purchaseButton2.setOnClickListener(this);
        purchaseButton3.setOnClickListener(this);

        // Placeholder until product details load: a tap only shows a price error toast, using the
        // same toast reuse rule as in loadPurchases. loadPurchases later replaces this listener.
        findViewById(R.id.btn_current_variant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast == null || toast.getView() == null) {
                    toast = Toast.makeText(ActivityPurchases.this, getString(R.string.error_something_prices), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (!toast.getView().isShown()){
                    toast.cancel();
                    toast = null;
                    toast = Toast.makeText(ActivityPurchases.this, getString(R.string.error_something_prices), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * Resets the "current plan" badges and disables plans that would not raise the account's
     * invoice limit. It then marks the current plan, adjusts selectedPlan, and fills each card's
     * title, price, period and description.
     */
    private void updateCards() {
        findViewById(R.id.container_current_1).setVisibility(View.GONE);
        findViewById(R.id.container_current_2).setVisibility(View.GONE);
        findViewById(R.id.container_current_3).setVisibility(View.GONE);

        // A plan stays selectable only when the account limit is not -1 and is below the plan's
        // invoice count, or the plan's count is -1. For example, limit 10 and count 5 disables it;
        // limit 10 and count 50 keeps it. An account limit of -1 disables all three plans.
        AccountInfo accountInfo = AccountInfo.getInstance(this);

        // Тарифы не выше текущего выбрать нельзя
        if (!(accountInfo.getInvoicesLimit() != -1 && (accountInfo.getInvoicesLimit() < plan1.getInvoicesCount() || plan1.getInvoicesCount() == -1))) {
            selector1.setVisibility(View.GONE);
            purchaseButton1.setEnabled(false);
        }
        else {
            // Only when plan1 is still available is a scroll scheduled 155 ms later on the main
            // looper, after the views have had time to lay out.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCenter();
                }
            }, 155);
        }

        // Plans are ordered, so when plan2 is not an upgrade, plan1 is also disabled, even if its
        // own check passed.
        if (!((accountInfo.getInvoicesLimit() != -1) && (accountInfo.getInvoicesLimit() < plan2.getInvoicesCount() || plan2.getInvoicesCount() == -1))) {
            selector1.setVisibility(View.GONE);
            purchaseButton1.setEnabled(false);

            selector2.setVisibility(View.GONE);
            purchaseButton2.setEnabled(false);
        }

        // When plan3 is not an upgrade, all three cards lose their selectors and buttons.
        if (!((accountInfo.getInvoicesLimit() != -1) && (accountInfo.getInvoicesLimit() < plan3.getInvoicesCount() || plan3.getInvoicesCount() == -1))) {
            selector1.setVisibility(View.GONE);
            purchaseButton1.setEnabled(false);

            selector2.setVisibility(View.GONE);
            purchaseButton2.setEnabled(false);

            selector3.setVisibility(View.GONE);
            purchaseButton3.setEnabled(false);
        }

        // Помечаем тариф, на котором сейчас пользователь
        boolean isCurrentFirst = false;
        // The subscription product id is compared with each plan's id in order, and later matches
        // win: plan1 moves a selection of 0 to 1, plan2 forces 2, and plan3 forces 3.
        boolean isCurrentSecond = false;
        boolean isCurrentThird = false;
        if (accountInfo.getSubscriptionProductId().equals(plan1.getProductId())) {
            isCurrentFirst = true;
            if (selectedPlan == 0) {
                selectedPlan = 1;
            }
        }

        if (accountInfo.getSubscriptionProductId().equals(plan2.getProductId())) {
            isCurrentSecond = true;
            selectedPlan = 2;           // при любом раскладе
        }

        if (accountInfo.getSubscriptionProductId().equals(plan3.getProductId())) {
            isCurrentThird = true;
            selectedPlan = 3;
        }

        // Первый тариф
        try {
            // Each card is filled inside its own try block, so an exception on one card leaves the
            // others filled.
            if (isCurrentFirst) {
                findViewById(R.id.container_current_1).setVisibility(View.VISIBLE);
            }

            // The name is chosen by the saved region language: Russian names for RU, English for
            // every other language.
            if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)) {
                subscriptionTitle1.setText(plan1.getNameRu());
            }
            else {
                subscriptionTitle1.setText(plan1.getNameEn());
            }

            // For "month" plans, the Play price gets a trailing slash and is followed by the
            // localized month labels. Any other period type is shown as its raw string, with an
            // empty short label.
            if (plan1.getPeriodType().equals("month")) {
                subscriptionPrice1.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan1.getProductId()) + "/");
                subscriptionPeriod1.setText(getString(R.string.purchases_month));
                subscriptionShortPeriod1.setText(getString(R.string.purchases_month_short));
            }
            else {
                subscriptionPrice1.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan1.getProductId()));
                subscriptionPeriod1.setText(plan1.getPeriodType());
                subscriptionShortPeriod1.setText("");
            }

            int invoices = plan1.getInvoicesCount();
            int estimates = plan1.getEstimatesCount();

            String invoicesDescription = getString(R.string.purchases_bottom_up_to) + " " + invoices;
            String estimatesDescription = getString(R.string.purchases_bottom_up_to) + " " + estimates;

            // A count of -1 means unlimited and replaces the "up to N" text, so a plan with 100
            // invoices and -1 estimates reads "up to 100" and "unlimited".
            if (invoices == -1) {
                invoicesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            if (estimates == -1) {
                estimatesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            // Each card uses its own format string and fills it with the invoice and estimate
            // phrases.
            subscriptionDescription1.setText(getString(R.string.purchases_bottom_1, invoicesDescription, estimatesDescription));
        }
        catch (Exception e) { }

        // Второй тариф
        try {
            if (isCurrentSecond) {
                findViewById(R.id.container_current_2).setVisibility(View.VISIBLE);
            }

            if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)) {
                subscriptionTitle2.setText(plan2.getNameRu());
            }
            else {
                subscriptionTitle2.setText(plan2.getNameEn());
            }

            if (plan2.getPeriodType().equals("month")) {
                subscriptionPrice2.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan2.getProductId()) + "/");
                subscriptionPeriod2.setText(getString(R.string.purchases_month));
                subscriptionShortPeriod2.setText(getString(R.string.purchases_month_short));
            }
            else {
                subscriptionPrice2.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan2.getProductId()));
                subscriptionPeriod2.setText(plan2.getPeriodType());
                subscriptionShortPeriod2.setText("");
            }

            int invoices = plan2.getInvoicesCount();
            int estimates = plan2.getEstimatesCount();

            String invoicesDescription = getString(R.string.purchases_bottom_up_to) + " " + invoices;
            String estimatesDescription = getString(R.string.purchases_bottom_up_to) + " " + estimates;

            if (invoices == -1) {
                invoicesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            if (estimates == -1) {
                estimatesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            subscriptionDescription2.setText(getString(R.string.purchases_bottom_2, invoicesDescription, estimatesDescription));
        }
        catch (Exception e) { }

        // Третий тариф
        try {
            if (isCurrentThird) {
                findViewById(R.id.container_current_3).setVisibility(View.VISIBLE);
            }

            if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)) {
                subscriptionTitle3.setText(plan3.getNameRu());
            }
            else {
                subscriptionTitle3.setText(plan3.getNameEn());
            }

            if (plan3.getPeriodType().equals("month")) {
                subscriptionPrice3.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan3.getProductId()) + "/");
                subscriptionPeriod3.setText(getString(R.string.purchases_month));
                subscriptionShortPeriod3.setText(getString(R.string.purchases_month_short));

            }
            else {
                subscriptionPrice3.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan3.getProductId()));
                subscriptionPeriod3.setText(plan3.getPeriodType());
                subscriptionShortPeriod3.setText("");
            }

            int invoices = plan3.getInvoicesCount();
            int estimates = plan3.getEstimatesCount();

            String invoicesDescription = getString(R.string.purchases_bottom_up_to) + " " + invoices;
            String estimatesDescription = getString(R.string.purchases_bottom_up_to) + " " + estimates;

            if (invoices == -1) {
                invoicesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            if (estimates == -1) {
                estimatesDescription = getString(R.string.purchases_bottom_unlimited);
            }

            subscriptionDescription3.setText(getString(R.string.purchases_bottom_3, invoicesDescription, estimatesDescription));
        }
        catch (Exception e) { }
    }

    /**
     * Scrolls the horizontal card strip so the 640 dp wide content is centred on screen. Nothing
     * moves when the screen is at least as wide as the content.
     */
    private void scrollToCenter() {
        HorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll);
        LinearLayout linearLayout = findViewById(R.id.container_linear);

        DisplayMetrics display = this.getResources().getDisplayMetrics();
        // Converts 640 dp to pixels; at density 2.0 this gives 1280 px.
        float deviceDensity = 640 * display.density; // Это 640dp в пикселях
        // Half of the overflow: for 1280 px of content on a 1080 px screen, this gives (1280 -
        // 1080) / 2 = 100 px.
        int margin = (int) ((deviceDensity - display.widthPixels) / 2); // Считаем отступ в пикселях от левого края

        if (margin > 0) {
            horizontalScrollView.scrollTo(margin, 0);
        }
    }

    /**
     * Highlights the card for selectedPlan in blue with white text, shows the other cards in white
     * and gray, and puts the selected plan's Play price into currentText.
     */
    private void updateSelection() {
        if (selectedPlan == 0) {
            selector1.setImageResource(R.drawable.selector_on_blue);
            selector2.setImageResource(R.drawable.selector_on_white);
            selector3.setImageResource(R.drawable.selector_on_white);

            purchaseButton1.setBackgroundResource(R.drawable.btn_shape_blue);
            purchaseButton2.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton3.setBackgroundResource(R.drawable.btn_shape_white_border);

            subscriptionPeriod1.setTextColor(getColor(R.color.white));
            subscriptionPrice1.setTextColor(getColor(R.color.white));
            subscriptionShortPeriod1.setTextColor(getColor(R.color.white));

            subscriptionPeriod2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod2.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod3.setTextColor(getColor(R.color.text_gray_color));

            currentText.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan1.getProductId()));
        }
        else if (selectedPlan == 1) {
            selector1.setImageResource(R.drawable.selector_on_white);
            selector2.setImageResource(R.drawable.selector_on_blue);
            selector3.setImageResource(R.drawable.selector_on_white);

            purchaseButton1.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton2.setBackgroundResource(R.drawable.btn_shape_blue);
            purchaseButton3.setBackgroundResource(R.drawable.btn_shape_white_border);

            subscriptionPeriod1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod1.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod2.setTextColor(getColor(R.color.white));
            subscriptionPrice2.setTextColor(getColor(R.color.white));
            subscriptionShortPeriod2.setTextColor(getColor(R.color.white));

            subscriptionPeriod3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod3.setTextColor(getColor(R.color.text_gray_color));

            currentText.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan2.getProductId()));
        }
        else if (selectedPlan == 2) {
            selector1.setImageResource(R.drawable.selector_on_white);
            selector2.setImageResource(R.drawable.selector_on_white);
            selector3.setImageResource(R.drawable.selector_on_blue);

            purchaseButton1.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton2.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton3.setBackgroundResource(R.drawable.btn_shape_blue);

            subscriptionPeriod1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod1.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod2.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod3.setTextColor(getColor(R.color.white));
            subscriptionPrice3.setTextColor(getColor(R.color.white));
            subscriptionShortPeriod3.setTextColor(getColor(R.color.white));

            currentText.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan3.getProductId()));
        }
        else if (selectedPlan == 3) {
            // Code 3 highlights no card, but currentText still shows plan3's price, because that
            // is the plan the user holds.
            selector1.setImageResource(R.drawable.selector_on_white);
            selector2.setImageResource(R.drawable.selector_on_white);
            selector3.setImageResource(R.drawable.selector_on_white);

            purchaseButton1.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton2.setBackgroundResource(R.drawable.btn_shape_white_border);
            purchaseButton3.setBackgroundResource(R.drawable.btn_shape_white_border);

            subscriptionPeriod1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice1.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod1.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice2.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod2.setTextColor(getColor(R.color.text_gray_color));

            subscriptionPeriod3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionPrice3.setTextColor(getColor(R.color.text_gray_color));
            subscriptionShortPeriod3.setTextColor(getColor(R.color.text_gray_color));

            currentText.setText(AppPreferences.getPriceOfSubscriptionFromGp(this, plan3.getProductId()));
        }

        // Hides the loading spinner on every call, including the one that closes the spinner shown
        // while settings were being fetched.
        ProgressHelper.hide();
    }

    @Override
    public void onPurchase(Purchase purchase) {
        // A null purchase sets the last subscription preference to "_", the same as finding no
        // purchases during restore.
        if (purchase == null) {
            AppPreferences.setLastSubscriptionSky(this, "_");
        }
        else {
            // Builds the data sent for verification: purchase token, order id, first product id
            // and platform; the + "" turns a null value into the text "null".
            JSONObject extraData = new JSONObject();
            try {
                extraData.put("purchase_token", purchase.getPurchaseToken() + "");
                extraData.put("order_id", purchase.getOrderId() + "");
                extraData.put("product_id", purchase.getProducts().get(0) + "");
                extraData.put("platform", "android");

                PurchaseVerifier verifier = new PurchaseVerifier(this);
                // Only the first product of the purchase is verified. A result of "finish" closes
                // the screen; any other result reloads settings and billing data so the cards show
                // the new plan.
                verifier.verify(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getOrderId(), extraData, new ResultCallback2() {
                    @Override
                    public boolean onResult(String value) {
                        // Закрываем экран либо перезагружаем тарифы
                        if (value.equals("finish")) {
                            finish();
                        }
                        else {
                            loadPurchases();
                        }

                        return false;
                    }
                }, true, false);

            } catch (JSONException e) {
                // A JSONException from the put calls is rethrown as an unchecked RuntimeException,
                // which stops the verify call.
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    public void onError(BillingClientWrapper.BillingError error) {
    }
}
