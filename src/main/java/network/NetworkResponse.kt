package network

/**
 * The result of one HTTP call: success for a 2xx code, the code (-1 when no response came) and
 * the body, or the error body.
 */
class NetworkResponse(val success: Boolean, val responseCode: Int, val data: String?)
