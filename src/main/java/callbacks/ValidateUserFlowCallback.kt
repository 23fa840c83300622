package callbacks

import com.valdano.intent.sdk.api.UserValidityCallback
import com.valdano.intent.sdk.api.UserValidityStatus
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the payment app's reply to ValidateUserRequest into the user's validity status: valid
 * only when the reply's "result" is true.
 */
class ValidateUserFlowCallback(private val callback: UserValidityCallback) : (String?) -> Unit {

    override fun invoke(response: String?) {
        val valid = try {
            // A missing reply, text that is not JSON, or a failure result from ServiceBinder all
            // map to the invalid status.
            response != null && JSONObject(response).optBoolean("result", false)
        } catch (e: JSONException) {
            false
        }
        callback.onResponse(UserValidityStatus.getValidityStatus(valid))
    }
}
