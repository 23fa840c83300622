/*
 * Performs the pay API call for a PgV2ViewModel and routes the outcome into its LiveData. The
 * request is built and posted inside an async block that is awaited at once, so the function
 * suspends until the response arrives. On failure it derives an error message, reports an event,
 * and posts ApiErrorState with loading cleared. On success it hands the response body to
 * startPayment, first filling the pay page flowContext when the payment mode is PAY_PAGE. Headers,
 * URL and body depend on the SDK environment and on the request's payment mode type.
 */
package ui.b2bpg.viewmodel

import logging.Logger
import model.DeviceInfoProvider
import network.ApiClient
import network.ApiManager
import network.NetworkResponse
import network.ApiService
import model.ResultItem
import state.ApiErrorState
import state.ApiResponseSuccess
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.mapping.MappingIdProvider
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.paymentMode.B2bPgPaymentModeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.json.JSONObject
import sdk.bridge.ObjectFactory
import sdk.bridge.EventTracker
import sdk.bridge.SdkHelper

/**
 * Declared as a CoroutineScope extension so that async starts the call in the caller's scope,
 * which startPgApiCall runs on Dispatchers.IO.
 */
internal suspend fun CoroutineScope.callPgV2Api(viewModel: PgV2ViewModel){
    val objectFactory: ObjectFactory = viewModel.objectFactory
    val deferredApiResponse: Deferred<NetworkResponse> = async {
        val deviceInfoProvider: DeviceInfoProvider = objectFactory.get(
                DeviceInfoProvider::class.java)

        Logger.debug("APIHelperV2", "starting pg payment api call")

            val authHeaders = mutableMapOf<String, String?>()

            // Sandbox tokens get the "O-Bearer " prefix and all other environments get "Bearer ".
            // The token follows directly after the space.
            val tokenHeader = if (SdkHelper.isSandboxEnvironment(objectFactory)) "O-Bearer " else "Bearer "
            authHeaders["Authorization"] = "$tokenHeader${viewModel.request.token}"

            val apiService: ApiService = objectFactory.get(ApiManager::class.java)

                // PAY_PAGE requests go to the checkout path, and every other mode goes to the
                // payments path.
                val endPoint =
                    if (viewModel.request.paymentModeType == B2bPgPaymentModeType.PAY_PAGE.name) "/checkout" else "/payments"

            // Example: a PAY_PAGE request in STAGE combines the resource "/apis/b2b-pg" with the
            // path "/checkout/v2/sdk/pay".
            val resource = when (SdkHelper.getEnvironment(objectFactory)) {
                PhonePeEnvironment.SANDBOX,
                PhonePeEnvironment.STAGE,
                PhonePeEnvironment.STAGE_SIMULATOR -> {
                    "/apis/b2b-pg"
                }
                else -> {
                    "/apis/pg"
                }
            }
                val completeUrl = MappingIdProvider.buildApiUrl(
                    objectFactory,
                    resource,
                    "$endPoint/v2/sdk/pay"
                )

                val requestBody = objectFactory.get(ResultItem::class.java)

                // Create the paymentMode object from the JSON string
                try {
                    // A malformed paymentModeJsonString is only logged, so the request is still
                    // sent without a paymentMode field.
                    requestBody.put("paymentMode", JSONObject(viewModel.request.paymentModeJsonString))
                }catch(e:Exception){
                    Logger.error("PgPaymentApi", "error while creating JSONObject from paymentModeJsonString : ${e.message}")
                }

                requestBody.put("sdkContext", deviceInfoProvider.data)

                val jsonString = requestBody.toJsonString()

                // The value of this last expression is the NetworkResponse that the async block
                // yields.
                ApiClient.post(apiService, completeUrl, jsonString, authHeaders)
    }

    // Awaited immediately, so building the request and handling the response run in sequence.
    val response: NetworkResponse = deferredApiResponse.await()
    when {
        !response.success -> {
            Logger.debug("PgV2Vm", "api call failure")
            val statusCode = response.responseCode
            val context = ObjectFactory.context
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
            // An offline device always gets the network message, whatever the status. Otherwise
            // the response body is shown; a 500 response with no body gives "Something went wrong:
            // 500".
            val errorText = if (!isConnected) {
                "Network unavailable."
            } else {
                response.data ?: "Something went wrong: $statusCode"
            }
            try{
                val eventTracker = SdkHelper.requireFactory().get<EventTracker>(
                    EventTracker::class.java)
                val attributes = mapOf(
                    "responseCode" to statusCode.toString(),
                    "error" to errorText
                )

                val event = eventTracker.createEvent("B2B_PG_API_CALL_FAILED")
                for ((key, value) in attributes) {
                    event.put(key, value)
                }
                eventTracker.sendEvent(event)
            }catch (e: Exception){
                Logger.error("EventDebug", "error in send event")
            }

            // The error state is still wrapped in ApiResponseSuccess, so observers tell failure
            // apart by the inner state.
            viewModel.actionLiveData.postValue(ApiResponseSuccess(ApiErrorState(errorText)))
            //finish with error
            viewModel.loadingLiveData.postValue(false)
        }
        else -> {
            Logger.debug("PgV2Vm", "api call success")
            // Modes other than the pay page need no flow context, so the body goes straight to
            // startPayment.
            if (viewModel.request.paymentModeType != B2bPgPaymentModeType.PAY_PAGE.name) {
                viewModel.startPayment(response.data)
                return
            } else {
                Logger.debug("PgV2Vm", "updating pay page context")

                // The mapping id and flowId are stored on flowContext before startPayment runs,
                // because a WebViewState built there receives this same context object.
                val mappingId = MappingIdProvider.getOrCreateMappingId(objectFactory)
                viewModel.flowContext.mappingIdJson = JSONObject().put("mappingId", mappingId).toString()

                // A missing flowId value becomes an empty string.
                viewModel.flowContext.flowId = ObjectFactory.getValue("flowId") as String? ?: ""
                viewModel.startPayment(response.data)
            }
        }
    }
}
