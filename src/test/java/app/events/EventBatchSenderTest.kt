/*
 * Checks that events recorded through EventTracker reach the server in a single batch request when
 * PhonePeKt.init runs with an app id, and that the SDK keeps the events when that request fails.
 * The SdkGateway rule serves the batch endpoint, captures what was sent and exposes the stored
 * events. syncedBatch triggers the send and parses the captured body, so each test can check both
 * what was sent and what is left in storage.
 */
package app.events

import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.SdkGateway
import com.valdano.intent.sdk.api.SdkGateway.Companion.app
import com.valdano.intent.sdk.api.SdkGateway.Companion.storedEvents
import com.valdano.intent.sdk.api.pollMain
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.bridge.EventTracker

@RunWith(RobolectricTestRunner::class)
class EventBatchSenderTest {
    @get:Rule val gateway = SdkGateway()

    /** Init with an app id sends the kept events in one batch. */
    private fun syncedBatch(): JSONObject {
        PhonePeKt.init(app, "MID1", "flow-1", SANDBOX, false, "APP1")
        val sent = gateway.request("/apis/pg-ingestion/client/v1/events/batch")
        assertEquals("", sent.first.getHeader("Authorization"))
        return JSONObject(sent.second)
    }

    @Test fun trackedEventsSentInOneBatch() {
        PhonePeKt.init(app, "MID1", "flow-1", SANDBOX)
        EventTracker.trackEventSafely("ORDER_VIEWED", mapOf("orderId" to "O1"))
        val batch = syncedBatch()
        // Index 1, not 0: another event comes before the tracked one in the batch, so ORDER_VIEWED
        // is the second entry.
        val viewed = batch.getJSONArray("events").getJSONObject(1)
        assertEquals("ORDER_VIEWED", viewed["eventName"])
        assertEquals("O1", viewed.getJSONObject("eventData")["orderId"])
        assertEquals("MID1", batch.getJSONObject("sdkContext")["merchantId"])
        // A successful send removes the event from storage, so it is not sent again.
        assertFalse(storedEvents().contains("ORDER_VIEWED"))
    }

    @Test fun failedSendKeepsEventsForTheNext() {
        // The reply is set before init, so the first batch request gets a 500.
        gateway.reply("/events/batch", 500, "{}")
        PhonePeKt.init(app, "MID1", "flow-1", SANDBOX)
        EventTracker.trackEventSafely("ORDER_VIEWED")
        syncedBatch()
        // Waits on the main looper until the failed send has put ORDER_VIEWED back into storage,
        // so the second init has it to resend.
        pollMain { storedEvents().takeIf { it.contains("ORDER_VIEWED") } }
        gateway.reply("/events/batch", 200, "{}")
        assertTrue(syncedBatch().toString().contains("ORDER_VIEWED"))
        assertFalse(storedEvents().contains("ORDER_VIEWED"))
    }
}
