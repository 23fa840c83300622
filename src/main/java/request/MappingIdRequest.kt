package request

import app.config.ServiceRequest
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * Asks the payment app for the user's registered mapping id; the reply carries it as "mappingId".
 */
class MappingIdRequest(private val objectFactory: ObjectFactory) : ServiceRequest("FETCH_MAPPING_ID") {

    /**
     * Sends the merchant data alone; the id comes back in the reply.
     */
    override fun data(): JSONObject = merchantData(objectFactory)
}
