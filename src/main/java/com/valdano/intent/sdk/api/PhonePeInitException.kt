package com.valdano.intent.sdk.api

/**
 * Thrown by the merchant APIs when [PhonePeKt.init] has not been called yet.
 */
class PhonePeInitException(
    message: String = "SDK not initialized, call PhonePeKt.init first"
) : Exception(message)
