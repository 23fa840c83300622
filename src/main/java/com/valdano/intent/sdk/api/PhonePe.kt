/*
 * Exposes the merchant-facing calls of an Android payment SDK as one Kotlin object, and every call
 * works through the ObjectFactory that init stores in SdkHelper.factory. init must run first,
 * because the other calls reach that factory through SdkHelper.requireFactory, and the factory
 * holds the merchant id, environment, flow id, app id and the per-transaction token. Install and
 * account checks query PackageMapper and SdkHelper, and the answers sent through the send...Result
 * helpers are tracked as events before the merchant callback runs. The startTransaction overloads
 * store the token, start a background flush of stored events, log analytics and then launch the
 * payment activity by request code or through an ActivityResultLauncher. Event sending is wrapped
 * in try/catch throughout, so a tracking failure is only logged and does not stop the merchant's
 * answer.
 */
package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import sdk.b2bpg.B2bPgAnalytics
import sdk.b2bpg.B2bPgIntentFactory
import sdk.b2bpg.B2bPgRequestHelper
import bootstrap.SdkBootstrap
import bootstrap.SdkCommunication
import sdk.bridge.EventTracker
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper
import callbacks.ShowPhonePeFlowCallback
import callbacks.ValidateUserFlowCallback
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.SDKType
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import config.FetchSdkConfig
import config.SdkConfigs
import config.ValidateUserRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logconfig.LogTag
import logging.Logger
import app.mapping.PackageMapper
import mapping.MappingCache
import common.SdkApiName
import org.json.JSONException
import app.payment.PaymentModeData
import app.events.EventBatchSender
import storage.PreferenceStore
import model.ConfigStore

/**
 * This is the class which holds the hooks for apis exposed to
 * merchant apps as part of Android SDK.
 * Any function annotated with [MerchantAPI] shall be consumed
 * as-is in the merchant app integrated with Android SDK.
 */
object PhonePeKt {
    /**
     * Tracks the status string as an event, then passes the same string to the merchant callback.
     * The callback runs even when the factory or tracker cannot be reached, because that failure
     * is caught and only logged.
     */
    private fun sendValidateUserResult(userStatus: String, callback: UserValidityCallback) {
        val data = mapOf<String, String>(
            "result" to userStatus
        )
        val eventName = "VALIDATE_USER_SDK_RESULT_SENT"
        try {
            val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
            eventTracker.sendEvent(eventTracker.createEvent(eventName).apply {
                data.forEach {
                    put(it.key, it.value)
                }
            })
        } catch (e: Exception) {
            Logger.error("EventDebug", "error in send event")
        }
        callback.onResponse(userStatus)
    }

    /**
     * Combines the registration flag computed earlier with the show flag delivered by the config
     * fetch. The wrapper callback sets answered before it calls the merchant, so a throw from the
     * merchant's own callback is tracked as SDK_ERROR but is not followed by a second answer.
     */
    private fun handleShowPhonePeResult(
        isRegistered: Boolean, callback: ShowPhonePeCallback, show: Boolean
    ) {
        // Set inside the wrapper just before the merchant callback runs; the catch block reads it
        // to decide whether a fallback answer is still owed.
        var answered = false
        try {
            sendIsUpiAccountRegisteredResult(show, ShowPhonePeCallback { answered = true; callback.onResponse(it) }, isRegistered)
        } catch (e: Exception) {
            // A null exception message is tracked as an empty string.
            val data = mutableMapOf("error" to (e.message ?: ""))
            try {
                val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
                eventTracker.sendEvent(eventTracker.createEvent("SDK_ERROR").apply {
                    data.forEach {
                        put(it.key, it.value)
                    }
                })
            } catch (sendError: Exception) {
                Logger.error("EventDebug", "error in send event")
            }
            // If reporting the real result throws before the merchant is answered, the error is
            // tracked and the merchant still gets exactly one answer, forced to false.
            if (!answered) sendIsUpiAccountRegisteredResult(false, callback, false)
        }
    }

    /**
     * Tracks both flags as strings, then answers with their conjunction: show true with
     * isRegistered false gives false, and only true with true gives true. Callers that want a
     * fixed answer pass the same value for both, as the false/false and true/true calls do.
     */
    private fun sendIsUpiAccountRegisteredResult(
        show: Boolean,
        callback: ShowPhonePeCallback,
        isRegistered: Boolean
    ) {
        val data = mapOf(
            "show" to show.toString(), "isRegistered" to isRegistered.toString()
        )
        val eventName = "IS_UPI_ACC_REG_SDK_RESULT_SENT"
        try {
            val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
            eventTracker.sendEvent(eventTracker.createEvent(eventName).apply {
                data.forEach {
                    put(it.key, it.value)
                }
            })
        } catch (e: Exception) {
            Logger.error("EventDebug", "error in send event")
        }
        callback.onResponse(isRegistered && show)
    }

