package unnamed;

import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.Discounts;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * One line of an invoice or estimate, stored as a JSON object in the document's items array. The
 * id is the catalogue item (ItemsEntity) the line was taken from, or 0. Price and quantity are
 * numbers; the discount value, tax rate and total are kept as text, as the editors enter them.
 */
public class LineItem {

    private final long mId;
    private final String mDescription;
    private final double mCost;
    private final double mQuantity;
    private final Discounts mDiscountType;
    private final String mDiscountAmount;
    private final Currency mCurrency;
    private final boolean mTaxable;
    private String mTotalCost;
    private final String mNotes;
    private final String mTaxPercent;

    public LineItem(Long id, String description, double cost, double quantity, Discounts discountType,
                    String discountAmount, Currency currency, boolean taxable, String totalCost,
                    String notes, String taxPercent) {
        mId = id != null ? id : 0;
        mDescription = description;
        mCost = cost;
        mQuantity = quantity;
        mDiscountType = discountType != null ? discountType : Discounts.NO;
        mDiscountAmount = discountAmount;
        mCurrency = currency;
        mTaxable = taxable;
        mTotalCost = totalCost;
        mNotes = notes;
        mTaxPercent = taxPercent;
    }

    /**
     * The same line with the discount value given before its type (ActivityAddEstimate).
     */
    public LineItem(Long id, String description, double cost, double quantity, String discountAmount,
                    Discounts discountType, Currency currency, boolean taxable, String totalCost,
                    String notes, String taxPercent) {
        this(id, description, cost, quantity, discountType, discountAmount, currency, taxable,
                totalCost, notes, taxPercent);
    }

    /**
     * Returns null when a key is missing or has the wrong type.
     */
    public static LineItem fromJson(JSONObject obj) {
        try {
            return new LineItem(
                    obj.getLong("mId"),
                    obj.getString("mDescription"),
                    obj.getDouble("mCost"),
                    obj.getDouble("mQuantity"),
                    Discounts.fromString(obj.getString("mDiscountType")),
                    obj.getString("mDiscountAmount"),
                    Currency.findByCode(obj.getString("mCurrency")),
                    obj.getBoolean("mTaxable"),
                    obj.getString("mTotalCost"),
                    obj.getString("mNotes"),
                    obj.getString("mTaxPercent"));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mId", mId);
            obj.put("mDescription", mDescription != null ? mDescription : "");
            obj.put("mCost", mCost);
            obj.put("mQuantity", mQuantity);
            obj.put("mDiscountType", mDiscountType.toString());
            obj.put("mDiscountAmount", mDiscountAmount != null ? mDiscountAmount : "");
            obj.put("mCurrency", mCurrency != null ? mCurrency.getCode() : Currency.NO.getCode());
            obj.put("mTaxable", mTaxable);
            obj.put("mTotalCost", mTotalCost != null ? mTotalCost : "");
            obj.put("mNotes", mNotes != null ? mNotes : "");
            obj.put("mTaxPercent", mTaxPercent != null ? mTaxPercent : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Price × quantity less the line discount (a percentage of the rounded line amount, or a fixed
     * amount), rounded like the document totals; stored as the line's total cost and returned.
     * Tax is not part of the line total. An unreadable discount counts as none.
     */
    public double calculateTotal() {
        double amount = AmountFormatter.round(BigDecimal.valueOf(mCost).multiply(BigDecimal.valueOf(mQuantity)).doubleValue());
        BigDecimal discount = BigDecimal.valueOf(0);
        try {
            if (mDiscountAmount != null && mDiscountAmount.length() > 0) {
                if (mDiscountType.equals(Discounts.PERCENT)) {
                    discount = BigDecimal.valueOf(AmountFormatter.round(BigDecimal.valueOf(amount)
                            .multiply(BigDecimal.valueOf(Double.parseDouble(mDiscountAmount)))
                            .divide(BigDecimal.valueOf(100), MathContext.DECIMAL32).doubleValue()));
                } else if (mDiscountType.equals(Discounts.FIX)) {
                    discount = BigDecimal.valueOf(Double.parseDouble(mDiscountAmount));
                }
            }
        } catch (NumberFormatException ignored) {
        }
        double total = AmountFormatter.round(BigDecimal.valueOf(amount).subtract(discount).doubleValue());
        mTotalCost = "" + total;
        return total;
    }

    public long getId() {
        return mId;
    }

    public long getItemId() {
        return mId;
    }

    public long getItemsEntityId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public double getCost() {
        return mCost;
    }

    public double getPrice() {
        return mCost;
    }

    public double getUnitPrice() {
        return mCost;
    }

    public double getQuantity() {
        return mQuantity;
    }

    public Discounts getDiscountType() {
        return mDiscountType;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public String getDiscount() {
        return mDiscountAmount;
    }

    public String getDiscountValue() {
        return mDiscountAmount;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public boolean isTaxable() {
        return mTaxable;
    }

    public String getTotalCost() {
        return mTotalCost;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getTaxPercent() {
        return mTaxPercent;
    }

    public String getTaxRate() {
        return mTaxPercent;
    }
}
