package com.valdano.intent.sdk.api.models

/**
 * The kind of integration using the SDK, set through [com.valdano.intent.sdk.api.PhonePeKt.setAdditionalInfo].
 */
enum class SDKType {
    /**
     * The only constant; valueOf accepts no other name.
     */
    NATIVE
}
