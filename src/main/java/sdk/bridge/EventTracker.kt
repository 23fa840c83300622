package sdk.bridge

import app.events.EventBatchSender
import logging.Logger
import org.json.JSONObject

/**
 * Creates the SDK's analytics events and keeps each sent event in EventBatchSender's backlog;
 * the stored events go to the ingestion API in batches when the SDK syncs its events.
 */
class EventTracker(private val objectFactory: ObjectFactory) {

    class Event internal constructor(val eventName: String) {

        private val eventData = JSONObject()

        /**
         * A null value leaves the property out.
         */
        fun put(key: String, value: Any?) {
            eventData.put(key, value)
        }

        internal fun toJsonString(): String =
            JSONObject().put("eventName", eventName).put("eventData", eventData).toString()
    }

    fun createEvent(eventName: String): Event = Event(eventName)

    fun sendEvent(event: Event) {
        EventBatchSender.keepEvents(objectFactory, arrayOf(event.toJsonString()))
        Logger.log("EventDebug", "event ${event.eventName} kept for the next batch")
    }

    companion object {

        /**
         * Sends an event with the given properties, through the given factory or the one init
         * made; any failure (for example before init) is only logged.
         */
        @JvmStatic
        @JvmOverloads
        fun trackEventSafely(
            eventName: String,
            props: Map<String, Any?> = emptyMap(),
            objectFactory: ObjectFactory? = null
        ) {
            try {
                // A factory passed in is used as is; requireFactory is reached only when none is
                // given.
                val eventTracker = (objectFactory ?: SdkHelper.requireFactory()).get(EventTracker::class.java)
                val event = eventTracker.createEvent(eventName)
                // Each value goes through Event.put, so null-valued props are absent from the
                // event.
                props.forEach { (key, value) -> event.put(key, value) }
                eventTracker.sendEvent(event)
            } catch (e: Exception) {
                Logger.error("EventDebug", "error in send event")
            }
        }
    }
}
