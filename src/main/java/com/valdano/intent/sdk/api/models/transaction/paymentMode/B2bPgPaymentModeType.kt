/*
 * Kinds of payment mode; each mode's name is sent as its JSON "type".
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

enum class B2bPgPaymentModeType {
    PAY_PAGE,
    UPI_INTENT,
    PPE_INTENT
}
