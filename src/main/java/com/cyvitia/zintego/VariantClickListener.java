/*
 * Starts billing for the selected plan, matching its product id against the loaded product
 * details; with an owned purchase stored, it asks for a subscription change instead of a new
 * purchase.
 */
package com.cyvitia.zintego;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

class VariantClickListener implements View.OnClickListener {
    final ProductsUiUpdater updater;

    VariantClickListener(ProductsUiUpdater updater) {
        this.updater = updater;
    }

    public void onClick(View view) {
        // The yearly plan is the default; selectedIndex 1 switches to the monthly plan.
        String productId = this.updater.listener.activity.yearPlan.getProductId();

        if (this.updater.listener.activity.selectedIndex == 1) {
            productId = this.updater.listener.activity.monthPlan.getProductId();
        }

        int productIndex = -1;

        int i;
        // The scan does not stop early, so the last matching product wins; with no match the index
        // stays -1 and the click does nothing.
        for(i = 0; i < this.updater.products.size(); ++i) {
            ProductDetails product = (ProductDetails)this.updater.products.get(i);

            if (product.getProductId().equals(productId)) {
                productIndex = i;
            }
        }

        if (ActivityPurchasesNew.pendingPurchase == null) {
            if (productIndex >= 0) {
                ProductsUiUpdater currentUpdater = this.updater;
                currentUpdater.listener.activity.billingWrapper.purchase(
                        currentUpdater.listener.activity, (ProductDetails)this.updater.products.get(productIndex)
                );
            }

        } else if (productIndex >= 0) {
            // The stored purchase's token identifies the subscription being replaced by the chosen
            // product.
            BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(
                    ActivityPurchasesNew.pendingPurchase.getPurchaseToken()).setReplaceProrationMode(1).build();
            ProductsUiUpdater currentUpdater = this.updater;
            currentUpdater.listener.activity.billingWrapper.changeSubscription(
                    currentUpdater.listener.activity, (ProductDetails)this.updater.products.get(productIndex), updateParams);
        }
    }
}
