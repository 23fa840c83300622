package com.valdano.intent.sdk.api.models.transaction.paymentMode

import org.json.JSONObject

/**
 * The gateway's checkout page, shown in the SDK's web view.
 */
object PayPagePaymentMode : PaymentMode() {
    override val type = B2bPgPaymentModeType.PAY_PAGE
    /**
     * Built anew on every read, so changing one returned object never reaches the next request.
     */
    override val jsonRepresentation: JSONObject
        get() = JSONObject().put("type", type.name)
}
