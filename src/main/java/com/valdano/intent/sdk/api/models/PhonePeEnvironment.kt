package com.valdano.intent.sdk.api.models

/**
 * The gateway environment the SDK talks to; SANDBOX and STAGE_SIMULATOR are the simulator ones.
 */
enum class PhonePeEnvironment {
    /**
     * Reordering changes each constant's ordinal; add new ones at the end.
     */
    RELEASE,
    SANDBOX,
    STAGE,
    STAGE_SIMULATOR
}
