/*
 * Checks that ConsoleLogClient writes WebView console messages to the IntentSdk:WV_CONSOLE log
 * tag, choosing the Android log priority from the message level. It logs only while the fifth init
 * argument turns logging on.
 */
package app.webview

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.ConsoleMessage.MessageLevel.*
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.SdkGateway
import com.valdano.intent.sdk.api.SdkGateway.Companion.app
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsoleLogClientTest {
    @get:Rule val gateway = SdkGateway()

    private fun consoleLogs() = ShadowLog.getLogsForTag("IntentSdk:WV_CONSOLE")

    @Test fun logsPageConsoleByLevelWhileLoggingIsOn() {
        val client = ConsoleLogClient()
        PhonePeKt.init(app, "MID1", "flow-1", SANDBOX, true)
        listOf(LOG, ERROR, DEBUG, WARNING, TIP).forEach { client.onConsoleMessage(ConsoleMessage("said $it", "pay.js", 7, it)) }
        // LOG and TIP both map to INFO, and each other level maps to its own priority.
        assertEquals(listOf(Log.INFO, Log.ERROR, Log.DEBUG, Log.WARN, Log.INFO), consoleLogs().map { it.type })
        // Each message is written as its text followed by "(line N of source)".
        assertEquals("said LOG (line 7 of pay.js)", consoleLogs()[0].msg)
        PhonePeKt.init(app, "MID1", "flow-1", SANDBOX, false)
        client.onConsoleMessage(ConsoleMessage("quiet", "pay.js", 8, LOG))
        // The count stays at five because messages are dropped once init turns logging off.
        assertEquals(5, consoleLogs().size)
    }
}
