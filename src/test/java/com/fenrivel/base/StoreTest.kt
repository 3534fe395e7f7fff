/*
 * Runs the app's Store calls under Robolectric against the com.android.billingclient.api billing
 * client and, for some tests, a local HTTP server. Before each test the billing data is reset, a
 * one-time coins_100 product and a premium subscription with one offer tagged monthly are added,
 * and the app is launched to its game screen. Each test sends a Store method with a JSON argument
 * array through StartSupport.call. It then checks the payload of the single answer, and in some
 * tests the server logs and screens that follow.
 */
package com.fenrivel.base

import com.android.billingclient.api.PlayStoreTestData
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.GameServerStandIn
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private lateinit var driver: AppDriver

    private val coins = """{"productId":"coins_100","type":"inapp","oneTimePurchaseOfferDetails":""" +
        """{"priceAmountMicros":990000,"priceCurrencyCode":"EUR","formattedPrice":"€0,99"}}"""
    private val premium = """{"productId":"premium","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"tok-m",""" +
        """"offerTags":["monthly"],"pricingPhases":[{"priceAmountMicros":4990000,"priceCurrencyCode":"EUR","formattedPrice":"€4,99"}]}]}"""
    /**
     * The second item names monthly, which among the added products is only the offer tag of
     * premium; get is expected to answer it with productId monthly.
     */
    private val catalogueRequest = """[[{"id":"c1","product":{"google":"coins_100","apple":"a"},"type":"inapp","group":null},""" +
        """{"id":"p1","product":{"google":"monthly","apple":"b"},"type":"subs","group":"premium"}]]"""

    @Before
    fun gameScreen() {
        PlayStoreTestData.reset()
        PlayStoreTestData.addProduct(coins)
        PlayStoreTestData.addProduct(premium)
        driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
    }

    /**
     * Keeps the text after the first ": " and drops one leading s, so "x: sOK" gives "OK" and "x:
     * [1]" gives "[1]".
     */
    private fun payload(answer: String) = answer.substringAfter(": ").removePrefix("s")

    @Test
    fun getAnswersEachProductWithItsPrice() {
        val answers = StartSupport.call(driver, "Store", "get", catalogueRequest)
        val products = JSONArray(payload(answers.single()))
        assertEquals(2, products.length())
        assertEquals("coins_100", products.getJSONObject(0).getString("productId"))
        assertEquals("€0,99", products.getJSONObject(0).getString("price"))
        assertEquals(990000, products.getJSONObject(0).getLong("price_amount_micros"))
        assertEquals("monthly", products.getJSONObject(1).getString("productId"))
        assertEquals("EUR", products.getJSONObject(1).getString("currency"))
    }

    @Test
    fun buyingWithoutTheGameServerOrATransactionFailsToInitiate() {
        val buy = """[{"storeId":"s","type":"inapp","itemId":"c1","productId":"coins_100","receiverId":"u7"}]"""
        assertEquals(3, JSONObject(payload(StartSupport.call(driver, "Store", "buy", buy).single())).getInt("code"))

        // Needs port 8090 to be free; every path gets 204 with length -1, meaning no body, and buy
        // must still answer code 3.
        val noContent = HttpServer.create(InetSocketAddress("localhost", 8090), 0)
        noContent.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        noContent.start()
        try {
            assertEquals(3, JSONObject(payload(StartSupport.call(driver, "Store", "buy", buy).single())).getInt("code"))
        } finally {
            // Runs even when the assertion fails, so the port is always released.
            noContent.stop(0)
        }
    }

    @Test
    fun paidPurchaseIsValidatedConsumedAndLogged() {
        val server = GameServerStandIn().startServer()
        try {
            // Without paid, the billing flow reports USER_CANCELED instead of making a purchase.
            PlayStoreTestData.setPaid(true)
            StartSupport.call(driver, "Store", "get", catalogueRequest)
            val answers = StartSupport.call(driver, "Store", "buy", """[{"storeId":"s","type":"inapp","itemId":"c1",""" +
                """"productId":"coins_100","receiverId":"u7"}]""")
            // The billing outcome is posted to the main looper, so the app is run, bounded by
            // 2_000, until the server holds a log entry.
            driver.runUntil(2_000) { server.logs.isNotEmpty() }
            assertEquals("tx-1", JSONObject(payload(answers.single())).getString("transactionId"))
            assertEquals(setOf("store_purchase_transaction_complete"), server.logs)
            assertEquals("dialog: Thank you / Your purchase is complete.", driver.screens.last())
            assertEquals("OK", payload(StartSupport.call(driver, "Store", "finishTransactions", "[]").single()))
        } finally {
            server.stop()
        }
    }

    @Test
    fun unpaidSubscriptionIsCancelledAndAPaidOneIsActive() {
        StartSupport.call(driver, "Store", "get", catalogueRequest)
        val buy = """[{"storeId":"s","type":"subs","itemId":"p1","productId":"monthly","receiverId":"u7","group":"premium"}]"""
        // paid is not set yet in this test, so buy answers code 5 and no subscription is active.
        assertEquals(5, JSONObject(payload(StartSupport.call(driver, "Store", "buy", buy).single())).getInt("code"))
        assertEquals("[]", payload(StartSupport.call(driver, "Store", "getActiveSubscriptions", "[]").single()))

        PlayStoreTestData.setPaid(true)
        StartSupport.call(driver, "Store", "buy", buy)
        val active = JSONArray(payload(StartSupport.call(driver, "Store", "getActiveSubscriptions", "[]").single()))
        assertEquals(1, active.length())
        // The billing client creates every purchase with acknowledged false.
        assertEquals(false, active.getJSONObject(0).getBoolean("isAcknowledged"))
    }
}
