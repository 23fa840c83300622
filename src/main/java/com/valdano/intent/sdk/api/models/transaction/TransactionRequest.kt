package com.valdano.intent.sdk.api.models.transaction

import com.valdano.intent.sdk.api.models.transaction.paymentMode.PaymentMode

/**
 * A payment the merchant starts: its order id, the order token from the merchant's server and
 * how the user pays.
 */
data class TransactionRequest(
    val orderId: String,
    val token: String,
    val paymentMode: PaymentMode
)
