/*
 * Runs a payment flow and returns its outcome to the calling app as an activity result. onCreate
 * builds a PgV2ViewModel and then does one of two things: it starts a PG API call, or it passes an
 * inline pay response from the intent to startPayment. The resulting PgAction arrives on
 * actionLiveData, and handleApiResponse turns it into an app launch, a web view fragment or an
 * exit. A result from a launched app comes back through appLauncher and is set on the same
 * actionLiveData as an ExitAction, so exits pass through sendMerchantResult, which sets the result
 * and finishes. The transaction id and deeplinkLaunched are kept in the saved instance state so a
 * recreated activity can resume without reopening the app.
 */
package com.valdano.intent.sdk.ui.b2bPg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.valdano.intent.sdk.R
import sdk.bridge.EventTracker
import sdk.bridge.SdkHelper
import java.net.URL
import java.util.Locale
import logging.debug
import logging.info
import logging.warn
import model.UpiIntentResponse
import state.ApiResponseSuccess
import state.CollectState
import state.ApiErrorState
import state.ExitAction
import state.UrlRedirectState
import state.ParseErrorState
import state.PgAction
import state.WebViewState
import ui.b2bpg.viewmodel.BasePgViewModel
import ui.b2bpg.viewmodel.PgV2ViewModel
import ui.b2bpg.viewmodel.PgViewModelFactory
import webview.PgWebViewFragment

class B2bPgActivity : BaseActivity() {

    /**
     * Built in onCreate by PgViewModelFactory from objectFactory and the intent extras; the
     * PgV2ViewModel is held through the BasePgViewModel type and cast back where startPgApiCall is
     * needed.
     */
    private lateinit var viewModel: BasePgViewModel

    // result of the app opened from an intent url comes back here
    private val appLauncher =
        registerForActivityResult(StartActivityForResult()) { handleUpiResult(it) }

