/*
 * Turns the pay API's response string into the next screen state and publishes it. It also reports
 * intent-launch failures as analytics events. startPayment stores the string as transactionId,
 * sends a success event and parses the string into a ResultItem. It then picks one state in this
 * order: parse error, UPI collect, intent redirect, web view, and parse error again when neither
 * URL is present. The chosen state goes out wrapped in ApiResponseSuccess on actionLiveData, and
 * loadingLiveData is then set back to false. An Exception while sending an event is only logged
 * and never stops the flow.
 */
package ui.b2bpg.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Logger
import model.ResultItem
import state.ApiResponseSuccess
import state.CollectState
import state.ParseErrorState
import state.PgAction
import state.UrlRedirectState
import state.WebViewState
import sdk.bridge.EventTracker
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

internal abstract class BasePgViewModel(val objectFactory: ObjectFactory, bundle: Bundle?) : ViewModel() {

    /**
     * Read once at construction. A null bundle or a missing key leaves it null, and the intent
     * redirect branch turns that null into an empty string.
     */
    val openIntentApp: String? = bundle?.getString("openIntentWithApp")
    var transactionId: String? = null

    val actionLiveData: MutableLiveData<PgAction> = MutableLiveData<PgAction>()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val resultStore = ResultStore()

    fun startPayment(transactionId: String?) {
        this.transactionId = transactionId
        try{
            val eventTracker = SdkHelper.requireFactory().get<EventTracker>(
                EventTracker::class.java)
            val event = eventTracker.createEvent("B2B_PG_API_CALL_SUCCESS")
            eventTracker.sendEvent(event)
        }catch (e: Exception){
            Logger.error("EventDebug", "error in send event")

        }

        // The cast requires the concrete instance to be a PgV2ViewModel, whose flowContext is
        // passed into the web view state.
        val pgV2ViewModel = this as PgV2ViewModel
        val paymentResult: ResultItem? =
            ResultItem.fromJsonString(transactionId, objectFactory, ResultItem::class.java)
        val nextState = when (paymentResult) {
            null -> ParseErrorState(transactionId)
            else -> {
                val paymentModeType = paymentResult["paymentModeType"] as? String
                when {
                    // The nullable equals returns false for a null type, so a response without
                    // paymentModeType falls through to the URL checks. "upi_collect" in any letter
                    // case selects CollectState.
                    paymentModeType.equals(
                        "UPI_COLLECT",
                        ignoreCase = true
                    ) -> {
                        CollectState
                    }

                    else -> {
                        val intentUrl = paymentResult["intentUrl"] as? String
                        // An intent URL takes priority over a redirect URL, and blank strings
                        // count as absent. So a response with intentUrl " " and a non-blank
                        // redirectUrl yields a WebViewState.
                        if (!intentUrl.isNullOrBlank()) {
                            UrlRedirectState(intentUrl, openIntentApp ?: "")
                        } else {
                            val redirectUrl =
                                paymentResult["redirectUrl"] as? String
                            if (!redirectUrl.isNullOrBlank()) {
                                WebViewState(redirectUrl, pgV2ViewModel.flowContext)
                            } else {
                                ParseErrorState(transactionId)
                            }
                        }
                    }
                }

            }
        }
        // postValue lets this run on the IO coroutine that made the API call. The state is posted
        // before loading is cleared.
        actionLiveData.postValue(ApiResponseSuccess(nextState))
        this.loadingLiveData.postValue(false)
    }

    companion object {
        /**
         * Builds a failure event carrying the intent URI, the target package and the reason. Null
         * URI or package values are passed to put unchanged, and any Exception is only logged.
         */
        @JvmStatic
        fun reportIntentOpenFailure(intentUri: String?, targetPackageName: String?, failureReason: String) {

            try {
                val eventTracker = SdkHelper.requireFactory().get<EventTracker>(
                    EventTracker::class.java)
                val attributes = mapOf(
                    "intentUri" to intentUri,
                    "targetPackageName" to targetPackageName,
                    "failureReason" to failureReason
                )
                val event = eventTracker.createEvent("B2B_PG_OPEN_APP_FOR_INTENT_FAILED")
                for ((key, value) in attributes) {
                    event.put(key, value)
                }
                eventTracker.sendEvent(event)
            }catch (e: Exception){
                Logger.error("EventDebug", "error in send event")
            }

        }
    }
}
