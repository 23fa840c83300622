/*
 * Holds a token, a payment mode JSON string and that mode's type as read-only fields, and
 * implements Serializable.
 */
package app.payment

import java.io.Serializable

class PaymentModeData(token: String, paymentModeJsonString: String, paymentModeType: String) : Serializable {
    val token: String
    val paymentModeJsonString: String
    val paymentModeType: String

    init {
        this.token = token
        this.paymentModeJsonString = paymentModeJsonString
        this.paymentModeType = paymentModeType
    }

}
