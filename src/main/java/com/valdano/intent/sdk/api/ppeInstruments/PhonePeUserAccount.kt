/*
 * Lets a merchant app fetch a user's saved PhonePe payment instruments and, when consent is
 * missing, run the PhonePe app's consent flow. The merchant first registers a provider, a
 * lifecycle coroutine scope and an activity result caller. getUserInstruments then runs ordered
 * pre-checks, fetches instruments under a config timeout and branches on the response type. A
 * CONSENT_NOT_GRANTED response stores a consent URI and shows the link button; linkPhonePe
 * launches that URI, and a successful result re-runs getUserInstruments with the stored token.
 * Saved instruments are checked for UPI Lite and one-click-pay eligibility, and every provider
 * callback is posted with launchWhenStarted.
 */
package com.valdano.intent.sdk.api.ppeInstruments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleCoroutineScope
import api.ApiResponse
import api.ResponseItem
import api.ResponseType
import com.valdano.intent.sdk.api.MerchantAPI
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.ppeInstruments.contract.PhonePeUserAccountProvider
import com.valdano.intent.sdk.api.ppeInstruments.models.Instrument
import com.valdano.intent.sdk.api.ppeInstruments.models.InstrumentsResultCode
import com.valdano.intent.sdk.api.ppeInstruments.models.LinkButtonHideReason
import app.mapping.PackageMapper
import common.SdkApiName
import common.SdkMerchantCallbackName
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper
import sdk.bridge.EventTracker
import core.sendPpeAppLaunchedEvent
import core.sendPpeAppReturnedResultEvent
import core.sendSdkApiHitEvent
import core.sendSdkMerchantCallbackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import model.ConfigStore
import model.ResultItem
import network.NetworkResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import upi.UpiLiteRequest
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * Singleton: every field below is shared across all calls and callers, so registering a second
 * provider, scope or result caller replaces the first one for every later call and callback.
 */
object PhonePeUserAccount {

    private const val TAG = "PhonePeUserAccount"

    /**
     * Read inside each launchWhenStarted block when the block runs, not when it is queued, so
     * unsetting the provider before the lifecycle reaches STARTED drops the pending callback.
     */
    private var phonePeUserAccountProvider: PhonePeUserAccountProvider? = null
    private var lifecycleCoroutineScope: LifecycleCoroutineScope? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Assigned only in getUserInstruments after its initialization checks pass; linkPhonePe
     * reaches it only after isInvalidConsentUrl has seen a non-empty intentUri, which itself
     * requires an earlier fetch.
     */
    private lateinit var objectFactory: ObjectFactory
    /**
     * Set in linkPhonePe and cleared only in onPhonePeAppResult, so one launch without a returned
     * result blocks further launches with DUPLICATE_INTENT_LAUNCH.
     */
    private val launchInProgress = AtomicBoolean(false)

    /**
     * Last token given to getUserInstruments, reused by onPhonePeAppResult to refetch after
     * consent is granted.
     */
    private var token = ""
    /**
     * Consent URI taken from the last CONSENT_NOT_GRANTED response; it stays empty until then, so
     * linkPhonePe hides the link button with INVALID_CONSENT_URL if called first.
     */
    private var intentUri = ""

    @MerchantAPI
    @JvmStatic
    fun setPhonePeUserAccountProvider(phonePeUserAccountProvider: PhonePeUserAccountProvider) {
        Logger.debug(TAG,"setPhonePeUserAccountProvider called")
        sendSdkApiHitEvent(SdkApiName.SET_PHONEPE_USER_ACCOUNT_PROVIDER)
        this.phonePeUserAccountProvider = phonePeUserAccountProvider
    }

    @MerchantAPI
    @JvmStatic
    fun unsetPhonePeUserAccountProvider() {
        Logger.debug(TAG,"unsetPhonePeUserAccountProvider called")
        this.phonePeUserAccountProvider = null
    }

    @MerchantAPI
    @JvmStatic
    fun setLifecycleCoroutineScope(lifecycleCoroutineScope: LifecycleCoroutineScope) {
        Logger.debug(TAG,"setLifecycleCoroutineScope called")
        sendSdkApiHitEvent(SdkApiName.SET_LIFECYCLE_COROUTINE_SCOPE)
        this.lifecycleCoroutineScope = lifecycleCoroutineScope
    }

