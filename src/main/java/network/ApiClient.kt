package network

import app.network.ApiHeaders
import kotlinx.coroutines.CancellationException
import logging.Logger
import sdk.bridge.ObjectFactory

/**
 * The SDK's HTTP client: every gateway call goes through here. A call that throws gives a failed
 * [NetworkResponse] with code -1 and no body.
 */
object ApiClient {

    suspend fun post(api: ApiService, url: String, body: String, headers: Map<String, String?>): NetworkResponse {
        return call("ApiClient", api, url, body, headers)
    }

    suspend fun postEvents(api: ApiService, url: String, body: String, headers: Map<String, String?>): NetworkResponse {
        return call("EventApi", api, url, body, headers)
    }

    private suspend fun call(
        type: String,
        api: ApiService,
        url: String,
        body: String,
        headers: Map<String, String?>
    ): NetworkResponse {
        val requestHeaders = LinkedHashMap<String, String>()
        // Every header name from ApiHeaders starts as "application/json"; the steps below can
        // overwrite it.
        ApiHeaders.headerNames.forEach { requestHeaders[it] = "application/json" }
        // Headers the merchant set with PhonePeKt.setHeaders (kept outside RELEASE only).
        @Suppress("UNCHECKED_CAST")
        (ObjectFactory.getValue("FEATURE_ENV_NETWORK_HEADERS") as Map<String, String>?)?.let {
            requestHeaders.putAll(it)
        }
        // Call headers go last and win; a null value is skipped, so the earlier value stays
        // instead of being removed.
        headers.forEach { (name, value) -> if (value != null) requestHeaders[name] = value }
        return try {
            Logger.log(type, "POST $url")
            val response = api.post(url, body, requestHeaders)
            Logger.log(type, "POST $url -> ${response.responseCode}")
            response
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log(type, "POST $url failed", e)
            NetworkResponse(false, -1, null)
        }
    }
}
