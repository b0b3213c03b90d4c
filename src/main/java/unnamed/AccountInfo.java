package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The plan of the account as a "purchase" object of the server: has_actual, invoices_count,
 * estimates_count, product_id ("default" = the free plan), period_type, name_ru, name_en,
 * purchase_source, expiration_time and current_time (both in server seconds).
 * Two plans are kept: the one the server sent last (getZintegoInfo, also getInstance), which is
 * the one in force, and the Play-side plan (getGooglePlayInfo), the plan of a Play purchase the
 * server confirmed through register_purchase.
 */
public class AccountInfo {

    private static final String PREFS = "com.cyvitia.zintego";
    private static final String KEY_SERVER_PLAN = "account_info_server_plan";
    private static final String KEY_SERVER_PLAN_SAVED = "account_info_server_plan_saved_time";
    private static final String KEY_PLAY_PLAN = "account_info_play_plan";
    private static final String KEY_PLAY_PLAN_SAVED = "account_info_play_plan_saved_time";

    private final JSONObject json;
    /**
     * Local time the object was received, so the server's expiration can be measured against the
     * server's own current_time.
     */
    private long receivedTime;
    /**
     * Free plan limits of the server's plan list, used while this plan is not in force. -2 means not
     * known (an object built without a context): the object's own counts are used then.
     */
    private int freeInvoicesLimit = -2;
    private int freeEstimatesLimit = -2;

    public AccountInfo(JSONObject purchase) {
        this.json = purchase != null ? purchase : new JSONObject();
        this.receivedTime = System.currentTimeMillis();
    }

    /**
     * The plan in force: the one the server sent last.
     */
    public static AccountInfo getInstance(Context context) {
        return getZintegoInfo(context);
    }

    /**
     * The plan the server sent last (login replies, get_user_subscription, a confirmed purchase).
     * An empty plan when none was stored yet.
     */
    public static AccountInfo getZintegoInfo(Context context) {
        return load(context, KEY_SERVER_PLAN, KEY_SERVER_PLAN_SAVED);
    }

    /**
     * The plan of the Play purchase the server confirmed. Empty when Play reports no subscription
     * (the last subscription marker is "_" or unset).
     */
    public static AccountInfo getGooglePlayInfo(Context context) {
        String sku = AppPreferences.getLastSubscriptionSky(context);
        if (sku.length() == 0 || sku.equals("_")) {
            AccountInfo none = new AccountInfo(new JSONObject());
            none.setFreeLimits(context);
            return none;
        }
        return load(context, KEY_PLAY_PLAN, KEY_PLAY_PLAN_SAVED);
    }

    private static AccountInfo load(Context context, String key, String savedKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONObject stored;
        try {
            stored = new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        AccountInfo info = new AccountInfo(stored);
        info.receivedTime = prefs.getLong(savedKey, System.currentTimeMillis());
        info.setFreeLimits(context);
        return info;
    }

    private void setFreeLimits(Context context) {
        freeInvoicesLimit = AppPreferences.getLastSubscriptionInvoicesCountDefault(context);
        freeEstimatesLimit = AppPreferences.getLastSubscriptionEstimatesCountDefault(context);
    }

    /**
     * Stores this object as the plan the server sent, and the limits in force for the account
     * screen.
     */
    public void save(Context context) {
        setFreeLimits(context);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SERVER_PLAN, json.toString())
                .putLong(KEY_SERVER_PLAN_SAVED, receivedTime)
                .commit();
        AppPreferences.setLastSubscriptionInvoicesCount(context, getInvoicesLimit());
        AppPreferences.setLastSubscriptionEstimatesCount(context, getEstimatesLimit());
        AppPreferences.setPurchaseExpirationTime(context, getExpirationTime() * 1000L);
    }

    public void saveTo(Context context) {
        save(context);
    }

    /**
     * Stores this object as the plan of the Play purchase the server confirmed.
     */
    public void saveGooglePlayInfo(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_PLAY_PLAN, json.toString())
                .putLong(KEY_PLAY_PLAN_SAVED, receivedTime)
                .commit();
    }

    private String getString(String key) {
        return json.optString(key, "");
    }

    private int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(json.optString(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private long getExpirationTime() {
        try {
            return Long.parseLong(getString("expiration_time").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A plan is in force when the server marks it actual, it is not the free plan, and it has not
     * expired. The expiration is measured on the server's clock: current_time plus the time passed
     * since the object was received.
     */
    public boolean isActive() {
        if (!getString("has_actual").equals("true")) {
            return false;
        }
        String productId = getProductId();
        if (productId.length() == 0 || productId.equals("default")) {
            return false;
        }
        long expiration = getExpirationTime();
        if (expiration <= 0) {
            return false;
        }
        long serverNow;
        try {
            serverNow = Long.parseLong(getString("current_time").trim())
                    + (System.currentTimeMillis() - receivedTime) / 1000L;
        } catch (NumberFormatException e) {
            serverNow = System.currentTimeMillis() / 1000L;
        }
        return expiration > serverNow;
    }

    public boolean hasActiveSubscription() {
        return isActive();
    }

    /**
     * The product of the plan in force: its product id while it is active, "default" when the stored
     * plan is not in force, "" when no plan was stored.
     */
    public String getAccountId() {
        if (getProductId().length() == 0) {
            return "";
        }
        return isActive() ? getProductId() : "default";
    }

    public String getProductId() {
        return getString("product_id");
    }

    /**
     * The product id of the subscription in force, "default" for the free plan.
     */
    public String getSubscriptionProductId() {
        return isActive() ? getProductId() : "default";
    }

    private int getFreeLimit(String key, int freeLimit) {
        if (freeLimit != -2) {
            return freeLimit;
        }
        return getInt(key, 0);
    }

    /**
     * Invoices allowed by the plan in force, -1 for no limit. A plan not in force gives the free
     * plan's limit of the server's plan list.
     */
    public int getInvoicesLimit() {
        if (isActive()) {
            return getInt("invoices_count", 0);
        }
        return getFreeLimit("invoices_count", freeInvoicesLimit);
    }

    public int getEstimatesLimit() {
        if (isActive()) {
            return getInt("estimates_count", 0);
        }
        return getFreeLimit("estimates_count", freeEstimatesLimit);
    }

    /**
     * -1 when neither invoices nor estimates are limited, else the invoice limit.
     */
    public int getLimit() {
        if (getInvoicesLimit() == -1 && getEstimatesLimit() == -1) {
            return -1;
        }
        return getInvoicesLimit();
    }

    /**
     * Local time (ms) the current period of the plan in force started: one period_type (month or
     * year) before its expiration. 0 when no plan is in force.
     */
    public long getPeriodStart() {
        if (!isActive()) {
            return 0;
        }
        long serverOffset;
        try {
            serverOffset = receivedTime / 1000L - Long.parseLong(getString("current_time").trim());
        } catch (NumberFormatException e) {
            serverOffset = 0;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis((getExpirationTime() + serverOffset) * 1000L);
        if (getString("period_type").toLowerCase().startsWith("year")) {
            start.add(Calendar.YEAR, -1);
        } else {
            start.add(Calendar.MONTH, -1);
        }
        return start.getTimeInMillis();
    }

    public String getNameEn() {
        return getString("name_en");
    }

    public String getNameRu() {
        return getString("name_ru");
    }
}
