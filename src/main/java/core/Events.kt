/*
 * Thin wrappers around EventTracker.trackEventSafely, so a failed send is only logged. The hit and
 * callback events put the enum's name under their own key and then add any extra params.
 */
package core

import common.SdkApiName
import common.SdkMerchantCallbackName
import sdk.bridge.EventTracker

/**
 * The saved-instruments flow's analytics events, sent through [EventTracker].
 */
fun sendSdkApiHitEvent(sdkApiName: SdkApiName, params: Map<String, String>? = null) {
    // Params come after the name in the map sum, so a params key "sdkApiName" would replace it.
    EventTracker.trackEventSafely("SDK_API_CALLED", mapOf("sdkApiName" to sdkApiName.name) + params.orEmpty())
}

fun sendSdkMerchantCallbackEvent(callbackName: SdkMerchantCallbackName, params: Map<String, String>? = null) {
    EventTracker.trackEventSafely("SDK_MERCHANT_CALLBACK_SENT", mapOf("callbackName" to callbackName.name) + params.orEmpty())
}

fun sendPpeAppLaunchedEvent(params: Map<String, String>) {
    EventTracker.trackEventSafely("PPE_APP_LAUNCHED", params)
}

fun sendPpeAppReturnedResultEvent(resultCode: String, status: String) {
    EventTracker.trackEventSafely("PPE_APP_RETURNED_RESULT", mapOf("resultCode" to resultCode, "status" to status))
}
