/*
 * Fills the plan screen on the UI thread once product details are known, then wires the buy button
 * to VariantClickListener, which reuses this updater's product list.
 */
package com.cyvitia.zintego;

import java.util.List;

import unnamed.ResourceIds;

class ProductsUiUpdater implements Runnable {
    final PlansLoadListener listener;
    final List products;

    ProductsUiUpdater(PlansLoadListener listener, List products) {
        this.listener = listener;
        this.products = products;
    }

    public void run() {
        try {
            // A null selector means setupViews could not build the plan views because settings
            // arrived late, so the full setup runs here.
            if (this.listener.activity.selectorOne == null) {
                this.listener.activity.loadTariffPlans();
                this.listener.activity.setupVariantButtons();
                this.listener.activity.updateTexts();
            } else {
                this.listener.activity.updateTexts();
            }

            if (this.listener.activity.selectorOne != null) {
                this.listener.activity.updateSelection();
            }

            if (this.listener.activity.findViewById(ResourceIds.btn_current_variant) != null) {
                this.listener.activity.findViewById(ResourceIds.btn_current_variant).
                        setOnClickListener(new VariantClickListener(this));
            }
        } catch (Exception ignored) {
        }
    }
}
