package common

/**
 * The merchant callbacks named in analytics events.
 */
enum class SdkMerchantCallbackName {
    /**
     * Each name is sent as the event's "callbackName", so renaming changes the events.
     */
    SHOW_LINK_BUTTON,
    HIDE_LINK_BUTTON,
    ON_CONSENT_GIVEN,
    ON_INSTRUMENTS_READY
}
