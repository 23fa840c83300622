package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.*
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import okhttp3.mockwebserver.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** A merchant app's screen; what it started returns into [result]. */
class Merchant : ComponentActivity() {
    val launcher = registerForActivityResult(StartActivityForResult()) {}
    var requestCode = 0
    var result: ActivityResult? = null
    private var payIntent: Intent? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.requestCode = requestCode
        result = ActivityResult(resultCode, data)
    }

    /** Opens the pay screen this merchant started, as Android would. */
    fun payScreen(): B2bPgActivity {
        payIntent = shadowOf(this).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(B2bPgActivity::class.java, payIntent).setup().get()
    }

    /** Once the pay screen ends, hands its result back to this merchant. */
    fun resultOf(pay: Activity): ActivityResult {
        pollMain { pay.isFinishing.takeIf { it } }
        shadowOf(this).receiveResult(payIntent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        return result!!
    }
}

/** The gateway: replies by path ending ("{}" otherwise), requests kept with their bodies; init() starts the SDK in SANDBOX on it. */
class MockGateway : Dispatcher() {
    private val server = MockWebServer()
    private val replies = HashMap<String, Pair<Int, String>>()
    val requests = java.util.concurrent.CopyOnWriteArrayList<Pair<RecordedRequest, String>>()

    fun reply(pathEnd: String, code: Int, body: String) = replies.put(pathEnd, code to body)

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request to request.body.clone().readUtf8()
        val (code, body) = replies.entries.find { request.path.endsWith(it.key) }?.value ?: (200 to "{}")
        return MockResponse().setResponseCode(code).setBody(body)
    }

    fun sent(path: String) = requests.filter { it.first.path == path }

    fun init() {
        server.dispatcher = this
        server.start()
        System.setProperty("valdano.sdk.gateway_host", server.url("/").toString())
        PhonePeKt.init(getApplication(), "MID1", "flow1", SANDBOX)
    }

    fun stop() {
        server.shutdown()
        System.clearProperty("valdano.sdk.gateway_host")
    }
}

/** Puts an app on the device whose activity views [scheme] links (of [host] if given). */
fun installApp(packageName: String, scheme: String, host: String? = null) {
    val activity = ComponentName(packageName, "$packageName.Main")
    shadowOf(getApplication().packageManager).apply { addActivityIfNotPresent(activity) }
        .addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
            host?.let { addDataAuthority(it, null) }
        })
}

/** Runs the main looper until [what] gives a value (5 s at most). */
fun <T> pollMain(what: () -> T?): T {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
