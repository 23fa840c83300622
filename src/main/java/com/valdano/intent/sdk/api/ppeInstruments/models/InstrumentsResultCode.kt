/*
 * Result codes given to onInstrumentsReady; SUCCESS is the code that comes with the instruments
 * list.
 */
package com.valdano.intent.sdk.api.ppeInstruments.models

enum class InstrumentsResultCode {
    SUCCESS,
    SDK_INIT_NOT_CALLED,
    INVALID_TOKEN,
    APP_NOT_INSTALLED,
    FEATURE_NOT_ENABLED,
    NETWORK_UNAVAILABLE,
    OLD_APP,
    DUPLICATE_INTENT_LAUNCH,
    INVALID_API_RESPONSE
}
