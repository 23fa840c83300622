package app.config

/**
 * Why a request to the payment app gave no answer, by code.
 */
object FailureReasons {

    /**
     * ServiceBinder uses 1 for a failed send and 4 for a lost connection.
     */
    fun getReason(code: Int): String = when (code) {
        1 -> "REQUEST_NOT_SENT"
        2 -> "SERVICE_BIND_FAILED"
        3 -> "UNTRUSTED_APP_SIGNATURE"
        4 -> "SERVICE_DISCONNECTED"
        else -> "UNKNOWN"
    }
}
