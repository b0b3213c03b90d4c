/*
 * Wraps the Google Play Billing client for subscriptions: it launches purchase and plan-change
 * flows, acknowledges completed purchases, restores active subscriptions and loads product details
 * with their prices. Every request to the library goes through executeServiceRequest, which starts
 * a connection and runs the request once setup finishes. Asynchronous library results pass into
 * private handlers. These check the response code and call onSuccess or onFailure on the wrapper's
 * own listener interfaces, with BillingError carrying the debug message. Results of a purchase
 * flow reach only the single PurchaseListener given to setPurchaseListener, so it must be set
 * before purchase or changeSubscription is called.
 */
package com.cyvitia.zintego.helpers

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import unnamed.AccountInfo
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import unnamed.AppPreferences
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Registered as the client's PurchasesUpdatedListener, so every result of launchBillingFlow comes
 * back through onPurchasesUpdated.
 */
class BillingClientWrapper(private val context: Context) : PurchasesUpdatedListener {

    /**
     * Built once per wrapper and reused by every request. enablePendingPurchases lets the library
     * report PENDING purchases, but handlePurchase acts only on PURCHASED ones.
     */
    private val billingClient = BillingClient
        .newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Every use goes through ?., so while this is null, purchase updates and errors are dropped
     * without notice.
     */
    private var purchaseListener: PurchaseListener? = null
    fun setPurchaseListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    /**
     * An OK result with a null list reports onPurchase(null). An OK result with a list handles
     * each purchase in turn. Any other code, such as USER_CANCELED, goes to onError with the debug
     * message.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult,
                                    purchaseList: MutableList<Purchase>?) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchaseList == null) {
                purchaseListener?.onPurchase(null)
            }
            else {
                for (purchase in purchaseList) {
                    handlePurchase(purchase)
                }
            }
        }
        else purchaseListener?.onError(BillingError(billingResult.getDebugMessage()))
    }

    /**
     * PENDING and UNSPECIFIED purchases produce no callback at all. A PURCHASED one notifies the
     * listener first and is then acknowledged, but only if the library says it is not yet
     * acknowledged.
     */
    private fun handlePurchase(purchase: Purchase) {

        val purchaseState = purchase.getPurchaseState()
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            purchaseListener?.onPurchase(purchase)
            if (!purchase.isAcknowledged()) acknowledgePurchase(purchase) { billingResult ->
                onAcknowledgeResult(this, purchase, billingResult)
            }
        }
    }

    /**
     * Offers are not chosen: the token always comes from the first entry (index 0) of the
     * subscription offer list. The flow itself is posted to the activity's UI thread from inside
     * the connection callback.
     */
    fun purchase(activity: Activity, productDetails: ProductDetails) {

        val productDetailsParamsList =
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails()?.get(0)?.getOfferToken().toString())
                .build())

        executeServiceRequest {
            activity.runOnUiThread {
                billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build())
            }
        }
    }

    /**
     * Same as purchase, but it adds SubscriptionUpdateParams, which tell Play which existing
     * subscription is being replaced and how.
     */
    fun changeSubscription(activity: Activity,
                           productDetails: ProductDetails,
                           params: BillingFlowParams.SubscriptionUpdateParams) {

        val productDetailsParamsList =
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails()?.get(0)?.getOfferToken().toString())
                .build())

        executeServiceRequest {
            activity.runOnUiThread {
                billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(params)
                        .build())
            }
        }
    }

    /**
     * A failed acknowledgement is retried exactly once. The retry's result only reaches
     * logAcknowledgeError, so a second failure ends with a printed line and no callback to any
     * listener.
     */
    private fun onAcknowledgeResult(wrapper: BillingClientWrapper,
                                    purchase: Purchase,
                                    billingResult: BillingResult) {

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            wrapper.acknowledgePurchase(purchase) { result ->
                logAcknowledgeError(result)
            }
        }
    }

    /**
     * Writes to standard output, and only for a non-OK result.
     */
    private fun logAcknowledgeError(billingResult: BillingResult) {

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            val acknowledgePurchaseError = "!!! PURCHASED isAcknowledged 222 $billingResult"
            println(acknowledgePurchaseError)
        }
    }

    /**
     * Purchase history is queried first, but its records are discarded; success only triggers the
     * active-subscription query. A history failure goes to the listener, and the active query is
     * skipped.
     */
    fun restorePurchases(listener: PurchasesListener, isLaunch: Boolean) {

        queryPurchaseHistory(object : PurchaseHistoryListener {
            override fun onSuccess(purchaseHistoryList: List<*>) {
                queryActivePurchases(listener, isLaunch)
            }

            override fun onFailure(error: BillingError) {
                listener.onFailure(error)
            }
        })
    }

    /**
     * Only the SUBS product type is queried, so one-time products never appear in the result.
     */
    fun queryActivePurchases(listener: PurchasesListener, isLaunch: Boolean) {

        val queryPurchasesParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)

        queryActivePurchasesForType(queryPurchasesParams.build()) { billingResult, activeSubsList ->
            onActivePurchasesResult(listener, this, isLaunch, billingResult, activeSubsList)
        }
    }

    /**
     * Builds six product entries from TariffPlan.load indexes 0 to 5, all typed SUBS, and sends
     * them in one request. Adding a plan means adding another entry and putting it in the list
     * below.
     */
    fun queryProductDetails(listener: ProductDetailsListener) {

        val q1 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 0).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val q2 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 1).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val q3 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 2).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val q4 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 3).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val q5 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 4).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val q6 = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(TariffPlan.load(context, 5).productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        queryProductsForType(listOf(q1, q2, q3, q4, q5, q6))
        { billingResult, productDetailsList ->
            onProductDetailsResult(listener, this, billingResult, productDetailsList)
        }
    }

    /**
     * Each acknowledgement opens its own connection through executeServiceRequest. The purchase
     * token is the only parameter sent.
     */
    private fun acknowledgePurchase(purchase: Purchase, callback: AcknowledgePurchaseResponseListener) {

        executeServiceRequest {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
            ) {
                callback.onAcknowledgePurchaseResponse(it)
            }
        }
    }

    /**
     * When isLaunch is true, every active subscription is handled, and that can trigger listener
     * callbacks and acknowledgements.
     */
    private fun onActivePurchasesResult(listener: PurchasesListener,
                                        wrapper: BillingClientWrapper,
                                        isLaunch: Boolean,
                                        billingResult: BillingResult,
                                        activeSubscriptions: MutableList<Purchase>) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            for (activeSubscription in activeSubscriptions) {
                activeSubscription?.let {

                    // Outside of launch, purchases are handled only while the account id is "default" or empty
                    val accountInfo = AccountInfo.getInstance(wrapper.context)
                    if (isLaunch || accountInfo.getAccountId() == "default"
                                 || accountInfo.getAccountId() == "") {

                        wrapper.handlePurchase(it)
                    }
                }
            }

            // The listener gets every active subscription, including those skipped by the account
            // check above.
            listener.onSuccess(activeSubscriptions)
        }
        else listener.onFailure(BillingError(billingResult.getDebugMessage()))
    }

    private fun onProductDetailsResult(listener: ProductDetailsListener,
                                       billingClientWrapper: BillingClientWrapper,
                                       billingResult: BillingResult,
                                       productDetailsList: MutableList<ProductDetails>) {

        // For each product, the formatted price of the first pricing phase of the first offer is
        // printed and stored under its product id. If any link in that chain is missing, null is
        // stored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            for (productDetails in productDetailsList) {
                with(productDetails) {
                    val queryProductDetailsParams = "!!! IN queryProducts " +
                            "${productDetails.getProductId()} ${productDetails.getProductType()} " +
                            "${productDetails.getName()} " +
                            "${productDetails.getDescription()} " +
                            "${productDetails.getTitle()} " +
                            productDetails.getSubscriptionOfferDetails()?.get(0)?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getFormattedPrice()
                    println(queryProductDetailsParams)

                    AppPreferences.setPriceOfSubscriptionFromGp(billingClientWrapper.context,
                        productDetails.getProductId(),
                        productDetails.getSubscriptionOfferDetails()?.get(0)?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getFormattedPrice())

                }
            }
            productDetailsList.addAll(productDetailsList)
            listener.onSuccess(productDetailsList)

        }
        else {
            listener.onFailure(BillingError(billingResult.getDebugMessage()))
        }
    }

    /**
     * All products go into a single QueryProductDetailsParams, so one library callback answers the
     * whole batch.
     */
    private fun queryProductsForType(productParams: List<QueryProductDetailsParams.Product>,
                                     listener: ProductDetailsResponseListener) {

        executeServiceRequest {
            val queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(productParams)
                .build()

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener)
        }
    }

    private fun queryPurchaseHistory(listener: PurchaseHistoryListener) {
        queryPurchaseHistoryForType(BillingClient.ProductType.SUBS) { billingResult, purchaseHistory ->
            onPurchaseHistoryResult(listener, billingResult, purchaseHistory)
        }
    }

    private fun onPurchaseHistoryResult(listener: PurchaseHistoryListener,
                                        billingResult: BillingResult,
                                        purchaseHistoryRecords: List<*>?) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A null history becomes an empty list, so onSuccess never receives null.
            listener.onSuccess(purchaseHistoryRecords ?: listOf<Any?>())
        }
        else listener.onFailure(BillingError(billingResult.getDebugMessage()))
    }

    /**
     * Uses the history call that takes the product type as a plain string.
     */
    private fun queryPurchaseHistoryForType(productType: String,
                                            listener: PurchaseHistoryResponseListener) {

        executeServiceRequest {
            billingClient.queryPurchaseHistoryAsync(productType, listener)
        }
    }

    private fun queryActivePurchasesForType(purchasesParams: QueryPurchasesParams,
                                            listener: PurchasesResponseListener) {

        executeServiceRequest {
            billingClient.queryPurchasesAsync(purchasesParams, listener)
        }
    }

    // Starts a connection to the billing service and runs the action once setup finishes
    private fun executeServiceRequest(action: () -> Unit) {
        // Every request calls startConnection again with a fresh SetupListener; there is no check
        // of whether the client is already connected.
        billingClient.startConnection(SetupListener(action))
    }

    /**
     * Holds one action per connection attempt. onBillingSetupFinished runs it without looking at
     * billingResult, and a disconnect does nothing, so there is no reconnect or retry.
     */
    private class SetupListener(
        private val action: () -> Unit
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            action()
        }

        override fun onBillingServiceDisconnected() {}
    }

    /**
     * Keeps only the library's debug message; the response code is not passed to listeners.
     */
    class BillingError(debugMessage: String) {
        val message = debugMessage
    }

    /**
     * Receives the results of purchase and plan-change flows through onPurchasesUpdated.
     */
    interface PurchaseListener {
        fun onPurchase(purchase: Purchase?)
        fun onError(error: BillingError)
    }

    /**
     * Callback for restorePurchases and queryActivePurchases; onSuccess gets the full active SUBS
     * list.
     */
    interface PurchasesListener {
        fun onSuccess(purchases: List<Purchase>)
        fun onFailure(error: BillingError)
    }

    /**
     * Used internally by restorePurchases; the records are untyped because the history callback's
     * list is passed as List<*>.
     */
    interface PurchaseHistoryListener {
        fun onSuccess(purchaseHistoryList: List<*>)
        fun onFailure(error: BillingError)
    }

    /**
     * Callback for queryProductDetails, invoked once per request with the list as modified in
     * onProductDetailsResult.
     */
    interface ProductDetailsListener {
        fun onSuccess(productDetails: List<ProductDetails>)
        fun onFailure(error: BillingError)
    }
}
