package callbacks

import com.valdano.intent.sdk.api.ShowPhonePeCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the payment app's reply to FetchSdkConfig into show / do not show: the reply's "result";
 * a failure result, a missing reply or one that is not JSON gives false.
 */
class ShowPhonePeFlowCallback(private val callback: ShowPhonePeCallback) : (String?) -> Unit {

    override fun invoke(response: String?) {
        val show = try {
            // optBoolean also accepts the strings "true"/"false"; any other "result" value, or a
            // reply that is not a JSON object, gives false.
            response != null && JSONObject(response).optBoolean("result", false)
        } catch (e: JSONException) {
            false
        }
        callback.onResponse(show)
    }
}
