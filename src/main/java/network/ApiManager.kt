/*
 * Each call opens one connection and writes the body as UTF-8 with the given headers. It reads the
 * reply or error body and wraps the code and text in a NetworkResponse. Exceptions such as
 * timeouts or a bad URL are not caught here; ApiClient turns them into a -1 response.
 */
package network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes the SDK's HTTP calls with HttpURLConnection on the IO dispatcher.
 */
class ApiManager : ApiService {

    override suspend fun post(url: String, body: String, headers: Map<String, String>): NetworkResponse =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = CONNECT_TIMEOUT_MS
                connection.readTimeout = READ_TIMEOUT_MS
                connection.doOutput = true
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                // For an error status inputStream throws, so the error body is read instead;
                // errorStream can be null, which gives null text.
                val stream = try {
                    connection.inputStream
                } catch (e: IOException) {
                    connection.errorStream
                }
                val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
                // Only 200..299 counts as success; a 404, for example, comes back failed with code
                // 404 and its error body.
                NetworkResponse(code in 200..299, code, text)
            } finally {
                connection.disconnect()
            }
        }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 15000
        private const val READ_TIMEOUT_MS = 30000
    }
}