    /**
     * Becomes true once an app is launched for a UrlRedirectState; onSaveInstanceState stores it
     * and onCreate restores it, so a later UrlRedirectState returns early instead of opening the
     * app a second time.
     */
    private var deeplinkLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(
                this,
                PgViewModelFactory(objectFactory, intent.extras)
            ).get(PgV2ViewModel::class.java)
        }

        // check savedInstanceState for b2b_pg_response in case the activity was destroyed.
        // updated deeplinkLaunched from savedInstanceState to make sure we don't open the url again
        // if onCreate is as a result of process death and we already opened the deeplink earlier
        var b2bPgResponse: String? = intent.getStringExtra("B2B_PG_Response")
        // Defaults to true when the extra is absent; it sets the first loader state and is
        // forwarded in the intent sent to the target app.
        val showLoaderOnLaunch = intent.getBooleanExtra("show_loader_on_launch", true)

        // Saved state wins over the intent: a saved response replaces the extra, and when none was
        // saved, getString falls back to the intent's value as its default.
        if (savedInstanceState != null) {
            deeplinkLaunched = savedInstanceState.getBoolean("deeplink_launched", false)
            b2bPgResponse = savedInstanceState.getString("B2B_PG_Response", b2bPgResponse)
        }

        viewModel.loadingLiveData.postValue(showLoaderOnLaunch)
        // A non-blank value here makes the branch below call startPayment and skip the API call,
        // which also holds after recreation from saved state.
        viewModel.transactionId = b2bPgResponse
        // if the pay api response was made inline, the activity receives a b2bPgResponse
        // in the intent; otherwise a PG api call is made and its result arrives in actionLiveData
        if (b2bPgResponse.isNullOrBlank()) {
            debug("PgBaseVm", "starting PG API call")
            (viewModel as PgV2ViewModel).startPgApiCall()
        } else {
            debug("PgBaseVm", "PAY API response detected, not making API call")
            viewModel.startPayment(b2bPgResponse)
        }

        // Observers are added after the flow starts; LiveData delivers its latest value to a new
        // observer once the activity is started, so an action or loader value set earlier is still
        // handled.
        viewModel.actionLiveData.observe(this) { handleApiResponse(showLoaderOnLaunch, it) }
        viewModel.loadingLiveData.observe(this) { setLoaderVisible(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("deeplink_launched", deeplinkLaunched)
        // Only a non-blank id is saved, so a recreated activity otherwise reads the value from the
        // intent again.
        val b2bPgResponse = viewModel.transactionId
        if (!b2bPgResponse.isNullOrBlank()) {
            outState.putString("B2B_PG_Response", b2bPgResponse)
        }
    }

    private fun sendMerchantResult(resultCode: Int, intent: Intent) {
        val eventData = mapOf(
            "resultCode" to resultCode.toString(),
            "intentExtras" to (intent.extras?.toString() ?: "")
        )
        // Records the result code and the extras' string form before the result is set and the
        // activity finishes.
        trackEventSafely("B2B_PG_MERCHANT_RESULT_SENT", eventData)

        setResult(resultCode, intent)
        finish()
    }

    // on activity result from the UPI app that may be launched from an intent:// url,
    // parse the result and update the actionLiveData so that the intent result can be handled
    private fun handleUpiResult(result: ActivityResult) {
        val upiResultCode = result.resultCode
        val data = result.data
        // Any RESULT_CANCELED counts as a user cancel, whatever data came back with it.
        val isUserCancelled = upiResultCode == Activity.RESULT_CANCELED

        // Uses the parsed UPI response's string form; if parse gives null, a cancelled result
        // falls back to the value stored under "FAILED" in the view model's resultStore, and any
        // other result leaves rawResponse null.
        val rawResponse = UpiIntentResponse.parse(data)
            ?.toString() ?: let {
                if (isUserCancelled) {
                    viewModel.resultStore.getResultItem("FAILED")?.value
                } else {
                    null
                }
            }

        val targetApp = viewModel.openIntentApp
        val eventData = mapOf(
            "response" to rawResponse,
            "isUserCancelled" to isUserCancelled,
            "targetPackageName" to targetApp
        )
        trackEventSafely("B2B_PG_UPI_APP_RETURNED_RESULT", eventData)
        // Handed to the ExitAction branch of handleApiResponse, which returns it under
        // key_txn_result with RESULT_CANCELED when isUserCancelled is true.
        viewModel.actionLiveData.value = ExitAction(rawResponse, isUserCancelled, null)
    }

    private fun handleApiResponse(
        showLoaderOnLaunch: Boolean,
        action: PgAction
    ) {
        when (action) {
            is ApiResponseSuccess -> {
                val response = action.response
                debug("PgActivity", "handling api response: $response")
                when (response) {
                    is ApiErrorState -> {
                        // API error: a cancelled result with a fixed error code, plus the server
                        // message when one exists.
                        sendMerchantResult(
                            RESULT_CANCELED,
                            Intent().apply {
                                putExtra(
                                    "key_error_code",
                                    "ERROR_B2B_API_RETURNED_ERROR"
                                )
                                response.message?.let { putExtra("key_error_result", it) }
                            })
                    }

                    is ParseErrorState -> {
                        // Parse failure: the raw body, when present, goes back to the caller under
                        // key_error_result.
                        sendMerchantResult(
                            RESULT_CANCELED,
                            Intent().apply {
                                putExtra(
                                    "key_error_code",
                                    "ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE"
                                )
                                response.raw?.let { putExtra("key_error_result", it) }
                            })
                    }

                    is UrlRedirectState -> {
                        val uri = Uri.parse(response.url)
                        val targetAppPackageName = response.packageName
                        if (targetAppPackageName.isNullOrBlank()) {
                            // A blank package name is reported as an intent-open failure and
                            // answered with a cancelled result carrying an error code.
                            BasePgViewModel.reportIntentOpenFailure(uri?.toString(), targetAppPackageName, "TARGET_APP_PACKAGE_NAME_NULL")
                            debug("PgActivity", "Target app package name is null")
                            val errorIntent = Intent()
                            errorIntent.putExtra(
                                "key_error_code",
                                "ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL"
                            )
                            sendMerchantResult(Activity.RESULT_CANCELED, errorIntent)
                        } else if (deeplinkLaunched) {
                            // Avoids a second launch in the same flow, for example when the
                            // activity is recreated after the app was opened.
                            debug("PgActivity", "app intent was already launched")
                            return
                        }
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // setPackage limits resolution to the named app, so resolveActivity below
                        // gives null when that app is absent or cannot handle the uri.
                        intent.setPackage(targetAppPackageName)
                        intent.putExtra("show_loader_on_launch", showLoaderOnLaunch)
                        // No app is launched once the activity is finishing.
                        if (isFinishing) {
                            debug("PgActivity", "activity is finishing, cannot launch intent")
                            return
                        }
                        if (intent.resolveActivity(packageManager) != null) {
                            // launched for result so the outcome comes back through appLauncher
                            val eventData = mapOf(
                                "intentUri" to uri?.toString(),
                                "targetPackageName" to targetAppPackageName,
                                "merchantAppId" to (objectFactory.getAppContext()?.packageName ?: "")
                            )
                            trackEventSafely("B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS", eventData)

                            debug("PgActivity", "starting app $targetAppPackageName")
                            appLauncher.launch(intent)
                            // Set right after launching so a repeated UrlRedirectState, in this
                            // instance or a recreated one, does not open the app again.
                            deeplinkLaunched = true
                        } else {
                            val openIntentUrl = uri?.toString()
                            debug("PgActivity", "$targetAppPackageName cannot resolve intent")
                            // With no matching activity, the failure is reported and the caller
                            // gets a cancelled result with an app-not-found code.
                            BasePgViewModel.reportIntentOpenFailure(openIntentUrl, targetAppPackageName, "INTENT_RESOLVE_ACTIVITY_NULL")
                            val errorIntent = Intent()
                            errorIntent.putExtra(
                                "key_error_code",
                                "ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME"
                            )
                            sendMerchantResult(Activity.RESULT_CANCELED, errorIntent)
                        }
                    }

                    CollectState -> {
                        trackEventSafely("B2B_PG_HANDLE_COLLECT")
                        // No app is opened for collect: the ExitAction ("OK", false) reaches the
                        // ExitAction branch, which returns RESULT_OK with key_txn_result "OK".
                        viewModel.actionLiveData.value = ExitAction("OK", false, null)
                    }

                    is WebViewState -> {
                        val url = response.url
                        val payPageContext = response.payPageContext
                        val eventData = mapOf(
                            "url" to url,
                            "merchantAppId" to (objectFactory.getAppContext()?.packageName ?: "")
                        )
                        trackEventSafely("B2B_PG_WEBVIEW_OPENING_STARTED", eventData)

                        // Only non-blank https URLs whose host ends with ".valdano.com" and that
                        // contain no "javascript" go into the web view; any other URL ends the
                        // flow with an unsupported-URL error.
                        if (url.isNotBlank() && isPhonePeUrl(url)) {
                            debug("PgActivity", "opening in wv")
                            // The loader is hidden before the web view fragment takes over the
                            // screen.
                            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                            progressBar.visibility = View.GONE
                            // payPageContext is stored in objectFactory before the fragment is
                            // built, and the fragment receives that same objectFactory.
                            objectFactory.put("payPageContext", payPageContext)
                            val fragment = PgWebViewFragment.newInstance(url, objectFactory)
                            // replace removes any fragment already in the container, so a repeated
                            // WebViewState leaves one web view, not two.
                            supportFragmentManager.beginTransaction()
                                .replace(
                                    findViewById<FragmentContainerView>(R.id.fragment_container_core_view).id,
                                    fragment
                                )
                                .commit()
                        } else {
                            val fragmentErrorIntent = Intent().apply {
                                putExtra(
                                    "key_error_code",
                                    "ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR"
                                )
                                // The rejected URL is returned so the caller can see what was
                                // refused.
                                putExtra("key_error_result", url)
                            }
                            sendMerchantResult(Activity.RESULT_CANCELED, fragmentErrorIntent)
                        }
                    }
                }
            }

            is ExitAction -> {
                val txnResult = action.txnResult
                val wasCancelled = action.cancelled
                val extras = action.extras

                val intent = Intent().apply { putExtra("key_txn_result", txnResult) }
                // putExtras runs after key_txn_result is set, so an extra with the same key
                // replaces it.
                extras?.let { extras -> intent.putExtras(extras) }

                debug("PgActivity", "exiting, was cancelled = $wasCancelled, key_txn_result = $txnResult")
                // Only a cancelled value equal to true gives RESULT_CANCELED; any other value
                // gives RESULT_OK.
                if (wasCancelled == true) {
                    sendMerchantResult(RESULT_CANCELED, intent)
                } else {
                    sendMerchantResult(Activity.RESULT_OK, intent)
                }
            }
        }
    }

    private fun setLoaderVisible(toShow: Boolean?) {
        // A null value leaves the loader as it is.
        toShow?.let {
            findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (toShow) View.VISIBLE else View.GONE
        }
    }

    // sends an analytics event; failures are only logged
    private fun trackEventSafely(eventName: String, eventData: Map<String, Any?>? = null) {
        try {
            // An Exception thrown while getting the tracker, building the event or sending it is
            // logged and not rethrown, so analytics never stops the payment flow.
            val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
            val event = eventTracker.createEvent(eventName)
            // A null eventData sends the event with only its name.
            eventData?.forEach { (key, value) -> event.put(key, value) }
            eventTracker.sendEvent(event)
        } catch (e: Exception) {
            warn("EventDebug", "error in send event")
        }
    }

    companion object {
        internal fun isPhonePeUrl(url: String?): Boolean {
            val result = !url.isNullOrEmpty() && url.lowercase(Locale.ROOT).startsWith("https://") &&
                    URL(url).host.endsWith(".valdano.com") && !url.lowercase(Locale.ROOT)
                .contains("javascript")

            // Every checked URL is logged together with its result.
            info("PgActivity", "$url url validity result : $result")
            return result
        }
    }
}
