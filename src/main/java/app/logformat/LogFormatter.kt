package app.logformat

/**
 * Formats a WebView console message as one line with the script location it came from.
 */
object LogFormatter {

    @JvmStatic
    fun format(message: String?, lineNumber: Int, sourceId: String?): String {
        return "$message (line $lineNumber of ${sourceId ?: ""})"
    }
}
