package app.config

import org.json.JSONObject

/**
 * A value the SDK reports to the payment app (see config.SdkConfigs): its name, its value and the
 * constraint's type.
 */
abstract class ConstraintBase(val name: String, private val defaultValue: Any, val type: Int) {

    /**
     * Subclasses override this to report a live value; toJson always reads through it.
     */
    open fun getValue(): Any = defaultValue

    fun toJson(): JSONObject = JSONObject().put("name", name).put("value", getValue()).put("type", type)
}
