/*
 * Tests for PhonePeUserAccount: the calls a merchant's provider gets while saved instruments are
 * fetched and the user consents to share them. The tests run in a Robolectric Merchant activity,
 * and gateway replies are queued by path. Each provider callback appends one string to `calls`.
 * next() takes these strings out in arrival order, so a test states the sequence of callbacks as a
 * run of next() results. In the flow under test, getUserInstruments gets a CONSENT_NOT_GRANTED
 * reply, and the provider is expected to be told "show". linkPhonePe then starts an activity for
 * the reply's intentUrl, and the result fed back to that activity decides which callbacks follow.
 */
package com.valdano.intent.sdk.api.ppeInstruments

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.lifecycleScope
import com.valdano.intent.sdk.api.*
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import com.valdano.intent.sdk.api.ppeInstruments.contract.PhonePeUserAccountProvider
import com.valdano.intent.sdk.api.ppeInstruments.models.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** Saved instruments and the consent to share them, as the merchant's provider hears of them. */
@RunWith(RobolectricTestRunner::class)
class PhonePeUserAccountTest {
    @get:Rule val gateway = SdkGateway()
    private lateinit var merchant: Merchant
    /**
     * A copy-on-write list lets callbacks append from any thread while the test thread reads and
     * removes, with no locking.
     */
    private val calls = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val provider = object : PhonePeUserAccountProvider {
        override fun showLinkButton() { calls += "show" }
        override fun hideLinkButton(hideReason: LinkButtonHideReason) { calls += "hide $hideReason" }
        override fun onConsentGiven() { calls += "given" }
        override fun onConsentFailed() { calls += "failed" }
        override fun onInstrumentsReady(resultCode: InstrumentsResultCode, instruments: List<Instrument>?, additionalInfo: String?) {
            // Null parts are dropped before joining. An empty-token failure with no list and no
            // info records just "INVALID_TOKEN". A timeout with info "timeout" records
            // "INVALID_API_RESPONSE timeout".
            calls += listOfNotNull(resultCode, instruments, additionalInfo).joinToString(" ")
        }
    }
    /**
     * A reply saying the user has not consented. format() fills %s with the consent URL the SDK
     * should open.
     */
    private val notLinked = """{"type":"CONSENT_NOT_GRANTED","intentUrl":"%s"}"""

    @Before
    fun up() {
        gateway.init()
        // Provider and scope are set on the PhonePeUserAccount object rather than on an instance,
        // so they are cleared before each test. A test that never calls provide() then runs with
        // neither set.
        PhonePeUserAccount.unsetPhonePeUserAccountProvider()
        PhonePeUserAccount.unsetLifecycleCoroutineScope()
        val screen = Robolectric.buildActivity(Merchant::class.java).create()
        merchant = screen.get()
        // Passed after create() but before start(). AndroidX only allows registering for activity
        // results before the activity reaches STARTED.
        PhonePeUserAccount.setActivityResultCaller(merchant)
        screen.start().resume()
    }

    private fun provide() {
        PhonePeUserAccount.setPhonePeUserAccountProvider(provider)
        PhonePeUserAccount.setLifecycleCoroutineScope(merchant.lifecycleScope)
    }

    /**
     * Removes the call it returns, so the next call to next() sees the following callback and no
     * callback is counted twice.
     */
    private fun next() = pollMain { calls.firstOrNull() }.also { calls.removeAt(0) }

    private fun instruments(body: String? = null): String {
        // A reply is queued only when a body is given. Precheck failures are expected to answer
        // before any request is made.
        body?.let { gateway.reply("/saved-instruments", 200, it) }
        PhonePeUserAccount.getUserInstruments("tok")
        return next()
    }

    /**
     * Starts consent and returns the intent Robolectric recorded as started for a result, so a
     * test can later feed a result back to it.
     */
    private fun link() = PhonePeUserAccount.linkPhonePe().let { shadowOf(merchant).nextStartedActivityForResult.intent }

    private fun paymentApp(scheme: String = "ppesim") = SdkGateway.install("com.valdano.simulator", scheme, "linkinstruments")

