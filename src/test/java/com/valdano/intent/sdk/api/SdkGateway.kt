package com.valdano.intent.sdk.api

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import network.ApiHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.bridge.SdkHelper

/**
 * Test rule: a MockWebServer as the payment gateway, the SDK pointed at it and not yet initialised.
 * Replies by path ending (the config, else "{}"), after delayMs; requests are kept with their bodies.
 */
class SdkGateway : ExternalResource() {
    private val server = MockWebServer()
    private val replies = HashMap<String, Pair<Int, String>>()
    /**
     * The dispatcher thread appends while test threads read and remove.
     */
    val requests = CopyOnWriteArrayList<Pair<RecordedRequest, String>>()
    @Volatile var delayMs = 0L

    override fun before() {
        // Set before start, so the first config fetch finds it.
        reply("/sdk/v1/config", 200, CONFIG)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body buffer can be read only once, so its text is kept here.
                requests += request to request.body.readUtf8()
                // Takes the first key that ends the path. HashMap order is unspecified, so path
                // endings must not overlap. Unmatched paths get 200 "{}".
                val (code, body) = replies.entries.find { request.path!!.endsWith(it.key) }?.value ?: (200 to "{}")
                return MockResponse().setResponseCode(code).setBody(body).setHeadersDelay(delayMs, TimeUnit.MILLISECONDS)
            }
        }
        server.start()
        // The SDK takes its host from this property, so it must be set before init.
        System.setProperty(ApiHost.GATEWAY_HOST_PROPERTY, server.url("/").toString())
        // Puts the SDK back into its uninitialised state for each test.
        SdkHelper.factory = null
    }

    override fun after() {
        server.shutdown()
        // Cleared so later code does not aim at a stopped server.
        System.clearProperty(ApiHost.GATEWAY_HOST_PROPERTY)
    }

    fun reply(pathEnd: String, code: Int, body: String) = replies.put(pathEnd, code to body)

    /** Starts the SDK in SANDBOX on this gateway. */
    fun init() {
        PhonePeKt.init(app, "MID1", "flow1", SANDBOX)
    }

    fun sent(path: String) = requests.filter { it.first.path == path }

    /** Takes the first request kept whose path ends with [path], waiting for it; gives its body. */
    fun request(path: String): Pair<RecordedRequest, String> =
        pollMain { requests.firstOrNull { it.first.path!!.endsWith(path) } }.also { requests.remove(it) }

    companion object {
        const val CONFIG = """{"sdkConfig":{"isShouldShowEnabled":true},"paymentOptions":{"isEnabled":true,"apiTimeout":4000}}"""
        val app: Application get() = RuntimeEnvironment.getApplication()

        /**
         * Events still kept on the device, or "" if none.
         */
        fun storedEvents(): String = app.getSharedPreferences("valdano_sdk_prefs", 0).getString("1bca992e", null) ?: ""

        /** Puts app [pkg] of [version] on the device, with an activity viewing [scheme] links (of [host] if given). */
        fun install(pkg: String, scheme: String? = null, host: String? = null, version: Long = 1) {
            val pm = shadowOf(app.packageManager)
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                longVersionCode = version
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "App $pkg" }
            })
            // Without a scheme the app is installed but handles no links.
            scheme ?: return
            val activity = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(activity)
            pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
                // Implicit intents resolve only to activities in CATEGORY_DEFAULT.
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
                host?.let { addDataAuthority(it, null) }
            })
        }
    }
}

/** Runs the main looper until [what] gives a value (5 s at most). */
fun <T> pollMain(what: Callable<T?>): T {
    // 250 tries × 20 ms gives about 5 s.
    repeat(250) {
        // Runs posted main-thread tasks so callbacks can land before the check.
        shadowOf(Looper.getMainLooper()).idle()
        what.call()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
