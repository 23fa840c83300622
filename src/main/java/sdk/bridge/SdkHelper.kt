/*
 * Holds process-wide SDK state and the helpers that act on it: the current ObjectFactory,
 * environment checks, discovery of installed UPI apps, signer checks and a session kept in
 * preferences. Most helpers take the ObjectFactory as an argument. requireFactory, and the default
 * argument of persistSdkSession, read the shared factory field instead, which restoreSdkSession
 * fills when it is still null. startCommunication runs isTrustedSigner on the resolved app package
 * before it tries to bind to that app's merchant service on an IO coroutine. fetchSavedInstruments
 * chooses its auth header prefix from the environment, which restoreSdkSession can put back after
 * a restart.
 */
package sdk.bridge

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import app.api.ApiHelperV2
import app.config.FailureReasons
import app.config.ServiceBinder
import app.config.ServiceRequest
import app.mapping.MappingIdProvider
import app.mapping.PackageMapper
import app.mapping.SignatureConfig
import app.mapping.UPI_PAY_URI
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.UPIApplicationInfo
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.SDKType
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import logging.Logger
import model.DeviceInfoProvider
import network.ApiClient
import network.ApiManager
import network.NetworkResponse
import storage.PreferenceStore

internal object SdkHelper {
    var sdkType = SDKType.NATIVE
    /**
     * The shared factory stays null until something assigns it, so calling requireFactory before
     * that throws PhonePeInitException.
     */
    var factory: ObjectFactory? = null

    @Throws(PhonePeInitException::class)
    fun requireFactory(): ObjectFactory {
        return factory ?: throw PhonePeInitException()
    }

    /**
     * Reads "merchantSdkEnv" through the ObjectFactory companion, so RELEASE is used whenever no
     * environment has been cached.
     */
    fun getEnvironment(objectFactory: ObjectFactory): PhonePeEnvironment =
        ObjectFactory.get("merchantSdkEnv") ?: PhonePeEnvironment.RELEASE

    /**
     * Only SANDBOX and STAGE_SIMULATOR count as sandbox; every other environment, including the
     * RELEASE default, returns false.
     */
    fun isSandboxEnvironment(objectFactory: ObjectFactory): Boolean {
        return when (getEnvironment(objectFactory)) {
            PhonePeEnvironment.SANDBOX,
            PhonePeEnvironment.STAGE_SIMULATOR,
                -> true

            else -> false
        }
    }

    /**
     * Every failure is logged and swallowed, including a missing factory, so callers never see an
     * exception from a config sync.
     */
    suspend fun syncSdkConfig() {
        try {
            Logger.log(
                "PpeInternal",
                "syncing config"
            )
            val objectFactory = requireFactory()
            ApiHelperV2.syncConfig(objectFactory)
        } catch (ex: Exception) {
            Logger.log(
                "PpeInternal",
                "failure in sync config api",
                ex = ex
            )
        }
    }

    /**
     * An app counts as installed when at least one of its activities can handle UPI_PAY_URI. A
     * null or empty query result gives false.
     */
    fun isAppInstalled(objectFactory: ObjectFactory, appPackage: String): Boolean {
        val intent = Intent()
        intent.setData(UPI_PAY_URI)
        intent.setPackage(appPackage)
        val results = PackageMapper.queryIntentActivities(objectFactory, intent)
        return !results.isNullOrEmpty()
    }

    /**
     * Without a restricted package, the query returns activities from every app that handles
     * UPI_PAY_URI.
     */
    fun getUpiApplications(objectFactory: ObjectFactory): java.util.ArrayList<UPIApplicationInfo> {
        val intent = Intent()
        intent.setData(UPI_PAY_URI)
        val results = PackageMapper.queryIntentActivities(objectFactory, intent)
        val applicationsInfo = ArrayList<UPIApplicationInfo>()
        // Returns an empty list when there is no context or the query returns null, rather than
        // failing.
        val context = objectFactory.context ?: return applicationsInfo
        results ?: return applicationsInfo

        val pm: PackageManager = context.packageManager
        // Adds one entry per resolved activity, using the label and version code of the package
        // that owns it.
        results.forEach { info ->
            val appInfo = info.activityInfo
            val packageName = appInfo.packageName
            val appName = pm.getApplicationLabel(appInfo.applicationInfo).toString()
            val versionCode = PackageMapper.getVersionCode(objectFactory, packageName)

            applicationsInfo.add(UPIApplicationInfo(packageName, appName, versionCode))
        }
        return applicationsInfo
    }

