/*
 * Runs payments end to end. The merchant starts the SDK's pay screen, which calls the gateway's
 * pay endpoint on the test server. The pay screen then either shows the returned page in a WebView
 * or opens the returned UPI link in an installed app, and its result goes back to the merchant.
 * Merchant does the Android routing by hand: payScreen builds the started activity, and resultOf
 * waits for it to finish and delivers its result. The last test reads the flow version from
 * analytics events rather than from requests.
 */
package com.valdano.intent.sdk.api

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.webkit.WebView
import app.payment.PaymentModeData
import com.valdano.intent.sdk.R
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.*
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest as PrimitiveRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import sdk.bridge.ObjectFactory
import webview.PgWebViewFragment

/** A merchant's payment through the pay screen and the gateway's pay API, back to the merchant. */
@RunWith(RobolectricTestRunner::class)
class PhonePeKtPaymentTest {
    @get:Rule val gateway = SdkGateway()
    private lateinit var merchant: Merchant

    /**
     * The SDK must be initialised before any start call, and the gateway rule has cleared it, so
     * init runs first.
     */
    @Before
    fun up() {
        gateway.init()
        merchant = Robolectric.buildActivity(Merchant::class.java).setup().get()
    }

    /**
     * Joins the merchant's result code and the key_txn_result extra into one string, so one
     * assertion covers both.
     */
    private fun paid(pay: Activity) = merchant.resultOf(pay).let { "${it.resultCode} ${it.data!!.getStringExtra("key_txn_result")}" }

    @Test
    fun checkoutPageShowsThePayPageAndReturnsItsResult() {
        // Replies are matched by path ending, so this answers the checkout pay call whose full
        // path is checked below.
        gateway.reply("/v2/sdk/pay", 200, """{"redirectUrl":"https://pay.valdano.com/p/1"}""")
        PhonePeKt.startCheckoutPage(merchant, "tok1", "order1", merchant.launcher)
        val pay = merchant.payScreen()
        // The page fragment may not be there right after setup, so the main looper is run until it
        // appears.
        val page = pollMain { pay.supportFragmentManager.findFragmentById(R.id.fragment_container_core_view) }
        val (request, body) = gateway.sent("/apis/pg-sandbox/checkout/v2/sdk/pay").single()
        // The token is sent as an O-Bearer Authorization header, and a checkout page start sends
        // the PAY_PAGE mode.
        assertEquals("O-Bearer tok1 PAY_PAGE", request.getHeader("Authorization") + " " + JSONObject(body).getJSONObject("paymentMode")["type"])
        val webView = shadowOf(page.requireView().findViewById<WebView>(R.id.webView))
        assertEquals("https://pay.valdano.com/p/1", webView.lastLoadedUrl)
        val bridge = webView.getJavascriptInterface("PgSdkBridge") as PgWebViewFragment.PayPageBridge
        // The page reads the sandbox mapping id wrapped in JSON and the flowId flow1 that the rule
        // passed to init.
        assertEquals("""{"mappingId":"${ObjectFactory.SANDBOX_MAPPING_ID}"} flow1""", "${bridge.getMappingId()} ${bridge.getFlowId()}")
        // A completion from the page finishes the pay screen with RESULT_OK and passes the page's
        // text on as the result.
        bridge.onTransactionComplete("Status=SUCCESS", false)
        assertEquals("$RESULT_OK Status=SUCCESS", paid(pay))
    }

    @Test
    fun primitiveRequestOpensTheUpiAppAndReturnsItsResult() {
        // Installs an app with a view filter for the upi scheme so the link from the reply can
        // resolve to it.
        SdkGateway.install("com.upi.app", "upi")
        gateway.reply("/v2/sdk/pay", 200, """{"intentUrl":"upi://pay?pa=shop@upi"}""")
        val mode = """{"type":"UPI_INTENT","targetApp":"com.upi.app"}"""
        PhonePeKt.startTransaction(merchant as Activity, PrimitiveRequest("order2", "tok2", "com.upi.app", """{"paymentMode":$mode}"""), 7)
        val pay = merchant.payScreen()
        // The pay screen starts the UPI app for a result only after the pay reply, so the main
        // looper is polled until it does.
        val upi = pollMain { shadowOf(pay).nextStartedActivityForResult }.intent
        assertEquals(mode, JSONObject(gateway.sent("/apis/pg-sandbox/payments/v2/sdk/pay").single().second)["paymentMode"].toString())
        // The intent is bound to the target package from the request and carries the reply's
        // intentUrl as its data.
        assertEquals("com.upi.app upi://pay?pa=shop@upi", "${upi.`package`} ${upi.dataString}")
        // The UPI app's response extra is what reaches the merchant as key_txn_result.
        shadowOf(pay).receiveResult(upi, RESULT_OK, Intent().putExtra("response", "txnId=T1&Status=SUCCESS"))
        assertEquals("$RESULT_OK txnId=T1&Status=SUCCESS", paid(pay))
        // The request code given to startTransaction is the one the merchant's onActivityResult
        // receives.
        assertEquals(7, merchant.requestCode)
    }

