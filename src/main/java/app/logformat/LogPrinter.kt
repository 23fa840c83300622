package app.logformat

import android.util.Log
import logconfig.LogTag

/**
 * Writes the SDK's log lines to logcat, and only while its [LogTag] is enabled.
 */
class LogPrinter(private val logTag: LogTag) {

    val isEnabled: Boolean
        get() = logTag.isEnabled

    fun print(priority: Int, type: String, message: String, ex: Throwable? = null) {
        // Checked on every call, so enabling the tag takes effect without a new printer.
        if (!isEnabled) return
        // The stack trace goes on the following lines of the same log entry.
        val text = if (ex != null) message + "\n" + Log.getStackTraceString(ex) else message
        Log.println(priority, tag(type), text)
    }

    companion object {
        /**
         * Every SDK line is tagged with the SDK's prefix, e.g. "IntentSdk:WV_CONSOLE".
         */
        @JvmStatic
        fun tag(type: String): String = "IntentSdk:$type"
    }
}
