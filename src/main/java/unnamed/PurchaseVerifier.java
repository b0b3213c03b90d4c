package unnamed;

import android.content.Context;

import com.cyvitia.zintego.ZintegoApplication;

import org.json.JSONObject;

/**
 * Sends a Play purchase to the server (register_purchase) and keeps the plan only when the server
 * confirms it: the reply must carry a purchase object whose plan is in force. The callback gets
 * "finish" after a confirmation, else the reply as received.
 */
public class PurchaseVerifier {

    private final Context context;

    public PurchaseVerifier(Context context) {
        this.context = context;
    }

    public void verifyPurchase(String productId, long purchaseTime, String orderId, JSONObject purchaseData,
                               ResultCallback2 callback, boolean showProgress, boolean force) {
        verify(productId, purchaseTime, orderId, purchaseData, callback, showProgress, force);
    }

    /**
     * Without force, a purchase the server has already confirmed (same order and purchase time) is
     * not sent again and the callback gets "".
     */
    public void verify(final String productId, long purchaseTime, String orderId, JSONObject purchaseData,
                       final ResultCallback2 callback, boolean showProgress, boolean force) {
        final String purchaseKey = orderId + ":" + purchaseTime;
        if (!force && purchaseKey.equals(AppPreferences.getLastSubscriptionToSend(context))) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }
        // Other server requests wait while the purchase is being registered.
        ZintegoApplication.setPurchaseTime(System.currentTimeMillis());
        final String previousProductId = AccountInfo.getInstance(context).getAccountId();
        new ApiServer(context).sendPdfLink(purchaseData.toString(), result -> {
            boolean confirmed = handleReply(result, productId, purchaseKey, previousProductId);
            if (callback != null) {
                callback.onResult(confirmed ? "finish" : (result == null ? "" : result));
            }
            return false;
        }, showProgress);
    }

    /**
     * The plan is read like the get_user_subscription reply: a "purchase" string (decrypted) or
     * object, else a "result" object, else the top level.
     */
    private boolean handleReply(String result, String productId, String purchaseKey, String previousProductId) {
        if (result == null || result.length() == 0) {
            return false;
        }
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject plan = null;
            if (reply.has("purchase")) {
                Object purchase = reply.get("purchase");
                if (purchase instanceof JSONObject) {
                    plan = (JSONObject) purchase;
                } else {
                    String decrypted = CryptoUtils.decryptPurchase(String.valueOf(purchase));
                    if (decrypted != null && decrypted.length() > 0) {
                        plan = new JSONObject(decrypted);
                    }
                }
            } else if (reply.has("result") && reply.get("result") instanceof JSONObject) {
                plan = reply.getJSONObject("result");
            } else {
                plan = reply;
            }
            if (plan == null || !plan.has("product_id")) {
                return false;
            }
            AccountInfo info = new AccountInfo(plan);
            if (!info.isActive()) {
                return false;
            }
            info.save(context);
            info.saveGooglePlayInfo(context);
            AppPreferences.setLastSubscriptionSky(context, productId);
            AppPreferences.setLastSubscriptionToSend(context, purchaseKey);
            ZintegoApplication.logPurchaseEvent(info.getProductId(), context, info.getProductId().equals(previousProductId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
