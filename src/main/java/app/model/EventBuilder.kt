package app.model

import model.ResultItem
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * One event of an ingestion batch: top-level fields with put ("eventName"), the event's
 * properties with putData (under "eventData").
 */
class EventBuilder(parserContext: ObjectFactory) : ResultItem(parserContext) {

    val event: JSONObject
        get() = jsonObject

    fun putData(key: String, value: Any?) {
        // eventData is created on the first putData and reused after, so all properties accumulate
        // in one object.
        val eventData = jsonObject.optJSONObject("eventData") ?: JSONObject().also { jsonObject.put("eventData", it) }
        eventData.put(key, value)
    }
}
