package com.valdano.intent.sdk.api

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import java.util.concurrent.TimeUnit
import network.ApiHost
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.bridge.SdkHelper

/** Test rule: a MockWebServer as the payment gateway, the SDK pointed at it and not yet initialised. */
class SdkGateway : ExternalResource() {
    val server = MockWebServer()
    @Volatile var eventsCode = 200
    private val seen = mutableListOf<RecordedRequest>()

    override fun before() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path.endsWith("/sdk/v1/config") -> MockResponse().setBody(CONFIG)
                request.path.endsWith("/events/batch") -> MockResponse().setResponseCode(eventsCode).setBody("{}")
                else -> MockResponse().setResponseCode(404)
            }
        })
        server.start()
        System.setProperty(ApiHost.GATEWAY_HOST_PROPERTY, server.url("/").toString())
        SdkHelper.factory = null
    }

    override fun after() {
        server.shutdown()
        System.clearProperty(ApiHost.GATEWAY_HOST_PROPERTY)
    }

    /** The next request whose path ends with [path], waiting up to 5 s for it. */
    fun request(path: String): RecordedRequest {
        repeat(50) {
            seen.firstOrNull { it.path.endsWith(path) }?.let { seen.remove(it); return it }
            server.takeRequest(100, TimeUnit.MILLISECONDS)?.let { seen.add(it) }
        }
        throw AssertionError("no request to $path")
    }

    companion object {
        const val CONFIG = """{"sdkConfig":{"isShouldShowEnabled":true},"paymentOptions":{"isEnabled":true,"apiTimeout":4000}}"""
        val app: Application get() = RuntimeEnvironment.getApplication()

        fun waitFor(done: () -> Boolean) {
            repeat(100) { if (done()) return; Thread.sleep(50) }
            assertTrue(done())
        }

        fun storedEvents(): String = app.getSharedPreferences("valdano_sdk_prefs", 0).getString("1bca992e", null) ?: ""

        /** Installs [pkg] in Robolectric's package manager, with an activity answering upi://pay if [upi]. */
        fun install(pkg: String, version: Long, upi: Boolean) {
            val pm = shadowOf(app.packageManager)
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                longVersionCode = version
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "App $pkg" }
            })
            if (upi) {
                val activity = ComponentName(pkg, "$pkg.Pay")
                pm.addActivityIfNotPresent(activity)
                pm.addIntentFilterForActivity(activity, IntentFilter().apply { addDataScheme("upi") })
            }
        }
    }
}
