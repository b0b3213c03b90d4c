/*
 * Shows the signed-in account with its plan limits and usage, and lets the user re-sync them.
 * onCreate builds the shared custom action bar, shows the stored login email and draws the stored
 * state through updateAccountViews. Tapping the sync row runs syncAccount. That method first makes
 * sure server settings are cached, fetching them and re-entering itself if not. It then queries
 * products and restores purchases on the shared billing client, saving a default account record
 * when nothing was bought. Purchases delivered to this activity as the billing listener go to a
 * verifier, and successful steps redraw the views from stored values.
 */
package com.cyvitia.zintego;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.cyvitia.zintego.helpers.BillingClientWrapper;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.SettingsSync;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PurchaseVerifier;
import unnamed.AccountInfo;
import unnamed.ResourceIds;
import unnamed.AppPreferences;
import unnamed.DataUsage;
import unnamed.LayoutRes;
import unnamed.StringResourceIds;
import unnamed.ProgressHelper;
import unnamed.ResultCallback2;
import androidx.core.content.ContextCompat;

public class ActivityAccount extends BaseActivityRotation implements View.OnClickListener, BillingClientWrapper.PurchaseListener {
    /**
     * This is the application's shared billing client, set in syncAccount only once server
     * settings exist. This activity registers itself on it as the purchase listener.
     */
    private BillingClientWrapper billingClient;