    /**
     * Sends the events kept under "1bca992e" in one batch; EventBatchSender keeps them again if
     * the send fails.
     */
    private suspend fun syncEvents() {
        // Any failure, including a missing factory, is only logged, so the fire-and-forget
        // launches from init and startTransaction never surface an error from here.
        try {
            val factory = SdkHelper.requireFactory()
            val preferences = factory.get(PreferenceStore::class.java).sharedPreferences()
            // Taken under EventTracker's lock, so an event kept meanwhile is not lost.
            val storedEvents = synchronized(EventTracker::class.java) {
                // Reading and removing happen in one locked step. A second sync waiting on the
                // same lock then finds nothing and returns early, so one batch is not sent twice.
                preferences.getString("1bca992e", null).also {
                    preferences.edit().remove("1bca992e").apply()
                }
            }
            // Null or empty storage means nothing was queued, so no request is made.
            if (storedEvents.isNullOrEmpty()) return
            // Null when no startTransaction has stored a token in this factory; the batch is then
            // sent with a null authorization value rather than skipped.
            val token = factory.get("KEY_PRIMER_TOKEN") as String?
            val scheme = if (SdkHelper.isSandboxEnvironment(factory)) "O-Bearer " else "Bearer "
            // Example: a sandbox factory with token abc gives O-Bearer abc, and otherwise Bearer
            // abc. The stored string holds events joined by a separator and is split back into one
            // array entry per event.
            EventBatchSender.sendEvents(
                factory, token?.let { scheme + it }, storedEvents.split("@%#").toTypedArray()
            )
        } catch (e: Exception) {
            Logger.error("EventDebug", "error in sync events")
        }
    }

