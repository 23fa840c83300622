/*
 * Sends a batch of JSON event strings to an ingestion endpoint, and stores them in preferences for
 * a later batch if the post fails. sendEvents picks the host from the configured environment and
 * rebuilds each event through an EventBuilder. It then wraps the list with device data in a
 * request body and posts it with the authorization header. keepEvents appends the raw strings to a
 * single preference entry, joined by a separator, while holding a lock on the EventTracker class.
 */
package app.events

import logging.Logger
import model.DeviceInfoProvider
import app.model.EventBuilder
import model.ResultItem
import network.ApiManager
import network.ApiClient
import network.ApiHost
import storage.PreferenceStore
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sdk.bridge.EventTracker
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

object EventBatchSender {
    suspend fun sendEvents(objectFactory: ObjectFactory, authorization: String?, events: Array<String>) {
        val dependencies = EventSenderDependencies(authorization, events, objectFactory)
        
        val apiService = objectFactory.get(ApiManager::class.java)
        // Any environment not listed here, including production itself, falls through to the
        // production host.
        val host = when (SdkHelper.getEnvironment(objectFactory)) {
            PhonePeEnvironment.SANDBOX -> ApiHost.SIMULATOR_UAT
            PhonePeEnvironment.STAGE -> ApiHost.API_STAGE
            PhonePeEnvironment.STAGE_SIMULATOR -> ApiHost.SIMULATOR_STAGE
            else -> ApiHost.API_PRODUCTION
        }
        val baseUrl = host.value + "/apis/pg-ingestion"
        // The final address is the host value followed by
        // /apis/pg-ingestion/client/v1/events/batch.
        val url = "$baseUrl/client/v1/events/batch"
        
        val eventList = ArrayList<Any>(dependencies.events.size)
        for (eventJson in dependencies.events) {
            val eventBuilder = dependencies.objectFactory.get(EventBuilder::class.java)
            try {
                val eventObject = JSONObject(eventJson)
                // A missing eventName, or one set to JSON null, is stored as null rather than
                // skipped.
                eventBuilder.put("eventName", if (!eventObject.isNull("eventName")) eventObject.getString("eventName") else null)
                val eventData = if (!eventObject.isNull("eventData")) {
                    eventObject.getJSONObject("eventData")
                } else {
                    null
                }
                if (eventData != null) {
                    val keys = eventData.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // opt returns null only for absent keys; an explicit JSON null comes back
                        // as JSONObject.NULL, is non-null, and is still passed to putData.
                        if (eventData.opt(key) != null) {
                            eventBuilder.putData(key, eventData.opt(key))
                        }
                    }
                }
            } catch (e: JSONException) {
                Logger.error("Event", String.format("JSONException caught, message = {%s}", e.message))
            }
            // Reached even after a JSONException, so a malformed string still adds an entry
            // holding whatever was set on the builder before the failure.
            eventList.add(eventBuilder.event)
        }
        // The list is written out with its toString and parsed back into a JSONArray below; this
        // works only if every element prints as valid JSON.
        val androidEvents = eventList.toString()
        
        val requestBuilder = dependencies.objectFactory.get(ResultItem::class.java)
        val jsonArray = try {
            JSONArray(androidEvents)
        } catch (e: JSONException) {
            Logger.error("ObjectFactory", String.format("JSONException with msg = {%s} for the key {%s}", e.message, androidEvents))
            // On a parse failure, events goes into the request as null while the rest of the body
            // is still sent.
            null
        }
        requestBuilder.put("events", jsonArray)
        requestBuilder.put("sdkContext", dependencies.objectFactory.get(DeviceInfoProvider::class.java).data)
        // Newlines are stripped so the body is a single line.
        val body = requestBuilder.toJsonString().replace("\n", "")
        
        val headersMap = mutableMapOf<String, String>()
        // A null authorization sends an empty header value rather than omitting the header.
        headersMap["Authorization"] = dependencies.authorization ?: ""
        
        val response = ApiClient.postEvents(apiService, url, body, headersMap)
        
        if (response.success) {
            Logger.log("EventApi", "events ingested", null)
        } else {
            Logger.log("EventApi", "Failed to inject event", null)
            // The original raw strings are kept, not the rebuilt events, so the next batch
            // rebuilds them again.
            keepEvents(objectFactory, events)
        }
    }

    /**
     * Keeps events in preferences for the next batch, under the lock that PhonePeKt.syncEvents
     * takes them out under.
     */
    fun keepEvents(objectFactory: ObjectFactory, events: Array<String>) {
        synchronized(EventTracker::class.java) {
            // For events a and b this gives a@%#b; if x is already stored, the entry becomes
            // x@%#a@%#b.
            val eventsToPush = events.joinToString(separator = "@%#")
            val preferenceStore = objectFactory.get(PreferenceStore::class.java)
            // Append to the events already stored under the same key
            val storedEvents = preferenceStore.sharedPreferences().getString("1bca992e", null)
            preferenceStore.putString("1bca992e", if (storedEvents != null) storedEvents + "@%#" + eventsToPush else eventsToPush)
        }
    }
}
