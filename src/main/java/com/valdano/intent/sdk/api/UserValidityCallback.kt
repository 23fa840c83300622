package com.valdano.intent.sdk.api

/**
 * Gets the answer of [PhonePeKt.validateUser]: one of the [UserValidityStatus] names.
 */
fun interface UserValidityCallback {
    /**
     * Receives "VALID" or "INVALID"; compare with the enum names.
     */
    fun onResponse(userValidity: String)
}
