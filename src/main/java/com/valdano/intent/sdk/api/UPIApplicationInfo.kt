package com.valdano.intent.sdk.api

/**
 * An installed app that answers upi://pay, as listed by [PhonePeKt.getUpiApps].
 */
data class UPIApplicationInfo(
    val packageName: String,
    val applicationName: String,
    val version: Long
)
