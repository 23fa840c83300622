package config

import app.config.ServiceRequest
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * Asks the payment app whether the user with this phone number (sent only as its SHA-256 hash) is
 * a valid user; the reply's "result" is the answer.
 */
class ValidateUserRequest(
    private val objectFactory: ObjectFactory,
    private val phoneNumberHash: String
) : ServiceRequest("VALIDATE_USER") {

    /**
     * The caller makes the hash; a "phoneNumberHash" key already in the merchant data is
     * overwritten.
     */
    override fun data(): JSONObject = merchantData(objectFactory).put("phoneNumberHash", phoneNumberHash)
}
