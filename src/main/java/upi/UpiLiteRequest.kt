package upi

import app.config.ServiceRequest
import org.json.JSONException
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * Asks the payment app whether the user can pay this amount to this sub-entity without further
 * steps (UPI Lite / one-click pay); the reply's "result" is the answer.
 */
class UpiLiteRequest(
    private val objectFactory: ObjectFactory,
    private val subEntityId: String,
    private val amount: Long
) : ServiceRequest("UPI_LITE_ELIGIBILITY") {

    override fun data(): JSONObject = merchantData(objectFactory)
        .put("subEntityId", subEntityId)
        .put("amount", amount)

    /**
     * False for a failure result, a missing reply or one that is not JSON.
     */
    fun isEligible(response: String?): Boolean {
        response ?: return false
        return try {
            // A missing or non-boolean "result" is false; the string "true" also counts as true.
            JSONObject(response).optBoolean("result", false)
        } catch (e: JSONException) {
            false
        }
    }
}
