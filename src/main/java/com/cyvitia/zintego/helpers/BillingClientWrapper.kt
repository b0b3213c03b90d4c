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
import unnamed.AcknowledgeListener
import unnamed.AcknowledgeParams
import unnamed.AppPreferences
import unnamed.ConnectionListener
import unnamed.ProductDetailsResultListener
import unnamed.PurchaseHistoryResultListener
import unnamed.PurchasesResultListener
import unnamed.PurchasesUpdatedListener
import unnamed.QueryPurchasesParams

class BillingClientWrapper(private val context: Context) : PurchasesUpdatedListener {

    private val billingClient = BillingClient
        .newBuilder(context)
        .b()
        .setListener(this)
        .build()

    private var purchaseListener: PurchaseListener? = null
    fun setPurchaseListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    override fun onPurchasesUpdated(billingResult: BillingResult,
                                    purchaseList: MutableList<Purchase>?) {

        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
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

    private fun handlePurchase(purchase: Purchase) {

        val purchaseState = purchase.d()
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            purchaseListener?.onPurchase(purchase)
            if (!purchase.h()) acknowledgePurchase(purchase) { billingResult ->
                onAcknowledgeResult(this, purchase, billingResult)
            }
        }
    }

    fun purchase(activity: Activity, productDetails: ProductDetails) {

        val productDetailsParamsList =
            listOf(BillingFlowParams.ProductDetailsParams.a()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.f()?.get(0)?.a().toString())
                .a())

        executeServiceRequest {
            activity.runOnUiThread {
                billingClient.launchBillingFlow(activity,
                    BillingFlowParams.a()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .a())
            }
        }
    }

    fun changeSubscription(activity: Activity,
                           productDetails: ProductDetails,
                           params: BillingFlowParams.SubscriptionUpdateParams) {

        val productDetailsParamsList =
            listOf(BillingFlowParams.ProductDetailsParams.a()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.f()?.get(0)?.a().toString())
                .a())

        executeServiceRequest {
            activity.runOnUiThread {
                billingClient.launchBillingFlow(activity,
                    BillingFlowParams.a()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(params)
                        .a())
            }
        }
    }

    private fun onAcknowledgeResult(wrapper: BillingClientWrapper,
                                    purchase: Purchase,
                                    billingResult: BillingResult) {

        if (billingResult.b() != BillingClient.BillingResponseCode.OK) {
            wrapper.acknowledgePurchase(purchase) { result ->
                logAcknowledgeError(result)
            }
        }
    }

    private fun logAcknowledgeError(billingResult: BillingResult) {

        if (billingResult.b() != BillingClient.BillingResponseCode.OK) {
            val acknowledgePurchaseError = "!!! PURCHASED isAcknowledged 222 $billingResult"
            println(acknowledgePurchaseError)
        }
    }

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

    fun queryActivePurchases(listener: PurchasesListener, isLaunch: Boolean) {

        val queryPurchasesParams = QueryPurchasesParams
            .a()
            .setProductType(BillingClient.ProductType.SUBS)

        queryActivePurchasesForType(queryPurchasesParams.build()) { billingResult, activeSubsList ->
            onActivePurchasesResult(listener, this, isLaunch, billingResult, activeSubsList)
        }
    }

    fun queryProductDetails(listener: ProductDetailsListener) {

        val q1 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 0).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()
        val q2 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 1).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()
        val q3 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 2).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()
        val q4 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 3).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()
        val q5 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 4).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()
        val q6 = QueryProductDetailsParams.Product
            .a()
            .b(TariffPlan.load(context, 5).productId)
            .c(BillingClient.ProductType.SUBS)
            .a()

        queryProductsForType(listOf(q1, q2, q3, q4, q5, q6))
        { billingResult, productDetailsList ->
            onProductDetailsResult(listener, this, billingResult, productDetailsList)
        }
    }

    private fun acknowledgePurchase(purchase: Purchase, callback: AcknowledgeListener) {

        executeServiceRequest {
            billingClient.acknowledgePurchase(
                AcknowledgeParams.newBuilder()
                    .setPurchaseToken(purchase.f())
                    .build()
            ) {
                callback.onAcknowledgePurchaseResponse(it)
            }
        }
    }

    private fun onActivePurchasesResult(listener: PurchasesListener,
                                        wrapper: BillingClientWrapper,
                                        isLaunch: Boolean,
                                        billingResult: BillingResult,
                                        activeSubscriptions: MutableList<Purchase>) {

        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {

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

            listener.onSuccess(activeSubscriptions)
        }
        else listener.onFailure(BillingError(billingResult.getDebugMessage()))
    }

    private fun onProductDetailsResult(listener: ProductDetailsListener,
                                       billingClientWrapper: BillingClientWrapper,
                                       billingResult: BillingResult,
                                       productDetailsList: MutableList<ProductDetails>) {

        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {

            for (productDetails in productDetailsList) {
                with(productDetails) {
                    val queryProductDetailsParams = "!!! IN queryProducts " +
                            "${productDetails.d()} ${productDetails.e()} " +
                            "${productDetails.b()} " +
                            "${productDetails.a()} " +
                            "${productDetails.g()} " +
                            productDetails.f()?.get(0)?.b()?.a()?.get(0)?.a()
                    println(queryProductDetailsParams)

                    AppPreferences.setPriceOfSubscriptionFromGp(billingClientWrapper.context,
                        productDetails.d(),
                        productDetails.f()?.get(0)?.b()?.a()?.get(0)?.a())

                }
            }
            productDetailsList.addAll(productDetailsList)
            listener.onSuccess(productDetailsList)

        }
        else {
            listener.onFailure(BillingError(billingResult.getDebugMessage()))
        }
    }

    private fun queryProductsForType(productParams: List<QueryProductDetailsParams.Product>,
                                     listener: ProductDetailsResultListener) {

        executeServiceRequest {
            val queryProductDetailsParams = QueryProductDetailsParams
                .a()
                .setProductList(productParams)
                .a()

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

        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            listener.onSuccess(purchaseHistoryRecords ?: listOf<Any?>())
        }
        else listener.onFailure(BillingError(billingResult.getDebugMessage()))
    }

    private fun queryPurchaseHistoryForType(productType: String,
                                            listener: PurchaseHistoryResultListener) {

        executeServiceRequest {
            billingClient.queryPurchaseHistoryAsync(productType, listener)
        }
    }

    private fun queryActivePurchasesForType(purchasesParams: QueryPurchasesParams,
                                            listener: PurchasesResultListener) {

        executeServiceRequest {
            billingClient.queryPurchasesAsync(purchasesParams, listener)
        }
    }

    // Starts a connection to the billing service and runs the action once setup finishes
    private fun executeServiceRequest(action: () -> Unit) {
        billingClient.startConnection(SetupListener(action))
    }

    private class SetupListener(
        private val action: () -> Unit
    ) : ConnectionListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            action()
        }

        override fun onBillingServiceDisconnected() {}
    }

    class BillingError(debugMessage: String) {
        val message = debugMessage
    }

    interface PurchaseListener {
        fun onPurchase(purchase: Purchase?)
        fun onError(error: BillingError)
    }

    interface PurchasesListener {
        fun onSuccess(purchases: List<Purchase>)
        fun onFailure(error: BillingError)
    }

    interface PurchaseHistoryListener {
        fun onSuccess(purchaseHistoryList: List<*>)
        fun onFailure(error: BillingError)
    }

    interface ProductDetailsListener {
        fun onSuccess(productDetails: List<ProductDetails>)
        fun onFailure(error: BillingError)
    }
}
