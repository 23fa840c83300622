package sdk.bridge

import logging.Logger
import org.json.JSONObject
import storage.PreferenceStore

/**
 * Creates the SDK's analytics events and keeps each sent event in preferences, under the key
 * and "@%#" separator that EventBatchSender uses for its backlog; the stored events go to the
 * ingestion API in batches when the SDK syncs its events. Events are appended under the lock of
 * this class, the lock the sync takes them out under.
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
        synchronized(EventTracker::class.java) {
            val preferenceStore = objectFactory.get(PreferenceStore::class.java)
            val storedEvents = preferenceStore.sharedPreferences().getString("1bca992e", null)
            val eventJson = event.toJsonString()
            preferenceStore.putString("1bca992e", if (storedEvents != null) "$storedEvents@%#$eventJson" else eventJson)
        }
        Logger.log("EventDebug", "event ${event.eventName} kept for the next batch")
    }

    companion object {

        /**
         * Sends an event with the given properties; any failure (for example before init) is only
         * logged.
         */
        @JvmStatic
        fun trackEventSafely(eventName: String, props: Map<String, Any?> = emptyMap()) {
            try {
                val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
                val event = eventTracker.createEvent(eventName)
                props.forEach { (key, value) -> event.put(key, value) }
                eventTracker.sendEvent(event)
            } catch (e: Exception) {
                Logger.error("EventDebug", "error in send event")
            }
        }
    }
}
