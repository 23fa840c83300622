package com.valdano.intent.sdk.api.models.transaction.paymentMode

import org.json.JSONArray
import org.json.JSONObject

/**
 * Pays in the PhonePe app. [oneClickPay] asks for a one-click payment; [instrumentConstraints]
 * limits the instruments the user may pay with and is sent only when it holds any.
 */
class PpeIntentPaymentMode @JvmOverloads constructor(
    val oneClickPay: Boolean = false,
    val instrumentConstraints: JSONArray? = null
) : PaymentMode() {
    override val type = B2bPgPaymentModeType.PPE_INTENT
    /**
     * oneClickPay is always sent, false included.
     */
    override val jsonRepresentation: JSONObject
        get() = JSONObject().put("type", type.name).put("oneClickPay", oneClickPay).apply {
            // An empty array is left out like a null one: with [] the key is absent, with one
            // entry it is sent.
            instrumentConstraints?.takeIf { it.length() > 0 }?.let { put("instrumentConstraints", it) }
        }
}
