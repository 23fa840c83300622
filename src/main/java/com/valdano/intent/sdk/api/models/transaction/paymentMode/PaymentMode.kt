package com.valdano.intent.sdk.api.models.transaction.paymentMode

import org.json.JSONObject

/**
 * How the user pays; [jsonRepresentation] is the "paymentMode" object sent to the pay API.
 */
sealed class PaymentMode {
    abstract val type: B2bPgPaymentModeType
    /**
     * Nullable in the base type; a null representation prints as "null" through toString.
     */
    abstract val jsonRepresentation: JSONObject?

    override fun toString(): String = jsonRepresentation.toString()
}
