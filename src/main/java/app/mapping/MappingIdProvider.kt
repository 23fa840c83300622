package app.mapping

import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import model.ResultItem
import network.ApiHost
import request.MappingIdRequest
import sdk.bridge.ContinuationCallback
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper
import storage.PreferenceStore
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

/**
 * Provides the mapping ID sent along with SDK requests.
 *
 * Flow:
 *  - Sandbox → return the fixed ID from [ObjectFactory] immediately.
 *  - Otherwise → fetch the registered ID from the server, then return the locally generated ID stored for it,
 *    creating and persisting one on first use.
 *  - Fallback → return the registered ID as is if it is null or blank.
 */
object MappingIdProvider {

    private const val PREFIX = "SIMP"

    suspend fun getOrCreateMappingId(objectFactory: ObjectFactory): String? {
        if (SdkHelper.isSandboxEnvironment(objectFactory)) {
            return ObjectFactory.SANDBOX_MAPPING_ID
        }

        val registeredId = fetchRemoteMappingId(objectFactory)
        // A null or blank registered ID is returned unchanged, and nothing is read from or written
        // to storage.
        if (registeredId.isNullOrBlank()) return registeredId

        val preferenceStore = objectFactory.get(PreferenceStore::class.java)
        // The key embeds the registered ID, so each server-side ID keeps its own generated ID and
        // a changed registered ID gets a new one.
        val prefKey = "mappingId$registeredId"

        // Once stored, the generated ID is reused on every later call instead of being
        // regenerated.
        return if (preferenceStore.sharedPreferences().contains(prefKey)) {
            preferenceStore.sharedPreferences().getString(prefKey, "")
        } else {
            // Example shape: "SIMP" plus the 32 hex digits of a random UUID with dashes removed,
            // uppercased, so 36 characters in all.
            val generatedId = "$PREFIX${UUID.randomUUID().toString().replace("-", "").uppercase(Locale.getDefault())}"
            preferenceStore.putString(prefKey, generatedId)
            generatedId
        }
    }

    suspend fun fetchRemoteMappingId(objectFactory: ObjectFactory): String? {
        val response = suspendCoroutine { continuation ->
            val mappingIdRequest = MappingIdRequest(objectFactory)
            SdkHelper.startCommunication(objectFactory, mappingIdRequest, ContinuationCallback(continuation))
        }
        val parsed = ResultItem.fromJson(response, objectFactory, ResultItem::class.java).get("mappingId")
        // The cast fails if "mappingId" holds a non-string value; a missing key yields null only
        // if get returns null for it.
        return parsed as String?
    }

    @JvmStatic
    fun buildApiUrl(objectFactory: ObjectFactory, apiPath: String, endpoint: String): String {
        val baseUrl = when (SdkHelper.getEnvironment(objectFactory)) {
            PhonePeEnvironment.RELEASE -> {
                "${ApiHost.API_PRODUCTION.value}$apiPath"
            }
            // Sandbox variants ignore apiPath and always use the fixed pg-sandbox path.
            PhonePeEnvironment.SANDBOX -> {
                "${ApiHost.SIMULATOR_UAT.value}/apis/pg-sandbox"
            }
            PhonePeEnvironment.STAGE -> {
                "${ApiHost.API_STAGE.value}$apiPath"
            }
            PhonePeEnvironment.STAGE_SIMULATOR -> {
                "${ApiHost.SIMULATOR_STAGE.value}/apis/pg-sandbox"
            }
        }
        return baseUrl + endpoint
    }
}
