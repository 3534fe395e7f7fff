/*
 * Wraps the Play Billing client as a single shared object that Cordova plugin calls drive,
 * answering each call through a CallbackContext. Each public entry point launches a coroutine on
 * GlobalScope and first connects the client under a mutex. It then queries products, starts a
 * purchase, lists active subscriptions or checks for in-app purchases the store still holds.
 * Fetched product details are cached in products and subscriptions; a purchase looks there first,
 * and if the product is missing it queries that one id and tries again. initialize must run before
 * any other call, because the client, context and activity are lateinit, and purchase outcomes
 * arrive later in onPurchasesUpdated.
 */
package com.fenrivel.base.store

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

import app.analytics.AttributionSdk
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.base.store.extensions.ProductListSender.sendProductList
import com.fenrivel.base.store.extensions.PurchaseInitiator
import com.fenrivel.base.store.extensions.PurchaseLogger
import com.fenrivel.base.store.extensions.PurchaseTracker.trackPurchase
import com.fenrivel.base.store.extensions.PurchaseValidator.validatePurchase
import com.fenrivel.base.store.extensions.consumePurchase
import com.fenrivel.base.store.extensions.fetchActiveSubscriptions
import com.fenrivel.base.store.extensions.getPurchaseParamsBuilders
import com.fenrivel.base.store.extensions.queryProductDetails
import com.fenrivel.base.store.extensions.sendStoredResult

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.DialogHelper
import com.google.gson.JsonObject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import logging.AppLog

import org.apache.cordova.CallbackContext
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

import com.zariba.vipklaverjas.R

/**
 * Set as the billing client's purchases listener in initialize, so every billing-flow result for
 * that client comes back to onPurchasesUpdated.
 */
class Store : PurchasesUpdatedListener {

    /**
     * Built in initialize; reading it before then throws UninitializedPropertyAccessException, as
     * do context and activity.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var context: Context
    private lateinit var activity: Activity
    /**
     * Assigned only by launchPurchase and read by onPurchasesUpdated, so purchase results always
     * go to the caller of the most recent purchase; each new purchase replaces it.
     */
    private lateinit var callbackContext: CallbackContext
    /**
     * Cached in-app product details, readable from outside but reassigned only by products(),
     * which keeps one entry per productId.
     */
    var products: MutableList<ProductDetails> = mutableListOf()
        private set
    /**
     * Cached subscription details, merged by products() and searched by findOfferProduct when a
     * subscription is bought.
     */
    private var subscriptions: MutableList<ProductDetails> = mutableListOf()
    /**
     * Set by onProductFound for in-app purchases and read in onPurchasesUpdated for attribution
     * tracking; nothing in this class clears it afterward.
     */
    private var selectedProduct: ProductDetails? = null

    // Synchronize connection of billing client
    private val purchaseMutex = Mutex()

    /**
     * Resolved from Koin the first time value is read, which happens only while tracking a
     * purchase in onPurchasesUpdated.
     */
    private val attributionLazy: Lazy<AttributionSdk> =
        KoinJavaComponent.inject(AttributionSdk::class.java)
    /**
     * Returned by connect when the client is already ready, carrying response code 0 so
     * ensureConnected treats it like a fresh successful connection.
     */
    private val alreadyConnectedResult: BillingResult

    companion object {
        /**
         * Created eagerly when the companion object loads; sharedInstance just returns it,
         * although the constructor itself is still public.
         */
        private var instance: Store = Store()

        val sharedInstance: Store
            get() = instance
    }

    init {
        alreadyConnectedResult = BillingResult.newBuilder()
            .setResponseCode(0)
            .setDebugMessage("Billing client is already connected")
            .build()
    }