    @MerchantAPI
    @JvmStatic
    fun unsetLifecycleCoroutineScope() {
        Logger.debug(TAG,"unsetLifecycleCoroutineScope called")
        this.lifecycleCoroutineScope = null
    }

    @MerchantAPI
    @JvmStatic
    fun setActivityResultCaller(activityResultCaller: ActivityResultCaller) {
        Logger.debug(TAG,"setActivityResultCaller called")
        sendSdkApiHitEvent(SdkApiName.SET_ACTIVITY_RESULT_CALLER)
        // The launcher must be registered while the caller is still before STARTED, a rule of the
        // AndroidX activity result API, so this setter has to be called early in the activity or
        // fragment lifecycle.
        registerActivityResultCaller(activityResultCaller)
    }

    @MerchantAPI
    @JvmStatic
    fun unsetActivityResultCaller() {
        Logger.debug(TAG,"unsetActivityResultCaller called")
        // Unregistering releases the callback held by the AndroidX result registry before the
        // reference is dropped; linkPhonePe then refuses to run until a new caller is set.
        this.activityResultLauncher?.unregister()
        this.activityResultLauncher = null
    }

    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getUserInstruments(token: String) {
        // The activity result launcher is not needed here, only for linkPhonePe. With no provider
        // there is no one to call back, so the failure surfaces only as an error event and a log.
        if (lifecycleCoroutineScope == null || phonePeUserAccountProvider == null) {
            sendSdkErrorEvent(SdkApiName.SDK_GET_SAVED_INSTRUMENTS)
            Logger.error(TAG, "phonePeUserAccountNotInitialized")
            return
        }
        // Checked after the provider check so that SDK_INIT_NOT_CALLED can actually reach the
        // provider's onInstrumentsReady.
        val applicationContext = ObjectFactory.appContext
            ?: let {
                sendInstrumentsReadyCallback(
                    InstrumentsResultCode.SDK_INIT_NOT_CALLED,
                )
                return
            }
        Logger.debug(TAG, "getUserInstruments called")
        sendSdkApiHitEvent(SdkApiName.SDK_GET_SAVED_INSTRUMENTS)
        objectFactory = SdkHelper.requireFactory()
        this.token = token
        // The token is both kept on this object for the refetch after consent and stored in the
        // factory under the primer key.
        SdkHelper.requireFactory().put("KEY_PRIMER_TOKEN", token)

        // Session persistence runs on IO in a fire-and-forget coroutine; the fetch below does not
        // wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            SdkHelper.persistSdkSession()
        }

        // This scheme is used only for the OLD_APP probe below; consent URIs later returned by the
        // API are checked against the same sandbox or production prefix.
        val uriString = if (!SdkHelper.isSandboxEnvironment(objectFactory)) {
            "ppe://linkinstruments"
        } else {
            "ppesim://linkinstruments"
        }

        // precheck and fail fast
        var result: InstrumentsResultCode? = null
        // Checks run in order and only the first failure is reported, e.g. an empty token with
        // PhonePe also missing gives INVALID_TOKEN, not APP_NOT_INSTALLED.
        if(this.token.isEmpty())
            result = InstrumentsResultCode.INVALID_TOKEN
        else if (!PackageMapper.isInstalled(applicationContext, PackageMapper.getPhonePePackageName(objectFactory))) {
            result = InstrumentsResultCode.APP_NOT_INSTALLED
        } else if(!objectFactory.get(ConfigStore::class.java).preferences.sharedPreferences().getBoolean(
                "payment_options_is_enabled", true)
            ) {
            result = InstrumentsResultCode.FEATURE_NOT_ENABLED
        } else if((applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            ).activeNetworkInfo?.isConnectedOrConnecting != true) {
            result = InstrumentsResultCode.NETWORK_UNAVAILABLE
        } else if(PackageMapper.queryIntentActivities(objectFactory, Intent().apply {
                data = Uri.parse(uriString)
                setPackage(PackageMapper.getPhonePePackageName(objectFactory))
            }).isNullOrEmpty()) {
            result = InstrumentsResultCode.OLD_APP
        }
        if (result != null) {
            Logger.debug(TAG, "pre-checks failed with ${result}")
            sendInstrumentsReadyCallback(resultCode = result)
            return
        }

