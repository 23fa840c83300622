package config

import app.config.ServiceRequest
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * Asks the payment app whether it is to be shown to the user; the reply's "result" is the answer.
 */
class FetchSdkConfig(private val objectFactory: ObjectFactory) : ServiceRequest("FETCH_SDK_CONFIG") {

    /**
     * Only the merchant data is sent; this request adds nothing of its own.
     */
    override fun data(): JSONObject = merchantData(objectFactory)
}
