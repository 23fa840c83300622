package com.valdano.intent.sdk.api.models.transaction.paymentMode

import org.json.JSONObject

/**
 * Pays through a UPI intent opened in [targetApp], the package of a UPI app on the device.
 */
class UpiIntentPaymentMode(val targetApp: String) : PaymentMode() {
    override val type = B2bPgPaymentModeType.UPI_INTENT
    /**
     * Built anew on each read; targetApp is sent exactly as given.
     */
    override val jsonRepresentation: JSONObject
        get() = JSONObject().put("type", type.name).put("targetApp", targetApp)
}