        Logger.debug(TAG, "pre-checks passed")
        // The fetch waits until the lifecycle is at least STARTED; the String it returns is
        // ignored here, since all results reach the merchant through callbacks.
        lifecycleCoroutineScope?.launchWhenStarted {
            startGetInstrumentsApiCall(this@PhonePeUserAccount.token)
        }
    }

    @MerchantAPI
    @JvmStatic
    fun linkPhonePe() {
        if (lifecycleCoroutineScope == null || phonePeUserAccountProvider == null || activityResultLauncher == null) {
            sendSdkErrorEvent(SdkApiName.LINK_SAVED_INSTRUMENTS_STARTED)
            Logger.error(TAG, "phonePeUserAccountNotInitialized")
            return
        }
        Logger.debug(TAG,"link ppe account called with $intentUri uri")
        sendSdkApiHitEvent(SdkApiName.LINK_SAVED_INSTRUMENTS_STARTED, mapOf("intentUri" to intentUri))
        if(isInvalidConsentUrl(intentUri)) {
            sendHideLinkButtonCallback(LinkButtonHideReason.INVALID_CONSENT_URL)
            return
        }
        val intent = Intent().apply {
            data = Uri.parse(intentUri)
            setPackage(PackageMapper.getPhonePePackageName(objectFactory))
        }
        if(PackageMapper.queryIntentActivities(objectFactory, intent).isNullOrEmpty()) {
            sendHideLinkButtonCallback(LinkButtonHideReason.PPE_APP_NOT_FOUND_TO_HANDLE_INTENT)
            return
        }
        Logger.debug(TAG, "all good in link method")
        if(launchInProgress.get()){
            sendInstrumentsReadyCallback(InstrumentsResultCode.DUPLICATE_INTENT_LAUNCH, additionalInfo = intentUri)
            return
        }
        launchInProgress.set(true)
        Logger.debug(TAG, "launching intent to take consent")
        sendPpeAppLaunchedEvent(mapOf("intentUri" to intentUri, "intentHost" to (intent.data?.host ?: ""), "intentSchema" to (intent.data?.scheme ?: "")))
        activityResultLauncher?.launch(intent)
    }

    /**
     * Returns "SUCCESS" or "FAILED" from handleApiResponse, or null only on timeout, because
     * handleApiResponse never returns null.
     */
    private suspend fun startGetInstrumentsApiCall(token: String): String? {
        // The whole fetch and handling run under a timeout read from config, 3000 ms by default;
        // on timeout the result is null and the merchant gets INVALID_API_RESPONSE "timeout".
        return withTimeoutOrNull(
            objectFactory.get(ConfigStore::class.java).preferences.sharedPreferences()
                .getInt("payment_options_api_timeout", 3000).toLong()
        ) {
            val networkResponse = SdkHelper.fetchSavedInstruments(objectFactory, token)
            handleApiResponse(ApiResponse.from(networkResponse), networkResponse)
        }.also { if (it == null) sendInstrumentsReadyCallback(InstrumentsResultCode.INVALID_API_RESPONSE, additionalInfo = "timeout") }
    }

    private suspend fun handleApiResponse(
        apiResponse: ApiResponse,
        networkResponse: NetworkResponse,
    ): String {
        // unknown or missing types fall back to UNKNOWN
        val responseType = try {
            ResponseType.valueOf(apiResponse.get("type") as String? ?: "")
        } catch (e: IllegalArgumentException) {
            ResponseType.UNKNOWN
        }
        // Only CONSENT_NOT_GRANTED and SAVED_INSTRUMENTS are handled; any other value has already
        // become UNKNOWN and is reported as an invalid response.
        return when (responseType) {
            ResponseType.CONSENT_NOT_GRANTED -> {
                Logger.debug(TAG, "consent not granted type")
                // Stored before validation, so a bad URL also makes a later linkPhonePe call hide
                // the link button with INVALID_CONSENT_URL; a missing intentUrl becomes an empty
                // string and so is invalid.
                intentUri = apiResponse.get("intentUrl") as String? ?: ""
                if (isInvalidConsentUrl(intentUri)) {
                    Logger.debug(TAG, "invalid consent url")
                    sendInstrumentsReadyCallback(
                        InstrumentsResultCode.INVALID_API_RESPONSE,
                        additionalInfo = networkResponse.data
                    )
                } else {
                    Logger.debug(TAG, "all good in getUserInstruments(consent not given), giving callback to show link button")
                    sendSdkMerchantCallbackEvent(SdkMerchantCallbackName.SHOW_LINK_BUTTON)
                    // The link button is shown only for a URL whose scheme matches the current
                    // environment; no instruments callback is sent on this path.
                    lifecycleCoroutineScope?.launchWhenStarted {
                        phonePeUserAccountProvider?.showLinkButton()
                    }
                }
                "SUCCESS"
            }
            ResponseType.SAVED_INSTRUMENTS -> {
                // processSavedInstruments sends both the instruments callback and the
                // hide-link-button callback itself.
                processSavedInstruments(apiResponse)
                "SUCCESS"
            }
            ResponseType.UNKNOWN -> {
                Logger.debug(TAG, "unexpected type in response")
                sendInstrumentsReadyCallback(
                    InstrumentsResultCode.INVALID_API_RESPONSE,
                    additionalInfo = "${networkResponse.responseCode}, ${networkResponse.data}"
                )
                "FAILED"
            }
        }
    }

    /**
     * Turns the response's instrument list into Instrument objects, upgrades ONE_CLICK_PAY and
     * UPI_LITE availability after eligibility checks, and then sends SUCCESS with the list and
     * hides the link button as CONSENT_GRANTED. A missing or empty instrumentList yields an empty
     * list, and SUCCESS is still sent.
     */
    internal suspend fun processSavedInstruments(
        apiResponse: ApiResponse,
    ) {

            Logger.debug(TAG, "saved instr type")

            // instruments are parsed from the response once and cached on it
            val instrumentsList =
                (apiResponse.items ?: ArrayList<ResponseItem>().apply {
                    (apiResponse.get("instrumentList") as JSONArray?)
                        ?.takeIf { it.length() > 0 }?.let {
                            // Each array element that cannot be read is logged with its index and
                            // skipped, so one bad entry does not drop the remaining instruments.
                            repeat(it.length()) { index ->
                                val instrumentJsonObject = try {
                                    it[index]
                                } catch (e: JSONException) {
                                    val message = String.format(
                                        "JSONException with msg = {%s} for the key {%s}",
                                        e.message, index
                                    )
                                    Logger.error("AbstractJson",message)
                                    null
                                } as JSONObject?
                                instrumentJsonObject?.let { json ->
                                    add(
                                        ResultItem.fromJson(json.toString(), apiResponse.parserContext, ResponseItem::class.java)
                                    )
                                }
                            }
                        }
                }.also { apiResponse.items = it }).map { responseItem ->
                Instrument(
                    type = responseItem.get("type") as String,
                    title = responseItem.get("title") as String,
                    subTitle = responseItem.get("subTitle") as String?,
                    logoUrl = responseItem.get("logoUrl") as String,
                    isAvailable = responseItem.isAvailable,
                    priority = (responseItem.get("priority") as Number).toInt(),
                    networkLogoUrl = responseItem.get("networkLogoUrl") as String?,
                    bankCode = responseItem.get("bankCode") as String?,
                    nickName = responseItem.get("id") as String?,
                    metaInfo = responseItem.get("metaInfo"),
                    subType = responseItem.get("subType") as String?
                )
            }.toMutableList()

            // The UPI Lite check needs a non-sandbox environment, a positive amount and a
            // non-blank subEntityId; e.g. a missing amount counts as 0, giving false with no
            // request made.
            val amountToCheckForUpiLite = apiResponse.extras().get("amountToCheckForUpiLite") as Int?
            val subEntityId = apiResponse.extras().get("subEntityId") as String?
            val isUpiEligible =
                if (!SdkHelper.isSandboxEnvironment(objectFactory) && (amountToCheckForUpiLite ?: 0) > 0L && !subEntityId.isNullOrBlank()) {
                    checkUpiLiteEligibility(
                        subEntityId.orEmpty(),
                        (amountToCheckForUpiLite ?: 0).toLong(),
                    )
                } else {
                    false
                }

            // When UPI Lite is eligible, one-click pay is also treated as possible without a
            // second request; otherwise the same eligibility request is repeated with
            // amountToCheck.
            val isOcpPayPossible = if(!isUpiEligible) {
                // upi eligibility is false, lets check if ocp pay is possible
                val amountToCheck = apiResponse.extras().get("amountToCheck") as Int?
                val subEntityId = apiResponse.extras().get("subEntityId") as String?
                if (!SdkHelper.isSandboxEnvironment(objectFactory) && (amountToCheck ?: 0) > 0L && !subEntityId.isNullOrBlank()) {
                    checkUpiLiteEligibility(
                        subEntityId.orEmpty(),
                        (amountToCheck ?: 0).toLong(),
                    )
                } else {
                    false
                }
            } else isUpiEligible

            Logger.debug(TAG, "isOcpPayPossible = $isOcpPayPossible, isUpiLitePossible $isUpiEligible")

            // When neither check passes, the parsed list is passed on unchanged, keeping whatever
            // availability the API sent.
            val instruments =
                if (isOcpPayPossible || isUpiEligible) instrumentsList.map { instrument ->
                    // mark eligible ONE_CLICK_PAY / UPI_LITE instruments as available
                    if(instrument.type == "ONE_CLICK_PAY"
                        && isOcpPayPossible){
                        Logger.debug(TAG, "update OCP instrument")
                        instrument.updateAvailability(true)
                    } else if(instrument.type == "UPI_LITE"
                        && isUpiEligible) {
                        Logger.debug(TAG, "update UpiLite instrument")
                        instrument.updateAvailability(true)
                    } else instrument
                } else instrumentsList

            // appCommunicationRequired is always true on this path and only feeds the tracking
            // event; the provider callback does not receive it.
            sendInstrumentsReadyCallback(
                InstrumentsResultCode.SUCCESS,
                instruments,
                appCommunicationRequired = true
            )
            // A saved-instruments response means consent already exists, so the link button is
            // hidden even when the list is empty.
            sendHideLinkButtonCallback(LinkButtonHideReason.CONSENT_GRANTED)
    }

    private fun registerActivityResultCaller(activityResultCaller: ActivityResultCaller) {
        activityResultLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), this::onPhonePeAppResult
        )
    }

    private fun onPhonePeAppResult(activityResult: ActivityResult) {
        // Cleared before any other handling so a new linkPhonePe call is allowed whatever the
        // outcome.
        launchInProgress.set(false)
        Logger.debug(TAG, "got result from ppe app")
        sendPpeAppReturnedResultEvent(activityResult.resultCode.toString(), activityResult.data?.extras?.getString("Status") ?: "")
        // Three outcomes: RESULT_OK with Status "SUCCESS" gives consent plus a refetch; RESULT_OK
        // with any other status hides the button as CONSENT_LIMIT_BREACHED; any other result code,
        // such as a cancel, calls onConsentFailed.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val response = activityResult.data?.extras?.getString("Status")
            if(response == "SUCCESS") {
                sendSdkMerchantCallbackEvent(SdkMerchantCallbackName.ON_CONSENT_GIVEN)
                lifecycleCoroutineScope?.launchWhenStarted {
                    phonePeUserAccountProvider?.onConsentGiven()
                }
                // The refetch goes through all pre-checks again, using the token from the last
                // getUserInstruments call.
                getUserInstruments(token)
            } else {
                sendHideLinkButtonCallback(LinkButtonHideReason.CONSENT_LIMIT_BREACHED)
            }
        } else {
            lifecycleCoroutineScope?.launchWhenStarted {
                phonePeUserAccountProvider?.onConsentFailed()
            }
        }
    }

    private fun isInvalidConsentUrl(consentUri: String) : Boolean {
        return consentUri.isEmpty() ||
                ! (!SdkHelper.isSandboxEnvironment(objectFactory) && consentUri.startsWith("ppe://linkinstruments") ||
                (SdkHelper.isSandboxEnvironment(objectFactory) && consentUri.startsWith("ppesim://linkinstruments")))
    }

    internal fun sendHideLinkButtonCallback(hideReason: LinkButtonHideReason) {
        Logger.debug(TAG, "sending hide link button callback with hide reason = ${hideReason.name}")
        sendSdkMerchantCallbackEvent(SdkMerchantCallbackName.HIDE_LINK_BUTTON, mapOf("hideReason" to hideReason.name))
        lifecycleCoroutineScope?.launchWhenStarted {
            phonePeUserAccountProvider?.hideLinkButton(hideReason)
        }
    }

    /**
     * Sends a tracking event summarizing the result, then posts onInstrumentsReady to the provider
     * once the lifecycle is started; a null list is reported as size 0.
     */
    internal fun sendInstrumentsReadyCallback(
        resultCode: InstrumentsResultCode,
        instrumentsList: List<Instrument>? = null,
        additionalInfo: String? = null,
        appCommunicationRequired : Boolean? = null,
    ) {
        Logger.debug(TAG, "sending instruments ready callback with code = $resultCode, instrumentsSize = ${instrumentsList?.size}, additionalInfo = $additionalInfo")
        var ocpEnabled = false
        var upiLiteEnabled = false
        var instrumentsEnabledSize = 0
        // E.g. [ONE_CLICK_PAY available, UPI_LITE unavailable, CARD available] gives enabled size
        // 2, ocpEnabled true and upiLiteEnabled false; if a type appears twice, the last one's
        // availability wins.
        instrumentsList?.forEach { instrument ->
            if (instrument.isAvailable) instrumentsEnabledSize++
            if (instrument.type == "ONE_CLICK_PAY") ocpEnabled = instrument.isAvailable
            if (instrument.type == "UPI_LITE") upiLiteEnabled = instrument.isAvailable
        }
        sendSdkMerchantCallbackEvent(SdkMerchantCallbackName.ON_INSTRUMENTS_READY, mapOf("resultCodeStr" to resultCode.name,
            "instrumentsSizeStr" to (instrumentsList?.size ?: 0).toString(),
            "enabledInstrumentsSizeStr" to (instrumentsEnabledSize.toString()),
            "additionalInfo" to additionalInfo.orEmpty(),
            "ocpEnabledStr" to (ocpEnabled.toString()),
            "upiLiteEnabledStr" to (upiLiteEnabled.toString()),
            "appCommRequiredForOCP" to (appCommunicationRequired ?: false).toString()
        ))
        lifecycleCoroutineScope?.launchWhenStarted {
            phonePeUserAccountProvider?.onInstrumentsReady(resultCode, instrumentsList, additionalInfo)
        }
    }

    internal suspend fun checkUpiLiteEligibility(
        subEntityId: String,
        amount: Long
    ): Boolean {
        val upiLiteRequest = UpiLiteRequest(objectFactory, subEntityId, amount)
        // The callback-based request is bridged into the coroutine; if SdkHelper.startCommunication never
        // invokes its callback, this suspends until the surrounding withTimeoutOrNull cancels it.
        val response = suspendCancellableCoroutine<String?> { continuation ->
            SdkHelper.startCommunication(objectFactory, upiLiteRequest) { result ->
                continuation.resume(result)
            }
        }
        // isEligible receives the raw callback result, which may be null, and makes the decision
        // from it.
        return upiLiteRequest.isEligible(response)
    }

    internal fun sendSdkErrorEvent(sdkApiName: SdkApiName) {
        // Records which of the three registrations was missing; getUserInstruments fails without
        // the launcher check, yet this event still reports the launcher's state.
        val params = mapOf("phonePeUserAccountFailureEntryPoint" to sdkApiName.name,
            "isLifecycleCoroutineScopeInitialized" to (lifecycleCoroutineScope != null).toString(),
            "isPhonePeUserAccountProviderInitialized" to (phonePeUserAccountProvider != null).toString(),
            "isActivityResultLauncherInitialized" to (activityResultLauncher != null).toString()
        )
        EventTracker.trackEventSafely("SDK_ERROR", mutableMapOf("error" to "phonePeUserAccountNotInitialized").apply {
            putAll(params)
        })
    }
}
