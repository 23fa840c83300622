package bootstrap

import logging.Logger

/**
 * The callback of the SDK configs sent to the payment app at init; the reply is only logged.
 */
class SdkCommunication private constructor() : (String?) -> Unit {

    override fun invoke(response: String?) {
        Logger.log("SdkToApp", "payment app replied to the sdk configs: $response")
    }

    companion object {
        /**
         * One shared instance serves every init, since the callback holds no state.
         */
        @JvmField
        val DEFAULT = SdkCommunication()
    }
}
