package model

import sdk.bridge.ObjectFactory
import storage.PreferenceStore

/**
 * The SDK config synced from the gateway (ApiHelperV2.syncConfig), kept in its own preferences
 * file: sdk_config_is_should_show_enabled, payment_options_is_enabled, payment_options_api_timeout.
 */
class ConfigStore(objectFactory: ObjectFactory) {

    /**
     * A separate file from PreferenceStore's default, so clearing one leaves the other intact.
     */
    val preferences: PreferenceStore = PreferenceStore(objectFactory, "valdano_sdk_config")
}