    @Test
    fun userLinksThePaymentAppAndGetsSavedInstruments() {
        paymentApp()
        provide()
        // The first fetch finds no consent, so the provider is told to show the link button.
        assertEquals("show", instruments(notLinked.format("ppesim://linkinstruments?c=1")))
        val consent = link()
        // The consent intent targets the simulator's package and carries the URL from the reply
        // unchanged.
        assertEquals("com.valdano.simulator ppesim://linkinstruments?c=1", "${consent.`package`} ${consent.dataString}")
        // Queued before the result is delivered, because granting consent is expected to fetch
        // instruments again.
        gateway.reply("/saved-instruments", 200, """{"type":"SAVED_INSTRUMENTS","instrumentList":[
            {"type":"ACCOUNT","title":"Bank","subTitle":"xx12","logoUrl":"l1","isAvailable":true,"priority":1,"bankCode":"HDFC","id":"a1"}]}""")
        shadowOf(merchant).receiveResult(consent, RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        val account = Instrument("ACCOUNT", "Bank", "xx12", "l1", true, 1, null, "HDFC", "a1", null, null)
        // Order matters: the consent callback comes first, then the fetched list, then the button
        // is hidden with reason CONSENT_GRANTED.
        assertEquals("[given, SUCCESS ${listOf(account)}, hide CONSENT_GRANTED]", listOf(next(), next(), next()).toString())
        // Index 1 is the second saved-instruments request, the one made after consent. The token
        // goes out with the "O-Bearer " prefix.
        assertEquals("O-Bearer tok", gateway.sent("/apis/pg-sandbox/payments/v2/sdk/saved-instruments")[1].first.getHeader("Authorization"))
    }

    @Test
    fun prechecksAndTimeoutFail() {
        PhonePeUserAccount.getUserInstruments("tok") // no provider and scope: nothing is called
        provide()
        // An empty token fails with INVALID_TOKEN, and no reply is queued for it.
        PhonePeUserAccount.getUserInstruments("")
        assertEquals("INVALID_TOKEN", next())
        // No payment app is installed yet, so the answer is APP_NOT_INSTALLED.
        assertEquals("APP_NOT_INSTALLED", instruments())
        paymentApp("ppe") // with no activity for ppesim:// links
        val network = getApplication().getSystemService(ConnectivityManager::class.java)
        val connected = network.activeNetworkInfo
        // A null active network reports NETWORK_UNAVAILABLE. It is restored right after so the
        // later checks reach their own failures.
        shadowOf(network).setActiveNetworkInfo(null)
        assertEquals("NETWORK_UNAVAILABLE", instruments())
        shadowOf(network).setActiveNetworkInfo(connected)
        assertEquals("OLD_APP", instruments())
        paymentApp()
        gateway.reply("/sdk/v1/config", 200, """{"paymentOptions":{"isEnabled":false}}""")
        PhonePeKt.init(getApplication(), "MID1", "flow1", SANDBOX)
        // init fetches the config asynchronously, so the test waits until the flag has been stored
        // in preferences before fetching.
        pollMain { getApplication().getSharedPreferences("valdano_sdk_config", 0).all["payment_options_is_enabled"] }
        assertEquals("FEATURE_NOT_ENABLED", instruments())
        // None of the failed prechecks above made a saved-instruments request.
        assertTrue(gateway.requests.none { it.first.path.endsWith("/saved-instruments") })
        gateway.reply("/sdk/v1/config", 200, """{"paymentOptions":{"isEnabled":true,"apiTimeout":200}}""")
        PhonePeKt.init(getApplication(), "MID1", "flow1", SANDBOX)
        // takeIf waits for the new value 200 itself, not merely for the key to exist.
        pollMain { getApplication().getSharedPreferences("valdano_sdk_config", 0).all["payment_options_api_timeout"]?.takeIf { it == 200 } }
        // A 2000 ms server delay against the 200 ms timeout fails the fetch even though the queued
        // body is valid.
        gateway.delayMs = 2000
        assertEquals("INVALID_API_RESPONSE timeout", instruments("""{"type":"SAVED_INSTRUMENTS","instrumentList":[]}"""))
    }

    @Test
    fun consentRules() {
        paymentApp()
        provide()
        // An https URL is not accepted as a consent link. The result carries additional info that
        // begins with a JSON object.
        assertTrue(instruments(notLinked.format("https://example.org/link")).startsWith("INVALID_API_RESPONSE {"))
        PhonePeUserAccount.linkPhonePe()
        // Linking with that rejected URL hides the button with INVALID_CONSENT_URL.
        assertEquals("hide INVALID_CONSENT_URL", next())
        assertEquals("show", instruments(notLinked.format("ppesim://linkinstruments?c=2")))
        val consent = link()
        PhonePeUserAccount.linkPhonePe() // one consent at a time
        // The refused launch is reported through onInstrumentsReady, with the pending consent URL
        // as additional info.
        assertEquals("DUPLICATE_INTENT_LAUNCH ppesim://linkinstruments?c=2", next())
        shadowOf(merchant).receiveResult(consent, RESULT_OK, Intent().putExtra("Status", "FAILURE"))
        // A FAILURE status in the result hides the button as CONSENT_LIMIT_BREACHED, not as a
        // failed consent.
        assertEquals("hide CONSENT_LIMIT_BREACHED", next())
        // A fresh consent launch that is cancelled with no data reaches onConsentFailed.
        shadowOf(merchant).receiveResult(link(), RESULT_CANCELED, null)
        assertEquals("failed", next())
    }
}