    /**
     * Builds a new billing client on every call, so a second initialize swaps in a disconnected
     * client and the next connect opens it; pending purchases are enabled on the builder.
     */
    fun initialize(activity: Activity, context: Context) {
        this.activity = activity
        this.context = context

        billingClient = BillingClient
            .newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Connects, then looks for in-app purchases the store still reports as owned and asks the user
     * what to do with them.
     */
    fun finishedTransactions(callbackContext: CallbackContext) {
        GlobalScope.launch {
            ensureConnected()
            checkUnfinishedTransactions(callbackContext)
        }
    }

    /**
     * Entry point for a purchase: after the connection attempt, launchPurchase chooses the
     * subscription or in-app path by type.
     */
    fun processBuyInAppProduct(
        storeId: String,
        type: String,
        itemId: String,
        productId: String,
        receiverId: String,
        exchangeData: JsonObject?,
        group: String?,
        previousGroup: String?,
        strategy: String?,
        callbackContext: CallbackContext
    ) {
        GlobalScope.launch {
            ensureConnected()
            launchPurchase(
                storeId,
                type,
                itemId,
                productId,
                receiverId,
                exchangeData,
                group,
                previousGroup,
                strategy,
                callbackContext
            )
        }
    }

    /**
     * Reports the active subscriptions through the fetchActiveSubscriptions extension once the
     * connection attempt has finished.
     */
    fun getActiveSubscriptions(callbackContext: CallbackContext) {
        GlobalScope.launch {
            ensureConnected()
            billingClient.fetchActiveSubscriptions(context, callbackContext)
        }
    }

    /**
     * Loads details for the given catalogue and sends the resulting product list through
     * callbackContext.
     */
    fun get(inAppProducts: List<InAppProduct>, callbackContext: CallbackContext) {
        GlobalScope.launch {
            ensureConnected()
            queryProductDetails(inAppProducts, callbackContext)
        }
    }

    // Connects the billing client when needed; true when the connection is ready
    private suspend fun ensureConnected(): Boolean {
        // connect serializes attempts; only response code 0 counts as ready.
        val res = connect(billingClient)
        return res.responseCode == 0
    }

    private fun queryProductDetails(inAppProducts: List<InAppProduct>, callbackContext: CallbackContext) {
        // In-app entries are queried by their Google product id.
        val inAppItems = inAppProducts
            .filter { it.type == "inapp" }
            .map { it.product.google }

        // Subscriptions are queried by group rather than by their own id; entries without a group
        // are dropped and duplicates removed. Example: two subs entries both in group "vip"
        // produce one query id, "vip".
        val subsBaseIds = inAppProducts
            .filter { it.type == "subs" }
            .mapNotNull { it.group }
            .distinct()

        // These are the subscription entries' own Google ids, passed to sendProductList along with
        // the merged list.
        val subsAllIds = inAppProducts
            .filter { it.type == "subs" }
            .map { it.product.google }           // subscription product ids for the final output
            .distinct()

        // 1) INAPP details
        billingClient.queryProductDetails(
            "inapp",
            inAppItems
        ) { consumableProducts: List<ProductDetails> ->
            products(consumableProducts, "inapp")

            // When no subs entry has a group, only the in-app list is sent and subsAllIds is not
            // passed.
            if (subsBaseIds.isEmpty()) {
                // No subs to fetch → finish now
                callbackContext.sendProductList(
                    products,
                    context
                )
            } else {
                // 2) SUBS details
                billingClient.queryProductDetails(
                    "subs",
                    subsBaseIds
                ) { subscriptionProducts: List<ProductDetails> ->
                    products(subscriptionProducts, "subs")

                    // products already holds the in-app results from the first query, so the
                    // output is in-app details followed by every cached subscription, including
                    // ones cached by earlier calls.
                    val allProducts = ArrayList<ProductDetails>().apply {
                        addAll(products)
                        addAll(subscriptions)
                    }

                    callbackContext.sendProductList(
                        allProducts,
                        context,
                        subsAllIds
                    )
                }
            }
        }
    }

    /**
     * Handles the outcome of a billing flow started by purchaseProduct and answers through the
     * callbackContext saved by launchPurchase.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Cleared first, for every outcome, including the exception path below.
        UIActivity.purchaseInProgress = false
        try {
            when (billingResult.responseCode) {
                // Response code 0: each returned purchase is handled on its own.
                0 -> {
                    purchases?.forEach { purchase ->
                        if (purchase.isAcknowledged) {
                            callbackContext.sendStoredResult()
                            return@forEach
                        }

                        // Falls back to developerPayload when the purchase has no account
                        // identifiers or they carry no account id.
                        val accountId: String =
                            purchase.accountIdentifiers?.obfuscatedAccountId ?: purchase.developerPayload
                        val signature: String = purchase.signature
                        val orderId: String? = purchase.orderId
                        // Only the first product id of the purchase is used for logging and
                        // validation.
                        val productId: String = purchase.products[0]
                        val purchaseToken: String = purchase.purchaseToken
                        val originalJson: String = purchase.originalJson

                        // Attribution tracking runs only when selectedProduct is set, which
                        // happens in onProductFound; a missing order id is tracked as an empty
                        // string.
                        selectedProduct?.let { product ->
                            product.trackPurchase(
                                context,
                                attributionLazy.value,
                                orderId ?: "",
                                originalJson,
                                signature,
                                accountId
                            )
                        }

                        AppLog.logInfo(
                            context,
                            "User charged but item not consumed yet: $productId"
                        )

                        // Validation is handed to the validatePurchase extension together with the
                        // saved callbackContext, which answers the original purchase call.
                        billingClient.validatePurchase(
                            originalJson,
                            productId,
                            signature,
                            purchaseToken,
                            accountId,
                            activity,
                            context,
                            callbackContext
                        )
                    }
                }

                // Code 1 is handled as a cancellation: logged to the server, then reported as
                // PurchaseCancelled.
                1 -> {
                    PurchaseLogger.sendPurchaseLog(
                        context,
                        ServerLogMessage.STORE_PURCHASE_CANCELLED,
                        Error.PurchaseCancelled,
                        ""
                    )

                    context.reportError(
                        Error.PurchaseCancelled,
                        callbackContext
                    )
                }

                else -> {
                    // Every other response code is logged and reported as a failed purchase.
                    PurchaseLogger.sendPurchaseLog(
                        context,
                        ServerLogMessage.STORE_PURCHASE_FAILED,
                        Error.FailedToMakePurchase,
                        ""
                    )

                    context.reportError(
                        Error.FailedToMakePurchase,
                        callbackContext
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception while handling purchases is reported the same way as a failed response
            // code.
            e.printStackTrace()

            PurchaseLogger.sendPurchaseLog(
                context,
                ServerLogMessage.STORE_PURCHASE_FAILED,
                Error.FailedToMakePurchase,
                ""
            )

            context.reportError(
                Error.FailedToMakePurchase,
                callbackContext
            )
        }
    }

    /**
     * Queries owned in-app purchases and, if any exist, lets the user restore them or ignore them
     * through a dialog; otherwise it answers success at once.
     */
    private fun checkUnfinishedTransactions(callbackContext: CallbackContext) {
        AppLog.logInfo(context, "Checking for unfinished transactions")
        try {
            // Filled inside the async callback. productIds receives every product of each
            // purchase, so its indices line up with signatures and originalJsons only while each
            // purchase holds one product.
            val productIds: ArrayList<String> = arrayListOf()
            val originalJsons: ArrayList<String> = arrayListOf()

            val signatures: ArrayList<String> = arrayListOf()

            billingClient.queryPurchasesAsync(
                QueryPurchasesParams
                    .newBuilder()
                    .setProductType("inapp")
                    .build()
            ) { billingResult, purchases ->
                if (billingResult.responseCode == 0) {
                    for (purchase in purchases) {
                        productIds.addAll(purchase.products)
                        signatures.add(purchase.signature)
                        originalJsons.add(purchase.originalJson)
                    }

                    // Any purchase the query returns counts as unfinished here; none are filtered
                    // by state or acknowledgement.
                    if (originalJsons.size > 0) {
                        AppLog.logInfo(
                            context,
                            "There are unfinished transactions"
                        )

                        // The dialog is shown on the UI thread, since the query callback is not
                        // assumed to run there.
                        activity.runOnUiThread {
                            DialogHelper.showAlert(
                                context.resources.getString(
                                    R.string.unfinished_transactions_title
                                ),  //title
                                context.resources.getString(
                                    R.string.unfinished_transactions_message
                                ),  // description
                                context.resources.getString(
                                    R.string.restore_purchases
                                ),  //button 1
                                {
                                    // Restore validates or consumes each stored purchase.
                                    processUnfinishedPurchases(
                                        productIds,
                                        originalJsons,
                                        signatures,
                                        callbackContext
                                    )
                                },  // button 1 listener
                                context.resources.getString(
                                    R.string.ignore
                                ),  //button 2 text
                                {
                                    // Ignore does not discard yet; it opens a second confirmation
                                    // dialog.
                                    discardUnfinished(
                                        originalJsons,
                                        productIds,
                                        callbackContext
                                    )
                                },  // button 2 listener
                                activity,
                                activity.isFinishing
                            )
                        }
                    } else {
                        // Nothing to restore, so the caller gets a plain success.
                        callbackContext.success()
                        AppLog.logInfo(
                            context,
                            "There are no unfinished transactions"
                        )
                    }
                } else {
                    // A failed purchase query is reported as a store initialisation failure.
                    context.reportError(
                        Error.FailedToInitialiseStore,
                        callbackContext
                    )
                }
            }
        } catch (e: Exception) {
            context.reportError(
                Error.FailedToInitialiseStore,
                callbackContext
            )
            e.printStackTrace()
        }
    }

    // PRIVATE HELPER METHODS

    private fun products(products: List<ProductDetails>, type: String) {
        // Merges fetched details into the cache chosen by type; any type other than "inapp" goes
        // to subscriptions.
        if (type == "inapp") {
            this.products.addAll(products)
            // distinctBy keeps the first occurrence, so details already cached win over newly
            // fetched ones with the same productId. The property is reassigned to a new list, so a
            // reference taken earlier no longer sees later additions.
            this.products = this.products.distinctBy { it.productId }.toMutableList()
        } else {
            subscriptions.addAll(products)
            // Same first-wins deduplication by productId as the in-app branch, with the same list
            // replacement.
            subscriptions = subscriptions.distinctBy { it.productId }.toMutableList()
        }
    }

    /**
     * Chooses the subscription or in-app path and first looks in the caches; on a miss both paths
     * fall back to queryFallbackProductAndPurchase.
     */
    private fun launchPurchase(
        storeId: String,
        type: String,
        itemId: String,
        productId: String,
        receiverId: String,
        exchangeData: JsonObject?,
        group: String?,
        previousGroup: String?,
        strategy: String?,
        callbackContext: CallbackContext
    ) {
        // Saved before the lookup so that onPurchasesUpdated answers this call.
        this.callbackContext = callbackContext

        // For subscriptions, group is matched against the cached product's productId and productId
        // against an offer tag. A missing group becomes an empty base plan id.
        if (type == "subs") {
            val basePlanId = group ?: ""
            val offerToken = productId

            findOfferProduct(
                offerToken,
                basePlanId,
                found = { product ->
                    onSubscriptionFound(product, callbackContext, productId, previousGroup, strategy)
                },
                notFound = {
                    queryFallbackProductAndPurchase(
                        type,
                        productId,
                        callbackContext,
                        storeId,
                        itemId,
                        receiverId,
                        exchangeData,
                        group,
                        previousGroup,
                        strategy
                    )
                }
            )
        } else {
            // In-app path: match the cached product by its exact productId.
            findProduct(
                productId,
                found = { product ->
                    onProductFound(callbackContext, storeId, itemId, receiverId, exchangeData, product)
                },
                notFound = {
                    queryFallbackProductAndPurchase(
                        type,
                        productId,
                        callbackContext,
                        storeId,
                        itemId,
                        receiverId,
                        exchangeData,
                        group,
                        previousGroup,
                        strategy
                    )
                }
            )
        }
    }
    /**
     * Matches the first cached in-app product whose productId equals productId.
     */
    private fun findProduct(
        productId: String,
        found: (ProductDetails) -> Unit,
        notFound: () -> Unit
    ) {

        products.firstOrNull { it.productId == productId }?.let {
            found(it)
        } ?: notFound()
    }
    /**
     * Example: group "vip" and productId "vip-monthly" match a cached subscription whose productId
     * is "vip" and which has an offer tagged "vip-monthly".
     */
    private fun findOfferProduct(
        offerToken: String,
        basePlanId: String,
        found: (ProductDetails) -> Unit,
        notFound: () -> Unit
    ) {


        // The return inside this inline forEach leaves findOfferProduct itself, so notFound runs
        // only when no subscription with this productId carries an offer tagged with offerToken. The
        // first match in list order wins.
        subscriptions.forEach { p ->
            if (p.productId == basePlanId) {
                // Subscriptions with no offer details are skipped.
                p.subscriptionOfferDetails?.forEach { offer ->
                    // compare tag to the intended offerToken
                    if (offer.offerTags.any { tag -> tag == offerToken }) {
                        found(p)
                        return
                    }
                }
            }
        }
        notFound()
    }
    /**
     * selectedProduct is set before the transaction is created. The billing flow starts only once
     * PurchaseInitiator returns a transaction id, and its failure callback does nothing here.
     */
    private fun onProductFound(
        callbackContext: CallbackContext,
        storeId: String,
        itemId: String,
        receiverId: String,
        exchangeData: JsonObject?,
        product: ProductDetails
    ) {
        selectedProduct = product
        PurchaseInitiator.initiatePurchase(
            context,
            callbackContext,
            product,
            storeId,
            itemId,
            receiverId,
            exchangeData,
            { transactionId ->
                purchaseWithTransactionId(transactionId, product, callbackContext)
            },
            {
                doNothing()
            }
        )
    }

    /**
     * Passes transactionId by name, so productId, previousGroup and strategy keep their defaults
     * in purchaseProduct.
     */
    private fun purchaseWithTransactionId(transactionId: String, product: ProductDetails, callbackContext: CallbackContext) {
        purchaseProduct(
            product,
            transactionId = transactionId,
            callbackContext = callbackContext
        )
    }


    private fun doNothing() {

    }
    /**
     * Subscriptions skip PurchaseInitiator, so purchaseProduct gets an empty transactionId.
     */
    private fun onSubscriptionFound(
        product: ProductDetails,
        callbackContext: CallbackContext,
        productId: String,
        previousGroup: String?,
        strategy: String?
    ) {
        // previousGroup and strategy are passed along, but purchaseProduct hands only product,
        // transactionId and productId on to the params builder.
        purchaseProduct(
            product,
            productId = productId,
            previousGroup = previousGroup,
            strategy = strategy,
            callbackContext = callbackContext
        )
    }
    /**
     * Queries the store for this single product id with the given type; on success it caches the
     * result and reruns launchPurchase, which searches the caches again.
     */
    private fun queryFallbackProductAndPurchase(
        type: String,
        productId: String,
        callbackContext: CallbackContext,
        storeId: String,
        itemId: String,
        receiverId: String,
        exchangeData: JsonObject?,
        group: String?,
        previousGroup: String?,
        strategy: String?
    ) {

        billingClient.queryProductDetails(
            type,
            listOf(productId)
        ) { productDetails: List<ProductDetails> ->
            if (productDetails.isEmpty()) {
                context.reportError(
                    Error.FailedToMakePurchase,
                    callbackContext
                )
            } else {
                products(productDetails, type)
                launchPurchase(
                    storeId,
                    type,
                    itemId,
                    productId,
                    receiverId,
                    exchangeData,
                    group,
                    previousGroup,
                    strategy,
                    callbackContext
                )
            }
        }
    }

    /**
     * Defaults let in-app and subscription callers pass only the fields their path uses;
     * transactionId and productId are empty strings when omitted.
     */
    private fun purchaseProduct(
        product: ProductDetails,
        transactionId: String = "",
        productId: String = "",
        previousGroup: String? = "",
        strategy: String? = "",
        callbackContext: CallbackContext
    ) {
        try {
            // The builder extension delivers the finished params through the callback, which may
            // run after this method has returned.
            billingClient.getPurchaseParamsBuilders(
                context,
                callbackContext,
                product,
                transactionId,
                productId
            ) { purchaseParams: BillingFlowParams ->
                val responseCode = billingClient.launchBillingFlow(activity, purchaseParams).responseCode
                AppLog.logInfo(context, "launchBillingFlow responseCode $responseCode")
                // A non-zero code means the flow could not start, so the caller is answered with
                // an error here.
                if (responseCode != 0) {
                    context.reportError(
                        Error.FailedToMakePurchase,
                        callbackContext
                    )
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while the builder is being set up are caught here, not ones
            // thrown inside its callback.
            context.reportError(
                Error.FailedToMakePurchase,
                callbackContext
            )
        }
    }

    /**
     * Restores each stored purchase by validating it with an account id taken from its JSON, or
     * consuming it when no id can be found.
     */
    private fun processUnfinishedPurchases(
        productIds: ArrayList<String>,
        originalJsons: ArrayList<String>,
        signatures: ArrayList<String>,
        callbackContext: CallbackContext
    ) {
        // The same index i pairs each purchase JSON with its signature.
        for (i in originalJsons.indices) {
            try {
                val originalJson = originalJsons[i]
                val purchaseJson = JSONObject(originalJson)
                // A JSON without purchaseToken throws into the outer catch, which reports an error
                // and moves on to the next purchase.
                val purchaseToken = purchaseJson.getString("purchaseToken")
                val signature = signatures[i]

                // The account id is searched for in this order: the purchase JSON's account id
                // field, then developerPayload, then the last initiated purchase saved in
                // preferences.
                if (purchaseJson.has("obfuscatedAccountId")) {
                    billingClient.validatePurchase(
                        originalJson,
                        productIds[0],
                        signature,
                        purchaseToken,
                        purchaseJson.getString("obfuscatedAccountId"),
                        activity,
                        context,
                        callbackContext
                    )
                } else if (purchaseJson.has("developerPayload")) {
                    billingClient.validatePurchase(
                        originalJson,
                        productIds[0],
                        signature,
                        purchaseToken,
                        purchaseJson.getString("developerPayload"),
                        activity,
                        context,
                        callbackContext
                    )
                } else {
                    try {
                        // When no last purchase is saved, or it has no transactionId, parsing
                        // throws and the catch below consumes the purchase instead.
                        val lastTransaction = JSONObject(AppPreferences.lastInitiatedPurchase ?: "")
                        val transactionId = lastTransaction.getString("transactionId")
                        billingClient.validatePurchase(
                            originalJson,
                            productIds[0],
                            signature,
                            purchaseToken,
                            transactionId,
                            activity,
                            context,
                            callbackContext
                        )
                    } catch (e: Exception) {
                        // Passes false for the flag, where consumeStoredPurchases passes true for
                        // purchases the user chose to ignore.
                        billingClient.consumePurchase(
                            purchaseToken,
                            productIds[0],
                            originalJson,
                            false,
                            activity,
                            context,
                            callbackContext
                        )
                    }
                }
            } catch (e: Exception) {

                // Each failing purchase reports its own error to the same callback, and the loop
                // goes on.
                context.reportError(
                    Error.FailedToInitiatePurchase,
                    callbackContext
                )

            }
        }
    }

    /**
     * Asks the user to confirm ignoring the stored purchases; the cancel button has no listener,
     * so it only closes the dialog.
     */
    private fun discardUnfinished(
        originalJsons: ArrayList<String>,
        productIds: ArrayList<String>,
        callbackContext: CallbackContext
    ) {
        activity.runOnUiThread {
            DialogHelper.showAlert(
                context.resources.getString(
                    R.string.ignore_purchase_title
                ),  //title
                context.resources.getString(
                    R.string.ignore_purchase_message
                ),  // description
                context.resources.getString(
                    R.string.ignore
                ),  //button 1
                {
                    // Consumes the purchases, then logs locally once they have been requested.
                    consumeStoredPurchases(
                        originalJsons,
                        productIds,
                        callbackContext
                    )
                    AppLog.logInfo(context, "Purchase ignored!")
                },  // button 1 listener
                context.resources.getString(
                    R.string.cancel
                ),  //button 2 text
                null,
                activity,
                activity.isFinishing
            )
        }
    }

    /**
     * Consumes each stored purchase with its own product id and the true flag, then logs it to the
     * server as ignored together with its raw JSON.
     */
    private fun consumeStoredPurchases(
        originalJsons: ArrayList<String>,
        productIds: ArrayList<String>,
        callbackContext: CallbackContext
    ) {
        for (i in originalJsons.indices) {
            try {
                val purchaseToken = JSONObject(originalJsons[i]).getString("purchaseToken")

                // Consumption is requested before the server log, so the log is still sent after
                // the consume call returns.
                billingClient.consumePurchase(
                    purchaseToken,
                    productIds[i],
                    originalJsons[i],
                    true,
                    activity,
                    context,
                    callbackContext
                )

                PurchaseLogger.sendPurchaseLog(
                    context,
                    ServerLogMessage.STORE_PURCHASE_IGNORED,
                    null,
                    originalJsons[i]
                )
            } catch (e: Exception) {
                // A failure on one purchase is only printed, and the remaining purchases are still
                // processed.
                e.printStackTrace()
            }
        }
    }


    // ---------- helpers ----------

    suspend fun connect(client: BillingClient): BillingResult = purchaseMutex.withLock {
        // Holding the mutex makes concurrent callers wait, so only one startConnection runs at a
        // time; callers that get the lock afterward see isReady and receive
        // alreadyConnectedResult.
        if (client.isReady) alreadyConnectedResult else connectBilling(client)
    }

    /**
     * Turns the callback-based startConnection into a suspending call that returns the setup
     * result.
     */
    private suspend fun connectBilling(
        client: BillingClient
    ): BillingResult =
        suspendCoroutine { cont ->

            client.startConnection(object : BillingClientStateListener {

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    AppLog.logInfo(
                        context,
                        "billing connection result = $billingResult"
                    )
                    // Only setup finishing resumes the waiting coroutine, whatever the response
                    // code.
                    cont.resume(billingResult)
                }

                // A disconnect is only logged here; isReady then reads false, so the next connect
                // starts a new connection.
                override fun onBillingServiceDisconnected() {
                    AppLog.logInfo(
                        context,
                        "billing disconnected"
                    )
                }
            })
        }
}
