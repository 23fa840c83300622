package app.config

import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * A request to the payment app's merchant service: its name and the JSON it carries.
 */
abstract class ServiceRequest(val name: String) {

    /**
     * Called when the message is built after the service connects, so it reads the factory's
     * values at that time.
     */
    abstract fun data(): JSONObject

    /**
     * The merchant's ids from the factory, which the requests made after init carry.
     */
    protected fun merchantData(objectFactory: ObjectFactory): JSONObject = JSONObject()
        .put("merchantId", objectFactory.get("com.valdano.android.sdk.MerchantId"))
        .put("appId", objectFactory.get("com.valdano.android.sdk.AppId"))
        .put("flowId", objectFactory.get("flowId"))
}