    fun isTrustedSigner(objectFactory: ObjectFactory): Boolean {
        return try {
            val phonePePackageName = PackageMapper.getPhonePePackageName(objectFactory)
            // API 28 and later read the signer through signingInfo, while older versions use the
            // deprecated signatures array. Both paths hash only the first certificate.
            val packageInfo = if (android.os.Build.VERSION.SDK_INT >= 28) {
                objectFactory.context!!.packageManager.getPackageInfo(
                    phonePePackageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo.apkContentsSigners[0]
            } else {
                objectFactory.context!!.packageManager.getPackageInfo(
                    phonePePackageName,
                    PackageManager.GET_SIGNATURES
                ).signatures[0]
            }

            // The certificate bytes are hashed with SHA-1 and Base64-encoded without line breaks,
            // so they can be compared directly with the fixed strings below.
            val md = MessageDigest.getInstance("SHA-1")
            md.update(packageInfo.toByteArray())
            val signatureBase64 =
                Base64.encodeToString(md.digest(), Base64.NO_WRAP)
            objectFactory.get<SignatureConfig>()

            // Returns true only on an exact match with one of these four digests.
            signatureBase64 == "0aYrwn6Wrr67g9zdoDq/ImCVAys=" ||
                    signatureBase64 == "TlC27Rq6uUWXaL/A2RDdGlMWuX8=" ||
                    signatureBase64 == "su9lJtCZUUoHLz+lpRyGVNv/paA=" ||
                    signatureBase64 == "tnXmXKRRgFpqurI+dt7L6nrkogw="
        } catch (ex: Exception) {
            // Any exception, such as a missing package, a null context or an empty signer array,
            // makes the app count as untrusted.
            false
        }
    }

    fun storeFlowId(objectFactory: ObjectFactory, flowId: String) {
        // Keeps only ASCII letters and digits, then the first 64 of them, so "ord-12_34" is stored
        // as "ord1234".
        val trimmedFlowId = flowId.replace("[^A-Za-z0-9]".toRegex(), "").take(64)
        objectFactory.put("flowId", trimmedFlowId)
    }

    fun startCommunication(
        objectFactory: ObjectFactory?,
        request: ServiceRequest,
        callback: (response: String?) -> Unit,
    ) {
        // Without a factory, nothing is bound: the event is tracked and the callback gets null
        // right away, on the caller's thread.
        if (objectFactory == null) {
            val props = mapOf("sdkExceptionType" to "NULL_OBJECT_FACTORY")
            EventTracker.trackEventSafely("SDK_EXCEPTION", props)
            callback.invoke(null)
            return
        }
        EventTracker.trackEventSafely(
            "APP_COMM_STARTED",
            props = mapOf("request" to request.name)
        )
        // The work runs on Dispatchers.IO, so the callback is invoked later and off the caller's
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val serviceBinder = ServiceBinder(objectFactory, request, callback)
            // The signer check comes before any bind attempt, so an app that fails the check is
            // never bound and gets failure reason 3.
            if (isTrustedSigner(serviceBinder.objectFactory)) {
                val intent = Intent()
                intent.setAction("com.valdano.app.remote.service.MERCHANTSERVICE")
                // An explicit component inside the resolved package is set, so the bind can reach
                // only that package's MerchantService.
                intent.setComponent(
                    ComponentName(
                        PackageMapper.getPhonePePackageName(
                            serviceBinder.objectFactory
                        ),
                        "com.valdano.app.external.sdksupport.MerchantService"
                    )
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Tries up to 21 bind attempts (0 through 20), 50 ms apart, and stops at the first
                // success. If every attempt returns false, the bind failure is sent as the result.
                var bound = false
                for (i in 0..20) {
                    try {
                        if (serviceBinder.bind(intent)) {
                            Logger.log(
                                type = "SdkToApp",
                                message = "binded, $i, " + Thread.currentThread().name
                            )
                            bound = true
                            break
                        }
                    } catch (e: Exception) {
                        val errorMsg = e.message
                        // return result if binding fails
                        val result = JSONObject()
                        result.put("result", false)
                        result.put("failureReason", FailureReasons.getReason(2))
                        errorMsg?.let { result.put("failureExceptionMessage", it) }
                        serviceBinder.sendResult(result.toString())
                        Logger.log(
                            type = "SdkToApp",
                            message = "not able to bind. communication is not possible",
                            ex = e
                        )
                    }
                    delay(50)
                }
                if (!bound) {
                    // Failure reason 2 is also used by the exception path above, so callers see
                    // the same reason for a thrown bind and for repeated false results.
                    serviceBinder.sendResult(serviceBinder.failure(2, null))
                }
            } else {
                val result = JSONObject()
                result.put("result", false)
                result.put("failureReason", FailureReasons.getReason(3))
                serviceBinder.sendResult(result.toString())
            }
        }
    }

    /**
     * Keeps the ids, environment and token of this session in preferences, so a pay screen
     * restored after the process was restarted gets them back (restoreSdkSession).
     */
    fun persistSdkSession(objectFactory: ObjectFactory = requireFactory()) {
        // The default argument calls requireFactory, so calling this without an argument throws
        // when no factory is set.
        val session = JSONObject()
        SESSION_KEYS.forEach { key ->
            val value = objectFactory.get(key)
            // The environment enum is stored by its name, because restoreSdkSession turns it back
            // with valueOf. Keys whose value is null are left out, since org.json removes a key
            // that is put with null.
            session.put(key, if (value is PhonePeEnvironment) value.name else value)
        }
        objectFactory.get(PreferenceStore::class.java).putString("sdk_session", session.toString())
    }

    /**
     * Puts the kept session back into an empty cache.
     */
    fun restoreSdkSession(objectFactory: ObjectFactory) {
        // Restores nothing when an environment is already cached, which counts as a live session,
        // or when there is no app context for preferences.
        if (objectFactory.get("merchantSdkEnv") != null || ObjectFactory.appContext == null) return
        val stored = objectFactory.get(PreferenceStore::class.java).sharedPreferences()
            .getString("sdk_session", null) ?: return
        val session = JSONObject(stored)
        SESSION_KEYS.forEach { key ->
            if (session.has(key)) {
                // Values come back as strings whatever type they were stored with. Only the
                // environment key is turned back into its enum.
                val value = session.getString(key)
                objectFactory.put(key, if (key == "merchantSdkEnv") PhonePeEnvironment.valueOf(value) else value)
            }
        }
        // An existing shared factory is kept, so restoring never replaces the one that is already
        // in use.
        if (factory == null) {
            factory = objectFactory
        }
    }

    /**
     * The saved-instruments API of the gateway for this token.
     */
    suspend fun fetchSavedInstruments(objectFactory: ObjectFactory, token: String): NetworkResponse {
        // Sandbox environments send "O-Bearer " and all others "Bearer ", followed directly by the
        // raw token.
        val tokenHeader = if (isSandboxEnvironment(objectFactory)) "O-Bearer " else "Bearer "
        val url = MappingIdProvider.buildApiUrl(objectFactory, "/apis/pg", "/payments/v2/sdk/saved-instruments")
        // The request body carries only the device data under "sdkContext"; the token travels in
        // the Authorization header.
        val body = JSONObject().put("sdkContext", objectFactory.get(DeviceInfoProvider::class.java).data)
        return ApiClient.post(
            objectFactory.get(ApiManager::class.java),
            url,
            body.toString(),
            mapOf("Authorization" to "$tokenHeader$token")
        )
    }

    /**
     * The two merchant ids, the environment, the flow id and the token are the only values kept
     * across a process restart; they are saved and restored in this order.
     */
    private val SESSION_KEYS = listOf(
        "com.valdano.android.sdk.MerchantId",
        "com.valdano.android.sdk.AppId",
        "merchantSdkEnv",
        "flowId",
        "KEY_PRIMER_TOKEN"
    )
}