    /**
     * Returns the Version Code Of the PhonePe App
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getPhonePeAppVersionCode(): Long {
        // Resolves the package name through the factory's mapping first, then asks PackageMapper
        // for that package's version code.
        val packageName = PackageMapper.getPhonePePackageName(SdkHelper.requireFactory())
        return PackageMapper.getVersionCode(
            SdkHelper.requireFactory(), packageName
        )
    }

    /**
     * Returns the [List] of [UPIApplicationInfo] Upi Applications Installed In User's Device.
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getUpiApps(): List<UPIApplicationInfo> {
        // The API call is tracked before the lookup; a tracking failure is logged and the list is
        // still returned.
        val data = mutableMapOf("sdkApiName" to "GET_UPI_APPS")
        try {
            val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
            eventTracker.sendEvent(eventTracker.createEvent("SDK_API_CALLED").apply {
                data.forEach {
                    put(it.key, it.value)
                }
            })
        } catch (e: Exception) {
            Logger.error("EventDebug", "error in send event")
        }
        // If requireFactory throws, the throw inside the try above was only logged, but this call
        // lets it reach the caller.
        return SdkHelper.getUpiApplications(SdkHelper.requireFactory())
    }

    /**
     * Returns true only when every step in the try block ran. A PhonePeInitException is logged and
     * gives false, while other exceptions are not caught here and propagate. With JvmOverloads,
     * Java callers get overloads for the trailing defaults.
     */
    @JvmOverloads
    @MerchantAPI
    @JvmStatic
    fun init(
        context: Context,
        merchantId: String,
        flowId: String,
        phonePeEnvironment: PhonePeEnvironment = PhonePeEnvironment.RELEASE,
        enableLogging: Boolean = false,
        appId: String? = null
    ): Boolean {
        var success = false
        try {
            // Logging is configured first so that the messages logged during setup follow the
            // merchant's setting.
            Logger.logTag = LogTag(enableLogging)
            Logger.log("InitHandler", "initializing SDK with mid = $merchantId, env = $phonePeEnvironment")
            // The new factory replaces any earlier one in SdkHelper, so a repeated init points
            // every later call at a fresh factory, and its cache is cleared before the merchant
            // values are stored.
            val factory = ObjectFactory(context).also {
                SdkHelper.factory = it
            }
            factory.cache.clear()
            // Stored before the log below, which reads flowId back from the factory and logs an
            // empty string if it is absent.
            SdkHelper.storeFlowId(
                factory, flowId
            )
            factory.put(
                "com.valdano.android.sdk.MerchantId",
                merchantId
            )
            factory.put(
                "merchantSdkEnv",
                phonePeEnvironment
            )
            // A null appId is stored as given; the same value decides below whether events are
            // flushed now.
            factory.put(
                "com.valdano.android.sdk.AppId",
                appId
            )
            Logger.log(
                "InitHandler",
                "SDK initialized, flow id = ${factory.get("flowId") as String? ?: ""}"
            )
            SdkBootstrap.attach(factory)
            // The config sync runs on its own IO coroutine, so init returns without waiting for
            // it.
            CoroutineScope(Dispatchers.IO).launch {
                SdkHelper.syncSdkConfig()
            }
            SdkHelper.startCommunication(
                factory, SdkConfigs.DEFAULT, SdkCommunication.DEFAULT
            )
            // Stored events are flushed at init only when an app id was supplied; a null or empty
            // one skips the flush here, leaving it to the next startTransaction.
            if (appId.isNullOrEmpty()) {
                Logger.log(
                    "InitHandler", "not syncing events in init"
                )
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    syncEvents()
                }
            }
            success = true
        } catch (e: PhonePeInitException) {
            Logger.error("InitHandler", "unable to init sdk : ${e.message}")
        }
        return success
    }

    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isGooglePayAppInstalled(strictCheck: Boolean): Boolean {
        // A strict check needs both the PackageMapper install check and the SdkHelper check to pass. A
        // non-strict check uses only the first one.
        return if (strictCheck) {
            // && short-circuits, so the SdkHelper check runs only when the PackageMapper check
            // passes.
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, PackageMapper.getGPayAppPackageName(SdkHelper.requireFactory())
            ) && SdkHelper.isAppInstalled(
                SdkHelper.requireFactory(), PackageMapper.getGPayAppPackageName(SdkHelper.requireFactory())
            )
        } else {
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, PackageMapper.getGPayAppPackageName(SdkHelper.requireFactory())
            )
        }
    }

    /**
     * Same rule as the method above for a different mapped package: strict needs both checks, and
     * non-strict uses only PackageMapper.isInstalled.
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isPayTMAppInstalled(strictCheck: Boolean): Boolean {
        return if (strictCheck) {
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, PackageMapper.getPayTMAppPackageName(SdkHelper.requireFactory())
            ) && SdkHelper.isAppInstalled(
                SdkHelper.requireFactory(), PackageMapper.getPayTMAppPackageName(SdkHelper.requireFactory())
            )
        } else {
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, PackageMapper.getPayTMAppPackageName(SdkHelper.requireFactory())
            )
        }
    }

    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isPhonePeAppInstalled(strictCheck: Boolean): Boolean {
        // Resolved once for the PackageMapper check; the strict branch resolves it again from the
        // factory for the SdkHelper check.
        val phonePePackageName =
            PackageMapper.getPhonePePackageName(SdkHelper.requireFactory())
        return if (strictCheck) {
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, phonePePackageName
            ) && SdkHelper.isAppInstalled(
                SdkHelper.requireFactory(), PackageMapper.getPhonePePackageName(
                    SdkHelper.requireFactory()
                )
            )
        } else {
            PackageMapper.isInstalled(
                SdkHelper.requireFactory().context, phonePePackageName
            )
        }
    }

    /**
     * Answers through one of four paths. Sandbox gives true. A missing app gives false after an
     * APP_NOT_INSTALLED event. With the config flag off, the answer is the SdkHelper check result.
     * With the flag on, which is the default when the key is absent, the answer comes from the
     * config fetch and is that check result combined with the fetched show value.
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isUPIAccountRegistered(callback: ShowPhonePeCallback) {

        MappingCache.reset(null)
        if (SdkHelper.isSandboxEnvironment(SdkHelper.requireFactory())) {
            sendIsUpiAccountRegisteredResult(true, callback, true)
        } else {
            if (!PackageMapper.isInstalled(
                    SdkHelper.requireFactory().context,
                    PackageMapper.getPhonePePackageName(SdkHelper.requireFactory())
                )
            ) {
                try {
                    val eventTracker = SdkHelper.requireFactory().get(
                        EventTracker::class.java
                    )
                    eventTracker.sendEvent(eventTracker.createEvent("APP_NOT_INSTALLED"))
                } catch (e: Exception) {
                    Logger.error("EventDebug", "error in send event")
                }
                sendIsUpiAccountRegisteredResult(false, callback, false)
            } else {
                // Named isRegistered but taken from SdkHelper.isAppInstalled; it is captured here
                // and combined later with the show flag.
                val isRegistered = SdkHelper.isAppInstalled(
                    SdkHelper.requireFactory(),
                    PackageMapper.getPhonePePackageName(SdkHelper.requireFactory())
                )
                // A missing preference counts as true, so before any config has been stored the
                // answer goes through the fetch below.
                if (SdkHelper.requireFactory().get(ConfigStore::class.java).preferences.sharedPreferences()
                        .getBoolean("sdk_config_is_should_show_enabled", true)
                ) {
                    // Routes the fetched show value through handleShowPhonePeResult, so it is
                    // combined with isRegistered and gets that method's error handling.
                    val showResultCallback = ShowPhonePeCallback { show ->
                        handleShowPhonePeResult(
                            isRegistered, callback, show
                        )
                    }
                    // The package is checked again here. When it is missing, the flow still goes
                    // through showResultCallback with show false, so the merchant receives false.
                    if (PackageMapper.isInstalled(
                            SdkHelper.requireFactory().context,
                            PackageMapper.getPhonePePackageName(SdkHelper.requireFactory())
                        )
                    ) {
                        // On this path the merchant is answered only when ShowPhonePeFlowCallback
                        // invokes showResultCallback.
                        SdkHelper.startCommunication(
                            SdkHelper.requireFactory(),
                            FetchSdkConfig(SdkHelper.requireFactory()),
                            ShowPhonePeFlowCallback(showResultCallback)
                        )
                    } else {
                        try {
                            val eventTracker = SdkHelper.requireFactory().get(
                                EventTracker::class.java
                            )
                            eventTracker.sendEvent(eventTracker.createEvent("APP_NOT_INSTALLED"))
                        } catch (e: Exception) {
                            Logger.error("EventDebug", "error in send event")
                        }
                        showResultCallback.onResponse(false)
                    }
                } else {
                    // With the flag off no fetch is made: show is passed as true, so the answer
                    // equals isRegistered.
                    sendIsUpiAccountRegisteredResult(true, callback, isRegistered)
                }
            }
        }
    }

    @MerchantAPI
    @JvmStatic
    fun setAdditionalInfo(sdkType: SDKType) {
        // Stored on SdkHelper rather than in the factory, so this call does not go through
        // requireFactory.
        SdkHelper.sdkType = sdkType
    }

    // Stores additional network headers; ignored in the release environment

    @MerchantAPI
    @JvmStatic
    fun setHeaders(headerMap: MutableMap<String, String>) {
        // !== on an enum constant compares identity, which for enums matches equality, so any
        // environment other than RELEASE stores the map.
        if (SdkHelper.getEnvironment(SdkHelper.requireFactory()) !== PhonePeEnvironment.RELEASE) {
            SdkHelper.requireFactory()
                .put(
                    "FEATURE_ENV_NETWORK_HEADERS", headerMap
                )
        }
    }

    @Deprecated("Use startTransaction(context, request, activityResultLauncher) instead.")
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startTransaction(
        activity: Activity, request: TransactionRequest, requestCode: Int
    ) {
        // Records the request token in the shared factory before the flush starts, so the flush
        // coroutine can read it for its authorization value.
        Logger.log("PhonePeKt", "starting transaction with request = $request")
        val factory = SdkHelper.requireFactory().also {
            it.put("KEY_PRIMER_TOKEN", request.token)
        }

        CoroutineScope(Dispatchers.IO).launch {
            syncEvents()
        }

        val intentFactory = B2bPgIntentFactory()

        // Example: a PpeIntentPaymentMode whose JSON has oneClickPay true gives 4. Without it, a
        // non-empty instrumentConstraints string gives 1, and a missing or empty one gives 2. A
        // null JSON or any other mode gives 0, and UpiIntentPaymentMode gives 3.
        val flowVersion = when (val paymentMode = request.paymentMode) {
            is UpiIntentPaymentMode -> 3
            is PpeIntentPaymentMode -> {
                paymentMode.jsonRepresentation?.let { json ->
                    if (json.optBoolean("oneClickPay")) {
                        4
                    } else {
                        val constraints = json.optString("instrumentConstraints")
                        if (constraints.isNullOrEmpty()) 2 else 1
                    }
                } ?: 0
            }
            else -> 0
        }

        // The package logged is the UPI mode's target app, the mapped package for
        // PpeIntentPaymentMode, and null for any other mode type.
        B2bPgAnalytics.logTransaction(
            objectFactory = factory,
            orderId = request.orderId,
            ppePackageName = when (val paymentMode = request.paymentMode) {
                is UpiIntentPaymentMode -> paymentMode.targetApp
                is PpeIntentPaymentMode -> PackageMapper.getPhonePePackageName(factory)
                else -> null
            },
            paymentMode = request.paymentMode.type.name,
            orderApi = request.toString(),
            sdkApi = SdkApiName.PG_PAY_V2,
            intentFlowVersion = flowVersion
        )

        // showLoader is fixed to true on this path; only the launcher overloads let the caller
        // choose.
        val intent = intentFactory.createIntent(
            context = activity,
            objectFactory = factory,
            requestObject = request,
            showLoader = true
        )
        Logger.log("PhonePeKt", "starting activity with $requestCode request code")
        // The result comes back to the activity's onActivityResult under this request code.
        activity.startActivityForResult(intent, requestCode)
    }

    @MerchantAPI
    @Deprecated("Use startTransaction(context, request, activityResultLauncher) instead.")
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        activity: Activity,
        request: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        requestCode: Int
    ) {
        // Only the order id and target package are logged for this request type, not the whole
        // request.
        Logger.log(
            "PhonePeKt",
            "starting transaction with order id = " +
                    "${request.orderId} and targetAppPackageName = ${request.targetAppPackageName}"
        )
        val factory = SdkHelper.requireFactory().also {
            it.put("KEY_PRIMER_TOKEN", request.token)
        }

        CoroutineScope(Dispatchers.IO).launch {
            syncEvents()
        }

        // launchB2bPgRequest runs first for its side effects.
        B2bPgRequestHelper.launchB2bPgRequest(factory, request)
        // Built by B2bPgRequestHelper instead of B2bPgIntentFactory, and no flow version is
        // computed for this request type.
        val intent = B2bPgRequestHelper.createIntent(activity, factory, request, true)

        Logger.log("PhonePeKt", "starting activity with $requestCode request code")
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Launcher-based counterpart of the first overload. It uses the same token storage, flush,
     * flow version and analytics, but it builds the intent here and returns the result through the
     * launcher. Without JvmOverloads, Java callers must pass showLoaderFlag explicitly.
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startTransaction(
        context: Context,
        request: TransactionRequest,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        showLoaderFlag: Boolean = true
    ) {
        Logger.log(
            "PhonePeKt", "starting transaction with request = $request"
        )
        val factory = SdkHelper.requireFactory()
        factory.put(
            "KEY_PRIMER_TOKEN", request.token
        )

        CoroutineScope(Dispatchers.IO).launch {
            syncEvents()
        }

        val flowVersion = when (val paymentMode = request.paymentMode) {
            is UpiIntentPaymentMode -> 3

            is PpeIntentPaymentMode -> paymentMode.jsonRepresentation?.let { json ->
                if (json.optBoolean("oneClickPay")) {
                    4
                } else {
                    val constraints = json.optString("instrumentConstraints")
                    if (constraints.isNullOrEmpty()) 2 else 1
                }
            } ?: 0
                    else -> 0
        }

        B2bPgAnalytics.logTransaction(
            objectFactory = factory,
            orderId = request.orderId,
            ppePackageName = when (val paymentMode = request.paymentMode) {
                is UpiIntentPaymentMode -> paymentMode.targetApp
                is PpeIntentPaymentMode -> PackageMapper.getPhonePePackageName(factory)
                else -> null
            },
            paymentMode = request.paymentMode.type.name,
            orderApi = request.toString(),
            sdkApi = SdkApiName.PG_PAY_V2,
            intentFlowVersion = flowVersion
        )
        Logger.log("B2bPgV2Impl", "preparing intent")
        // If jsonRepresentation is null, Kotlin's nullable toString sends the text null rather
        // than failing.
        val b2bPgMerchantRequest = PaymentModeData(
            token = request.token,
            paymentModeJsonString = request.paymentMode.jsonRepresentation.toString(),
            paymentModeType = request.paymentMode.type.name
        )
        // The whole factory travels as a Parcelable extra alongside the Serializable request data;
        // openIntentWithApp is null for modes other than the two intent modes.
        val bundle = Bundle().apply {
            putParcelable("data_factory", factory)
            putSerializable("request", b2bPgMerchantRequest)
            putString(
                "openIntentWithApp", when (val paymentMode = request.paymentMode) {
                    is UpiIntentPaymentMode -> paymentMode.targetApp
                    is PpeIntentPaymentMode -> PackageMapper.getPhonePePackageName(factory)
                    else -> null
                }
            )
            putBoolean("show_loader_on_launch", showLoaderFlag)
        }
        val intent = Intent(context, B2bPgActivity::class.java).apply {
            putExtras(bundle)
            // With CLEAR_TOP and SINGLE_TOP, an existing B2bPgActivity in the task is brought
            // forward with the activities above it cleared, instead of a second copy being
            // stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        Logger.log("PhonePeKt", "starting activity with activityResultLauncher")
        activityResultLauncher.launch(intent)
    }

    /**
     * Matches the deprecated primitive overload, except that the caller's showLoaderFlag reaches
     * createIntent and the result returns through the launcher.
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        context: Context,
        request: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        showLoaderFlag: Boolean = true
    ) {
        Logger.log(
            "PhonePeKt",
            "starting transaction with order id = " +
                    "${request.orderId} and targetAppPackageName = ${request.targetAppPackageName}"
        )

        val factory = SdkHelper.requireFactory()
        factory.put(
            "KEY_PRIMER_TOKEN", request.token
        )

        CoroutineScope(Dispatchers.IO).launch {
            syncEvents()
        }

        // Runs before the intent is created, the same order as the request-code overload.
        B2bPgRequestHelper.launchB2bPgRequest(factory, request)
        val intent = B2bPgRequestHelper.createIntent(context, factory, request, showLoaderFlag)

        Logger.log("PhonePeKt", "starting activity with activityResultLauncher")
        activityResultLauncher.launch(intent)
    }

    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun validateUser(phoneNumber: String, callback: UserValidityCallback) {
        // The event data starts with the API name, followed by the mobile number.
        EventTracker.trackEventSafely(
            "SDK_API_CALLED", mapOf("sdkApiName" to "VALIDATE_USER", "mobileNumber" to phoneNumber)
        )
        // Sandbox answers with the valid status and skips the request entirely.
        if (SdkHelper.isSandboxEnvironment(SdkHelper.requireFactory())) {
            sendValidateUserResult(
                UserValidityStatus.getValidityStatus(true),
                callback
            )
            return
        }
        try {
            // The request carries PackageMapper.sha256 of the number, and on success the answer
            // reaches the merchant through ValidateUserFlowCallback.
            SdkHelper.startCommunication(
                SdkHelper.requireFactory(),
                ValidateUserRequest(
                    SdkHelper.requireFactory(), PackageMapper.sha256(phoneNumber)
                ),
                ValidateUserFlowCallback(callback)
            )
        } catch (e: Exception) {
            // If starting the request throws, the error is tracked and the merchant is answered
            // with the invalid status, so this path still produces an answer.
            val errorData = mutableMapOf("error" to (e.message ?: ""))
            try {
                val eventTracker = SdkHelper.requireFactory().get(EventTracker::class.java)
                eventTracker.sendEvent(eventTracker.createEvent("SDK_ERROR").apply {
                    errorData.forEach {
                        put(it.key, it.value)
                    }
                })
            } catch (sendError: Exception) {
                Logger.error("EventDebug", "error in send event")
            }
            val validityStatus = UserValidityStatus.getValidityStatus(false)
            sendValidateUserResult(validityStatus, callback)
        }
    }

    @MerchantAPI
    @JvmStatic
    fun getSDKVersion(): String{
        return "5.1.1"
    }

    @Deprecated("Use startCheckoutPage(context, token, orderId, activityResultLauncher) instead.")
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startCheckoutPage(activity: Activity, token: String, orderId: String, requestCode: Int) {
        // Wraps the token and order id in a TransactionRequest with PayPagePaymentMode and takes
        // the deprecated request-code path, so the result returns through onActivityResult.
        startTransaction(
            activity, TransactionRequest(
                orderId,
                token, PayPagePaymentMode
            ),
            requestCode
        )
    }

    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startCheckoutPage(
        context: Context,
        token: String,
        orderId: String,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Launcher counterpart of the checkout call; showLoaderFlag stays at its default of true.
        startTransaction(
            context, TransactionRequest(orderId, token, PayPagePaymentMode), activityResultLauncher
        )
    }
}
