/*
 * Routes log calls at info, error, debug and warn levels to a LogPrinter built from the current
 * LogTag. Setting logTag swaps in a new printer, so every later call, including the top-level
 * helpers, prints with the new tag.
 */
package logging

import android.util.Log
import app.logformat.LogPrinter
import logconfig.LogTag

/**
 * The SDK's logger. Nothing is written until init sets a [logTag] with logging enabled.
 */
object Logger {

    var logTag: LogTag = LogTag(false)
        set(value) {
            field = value
            // The printer is built once from logTag, so it must be rebuilt here or it would keep
            // the old switch.
            printer = LogPrinter(value)
        }

    var printer: LogPrinter = LogPrinter(logTag)
        private set

    fun log(type: String, message: String, ex: Throwable? = null) {
        printer.print(Log.INFO, type, message, ex)
    }

    fun error(tag: String, message: String) {
        printer.print(Log.ERROR, tag, message)
    }

    fun debug(tag: String, message: String) {
        printer.print(Log.DEBUG, tag, message)
    }
}

fun debug(tag: String, message: String) {
    Logger.printer.print(Log.DEBUG, tag, message)
}

fun info(tag: String, message: String) {
    Logger.printer.print(Log.INFO, tag, message)
}

fun warn(tag: String, message: String) {
    Logger.printer.print(Log.WARN, tag, message)
}
