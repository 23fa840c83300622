/*
 * Tests for the pay screen: how B2bPgActivity ends for each reply of the pay API and for each way
 * the user cancels. Each case queues a reply for /v2/sdk/pay and starts a transaction from a fresh
 * Merchant activity through PhonePeKt.startTransaction. It then reads the result the pay screen
 * handed back. outcome() flattens that result into one string, "resultCode errorCode text", where
 * 0 is RESULT_CANCELED and -1 is RESULT_OK.
 */
package com.valdano.intent.sdk.ui.b2bPg

import android.app.Activity.RESULT_CANCELED
import androidx.appcompat.app.AlertDialog
import com.valdano.intent.sdk.R
import com.valdano.intent.sdk.api.*
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.*
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The pay screen's outcomes: what the merchant gets for each reply of the pay API and each way the user cancels. */
@RunWith(RobolectricTestRunner::class)
class B2bPgActivityTest {
    @get:Rule val gateway = SdkGateway()
    /**
     * Nothing installs this package unless a test calls SdkGateway.install for it.
     */
    private val upiApp = UpiIntentPaymentMode("com.upi.app")
    private val upiIntent = """{"intentUrl":"upi://pay?pa=shop@upi"}"""

    @Before
    fun up() = gateway.init()

    /**
     * Returns the merchant with its pay screen, so the merchant can read the result that screen
     * sets.
     */
    private fun pay(mode: PaymentMode, code: Int, body: String): Pair<Merchant, B2bPgActivity> {
        gateway.reply("/v2/sdk/pay", code, body)
        val merchant = Robolectric.buildActivity(Merchant::class.java).setup().get()
        PhonePeKt.startTransaction(merchant, TransactionRequest("order1", "tok", mode), merchant.launcher)
        return merchant to merchant.payScreen()
    }

    /** The merchant's result code, error code, and error or transaction result. */
    private fun outcome(mode: PaymentMode, code: Int, body: String): String {
        val (merchant, pay) = pay(mode, code, body)
        // The !! fails the test if the pay screen ends without result data.
        val result = merchant.resultOf(pay).data!!
        return "${shadowOf(pay).resultCode} ${result.getStringExtra("key_error_code")} " +
            (result.getStringExtra("key_error_result") ?: result.getStringExtra("key_txn_result"))
    }

    @Test
    fun payApiRepliesEndThePayScreen() {
        // a pay page must be https, on a valdano.com host, without "javascript"
        for (url in listOf("http://pay.valdano.com/p", "https://pay.valdano.com.example.org/p", "https://pay.valdano.com/javascript:x"))
            // All three URLs are rejected with the same error, and the URL itself comes back as
            // the error text.
            assertEquals("0 ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR $url", outcome(PayPagePaymentMode, 200, """{"redirectUrl":"$url"}"""))
        // The reply has an intent URL, but no app with the requested package is installed.
        assertEquals("0 ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME null", outcome(upiApp, 200, upiIntent))
        // A reply of type UPI_COLLECT ends the screen with RESULT_OK, no error code and
        // transaction result "OK".
        assertEquals("-1 null OK", outcome(upiApp, 200, """{"paymentModeType":"UPI_COLLECT"}"""))
        // A 401 is reported as an API error, with the raw reply body as the text.
        assertEquals("0 ERROR_B2B_API_RETURNED_ERROR {\"code\":\"BAD_TOKEN\"}", outcome(PayPagePaymentMode, 401, """{"code":"BAD_TOKEN"}"""))
        for (body in listOf("<html>", "{}"))
            // "<html>" is not JSON, and "{}" parses but has no usable fields. Both are reported as
            // parse errors carrying the body.
            assertEquals("0 ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE $body", outcome(PayPagePaymentMode, 200, body))
    }

    @Test
    fun userCancelsInTheUpiAppOrByGoingBack() {
        SdkGateway.install("com.upi.app", "upi")
        val (merchant, pay) = pay(upiApp, 200, upiIntent)
        // Waits until the screen has launched the UPI app, then returns a cancelled result with no
        // data.
        shadowOf(pay).receiveResult(pollMain { shadowOf(pay).nextStartedActivityForResult }.intent, RESULT_CANCELED, null)
        val result = merchant.resultOf(pay)
        // A cancelled UPI app ends the screen as cancelled, with transaction result
        // Status=FAILURE.
        assertEquals("$RESULT_CANCELED Status=FAILURE", "${result.resultCode} ${result.data!!.getStringExtra("key_txn_result")}")

        val (merchant2, payPage) = pay(PayPagePaymentMode, 200, """{"redirectUrl":"https://pay.valdano.com/p/2"}""")
        // Waits until the pay-page fragment is attached, so back presses reach its confirmation
        // dialog.
        pollMain { payPage.supportFragmentManager.findFragmentById(R.id.fragment_container_core_view) }
        // NEGATIVE comes first and must leave the screen open for the next round. POSITIVE second
        // is what ends it.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            Assert.assertFalse(payPage.isFinishing) // back asks first; only "yes" cancels
            payPage.onBackPressed()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        assertEquals(RESULT_CANCELED, merchant2.resultOf(payPage).resultCode)
    }
}
