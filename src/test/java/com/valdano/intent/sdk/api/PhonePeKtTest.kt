/*
 * Tests the SDK's entry object without a payment screen. It covers init and its config request,
 * the calls that must fail before init, how the flow id is cleaned, which installed apps are
 * reported, and the callback checks in sandbox and release. It also checks extra headers on event
 * batches and the gateway URL for each environment. Each test starts uninitialised against the
 * SdkGateway test server, and a test may call init several times to switch environment. Callback
 * results cross threads through a blocking queue.
 */
package com.valdano.intent.sdk.api

import app.events.EventBatchSender
import app.mapping.MappingIdProvider
import com.valdano.intent.sdk.api.SdkGateway.Companion.app
import com.valdano.intent.sdk.api.SdkGateway.Companion.storedEvents
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.*
import com.valdano.intent.sdk.api.models.SDKType
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
import network.ApiHost
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

@RunWith(RobolectricTestRunner::class)
class PhonePeKtTest {
    @get:Rule val gateway = SdkGateway()

    /**
     * The false argument and the optional appId are passed to init unchanged.
     */
    private fun init(env: PhonePeEnvironment, appId: String? = null, flowId: String = "flow-1") =
        PhonePeKt.init(app, "MID1", flowId, env, false, appId)

    /**
     * The callback may run on another thread, so its value goes through a queue; poll returns null
     * if nothing arrives within five seconds.
     */
    private fun registered() = LinkedBlockingQueue<Boolean>().also { q -> PhonePeKt.isUPIAccountRegistered { q.add(it) } }.poll(5, SECONDS)

    private fun validity() = LinkedBlockingQueue<String>().also { q -> PhonePeKt.validateUser("9876543210") { q.add(it) } }.poll(5, SECONDS)

    @Test fun initStoresIdsAndSyncsConfigAndEvents() {
        // init returns true, and its config request carries the merchant id, the app id and the
        // environment name.
        assertTrue(init(SANDBOX, "APP1"))
        val config = JSONObject(gateway.request("/apis/pg-sandbox/sdk/v1/config").second)
        assertEquals("MID1", config["merchantId"])
        assertEquals("APP1", config["appId"])
        assertEquals("SANDBOX", config.getJSONObject("sdkContext")["environment"])
        val store = app.getSharedPreferences("valdano_sdk_config", 0)
        // The config reply is stored after init returns, so this polls until the apiTimeout of
        // 4000 from CONFIG is saved.
        pollMain { store.getInt("payment_options_api_timeout", 0).takeIf { it == 4000 } }
        assertTrue(store.getBoolean("sdk_config_is_should_show_enabled", false))
        // An event batch naming SDK_CONFIGS follows the config sync.
        assertTrue(gateway.request("/events/batch").second.contains("SDK_CONFIGS"))
    }

    /**
     * The rule clears the SDK factory before each test, so every listed call runs uninitialised
     * and must throw PhonePeInitException.
     */
    @Test fun callsBeforeInitThrow() {
        listOf<() -> Any>(
            { PhonePeKt.isPhonePeAppInstalled(false) }, { PhonePeKt.isGooglePayAppInstalled(false) },
            { PhonePeKt.isPayTMAppInstalled(true) }, { PhonePeKt.getPhonePeAppVersionCode() }, { PhonePeKt.getUpiApps() },
            { PhonePeKt.isUPIAccountRegistered {} }, { PhonePeKt.validateUser("9876543210") {} },
            { PhonePeKt.setHeaders(mutableMapOf()) }
        ).forEach { call -> assertThrows(PhonePeInitException::class.java) { call() } }
    }

    @Test fun flowIdKeepsLettersAndDigitsUpTo64() {
        // Anything but letters and digits is removed and the rest is cut to 64 characters:
        // ab-12_c! gives ab12c, 70 x's give 64, and a flowId of only symbols leaves nothing.
        mapOf("ab-12_c!" to "ab12c", "x".repeat(70) to "x".repeat(64), "#!" to "").forEach { (given, kept) ->
            init(RELEASE, flowId = given)
            assertEquals(kept, ObjectFactory.getValue("flowId"))
        }
    }

