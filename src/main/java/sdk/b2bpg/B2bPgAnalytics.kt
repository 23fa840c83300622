/*
 * Builds the transaction-start and request-start events as string maps. It sends them through
 * EventTracker.trackEventSafely with the caller's factory, so a failure is only logged.
 * logTransaction always tags the flow type as PG_PAY_V2, while logRequest takes it from the
 * caller. Both send their version numbers as strings.
 */
package sdk.b2bpg

import app.mapping.B2bPgFlowType
import common.SdkApiName
import sdk.bridge.EventTracker
import sdk.bridge.ObjectFactory

/**
 * Analytics of a payment start, sent before the pay screen opens.
 */
internal object B2bPgAnalytics {

    fun logTransaction(
        objectFactory: ObjectFactory,
        orderId: String,
        ppePackageName: String?,
        paymentMode: String,
        orderApi: String,
        sdkApi: SdkApiName,
        intentFlowVersion: Int
    ) {
        // A null ppePackageName is passed through, and Event.put then leaves targetAppPackageName
        // out of the event.
        send(
            objectFactory, "B2B_PG_TRANSACTION_STARTED", mapOf(
                "orderId" to orderId,
                "targetAppPackageName" to ppePackageName,
                "paymentModeType" to paymentMode,
                "orderApi" to orderApi,
                "sdkApiName" to sdkApi.name,
                "b2bPgFlowType" to B2bPgFlowType.PG_PAY_V2.name,
                "intentFlowVersion" to intentFlowVersion.toString()
            )
        )
    }

    fun logRequest(
        objectFactory: ObjectFactory,
        flowId: String,
        targetAppPackageName: String?,
        paymentModeType: String,
        extraParams: String,
        b2bPgFlowType: B2bPgFlowType,
        requestVersion: Int
    ) {
        // extraParams goes out as the one string given, not spread into separate properties.
        send(
            objectFactory, "B2B_PG_REQUEST_STARTED", mapOf(
                "flowId" to flowId,
                "targetAppPackageName" to targetAppPackageName,
                "paymentModeType" to paymentModeType,
                "extraParams" to extraParams,
                "b2bPgFlowType" to b2bPgFlowType.name,
                "requestVersion" to requestVersion.toString()
            )
        )
    }

    private fun send(objectFactory: ObjectFactory, eventName: String, params: Map<String, String?>) {
        // With a factory given, the tracker is made from it rather than from
        // SdkHelper.requireFactory().
        EventTracker.trackEventSafely(eventName, params, objectFactory)
    }
}