    @Test
    fun otherOverloadsStartThePayScreenWithTheirRequest() {
        // The Activity overload starts the pay screen through startActivityForResult with the
        // given request code.
        PhonePeKt.startCheckoutPage(merchant as Activity, "tok3", "order3", 5)
        val checkout = shadowOf(merchant).nextStartedActivityForResult
        val payPage = checkout.intent.getSerializableExtra("request") as PaymentModeData
        assertEquals("5 {\"type\":\"PAY_PAGE\"}", "${checkout.requestCode} ${payPage.paymentModeJsonString}")
        val mode = """{"type":"PPE_INTENT","oneClickPay":false}"""
        // The launcher overload's last argument becomes show_loader_on_launch, and the target
        // package becomes openIntentWithApp.
        PhonePeKt.startTransaction(merchant, PrimitiveRequest("order4", "tok4", "com.valdano.simulator", """{"paymentMode":$mode}"""), merchant.launcher, false)
        val intent = shadowOf(merchant).nextStartedActivityForResult.intent
        val request = intent.getSerializableExtra("request") as PaymentModeData
        assertEquals("tok4 $mode PPE_INTENT com.valdano.simulator false", "${request.token} ${request.paymentModeJsonString} ${request.paymentModeType} " +
            "${intent.getStringExtra("openIntentWithApp")} ${intent.getBooleanExtra("show_loader_on_launch", true)}")
    }

    @Test
    fun flowVersionFollowsThePaymentMode() {
        // Expected flow version per mode: 3 for a UPI intent, 4 for one-click, 1 with a non-empty
        // instrument array, 2 with an empty one, and 0 for the pay page.
        val modes = mapOf("3" to UpiIntentPaymentMode("com.upi.app"), "4" to PpeIntentPaymentMode(true),
            "1" to PpeIntentPaymentMode(false, JSONArray("[\"UPI\"]")), "2" to PpeIntentPaymentMode(false, JSONArray()), "0" to PayPagePaymentMode)
        for ((version, mode) in modes) {
            PhonePeKt.startTransaction(merchant, TransactionRequest("o$version", "tok", mode), merchant.launcher)
            // The primitive request carries the same mode as JSON text, so both request kinds are
            // checked against the same version.
            PhonePeKt.startTransaction(merchant, PrimitiveRequest("p$version", "tok", null, """{"paymentMode":${mode.jsonRepresentation}}"""), merchant.launcher)
        }
        // A body that is not JSON still starts, and its version is expected to be 0.
        PhonePeKt.startTransaction(merchant, PrimitiveRequest("px", "tok", null, "not json"), merchant.launcher)
        // each start's analytics event holds the version: in a batch sent, or still kept
        val kept = getApplication().getSharedPreferences("valdano_sdk_prefs", 0)
        // Searches the sent bodies and the kept events for the id, then takes the first quoted
        // one-digit value under key after it, polling until one is found.
        fun version(id: String, key: String) = pollMain {
            val events = gateway.requests.joinToString { it.second } + kept.getString("1bca992e", "")
            Regex(""""$id".*?"$key":"(\d)"""").find(events)?.groupValues?.get(1)
        }
        // Each expected digit appears twice, once from the typed request's intentFlowVersion and
        // once from the primitive's requestVersion, so for mode 3 the joined result must be 33.
        for (v in modes.keys) assertEquals(v + v, version("orderId\":\"o$v", "intentFlowVersion") + version("flowId\":\"p$v", "requestVersion"))
        assertEquals("0", version("flowId\":\"px", "requestVersion"))
    }
}
