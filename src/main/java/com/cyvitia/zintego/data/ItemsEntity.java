package com.cyvitia.zintego.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the items table: one catalogue item. Amounts are kept as text, as the item editor
 * writes them; readers parse them with Double.parseDouble. hideItems flags an item through hidden
 * rather than removing it, so documents that use it can still resolve it by id.
 */
public class ItemsEntity {

    private final Long mId;

    private final String mDescription;

    private final String mCost;
    private final String mQuantity;

    // Discounts name (NO, FIX, PERCENT) and the discount value that goes with it.
    private final String mDiscounts;
    private final String mDiscountPercent;

    private final String mTaxPercent;

    // The "taxable" switch of the item.
    private final boolean mSwitcher;

    private final String mTotalCost;

    // Currency code, e.g. "USD".
    private final String mCurrency;

    private final String mNotes;

    private final boolean mHidden;

    public ItemsEntity(String description, String cost, String quantity, String discounts,
                       String discountPercent, String taxPercent, boolean switcher,
                       String totalCost, String currency, String notes, boolean hidden) {
        this(null, description, cost, quantity, discounts, discountPercent, taxPercent, switcher,
                totalCost, currency, notes, hidden);
    }

    public ItemsEntity(Long id, String description, String cost, String quantity, String discounts,
                       String discountPercent, String taxPercent, boolean switcher,
                       String totalCost, String currency, String notes, boolean hidden) {
        mId = id;
        mDescription = description;
        mCost = cost;
        mQuantity = quantity;
        mDiscounts = discounts;
        mDiscountPercent = discountPercent;
        mTaxPercent = taxPercent;
        mSwitcher = switcher;
        mTotalCost = totalCost;
        mCurrency = currency;
        mNotes = notes;
        mHidden = hidden;
    }

    public static JSONObject getJSONNFromEntity(ItemsEntity entity) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mId", entity.mId != null ? entity.mId : "");
            obj.put("mDescription", entity.mDescription != null ? entity.mDescription : "");
            obj.put("mCost", entity.mCost != null ? entity.mCost : "");
            obj.put("mQuantity", entity.mQuantity != null ? entity.mQuantity : "");
            obj.put("mDiscounts", entity.mDiscounts != null ? entity.mDiscounts : "");
            obj.put("mDiscountPercent", entity.mDiscountPercent != null ? entity.mDiscountPercent : "");
            obj.put("mTaxPercent", entity.mTaxPercent != null ? entity.mTaxPercent : "");
            obj.put("mSwitcher", entity.mSwitcher);
            obj.put("mTotalCost", entity.mTotalCost != null ? entity.mTotalCost : "");
            obj.put("mCurrency", entity.mCurrency != null ? entity.mCurrency : "");
            obj.put("mNotes", entity.mNotes != null ? entity.mNotes : "");
            obj.put("mHidden", entity.mHidden);
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * All keys are required; an empty mId reads as an item with no id yet, and any other missing
     * or mistyped value returns null for the whole entity.
     */
    public static ItemsEntity getItemsEntity(JSONObject obj) {
        try {
            return new ItemsEntity(
                    "".equals(obj.get("mId")) ? null : Long.valueOf(obj.getLong("mId")),
                    obj.getString("mDescription"),
                    obj.getString("mCost"),
                    obj.getString("mQuantity"),
                    obj.getString("mDiscounts"),
                    obj.getString("mDiscountPercent"),
                    obj.getString("mTaxPercent"),
                    obj.getBoolean("mSwitcher"),
                    obj.getString("mTotalCost"),
                    obj.getString("mCurrency"),
                    obj.getString("mNotes"),
                    obj.getBoolean("mHidden")
            );
        } catch (JSONException e) {
            return null;
        }
    }

    public Long getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCost() {
        return mCost;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getDiscounts() {
        return mDiscounts;
    }

    public String getDiscountPercent() {
        return mDiscountPercent;
    }

    public String getTaxPercent() {
        return mTaxPercent;
    }

    public boolean getSwitcher() {
        return mSwitcher;
    }

    public String getTotalCost() {
        return mTotalCost;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getNotes() {
        return mNotes;
    }

    public boolean getHidden() {
        return mHidden;
    }
}
