package app.api

import app.mapping.MappingIdProvider
import logging.Logger
import model.ConfigStore
import model.DeviceInfoProvider
import network.ApiClient
import network.ApiManager
import org.json.JSONException
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * Calls to the gateway outside the pay screen.
 */
object ApiHelperV2 {

    /**
     * Fetches the SDK config for this merchant from the gateway and stores it in the config store:
     * sdkConfig.isShouldShowEnabled, paymentOptions.isEnabled and paymentOptions.apiTimeout (ms).
     * Values the reply lacks, and a failed call, leave the stored config as it was.
     */
    suspend fun syncConfig(objectFactory: ObjectFactory) {
        val url = MappingIdProvider.buildApiUrl(objectFactory, "/apis/pg", "/sdk/v1/config")
        val body = JSONObject()
            .put("merchantId", objectFactory.get("com.valdano.android.sdk.MerchantId"))
            .put("appId", objectFactory.get("com.valdano.android.sdk.AppId"))
            .put("sdkContext", objectFactory.get(DeviceInfoProvider::class.java).data)
        val response = ApiClient.post(objectFactory.get(ApiManager::class.java), url, body.toString(), emptyMap())
        // A failed call or an empty body returns before the store is touched, so the previous
        // config stays as it was.
        if (!response.success || response.data == null) {
            Logger.log("PpeInternal", "config api failed with ${response.responseCode}")
            return
        }
        // A reply that is not a JSON object is logged and dropped, again leaving the stored config
        // unchanged.
        val config = try {
            JSONObject(response.data)
        } catch (e: JSONException) {
            Logger.log("PpeInternal", "config api gave no JSON", e)
            return
        }
        // All values go through one editor and one apply, so the synced keys are written together.
        val editor = objectFactory.get(ConfigStore::class.java).preferences.sharedPreferences().edit()
        config.optJSONObject("sdkConfig")?.let { sdkConfig ->
            if (sdkConfig.has("isShouldShowEnabled")) {
                editor.putBoolean("sdk_config_is_should_show_enabled", sdkConfig.getBoolean("isShouldShowEnabled"))
            }
        }
        config.optJSONObject("paymentOptions")?.let { paymentOptions ->
            if (paymentOptions.has("isEnabled")) {
                editor.putBoolean("payment_options_is_enabled", paymentOptions.getBoolean("isEnabled"))
            }
            // Stored in milliseconds, as the gateway sends it.
            if (paymentOptions.has("apiTimeout")) {
                editor.putInt("payment_options_api_timeout", paymentOptions.getInt("apiTimeout"))
            }
        }
        editor.apply()
        Logger.log("PpeInternal", "config synced")
    }
}
