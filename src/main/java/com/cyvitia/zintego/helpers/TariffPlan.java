/*
 * Holds one subscription plan parsed from a server JSON object. It keeps the raw JSON text so that
 * save can write it to a numbered preference slot and load can rebuild the plan from there. When a
 * slot is empty, load builds an inactive placeholder whose limits come from the last default
 * plan's counts.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;

public class TariffPlan {

    String json;
    int estimatesCount = 0;
    int invoicesCount = 0;
    int pos = 0;
    String productId = "";
    String periodType = "month";
    String nameRu = "";
    String nameEn = "";
    String price = "";
    boolean active = true;

    /**
     * Parses d only when its text is longer than 10 characters, so an empty object keeps the field
     * defaults. The required keys are pos, estimates_count, invoices_count, product_id,
     * period_type and is_active; the names fall back to name, and price falls back to "?". Only
     * is_active equal to 1 counts as active, and any missing required key becomes a
     * RuntimeException.
     */
    public TariffPlan(JSONObject d) {
        try {
            json = d+"";
            if ((d + "").length() > 10) {
                set(d.getInt("pos"),
                        d.getInt("estimates_count"),
                        d.getInt("invoices_count"),
                        d.getString("product_id"),
                        d.getString("period_type"),
                        d.has("name_ru") ? d.getString("name_ru") : d.getString("name"),
                        d.has("name_en") ? d.getString("name_en") : d.getString("name"),
                        d.getInt("is_active") == 1, d.has("price") ? d.getString("price") : "?");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static TariffPlan load(Context c, int pos) {

        // A slot holding 10 characters or fewer yields a placeholder: pos 1, N/A names and ids,
        // inactive, price "?", and counts taken from the last default plan.
        String asString = AppPreferences.getSettingsFromOurServer(c, pos);
        try {
            if (asString.length() > 10) {
                JSONObject obj = new JSONObject(asString);
                TariffPlan tp = new TariffPlan(obj);
                return tp;
            } else {
                JSONObject obj = new JSONObject();
                obj.put("pos", 1);
                obj.put("estimates_count", AppPreferences.getLastSubscriptionEstimatesCountDefault(c));
                obj.put("invoices_count", AppPreferences.getLastSubscriptionInvoicesCountDefault(c));
                obj.put("product_id", "N/A");
                obj.put("period_type", "N/A");
                obj.put("name_ru", "N/A");
                obj.put("name_en", "N/A");
                obj.put("is_active", 0);
                TariffPlan tp = new TariffPlan(obj);
                return tp;
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int getEstimatesCount() {
        return estimatesCount;
    }

    public int getInvoicesCount() {
        return invoicesCount;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameRu() {
        return nameRu;
    }

    public String getPeriodType() {
        return periodType;
    }

    public int getPos() {
        return pos;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Writes the JSON the plan was built from, so values changed through set are not persisted.
     */
    public void save(Context context, int position) {
        AppPreferences.setSettingsFromOurServer(context, json, position);
    }

    public void set(int pos, int estimatesCount, int invoicesCount,  String productId, String periodType, String nameRu, String nameEn, boolean active, String price) {
        this.estimatesCount = estimatesCount;
        this.invoicesCount = invoicesCount;
        this.pos = pos;
        this.productId = productId;
        this.periodType = periodType;
        this.nameRu = nameRu;
        this.nameEn = nameEn;
        this.active = active;
        this.price = price;
    }
}
