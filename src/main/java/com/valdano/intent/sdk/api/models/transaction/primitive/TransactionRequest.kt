package com.valdano.intent.sdk.api.models.transaction.primitive

/**
 * A payment given as the merchant's own request JSON, which holds the "paymentMode" object; the
 * target app, when set, is the package the payment intent opens.
 */
data class TransactionRequest(
    val orderId: String,
    val token: String,
    val targetAppPackageName: String?,
    val requestJSON: String
)