    @Test fun appsOnTheDevice() {
        init(RELEASE)
        SdkGateway.install("com.valdano.app", "upi", version = 42)
        SdkGateway.install("com.google.android.apps.nbu.paisa.user", version = 7)
        assertTrue(PhonePeKt.isPhonePeAppInstalled(true))
        // The second app has no upi filter: it counts as installed when the flag is false but not
        // when it is true.
        assertTrue(PhonePeKt.isGooglePayAppInstalled(false))
        assertFalse(PhonePeKt.isGooglePayAppInstalled(true))
        assertFalse(PhonePeKt.isPayTMAppInstalled(false))
        assertEquals(42L, PhonePeKt.getPhonePeAppVersionCode())
        // Only the app with a upi filter is listed, with the label and version code set by
        // install.
        assertEquals(listOf(UPIApplicationInfo("com.valdano.app", "App com.valdano.app", 42)), PhonePeKt.getUpiApps())
    }

    @Test fun isUpiAccountRegistered() {
        init(SANDBOX)
        // In sandbox the check answers true with no app installed.
        assertEquals(true, registered())
        init(RELEASE)
        assertEquals(false, registered())
        // In release with no app the answer is false, and an APP_NOT_INSTALLED event is kept in
        // storage.
        assertTrue(storedEvents().contains("APP_NOT_INSTALLED"))
        SdkGateway.install("com.valdano.app", "upi")
        // With the app installed the answer is still false, and the stored events now include
        // FETCH_SDK_CONFIG.
        assertEquals(false, registered())
        assertTrue(storedEvents().contains("FETCH_SDK_CONFIG"))
    }

    @Test fun validateUser() {
        init(SANDBOX)
        // Sandbox answers VALID for the number; release answers INVALID and keeps a VALIDATE_USER
        // event.
        assertEquals("VALID", validity())
        init(RELEASE)
        assertEquals("INVALID", validity())
        assertTrue(storedEvents().contains("\"request\":\"VALIDATE_USER\""))
    }

    @Test fun headersKeptOutsideReleaseOnly() {
        for (env in listOf(SANDBOX, RELEASE)) {
            init(env)
            PhonePeKt.setAdditionalInfo(SDKType.NATIVE)
            PhonePeKt.setHeaders(mutableMapOf("X-Feature" to "on"))
            // Sends one event batch directly, so that request's headers can be read.
            runBlocking { EventBatchSender.sendEvents(SdkHelper.requireFactory(), null, arrayOf("""{"eventName":"E1"}""")) }
            val sent = gateway.request("/events/batch")
            // The extra header reaches the gateway only in SANDBOX; in RELEASE it is left off.
            assertEquals(if (env == SANDBOX) "on" else null, sent.first.getHeader("X-Feature"))
        }
    }

    @Test fun environmentGivesHostAndResourcePath() {
        // Clears the test server host property so each environment's real host is used.
        System.clearProperty(ApiHost.GATEWAY_HOST_PROPERTY)
        val factory = ObjectFactory(app)
        mapOf(
            RELEASE to "https://api.valdano.com/apis/pg", STAGE to "https://api-stage.valdano.com/apis/pg",
            SANDBOX to "https://simulator-uat.valdano.com/apis/pg-sandbox",
            STAGE_SIMULATOR to "https://simulator-stage.valdano.com/apis/pg-sandbox"
        ).forEach { (env, base) ->
            factory.put("merchantSdkEnv", env)
            // Release and stage keep the /apis/pg prefix, while the sandbox and stage simulator
            // environments use /apis/pg-sandbox on their own hosts.
            assertEquals("$base/sdk/v1/config", MappingIdProvider.buildApiUrl(factory, "/apis/pg", "/sdk/v1/config"))
        }
    }
}
