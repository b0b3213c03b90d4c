/*
 * Receives the product details query started by loadPlans. On success it starts a purchase
 * restore, handled by PurchaseQueryCallback, and posts a ProductsUiUpdater to the UI thread with
 * the returned products.
 */
package com.cyvitia.zintego;

import com.cyvitia.zintego.helpers.BillingClientWrapper;

import java.util.List;

class PlansLoadListener implements BillingClientWrapper.ProductDetailsListener {

    final ActivityPurchasesNew activity;

    PlansLoadListener(ActivityPurchasesNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(BillingClientWrapper.BillingError error) {

    }

    @Override
    public void onSuccess(List products) {

        activity.billingWrapper.restorePurchases(
                new PurchaseQueryCallback(this),
                true
        );

        activity.runOnUiThread(new ProductsUiUpdater(this, products));
    }
}
