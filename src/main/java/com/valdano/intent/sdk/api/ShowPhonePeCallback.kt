package com.valdano.intent.sdk.api

/**
 * Gets the answer of [PhonePeKt.isUPIAccountRegistered]: true when the payment app can be shown.
 */
fun interface ShowPhonePeCallback {
    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun onResponse(show: Boolean)
}
