/*
 * Receives restored purchases and stores the most recent one in
 * ActivityPurchasesNew.pendingPurchase; no purchases stores "_" as the last subscription instead.
 */
package com.cyvitia.zintego;

import com.android.billingclient.api.Purchase;
import com.cyvitia.zintego.helpers.BillingClientWrapper;

import java.util.List;

import unnamed.AppPreferences;

class PurchaseQueryCallback implements BillingClientWrapper.PurchasesListener {
    final PlansLoadListener listener;

    PurchaseQueryCallback(PlansLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List purchases) {
        if (purchases.size() == 0) {
            // With nothing owned, pendingPurchase keeps its earlier value, and the buy button
            // starts a new purchase if that value is null.
            AppPreferences.setLastSubscriptionSky(this.listener.activity, "_");
            return;
        }

        int currentIndex = 0;
        int lastPurchase = 0;
        if (purchases.size() == 1) {
            ActivityPurchasesNew.pendingPurchase = (Purchase)purchases.get(0);
        } else {
            // keep the purchase with the latest time value
            long latestTime = 0L;

            // Strict "<" keeps the first of equal times, for example times 5, 9, 9 choose index 1;
            // if every time is 0, index 0 is kept.
            for(; currentIndex < purchases.size(); ++currentIndex) {
                if (latestTime < ((Purchase)purchases.get(currentIndex)).getPurchaseTime()) {
                    latestTime = ((Purchase)purchases.get(currentIndex)).getPurchaseTime();
                    lastPurchase = currentIndex;
                }
            }

            ActivityPurchasesNew.pendingPurchase = (Purchase)purchases.get(lastPurchase);
        }

    }

    @Override
    public void onFailure(BillingClientWrapper.BillingError error) {
    }
}
