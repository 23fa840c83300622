/*
 * Forwards JavaScript console messages from a WebView to the Android log, but only while the
 * shared Logger printer is enabled. Each console level maps to a log priority: LOG and TIP to
 * info, ERROR to error, DEBUG to debug and WARNING to warn. Every branch uses the WV_CONSOLE tag
 * and passes the message, line number and source id to LogFormatter.
 */
package app.webview

import app.logformat.LogFormatter
import app.logformat.LogPrinter
import logging.Logger
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleLogClient : WebChromeClient() {

    /**
     * isEnabled is read on every message, so turning the printer on or off takes effect for the
     * next console call.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.LOG -> {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                val printer = Logger.printer
                if (printer.isEnabled) {
                    Log.i(LogPrinter.tag("WV_CONSOLE"), LogFormatter.format(message, lineNumber, sourceId))
                }
            }
            // Errors use the error priority, so they remain visible when logcat is filtered to
            // errors.
            ConsoleMessage.MessageLevel.ERROR -> {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                val printer = Logger.printer
                if (printer.isEnabled) {
                    Log.e(LogPrinter.tag("WV_CONSOLE"), LogFormatter.format(message, lineNumber, sourceId))
                }
            }
            ConsoleMessage.MessageLevel.DEBUG -> {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                val printer = Logger.printer
                if (printer.isEnabled) {
                    Log.d(LogPrinter.tag("WV_CONSOLE"), LogFormatter.format(message, lineNumber, sourceId))
                }
            }
            ConsoleMessage.MessageLevel.WARNING -> {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                val printer = Logger.printer
                if (printer.isEnabled) {
                    Log.w(LogPrinter.tag("WV_CONSOLE"), LogFormatter.format(message, lineNumber, sourceId))
                }
            }
            // TIP uses the same info priority and tag as LOG, so the two cannot be told apart in
            // logcat.
            ConsoleMessage.MessageLevel.TIP -> {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                val printer = Logger.printer
                if (printer.isEnabled) {
                    Log.i(LogPrinter.tag("WV_CONSOLE"), LogFormatter.format(message, lineNumber, sourceId))
                }
            }
        }
        // Returning false reports the message as not handled, which leaves the WebView free to
        // apply its own default console handling as well.
        return false
    }
}