    /**
     * Elapsed-realtime stamp of the last accepted sync tap, starting at zero, used to drop rapid
     * repeat taps.
     */
    private long lastSyncTime;

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_account);

        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));

        // 16: show the custom view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);
        getSupportActionBar().setElevation(0);

        View customActionBarView = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        // The parent Toolbar's insets and padding are zeroed so the custom bar fills its width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView txtTitle = customActionBarView.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.settings_account_title);

        final View btnBack = customActionBarView.findViewById(ResourceIds.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the stored default login email; nothing later in this class updates this label.
        TextView account = findViewById(ResourceIds.txt_account);
        account.setText(AppPreferences.getDefaultEmailForLogin(this));

        // Draws plan name, limits and usage from stored values before any sync has run.
        updateAccountViews();

        findViewById(ResourceIds.container_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore taps within 500 ms of the previous one
                if (SystemClock.elapsedRealtime() - lastSyncTime < 500) {
                    // With the previous accepted tap at 10,000 ms, a tap at 10,300 ms returns
                    // here, while one at 10,600 ms passes and becomes the new stamp.
                    if (SystemClock.elapsedRealtime() > lastSyncTime) {
                        return;
                    }
                }
                lastSyncTime = SystemClock.elapsedRealtime();

                ((TextView) findViewById(ResourceIds.txt_gp_info)).setText(getString(StringResourceIds.loading));
                // The info label keeps the loading text until updateAccountViews overwrites it
                // after a successful restore.
                syncAccount();
            }
        });
    }

    /**
     * Sync runs in two phases. Without cached server settings it requests them, and it re-enters
     * itself only when the reply is the string "true" and the settings are then non-empty, so a
     * failed request ends the chain instead of looping.
     */
    private void syncAccount()
    {
        if (AppPreferences.getSettingsFromOurServer(this, 0).length() == 0) {
            ProgressHelper.show(this, getApplicationContext().getResources().getString(StringResourceIds.loading));
            SettingsSync.requestSettings(this, true, new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    if (result.equals("true")) {
                        if (AppPreferences.getSettingsFromOurServer(ActivityAccount.this, 0).length() > 0) {
                            syncAccount();
                        }
                    }
                    return false;
                }
            });
        } else {
            billingClient = ZintegoApplication.getBillingClient();
            // Registering this activity lets the client call onPurchase and onError below.
            billingClient.setPurchaseListener(this);

            // Products are queried first, and purchases are restored only inside that success
            // callback. A failed product query therefore skips the restore and only logs.
            billingClient.queryProductDetails(new BillingClientWrapper.ProductDetailsListener() {
                @Override
                public void onSuccess(List products) {
                    billingClient.restorePurchases(new BillingClientWrapper.PurchasesListener() {

                        @Override
                        public void onSuccess(List purchases) {
                            // No restored purchases sets the last subscription marker to "_", the
                            // same value onPurchase stores for a null purchase. A default
                            // AccountInfo is then saved, with the default invoice and estimate
                            // counts and empty names, times and product details.
                            if (purchases.size() == 0) {
                                AppPreferences.setLastSubscriptionSky(ActivityAccount.this, "_");
                            }

                            if (purchases.size() == 0) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("has_actual", "false");
                                    json.put("estimates_count", AppPreferences.getLastSubscriptionEstimatesCountDefault(ActivityAccount.this));
                                    json.put("invoices_count", AppPreferences.getLastSubscriptionInvoicesCountDefault(ActivityAccount.this));
                                    json.put("product_id", "default");
                                    json.put("period_type", "");
                                    json.put("name_ru", "");
                                    json.put("name_en", "");
                                    json.put("purchase_source", "");
                                    json.put("expiration_time", "");
                                    json.put("current_time", "");
                                    AccountInfo info = new AccountInfo(json);
                                    info.save(ActivityAccount.this);
                                } catch (JSONException e) {

                                }
                            }

                            // The redraw goes through runOnUiThread so it happens on the main
                            // thread, whatever thread delivers this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateAccountViews();
                                }
                            });
                        }

                        @Override
                        public void onFailure(BillingClientWrapper.BillingError error) {
                            // A restore failure only logs, leaving the loading text in place.
                            System.out.println("!!! queryActivePurchases onFailure");
                        }
                    }, true);
                }

                @Override
                public void onFailure(BillingClientWrapper.BillingError error) {
                    System.out.println("!!! onFailure queryProducts " + error.getMessage() + " " + error.toString());
                }
            });
        }
    }

    /**
     * A null purchase sets the stored subscription marker to "_" and stops. Otherwise the token,
     * order id, first product id and platform are packed into JSON and passed to PurchaseVerifier
     * together with that product and the purchase time. The views are redrawn when the verifier
     * reports back.
     */
    @Override
    public void onPurchase(Purchase purchase) {
        if (purchase == null) {
            AppPreferences.setLastSubscriptionSky(this, "_");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("purchase_token", "" + purchase.getPurchaseToken());
            json.put("order_id", "" + purchase.getOrderId());
            // Only the first product of the purchase is used; the "" + prefix turns a null token
            // or order id into the text "null".
            json.put("product_id", "" + purchase.getProducts().get(0));
            json.put("platform", "android");

            // This is computed from the stored account record before verification, so an account
            // that is not active passes true as the final verify argument.
            boolean forceSendSubscriptionInfo = !AccountInfo.getZintegoInfo(this).isActive();

            final PurchaseVerifier verifier = new PurchaseVerifier(this);
            verifier.verify(purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getOrderId(), json, new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    updateAccountViews();
                    return false;
                }
            }, true, forceSendSubscriptionInfo);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onError(BillingClientWrapper.BillingError error) {
        System.out.println("!!! PURCHASED onPurchaseSuccess ActivityPurchases error: " + error.toString());
    }

    /**
     * Redraws plan name, limits and usage only from stored preferences and account records, so it
     * can run after any sync step.
     */
    private void updateAccountViews()
    {
        final AccountInfo info = AccountInfo.getZintegoInfo(this);
        final AccountInfo gpInfo = AccountInfo.getGooglePlayInfo(this);

        int invoices_count = AppPreferences.getLastSubscriptionInvoicesCount(this);
        int invoices_count_default = AppPreferences.getLastSubscriptionInvoicesCountDefault(this);

        int estimates_count = AppPreferences.getLastSubscriptionEstimatesCount(this);
        int estimates_count_default = AppPreferences.getLastSubscriptionEstimatesCountDefault(this);

        // A Russian region language picks the Russian plan names, and any other language the
        // English ones. An empty store plan name shows the account_click_no string instead.
        if (Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).equals(Languages.RU)) {
            if (gpInfo.getNameRu().length() == 0) {
                ((TextView) findViewById(ResourceIds.txt_gp_info)).setText(getString(StringResourceIds.account_click_no));
            } else {
                ((TextView) findViewById(ResourceIds.txt_gp_info)).setText("" + gpInfo.getNameRu());
            }
            ((TextView) findViewById(ResourceIds.txt_zintego_info)).setText("" + info.getNameRu());
        } else {
            if (gpInfo.getNameEn().length() == 0) {
                ((TextView) findViewById(ResourceIds.txt_gp_info)).setText(getString(StringResourceIds.account_click_no));
            } else {
                ((TextView) findViewById(ResourceIds.txt_gp_info)).setText("" + gpInfo.getNameEn());
            }
            ((TextView) findViewById(ResourceIds.txt_zintego_info)).setText("" + info.getNameEn());
        }

        // -1 means no limit
        if (info.getLimit() == -1) {
            ((TextView) findViewById(ResourceIds.txt_details)).setText("" + getResources().getString(StringResourceIds.account_data_unlimit));
        } else {
            // With a limit set, the details show the last subscription's counts when the invoice
            // count differs from its default, else the default counts. For example, 50 stored
            // against a default of 5 shows 50 and the stored estimate count.
            if (invoices_count != invoices_count_default) {
                ((TextView) findViewById(ResourceIds.txt_details)).setText("" + getResources().getString(StringResourceIds.account_data, "" + invoices_count, "" + estimates_count));
            } else {
                ((TextView) findViewById(ResourceIds.txt_details)).setText("" + getResources().getString(StringResourceIds.account_data_default, "" + invoices_count_default, "" + estimates_count_default));
            }
        }

        // The same invoice comparison picks the usage text, passing false to DataUsage for a real
        // subscription and true for the default plan. The estimate counts never decide this
        // branch.
        if (invoices_count != invoices_count_default) {
            ((TextView) findViewById(ResourceIds.txt_details_used)).setText("" + getResources().getString(StringResourceIds.account_data_used, "" + DataUsage.getInvoicesUsed(this, false), "" + DataUsage.getEstimatesUsed(this, false)));
        } else {
            ((TextView) findViewById(ResourceIds.txt_details_used)).setText("" + getResources().getString(StringResourceIds.account_data_used_default, "" + DataUsage.getInvoicesUsed(this, true), "" + DataUsage.getEstimatesUsed(this, true)));
        }
    }
}
