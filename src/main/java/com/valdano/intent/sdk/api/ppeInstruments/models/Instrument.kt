package com.valdano.intent.sdk.api.ppeInstruments.models

/**
 * A payment instrument saved in the user's PhonePe account, as the saved-instruments API lists it.
 */
data class Instrument(
    val type: String,
    val title: String,
    val subTitle: String?,
    val logoUrl: String,
    val isAvailable: Boolean,
    val priority: Int,
    val networkLogoUrl: String?,
    val bankCode: String?,
    val nickName: String?,
    val metaInfo: Any?,
    val subType: String?
) {
    /** A copy of this instrument with the given availability. */
    fun updateAvailability(isAvailable: Boolean): Instrument = copy(isAvailable = isAvailable)
}
