package unnamed;

import com.cyvitia.zintego.helpers.PayWay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment of an invoice, stored as a JSON object in the document's payments array. The
 * amount is text, as entered; PayWay.AUTO marks the payment that "mark paid" adds for the whole
 * balance.
 */
public class Payment {

    private final String mAmount;
    // Every caller passes " "; the document's currency is used for display.
    private final String mCurrency;
    private final PayWay mPayWay;
    private final String mDate;
    private final String mNotes;

    public Payment(String amount, String currency, PayWay payWay, String date, String notes) {
        mAmount = amount;
        mCurrency = currency;
        mPayWay = payWay != null ? payWay : PayWay.OTHER;
        mDate = date;
        mNotes = notes;
    }

    /**
     * Returns null when a key is missing or has the wrong type.
     */
    public static Payment fromJson(JSONObject obj) {
        try {
            return new Payment(
                    obj.getString("mAmount"),
                    obj.getString("mCurrency"),
                    PayWay.fromName(obj.getString("mPayWay")),
                    obj.getString("mDate"),
                    obj.getString("mNotes"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parses a payment written by toJsonString; null when the text is not a payment.
     */
    public static JSONObject parseJson(String json) {
        if (json == null) return null;
        try {
            JSONObject obj = new JSONObject(json);
            return fromJson(obj) != null ? obj : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mAmount", mAmount != null ? mAmount : "");
            obj.put("mCurrency", mCurrency != null ? mCurrency : "");
            obj.put("mPayWay", mPayWay.toString());
            obj.put("mDate", mDate != null ? mDate : "");
            obj.put("mNotes", mNotes != null ? mNotes : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public String getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public PayWay getPayWay() {
        return mPayWay;
    }

    public PayWay getWay() {
        return mPayWay;
    }

    public String getDate() {
        return mDate;
    }

    public String getNotes() {
        return mNotes;
    }
}
