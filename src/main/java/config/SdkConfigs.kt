package config

import app.config.ConstraintBase
import app.config.SdkVersionConstraint
import app.config.ServiceRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's own configuration (its constraints, such as its version) sent to the payment app
 * when the SDK is initialised.
 */
class SdkConfigs(private val constraints: List<ConstraintBase>) : ServiceRequest("SDK_CONFIGS") {

    override fun data(): JSONObject {
        val array = JSONArray()
        // Constraints keep their list order; an empty list sends an empty array.
        constraints.forEach { array.put(it.toJson()) }
        return JSONObject().put("constraints", array)
    }

    companion object {
        /**
         * A static field for Java callers; this one instance is shared by every use.
         */
        @JvmField
        val DEFAULT = SdkConfigs(listOf(SdkVersionConstraint()))
    }
}
